/*
 * Keeps a home-screen app widget in step with the audio player, shows what is playing and sends
 * the widget's button taps back to the player. init registers playerListener with the player and
 * adds change listeners to the radio and album collect modules. Player events update static fields
 * such as currentSound, progressMs and durationMs, then call updateCovers. updateCovers loads the
 * cover with Glide into coverTarget, and that target's callbacks call updateViews. updateViews
 * builds fresh RemoteViews for the ring or blur style, and pushUpdate attaches click broadcasts
 * that return to onReceive. All state is static because the system creates a new provider object
 * for each broadcast, so a static field is the only way to keep values from one call to the next.
 */
package com.ximalaya.ting.android.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.model.PlayBean;
import com.ximalaya.ting.android.car.business.module.home.purchase.time.PurchaseTimeUtils;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumSubscriptionListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.ContentRequests;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.device.TimeFormatter;
import com.ximalaya.ting.android.car.image.XMGlide;
import com.ximalaya.ting.android.car.image.a.CircleTransform;
import com.ximalaya.ting.android.car.tools.PlayableModelHelper;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.PlayerSettings;
import com.ximalaya.ting.android.opensdk.util.ModelConverter;

/*
 * 桌面小组件：展示当前播放内容并提供播放控制；
 * 同时监听IXmAdsStatusListener和IXmPlayerStatusListener。
 */
@SuppressLint("LongLogTag")
public class CarWidgetProvider extends AppWidgetProvider {

    /**
     * The system calls this when the widget needs refreshing. On the first call, init registers
     * the listeners. On later calls, init only reloads the current sound and its cover.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d(TAG, "onUpdate()");
        init();
    }

    /**
     * Guards listener registration in init so the listeners are added only once. release sets it
     * to false, and init or a play-state change to 1 sets it to true. updateViews also reads it to
     * choose the play button icon.
     */
    private static boolean inited = false;
    /**
     * Fetched lazily in onReceive and createProgressBitmap, and reused after that.
     */
    private static XmPlayerManager playerManager;
    /**
     * The playable whose data the widget shows. It is copied from the player in init,
     * onStateChanged and onSoundSwitch. When it is null, updateViews shows default texts and hides
     * progress.
     */
    private static PlayableModel currentSound;
    /**
     * Last cover delivered by coverTarget. While it is null, updateViews shows the default cover
     * drawable for the active style.
     */
    private static Bitmap coverBitmap;
    /**
     * Blurred, rounded copy of coverBitmap made in coverTarget. Only the blur style shows it.
     */
    private static Bitmap blurBitmap;

    /**
     * The first call registers every listener, then loads the cover. Because inited becomes true
     * before any registration, later calls skip straight to re-reading the current sound and
     * reloading its cover.
     */
    public static void init() {
        if (inited) {//already initialized, just refresh the widget
            Log.d(TAG, "has inited! update widget");
            // Re-read from the player, because currentSound may have been cleared by release or be
            // stale from an earlier session.
            currentSound = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
            updateCovers();
            return;
        }
        Log.d(TAG, "not inited! init and update widget");
        inited = true;
        // The same tracker object receives both ad and player status callbacks.
        XmPlayerManager.getInstance(AppContext.getContext()).addAdsStatusListener(playerListener);
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener(playerListener);

        // A radio collect change invalidates the cached subscription state. Setting lastDataId to
        // -1 makes the next updateViews query the radio module again instead of reusing
        // isSubscribed.
        RadioCollectModule.getInstance().addListener(new RadioCollectListener() {
            @Override
            public void onChange(int event, long id) {
                lastDataId = -1;
                isSubscribed = false;
                updateViews();
            }
        });

        // Same invalidation for album subscriptions. updateViews then restarts the asynchronous
        // album lookup for the current track.
        AlbumCollectModule.getInstance().addListener(new AlbumSubscriptionListener() {
            @Override
            public void onChange() {
                lastDataId = -1;
                isSubscribed = false;
                updateViews();
            }
        });

        // Loads the cover first; the views are redrawn only when coverTarget receives a result.
        currentSound = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
        updateCovers();
    }

    /**
     * Clears the shown content and marks the widget as not initialised. updateViews therefore
     * draws the play button in its non-playing form and falls back to default texts.
     */
    public static void release() {
        currentSound = null;
        coverBitmap = null;
        inited = false;
        updateCovers();
    }

    /**
     * Loads the current cover into the shared coverTarget. The ring style crops it to a circle
     * first. The result arrives asynchronously, so the views are redrawn from the target's
     * callbacks and not from here.
     */
    private static void updateCovers() {
        if (AppConfig.isRingStyle) {
            XMGlide.getApplicationManager(AppContext.getContext())
                    .asBitmap()
                    .transform(new CircleTransform(0))
                    .load(PlayableModelHelper.getCoverUrl(currentSound))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(coverTarget);
        }

        if (AppConfig.isBlurStyle) {
            XMGlide.getApplicationManager(AppContext.getContext())
                    .asBitmap()
                    .load(PlayableModelHelper.getCoverUrl(currentSound))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(coverTarget);
        }
    }

