package com.ximalaya.ting.android.opensdk.util;

import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * ModelConverter under the short names some callers use.
 */
public class k {

    public static Track a(Radio radio, boolean useTs) {
        return ModelConverter.radioToTrack(radio, useTs);
    }

    public static Track a(Schedule schedule) {
        return ModelConverter.scheduleToTrack(schedule);
    }

    public static Schedule b(Track track) {
        return ModelConverter.trackToSchedule(track);
    }

    public static Schedule a(Radio radio) {
        return ModelConverter.radioToSchedule(radio);
    }

    public static Radio a(Track track) {
        return ModelConverter.trackToRadio(track);
    }
}
