/*
 * Glide transformation that redraws a bitmap with rounded corners. The input's pixels go into a
 * BitmapShader, and the shared CornerDrawer paints the rounded shape with it onto a transparent
 * bitmap of the input's own size. Radius, margin and corner type are kept as plain fields so that
 * equals, hashCode and the disk cache key change whenever any of them changes. Glide needs all
 * three to agree, so that two instances with the same settings share cached results.
 */
package com.ximalaya.ting.android.car.image.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.ximalaya.ting.android.car.image.CornerDrawer;
import com.ximalaya.ting.android.car.image.ScaleModes;

import java.security.MessageDigest;

/**
 * 变换成圆角形状
 * 可以设置圆角的半径、四个边的哪些角为圆角
 */
public class RoundedCornersTransform extends BitmapTransformBase {

    /**
     * Holds the radius, margin and corner type; the same values are kept below for equals, hashCode
     * and the cache key.
     */
    private CornerDrawer drawer;

    /**
     * These three copies are what identify the transformation; the drawer is not compared.
     */
    private int radius;
    private int margin;
    private ScaleModes.Mode cornerType;

    /**
     * With no corner type given, ScaleModes.Mode.ALL is used.
     */
    public RoundedCornersTransform(int radius, int margin) {
        this(radius, margin, ScaleModes.Mode.ALL);
    }

    /**
     * The drawer is built once here and reused by every transform call, so its settings are fixed
     * for this instance.
     */
    public RoundedCornersTransform(int radius, int margin, ScaleModes.Mode cornerType) {
        drawer = new CornerDrawer(radius, margin, cornerType);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    /**
     * The output keeps the input bitmap's width and height; outWidth and outHeight are not used.
     */
    @Override
    protected Bitmap transform(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        // Glide's BitmapPool.get returns a bitmap of exactly this size and config holding only
        // transparent pixels. ARGB_4444 keeps an alpha channel, so the corners left undrawn stay
        // see-through.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_4444);
        bitmap.setHasAlpha(true);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP repeats edge pixels for any point the drawer paints outside the source's bounds,
        // so no gaps appear at the borders.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // The drawer fills the rounded shape across the full width and height; the shader maps the
        // source onto the canvas pixel for pixel.
        drawer.draw(canvas, paint, width, height);

        return bitmap;
    }

    /**
     * Instances with equal radius, margin and corner type are interchangeable for Glide's memory
     * cache.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) {
            return false;
        }
        RoundedCornersTransform other = (RoundedCornersTransform) o;
        return radius == other.radius && margin == other.margin && cornerType == other.cornerType;
    }

    @Override
    public int hashCode() {
        // Example: radius 12 and margin 2 add 120000 + 2000 to the string's hash, plus ten times
        // the corner type's hash (0 when null).
        return "jp.wasabeef.glide.transformations.RoundedCornersTransformation.1".hashCode()
                + radius * 10000 + margin * 1000 + (cornerType == null ? 0 : cornerType.hashCode()) * 10;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The fields are appended as text with no separator: radius 12, margin 0 and corner type
        // ALL append "120ALL" to the prefix.
        messageDigest.update(("jp.wasabeef.glide.transformations.RoundedCornersTransformation.1"
                + radius + margin + cornerType).getBytes(CHARSET));
    }

    @Override
    public String toString() {
        return "RoundedTransformation";
    }

}
