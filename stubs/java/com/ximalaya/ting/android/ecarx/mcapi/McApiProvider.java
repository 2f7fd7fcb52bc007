/*
 * Stand-in for the bridge to ECARX's MC API service (a car maker's device service that is not available here): the
 * service is never present, so the MC app is reported as unsupported.
 */
package com.ximalaya.ting.android.ecarx.mcapi;

public class McApiProvider {

    public static boolean isMCAppSupported() {
        return false;
    }
}
