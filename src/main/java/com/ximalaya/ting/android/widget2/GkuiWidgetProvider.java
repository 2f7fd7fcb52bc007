/*
 * Drives a home-screen widget that mirrors the shared player. It shows the current item's cover,
 * title and source name, and turns widget button taps into play, pause, previous, next or open-app
 * actions. All state is static, so the provider instances Android creates per broadcast share one
 * current item, cover and listener. init registers a listener on the player, and sound switches
 * and state changes call updateCover. Its asynchronous image load ends in updateViews, which
 * rebuilds the layout and pushes it with fresh click bindings through pushUpdate, while taps come
 * back as broadcasts to this same class and are dispatched in onReceive.
 */
package com.ximalaya.ting.android.widget2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.purchase.time.PurchaseTimeUtils;
import com.ximalaya.ting.android.car.device.TimeFormatter;
import com.ximalaya.ting.android.car.image.ImageLoader;
import com.ximalaya.ting.android.car.image.transform.CoverTransformation;
import com.ximalaya.ting.android.car.manager.PlayStateTracker;
import com.ximalaya.ting.android.car.tools.CoverUtils;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

public class GkuiWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "a";
    /**
     * Guards init so the player listeners are registered once per process; later init calls only
     * refresh the display.
     */
    private static boolean inited = false;
    /**
     * The item last reported by the player, read by updateViews and updateTimeRange and replaced
     * on init and on every sound switch.
     */
    private static PlayableModel currentSound = null;
    /**
     * Cover from the last finished image load, or null while none has arrived, in which case
     * updateViews falls back to the default drawable.
     */
    private static Bitmap coverBitmap = null;
    private static XmPlayerManager playerManager = null;
    /**
     * Derived flags recomputed from scratch on every updateViews call; updateTimeRange fills the
     * first two.
     */
    private static boolean isTimeLimited = false;
    private static boolean isZeroDuration = false;
    private static boolean isLiveFlv = false;

    /**
     * Click intents are built lazily once and reused for every later push, since each push binds
     * them to a new RemoteViews.
     */
    private static PendingIntent mClickPlayIntent;
    private static PendingIntent mClickPreIntent;
    private static PendingIntent mClickNextIntent;
    private static PendingIntent mClickOpenIntent;

    private static ComponentName mWidgetComponentName;
    private static AppWidgetManager mAppWidgetManager;
    /**
     * Shared tracker that keeps the play state read by isPlaying and triggers a repaint on each
     * player event it overrides.
     */
    private static PlayStateTracker playerListener = new PlayStateTracker() {
        @Override
        protected int queryPlayState() {
            return 2;
        }

        @Override
        public void onStateChanged(int state) {
            // The superclass call comes first so the stored state is current before updateCover
            // leads to updateViews reading it for the play or pause icon.
            super.onStateChanged(state);
            updateCover();
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            // The old bitmap is dropped before reloading, so until the new cover arrives the
            // widget shows the default image rather than the previous item's cover.
            currentSound = curModel;
            coverBitmap = null;
            updateCover();
            super.onSoundSwitch(lastModel, curModel);
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            // A toast is shown only when the error coincides with no network; the result still
            // comes from the superclass.
            if (!com.ximalaya.ting.android.car.base.network.NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(R.string.network_error_tip);
            }
            return super.onError(exception);
        }
    };

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // The player service may not be connected yet, so init runs now and again once the
        // connection is reported; the inited flag keeps the second run from registering the
        // listeners twice.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d(TAG, "onUpdate()");
        XmPlayerManager.getInstance(AppContext.getContext()).addConnectListener(new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
                Log.d(TAG, "connected listener!");
                init();
            }
        });
        init();
    }

    public static void sendInitBroadcast(Context context) {
        Intent widgetIntent = new Intent();
        widgetIntent.setAction("com.ximalaya.ting.android.car.widget.gkui20.init");
        // A manifest receiver gets only explicit broadcasts on API 26+.
        widgetIntent.setClass(context, GkuiWidgetProvider.class);
        context.sendBroadcast(widgetIntent);
    }

    /**
     * The first call registers the tracker for ad and player status and marks the class
     * initialised. Any later call, whether from onUpdate, the connect callback or the init
     * broadcast, just rereads the current sound and redraws.
     */
    public static void init() {
        if (inited) {
            Log.d(TAG, "has inited! update widget");
            currentSound = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
            updateCover();
            return;
        } else {
            Log.d(TAG, "not inited! init and update widget");
            inited = true;
        }
        // the tracker listens both to ad and to player status
        XmPlayerManager.getInstance(AppContext.getContext()).addAdsStatusListener(playerListener);
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener(playerListener);
        currentSound = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
        updateCover();
    }

    private static void updateCover() {
        // Loads the cover of currentSound into a 100 by 100 bitmap; every outcome of the load ends
        // in updateViews, so texts and buttons are refreshed whether or not an image is available.
        ImageLoader.with(AppContext.getContext())
                .asBitmap()
                .transform(new CoverTransformation(2, 0))
                .load(CoverUtils.getCoverUrl(currentSound))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Keeping the bitmap in a static field lets a later updateViews reached
                        // from another path reuse it without reloading.
                        coverBitmap = resource;
                        updateViews();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // Glide releases the bitmap when a load is cleared, so the reference is
                        // dropped rather than drawn after release.
                        coverBitmap = null;
                        updateViews();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // A cover that cannot be had still leaves the texts and buttons to refresh.
                        coverBitmap = null;
                        updateViews();
                    }
                });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass handles the standard widget broadcasts, such as the update that calls
        // onUpdate; the custom actions below are matched afterwards.
        super.onReceive(context, intent);
        if (intent == null) {
            return;
        }
        Log.d(TAG, "onReceive->action:" + intent.getAction());
        // The player manager is fetched lazily and kept in a static field for all later taps.
        if (playerManager == null) {
            playerManager = XmPlayerManager.getInstance(AppContext.getContext());
        }
        if (TextUtils.equals("com.ximalaya.ting.android.car.widget.gkui20.play", intent.getAction())) {
            // With a null or empty play list there is nothing to control, so the tap opens the app
            // instead.
            if (playerManager.getPlayList() != null && !playerManager.getPlayList().isEmpty()) {
                if (isPlaying()) {
                    playerManager.pause();
                } else {
                    playerManager.play();
                }
            } else {
                openApp(context);
            }
        } else if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.gkui20.pre")) {
            if (playerManager.getPlayList() != null && !playerManager.getPlayList().isEmpty()) {
                PlayableModel model = playerManager.getCurrSound();
                // Live stream items are not switched from the widget; the tap only shows a toast
                // and returns.
                if (model != null && TextUtils.equals("live_flv", model.getKind())) {
                    ToastUtils.showToast("请打开喜马拉雅应用进行直播间的切换");
                    return;
                }

                // In list-loop mode with more than one item, previous always wraps. Otherwise it
                // depends on hasPre(), and a toast is shown when that is false.
                if (playerManager.getPlayMode() == PlayMode.PLAY_MODEL_LIST_LOOP
                        && playerManager.getPlayListSize() > 1) {
                    playerManager.playPrevious();
                } else if (playerManager.hasPre()) {
                    playerManager.playPrevious();
                } else {
                    ToastUtils.showToast("没有上一首了");
                }
            } else {
                openApp(context);
            }
        } else if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.gkui20.next")) {
            if (playerManager.getPlayList() != null && !playerManager.getPlayList().isEmpty()) {
                PlayableModel model = playerManager.getCurrSound();
                if (model != null && TextUtils.equals("live_flv", model.getKind())) {
                    ToastUtils.showToast("请打开喜马拉雅应用进行直播间的切换");
                    return;
                }
                // This mirrors the previous-button rules, with hasNext() deciding whether a next item
                // exists.
                if (playerManager.getPlayMode() == PlayMode.PLAY_MODEL_LIST_LOOP
                        && playerManager.getPlayListSize() > 1) {
                    playerManager.playNext();
                } else if (playerManager.hasNext()) {
                    playerManager.playNext();
                } else {
                    ToastUtils.showToast("没有下一首了");
                }
            } else {
                openApp(context);
            }
        } else if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.gkui20.open")) {
            openApp(context);
        } else if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.gkui20.init")) {
            init();
        }
    }

    private void openApp(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver
        // context rather than an activity; CLEAR_TOP reuses an existing instance of the target
        // activity in that task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("itingwelcom://open"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private static boolean isPlaying() {
        // Only state 1 counts as playing; any other tracker state shows the play icon and makes
        // the play button call play.
        return playerListener.getState() == 1;
    }

    private static void updateTimeRange() {
        // For each supported item type, this derives a start and end time string and whether the
        // item counts as time limited, then checks whether their difference formats as zero. Radio
        // items always count as limited, while Schedule and Track depend on
        // PurchaseTimeUtils.isRangeValid. For any other type both strings stay null when the
        // duration is checked.
        String startTime = null;
        String endTime = null;
        if (currentSound instanceof Radio) {
            Radio radio = (Radio) currentSound;
            startTime = TimeFormatter.formatRadioTime(radio.getStartTime());
            endTime = TimeFormatter.formatRadioTime(radio.getEndTime());
            isTimeLimited = true;
        } else if (currentSound instanceof Schedule) {
            Schedule schedule = (Schedule) currentSound;
            startTime = TimeFormatter.formatScheduleTime(schedule.getStartTime());
            endTime = TimeFormatter.formatScheduleTime(schedule.getEndTime());
            isTimeLimited = PurchaseTimeUtils.isRangeValid(startTime, endTime);
        } else if (currentSound instanceof Track) {
            Track track = (Track) currentSound;
            startTime = track.getStartTime();
            endTime = track.getEndTime();
            isTimeLimited = PurchaseTimeUtils.isRangeValid(startTime, endTime);
            // Equal start and end values, including both null, still mark the track as limited
            // regardless of the range check above.
            if (TextUtils.equals(startTime, endTime)) {
                isTimeLimited = true;
            }
        }
        isZeroDuration = TextUtils.equals(PurchaseTimeUtils.formatDuration(PurchaseTimeUtils.getDurationMillis(startTime, endTime)), "00:00:00");
    }

    private static void updateViews() {
        // Flags are reset first so values from the previous item never carry over; only schedule
        // and radio kinds go through updateTimeRange.
        isTimeLimited = false;
        isZeroDuration = false;
        isLiveFlv = false;
        if (currentSound != null) {
            if ("schedule".equals(currentSound.getKind())
                    || "radio".equals(currentSound.getKind())) {
                updateTimeRange();
            }
            if ("live_flv".equals(currentSound.getKind())) {
                isLiveFlv = true;
            }
        }
        // A fresh RemoteViews is built on every call and the full layout is pushed, so each field
        // below must be set every time rather than only when it changes.
        RemoteViews views = createRemoteViews();
        Bitmap bitmap = coverBitmap;
        if (bitmap == null) {
            views.setImageViewResource(R.id.cover, R.drawable.default_img_widget);
        } else {
            views.setImageViewBitmap(R.id.cover, bitmap);
        }
        if (currentSound == null) {
            // With no current item both lines show the same placeholder text.
            views.setTextViewText(R.id.appwidget_title, "暂无播放");
            views.setTextViewText(R.id.appwidget_name, "暂无播放");
        } else if (currentSound instanceof Track) {
            Track track = (Track) currentSound;
            // String concatenation turns a null title or name into the text null rather than
            // leaving the view empty.
            views.setTextViewText(R.id.appwidget_title, "" + track.getTrackTitle());
            // The second line prefers the album title, then the radio name, then an empty string.
            if (track.getAlbum() == null) {
                if (track.getRadioName() != null) {
                    views.setTextViewText(R.id.appwidget_name, "" + track.getRadioName());
                } else {
                    views.setTextViewText(R.id.appwidget_name, "");
                }
            } else {
                views.setTextViewText(R.id.appwidget_name, "" + track.getAlbum().getAlbumTitle());
            }
        } else if (currentSound instanceof Schedule) {
            Schedule schedule = (Schedule) currentSound;
            // Schedules without a related program get an empty title, while the radio name line is
            // always set.
            if (schedule.getRelatedProgram() == null) {
                views.setTextViewText(R.id.appwidget_title, "");
            } else {
                views.setTextViewText(R.id.appwidget_title, "" + schedule.getRelatedProgram().getProgramName());
            }
            views.setTextViewText(R.id.appwidget_name, "" + schedule.getRadioName());
        } else if (currentSound instanceof Radio) {
            Radio radio = (Radio) currentSound;
            views.setTextViewText(R.id.appwidget_title, "" + radio.getProgramName());
            views.setTextViewText(R.id.appwidget_name, "" + radio.getRadioName());
        }
        // The icon reflects the tracker's state at repaint time, so after a play or pause tap it
        // changes only when the next state change leads back here through updateCover.
        views.setImageViewResource(R.id.play, isPlaying() ?
                R.drawable.track_btn_pause :
                R.drawable.track_btn_play);
        pushUpdate(views);
    }

    private static RemoteViews createRemoteViews() {
        RemoteViews remoteViews = new RemoteViews(
                AppContext.getPackageName(), R.layout.appwidget_layout_gkui20);
        return remoteViews;
    }


    /**
     * All four intents use request code 0 but differ in action, so PendingIntent keeps them
     * separate and FLAG_UPDATE_CURRENT never overwrites one with another. Each is explicit to this
     * class so the tap comes back to onReceive, and FLAG_IMMUTABLE stops the widget host from
     * filling in or altering them.
     */
    private static void bindClickIntents(RemoteViews remoteViews) {
        if (mClickOpenIntent == null) {
            Intent openIntent = new Intent("com.ximalaya.ting.android.car.widget.gkui20.open");
            openIntent.setClass(AppContext.getContext(), GkuiWidgetProvider.class);
            mClickOpenIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.root, mClickOpenIntent);

        if (mClickPlayIntent == null) {
            Intent playIntent = new Intent("com.ximalaya.ting.android.car.widget.gkui20.play");
            playIntent.setClass(AppContext.getContext(), GkuiWidgetProvider.class);
            mClickPlayIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.play, mClickPlayIntent);

        if (mClickPreIntent == null) {
            Intent preIntent = new Intent("com.ximalaya.ting.android.car.widget.gkui20.pre");
            preIntent.setClass(AppContext.getContext(), GkuiWidgetProvider.class);
            mClickPreIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, preIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.pre, mClickPreIntent);

        if (mClickNextIntent == null) {
            Intent nextIntent = new Intent("com.ximalaya.ting.android.car.widget.gkui20.next");
            nextIntent.setClass(AppContext.getContext(), GkuiWidgetProvider.class);
            mClickNextIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.next, mClickNextIntent);
    }

    private static void pushUpdate(RemoteViews remoteViews) {
        // The component name and manager are created on the first push and reused afterwards.
        if (mWidgetComponentName == null) {
            mWidgetComponentName = new ComponentName(AppContext.getContext(), GkuiWidgetProvider.class);
        }
        if (mAppWidgetManager == null) {
            mAppWidgetManager = AppWidgetManager.getInstance(AppContext.getContext());
        }
        // Click bindings are reattached on each push because updateAppWidget replaces the whole
        // view, so a RemoteViews without them would leave the buttons with no action.
        bindClickIntents(remoteViews);
        // Updating by component name repaints every placed instance of this widget with the same
        // views.
        mAppWidgetManager.updateAppWidget(mWidgetComponentName, remoteViews);
    }
}
