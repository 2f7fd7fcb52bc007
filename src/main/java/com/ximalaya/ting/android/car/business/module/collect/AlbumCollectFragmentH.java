/*
 * Shows the signed-in user's subscribed albums as a vertical list and relays row actions to the
 * presenter that newPresenter supplies. initUi registers a login listener with the LoginService
 * from ModuleRegistry, and onDestroy removes it. Each login, logout or user change asks the
 * presenter to reload. The presenter pushes results back through showAlbums, replaceAlbums and
 * refreshList. An empty or null result swaps the list for an empty view, and hasLogin decides
 * whether the login button appears. Taps on child views of a row are routed by view id to
 * openAlbum, unsubscribeAlbum or toggleTop, and each one sends a click tracking event.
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
import com.ximalaya.ting.android.car.business.module.collect.adapter.SubscribeAlbumListAdapter;
import com.ximalaya.ting.android.car.business.module.collect.contract.AlbumCollectContract;
import com.ximalaya.ting.android.car.business.module.collect.presenter.SubscribeAlbumPresenter;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.PluginAgent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

/**
 * 专辑订阅
 */
public class AlbumCollectFragmentH extends CommonCarFragment implements AlbumCollectContract.AlbumCollectView  {

    /**
     * Static join point for the login click handler, built once by the static block and paired
     * with each click in onLoginClick so PluginAgent's click hook receives it.
     */
    private static JoinPoint.StaticPart loginClickJoinPoint = null;

    /**
     * View and adapter fields are assigned only in initUi, so the show and hide helpers and the
     * click handlers depend on initUi having run first.
     */
    private RecyclerView recyclerView;
    private SubscribeAlbumListAdapter adapter;
    private TextView loginButton;

    private TextView emptyInfoText;
    private View emptyView;

    // 监听器区域
    private final LoginListener userListener = new LoginListener() {
        // The same listener instance is added in initUi and removed in onDestroy, so it has to
        // stay one shared field. Each callback skips the reload while no presenter exists.
        @Override
        public void onLogin(LoginInfoModel loginInfo) {
            if (getPresenter() != null) {
                ((AlbumCollectContract.AlbumCollectPresenter) getPresenter()).loadData();
            }
        }

        @Override
        public void onLogout(LoginInfoModel loginInfo) {
            if (getPresenter() != null) {
                ((AlbumCollectContract.AlbumCollectPresenter) getPresenter()).loadData();
            }
        }

        // Left empty, so a change to login info alone does not reload the list.
        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfo) {
        }

