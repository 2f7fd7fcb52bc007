package com.ximalaya.ting.android.opensdk.player.appwidget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * A home-screen widget that the player service keeps up to date (see XmPlayerService).
 */
public abstract class BaseAppWidgetProvider extends AppWidgetProvider {

    /**
     * Playback paused, stopped or ended: show the play button.
     */
    public abstract void updatePlayState(Context context);

    /**
     * Playback started: show the pause button and what is playing.
     */
    public abstract void onPlayingInfoChanged(Context context);

    /**
     * The player moved to another track.
     */
    public abstract void onTrackChanged(Context context, Track track);
}
