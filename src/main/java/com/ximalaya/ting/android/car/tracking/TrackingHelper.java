/*
 * Static helpers that build tracking events and turn app values into the strings those events
 * carry. The click, scroll and drag factories start from createModeEvent, which tags the event kid
 * or normal from CarModeModule at the moment of the call, then set the page to emptyValue() and an
 * action.
 */
package com.ximalaya.ting.android.car.tracking;

import com.ximalaya.ting.android.car.carbusiness.trace.EventBuilder;
import com.ximalaya.ting.android.car.carbusiness.trace.ParamMap;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.opensdk.model.PlayMode;

public class TrackingHelper {
    private final static String[] NAV_ITEM_NAMES = {"navItemRecommond", "navItemCategory", "navItemRadio", "navItemLive"};

    /**
     * Positions 0 to 3 map to the four nav names in order; anything else, e.g. -1 or 4, gives
     * unknown.
     */
    public static String getNavItemName(int position) {
        if (position >= 0 && position < NAV_ITEM_NAMES.length) {
            return NAV_ITEM_NAMES[position];
        }
        return "unknown";
    }


    public static EventBuilder createModeEvent() {
        return EventBuilder.create().setMode(CarModeModule.getInstance().isKidMode() ? "kid" : "normal");
    }

    public static EventBuilder create() {
        return createClickEvent();
    }

    /**
     * Unlike the other factories it sets no mode and no page.
     */
    public static EventBuilder createReportOnlyEvent() {
        return EventBuilder.create().setAction("onlyReport");
    }

    public static EventBuilder createClickEvent() {
        return createModeEvent().setPage(emptyValue()).setAction("click");
    }

    public static EventBuilder createScrollEvent() {
        return createModeEvent().setPage(emptyValue()).setAction("scroll");
    }

    public static EventBuilder createDragEvent() {
        return createModeEvent().setPage(emptyValue()).setAction("drag");
    }

    public static ParamMap<String, Object> singleParam(String key, Object value) {
        ParamMap<String, Object> params = new ParamMap<>();
        params.put(key, value);
        return params;
    }

    
    /**
     * Four modes map to their names; any other value, null included, falls back to list.
     */
    public static String getPlayModeName(PlayMode playMode) {
        if (playMode == PlayMode.PLAY_MODEL_LIST_LOOP) {
            return "listLoop";
        }
        if (playMode == PlayMode.PLAY_MODEL_SINGLE_LOOP) {
            return "singleLoop";
        }
        if (playMode == PlayMode.PLAY_MODEL_RANDOM) {
            return "random";
        }
        if (playMode == PlayMode.PLAY_MODEL_LIST) {
            return "list";
        }
        return "list";
    }

    
    public static String emptyValue() {
        return "";
    }

    
    /**
     * negate and invert both return the opposite of value.
     */
    public static boolean negate(boolean value) {
        return !value;
    }

    
    public static boolean invert(boolean value) {
        return !value;
    }

    /**
     * true gives desc and false gives asc; playOrderValue and playModeValue only delegate.
     */
    public static String getSortOrder(boolean desc) {
        return desc ? "desc" : "asc";
    }

    public static String playOrderValue(boolean desc) {
        return getSortOrder(desc);
    }

    public static String playModeValue(PlayMode playMode) {
        return getPlayModeName(playMode);
    }
    
}
