/*
 * Shows the radio home screen as a ViewPager2 of tab fragments built from RadioTabs.tabs, with a
 * CarTabRecyclerView tab strip bound to it and a city label shown only on tab index 1. Selecting
 * that tab starts a location fix when coordinates are missing or expired, first asking for the
 * location permission group through an Rx request unless AppConfig.skipLocationPermission is set.
 * A location listener, registered in onCreate and removed in onDestroy, refreshes the city label.
 * On rotation the root layout is not reinflated; ConstraintSets copied from both layouts are
 * applied to it instead.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.permission.PermissionGroups;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.helper.ViewPagerOptimizer;
import com.ximalaya.ting.android.car.business.module.home.radio.permission.RxPermissionsHelper;
import com.ximalaya.ting.android.car.business.module.home.radio.widget.RadioLocationView;
import com.ximalaya.ting.android.car.carbusiness.module.location.LocalRadioManager;
import com.ximalaya.ting.android.car.carbusiness.module.location.XmLocationModule;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Map;

@SuppressLint("ValidFragment")
public class RadioFragmentH extends CommonCarFragment {

    private ConstraintLayout rootLayout;

    private RadioLocationView locationView;

    private com.ximalaya.ting.android.car.view.CarTabRecyclerView tabRecyclerView;

    /**
     * Index of the selected tab, starting at 1, the tab that shows the city label; the tab
     * callback updates it, initUiByCarMode restores the selection from it and
     * onConfigurationChanged uses it to restore the label's visibility.
     */
    private int currentTab = 1;

    private ViewPager2 viewPager;
    private FragmentStateAdapter pagerAdapter;
    /**
     * The pending location-permission subscription, kept so a new request or onDestroy can dispose
     * the previous one and only one stays live.
     */
    private Disposable permissionRequest;

    public static RadioFragmentH newInstance() {
        Bundle bundle = new Bundle();
        RadioFragmentH fragment = new RadioFragmentH();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This fragment has no presenter.
        return null;
    }

    @Override
    public int getContainerLayoutId() {
        // The layout is picked by orientation only when the view is created; later rotations
        // change the constraints in onConfigurationChanged instead.
        return ScreenUtil.isLandscape() ? R.layout.fra_radio_h : R.layout.fra_radio_v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeLocationListener in onDestroy so the module holds no reference to this
        // fragment after it is destroyed; the listener field is already set because field
        // initializers run before onCreate.
        XmLocationModule.getInstance().addLocationListener(locationListener);
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        // Order matters: initViews assigns viewPager, which initPageChangeListener registers its
        // callback on.
        initConstraintSets();
        initViews();
        initPageChangeListener();
    }

    /**
     * Constraint-only copies of the two orientation layouts, applied to rootLayout on rotation.
     */
    private ConstraintSet horizontalConstraints = new ConstraintSet();
    private ConstraintSet verticalConstraints = new ConstraintSet();

    private void initConstraintSets() {
        // clone(context, layoutId) reads the constraints from the layout resource; it does not
        // touch the views on screen.
        horizontalConstraints.clone(_mActivity, R.layout.fra_radio_h);
        verticalConstraints.clone(_mActivity, R.layout.fra_radio_v);
    }

    private void initViews() {
        new ArrayList<>();

        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        locationView = (RadioLocationView) findViewById(R.id.location);
        tabRecyclerView = (CarTabRecyclerView) findViewById(R.id.tab);
        rootLayout = (ConstraintLayout) findViewById(R.id.root);

        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        ViewPagerOptimizer.optimizeViewPager(viewPager);
        // Passing this fragment makes the pager host the tab fragments as its children, and both
        // methods index RadioTabs.tabs, the same list the tab strip is given, so page and tab
        // positions match.
        viewPager.setAdapter(pagerAdapter = new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return RadioTabs.tabs.get(position).createFragment(null);
            }

            @Override
            public int getItemCount() {
                return RadioTabs.tabs.size();
            }
        });
        // An empty city name falls back to a fixed default name, so the label is never blank; the
        // location listener below repeats the same logic.
        String currentCity = LocalRadioManager.getInstance().getCityNameOrDefault(AppContext.getContext());
        if (TextUtils.isEmpty(currentCity)) {
            currentCity = "北京";
        }
        if (locationView != null) {
            locationView.setCityName(currentCity);
            AutoTraceHelper.bindTraceDataWithModule(locationView, "", "", currentCity);
        }

    }

    private void initPageChangeListener() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @SuppressLint("CheckResult")
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only page 1 shows the city label and triggers locating; every other page hides
                // it.
                if (position != 1) {
                    locationView.setVisibility(View.GONE);
                } else {
                    locationView.setVisibility(View.VISIBLE);
                    // A coordinate of exactly 0 is treated as not yet located, so a fix is
                    // requested when either coordinate is 0 or the module reports the fix expired.
                    if (XmLocationModule.getInstance().getLatitude() == 0 || XmLocationModule.getInstance().getLongitude() == 0 || XmLocationModule.getInstance().isLocationExpired()) {
                        // With the config flag set, locating starts straight away and no
                        // permission prompt is shown.
                        if (AppConfig.skipLocationPermission) {
                            XmLocationModule.getInstance().startLocation();
                            return;
                        }

                        // Swiping back to tab 1 while a request is pending would otherwise leave
                        // two permission subscriptions active.
                        if (permissionRequest != null && !permissionRequest.isDisposed()) {
                            permissionRequest.dispose();
                        }

                        // The permission helper is built on this fragment, so it is only created
                        // while the fragment is attached to an activity.
                        if (getActivity() != null && isAdded()) {
                            permissionRequest = new RxPermissionsHelper(RadioFragmentH.this)
                                    .request(PermissionGroups.getPermissions(Manifest.permission_group.LOCATION))
                                    .subscribe(granted -> {
                                        // When permission is denied, a toast is shown and no
                                        // location request is made.
                                        if (!granted) {
                                            ToastUtils.showToast("获取定位权限失败");
                                            return;
                                        }
                                        // onSuccess does nothing here; the city label is changed
                                        // only by locationListener.
                                        XmLocationModule.getInstance().requestLocation(new SoftDataCallback<Map<String, String>>() {
                                            @Override
                                            public void onSuccess(Map<String, String> data) {

                                            }

                                            @Override
                                            public void onError(ErrorResponse error) {
                                                // Only error status 100 leads to a single retry,
                                                // with no callback; all other errors are dropped.
                                                if (error.getStatus() == 100) {
                                                    XmLocationModule.getInstance().retryLocation((ResultCallback) null);
                                                }
                                            }
                                        }.createCallback());
                                    });
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initUiByCarMode(int toCarMode) {
        // Returns early when called before initViews has found the tab strip.
        if (tabRecyclerView == null) {
            return;
        }
        // The tab strip gets the same RadioTabs.tabs list as the pager adapter and is bound to the
        // pager; currentTab as the origin position makes a rebuild keep the last selected tab.
        tabRecyclerView.setData(RadioTabs.tabs).bindViewPager(viewPager).setTraceFrom("电台页")
                .setOnIndexSelectCallBack(new CarTabRecyclerView.OnTabSelect() {
                    @Override
                    public void onIndexSelect(int i) {
                        currentTab = i;
                    }

                    @Override
                    public void onIndexReselect(int i) {

                    }
                }).setOriginSelectPosition(currentTab).build();
    }

    @Override
    public void onDestroy() {
        // Disposing stops a pending permission result from running its callback after the fragment
        // is destroyed.
        if (permissionRequest != null && !permissionRequest.isDisposed()) {
            permissionRequest.dispose();
        }
        XmLocationModule.getInstance().removeLocationListener(locationListener);
        super.onDestroy();
    }

    private XmLocationModule.LocationUpdateListener locationListener = new XmLocationModule.LocationUpdateListener() {
        @Override
        public void onLocationUpdate() {
            // Location updates can arrive when the view is not usable, so they are ignored then.
            if (!canUpdateUi()) {
                return;
            }
            String currentCity = LocalRadioManager.getInstance().getCityNameOrDefault(AppContext.getContext());
            if (TextUtils.isEmpty(currentCity)) {
                currentCity = "北京";
            }
            if (locationView != null) {
                locationView.setCityName(currentCity);
                AutoTraceHelper.bindTraceDataWithModule(locationView, "", "", currentCity);
            }
        }
    };

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder().start("首页").append("广播").build();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtil.isLandscape()) {
            // Applying a ConstraintSet also applies the visibility stored from the layout
            // resource, which is why the label's visibility is set again right after.
            horizontalConstraints.applyTo(rootLayout);
        } else {
            verticalConstraints.applyTo(rootLayout);
        }
        // Restores the rule that the city label is visible only on tab 1.
        locationView.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);
    }
}
