/*
 * Runs in the order the fragment lifecycle sets: onAttach stores the host activity, and onCreate
 * builds the presenter, sets it up and registers for events. onCreateView inflates the container
 * layout, onViewCreated tags the view for tracing, and onActivityCreated then hands over to
 * initUi. onResume and onPause pass the visibility change to the presenter and to FragmentTracker,
 * and onDestroy undoes the set-up in reverse. The loading, error and empty states all share one
 * lazily built RelativeLayout, whose content is replaced on each show.
 */
package com.ximalaya.ting.android.car.framework.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.car.framework.R;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.framework.mvp.presenter.IPresenter;
import com.ximalaya.ting.android.car.framework.view.PageView;

import java.lang.ref.SoftReference;

/**
 * Dialog page base, the DialogFragment counterpart of AbsCommonFragment: binds an optional
 * presenter, builds its UI from the container layout once the activity exists, and swaps a
 * placeholder layer for loading, network error and empty states.
 */
public abstract class AbsCommonDialogFragment<P extends IPresenter> extends DialogFragment implements PageView {

    /**
     * Set only in onAttach and never cleared, so it is null before attach and still points at the
     * old activity after detach.
     */
    public FragmentActivity _mActivity;

    protected SoftReference<View> mNetworkErrorViewRef;
    protected SoftReference<View> mNoContentViewRef;
    /**
     * Held softly, so the garbage collector may drop the cached loading view under memory
     * pressure; getLoadingView then inflates a new one.
     */
    private SoftReference<View> mLoadingViewRef;

    /**
     * Created in onCreate only when still null, so if the same instance goes through onCreate
     * again it keeps its presenter.
     */
    private P mPresenter;
    /**
     * Null until the first showPlaceView call that finds a container; showNormalContent does
     * nothing while it is null.
     */
    private RelativeLayout mPlaceholderLayout;

    /**
     * May return null for a page without a presenter; every presenter call in this class checks
     * for null first.
     */
    protected abstract P createPresenter();

    public abstract int getContainerLayoutId();

    /**
     * Runs from onActivityCreated, after onCreateView has returned the view, so findViewById
     * already works here.
     */
    protected abstract void initUi(@Nullable Bundle savedInstanceState);

    protected abstract View getNetworkErrorView();

    protected abstract View getNoContentView();

    public abstract void reloadData();

    /**
     * The title that names this page in traces; pages override it.
     */
    public String returnLogicPageTitle() {
        return "";
    }

    public void handleArgs(@Nullable Bundle args) {
    }

    public P getPresenter() {
        return mPresenter;
    }

    public FragmentActivity getCActivity() {
        return _mActivity;
    }

