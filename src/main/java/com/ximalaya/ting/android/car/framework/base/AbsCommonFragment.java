/*
 * Every lifecycle override calls super first and then reports the event to FragmentTracker. The
 * tracer therefore sees resume, pause, hide, the user-visible hint and destroy after BaseFragment
 * has handled them. The title given to tracing is chosen at view creation from the outside title
 * or the page's own.
 */
package com.ximalaya.ting.android.car.framework.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ximalaya.ting.android.car.framework.R;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;

import java.lang.ref.SoftReference;

/**
 * Common page base: keeps the logic page title used by tracing, supplies the loading view, hands
 * the page lifecycle to the trace agent through FragmentTracker and pops itself on back.
 */
public abstract class AbsCommonFragment<P extends BasePresenter> extends BaseFragment<P> {

    public static final String BUNDLE_KEY_LOGIC_PAGE_NAME_PREFIX = "bundle_key_logic_page_name_prefix";

    protected SoftReference<View> mNetworkErrorViewRef;
    protected SoftReference<View> mNoContentViewRef;
    private SoftReference<View> mLoadingViewRef;

    /**
     * Set from outside through setLogicPageTitle; null or empty means the page's
     * returnLogicPageTitle is used.
     */
    private String mLogicPageTitle;

    /**
     * The title that names this page in traces; pages override it.
     */
    public String returnLogicPageTitle() {
        return "";
    }

    public void setLogicPageTitle(String logicPageTitle) {
        mLogicPageTitle = logicPageTitle;
    }

    /**
     * The title set from outside wins over the page's own.
     */
    public String getLogicPageTitle() {
        // For example, after setLogicPageTitle("Search") this returns "Search", while after
        // setLogicPageTitle("") it falls back to returnLogicPageTitle().
        return TextUtils.isEmpty(mLogicPageTitle) ? returnLogicPageTitle() : mLogicPageTitle;
    }

    @Override
    protected View getLoadingView() {
        if (mLoadingViewRef != null && mLoadingViewRef.get() != null) {
            return mLoadingViewRef.get();
        }
        // Inflated with no parent and cached through a soft reference, so it is inflated again
        // only after the collector has dropped it.
        View loadingView = View.inflate(getCActivity(), R.layout.view_loading, null);
        mLoadingViewRef = new SoftReference<>(loadingView);
        return loadingView;
    }

    @Override
    public boolean initWhenRotate() {
        return false;
    }

    /**
     * Back on this page: it leaves its stack.
     */
    public void onBackPressed() {
        pop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTracker.setBuryPageAndLayoutTag(this, getContext(), view, getContainerLayoutId());
        // The title is read once, when the view is created, so setLogicPageTitle must be called
        // before then for the tag to carry it.
        FragmentTracker.setTitle(view, getLogicPageTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTracker.dispatchResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTracker.dispatchPause(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards show and hide switches, which happen without onResume or onPause, so the tracer
        // still sees when the page becomes visible or hidden.
        FragmentTracker.dispatchHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the visible-hint changes made to fragments inside a pager, which likewise do
        // not go through resume and pause.
        FragmentTracker.dispatchUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentTracker.dispatchDestroy(this);
    }
}
