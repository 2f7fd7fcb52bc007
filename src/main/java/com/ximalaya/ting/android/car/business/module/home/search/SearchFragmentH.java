/*
 * Runs the search screen, where the edit text drives the history word chips, the suggestion list
 * and the tabbed results. Non-blank typing goes to SearchSuggestPresenter, which answers through
 * showSuggestions. Clearing the text asks for history, which arrives through showHistory or
 * showNoHistory. A keyboard submit, a suggestion tap and a history tap all end in search, which
 * saves the word and builds a ViewPager2 of result tabs for it. mSearchWord holds the last word
 * handled, so writing that word back into the field does not request suggestions again. onClick
 * hands view clicks to an aspect dispatcher, and handleClick holds the per-view actions.
 */
package com.ximalaya.ting.android.car.business.module.home.search;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.common.decoration.ColumnItemDecoration;
import com.ximalaya.ting.android.car.business.module.helper.ViewPagerOptimizer;
import com.ximalaya.ting.android.car.business.module.home.search.adapter.SearchHistoryAdapter;
import com.ximalaya.ting.android.car.business.module.home.search.adapter.SuggestAdapter;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchContract;
import com.ximalaya.ting.android.car.business.module.home.search.presenter.SearchSuggestPresenter;
import com.ximalaya.ting.android.car.carbusiness.event.EventBuilder;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTKeywordsBean;
import com.ximalaya.ting.android.car.tracking.TabSwitchTracker;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import java.util.List;

