/*
 * Carries one segment of a recommendation card as Gson fills it from JSON: four cover image
 * strings, a begin and end duration pair with a type code, titles, two ids, int flags, and a
 * router type with its router string. The accessors store and return values exactly as given, with
 * no range or consistency checks.
 */
package com.ximalaya.ting.android.car.opensdk.model.recommend;

import com.google.gson.annotations.SerializedName;

public class IOTCardSegent {
    @SerializedName("large_cover")
    private String mLargeCover;
    /**
     * Begin and end are independent longs. Nothing here keeps begin at or below end, and both stay
     * 0 when their keys are absent.
     */
    @SerializedName("duration_begin")
    private long mDurationBegin;
    @SerializedName("duration_end")
    private long mDurationEnd;
    @SerializedName("duration_type")
    private int mDurationType;
    @SerializedName("card_sub_title")
    private String mCardSubTitle;
    @SerializedName("id")
    private long mId;
    /**
     * Kept apart from mId because two different JSON keys, card_id and id, feed the two longs.
     */
    @SerializedName("card_id")
    private long mCardId;
    @SerializedName("card_title")
    private String mCardTitle;
    /**
     * The flags arrive as JSON numbers rather than booleans, so callers compare the int value. An
     * absent key leaves 0.
     */
    @SerializedName("is_one_key_play")
    private int mIsOneKeyPlay;
    @SerializedName("is_secondary_page")
    private int mIsSecondaryPage;
    @SerializedName("middle_cover")
    private String mMiddleCover;
    @SerializedName("vertical_cover")
    private String mVerticalCover;
    @SerializedName("small_cover")
    private String mSmallCover;
    @SerializedName("router_type")
    private int mRouterType;
    /**
     * The router string is stored independently of mRouterType, and nothing here checks that the
     * two agree.
     */
    @SerializedName("router")
    private String mRouter;
    @SerializedName("output_content_type")
    private int outputContentType;
    @SerializedName("play_source")
    private String playSource;

    public void setSmallCover(String smallCover) {
        this.mSmallCover = smallCover;
    }

    public String getSmallCover() {
        return mSmallCover;
    }

    public void setLargeCover(String largeCover) {
        this.mLargeCover = largeCover;
    }

    public String getLargeCover() {
        return mLargeCover;
    }

    public void setMiddleCover(String middleCover) {
        this.mMiddleCover = middleCover;
    }

    public String getMiddleCover() {
        return mMiddleCover;
    }

    public void setVerticalCover(String verticalCover) {
        this.mVerticalCover = verticalCover;
    }

    public String getVerticalCover() {
        return mVerticalCover;
    }

    public void setDurationEnd(long durationEnd) {
        this.mDurationEnd = durationEnd;
    }

    public long getDurationEnd() {
        return mDurationEnd;
    }

    public void setDurationBegin(long durationBegin) {
        this.mDurationBegin = durationBegin;
    }

    public long getDurationBegin() {
        return mDurationBegin;
    }

    public void setDurationType(int durationType) {
        this.mDurationType = durationType;
    }

    public int getDurationType() {
        return mDurationType;
    }

    public void setCardSubTitle(String cardSubTitle) {
        this.mCardSubTitle = cardSubTitle;
    }

    public String getCardSubTitle() {
        return mCardSubTitle;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public long getId() {
        return mId;
    }

    public void setCardId(long cardId) {
        this.mCardId = cardId;
    }

    public long getCardId() {
        return mCardId;
    }

    public void setCardTitle(String cardTitle) {
        this.mCardTitle = cardTitle;
    }

    public String getCardTitle() {
        return mCardTitle;
    }

    public void setIsOneKeyPlay(int isOneKeyPlay) {
        this.mIsOneKeyPlay = isOneKeyPlay;
    }

    public int getIsOneKeyPlay() {
        return mIsOneKeyPlay;
    }

    public void setIsSecondaryPage(int isSecondaryPage) {
        this.mIsSecondaryPage = isSecondaryPage;
    }

    public int getIsSecondaryPage() {
        return mIsSecondaryPage;
    }

    public int getRouterType() {
        return mRouterType;
    }

    /**
     * The parameter has the same name as the field, so the this. qualifier is what makes the
     * assignment reach the field. Without it, the value would be written back to the parameter and
     * lost.
     */
    public void setRouterType(int mRouterType) {
        this.mRouterType = mRouterType;
    }

    public String getRouter() {
        return mRouter;
    }

    public void setRouter(String router) {
        this.mRouter = router;
    }
}
