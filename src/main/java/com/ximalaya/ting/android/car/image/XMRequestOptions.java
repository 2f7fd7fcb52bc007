/*
 * Final RequestOptions subclass whose methods call RequestOptions and cast the result back, so
 * chained option calls keep the XMRequestOptions type; XMRequestManager stores its default options
 * in this type. Some wrappers map to a differently named call: transform sets the signature key,
 * resourceClass sets the decode class, cloneOptions clones, and onlyRetrieveFromCache takes no
 * argument and always passes true.
 */
package com.ximalaya.ting.android.car.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class XMRequestOptions extends RequestOptions implements Cloneable {
    public XMRequestOptions() {
        super();
    }

    public final XMRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (XMRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public final XMRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        // Sets the skip-memory-cache flag.
        return (XMRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    public final XMRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (XMRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public final XMRequestOptions priority(@NonNull Priority priority) {
        return (XMRequestOptions) super.priority(priority);
    }

    public final XMRequestOptions useAnimationPool(boolean useAnimationPool) {
        // Sets the animation-pool flag.
        return (XMRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    public final XMRequestOptions override(int width, int height) {
        return (XMRequestOptions) super.override(width, height);
    }

    public final XMRequestOptions transform(@NonNull Key transformation) {
        // The Key becomes the request signature, which Glide adds to its cache keys; a new Key
        // after the source changes makes earlier cache entries miss.
        return (XMRequestOptions) super.signature(transformation);
    }

    public final XMRequestOptions cloneOptions() {
        // The clone keeps this runtime class, so the cast holds, and changes to the copy leave
        // these options unchanged.
        return (XMRequestOptions) super.clone();
    }

    public final <T> XMRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (XMRequestOptions) super.set(option, value);
    }

    public final XMRequestOptions resourceClass(@NonNull Class<?> resourceClass) {
        // Sets the class of resource to decode to.
        return (XMRequestOptions) super.decode(resourceClass);
    }

    public final XMRequestOptions format(@NonNull DecodeFormat format) {
        return (XMRequestOptions) super.format(format);
    }

    public final XMRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (XMRequestOptions) super.downsample(strategy);
    }

    public final XMRequestOptions dontAnimate() {
        return (XMRequestOptions) super.dontAnimate();
    }

    public final XMRequestOptions dontTransform() {
        return (XMRequestOptions) super.dontTransform();
    }

    public final XMRequestOptions onlyRetrieveFromCache() {
        // With the flag fixed to true, a load that is not in cache fails instead of fetching from
        // the source.
        return (XMRequestOptions) super.onlyRetrieveFromCache(true);
    }

    /**
     * centerCrop, fitCenter, centerInside and circleCrop each set a Bitmap transformation, and the
     * last one applied replaces any earlier one.
     */
    public final XMRequestOptions centerCrop() {
        return (XMRequestOptions) super.centerCrop();
    }

    public final XMRequestOptions transformBitmap(@NonNull Transformation<Bitmap> transformation) {
        return (XMRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    public final XMRequestOptions transformBitmaps(@NonNull Transformation<Bitmap>... transformations) {
        return (XMRequestOptions) super.transform(transformations);
    }

    public final XMRequestOptions fitCenter() {
        return (XMRequestOptions) super.fitCenter();
    }

    public final XMRequestOptions apply(@NonNull RequestOptions options) {
        // Values set in options override matching ones already held here.
        return (XMRequestOptions) super.apply(options);
    }

    public final XMRequestOptions centerInside() {
        return (XMRequestOptions) super.centerInside();
    }

    public final XMRequestOptions circleCrop() {
        return (XMRequestOptions) super.circleCrop();
    }
}
