/*
 * Holds one signing record as Gson reads it: signed flag, validity days, business item id, order
 * number, channel, device, member group and renewal status. Unlike the other vip models here, it
 * does not extend XimaIotDataResponse, so it carries only these fields.
 */
package com.ximalaya.ting.android.car.opensdk.model.vip;

import com.google.gson.annotations.SerializedName;

/**
 * 签约状态具体信息
 */
public class IOTSignStatus {
    //0:否; 1:是;
    @SerializedName("is_signed")
    private String isSigned;
    // 天数
    @SerializedName("duration_days")
    private String durationDays;
    // 业务id
    @SerializedName("item_id")
    private long itemId;
    // 签约单号
    @SerializedName("sign_order_no")
    private String signOrderNo;
    // 签约渠道类型
    @SerializedName("channel_type_id")
    private int channelTypeId;
    // 设备Id
    @SerializedName("device_id")
    private String deviceId;
    //会员组类型
    @SerializedName("domain")
    private int domain;
    // 自动续费状态,值与签约状态返回一致;
    @SerializedName("status_id")
    private int statusId;

    /**
     * Group id read from group_id, kept as a string even though domain is an int.
     */
    @SerializedName("group_id")
    private String groupId;

    public String getIsSigned() {
        return isSigned;
    }

    public void setIsSigned(String isSigned) {
        this.isSigned = isSigned;
    }

    public int getDomain() {
        return domain;
    }

    public void setDomain(int domain) {
        this.domain = domain;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannelTypeId() {
        return channelTypeId;
    }

    public void setChannelTypeId(int channelTypeId) {
        this.channelTypeId = channelTypeId;
    }

    /**
     * The item id is a long, so values above 2147483647 survive decoding here.
     */
    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getDurationDays() {
        return durationDays;
    }

    public void setDurationDays(String durationDays) {
        this.durationDays = durationDays;
    }

    public String getSignOrderNo() {
        return signOrderNo;
    }

    public void setSignOrderNo(String signOrderNo) {
        this.signOrderNo = signOrderNo;
    }

    /**
     * Uses the same codes as the signing status, per the field note. It is an int while isSigned
     * is a string, so compare each in its own type.
     */
    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
