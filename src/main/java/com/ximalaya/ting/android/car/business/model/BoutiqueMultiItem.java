/*
 * Wraps either a recommendation card or an album as one entry for a multi-type list adapter, and
 * derives the view type and grid span from which payload is set. getItemType picks and stores the
 * type, and getSpanSize then turns that stored type into a column count.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;

public class BoutiqueMultiItem implements MultiItemEntity {
    private IOTAlbumFull album;
    private IOTCardVO card;
    private int type;
    private int spanSize;
    public static final int TYPE_CARD = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int DEFUALT = 0;

    @Override
    public int getItemType() {
        // A card wins over an album when both are set. The result is also written into type, which
        // getSpanSize reads later.
        if (card != null) {
            type = TYPE_CARD;
        } else if (album != null) {
            type = TYPE_ALBUM;
        } else {
            type = DEFUALT;
        }
        return type;
    }

    public IOTAlbumFull getAlbum() {
        return album;
    }

    public void setAlbum(IOTAlbumFull album) {
        this.album = album;
    }

    public IOTCardVO getCard() {
        return card;
    }

    public void setCard(IOTCardVO card) {
        this.card = card;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSpanSize() {
        // This reads the stored type instead of recomputing it, so getItemType or setType must run
        // first. A new item holding only an album still has type 0 and returns span 0. Once
        // getItemType has run, a card spans 2 columns and an album 1.
        switch (type) {
            case TYPE_CARD:
                spanSize = 2;
                break;
            case TYPE_ALBUM:
                spanSize = 1;
                break;
            default:
                spanSize = 0;
                break;
        }
        return spanSize;
    }
}
