/*
 * Models one metadata attribute from JSON: a numeric key, a value, a display name and an optional
 * nested IOTMetaData. That IOTMetaData in turn holds a list of these attributes, so the two types
 * form a tree of levels. Instances can be passed through a Parcel, and writeToParcel and the
 * Parcel constructor use the same field order.
 */
package com.ximalaya.ting.android.car.opensdk.model.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IOTAttribute implements Parcelable {

    @SerializedName("attr_key")
    private int attrKey;

    @SerializedName("attr_value")
    private String attrValue;

    @SerializedName("display_name")
    private String displayName;

    /**
     * The child metadata lets an attribute open a further level; writeParcelable and
     * readParcelable accept a null child, so leaves need no special case.
     */
    @SerializedName("child_metadatas")
    private IOTMetaData childMetadatas;

    public int getAttrKey() {
        return attrKey;
    }

    public void setAttrKey(int attrKey) {
        this.attrKey = attrKey;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public IOTMetaData getChildMetadatas() {
        return childMetadatas;
    }

    public void setChildMetadatas(IOTMetaData childMetadatas) {
        this.childMetadatas = childMetadatas;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.attrKey);
        dest.writeString(this.attrValue);
        dest.writeString(this.displayName);
        // Writing the child parcels it, and through its attribute list, everything below this
        // attribute as well.
        dest.writeParcelable(this.childMetadatas, flags);
    }

    public IOTAttribute() {
    }

    protected IOTAttribute(Parcel in) {
        this.attrKey = in.readInt();
        this.attrValue = in.readString();
        this.displayName = in.readString();
        this.childMetadatas = in.readParcelable(IOTMetaData.class.getClassLoader());
    }

    public static final Parcelable.Creator<IOTAttribute> CREATOR = new Parcelable.Creator<IOTAttribute>() {
        @Override
        public IOTAttribute createFromParcel(Parcel source) {
            return new IOTAttribute(source);
        }

        @Override
        public IOTAttribute[] newArray(int size) {
            return new IOTAttribute[size];
        }
    };
}
