/*
 * Gson bean pairing a keyword id, kept as a string, with its display name; read-only after
 * parsing.
 */
package com.ximalaya.ting.android.car.opensdk.model.vip;

import com.google.gson.annotations.SerializedName;

/**
 * A keyword category of the VIP album lists.
 */
public class IOTBusinessVirtualAlbumCategory {
    @SerializedName("keyword_id")
    private String keyWordId;
    @SerializedName("keyword_name")
    private String keyWordName;

    public String getKeyWordId() {
        return keyWordId;
    }

    public String getKeyWordName() {
        return keyWordName;
    }
}
