/*
 * Both ids are kept as strings, exactly as they appear under the JSON keys id and albumId, so
 * callers needing numbers must parse them.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu.model;

import com.google.gson.annotations.SerializedName;

/**
 * What an audio item refers to: its id (track or programme) and album (or radio) id.
 */
public class NLUMetaDataBean {
    @SerializedName("id")
    private String id;

    @SerializedName("albumId")
    private String albumId;

    public String getId() {
        return id;
    }

    public String getAlbumId() {
        return albumId;
    }
}
