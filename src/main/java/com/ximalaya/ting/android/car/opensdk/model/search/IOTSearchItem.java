/*
 * Holds one search result as Gson parses it from JSON. One flat set of fields serves albums,
 * tracks and announcers, and getType reads the kind field as either album or track. Besides plain
 * accessors, the only logic is getType. It maps kind together with the paid, VIP and free flags
 * onto one of the IOTTrackFull type constants, and gives 0 for any other kind.
 */
package com.ximalaya.ting.android.car.opensdk.model.search;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayUrl;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTCover;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTImage;

import java.util.List;

/**
 * 搜索结果单个Item
 * @see IOTSearchSuggest
 */
public class IOTSearchItem {

    @SerializedName("nickname")
    private String nickName;

    @SerializedName("playing_program_id")
    private long playingProgramId;

    @SerializedName("person_describe")
    private String personDescribe;

    /**
     * Several picture fields live side by side: image, cover, avatar, the cover_* keys,
     * small_cover_url, large_cover_url and small_pic. Each getter returns only its own field, so
     * there is no fallback from one to another when a key is missing.
     */
    private IOTImage image; // 主播头像

    private IOTCover cover;

    private String avatar;

    /**专辑专有属性*/
    @SerializedName("cover_large")
    private String coverLarge;
    @SerializedName("cover_middle")
    private String coverMiddle;
    @SerializedName("cover_small")
    private String coverSmall;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("playing_program_name")
    private String playingProgramName;//正在直播的专辑名称

    /**主播专有属性*/
    @SerializedName("intro")
    private String intro;

	@SerializedName("small_cover_url")
    private String smallCoverUrl;

    @SerializedName("large_cover_url")
    private String largeCoverUrl;

    private String title; // 专辑/声音 标题

    private String name; // 主播名字

    private long id;

    @SerializedName("play_url")
    private IOTPlayUrl playUrl;

    /**
     * The JSON key is include_track_count, not the field name, so the annotation must stay if the
     * field is renamed.
     */
    @SerializedName("include_track_count")
    private int trackCount; // 专辑内声音数量

    @SerializedName("play_count")
    private long playCount; // 专辑播放量

    @SerializedName("room_id")
    private long roomId; // 直播房间id

    private long uid;

    /**声音专有属性*/
    @SerializedName("is_free")
    private boolean isFree;
    @SerializedName("is_paid")
    private boolean isPaid;
    @SerializedName("is_vip_free")
    private boolean isVipFree;
    @SerializedName("is_vip_only")
    private boolean isVipOnly;
    /**
     * This is distinct from albums below. album holds one IOTAlbum from the album key, while
     * albums holds a list of IOTAlbumFull. Either stays null when its key is absent.
     */
    private IOTAlbum album;  // 声音所属专辑信息
    private IOTAnnouncer announcer; // 声音所属主播信息
    @SerializedName("vip_first_status")
    private int vipFirstStatus; //新人会员相关状态
    /**
     * getType compares this case-insensitively against album and track. A null or any other value
     * makes getType return 0.
     */
    private String kind; // album or track
    @SerializedName("is_authorized")
    private boolean isAuthorized; // 是否购买
    private List<IOTAlbumFull> albums; //声音所属专辑信息
    @SerializedName("small_pic")
    private String smallPic;
    @SerializedName("followers_counts")
    private long followersCounts;//主播被关注数
    @SerializedName("status")
    private int status; //0 未知 1直播 2 已结束 3 生成回听中
    @SerializedName("last_updated_track_id")
    private long lastUpdatedTrackId;//最新声音id

    public long getLastUpdatedTrackId() {
        return lastUpdatedTrackId;
    }

    public void setLastUpdatedTrackId(long lastUpdatedTrackId) {
        this.lastUpdatedTrackId = lastUpdatedTrackId;
    }

    /**
     * Boolean accessors drop the is prefix of their field, so isFree pairs with setFree. Gson
     * works on the fields directly and ignores these methods.
     */
    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public int getVipFirstStatus() {
        return vipFirstStatus;
    }

