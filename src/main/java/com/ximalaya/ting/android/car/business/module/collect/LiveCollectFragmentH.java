/*
 * Shows the user's subscribed live items in a vertical list and drives paging through a load-more
 * listener. initUi registers a login listener that reloads through the presenter on login, logout
 * or user change, and onDestroy removes it. When the adapter asks for more rows, loadMore posts
 * requestPage to the main thread, which calls the presenter's loadLives. Results come back through
 * showLives, which completes the load or ends paging, while replaceLives swaps the rows without
 * touching paging. Row child taps call openLive, unsubscribeLive or toggleTop and send click
 * tracking events.
 */
package com.ximalaya.ting.android.car.business.module.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.business.module.collect.adapter.SubscribeLiveListAdapter;
import com.ximalaya.ting.android.car.business.module.collect.contract.LiveCollectContract;
import com.ximalaya.ting.android.car.business.module.collect.presenter.LiveCollectPresenter;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.xmtrace.PluginAgent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

/**
 * 直播订阅
 */
public class LiveCollectFragmentH extends CommonCarFragment implements LiveCollectContract.LiveCollectView {

    /**
     * Static join point for the login click handler, built by the static block and combined with
     * each click in onLoginClick for PluginAgent.
     */
    private static JoinPoint.StaticPart loginClickJoinPoint = null;

    /**
     * Assigned only in initUi. Every show and hide helper and every click handler assumes initUi
     * has already run.
     */
    private RecyclerView recyclerView;
    private SubscribeLiveListAdapter adapter;
    private View emptyView;
    private TextView emptyInfoText;
    private TextView loginButton;

    // 监听器区域
    private final LoginListener userListener = new LoginListener() {
        // One shared instance is added in initUi and removed in onDestroy. Each reload is skipped
        // while there is no presenter.
        @Override
        public void onLogin(LoginInfoModel loginInfo) {
            if (getPresenter() != null) {
                ((LiveCollectContract.LiveCollectPresenter) getPresenter()).loadData();
            }
        }

        @Override
        public void onLogout(LoginInfoModel loginInfo) {
            if (getPresenter() != null) {
                ((LiveCollectContract.LiveCollectPresenter) getPresenter()).loadData();
            }
        }

        // Does nothing, so a change to login info alone never reloads the lives.
        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfo) {
        }

