/*
 * Lazily created singleton: getInstance ignores the context and returns the same helper every
 * time, and isStarted is a plain static flag that the service writes.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;

/**
 * What the rest of the SDK asks about the player service.
 */
public class PlayerServiceHelper {
    /**
     * True while XmPlayerService runs (set in its onCreate, cleared in onDestroy).
     */
    public static boolean isStarted;

    private static PlayerServiceHelper instance;

    /**
     * Synchronized so two first callers cannot create two helpers.
     */
    public static synchronized PlayerServiceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerServiceHelper();
        }
        return instance;
    }

    /**
     * Whether media hosts may be swapped for back-up server IPs. The player here plays through the
     * system MediaPlayer, which connects to the URL's own host, so this is off.
     */
    public boolean isDomainServerIpEnabled() {
        return false;
    }
}
