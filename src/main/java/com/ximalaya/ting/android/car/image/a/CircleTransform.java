package com.ximalaya.ting.android.car.image.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 圆形
 * 可以设置stroke
 */
public class CircleTransform extends BitmapTransformBase {

    /**
     * White is used as the "no stroke" marker, so a white ring can never be drawn with this class.
     */
    private int color = Color.WHITE;//外边的颜色，白色代表没有

    public CircleTransform(int color) {
        super();
        this.color = color;
    }

    @Override
    protected Bitmap transform(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The input is first cropped to a circle at the requested size; the optional ring is drawn
        // onto that result afterwards. The decoded input carries the app's adapted density and the
        // pool's bitmaps the device's: without a density, circleCrop's copy of an RGB_565 input is
        // not scaled by their ratio (which drew only the cover's top-left part).
        int density = toTransform.getDensity();
        toTransform.setDensity(Bitmap.DENSITY_NONE);
        Bitmap result = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        toTransform.setDensity(density);

        Canvas canvas = new Canvas(result);

        // Radius comes from the shorter side, e.g. 200x120 gives r = 60 centred at (60, 60).
        float r = Math.min(outWidth, outHeight) / 2f;
        if (color != Color.WHITE) {
            Paint strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(color);
            //外圆的颜色
            canvas.drawCircle(r, r, r + 2, strokePaint);
        }

        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The color is part of the disk cache key so bitmaps with different rings are cached
        // separately.
        String ver = "jp.wasabeef.glide.transformations.GlideCircleTransform.1";
        //每种颜色使用不同的key
        messageDigest.update((ver + color).getBytes(CHARSET));
    }

    /**
     * equals and hashCode both depend only on color, which keeps them in line with the disk cache
     * key.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransform
                && ((CircleTransform) o).color == color;
    }

    @Override
    public int hashCode() {
        return "jp.wasabeef.glide.transformations.GlideCircleTransform.1".hashCode() + color * 100;
    }

}
