package com.ximalaya.ting.android.car.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.e.g;
import com.bumptech.glide.manager.h;

import java.io.File;

/**
 * 自定义请求管理器
 */
public class XMRequestManager extends RequestManager {
    public XMRequestManager(Glide glide, h treeNode, com.bumptech.glide.manager.l connectivityMonitor, Context context) {
        super(glide, treeNode, connectivityMonitor, context);
    }

    // 所有请求都通过自定义的XMRequestBuilder创建
    @Override
    public RequestBuilder a(Class resourceClass) {
        // Sends every typed request through asType so callers always get an XMRequestBuilder.
        return asType(resourceClass);
    }

    public <ResourceType> XMRequestBuilder<ResourceType> asType(@NonNull Class<ResourceType> resourceClass) {
        // Passes the parent's stored glide and context fields to the builder.
        return new XMRequestBuilder(this.a, this, resourceClass, this.b);
    }

    @NonNull
    @Override
    @CheckResult
    public XMRequestBuilder<Bitmap> f() {
        // The cast is valid because a(Class) above always creates XMRequestBuilder.
        return (XMRequestBuilder<Bitmap>) super.f();
    }

    @NonNull
    @Override
    @CheckResult
    public XMRequestBuilder<com.bumptech.glide.load.d.e.c_2> g() {
        return (XMRequestBuilder<com.bumptech.glide.load.d.e.c_2>) super.g();
    }

    @NonNull
    @Override
    @CheckResult
    public XMRequestBuilder<Drawable> h() {
        return (XMRequestBuilder<Drawable>) super.h();
    }

    @NonNull
    @Override
    @CheckResult
    public XMRequestBuilder<File> i() {
        return (XMRequestBuilder<File>) super.i();
    }

    @Override
    protected void a(@NonNull g requestOptions) {
        // Stored options are always XMRequestOptions, so XMRequestBuilder can change them in
        // place.
        if (requestOptions instanceof XMRequestOptions) {
            super.a(requestOptions);
        } else {
            // Plain options are copied into the subclass before being stored.
            super.a(new XMRequestOptions().apply(requestOptions));
        }
    }

}
