/*
 * Subclasses PlayStateTracker to write a debug log line for each player and ad callback. Every
 * override calls the parent first, so the state it logs is the one after that event's transition.
 * For play start, pause, sound switch and both error callbacks it also logs the current track's
 * title and album. It starts from the stopped state instead of asking the play-state module.
 */
package com.ximalaya.ting.android.car.manager;

import android.util.Log;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

public class PlayerStateLogger extends PlayStateTracker {
    /**
     * Log tag shared by every line this class writes.
     */
    private static String TAG = "播放器状态回调";

    @Override
    public void onStartGetAdsInfo() {
        // The parent method is empty, so the logged state is not changed by this event.
        super.onStartGetAdsInfo();
        Log.d(TAG, "onStartGetAdsInfo player_state->" + getState());
    }


    @Override
    public void onGetAdsInfo(AdvertisList advertisList) {
        super.onGetAdsInfo(advertisList);
        Log.d(TAG, "onGetAdsInfo player_state->" + getState());
    }

    @Override
    public void onAdsStartBuffering() {
        // The parent may skip this event because of its ad and playing guards, so the logged state
        // can still be the earlier one.
        super.onAdsStartBuffering();
        Log.d(TAG, "onAdsStartBuffering player_state->" + getState());
    }

    @Override
    public void onAdsStopBuffering() {
        super.onAdsStopBuffering();
        Log.d(TAG, "onAdsStopBuffering player_state->" + getState());
    }

    @Override
    public void onStartPlayAds(Advertis advertis, int i) {
        super.onStartPlayAds(advertis, i);
        Log.d(TAG, "onStartPlayAds player_state->" + getState());
    }

    @Override
    public void onCompletePlayAds() {
        super.onCompletePlayAds();
        Log.d(TAG, "onCompletePlayAds player_state->" + getState());
    }

    @Override
    public void onError(int i, int i1) {
        super.onError(i, i1);
        // The log marks this overload as the ads listener's, which keeps it apart from
        // onError(XmPlayerException) below.
        Log.d(TAG, "ads listener onError " + i + " " + i1
                + " player_state->" + getState());
        logTrackInfo("onError(int,int)");
    }

    @Override
    public void onPlayStart() {
        super.onPlayStart();
        Log.d(TAG, "onPlayStart player_state->" + getState());
        logTrackInfo("onPlayStart()");
    }

    @Override
    public void onPlayPause() {
        super.onPlayPause();
        Log.d(TAG, "onPlayPause player_state->" + getState());
        logTrackInfo("onPlayPause()");
    }

    @Override
    public void onPlayStop() {
        super.onPlayStop();
        Log.d(TAG, "onPlayStop player_state->" + getState());
    }

    @Override
    public void onSoundPlayComplete(boolean isPlayTts) {
        super.onSoundPlayComplete(isPlayTts);
        Log.d(TAG, "onSoundPlayComplete player_state->" + getState());
    }

    @Override
    public void onSoundPrepared() {
        super.onSoundPrepared();
        Log.d(TAG, "onSoundPrepared player_state->" + getState());
    }

    @Override
    public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {
        super.onSoundSwitch(playableModel, playableModel1);
        Log.d(TAG, "onSoundSwitch player_state->" + getState());
        logTrackInfo("onSoundSwitch()");
    }

    @Override
    public void onBufferingStart() {
        super.onBufferingStart();
        Log.d(TAG, "onBufferingStart player_state->" + getState());
    }

    @Override
    public void onBufferingStop() {
        super.onBufferingStop();
        Log.d(TAG, "onBufferingStop player_state->" + getState());
    }

    @Override
    public void onBufferProgress(int i) {
        super.onBufferProgress(i);
        // The parent ignores buffer progress, so the state shown here never changes because of
        // this event.
        Log.d(TAG, "onBufferProgress->" + i + " player_state->" + getState());
    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
        // The parent may change the state on any tick, so this line can be the first to show a
        // move out of buffering.
        super.onPlayProgress(currPos, duration);
        Log.d(TAG, "onPlayProgress->" + currPos + "/" + duration
                + " player_state->" + getState());
    }

    @Override
    public boolean onError(XmPlayerException e) {
        // The parent's return value is kept and returned unchanged after logging.
        boolean result = super.onError(e);
        // A null exception gets its own message, so getMessage is only called on a non-null e.
        if (e == null) {
            Log.d(TAG, "player listener onError e为null player_state->" + getState());
        } else {
            Log.d(TAG, "player listener onError e为" + e.getMessage() + " player_state->" + getState());
        }
        logTrackInfo("onError(e)");
        return result;
    }

    private void logTrackInfo(String from){
        // The current sound is read at log time; with no current sound nothing is logged.
        PlayableModel playableModel = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
        if (playableModel == null) {
            return;
        }

        Object model = playableModel;
        // Only a Track produces output, and the album line is skipped when the track has no album.
        if (model instanceof Track) {
            Track track = (Track) model;
            Log.d(TAG, from + " 当前的标题名->" + track.getTrackTitle());
            if (track.getAlbum() != null) {
                Log.d(TAG, from + " 当前的专辑名->" + track.getAlbum().getAlbumTitle());
            }
        } else if (model instanceof Radio) {
            Radio radio = (Radio) model;
        }

    }

    @Override
    protected int queryPlayState() {
        // Runs during the parent constructor and makes the logger start stopped, whatever the
        // play-state module reports.
        return STATE_STOPPED;
    }

}
