/*
 * Shows a single switch that turns the listen preference stored in PlayHistoryStore on or off.
 * initUi styles the switch track by kid mode, then installs a change listener. The listener
 * records an AspectJ join point for PluginAgent, writes each new state to the store and rebinds
 * the trace data. Finally initUi sets the switch from the stored value. The switch's trace label
 * follows its state both at setup and on each change.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryStore;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.PluginAgent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@SuppressLint("ValidFragment")
public class ListenPreferenceFragment extends CommonCarFragment {

    /**
     * Set in initUi and read by the listener when it rebinds trace data.
     */
    private SwitchCompat switchView;

    public static ListenPreferenceFragment newInstance() {
        Bundle args = new Bundle();
        ListenPreferenceFragment fragment = new ListenPreferenceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);

        switchView = (SwitchCompat) findViewById(R.id.switch_listen_preference);
        //设置自定义开关样式
        if (CarModeModule.getInstance().isKidMode()) {
            switchView.setTrackResource(R.drawable.switch_custom_track_kid_selector);
        } else {
            switchView.setTrackResource(R.drawable.switch_custom_track_selector);
        }

        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Built per listener instance by the initializer below, so it is ready before the
            // first onCheckedChanged call.
            private JoinPoint.StaticPart checkedChangedStaticPart = null;

            {
                initStaticPart();
            }

            // the anonymous listener class has no source name, so its runtime class is passed
            private void initStaticPart() {
                Factory factory = new Factory("ListenPreferenceFragment.java", getClass());
                checkedChangedStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCheckedChanged", "com.ximalaya.ting.android.car.business.module.home.mine.ListenPreferenceFragment$1", "android.widget.CompoundButton:boolean", "compoundButton:isOpen", "", "void"), 47);
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
                JoinPoint joinPoint = Factory.makeJP(checkedChangedStaticPart, this, this, compoundButton, Conversions.booleanObject(isOpen));
                PluginAgent.aspectOf().onCheckedChanged(joinPoint);
                // Persists the new state immediately, before the trace data is updated.
                PlayHistoryStore.getInstance().setListenPreference(isOpen);
                // The label names the opposite action: a switch that is on gets close, and a
                // switch that is off gets open.
                AutoTraceHelper.bindTraceData(switchView, "", "listenPreferenceStatusAfterClick:" + (isOpen ? "close" : "open") + "");
            }
        });

        //设置初始值
        boolean isOpen = PlayHistoryStore.getInstance().isListenPreference();
        // Uses the same mapping as the listener, so the label matches the stored state before any
        // toggle.
        AutoTraceHelper.bindTraceData(switchView, "", "listenPreferenceStatusAfterClick:" + (!isOpen ? "open" : "close") + "");
        // The listener is already installed, and CompoundButton notifies it only when the checked
        // state actually changes. If the stored value is true and the switch starts unchecked,
        // this call runs onCheckedChanged, which writes true back to the store.
        if (isOpen) {
            switchView.setChecked(true);
        } else {
            switchView.setChecked(false);
        }
    }

    @Override
    public int getContainerLayoutId() {
        // Picks the layout by orientation; both layouts must provide switch_listen_preference.
        return ScreenUtil.isLandscape() ? R.layout.fra_listen_preference_horizontal : R.layout.fra_listen_preference_vertical;
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder().setMainTitle("个人中心").setSubTitle("收听偏好").build();
    }


    @Override
    protected BasePresenter createPresenter() {
        // There is no presenter: this page reads and writes PlayHistoryStore directly.
        return null;
    }
}
