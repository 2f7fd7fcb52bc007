/*
 * Gson reads the JSON key text into one read-only field, which is null when absent.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu.model;

import com.google.gson.annotations.SerializedName;

/**
 * The text the NLU service answers with.
 */
public class NLUOutputSpeech {
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }
}
