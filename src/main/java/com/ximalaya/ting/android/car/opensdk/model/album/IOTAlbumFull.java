/*
 * Extends the SDK album model with the full album details parsed from JSON: last updated track,
 * announcer, VIP flags, pricing, authorization, sample state, free track count and a quality
 * score. asAlbum builds the base Album through the superclass, then copies these extras onto it,
 * converting the last track and the first price entry into SDK types. writeToParcel and the Parcel
 * constructor append this class's fields after the superclass's in one fixed order. Subclasses
 * extend that order by appending their own fields after it.
 */
package com.ximalaya.ting.android.car.opensdk.model.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPriceInfo;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackSimplified;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.LastUpTrack;
import com.ximalaya.ting.android.opensdk.model.pay.AlbumPriceTypeDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑全字段
 */
public class IOTAlbumFull extends IOTAlbum  {
    /**
     * Album kinds returned by getType.
     */
    public static final int VIP = 1;
    public static final int BOUGHT = 2;
    public static final int NEED_BUY = 3;
    public static final int NORMAL = 4;

    @SerializedName("last_update_track")
    private IOTTrackSimplified lastUpdateTrack;
    @SerializedName("announcer")
    private IOTAnnouncer announcer;
    @SerializedName("is_vip_free")
    private boolean isVipFree;
    @SerializedName("is_vip_only")
    private boolean isVipOnly;

    /**
     * Price type code. isOnlySupportOneSeriesBuy reads the value 1 and isOnlySupportFullBuy reads
     * 2, and asAlbum passes the code on as the composed price type.
     */
    @SerializedName("price_type_id")
    private int priceTypeId;
    @SerializedName("price_infos")
    private List<IOTPriceInfo> priceInfos;
    @SerializedName("is_authorized")
    private boolean isAuthorized;// 表示用户是否已购买该专辑或单集。

    @SerializedName("is_sample")
    private boolean isSample; // 是否是试听 当为付费的试听状态的时候会返回 true

    @SerializedName("free_track_count")
    private int freeTrackCount;

    /**
     * Gson accepts either quality_score or qualify_score for this field. If both keys appear, the
     * one processed last wins.
     */
    @SerializedName(value = "quality_score", alternate = "qualify_score")
    private double qualityScore;// 专辑评分

    @SerializedName("play_source")
    private String playSource;

    // 更新数
    private long mNewTrackCount;
    // 是否置顶
    private boolean mIsTop;

    @Override
    public Album asAlbum() {
        // The superclass fills the common fields first; the steps below only add or overwrite the
        // attributes specific to this model.
        Album album = super.asAlbum();

        // A missing announcer sets the Album's announcer to null explicitly.
        album.setAnnouncer(getAnnouncer() == null ? null : getAnnouncer().asAnouncer());
        IOTTrackSimplified iotTrackSimplified = getLastUpdateTrack();
        // Without a last updated track, setLastUptrack is not called at all. Otherwise the id,
        // times, duration and title are copied into a new LastUpTrack.
        if (iotTrackSimplified != null) {
            LastUpTrack lastUpTrack = new LastUpTrack();
            lastUpTrack.setTrackId(iotTrackSimplified.getId());
            lastUpTrack.setCreatedAt(iotTrackSimplified.getCreatedAt());
            lastUpTrack.setDuration(iotTrackSimplified.getDuration());
            lastUpTrack.setUpdatedAt(iotTrackSimplified.getUpdatedAt());
            lastUpTrack.setTrackTitle(iotTrackSimplified.getTitle());

            album.setLastUptrack(lastUpTrack);
        }
        album.setComposedPriceType(getPriceTypeId());
        List<IOTPriceInfo> priceInfoList = getPriceInfos();
        // When the list has entries, only the first one is used. It supplies the free track ids
        // and a single price detail.
        if(EmptyUtil.isNotEmpty(priceInfoList)) {
            IOTPriceInfo iotPriceInfo = priceInfoList.get(0);
            album.setFreeTrackIds(iotPriceInfo.getFreeTrackIds());
            List<AlbumPriceTypeDetail> albumPriceTypeDetails = new ArrayList<>();
            AlbumPriceTypeDetail albumPriceTypeDetail = new AlbumPriceTypeDetail();
            // Double.parseDouble throws NumberFormatException for a non-numeric price string and
            // NullPointerException for null, which aborts asAlbum. For example, "9.90" becomes
            // 9.9.
            albumPriceTypeDetail.setDiscountedPrice(Double.parseDouble(iotPriceInfo.getPrice()));
            albumPriceTypeDetail.setPriceUnit(iotPriceInfo.getPriceUnit());
            albumPriceTypeDetails.add(albumPriceTypeDetail);
            album.setPriceTypeInfos(albumPriceTypeDetails);
        }
        album.setHasSample(isAuthorized());
        return album;
    }

