/*
 * Adapts one PurchaseAlbumBean sub-tab, either an AlbumMap or a BookMap, into a list item for a
 * multi-type adapter. PurchaseAlbumBean.getAlbumsMulti and getBooksMulti create these, passing
 * each map's trace titles.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PurchaseTitleMultiEntity implements MultiItemEntity {

    /**
     * These values match PurchaseContentMultiEntity.ALBUM and BOOK.
     */
    public final static int ALBUM = 10;
    public final static int BOOK = 30;

    /**
     * Only one of these is set per instance, matching type; the other stays null.
     */
    PurchaseAlbumBean.AlbumMap albumMap;
    PurchaseAlbumBean.BookMap bookMap;

    int type;

    private String traceMainTitle;
    private String traceSubTitle;
    /**
     * Fixed for every instance; no constructor changes it.
     */
    private String traceFrom = "VIP专区";

    public String getTraceMainTitle() {
        return traceMainTitle;
    }

    public String getTraceSubTitle() {
        return traceSubTitle;
    }

    public String getTraceFrom() {
        return traceFrom;
    }

    public PurchaseTitleMultiEntity(PurchaseAlbumBean.AlbumMap albumMap,String traceMainTitle, String traceSubTitle) {
        this.albumMap = albumMap;
        this.type = ALBUM;
        this.traceMainTitle = traceMainTitle;
        this.traceSubTitle = traceSubTitle;
    }

    public PurchaseTitleMultiEntity(PurchaseAlbumBean.BookMap bookMap,String traceMainTitle, String traceSubTitle) {
        this.bookMap = bookMap;
        this.type = BOOK;
        this.traceMainTitle = traceMainTitle;
        this.traceSubTitle = traceSubTitle;
    }



    @Override
    public int getItemType() {
        return type;
    }

    public PurchaseAlbumBean.AlbumMap getAlbumMap() {
        return albumMap;
    }

    public PurchaseAlbumBean.BookMap getBookMap() {
        return bookMap;
    }


}
