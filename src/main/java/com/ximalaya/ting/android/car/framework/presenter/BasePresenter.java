/*
 * Holds the view, model and context that presenters share. attachView stores the view, builds a
 * model through createModel and takes the context from the view, while detachView only drops the
 * view, so getModel and context stay set after detach.
 */
package com.ximalaya.ting.android.car.framework.presenter;

import android.content.Context;
import android.os.Bundle;

import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.framework.mvp.presenter.IPresenter;
import com.ximalaya.ting.android.car.framework.view.PageView;

/**
 * presenter基类
 */
public abstract class BasePresenter<V extends PageView, M extends Model> implements IPresenter<V, M> {
    // View
    private V view;
    // Model
    private M model;
    // 上下文
    protected Context context;

    /**
     * 关联View
     */
    public void attachView(V view) {
        this.view = view;
        // createModel runs on every attach, replacing any earlier model.
        this.model = createModel();
        // The view must be non-null here, because getContext is called on it.
        this.context = this.view.getContext();
    }

    /**
     * 解绑View
     */
    public void detachView(boolean retainInstance) {
        this.view = null;
    }

    /**
     * 获取View
     */
    public V getView() {
        return view;
    }

    /**
     * 获取Model
     */
    public M getModel() {
        return model;
    }

    /**
     * Presenter是否关联视图
     */
    public boolean isViewAttached() {
        return this.view != null;
    }

    /**
     * 设置参数
     */
    public abstract void setArguments(Bundle arguments);

    public abstract M createModel();

    public abstract void registerEventBus();
}
