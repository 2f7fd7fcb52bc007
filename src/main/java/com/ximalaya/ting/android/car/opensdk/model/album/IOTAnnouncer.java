/*
 * Holds an album announcer as read from JSON by Gson and carries it between Android components as
 * a Parcel. The Parcel constructor reads the seven fields in exactly the order writeToParcel
 * writes them, and CREATOR calls that constructor when a Parcel is unpacked. asAnouncer copies
 * four of the fields into the SDK's Announcer type for code that works with that model.
 */
package com.ximalaya.ting.android.car.opensdk.model.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;

/**
 * 专辑的主播
 */
public class IOTAnnouncer extends XimaIotDataResponse implements Parcelable {

    /**
     * Gson fills id from either the "id" or the "uid" key, but it always writes "id" when
     * serializing.
     */
    @SerializedName(value = "id", alternate = "uid")
    private long id;
    @SerializedName("nickname")
    private String nickname;
    /**
     * Filled from either "small_pic" or "avatar_url"; asAnouncer passes it on as the avatar URL.
     */
    @SerializedName(value = "small_pic", alternate = "avatar_url")
    private String smallPic;
    @SerializedName("is_verified")
    private boolean isVerified;
    @SerializedName("url")
    private String url;
    @SerializedName("popularity")
    private int popularity;
    @SerializedName("tags")
    private String tags;

    public IOTAnnouncer() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. If one sequence changes and the
     * other does not, every later field is read from the wrong bytes. The boolean arrives as one
     * byte: 1 becomes true and 0 becomes false.
     */
    protected IOTAnnouncer(Parcel in) {
        id = in.readLong();
        nickname = in.readString();
        smallPic = in.readString();
        isVerified = in.readByte() != 0;
        url = in.readString();
        popularity = in.readInt();
        tags = in.readString();
    }

    public static final Creator<IOTAnnouncer> CREATOR = new Creator<IOTAnnouncer>() {
        @Override
        public IOTAnnouncer createFromParcel(Parcel in) {
            return new IOTAnnouncer(in);
        }

        @Override
        public IOTAnnouncer[] newArray(int size) {
            return new IOTAnnouncer[size];
        }
    };

    /**
     * Builds a new Announcer from id, smallPic, nickname and isVerified only; url, popularity and
     * tags are not carried over.
     */
    public Announcer asAnouncer(){
        Announcer announcer = new Announcer();
        announcer.setAnnouncerId(getId());
        announcer.setAvatarUrl(getSmallPic());
        announcer.setNickname(getNickname());
        announcer.setVerified(isIsVerified());
        return announcer;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public boolean isIsVerified() {
        return isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nickname);
        dest.writeString(smallPic);
        dest.writeByte((byte) (isVerified ? 1 : 0));
        dest.writeString(url);
        dest.writeInt(popularity);
        dest.writeString(tags);
    }
}
