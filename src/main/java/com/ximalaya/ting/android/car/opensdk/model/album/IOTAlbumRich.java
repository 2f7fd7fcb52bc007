/*
 * Adds longer text fields to the full album model: a rich introduction, purchase notes, another
 * title and content, and a personal description, each mapped from snake_case JSON by Gson. asAlbum
 * is inherited unchanged, so these texts are not carried onto the Album. Parceling writes the
 * superclass fields first and then the five strings in a fixed order, which the Parcel constructor
 * reads back in the same order.
 */
package com.ximalaya.ting.android.car.opensdk.model.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 稍微大一点的字段
 */
public class IOTAlbumRich extends IOTAlbumFull {
    @SerializedName("rich_intro")
    private String richIntro;
    @SerializedName("buy_notes")
    private String buyNotes;
    @SerializedName("other_title")
    private String otherTitle;
    @SerializedName("other_content")
    private String otherContent;
    @SerializedName("personal_description")
    private String personalDescription;

    public String getRichIntro() {
        return richIntro;
    }

    public void setRichIntro(String richIntro) {
        this.richIntro = richIntro;
    }

    public String getBuyNotes() {
        return buyNotes;
    }

    public void setBuyNotes(String buyNotes) {
        this.buyNotes = buyNotes;
    }

    public String getOtherTitle() {
        return otherTitle;
    }

    public void setOtherTitle(String otherTitle) {
        this.otherTitle = otherTitle;
    }

    public String getOtherContent() {
        return otherContent;
    }

    public void setOtherContent(String otherContent) {
        this.otherContent = otherContent;
    }

    public String getPersonalDescription() {
        return personalDescription;
    }

    public void setPersonalDescription(String personalDescription) {
        this.personalDescription = personalDescription;
    }

    /**
     * writeString accepts null and readString returns it as null, so absent texts round-trip as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.richIntro);
        dest.writeString(this.buyNotes);
        dest.writeString(this.otherTitle);
        dest.writeString(this.otherContent);
        dest.writeString(this.personalDescription);
    }

    public IOTAlbumRich() {
    }

    /**
     * Must read the five strings in the same order writeToParcel writes them. Because all five are
     * strings, swapping two reads would silently exchange their values instead of failing.
     */
    protected IOTAlbumRich(Parcel in) {
        super(in);
        this.richIntro = in.readString();
        this.buyNotes = in.readString();
        this.otherTitle = in.readString();
        this.otherContent = in.readString();
        this.personalDescription = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IOTAlbumRich> CREATOR = new Parcelable.Creator<IOTAlbumRich>() {
        @Override
        public IOTAlbumRich createFromParcel(Parcel source) {
            return new IOTAlbumRich(source);
        }

        @Override
        public IOTAlbumRich[] newArray(int size) {
            return new IOTAlbumRich[size];
        }
    };
}
