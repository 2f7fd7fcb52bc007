/*
 * Wraps one paid album as a list item for a multi-type adapter; getItemType always returns 10, so
 * every instance uses the same layout.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;

public class PurchaseDetailAlbumItem implements MultiItemEntity {

    public PurchaseDetailAlbumItem(IOTAlbumPay item) {
        this.item = item;
    }

    IOTAlbumPay item;

    public IOTAlbumPay getItem() {
        return item;
    }

    @Override
    public int getItemType() {
        return 10;
    }
}
