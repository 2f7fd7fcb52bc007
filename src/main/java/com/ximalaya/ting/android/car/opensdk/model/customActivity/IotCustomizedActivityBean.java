/*
 * Holds one customized activity as read from a JSON response, with each field filled by Gson
 * through the key in its SerializedName annotation. Most fields are boxed or reference types, so
 * any key missing from the response leaves the field null rather than zero. isCouponType derives a
 * coupon-pack flag from style and position together, and the coupons list carries the coupon
 * entries. The trace label starts with a fixed default from its initializer, and only setTrace and
 * setRouter return the instance so they can be chained.
 */
package com.ximalaya.ting.android.car.opensdk.model.customActivity;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.opensdk.model.IOT.XimaIotDataResponse;

import java.util.List;

/**
 * 定制活动数据
 */
public class IotCustomizedActivityBean extends XimaIotDataResponse {
    /**
     * 活动ID
     */
    @SerializedName("id")
    private Long id;

    /**
     * 活动名称
     */
    @SerializedName("activity_name")
    private String activityName;
    /**
     * 展示位置
     */
    @SerializedName("activity_position")
    private Integer activityPosition;
    /**
     * 活动样式
     */
    @SerializedName("activity_style")
    private Integer activityStyle;
    /**
     * 营销文案
     */
    @SerializedName("title")
    private String title;
    /**
     * 补充文案
     */
    @SerializedName("copywriting")
    private String copywriting;
    /**
     * 图片地址;
     */
    @SerializedName("pic_path")
    private String picPath;
    /**
     * logo地址;
     */
    @SerializedName("logo_path")
    private String logoPath;

    /**
     * 跳转路由
     */
    @SerializedName("router")
    private String router;

    /**
     * 推送频率
     */
    @SerializedName("push_rate")
    private Integer pushRate;
    /**
     * 券列表信息
     */
    @SerializedName("coupons")
    private List<IOTCouponInfo> coupons;

    /**
     * 是否为券包类型（样式与位置均为 1）
     */
    public boolean isCouponType() {
        // Both fields are boxed Integers and may be absent from the response, in which case the
        // method returns false. The method is true only when both equal 1.
        return Integer.valueOf(1).equals(activityStyle) && Integer.valueOf(1).equals(activityPosition);
    }

    /**
     * The id is a boxed Long, so it is null when the response omits it, and unboxing it then
     * throws NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * Returns the boxed value as stored, null when absent; isCouponType compares against it with
     * equals, so it never unboxes.
     */
    public Integer getActivityPosition() {
        return activityPosition;
    }

    public void setActivityPosition(Integer activityPosition) {
        this.activityPosition = activityPosition;
    }

    public Integer getActivityStyle() {
        return activityStyle;
    }

    public void setActivityStyle(Integer activityStyle) {
        this.activityStyle = activityStyle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public Integer getPushRate() {
        return pushRate;
    }

    public void setPushRate(Integer pushRate) {
        this.pushRate = pushRate;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller are seen by this
     * bean; it is null when the response has no coupons key.
     */
    public List<IOTCouponInfo> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<IOTCouponInfo> coupons) {
        this.coupons = coupons;
    }

    /**
     * Gives the default label from the field initializer until setTrace or a value read under the
     * field's own name replaces it.
     */
    public String getTrace() {
        return trace;
    }

    /**
     * Returns this so calls can be chained, as setRouter does; the other setters return void.
     */
    public IotCustomizedActivityBean setTrace(String trace) {
        this.trace = trace;
        return this;
    }

    /**
     * The initializer runs at construction even though the field is declared after its accessors.
     * With no SerializedName annotation, Gson matches this field by its Java name.
     */
    private String trace = "去领取";

    public String getRouter() {
        return router;
    }

    /**
     * Returns this for chaining, like setTrace.
     */
    public IotCustomizedActivityBean setRouter(String router) {
        this.router = router;
        return this;
    }
}
