/*
 * Shows the now-playing page for a radio programme and turns user actions into calls on a
 * play-control presenter, while the PlayControlView setters and show methods implemented here
 * update the widgets. initUi finds views in a layout chosen by orientation and wires listeners. It
 * runs again after a configuration change, followed by a presenter reload. Clicks pass through a
 * join-point dispatch chain before clickBody calls the matching presenter method and sends a
 * tracking event. The seeking flag, shared between the seek bar listener and the progress setters,
 * stops updates from moving the bar during a drag, and touchEnabled can lock the bar entirely.
 */
package com.ximalaya.ting.android.car.business.module.play;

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

import com.airbnb.lottie.LottieAnimationView;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.network.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayControlContract;
import com.ximalaya.ting.android.car.business.module.play.presenter.RadioPlayPresenter;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.manager.CarModeModule;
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
 * The fragment is created through newInstance, which attaches an empty arguments Bundle so
 * setRadioName can store ids in it.
 */
@SuppressLint("ValidFragment")
public class PlayRadioFragmentH extends CommonCarFragment<PlayControlContract.PlayControlPresenter> implements View.OnClickListener,
        PlayControlContract.PlayControlView {
    private TextView radioName;
    private LottieAnimationView playingAnimation;
    private TextView programName;
    private ImageView coverImage;
    private TextView curTime;
    private TextView totalTime;
    private SeekBar progressBar;
    private TextView subscribeView;
    private IconTextView preSoundView;
    private IconTextView nextSoundView;
    private ImageView playButton;
    private IconTextView preSecondsView;
    private IconTextView nextSecondsView;
    private IconTextView playListView;
    /**
     * True from the moment a finger goes down on the progress bar until it is released. While it
     * is set, setProgress and setBufferProgress drop every update they receive.
     */
    private boolean seeking = false;
    /**
     * Both drawables are loaded once, when the fragment is constructed. hideProgressThumb and
     * showProgressThumb switch between them to hide and show the progress thumb.
     */
    private Drawable thumbDrawable = ResourceUtil.getDrawableById(R.drawable.play_progress_thumb);
    private Drawable transparentThumbDrawable = ResourceUtil.getDrawableById(R.drawable.play_progress_thumb_transparent);

    /**
     * Use this rather than the constructor. Without setArguments, getArguments would return null
     * and setRadioName would skip storing the ids.
     */
    public static PlayRadioFragmentH newInstance() {
        Bundle args = new Bundle();
        PlayRadioFragmentH fragment = new PlayRadioFragmentH();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected PlayControlContract.PlayControlPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Kept apart from createPresenter so that a subclass can override it to supply a different
     * presenter. This version always returns a RadioPlayPresenter.
     */
    protected PlayControlContract.PlayControlPresenter newPresenter() {
        return new RadioPlayPresenter();
    }


    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setPageTitle("正在播放");

        // 正在播放的歌曲的封面
        coverImage = (ImageView) findViewById(R.id.cover);

        //电台名称
        radioName = (TextView) findViewById(R.id.radio_name);

        // 播放动画
        playingAnimation = (LottieAnimationView) findViewById(R.id.lottie_playing);

        // 当前播放的节目名称
        programName = (TextView) findViewById(R.id.program_name);

        // 当前播放的音频的进度时间
        curTime = (TextView) findViewById(R.id.cur_time);

        // 当前播放的音频的结束时间
        totalTime = (TextView) findViewById(R.id.total_time);

        // 进度条
        progressBar = (SeekBar) findViewById(R.id.progress);

        // 收藏电台
        subscribeView = (TextView) findViewById(R.id.subscribe);
        subscribeView.setOnClickListener(this);

        // 上一首节目
        preSoundView = (IconTextView) findViewById(R.id.pre_sound);
        preSoundView.setOnClickListener(this);
        // touchListener is a field initialised at construction, so it is already non-null here
        // even though it is declared further down. One listener instance serves every button it is
        // attached to.
        preSoundView.setOnTouchListener(touchListener);

        // 播放、暂停
        playButton = (ImageView) findViewById(R.id.play);
        playButton.setOnClickListener(this);
        // If either config flag is set, the play button gets equal padding on all four sides,
        // taken from the size_10px dimension.
        if(AppConfig.isPlayButtonPaddedModel || AppConfig.isPlayButtonPaddedChannel){
            int padding = ResourceUtil.getDimenPixelSize(R.dimen.size_10px);
            playButton.setPadding(padding, padding, padding, padding);
        }

        // 下一首节目
        nextSoundView = (IconTextView) findViewById(R.id.next_sound);
        nextSoundView.setOnClickListener(this);
        nextSoundView.setOnTouchListener(touchListener);

        // 快退、快进按钮只在横屏布局中存在
        if (ScreenUtil.isLandscape()) {
            preSecondsView = (IconTextView) findViewById(R.id.pre_seconds);
            preSecondsView.setOnClickListener(this);
            preSecondsView.setOnTouchListener(touchListener);

            nextSecondsView = (IconTextView) findViewById(R.id.next_seconds);
            nextSecondsView.setOnClickListener(this);
            nextSecondsView.setOnTouchListener(touchListener);
        }

        // 播放列表
        playListView = (IconTextView) findViewById(R.id.play_list);
        playListView.setOnClickListener(this);
        playListView.setOnTouchListener(touchListener);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.v("DebugCollectMMMM", "getProgress down:" + progressBar.getProgress());
                // From here until onStopTrackingTouch, presenter progress updates are ignored, so
                // the thumb stays under the finger.
                seeking = true;
            }

            // On release, the presenter seeks to the bar's progress, which is in the units of the
            // max last passed to setProgress. For example, with max 3600 and the thumb dropped at
            // the midpoint, seekTo receives 1800. A log event and a drag tracking event follow,
            // and seeking is cleared last.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With no network, this resets seeking and returns before the seek, so setProgress
                // and setBufferProgress accept updates again.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToast("网络请求失败，请检查您的网络连接");
                    seeking = false;
                    return;
                }
                ((PlayControlContract.PlayControlPresenter) getPresenter()).seekTo(seekBar.getProgress());
                XmTraceLogUtil.logWithParams(13093, "click", new HashMap<String, String>() {{
                    put("currPage", "主页-播放器");
                    put("trackId", String.valueOf(((PlayControlContract.PlayControlPresenter) getPresenter()).getTrackId()));
                    put("progress", String.valueOf(seekBar.getProgress()));
                }});
                // 埋点
                TrackingHelper.createDragEvent().setCurrPage("playRadioPage").setItem("playSeekDrag").send();
                // Clearing the flag lets setProgress and setBufferProgress apply presenter updates
                // again.
                seeking = false;
            }
        });
        // touchEnabled 为 true 时消费触摸事件，进度条不能拖动
        progressBar.setOnTouchListener((v, event) -> {
            return shouldHandleTouch(v, event);
        });
    }

    /**
     * Returning true consumes every touch on the bar, so SeekBar never sees it and cannot be
     * dragged. Returning false leaves the touch to SeekBar. The view and event are not inspected.
     */
    private boolean shouldHandleTouch(View v, MotionEvent event) {
        return touchEnabled;
    }

    /**
     * Written only by setUnscheduled. It starts false, so the progress bar is draggable until the
     * presenter calls setUnscheduled(true).
     */
    private boolean touchEnabled;

    @Override
    public void initUiByCarMode(int carMode) {
        // Applies the car-mode list animation and text colour first, then asks the presenter to
        // refresh the play state so the controls match current playback.
        CarModeModule.getInstance().playListAnimation(playingAnimation);
        programName.setTextColor(CarModeModule.getInstance().getTextColor());
        ((PlayControlContract.PlayControlPresenter) getPresenter()).refreshPlayState();
    }

    @Override
    public int getContainerLayoutId() {
        // Only the horizontal layout holds the rewind and fast-forward buttons that initUi looks
        // up.
        if (ScreenUtil.isLandscape()) {
            return R.layout.fra_play_radio_horizontal;
        } else {
            return R.layout.fra_play_radio_vertical;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // initUi is run again with a null state to re-find the views and reattach listeners for
        // the new orientation. loadData then asks the presenter to repopulate them, so data is
        // written into the freshly found widgets.
        super.onConfigurationChanged(newConfig);
        initUi(null);
        ((PlayControlContract.PlayControlPresenter) getPresenter()).loadData();
    }

    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        // Built once when the class loads. It is a static description of the execution of onClick,
        // with its full signature, and every click's join point reuses it.
        Factory factory = new Factory("PlayRadioFragmentH.java", PlayRadioFragmentH.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.ximalaya.ting.android.car.business.module.play.PlayRadioFragmentH", "android.view.View", "v", "", "void"), 234);
    }

    /**
     * Clicks go through the advice dispatcher to onClickAspect, which traces them and hands them
     * through the aspect manager to handleClick.
     */
    @Override
    public void onClick(View v) {
        // Each click builds a join point from the static part, with this fragment as both caller
        // and target and the clicked view as argument. A closure holding these is then passed to
        // the advice dispatcher, and any Throwable from the chain is rethrown as is.
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            AdviceDispatcher.getInstance().dispatch(new PlayRadioFragmentHSecondClickAspect(
                    new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onClickAspect(PlayRadioFragmentH fragment, View v, JoinPoint joinPoint) {
        // Reports the click's join point to the plugin agent before handing the same fragment,
        // view and join point to the next dispatch step.
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.getInstance().dispatch(new PlayRadioFragmentHFirstClickAspect(
                new Object[]{fragment, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Bridges the static dispatch chain back to the fragment instance carried in the closure.
     */
    static final void handleClick(PlayRadioFragmentH fragment, View v, JoinPoint joinPoint) {
        fragment.clickBody(v);
    }

    /**
     * Lets any Throwable pass out of onClick unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because the cast to T is unchecked, a checked exception is thrown without being
        // declared. The RuntimeException return type exists only so onClick can write throw
        // rethrow(...); the method never returns.
        throw (T) thrown;
    }

    private void clickBody(View view) {
        // The presenter is fetched once per click and used for both the action and the tracking
        // event. Each event is built after the action call, so its getters read the presenter's
        // state after the action ran.
        PlayControlContract.PlayControlPresenter presenter = (PlayControlContract.PlayControlPresenter) getPresenter();
        switch (view.getId()) {
            // 收藏电台
            case R.id.subscribe:
                presenter.toggleSubscription();
                TrackingHelper.createClickEvent().setCurrPage("playRadioPage")
                        .setItem("collectIcon")
                        .put("isCollect", TrackingHelper.negate(presenter.isSubscribed()))
                        .put("radioId", presenter.getRadioId())
                        .put("scheduleId", presenter.getScheduleId()).send();
                break;
            // 播放、暂停
            case R.id.play:
                presenter.togglePlay();
                TrackingHelper.createClickEvent().setCurrPage("playRadioPage")
                        .setItem("playIcon")
                        .put("radioId", presenter.getRadioId())
                        .put("scheduleId", presenter.getScheduleId())
                        .put("isPlaying", TrackingHelper.invert(presenter.isPlaying()))
                        .send();
                break;
            // 下一首节目
            case R.id.next_sound:
                presenter.playNext();
                TrackingHelper.createClickEvent().setCurrPage("playRadioPage")
                        .setItem("nextSoundIcon")
                        .put("radioId", presenter.getRadioId())
                        .put("scheduleId", presenter.getScheduleId()).send();
                break;
            // 上一首节目
            case R.id.pre_sound:
                presenter.playPrevious();
                TrackingHelper.createClickEvent().setCurrPage("playRadioPage")
                        .setItem("preSoundIcon")
                        .put("radioId", presenter.getRadioId())
                        .put("scheduleId", presenter.getScheduleId()).send();
                break;
            // 快进
            case R.id.next_seconds:
                presenter.fastForward();
                TrackingHelper.createClickEvent().setCurrPage("playRadioPage")
                        .setItem("nextSecondsIcon")
                        .put("radioId", presenter.getRadioId())
                        .put("scheduleId", presenter.getScheduleId()).send();
                break;
            // 快退
            case R.id.pre_seconds:
                presenter.rewind();
                TrackingHelper.createClickEvent().setCurrPage("playRadioPage")
                        .setItem("preSecondsIcon")
                        .put("radioId", presenter.getRadioId())
                        .put("scheduleId", presenter.getScheduleId()).send();
                break;
            // 播放列表
            case R.id.play_list:
                // This case does not call the presenter for an action. It opens the play list
                // dialog on the child fragment manager and uses the presenter only for the
                // tracking ids.
                FragmentUtils.showPlayListDialog(getChildFragmentManager(), null);
                TrackingHelper.createClickEvent().setCurrPage("playRadioPage")
                        .setItem("playListIcon")
                        .put("radioId", presenter.getRadioId())
                        .put("scheduleId", presenter.getScheduleId()).send();
                break;
            // Any other view id does nothing and sends no tracking event.
            default:
                break;
        }
    }


    // 设置电台及节目封面
    @Override
    public void setCoverUrl(String title) {
        // Displays the passed image address in the cover view, with the default placeholder
        // drawable and the size_8px dimension.
        ImageDisplay.displayImageUrlWithBackground(this, coverImage, title, R.drawable.pic_place_holder_default, ResourceUtil.getDimenPixelSize(R.dimen.size_8px), ImageDisplay.ImageModes.mode0);
    }

    // 设置电台名称
    @Override
    public void setRadioName(String albumName) {
        radioName.setText(albumName);
        // Each time the name is set, the presenter's current radio and schedule ids are also
        // written into the arguments Bundle. The null check covers an instance made without
        // newInstance.
        Bundle args = getArguments();
        if (args != null) {
            args.putLong("radio_id", ((PlayControlContract.PlayControlPresenter) getPresenter()).getRadioId());
            args.putLong("schedule_id", ((PlayControlContract.PlayControlPresenter) getPresenter()).getScheduleId());
        }
    }

    @Override
    public void setProgramName(String artist) {
        programName.setText(artist);
    }

    @Override
    public void setSubscribed(boolean favorite) {
        // 设置订阅状态
        subscribeView.setText(favorite ? R.string.car_icon_track_collected : R.string.car_icon_track_uncollected);
        // The trace action is the one a click would perform next: "uncollect" when favorite is
        // true, otherwise "collect". Ids are stored as strings by concatenation with an empty
        // string.
        Map map = new HashMap();
        map.put("radio_id", "" + ((PlayControlContract.PlayControlPresenter) getPresenter()).getRadioId());
        map.put("schedule_id", "" + ((PlayControlContract.PlayControlPresenter) getPresenter()).getScheduleId());
        map.put("action", favorite ? "uncollect" : "collect");
        AutoTraceHelper.bindData(subscribeView, "", map);
    }

    // 设置当前音频播放在那个位置
    @Override
    public void setCurrentTime(String cover) {
        curTime.setText(cover);
    }

    // 设置当前音频总时长
    @Override
    public void setDurationText(String subtitle) {
        totalTime.setText(subtitle);
    }

    @Override
    public void hideTimeline() {
        curTime.setVisibility(View.INVISIBLE);
        totalTime.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showTimeline() {
        curTime.setVisibility(View.VISIBLE);
        totalTime.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressThumb() {
        progressBar.setThumb(transparentThumbDrawable);
    }

    @Override
    public void showProgressThumb() {
        progressBar.setThumb(thumbDrawable);
    }

    @Override
    public void setProgress(int maxProgress, int curProgress) {
        Log.v("DebugCollectMMMM", "maxProgress:" + maxProgress + " curProgress:" + curProgress);
        // Both max and progress are dropped while seeking, so a new max cannot rescale the
        // position under the finger either.
        if (seeking) {
            return;
        }
        progressBar.setMax(maxProgress);
        progressBar.setProgress(curProgress);
    }

    @Override
    public void setBufferProgress(int maxProgress, int curProgress) {
        if (seeking) {
            return;
        }
        // maxProgress is ignored here, so the buffer value is measured against the max last set by
        // setProgress. For example, with max 3600, a value of 900 fills a quarter of the bar.
        progressBar.setSecondaryProgress(curProgress);
    }

    @Override
    public void setPreviousEnabled(boolean buffering) {
        // A disabled control is dimmed to 0.2 and made unclickable. touchListener treats any alpha
        // other than exactly 1 as disabled, so this dimming also suppresses its press feedback.
        preSoundView.setAlpha(buffering ? 1.0f : 0.2f);
        preSoundView.setClickable(buffering);
    }


    @Override
    public void setNextEnabled(boolean loop) {
        nextSoundView.setAlpha(loop ? 1.0f : 0.2f);
        nextSoundView.setClickable(loop);
    }

    @Override
    public void setFastForwardEnabled(boolean shuffle) {
        // In portrait this is null because initUi never looks it up, and the call then has no
        // effect.
        if (nextSecondsView != null) {
            nextSecondsView.setClickable(shuffle);
            nextSecondsView.setAlpha(shuffle ? 1.0f : 0.2f);
        }

    }

    @Override
    public void setRewindEnabled(boolean playing) {
        if (preSecondsView != null) {
            preSecondsView.setClickable(playing);
            preSecondsView.setAlpha(playing ? 1.0f : 0.2f);
        }
    }

    @Override
    public void setUnscheduled(boolean visible) {
        // Read by shouldHandleTouch. True makes the progress bar swallow touches so it cannot be
        // dragged, and false restores dragging.
        touchEnabled = visible;
    }

    @Override
    public void showLoginRequired() {
        FragmentUtils.showLoginDialog(getChildFragmentManager());

    }


    /**
     * Binds one map of radio and schedule ids to the play, next, previous and list controls for
     * auto-tracing. Each play-state method calls it, so the bound ids follow the presenter's
     * current programme. It returns early when there is no presenter and skips any control not yet
     * found.
     */
    private void traceControls() {
        if (getPresenter() == null) {
            return;
        }
        Map map = new HashMap();
        map.put("radio_id", "" + ((PlayControlContract.PlayControlPresenter) getPresenter()).getRadioId());
        map.put("schedule_id", "" + ((PlayControlContract.PlayControlPresenter) getPresenter()).getScheduleId());
        if (playButton != null) {
            AutoTraceHelper.bindData(playButton, "", map);
        }

        if (nextSoundView != null) {
            AutoTraceHelper.bindData(nextSoundView, "", map);
        }

        if (preSoundView != null) {
            AutoTraceHelper.bindData(preSoundView, "", map);
        }

        if (playListView != null) {
            AutoTraceHelper.bindData(playListView, "", map);
        }
    }

    // 播放中：显示暂停图标
    @Override
    public void showPlaying() {
        stopAnimations();
        playButton.setImageResource(R.drawable.car_icon_track_pause);
        playButton.setAlpha(1f);
        // All animations were stopped above and only the list animation is restarted here, so the
        // playing indicator runs only in this state. showPaused leaves it stopped.
        CarModeModule.getInstance().playListAnimation(playingAnimation);
        traceControls();
    }

    // 已暂停：显示播放图标
    @Override
    public void showPaused() {
        stopAnimations();
        playButton.setImageResource(R.drawable.car_icon_track_play);
        playButton.setAlpha(1f);
        traceControls();
    }

    @Override
    public void showBuffering() {
        stopAnimations();
        playButton.setImageResource(R.drawable.car_icon_loading);
        // 0.4 marks the play button as busy. showPlaying and showPaused restore it to 1.
        playButton.setAlpha(0.4f);
        // The rotation is loaded fresh on each call. The linear interpolator keeps the spin at a
        // constant speed instead of easing in and out.
        Animation rotateAnimation = AnimationUtils.loadAnimation(getCActivity(), R.anim.rotate_anim);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        playButton.startAnimation(rotateAnimation);
        traceControls();
    }

    /**
     * Both the rotating loading animation and the playing animation are stopped before any
     * play-state change. Otherwise the rotation from showBuffering would keep spinning under the play
     * or pause icon.
     */
    private void stopAnimations() {
        if (playButton != null) {
            playButton.clearAnimation();
        }
        if (playingAnimation != null) {
            playingAnimation.cancelAnimation();
        }
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    // 按下时降低可用按钮的不透明度作为按压反馈，抬起或取消时恢复
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Records whether the current gesture began on a control at full opacity. It is set on
        // ACTION_DOWN and read on UP or CANCEL, so a control that was dimmed is never raised to 1.
        // All buttons using this listener share this flag.
        private boolean mClickable = true;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mClickable = v.getAlpha() == 1;
                if (mClickable) {
                    v.setAlpha(0.6f);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mClickable) {
                    v.setAlpha(1f);
                }
            }
            // Returning false leaves the event to the view itself, so clicks still reach onClick.
            return false;
        }
    };

    @Override
    public String returnLogicPageTitle() {
        return "广播播放页";
    }
}
