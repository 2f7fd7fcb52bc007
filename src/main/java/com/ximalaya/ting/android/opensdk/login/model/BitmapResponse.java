/*
 * Holds a Bitmap given at construction as a BaseDataTransfer subtype; getBitmap reads it back, and
 * there is no setter.
 */
package com.ximalaya.ting.android.opensdk.login.model;

import android.graphics.Bitmap;

import com.ximalaya.ting.android.opensdk.datatrasfer.BaseDataTransfer;

public class BitmapResponse extends BaseDataTransfer{

    private Bitmap bitmap;

    public BitmapResponse(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

}
