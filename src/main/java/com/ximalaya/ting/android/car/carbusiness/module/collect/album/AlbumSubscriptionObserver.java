/*
 * Presenter helper that ties a subscription listener to a page lifecycle. It fetches the
 * AlbumCollectApi from the registry when built, adds itself in onCreate and removes itself in
 * onDestroy. onChange and the other hooks are empty here, so a subclass supplies the reaction.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.album;

import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.framework.presenter.ChildPresenter;
import com.ximalaya.ting.android.car.framework.presenter.LifecycleCallback;
import com.ximalaya.ting.android.car.framework.view.PageView;

public class AlbumSubscriptionObserver implements AlbumSubscriptionListener, LifecycleCallback, ChildPresenter {

    private AlbumCollectApi api;

    public AlbumSubscriptionObserver() {
        api = ModuleRegistry.get(AlbumCollectApi.class);
    }

    @Override
    public void onCreate() {
        register();
    }

    /**
     * Public, so callers can also register or unregister outside the lifecycle hooks.
     */
    public void register() {
        api.addListener(this);
    }

    public void unregister() {
        api.removeListener(this);
    }

    @Override
    public void onChange() {

    }

    @Override
    public void onDestroy() {
        unregister();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void attachView(PageView view) {

    }

    @Override
    public void detachView(boolean isFinishing) {

    }
}
