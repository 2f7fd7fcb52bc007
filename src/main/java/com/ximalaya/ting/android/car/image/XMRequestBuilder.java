/*
 * Glide RequestBuilder subclass whose methods call the matching RequestBuilder method and cast the
 * result back, so option and load calls can be chained without losing the XMRequestBuilder type.
 * Each cast requires the inherited call to return an XMRequestBuilder; this holds for builders
 * created by XMRequestManager, and for copies, because clone keeps the runtime class.
 */
package com.ximalaya.ting.android.car.image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.AnyRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class XMRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable{

    /**
     * Package-private, so instances come from XMRequestManager.asType in this package.
     */
    XMRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public XMRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (XMRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    public XMRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        // Calls skipMemoryCache with the given flag.
        return (XMRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    public XMRequestBuilder<TranscodeType> override(int width, int height) {
        return (XMRequestBuilder<TranscodeType>) super.override(width, height);
    }

    public XMRequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
        return (XMRequestBuilder<TranscodeType>) super.format(format);
    }

    public XMRequestBuilder<TranscodeType> dontAnimate() {
        // Calls dontAnimate on the options.
        return (XMRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    /**
     * Applies a single Bitmap transformation; a later transform call replaces it.
     */
    public XMRequestBuilder<TranscodeType> transformBitmap(@NonNull Transformation<Bitmap> transformation) {
        return (XMRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    /**
     * Passes all transformations at once, so they run together as one combined step instead of
     * each replacing the last.
     */
    public XMRequestBuilder<TranscodeType> transformBitmaps(@NonNull Transformation<Bitmap>... transformations) {
        return (XMRequestBuilder<TranscodeType>) super.transform(transformations);
    }

    public XMRequestBuilder<TranscodeType> dontTransform() {
        // Calls dontTransform on the options.
        return (XMRequestBuilder<TranscodeType>) super.dontTransform();
    }

    /**
     * Values set in requestOptions override matching ones already on this builder.
     */
    @NonNull
    public XMRequestBuilder<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        return (XMRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @NonNull
    public XMRequestBuilder<TranscodeType> transitionOptions(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (XMRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @NonNull
    public XMRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (XMRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @NonNull
    public XMRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (XMRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @NonNull
    public XMRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Accepts any model type; the typed loaders below pin the overload instead.
        return (XMRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * Overloads resolve on the static type, so this reaches RequestBuilder's Bitmap overload
     * rather than load(Object).
     */
    public XMRequestBuilder<TranscodeType> loadBitmap(@Nullable Bitmap model) {
        return (XMRequestBuilder<TranscodeType>) super.load(model);
    }

    public XMRequestBuilder<TranscodeType> loadString(@Nullable String model) {
        return (XMRequestBuilder<TranscodeType>) super.load(model);
    }

    public XMRequestBuilder<TranscodeType> loadFile(@Nullable File model) {
        return (XMRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * Takes a boxed resource id, so null is allowed and reaches RequestBuilder's Integer overload.
     */
    public XMRequestBuilder<TranscodeType> loadResourceId(@Nullable @RawRes @DrawableRes @AnyRes Integer model) {
        return (XMRequestBuilder<TranscodeType>) super.load(model);
    }

    public XMRequestBuilder<TranscodeType> copy() {
        // Later option changes on the copy do not alter this builder's request.
        return (XMRequestBuilder<TranscodeType>) super.clone();
    }
}