@SuppressLint("ValidFragment")
public class SearchFragmentH extends CommonCarFragment implements View.OnClickListener, SearchContract.SearchView {
    /**
     * Static join-point description for onClick, created once in the static initializer and reused
     * by every click.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private EditText mEtSearch;
    private TextView tvCancel;
    private TextView tvClearHistory;
    /**
     * There is one history list per orientation; refreshHistory gives the adapter to only one of
     * them.
     */
    private RecyclerView rvHistory,rvHistoryV;
    private Group mGroupResult;
    /**
     * Last word sent for suggestions or searched. It is reset to an empty string whenever the
     * field is cleared.
     */
    private String mSearchWord;
    private IconTextView icClear;
    private RecyclerView rvSuggest;
    private SuggestAdapter mSuggestAdapter;
    private ViewPager2 mViewPager;
    private CarTabRecyclerView mTab;
    private int mCurrentTabIndex = 0;
    private Group groupHistory;
    private SearchHistoryAdapter mHistoryAdapter;
    /**
     * Current history words, null until the presenter first delivers them; onHistoryWordClick
     * ignores taps while the list is null.
     */
    private List<String> historyWords;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    public static SearchFragmentH newInstance() {
        Bundle args = new Bundle();
        SearchFragmentH fragment = new SearchFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    protected SearchContract.SearchPresenter newPresenter() {
        return new SearchSuggestPresenter();
    }

    @Override
    public void showSuggestions(List<IOTKeywordsBean> keywordsBeans) {
        // Suggestions hide both history and results, and showHistory and search likewise show
        // their own area and hide the other two.
        rvSuggest.setVisibility(View.VISIBLE);
        groupHistory.setVisibility(View.GONE);
        mGroupResult.setVisibility(View.GONE);
        mSuggestAdapter.setNewData(keywordsBeans);
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showHistory(List<String> list) {
        mGroupResult.setVisibility(View.GONE);
        rvSuggest.setVisibility(View.GONE);
        groupHistory.setVisibility(View.VISIBLE);
        // Stored before the refresh because refreshHistory builds its new adapter from this field.
        this.historyWords = list;
        refreshHistory();
    }

    @Override
    protected void initUi(Bundle bundle) {
        super.initUi(bundle);
        initViews();
        bindListeners();
    }

    private void initViews() {
        rvHistory = (RecyclerView) findViewById(R.id.rv_history);
        rvHistoryV = (RecyclerView) findViewById(R.id.rl_history_v);
        icClear = (IconTextView) findViewById(R.id.ic_clear);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvClearHistory = (TextView) findViewById(R.id.tv_clear_history);
        mViewPager = (ViewPager2) findViewById(R.id.vp);
        groupHistory = (Group) findViewById(R.id.group_history);
        mGroupResult = (Group) findViewById(R.id.group_result);
        rvSuggest = (RecyclerView) findViewById(R.id.rv_suggest);
        /*点击事件 */
        icClear.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvClearHistory.setOnClickListener(this);

        mTab = (CarTabRecyclerView) findViewById(R.id.tab);
        // The clear icon starts hidden and is shown only while the field holds non-blank text.
        icClear.setVisibility(View.GONE);

        rvSuggest.setLayoutManager(new LinearLayoutManager(getContext()));

        mSuggestAdapter = new SuggestAdapter();
        rvSuggest.setAdapter(mSuggestAdapter);

        ViewPagerOptimizer.optimizeViewPager(mViewPager);

        // A single decoration instance is shared by both history lists.
        ColumnItemDecoration columnItemDecoration = new ColumnItemDecoration();
        rvHistory.addItemDecoration(columnItemDecoration);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        rvHistory.setLayoutManager(flowLayoutManager);

        rvHistoryV.addItemDecoration(columnItemDecoration);
        FlowLayoutManager flowLayoutManagerV = new FlowLayoutManager();
        flowLayoutManagerV.setAutoMeasureEnabled(true);
        rvHistoryV.setLayoutManager(flowLayoutManagerV);
        // historyWords is still null here, so the first history adapter starts empty until
        // showHistory delivers words.
        refreshHistory();

        // Page switches in the pager are reported with the event built by createPageEvent.
        TabSwitchTracker.bindViewPager2TabTracking(mViewPager, SearchFragmentH::createPageEvent);
    }

    private static EventBuilder createPageEvent() {
        return TrackingHelper.createModeEvent().setPage("searchPage");
    }

    private void bindListeners() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                String edittext = editable.toString().trim();
                // Blank or whitespace-only input returns to history. It also resets mSearchWord,
                // so typing the same word again is sent afresh.
                if (TextUtils.isEmpty(edittext)) {
                    ((SearchContract.SearchPresenter) getPresenter()).loadHistory();
                    icClear.setVisibility(View.GONE);
                    mSearchWord = "";
                    return;
                }
                icClear.setVisibility(View.VISIBLE);
                // A repeat is dropped so that text written back by code does not start a second
                // request. Example: tapping suggestion "abc" makes search set mSearchWord to
                // "abc", then setText("abc") fires this watcher, which returns here.
                if(TextUtils.equals(edittext,mSearchWord)){
                    return;
                }
                mSearchWord = edittext;
                ((SearchContract.SearchPresenter) getPresenter()).onInputChanged(edittext);
            }
        });
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        mSuggestAdapter.setOnItemClickListener((adapter, view, position) -> onSuggestClick(adapter, view, position));
        // Opens the keyboard on the search field as soon as the screen is set up.
        showSoftInput(mEtSearch);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. Blank input shows a toast and returns true
        // to consume the action; a search that goes ahead still returns false.
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            hideSoftInput();
            String searchWord = v.getText().toString().trim();
            if(TextUtils.isEmpty(searchWord)){
                ToastUtils.show("请输入关键字!");
                return true;
            }
            search(searchWord);
            TrackingHelper.createClickEvent()
                    .setPage("searchPage")
                    .setElement("searchGoIcon")
                    .addParam("searchWord",searchWord.toString())
                    .report();
        }

        return false;
    }

    private void onSuggestClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The position indexes the suggestion adapter's current data, and a blank keyword is
        // ignored.
        String keyword = ((IOTKeywordsBean) mSuggestAdapter.getData().get(i)).getKeyword();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        search(keyword);
        // Set after search has updated mSearchWord, so the text watcher sees an equal word and
        // does not request suggestions.
        mEtSearch.setText(keyword);
        icClear.setVisibility(View.VISIBLE);
    }

    private void onHistoryWordClick(int position) {
        if (historyWords == null) {
            return;
        }
        hideSoftInput();
        // The position indexes the same list the current history adapter was built from in
        // refreshHistory.
        String keyWord = historyWords.get(position);
        search(historyWords.get(position));
        mEtSearch.setText(keyWord);
        icClear.setVisibility(View.VISIBLE);

    }

    private void search(final String keyword) {
        // The word is recorded before the canUpdateUi check, so it is kept even when the view
        // cannot be updated.
        mSearchWord = keyword;
        if (!canUpdateUi()) {
            return;
        }
        ((SearchContract.SearchPresenter) getPresenter()).saveKeyword(keyword);

        /*隐藏*/
        groupHistory.setVisibility(View.GONE);
        rvSuggest.setVisibility(View.GONE);
        /*隐藏软键盘*/
        hideSoftInput();
        /*搜索结果页面*/
        mViewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_search_word", keyword);
                return SearchTabs.TABS.get(position).createFragment(bundle);
            }

            @Override
            public int getItemCount() {
                return SearchTabs.TABS.size();
            }
        });

        // The tab bar is rebound to the new pager adapter on each search, so its tabs match the
        // pages.
        mTab.setData(SearchTabs.TABS)
                .bindViewPager(mViewPager)
                .setTraceFrom("搜索页")
                .build();

        // Results are shown only after the pager and tabs are set up for the keyword.
        mGroupResult.setVisibility(View.VISIBLE);
    }

    private void refreshHistory() {
        // A fresh adapter is built on each call, so its click listener is set again below.
        mHistoryAdapter = new SearchHistoryAdapter(historyWords);
        // Landscape uses rvHistory and portrait uses rvHistoryV, and the other list gets a null
        // adapter so it shows nothing.
        if (ScreenUtil.isLandscape()) {
            rvHistory.setAdapter(mHistoryAdapter);
            rvHistoryV.setAdapter(null);
        } else {
            rvHistory.setAdapter(null);
            rvHistoryV.setAdapter(mHistoryAdapter);
        }
        mHistoryAdapter.setOnItemClickListener(SearchFragmentH.this::onHistoryItemClick);
    }

    private void onHistoryItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        onHistoryWordClick(position);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Moves history to the list that matches the new orientation.
        refreshHistory();
    }

    @Override
    public void showNoHistory() {
        // Hides only the history area and leaves the suggestion and result views as they are.
        groupHistory.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point wraps this fragment and the clicked view. Any Throwable from dispatch
            // passes through rethrow unchanged instead of being wrapped.
            org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, (Object) this, (Object) this, v);
            AdviceDispatcher.getInstance().dispatch(new SearchFragmentHSecondTask(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_search_horizontal;
    }

    @Override
    public String returnLogicPageTitle() {
        return "搜索页";
    }

    private void clearHistory() {
        ((SearchContract.SearchPresenter) getPresenter()).clearHistory();
        ((SearchContract.SearchPresenter) getPresenter()).loadHistory();
        ToastUtils.show("删除成功");
        TrackingHelper.createClickEvent()
                .setPage("searchDeleteDialogPage")
                .setElement("dialogOk")
                .report();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hides the keyboard whenever the fragment stops being visible, so it does not stay open
        // over the next screen.
        hideSoftInput();
    }

    private static void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("SearchFragmentH.java", SearchFragmentH.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.search.SearchFragmentH", "android.view.View", "v", "", "void"), 288);
    }

    static final void handleClick(SearchFragmentH fragment, View v, org.aspectj.lang.JoinPoint joinPoint) {
        // Acts on the three views given this fragment as click listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.ic_clear:
                // The text is captured before clearing so the tracking event reports the word that
                // was removed.
                String clearWord = null;
                if (fragment.mEtSearch.getText() != null) {
                    clearWord = fragment.mEtSearch.getText().toString();
                }
                // Setting empty text also fires the watcher's blank branch, which hides the clear
                // icon.
                fragment.mEtSearch.setText("");
                ((SearchContract.SearchPresenter) fragment.getPresenter()).loadHistory();
                fragment.mSearchWord = "";
                fragment.showSoftInput(fragment.mEtSearch);
                TrackingHelper.createClickEvent()
                        .setPage("searchPage")
                        .setElement("searchWordDelete")
                        .addParam("searchWord", clearWord)
                        .report();
                break;
            case R.id.tv_clear_history:
                fragment.clearHistory();
                TrackingHelper.createClickEvent()
                        .setPage("searchPage")
                        .setElement("searchHistoryWordDelete")
                        .report();
                break;
            case R.id.tv_cancel:
                // Cancel leaves the screen the same way as the back key.
                fragment.onBackPressed();
                break;
            default:
        }
    }

    static final void onClickAdvice(SearchFragmentH fragment, View v, org.aspectj.lang.JoinPoint joinPoint) {
        // Reports the click join point to PluginAgent first, then dispatches a task carrying the
        // fragment, view and join point to AspectManager.
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.getInstance().dispatch(new SearchFragmentHFirstTask(new Object[]{fragment, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    // Rethrows any throwable unchecked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is while
        // callers only see a RuntimeException return type.
        throw (T) thrown;
    }
}
