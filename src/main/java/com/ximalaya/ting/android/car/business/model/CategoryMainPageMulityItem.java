/*
 * Holds one paid album for a category main page list, together with the view type the caller
 * gives: NORMAL or MORE.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;

public class CategoryMainPageMulityItem implements MultiItemEntity
{
    public static final int NORMAL = 1;
    public static final int MORE = 2;
    private IOTAlbumPay albumPay;
    private int mType;
    private long mCategoryId;

    /**
     * The type passed in is returned unchanged by getItemType. The int category ID is widened into
     * the long field.
     */
    public CategoryMainPageMulityItem(final int type, final IOTAlbumPay pay, final int categoryId){
        mType = type;
        albumPay = pay;
        mCategoryId = categoryId;
    }

    @Override
    public int getItemType(){
        return mType;
    }

    public IOTAlbumPay getAlbumPay(){
        return albumPay;
    }
}