    /**
     * Dispatches the widget's click broadcasts and the init, exit and theme actions by comparing
     * the intent action string.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent == null) return;
        Log.d(TAG, "onReceive->action:" + intent.getAction());
        // Cached on first use; the next-track and previous-track branches read it directly.
        if (playerManager == null) {
            playerManager = XmPlayerManager.getInstance(AppContext.getContext());
        }

        //check action&execute
        if (TextUtils.equals("com.ximalaya.ting.android.car.widget.biyadi.play", intent.getAction())) {
            XmPlayerManager playManager = XmPlayerManager.getInstance(context);
            if (playManager.getPlayList() != null && !playManager.getPlayList().isEmpty()) {
                if (isPlaying()) {
                    XmPlayerManager.getInstance(context).pause();
                } else {
                    XmPlayerManager.getInstance(context).play();
                }
            } else {
                openApp(context);
            }
        } else if (TextUtils.equals(intent.getAction(), WIDGET_ACTION_PRE)) {
            XmPlayerManager playManager = XmPlayerManager.getInstance(context);
            if (playManager.getPlayList() == null || playManager.getPlayList().isEmpty()) {
                openApp(context);
            } else {
                PlayableModel playmodel = playManager.getCurrSound();
                if (playmodel != null && TextUtils.equals("live_flv", playmodel.getKind())) {
                    ToastUtils.showToast("请打开悦听应用进行直播间的切换");
                    return;

                }
                // In list-loop mode with more than one item, going back always happens because the
                // list wraps; for example, on the first of three items it still calls
                // playPrevious. In other modes it happens only when hasPre reports a previous
                // item.
                if (playerManager.getPlayMode() == PlayMode.PLAY_MODEL_LIST_LOOP && playerManager.getPlayListSize() > 1) {
                    playerManager.playPrevious();
                } else if (playerManager.hasPre()) {
                    playerManager.playPrevious();
                } else {
                    ToastUtils.showToast("没有上一首了");
                }
            }
        } else if (TextUtils.equals(intent.getAction(), WIDGET_ACTION_NEXT)) {
            // Mirrors the previous-track branch, using playNext and hasNext.
            XmPlayerManager playManager = XmPlayerManager.getInstance(context);
            if (playManager.getPlayList() == null || playManager.getPlayList().isEmpty()) {
                openApp(context);
            } else {
                PlayableModel playmodel = playManager.getCurrSound();
                if (playmodel != null && TextUtils.equals("live_flv", playmodel.getKind())) {
                    ToastUtils.showToast("请打开悦听应用进行直播间的切换");
                    return;
                }
                if (playerManager.getPlayMode() == PlayMode.PLAY_MODEL_LIST_LOOP && playerManager.getPlayListSize() > 1) {
                    playerManager.playNext();
                } else if (playerManager.hasNext()) {
                    playerManager.playNext();
                } else {
                    ToastUtils.showToast("没有下一首了");
                }
            }
        } else if (TextUtils.equals(intent.getAction(), WIDGET_ACTION_SUBSCRIBE)) {
            // Toggles the subscription for what is playing. With no current sound there is nothing
            // to subscribe to.
            if (currentSound == null) return;
            //电台订阅或取消
            if ("schedule".equals(currentSound.getKind()) || "radio".equals(currentSound.getKind())) {
                // Resolves the radio from PlayerModule's current playable, which may be a Schedule
                // that needs converting.
                Radio radio = getCurrentRadio();
                if (radio == null) return;
                if (RadioCollectModule.getInstance().isCollected(IotDataConverter.toIotRadio(radio))) {
                    RadioCollectModule.getInstance().removeRadio(IotDataConverter.toIotRadio(radio));
                    ToastUtils.showToast("取消订阅成功");

                } else {
                    RadioCollectModule.getInstance().addRadio(IotDataConverter.toIotRadio(radio));
                    ToastUtils.showToast("订阅成功");
                }
            } else if ("live_flv".equals(currentSound.getKind())) {
                // Live items are not subscribable from the widget.
                ToastUtils.showToast("请打开悦听应用进行操作");
            } else {
                //专辑订阅或取消
                PlayableModel playableModel = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
                if (!(playableModel instanceof Track)) {
                    return;
                }
                Track track = ((Track) playableModel);
                if (track.getAlbum() == null) {
                    return;
                }
                final long albumId = track.getAlbum().getAlbumId();
                // Two-step remote flow. It first asks whether the album is subscribed, then calls
                // unsubscribe or subscribe according to the answer. Each outcome shows a toast
                // only; this handler does not redraw the widget itself.
                ContentRequests.checkAlbumSubscribed(albumId, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        if (data) {
                            AlbumCollectModule.getInstance().unsubscribe(albumId, new ResultCallback<PostResponse>() {
                                @Override
                                public void onSuccess(PostResponse data) {
                                    ToastUtils.showToastById(R.string.delete_collect_album_success);
                                }

                                @Override
                                public void onError(ErrorResponse error) {
                                    ToastUtils.showToastById(R.string.delete_collect_album_fail);
                                }
                            });
                        } else {
                            AlbumCollectModule.getInstance().subscribe(albumId, new ResultCallback<PostResponse>() {
                                @Override
                                public void onSuccess(PostResponse data) {
                                    ToastUtils.showToastById(R.string.add_collect_album_success);
                                }

                                @Override
                                public void onError(ErrorResponse error) {
                                    // Falls back to a fixed message when no error object is given.
                                    ToastUtils.showToast(error == null ? "订阅失败" : error.getMessage());
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        ToastUtils.showToast("订阅状态查询失败");
                    }
                });
            }
        } else if (TextUtils.equals(intent.getAction(), WIDGET_ACTION_OPEN)) {
            // Opens the app through its view intent.
            openApp(context);
        } else if (TextUtils.equals(intent.getAction(), WIDGET_ACTION_INIT)) {
            // An explicit init request. After the first time it only refreshes the sound and
            // cover.
            init();
        } else if (TextUtils.equals(intent.getAction(), WIDGET_ACTION_EXIT)) {
            // Exit request: clears the shown content through release.
            release();
        } else if (TextUtils.equals(intent.getAction(), WIDGET_ACTION_CHANGE_THEME)) {
            // On a theme change, init leads to a redraw, and the redraw reads the theme again from
            // the system property in getThemeMode.
            init();
        }

    }

    /**
     * Opens the app through its deep-link URI. FLAG_ACTIVITY_NEW_TASK is needed because this
     * context belongs to a broadcast receiver, not an activity.
     */
    private void openApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("itingwelcom://open"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Treats tracker state 1 as playing. Both the play/pause toggle in onReceive and the play
     * button icon depend on this test.
     */
    private static boolean isPlaying() {
        return playerListener.getState() == 1;
    }

    /**
     * Latest position and length in milliseconds, reported by onPlayProgress. onSoundSwitch resets
     * both to 0. createProgressBitmap may fill them from the player when it is given non-positive
     * values.
     */
    private static int progressMs = 0;
    private static int durationMs = 0;

    /**
     * Both are created on first use in pushUpdate and reused after that.
     */
    private static ComponentName widgetComponent;
    private static AppWidgetManager appWidgetManager;

    /**
     * One shared Glide target with a fixed 100 by 100 size request, so every cover load in
     * updateCovers delivers here. Each callback ends in updateViews.
     */
    private static SimpleTarget<Bitmap> coverTarget = new SimpleTarget<Bitmap>(100, 100) {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            coverBitmap = resource;
            // Blur radius 10, then corners rounded by 5 dp converted to pixels for the current
            // screen.
            blurBitmap = BitmapUtils.blur(coverBitmap, 10, false);
            blurBitmap = BitmapUtils.roundCorners(blurBitmap, ScreenUtil.dpToPx(5.0f));
            updateViews();
        }

        // When the load is cleared, the cover falls back to the default. blurBitmap keeps its
        // previous value.
        @Override
        public void onLoadCleared(Drawable placeholder) {
            coverBitmap = null;
            updateViews();
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // A cover that cannot be had still leaves the texts and buttons to refresh.
            coverBitmap = null;
            updateViews();
        }
    };


