/*
 * Holds a city list response: a status code, a message, hot and full city lists, a version and a
 * location. Two static helpers work over any City list. findTagByCharacter returns the first city
 * whose pinyin starts with a given letter. search collects the cities whose name contains a key or
 * whose pinyin begins with it, ignoring case. Both helpers return null rather than an empty list
 * when their input is missing.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.datatrasfer.BaseDataTransfer;

import java.util.ArrayList;
import java.util.List;

public class CityList extends BaseDataTransfer{
    private int ret;
    private String msg;
    private List<City> hot;
    private List<City> chinaCityList;
    private int version;
    private Location location;
    public int getRet() {
        return ret;
    }
    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<City> getHot() {
        return hot;
    }
    public void setHot(List<City> hot) {
        this.hot = hot;
    }

    public List<City> getChinaCityList() {
        return chinaCityList;
    }
    public void setChinaCityList(List<City> chinaCityList) {
        this.chinaCityList = chinaCityList;
    }

    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }

    public Location getLocation() {
        return location;
    }
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Inner (non-static) class, so each instance belongs to an enclosing CityList; it pairs a City
     * with an int locStatus.
     */
    public class Location {
        private City city;
        private int locStatus;

        public City getCity() {
            return city;
        }
        public void setCity(City city) {
            this.city = city;
        }

        public int getLocStatus() {
            return locStatus;
        }
        public void setLocStatus(int locStatus) {
            this.locStatus = locStatus;
        }
    }

    /**
     * Scans the list in order and returns the first city whose pinyin starts with character,
     * ignoring case; for example 'b' matches pinyin 'Beijing'. It returns null for a null or empty
     * list, an empty character, or no match.
     */
    public static City findTagByCharacter(String character, List<City> list) {
        if (list != null && list.size() > 0 && !TextUtils.isEmpty(character)) {
            City tag = null;

            for (City c : list) {
                String pinyin = c.getPinyin();
                // Only the first pinyin character is compared, so an argument longer than one
                // character never matches.
                if (pinyin.substring(0, 1).equalsIgnoreCase(character)) {
                    tag = c;
                    break;
                }
            }

            return tag;
        } else {
            return null;
        }
    }

    /**
     * Returns a new list, in input order, of cities whose name contains key or whose pinyin starts
     * with key ignoring case. Cities with an empty name or pinyin are skipped. It returns null,
     * not an empty list, for a null or empty totalList or an empty key; with valid input and no
     * hits it returns an empty list.
     */
    public static List<City> search(String key, List<City> totalList) {
        if (totalList != null && totalList.size() > 0 && !TextUtils.isEmpty(key)) {
            List<City> searchList = new ArrayList<>();

            for (City c : totalList) {
                if (!TextUtils.isEmpty(c.getName()) && !TextUtils.isEmpty(c.getPinyin())) {
                    // The name test is a case-sensitive substring match anywhere in the name. A
                    // name hit skips the pinyin test, so each city is added at most once.
                    if (c.getName().contains(key)) {
                        searchList.add(c);
                    } else if (key.length() <= c.getPinyin().length()) {
                        // 拼音前缀匹配（忽略大小写）
                        boolean match_flag = true;

                        // Compares one character at a time; for example key 'SH' against pinyin
                        // 'shanghai' matches on 's' and 'h'. The length check above keeps
                        // substring(i, i + 1) inside the pinyin.
                        for (int i = 0; i < key.length(); ++i) {
                            match_flag &= c.getPinyin().substring(i, i + 1).equalsIgnoreCase(key.substring(i, i + 1));
                            if (!match_flag) {
                                break;
                            }
                        }

                        if (match_flag) {
                            searchList.add(c);
                        }
                    }
                }
            }

            return searchList;
        } else {
            return null;
        }
    }
}
