/*
 * Handles a tap on the delete icon that showHistoryCities appends after the history chips. onClick
 * wraps the call in a join point for AspectManagerOfHistory.aroundClick. traceClick reports to
 * PluginAgent and then calls AspectManager.aroundClick. clearHistory does the work: it clears the
 * stored history through the presenter, empties the flow layout, resets the fragment's history
 * flag and hides the history group.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.view.View;

import com.ximalaya.aspect.AspectManagerOfHistory;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.CityContract;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import com.ximalaya.aspect.AspectManager;

class SelectCityFragmentH$5 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPoint = null;
    /**
     * clearHistory reads and writes this fragment's package-private fields.
     */
    final SelectCityFragmentH fragment;

    static {
        Factory joinPointFactory = new Factory("SelectCityFragmentH.java", SelectCityFragmentH$5.class);
        joinPoint = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.radio.SelectCityFragmentH$5", "android.view.View", "v", "", "void"), 304);
    }

    SelectCityFragmentH$5(SelectCityFragmentH fragment) {
        this.fragment = fragment;
    }

    /**
     * The presenter is cleared first and the views afterwards.
     */
    static final void clearHistory(SelectCityFragmentH$5 listener, View view, JoinPoint jp) {
        ((CityContract.CityPresenter) listener.fragment.getPresenter()).clearCityHistory();
        // This also removes the delete icon itself, because it sits in the same flow layout. Only
        // another showHistoryCities call rebuilds it.
        listener.fragment.historyFlowLayout.removeAllViews();
        // Resetting the flag stops afterTextChanged and onConfigurationChanged from showing the
        // empty history group again.
        listener.fragment.hasHistoryCities = false;
        listener.fragment.historyGroup.setVisibility(View.GONE);
    }

    /**
     * The args array has the same order as clearHistory's parameters: listener, view, join point.
     */
    static final void traceClick(SelectCityFragmentH$5 listener, View view, JoinPoint jp) {
        PluginAgent.aspectOf().onClick(jp);
        AspectManager aspectManager = AspectManager.aspectOf();
        Object[] args = {listener, view, jp};
        aspectManager.aroundClick(new SelectCityBridge5(args).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View view) {
        try {
            // onClick takes only the view, so it is the join point's only argument.
            JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
            AspectManagerOfHistory aspectManager = AspectManagerOfHistory.aspectOf();
            aspectManager.aroundClick(new SelectCityClickBridge5(new Object[]{this, view, clickJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, leaves onClick unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
