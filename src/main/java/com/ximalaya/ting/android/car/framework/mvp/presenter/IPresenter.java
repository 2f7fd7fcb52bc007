/*
 * AbsCommonDialogFragment calls these in a fixed order. At create it calls attachView, then
 * onLazyCreate, setArguments and registerEventBus. At destroy it calls onDestroy, then detachView.
 */
package com.ximalaya.ting.android.car.framework.mvp.presenter;

import android.os.Bundle;

import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.framework.presenter.PresenterLifecycle;
import com.ximalaya.ting.android.car.framework.view.PageView;

/**
 * What a page asks of its presenter: to be bound to the page, given its arguments, registered for
 * events and taken through the page lifecycle. BasePresenter implements it.
 */
public interface IPresenter<V extends PageView, M extends Model> extends PresenterLifecycle<V, M> {

    void attachView(V view);

    /**
     * The caller passes true when its host activity is not finishing, as on rotation, and false
     * when it is.
     */
    void detachView(boolean retainInstance);

    void setArguments(Bundle arguments);

    void registerEventBus();
}
