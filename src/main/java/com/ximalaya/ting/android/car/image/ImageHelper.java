/*
 * Passes calls on to ImageDisplay: URL loads get pic_place_holder_default as their placeholder,
 * and resource loads pass the id straight through.
 */
package com.ximalaya.ting.android.car.image;

import android.widget.ImageView;

import com.ximalaya.ting.android.car.R;

/**
 * Short forms of ImageDisplay's calls, with the default placeholder.
 */
public class ImageHelper {

    public static void displayImageUrl(Object fragmentOrActivity, ImageView imageView, String url) {
        ImageDisplay.displayImageUrl(fragmentOrActivity, imageView, url, R.drawable.pic_place_holder_default);
    }

    /** A drawable resource (such as a kid-mode card's icon) in place of a URL. */
    public static void displayImageUrl(Object fragmentOrActivity, ImageView imageView, int drawableRes) {
        // Chosen over the String overload whenever the third argument is an int. It loads the
        // resource itself and passes no placeholder.
        ImageDisplay.displayImage(fragmentOrActivity, imageView, drawableRes);
    }
}