    /**
     * Returns the stored activity rather than the framework's own context, so it is null before
     * onAttach.
     */
    @Override
    public Context getContext() {
        return _mActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the dialog is attached to a context that is not a
        // FragmentActivity.
        _mActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        if (mPresenter != null) {
            // The view is attached before onLazyCreate, so the presenter already has its page.
            // Arguments are set only after onLazyCreate, so onLazyCreate cannot read them yet.
            mPresenter.attachView(this);
            mPresenter.onLazyCreate();
            mPresenter.setArguments(getArguments());
            mPresenter.registerEventBus();
        }
        // Runs after the presenter is fully set up, so a page's handleArgs may use getPresenter().
        handleArgs(getArguments());
        EventBusHelper.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the layout only takes its sizing from container, and the
        // DialogFragment puts the returned view in place itself.
        return inflater.inflate(getContainerLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTracker.setBuryPageAndLayoutTag(this, getContext(), view, getContainerLayoutId());
        // Uses the page's own returnLogicPageTitle; unlike AbsCommonFragment, there is no title
        // that callers can set from outside.
        FragmentTracker.setTitle(view, returnLogicPageTitle());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUi(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        onSupportVisible();
        FragmentTracker.dispatchResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        onSupportInvisible();
        FragmentTracker.dispatchPause(this);
    }

    public void onSupportVisible() {
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    public void onSupportInvisible() {
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before the presenter is destroyed, so no event reaches a page whose
        // presenter is already torn down.
        EventBusHelper.unregister(this);
        if (mPresenter != null) {
            mPresenter.onDestroy();
            // retainInstance is false only when the host activity is finishing. For example, a
            // rotation leaves isFinishing false and passes true; closing the activity passes
            // false; a null activity passes true.
            mPresenter.detachView(_mActivity == null || !_mActivity.isFinishing());
        }
        super.onDestroy();
        FragmentTracker.dispatchDestroy(this);
    }

    protected View getLoadingView() {
        if (mLoadingViewRef != null && mLoadingViewRef.get() != null) {
            return mLoadingViewRef.get();
        }
        // Inflated with no parent; showPlaceView then gives it centred wrap-content layout params
        // when adding it.
        View loadingView = View.inflate(getCActivity(), R.layout.view_loading, null);
        mLoadingViewRef = new SoftReference<>(loadingView);
        return loadingView;
    }

    /**
     * Returning null leaves the placeholder layer with no background.
     */
    public Drawable getPlaceViewBackgroundDrawable() {
        return null;
    }

    /**
     * Returning null makes showPlaceView use the dialog's root view instead, if that root is a
     * ViewGroup.
     */
    public ViewGroup getPlaceViewContainer() {
        return null;
    }

    @Override
    public void showLoading() {
        showPlaceView(getLoadingView());
    }

    @Override
    public void showNetError() {
        // The subclass's getNetworkErrorView is called on every show; caching the view, for
        // example in mNetworkErrorViewRef, is up to the subclass.
        showPlaceView(getNetworkErrorView());
    }

    @Override
    public void showNoContent() {
        showPlaceView(getNoContentView());
    }

    @Override
    public void showNormalContent() {
        if (mPlaceholderLayout != null) {
            // Clears the placeholder's children as well as hiding it, so the next showPlaceView
            // starts from an empty layer.
            mPlaceholderLayout.removeAllViews();
            mPlaceholderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The placeholder layer is built once over the container (or the whole dialog) and reused.
     */
    public void showPlaceView(View placeHolderView) {
        if (mPlaceholderLayout == null) {
            ViewGroup container = getPlaceViewContainer();
            if (container == null && getView() instanceof ViewGroup) {
                container = (ViewGroup) getView();
            }
            // With no container and a root that is not a ViewGroup, nothing is shown, and the
            // layer is tried again on the next call.
            if (container == null) {
                return;
            }
            mPlaceholderLayout = new RelativeLayout(getContext());
            mPlaceholderLayout.setId(R.id.car_ui_place_holder_view);
            mPlaceholderLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mPlaceholderLayout.setBackground(getPlaceViewBackgroundDrawable());
            container.addView(mPlaceholderLayout);
        }
        // Only one placeholder at a time: this also detaches the cached loading view, so adding it
        // again below does not fail because it already has a parent.
        mPlaceholderLayout.removeAllViews();
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPlaceholderLayout.setVisibility(View.VISIBLE);
        mPlaceholderLayout.addView(placeHolderView, param);
    }

    protected void hideSoftInput() {
        // Works on the view that has focus in the activity; if nothing has focus, or there is no
        // activity, it does nothing.
        View view = _mActivity == null ? null : _mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public <T extends View> T findViewById(int id) {
        // Returns null before onCreateView or after the view is destroyed. The cast is unchecked,
        // so asking for the wrong view type fails only where the caller uses the result.
        return getView() == null ? null : (T) getView().findViewById(id);
    }

    /** Whether the page rebuilds itself when the screen rotates; dialogs that do override this. */
    public boolean initWhenRotate() {
        return false;
    }

    @CallSuper
    @Override
    public boolean canUpdateUi() {
        // True only while the fragment is added, not being removed or detached, and still has a
        // view. Because of @CallSuper, overrides must combine this result with their own checks.
        return isAdded() && !isRemoving() && !isDetached() && getView() != null;
    }
}
