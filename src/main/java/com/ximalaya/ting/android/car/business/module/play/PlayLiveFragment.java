/*
 * Shows the live-room player panel: the current room's cover, name, host, audience count and
 * on-air state, three neighbouring rooms on each side, and a follow button. The presenter from
 * createPresenter supplies the data; initViews asks it for the list, the highlighted room and the
 * follow state. The view callbacks showLives, highlightLive and setFollowState then redraw the
 * panel from what they receive. Taps pass through the click dispatch chain to clickBody, which
 * turns them into presenter calls, dialogs, or a direct pause or play on the player. The
 * manualStart and collected fields carry state between these callbacks and across rotation, when
 * views are looked up again and the on-air state is redrawn from the player.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.play.contract.LivePlayContract;
import com.ximalaya.ting.android.car.business.module.play.presenter.LivePlayPresenter;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 播放器-直播UI面板
 */
@SuppressLint("ValidFragment")
public class PlayLiveFragment extends CommonCarFragment<LivePlayContract.LivePlayListPresenter> implements View.OnClickListener, LivePlayContract.LivePlayListView {
    private ImageView coverImage;
    private ImageView coverShadow;
    private TextView liveName;
    private TextView liveState;
    private TextView authorName;
    private TextView visitorCount;
    private IconTextView subscribeIcon;
    private RelativeLayout liveBeforeLayout;
    private RelativeLayout liveAfterLayout;
    private LottieAnimationView stateOnAnimation;
    private LottieAnimationView stateOffAnimation;
    private TextView liveListButton;
    /**
     * Each list holds exactly three slots, filled in order by initViews; showLives indexes them 0
     * to 2, nearest neighbour first.
     */
    private List<ImageView> beforeImages = new ArrayList<>();
    private List<ImageView> afterImages = new ArrayList<>();
    /**
     * Last follow state given to setFollowState. showLives resets it to false, and
     * onConfigurationChanged reapplies it.
     */
    private boolean collected;
    /**
     * Set when the user pauses through the on-air animation and cleared by each showLives. While
     * it is set, highlightLive with state -1 keeps the current label text, colour, shadow and
     * cover instead of redrawing them.
     */
    private boolean manualStart = false;
    /**
     * Fixed by newInstance. It makes initViews ask the presenter to highlight the current live as
     * playing even when the player is idle.
     */
    private boolean autoPlay = false;

    /**
     * Because this method is protected, a subclass can override it to supply another
     * LivePlayListPresenter; createPresenter only delegates here.
     */
    protected LivePlayContract.LivePlayListPresenter createLivePresenter() {
        return new LivePlayPresenter();
    }

    @Override
    protected LivePlayContract.LivePlayListPresenter createPresenter() {
        return createLivePresenter();
    }

    public static PlayLiveFragment newInstance(boolean autoPlay) {
        PlayLiveFragment fragment = new PlayLiveFragment();
        fragment.setAutoPlay(autoPlay);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        // Landscape screens get the horizontal layout and others the vertical one. Both layouts
        // must contain every id that initViews looks up, since the found views are used without
        // null checks.
        return ScreenUtil.isLandscape() ? R.layout.fra_play_live_horizontal : R.layout.fra_play_live_vertical;
    }

    @Override
    protected void initUi(Bundle bundle) {
        super.initUi(bundle);
        setPageTitle("直播间");
        // Views must be found before bindListeners attaches click handlers to them.
        initViews();
        bindListeners();
    }

