/*
 * Describes one cell in the purchase content list: a paid album, a book, or a "more" entry for
 * either, with getItemType telling a multi-type list adapter which layout to use. Each constructor
 * fixes the type, and the trace titles travel with the cell.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.book.IOTBusinessBook;

public class PurchaseContentMultiEntity implements MultiItemEntity {
    /**
     * ALBUM (10) and BOOK (30) share their values with PurchaseTitleMultiEntity.ALBUM and BOOK.
     */
    public final static int ALBUM = 10;
    public final static int ALBUM_MORE = 20;
    public final static int BOOK = 30;
    public final static int BOOK_MORE = 40;
    private IOTAlbumPay albumMap;
    private IOTBusinessBook bookMap;

    private int type;

    private String traceMainTitle;
    private String traceSubTitle;
    /**
     * Same fixed label for every cell; no constructor sets it.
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

    public PurchaseContentMultiEntity(IOTAlbumPay albumMap, String traceMainTitle, String traceSubTitle) {
        this.albumMap = albumMap;
        this.type = ALBUM;
        this.traceMainTitle = traceMainTitle;
        this.traceSubTitle = traceSubTitle;
    }

    public PurchaseContentMultiEntity(IOTBusinessBook bookMap, String traceMainTitle, String traceSubTitle) {
        this.bookMap = bookMap;
        this.type = BOOK;
        this.traceMainTitle = traceMainTitle;
        this.traceSubTitle = traceSubTitle;
    }

    /**
     * A "more" entry holds neither an album nor a book, so getAlbumMap and getBookMap both return
     * null; true gives ALBUM_MORE (20), false gives BOOK_MORE (40).
     */
    public PurchaseContentMultiEntity(boolean isAlbum, String traceMainTitle, String traceSubTitle) {
        if (isAlbum) {
            this.type = ALBUM_MORE;
        } else {
            this.type = BOOK_MORE;
        }
        this.traceMainTitle = traceMainTitle;
        this.traceSubTitle = traceSubTitle;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public IOTAlbumPay getAlbumMap() {
        return albumMap;
    }

    public IOTBusinessBook getBookMap() {
        return bookMap;
    }


}