        @Override
        public void onUserChange(LoginInfoModel oldLoginInfo, LoginInfoModel newLoginInfo) {
            if (getPresenter() != null) {
                ((AlbumCollectContract.AlbumCollectPresenter) getPresenter()).loadData();
            }
        }
    };

    static {
        // Runs once when the class loads, so loginClickJoinPoint is ready before any instance can
        // receive a click.
        initJoinPoints();
    }

    // 登录按钮点击埋点的切点信息
    private static void initJoinPoints() {
        Factory factory = new Factory("AlbumCollectFragmentH.java", AlbumCollectFragmentH.class);
        // Describes a method execution with one View parameter named v and a void return. The
        // remaining arguments are passed to the factory exactly as written.
        loginClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$initUi$0",
                        "com.ximalaya.ting.android.car.business.module.collect.AlbumCollectFragmentH",
                        "android.view.View", "v", "", "void"),
                96);
    }

    @Override
    public int getContainerLayoutId() {
        // The live subscription list uses the same layout, which is why both fragments look up the
        // same view ids.
        return R.layout.layout_subscribe_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so the concrete presenter can be swapped by overriding one
        // method, while the base class still receives a BasePresenter.
        return newPresenter();
    }

    public static AlbumCollectFragmentH newInstance() {
        // The bundle is empty, but setting it means getArguments returns a Bundle rather than
        // nothing.
        Bundle bundle = new Bundle();
        AlbumCollectFragmentH fragment = new AlbumCollectFragmentH();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so login events stop calling into this fragment's
        // presenter after it is destroyed.
        ModuleRegistry.get(LoginService.class).removeLoginListener(userListener);
        super.onDestroy();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);

        // 添加监听器
        ModuleRegistry.get(LoginService.class).addLoginListener(userListener);

        // view绑定
        emptyInfoText = (TextView) findViewById(R.id.tv_empty_info);
        recyclerView = (RecyclerView) findViewById(R.id.subscribe_list);
        RecyclerViewHelper.attachScrollOptimizer(this, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loginButton = (TextView) findViewById(R.id.login);
        // Attaches a fixed trace id and label to the login button for automatic click tracing.
        AutoTraceHelper.bindTraceData(loginButton, "Album_Collect_Login", "专辑订阅登录");
        emptyView = findViewById(R.id.empty);

        // click事件
        loginButton.setOnClickListener(view -> onLoginClick(view));

        // anything else
        adapter = new SubscribeAlbumListAdapter(this);
        // Whole-row clicks go to a no-op, so a tap on the row outside its child views does
        // nothing. Actions come only through child clicks.
        adapter.setOnItemClickListener(AlbumCollectFragmentH::ignoreItemClick);
        // The lambda's adapter parameter shadows the field, which is why onItemChildClick reads
        // rows through this.adapter.
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        // Sets the adapter on the list and links the adapter to that RecyclerView. No load-more
        // listener is registered on this list.
        adapter.bindToRecyclerView(recyclerView);
    }

    // click事件
    private void onLoginClick(View view) {
        // Builds a runtime join point with this fragment as target and the clicked view as
        // argument, and hands it to the click hook before the dialog opens.
        JoinPoint joinPoint = Factory.makeJP(loginClickJoinPoint, this, this, view);
        PluginAgent.aspectOf().onClickLambda(joinPoint);
        // Uses the child fragment manager, so the login dialog belongs to this fragment.
        FragmentUtils.showLoginDialog(getChildFragmentManager());

        TrackingHelper.createClickEvent()
                .setPage("collectPage")
                .setModule("collectAlbumPage")
                .setItem("loginIconInNocontent")
                .send();
    }

    /**
     * Dispatches on the clicked child's view id. position indexes adapter.getData(), whose
     * elements are cast to IOTAlbumFull.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.ll_item_subscribe_album) {
            IOTAlbumFull model = (IOTAlbumFull) this.adapter.getData().get(position);
            // Clears a positive new-track count on the local model before opening the album. The
            // adapter is not notified here, so the row redraws only on a later refresh.
            if (model.getNewTrackCount() > 0) {
                model.setNewTrackCount(0);
            }

            ((AlbumCollectContract.AlbumCollectPresenter) getPresenter()).openAlbum(position);

            // Reads the album id from adapter data again after openAlbum, so the event records the
            // item held at that position at send time.
            TrackingHelper.createClickEvent()
                    .setPage("collectPage")
                    .setModule("collectAlbumPage")
                    .setItem("listItem")
                    .addParam("position", position)
                    .addParam("albumId", ((IOTAlbumFull) this.adapter.getData().get(position)).getId())
                    .send();
        } else if (view.getId() == R.id.subscribe_container) {
            ((AlbumCollectContract.AlbumCollectPresenter) getPresenter()).unsubscribeAlbum(position);

            // Uses the same item name as the top toggle. isCollect false marks this event as an
            // unsubscribe.
            TrackingHelper.createClickEvent()
                    .setPage("collectPage")
                    .setModule("collectAlbumPage")
                    .setItem("listItemCollect")
                    .addParam("position", position)
                    .addParam("albumId", ((IOTAlbumFull) this.adapter.getData().get(position)).getId())
                    .addParam("isCollect", false)
                    .send();
        } else if (view.getId() == R.id.rl_top) {
            // The boolean that toggleTop returns is sent unchanged as the isTop parameter below.
            boolean topResult = ((AlbumCollectContract.AlbumCollectPresenter) getPresenter()).toggleTop(position);

            TrackingHelper.createClickEvent()
                    .setPage("collectPage")
                    .setModule("collectAlbumPage")
                    .setItem("listItemCollect")
                    .addParam("position", position)
                    .addParam("albumId", ((IOTAlbumFull) this.adapter.getData().get(position)).getId())
                    .addParam("isTop", topResult)
                    .send();
        }
    }

    @Override
    public void showAlbums(List<IOTAlbumFull> albums) {
        // A null or empty list only changes visibility. The adapter keeps its previous rows while
        // the list is hidden.
        if (albums == null || albums.isEmpty()) {
            showEmptyState();
            if (((AlbumCollectContract.AlbumCollectPresenter) getPresenter()).hasLogin()) {
                hideLoginButton();
            } else {
                showLoginPrompt();
            }
            return;
        }

        // Compared before setNewData replaces the adapter data. For example, if the adapter holds
        // 20 albums and 20 arrive, this is true and load-more is turned off. If 40 arrive, it is
        // false.
        boolean noMoreData = albums.size() == adapter.getData().size();
        showContent();
        adapter.setNewData(albums);
        // Ends the adapter's load-more loading state once the new data is in place.
        adapter.loadMoreComplete();
        if (noMoreData) {
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * An empty page here shows the empty state even when earlier pages are displayed.
     */
    @Override
    public void replaceAlbums(List<IOTAlbumFull> albums) {
        if (albums == null || albums.isEmpty()) {
            showEmptyState();
            if (((AlbumCollectContract.AlbumCollectPresenter) getPresenter()).hasLogin()) {
                hideLoginButton();
            } else {
                showLoginPrompt();
            }
            return;
        }

        showContent();
        // Unlike showAlbums, this leaves the load-more state untouched.
        adapter.setNewData(albums);
    }

    @Override
    public void refreshList() {
        // Redraws every row, for changes the presenter makes to items in place, such as reordering
        // after a top toggle.
        adapter.notifyDataSetChanged();
    }

    @Override
    public String returnLogicPageTitle() {
        return "专辑订阅";
    }

    protected AlbumCollectContract.AlbumCollectPresenter newPresenter() {
        return new SubscribeAlbumPresenter();
    }

    @Override
    public void showNetError() {
        super.showNetError();
        // Hides the list in addition to the base class's error handling. showNormalContent below
        // makes it visible again.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showNormalContent() {
        super.showNormalContent();
        recyclerView.setVisibility(View.VISIBLE);
    }

    // 内容区域
    private void showEmptyState() {
        // Sets the default empty text. showLoginPrompt overwrites it afterwards, so callers must
        // run this first or the login text would be replaced.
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
        // INVISIBLE rather than GONE, so the button keeps its space in the empty view.
        loginButton.setVisibility(View.INVISIBLE);
    }

    private static void ignoreItemClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