    private void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    private void initViews() {
        // Cleared first because onConfigurationChanged calls this method again. Without the clear,
        // the lists would grow past three and showLives would keep drawing into the first three,
        // older views.
        beforeImages.clear();
        afterImages.clear();
        coverImage = findViewById(R.id.iv_cover);
        visitorCount = findViewById(R.id.tv_vistors);
        coverShadow = findViewById(R.id.iv_cover_shadow);
        liveName = findViewById(R.id.tv_live_name);
        liveState = findViewById(R.id.tv_live_state);
        authorName = findViewById(R.id.tv_live_author_name);
        subscribeIcon = findViewById(R.id.ic_subscribe);
        liveBeforeLayout = findViewById(R.id.rl_live_before);
        beforeImages.add(findViewById(R.id.iv_live_before1));
        beforeImages.add(findViewById(R.id.iv_live_before2));
        beforeImages.add(findViewById(R.id.iv_live_before3));
        liveAfterLayout = findViewById(R.id.rl_live_after);
        afterImages.add(findViewById(R.id.iv_live_after1));
        afterImages.add(findViewById(R.id.iv_live_after2));
        afterImages.add(findViewById(R.id.iv_live_after3));
        stateOnAnimation = findViewById(R.id.animation_live_state_on);
        // Both animations are loaded and started here; highlightLive or onConfigurationChanged
        // later decides which one is visible.
        stateOnAnimation.setAnimation("live_stream.json");
        stateOnAnimation.resumeAnimation();
        stateOffAnimation = findViewById(R.id.animation_live_state_off);
        stateOffAnimation.setAnimation("live_end.json");
        stateOffAnimation.resumeAnimation();
        liveListButton = findViewById(R.id.iv_live_list);
        ((LivePlayContract.LivePlayListPresenter) getPresenter()).showLives();
        // The current room is highlighted as playing when the player is already playing or
        // autoPlay was requested. The list request above and the follow-state request below go to
        // the same presenter.
        boolean isPlaying = PlayerModule.getInstance().isPlaying();
        ((LivePlayContract.LivePlayListPresenter) getPresenter()).highlightCurrentLive(isPlaying || autoPlay);
        ((LivePlayContract.LivePlayListPresenter) getPresenter()).loadFollowState();
    }

    private void bindListeners() {
        liveListButton.setOnClickListener(this);
        liveAfterLayout.setOnClickListener(this);
        liveBeforeLayout.setOnClickListener(this);
        subscribeIcon.setOnClickListener(this);
        stateOffAnimation.setOnClickListener(this);
        stateOnAnimation.setOnClickListener(this);
    }

