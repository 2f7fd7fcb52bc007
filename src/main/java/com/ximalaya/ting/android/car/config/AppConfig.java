/*
 * Holds the app's switches as plain mutable statics, so any code can flip one at run time and
 * every reader sees the new value on its next read. Every flag starts false except isBlurStyle,
 * which starts true. The getters at the end just return the field they name, so calling one gives
 * the same answer as reading the field.
 */
package com.ximalaya.ting.android.car.config;

/**
 * Build flags of the app: which car channel (device identity source, vendor modules, screen
 * design size, widget style) this build serves. All are off in the generic build; a channel build
 * or a test switches on the ones it needs.
 */
public class AppConfig {
    public static boolean DEBUG = false;
    /**
     * A separate flag from DEBUG: setting one leaves the other unchanged, so code reading the
     * other spelling will not see the change.
     */
    public static boolean debug = false;

    // device identity source, checked in this order by AppRegistry
    public static boolean SD_CID_CHANNEL = false;
    public static boolean ENCODED_SN_CHANNEL = false;
    public static boolean IMEI_CHANNEL = false;
    public static boolean VUI_ID_CHANNEL = false;
    public static boolean SERIAL_NO_CHANNEL = false;
    public static boolean SECOND_SERIAL_NO_CHANNEL = false;
    public static boolean THIRD_SERIAL_NO_CHANNEL = false;
    public static boolean FOURTH_SERIAL_NO_CHANNEL = false;
    public static boolean UUID_SETTING_CHANNEL = false;
    public static boolean NO_AUTO_PLAY_CHANNEL = false;
    public static boolean SECOND_NO_AUTO_PLAY_CHANNEL = false;
    public static boolean SECOND_IMEI_CHANNEL = false;
    public static boolean THIRD_IMEI_CHANNEL = false;
    public static boolean FOURTH_IMEI_CHANNEL = false;
    public static boolean FIFTH_IMEI_CHANNEL = false;
    public static boolean SIXTH_IMEI_CHANNEL = false;
    public static boolean SEVENTH_IMEI_CHANNEL = false;
    public static boolean RAMDISK_CID_CHANNEL = false;
    public static boolean SECOND_RAMDISK_CID_CHANNEL = false;

    public static boolean CLEAN_CACHE_ON_LOW_STORAGE = false;

    // vendor channel modules (ChannelManager)
    public static boolean ecarxEnabled = false;
    public static boolean dsvEnabled = false;
    public static boolean systemServiceEnabled = false;
    public static boolean woteWodeEnabled = false;
    public static boolean changchengV3Enabled = false;
    public static boolean harmanEnabled = false;
    public static boolean harmanAltEnabled = false;
    public static boolean harmanExtraEnabled = false;

    // screen design sizes (CommonCarActivity)
    public static boolean DESIGN_HEIGHT_720 = false;
    public static boolean DESIGN_HEIGHT_640 = false;
    public static boolean DESIGN_HEIGHT_600 = false;
    public static boolean DESIGN_WIDTH_1160 = false;
    public static boolean DESIGN_HEIGHT_960 = false;
    public static boolean DESIGN_HEIGHT_578 = false;
    public static boolean FIXED_DESIGN_WIDTH = false;
    public static boolean ORIENTATION_DESIGN_WIDTH = false;

    // behaviour and look
    public static boolean DISABLE_FULL_SCREEN = false;
    public static boolean RESUME_PLAY_ON_START = false;
    public static boolean FORCE_PLAY_ON_START = false;
    public static boolean useLegacyPlayer = false;
    public static boolean isWindLink = false;
    public static boolean stopPlayerOnExit = false;
    public static boolean releasePlayerOnExit = false;
    public static boolean isV3Channel = false;
    public static boolean modeSwitchDisabled = false;
    public static boolean kidModeDisabled = false;
    public static boolean nationalRadioFallback = false;
    public static boolean skipLocationPermission = false;
    public static boolean hideBackButton = false;
    public static boolean isPad = false;
    public static boolean isTablet = false;
    public static boolean isPlayButtonPaddedModel = false;
    public static boolean isPlayButtonPaddedChannel = false;
    public static boolean isRingStyle = false;
    /**
     * The only look flag that defaults to true, so the generic build shows this style unless a
     * channel build turns it off.
     */
    public static boolean isBlurStyle = true;

    /** Intent extra asking the launched activity to open the player. */
    public static final String EXTRA_SHOW_PLAYER = "show_player";

    /** Whether an activity of the app is running; cleared when the main or test activity ends. */
    public static boolean isAppRunning = false;
    /**
     * Kept apart from isAppRunning: nothing in this class ties the two, so setting one leaves the
     * other as it was.
     */
    public static boolean appRunning = false;

    /**
     * Returns its argument unchanged, so isEnabled(X) is the same as reading X. The flag's value
     * is copied when the call is made, so a later change to the field does not alter a result
     * already returned.
     */
    public static boolean isEnabled(boolean flag) {
        return flag;
    }

    public static boolean isDsvEnabled() {
        return dsvEnabled;
    }

    public static boolean isSystemServiceEnabled() {
        return systemServiceEnabled;
    }
}
