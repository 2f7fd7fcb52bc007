/*
 * Holds one album category as read by Gson and carried between Android components as a Parcel,
 * including a nested IOTCover that is itself parcelled. The Parcel constructor reads the five
 * fields in the order writeToParcel writes them, and CREATOR builds instances through it.
 */
package com.ximalaya.ting.android.car.opensdk.model.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTCover;

/**
 * 专辑分类单个实体类
 */
public class IOTCategory extends XimaIotDataResponse implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("kind")
    private String kind;
    @SerializedName(value = "categoryName", alternate = "")
    private String categoryName;
    @SerializedName("order_num")
    private int orderNum;
    @SerializedName("cover")
    private IOTCover cover;

    public IOTCategory() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public IOTCover getCover() {
        return cover;
    }

    public void setCover(IOTCover cover) {
        this.cover = cover;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.kind);
        dest.writeString(this.categoryName);
        dest.writeInt(this.orderNum);
        // Writes the cover together with its class name so it can be rebuilt on read. A null cover
        // is written as null and comes back as null.
        dest.writeParcelable(this.cover, flags);
    }

    protected IOTCategory(Parcel in) {
        this.id = in.readInt();
        this.kind = in.readString();
        this.categoryName = in.readString();
        this.orderNum = in.readInt();
        // Uses IOTCover's class loader so the stored class name can be resolved to its CREATOR,
        // including when the default loader cannot see that class.
        this.cover = in.readParcelable(IOTCover.class.getClassLoader());
    }

    public static final Creator<IOTCategory> CREATOR = new Creator<IOTCategory>() {
        @Override
        public IOTCategory createFromParcel(Parcel source) {
            return new IOTCategory(source);
        }

        @Override
        public IOTCategory[] newArray(int size) {
            return new IOTCategory[size];
        }
    };

    /**
     * Returns 0; no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
