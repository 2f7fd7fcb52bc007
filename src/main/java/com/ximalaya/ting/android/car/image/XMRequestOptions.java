package com.ximalaya.ting.android.car.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.e.g;
import com.bumptech.glide.i;
import com.bumptech.glide.load.d.a.j;
import com.bumptech.glide.load.m;

/**
 * Every wrapper casts the parent's result, which holds only while the parent returns this same
 * instance or a clone of this class.
 */
public final class XMRequestOptions extends g implements Cloneable {
    public XMRequestOptions() {
        super();
    }

    public final XMRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (XMRequestOptions) super.a(sizeMultiplier);
    }

    public final XMRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        // Delegates to the boolean overload a(), which sets the skip-memory-cache flag.
        return (XMRequestOptions) super.a(skipMemoryCache);
    }

    public final XMRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.b.i diskCacheStrategy) {
        return (XMRequestOptions) super.b(diskCacheStrategy);
    }

    public final XMRequestOptions priority(@NonNull i priority) {
        return (XMRequestOptions) super.a(priority);
    }

    public final XMRequestOptions useAnimationPool(boolean useAnimationPool) {
        // Delegates to the boolean overload b(), which sets the animation-pool flag.
        return (XMRequestOptions) super.b(useAnimationPool);
    }

    public final XMRequestOptions override(int width, int height) {
        return (XMRequestOptions) super.a(width, height);
    }

    public final XMRequestOptions transform(@NonNull com.bumptech.glide.load.g transformation) {
        return (XMRequestOptions) super.b(transformation);
    }

    public final XMRequestOptions cloneOptions() {
        // Returns a copy, so changes to the copy leave this instance untouched.
        return (XMRequestOptions) super.a();
    }

    public final <T> XMRequestOptions set(@NonNull com.bumptech.glide.load.i<T> option, @NonNull T value) {
        return (XMRequestOptions) super.a(option, value);
    }

    public final XMRequestOptions resourceClass(@NonNull Class<?> resourceClass) {
        return (XMRequestOptions) super.b(resourceClass);
    }

    public final XMRequestOptions format(@NonNull com.bumptech.glide.load.b_2 format) {
        return (XMRequestOptions) super.b(format);
    }

    public final XMRequestOptions downsample(@NonNull j strategy) {
        return (XMRequestOptions) super.a(strategy);
    }

    public final XMRequestOptions dontAnimate() {
        return (XMRequestOptions) super.d();
    }

    public final XMRequestOptions dontTransform() {
        return (XMRequestOptions) super.e();
    }

    public final XMRequestOptions onlyRetrieveFromCache() {
        return (XMRequestOptions) super.f();
    }

    public final XMRequestOptions centerCrop() {
        return (XMRequestOptions) super.g();
    }

    public final XMRequestOptions transformBitmap(@NonNull m<Bitmap> transformation) {
        return (XMRequestOptions) super.a(transformation);
    }

    @SafeVarargs
    public final XMRequestOptions transformBitmaps(@NonNull m<Bitmap>... transformations) {
        return (XMRequestOptions) super.a(transformations);
    }

    public final XMRequestOptions fitCenter() {
        return (XMRequestOptions) super.h();
    }

    public final XMRequestOptions apply(@NonNull g options) {
        // Merges the given options into this one; used to turn plain options into this subclass.
        return (XMRequestOptions) super.a(options);
    }

    public final XMRequestOptions centerInside() {
        return (XMRequestOptions) super.i();
    }

    public final XMRequestOptions circleCrop() {
        return (XMRequestOptions) super.j();
    }
}
