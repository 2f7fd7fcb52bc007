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
import com.bumptech.glide.e.f;
import com.bumptech.glide.e.g;
import com.bumptech.glide.load.b.i;
import com.bumptech.glide.load.m;

import java.io.File;

public class XMRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable{

    XMRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public XMRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull i diskCacheStrategy) {
        // If the current options are already this subclass they are changed in place; otherwise
        // they are copied into a new one first.
        if (a() instanceof XMRequestOptions) {
            b = ((XMRequestOptions) a()).diskCacheStrategy(diskCacheStrategy);
        } else {
            b = new XMRequestOptions().apply(b).diskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    public XMRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        if (a() instanceof XMRequestOptions) {
            // Calls useAnimationPool, not skipMemoryCache, with the given flag.
            b = ((XMRequestOptions) a()).useAnimationPool(skipMemoryCache);
        } else {
            b = new XMRequestOptions().apply(b).useAnimationPool(skipMemoryCache);
        }
        return this;
    }

    public XMRequestBuilder<TranscodeType> override(int width, int height) {
        if (a() instanceof XMRequestOptions) {
            b = ((XMRequestOptions) a()).override(width, height);
        } else {
            b = new XMRequestOptions().apply(b).override(width, height);
        }
        return this;
    }

    public XMRequestBuilder<TranscodeType> format(@NonNull com.bumptech.glide.load.b_2 format) {
        if (a() instanceof XMRequestOptions) {
            b = ((XMRequestOptions) a()).format(format);
        } else {
            b = new XMRequestOptions().apply(b).format(format);
        }
        return this;
    }

    public XMRequestBuilder<TranscodeType> dontAnimate() {
        if (a() instanceof XMRequestOptions) {
            // Calls dontTransform on the options, not dontAnimate.
            b = ((XMRequestOptions) a()).dontTransform();
        } else {
            b = new XMRequestOptions().apply(b).dontTransform();
        }
        return this;
    }

    public XMRequestBuilder<TranscodeType> transformBitmap(@NonNull m<Bitmap> transformation) {
        if (a() instanceof XMRequestOptions) {
            b = ((XMRequestOptions) a()).transformBitmap(transformation);
        } else {
            b = new XMRequestOptions().apply(b).transformBitmap(transformation);
        }
        return this;
    }

    public XMRequestBuilder<TranscodeType> transformBitmaps(@NonNull m<Bitmap>... transformations) {
        if (a() instanceof XMRequestOptions) {
            b = ((XMRequestOptions) a()).transformBitmaps(transformations);
        } else {
            b = new XMRequestOptions().apply(b).transformBitmaps(transformations);
        }
        return this;
    }

    public XMRequestBuilder<TranscodeType> dontTransform() {
        if (a() instanceof XMRequestOptions) {
            // Calls fitCenter on the options, not dontTransform.
            b = ((XMRequestOptions) a()).fitCenter();
        } else {
            b = new XMRequestOptions().apply(b).fitCenter();
        }
        return this;
    }

    @NonNull
    public XMRequestBuilder<TranscodeType> apply(@NonNull g requestOptions) {
        // The casts rely on the parent returning this builder instance.
        return (XMRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @NonNull
    public XMRequestBuilder<TranscodeType> transitionOptions(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (XMRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    @NonNull
    public XMRequestBuilder<TranscodeType> listener(@Nullable f<TranscodeType> requestListener) {
        return (XMRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    @NonNull
    public XMRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (XMRequestBuilder<TranscodeType>) super.a(thumbnailRequest);
    }

    @NonNull
    public XMRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (XMRequestBuilder<TranscodeType>) super.a(model);
    }

    public XMRequestBuilder<TranscodeType> loadBitmap(@Nullable Bitmap model) {
        return (XMRequestBuilder<TranscodeType>) super.a(model);
    }

    public XMRequestBuilder<TranscodeType> loadString(@Nullable String model) {
        return (XMRequestBuilder<TranscodeType>) super.a(model);
    }

    public XMRequestBuilder<TranscodeType> loadFile(@Nullable File model) {
        return (XMRequestBuilder<TranscodeType>) super.a(model);
    }

    public XMRequestBuilder<TranscodeType> loadResourceId(@Nullable @RawRes @DrawableRes @AnyRes Integer model) {
        return (XMRequestBuilder<TranscodeType>) super.a(model);
    }

    public XMRequestBuilder<TranscodeType> copy() {
        // Returns a new builder; changes to it do not affect this one.
        return (XMRequestBuilder<TranscodeType>) super.b();
    }
}
