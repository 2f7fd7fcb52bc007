/*
 * Base page for the car UI. It combines the Fragmentation library's SupportFragmentDelegate, an
 * optional presenter, and a placeholder overlay for the loading, network-error and no-content
 * states. Android lifecycle and visibility callbacks are forwarded to the delegate. onCreate
 * builds the presenter, attaches this view, hands it the arguments and registers with the event
 * bus, and onDestroy undoes these steps. Support visibility drives the presenter's onResume and
 * onPause. Subclasses supply the layout id, state views, argument handling and UI setup. The show*
 * methods record a state code that the RetryEvent subscriber checks before calling reloadData.
 */
package com.ximalaya.ting.android.car.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

import com.ximalaya.ting.android.car.framework.R;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.framework.view.PageView;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements PageView, ISupportFragment {

    /**
     * Set only in onCreate, from createPresenter. It may stay null, so every presenter call in
     * this class checks for null first.
     */
    private P mPresenter;
    /**
     * Receives each forwarded lifecycle call; all navigation, animation and fragment-result
     * methods below delegate to it.
     */
    final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);

    public BaseFragment() {
    }

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    /**
     * Perform some extra transactions.
     */
    public ExtraTransaction extraTransaction() {
        return mDelegate.extraTransaction();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be a FragmentActivity, otherwise this cast throws
        // ClassCastException.
        mDelegate.onAttach((FragmentActivity) context);
        // Cached for getContext and getCActivity. It is set after the delegate's onAttach and is
        // never cleared in this class.
        _mActivity = mDelegate.getActivity();
    }

    public FragmentActivity _mActivity;

    public FragmentActivity getCActivity() {
        return _mActivity;
    }

    @Override
    public Context getContext() {
        // Returns the cached activity instead of the Fragment's own host context, so it is null
        // until onAttach has run.
        return _mActivity;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
        // createPresenter runs only while no presenter exists; a null result means the page runs
        // without one.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        // Both branches call handleArgs and register with the bus. With a presenter, initPresenter
        // runs first, so handleArgs sees a presenter that already holds the arguments.
        if (mPresenter != null) {
            mPresenter.attachView(this);
            initPresenter();
            handleArgs(getArguments());
        } else {
            handleArgs(getArguments());
            EventBusHelper.register(this);
        }
    }

    /**
     * Order matters: presenter onLazyCreate, then presenter setArguments and registerEventBus, and
     * only then event bus registration, so no event reaches the page before the presenter is ready.
     */
    private void initPresenter() {
        mPresenter.onLazyCreate();
        if (getPresenter() != null) {
            getPresenter().setArguments(getArguments());
            getPresenter().registerEventBus();
        }
        EventBusHelper.register(this);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return mDelegate.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * May return null; the null-checks throughout the class handle a page without a presenter.
     */
    protected abstract P createPresenter();

    public P getPresenter() {
        return mPresenter;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDelegate.onActivityCreated(savedInstanceState);
        // initUi runs after onCreateView and onViewCreated, so the inflated layout already exists
        // when subclasses set up views.
        initUi(savedInstanceState);
    }

    /**
     * Also not re-run after a rotation re-inflate in onConfigurationChanged.
     */
    protected abstract void initUi(@Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = getContainerView(inflater, container, false);
        return view;
    }

    /**
     * 是否要在横竖屏切换时重新布局
     */
    public abstract boolean initWhenRotate();

    /**
     * Inflated both in onCreateView and, when initWhenRotate is true, again on configuration
     * change.
     */
    public abstract int getContainerLayoutId();

    /**
     * 获取加载数据时的展示view
     */
    protected abstract View getLoadingView();

    /**
     * 获取网络问题时的展示view
     */
    protected abstract View getNetworkErrorView();

    /**
     * 获取没有内容时的展示view
     */
    protected abstract View getNoContentView();

    /**
     * 网络问题时的重试事件
     */
    public abstract void reloadData();

    /**
     * 处理传入的数据，用于界面刷新相关数据
     */
    public abstract void handleArgs(@Nullable Bundle args);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().setTag(R.id.car_ui_fragment_rootview, true);
        getView().setClickable(true);//防止点击穿透
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    /**
     * The presenter follows support visibility reported by the delegate, not Fragment onResume, so
     * a fragment hidden under another in the stack has its presenter paused.
     */
    @Override
    public void onSupportVisible() {
        mDelegate.onSupportVisible();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onSupportInvisible() {
        mDelegate.onSupportInvisible();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    /**
     * Checks only for a null Bundle; an empty Bundle still returns true.
     */
    public boolean isNotEmptyArgs() {
        return getArguments() != null;
    }

    public boolean containArgsKey(String key) {
        if (isNotEmptyArgs()) {
            return getArguments().containsKey(key);
        } else {
            return false;
        }
    }

    /**
     * Returns null when there is no Bundle, the key is absent, or getSerializable throws. The cast
     * to T is unchecked, so a value of the wrong type fails at the caller's assignment, not here.
     */
    public <T extends Serializable> T getArgsSerializable(String key) {
        if (isNotEmptyArgs()) {
            try {
                return (T) getArguments().getSerializable(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public <T extends Parcelable> T getArgsParcelable(String key) {
        if (isNotEmptyArgs()) {
            try {
                return getArguments().getParcelable(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * These primitive getters return the type's zero value both without a Bundle and for a missing
     * key, so a stored 0 and an absent key look the same. Use containArgsKey to tell them apart.
     */
    public int getArgsInt(String key) {
        if (isNotEmptyArgs()) {
            return getArguments().getInt(key);
        }
        return 0;
    }

    public String getArgsString(String key) {
        if (isNotEmptyArgs()) {
            return getArguments().getString(key);
        }
        return null;
    }

    public long getArgsLong(String key) {
        if (isNotEmptyArgs()) {
            return getArguments().getLong(key);
        }
        return 0L;
    }

    public float getArgsFloat(String key) {
        if (isNotEmptyArgs()) {
            return getArguments().getFloat(key);
        }
        return 0f;
    }

    public double getArgsDouble(String key) {
        if (isNotEmptyArgs()) {
            return getArguments().getDouble(key);
        }
        return 0d;
    }

    public boolean getArgsBoolean(String key) {
        if (isNotEmptyArgs()) {
            return getArguments().getBoolean(key);
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Besides the delegate hiding the keyboard, this clears focus from whatever view the activity
     * currently has focused.
     */
    protected void hideSoftInput() {
        mDelegate.hideSoftInput();
        clerFocus();
    }

    @Override
    public void onDestroyView() {
        mDelegate.onDestroyView();
        clerFocus();
        // The overlay belonged to the destroyed view hierarchy; dropping it lets the next
        // showPlaceView build a fresh one inside the new view.
        mPlaceholderLayout = null;
        super.onDestroyView();
    }

    public void clerFocus() {
        Activity activity = getCActivity();
        if (activity != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                view.clearFocus();
            }
        }
    }

    @Override
    public void onDestroy() {
        mDelegate.onDestroy();
        // Unregisters before the presenter is destroyed, so no bus event reaches the page while
        // its presenter is being torn down.
        EventBusHelper.unregister(this);
        if (mPresenter != null) {
            mPresenter.onDestroy();
            // Passes true only when the activity exists and is not finishing. Example: removing
            // just this fragment gives true, while closing the activity gives false.
            mPresenter.detachView(!isFinishing());
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mDelegate.setUserVisibleHint(isVisibleToUser);
    }

    public void enqueueAction(Runnable runnable) {
        mDelegate.enqueueAction(runnable);
    }

    public void post(Runnable runnable) {
        mDelegate.post(runnable);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        mDelegate.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        mDelegate.onLazyInitView(savedInstanceState);
    }

    @Override
    public final boolean isSupportVisible() {
        return mDelegate.isSupportVisible();
    }

    /**
     * 获取设置的全局动画
     *
     * @return FragmentAnimator 对象
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return mDelegate.onCreateFragmentAnimator();
    }

    /**
     * 获取设置的全局动画
     */
    public FragmentAnimator getFragmentAnimator() {
        return mDelegate.getFragmentAnimator();
    }

    /**
     * 设置全局动画
     */
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mDelegate.setFragmentAnimator(fragmentAnimator);
    }

    /**
     * 处理回退事件
     *
     * @return true:已处理
     */
    @Override
    public boolean onBackPressedSupport() {
        return mDelegate.onBackPressedSupport();
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        mDelegate.setFragmentResult(resultCode, bundle);
    }

    /**
     * 接收回传数据
     *
     * @param requestCode 启动时requestCode
     * @param resultCode  返回的resultCode
     * @param data        返回的数据
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        mDelegate.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * 接收新传入的Bundle
     *
     * @param args putNewBundle(Bundle newBundle)时传入的Bundle
     */
    @Override
    public void onNewBundle(Bundle args) {
        mDelegate.onNewBundle(args);
        // The presenter receives the new Bundle, but handleArgs is not called here.
        if (getPresenter() != null) {
            getPresenter().setArguments(args);
        }
    }

    /**
     * 设置新的Bundle
     *
     * @param newBundle
     */
    public void putNewBundle(Bundle newBundle) {
        mDelegate.putNewBundle(newBundle);
    }

    /**
     * 显示软键盘
     */
    protected void showSoftInput(final View view) {
        mDelegate.showSoftInput(view);
    }

    /**
     * 加载根Fragment, 即Activity内的第一个Fragment 或 Fragment内的第一个子Fragment
     *
     * @param containerId 容器id
     * @param toFragment  目标Fragment
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mDelegate.loadRootFragment(containerId, toFragment);
    }

    /**
     * 加载根Fragment, 即Activity内的第一个Fragment 或 Fragment内的第一个子Fragment
     *
     * @param containerId 容器id
     * @param toFragment  目标Fragment
     * @param addToBack   是否添加到回退栈
     * @param allowAnim   是否允许转场动画
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBack, boolean allowAnim) {
        mDelegate.loadRootFragment(containerId, toFragment, addToBack, allowAnim);
    }

    /**
     * 启动目标Fragment
     *
     * @param toFragment 目标Fragment
     */
    public void start(ISupportFragment toFragment) {
        mDelegate.start(toFragment);
    }

    /**
     * 启动目标Fragment
     *
     * @param launchMode 启动模式
     */
    public void start(ISupportFragment toFragment, int launchMode) {
        mDelegate.start(toFragment, launchMode);
    }

    /**
     * 启动目标Fragment,并返回结果给发起的Fragment
     *
     * @param toFragment  目标Fragment
     * @param requestCode 请求码
     */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        mDelegate.startForResult(toFragment, requestCode);
    }

    /**
     * 以跳转的方式启动,并关闭自己
     */
    public void startWithPop(ISupportFragment toFragment) {
        mDelegate.startWithPop(toFragment);
    }

    /**
     * 启动目标Fragment,并出栈到stopClass
     *
     * @param stopClass 出栈目标
     */
    public void startWithPopTo(ISupportFragment toFragment, Class<?> stopClass, boolean includeSelf) {
        mDelegate.startWithPopTo(toFragment, stopClass, includeSelf);
    }

    /**
     * 替换Fragment
     *
     * @param toFragment   目标Fragment
     * @param addToBackStack 是否添加到栈内
     */
    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        mDelegate.replaceFragment(toFragment, addToBackStack);
    }

    /**
     * 出栈
     */
    public void pop() {
        mDelegate.pop();
    }

    /**
     * 出栈到目标fragment
     *
     * @param targetFragmentClass   目标fragment
     * @param includeTargetFragment 是否包含该fragment
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        mDelegate.popTo(targetFragmentClass, includeTargetFragment);
    }

    /**
     * 获取栈顶的 fragment, 无则返回null
     */
    public ISupportFragment getTopFragment() {
        // Uses the manager this fragment belongs to, so it returns the top of this fragment's own
        // stack, not of its children.
        return SupportHelper.getTopFragment(getFragmentManager());
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        mDelegate.loadMultipleRootFragment(containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        mDelegate.showHideFragment(showFragment, hideFragment);
    }

    public <T extends BaseFragment> T findChildFragment(Class<T> _class) {
        // Searches the child fragment manager, unlike getTopFragment.
        return SupportHelper.findFragment(getChildFragmentManager(), _class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private View getContainerView(LayoutInflater inflater, ViewGroup container, boolean attactRoot) {
        int rid = getContainerLayoutId();
        View rootView = inflater.inflate(rid, container, attactRoot);
        return rootView;
    }

    /**
     * Default null means the overlay gets no background on JELLY_BEAN and later.
     */
    public Drawable getPlaceViewBackgroundDrawable() {
        return null;
    }

    /**
     * Default null makes showPlaceView add the overlay to the fragment's root view.
     */
    public ViewGroup getPlaceViewContainer() {
        return null;
    }

    protected RelativeLayout mPlaceholderLayout;
    /**
     * 0 normal, 1 loading, 2 network error, 3 no content; starts at 0. Only onEvent reads it, and
     * only for the value 2.
     */
    private int currentState;

    @Override
    public void showLoading() {
        showPlaceView(getLoadingView());
        currentState = 1;
    }

    @Override
    public void showNetError() {
        showPlaceView(getNetworkErrorView());
        currentState = 2;
    }

    @Override
    public void showNoContent() {
        showPlaceView(getNoContentView());
        currentState = 3;
    }

    /**
     * 网络错误状态下收到重试事件时重新加载数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseFragment.RetryEvent event) {
        // Every BaseFragment registered on the bus gets the event; only pages currently showing
        // the network-error view reload.
        if (currentState == 2) {
            reloadData();
        }
    }

    @Override
    public void showNormalContent() {
        hidePlaceView();
        currentState = 0;
    }

    /**
     * The overlay is created lazily. It is added last to its container, so it draws over earlier
     * children. Each call swaps in the given view, centred. Example: showLoading then showNetError
     * reuse one overlay, and only its child changes.
     */
    public void showPlaceView(View placeHolderView) {
        if (mPlaceholderLayout == null) {
            // getContext here returns the cached activity, so this needs onAttach to have run.
            mPlaceholderLayout = new RelativeLayout(getContext());
            mPlaceholderLayout.setId(R.id.car_ui_place_holder_view);
            ViewGroup container = getPlaceViewContainer();
            View root = getView();
            if (!(root instanceof ViewGroup)) {
                // not attached yet, so build it again on the next call
                mPlaceholderLayout = null;
                return;
            }
            if (container == null) {
                container = (ViewGroup) root;
            }
            ViewGroup.LayoutParams matchParam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPlaceholderLayout.setLayoutParams(matchParam);

            // setBackground is unavailable before JELLY_BEAN, so older devices get a transparent
            // color and ignore getPlaceViewBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mPlaceholderLayout.setBackground(getPlaceViewBackgroundDrawable());
            } else {
                mPlaceholderLayout.setBackgroundColor(Color.parseColor("#00000000"));
            }
            container.addView(mPlaceholderLayout);
        }

        // Clearing first keeps at most one state view inside the overlay at a time.
        mPlaceholderLayout.removeAllViews();
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPlaceholderLayout.setVisibility(View.VISIBLE);
        mPlaceholderLayout.addView(placeHolderView, param);
    }

    /**
     * Keeps the overlay attached but GONE so the next showPlaceView reuses it; does nothing before
     * the first show.
     */
    public void hidePlaceView() {
        if (mPlaceholderLayout != null) {
            mPlaceholderLayout.removeAllViews();
            mPlaceholderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * getView is null before onCreateView and after onDestroyView, so calling this then throws
     * NullPointerException. The cast to T is unchecked.
     */
    public <T extends View> T findViewById(int id) {
        return (T) getView().findViewById(id);
    }

    @CallSuper
    @Override
    public boolean canUpdateUi() {
        // SoftDataCallback checks this through the presenter's view before delivering results, so
        // a result arriving after removal or view destruction is dropped.
        return isAdded() && !isRemoving() && !isDetached() && getView() != null;
    }

    protected boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The root view from onCreateView stays in place; its children are removed and the freshly
        // inflated layout is nested inside it as its only child.
        if (initWhenRotate()) {
            ViewGroup container = (ViewGroup) getView();
            View rootView = getContainerView(LayoutInflater.from(getContext()), container, false);
            if (container != null) {
                container.removeAllViews();
                // The overlay was removed along with the other children, so the reference is
                // dropped to force a rebuild.
                mPlaceholderLayout = null;
                container.addView(rootView);
            }
        }
    }

    /**
     * Marker event with no fields; posting it asks pages in the network-error state to call
     * reloadData.
     */
    public static class RetryEvent {
    }
}
