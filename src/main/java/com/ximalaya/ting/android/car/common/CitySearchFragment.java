/*
 * Holds only one constant list of City values and has no methods.
 */
package com.ximalaya.ting.android.car.common;

import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * City picking: the hot cities offered before a search. Codes follow the form the location module
 * saves, country "43", then the province and city adcodes.
 */
public class CitySearchFragment {

    /**
     * Unmodifiable, so add or remove throws UnsupportedOperationException; contains matches any
     * City built with the same code and name, since equals compares just those two.
     */
    public static final List<City> NATIONAL_CODE = Collections.unmodifiableList(Arrays.asList(
            new City("43_110000_110100", "北京"),
            new City("43_310000_310100", "上海"),
            new City("43_440000_440100", "广州"),
            new City("43_440000_440300", "深圳"),
            new City("43_120000_120100", "天津"),
            new City("43_500000_500100", "重庆"),
            new City("43_330000_330100", "杭州"),
            new City("43_510000_510100", "成都")));
}