    public IOTTrackSimplified getLastUpdateTrack() {
        return lastUpdateTrack;
    }

    public void setLastUpdateTrack(IOTTrackSimplified lastUpdateTrack) {
        this.lastUpdateTrack = lastUpdateTrack;
    }

    public IOTAnnouncer getAnnouncer() {
        return announcer;
    }

    public void setAnnouncer(IOTAnnouncer announcer) {
        this.announcer = announcer;
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }

    public void setAuthorized(boolean authorized) {
        isAuthorized = authorized;
    }

    public int getPriceTypeId() {
        return priceTypeId;
    }

    /**
     * 是否是只支持按单集付费的
     */
    public boolean isOnlySupportOneSeriesBuy() {
        return priceTypeId == 1;
    }

    /**
     * 是否是只支持整张专辑付费的
     */
    public boolean isOnlySupportFullBuy() {
        return priceTypeId == 2;
    }

    public void setPriceTypeId(int priceTypeId) {
        this.priceTypeId = priceTypeId;
    }

    public boolean isVipFree() {
        return isVipFree;
    }

    public void setVipFree(boolean vipFree) {
        isVipFree = vipFree;
    }

    public boolean isVipOnly() {
        return isVipOnly;
    }

    public void setVipOnly(boolean vipOnly) {
        isVipOnly = vipOnly;
    }

    public List<IOTPriceInfo> getPriceInfos() {
        return priceInfos;
    }

    public void setPriceInfos(List<IOTPriceInfo> priceInfos) {
        this.priceInfos = priceInfos;
    }

    public boolean isSample() {
        return isSample;
    }

    public void setSample(boolean sample) {
        isSample = sample;
    }

    public int getFreeTrackCount() {
        return freeTrackCount;
    }

    public void setFreeTrackCount(int freeTrackCount) {
        this.freeTrackCount = freeTrackCount;
    }

    public double getQualityScore() {
        return qualityScore;
    }

    public void setQualityScore(double qualityScore) {
        this.qualityScore = qualityScore;
    }

    public void setNewTrackCount(long newTrackCount) {
        mNewTrackCount = newTrackCount;
    }

    public long getNewTrackCount() {
        return mNewTrackCount;
    }

    public void setIsTop(boolean isTop) {
        mIsTop = isTop;
    }

    public boolean getIsTop() {
        return mIsTop;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public IOTAlbumFull() {
    }

    /**
     * Parcel data is read by position, so the field order here must match the Parcel constructor
     * exactly. Each boolean is written as one byte, 1 or 0. Changing the order or a type shifts
     * every later read, including the fields that subclasses append after these.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.lastUpdateTrack, flags);
        dest.writeParcelable(this.announcer, flags);
        dest.writeByte(this.isVipFree ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVipOnly ? (byte) 1 : (byte) 0);
        dest.writeInt(this.priceTypeId);
        // A null list is written as a marker that createTypedArrayList reads back as null, so a
        // missing price list survives the round trip.
        dest.writeTypedList(priceInfos);
        dest.writeByte(this.isAuthorized ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSample ? (byte) 1 : (byte) 0);
        dest.writeInt(this.freeTrackCount);
        dest.writeDouble(this.qualityScore);
    }

    /**
     * Restores the fields in the order writeToParcel wrote them, after the superclass constructor
     * has consumed its own part of the parcel.
     */
    protected IOTAlbumFull(Parcel in) {
        super(in);
        this.lastUpdateTrack = in.readParcelable(IOTTrackSimplified.class.getClassLoader());
        this.announcer = in.readParcelable(IOTAnnouncer.class.getClassLoader());
        // Any non-zero byte reads back as true.
        this.isVipFree = in.readByte() != 0;
        this.isVipOnly = in.readByte() != 0;
        this.priceTypeId = in.readInt();
        this.priceInfos = in.createTypedArrayList(IOTPriceInfo.CREATOR);
        this.isAuthorized = in.readByte() != 0;
        this.isSample = in.readByte() != 0;
        this.freeTrackCount = in.readInt();
        this.qualityScore = in.readDouble();
    }

    /**
     * The VIP-free check runs before isPaid, which is inherited, so an album that is both VIP-free
     * and paid reports VIP. Everything else is NORMAL.
     */
    public int getType() {
        if (isVipFree()) {
            return VIP;
        }
        if (isPaid()) {
            return NEED_BUY;
        }
        return NORMAL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances from a Parcel. Each subclass declares its own CREATOR so that unparceling
     * returns the subclass type and reads the subclass's extra fields.
     */
    public static final Parcelable.Creator<IOTAlbumFull> CREATOR = new Parcelable.Creator<IOTAlbumFull>() {
        @Override
        public IOTAlbumFull createFromParcel(Parcel source) {
            return new IOTAlbumFull(source);
        }

        @Override
        public IOTAlbumFull[] newArray(int size) {
            return new IOTAlbumFull[size];
        }
    };
}
