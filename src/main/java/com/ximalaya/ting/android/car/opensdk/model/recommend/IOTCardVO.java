/*
 * Describes one recommendation card as Gson reads it: title, subtitle, type, style, flags, week
 * and day strings, and the ordered list of its segments. Two fields carry no SerializedName, so
 * they map by their Java field names under the Gson naming in use. One of them holds a single
 * segment, exposed through its own setter and getter and kept separate from the list.
 */
package com.ximalaya.ting.android.car.opensdk.model.recommend;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IOTCardVO {
    @SerializedName("card_sub_title")
    private String mCardSubTitle;
    @SerializedName("is_secondary_page")
    private int mIsSecondaryPage;
    /**
     * This field is not annotated, so Gson still reads or writes it under the key that matches the
     * field name. It holds a lone segment apart from mIOTCardSegents, and setting it does not
     * change the list.
     */
    private IOTCardSegent mTraceIOTCardSegent;
    /**
     * The annotation applies to the field below despite the blank line, binding card_segment_list
     * to the segment list. An absent key leaves the list null rather than empty.
     */
    @SerializedName( "card_segment_list")

    private List<IOTCardSegent> mIOTCardSegents;
    @SerializedName( "id")
    private long mId;
    @SerializedName( "card_type")
    private int mCardType;
    @SerializedName( "card_title")
    private String mCardTitle;
    @SerializedName( "card_style")
    private int mCardStyle;
    @SerializedName( "is_one_key_play")
    private int mIsOneKeyPlay;
    @SerializedName( "week")
    private String mWeek;
    @SerializedName( "day")
    private String mDay;

    /**
     * Like the trace segment, this field has no SerializedName. As an int it stays 0 until it is
     * set or read from a matching key.
     */
    private int isCustomized;

    public int getIsCustomized() {
        return isCustomized;
    }

    public void setIsCustomized(int isCustomized) {
        this.isCustomized = isCustomized;
    }

    public void setIsSecondaryPage(int isSecondaryPage) {
        this.mIsSecondaryPage = isSecondaryPage;
    }

    public int getIsSecondaryPage() {
        return mIsSecondaryPage;
    }


    public void setIOTCardSegents(List<IOTCardSegent> IOTCardSegents) {
        this.mIOTCardSegents = IOTCardSegents;
    }

    public List<IOTCardSegent> getIOTCardSegents() {
        return mIOTCardSegents;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public long getId() {
        return mId;
    }

    public void setCardType(int cardType) {
        this.mCardType = cardType;
    }

    public int getCardType() {
        return mCardType;
    }

    public void setCardTitle(String cardTitle) {
        this.mCardTitle = cardTitle;
    }

    public String getCardTitle() {
        return mCardTitle;
    }

    public void setCardSubTitle(String cardSubTitle) {
        this.mCardSubTitle = cardSubTitle;
    }

    public String getCardSubTitle() {
        return mCardSubTitle;
    }

    public void setCardStyle(int cardStyle) {
        this.mCardStyle = cardStyle;
    }

    public int getCardStyle() {
        return mCardStyle;
    }

    public void setIsOneKeyPlay(int isOneKeyPlay) {
        this.mIsOneKeyPlay = isOneKeyPlay;
    }

    public int getIsOneKeyPlay() {
        return mIsOneKeyPlay;
    }

    public void setWeek(String week) {
        this.mWeek = week;
    }

    public String getWeek() {
        return mWeek;
    }

    public void setDay(String day) {
        this.mDay = day;
    }

    public String getDay() {
        return mDay;
    }

    public void setTraceIOTCardSegent(IOTCardSegent traceIOTCardSegent) {
        this.mTraceIOTCardSegent= traceIOTCardSegent;
    }

    public IOTCardSegent getTraceIOTCardSegent() {
        return mTraceIOTCardSegent;
    }
}
