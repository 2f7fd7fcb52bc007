/*
 * Helpers for player code: get a Context from the running player service, or from the request
 * client if there is none, and turn a playable model into a Track.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

public class MediaUtils {

    public static Context getContext() {
        if (XmPlayerService.getInstance() != null) {
            return XmPlayerService.getInstance();
        }
        return CommonRequest.getInstance().getContext();
    }

    /**
     * A Track is returned as it is, and a Radio or Schedule is converted by ModelConverter. Any
     * other type, null included, returns null because every instanceof check fails.
     */
    public static Track toTrack(PlayableModel playableModel) {
        if (playableModel instanceof Track) {
            return (Track) playableModel;
        } else if (playableModel instanceof Radio) {
            return ModelConverter.radioToTrack((Radio) playableModel, false);
        } else if (playableModel instanceof Schedule) {
            return ModelConverter.scheduleToTrack((Schedule) playableModel);
        }
        return null;
    }

}
