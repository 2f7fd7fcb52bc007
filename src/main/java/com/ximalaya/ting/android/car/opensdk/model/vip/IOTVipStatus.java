/*
 * Carries a user's VIP state as Gson decodes it: user id and nickname, VIP flag and number, expiry
 * status with its label, expiry date and days left, binding creation time, VIP level, logo and
 * nested signing info. Flags and dates arrive as strings, so callers parse them. signInfo is an
 * IOTSignInfo object decoded from sign_info.
 */
package com.ximalaya.ting.android.car.opensdk.model.vip;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * VIP信息反馈以及VIP状态
 */
public class IOTVipStatus extends XimaIotDataResponse {
    // 用户ID
    @SerializedName("user_id")
    private int userId;
    // 用户昵称，未登录为空
    private String nickname;
    // 是否是vip用户 0 否 1是
    @SerializedName("is_vip")
    private String isVip;
    // vipNo
    @SerializedName("vip_no")
    private String vipNo;
    //会员过期状态 0:未过期；1:马上过期;2:已经过期
    @SerializedName("vip_expire_status")
    private String vipExpireStatus;
    //会员过期状态说明
    @SerializedName("vip_expire_status_name")
    private String vipExpireStatusName;
    // 过期日期  格式：yyyy-MM-dd
    @SerializedName("expire_date")
    private String expireDate;
    // 还有多少天过期  0表示未过期
    @SerializedName("expire_days")
    private int expireDays;
    // 绑定设备创建时间  格式：yyyy-MM-dd
    @SerializedName("create_time")
    private String createTime;
    //Vip等级
    @SerializedName("vip_id")
    private int vipId;
    // logo
    @SerializedName("logo_pic")
    private String logoPic;

    @SerializedName("sign_info")
    private IOTSignInfo signInfo;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * nickname has no annotation and maps to a nickname key under Gson's default naming. It is
     * empty when the user is not logged in.
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getVipNo() {
        return vipNo;
    }

    public void setVipNo(String vipNo) {
        this.vipNo = vipNo;
    }

    /**
     * Returns "0" for not expired, "1" for expiring soon or "2" for expired.
     * getVipExpireStatusName gives the matching label text.
     */
    public String getVipExpireStatus() {
        return vipExpireStatus;
    }

    public void setVipExpireStatus(String vipExpireStatus) {
        this.vipExpireStatus = vipExpireStatus;
    }

    public String getVipExpireStatusName() {
        return vipExpireStatusName;
    }

    public void setVipExpireStatusName(String vipExpireStatusName) {
        this.vipExpireStatusName = vipExpireStatusName;
    }

    /**
     * Date string in yyyy-MM-dd form; parse it with that pattern, not as an epoch value.
     */
    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Number of days left before expiry, with 0 documented as not expired.
     */
    public int getExpireDays() {
        return expireDays;
    }

    public void setExpireDays(int expireDays) {
        this.expireDays = expireDays;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getVipId() {
        return vipId;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public String getLogoPic() {
        return logoPic;
    }

    public void setLogoPic(String logoPic) {
        this.logoPic = logoPic;
    }

    /**
     * Null when the JSON lacks sign_info, so check it before calling getIsSigned.
     */
    public IOTSignInfo getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(IOTSignInfo signInfo) {
        this.signInfo = signInfo;
    }
}
