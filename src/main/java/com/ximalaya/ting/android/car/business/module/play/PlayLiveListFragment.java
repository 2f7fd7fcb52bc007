/*
 * Shows the list of live rooms in a dialog as a single-column list, which loads further pages on
 * scroll when the stored quality is not -1. When opened from PlayLiveFragment, it takes that
 * fragment's list and a page number from the caller. When opened on its own, it takes both from
 * LivePlaybackState. Tapping a room stores it in LivePlaybackState, then either asks the host
 * fragment to switch rooms or plays the room through LiveTrackHelper. Pages arriving in showLives
 * are appended to the adapter, pushed to the host and to LivePlaybackState, and advance
 * currentPage.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.DefaultDialogTempleteFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.common.decoration.SpacingDecoration;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.play.adapter.PlayLiveListAdapter;
import com.ximalaya.ting.android.car.business.module.play.contract.LivePlayContract;
import com.ximalaya.ting.android.car.business.module.play.presenter.LivePresenter;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.util.LiveTrackHelper;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;

import java.util.List;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PlayLiveListFragment extends DefaultDialogTempleteFragment<LivePlayContract.LivePlayPresenter> implements View.OnClickListener, LivePlayContract.LivePlayView {
    private RecyclerView recyclerView;
    private PlayLiveListAdapter adapter;
    private final int itemSpacing = (int) AppContext.getResources().getDimension(R.dimen.size_10px);
    /**
     * Next page to request. It starts at 1, is reported through getCurrentPage(), and increases
     * only after a page has been added.
     */
    private int currentPage = 1;
    /**
     * The host panel. It is null when the list is built through loadConstraintSets, which switches
     * it to LivePlaybackState data and direct playback.
     */
    private PlayLiveFragment liveFragment;

    @Override
    protected LivePlayContract.LivePlayPresenter createPresenter() {
        // The presenter comes from initViews, which builds a LivePresenter with the quality
        // currently held in LivePlaybackState.
        return initViews();
    }

    /**
     * The bundle stays empty; the page and host are set on fields, which handleArgs does not read.
     */
    public static PlayLiveListFragment newInstanceWithFragment(PlayLiveFragment fragment,int currentLivePage) {
        final Bundle args = new Bundle();
        PlayLiveListFragment f = new PlayLiveListFragment();
        f.setArguments(args);
        f.setCurrentPage(currentLivePage);
        f.setLiveFragment(fragment);
        return f;
    }

    /**
     * Builds a list with no host fragment, so initListView takes its data and page from
     * LivePlaybackState.
     */
    public static PlayLiveListFragment loadConstraintSets() {
        final Bundle args = new Bundle();
        PlayLiveListFragment f = new PlayLiveListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initUi(Bundle bundle) {
        super.initUi(bundle);
        initListView();
        bindListeners();
    }


    private void initListView() {
        recyclerView = findViewById(R.id.listview);
        RecyclerViewHelper.attachScrollOptimizer(this, recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getCActivity(), 1, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacingDecoration(0, itemSpacing));
        // The adapter starts empty and gets its first data from the host or from LivePlaybackState
        // below; showLives appends later pages.
        adapter = new PlayLiveListAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        List<IOTLive> lives = null;
        if (liveFragment != null) {
            lives = liveFragment.getLiveList();
            // The host's list becomes the first data, and currentPage keeps the value given to
            // newInstanceWithFragment.
            adapter.setNewData(lives);
        } else {
            // Without a host, the page counter is replaced by LivePlaybackState.getSavedIndex().
            currentPage = LivePlaybackState.getInstance().getSavedIndex();
            adapter.setNewData(LivePlaybackState.getInstance().getLiveList());
        }
        // Maps the footer's loading, failed and end states to views in
        // layout_load_live_more_footer.
        adapter.setLoadMoreView(new LoadMoreView() {

            @Override
            public int getLayoutId() {
                return R.layout.layout_load_live_more_footer;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.tv_loading;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.error;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.no_more_data;
            }
        });
    }

    private void bindListeners() {
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClicked(adapter, view, position));
        // The load-more listener is attached only when the stored quality is not -1. With -1, the
        // list never asks the presenter for more pages.
        if (LivePlaybackState.getInstance().getQuality() != -1) {
            adapter.setOnLoadMoreListener(() -> onLoadMore(), recyclerView);
        }
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // Read before setDurationAndPosition updates the state below, so it still holds the
        // earlier value to compare with the clicked live's id.
        final long lastRoomId = LivePlaybackState.getInstance().getTotalDuration();
        final IOTLive iotLive = this.adapter.getData().get(position);
        XmTraceLogUtil.logWithPair(20092, "dialogClick", "liveRoomId", String.valueOf(iotLive.getRoomId()));
        final LivePlaybackState state = LivePlaybackState.getInstance();
        state.setDurationAndPosition(iotLive.getLiveId(), iotLive.getUid());
        this.adapter.notifyDataSetChanged();
        // With a host, onLiveItemSelected runs only when that earlier value differs from the
        // clicked getLiveId(). Without a host, the room is always played through LiveTrackHelper.
        if (liveFragment != null) {
            if (lastRoomId != iotLive.getLiveId()) {
                liveFragment.onLiveItemSelected(position);
            }
        } else {
            final String name = iotLive.getName();
            final String authorName = iotLive.getNickName();
            final long liveRoomId = iotLive.getRoomId();
            final long liveId = iotLive.getLiveId();
            final long liveUid = iotLive.getUid();
            final String coverLarge = iotLive.getCoverLarge();
            LiveTrackHelper.playLiveRoom(name, authorName, liveRoomId, liveId, liveUid, coverLarge);
        }
        // Runs after either branch and passes the clicked position.
        state.updateState(null, position, -1, -1);
    }

    private void onLoadMore() {
        loadNextPage();
    }

    private void loadNextPage() {
        ((LivePlayContract.LivePlayPresenter) getPresenter()).loadMore();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fra_play_live_list_horizontal;
    }

    private void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    private void setLiveFragment(PlayLiveFragment liveFragment) {
        this.liveFragment = liveFragment;
    }

    @Override
    public void handleArgs(Bundle bundle) {
    }

    @Override
    public void refreshRows() {
        // Ignored until initListView has created the adapter.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    protected LivePlayContract.LivePlayPresenter initViews() {
        final int quality = LivePlaybackState.getInstance().getQuality();
        return new LivePresenter(quality);
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }


    @Override
    public void showLives(List<IOTLive> lives2, boolean autoPlay) {
        // A null page ends loading: the footer shows its end view and currentPage does not
        // advance.
        if (lives2 == null) {
            adapter.loadMoreEnd();
            return;
        }
        // The host gets the new page, with updatePosition false, before the adapter appends it.
        if (liveFragment != null)
            liveFragment.setLiveList(lives2, false);
        adapter.addData(lives2);
        // The state receives the adapter's whole list and currentPage before the increment. With
        // currentPage 2, the state is given 2 and getCurrentPage() then reports 3.
        LivePlaybackState.getInstance().updateState(adapter.getData(), -1, currentPage, -1);
        adapter.loadMoreComplete();
        currentPage++; // 注意顺序
        // With autoPlay true, the footer moves to its end state right after completing, so the
        // adapter stops requesting further pages.
        if (autoPlay) {
            Log.v("CollectDebug", "loadMoreEnd2");
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onDialogClose() {
        dismiss();
    }

    @Override
    public String returnLogicPageTitle() {
        return "直播播放列表页";
    }

    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        Factory factory = new Factory("PlayLiveListFragment.java", PlayLiveListFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.ximalaya.ting.android.car.business.module.play.PlayLiveListFragment", "android.view.View", "v", "", "void"), 225);
    }

    /**
     * Clicks go through the advice dispatcher to onClickWrapper, which traces them and hands them
     * through the aspect manager to handleClick.
     */
    @Override
    public void onClick(View v) {
        try {
            // The join point records this fragment as both this and target, and the clicked view
            // as its argument, for the same dispatch chain as the live panel.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            AdviceDispatcher.getInstance().dispatch(new PlayLiveListFragmentSecondClickAspect(
                    new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onClickWrapper(PlayLiveListFragment fragment, View v, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.getInstance().dispatch(new PlayLiveListFragmentFirstClickAspect(
                new Object[]{fragment, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(PlayLiveListFragment fragment, View v, JoinPoint joinPoint) {
        fragment.clickBody(v);
    }

    /**
     * Lets any Throwable pass out of onClick unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void clickBody(View view) {
    }
}
