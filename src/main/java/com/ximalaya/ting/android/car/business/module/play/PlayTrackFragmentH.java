/*
 * Drives the now-playing screen for one track: it picks a landscape or portrait layout, finds its
 * views, wires clicks, touches and seek-bar drags to an AlbumPlayPresenter, and exposes show and
 * set methods through which the presenter pushes the cover, titles, tags, progress, playback state
 * and button availability back into the views. The steps initViews, bindListeners and then the
 * presenter's onPageReset run after view creation and again after a configuration change. Clicks
 * pass through an aspect dispatch chain before clickBody calls the presenter and sends a tracking
 * event. A kid mode, applied only in landscape, swaps in a second action bar whose image buttons
 * share the regular buttons' click handling.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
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

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.network.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog;
import com.ximalaya.ting.android.car.business.module.play.contract.AlbumPlayContract;
import com.ximalaya.ting.android.car.business.module.play.presenter.TrackPlayPresenter;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryModule;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.HashMap;
import java.util.Map;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Every presenter call casts getPresenter() to AlbumPlayPresenter, so the presenter returned by
 * createPresenter must implement that contract.
 */
@SuppressLint("ValidFragment")
public class PlayTrackFragmentH extends CommonCarFragment<AlbumPlayContract.AlbumPlayPresenter> implements View.OnClickListener, AlbumPlayContract.AlbumPlayView {

    /**
     * 封面
     */
    private ImageView coverImage;
    /**
     * 标签
     */
    private TextView statusText;
    /**
     * 是否购买
     */
    private TextView purchaseText;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 专辑详情
     */
    private TextView albumDetailText;
    /**
     * 主播详情
     */
    private TextView anchorDetailText;
    private TextView curTimeText;
    private TextView totalTimeText;
    private SeekBar progressBar;
    private IconTextView subscribeIcon;
    private IconTextView preSoundIcon;
    private ImageView playIcon;
    private IconTextView nextSoundIcon;
    private IconTextView playListIcon;

    /**
     * These two buttons get listeners only in landscape, and traceViews null-checks them before
     * use.
     */
    private IconTextView preSecondsIcon;
    private IconTextView nextSecondsIcon;

    /**
     * Written only by the seek bar listener and read only by showProgress; true from finger down
     * to finger up on the progress bar.
     */
    private boolean seeking = false;
    /**
     * Created lazily by showLogin and then reused, so repeated login prompts show the same dialog
     * object.
     */
    private LoginDialog loginDialog;
    /**
     * Holds the animation started last by showBufferingState; when both play icons exist, that is
     * the kid icon's animation.
     */
    private Animation rotateAnimation;
    private View actionBar;
    private ImageView subscribeKidIcon;
    private ImageView preSecondsKidIcon;
    private ImageView preSoundKidIcon;
    private ImageView playKidIcon;
    private ImageView nextSoundKidIcon;
    private ImageView nextSecondsKidIcon;
    private ImageView playListKidIcon;

    /**
     * Shown in place of actionBar only in kid mode on a landscape screen; initUiByCarMode switches
     * between the two.
     */
    private View actionBarKid;
    private View playInfoContent;
    private View coverFrame;
    private ImageView catImage;

    @Override
    protected AlbumPlayContract.AlbumPlayPresenter createPresenter() {
        // Delegates to newPresenter, which subclasses can override to supply a different presenter
        // without touching this method.
        return newPresenter();
    }

