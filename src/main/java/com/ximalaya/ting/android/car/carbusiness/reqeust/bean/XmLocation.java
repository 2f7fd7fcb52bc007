/*
 * Four read-only values with no setters or constructor arguments; unless something fills the
 * fields from outside, the ids read 0 and the name reads null.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

/**
 * The place the location host resolves coordinates to: country, province and city ids and the
 * city name.
 */
public class XmLocation {
    private int countryCode;
    private int provinceCode;
    private int cityId;
    private String cityName;

    public int getCountryCode() {
        return countryCode;
    }

    public int getProvinceCode() {
        return provinceCode;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
