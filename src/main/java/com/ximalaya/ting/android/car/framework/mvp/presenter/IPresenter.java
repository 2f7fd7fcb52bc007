package com.ximalaya.ting.android.car.framework.mvp.presenter;

import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.framework.presenter.PresenterLifecycle;
import com.ximalaya.ting.android.car.framework.view.PageView;

/**
 * The presenter type of the mvp package: the framework's presenter lifecycle under the name pages
 * return from createPresenter.
 */
public interface IPresenter<V extends PageView, M extends Model> extends PresenterLifecycle<V, M> {
}
