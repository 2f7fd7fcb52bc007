/*
 * Builds a new Path on every call, from the size inset by margin on all four sides and the radii
 * the mode picks for each corner, then fills it with the caller's paint. Only the inset area is
 * covered, so a margin of 4 on a 100 by 60 canvas fills from (4, 4) to (96, 56).
 */
package com.ximalaya.ting.android.car.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Draws a bitmap's area (through the paint's shader) inset by a margin, with the corners of the
 * mode rounded by the radius and the others square.
 */
public class CornerDrawer {

    private final int radius;
    private final int margin;
    private final ScaleModes.Mode mode;

    public CornerDrawer(int radius, int margin, ScaleModes.Mode mode) {
        this.radius = radius;
        this.margin = margin;
        this.mode = mode;
    }

    public void draw(Canvas canvas, Paint paint, int width, int height) {
        // Each corner gets either the full radius or 0. For example, mode TOP with radius 8 gives
        // tl = tr = 8 and br = bl = 0.
        float tl = mode.topLeft ? radius : 0;
        float tr = mode.topRight ? radius : 0;
        float br = mode.bottomRight ? radius : 0;
        float bl = mode.bottomLeft ? radius : 0;
        Path path = new Path();
        // addRoundRect takes x and y radius pairs in clockwise order from the top left; both
        // values of a pair are the same, so every rounded corner is circular.
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin),
                new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
