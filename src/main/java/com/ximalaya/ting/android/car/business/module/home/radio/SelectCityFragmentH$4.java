/*
 * Handles a tap on one city chip in the search-history flow layout. Each chip gets its own
 * instance, which holds the history list and that chip's index. onClick wraps the call in a join
 * point and passes it to AspectManagerOfHistory.aroundClick. traceClick reports the join point to
 * PluginAgent and then passes the same arguments to AspectManager.aroundClick. handleItemClick
 * selects the stored city through the fragment and sends a tracking event. Any Throwable raised in
 * onClick is rethrown unchecked.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.view.View;

import com.ximalaya.aspect.AspectManagerOfHistory;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

import com.ximalaya.aspect.AspectManager;

class SelectCityFragmentH$4 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPoint = null;
    final SelectCityFragmentH fragment;
    final List cities;
    /**
     * The index is fixed when showHistoryCities builds the chip. The city read on a tap is
     * whatever sits at that index in the shared list at tap time.
     */
    final int position;

    static {
        Factory joinPointFactory = new Factory("SelectCityFragmentH.java", SelectCityFragmentH$4.class);
        joinPoint = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.radio.SelectCityFragmentH$4", "android.view.View", "v", "", "void"), 273);
    }

    SelectCityFragmentH$4(SelectCityFragmentH fragment, List list, int i) {
        this.fragment = fragment;
        this.cities = list;
        this.position = i;
    }

    /**
     * A null entry is skipped, so nothing is selected and no event is sent. An index outside the
     * list throws IndexOutOfBoundsException.
     */
    static final void handleItemClick(SelectCityFragmentH$4 listener, View view, JoinPoint jp) {
        City city = (City) listener.cities.get(listener.position);
        if (city != null) {
            SelectCityFragmentH.dispatchSelectCity(listener.fragment, city);
            TrackingHelper.createClickEvent()
                    .setPage("selectCityPage")
                    .setItem("listItem")
                    .singleParam("listName", "searchResultCities")
                    .singleParam("position", listener.position)
                    .singleParam("selectCityName", city.getName())
                    .singleParam("selectCityCode", city.getCode())
                    .send();
        }
    }

    /**
     * PluginAgent is told about the click before AspectManager.aroundClick runs. The args array
     * follows the parameter order of handleItemClick: listener, view, join point.
     */
    static final void traceClick(SelectCityFragmentH$4 listener, View view, JoinPoint jp) {
        PluginAgent.aspectOf().onClick(jp);
        AspectManager aspectManager = AspectManager.aspectOf();
        Object[] args = {listener, view, jp};
        aspectManager.aroundClick(new SelectCityBridge4(args).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View view) {
        try {
            // The single-argument makeJP form fits because onClick takes only the view.
            JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
            AspectManagerOfHistory aspectManager = AspectManagerOfHistory.aspectOf();
            aspectManager.aroundClick(new SelectCityClickBridge4(new Object[]{this, view, clickJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // The declared RuntimeException return type only lets this be written as a throw.
            // sneakyThrow itself always throws.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates with its own
        // type even when it is checked.
        throw (T) thrown;
    }
}
