/*
 * City-picking screen with a search box, a current-city label, history chips, a hot-city grid, a
 * search-result list and a no-content group. As a CityView, it has its presenter push data through
 * showCities, showNoSearchResult, showHistoryCities, showHotCities and the other view callbacks.
 * Four flags (noContentShown, searchResultShown, hasHotCities, hasHistoryCities) record what
 * should be visible; afterTextChanged and onConfigurationChanged read them to rebuild visibility.
 * Clicks go through AspectJ join points: onClick hands off to AspectManagerOfHistory, traceClick
 * to PluginAgent and AspectManager, and doClick holds the real handling. The listener classes $3
 * to $6 call back through dispatchSelectCity and package-private fields.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

import com.ximalaya.aspect.AspectManagerOfHistory;
import com.ximalaya.aspect.LayoutInflateAspect;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.radio.adapter.CityItemAdapter;
import com.ximalaya.ting.android.car.business.module.home.radio.adapter.CitySearchResultAdapterH;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.CityContract;
import com.ximalaya.ting.android.car.business.module.home.radio.presenter.RadioCityPresenter;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.car.view.flowlayout.FlowLayout;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

import com.ximalaya.aspect.AspectManager;

public class SelectCityFragmentH extends CommonCarFragment implements View.OnClickListener, CityContract.CityView {

    private static final String TAG = SelectCityFragmentH.class.getSimpleName();
    /**
     * Join point for the LayoutInflater.inflate(int, ViewGroup) call made for each history chip.
     */
    private static JoinPoint.StaticPart inflateStaticPart = null;
    /**
     * Join point for this fragment's own onClick.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    static {
        // The static parts must exist before any onClick or showHistoryCities call, so they are
        // built when the class loads.
        initStaticParts();
    }

    private EditText searchEditText; // 搜索输入框
    private IconTextView clearIcon; // 清除搜索框icon
    private Button cancelButton; // 取消按钮
    private TextView curCityText; // 当前城市
    private RecyclerView hotCitiesRecycler; // 热门城市
    private RecyclerView searchResultRecycler; // 搜索结果
    private Group curCityGroup, hotCityGroup, noContentGroup; // 当前城市，热门城市和无内容
    /**
     * Package-private so that SelectCityFragmentH$5 can hide it after clearing history.
     */
    Group historyGroup; // 历史查询城市
    private ConstraintLayout contentContainer; // 内容容器
    private CityItemAdapter hotCityAdapter; // 热门城市Adapter
    private CitySearchResultAdapterH searchAdapter; // 查询结果

    /**
     * Filled from the two layouts in setupLayouts. onConfigurationChanged applies one of them to
     * switch orientation without inflating again.
     */
    private ConstraintSet horizontalConstraints = new ConstraintSet();
    private ConstraintSet verticalConstraints = new ConstraintSet();
    private TransitionSet transitionSet = new TransitionSet();

    /**
     * True while the no-content group is showing. showNoSearchResult and clearSearch set it. Empty
     * search text and new results clear it.
     */
    private boolean noContentShown;
    private boolean searchResultShown; // 搜索结果显示
    private boolean hasHotCities; // 热门城市显示
    /**
     * Package-private so SelectCityFragmentH$5 can empty it.
     */
    FlowLayout historyFlowLayout; // 历史查询的城市
    /**
     * True only after showHistoryCities receives a non-empty list. hideHistoryCities and
     * SelectCityFragmentH$5 reset it.
     */
    boolean hasHistoryCities; // 历史查询城市

    private static void initStaticParts() {
        Factory factory = new Factory("SelectCityFragmentH.java", SelectCityFragmentH.class);
        inflateStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater", "int:android.view.ViewGroup", "resource:root", "",
                        "android.view.View"), 266);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.radio.SelectCityFragmentH",
                        "android.view.View", "v", "", "void"), 375);
    }

    /**
     * Static package-level entry point that lets the listener classes reach the private
     * selectCity.
     */
    static void dispatchSelectCity(SelectCityFragmentH fragment, City city) {
        fragment.selectCity(city);
    }

    /**
     * The fragment starts with an empty argument Bundle.
     */
    public static SelectCityFragmentH newInstance() {
        Bundle args = new Bundle();
        SelectCityFragmentH fragment = new SelectCityFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Every getPresenter call in this class casts to CityContract.CityPresenter, so an override
     * must keep returning that type.
     */
    protected CityContract.CityPresenter newPresenter() {
        return new RadioCityPresenter();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        // The order matters. setupLayouts fills the constraint sets, bindViews looks up the views,
        // and setListeners uses those views, so calling it earlier would hit null fields.
        setupLayouts();
        bindViews();
        setListeners();
    }

    // 布局初始化
    private void setupLayouts() {
        // 设置页面标题
        setPageTitle("城市定位");

        // 定义过渡动画
        transitionSet.setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
                .addTransition(new Fade(Fade.OUT))
                .addTransition(new TransitionSet()
                        .setOrdering(TransitionSet.ORDERING_TOGETHER)
                        .addTransition(new ChangeBounds())
                        .addTransition(new Fade(Fade.IN)));

        // 加载水平布局
        horizontalConstraints.clone(_mActivity, R.layout.fra_select_city_horizontal_h);

        //加载竖直布局
        verticalConstraints.clone(_mActivity, R.layout.fra_select_city_horizontal_v);

    }

    // 初始化View并绑定
    private void bindViews() {
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearIcon = (IconTextView) findViewById(R.id.ic_clear);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        curCityText = (TextView) findViewById(R.id.tv_cur_city);
        historyFlowLayout = (FlowLayout) findViewById(R.id.flow_history_cities);
        hotCitiesRecycler = (RecyclerView) findViewById(R.id.flow_hot_cities);
        curCityGroup = (Group) findViewById(R.id.group_cur_city);
        historyGroup = (Group) findViewById(R.id.group_history);
        hotCityGroup = (Group) findViewById(R.id.group_hot_city);
        searchResultRecycler = (RecyclerView) findViewById(R.id.rv_search_result);
        // Only the result list gets its layout manager here. The hot-city grid gets one in
        // showHotCities, because its column count depends on orientation.
        searchResultRecycler.setLayoutManager(new LinearLayoutManager(_mActivity));
        noContentGroup = (Group) findViewById(R.id.group_no_content);
        contentContainer = (ConstraintLayout) findViewById(R.id.fra_content_container);

        // 弹出虚拟键盘
        showSoftInput(searchEditText);

    }

    private void setListeners() {
        // All three views share this onClick, and doClick tells them apart by view id.
        cancelButton.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        curCityText.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text such as "  " counts as empty and restores the default
                // groups. Any other text, untrimmed, is sent to the presenter's searchCity on
                // every edit.
                if (TextUtils.isEmpty(s.toString().trim()) || s.length() <= 0) {
                    noContentShown = false;
                    noContentGroup.setVisibility(View.GONE);
                    searchResultShown = false;
                    searchResultRecycler.setVisibility(View.GONE);
                    clearIcon.setVisibility(View.GONE);
                    curCityGroup.setVisibility(View.VISIBLE);
                    // The history and hot groups come back only if their lists were non-empty when
                    // last shown.
                    if (hasHistoryCities)
                        historyGroup.setVisibility(View.VISIBLE);
                    if (hasHotCities)
                        hotCityGroup.setVisibility(View.VISIBLE);
                } else {
                    ((CityContract.CityPresenter) getPresenter()).searchCity(s.toString());
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Any other action returns false, so the
                // editor's default handling runs.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        CharSequence text = v.getText();
                        // Empty or whitespace-only text shows a toast and returns true, which
                        // consumes the action.
                        if (text == null || "".equals(text.toString().trim()) || v.getText().length() == 0) {
                            ToastUtils.showToast("请输入关键字!");
                            return true;
                        } else {
                            // 隐藏输入法
                            hideSoftInput();
                            ((CityContract.CityPresenter) getPresenter()).searchCity(String.valueOf(text));
                            // The search word is tracked exactly as typed, without trimming.
                            TrackingHelper.createClickEvent()
                                    .setPage("selectCityPage")
                                    .setItem("searchGoIcon")
                                    .singleParam("searchWord", String.valueOf(text))
                                    .send();
                        }
                        // After a search, the code still falls through to return false.
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public int getContainerLayoutId() {
        // The layout is chosen by orientation at creation. Later rotations are handled by
        // onConfigurationChanged through the constraint sets.
        return ScreenUtil.isLandscape() ? R.layout.fra_select_city_horizontal_h : R.layout.fra_select_city_horizontal_v;
    }

    @Override
    public void showCities(List<City> cities) {
        noContentShown = false;
        noContentGroup.setVisibility(View.GONE);
        searchResultShown = true;
        searchResultRecycler.setVisibility(View.VISIBLE);
        clearIcon.setVisibility(View.VISIBLE);
        // A new adapter and listener are built for each result set. Both hold the same list, so a
        // tap on row n reads entry n.
        searchAdapter = new CitySearchResultAdapterH(R.layout.item_search_suggest, cities);
        searchResultRecycler.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(new SelectCityFragmentH$3(this, cities));
    }

    @Override
    public void showNoSearchResult() {
        // Hides every default group as well as the results. They return when the text becomes
        // empty, through afterTextChanged.
        searchResultShown = false;
        searchResultRecycler.setVisibility(View.GONE);
        curCityGroup.setVisibility(View.GONE);
        historyGroup.setVisibility(View.GONE);
        hotCityGroup.setVisibility(View.GONE);
        noContentShown = true;
        noContentGroup.setVisibility(View.VISIBLE);
    }

    // 选定某一个城市
    private void selectCity(City city) {
        ((CityContract.CityPresenter) getPresenter()).selectCity(city);
    }

    /**
     * Shows the no-content group and then clears the text. When the text was non-empty, that clear
     * fires afterTextChanged's empty branch, which resets noContentShown and hides the group
     * again.
     */
    @Override
    public void clearSearch() {
        noContentShown = true;
        noContentGroup.setVisibility(View.VISIBLE);
        if (searchAdapter != null) {
            // The old results are dropped from the adapter before the text is cleared.
            searchAdapter.setNewData(null);
            searchAdapter.notifyDataSetChanged();
        }
        searchEditText.getText().clear();
    }

    @Override
    public void showHistoryCities(List<City> hisotryCities) {
        // Any Throwable from the loop or from the inflate advice is rethrown unchanged through
        // sneakyThrow.
        try {
            // 清空历史记录，否则会出现重复View
            if (hisotryCities == null || hisotryCities.size() == 0) {
                // A null or empty list only resets the flag. The group's current visibility and
                // any chips already added are left as they are.
                hasHistoryCities = false;
                return;
            }
            hasHistoryCities = true;
            historyGroup.setVisibility(View.VISIBLE);
            historyFlowLayout.removeAllViews();
            for (int i = 0; i < hisotryCities.size(); i++) {
                // Each chip is inflated through LayoutInflateAspect.aroundInflate. The args array
                // matches doInflate's parameters: fragment, inflater, boxed layout id, root, join
                // point.
                LayoutInflater inflater = LayoutInflater.from(_mActivity);
                JoinPoint joinPoint = Factory.makeJP(inflateStaticPart, this, inflater,
                        Conversions.intObject(R.layout.item_city_h), null);
                LayoutInflateAspect inflateAspect = LayoutInflateAspect.aspectOf();
                // The root is null, so the inflated chip is returned unattached, and addView below
                // attaches it.
                Object[] args = {this, inflater, Conversions.intObject(R.layout.item_city_h), null, joinPoint};
                View view = (View) inflateAspect.aroundInflate(new SelectCityViewBridge(args).linkClosureAndJoinPoint(4112));
                TextView textView = view.findViewById(R.id.tv_name);
                textView.setText(hisotryCities.get(i).getName());
                historyFlowLayout.addView(view);
                // Each chip keeps its own index; for example, the third chip gets i = 2.
                view.setOnClickListener(new SelectCityFragmentH$4(this, hisotryCities, i));
            }

            // 加入清除历史记录的View
            IconTextView iconTextView = new IconTextView(_mActivity);
            // The delete icon is a square of size_21px on each side, with a size_7px top margin
            // and text sized size_20px in pixels.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) _mActivity.getResources().getDimension(R.dimen.size_21px),
                    (int) _mActivity.getResources().getDimension(R.dimen.size_21px));
            params.setMargins(0, (int) _mActivity.getResources().getDimension(R.dimen.size_7px), 0, 0);
            iconTextView.setLayoutParams(params);
            iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenPixelSize(R.dimen.size_20px));
            iconTextView.setTextColor(ResourceUtil.getColorById(R.color.white));
            iconTextView.setText(R.string.car_icon_delete);
            // Added after the loop, so the icon always follows the last chip.
            historyFlowLayout.addView(iconTextView);
            iconTextView.setOnClickListener(new SelectCityFragmentH$5(this));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Plain inflate with the given root. Its parameters follow the args array built in
     * showHistoryCities.
     */
    static final View doInflate(SelectCityFragmentH fragment, LayoutInflater inflater, int resource, ViewGroup root, JoinPoint joinPoint) {
        return inflater.inflate(resource, root);
    }

    @Override
    public void hideHistoryCities() {
        // Resetting the flag keeps later empty-text edits and rotations from showing the group
        // again.
        hasHistoryCities = false;
        historyGroup.setVisibility(View.GONE);
    }

    @Override
    public void showHotCities(List<City> hotCities) {
        if (hotCities == null || hotCities.size() == 0) {
            hasHotCities = false;
            return;
        }
        hasHotCities = true;
        hotCityGroup.setVisibility(View.VISIBLE);
        // Six columns in landscape and four in portrait. For example, ten hot cities fill two rows
        // in landscape (6 + 4) and three in portrait (4 + 4 + 2).
        hotCitiesRecycler.setLayoutManager(new GridLayoutManager(getContext(), ScreenUtil.isLandscape() ? 6 : 4, RecyclerView.VERTICAL, false));
        // The adapter and SelectCityFragmentH$6 share the hotCities list, so grid positions index
        // the same entries.
        hotCityAdapter = new CityItemAdapter(R.layout.item_city_h, hotCities);
        hotCitiesRecycler.setAdapter(hotCityAdapter);
        hotCityAdapter.setOnItemClickListener(new SelectCityFragmentH$6(this, hotCities));
    }

    @Override
    public void showSelectedCity(City city) {
        // city.getName() is called directly, so city must not be null.
        curCityText.setText(city.getName());
    }

    @Override
    public void closePage() {
        // The cancel button also closes the page through this method, by way of doClick.
        onBackPressed();
    }

    @Override
    public void setClearIconVisibility(int pos) {
        // pos is passed unchanged to setVisibility, so it must be a View visibility value.
        clearIcon.setVisibility(pos);
    }

    @Override
    public void showNetworkError() {
        // The current-city label now shows the retry text. Tapping it still calls
        // selectCurrentCity through doClick.
        curCityText.setText("重新获取定位");
    }

    /**
     * Ids other than these three fall through and do nothing.
     */
    static final void doClick(SelectCityFragmentH fragment, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.ic_clear:
                TrackingHelper.createClickEvent()
                        .setPage("selectCityPage")
                        .setItem("searchWordDelete")
                        .send();
                // Setting empty text fires afterTextChanged's empty branch, which restores the
                // default groups and hides the results.
                fragment.searchEditText.setText("");
                fragment.clearIcon.setVisibility(View.GONE);
                break;
            case R.id.btn_cancel:
                // Cancel sends no tracking event.
                fragment.closePage();
                break;
            case R.id.tv_cur_city:
                ((CityContract.CityPresenter) fragment.getPresenter()).selectCurrentCity();
                TrackingHelper.createClickEvent()
                        .setPage("selectCityPage")
                        .setItem("cityLocation")
                        .send();
                break;
        }
    }

    /**
     * The args array matches doClick's parameters: fragment, view, join point.
     */
    static final void traceClick(SelectCityFragmentH fragment, View v, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager aspectManager = AspectManager.aspectOf();
        Object[] args = {fragment, v, joinPoint};
        aspectManager.aroundClick(new SelectCityBridge(args).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point carries this fragment as both this and target, with the view as its
            // only argument.
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            AspectManagerOfHistory aspectManager = AspectManagerOfHistory.aspectOf();
            Object[] args = {this, v, joinPoint};
            // The array order follows doClick's parameters.
            aspectManager.aroundClick(new SelectCityClickBridge(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The two branches differ only in which constraint set is applied. Visibility is set again
        // from the flags afterwards, because applyTo also applies the visibility stored in the
        // set.
        if (ScreenUtil.isLandscape()) {
            horizontalConstraints.applyTo(contentContainer);
            if (searchResultShown)
                searchResultRecycler.setVisibility(View.VISIBLE);
            if (noContentShown) {
                noContentGroup.setVisibility(View.VISIBLE);
                hotCityGroup.setVisibility(View.GONE);
                historyGroup.setVisibility(View.GONE);
                curCityGroup.setVisibility(View.GONE);
                // In the no-content state, this return skips the grid and clear-icon updates
                // below.
                return;
            } else {
                if (hasHistoryCities)
                    historyGroup.setVisibility(View.VISIBLE);
                if (hasHotCities)
                    hotCityGroup.setVisibility(View.VISIBLE);
            }
        } else {
            verticalConstraints.applyTo(contentContainer);
            if (searchResultShown)
                searchResultRecycler.setVisibility(View.VISIBLE);
            if (noContentShown) {
                noContentGroup.setVisibility(View.VISIBLE);
                hotCityGroup.setVisibility(View.GONE);
                historyGroup.setVisibility(View.GONE);
                curCityGroup.setVisibility(View.GONE);
                return;
            } else {
                if (hasHistoryCities)
                    historyGroup.setVisibility(View.VISIBLE);
                if (hasHotCities)
                    hotCityGroup.setVisibility(View.VISIBLE);
            }
        }
        // Rebuilt so the column count matches the new orientation.
        hotCitiesRecycler.setLayoutManager(new GridLayoutManager(getContext(), ScreenUtil.isLandscape() ? 6 : 4, RecyclerView.VERTICAL, false));
        // The check is untrimmed, so whitespace-only text still shows the clear icon.
        clearIcon.setVisibility(TextUtils.isEmpty(searchEditText.getText().toString()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hides the keyboard that bindViews opened once the fragment is no longer visible.
        hideSoftInput();
    }

    @Override
    public String returnLogicPageTitle() {
        // Same title that setupLayouts passes to setPageTitle.
        return "城市定位";
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the caught throwable is rethrown as is, even when it is checked.
        throw (T) thrown;
    }
}