    /**
     * Draws the ring progress image: an arc swept clockwise from the top, plus a knob at the arc's
     * end. A non-positive position falls back to the player's current position. A non-positive
     * duration falls back to the track length.
     */
    private static Bitmap createProgressBitmap(int timeLength, int duration, int color) {
        // Reads the live position and also stores it in progressMs, so later redraws use it.
        if (timeLength <= 0) {
            if (playerManager == null) {
                playerManager = XmPlayerManager.getInstance(AppContext.getContext());
            }
            timeLength = playerManager.getCurrentPosition();
            progressMs = timeLength;
        }
        if (duration <= 0) {
            // Only a Track has a length here. It is treated as seconds and multiplied by 1000, so
            // 180 becomes 180000 ms.
            if (currentSound instanceof Track) {
                duration = ((Track) currentSound).getDuration() * 1000;
                durationMs = duration;
            }
        }
        // Fraction of a full turn; for example, 30000 of 120000 ms gives 0.25 * 360 = 90 degrees.
        // A zero duration with a positive position divides to infinity, which the clamp below
        // limits to 360.
        float angle = (float) timeLength / (duration * 1.0f) * 360.f;
        if (angle < 0) angle = 0;
        if (angle > 360) angle = 360;

        // A fresh 800 by 800 ARGB_4444 bitmap is made on every call and handed to RemoteViews by
        // value.
        final int CANVAS_SIZE = 800;
        Bitmap.Config config = Bitmap.Config.ARGB_4444;
        Bitmap progressBitmap = Bitmap.createBitmap(CANVAS_SIZE, CANVAS_SIZE, config);
        progressBitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(progressBitmap);

        Paint videoPaint = new Paint();
        videoPaint.setAntiAlias(true);
        videoPaint.setDither(true);
        videoPaint.setFilterBitmap(true);
        videoPaint.setStyle(Paint.Style.STROKE);
        videoPaint.setStrokeWidth(10);
        RectF videoRect = new RectF();
        //设置包裹的矩阵
        final int CIRCLE_RECT_PADDING = 65;
        videoRect.left = CIRCLE_RECT_PADDING;
        videoRect.top = CIRCLE_RECT_PADDING;
        videoRect.right = CANVAS_SIZE - CIRCLE_RECT_PADDING;
        videoRect.bottom = CANVAS_SIZE - CIRCLE_RECT_PADDING;
        videoPaint.setColor(color);
        videoPaint.setStyle(Paint.Style.STROKE);
        // Start angle -90 is twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(videoRect, -90, angle, false, videoPaint);

        videoPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Places the knob on the circle. For angles up to 180, 90 - angle converts the angle to a
        // standard math angle; angle 90 gives x = 335, y = 0, so the knob sits at (735, 400).
        // Angle 0 gives (400, 65), the top.
        if (angle >= 0 && angle <= 180) {
            double calAngle = 90 - angle;
            int x = (int) Math.round((CANVAS_SIZE - CIRCLE_RECT_PADDING * 2) * Math.cos(Math.toRadians(calAngle)) / 2.0);
            int y = (int) Math.round(((CANVAS_SIZE - CIRCLE_RECT_PADDING * 2) * Math.sin(Math.toRadians(calAngle)) / 2.0));

            videoPaint.setColor(color);
            // A half-transparent halo of radius 30 is drawn under a solid dot of radius 15.
            videoPaint.setAlpha(128);
            canvas.drawCircle(x + CANVAS_SIZE / 2, CANVAS_SIZE / 2 - y, 30, videoPaint);
            videoPaint.setAlpha(255);
            canvas.drawCircle(x + CANVAS_SIZE / 2, CANVAS_SIZE / 2 - y, 15, videoPaint);
        } else {
            // Second half of the circle, mirrored. Angle 270 gives calAngle 0, x = 335, y = 0, so
            // the knob sits at (400 - 335, 400) = (65, 400), nine o'clock.
            double calAngle = 270 - angle;
            int x = (int) Math.round((CANVAS_SIZE - CIRCLE_RECT_PADDING * 2) * Math.cos(Math.toRadians(calAngle)) / 2.0);
            int y = (int) Math.round(((CANVAS_SIZE - CIRCLE_RECT_PADDING * 2) * Math.sin(Math.toRadians(calAngle)) / 2.0));

            videoPaint.setColor(color);
            videoPaint.setAlpha(128);
            canvas.drawCircle(CANVAS_SIZE / 2 - x, CANVAS_SIZE / 2 + y, 30, videoPaint);
            videoPaint.setAlpha(255);
            canvas.drawCircle(CANVAS_SIZE / 2 - x, CANVAS_SIZE / 2 + y, 15, videoPaint);
        }

        return progressBitmap;
    }