    /**
     * Built once in the static block and reused by every onClick to create its join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        Factory factory = new Factory("PlayLiveFragment.java", PlayLiveFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.ximalaya.ting.android.car.business.module.play.PlayLiveFragment", "android.view.View", "v", "", "void"), 146);
    }

    /**
     * Clicks go through the advice dispatcher to onClickWrapper, which traces them and hands them
     * through the aspect manager to handleClick.
     */
    @Override
    public void onClick(View v) {
        try {
            // The join point records this fragment as both this and target, and the clicked view
            // as its only argument. onClickWrapper and handleClick receive the same objects.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            AdviceDispatcher.getInstance().dispatch(new PlayLiveFragmentSecondClickAspect(
                    new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Reports the click to PluginAgent before passing it on, so the trace is recorded before the
     * click body runs.
     */
    static final void onClickWrapper(PlayLiveFragment fragment, View v, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.getInstance().dispatch(new PlayLiveFragmentFirstClickAspect(
                new Object[]{fragment, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * End of the chain; the join point is not used here.
     */
    static final void handleClick(PlayLiveFragment fragment, View v, JoinPoint joinPoint) {
        fragment.clickBody(v);
    }

    /**
     * Lets any Throwable pass out of onClick unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void clickBody(View v) {
        switch (v.getId()) {
            case R.id.rl_live_before:
                ((LivePlayContract.LivePlayListPresenter) getPresenter()).playPreviousLive();
                break;
            case R.id.rl_live_after:
                ((LivePlayContract.LivePlayListPresenter) getPresenter()).playNextLive();
                break;
            case R.id.iv_live_list:
                FragmentUtils.showPlayLiveListDialog(getChildFragmentManager(), this,
                        ((LivePlayContract.LivePlayListPresenter) getPresenter()).getPageNumber());
                break;
            case R.id.ic_subscribe:
                // Following needs a login. Without one, the login dialog opens and toggleFollow is
                // not called.
                if (!ModuleRegistry.get(LoginService.class).isLogin()) {
                    FragmentUtils.showLoginDialog(getChildFragmentManager());
                    return;
                }
                ((LivePlayContract.LivePlayListPresenter) getPresenter()).toggleFollow();
                break;
            case R.id.animation_live_state_on:
                // Pausing swaps the animations directly and sets manualStart. A later
                // highlightLive with state -1 then leaves the label and cover alone until
                // showLives clears the flag.
                stateOffAnimation.setVisibility(View.VISIBLE);
                stateOnAnimation.setVisibility(View.GONE);
                XmPlayerManager.getInstance(getContext()).pause();
                manualStart = true;
                break;
            case R.id.animation_live_state_off:
                // Only resumes playback. The animations are not swapped here; they change on the
                // next highlightLive or rotation.
                XmPlayerManager.getInstance(getContext()).play();
                break;
            default:
                break;
        }
    }

    @Override
    public void highlightLive(IOTLive live, int state) {
        // A null live leaves the whole panel unchanged, including the cover and the trace data.
        if (live == null) {
            return;
        }
        String cover = live.getCoverLarge();
        liveName.setText(live.getName());
        authorName.setText("主播：" + live.getNickName());
        visitorCount.setText(live.getPlayCount() + "人");
        // 1: live on air, -1: live ended, anything else: unknown state
        if (state == 1) {
            stateOffAnimation.setVisibility(View.GONE);
            stateOnAnimation.setVisibility(View.VISIBLE);
            liveState.setVisibility(View.VISIBLE);
            liveState.setText(AppContext.getContext().getResources().getString(R.string.live_on));
            liveState.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_ea5c4a));
            coverShadow.setVisibility(View.GONE);
        } else if (state == -1) {
            stateOnAnimation.setVisibility(View.GONE);
            stateOffAnimation.setVisibility(View.VISIBLE);
            liveState.setVisibility(View.VISIBLE);
            // With manualStart set, the ended branch stops here after the animation swap. The
            // label keeps its previous text and colour, and the cover image and trace bindings are
            // not refreshed.
            if (manualStart) {
                return;
            }
            liveState.setText(AppContext.getContext().getResources().getString(R.string.live_off));
            liveState.setTextColor(AppContext.getContext().getResources().getColor(R.color.white_sixty));
            coverShadow.setVisibility(View.VISIBLE);
        } else {
            // For an unknown state the ended animation shows and the label is hidden; the cover is
            // still drawn below.
            stateOnAnimation.setVisibility(View.GONE);
            stateOffAnimation.setVisibility(View.VISIBLE);
            liveState.setVisibility(View.GONE);
        }
        // Reached for state 1 and for unknown states, and for -1 only when manualStart is false.
        ImageDisplay.displayImageUrlWithBackground(AppContext.getContext(),
                coverImage,
                cover,
                R.drawable.pic_place_holder_default,
                ResourceUtil.getDimenPixelSize(R.dimen.size_4px), ImageDisplay.ImageModes.DEFAULT);

        // The same live is bound to all four controls, so each of them carries this room as its
        // trace data.
        AutoTraceHelper.bindTraceData(liveAfterLayout, "", live);
        AutoTraceHelper.bindTraceData(liveBeforeLayout, "", live);
        AutoTraceHelper.bindTraceData(stateOffAnimation, "", live);
        AutoTraceHelper.bindTraceData(stateOnAnimation, "", live);
    }

    /**
     * Called by PlayLiveListFragment when another room is picked in the list dialog. It moves the
     * presenter's index first, then redraws the neighbours, reloads the follow state and
     * highlights the room as playing.
     */
    public void onLiveItemSelected(int position){
        ((LivePlayContract.LivePlayListPresenter) getPresenter()).setCurrentIndex(position);
        ((LivePlayContract.LivePlayListPresenter) getPresenter()).showLives();
        ((LivePlayContract.LivePlayListPresenter) getPresenter()).loadFollowState();
        ((LivePlayContract.LivePlayListPresenter) getPresenter()).highlightCurrentLive(true);
    }
    @Override
    public void setFollowState(boolean collected) {
        // The value is cached in collected so onConfigurationChanged can redraw the icon after
        // rotation.
        this.collected = collected;
        showFollowState(this.collected);
        trackEvent("collectIcon", TrackingHelper.singleParam("isCollect", TrackingHelper.negate(this.collected)));
    }

    @Override
    public void showFollowState(boolean collected) {
        // Logs the full call stack on every call, with the new state in the message.
        Log.d("PlayLiveFragment", Log.getStackTraceString(new Throwable("changeFansFollowState:" + collected + " 调用堆栈")));
        subscribeIcon.setText(collected ? R.string.car_icon_track_collected
                : R.string.car_icon_track_uncollected);
        HashMap<String, String> customData = new HashMap<>();
        // Requires the presenter's list to hold an entry at getCurrentIndex(), because List.get
        // throws otherwise. This includes the call made from onConfigurationChanged.
        IOTLive iotLive = ((LivePlayContract.LivePlayListPresenter) getPresenter()).getLives()
                .get(((LivePlayContract.LivePlayListPresenter) getPresenter()).getCurrentIndex());
        customData.put("live_id",String.valueOf(iotLive.getLiveId()));
        customData.put("room_id",String.valueOf(iotLive.getRoomId()));
        customData.put("announcer_id", String.valueOf(LivePlaybackState.getInstance().getCurrentPosition()));
        // The action value names what a tap would do next: uncollect when the room is already
        // collected, collect otherwise.
        customData.put("action", collected ? "uncollect" : "collect");
        AutoTraceHelper.bindTraceData(subscribeIcon, "", customData);
    }

    public List<IOTLive> getLiveList() {
        return ((LivePlayContract.LivePlayListPresenter) getPresenter()).getLives();
    }

    /**
     * Forwards pages loaded by the list dialog to the presenter; PlayLiveListFragment passes
     * updatePosition as false.
     */
    public void setLiveList(List<IOTLive> lives, boolean updatePosition) {
        ((LivePlayContract.LivePlayListPresenter) getPresenter()).appendLives(lives, updatePosition);
    }

    @Override
    public void showLives(List<IOTLive> res) {
        // getCurrentIndex() is the current room's index. The "before" slots walk backwards from it
        // and the "after" slots walk forwards. For example, with index 5 the before slots show 4,
        // 3, 2 and the after slots show 6, 7, 8.
        int liveCount = ((LivePlayContract.LivePlayListPresenter) getPresenter()).getCurrentIndex();
        // Each new list clears manualStart, so the next ended-state highlight redraws the label
        // and cover again.
        manualStart = false;
        // temp starts at the same index and moves forward while liveCount moves back. Both are
        // stepped before use, so the current room itself is never drawn in a slot.
        int temp = liveCount;
        for (int i = 0; i < 3; i++) {
            // Slot 0, nearest the current room, gets a transparent mask; slots 1 and 2 get the two
            // darker masks.
            int resourceId = i == 0 ? R.color.transparent : (i == 1 ? R.color.color_60_1E2124 : R.color.color_90_1E2124);
            int maskColor = AppContext.getContext().getResources().getColor(resourceId);
            // Out-of-range or null entries get the placeholder but keep the slot's mask. With
            // index 0 and a list of 2, all before slots show placeholders; the first after slot
            // shows entry 1 and the other two are placeholders.
            if (--liveCount >= 0 && liveCount < res.size() && res.get(liveCount) != null) {
                String coverSmall = res.get(liveCount).getCoverLarge();
                ImageDisplay.displayCircleImageUrl(this,
                        beforeImages.get(i),
                        coverSmall,
                        R.drawable.pic_place_holder_default,
                        maskColor);
            } else {
                ImageDisplay.displayCircleImage(this,
                        beforeImages.get(i),
                        R.drawable.pic_place_holder_default,
                        maskColor);
            }
            if (++temp >= 0 && temp < res.size() && res.get(temp) != null) {
                String coverSmall = res.get(temp).getCoverLarge();
                ImageDisplay.displayCircleImageUrl(this,
                        afterImages.get(i),
                        coverSmall,
                        R.drawable.pic_place_holder_default,
                        maskColor);
            } else {
                ImageDisplay.displayCircleImage(this,
                        afterImages.get(i),
                        R.drawable.pic_place_holder_default,
                        maskColor);
            }
        }
        // Each new list resets the collected state to false. The next setFollowState() call restores
        // the real value.
        collected = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ((LivePlayContract.LivePlayListPresenter) getPresenter()).saveState();
    }

    public void trackEvent(String eventName, Map<String, Object> params) {

    }

    @Override
    public String returnLogicPageTitle() {
        return "直播播放页";
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setPageTitle("直播间");
        // initViews runs again, which looks up every view afresh, refills the slot lists and
        // repeats its three presenter requests; bindListeners then attaches to the new views.
        initViews();
        bindListeners();
        // The on-air state comes from the player, not from the last highlightLive state. Unlike
        // highlightLive, this leaves the cover shadow and manualStart untouched.
        if (XmPlayerManager.getInstance(getContext()).isPlaying()) {
            stateOnAnimation.setVisibility(View.VISIBLE);
            stateOffAnimation.setVisibility(View.GONE);
            liveState.setVisibility(View.VISIBLE);
            liveState.setText(AppContext.getContext().getResources().getString(R.string.live_on));
            liveState.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_ea5c4a));
        } else {
            stateOnAnimation.setVisibility(View.GONE);
            stateOffAnimation.setVisibility(View.VISIBLE);
            liveState.setVisibility(View.VISIBLE);
            liveState.setText(AppContext.getContext().getResources().getString(R.string.live_off));
            liveState.setTextColor(AppContext.getContext().getResources().getColor(R.color.white_sixty));
        }
        // Reapplies the cached follow state to the newly looked-up subscribe icon.
        showFollowState(collected);
    }
}
