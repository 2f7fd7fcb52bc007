/*
 * Returns XMGlide's application-scoped request manager, so loads made through it are not tied to
 * any page's lifecycle.
 */
package com.ximalaya.ting.android.car.image;

import android.content.Context;

/**
 * Image requests that are not bound to a page, such as those of home-screen widgets; the same
 * request managers as XMGlide.
 */
public class ImageLoader {

    public static XMRequestManager with(Context context) {
        return XMGlide.getApplicationManager(context);
    }
}
