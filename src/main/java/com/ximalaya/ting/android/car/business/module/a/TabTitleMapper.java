/*
 * Maps five fixed tab titles to list titles, e.g. 音乐 to 列表音乐; any other title passes through
 * unchanged, and a null title throws NullPointerException.
 */
package com.ximalaya.ting.android.car.business.module.a;

public class TabTitleMapper {

    public static String toListTitle(String tabTitle) {
        switch (tabTitle) {
            case "音乐":
                return "列表音乐";
            case "新闻":
                return "列表新闻";
            case "经济":
                return "列表经济";
            case "本地":
                return "列表本地";
            case "国家":
                return "列表国家";
            default:
                return tabTitle;
        }
    }
}
