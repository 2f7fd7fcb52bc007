/*
 * Static entry points that load a drawable resource or a URL into an ImageView, either as is,
 * center-cropped with rounded corners, or cropped to a circle with a border colour. They forward
 * to a single ImageLoader held in a static field, obtained from a LazySingleton whose create
 * returns a GlideImageLoader. In GlideImageLoader, buildRequest picks a request manager from the
 * passed fragment, view, activity or context, and each display method builds a bitmap request on
 * it. The view's R.id.tag_load_params tag is the state shared between calls: each method builds a
 * key from a name prefix and its arguments, skips the load when the tag already holds that key,
 * clears the tag before loading and on failure, and stores the key once the bitmap is ready. URL
 * loads show the placeholder as a thumbnail and, on failure, post an error drawable unless a newer
 * request has taken over the view.
 */
package com.ximalaya.ting.android.car.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.image.a.CircleTransform;
import com.ximalaya.ting.android.car.image.a.RoundedCornersTransform;

/**
 * Every public method is static and forwards to the loader in imageLoader; three of them reach
 * displayImageUrlScaled with a transparent background.
 */
@Deprecated
public class ImageDisplay {
    /**
     * Initialised when the class initialises; the anonymous subclass's create returns whatever
     * createImageLoader builds, and the result of get() is cast to ImageLoader.
     */
    private static ImageLoader imageLoader = (ImageLoader) new LazySingleton() {

        @Override
        protected Object create() {
            return createImageLoader();
        }

        protected ImageLoader createImageLoader() {
            return new GlideImageLoader();
        }

    }.get();

    /**
     * Color.parseColor reads this as #AARRGGBB with alpha 00, giving 0, a fully transparent
     * colour; as the background colour it also becomes the "0" part of the key built in
     * displayImageUrlScaled.
     */
    private static final int transparentColor = Color.parseColor("#00000000");


    public static void displayImage(Object fragmentOrActivity, ImageView mIcon, int placeHolder) {
        imageLoader.displayImage(fragmentOrActivity, mIcon, placeHolder);
    }

    public static void displayImageUrl(Object fragmentOrActivity, ImageView mIcon, String url, int placeHolder) {
        imageLoader.displayImageUrl(fragmentOrActivity, mIcon, url, placeHolder);
    }

    /**
     * Takes no fragment or activity, so GlideImageLoader binds this load to the application
     * context manager; scaleMode indexes ScaleModes.Mode.values(), and an index outside that array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static void displayImageScaled(ImageView mIcon, int placeHolder, int roundCornerPx, int scaleMode) {
        imageLoader.displayImageScaled(mIcon, placeHolder, roundCornerPx, scaleMode);
    }

    /**
     * Always passes the transparent colour as the background, so callers cannot choose one; radius
     * and scale mode go straight to displayImageUrlScaled.
     */
    public static void displayImageUrlWithBackground(Object fragmentOrActivity, ImageView mIcon, String url, int placeHolder, int roundCornerPx, int scaleMode) {
        imageLoader.displayImageUrlScaled(fragmentOrActivity, mIcon, url, placeHolder, roundCornerPx, transparentColor, scaleMode);
    }


    /**
     * An image in a list row, loaded for the list view's lifetime.
     */
    public static void displayImageUrlInRecyclerView(View recyclerView, ImageView mIcon, String url, int placeHolder, int roundCornerPx, int scaleMode) {
        // The view is passed as fragmentOrActivity, so buildRequest takes its View branch and the
        // manager comes from XMGlide.with(View).
        displayImageUrlWithBackground(recyclerView, mIcon, url, placeHolder, roundCornerPx, scaleMode);
    }

    public static void displayCircleImageUrl(Object fragmentOrActivity, ImageView mIcon, String url, int placeHolder, int boardColor) {
        imageLoader.displayCircleImageUrl(fragmentOrActivity, mIcon, url, placeHolder, boardColor);
    }


    /** With a corner radius and a scale mode in place of the board colour: a rounded image. */
    public static void displayCircleImageUrl(Object fragmentOrActivity, ImageView mIcon, String url, int placeHolder, int roundCornerPx, int scaleMode) {
        displayImageUrlWithBackground(fragmentOrActivity, mIcon, url, placeHolder, roundCornerPx, scaleMode);
    }

