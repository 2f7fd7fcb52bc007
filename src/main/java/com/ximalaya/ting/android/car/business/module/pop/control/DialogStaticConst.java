/*
 * Process-wide switches that DialogControl reads before queuing each pop-up and clears from dialog
 * callbacks. Every switch starts true except continueFromLogin.
 */
package com.ximalaya.ting.android.car.business.module.pop.control;

public class DialogStaticConst {

    protected static boolean showActivity = true;
    protected static boolean showContinueListen = true;
    protected static boolean showHistoryListen = true;
    protected static boolean showActivityFlag = true;
    protected static boolean showSendVip = true;

    // set when login was started from the continue-listen dialog
    protected static boolean continueFromLogin = false;
    /**
     * Any scene sets showActivityFlag back to true. Only scene 10, the scene used for the
     * continue-listen login, also sets continueFromLogin.
     */
    public static void onLoginTypeChanged(int scene) {
        if (scene == 10) {
            continueFromLogin = true;
        }
        markActivityShown();
    }

    public static void markActivityShown() {
        showActivityFlag = true;
    }

    /**
     * Restores every switch to its starting value.
     */
    public static void resetAll() {
        showActivity = true;
        showContinueListen = true;
        showHistoryListen = true;
        showActivityFlag = true;
        showSendVip = true;
        continueFromLogin = false;
    }
}
