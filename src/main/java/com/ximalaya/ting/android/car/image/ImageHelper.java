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
}