    /**
     * Text times and state for broadcast programmes. updateTimeRange fills them, and both the time
     * text and the ring drawing read them.
     */
    private static String startTimeText;
    private static String endTimeText;
    private static int durationSeconds;
    private static boolean inTimeWindow;
    private static boolean timeUp;

    private static boolean isLive;

    /**
     * Derives start and end texts from the playable's type. A Radio always counts as inside its
     * window, and a Schedule counts only when PurchaseTimeUtils accepts the range. A Track counts
     * when the range is valid or when start equals end. If the sound matches none of these types,
     * the texts keep their values from the previous call.
     */
    private static void updateTimeRange() {
        if (currentSound instanceof Radio) {
            Radio radio = (Radio) currentSound;
            startTimeText = TimeFormatter.formatRadioTime(radio.getStartTime());
            endTimeText = TimeFormatter.formatRadioTime(radio.getEndTime());
            inTimeWindow = true;
        } else if (currentSound instanceof Schedule) {
            Schedule schedule = (Schedule) currentSound;
            startTimeText = TimeFormatter.formatScheduleTime(schedule.getStartTime());
            endTimeText = TimeFormatter.formatScheduleTime(schedule.getEndTime());
            inTimeWindow = (PurchaseTimeUtils.isRangeValid(startTimeText, endTimeText));
        } else if (currentSound instanceof Track) {
            Track track = (Track) currentSound;
            startTimeText = track.getStartTime();
            endTimeText = track.getEndTime();
            inTimeWindow = PurchaseTimeUtils.isRangeValid(startTimeText, endTimeText);
            if (TextUtils.equals(startTimeText, endTimeText)) {
                inTimeWindow = true;
            }
        }
        // The total length of the range. timeUp is set when that length formats to all zeros.
        durationSeconds = PurchaseTimeUtils.getDurationMillis(startTimeText, endTimeText);
        String remain = PurchaseTimeUtils.formatDuration(durationSeconds);
        timeUp = TextUtils.equals(remain, "00:00:00");
    }

