/*
 * Shows the live rooms the user follows, or a login or follow prompt in their place, and starts
 * playback from a tapped room. A LiveDynamicPresenter loads the list; it is asked to reload
 * whenever the login listener reports a login, logout, refresh or user change, and results arrive
 * through showCollects or showError. showCollects caps the list at 100 rows and picks one of three
 * panels via updateLoginState. Tapping a room plays only the rows whose status passes the live
 * check. The login button's click goes through a join point and an advice dispatcher rather than
 * being handled directly in onClick. The login listener is registered in bindListeners and removed
 * in onDestroy.
 */
package com.ximalaya.ting.android.car.business.module.home.live;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.common.decoration.SpacingDecoration;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.home.live.adapter.LiveCollectAdapter;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveCollectContract;
import com.ximalaya.ting.android.car.business.module.home.live.presenter.LiveDynamicPresenter;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.trace.EventBuilder;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveCollectFragment extends CommonCarFragment implements View.OnClickListener, LiveCollectContract.CollectView {

    /**
     * Recreated by every setupViews call; the old instance's data is carried into the new one.
     */
    private LiveCollectAdapter adapter;
    /**
     * Empty marker posted on EventBus; onEvent receives it on the main thread.
     */
    public static class LiveCollectRefreshEvent {

    }

    private SpacingDecoration itemDecoration;
    private ConstraintLayout noLoginLayout;
    private LinearLayout contentLayout;
    private TextView loginButton;
    private TextView followButton;

    /**
     * Every callback does the same thing, a reload through the presenter, so any change of login
     * state refreshes the followed list and, through showCollects, the visible panel.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {
            ((LiveCollectContract.BaseDynamicPresenter) getPresenter()).loadData();
        }

        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            ((LiveCollectContract.BaseDynamicPresenter) getPresenter()).loadData();
        }

        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfoModel) {
            ((LiveCollectContract.BaseDynamicPresenter) getPresenter()).loadData();
        }

        @Override
        public void onUserChange(LoginInfoModel loginInfoModel, LoginInfoModel loginInfoModel1) {
            ((LiveCollectContract.BaseDynamicPresenter) getPresenter()).loadData();
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return createCollectPresenter();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveCollectRefreshEvent event) {
        // Nothing happens when there is no presenter yet. The cast expects the
        // LiveDynamicPresenter that createCollectPresenter returns; an override returning another
        // type would fail here with ClassCastException.
        if (EmptyUtil.isNotEmpty(getPresenter())) {
            ((LiveDynamicPresenter) getPresenter()).clearReferences();
        }
    }

    protected LiveCollectContract.BaseDynamicPresenter createCollectPresenter() {
        return new LiveDynamicPresenter();
    }

    public static LiveCollectFragment newInstance() {
        Bundle bundle = new Bundle();
        LiveCollectFragment fragment = new LiveCollectFragment();
        bundle.putString("bundle_key_category_bundle_id", "无");
        bundle.putString("bundle_key_title", "首页直播关注");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        // bindListeners uses the adapter and login button found in setupViews, so setupViews must
        // run first.
        setupViews();
        bindListeners();
    }

    private void setupViews() {
        // 没有登录/没有关注的部分。
        noLoginLayout = (ConstraintLayout) findViewById(R.id.cl_fra_live_no_login);
        loginButton = (TextView) findViewById(R.id.tv_to_live_login_and_show);
        AutoTraceHelper.bindTraceData(loginButton, "Live_Collect_Login", "直播关注登录");
        followButton = (TextView) findViewById(R.id.tv_to_live_follow);

        // 登录且有关注内容的区域。
        contentLayout = (LinearLayout) findViewById(R.id.ll_fra_live_collect);

        // 设置布局。
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listview);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        RecyclerViewHelper.attachScrollOptimizer(this, recyclerView);

        boolean landscape = ScreenUtil.isLandscape();
        // The item layout follows orientation; previous data is reused so a rotation does not
        // empty the list.
        if (adapter != null && adapter.getData() != null) {
            adapter = new LiveCollectAdapter(landscape ? R.layout.item_new_live_h : R.layout.item_live_collect_vertical, adapter.getData(), 1);
        } else {
            adapter = new LiveCollectAdapter(landscape ? R.layout.item_new_live_h : R.layout.item_live_collect_vertical, null, 1);
        }
        adapter.bindToRecyclerView(recyclerView);

        // Landscape uses 2 rows scrolling sideways with spacing and no bottom margin; portrait
        // drops the spacing and adds a bottom margin.
        if (landscape) {
            recyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 2, RecyclerView.HORIZONTAL, false));
            // Created once and reused, so remove-then-add keeps a single copy attached across
            // repeated landscape setups.
            if (itemDecoration == null) {
                itemDecoration = new SpacingDecoration(ResourceUtil.getDimenPixelSize(R.dimen.size_16px), ResourceUtil.getDimenPixelSize(R.dimen.size_8px));
            }
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);

            layoutParams.bottomMargin = 0;
        } else {
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false));

            layoutParams.bottomMargin = ResourceUtil.getDimenPixelSize(R.dimen.size_25px);
        }
    }

    private void bindListeners() {
        // Pairs with the removal in onDestroy; each callback reloads the list.
        ModuleRegistry.get(LoginService.class).addLoginListener(loginListener);

        adapter.setOnItemClickListener((adapter, view, position) -> onCollectItemClick(adapter, view, position));

        // The fragment itself is the click handler, so login button clicks reach onClick.
        loginButton.setOnClickListener(this);
    }

    private void onCollectItemClick(BaseQuickAdapter adapter, View view, int position) {
        IOTLive curLive = this.adapter.getData().get(position);
        // 状态 9 表示正在直播
        if (curLive.getStatus() != 9) {
            ToastUtils.show("该主播没有正在进行的直播哦");
            return;
        }

        List<IOTLive> currentPlayList = new ArrayList<>();
        List<IOTLive> iotLives = this.adapter.getData();
        // Example: statuses 9, 1, 9 with the third row tapped give a two-item playlist and
        // newPosition 1.
        int newPosition = 0;
        // Builds a playlist of only the live rows. newPosition is the index in the filtered list,
        // not in the full list.
        for (int i = 0; i < iotLives.size(); i ++) {
            IOTLive live = iotLives.get(i);
            if (live != null && live.getStatus() == 9) {
                currentPlayList.add(live);
                if (live == curLive) {
                    newPosition = currentPlayList.size() - 1;
                }
            }
        }
        if (currentPlayList.isEmpty()) {
            ToastUtils.show("该主播没有正在进行的直播哦");
            return;
        }

        // Starts at the tapped room's index in the filtered list, with a fixed page of 1 and -1 in
        // the category slot rather than a real page and category.
        FragmentUtils.playLiveList(currentPlayList, newPosition, 1, -1, true);
        // Trace parameters use the original position in the full list, not newPosition.
        buildTrace("liveCollectPage").setTarget("listItem")
                .putParam("liveId", this.adapter.getData().get(position).getLiveId())
                .putParam("roomId", this.adapter.getData().get(position).getRoomId())
                .putParam("position", position)
                .send();
    }

    /**
     * hasLogin lets a caller ask for the login prompt, which shows only when the user is also
     * logged out; otherwise hasCollects chooses between the list and the follow prompt. Example:
     * an empty list while logged in calls (false, true), the first test fails on isLogin, and the
     * follow prompt appears.
     */
    private void updateLoginState(boolean hasCollects, boolean hasLogin) {
        // 没有登录，或者登录了没有关注。
        if (!ModuleRegistry.get(LoginService.class).isLogin() && hasLogin) {
            // 没登录
            contentLayout.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.GONE);
        } else if (hasCollects) {
            // 登录了有关注
            noLoginLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            // 登录了，但是没关注。
            contentLayout.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCollects(List<IOTLive> iotLives) {
        showNormalContent();
        if (iotLives != null) {
            if (iotLives.size() > 0) {
                // Lists longer than 100 are cut to a subList view of the first 100, e.g. 150
                // followed rooms show rows 0 to 99.
                adapter.setNewData(iotLives.size() > 100 ? iotLives.subList(0, 100) : iotLives);
                // Passing false for hasLogin skips the login test, so a non-empty list always
                // shows the content panel.
                updateLoginState(true, false);
            } else {
                updateLoginState(false, true);
            }
        } else {
            // A null result is treated the same as an empty one.
            updateLoginState(false, true);
        }
    }

    @Override
    public void showError() {
        // Both panels are hidden so only the network error view remains.
        showNormalContent();
        noLoginLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        showNetError();
    }

    @Override
    public void refreshList() {
        // Redraws the current data without replacing it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_live_collect;
    }

    private EventBuilder buildTrace(String page) {
        return TrackingHelper.createClickEvent().setPage("mainPage").setPath(new String[]{"livePage", page});
    }


    /**
     * Stays null until the static initializer runs initJoinPoints, which happens before any
     * instance exists, so onClick always finds it set.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    /**
     * Reacts only to the login button's id; it opens the login dialog on the child fragment
     * manager and sends a loginIcon trace.
     */
    static final void handleLoginClick(LiveCollectFragment liveCollectFragment, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.tv_to_live_login_and_show) {
            // 跳转登录。
            FragmentUtils.showLoginDialog(liveCollectFragment.getChildFragmentManager());
            liveCollectFragment.buildTrace("liveCollectPage").setTarget("loginIcon").send();
        }
    }

    static final void dispatchClick(final LiveCollectFragment liveCollectFragment, View view, JoinPoint joinPoint) {
        // PluginAgent sees the join point first; the click is then dispatched through
        // AspectManager.
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager manager = AspectManager.getInstance();
        manager.dispatch(new LiveCollectAdviceInvoker(
                new Object[]{liveCollectFragment, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View view) {
        try {
            // A new join point is built per click from the shared static part, carrying this
            // fragment and the clicked view.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            AdviceDispatcher dispatcher = AdviceDispatcher.getInstance();
            // 关注列表点击登录
            dispatcher.dispatch(new LiveCollectBodyInvoker(
                    new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from building or dispatching the join point, checked or not, is
            // rethrown unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory joinPointFactory = new Factory("LiveCollectFragment.java", LiveCollectFragment.class);
        // Describes the public onClick(View) method returning void, which is the method the join
        // points built in onClick refer to.
        onClickStaticPart = joinPointFactory.makeSJP("method-execution",
                joinPointFactory.makeMethodSig("1",
                        "onClick",
                        "com.ximalaya.ting.android.car.business.module.home.live.LiveCollectFragment",
        "android.view.View",
                        "view", "", "void"),
                263);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the login listener so login events stop reaching a destroyed fragment's
        // presenter.
        ModuleRegistry.get(LoginService.class).removeLoginListener(loginListener);
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder().setMainTitle("首页").setSubTitle("直播").setSubTitle("关注").build();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the views for the new orientation and reattaches the listeners to the new
        // adapter.
        setupViews();
        bindListeners();
    }

    /**
     * Casting to the inferred type parameter lets a checked throwable escape without being
     * declared; the RuntimeException return type only lets callers write throw rethrow(...), since
     * the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
