/*
 * Holds one category record as read by Gson and carried between Android components as a Parcel.
 * Each of its eight value fields has a boolean companion read from a key with a "set_" prefix. No
 * getter here consults these companions: getCategoryId returns 0 whether setCategoryId is true or
 * false. writeToParcel writes the eight values first and then the eight flags, the Parcel
 * constructor reads them in that same order, and CREATOR rebuilds instances through it.
 */
package com.ximalaya.ting.android.car.opensdk.model.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * 分类信息
 */
public class IOTBusinessCategory extends XimaIotDataResponse implements Parcelable {
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("description")
    private String description;
    /**
     * Stored as a plain int, so a missing parent_category_id key leaves it at 0.
     */
    @SerializedName("parent_category_id")
    private int parentCategoryId;
    @SerializedName("book_count")
    private int bookCount;
    @SerializedName("tag")
    private String tag;
    @SerializedName("cover")
    private String cover;
    @SerializedName("sequence_number")
    private int sequenceNumber;
    /**
     * These eight flags pair one to one with the value fields above, though in a different order.
     * Each flag's field name equals the name of a value setter: the method
     * setParentCategoryId(int) changes the int, not this boolean, and the flag setters are named
     * setSetX.
     */
    @SerializedName("set_parent_category_id")
    private boolean setParentCategoryId;
    @SerializedName("set_tag")
    private boolean setTag;
    @SerializedName("set_sequence_number")
    private boolean setSequenceNumber;
    @SerializedName("set_cover")
    private boolean setCover;
    @SerializedName("set_book_count")
    private boolean setBookCount;
    @SerializedName("set_category_id")
    private boolean setCategoryId;
    @SerializedName("set_category_name")
    private boolean setCategoryName;
    @SerializedName("set_description")
    private boolean setDescription;

    public IOTBusinessCategory() {
    }

    public int getCategoryId() {
        return categoryId;
    }

    /**
     * Sets the int value only. The boolean field named setCategoryId keeps its value and changes
     * only through setSetCategoryId.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Changes only categoryName; the boolean field setCategoryName keeps its value.
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getParentCategoryId() {
        return parentCategoryId;
    }

    /**
     * Sets the int parentCategoryId, not the boolean field of the same name, which changes only
     * through setSetParentCategoryId.
     */
    public void setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public int getBookCount() {
        return bookCount;
    }

    public void setBookCount(int bookCount) {
        this.bookCount = bookCount;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * The flag getters are named isSetX. Each returns the stored flag and does not look at the
     * paired value field.
     */
    public boolean isSetParentCategoryId() {
        return setParentCategoryId;
    }

    public void setSetParentCategoryId(boolean setParentCategoryId) {
        this.setParentCategoryId = setParentCategoryId;
    }

    public boolean isSetTag() {
        return setTag;
    }

    public void setSetTag(boolean setTag) {
        this.setTag = setTag;
    }

    public boolean isSetSequenceNumber() {
        return setSequenceNumber;
    }

    public void setSetSequenceNumber(boolean setSequenceNumber) {
        this.setSequenceNumber = setSequenceNumber;
    }

    public boolean isSetCover() {
        return setCover;
    }

    public void setSetCover(boolean setCover) {
        this.setCover = setCover;
    }

    public boolean isSetBookCount() {
        return setBookCount;
    }

    public void setSetBookCount(boolean setBookCount) {
        this.setBookCount = setBookCount;
    }

    public boolean isSetCategoryId() {
        return setCategoryId;
    }

    public void setSetCategoryId(boolean setCategoryId) {
        this.setCategoryId = setCategoryId;
    }

    public boolean isSetCategoryName() {
        return setCategoryName;
    }

    public void setSetCategoryName(boolean setCategoryName) {
        this.setCategoryName = setCategoryName;
    }

    public boolean isSetDescription() {
        return setDescription;
    }

    public void setSetDescription(boolean setDescription) {
        this.setDescription = setDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight values first, then the eight flags as one byte each. The flag order is
     * parentCategoryId, tag, sequenceNumber, cover, bookCount, categoryId, categoryName,
     * description, and the constructor below reads that exact sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.description);
        dest.writeInt(this.parentCategoryId);
        dest.writeInt(this.bookCount);
        dest.writeString(this.tag);
        dest.writeString(this.cover);
        dest.writeInt(this.sequenceNumber);
        dest.writeByte(this.setParentCategoryId ? (byte) 1 : (byte) 0);
        dest.writeByte(this.setTag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.setSequenceNumber ? (byte) 1 : (byte) 0);
        dest.writeByte(this.setCover ? (byte) 1 : (byte) 0);
        dest.writeByte(this.setBookCount ? (byte) 1 : (byte) 0);
        dest.writeByte(this.setCategoryId ? (byte) 1 : (byte) 0);
        dest.writeByte(this.setCategoryName ? (byte) 1 : (byte) 0);
        dest.writeByte(this.setDescription ? (byte) 1 : (byte) 0);
    }

    /**
     * Any field added, removed or reordered here must be matched in writeToParcel, or every later
     * read takes the wrong type or value. Each flag is true when its byte is non-zero.
     */
    protected IOTBusinessCategory(Parcel in) {
        this.categoryId = in.readInt();
        this.categoryName = in.readString();
        this.description = in.readString();
        this.parentCategoryId = in.readInt();
        this.bookCount = in.readInt();
        this.tag = in.readString();
        this.cover = in.readString();
        this.sequenceNumber = in.readInt();
        this.setParentCategoryId = in.readByte() != 0;
        this.setTag = in.readByte() != 0;
        this.setSequenceNumber = in.readByte() != 0;
        this.setCover = in.readByte() != 0;
        this.setBookCount = in.readByte() != 0;
        this.setCategoryId = in.readByte() != 0;
        this.setCategoryName = in.readByte() != 0;
        this.setDescription = in.readByte() != 0;
    }

    public static final Creator<IOTBusinessCategory> CREATOR = new Creator<IOTBusinessCategory>() {
        @Override
        public IOTBusinessCategory createFromParcel(Parcel source) {
            return new IOTBusinessCategory(source);
        }

        @Override
        public IOTBusinessCategory[] newArray(int size) {
            return new IOTBusinessCategory[size];
        }
    };
}
