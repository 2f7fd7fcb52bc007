/*
 * Describes one channel as Gson reads it from snake_case JSON keys. String fields default to empty
 * and both flags default to true. Gson keeps those defaults for absent keys because the class has
 * a no-argument constructor. The class is Serializable, and clone copies every field into a new
 * instance; its strings are immutable, so the copy shares no mutable state with the original.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OneKeyListenChannel implements Serializable, Cloneable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -6255852435925928265L;

    /** 频道id */
    @SerializedName("channel_id")
    private int channelId;

    /** 频道的名字 */
    @SerializedName("channel_name")
    private String channelName = "";

    /** 频道的属性 */
    @SerializedName("channel_property")
    private String channelProperty = "";

    /** 封面图片的地址 */
    @SerializedName("cover_url")
    private String coverUrl = "";

    /** 排序序号 */
    @SerializedName("order_num")
    private String orderNum = "";

    /** 关联的id */
    @SerializedName("relative_id")
    private String relativeId = "";

    /**
     * These two flags are read from JSON keys with the same camelCase names and stay true when the
     * keys are absent.
     */
    @SerializedName("isChecked")
    private boolean isChecked = true;

    @SerializedName("canCheck")
    private boolean canCheck = true;

    /**
     * Builds a fresh instance instead of calling super.clone and copies all eight fields by hand.
     * A field added to the class must also be copied here, or clones will carry its default value.
     */
    @Override
    public OneKeyListenChannel clone() {
        OneKeyListenChannel channel = new OneKeyListenChannel();
        channel.channelId = channelId;
        channel.channelName = channelName;
        channel.channelProperty = channelProperty;
        channel.coverUrl = coverUrl;
        channel.orderNum = orderNum;
        channel.relativeId = relativeId;
        channel.isChecked = isChecked;
        channel.canCheck = canCheck;
        return channel;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelProperty() {
        return channelProperty;
    }

    public void setChannelProperty(String channelProperty) {
        this.channelProperty = channelProperty;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Maps null to an empty string, whether the null came from setRelativeId or from a JSON null,
     * so callers can compare the value without a null check.
     */
    public String getRelativeId() {
        return (this.relativeId == null) ? "" : this.relativeId;
    }

    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Named without the usual "is" or "get" prefix, so tools that find properties by getter name
     * will not pair it with setCanCheck.
     */
    public boolean canCheck() {
        return canCheck;
    }

    public void setCanCheck(boolean canCheck) {
        this.canCheck = canCheck;
    }
}
