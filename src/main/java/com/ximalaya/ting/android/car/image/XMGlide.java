/*
 * Static entry points that mirror Glide.with and Glide.getPhotoCacheDir but return
 * XMRequestManager. Every cast requires Glide to hand out XMRequestManager instances; any other
 * RequestManager throws ClassCastException.
 */
package com.ximalaya.ting.android.car.image;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import java.io.File;

public final class XMGlide {
    public static File getCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    public static XMRequestManager getApplicationManager(@NonNull Context context) {
        // Glide picks the manager according to the kind of Context, so only an application context
        // yields the application-scoped manager.
        return (XMRequestManager) Glide.with(context);
    }

    public static XMRequestManager with(@NonNull Activity activity) {
        return (XMRequestManager) Glide.with(activity);
    }

    public static XMRequestManager with(@NonNull FragmentActivity activity) {
        return (XMRequestManager) Glide.with(activity);
    }

    public static XMRequestManager with(@NonNull Fragment fragment) {
        return (XMRequestManager) Glide.with(fragment);
    }

    public static XMRequestManager with(@NonNull View view) {
        return (XMRequestManager) Glide.with(view);
    }
}
