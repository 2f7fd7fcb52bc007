/*
 * Handles taps on the hot-city grid. onItemClick builds a join point holding the adapter, view and
 * boxed position, and passes it with the listener to AspectManager.aroundItemClick.
 * handleItemClick reads the City at the tapped position, selects it through the fragment and sends
 * a click-tracking event. The list is the same object that SelectCityFragmentH.showHotCities gives
 * to CityItemAdapter.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

import com.ximalaya.aspect.AspectManager;

class SelectCityFragmentH$6 implements BaseQuickAdapter.OnItemClickListener {
    private static JoinPoint.StaticPart joinPoint = null;
    final SelectCityFragmentH fragment;
    /**
     * Raw list of hot cities, cast to City on each read.
     */
    final List cities;

    static {
        Factory joinPointFactory = new Factory("SelectCityFragmentH.java", SelectCityFragmentH$6.class);
        joinPoint = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("1", "onItemClick", "com.ximalaya.ting.android.car.business.module.home.radio.SelectCityFragmentH$6", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "", "void"), 335);
    }

    SelectCityFragmentH$6(SelectCityFragmentH fragment, List list) {
        this.fragment = fragment;
        this.cities = list;
    }

    static final void handleItemClick(SelectCityFragmentH$6 listener, BaseQuickAdapter baseQuickAdapter, View view, int i, JoinPoint jp) {
        // The position indexes the captured list directly. An out-of-range index throws, and a
        // null entry is skipped.
        City city = (City) listener.cities.get(i);
        if (city != null) {
            // The city is selected before tracking, so a failure in selection stops the event from
            // being sent.
            SelectCityFragmentH.dispatchSelectCity(listener.fragment, city);
            // For example, tapping the first grid cell sends position 0 with that cell's name and
            // code.
            TrackingHelper.createClickEvent()
                    .setPage("selectCityPage")
                    .setItem("listItem")
                    .singleParam("listName", "hotCities")
                    .singleParam("position", i)
                    .singleParam("selectCityName", city.getName())
                    .singleParam("selectCityCode", city.getCode())
                    .send();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this,
                new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
        AspectManager aspectManager = AspectManager.aspectOf();
        // The packed array follows the parameter order of handleItemClick, including the boxed
        // position.
        aspectManager.aroundItemClick(new SelectCityBridge6(new Object[]{this, baseQuickAdapter, view, Conversions.intObject(i), clickJoinPoint}).linkClosureAndJoinPoint(69648));
    }
}