    /**
     * Only the value "sport" selects the sport theme; "eco", any other value or a missing property
     * gives the eco theme.
     */
    private static int getThemeMode() {
        String property = "persist.sys.ecosport";
        if ("eco".equals(SystemProperties.get(property))) {
            return MODE_ECO;
        } else if ("sport".equals(SystemProperties.get(property))) {
            return MODE_SPORT;
        } else {
            return MODE_ECO;
        }
    }

    /**
     * Rebuilds the entire widget from the static state. The three flags are reset first so that
     * radio or live state from a previous sound does not carry over to a track.
     */
    private static void updateViews() {
        inTimeWindow = false;
        timeUp = false;
        isLive = false;

        if (currentSound != null) {
            // Only radio and schedule kinds recompute their time range here.
            if ("schedule".equals(currentSound.getKind()) || "radio".equals(currentSound.getKind())) {
                //如果是电台，重新计算时间范围
                updateTimeRange();
            }
            if ("live_flv".equals(currentSound.getKind())) {
                isLive = true;
            }
        }

        // A new RemoteViews replaces all widget content on update, so every element must be set
        // again on each call.
        RemoteViews remoteViews = createRemoteViews();
        if (AppConfig.isRingStyle) {
            // The theme mode chooses the background drawable and the divider colour.
            remoteViews.setImageViewResource(R.id.bg, getThemeMode() == MODE_SPORT ? R.drawable.biyadi_home_widget_bg_gray : R.drawable.biyadi_home_widget_bg_blue);
            remoteViews.setInt(R.id.line, "setBackgroundColor", Color.parseColor(getThemeMode() == MODE_SPORT ? "#4CFF0000" : "#29555D"));

            // The top indicator is shown only while something is playing.
            if (currentSound != null && isPlaying()) {
                remoteViews.setInt(R.id.eyebrow, "setVisibility", View.VISIBLE);
                remoteViews.setImageViewResource(R.id.eyebrow, getThemeMode() == MODE_SPORT ? R.drawable.biyadi_home_widget_eyebrow_red : R.drawable.biyadi_home_widget_eyebrow_blue);
            } else {
                remoteViews.setInt(R.id.eyebrow, "setVisibility", View.INVISIBLE);
            }
            if (currentSound == null) {
                remoteViews.setInt(R.id.progress, "setVisibility", View.INVISIBLE);
            } else {
                remoteViews.setInt(R.id.progress, "setVisibility", View.VISIBLE);
                // The ring image is redrawn from the current progress state on every update.
                Bitmap bitmap = createCurrentProgressBitmap();
                remoteViews.setImageViewBitmap(R.id.progress, bitmap);
            }
        }

        if (AppConfig.isBlurStyle) {
            if (currentSound == null && coverBitmap == null) {
                remoteViews.setImageViewResource(R.id.blur, -1);
            } else {
                remoteViews.setImageViewBitmap(R.id.blur, blurBitmap);
            }
            // With nothing loaded, the title falls back to the app name and the author line stays
            // empty.
            if (currentSound == null) {
                remoteViews.setTextViewText(R.id.title, "悦听");
                remoteViews.setTextViewText(R.id.author, "");
            } else {
                PlayBean playBean = PlayableModelHelper.buildPlayBean(currentSound);
                remoteViews.setTextViewText(R.id.title, playBean.getTitle());
                remoteViews.setTextViewText(R.id.author, playBean.getContent());
            }
            // Chooses time text and bar value in a fixed order: nothing playing gives an empty
            // bar, then live gives a full bar, then a finished time window gives a full bar, then
            // an open window shows remaining over total, and otherwise the track position is
            // shown.
            if (currentSound == null) {
                remoteViews.setTextViewText(R.id.time, "");
                remoteViews.setProgressBar(R.id.progress, 0, 0, false);
            } else if (isLive) {
                remoteViews.setTextViewText(R.id.time, "");
                remoteViews.setProgressBar(R.id.progress, 100, 100, false);
            } else if (inTimeWindow) {
                if (timeUp) {
                    remoteViews.setTextViewText(R.id.time, "");
                    remoteViews.setProgressBar(R.id.progress, 100, 100, false);
                } else {
                    int remainMillis = PurchaseTimeUtils.getRemainingMillis(startTimeText);
                    String progressText = PurchaseTimeUtils.formatDuration(remainMillis) + "/" + PurchaseTimeUtils.formatDuration(durationSeconds);
                    remoteViews.setTextViewText(R.id.time, progressText);
                    remoteViews.setProgressBar(R.id.progress, durationSeconds, remainMillis, false);
                }

            } else {
                Track currentTrack = getCurrentTrack();
                if (currentTrack != null) {
                    int duration = currentTrack.getDuration();
                    XmPlayerManager intance = XmPlayerManager.getInstance(AppContext.getContext());
                    // Converts the player position from milliseconds to seconds to match the track
                    // length, which is already in seconds.
                    int current = intance.getCurrentPosition() / 1000; //以秒为单位
                    String progressText = TimeFormatter.formatSeconds(current) + "/" + TimeFormatter.formatSeconds(duration);
                    remoteViews.setTextViewText(R.id.time, progressText);
                } else {
                    remoteViews.setTextViewText(R.id.time, "");
                }
                // The bar uses the millisecond values last reported by onPlayProgress.
                remoteViews.setProgressBar(R.id.progress, durationMs, progressMs, false);
            }

            // The subscription icon is cached per item. lastDataId means the collect module or
            // server is asked only when the shown id changes, so the frequent redraws from
            // onPlayProgress reuse isSubscribed.
            if (currentSound == null) {
                lastDataId = -1;
                isSubscribed = false;
                remoteViews.setImageViewResource(R.id.subscribe, R.drawable.biyadi_home_widget_subscribe);
            } else if ("schedule".equals(currentSound.getKind()) || "radio".equals(currentSound.getKind())) {
                Radio radio = getCurrentRadio();
                if (radio != null) {
                    // For radio, the lookup is synchronous, so the icon below already reflects it.
                    if (lastDataId != radio.getDataId()) {
                        lastDataId = radio.getDataId();
                        isSubscribed = RadioCollectModule.getInstance().isCollected(IotDataConverter.toIotRadio(radio));
                    }
                }
                remoteViews.setImageViewResource(R.id.subscribe, isSubscribed ? R.drawable.biyadi_home_widget_subscribe_active : R.drawable.biyadi_home_widget_subscribe);
            } else if ("live_flv".equals(currentSound.getKind())) {
                remoteViews.setImageViewResource(R.id.subscribe, R.drawable.biyadi_home_widget_subscribe);
            } else {
                Track currentTrack = getCurrentTrack();
                if (currentTrack != null) {
                    if (lastDataId != currentTrack.getDataId()) {
                        lastDataId = currentTrack.getDataId();
                        // Shown as not subscribed until the asynchronous answer arrives. The
                        // callback's redraw finds the same id in lastDataId, so it does not start
                        // another query.
                        isSubscribed = false; //先直接设置为false，再去查询
                        if (currentTrack.getAlbum() != null) {
                            AlbumCollectModule.getInstance().isSubscribed(currentTrack.getAlbum().getAlbumId(), new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean subscribe) {
                                    isSubscribed = subscribe;
                                    updateViews();
                                }

                                @Override
                                public void onError(ErrorResponse error) {
                                }
                            });
                        }
                    }
                }

                //album
                remoteViews.setImageViewResource(R.id.subscribe, isSubscribed ? R.drawable.biyadi_home_widget_subscribe_active : R.drawable.biyadi_home_widget_subscribe);
            }
        }

        // Falls back to the style's default drawable until a cover has loaded.
        if (coverBitmap == null) {
            if (AppConfig.isRingStyle) {
                remoteViews.setImageViewResource(R.id.cover, R.drawable.biyadi_home_widget_default_img);
            }
            if (AppConfig.isBlurStyle) {
                remoteViews.setImageViewResource(R.id.cover, R.drawable.biyadi_widget_img_default);
            }
        } else {
            remoteViews.setImageViewBitmap(R.id.cover, coverBitmap);
        }

        // Before init, the play icon is always the play form, whatever the tracker reports.
        if (inited) {
            remoteViews.setImageViewResource(R.id.play, isPlaying() ? R.drawable.biyadi_home_widget_stop : R.drawable.biyadi_home_widget_play_s);
        } else {
            remoteViews.setImageViewResource(R.id.play, R.drawable.biyadi_home_widget_play_s);
        }

        //通知展示界面更新
        pushUpdate(remoteViews);
    }

    /**
     * Id of the item whose subscription state is cached. It holds -1 after a collect change or
     * when nothing is playing, and 0 after a sound switch; any value that differs from the current
     * id forces a new lookup.
     */
    private static long lastDataId = -1;
    /**
     * Reads the player directly rather than currentSound, and returns null for non-Track sounds.
     */
    private static Track getCurrentTrack() {
        PlayableModel playableModel = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
        if(playableModel==null){
            return null;
        }
        if (playableModel instanceof Track) {
            Track currentTrack = (Track) playableModel;
            return currentTrack;
        } 
        return null;
    }
    
    /**
     * Resolves a radio from PlayerModule's current playable. A Schedule is converted with toRadio
     * and a Track with ModelConverter, so both can be checked against the radio collect module.
     */
    private static Radio getCurrentRadio() {
        PlayableModel s = PlayerModule.getInstance().getCurrentPlayable();
        if (s instanceof Radio) {
            return ((Radio) s);
        } else if (s instanceof Schedule) {
            return toRadio((Schedule) s);
        } else if (s instanceof Track) {
            return ModelConverter.trackToRadio((Track) s);
        }
        return null;
    }

    /**
     * Builds a Radio carrying only the radio id, name and schedule id.
     */
    private static Radio toRadio(Schedule schedule) {
        if (schedule == null) return null;
        Radio radio = new Radio();
        radio.setDataId(schedule.getRadioId());
        radio.setRadioName(schedule.getRadioName());
        radio.setScheduleID(schedule.getDataId());
        return radio;
    }

    /**
     * Cached subscription state for the item in lastDataId. It is read when the subscribe icon is
     * drawn.
     */
    private static boolean isSubscribed = false;

    /**
     * Chooses the same progress source as the blur style's time text. Live and finished windows
     * draw a full ring, an open window draws remaining against total, and all other cases use the
     * player's progress.
     */
    private static Bitmap createCurrentProgressBitmap() {
        int progressBarColor = Color.parseColor(getThemeMode() == MODE_SPORT ? "#FF0000" : "#00DCFF");
        if (isLive) {
            // Passing 100 of 100 gives an angle of 360, which is a full ring.
            return createProgressBitmap(100, 100, progressBarColor);
        }

        if (inTimeWindow) {
            if (timeUp) {
                return createProgressBitmap(100, 100, progressBarColor);
            } else {
                // Remaining time is measured from the window start.
                int remain = PurchaseTimeUtils.getRemainingMillis(startTimeText);
                return createProgressBitmap(remain, durationSeconds, progressBarColor);
            }
        } else {
            return createProgressBitmap(progressMs, durationMs, progressBarColor);
        }
    }

    /**
     * Picks one of four layouts by screen orientation and by whether the blur style is on.
     */
    private static RemoteViews createRemoteViews() {
        if (AppContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (AppConfig.isBlurStyle) {
                return new RemoteViews(AppContext.getPackageName(), R.layout.appwidget_layout_biyadi_land_2);
            } else {
                return new RemoteViews(AppContext.getPackageName(), R.layout.appwidget_layout_biyadi_land);
            }
        } else {
            if (AppConfig.isBlurStyle) {
                return new RemoteViews(AppContext.getPackageName(), R.layout.appwidget_layout_biyadi_port_2);
            } else {
                return new RemoteViews(AppContext.getPackageName(), R.layout.appwidget_layout_biyadi_port);
            }
        }

    }


    /**
     * Each action string is used both to build a click intent in bindClickIntents and to match
     * that intent in onReceive. The play branch in onReceive compares against the same literal as
     * WIDGET_ACTION_PLAY.
     */
    public static final String WIDGET_ACTION_PRE = "com.ximalaya.ting.android.car.widget.biyadi.pre";//上一首
    public static final String WIDGET_ACTION_NEXT = "com.ximalaya.ting.android.car.widget.biyadi.next";//下一首
    public static final String WIDGET_ACTION_PLAY = "com.ximalaya.ting.android.car.widget.biyadi.play";//播放&暂停
    public static final String WIDGET_ACTION_SUBSCRIBE = "com.ximalaya.ting.android.car.widget.biyadi.subscribe";//订阅
    public static final String WIDGET_ACTION_OPEN = "com.ximalaya.ting.android.car.widget.biyadi.open";//打开主界面
    public static final String WIDGET_ACTION_INIT = "com.ximalaya.ting.android.car.widget.biyadi.init";//初始化参数
    public static final String WIDGET_ACTION_EXIT = "com.ximalaya.ting.android.car.widget.biyadi.exit";//清空资源
    /**
     * A theme-change broadcast from outside the app; onReceive answers it with init.
     */
    public static final String WIDGET_ACTION_CHANGE_THEME = "com.byd.changebydtheme";//切换主题
    public static final String TAG = "APP_CarWidgetProvider";

    /**
     * Created once and reused. All of them use request code 0; Intent.filterEquals compares the
     * action, so their different actions keep them from replacing one another.
     */
    private static PendingIntent playPendingIntent;
    private static PendingIntent prePendingIntent;
    private static PendingIntent nextPendingIntent;
    private static PendingIntent openPendingIntent;
    private static PendingIntent subscribePendingIntent;

    /**
     * Attaches the click broadcasts to the views. Each one targets this provider explicitly, so
     * onReceive gets it. The subscribe button exists only in the blur layouts, so it is bound only
     * in that style.
     */
    private static void bindClickIntents(RemoteViews remoteViews) {
        if (openPendingIntent == null) {
            Intent play = new Intent(WIDGET_ACTION_OPEN);
            play.setClass(AppContext.getContext(), CarWidgetProvider.class);
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            openPendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, play, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.root, openPendingIntent);

        if (playPendingIntent == null) {
            Intent play = new Intent(WIDGET_ACTION_PLAY);
            play.setClass(AppContext.getContext(), CarWidgetProvider.class);
            playPendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, play, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.play, playPendingIntent);

        if (prePendingIntent == null) {
            Intent pre = new Intent(WIDGET_ACTION_PRE);
            pre.setClass(AppContext.getContext(), CarWidgetProvider.class);
            prePendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, pre, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.pre, prePendingIntent);

        if (nextPendingIntent == null) {
            Intent next = new Intent(WIDGET_ACTION_NEXT);
            next.setClass(AppContext.getContext(), CarWidgetProvider.class);
            nextPendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, next, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);

        if (AppConfig.isBlurStyle) {
            if (subscribePendingIntent == null) {
                Intent subscribe = new Intent(WIDGET_ACTION_SUBSCRIBE);
                subscribe.setClass(AppContext.getContext(), CarWidgetProvider.class);
                subscribePendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, subscribe, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            remoteViews.setOnClickPendingIntent(R.id.subscribe, subscribePendingIntent);
        }

    }

    /**
     * Pushes the views to every instance of this provider at once through its component name.
     */
    private static void pushUpdate(RemoteViews remoteViews) {
        // 获取AppWidgetManager实例
        if (widgetComponent == null) {
            widgetComponent = new ComponentName(AppContext.getContext(), CarWidgetProvider.class);
        }
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(AppContext.getContext());
        }
        // A fresh RemoteViews carries no click handlers, so they must be attached again before
        // each update.
        bindClickIntents(remoteViews);
        appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
    }

    /**
     * Feeds player events into the static state. Every path ends in a cover reload or a redraw.
     */
    private static com.ximalaya.ting.android.car.manager.PlayStateTracker playerListener = new com.ximalaya.ting.android.car.manager.PlayStateTracker() {
        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);
            // Entering state 1 also marks the widget as initialised and picks up the current
            // sound.
            if (state == 1) {
                inited = true;
                currentSound = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
            }
            updateCovers();
        }

        @Override
        protected int queryPlayState() {
            return 2;
        }

        // A new sound invalidates everything cached for the old one. Setting lastDataId to 0
        // forces a new subscription lookup, progress restarts from zero, and the default cover
        // shows until the new one loads. The state is reset before the superclass call.
        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel currModel) {
            lastDataId = 0;
            isSubscribed = false;
            progressMs = 0;
            durationMs = 0;
            currentSound = currModel;
            coverBitmap = null;
            updateCovers();
            super.onSoundSwitch(lastModel, currModel);
        }

        // Stores each progress tick. The blur style redraws immediately. The ring style reloads
        // the cover, which then redraws the ring, except for live items or finished time windows,
        // whose ring stays full.
        @Override
        public void onPlayProgress(int currPos, int duration) {
            super.onPlayProgress(currPos, duration);
            progressMs = currPos;
            durationMs = duration;
            //更新进度
            if (AppConfig.isBlurStyle) {
                updateViews();
            }
            if (AppConfig.isRingStyle) {
                if (isLive) return;
                if (inTimeWindow) {
                    if (timeUp) return;
                }
                updateCovers();
            }
        }
    };


    /**
     * Active only when a widget style is enabled. It initialises the widget and passes false to
     * PlayerSettings.setUpdateAppWidget.
     */
    public static void start(Context context) {
        if (AppConfig.isRingStyle || AppConfig.isBlurStyle) {
            init();
            PlayerSettings.getInstance(context).setUpdateAppWidget(false);
        }
    }

    /**
     * Clears the widget content only when one of the widget styles is enabled.
     */
    public static void stop(Context context) {
        if (AppConfig.isRingStyle || AppConfig.isBlurStyle) {
            release();
        }
    }


    /**
     * Theme values returned by getThemeMode. They choose drawables and colours in updateViews and
     * createCurrentProgressBitmap.
     */
    private static final int MODE_ECO = 1;//环保模式
    private static final int MODE_SPORT = 2;//运动模式
}
