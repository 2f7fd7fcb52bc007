/*
 * Adds nothing to RoundedCornersTransform; it passes radius and margin up, so cover images have a
 * transformation type of their own.
 */
package com.ximalaya.ting.android.car.image.transform;

import com.ximalaya.ting.android.car.image.a.RoundedCornersTransform;

/**
 * The transformation of cover images: corners rounded by the radius, inset by the margin.
 */
public class CoverTransformation extends RoundedCornersTransform {

    public CoverTransformation(int radius, int margin) {
        super(radius, margin);
    }
}
