/*
 * Page-scoped pay listener. onCreate registers this object with the PayModule singleton and
 * onDestroy removes it, so PayModule's fan-out reaches it only between those two lifecycle calls.
 * Every callback body is empty here, so it reacts to no event unless its methods are overridden.
 */
package com.ximalaya.ting.android.car.carbusiness.module.pay;

import com.ximalaya.ting.android.car.framework.presenter.ChildPresenter;
import com.ximalaya.ting.android.car.framework.presenter.LifecycleCallback;
import com.ximalaya.ting.android.car.framework.view.PageView;

/**
 * 付款监听
 */
public class PayListenerPresenter implements PayListener, LifecycleCallback, ChildPresenter {


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCreate() {
        addListener();
    }

    @Override
    public void attachView(PageView pageView) {

    }

    @Override
    public void detachView(boolean fromUser) {

    }

    @Override
    public void onDestroy() {
        removeListener();
    }

    @Override
    public void onPayAlbum(long albumId) {

    }

    @Override
    public void onPayVip() {

    }

    public void onCancelPayAlbum(long albumId) {

    }

    public void onCancelPayVip() {

    }

    /**
     * Repeating this adds nothing, because PayModule skips a listener that is already in its list.
     */
    public void addListener() {
        PayModule.getInstance().addListener(this);
    }

    public void removeListener() {
        PayModule.getInstance().removeListener(this);
    }
}
