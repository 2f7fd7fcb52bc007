/*
 * Glide bitmap transformations are built on this base. It checks the requested size and turns
 * Target.SIZE_ORIGINAL into the source bitmap's own width or height. It then passes the bitmap,
 * the application context and Glide's shared bitmap pool to the subclass's abstract transform. If
 * the subclass returns the same bitmap, the original resource is handed back; otherwise the new
 * bitmap is wrapped in a pool-backed resource.
 */
package com.ximalaya.ting.android.car.image.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

/**
 * 自定义的Transformation
 */

abstract class BitmapTransformBase implements Transformation<Bitmap> {

    /**
     * 对传入的bitmap执行自定义变换
     * 返回的bitmap与传入的不同时会交给glide管理和释放
     */
    protected abstract Bitmap transform(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        // Util.isValidDimensions accepts positive sizes or Target.SIZE_ORIGINAL, so a zero or
        // negative size that is not that marker throws here before any bitmap is touched.
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth + " or height: " + outHeight +
                    " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }

        // Subclasses take their output bitmaps from this pool, and BitmapResource.obtain below
        // returns them to the same pool.
        BitmapPool pool = Glide.get(context).getBitmapPool();
        //拿到传进来的bitmap
        Bitmap toTransform = resource.get();
        // Each side resolves on its own: a 300x200 source asked for SIZE_ORIGINAL by 100 gives
        // outW 300 and outH 100.
        int outW = outWidth == Target.SIZE_ORIGINAL ? toTransform.getWidth() : outWidth;
        int outH = outHeight == Target.SIZE_ORIGINAL ? toTransform.getHeight() : outHeight;
        //执行自定义变换
        Bitmap transformed = transform(context.getApplicationContext(), pool, toTransform, outW, outH);

        //对比一下变换后和变换前是否一致
        return toTransform.equals(transformed) ? resource : BitmapResource.obtain(transformed, pool);
    }

}
