/*
 * Picks one cover URL for a playable by checking its model type in turn and taking the first
 * non-empty candidate, largest first. A track falls back to its album's covers and a radio to its
 * small cover; a schedule uses its related program's background picture. Any other type, or no
 * match, gives null.
 */
package com.ximalaya.ting.android.car.tools;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * The cover image of what is playing: the largest cover a track, radio or radio programme has,
 * or null.
 */
public class CoverUtils {

    public static String getCoverUrl(PlayableModel playable) {
        if (playable instanceof Track) {
            Track track = (Track) playable;
            String url = firstNotEmpty(track.getCoverUrlLarge(), track.getCoverUrlMiddle(), track.getCoverUrlSmall());
            // Reached only when all three track covers are null or empty; an album without covers
            // still leaves null.
            if (url == null && track.getAlbum() != null) {
                url = firstNotEmpty(track.getAlbum().getCoverUrlLarge(), track.getAlbum().getCoverUrlMiddle());
            }
            return url;
        }
        if (playable instanceof Radio) {
            Radio radio = (Radio) playable;
            return firstNotEmpty(radio.getCoverUrlLarge(), radio.getCoverUrlSmall());
        }
        // A schedule with no related program falls through to null.
        if (playable instanceof Schedule && ((Schedule) playable).getRelatedProgram() != null) {
            return firstNotEmpty(((Schedule) playable).getRelatedProgram().getBackPicUrl());
        }
        return null;
    }

    /**
     * Null and empty strings both count as missing, so "" is never returned; with all candidates
     * empty it gives null.
     */
    private static String firstNotEmpty(String... urls) {
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }
}
