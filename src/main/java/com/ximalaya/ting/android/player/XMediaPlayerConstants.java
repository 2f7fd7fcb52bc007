/*
 * Keeps process-wide player switches and the cache folder in static fields. resetCacheDir must run
 * before getCacheDir returns a folder.
 */
package com.ximalaya.ting.android.player;

import android.content.Context;

import java.io.File;

/**
 * Player switches and the player's cache folder (under the app's cache dir).
 */
public class XMediaPlayerConstants {
    public static boolean isDebug = false;
    public static boolean isDebugPlayer = false;

    private static File cacheDir;

    /**
     * Points the cache folder at "player_cache" under the context's cache dir and creates it.
     */
    public static void resetCacheDir(Context context) {
        cacheDir = new File(context.getCacheDir(), "player_cache");
        // mkdirs also creates missing parent folders; whether it succeeded is not checked, and the
        // path is kept either way.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Null until resetCacheDir has run.
     */
    public static File getCacheDir() {
        return cacheDir;
    }
}
