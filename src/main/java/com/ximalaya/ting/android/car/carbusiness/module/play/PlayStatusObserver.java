/*
 * Adapter over the player's status listener that reduces it to one abstract hook,
 * onPlayableChanged, fed with the previous and current playable. It caches both: the constructor
 * seeds the current one from the player's current sound, and only onSoundSwitch replaces them, so
 * start, pause, stop, completion and error repeat the cached pair. Buffering, progress and
 * prepared events are ignored. register and unregister attach and detach this object on the player
 * manager and should be called in pairs.
 */
package com.ximalaya.ting.android.car.carbusiness.module.play;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

public abstract class PlayStatusObserver implements IXmPlayerStatusListener {

    /**
     * Null until the first onSoundSwitch.
     */
    PlayableModel previousPlayable = null;
    PlayableModel currentPlayable = null;

    public PlayStatusObserver() {
        currentPlayable = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
    }

    @Override
    public void onPlayStart() {
        onPlayableChanged(previousPlayable, currentPlayable);
    }

    @Override
    public void onPlayPause() {
        onPlayableChanged(previousPlayable, currentPlayable);
    }

    @Override
    public void onPlayStop() {
        onPlayableChanged(previousPlayable, currentPlayable);
    }

    @Override
    public void onSoundPlayComplete(boolean fromUser) {
        onPlayableChanged(previousPlayable, currentPlayable);
    }

    /**
     * 播放状态或当前声音变化时回调
     */
    public abstract void onPlayableChanged(PlayableModel previousPlayable, PlayableModel currentPlayable);

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel currentModel) {
        // The cache is updated first, so the hook and later status callbacks see the new pair.
        previousPlayable = lastModel;
        currentPlayable = currentModel;
        onPlayableChanged(previousPlayable, currentPlayable);
    }

    @Override
    public void onBufferProgress(int percent) {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    @Override
    public void onPlayProgress(int percent, int duration) {

    }

    @Override
    public void onSoundPrepared() {

    }

    /**
     * Errors fire the hook with the unchanged cached pair.
     */
    @Override
    public boolean onError(XmPlayerException e) {
        onPlayableChanged(previousPlayable, currentPlayable);
        return false;
    }

    public void register() {
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener(this);
    }

    public void unregister() {
        XmPlayerManager.getInstance(AppContext.getContext()).removePlayerStatusListener(this);
    }
}