    public static void displayCircleImage(Object fragmentOrActivity, ImageView mIcon, int placeHolder, int boardColor) {
        imageLoader.displayCircleImage(fragmentOrActivity, mIcon, placeHolder, boardColor);
    }

    /**
     * Contract the static methods forward to; GlideImageLoader below implements all six methods
     * and is the instance this class creates.
     */
    interface ImageLoader {
        void displayImage(Object fragmentOrActivity, ImageView mIcon, int placeHolder);

        void displayImageUrl(Object fragmentOrActivity, ImageView mIcon, String url, int placeHolder);

        void displayImageScaled(ImageView imageView, int placeHolder, int roundCornerPx, int scaleMode);

        void displayImageUrlScaled(Object contextOrFragment, ImageView mIcon, String url, int placeHolder, int roundCornerPx, int backgroundColor, int scaleMode);

        void displayCircleImageUrl(Object fragmentOrActivity, ImageView mIcon, String url, int placeHolder, int boardColor);

        void displayCircleImage(Object fragmentOrActivity, ImageView mIcon, int placeHolder, int boardColor);
    }


    /**
     * Keeps no per-view state in fields, only a shared CenterCrop and base options; each view's
     * state lives in its own tag, so one instance serves every view.
     */
    public static class GlideImageLoader implements ImageLoader {
        /**
         * Listed first in both rounded-corner chains, ahead of RoundedCornersTransform, so the
         * bitmap is center-cropped before its corners are rounded.
         */
        private CenterCrop diskCacheTransform = new CenterCrop();
        /**
         * Base options with transformations turned off; every use calls clone() before adding a
         * transformation, so one load's transformation never lands in this shared instance and
         * carries into the next load.
         */
        private RequestOptions requestOptions = new RequestOptions().dontTransform();

        /**
         * Picks the request manager matching the given fragment, view, activity or context,
         * falling back to the application one for null, detached fragments and unknown objects.
         *
         * @param fragmentOrActivity
         * @return
         */
        private XMRequestBuilder<Bitmap> buildRequest(Object fragmentOrActivity) {
            XMRequestManager requestManager;
            // A null caller, which displayImageScaled always passes, gets the manager for the
            // application context instead of one bound to a screen.
            if (fragmentOrActivity == null) {
                requestManager = XMGlide.getApplicationManager(AppContext.getContext());
            } else if (fragmentOrActivity instanceof Fragment) {
                Fragment fragment = (Fragment) fragmentOrActivity;
                // A fragment that is not added, or is detached, falls back to the application
                // request manager. Binding to such a fragment would tie the request to a lifecycle
                // it is no longer part of.
                boolean destroy = !fragment.isAdded() || fragment.isDetached();
                requestManager = destroy ? XMGlide.getApplicationManager(AppContext.getContext()) : XMGlide.with(fragment);
            } else if (fragmentOrActivity instanceof View) {
                requestManager = XMGlide.with((View) fragmentOrActivity);
            } else if (fragmentOrActivity instanceof FragmentActivity) {
                // FragmentActivity must be tested before Activity, because every FragmentActivity
                // is also an Activity and would otherwise take the plain Activity branch.
                requestManager = XMGlide.with((FragmentActivity) fragmentOrActivity);
            } else if (fragmentOrActivity instanceof Activity) {
                requestManager = XMGlide.with((Activity) fragmentOrActivity);
            } else if (fragmentOrActivity instanceof Context) {
                // Any other Context goes to getApplicationManager with that context rather than to
                // a with(...) overload.
                requestManager = XMGlide.getApplicationManager((Context) fragmentOrActivity);
            } else {
                requestManager = XMGlide.getApplicationManager(AppContext.getContext());
            }
            // Every request from here decodes to a Bitmap, asks for the PREFER_RGB_565 decode
            // format and the AUTOMATIC disk cache strategy, and starts with transformations off;
            // callers add their own transformation afterwards where they want one.
            return requestManager.asBitmap().format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontTransform();
        }

