/*
 * Gson fills the two fields from the JSON keys type and audioItem; with no setters they are
 * read-only, and absent keys leave them null.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu.model;

import com.google.gson.annotations.SerializedName;

/**
 * A directive of an NLU response, e.g. type "AudioPlay.Play" with the audio item to play.
 */
public class NLUDirectives {
    @SerializedName("type")
    private String type;

    @SerializedName("audioItem")
    private NLUAudioItemBean audioItem;

    public String getType() {
        return type;
    }

    public NLUAudioItemBean getAudioItem() {
        return audioItem;
    }
}
