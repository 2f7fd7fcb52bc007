/*
 * Glide RequestManager subclass that makes every typed request start from an XMRequestBuilder and
 * stores its default options as XMRequestOptions. as(Class) is overridden to build the custom
 * builder, and asBitmap, asGif, asDrawable and asFile call the superclass versions, which go
 * through as(Class), and then narrow the declared return type.
 */
package com.ximalaya.ting.android.car.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 自定义请求管理器
 */
public class XMRequestManager extends RequestManager {
    public XMRequestManager(Glide glide, Lifecycle treeNode, RequestManagerTreeNode connectivityMonitor, Context context) {
        super(glide, treeNode, connectivityMonitor, context);
    }

    // 所有请求都通过自定义的XMRequestBuilder创建
    @Override
    public <ResourceType> RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Routing through asType means even calls typed as plain RequestBuilder receive an
        // XMRequestBuilder.
        return asType(resourceClass);
    }

    public <ResourceType> XMRequestBuilder<ResourceType> asType(@NonNull Class<ResourceType> resourceClass) {
        // The raw constructor call takes its type from resourceClass at the call site; the
        // package-private constructor is reachable because both classes share a package.
        return new XMRequestBuilder(this.glide, this, resourceClass, this.context);
    }

    @NonNull
    @Override
    @CheckResult
    public XMRequestBuilder<Bitmap> asBitmap() {
        // The cast is valid because as(Class) above always creates XMRequestBuilder.
        return (XMRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    @CheckResult
    public XMRequestBuilder<GifDrawable> asGif() {
        return (XMRequestBuilder<GifDrawable>) super.asGif();
    }

    @NonNull
    @Override
    @CheckResult
    public XMRequestBuilder<Drawable> asDrawable() {
        return (XMRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @Override
    @CheckResult
    public XMRequestBuilder<File> asFile() {
        return (XMRequestBuilder<File>) super.asFile();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options that are already XMRequestOptions are passed through as given.
        if (requestOptions instanceof XMRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // Any other RequestOptions are copied into a new XMRequestOptions through apply, so
            // the superclass always receives this subtype.
            super.setRequestOptions(new XMRequestOptions().apply(requestOptions));
        }
    }

}
