/*
 * Handles taps on the search-result city list. onItemClick builds an AspectJ join point for the
 * call and passes the listener, adapter, view, boxed position and join point to
 * AspectManager.aroundItemClick. handleItemClick does the work: it reads the City at the tapped
 * position from the list captured at construction, asks the fragment to select it, and sends a
 * click-tracking event. The list is the same object that SelectCityFragmentH.showCities hands to
 * the adapter.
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

class SelectCityFragmentH$3 implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Describes onItemClick for AspectJ. It is built once in the static block and reused for every
     * click.
     */
    private static JoinPoint.StaticPart joinPoint = null;
    final SelectCityFragmentH fragment;
    /**
     * Raw list; each entry is cast to City when it is read.
     */
    final List cities;

    static {
        Factory joinPointFactory = new Factory("SelectCityFragmentH.java", SelectCityFragmentH$3.class);
        joinPoint = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("1", "onItemClick", "com.ximalaya.ting.android.car.business.module.home.radio.SelectCityFragmentH$3", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "", "void"), 212);
    }

    SelectCityFragmentH$3(SelectCityFragmentH fragment, List list) {
        this.fragment = fragment;
        this.cities = list;
    }

    /**
     * The tapped position i is used directly as the list index, so an index outside the list
     * throws IndexOutOfBoundsException. A null entry is skipped: nothing is selected and no event
     * is sent.
     */
    static final void handleItemClick(SelectCityFragmentH$3 listener, BaseQuickAdapter baseQuickAdapter, View view, int i, JoinPoint jp) {
        City city = (City) listener.cities.get(i);
        if (city != null) {
            // The city is selected first, through dispatchSelectCity, which reaches the fragment's
            // private selectCity. The tracking event is sent only after that.
            SelectCityFragmentH.dispatchSelectCity(listener.fragment, city);
            // For example, tapping the third row sends position 2 together with that city's name
            // and code.
            TrackingHelper.createClickEvent()
                    .setPage("selectCityPage")
                    .setItem("listItem")
                    .singleParam("listName", "searchHisotryCities")
                    .singleParam("position", i)
                    .singleParam("selectCityName", city.getName())
                    .singleParam("selectCityCode", city.getCode())
                    .send();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The position is boxed with Conversions.intObject because join point arguments are
        // Objects.
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this,
                new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
        AspectManager aspectManager = AspectManager.aspectOf();
        // The array order (listener, adapter, view, boxed position, join point) matches the
        // parameter order of handleItemClick.
        aspectManager.aroundItemClick(new SelectCityBridge3(new Object[]{this, baseQuickAdapter, view, Conversions.intObject(i), clickJoinPoint}).linkClosureAndJoinPoint(69648));
    }
}
