/*
 * Shows the recommended lives of one live category as a paged list: a two-row horizontal grid in
 * landscape and a vertical list in portrait. A LiveRecommendPresenter built from the category id
 * feeds pages into showLives, which replaces the data on the first page and appends it afterwards.
 * Tapping an inserted entry of view type 2 opens the category screen; tapping a live starts
 * playback and reports a click event. onClick runs through two closures: the advice invoker calls
 * onClickAdvice, which reports to PluginAgent and then dispatches the body invoker to the empty
 * onClickBody.
 */
package com.ximalaya.ting.android.car.business.module.home.live;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.common.decoration.SpacingDecoration;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveHomeContract;
import com.ximalaya.ting.android.car.business.module.home.live.adapter.LiveRecommendAdapterH;
import com.ximalaya.ting.android.car.business.module.home.live.adapter.LiveRecommendAdapterV;
import com.ximalaya.ting.android.car.business.module.home.live.presenter.LiveRecommendPresenter;
import com.ximalaya.ting.android.car.carbusiness.trace.EventBuilder;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.LiveRecommendMulityItem;
import com.ximalaya.ting.android.car.carbusiness.util.LiveTrackHelper;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

import com.ximalaya.aspect.AspectManager;

/**
 * 直播推荐
 *
 */
public class LiveRecommendFragment extends CommonCarFragment implements View.OnClickListener,
        LiveHomeContract.RecommendView {

    /**
     * Category id and name come from the arguments that newInstance writes. createPresenter reads
     * them back, so they are set before the presenter is built from the id.
     */
    private int categoryId = 0;
    private String categoryName;
    private RecyclerView recyclerView;
    private BaseMultiItemQuickAdapter adapter;
    private SpacingDecoration itemDecoration;
    /**
     * Number of the next page expected, starting at 1. showLives uses it to tell the first page
     * from later ones, and it is passed to playLiveList.
     */
    private int pageIndex = 1;
    /**
     * Join-point description of onClick, built once when the class loads and used to make a new
     * join point on each click.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    @Override
    protected BasePresenter createPresenter() {
        // The arguments are read here as well as through the setters, because a fragment the
        // system recreates keeps its arguments but not fields set in newInstance.
        Bundle args = getArguments();
        if (args != null) {
            categoryId = args.getInt("bundle_key_category_bundle_id", categoryId);
            categoryName = args.getString("bundle_key_category_name", categoryName);
        }
        return newPresenter();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    protected LiveHomeContract.BaseRecommendPresenter newPresenter() {
        return new LiveRecommendPresenter(categoryId);
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder()
                .setMainTitle("首页")
                .setSubTitle("直播")
                .setSubTitle("推荐页")
                .build();
    }

    public static LiveRecommendFragment newInstance(int categoryId, String categoryName) {
        Bundle args = new Bundle();
        LiveRecommendFragment fragment = new LiveRecommendFragment();
        args.putString("bundle_key_title", "首页直播推荐" + categoryName);
        args.putInt("bundle_key_category_bundle_id", categoryId);
        args.putString("bundle_key_category_name", categoryName);
        fragment.setArguments(args);
        fragment.setCategoryId(categoryId);
        fragment.setCategoryName(categoryName);
        return fragment;
    }

    private void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    private void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    protected void initUi(Bundle bundle) {
        super.initUi(bundle);
        setupRecycler();
        setupItemClick();
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        RecyclerViewHelper.attachScrollOptimizer(this,recyclerView);
        // A horizontal GridLayoutManager with two spans places items in two rows; getSpanSize
        // makes type-2 items fill both rows.
        if (ScreenUtil.isLandscape()) {
            recyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 2, GridLayoutManager.HORIZONTAL, false));
            if (itemDecoration == null) {
                itemDecoration = new SpacingDecoration(
                        ResourceUtil.getDimenPixelSize(R.dimen.size_16px),
                        ResourceUtil.getDimenPixelSize(R.dimen.size_8px));
            }
            // Removing the decoration before adding it keeps the shared decoration from being
            // attached twice when this runs again after a configuration change.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
            // Each call creates a new adapter of the type that fits the orientation, and carries
            // over the old adapter's data so loaded items survive a rotation.
            if (adapter != null && adapter.getData() != null) {
                adapter = new LiveRecommendAdapterH(adapter.getData());
            } else {
                adapter = new LiveRecommendAdapterH(null);
            }
            adapter.setSpanSizeLookup((manager, position) -> getSpanSize(manager, position));
            adapter.bindToRecyclerView(recyclerView);
        } else {
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false));
            if (adapter != null && adapter.getData() != null) {
                adapter = new LiveRecommendAdapterV(adapter.getData());
            } else {
                adapter = new LiveRecommendAdapterV(null);
            }
            adapter.bindToRecyclerView(recyclerView);
        }
    }

    // 插入项（类型 2）占满两格，其余占一格
    private int getSpanSize(GridLayoutManager manager, int position) {
        if (((LiveRecommendMulityItem) adapter.getData().get(position)).getItemType() == 2) {
            return 2;
        }
        return 1;
    }

    private void setupItemClick() {
        // Must run after setupRecycler, because the listener is set on the adapter that call just
        // created; onConfigurationChanged runs both again for that reason.
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // View type 2 is the inserted entry, which opens the full category screen instead of
        // playing a live.
        if (quickAdapter.getItemViewType(position) == 2) {
            FragmentUtils.showLiveCategoryType(categoryId, categoryName);
        } else {
            // When the presenter reports a limited list only the first ten items (or up to the
            // clicked one) are played.
            List data = adapter.getData();
            // Example: with 30 items and a limited presenter, a click at position 3 gives end =
            // min(30, max(10, 4)) = 10, and a click at position 14 gives end = 15. When the
            // presenter is not limited, all 30 items are used.
            int end = ((LiveHomeContract.BaseRecommendPresenter) getPresenter()).isLimited()
                    ? Math.min(data.size(), Math.max(10, position + 1)) : data.size();
            List<IOTLive> list = LiveTrackHelper.extractIOTLives(data.subList(0, end));
            // The click position is mapped to its index in the extracted list, which is used both
            // as the play index and for the tracking lookup.
            int index = LiveTrackHelper.extractIOTLives(data.subList(0, position)).size();
            // Playback gets the extracted lives, the clicked live's index among them, the current
            // page counter and the category id.
            FragmentUtils.playLiveList(list, index, pageIndex, categoryId, true);
            // The reported event takes the live and room ids from the extracted list at index,
            // plus the raw adapter position.
            buildPageTrace("liveRecommendPage")
                    .setItem("listItem")
                    .put("liveId", list.get(index).getLiveId())
                    .put("roomId", list.get(index).getRoomId())
                    .put("position", position)
                    .report();
        }
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_live_recommend;
    }

    static {
        // Runs when the class loads, so the join-point description exists before any onClick call.
        initJoinPoints();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupRecycler();
        setupItemClick();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LiveRecommendFragment.java", LiveRecommendFragment.class);
        // Describes onClick(View) of this class as a method-execution join point; each join point
        // made in onClick refers to it.
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.live.LiveRecommendFragment",
                        "android.view.View", "view", "", "void"), 183);
    }

    @Override
    public void onClick(View view) {
        try {
            // A new join point is made for each click, with this fragment as this and as target
            // and the clicked view as the argument.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
            AdviceDispatcher dispatcher = AdviceDispatcher.aspectOf();
            Object[] args = new Object[]{this, view, joinPoint};
            // The closure state is ordered fragment, view, join point, which is the order
            // LiveRecommendAdviceInvoker casts back when the dispatcher runs it.
            dispatcher.dispatch(new LiveRecommendAdviceInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // 通知可能抛出受检异常，原样重新抛出
            throw rethrow(throwable);
        }
    }

    /**
     * The closure chain ends here, and this body does nothing.
     */
    static final void onClickBody(LiveRecommendFragment fragment, View view, JoinPoint joinPoint) {
    }

    static final void onClickAdvice(LiveRecommendFragment fragment, View view, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager manager = AspectManager.aspectOf();
        Object[] args = new Object[]{fragment, view, joinPoint};
        manager.dispatch(new LiveRecommendBodyInvoker(args).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void showLives(List<LiveRecommendMulityItem> lives, boolean isLastPage) {
        showNormalContent();
        // A null list means the load failed: the list is hidden, the error view is shown, and
        // pageIndex does not advance.
        if (lives != null) {
            recyclerView.setVisibility(View.VISIBLE);
            // The first page replaces any existing data and later pages append to it; pageIndex
            // advances after every non-null page.
            if (pageIndex == 1) {
                adapter.setNewData(lives);
            } else {
                adapter.addData(lives);
            }
            pageIndex++;
            // Each page ends the current load-more, and load-more is switched off once the
            // presenter reports the last page.
            adapter.loadMoreComplete();
            if (isLastPage) {
                adapter.setEnableLoadMore(false);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            showNetError();
        }
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a click event on the main page with livePage and the given item as parameters; the
     * caller adds fields and calls report.
     */
    private EventBuilder buildPageTrace(String item) {
        return TrackingHelper.createClickEvent()
                .setPage("mainPage")
                .setParams(new String[]{"livePage", item});
    }

    /**
     * Throws the given throwable without checking its type. The cast to T is unchecked, so a
     * checked exception passes without a throws clause, and the RuntimeException return type lets
     * callers write throw rethrow(t). The method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
