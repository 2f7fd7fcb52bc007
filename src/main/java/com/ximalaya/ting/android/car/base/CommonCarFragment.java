/*
 * Abstract base for the car app's content fragments. It sets up the back button and page title,
 * builds cached placeholder views for the network-error, empty, no-search and no-login states, and
 * manages one progress dialog. It listens to CarModeModule from onCreate until onDestroy. On each
 * mode change it reapplies the background and the mode-specific UI, reloads data and recomputes
 * the page-name prefix kept in the arguments. Registered LifecycleCallbacks receive onCreate and
 * onDestroy from the matching fragment callbacks. The placeholder and back buttons use the
 * CommonCarFragment$2, $3 and $4 listeners, which trace each click before acting.
 */
package com.ximalaya.ting.android.car.base;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.CarFragmentHelper;
import com.ximalaya.ting.android.car.DebugModule;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.pop.dialog.ProgressDialog;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.framework.base.AbsCommonFragment;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.framework.presenter.LifecycleCallback;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class CommonCarFragment<P extends BaseFragmentPresenter> extends AbsCommonFragment<P> implements CarModeModule.CarModeListener {

    // join point of the progress dialog's show() call, reported to the trace plugin
    private static JoinPoint.StaticPart showDialogJoinPoint;

    /**
     * Created lazily by showProgressDialog and reused while it exists.
     */
    protected ProgressDialog mProgressDialog;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CommonCarFragment.java", CommonCarFragment.class);
        showDialogJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "com.ximalaya.ting.android.car.business.module.pop.dialog.ProgressDialog", "", "", "", "void"), 317);
    }

    protected CommonCarFragment() {
    }

    /**
     * Kept even before the view exists; setBackTitleText copies it into the title view whenever it
     * runs.
     */
    private CharSequence mTitle = "";//current page title

    /**
     * A common `Fragment` instance factory.
     *
     */
    public interface FragmentFactory {
        Fragment createFragment(Bundle bundle);
    }

    /**
     * Records scroll state when the page becomes invisible and restores it when the page becomes
     * visible again.
     */
    private ScrollPositionKeeper fragmentSnapShot = new ScrollPositionKeeper();

    /**
     * A callback must be added before onCreate runs to receive its onCreate call; the list is
     * emptied in onDestroy after notifying.
     */
    protected List<LifecycleCallback> mLifeCyclers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A GC is forced only for classes registered in PageNameRegistry.
        if (PageNameRegistry.hasPageName(getClass())) {
            IdleGcScheduler.getInstance().forceGc();
        }
        // Runs right after super.onCreate, so the arguments carry the prefix from the start.
        setLogicPageNamePrefix();
        // Removed again in onDestroy; without that, the module would keep calling back into a
        // destroyed fragment.
        CarModeModule.getInstance().addListener(this);
        for (LifecycleCallback lifeCycler : mLifeCyclers) {
            lifeCycler.onCreate();
        }
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        // the dialog fragment or fragment has the contentview fistshow flag
        getView().setTag(R.id.page_first_visible, true);
        setBackTitleText();
        CarModeModule.getInstance().applyFragmentBackground(this);
        // Posted rather than called directly, so initUiByCarMode runs after initUi and the rest of
        // the current main-thread work.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                initUiByCarMode(CarModeModule.getInstance().getCarMode());
            }
        });
    }


    /**
     * back/title init
     */
    private void setBackTitleText() {
        // Both views are optional: a layout without tv_title or back_btn is skipped without error.
        TextView mTitleTextView = findViewById(R.id.tv_title);
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }

        IconTextView mBackButton = findViewById(R.id.back_btn);
        if (mBackButton != null) {
            if (AppConfig.hideBackButton) {
                mBackButton.setVisibility(View.GONE);
            } else {
                mBackButton.setText(getString(R.string.car_icon_arrow_left));
                // Each call sets a new listener that replaces the old one, so repeated calls from
                // setPageTitle do not stack handlers.
                mBackButton.setOnClickListener(new CommonCarFragment$2(this));
            }
        }
    }

    /**
     * 字符串类型的标题
     */
    public void setPageTitle(CharSequence title) {
        mTitle = title;
        // Before the view can be updated, only the field changes; initUi later calls
        // setBackTitleText, which applies the stored title.
        if (!canUpdateUi()) {
            return;
        }
        setBackTitleText();
    }

    public CharSequence getPageTitle() {
        return mTitle;
    }

    private void setLogicPageNamePrefix() {

        // An empty Bundle is created if none exists, so the putString below always has a target.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }

        String pageNamePrefix = "";

        // Example: landscape in kid mode gives "H_儿童_", and portrait outside kid mode gives "V_".
        if (ScreenUtil.isPortrait()) {
            pageNamePrefix += "V_";
        } else {
            pageNamePrefix += "H_";
        }
        if (CarModeModule.getInstance().isKidMode()) {
            pageNamePrefix += "儿童_";
        }
        // Overwrites any earlier prefix, so the stored value follows the latest orientation and
        // mode check.
        getArguments().putString(BUNDLE_KEY_LOGIC_PAGE_NAME_PREFIX, pageNamePrefix);
    }

    @Override
    public void reloadData() {
        // Does nothing when there is no presenter or its view is detached, so a retry before the
        // view is attached is dropped.
        if (getPresenter() != null && getPresenter().isViewAttached()) {
            getPresenter().loadData();
        }
    }

    @Override
    protected View getNetworkErrorView() {
        // The view is held through a soft reference: it is reused while memory allows, and
        // re-inflated with a fresh retry listener once it has been cleared.
        if (mNetworkErrorViewRef != null && mNetworkErrorViewRef.get() != null) {
            return mNetworkErrorViewRef.get();
        }

        // Inflated with no parent; attaching it is left to the caller.
        View networkErrorView = View.inflate(getCActivity(), R.layout.view_network_error, null);
        mNetworkErrorViewRef = new SoftReference<>(networkErrorView);
        View mRetryButton = networkErrorView.findViewById(R.id.bt_action_net_error);
        mRetryButton.setOnClickListener(new CommonCarFragment$3(this));
        return networkErrorView;
    }

    @Override
    protected View getNoContentView() {
        if (mNoContentViewRef != null && mNoContentViewRef.get() != null) {
            return mNoContentViewRef.get();
        }

        // The default text is set only when the view is inflated. The show methods below share
        // this cached view, so each one sets the title and button state it needs.
        View noContentView = View.inflate(getCActivity(), R.layout.view_no_content, null);
        ((TextView) noContentView.findViewById(R.id.tv_title_no_content)).setText("内容为空！");
        mNoContentViewRef = new SoftReference<>(noContentView);
        return noContentView;
    }

    protected View getNoSearchView() {
        // Edits the shared view in place. The title is made visible and the button hidden
        // explicitly because the no-login state reverses both.
        View pageEmptyView = getNoContentView();
        IconTextView tv_no_content = pageEmptyView.findViewById(R.id.iv_no_content);
        tv_no_content.setText(R.string.car_img_default_search);
        TextView tv_title_no_content = pageEmptyView.findViewById(R.id.tv_title_no_content);
        tv_title_no_content.setText("没有搜索结果，请换个搜索词重新试一次");
        tv_title_no_content.setVisibility(View.VISIBLE);
        pageEmptyView.findViewById(R.id.bt_action_no_content).setVisibility(View.GONE);
        return pageEmptyView;
    }

    private View getNoLoginView() {
        // Reverses the shared view the other way: the title is hidden, and the button is shown and
        // wired to open the login dialog.
        View pageEmptyView = getNoContentView();
        TextView tv_title_no_content = pageEmptyView.findViewById(R.id.tv_title_no_content);
        tv_title_no_content.setVisibility(View.GONE);
        TextView bt_action_no_content = pageEmptyView.findViewById(R.id.bt_action_no_content);
        bt_action_no_content.setVisibility(View.VISIBLE);
        bt_action_no_content.setText("前往登录");
        // Each call sets a new listener that replaces the previous one.
        bt_action_no_content.setOnClickListener(new CommonCarFragment$4(this));
        return pageEmptyView;
    }

    public void showNoSearchContent() {
        showPlaceView(getNoSearchView());
    }

    public void showNoLogin() {
        View pageEmptyView = getNoLoginView();
        showPlaceView(pageEmptyView);
    }

    public void showNoContent(String message) {
        View pageEmptyView = getNoContentView();
        TextView tv_title_no_content = pageEmptyView.findViewById(R.id.tv_title_no_content);
        tv_title_no_content.setText(message);
        tv_title_no_content.setVisibility(View.VISIBLE);
        pageEmptyView.findViewById(R.id.bt_action_no_content).setVisibility(View.GONE);
        // Hands over to the inherited no-argument showNoContent once the cached view has been
        // prepared.
        showNoContent();
    }

    @Override
    public Drawable getPlaceViewBackgroundDrawable() {
        // In kid mode null is returned, so the placeholder has no background of its own.
        if(CarModeModule.getInstance().isKidMode()){
            return null;
        }else{
            return ResourceUtil.getDrawableById(R.color.color_1e2124);
        }
    }

    @Override
    public ViewGroup getPlaceViewContainer() {
        // Returns null once the view is gone, for example after onDestroyView.
        if (getView() == null) {
            return null;
        }
        return (ViewGroup) getView().findViewById(R.id.fra_content_container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CarFragmentHelper.onViewDestroyed(this);
    }

    @Override
    public void onDestroy() {
        // 取消监听
        CarModeModule.getInstance().removeListener(this);
        // A visible dialog is dismissed here so it does not outlive the fragment.
        hideProgressDialog();
        DebugModule.onFragmentDestroy(this);

        // Unlike the forced collection in onCreate, only tryGc is called here.
        IdleGcScheduler.getInstance().tryGc();
        for (LifecycleCallback lifeCycler : mLifeCyclers) {
            lifeCycler.onDestroy();
        }
        // Cleared after notifying and before super.onDestroy, so no callback is notified twice.
        mLifeCyclers.clear();
        super.onDestroy();
    }

    @Override
    public void onCarModeChange(int carMode) {
        // UI work is skipped when the view cannot be updated. The prefix is still refreshed, so
        // the arguments reflect the new mode.
        if (canUpdateUi()) {
            CarModeModule.getInstance().applyFragmentBackground(this);
            initUiByCarMode(carMode);
            reloadData();
        }
        setLogicPageNamePrefix();
    }

    /**
     * Empty hook for subclasses. It is called once after initUi and again on each car mode change
     * while the UI can be updated.
     */
    public void initUiByCarMode(int carMode) {
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Restores the scroll state that onSupportInvisible saved.
        fragmentSnapShot.restoreFragment(this);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // The dialog is hidden before the snapshot, so a page that is no longer visible never
        // leaves a spinner on screen.
        hideProgressDialog();
        fragmentSnapShot.snapshotFragment(this);
    }

    @Override
    public void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            // Built with the hosting activity on first use; later calls reuse it and only change
            // the text.
            mProgressDialog = new ProgressDialog(_mActivity);
        }
        ProgressDialog dialog = mProgressDialog.setText(message);
        // This is the join point for the trace plugin, with this fragment as the caller and the
        // dialog as the target.
        JoinPoint joinPoint = Factory.makeJP(showDialogJoinPoint, this, dialog);
        try {
            dialog.show();
        } finally {
            // Placed in finally so the plugin is notified even when show() throws.
            PluginAgent.aspectOf().afterDialogShow(joinPoint);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hidden on rotation and other configuration changes; the next showProgressDialog then
        // builds a new dialog.
        hideProgressDialog();
    }

    @Override
    public void hideProgressDialog() {
        if (null == mProgressDialog) return;
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // Nulled only after a visible dialog is dismissed. A dialog that exists but is not
            // showing is kept for reuse.
            mProgressDialog = null;
        }
    }

    @Override
    public void handleArgs(Bundle args) {
    }

    @Override
    public void onBackPressed() {
        // Called before super, so the route type is updated before the fragment handles back.
        FragmentUtils.updatePlayRouteType();
        super.onBackPressed();
    }
}
