/*
 * XmPlayerService calls these from its engine's info and error callbacks. For one sound the order
 * is switch, prepared, start, then a progress call about once a second until pause, stop,
 * completion or an error.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

/**
 * Player events, called on the main thread in the order the player reaches them.
 */
public interface IXmPlayerStatusListener {
    void onPlayStart();

    void onPlayPause();

    void onPlayStop();

    /**
     * The current sound played to its end; the player moves on by its play mode afterwards.
     */
    void onSoundPlayComplete(boolean fromUser);

    void onSoundPrepared();

    void onSoundSwitch(PlayableModel lastModel, PlayableModel currentModel);

    void onBufferingStart();

    void onBufferingStop();

    void onBufferProgress(int percent);

    /**
     * Position and duration in milliseconds.
     */
    void onPlayProgress(int currPos, int duration);

    /**
     * Returns true when the listener has handled the error.
     */
    boolean onError(XmPlayerException exception);
}
