/*
 * Blurs a bitmap by repeated box blurs over its packed ARGB pixels, and rounds corners by drawing
 * the bitmap through a shader. blur reads all pixels into one array, sends them through a second
 * array of the same size, and writes them back. roundCorners draws into a new bitmap and never
 * changes its source.
 */
package com.ximalaya.ting.android.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap effects of the home-screen widgets: a blur and rounded corners.
 */
public class BitmapUtils {

    /**
     * Blurs by three box-blur passes of the radius in each direction. With canReuseInBitmap the
     * source is blurred in place when it is mutable; otherwise a copy is blurred.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // Null or a radius below 1 returns the source itself, with no copy made even when
        // canReuseInBitmap is false.
        if (source == null || radius < 1) {
            return source;
        }
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // The horizontal pass writes pixels into buffer and the vertical pass writes it back,
            // so after each round the result is in pixels again, where setPixels reads it.
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each channel over a window of up to 2*radius+1 neighbours along one row or column,
     * clipped at the edges. With radius 2, index 0 averages indices 0 to 2 (count 3), while an
     * interior index averages 5. Integer division rounds down.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha from turning negative.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int value = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                out[horizontal ? line * w + i : i * w + line] = value;
            }
        }
    }

    /** A copy of the bitmap with its four corners rounded by the radius in pixels. */
    public static Bitmap roundCorners(Bitmap source, float radius) {
        if (source == null) {
            return null;
        }
        // The new bitmap starts fully transparent, so everything outside the rounded rectangle
        // stays transparent.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }
}
