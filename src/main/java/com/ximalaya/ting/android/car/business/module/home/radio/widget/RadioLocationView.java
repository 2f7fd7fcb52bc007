/*
 * Location bar that shows the current city and opens city selection when tapped. initView inflates
 * a landscape or portrait layout according to ScreenUtil.isLandscape, routes the inflate call
 * through InflateAspect with a closure, and wires the click listeners. A configuration change
 * clears and rebuilds the views. Each click passes through AdviceDispatcher, then a traced step
 * that notifies PluginAgent and ClickAspect, and finally handleLocationClick, which acts only on
 * the control that matches the current orientation.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ximalaya.aspect.ClickAspect;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.InflateAspect;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.home.radio.cache.RadioCache;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

public class RadioLocationView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Static join point descriptors, filled once by the static initializer and reused for every
     * inflate and click.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart inflateHorizontalJoinPoint = null;
    private static org.aspectj.lang.JoinPoint.StaticPart inflateVerticalJoinPoint = null;
    private static org.aspectj.lang.JoinPoint.StaticPart onClickJoinPoint = null;

    private Context context;
    /**
     * Default city shown until setCityName is called. It is kept in a field so initView can
     * restore the text after a rebuild.
     */
    private String cityName = "北京";
    private TextView cityText;

    static {
        initJoinPoints();
    }

    // Join point descriptors for the two inflate calls and the onClick execution
    private static void initJoinPoints() {
        // The two inflate descriptors share one signature and differ only in their last argument;
        // onClick gets a method-execution descriptor.
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("RadioLocationView.java", RadioLocationView.class);
        inflateHorizontalJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater", "int:android.view.ViewGroup:boolean",
                        "resource:root:attachToRoot", "", "android.view.View"), 42);
        inflateVerticalJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater", "int:android.view.ViewGroup:boolean",
                        "resource:root:attachToRoot", "", "android.view.View"), 45);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.ximalaya.ting.android.car.business.module.home.radio.widget.RadioLocationView",
                        "android.view.View", "v", "", "void"), 68);
    }

    public RadioLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        try {
            this.context = context;
            // Orientation picks both the layout and the clickable control: the landscape layout
            // listens on its background, the portrait layout on its change-city text.
            if (ScreenUtil.isLandscape()) {
                //横屏
                LayoutInflater inflater = LayoutInflater.from(context);
                org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(inflateHorizontalJoinPoint, this, inflater,
                        new Object[]{org.aspectj.runtime.internal.Conversions.intObject(R.layout.item_location_h), this, org.aspectj.runtime.internal.Conversions.booleanObject(true)});
                InflateAspect inflateAspect = InflateAspect.aspectOf();
                Object[] state = {this, inflater, org.aspectj.runtime.internal.Conversions.intObject(R.layout.item_location_h), this,
                        org.aspectj.runtime.internal.Conversions.booleanObject(true), joinPoint};
                // InflateAspect's around advice receives the closure. Running it calls
                // inflateHorizontal, which inflates into this view with attachToRoot set to true.
                inflateAspect.aroundInflate(new InflateHorizontalAction(state).linkClosureAndJoinPoint(4112));
                findViewById(R.id.background).setOnClickListener(this);
            } else { //竖屏
                LayoutInflater inflater = LayoutInflater.from(context);
                org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(inflateVerticalJoinPoint, this, inflater,
                        new Object[]{org.aspectj.runtime.internal.Conversions.intObject(R.layout.item_location_v), this, org.aspectj.runtime.internal.Conversions.booleanObject(true)});
                InflateAspect inflateAspect = InflateAspect.aspectOf();
                Object[] state = {this, inflater, org.aspectj.runtime.internal.Conversions.intObject(R.layout.item_location_v), this,
                        org.aspectj.runtime.internal.Conversions.booleanObject(true), joinPoint};
                // Same as the landscape branch, but the closure calls inflateVertical with the
                // portrait layout.
                inflateAspect.aroundInflate(new InflateVerticalAction(state).linkClosureAndJoinPoint(4112));
                findViewById(R.id.tv_change_city).setOnClickListener(this);
            }
            // Both layouts must contain city_txt, or setText fails here.
            cityText = findViewById(R.id.city_txt);
            cityText.setText(cityName);
            // The whole view also listens for clicks, but handleLocationClick ignores any id other
            // than the two controls.
            setOnClickListener(this);
        } catch (Throwable thrown) {
            // rethrow passes checked exceptions from the aspect calls through unchanged, without
            // wrapping them.
            throw rethrow(thrown);
        }
    }

    static final View inflateHorizontal(RadioLocationView view, LayoutInflater inflater, int resource, ViewGroup root,
            boolean attachToRoot, org.aspectj.lang.JoinPoint joinPoint) {
        return inflater.inflate(resource, root, attachToRoot);
    }

    static final View inflateVertical(RadioLocationView view, LayoutInflater inflater, int resource, ViewGroup root,
            boolean attachToRoot, org.aspectj.lang.JoinPoint joinPoint) {
        return inflater.inflate(resource, root, attachToRoot);
    }

    public RadioLocationView setCityName(String name) {
        cityName = name;
        // This requires initView to have run. cityText is set in the constructor, so the
        // requirement holds after construction.
        cityText.setText(cityName);
        return this;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clearing first stops the rebuild from stacking a second layout on top of the old one;
        // the new orientation then picks its own layout and listeners.
        removeAllViews();
        initView(context);
    }

    static final void handleLocationClick(RadioLocationView view, View v, org.aspectj.lang.JoinPoint joinPoint) {
        // Each control acts only in the orientation that wires it: tv_change_city in portrait,
        // background in landscape. A click from the other orientation's control returns without
        // action.
        switch (v.getId()) {
            case R.id.tv_change_city:
                if (ScreenUtil.isLandscape()) {
                    return;
                }
                FragmentUtils.showSelectCity();
                RadioCache.getInstance().clearCache();
                break;
            case R.id.background:
                if (!ScreenUtil.isLandscape()) {
                    return;
                }
                FragmentUtils.showSelectCity();
                RadioCache.getInstance().clearCache();
                break;
            default:
                break;
        }
    }

    static final void handleLocationClickTraced(RadioLocationView view, View v, org.aspectj.lang.JoinPoint joinPoint) {
        // PluginAgent sees the click first. ClickAspect's around advice then receives a closure
        // that runs handleLocationClick.
        PluginAgent.aspectOf().onClick(joinPoint);
        ClickAspect clickAspect = ClickAspect.aspectOf();
        Object[] state = {view, v, joinPoint};
        clickAspect.aroundClick(new OnClickAspectAction(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View v) {
        try {
            // Builds the execution join point and hands the traced path to AdviceDispatcher;
            // onClick's own body is only this dispatch.
            org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onClickJoinPoint, this, this, v);
            AdviceDispatcher dispatcher = AdviceDispatcher.aspectOf();
            Object[] state = {this, v, joinPoint};
            dispatcher.dispatch(new OnClickTraceAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable be thrown without being declared. The
        // return type exists only so callers can write throw rethrow(...).
        throw (T) thrown;
    }

}
