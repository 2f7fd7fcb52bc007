/*
 * Base car activity that rescales the screen before creation and again on each configuration
 * change, choosing a design width or height from AppConfig flags and the device's smallest width.
 * It also fans start and stop calls out to registered Controllable listeners.
 */
package com.ximalaya.ting.android.car.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.framework.base.AbsCommonActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommonCarActivity extends AbsCommonActivity {

    protected final static String TAG = "CommonCarActivity";
    private boolean adaptTablet = true;
    /**
     * Copy-on-write list: loops iterate over a snapshot, so a listener may add or remove listeners
     * from inside start or stop without disturbing the loop. Duplicates are allowed.
     */
    private List<Controllable> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (adaptTablet) {
            adaptTabletScreen();
        }

        // Each enabled flag makes its own ScreenUtil call in the order written, after the tablet
        // step and before super.onCreate.
        if (AppConfig.isEnabled(AppConfig.DESIGN_HEIGHT_720)) {
            ScreenUtil.adaptHeight(this, 720);
        }
        
        if (AppConfig.DESIGN_HEIGHT_640) {
            ScreenUtil.adaptHeight(this, 640);
        }
        
        if (AppConfig.DESIGN_HEIGHT_600) {
            ScreenUtil.adaptHeight(this, 600);
        }

        if (AppConfig.DESIGN_WIDTH_1160) {
            ScreenUtil.adaptWidth(this, 1160);
        }

        if (AppConfig.DESIGN_HEIGHT_960) {
            ScreenUtil.adaptHeight(this, 960);
        }

        if (AppConfig.DESIGN_HEIGHT_578) {
            ScreenUtil.adaptHeight(this, 578);
        }
        super.onCreate(savedInstanceState);
    }

    private void adaptTabletScreen() {
        int width = ScreenUtil.getScreenWidth();
        int height = ScreenUtil.getScreenHeight();
        float density = ScreenUtil.getDensity();
        int dpi = ScreenUtil.getDensityDpi();
        // Smallest width in dp is the shorter side divided by density; e.g. 1920×1080 at density
        // 2.0 gives 540, which the cap below cuts to 400.
        int sw = (int) (width > height ? height / density : width / density);
        Log.w(TAG, "adapterTablet:width= " + width + ",height=" + height + ",dpi="
                + dpi + ",density=" + density);
        Log.w(TAG, "adapterTablet:sw= " + sw);
        int finalDesignWidth = 400;
        sw = Math.min(sw, 400);
        if (this instanceof MainActivity) {
            Log.w(TAG, "adapterTablet:designPx= " + sw);

        }

        // With FIXED_DESIGN_WIDTH the value stays 400; otherwise orientation mode picks 440 in
        // landscape or 600 in portrait, and the remaining case uses the capped sw.
        if (!AppConfig.FIXED_DESIGN_WIDTH) {
            if (AppConfig.ORIENTATION_DESIGN_WIDTH) {
                if (ScreenUtil.isLandscape()) {

                    finalDesignWidth = 440;
                } else {
                    finalDesignWidth = 600;
                }
            } else {
                finalDesignWidth = sw;
            }
        }
        // Only large screens are rescaled: portrait fits the width to the design value, other
        // orientations fit the height to it.
        if (ScreenUtil.isLargeScreen()) {//是平板
            Log.w(TAG, "adapterTablet: is tablet,adapter scale,designPx=" + finalDesignWidth);
            if (ScreenUtil.isPortrait()) {
                ScreenUtil.adaptWidth(this, finalDesignWidth);
            } else {
                ScreenUtil.adaptHeight(this, finalDesignWidth);
            }

        }
    }

    public void addListener(Controllable controllable) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }

        listeners.add(controllable);
    }

    public void removeListener(Controllable controllable) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        listeners.remove(controllable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rescaling runs before super.onConfigurationChanged, and every listener is then started
        // again.
        if (adaptTablet) {
            adaptTabletScreen();
        }
        super.onConfigurationChanged(newConfig);
        for (Controllable controllable : listeners) {
            controllable.start();
        }
    }

    /**
     * Stops each registered listener; nothing happens when none are registered.
     */
    public void notifyListenersPaused() {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (Controllable controllable : listeners) {
            controllable.stop();
        }
    }
}
