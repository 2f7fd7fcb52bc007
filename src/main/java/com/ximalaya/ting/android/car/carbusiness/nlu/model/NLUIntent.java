/*
 * Read-only Gson model: domain and intent come from the same-named JSON keys and are null when the
 * response omits them.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu.model;

import com.google.gson.annotations.SerializedName;

/**
 * One understood intent of a text query: its domain ("xima" for playback) and intent name.
 */
public class NLUIntent {
    @SerializedName("domain")
    private String domain;

    @SerializedName("intent")
    private String intent;

    public String getDomain() {
        return domain;
    }

    public String getIntent() {
        return intent;
    }
}
