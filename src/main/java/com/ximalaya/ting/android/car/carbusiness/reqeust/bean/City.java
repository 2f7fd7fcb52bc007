/*
 * Equality and hashing use only code and name; pinyin is not set by the constructor and plays no
 * part.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

import android.text.TextUtils;

/**
 * A city that local radio can be listed for: its code (country_province_city), name and pinyin.
 * Two cities are equal when code and name are equal.
 */
public class City {
    private String code;
    private String name;
    private String pinyin;

    public City(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof City)) {
            return false;
        }
        City city = (City) o;
        // TextUtils.equals treats two nulls as equal, so a null code still matches another null
        // code.
        return TextUtils.equals(code, city.code) && TextUtils.equals(name, city.name);
    }

    @Override
    public int hashCode() {
        // Null-safe and consistent with equals: code "a" (hash 97) with a null name gives 97 * 31
        // + 0 = 3007.
        return (code == null ? 0 : code.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
    }
}
