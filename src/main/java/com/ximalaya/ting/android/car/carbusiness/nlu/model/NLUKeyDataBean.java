/*
 * Gson-mapped record of an intent label plus a set of flags and a price type for one result, read
 * and written through plain getters and setters. Every flag is kept as a String rather than a
 * boolean, so callers compare text and see null when the key is absent from the JSON.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu.model;

import com.google.gson.annotations.SerializedName;

public class NLUKeyDataBean {
    /**
     * Intent label kept as raw text; no enum type is applied while parsing, so any value the JSON
     * carries passes through unchanged.
     */
    @SerializedName("intentEnum")
    private String intentEnum;

    /**
     * The flags from here down to isVipCan share one rule: Gson stores the JSON value as text, and
     * the field stays null when the key is missing.
     */
    @SerializedName("isPaid")
    private String isPaid;

    @SerializedName("isAlbumAuthorized")
    private String isAlbumAuthorized;

    @SerializedName("isVipOnly")
    private String isVipOnly;

    @SerializedName("isAuthorized")
    private String isAuthorized;

    @SerializedName("isConnectionPlay")
    private String isConnectionPlay;

    @SerializedName("isFree")
    private String isFree;

    @SerializedName("isFreePlayOver")
    private String isFreePlayOver;

    @SerializedName("isVipFree")
    private String isVipFree;

    @SerializedName("isVipCan")
    private String isVipCan;

    /**
     * The only numeric field; a missing key leaves it at 0, so a real 0 cannot be told apart from
     * an absent value.
     */
    @SerializedName("priceTypeId")
    private int priceTypeId;

    public String getIntentEnum() {
        return intentEnum;
    }

    public void setIntentEnum(String intentEnum) {
        this.intentEnum = intentEnum;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public String getIsAlbumAuthorized() {
        return isAlbumAuthorized;
    }

    public void setIsAlbumAuthorized(String isAlbumAuthorized) {
        this.isAlbumAuthorized = isAlbumAuthorized;
    }

    public String getIsVipOnly() {
        return isVipOnly;
    }

    public void setIsVipOnly(String isVipOnly) {
        this.isVipOnly = isVipOnly;
    }

    public String getIsAuthorized() {
        return isAuthorized;
    }

    public void setIsAuthorized(String isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    public String getIsConnectionPlay() {
        return isConnectionPlay;
    }

    public void setIsConnectionPlay(String isConnectionPlay) {
        this.isConnectionPlay = isConnectionPlay;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getIsFreePlayOver() {
        return isFreePlayOver;
    }

    public void setIsFreePlayOver(String isFreePlayOver) {
        this.isFreePlayOver = isFreePlayOver;
    }

    public String getIsVipFree() {
        return isVipFree;
    }

    public void setIsVipFree(String isVipFree) {
        this.isVipFree = isVipFree;
    }

    public String getIsVipCan() {
        return isVipCan;
    }

    public void setIsVipCan(String isVipCan) {
        this.isVipCan = isVipCan;
    }

    public int getPriceTypeId() {
        return priceTypeId;
    }

    public void setPriceTypeId(int priceTypeId) {
        this.priceTypeId = priceTypeId;
    }
}
