/*
 * Wraps one book as a list item for a multi-type adapter; getItemType always returns 1, the single
 * layout code for every instance.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.book.IOTBusinessBook;

public class PurchaseDetailBookItem implements MultiItemEntity {
    IOTBusinessBook item;

    public PurchaseDetailBookItem(IOTBusinessBook item) {
        this.item = item;
    }

    public IOTBusinessBook getItem() {
        return item;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
