/*
 * Enumerates the home channel card types, each with a label, an int code, a normal icon and an
 * active icon. fromCode maps an int code back to its type and falls back to UNKNOWN.
 */
package com.ximalaya.ting.android.car.business.module.home.main.type;

import com.ximalaya.ting.android.car.R;

public enum HomeChannelType {
    SLEEP_STORY_LAST("睡前故事", 410, R.drawable.home_img_sleepstory, R.drawable.home_img_sleepstory_active),
    CHILD_SONG("儿歌童谣", 100, R.drawable.home_img_childrhymes, R.drawable.home_img_childrhymes_active),
    FAIRY("童话故事", 101, R.drawable.home_img_fairytales, R.drawable.home_img_fairytales_active),
    GUO_XUE_STARTING("国学启蒙", 103, R.drawable.home_img_sinology, R.drawable.home_img_sinology_active),
    ENGLISH("儿童英语", 104, R.drawable.home_img_english, R.drawable.home_img_english_active),
    /**
     * UNKNOWN uses the two-argument constructor, so both of its icon ids stay 0.
     */
    UNKNOWN("unknown", 0)
    ;
    /**
     * Field initializers run before either constructor, so these defaults survive only where a
     * constructor leaves a field unset.
     */
    private String label = "";
    private int code = 0;
    private int iconRes = 0;
    private int activeIconRes = 0;

    HomeChannelType(String label, int code) {
        this.label = label;
        this.code = code;
    }

    HomeChannelType(String label, int code, int iconRes, int activeIconRes) {
        this.label = label;
        this.code = code;
        this.iconRes = iconRes;
        this.activeIconRes = activeIconRes;
    }

    /**
     * This is a linear scan over values(). A code that matches no type yields UNKNOWN, and so does
     * code 0, which is UNKNOWN's own code.
     */
    public static HomeChannelType fromCode(int code) {
        for (HomeChannelType type : HomeChannelType.values()) {
            if (type.code == code) {
                return type;
            }
        }

        return UNKNOWN;
    }

    public String getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getActiveIconRes() {
        return activeIconRes;
    }
}
