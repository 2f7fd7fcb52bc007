/*
 * Every public entry ends in the private show(msg, duration). It drops empty text, re-posts itself
 * to the main thread when needed, then builds a system toast or a TextView toast from the static
 * style fields. The setters write those fields, and all except setGravity turn customStyle on;
 * resetStyle clears them. Style is read when the toast is built, so a change made between a
 * background call and its posted run still affects that toast.
 */
package com.ximalaya.ting.android.car.base.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows toasts from any thread. By default the system toast is used; once a style is set (or
 * applyCustomStyle is called) the message is shown in a TextView with that background, padding,
 * text size, colour and gravity.
 */
public class ToastUtils {
    private static final String TAG = "ToastUtils";

    /**
     * Picks the TextView toast over Toast.makeText.
     */
    private static boolean customStyle = false;
    /**
     * 0 means no background is set.
     */
    private static int bgResource = 0;
    /**
     * Left, top, right, bottom in pixels as given; null keeps the TextView's own padding.
     */
    private static int[] padding = null;
    /**
     * Pixels; 0 or less keeps the TextView's default size.
     */
    private static int msgTextSize = 0;
    /**
     * Boxed so that null can mean unset, since every int is a valid colour.
     */
    private static Integer msgColor = null;
    /**
     * Gravity, x offset, y offset; applied to both toast kinds when set.
     */
    private static int[] gravity = null;

    public static void show(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /**
     * The string is resolved at once on the calling thread, before any hop to the main thread.
     */
    public static void show(int resId) {
        show(AppContext.getContext().getString(resId));
    }

    public static void showToast(CharSequence msg) {
        show(msg);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    /**
     * Shows msg and writes logMsg to the log.
     */
    public static void showToast(CharSequence msg, String logMsg) {
        // The log line is written even when msg is empty and no toast appears.
        Log.w(TAG, logMsg);
        show(msg);
    }

    public static void showToastById(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void showMessage(CharSequence msg) {
        show(msg);
    }

    public static void showMessageRes(int resId) {
        show(resId);
    }

    public static void showShort(CharSequence msg) {
        show(msg);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    /**
     * The only path besides showLong(int) that uses the long duration.
     */
    public static void showLong(CharSequence msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        showLong(AppContext.getContext().getString(resId));
    }

    public static void showError(CharSequence msg) {
        show(msg);
    }

    public static void showErrorRes(int resId) {
        show(resId);
    }

    public static void showErrorToast(CharSequence msg) {
        show(msg);
    }

    public static void showWarning(CharSequence msg) {
        show(msg);
    }

    public static void setBgResource(int resId) {
        bgResource = resId;
        customStyle = true;
    }

    public static void setPadding(int left, int top, int right, int bottom) {
        padding = new int[]{left, top, right, bottom};
        customStyle = true;
    }

    /**
     * Text size in pixels.
     */
    public static void setMsgTextSize(int px) {
        msgTextSize = px;
        customStyle = true;
    }

    public static void setTextSize(int px) {
        setMsgTextSize(px);
    }

    public static void setMsgColor(int color) {
        msgColor = color;
        customStyle = true;
    }

    public static void setGravity(int g, int xOffset, int yOffset) {
        // Leaves customStyle as it is, because gravity is applied to both toast kinds.
        gravity = new int[]{g, xOffset, yOffset};
    }

    /**
     * With no fields set, the result is plain text in a TextView with no background.
     */
    public static void applyCustomStyle() {
        customStyle = true;
    }

    /**
     * Back to the system toast.
     */
    public static void resetStyle() {
        customStyle = false;
        bgResource = 0;
        padding = null;
        msgTextSize = 0;
        msgColor = null;
        gravity = null;
    }

    private static void show(final CharSequence msg, final int duration) {
        // Null or empty text shows nothing and posts nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters with the same arguments on the main thread, where the check passes. A
            // thread with no looper also takes this path, since myLooper is null there.
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    show(msg, duration);
                }
            });
            return;
        }
        Context context = AppContext.getContext();
        Toast toast;
        if (customStyle) {
            TextView view = new TextView(context);
            view.setText(msg);
            if (bgResource != 0) {
                view.setBackgroundResource(bgResource);
            }
            if (padding != null) {
                view.setPadding(padding[0], padding[1], padding[2], padding[3]);
            }
            // Pixels are not scaled by the user's font size, e.g. 24 stays 24 px.
            if (msgTextSize > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, msgTextSize);
            }
            if (msgColor != null) {
                view.setTextColor(msgColor);
            }
            // A bare Toast needs its view and duration set by hand; makeText does this for the
            // system style.
            toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(context, msg, duration);
        }
        // Applied after either branch, so setGravity alone also moves the system toast.
        if (gravity != null) {
            toast.setGravity(gravity[0], gravity[1], gravity[2]);
        }
        toast.show();
    }
}
