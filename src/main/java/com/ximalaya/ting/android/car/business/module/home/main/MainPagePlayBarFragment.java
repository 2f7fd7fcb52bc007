/*
 * Drives the home page's play bar: title, play/pause button, like, next and play-list buttons, a
 * progress seek bar and a time label. A presenter made by createPresenterImpl pushes playback
 * state in through the PlayerView methods, such as the show…State, showProgress and showFavorite
 * calls. A PlayerModule listener is added in initUi and removed in onDestroy, and it asks the
 * presenter to refresh the title and next button. onClick wraps each click in a join point and
 * hands a closure to AdviceDispatcher, while handleClick holds the per-view click logic and
 * trackPlayEvent sends the tracking events. The layout depends on orientation, so views and
 * listeners are bound again on each configuration change.
 */
package com.ximalaya.ting.android.car.business.module.home.main;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ximalaya.aspect.AspectManager;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.network.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.main.contract.PlayerContract;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.util.LiveTrackHelper;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.ForbidableSeekBar;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放条
 */
@SuppressLint("ValidFragment")
public class MainPagePlayBarFragment extends CommonCarFragment implements View.OnClickListener,
        PlayerContract.PlayerView {

    /**
     * These view fields are reassigned by bindViews on every configuration change, so they always
     * point at the currently inflated layout.
     */
    private ConstraintLayout rootLayout;
    private ImageView playButton;
    private TextView titleText, likeButton, timeText, nextButton, playListButton;
    private ForbidableSeekBar progressSeekBar;

    /**
     * Set only by showBuffering; while true, onSeekBarTouch consumes every touch so the bar cannot
     * be dragged.
     */
    private boolean seekLocked;
    /**
     * A fresh animation is loaded on each showLoadingState call and stopped by clearAnimation in
     * the other state methods.
     */
    private Animation loadingAnimation;

    /**
     * Loaded in bindViews and swapped by showFixedSeekBar and showDraggableSeekBar.
     */
    private Drawable progressThumb, progressThumbTransparent;

    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener seekTouchListener = this::onSeekBarTouch;
    /**
     * Both callbacks do the same thing: if there is a presenter, they have it refresh the title
     * and the next button.
     */
    PlayerModule.PlaybackListener playerListener = new PlayerModule.PlaybackListener() {
        @Override
        public void onPlaylistChanged() {
            // Returns without refreshing when EmptyUtil reports that there is no presenter.
            if (!EmptyUtil.isNotEmpty(getPresenter())) return;
            ((PlayerContract.PlayerPresenter) getPresenter()).refreshTitleAndNextButton();
        }

        @Override
        public void onPlayModeChanged(PlayMode playMode) {
            if (!EmptyUtil.isNotEmpty(getPresenter())) return;
            ((PlayerContract.PlayerPresenter) getPresenter()).refreshTitleAndNextButton();
        }
    };

    // 拖动进度条，抬起手指时按当前进度跳转
    private boolean onSeekBarTouch(View v, MotionEvent event) {
        // Returning true tells Android that the listener consumed the event, so the SeekBar's own
        // touch handling never runs and the thumb stays put.
        if (seekLocked) {
            // 正在加载中，不允许seek
            return true;
        }
        // Only a finger lift acts here; down and move events fall through to return false, so the
        // SeekBar handles the drag itself.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The network check only shows a toast; the seek below is still attempted.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.show("网络请求失败，请检查您的网络连接");
                }
                // The progress uses the same units as showProgress, whose max is the duration, so
                // the lift position maps straight to a playback position.
                PlaybackHelper.playTrackAt(((SeekBar) v).getProgress());
                Map<String, Object> metaMap = new HashMap<>();
                // hasNext picks the event fields: true records trackId from getCurrentPosition,
                // false records radioId and scheduleId.
                if (((PlayerContract.PlayerPresenter) getPresenter()).hasNext()) {
                    metaMap.put("trackId", ((PlayerContract.PlayerPresenter) getPresenter()).getCurrentPosition());
                } else {
                    metaMap.put("radioId", ((PlayerContract.PlayerPresenter) getPresenter()).getRadioId());
                    metaMap.put("scheduleId", ((PlayerContract.PlayerPresenter) getPresenter()).getScheduleId());
                }
                TrackingHelper.createDragEvent().setPage("mainPage").setModule("mainPlaybarPage")
                        .setItem("playSeekDrag").setProperties(metaMap).send();
                // Logs the same progress read from v that was passed to playTrackAt above.
                XmTraceLogUtil.logWithParams(13093, "click", new HashMap<String, String>() {
                    {
                        put("currPage", "主页-播放器");
                        put("trackId", String.valueOf(((PlayerContract.PlayerPresenter) getPresenter()).getCurrentPosition()));
                        put("progress", String.valueOf(((SeekBar) v).getProgress()));
                    }
                });
                break;
        }
        // Returning false lets the SeekBar also handle the lift, which ends its drag.
        return false;
    }

    /**
     * The Bundle is empty; nothing reads arguments in this class.
     */
    public static MainPagePlayBarFragment newInstance() {
        Bundle args = new Bundle();
        MainPagePlayBarFragment fragment = new MainPagePlayBarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every cast of getPresenter() to PlayerContract.PlayerPresenter in this class depends on this
     * hook returning that type.
     */
    protected PlayerContract.PlayerPresenter createPresenterImpl() {
        return new com.ximalaya.ting.android.car.business.module.home.main.playbar.PlayBarPresenter();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createPresenterImpl();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        Log.d("MainPagePlayBarFragment", "initUI");
        super.initUi(savedInstanceState);
        // Registered before the views are bound; the callbacks only touch the presenter, not the
        // views.
        PlayerModule.getInstance().addListener(playerListener);

        // Views must be bound before bindListeners, which sets listeners on these same fields.
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        rootLayout = (ConstraintLayout) findViewById(R.id.root_view);
        playButton = (ImageView) findViewById(R.id.tv_track_play);
        likeButton = (TextView) findViewById(R.id.tv_track_like);
        // A default tag means traceViews and handleClick find a Boolean even before showFavorite
        // has run.
        likeButton.setTag(R.id.subscribe_state_id, false);
        nextButton = (TextView) findViewById(R.id.tv_track_next);
        titleText = (TextView) findViewById(R.id.tv_play_title);
        timeText = (TextView) findViewById(R.id.tv_play_time);
        progressSeekBar = (ForbidableSeekBar) findViewById(R.id.sb_track_progress);
        playListButton = (TextView) findViewById(R.id.tv_play_list);

        progressThumb = ResourceUtil.getDrawableById(R.drawable.play_progress_thumb);
        progressThumbTransparent = ResourceUtil.getDrawableById(R.drawable.play_progress_thumb_transparent);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        // Clicking the bar background opens the player screen through handleClick; the buttons
        // inside have their own listeners.
        rootLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playListButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        progressSeekBar.setOnTouchListener(seekTouchListener);
    }

    @Override
    public void initUiByCarMode(int carModeValue) {
        // Marks the root as selected in kid mode, then asks the presenter to refresh the play
        // state later.
        rootLayout.setSelected(CarModeModule.getInstance().isKidModeValue(carModeValue));
        ((PlayerContract.PlayerPresenter) getPresenter()).refreshPlayStateLater();
    }

    @Override
    public int getContainerLayoutId() {
        // Picks the horizontal or vertical layout from the current orientation; initWhenRotate
        // returning true goes with this per-orientation layout.
        return ScreenUtil.isLandscape() ? R.layout.fra_main_play_bar_h : R.layout.fra_main_play_bar_v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebinds the fields and listeners, sets the background for the current orientation, then
        // has the presenter reload so the views get the current state.
        bindViews();
        bindListeners();
        rootLayout.setBackgroundResource(ScreenUtil.isLandscape() ? R.drawable.bg_play_bar_h : R.drawable.bg_play_bar_v);
        ((PlayerContract.PlayerPresenter) getPresenter()).reloadOnConfigChange();
    }

    @Override
    public void onDestroy() {
        // The listener is removed before super.onDestroy, so no playlist or play-mode callback
        // reaches the presenter after destruction.
        PlayerModule.getInstance().removeListener(playerListener);
        super.onDestroy();
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            // clickStaticPart is filled in by the static initializer when the class loads, so it
            // is set before any click.
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            AdviceDispatcher.getInstance().dispatch((new PlayBarClickClosure(new Object[]{this, v,
                    joinPoint}).
                    linkClosureAndJoinPoint(69648)));
        } catch (Throwable throwable) {
            // rethrow never returns; the throw keyword only satisfies the compiler, and the
            // original Throwable propagates unchanged.
            throw rethrow(throwable);
        }
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder().setMainTitle("首页").setSubTitle("播放bar").build();
    }

    @Override
    public void showNothingPlaying() {
        titleText.setText("暂无播放");
        // Disables seeking but leaves the thumb drawable as it was.
        progressSeekBar.setCanSeek(false);
    }

    @Override
    public void showProgress(int progress, int duration) {
        // Progress and max share the units the presenter supplies; onSeekBarTouch reads the
        // progress back in these units.
        progressSeekBar.setProgress(progress);
        progressSeekBar.setMax(duration);
    }

    @Override
    public void showTimeText(final String title) {
        timeText.setText(title);
    }

    @Override
    public void hideTimeView() {
        // INVISIBLE keeps the label's layout space, unlike GONE.
        timeText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showTimeViewInLandscape() {
        // In portrait this does nothing, so the label keeps its previous visibility.
        if (ScreenUtil.isLandscape()) {
            timeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFixedSeekBar() {
        progressSeekBar.setCanSeek(false);
        // A transparent thumb is used together with disabling seek, so the bar looks
        // non-draggable; showDraggableSeekBar restores both.
        progressSeekBar.setThumb(progressThumbTransparent);
    }

    @Override
    public void showDraggableSeekBar() {
        // Undoes showFixedSeekBar by allowing seeking and restoring the visible thumb.
        progressSeekBar.setCanSeek(true);
        progressSeekBar.setThumb(progressThumb);
    }

    @Override
    public void showFavorite(boolean isFavorite) {
        // The tag stores the state that traceViews and handleClick read later.
        likeButton.setText(isFavorite ? R.string.car_icon_track_collected : R.string.car_icon_track_uncollected);
        likeButton.setTag(R.id.subscribe_state_id, isFavorite);
        Map<String, String> extras = ((PlayerContract.PlayerPresenter) getPresenter()).getExtras();
        // The action names what the next click would do: uncollect when favorited, collect
        // otherwise.
        extras.put("action", isFavorite ? "uncollect" : "collect");
        AutoTraceHelper.bindTraceData(likeButton, "", extras);
    }

    @Override
    public void showBuffering(boolean isBuffering) {
        // true blocks touch seeking in onSeekBarTouch until a later call passes false.
        seekLocked = isBuffering;
    }

    /**
     * Binds trace data to each bound view, each with its own copy of the presenter's extras; the
     * like button also gets an action taken from its tag.
     */
    private void traceViews() {
        if (getPresenter() == null) {
            return;
        }
        Map<String, String> extras = ((PlayerContract.PlayerPresenter) getPresenter()).getExtras();
        if (rootLayout != null) {
            AutoTraceHelper.bindTraceData(rootLayout, "", new HashMap<>(extras));
        }
        if (playButton != null) {
            AutoTraceHelper.bindTraceData(playButton, "", new HashMap<>(extras));
        }
        if (nextButton != null) {
            AutoTraceHelper.bindTraceData(nextButton, "", new HashMap<>(extras));
        }
        if (playListButton != null) {
            AutoTraceHelper.bindTraceData(playListButton, "", new HashMap<>(extras));
        }
        if (likeButton != null) {
            Object o = likeButton.getTag(R.id.subscribe_state_id);
            // A missing tag counts as collected, giving action uncollect; a false tag gives
            // collect.
            boolean isCollect = o == null || (boolean) o;
            extras.put("action", isCollect ? "uncollect" : "collect");
            AutoTraceHelper.bindTraceData(likeButton, "", new HashMap<>(extras));
        }
    }

    @Override
    public void showLoadingState() {
        // The Throwable is only created to log the call stack that led to this state; it is never
        // thrown.
        Log.d("MainPagePlayBarFragment", Log.getStackTraceString(new Throwable("statues[loading]()堆栈")));
        // Stops any running rotation before a new one is loaded and started.
        playButton.clearAnimation();
        playButton.setImageResource(R.drawable.car_icon_loading);
        playButton.setAlpha(0.4f);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        // A linear interpolator keeps the spin speed constant.
        loadingAnimation.setInterpolator(new LinearInterpolator());
        playButton.startAnimation(loadingAnimation);
        // Separate from seekLocked: this disables the bar's own seeking while loading.
        progressSeekBar.setCanSeek(false);
        traceViews();
    }

    @Override
    public void showPlayingState() {
        Log.d("MainPagePlayBarFragment", Log.getStackTraceString(new Throwable("statues[Playing]堆栈")));
        playButton.clearAnimation();
        // While playing, the button shows the pause icon, the action it will perform.
        playButton.setImageResource(R.drawable.car_icon_track_pause);
        playButton.setAlpha(1f);
        // Allows seeking while playing, with no live-stream check here.
        progressSeekBar.setCanSeek(true);
        traceViews();
    }

    @Override
    public void showPausedState() {
        Log.d("MainPagePlayBarFragment", Log.getStackTraceString(new Throwable("statues[Pause]()堆栈")));
        playButton.clearAnimation();
        playButton.setImageResource(R.drawable.car_icon_track_play);
        playButton.setAlpha(1f);
        // Seeking after a pause is allowed only when a model is loaded and the isLiveStream check is
        // false.
        progressSeekBar.setCanSeek(((PlayerContract.PlayerPresenter) getPresenter()).getCurrentModel() != null
                && !((PlayerContract.PlayerPresenter) getPresenter()).isLiveStream());
        traceViews();
    }

    @Override
    public void setNextEnabled(boolean isListLoop) {
        // The parameter keeps its name isListLoop: true gives an enabled button at full alpha,
        // false a disabled one at 0.4.
        if (isListLoop) {
            nextButton.setAlpha(1.0f);
            nextButton.setEnabled(true);
        } else {
            nextButton.setAlpha(0.4f);
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void showTitleText(String url) {
        // The string passed in, named url, is shown as the title.
        titleText.setText(url);
    }

    /**
     * metaMap may be null, and then the event is sent with no properties; a non-null map gets its
     * id fields added in place.
     */
    public void trackPlayEvent(String itemName, Map<String, Object> metaMap) {
        if (metaMap != null) {
            // When isLiveStream is true, the live collector's user id is recorded; otherwise the
            // same track or radio fields as the drag event are recorded.
            if (((PlayerContract.PlayerPresenter) getPresenter()).isLiveStream()) {
                LiveCollectService liveCollectService = ModuleRegistry.get(LiveCollectService.class);
                metaMap.put("liveUId", liveCollectService.getUserId());
            } else {
                if (((PlayerContract.PlayerPresenter) getPresenter()).hasNext()) {
                    metaMap.put("trackId", ((PlayerContract.PlayerPresenter) getPresenter()).getCurrentPosition());
                } else {
                    metaMap.put("radioId", ((PlayerContract.PlayerPresenter) getPresenter()).getRadioId());
                    metaMap.put("scheduleId", ((PlayerContract.PlayerPresenter) getPresenter()).getScheduleId());
                }
            }
        }
        // Sent in every case, whether or not metaMap was null.
        TrackingHelper.createClickEvent().setPage("mainPage").setModule("mainPlaybarPage")
                .setItem(itemName).setProperties(metaMap).send();
    }


    /**
     * Describes the execution of onClick; it is set once by initJoinPoints from the static
     * initializer.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    private static void initJoinPoints() {
        Factory factory = new Factory("MainPagePlayBarFragment.java", MainPagePlayBarFragment.class);
        // In the method signature, "1" is the modifier value for public, followed by the name,
        // declaring type, parameter type and name, exceptions and return type.
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.main.MainPagePlayBarFragment", "android.view.View", "v", "", "void"), 372);
    }

    static final void handleClick(MainPagePlayBarFragment fragment, View v, JoinPoint joinPoint) {
        // Static method, so the presenter is read through the fragment passed in.
        PlayerContract.PlayerPresenter presenter = (PlayerContract.PlayerPresenter) fragment.getPresenter();
        // Captured before any action, so the tracked isPlaying value reflects the state at click
        // time.
        boolean playing = presenter.isPlaying();
        switch (v.getId()) {
            case R.id.root_view:
                XmTraceLogUtil.log(20570, "click");
                presenter.openPlayerScreen();
                fragment.trackPlayEvent("mainPlaybarRoot", TrackingHelper.singleParam("isPlaying",
                        TrackingHelper.invert(playing)));
                break;
            case R.id.tv_play_list:
                // Nothing happens when the player has no current sound.
                if (XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound() == null) {
                    return;
                }
                // The live list dialog sends no tracking event; the normal play list sends
                // playListIcon with null properties.
                if (presenter.isLiveStream()) {
                    FragmentUtils.showPlayLiveListDialog(fragment.getChildFragmentManager());
                } else {
                    FragmentUtils.showPlayListDialog(fragment.getChildFragmentManager(), null);
                    fragment.trackPlayEvent("playListIcon", null);
                }
                break;
            case R.id.tv_track_like:
                LoginService service = ModuleRegistry.get(LoginService.class);
                // A user who is not logged in sees the login dialog; nothing is toggled or
                // tracked.
                if (!service.isLogin()) {
                    FragmentUtils.showLoginDialog(fragment.getChildFragmentManager());
                    return;
                }
                Object o = fragment.likeButton.getTag(R.id.subscribe_state_id);
                // Unlike traceViews, a missing tag counts as false here.
                boolean isLive = o != null && (boolean) o;
                // isLive is read before the toggle, so the tracked value comes from the pre-toggle
                // tag.
                presenter.toggleFollow();
                fragment.trackPlayEvent("collectIcon", TrackingHelper.singleParam("isCollect",
                        TrackingHelper.negate(isLive)));
                break;
            case R.id.tv_track_next:
                if (presenter.isLiveStream()) {
                    // Takes the next live entry from LivePlaybackState; when it is null, nothing
                    // plays and no event is sent.
                    IOTLive live = LivePlaybackState.getInstance().next();
                    if (live == null) {
                        return;
                    }
                    LiveTrackHelper.playLiveRoom(live.getName(), live.getNickName(), live.getRoomId(), live.getLiveId(), live.getUid(), live.getCoverLarge());
                } else {
                    // The non-live path skips to the next track through XmPlayerManager and then
                    // tracks nextSoundIcon.
                    XmPlayerManager.getInstance(fragment.getContext()).playNext();
                    fragment.trackPlayEvent("nextSoundIcon", TrackingHelper.singleParam("isPlaying",
                            TrackingHelper.invert(playing)));
                }
                break;
            case R.id.tv_track_play:
                // Toggles playback and reports the inverted isPlaying value captured before the
                // toggle.
                presenter.togglePlayPause();
                fragment.trackPlayEvent("playIcon", TrackingHelper.singleParam("isPlaying",
                        TrackingHelper.invert(playing)));
                break;
        }
    }

    /**
     * Reports the click join point to PluginAgent, then passes a PlayBarAdviceClosure with the
     * same arguments to AspectManager.
     */
    static final void dispatchClickAdvice(MainPagePlayBarFragment fragment, View v, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.getInstance().advise((new PlayBarAdviceClosure((new Object[]{fragment, v, joinPoint}))
                .linkClosureAndJoinPoint(69648)));
    }

    static {
        // Runs on class load, so clickStaticPart is set before onClick can run.
        initJoinPoints();
    }

    // 不声明受检异常地重新抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of type erasure, the cast to T does nothing at runtime, so checked exceptions
        // pass through without being declared.
        throw (T) thrown;
    }
}
