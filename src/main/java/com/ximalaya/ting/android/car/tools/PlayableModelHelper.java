/*
 * Turns the player's Track, Radio and Schedule models into UI-ready values. getCoverUrl picks a
 * cover by trying image fields in order of preference, and buildPlayBean fills a PlayBean with
 * that cover plus a title and a content line chosen by the model's type and kind.
 */
package com.ximalaya.ting.android.car.tools;

import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.model.PlayBean;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * 实现Track 和radio的转化，方便UI层处理
 */
public class PlayableModelHelper {

    /**
     * Returns "" for models of none of the three types and for a Schedule with no related program.
     */
    public static String getCoverUrl(PlayableModel model) {
        String imageUrl = "";
        if (model instanceof Track) {
            Track track = (Track) model;
            imageUrl = track.getCoverUrlMiddle();
            // Tracks try the middle cover, then the large one, then the small one. Each step runs
            // only if the previous URL is null or empty.
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = track.getCoverUrlLarge();
            }
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = track.getCoverUrlSmall();
            }
        } else if (model instanceof Radio) {
            Radio radio = (Radio) model;
            // Radios prefer the large cover and fall back to the small one.
            imageUrl = radio.getCoverUrlLarge();
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = radio.getCoverUrlSmall();
            }
        } else if (model instanceof Schedule) {
            Schedule schedule = (Schedule) model;
            if (schedule.getRelatedProgram() != null) {
                imageUrl = schedule.getRelatedProgram().getBackPicUrl();
            }
        }
        return imageUrl;
    }

    public static PlayBean buildPlayBean(PlayableModel playableModel) {
        PlayBean playBean = new PlayBean();
        playBean.setCover(getCoverUrl(playableModel));
        // The type checks run in the order Radio, Schedule, Track, and the first one that matches
        // wins. Content stays unset when no branch sets it.
        if (playableModel instanceof Radio) {
            Radio radio = (Radio) playableModel;
            playBean.setTitle(radio.getRadioName());
            playBean.setContent(radio.getProgramName());
        } else if (playableModel instanceof Schedule) {
            Schedule schedule = (Schedule) playableModel;
            playBean.setTitle(schedule.getRadioName());
            if (schedule.getRelatedProgram() != null) {
                playBean.setContent(schedule.getRelatedProgram().getProgramName());
            }
        } else if (playableModel instanceof Track) {
            Track track = (Track) playableModel;
            playBean.setTitle(track.getTrackTitle());
            // Within tracks, kind "schedule" shows the radio name and kind "track" shows the album
            // title when an album is present. Other kinds, such as "paid_track", get a title but
            // no content.
            switch (playableModel.getKind()) {
                case "schedule":
                    playBean.setContent(track.getRadioName());
                    break;
                case "track":
                    if (EmptyUtil.isNotEmpty(track.getAlbum())) {
                        playBean.setContent(track.getAlbum().getAlbumTitle());
                    }
                    break;
                default:
                    break;
            }
        }

        return playBean;
    }

}
