/*
 * Loads cover images from the stub server through ImageDisplay and Glide into a 120 by 120 px
 * ImageView inside a Robolectric FragmentActivity, then inspects the bitmap the view ends up with.
 * awaitLoaded polls the Glide request kept on the view until the real request completes; only then
 * are size and pixels checked. Each test destroys its activity at the end.
 */
package com.ximalaya.ting.android.car.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ImageDisplayTest {
    /**
     * Serves the cover images; baseUrl points each image url at it.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * As the live room shows its neighbours' covers: round, on a car screen whose density the app adapts (the decoded
     * cover takes that density, the bitmaps Glide draws it into the device's).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void roundCoverFillsItsCircleOnAnAdaptedScreen() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        Activity activity = screen.get();
        // Applies the app's density adaptation to the activity before the view is created, which
        // is the condition the round cover must survive.
        ScreenUtil.adaptHeight(activity, 400);
        ImageView cover = new ImageView(activity);
        activity.setContentView(cover, new FrameLayout.LayoutParams(120, 120));
        ImageDisplay.displayCircleImageUrl(activity, cover, server.baseUrl() + "/stub/image/live/3003.png",
                R.drawable.pic_place_holder_default, Color.TRANSPARENT);
        awaitLoaded(cover);
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        // The bitmap has the same width as the view's 120 px layout.
        assertEquals(120, shown.getWidth());
        // inside the circle, near its right edge: the cover, not the transparent corner of a shrunken copy
        assertEquals(255, Color.alpha(shown.getPixel(112, 60)));
        screen.destroy();
    }

    /** As a screen shows an album cover: rounded, through the app's Glide module, from the server. */
    @Test
    public void coverFromTheServerReachesTheImageView() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        Activity activity = screen.get();
        ImageView cover = new ImageView(activity);
        activity.setContentView(cover, new FrameLayout.LayoutParams(120, 120));
        String url = server.baseUrl() + "/stub/image/album/7.png";
        ImageDisplay.displayImageUrlWithBackground(activity, cover, url, R.drawable.pic_place_holder_default,
                4, ImageDisplay.ImageModes.DEFAULT);
        awaitLoaded(cover);
        // The test takes a set load-params tag on the view as the sign of a successful load.
        assertNotNull("loaded, not failed", cover.getTag(R.id.tag_load_params));
        assertTrue(cover.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth());
        // Both sides equal the view's layout size.
        assertEquals(120, shown.getHeight());
        screen.destroy(); // the app's activity tracker lets it go
    }

    /** Until the request of the url (not only its placeholder thumbnail) completes into the view. */
    private static void awaitLoaded(ImageView cover) {
        // A fresh BitmapImageViewTarget reads the request Glide keeps on the view, so no listener
        // has to be attached to the load.
        StubServerRule.await(() -> {
            Request request = new BitmapImageViewTarget(cover).getRequest();
            return request != null && request.isComplete();
        });
    }
}
