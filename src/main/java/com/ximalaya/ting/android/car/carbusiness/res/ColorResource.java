package com.ximalaya.ting.android.car.carbusiness.res;

import com.ximalaya.ting.android.car.R;

/**
 * Colour resources used by the business layer's text helpers.
 */
public final class ColorResource {
    /** Colour of the highlighted part of a search result. */
    public static final int text_back = R.color.text_back;
}
