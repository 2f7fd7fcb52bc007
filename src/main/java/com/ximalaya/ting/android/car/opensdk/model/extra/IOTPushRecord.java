/*
 * Holds one push record from a JSON response: numeric ids, a push type, a paid flag, a title and
 * two timestamps, filled by Gson through the keys in SerializedName. Most fields are primitives,
 * so a key missing from the response leaves 0 or false rather than null; only title can be null.
 * The record is Parcelable, with writeToParcel and the protected constructor, reached through
 * CREATOR, sharing one fixed field order.
 */
package com.ximalaya.ting.android.car.opensdk.model.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

public class IOTPushRecord extends XimaIotDataResponse implements Parcelable {

    /**
     * Stored as a primitive int, so an absent id reads as 0 and cannot be told apart from a real
     * 0.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("content_id")
    private int contentId;
    @SerializedName("album_id")
    private int albumId;
    @SerializedName("push_type")
    private int pushType;
    @SerializedName("is_paid")
    private boolean isPaid;
    @SerializedName("title")
    private String title;
    /**
     * Both timestamps are longs with no conversion in this class; the unit is whatever the
     * response supplies.
     */
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("updated_at")
    private long updatedAt;

    public IOTPushRecord() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: four ints, one byte, one string, two longs.
     */
    protected IOTPushRecord(Parcel in) {
        id = in.readInt();
        contentId = in.readInt();
        albumId = in.readInt();
        pushType = in.readInt();
        // Parcel has no boolean read here, so the flag comes back from a byte; any nonzero value
        // counts as true.
        isPaid = in.readByte() != 0;
        title = in.readString();
        createdAt = in.readLong();
        updatedAt = in.readLong();
    }

    public static final Creator<IOTPushRecord> CREATOR = new Creator<IOTPushRecord>() {
        @Override
        public IOTPushRecord createFromParcel(Parcel in) {
            return new IOTPushRecord(in);
        }

        @Override
        public IOTPushRecord[] newArray(int size) {
            return new IOTPushRecord[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    /**
     * The doubled prefix comes from the field name isPaid; it simply returns the flag.
     */
    public boolean isIsPaid() {
        return isPaid;
    }

    public void setIsPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.contentId);
        dest.writeInt(this.albumId);
        dest.writeInt(this.pushType);
        // Writes 1 for true and 0 for false, the byte the constructor turns back into a boolean.
        dest.writeByte(this.isPaid ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.updatedAt);
    }
}