        @SuppressLint("ResourceType")
        @Override
        public void displayImage(Object fragmentOrActivity, final ImageView mIcon, int placeHolder) {
            // For placeholder 2131230720 the key is "displayImage2131230720"; the view tag holds
            // it only after that resource has loaded.
            final StringBuilder key = new StringBuilder();
            key.append("displayImage");
            key.append(placeHolder);
            // A view whose tag already equals this key has finished showing these exact arguments,
            // so the call returns without a request; the cast expects only strings or null under
            // this tag id.
            if (TextUtils.equals((String) mIcon.getTag(R.id.tag_load_params), key.toString())) {
                return;
            }
            // Cleared before the new load so that, while it is pending or if it never completes, a
            // call repeating the previous key is not skipped although the view no longer shows
            // that image.
            mIcon.setTag(R.id.tag_load_params, null);
            // When ResourceUtil.isNotResId rejects the value, R.drawable.pic_place_holder_default
            // is loaded in its place.
            int placeHolderId = ResourceUtil.isNotResId(placeHolder) ? R.drawable.pic_place_holder_default : placeHolder;
            // The listener casts the raw callbacks to Bitmap because the builder is a bitmap
            // request; both callbacks return false, so Glide still sets the bitmap, or handles the
            // failure, on the view itself.
            buildRequest(fragmentOrActivity).loadResourceId(placeHolderId).listener(new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    return onBitmapReady((Bitmap) resource, model, (Target<Bitmap>) target, dataSource, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    // Clearing on failure lets the next call with the same arguments retry instead
                    // of being skipped.
                    mIcon.setTag(R.id.tag_load_params, null);
                    return false;
                }

                public boolean onBitmapReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    // Recorded only once the bitmap is ready, so the check at the top matches only
                    // a load that actually finished.
                    mIcon.setTag(R.id.tag_load_params, key.toString());
                    return false;
                }

            }).into(mIcon);
        }

        @Override
        public void displayImageScaled(final ImageView imageView, int placeHolder, int roundCornerPx, int scaleMode) {
            // Radius and scale mode follow the placeholder, so the same resource with another
            // radius or mode counts as a new load: placeholder 2131230720, radius 8, mode 2 gives
            // "displayImage213123072082".
            final StringBuilder key = new StringBuilder();
            key.append("displayImage");
            key.append(placeHolder);
            key.append(roundCornerPx);
            key.append(scaleMode);
            if (TextUtils.equals((String) imageView.getTag(R.id.tag_load_params), key.toString())) {
                return;
            }
            imageView.setTag(R.id.tag_load_params, null);
            int placeHolderId = ResourceUtil.isNotResId(placeHolder) ? R.drawable.pic_place_holder_default : placeHolder;
            // Uses buildRequest(null), so this load always uses the application context manager,
            // whatever view it targets.
            buildRequest(null).loadResourceId(placeHolderId).transformBitmaps(diskCacheTransform
                    , new RoundedCornersTransform(roundCornerPx, 0, ScaleModes.Mode.values()[scaleMode])).listener(new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    return onBitmapReady((Bitmap) resource, model, (Target<Bitmap>) target, dataSource, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    imageView.setTag(R.id.tag_load_params, null);
                    return false;
                }

                public boolean onBitmapReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    imageView.setTag(R.id.tag_load_params, key.toString());
                    return false;
                }

            }).into(imageView);
        }

        @SuppressLint("ResourceType")
        @Override
        public void displayImageUrl(Object fragmentOrActivity, final ImageView mIcon, String url, int placeHolder) {
            final String imageUrl = url;

            final StringBuilder key = new StringBuilder();
            key.append("displayImage");
            // A null url appends the text "null", so url "a.png" with placeholder 100 gives
            // "displayImagea.png100" and a null url gives "displayImagenull100".
            key.append(imageUrl);
            key.append(placeHolder);
            if (TextUtils.equals((String) mIcon.getTag(R.id.tag_load_params), key.toString())) {
                return;
            }
            mIcon.setTag(R.id.tag_load_params, null);
            int placeHolderId = ResourceUtil.isNotResId(placeHolder) ? R.drawable.pic_place_holder_default : placeHolder;
            // An empty or null url loads the default placeholder drawable as the main image, not
            // the caller's placeholder; the caller's placeholder is a separate thumbnail request,
            // built from a second buildRequest call and shown while the main load is pending.
            buildRequest(fragmentOrActivity).load(
                    TextUtils.isEmpty(imageUrl) ? R.drawable.pic_place_holder_default : imageUrl).apply(requestOptions.clone()).thumbnail(buildRequest(fragmentOrActivity).loadResourceId(placeHolderId))
                    .listener(new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return onBitmapReady((Bitmap) resource, model, (Target<Bitmap>) target, dataSource, isFirstResource);
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            mIcon.setTag(R.id.tag_load_params, null);
                            // The failing request is captured now and compared later;
                            // Target.getRequest returns the request that currently owns the view,
                            // so a different value means a newer load started in between.
                            final Object failedRequest = target.getRequest();
                            // Glide does not allow a new load to start inside a RequestListener
                            // callback, so the error image is loaded on a later main-thread turn.
                            MainThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    // If another load has claimed the view, the error drawable is
                                    // dropped so it cannot overwrite the newer image.
                                    if (target.getRequest() != failedRequest) {
                                        return;
                                    }
                                    // The error image has no listener, so it never sets the tag;
                                    // the tag stays null and a repeat call loads the URL again.
                                    buildRequest(fragmentOrActivity).loadResourceId(R.drawable.pic_error_default).into(mIcon);
                                }
                            });
                            return false;
                        }

                        public boolean onBitmapReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            mIcon.setTag(R.id.tag_load_params, key.toString());
                            return false;
                        }
                    })
                    .into(mIcon);

        }

        @SuppressLint("ResourceType")
        @Override
        public void displayImageUrlScaled(final Object fragmentOrActivity, final ImageView mIcon, final String url, int placeHolder, int roundCornerPx, int backgroundColor, int scaleMode) {
            final String imageUrl = url;

            // Six parts, so any change in url, placeholder, radius, background colour or scale
            // mode forces a reload; calls through displayImageUrlWithBackground always add "0" for
            // the colour.
            final StringBuilder key = new StringBuilder();
            key.append("displayImage");
            key.append(imageUrl);
            key.append(placeHolder);
            key.append(roundCornerPx);
            key.append(backgroundColor);
            key.append(scaleMode);
            if (TextUtils.equals((String) mIcon.getTag(R.id.tag_load_params), key.toString())) {
                return;
            }
            mIcon.setTag(R.id.tag_load_params, null);
            int placeHolderId = ResourceUtil.isNotResId(placeHolder) ? R.drawable.pic_place_holder_default : placeHolder;
            // Built once per call and shared by the main request, the thumbnail and the posted
            // error load, so all three get the same crop and corners.
            Transformation<Bitmap> transformation = new MultiTransformation<>(
                    diskCacheTransform
                    , new RoundedCornersTransform(roundCornerPx, 0, ScaleModes.Mode.values()[scaleMode]));
            // Unlike displayImageUrl, an empty url falls back to the caller's resolved placeholder
            // id, not the default drawable.
            buildRequest(fragmentOrActivity).load(
                    TextUtils.isEmpty(imageUrl) ? placeHolderId : imageUrl).apply(requestOptions.clone().transform(transformation)).thumbnail(buildRequest(fragmentOrActivity).loadResourceId(placeHolderId).apply(requestOptions.clone().transform(transformation))).listener(new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    return onBitmapReady((Bitmap) resource, model, (Target<Bitmap>) target, dataSource, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    mIcon.setTag(R.id.tag_load_params, null);
                    final Object failedRequest = target.getRequest();
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (target.getRequest() != failedRequest) {
                                return;
                            }
                            // The error drawable gets the same transformation, so it takes the
                            // shape the loaded image would have had.
                            buildRequest(fragmentOrActivity).loadResourceId(R.drawable.pic_error_default).apply(requestOptions.clone().transform(transformation)).into(mIcon);
                        }
                    });
                    return false;
                }

                public boolean onBitmapReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    mIcon.setTag(R.id.tag_load_params, key.toString());
                    return false;
                }
            }).into(mIcon);

        }

        @SuppressLint("ResourceType")
        @Override
        public void displayCircleImageUrl(Object fragmentOrActivity, final ImageView mIcon, final String url, int placeHolder, int boardColor) {
            final String imageUrl = url;

            final StringBuilder key = new StringBuilder();
            // The "displayCircleImage" prefix differs from "displayImage" at its eighth character,
            // so a circle key can never equal a key from the displayImage methods.
            key.append("displayCircleImage");
            key.append(imageUrl);
            key.append(placeHolder);
            key.append(boardColor);
            if (TextUtils.equals((String) mIcon.getTag(R.id.tag_load_params), key.toString())) {
                return;
            }
            mIcon.setTag(R.id.tag_load_params, null);
            int placeHolderId = ResourceUtil.isNotResId(placeHolder) ? R.drawable.pic_place_holder_default : placeHolder;
            // CircleTransform with the border colour is applied to the main image, the thumbnail
            // placeholder and the error drawable alike.
            Transformation<Bitmap> transformation = new CircleTransform(boardColor);
            buildRequest(fragmentOrActivity).load(
                    TextUtils.isEmpty(imageUrl) ? R.drawable.pic_place_holder_default : imageUrl).apply(requestOptions.clone().transform(transformation)).thumbnail(buildRequest(fragmentOrActivity).loadResourceId(placeHolderId).apply(requestOptions.clone().transform(transformation)))
                    .listener(new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return onBitmapReady((Bitmap) resource, model, (Target<Bitmap>) target, dataSource, isFirstResource);
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            final Object failedRequest = target.getRequest();
                            MainThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (target.getRequest() != failedRequest) {
                                        return;
                                    }
                                    buildRequest(fragmentOrActivity).loadResourceId(R.drawable.pic_error_default).apply(requestOptions.clone().transform(transformation)).into(mIcon);
                                }
                            });
                            // Here the tag is cleared after posting rather than before; the posted
                            // work runs on a later main-thread turn, so this order does not affect
                            // it.
                            mIcon.setTag(R.id.tag_load_params, null);
                            return false;
                        }

                        public boolean onBitmapReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            mIcon.setTag(R.id.tag_load_params, key.toString());
                            return false;
                        }

                    }).into(mIcon);

        }

        @Override
        public void displayCircleImage(Object fragmentOrActivity, final ImageView mIcon, int placeHolder, int boardColor) {
            // The border colour is appended as a signed int, so placeholder 100 with opaque white
            // (0xFFFFFFFF, which is -1) gives "displayCircleImage100-1".
            final StringBuilder key = new StringBuilder();
            key.append("displayCircleImage");
            key.append(placeHolder);
            key.append(boardColor);
            if (TextUtils.equals((String) mIcon.getTag(R.id.tag_load_params), key.toString())) {
                return;
            }
            mIcon.setTag(R.id.tag_load_params, null);

            int placeHolderId = ResourceUtil.isNotResId(placeHolder) ? R.drawable.pic_place_holder_default : placeHolder;
            // Only the resource is loaded and cropped to a circle; unlike the URL methods there is
            // no thumbnail and no posted error drawable.
            buildRequest(fragmentOrActivity).loadResourceId(placeHolderId).transformBitmap(new CircleTransform(boardColor))
                    .listener(new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return onBitmapReady((Bitmap) resource, model, (Target<Bitmap>) target, dataSource, isFirstResource);
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            mIcon.setTag(R.id.tag_load_params, null);
                            return false;
                        }

                        public boolean onBitmapReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            mIcon.setTag(R.id.tag_load_params, key.toString());
                            return false;
                        }

                    }).into(mIcon);
        }

    }

    /**
     * Public static ints that are not final: DEFAULT, ROUNDED and mode0 are all 0, mode0 by
     * default initialisation, and LANDSCAPE_LIVE has the same value as mode7.
     */
    public static class ImageModes {
        public static int DEFAULT = 0;
        public static int ROUNDED = 0;
        public static int LANDSCAPE_LIVE = 7;
        public static int mode0;
        public static int mode1 = 1;
        public static int mode2 = 2;
        public static int mode3 = 3;
        public static int mode4 = 4;
        public static int mode5 = 5;
        public static int mode6 = 6;
        public static int mode7 = 7;
        public static int mode8 = 8;
        public static int mode9 = 9;
        public static int mode10 = 10;
        public static int mode11 = 11;
        public static int mode12 = 12;
        public static int mode13 = 13;
        public static int mode14 = 14;
    }
}
