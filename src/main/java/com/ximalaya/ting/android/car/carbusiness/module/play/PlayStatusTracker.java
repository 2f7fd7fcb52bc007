/*
 * Lifecycle-bound PlayStatusObserver that subscribes to player status in onCreate and unsubscribes
 * in onDestroy, following the owning presenter. Its onPlayableChanged is empty, so while
 * registered it receives the events but does nothing with them.
 */
package com.ximalaya.ting.android.car.carbusiness.module.play;

import com.ximalaya.ting.android.car.framework.presenter.ChildPresenter;
import com.ximalaya.ting.android.car.framework.presenter.LifecycleCallback;
import com.ximalaya.ting.android.car.framework.view.PageView;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class PlayStatusTracker extends PlayStatusObserver implements LifecycleCallback, ChildPresenter {

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onCreate() {
        register();
    }

    @Override
    public void onPlayableChanged(PlayableModel previousPlayable, PlayableModel currentPlayable) {

    }

    @Override
    public void attachView(PageView pageView) {
    }

    @Override
    public void detachView(boolean fromUser) {
    }

    @Override
    public void onDestroy() {
        // This mirrors the register call in onCreate, so the player manager stops delivering
        // status events to this object.
        unregister();
    }
}
