/*
 * Shows the current play queue as a dialog with a paged track list, a sort-order toggle and a
 * play-mode toggle, and forwards each user action to a PlayTrackContract presenter. initUi binds
 * the views, creates the list adapter once and asks the presenter to load tracks. The presenter
 * answers through view callbacks such as showTracks, showSortOrder and setPlayMode. pageIndex is
 * shared state: showTracks advances it for each non-empty page, and getPageIndex and setPageIndex
 * expose it through the view contract. Toggle clicks pass through the aspect dispatch chain before
 * clickBody acts on them, and a PlayListRefreshEvent on the event bus closes every registered
 * instance.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.DefaultDialogTempleteFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.play.adapter.PlayListAdapterNew;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayTrackContract;
import com.ximalaya.ting.android.car.business.module.play.presenter.PlayListPresenter;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.service.XmPlayerControler;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.framework.mvp.presenter.IPresenter;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PlayListFragmentH
        extends DefaultDialogTempleteFragment<PlayTrackContract.PlayTrackPresenter>
        implements View.OnClickListener, PlayTrackContract.PlayTrackView {

    private int pageIndex; // 播放列表数据page编号

    private TextView orderText;
    private IconTextView orderIcon;
    private View playModeView;
    private TextView playModeText;
    private IconTextView playModeIcon;
    private LinearLayout orderLayout;
    private TextView playListText;
    private RecyclerView trackList;
    private PlayListAdapterNew adapter;

    /**
     * Creates an instance carrying an empty argument Bundle, so handleArgs has nothing to read.
     */
    public static PlayListFragmentH loadConstraintSets() {
        Bundle args = new Bundle();
        PlayListFragmentH fragment = new PlayListFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PlayTrackContract.PlayTrackPresenter createPresenter() {
        // Delegates to buildPresenter so a subclass can supply another presenter by overriding
        // that one method.
        return buildPresenter();
    }

    protected PlayTrackContract.PlayTrackPresenter buildPresenter() {
        return new PlayListPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy bound the span in which onEvent can
        // close this dialog.
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void initUi(Bundle bundle) {
        super.initUi(bundle);
        orderLayout = (LinearLayout) findViewById(R.id.ll_order);
        playModeView = findViewById(R.id.play_mode);
        orderIcon = (IconTextView) findViewById(R.id.ic_order);
        orderText = (TextView) findViewById(R.id.tv_order);
        playModeText = (TextView) findViewById(R.id.play_mode_text);
        playModeIcon = (IconTextView) findViewById(R.id.ic_play_mode);
        playListText = (TextView) findViewById(R.id.tv_play_list);
        // The adapter is built only on the first initUi call; later calls, such as the one from
        // onConfigurationChanged, reuse it so loaded rows and listeners survive a rebind.
        if (adapter == null) {
            adapter = new PlayListAdapterNew(this);
            adapter.setLoadMoreView(new LoadMoreView() {
                @Override public int getLayoutId() {
                    // The footer layout is picked each time the load-more view asks for it, so it
                    // follows whether the current playlist is sortable rather than the state at
                    // creation.
                    if (PlaybackHelper.isSortablePlaylist()) {
                        return R.layout.layout_load_more_footer;
                    } else {
                        return R.layout.layout_one_key_footer;
                    }
                }

                @Override protected int getLoadingViewId() {
                    return R.id.tv_loading;
                }

                @Override protected int getLoadFailViewId() {
                    return R.id.error;
                }

                @Override protected int getLoadEndViewId() {
                    return R.id.no_more_data;
                }
            });
            // Both listeners are method references, so tapping a row or reaching the list end
            // routes straight into this fragment and on to the presenter.
            adapter.setOnItemClickListener(this::onTrackItemClick);
            adapter.setOnLoadMoreListener(this::loadMoreTracks, trackList);
        }
        // The RecyclerView is looked up again on every initUi call, because the content layout
        // differs between landscape and portrait.
        trackList = (RecyclerView) findViewById(R.id.track_list);
        RecyclerViewHelper.attachScrollOptimizer(this, trackList);
        trackList.setLayoutManager(new LinearLayoutManager(getContext()));
        trackList.setAdapter(adapter);
        findViewById(R.id.ll_order).setOnClickListener(this);
        // For radio or live playback the play-mode control is removed from view and never gets a
        // click listener; otherwise taps reach onClick.
        if (!PlayStateModule.getInstance().isPlayingRadio() && !PlayStateModule.getInstance().isPlayingLive()) {
            findViewById(R.id.play_mode).setOnClickListener(this);
        } else {
            findViewById(R.id.play_mode).setVisibility(View.GONE);
        }
        ((PlayTrackContract.PlayTrackPresenter) getPresenter()).loadTracks();
    }

    private void onTrackItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the field adapter, not the shadowing parameter, and casts the row to
        // IOTTrackFull, which is the only row type showTracks adds.
        IOTTrackFull item = (IOTTrackFull) this.adapter.getItem(position);
        XmTraceLogUtil.logWithPair(20091, "dialogClick", "trackId", String.valueOf(item.getId()));
        ((PlayTrackContract.PlayTrackPresenter) getPresenter()).playTracks(this.adapter.getData(), position);
        TrackingHelper.create()
                .setPage("playTrackListPage")
                .setItem("listItem")
                .put("position", position)
                .put("trackId", item.getId())
                .send();
    }

    private void loadMoreTracks() {
        ((PlayTrackContract.PlayTrackPresenter) getPresenter()).loadMore();
    }

    @Override
    public int getContentLayoutId() {
        // Orientation picks one of two layouts; both must define the view ids that initUi looks
        // up.
        if (ScreenUtil.isLandscape()) {
            return R.layout.fra_play_list_horizontal;
        } else {
            return R.layout.fra_play_list_vertical;
        }
    }

    @Override
    public boolean initWhenRotate() {
        // Returning true marks this dialog for re-initialisation on rotation, which
        // onConfigurationChanged carries out.
        return true;
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds the views and the existing adapter to the current layout before asking the
        // presenter to reload, so the reloaded data lands in live views.
        initUi(null);
        ((PlayTrackContract.PlayTrackPresenter) getPresenter()).reloadTracks();
    }

    @Override public void onDialogClose() {
        // Dismisses first and tracks afterwards, so a close from onEvent is logged the same way as
        // a user close.
        dismiss();
        TrackingHelper.create()
                .setPage("playTrackListPage")
                .setItem("dialogDismiss")
                .send();
    }

    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        Factory factory = new Factory("PlayListFragmentH.java", PlayListFragmentH.class);
        // Builds, once per class load, the static description of onClick's execution that every
        // click's join point refers to.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.ximalaya.ting.android.car.business.module.play.PlayListFragmentH", "android.view.View", "v", "", "void"), 195);
    }

    /**
     * Clicks go through the advice dispatcher to handlePluginClick, which traces them and hands them
     * through the aspect manager to handleOrderOrModeClick.
     */
    @Override
    public void onClick(View v) {
        try {
            // Packs this fragment, the clicked view and the join point into the closure array that
            // the two aspect classes unpack.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            AdviceDispatcher.getInstance().dispatch(new PlayListFragmentHSecondClickAspect(
                    new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow itself throws and never returns; the outer throw only satisfies Java's flow
            // rules.
            throw rethrow(throwable);
        }
    }

    static final void handlePluginClick(PlayListFragmentH fragment, View v, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.getInstance().dispatch(new PlayListFragmentHFirstClickAspect(
                new Object[]{fragment, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleOrderOrModeClick(PlayListFragmentH fragment, View v, JoinPoint joinPoint) {
        fragment.clickBody(v);
    }

    /**
     * Lets any Throwable pass out of onClick unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is inferred as RuntimeException at the call site, a checked Throwable escapes
        // onClick without being declared or wrapped.
        throw (T) thrown;
    }

    private void clickBody(View v) {
        // Only the order layout and the play-mode view act; clicks on any other view fall through
        // to default and do nothing.
        switch (v.getId()) {
            case R.id.ll_order: {
                Object tag = orderText.getTag(R.id.play_order_id);
                // Reads the order stored by showSortOrder before switchOrder changes it, so tracking
                // logs the order the user saw when tapping; a missing tag counts as false.
                boolean order = tag != null ? ((Boolean) tag).booleanValue() : false;
                ((PlayTrackContract.PlayTrackPresenter) getPresenter()).switchOrder();
                // Example: if showSortOrder(true) stored TRUE, the tap logs playOrderValue(true)
                // even though switchOrder has just been requested.
                TrackingHelper.create()
                        .setPage("playTrackListPage")
                        .setItem("playOrderIcon")
                        .put("playOrder", TrackingHelper.playOrderValue(order))
                        .send();
                break;
            }
            case R.id.play_mode: {
                ((PlayTrackContract.PlayTrackPresenter) getPresenter()).switchPlayMode();
                // The mode is read after switchPlayMode is called, so tracking reports whatever
                // mode the player holds at that point.
                PlayMode mode = XmPlayerManager.getInstance(AppContext.getContext()).getPlayMode();
                TrackingHelper.create()
                        .setPage("playTrackListPage")
                        .setItem("playModeIcon")
                        .put("playMode", TrackingHelper.playModeValue(mode))
                        .send();
                break;
            }
            default:
                break;
        }
    }

    @Override public void showSortOrder(boolean order) {
        // Both branches store the flag as a tag on orderText so clickBody can read back the order
        // currently shown; only label and icon differ.
        if (order) {
            orderText.setText("正序");
            orderText.setTag(R.id.play_order_id,
                    Boolean.valueOf(order));
            orderIcon.setText(R.string.car_icon_list_order_inverse);
        } else {
            orderText.setText("倒序");
            orderText.setTag(R.id.play_order_id,
                    Boolean.valueOf(order));
            orderIcon.setText(R.string.car_icon_list_order_positive);
        }
    }

    /**
     * Shows the order and play-mode controls and hides the plain title; hideOrderControls does the
     * opposite.
     */
    @Override public void showOrderControls() {
        orderLayout.setVisibility(View.VISIBLE);
        playModeView.setVisibility(View.VISIBLE);
        playListText.setVisibility(View.GONE);
    }

    @Override public void hideOrderControls() {
        orderLayout.setVisibility(View.GONE);
        playModeView.setVisibility(View.GONE);
        playListText.setVisibility(View.VISIBLE);
    }

    @Override public void setPlayMode(PlayMode mode) {
        // Only random and list modes are handled; any other mode leaves the text and icon as they
        // were.
        if (mode == PlayMode.PLAY_MODEL_RANDOM) {
            playModeText.setText("随机播放");
            playModeIcon.setText(R.string.car_icon_play_random);
        } else if (mode == PlayMode.PLAY_MODEL_LIST) {
            playModeText.setText("顺序播放");
            playModeIcon.setText(R.string.car_icon_play_order);
        }
    }

    @Override public void showTracks(List<IOTTrackFull> tracks) {
        // If no rows are shown before this page, the normal content is shown first; an empty page
        // below then switches to the no-content state instead.
        if (isListEmpty()) {
            showNormalContent();
        }
        // Page 0 means a fresh load, so earlier rows are dropped before appending; the presenter
        // resets it through setPageIndex.
        if (pageIndex == 0) {
            adapter.getData().clear();
        }
        // Example: pageIndex 0 and 20 tracks clears the list, adds 20 rows, sets pageIndex to 1
        // and completes load-more; a later empty page finds rows, ends load-more and leaves
        // pageIndex at 1.
        if (EmptyUtil.isNotEmpty(tracks)) {
            adapter.addData(tracks);
            pageIndex++;
        } else {
            // With rows already shown, an empty
            // page just ends load-more; with none, the empty state is shown.
            if (!isListEmpty()) {
                // Returns early so loadMoreComplete does not undo the end state just set.
                adapter.loadMoreEnd();
                return;
            }
            showNoContent();
        }
        adapter.loadMoreComplete();
    }

    @Override public void showLoadMoreEnd() {
        adapter.loadMoreEnd();
    }

    @Override public void showLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    @Override public void refreshRows() {
        adapter.notifyDataSetChanged();
    }

    @Override public boolean isListEmpty() {
        // The adapter's data list is the only record of loaded rows, so emptiness is judged from
        // it.
        return EmptyUtil.isEmpty2(adapter.getData());
    }

    @Override public String returnLogicPageTitle() {
        return "声音播放列表页";
    }

    @Override public int getPageIndex() {
        return pageIndex;
    }

    @Override public void setPageIndex(int index) {
        pageIndex = index;
    }

    public static void postRefreshEvent() {
        // Posts on the default bus; every instance registered through onCreate receives it on the
        // main thread and closes.
        EventBus.getDefault().post(new PlayListRefreshEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayListRefreshEvent event) {
        // The event carries no data and its only effect is to close the dialog as a user close
        // would.
        onDialogClose();
    }

    @Override public void handleArgs(Bundle bundle) {

    }

    @Override public void onResume() {
        super.onResume();
        // Resume and pause pass opposite amounts, so each resume/pause pair leaves the UI priority
        // where it started.
        XmPlayerControler.adjustUiPriority(5);
    }

    @Override public void onPause() {
        super.onPause();
        XmPlayerControler.adjustUiPriority(-5);
    }

    /**
     * Private and empty: only its type matters, and only postRefreshEvent in this class can create
     * it.
     */
    private static class PlayListRefreshEvent {
    }
}
