/*
 * Groups a list of IOTAttribute entries under a display name, forming one level of the metadata
 * tree that IOTAttribute points back into. It is parcelled by writing the name and then the
 * attribute list.
 */
package com.ximalaya.ting.android.car.opensdk.model.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IOTMetaData implements Parcelable {

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("attributes")
    private List<IOTAttribute> attributes;


    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<IOTAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<IOTAttribute> attributes) {
        this.attributes = attributes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayName);
        // writeList stores each IOTAttribute as a parcelable value, so the reading side must
        // supply IOTAttribute's class loader to rebuild them.
        dest.writeList(this.attributes);
    }

    public IOTMetaData() {
    }

    protected IOTMetaData(Parcel in) {
        this.displayName = in.readString();
        // readList appends into an existing list instead of returning one, so the list is created
        // first; a restored instance therefore never has a null list.
        this.attributes = new ArrayList<IOTAttribute>();
        in.readList(this.attributes, IOTAttribute.class.getClassLoader());
    }

    public static final Parcelable.Creator<IOTMetaData> CREATOR = new Parcelable.Creator<IOTMetaData>() {
        @Override
        public IOTMetaData createFromParcel(Parcel source) {
            return new IOTMetaData(source);
        }

        @Override
        public IOTMetaData[] newArray(int size) {
            return new IOTMetaData[size];
        }
    };
}
