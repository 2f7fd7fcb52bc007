/*
 * Adapts a search result section to a multi-type list. It maps the section's string type from the
 * parent class to an integer view type. copy fills this instance from another section's items,
 * title and type.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchDataBean;

public class MultiRecommendBean extends IOTSearchDataBean implements MultiItemEntity {
    public static final int ALBUM = 1;
    public static final int TRACK = 2; //声音
    public static final int ANNOUNCER = 3;
    public static final int RADIO = 4;
    public static final int LIVE = 5; //直播
    public static final int HOT_LIVE_ROOM = 6; //直播
    public static final int CATEGORY_ALBUM = 7;
    public static final int RECOMMEND_ANCHOR = 8; //主播
    public static final int RECOMMEND_ALBUM = 9;
    public static final int HOT_ANCHOR = 10;
    public static final int CATEGORY_ANCHOR = 11;
    public static final int ALBUM_ANCHOR_EXPAND = 12;
    public static final int RECOMMEND_LIVE = 13;

    @Override
    public int getItemType() {
        // The inherited getType() returns the type string, which the private overload below turns
        // into a view type constant.
        return getType(getType());
    }

    /**
     * Only items, title and type are taken over from the source. The source must not be null.
     */
    public void copy(IOTSearchDataBean target) {
        setItems(target.getItems());
        setTitle(target.getTitle());
        setType(target.getType());
    }

    /**
     * Any string not listed gives 0. A null type throws NullPointerException, because a switch on
     * a String calls its hashCode.
     */
    private int getType(String type) {
        int itemType = 0;
        switch (type) {
            case "album":
                itemType = ALBUM;
                break;
            case "track":
                itemType = TRACK;
                break;
            case "user":
                itemType = ANNOUNCER;
                break;
            // Note the naming: "live" maps to RADIO, while "liveRoom" maps to LIVE.
            case "live":
                itemType = RADIO;
                break;
            case "liveRoom":
                itemType = LIVE;
                break;
            // Two server types share one view: categoryAlbum and serialAlbum both give
            // CATEGORY_ALBUM.
            case "categoryAlbum":
            case "serialAlbum":
                itemType = CATEGORY_ALBUM;
                break;
            case "hotLiveRoom":
                itemType = HOT_LIVE_ROOM;
                break;
            case "recommendAnchor":
                itemType = RECOMMEND_ANCHOR;
                break;
            case "recommendAlbum":
                itemType = RECOMMEND_ALBUM;
                break;
            case "hotAnchor":
                itemType = HOT_ANCHOR;
                break;
            case "categoryAnchor":
                itemType = CATEGORY_ANCHOR;
                break;
            case "albumAnchorExpand":
                itemType = ALBUM_ANCHOR_EXPAND;
                break;
            case "recommendLive":
                itemType = RECOMMEND_LIVE;
        }
        return itemType;
    }
}
