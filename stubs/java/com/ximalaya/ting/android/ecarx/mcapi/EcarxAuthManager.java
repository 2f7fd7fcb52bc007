/*
 * Stand-in for the ECARX account authorisation bridge (a car maker's device service that is not available here): a
 * request for authorisation finds no service and does nothing.
 */
package com.ximalaya.ting.android.ecarx.mcapi;

public class EcarxAuthManager {

    public static void requestAuth() {
    }
}
