/*
 * Loads typefaces from assets once per path and keeps them in a static map. get is synchronized,
 * so two threads asking for the same path do not both load it.
 */
package com.ximalaya.ting.android.car.view;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the app's assets, each loaded once. The icon font is
 * src/main/assets/icon_font.ttf.
 */
public class TypeFaceHelper {

    /**
     * Never cleared; holds each loaded path's Typeface for the life of the process.
     */
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static synchronized Typeface get(Context context, String assetPath) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                // A failed load is not cached, so the next call tries the asset again; until then
                // callers get the default typeface.
                return Typeface.DEFAULT;
            }
            CACHE.put(assetPath, typeface);
        }
        return typeface;
    }
}