    public void setVipFirstStatus(int vipFirstStatus) {
        this.vipFirstStatus = vipFirstStatus;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public IOTPlayUrl getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(IOTPlayUrl playUrl) {
        this.playUrl = playUrl;
    }

    public long getPlayingProgramId() {
        return playingProgramId;
    }

    public void setPlayingProgramId(long playingProgramId) {
        this.playingProgramId = playingProgramId;
    }

    public IOTAlbum getAlbum() {
        return album;
    }

    public void setAlbum(IOTAlbum album) {
        this.album = album;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getCoverSmall() {
        return coverSmall;
    }

    public void setCoverSmall(String coverSmall) {
        this.coverSmall = coverSmall;
    }

    public String getCoverMiddle() {
        return coverMiddle;
    }

    public void setCoverMiddle(String coverMiddle) {
        this.coverMiddle = coverMiddle;
    }


    public String getCoverLarge() {
        return coverLarge;
    }

    public void setCoverLarge(String coverLarge) {
        this.coverLarge = coverLarge;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getLargeCoverUrl() {
        return largeCoverUrl;
    }

    public void setLargeCoverUrl(String largeCoverUrl) {
        this.largeCoverUrl = largeCoverUrl;
    }

    public String getSmallCoverUrl() {
        return smallCoverUrl;
    }

    public void setSmallCoverUrl(String smallCoverUrl) {
        this.smallCoverUrl = smallCoverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<IOTAlbumFull> getAlbums() {
        return albums;
    }

    public void setAlbums(List<IOTAlbumFull> albums) {
        this.albums = albums;
    }

    public String getPlayingProgramName() {
        return playingProgramName;
    }

    public void setPlayingProgramName(String playingProgramName) {
        this.playingProgramName = playingProgramName;
    }

    public IOTImage getImage() {
        return image;
    }

    public String getPersonDescribe() {
        return personDescribe;
    }

    public void setPersonDescribe(String personDescribe) {
        this.personDescribe = personDescribe;
    }

    public void setImage(IOTImage image) {
        this.image = image;
    }

    public IOTAnnouncer getAnnouncer() {
        return announcer;
    }

    public void setAnnouncer(IOTAnnouncer announcer) {
        this.announcer = announcer;
    }

    public IOTCover getCover() {
        return cover;
    }

    public void setCover(IOTCover cover) {
        this.cover = cover;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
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

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public long getFollowersCounts() {
        return followersCounts;
    }

    public void setFollowersCounts(long followersCounts) {
        this.followersCounts = followersCounts;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The type is worked out from the current field values on every call, so setters used after
     * parsing change the result.
     */
    public int getType() {
        // Album entries only check isVipFree and then isPaid, so they never yield TRY or
        // VIP_FIRST. An album that is both VIP-free and paid gives VIP (1).
        if ("album".equalsIgnoreCase(kind)) {
            if (isVipFree()) {
                return IOTTrackFull.VIP;
            }
            if (isPaid()) {
                return IOTTrackFull.NEED_BUY;
            }
            return IOTTrackFull.NORMAL;
        }
        // Tracks follow the same order as IOTTrackFull.getType: vipFirstStatus 1 beats everything,
        // then free-and-paid counts as TRY, then VIP-free, then paid. Example: is_free, is_paid
        // and is_vip_free all true gives TRY (2), not VIP.
        if ("track".equalsIgnoreCase(kind)) {
            if (vipFirstStatus == 1) {
                return IOTTrackFull.VIP_FIRST;
            }
            if (isFree() && isPaid()) {
                return IOTTrackFull.TRY;
            }
            if (isVipFree()) {
                return IOTTrackFull.VIP;
            }
            if (isPaid()) {
                return IOTTrackFull.NEED_BUY;
            }
            return IOTTrackFull.NORMAL;
        }


        // This is reached for a null kind or anything other than album or track. 0 matches none of
        // the IOTTrackFull constants, which run from 1 to 5.
        return 0;
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }

    public void setAuthorized(boolean authorized) {
        isAuthorized = authorized;
    }
}
