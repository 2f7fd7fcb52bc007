/*
 * Presenter helper that joins the shared sort-order manager for the span of a page lifecycle. It
 * looks the manager up once at construction, adds itself in onCreate and removes itself in
 * onDestroy. Its change callback and other lifecycle hooks do nothing here; a subclass overrides
 * onSortStatusChanged to react.
 */
package com.ximalaya.ting.android.car.carbusiness.module.album;

import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.framework.presenter.ChildPresenter;
import com.ximalaya.ting.android.car.framework.presenter.LifecycleCallback;
import com.ximalaya.ting.android.car.framework.view.PageView;

public class AlbumSortStatusSubscriber implements AlbumSortStatusListener, LifecycleCallback, ChildPresenter {

    private AlbumSortStatusManager manager;

    public AlbumSortStatusSubscriber() {
        // Resolved at construction, so the registry must already hold a manager by then.
        manager = ModuleRegistry.get(AlbumSortStatusManager.class);
    }

    private void register() {
        manager.addListener(this);
    }

    private void unregister() {
        manager.removeListener(this);
    }

    @Override
    public void onCreate() {
        register();
    }

    @Override
    public void onSortStatusChanged(long albumId, boolean sortAsc) {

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