    public static PlayTrackFragmentH newInstance(IOTAlbumFull mAlbumFull) {
        // Built through the no-argument constructor and setArguments, so the framework can restore
        // the album from the arguments bundle when it recreates the fragment.
        Bundle args = new Bundle();
        args.putParcelable("bundle_key_album", mAlbumFull);
        PlayTrackFragmentH fragment = new PlayTrackFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    protected AlbumPlayContract.AlbumPlayPresenter newPresenter() {
        return new TrackPlayPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setPageTitle("正在播放");

        // initViews must run first, because bindListeners attaches listeners to the fields it
        // assigns.
        initViews();
        bindListeners();

        ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).onPageReset();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        playInfoContent = findViewById(R.id.ll_play_info_content);
        coverFrame = findViewById(R.id.v_frame_play_cover);
        catImage = findViewById(R.id.iv_play_cat);
        coverImage = findViewById(R.id.cover);
        statusText = findViewById(R.id.tv_status);
        purchaseText = findViewById(R.id.purchase);
        titleText = findViewById(R.id.title);
        albumDetailText = findViewById(R.id.album_detail);
        anchorDetailText = findViewById(R.id.anchor_detail);
        curTimeText = findViewById(R.id.cur_time);
        totalTimeText = findViewById(R.id.total_time);
        progressBar = findViewById(R.id.progress);
        subscribeIcon = findViewById(R.id.subscribe);
        preSoundIcon = findViewById(R.id.pre_sound);
        playIcon = findViewById(R.id.play);
        // On pad and tablet builds the play icon gets extra inner padding on all four sides, which
        // shrinks its drawn image inside the same bounds.
        if (AppConfig.isPad || AppConfig.isTablet) {
            int padding = ResourceUtil.getDimenPixelSize(R.dimen.size_10px);
            playIcon.setPadding(padding, padding, padding, padding);
        }
        nextSoundIcon = findViewById(R.id.next_sound);
        preSecondsIcon = findViewById(R.id.pre_seconds);
        nextSecondsIcon = findViewById(R.id.next_seconds);
        playListIcon = findViewById(R.id.play_list);

        actionBar = findViewById(R.id.layout_play_action_bar);

        // The kid buttons are looked up in both orientations, but bindListeners, showCollectState
        // and the enable setters touch them only in landscape.
        subscribeKidIcon = findViewById(R.id.subscribe_kid);
        preSecondsKidIcon = findViewById(R.id.pre_seconds_kid);
        preSoundKidIcon = findViewById(R.id.pre_sound_kid);
        playKidIcon = findViewById(R.id.play_kid);
        nextSoundKidIcon = findViewById(R.id.next_sound_kid);
        nextSecondsKidIcon = findViewById(R.id.next_seconds_kid);
        playListKidIcon = findViewById(R.id.play_list_kid);

        actionBarKid = findViewById(R.id.layout_play_action_bar_kid);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        // 根据是否是横屏设置控制按钮
        if (ScreenUtil.isLandscape()) {
            // The skip-seconds buttons and every kid button are wired only in landscape; in
            // portrait they get no click or touch listener.
            preSecondsIcon.setOnClickListener(this);
            nextSecondsIcon.setOnClickListener(this);

            subscribeKidIcon.setOnClickListener(this);
            preSecondsKidIcon.setOnClickListener(this);

            preSoundKidIcon.setOnClickListener(this);
            playKidIcon.setOnClickListener(this);
            nextSoundKidIcon.setOnClickListener(this);
            nextSecondsKidIcon.setOnClickListener(this);

            playListKidIcon.setOnClickListener(this);

            // 设置监听
            preSecondsIcon.setOnTouchListener(pressFadeListener);
            nextSecondsIcon.setOnTouchListener(pressFadeListener);

            // playKidIcon and subscribeKidIcon get clicks but no fade listener, so they do not dim
            // while pressed.
            nextSoundKidIcon.setOnTouchListener(pressFadeListener);
            preSecondsKidIcon.setOnTouchListener(pressFadeListener);
            playListKidIcon.setOnTouchListener(pressFadeListener);
        }

        purchaseText.setOnClickListener(this);
        albumDetailText.setOnClickListener(this);
        anchorDetailText.setOnClickListener(this);

        subscribeIcon.setOnClickListener(this);
        preSoundIcon.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        nextSoundIcon.setOnClickListener(this);
        playListIcon.setOnClickListener(this);

        // On the regular bar only the previous, next and playlist buttons fade on press; subscribe
        // and play do not.
        preSoundIcon.setOnTouchListener(pressFadeListener);
        nextSoundIcon.setOnTouchListener(pressFadeListener);
        playListIcon.setOnTouchListener(pressFadeListener);

        // 进度条拖动监听
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this flag is set, showProgress ignores position updates, so playback
                // progress cannot pull the thumb away from the finger.
                seeking = true;
                Log.v("YuCollectMMM", "mProgress.getProgress down:" + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                Log.v("YuCollectMMM", "mProgress.getProgress up:" + seekBar.getProgress());
                ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).seekTo(seekBar.getProgress());
                // Cleared only after seekTo is issued, so showProgress resumes with positions that
                // follow the requested seek.
                seeking = false;

                // The event is logged for every drag end, whether or not the network is up; the
                // toast below is the only reaction to a missing connection.
                XmTraceLogUtil.logWithParams(13093, "click",
                        new HashMap<String, String>() {
                            {
                                put("currPage", "主页-播放器");
                                put("trackId", String.valueOf(((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).getTrackId()));
                                put("progress", String.valueOf(seekBar.getProgress()));
                            }
                        });

                // 如果拖动时没有网络则提示
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.show("网络请求失败，请检查您的网络连接");
                }
            }
        });
    }

    @Override
    public void initUiByCarMode(int carMode) {
        // A mode value matching neither check leaves the screen unchanged.
        if (CarModeModule.getInstance().isKidModeValue(carMode)) {
            // 横屏模式才使用
            if (!ScreenUtil.isLandscape()){
                // In portrait, kid mode changes nothing, so the normal action bar and drawables
                // stay as the layout set them.
                return;
            }
            playInfoContent.setBackgroundResource(R.drawable.shape_stroke_3_radius_8_5494ff);
            catImage.setVisibility(View.VISIBLE);
            ImageDisplay.displayImage(this, catImage, R.drawable.child_img_play_cat);
            coverFrame.setVisibility(View.VISIBLE);
            progressBar.setProgressDrawable(ResourceUtil.getDrawableById(R.drawable.progress_play_kid));
            progressBar.setThumb(ResourceUtil.getDrawableById(R.drawable.play_progress_thumb_kid));

            actionBar.setVisibility(View.GONE);
            actionBarKid.setVisibility(View.VISIBLE);
        } else if (CarModeModule.getInstance().isNormalModeValue(carMode)) {
            // The normal branch runs in either orientation and undoes every change made by the kid
            // branch above.
            playInfoContent.setBackground(null);
            catImage.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the frame keeps its space and the cover does not
            // shift when switching modes.
            coverFrame.setVisibility(View.INVISIBLE);
            progressBar.setProgressDrawable(ResourceUtil.getDrawableById(R.drawable.progress_play));
            progressBar.setThumb(ResourceUtil.getDrawableById(R.drawable.play_progress_thumb));

            actionBar.setVisibility(View.VISIBLE);
            actionBarKid.setVisibility(View.GONE);
        }
    }

    /**
     * One listener instance is shared by every button it is attached to, so the pressed flag
     * records the decision from the most recent ACTION_DOWN on any of them.
     */
    private View.OnTouchListener pressFadeListener = new View.OnTouchListener() {

        private boolean pressed = true;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Only a fully opaque view is dimmed. A button already at 0.2 alpha (disabled by
                // setPreviousEnabled or setNextEnabled) keeps that alpha and is not reset to 1 on release.
                pressed = v.getAlpha() == 1f;
                if (pressed) {
                    v.setAlpha(0.6f);
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (pressed) {
                    v.setAlpha(1f);
                }
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs after the fade.
            return false;
        }
    };

    @Override
    public int getContainerLayoutId() {
        // Evaluated on each call, so the orientation at that moment decides the layout;
        // onConfigurationChanged relies on this when it rebuilds the UI.
        return ScreenUtil.isLandscape() ? R.layout.fra_play_track_horizontal : R.layout.fra_play_track_vertical;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After initUi(null), the remaining calls repeat onViewCreated's steps so the fields and
        // listeners are set again for the current orientation.
        initUi(null);

        setPageTitle("正在播放");
        initViews();
        bindListeners();

        ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).onPageReset();
    }

    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        // Built once when the class loads and shared by every onClick call, so each click only
        // creates a per-call join point around it.
        Factory factory = new Factory("PlayTrackFragmentH.java", PlayTrackFragmentH.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.ximalaya.ting.android.car.business.module.play.PlayTrackFragmentH", "android.view.View", "v", "", "void"), 347);
    }

    /**
     * Clicks go through the advice dispatcher to onClickAdvice, which traces them and hands them
     * through the aspect manager to onClickBody.
     */
    @Override
    public void onClick(View v) {
        try {
            // The join point carries this fragment as both this and target, plus the clicked view
            // as its sole argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            AdviceDispatcher.getInstance().dispatch(new PlayTrackFragmentHSecondClickAspect(
                    new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow never returns, so this throw statement only tells the compiler the catch
            // block ends here.
            throw rethrow(throwable);
        }
    }

    static final void onClickAdvice(PlayTrackFragmentH fragment, View v, JoinPoint joinPoint) {
        // The click is reported to the tracing agent before the inner dispatch, so it is logged
        // even if the click body then throws.
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.getInstance().dispatch(new PlayTrackFragmentHFirstClickAspect(
                new Object[]{fragment, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickBody(PlayTrackFragmentH fragment, View v, JoinPoint joinPoint) {
        // Unwraps the closure arguments and runs the real click handling on the given fragment.
        fragment.clickBody(v);
    }

    /**
     * Lets any Throwable pass out of onClick unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable leave without being wrapped; the
        // RuntimeException return type exists only so callers can write throw rethrow(...).
        throw (T) thrown;
    }

    private void clickBody(final View view) {
        // Each case calls the presenter first and sends its tracking event afterwards, so values
        // read for tracking reflect the state after the action; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.purchase: {
                ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).buyAlbum();

                TrackingHelper.create()
                        .page("playTrackPage")
                        .button("payAlbumIcon")
                        .param("trackId", ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).getTrackId())
                        .send();

                break;
            }
            case R.id.album_detail: {
                ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).showAlbum();

                TrackingHelper.create().page("playTrackPage")
                        .button("albumIcon")
                        .param("trackId", ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).getTrackId())
                        .send();

                break;
            }
            case R.id.anchor_detail: {
                ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).showAnnouncerAlbums();

                TrackingHelper.create().page("playTrackPage")
                        .button("authorIcon")
                        .param("trackId", ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).getTrackId())
                        .send();

                break;
            }
            case R.id.subscribe:
            // Regular and kid variants of a button share one case, so both bars trigger the same
            // presenter action and the same tracking button name.
            case R.id.subscribe_kid: {
                ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).toggleCollect();

                TrackingHelper.create()
                        .page("playTrackPage")
                        .button("collectIcon")
                        .param("isCollect", TrackingHelper.negate(((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).isCollected()))
                        .param("trackId", ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).getTrackId())
                        .send();

                break;
            }
            case R.id.pre_sound:
            case R.id.pre_sound_kid: {
                ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).playPrevious();

                TrackingHelper.create().page("playTrackPage")
                        .button("preSoundIcon")
                        .param("trackId", ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).getTrackId())
                        .send();

                break;
            }
            case R.id.play:
            case R.id.play_kid: {
                ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).togglePlay();

                TrackingHelper.create().page("playTrackPage")
                        .button("playIcon")
                        .param("trackId", ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).getTrackId())
                        .param("isPlaying", TrackingHelper.invert(((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).isPlaying()))
                        .send();

                break;
            }
            case R.id.next_sound:
            case R.id.next_sound_kid: {
                ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).playNext();

                TrackingHelper.create().page("playTrackPage")
                        .button("nextSoundIcon")
                        .param("trackId", ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).getTrackId())
                        .send();

                break;
            }
            case R.id.play_list:
            case R.id.play_list_kid: {
                ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).showPlayList();

                TrackingHelper.create().page("playTrackPage")
                        .button("playListIcon")
                        .param("trackId", ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).getTrackId())
                        .send();
                break;
            }
            case R.id.pre_seconds:
            case R.id.pre_seconds_kid:
                ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).rewind();

                TrackingHelper.create().page("playTrackPage")
                        .button("preSecondsIcon")
                        .param("trackId", ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).getTrackId())
                        .send();
                break;
            case R.id.next_seconds:
            case R.id.next_seconds_kid:
                ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).fastForward();

                TrackingHelper.create().page("playTrackPage")
                        .button("nextSecondsIcon")
                        .param("trackId", ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).getTrackId())
                        .send();
                break;
            default:
                break;
        }
    }

    @Override
    public void showCover(String title) {
        // The title argument is loaded as the image source into the rounded cover view, with the
        // default placeholder shown until it resolves.
        ImageDisplay.displayImageUrlWithBackground(this, coverImage, title, R.drawable.pic_place_holder_default, ResourceUtil.getDimenPixelSize(R.dimen.size_8px), ImageDisplay.ImageModes.ROUNDED);
    }

    @Override
    public void showTrackTitle(String subtitle) {
        titleText.setText(subtitle);
    }

    @Override
    public void showAlbumTitle(String cover) {
        // The cover argument is shown as the album name text, after the prefix meaning album.
        albumDetailText.setText(String.format("专辑：%s", cover));
    }

    @Override
    public void showAnnouncer(String albumTitle, long uid) {
        // The albumTitle argument is shown as the anchor name, and the same name plus uid are
        // bound to the view as trace data.
        anchorDetailText.setText(String.format("主播：%s", albumTitle));
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("主播名", albumTitle);
        dataMap.put("主播id", String.valueOf(uid));
        AutoTraceHelper.bindTraceData(anchorDetailText, "", dataMap);
    }

    @Override
    public void showCollectState(boolean playing) {
        Map<String, String> dataMap = new HashMap<>();
        // The album and track ids come from the presenter at call time and are converted with
        // string concatenation.
        dataMap.put("album_id", "" +
                ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).getCurrentAlbumId());
        dataMap.put("track_id", "" +
                ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).getTrackId());
        // True selects the collected icon and records "uncollect" in the trace data; false selects
        // the uncollected icon and records "collect".
        dataMap.put("action", playing ? "uncollect" : "collect");

        subscribeIcon.setText(playing ? R.string.car_icon_track_collected : R.string.car_icon_track_uncollected);
        AutoTraceHelper.bindTraceData(subscribeIcon, "", dataMap);

        // The kid subscribe icon is updated only in landscape, matching where bindListeners wires
        // it.
        if (ScreenUtil.isLandscape()) {
            subscribeKidIcon.setImageResource(playing ? R.drawable.ic_subscribe_kid : R.drawable.ic_unsubscribe_kid);
            AutoTraceHelper.bindTraceData(subscribeKidIcon, "", dataMap);
        }
    }

    /**
     * Each icon is null-checked because the state methods may be called before initViews has
     * assigned the fields.
     */
    private void clearAnimations() {
        if (playKidIcon != null) {
            playKidIcon.clearAnimation();
        }
        if (playIcon != null) {
            playIcon.clearAnimation();
        }
    }

    /**
     * Does nothing without a presenter; otherwise it binds one map of album and track ids to every
     * button that has been found, so trace data follows the current track after each state change.
     */
    private void traceViews() {
        if (getPresenter() == null) {
            return;
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("album_id", "" +
                ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).getCurrentAlbumId());
        dataMap.put("track_id", "" +
                ((AlbumPlayContract.AlbumPlayPresenter) getPresenter()).getTrackId());

        if (playIcon != null)
            AutoTraceHelper.bindTraceData(playIcon, "", dataMap);

        if (playKidIcon != null)
            AutoTraceHelper.bindTraceData(playKidIcon, "", dataMap);

        if (nextSoundIcon != null)
            AutoTraceHelper.bindTraceData(nextSoundIcon, "", dataMap);

        if (nextSoundKidIcon != null)
            AutoTraceHelper.bindTraceData(nextSoundKidIcon, "", dataMap);

        if (preSoundIcon != null)
            AutoTraceHelper.bindTraceData(preSoundIcon, "", dataMap);

        if (preSoundKidIcon != null)
            AutoTraceHelper.bindTraceData(preSoundKidIcon, "", dataMap);

        if (nextSecondsIcon != null)
            AutoTraceHelper.bindTraceData(nextSecondsIcon, "", dataMap);

        if (preSecondsIcon != null)
            AutoTraceHelper.bindTraceData(preSecondsIcon, "", dataMap);

        if (preSecondsKidIcon != null)
            AutoTraceHelper.bindTraceData(preSecondsKidIcon, "", dataMap);

        if (nextSecondsKidIcon != null)
            AutoTraceHelper.bindTraceData(nextSecondsKidIcon, "", dataMap);

        if (playListIcon != null)
            AutoTraceHelper.bindTraceData(playListIcon, "", dataMap);

        if (playListKidIcon != null)
            AutoTraceHelper.bindTraceData(playListKidIcon, "", dataMap);

        if (purchaseText != null)
            AutoTraceHelper.bindTraceData(purchaseText, "", dataMap);
    }

    @Override
    public void showPlayingState() {
        // Clears the spin and restores full alpha, since showBufferingState leaves the regular play icon at
        // 0.4.
        clearAnimations();
        if (playIcon != null) {
            playIcon.setAlpha(1f);
            playIcon.setImageResource(R.drawable.car_icon_track_pause);
        }
        if (playKidIcon != null) {
            playKidIcon.setImageResource(R.drawable.ic_track_pause_kid);
        }
        traceViews();
    }

    @Override
    public void showStoppedState() {
        // Stops any loading spin before swapping in the play image, then restores alpha 1 that
        // showBufferingState may have left at 0.4.
        clearAnimations();
        if (playKidIcon != null) {
            playKidIcon.setImageResource(R.drawable.ic_track_play_kid);
        }
        if (playIcon != null) {
            playIcon.setAlpha(1f);
            playIcon.setImageResource(R.drawable.car_icon_track_play);
        }
        traceViews();
    }

    @Override
    public void showBufferingState() {
        // Clearing first stops any spin already running, so repeated buffering calls leave one
        // animation per icon rather than stacking.
        clearAnimations();
        if (playIcon != null) {
            playIcon.setImageResource(R.drawable.car_icon_loading);
            // A fresh animation is loaded for each icon; the linear interpolator keeps the
            // rotation speed constant instead of easing at each turn.
            rotateAnimation = AnimationUtils.loadAnimation(getCActivity(), R.anim.rotate_anim);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            playIcon.startAnimation(rotateAnimation);
            // The dimmed alpha marks the loading state; showPlayingState and showStoppedState reset it
            // to 1.
            playIcon.setAlpha(0.4f);
        }
        if (playKidIcon != null) {
            playKidIcon.setImageResource(R.drawable.car_icon_loading);
            // This assignment replaces the one made for playIcon above, so the field ends up
            // holding the kid icon's animation.
            rotateAnimation = AnimationUtils.loadAnimation(getCActivity(), R.anim.rotate_anim);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            playKidIcon.startAnimation(rotateAnimation);
        }
        traceViews();
    }

    @Override
    public void showLogin() {
        if (loginDialog == null) {
            loginDialog = LoginDialog.newInstance();
        }
        // The child fragment manager ties the dialog to this fragment rather than to the host
        // activity.
        loginDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void showTrackType(int trackIndex) {
        // Values 1, 2, 3 and 5 each show the tag with its own background and text; 1 and 5 share
        // the VIP background but differ in text; any other value, such as 4, hides the tag with
        // INVISIBLE so its space is kept.
        switch (trackIndex) {
            case 1:
                statusText.setVisibility(View.VISIBLE);
                statusText.setBackgroundResource(R.drawable.bg_tag_vip);
                statusText.setText(R.string.str_tag_vip);
                break;
            case 2:
                statusText.setVisibility(View.VISIBLE);
                statusText.setBackgroundResource(R.drawable.bg_tag_try);
                statusText.setText(R.string.str_tag_try);
                break;
            case 3:
                statusText.setVisibility(View.VISIBLE);
                statusText.setBackgroundResource(R.drawable.bg_tag_pay);
                statusText.setText(R.string.str_tag_pay);
                break;
            case 5:
                statusText.setVisibility(View.VISIBLE);
                statusText.setBackgroundResource(R.drawable.bg_tag_vip);
                statusText.setText(R.string.str_tag_vip_first);
                break;
            default:
                statusText.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void showPurchaseTag(int playMode) {
        // 1365 removes the purchase view with GONE, 1638 and 1911 show it with their own text and
        // background, and any other value leaves it exactly as the last call set it.
        switch (playMode) {
            case 1365:
                purchaseText.setVisibility(View.GONE);
                break;
            case 1638:
                purchaseText.setVisibility(View.VISIBLE);
                purchaseText.setText(R.string.str_purchase_album);
                purchaseText.setBackgroundResource(R.drawable.bg_purchase_album);
                break;
            case 1911:
                purchaseText.setVisibility(View.VISIBLE);
                purchaseText.setText(R.string.str_purchase_vip_listen_all);
                purchaseText.setBackgroundResource(R.drawable.bg_purchase_vip);
                break;
            default:
                break;
        }
    }

    @Override
    public void showProgress(int maxProgress, int curProgress, String curTime, String totalTime) {
        // 拖动进度条时不同步进度
        if (seeking) {
            // Skips the whole update, including the time texts, so the labels also freeze during a
            // drag.
            return;
        }
        // The maximum is set before the progress because SeekBar clamps progress to its maximum:
        // with an old max of 100, setting 150 first would store 100 even if the new max is 300.
        progressBar.setMax(maxProgress);
        progressBar.setProgress(curProgress);
        curTimeText.setText(curTime);
        totalTimeText.setText(totalTime);
    }

    @Override
    public void showBufferProgress(int maxProgress, int progress) {
        // Shares the bar's maximum with showProgress and is not gated by seeking, so buffer
        // updates still reach the bar during a drag.
        progressBar.setMax(maxProgress);
        progressBar.setSecondaryProgress(progress);
    }

    @Override
    public void setPreviousEnabled(boolean favorite) {
        // The favorite argument decides availability: true gives full alpha and clickable, false
        // gives 0.2 alpha and no click handling.
        preSoundIcon.setAlpha(favorite ? 1f : 0.2f);
        preSoundIcon.setClickable(favorite);
        // The kid button is updated only in landscape, matching where bindListeners wires it.
        if (ScreenUtil.isLandscape()) {
            preSoundKidIcon.setAlpha(favorite ? 1f : 0.2f);
            preSoundKidIcon.setClickable(favorite);
        }
    }

    @Override
    public void setNextEnabled(boolean buffering) {
        // Same dim-and-disable rule as setPreviousEnabled, applied to the next-track button.
        nextSoundIcon.setAlpha(buffering ? 1f : 0.2f);
        nextSoundIcon.setClickable(buffering);
        if (ScreenUtil.isLandscape()) {
            nextSoundKidIcon.setAlpha(buffering ? 1f : 0.2f);
            nextSoundKidIcon.setClickable(buffering);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The history throttle is reset only after the base class has handled the back press.
        PlayHistoryModule.getInstance().resetThrottle();
    }

    @Override
    public void showAlbumDetail(IOTAlbumFull album) {
        // The album page is hosted in this fragment's child fragment manager, so it is shown
        // within this fragment.
        FragmentUtils.showAlbumWithManager(getChildFragmentManager(), album);
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    @Override
    public String returnLogicPageTitle() {
        return "声音播放页";
    }
}
