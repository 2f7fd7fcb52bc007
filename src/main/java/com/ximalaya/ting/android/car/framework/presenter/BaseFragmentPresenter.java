/*
 * Base presenter for pages: it fans each lifecycle step out to a list of ChildPresenter objects,
 * holds the page's argument Bundle and tracks References to be cleared on destroy. onLazyCreate
 * posts loadData to the main thread after the page's enter animation, then notifies children at
 * once, so children are created before data loads. attachView and detachView run the base step
 * first and then forward to each child, so a child added after attachView is not given the view by
 * this class. onDestroy clears state, unregisters from EventBus, destroys every child and empties
 * the list.
 */
package com.ximalaya.ting.android.car.framework.presenter;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.framework.base.BaseFragment;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.framework.view.PageView;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * presenter基类
 */
public abstract class BaseFragmentPresenter<V extends PageView, M extends Model> extends BasePresenter<V, M> {
    //参数
    private Bundle arguments;
    /**
     * Children are notified in insertion order.
     */
    protected List<ChildPresenter> children = new ArrayList();
    /**
     * Filled through addReference; as a HashSet, adding the same Reference twice keeps one entry.
     */
    private Set<Reference> references = new HashSet<>();

    @Override
    public void onLazyCreate() {
        //延时加载，动画结束
        runAfterAnimation(new Runnable() {
            @Override
            public void run() {
                // The delayed task can run after the page is detached or can no longer update UI,
                // so both are checked again when it runs.
                if (isViewAttached() && getView().canUpdateUi()) {
                    loadData();
                }
            }
        });

        //回调给子Presenter
        for (ChildPresenter componentCallback : children) {
            // Runs right away, before the delayed loadData task fires.
            componentCallback.onCreate();
        }
    }

    /**
     * 延时加载
     */
    private void runAfterAnimation(Runnable task) {
        // A null task returns before anything is scheduled.
        if (task == null) {
            return;
        }
        //动画执行完毕后，开始加载数据
        // Dialog pages are not BaseFragments and have no page enter animation.
        int anim = getView() instanceof BaseFragment ? ((BaseFragment) getView()).getSupportDelegate().getFragmentAnimator().getEnter() : 0;
        // A resource id of 0 means no enter animation, so nothing is loaded and the 300 ms
        // fallback below stays.
        Animation animation = anim == 0 ? null : AnimationUtils.loadAnimation(context, anim);
        long duration = 300;
        if (animation != null) {
            duration = animation.getDuration();
        }
        // The extra 200 ms follows the animation: a 250 ms enter animation gives a 450 ms delay,
        // and no animation gives 500 ms.
        MainThread.postDelayed(task, duration + 200);
    }

    /**
     * 关联View，回调给子Presenter
     */
    @Override
    public void attachView(V view) {
        super.attachView(view);
        for (ChildPresenter componentCallback : children) {
            componentCallback.attachView(view);
        }
    }

    /**
     * 解绑View，回调给子Presenter
     */
    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        for (ChildPresenter componentCallback : children) {
            componentCallback.detachView(retainInstance);
        }
    }

    @Override
    public void registerEventBus() {
        // EventBusHelper skips this presenter if its class chain declares no @Subscribe method.
        EventBusHelper.register(this);
    }

    /**
     * 设置参数
     */
    @Override
    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    /**
     * 是否存在参数
     */
    public boolean hasArguments() {
        return this.arguments != null;
    }

    /**
     * 获取可序列化对象
     */
    @Nullable
    public <T extends Serializable> T getSerializable(String key) {
        if (hasArguments()) {
            try {
                // Because of erasure the cast only checks Serializable, so a wrong T shows up as a
                // ClassCastException at the caller's assignment, outside this catch.
                return (T) this.arguments.getSerializable(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取布尔值
     */
    public boolean getBoolean(String key) {
        if (hasArguments()) {
            // Bundle.getBoolean also returns false for a missing key, which matches the result
            // when there are no arguments.
            return this.arguments.getBoolean(key);
        }
        return false;
    }

    @Override
    public void onResume() {
        for (ChildPresenter componentCallback : children) {
            componentCallback.onResume();
        }
    }

    @Override
    public void onPause() {
        for (ChildPresenter componentCallback : children) {
            componentCallback.onPause();
        }
    }

    /**
     * 销毁presenter
     */
    @Override
    public void onDestroy() {
        // Arguments and references are released before EventBus is unregistered and children are
        // destroyed.
        clearArguments();
        clearReferences();
        //解绑EventBus
        EventBusHelper.unregister(this);
        //回调给子Presenter
        for (ChildPresenter componentCallback : children) {
            componentCallback.onDestroy();
        }
        // After this, later lifecycle calls reach no children.
        children.clear();
    }

    private void clearReferences() {
        Iterator<Reference> iterator = references.iterator();
        while (iterator.hasNext()) {
            Reference reference = iterator.next();
            // Only the referents are cleared; the Reference objects remain in the set.
            reference.clear();
        }
    }

    private void clearArguments() {
        if (hasArguments()) {
            // setArguments kept the caller's Bundle instance, so anyone else holding it also sees
            // it emptied.
            this.arguments.clear();
            this.arguments = null;
        }
    }

    public <T extends Reference> T addReference(T reference) {
        // Returns its argument, so a Reference can be created and tracked in one expression.
        references.add(reference);
        return reference;
    }

    //加载数据
    public abstract void loadData();
}