        @Override
        public void onUserChange(LoginInfoModel oldLoginInfo, LoginInfoModel newLoginInfo) {
            if (getPresenter() != null) {
                ((LiveCollectContract.LiveCollectPresenter) getPresenter()).loadData();
            }
        }
    };

    static {
        // Runs at class load, before any instance exists.
        initJoinPoints();
    }

    // 登录按钮点击埋点的切点信息
    private static void initJoinPoints() {
        Factory factory = new Factory("LiveCollectFragmentH.java", LiveCollectFragmentH.class);
        // Describes a void method execution taking one View parameter named v. The other arguments
        // go to the factory exactly as written.
        loginClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$initUi$0",
                        "com.ximalaya.ting.android.car.business.module.collect.LiveCollectFragmentH",
                        "android.view.View", "v", "", "void"),
                95);
    }

    @Override
    public int getContainerLayoutId() {
        // Same layout as the album subscription list, hence the same view ids below.
        return R.layout.layout_subscribe_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Overriding this changes the presenter without touching createPresenter.
     */
    protected LiveCollectContract.LiveCollectPresenter newPresenter() {
        return new LiveCollectPresenter();
    }

    @Override
    public void onDestroy() {
        // Removed before base teardown so login events no longer reach this fragment.
        ModuleRegistry.get(LoginService.class).removeLoginListener(userListener);
        super.onDestroy();
    }

    public static LiveCollectFragmentH newInstance() {
        Bundle bundle = new Bundle();
        // Sets an empty bundle so getArguments returns a Bundle rather than nothing.
        LiveCollectFragmentH fragment = new LiveCollectFragmentH();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);

        // 添加监听器
        ModuleRegistry.get(LoginService.class).addLoginListener(userListener);

        // view绑定
        recyclerView = (RecyclerView) findViewById(R.id.subscribe_list);
        RecyclerViewHelper.attachScrollOptimizer(this, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyInfoText = (TextView) findViewById(R.id.tv_empty_info);
        loginButton = (TextView) findViewById(R.id.login);
        emptyView = findViewById(R.id.empty);

        // click事件
        loginButton.setOnClickListener(view -> onLoginClick(view));

        // 适配器设置
        adapter = new SubscribeLiveListAdapter(this);
        // Whole-row taps are ignored, and only child views act.
        adapter.setOnItemClickListener(LiveCollectFragmentH::ignoreItemClick);
        // The lambda parameter named adapter hides the field, so onItemChildClick reads rows
        // through this.adapter.
        adapter.setOnItemChildClickListener(((adapter, view, position) -> onItemChildClick(adapter, view, position)));
        // Load-more is wired only on this list, through loadMore and the presenter's loadLives.
        adapter.setOnLoadMoreListener(() -> loadMore());

        // Attaches the adapter with setAdapter, unlike the album list, which uses
        // bindToRecyclerView.
        recyclerView.setAdapter(adapter);
    }

    // click事件
    private void onLoginClick(View view) {
        // The join point carries this fragment and the clicked view, and the click hook sees it
        // before the login dialog is shown.
        JoinPoint joinPoint = Factory.makeJP(loginClickJoinPoint, this, this, view);
        PluginAgent.aspectOf().onClickLambda(joinPoint);
        FragmentUtils.showLoginDialog(getChildFragmentManager());

        TrackingHelper.createClickEvent()
                .setPage("collectPage")
                .setModule("collectTrackPage")
                .setItem("loginIconInNocontent")
                .send();
    }

    /**
     * Routes by the child view id. position indexes adapter data whose elements are cast to
     * IOTLive.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.constraint_live) {
            ((LiveCollectContract.LiveCollectPresenter) getPresenter()).openLive(position);

            // The tracking parameter named trackId holds the live id.
            TrackingHelper.createClickEvent()
                    .setPage("collectPage")
                    .setModule("collectTrackPage")
                    .setItem("listItem")
                    .addParam("position", position)
                    .addParam("trackId", ((IOTLive) this.adapter.getData().get(position)).getLiveId())
                    .send();
        } else if (view.getId() == R.id.ic_subscribe) {
            ((LiveCollectContract.LiveCollectPresenter) getPresenter()).unsubscribeLive(position);

            // isCollect false marks the event as an unsubscribe. It shares its item name with the
            // top toggle event.
            TrackingHelper.createClickEvent()
                    .setPage("collectPage")
                    .setModule("collectTrackPage")
                    .setItem("listItemCollect")
                    .addParam("position", position)
                    .addParam("trackId", ((IOTLive) this.adapter.getData().get(position)).getLiveId())
                    .addParam("isCollect", false)
                    .send();
        } else if (view.getId() == R.id.ic_top) {
            // The value toggleTop returns is sent as isTop.
            boolean topResult = ((LiveCollectContract.LiveCollectPresenter) getPresenter()).toggleTop(position);

            TrackingHelper.createClickEvent()
                    .setPage("collectPage")
                    .setModule("collectTrackPage")
                    .setItem("listItemCollect")
                    .addParam("position", position)
                    .addParam("trackId", ((IOTLive) this.adapter.getData().get(position)).getLiveId())
                    .addParam("isTop", topResult)
                    .send();
        }
    }

    private void loadMore() {
        // Posting defers the presenter call until the adapter's load-more callback has returned,
        // instead of running it inside that callback.
        MainThread.post(this::requestPage);
    }

    /**
     * The result arrives through showLives, which completes or ends load-more.
     */
    private void requestPage() {
        ((LiveCollectContract.LiveCollectPresenter) getPresenter()).loadLives();
    }

    @Override
    public void showLives(List<IOTLive> lives) {
        // An empty or null page changes only visibility. The adapter keeps its earlier rows.
        if (lives == null || lives.isEmpty()) {
            showEmptyState();
            if (((LiveCollectContract.LiveCollectPresenter) getPresenter()).hasLogin()) {
                hideLoginButton();
            } else {
                showLoginPrompt();
            }
            return;
        }

        // Measured before setNewData. For example, if the adapter holds 15 lives and 15 arrive,
        // paging is disabled. If 30 arrive, loading continues.
        boolean noMoreData = lives.size() == adapter.getData().size();
        showContent();
        adapter.setNewData(lives);
        // Clears the load-more progress so the adapter can request the next page.
        adapter.loadMoreComplete();
        if (noMoreData) {
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * An empty page switches to the empty state even when rows are displayed.
     */
    @Override
    public void replaceLives(List<IOTLive> lives) {
        if (lives == null || lives.isEmpty()) {
            showEmptyState();
            if (((LiveCollectContract.LiveCollectPresenter) getPresenter()).hasLogin()) {
                hideLoginButton();
            } else {
                showLoginPrompt();
            }
            return;
        }

        showContent();
        // Leaves the load-more state as it was.
        adapter.setNewData(lives);
    }

    @Override
    public void refreshList() {
        // Rebinds every row after the presenter changes items in place.
        adapter.notifyDataSetChanged();
    }

    @Override
    public String returnLogicPageTitle() {
        return "直播订阅";
    }

    private void showEmptyState() {
        // Sets the default text first. showLoginPrompt then replaces it when the user is not
        // logged in.
        emptyInfoText.setText("请订阅内容以显示订阅内容");
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showContent() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showLoginPrompt() {
        emptyInfoText.setText("请先登录以显示订阅记录");
        loginButton.setVisibility(View.VISIBLE);
    }

    private void hideLoginButton() {
        // INVISIBLE keeps the button's space in the empty view.
        loginButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNetError() {
        super.showNetError();
        // Hides the list alongside the base error view. showNormalContent restores it.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showNormalContent() {
        super.showNormalContent();
        recyclerView.setVisibility(View.VISIBLE);
    }

    private static void ignoreItemClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
