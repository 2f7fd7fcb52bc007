/*
 * Turns the player SDK's playback and ad callbacks into one of three states (playing, stopped or
 * buffering), kept in a single field. Each event goes through a setter that ignores repeats and
 * otherwise calls the onStateChanged hook, which subclasses override to react. Buffering, prepared
 * and ad-completion events are ignored while the player reports an active ad or playback, and
 * buffering is reported as stopped when the network is down. The starting state comes from
 * queryPlayState, which runs inside the constructor.
 */
package com.ximalaya.ting.android.car.manager;

import com.ximalaya.ting.android.car.base.network.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

public class PlayStateTracker implements IXmAdsStatusListener, IXmPlayerStatusListener {
    /**
     * Fetched once in the constructor and then used only for the isAdsActive and isPlaying
     * queries.
     */
    private XmPlayerManager playerManager;

    /**
     * 停止状态,暂停也算停止
     */
    public static final int STATE_STOPPED = 2;
    /**
     * 播放状态
     */
    public static final int STATE_PLAYING = 1;
    /**
     * 加载状态
     */
    public static final int STATE_BUFFERING = 3;

    /**
     * Starts as whatever queryPlayState returns, and afterwards changes only through the three
     * setters or onPlayProgress.
     */
    private int state;

    public int getState() {
        return state;
    }

    /**
     * 本类内部状态数据初始化
     */
    protected int queryPlayState() {
        // Protected so subclasses can choose the starting state; because the constructor calls it,
        // an override runs before the subclass's own instance fields are initialised.
        return PlayStateModule.getInstance().getPlayerStatus();
    }

    public PlayStateTracker() {
        state = queryPlayState();
        this.playerManager = XmPlayerManager.getInstance(AppContext.getContext());
    }

    /**
     * 设置内部状态是暂停状态
     */
    private void setStateStopped() {
        // Skipping an unchanged state keeps onStateChanged from firing for repeated events, e.g. a
        // pause followed by a stop reports stopped only once.
        if (state == STATE_STOPPED) {
            return;
        }
        state = STATE_STOPPED;
        onStateChanged(state);
    }

    /**
     * 设置内部状态是播放状态
     */
    private void setStatePlaying() {
        if (state == STATE_PLAYING) {
            return;
        }
        state = STATE_PLAYING;
        onStateChanged(state);
    }

    /**
     * 设置内部状态是加载状态
     */
    private void setStateBuffering() {
        if (state == STATE_BUFFERING) {
            return;
        }
        state = STATE_BUFFERING;
        onStateChanged(state);
    }

    /**
     * 状态更新的时候回调
     * @param state 当前的状态
     */
    public void onStateChanged(int state) {
    }

    @Override
    public void onStartGetAdsInfo() {

    }

    @Override
    public void onGetAdsInfo(AdvertisList advertisList) {

    }

    @Override
    public void onAdsStartBuffering() {
        // If isAdsActive() or isPlaying() reports true, ad buffering is ignored so it cannot override the state.
        if (playerManager.isAdsActive()
                || playerManager.isPlaying()) {
            return;
        }

        // With no network, the buffering event is reported as stopped rather than buffering.
        if (NetworkUtils.isNetworkAvailable()) {
            setStateBuffering();
        } else {
            setStateStopped();
        }
    }

    @Override
    public void onAdsStopBuffering() {
        if (playerManager.isAdsActive()
                || playerManager.isPlaying()) {
            return;
        }
        // Once the guards pass, the end of ad buffering leaves nothing playing, so the state
        // becomes stopped.
        setStateStopped();
    }

    @Override
    public void onStartPlayAds(Advertis advertis, int i) {
        // Starting an ad counts as playing with no guard, whatever state the ordinary sound was
        // in.
        setStatePlaying();
    }

    @Override
    public void onCompletePlayAds() {
        if (playerManager.isAdsActive()
                || playerManager.isPlaying()) {
            return;
        }
        setStateStopped();
    }

    @Override
    public void onError(int i, int i1) {
        setStateStopped();
    }

    @Override
    public void onBufferProgress(int i) {

    }

    @Override
    public void onPlayStart() {
        setStatePlaying();
    }

    @Override
    public void onPlayPause() {
        setStateStopped();
    }

    @Override
    public void onPlayStop() {
        setStateStopped();
    }

    @Override
    public void onSoundPlayComplete(boolean isPlayTts) {
        setStateStopped();
    }

    @Override
    public void onSoundPrepared() {
        // Same guard as buffering: when isAdsActive() or isPlaying() is true, a prepared sound does not force the
        // stopped state.
        if (playerManager.isAdsActive()) {
            return;
        }
        if (playerManager.isPlaying()) {
            return;
        }

        setStateStopped();
    }

    @Override
    public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {
        // Every switch resets the state to stopped; a later onPlayStart or progress tick moves it
        // back to playing.
        setStateStopped();
    }

    @Override
    public void onBufferingStart() {
        if (playerManager.isAdsActive()) {
            return;
        }

        if (playerManager.isPlaying()) {
            return;
        }

        if (NetworkUtils.isNetworkAvailable()) {
            setStateBuffering();
        } else {
            setStateStopped();
        }
    }

    @Override
    public void onBufferingStop() {
        if (playerManager.isAdsActive()) {
            return;
        }
        if (playerManager.isPlaying()) {
            return;
        }

        setStateStopped();
    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
        // Sets the field directly instead of using the setters, but still fires onStateChanged
        // only on a change. It never yields buffering: e.g. a tick while buffering with isPlaying
        // true moves the state from 3 to 1.
        int currentState = this.state;
        boolean isPlaying = playerManager.isPlaying() || playerManager.isAdsActive();
        this.state = isPlaying ? STATE_PLAYING : STATE_STOPPED;
        if (currentState != this.state) {
            onStateChanged(this.state);
        }
    }

    @Override
    public boolean onError(XmPlayerException e) {
        setStateStopped();
        return false;
    }

}
