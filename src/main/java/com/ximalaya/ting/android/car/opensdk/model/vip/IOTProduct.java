/*
 * Describes one purchasable VIP product as decoded by Gson: ids, validity days, renewal mode,
 * name, label image, several prices, a free flag, sort order and description texts. Every value
 * except sortNum is kept as a string, so callers parse numbers and flags such as is_auto_renew (0
 * no, 1 yes, 2 first order, 3 renewal) themselves. The description field has no annotation and
 * maps to a description key under Gson's default naming.
 */
package com.ximalaya.ting.android.car.opensdk.model.vip;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * 商品属性
 */
public class IOTProduct extends XimaIotDataResponse {
    // 商品id
    @SerializedName("product_item_id")
    private String productItemId;
    // 有效天数
    @SerializedName("duration_days")
    private String durationDays;
    // 是否自动续费 0 否 1 是 2首次订购 3 续费 
    @SerializedName("is_auto_renew")
    private String isAutoRenew;
    // 产品名称
    @SerializedName("product_name")
    private String productName;
    // 特惠标签图片地址
    @SerializedName("introductory_label_img_url")
    private String introductoryLabelImgUrl;
    // 原价格(非自动续费标题前显示)
    @SerializedName("product_price")
    private String productPrice;
    // 折扣价格(分) (自动续费标题前显示)
    @SerializedName("product_discounted_price")
    private String productDiscountedPrice;
    // 是否免费 0 不免费 1封测免费
    @SerializedName("is_free")
    private String isFree;
    // appleid
    @SerializedName("apple_product_id")
    private String appleProductId;
    /**
     * Name of the introductory offer. It pairs with introductoryItemId and the introductory price
     * below.
     */
    @SerializedName("introductory_name")
    private String introductoryName;
    /**
     * Item id for the introductory offer, kept apart from productItemId.
     */
    @SerializedName("introductory_item_id")
    private String introductoryItemId;
    // 特惠价格(分)
    @SerializedName("introductory_price")
    private String introductoryPrice;
    // 排序
    @SerializedName("sort_num")
    private int sortNum;
    // 车机专用金额
    @SerializedName("show_price")
    private String showPrice;

    /**
     * Activity text read from activity_desc, passed on as sent.
     */
    @SerializedName("activity_desc")
    private String activityDesc;

    @SerializedName("guide_desc")
    private String guideDesc;


    //顶部声明
    private String description;

    /**
     * Returns the introductory price as the raw JSON string, in fen per the field note; a caller
     * showing yuan divides by 100, so "990" becomes 9.90.
     */
    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public void setIntroductoryPrice(String introductoryPrice) {
        this.introductoryPrice = introductoryPrice;
    }

    public String getProductItemId() {
        return productItemId;
    }

    public void setProductItemId(String productItemId) {
        this.productItemId = productItemId;
    }

    public String getDurationDays() {
        return durationDays;
    }

    public void setDurationDays(String durationDays) {
        this.durationDays = durationDays;
    }

    /**
     * Raw renewal code string; compare it with "0" to "3" rather than treating it as a boolean.
     */
    public String getIsAutoRenew() {
        return isAutoRenew;
    }

    public void setIsAutoRenew(String isAutoRenew) {
        this.isAutoRenew = isAutoRenew;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Original price shown before non-auto-renew titles; unlike the discounted and introductory
     * prices, no unit is stated for it.
     */
    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * Discounted price string in fen, shown before auto-renew titles. Parse it before comparing,
     * because as strings "1000" sorts before "990".
     */
    public String getProductDiscountedPrice() {
        return productDiscountedPrice;
    }

    public void setProductDiscountedPrice(String productDiscountedPrice) {
        this.productDiscountedPrice = productDiscountedPrice;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getAppleProductId() {
        return appleProductId;
    }

    public void setAppleProductId(String appleProductId) {
        this.appleProductId = appleProductId;
    }

    public String getIntroductoryName() {
        return introductoryName;
    }

    public void setIntroductoryName(String introductoryName) {
        this.introductoryName = introductoryName;
    }

    public String getIntroductoryItemId() {
        return introductoryItemId;
    }

    public void setIntroductoryItemId(String introductoryItemId) {
        this.introductoryItemId = introductoryItemId;
    }

    public String getIntroductoryLabelImgUrl() {
        return introductoryLabelImgUrl;
    }

    public void setIntroductoryLabelImgUrl(String introductoryLabelImgUrl) {
        this.introductoryLabelImgUrl = introductoryLabelImgUrl;
    }

    /**
     * The only numeric field, so callers can sort product lists by it directly, for example
     * ascending so 1 comes before 2.
     */
    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public String getGuideDesc() {
        return guideDesc;
    }

    public void setGuideDesc(String guideDesc) {
        this.guideDesc = guideDesc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
