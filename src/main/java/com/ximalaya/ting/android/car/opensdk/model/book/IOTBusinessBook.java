/*
 * Describes one audio track of a book, with the book's metadata, pricing and access flags, as
 * filled by Gson from snake_case JSON keys and carried between Android components as a Parcel.
 * Only getters are exposed, so values come from deserialization or unparcelling. writeToParcel and
 * the Parcel constructor must visit the eighteen fields in the same order, and CREATOR rebuilds
 * instances through that constructor. canFreePlay combines the three access flags into one
 * playback decision.
 */
package com.ximalaya.ting.android.car.opensdk.model.book;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * 书籍音频信息
 */
public class IOTBusinessBook extends XimaIotDataResponse implements Parcelable {

    @SerializedName("book_id")
    private long bookId;
    @SerializedName("track_id")
    private long trackId;
    @SerializedName("online_date")
    private long onlineDate;
    @SerializedName("book_name")
    private String bookName;
    @SerializedName("speaker")
    private String speaker;
    @SerializedName("book_author")
    private String bookAuthor;
    @SerializedName("recommendation")
    private String recommendation;
    @SerializedName("book_cover")
    private String bookCover;
    @SerializedName("book_abstract")
    private String bookAbstract;
    /**
     * This is null if the JSON lacks the key. The Parcel round trip keeps null as null, because
     * writeIntArray records a length of -1 and createIntArray turns that back into null.
     */
    @SerializedName("book_category_ids")
    private int[] bookCategoryIds;
    @SerializedName("track_title")
    private String trackTitle;
    /**
     * Kept as a String, unlike sampleDuration which is an int, so it must be parsed before any
     * arithmetic.
     */
    @SerializedName("track_duration")
    private String trackDuration;
    @SerializedName("sample_duration")
    private int sampleDuration;
    @SerializedName("price_type_id")
    private int priceTypeId;
    @SerializedName("play_count")
    private int playCount;
    @SerializedName("free")
    private boolean free;
    @SerializedName("authorized")
    private boolean authorized;
    @SerializedName("paid")
    private boolean paid;

    public long getBookId() {
        return bookId;
    }

    public long getTrackId() {
        return trackId;
    }

    public long getOnlineDate() {
        return onlineDate;
    }

    public String getBookName() {
        return bookName;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getRecommendation() {
        return recommendation;
    }

    public String getBookCover() {
        return bookCover;
    }

    public String getBookAbstract() {
        return bookAbstract;
    }

    public int[] getBookCategoryIds() {
        return bookCategoryIds;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public int getSampleDuration() {
        return sampleDuration;
    }

    public int getPriceTypeId() {
        return priceTypeId;
    }

    public int getPlayCount() {
        return playCount;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public boolean isPaid() {
        return paid;
    }

    /**
     * True unless the track is marked paid with neither free nor authorized set. For example,
     * paid=true, free=false, authorized=false gives false, and the same with authorized=true gives
     * true. paid=false gives true whatever the other two hold.
     */
    public boolean canFreePlay(){
        return !isPaid() || isFree() || isAuthorized();
    }

    /**
     * The three booleans go last, after the ints, as single bytes: 1 for true, 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.bookId);
        dest.writeLong(this.trackId);
        dest.writeLong(this.onlineDate);
        dest.writeString(this.bookName);
        dest.writeString(this.speaker);
        dest.writeString(this.bookAuthor);
        dest.writeString(this.recommendation);
        dest.writeString(this.bookCover);
        dest.writeString(this.bookAbstract);
        dest.writeIntArray(this.bookCategoryIds);
        dest.writeString(this.trackTitle);
        dest.writeString(this.trackDuration);
        dest.writeInt(this.sampleDuration);
        dest.writeInt(this.priceTypeId);
        dest.writeInt(this.playCount);
        dest.writeByte(this.free ? (byte) 1 : (byte) 0);
        dest.writeByte(this.authorized ? (byte) 1 : (byte) 0);
        dest.writeByte(this.paid ? (byte) 1 : (byte) 0);
    }

    public IOTBusinessBook() {
    }

    /**
     * Reads back in writeToParcel's order, so inserting or reordering a field on only one side
     * shifts every following read. Each boolean byte counts as true when non-zero.
     */
    protected IOTBusinessBook(Parcel in) {
        this.bookId = in.readLong();
        this.trackId = in.readLong();
        this.onlineDate = in.readLong();
        this.bookName = in.readString();
        this.speaker = in.readString();
        this.bookAuthor = in.readString();
        this.recommendation = in.readString();
        this.bookCover = in.readString();
        this.bookAbstract = in.readString();
        this.bookCategoryIds = in.createIntArray();
        this.trackTitle = in.readString();
        this.trackDuration = in.readString();
        this.sampleDuration = in.readInt();
        this.priceTypeId = in.readInt();
        this.playCount = in.readInt();
        this.free = in.readByte() != 0;
        this.authorized = in.readByte() != 0;
        this.paid = in.readByte() != 0;
    }

    public static final Creator<IOTBusinessBook> CREATOR = new Creator<IOTBusinessBook>() {
        @Override
        public IOTBusinessBook createFromParcel(Parcel in) {
            return new IOTBusinessBook(in);
        }

        @Override
        public IOTBusinessBook[] newArray(int size) {
            return new IOTBusinessBook[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
