/*
 * Home recommendation screen showing a grid of cards and header shortcut buttons, driven by a
 * RecommendContract presenter that loads cards and starts card playback. setupCardList runs on
 * initUi and on each configuration change. It creates a new adapter that keeps existing card data,
 * and bindListeners then re-attaches the card and header listeners. A Handler reposts
 * refreshRunnable to reload cards every ten minutes while the page is visible; hiding records the
 * time and cancels it, and showing again waits only for the remainder. Header clicks pass through
 * onClick, AspectClickClosure, clickAdvice and HandleClickClosure to clickBody, so tracking
 * aspects see each click before it is handled.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.network.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.model.RecommendMulityItem;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.home.recommend.adapter.RecommendAdapter;
import com.ximalaya.ting.android.car.business.module.home.recommend.contract.RecommendContract;
import com.ximalaya.ting.android.car.business.module.home.recommend.presenter.RecommendPresenter;
import com.ximalaya.ting.android.car.business.module.pop.PopManager;
import com.ximalaya.ting.android.car.business.module.pop.control.DialogControl;
import com.ximalaya.ting.android.car.business.module.pop.dialog.ProgressDialog;
import com.ximalaya.ting.android.car.business.module.router.UriRouter;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.manager.AdvertisementManager;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import java.util.List;

import com.ximalaya.aspect.ClickTraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.lucasr.twowayview.TwoWayLayoutManager;
import org.lucasr.twowayview.widget.SpannableGridLayoutManager;
import org.lucasr.twowayview.widget.TwoWayView;

public class RecommendFragmentH extends CommonCarFragment implements View.OnClickListener, RecommendContract.RecommendView {
    /**
     * Describes the onClick method execution. It is filled once by the static initializer and
     * shared by every join point built in onClick.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        createJoinPoints();
    }

    private RecommendAdapter adapter;
    private ImageView purchasedView;
    private ImageView collectionView;
    private ImageView historyView;
    private CarImageView mineView;
    private ImageView modeView;
    private ImageView searchView;
    private IconTextView quitView;
    private SpannableGridLayoutManager layoutManager;
    private TwoWayView cardList;
    private LoginService userModule = ModuleRegistry.get(LoginService.class);
    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private int refreshInterval = 10 * 60 * 1000;//刷新间隔
    /**
     * A value of -1 means the page has not been hidden yet, so onSupportVisible schedules no
     * reload until after the first onSupportInvisible.
     */
    private long lastPauseTime = -1;
    /**
     * Posts refreshRunnable; removeCallbacks on this same handler is what cancels a pending
     * reload.
     */
    private Handler handler = new Handler();
    /**
     * Timeout callback for a progress dialog; it only shows a failure toast.
     */
    ProgressDialog.ProgressTimeoutListener errorCallback = new ProgressDialog.ProgressTimeoutListener() {
        @Override
        public void onTimeout() {
            ToastUtils.show("获取一键听声音失败");
        }
    };

    /**
     * Reposts itself so it keeps repeating every refreshInterval until removed.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // With no presenter the reload is skipped, but the runnable still reposts so the cycle
            // continues.
            if (EmptyUtil.isNotEmpty(getPresenter()))
                ((RecommendContract.RecommendPresenter) getPresenter()).reloadCards();
            handler.postDelayed(refreshRunnable, refreshInterval);
        }
    };

    /**
     * Every login change, including logout and user switch, only redraws the avatar in the mine
     * button. The listener is registered in bindListeners and removed in onDestroy.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogout(LoginInfoModel oldLoginInfoModel) {
            refreshUserAvatar();
        }

        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            refreshUserAvatar();

        }

        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfoModel) {
            refreshUserAvatar();

        }

        @Override
        public void onUserChange(LoginInfoModel oldLoginInfoModel, LoginInfoModel newLoginInfoModel) {
            refreshUserAvatar();

        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static RecommendFragmentH newInstance() {
        Bundle bundle = new Bundle();
        RecommendFragmentH fragment = new RecommendFragmentH();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        String advPath = AdvertisementManager.getInstance().getCurrentPath();
        // Pending routing and startup dialogs are skipped only when the activity intent carries
        // that boolean extra set to true. A missing activity, intent, extras or key lets them run.
        if (getActivity() == null || getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null
                || !getActivity().getIntent().getExtras().containsKey("is_handleing_biyadi_operation")
                || !getActivity().getIntent().getExtras().getBoolean("is_handleing_biyadi_operation", true)) {
            // A pending advertisement path is routed and then cleared, so it is routed only once.
            // Otherwise the dialog queue is shown only when PopManager reports it is empty.
            if (!TextUtils.isEmpty(advPath)) {
                UriRouter.route(advPath, returnLogicPageTitle());
                AdvertisementManager.getInstance().setCurrentPath(null);
            } else if (PopManager.getInstance().isEmpty()) {
                DialogControl control = new DialogControl(_mActivity, getChildFragmentManager());
                control.showDialogs();
            }
        }
        // Example: hidden for 4 minutes gives dis = 240000, so the reload is posted after 600000 -
        // 240000 = 360000 ms. Hidden for 10 minutes or more gives a delay of 0, so the reload runs
        // at once. The first visibility skips this block because lastPauseTime is still -1.
        if (lastPauseTime > 0) {
            long dis = System.currentTimeMillis() - lastPauseTime;
            long delay = dis < refreshInterval ? refreshInterval - dis : 0;

            // Removing first keeps at most one pending reload, since refreshRunnable reposts
            // itself.
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, delay);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Stored so the next onSupportVisible can subtract the time spent hidden from the
        // interval.
        lastPauseTime = System.currentTimeMillis();
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // setupCardList creates a new adapter and looks up the views again, so bindListeners must
        // follow it to attach listeners to those new objects.
        setupCardList();
        bindListeners();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setupCardList();
        bindListeners();
    }

    @Override
    public void initUiByCarMode(int carMode) {
        super.initUiByCarMode(carMode);
        // modeView is null until bindViews has run, so the icon is set only once views exist. Car
        // mode values that are neither kid nor normal leave the icon unchanged.
        if (CarModeModule.getInstance().isKidModeValue(carMode)) {
            if (modeView != null)
                modeView.setImageResource(R.drawable.img_home_to_adult);
        } else if (CarModeModule.getInstance().isNormalModeValue(carMode)) {
            if (modeView != null)
                modeView.setImageResource(R.drawable.img_home_to_child);
        }
    }

    private void setupCardList() {
        cardList = (TwoWayView) findViewById(R.id.rv_cards);

        bindViews();

        RecyclerViewHelper.attachScrollOptimizer(this, cardList);

        // A new adapter is made on every call, but existing card data is carried over, so a
        // rotation does not blank the grid while waiting for the next load.
        if (EmptyUtil.isNotEmpty(adapter) && EmptyUtil.isNotEmpty(adapter.getData())) {
            adapter = new RecommendAdapter(adapter.getData());
        } else {
            adapter = new RecommendAdapter(null);
        }

        if (ScreenUtil.isLandscape()) {
            // Landscape uses a horizontal spannable grid with size_20px side margins; portrait
            // uses a vertical one with size_12px margins.
            layoutManager = new SpannableGridLayoutManager(TwoWayLayoutManager.Orientation.HORIZONTAL, 2, 2);
            cardList.setLayoutManager(layoutManager);

            // Margins are changed on the view's existing layout params. The cast requires the
            // list's parent to be a ConstraintLayout.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) cardList.getLayoutParams();
            lp.setMargins(ResourceUtil.getDimenPixelSize(R.dimen.size_20px), 0, ResourceUtil.getDimenPixelSize(R.dimen.size_20px), 0);

        } else {
            layoutManager = new SpannableGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 3, 3);
            cardList.setLayoutManager(layoutManager);

            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) cardList.getLayoutParams();
            lp.setMargins(ResourceUtil.getDimenPixelSize(R.dimen.size_12px), 0, ResourceUtil.getDimenPixelSize(R.dimen.size_12px), 0);
        }

        cardList.setAdapter(adapter);

    }

    private void bindViews() {
        searchView = (ImageView) findViewById(R.id.iv_search);
        purchasedView = (ImageView) findViewById(R.id.iv_purchased);
        collectionView = (ImageView) findViewById(R.id.iv_collection);
        historyView = (ImageView) findViewById(R.id.iv_history);
        quitView = (IconTextView) findViewById(R.id.tv_quit);
        mineView = (CarImageView) findViewById(R.id.iv_mine);
        modeView = (ImageView) findViewById(R.id.iv_mode);

        // The mode button shows only in landscape. The AppConfig check runs afterwards, so either
        // flag hides it in any orientation.
        if (ScreenUtil.isLandscape()) {
            modeView.setVisibility(View.VISIBLE);
        } else {
            modeView.setVisibility(View.GONE);
        }
        if (AppConfig.modeSwitchDisabled || AppConfig.kidModeDisabled) {
            modeView.setVisibility(View.GONE);
        }

        // Draws the avatar as soon as mineView has been found.
        refreshUserAvatar();
    }

    private void bindListeners() {
        userModule.addLoginListener(loginListener);
        purchasedView.setOnClickListener(this);
        quitView.setOnClickListener(this);
        mineView.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        historyView.setOnClickListener(this);
        modeView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        // Card item and child listeners go on the adapter that setupCardList just created.
        adapter.setOnItemClickListener(this::onCardItemClick);
        adapter.setOnItemChildClickListener(this::onCardChildClick);
    }

    private void onCardItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        // A secondary-page card routes to the URI returned by getCardTitle. A one-key card plays,
        // and any other card does nothing.
        if (adapter.isSecondaryPage(position)) {
            //跳转到二级专辑页
            UriRouter.route(adapter.getCardTitle(position), returnLogicPageTitle());
        } else if (adapter.isOneKeyPlay(position)) {
            playItem(position);
        }
    }

    private void onCardChildClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        // Only the card's play background reacts. Router type 3 opens a live room, 1 plays the
        // card and 2 opens the album; any other type is ignored. For types 3 and 2, getCardTitle
        // supplies the URI.
        if (view.getId() == R.id.iv_card_play_bg) {
            if (adapter.getRouterType(position) == 3) {
                //跳转直播
                jumpToLive(adapter.getCardTitle(position));
            } else if (adapter.getRouterType(position) == 1) {
                //一键播放
                playItem(position);
            } else if (adapter.getRouterType(position) == 2) {
                //专辑页
                jumpToAlbum(adapter.getCardTitle(position));
            }
        }
    }

    private void playItem(int position) {
        // List play mode is set before any branch, so both resuming and loading new tracks use
        // list order.
        XmPlayerManager.getInstance(getContext()).setPlayMode(PlayMode.PLAY_MODEL_LIST);
        // The key joins the card id and segment id with a comma, so card 12 with segment 3 gives
        // "12,3". PlayStateModule checks it against the current one-key playback.
        String playKey = ((RecommendMulityItem) adapter.getData().get(position)).getIOTCardVO().getId() + "," + adapter.getSegmentId(position);

        // A second tap on the card the user paused resumes playback instead of reloading it;
        // pausedByUser and selectedPosition track that one card.
        if (pausedByUser && this.selectedPosition == position) {
            XmPlayerManager.getInstance(getContext()).play();
            refreshPlayingState();
            pausedByUser = false;
            return;
        }
        this.selectedPosition = position;

        // If this card is already the one-key source, a tap pauses it only while it is playing; if
        // it is not playing and was not paused from here, nothing happens.
        if (PlayStateModule.getInstance().isRecommendOneKey(playKey)) {
            if (XmPlayerManager.getInstance(getContext()).isPlaying()) {
                Log.v("LeoCollectMMM", "goto pause");
                XmPlayerManager.getInstance(getContext()).pause();
                refreshPlayingState();
                pausedByUser = true;
            }
        } else {
            Log.v("LeoCollectMMM", "loadNew:" + XmPlayerManager.getInstance(getContext()).isPlaying());
            // Otherwise the presenter loads and plays the card's tracks, with the card id passed
            // as the category id.
            long categoryId = ((RecommendMulityItem) adapter.getData().get(position)).getIOTCardVO().getId();
            long segmentId = adapter.getSegmentId(position);
            if (EmptyUtil.isNotEmpty(getPresenter())) {
                ((RecommendContract.RecommendPresenter) getPresenter()).playCardTracks(categoryId, segmentId);
            }
        }
    }

    private void jumpToAlbum(String uri) {
        if (TextUtils.isEmpty(uri)) {
            ToastUtils.showWarning("错误！无有效专辑信息");
            return;
        }
        // The URI must carry an albumId query parameter; Long.valueOf throws NumberFormatException
        // on non-numeric text.
        String albumIdTemp = Uri.parse(uri).getQueryParameter("albumId");
        if (TextUtils.isEmpty(albumIdTemp)) {
            ToastUtils.showWarning("错误！缺少专辑id");
            return;
        }
        long albumId = Long.valueOf(albumIdTemp);
        PlayableModel playableModel = PlayerModule.getInstance().getCurrentPlayable();
        // If the current track already belongs to this album, the tap toggles play and pause
        // instead of asking the presenter to start the album again.
        if (playableModel instanceof Track) {
            Track track = (Track) playableModel;
            if (track.getAlbum() != null && track.getAlbum().getAlbumId() == albumId) {
                if (!PlayerModule.getInstance().isPlaying()) {
                    XmPlayerManager.getInstance(AppContext.getContext()).play();
                } else {
                    XmPlayerManager.getInstance(AppContext.getContext()).pause();
                }
                return;
            }
        }
        ((RecommendContract.RecommendPresenter) getPresenter()).playCardAlbum(albumId);
    }

    private void jumpToLive(String uri) {
        if (TextUtils.isEmpty(uri)) {
            ToastUtils.showWarning("错误！无有效直播链接");
            return;
        }
        // Follows the same pattern as jumpToAlbum: a liveId query parameter is required. When the
        // live playback state matches that id and PlaybackHelper reports FLV live playing, the tap
        // toggles play and pause instead of reopening the room.
        String liveIdTemp = Uri.parse(uri).getQueryParameter("liveId");
        if (TextUtils.isEmpty(liveIdTemp)) {
            ToastUtils.showWarning("错误！缺少直播Id");
            return;
        }
        long liveId = Long.valueOf(liveIdTemp);
        if (LivePlaybackState.getInstance().getTotalDuration() == liveId && PlaybackHelper.isFlvLivePlaying()) {
            if (!PlayerModule.getInstance().isPlaying()) {
                XmPlayerManager.getInstance(AppContext.getContext()).play();
            } else {
                XmPlayerManager.getInstance(AppContext.getContext()).pause();
            }
            return;
        }
        ((RecommendContract.RecommendPresenter) getPresenter()).openCardLiveRoom(liveId);
    }

    /**
     * createPresenter returns whatever this factory method gives, so subclasses can swap the
     * presenter.
     */
    protected RecommendContract.RecommendPresenter newPresenter() {
        return new RecommendPresenter();
    }

    @Override
    public void showCards(List<RecommendMulityItem> recommendMulityItems) {
        if (recommendMulityItems != null) {
            Log.v("LeoCollectMMM", "recommendMulityItems.size:" + recommendMulityItems.size());
        }
        // New data replaces the cards, then setShowAllSegments is called with the same arguments
        // refreshPlayingState uses, so playing markers are redrawn for the new list.
        adapter.setData(recommendMulityItems);
        adapter.setShowAllSegments(-1, -1, true);
    }

    @Override
    public void refreshPlayingState() {
        // Guards against being called before setupCardList has created the adapter.
        if (EmptyUtil.isEmpty(adapter)) {
            return;
        }
        adapter.setShowAllSegments(-1, -1, true);
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder().setMainTitle("首页").setSubTitle("推荐页").build();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendContract.RecommendRefreshEvent event) {
        // Ignored while the page is hidden. When visible, it clears pending pops and shows the
        // dialog queue again, on the main thread because of ThreadMode.MAIN.
        if (!isSupportVisible())
            return;
        PopManager.getInstance().clear();
        new DialogControl(_mActivity, getChildFragmentManager()).showDialogs();
    }

    // Builds the static join point used by the woven onClick advice.
    private static void createJoinPoints() {
        Factory factory = new Factory("RecommendFragmentH.java", RecommendFragmentH.class);
        // Called once from the static initializer, before any instance exists, so
        // onClickStaticPart is set before the first click.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.recommend.RecommendFragmentH", "android.view.View", "v", "", "void"), 452);
    }

    /**
     * Sends a main-page click event with the given item name. clickBody calls it after navigating
     * for search, collection, history and quit.
     */
    public void reportClick(String card) {
        TrackingHelper.createClickEvent().setPage("mainPage").setItem(card).send();
    }

    // Actual click handling, invoked through HandleClickClosure.
    static final void clickBody(RecommendFragmentH thisClass, View v, JoinPoint joinPoint) {
        // Dispatches on the clicked view id. Search needs a network connection; without one it
        // shows a toast and returns without opening or reporting. Purchased, mine and mode act
        // without sending a tracking event.
        switch (v.getId()) {
            case R.id.iv_search:
                if (!NetworkUtils.isAvailable()) {
                    ToastUtils.show("网络请求失败，请检查您的网络连接");
                    return;
                }
                FragmentUtils.showSearch();
                thisClass.reportClick("searchBar");
                break;
            case R.id.iv_purchased:
                FragmentUtils.showNewPaid();
                break;
            case R.id.iv_collection:
                FragmentUtils.showCollect(0);
                thisClass.reportClick("collectIcon");

                break;
            case R.id.iv_history:
                FragmentUtils.showPlayHistory();
                thisClass.reportClick("historyIcon");

                break;
            case R.id.tv_quit:
                // List play mode is set before the back press.
                XmPlayerManager.getInstance(AppContext.getContext()).setPlayMode(PlayMode.PLAY_MODEL_LIST);
                thisClass.getCActivity().onBackPressed();
                thisClass.reportClick("quitIcon");
                break;
            case R.id.iv_mine:
                FragmentUtils.showMine();
                break;
            case R.id.iv_mode:
                CarModeModule.getInstance().toggleCarMode();
                break;
            default:
                break;
        }
    }

    // Click tracking advice, invoked through AspectClickClosure.
    static final void clickAdvice(RecommendFragmentH thisClass, View v, JoinPoint joinPoint) {
        // The plugin agent sees the join point first. The click-trace aspect then runs around the
        // real handler through a HandleClickClosure built from the same three-element state.
        PluginAgent.aspectOf().onClick(joinPoint);
        ClickTraceAspect clickTraceAspect = ClickTraceAspect.aspectOf();
        Object[] state = {thisClass, v, joinPoint};
        clickTraceAspect.aroundClick(new HandleClickClosure(state).linkClosureAndJoinPoint(69648));
    }


    @Override
    public void onClick(View p0) {
        try {
            // Each click gets a fresh join point, with this fragment as both this and target and
            // the view as the argument. The state order (fragment, view, join point) must match
            // the casts in both closures.
            JoinPoint makeJoinPoint = Factory.makeJP(onClickStaticPart, this, this, p0);
            AdviceDispatcher dispatcher = AdviceDispatcher.aspectOf();
            Object[] state = {this, p0, makeJoinPoint};
            dispatcher.dispatch(new AspectClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Throwables from the advice chain, checked ones included, are rethrown unchanged
            // through the generic rethrow helper.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the avatar on every resume, in addition to the redraws from login events.
        refreshUserAvatar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in bindListeners, so the login service stops calling back
        // into a destroyed fragment.
        userModule.removeLoginListener(loginListener);
    }

    private void refreshUserAvatar() {
        // Skips while the UI cannot be updated, or before bindViews has found mineView.
        if (!canUpdateUi() || mineView == null) return;

        boolean loginStatus = userModule.isLogin();
        LoginInfoModel loginInfoModel = userModule.getLoginInfo();
        int padding = ResourceUtil.getDimenPixelSize(R.dimen.size_20px);
        padding = ResourceUtil.getDimenPixelSize(R.dimen.size_10px);
        if (ScreenUtil.isLandscape()) {
            mineView.setPadding(padding, padding, padding, padding);
        } else {
            mineView.setPadding(padding, padding, padding, padding);
        }
        // A logged-in user with login info gets the network avatar; otherwise the local default
        // image is used. Both are cropped to a circle and not cached.
        if (loginStatus && loginInfoModel != null) {
            mineView.loadNetRes(IotDataConverter.getLogoUrl(loginInfoModel)).notCache().circle().build();
        } else {
            mineView.loadLocalRes(R.drawable.home_ic_user_default).notCache().circle().build();
        }
    }

    /**
     * Set when a tap paused this page's one-key playback, and cleared when the same card is tapped
     * again to resume.
     */
    boolean pausedByUser = false;
    /**
     * Position of the card last tapped for playback, or -1 before any tap.
     */
    int selectedPosition = -1;

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_main_recommend_horizontal;
    }

    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
        // declared RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
