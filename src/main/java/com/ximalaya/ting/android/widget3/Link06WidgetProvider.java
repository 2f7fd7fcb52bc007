/*
 * Mirrors the player's current sound on a home-screen widget (cover, title, source name, progress
 * bar, play/pause icon) and turns taps on that widget into player commands. Because the system
 * creates a new provider object for each broadcast, all state is kept in static fields. init()
 * registers one PlayStateTracker with XmPlayerManager once; its callbacks and init() itself store
 * the current model and progress and then call updateCover(). updateCover() loads the cover with
 * Glide, and every load outcome calls updateWidget(), which builds fresh RemoteViews and hands
 * them to pushUpdate() to bind click intents and publish. Button taps come back as custom
 * broadcasts to onReceive(), which either drives the player or opens the app.
 */
package com.ximalaya.ting.android.widget3;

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
import com.ximalaya.ting.android.car.base.network.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.purchase.time.PurchaseTimeUtils;
import com.ximalaya.ting.android.car.device.TimeFormatter;
import com.ximalaya.ting.android.car.image.XMGlide;
import com.ximalaya.ting.android.car.manager.PlayStateTracker;
import com.ximalaya.ting.android.car.tools.PlayableModelHelper;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

/**
 * Implementation of App Widget functionality.
 */
public class Link06WidgetProvider extends AppWidgetProvider {
    private static final String TAG = Link06WidgetProvider.class.getSimpleName();
    /**
     * Set on the first init() so the shared listener is registered with the player only once per
     * process; later init() calls only refresh the model and redraw.
     */
    private static boolean inited;
    /**
     * Sound shown by the widget, written by init() and onSoundSwitch and read by every render
     * step; null renders the empty state.
     */
    private static PlayableModel currentModel;
    /**
     * Last cover loaded by Glide; null makes updateWidget() show the placeholder drawable.
     */
    private static Bitmap coverBitmap;
    private static XmPlayerManager player;
    /**
     * hasTimeRange, isTimeZero and isLive are reset at the start of each updateWidget() and then
     * recomputed, so they describe only the model being drawn.
     */
    private static boolean hasTimeRange;
    private static boolean isTimeZero;
    private static boolean isLive;
    private static int durationSeconds;
    /**
     * The four PendingIntents are built lazily on the first pushUpdate() and reused, since the
     * same intents are bound to every new RemoteViews.
     */
    private static PendingIntent playPendingIntent;
    private static PendingIntent prePendingIntent;
    private static PendingIntent nextPendingIntent;
    private static PendingIntent openPendingIntent;
    private static ComponentName componentName;
    private static AppWidgetManager appWidgetManager;
    /**
     * One tracker is shared by the whole process; each callback ends in updateCover(), so any
     * state change, sound switch or progress tick redraws the widget.
     */
    private static PlayStateTracker playerListener = new PlayStateTracker() {
        @Override
        public void onStateChanged(int oldState) {
            super.onStateChanged(oldState);
            Log.e("devtag", "Link06WidgetProvider/onPlayStatusChanged: " );
            updateCover();
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            Log.e("devtag", "Link06WidgetProvider/onSoundSwitch: " );
            // Zeroing progress and progressMax makes the next updateWidget() read the position
            // from the player and the length from the new track, instead of showing the old
            // sound's values.
            progress = 0;
            progressMax = 0;
            currentModel = curModel;
            // Drops the old cover so the placeholder shows if the new cover fails to load.
            coverBitmap = null;
            updateCover();
            super.onSoundSwitch(lastModel, curModel);
        }


        @Override
        public boolean onError(XmPlayerException e) {
            // The toast appears only when the network is down; other errors are just passed on to
            // the tracker.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(R.string.network_error_tip);
            }
            return super.onError(e);
        }

        @Override
        protected int queryPlayState() {
            // Overrides the state the tracker queries with the fixed value 2; isPlaying() compares
            // the tracker's state against 1.
            return 2;
        }

        @Override
        public void onPlayProgress(int i, int i1) {
            super.onPlayProgress(i, i1);
            Log.e("devtag", "Link06WidgetProvider/onPlayProgress: " );
            // Stored in the units the player reports (milliseconds if it matches the track
            // duration * 1000 used below), so the bar's max and value stay on one scale.
            progress = i;
            progressMax = i1;
            updateCover();
        }
    };
    /**
     * Zero or less means unknown; updateWidget() then fills the value in from the player or the
     * track.
     */
    private static int progress = 0;
    private static int progressMax = 0;
    /**
     * Start and end texts of a radio or schedule time window, written only by updateTimeRange().
     */
    private static String startTime = null;
    private static String endTime = null;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // super.onUpdate is an empty hook; the widget is drawn through init() instead of per id in
        // appWidgetIds.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d(TAG, "onUpdate()");
        // If the player service is not bound yet, getCurrSound() may not reflect playback, so
        // init() runs again once the connection is up.
        XmPlayerManager.getInstance(AppContext.getContext()).addConnectListener(new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
                Log.d(TAG, "connected listener!");
                init();
            }
        });
        // Also called right away so the widget draws at once with whatever the player already
        // knows.
        init();

    }

    /**
     * Lets other app code ask the widget to initialise and redraw through the init action handled
     * in onReceive().
     */
    public static void sendInitBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.ximalaya.ting.android.car.widget.link06.init");
        // A manifest receiver gets only explicit broadcasts on API 26+.
        intent.setClass(context, Link06WidgetProvider.class);
        context.sendBroadcast(intent);
    }

    public static void init() {
        Log.e("devtag", "Link06WidgetProvider/init: " );
        // Re-entry path: the listener is already registered, so only re-read the current sound and
        // redraw.
        if (inited) {
            Log.d(TAG, "has inited! update widget");
            currentModel = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
            updateCover();
            return;
        }

        Log.d(TAG, "not inited! init and update widget");
        inited = true;
        // The same tracker object is registered as both listener types. The casts name the type
        // each add method takes.
        XmPlayerManager.getInstance(AppContext.getContext()).addAdsStatusListener(playerListener);
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener(playerListener);

        // Seeds the model here because the listener only reports later changes.
        currentModel = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
        updateCover();
    }

    private static void updateCover() {
        Log.e("devtag", "Link06WidgetProvider/updateCover: " );
        // Each call starts a new bitmap load sized 100x100 for the current model's cover URL; the
        // widget is redrawn only from the callbacks below, so text and progress also wait for the
        // load to finish.
        XMGlide.getApplicationManager(AppContext.getContext()).asBitmap()
                .load(PlayableModelHelper.getCoverUrl(currentModel)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // Stores the loaded bitmap before the redraw so updateWidget() can set it on the
                // cover view.
                coverBitmap = bitmap;
                updateWidget();
            }

            @Override
            public void onLoadCleared(Drawable drawable) {
                // Glide cleared the target, so the bitmap may no longer be valid; fall back to the
                // placeholder.
                coverBitmap = null;
                updateWidget();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A cover that cannot be had still leaves the texts and buttons to refresh.
                coverBitmap = null;
                updateWidget();
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Lets the base class dispatch the standard widget broadcasts (such as APPWIDGET_UPDATE to
        // onUpdate) before the custom actions below are checked.
        super.onReceive(context, intent);
        if (intent == null) {
            return;
        }
        Log.d(TAG, "onReceive->action:" + intent.getAction());

        // Lazily cached because onReceive may run before updateWidget() has set it.
        if (player == null) {
            player = XmPlayerManager.getInstance(AppContext.getContext());
        }
        if (TextUtils.equals("com.ximalaya.ting.android.car.widget.link06.play", intent.getAction())) {
            // With no playlist there is nothing to play or pause, so the tap opens the app where
            // the user can pick content.
            if (player.getPlayList() == null || player.getPlayList().isEmpty()) {
                openApp(context);
            } else {
                // isPlaying() reads the tracker's state, so the toggle follows the last state the
                // listener recorded.
                if (isPlaying()) {
                    player.pause();
                } else {
                    player.play();
                }
            }
            return;
        }

        if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.link06.pre")) {
            if (player.getPlayList() == null || player.getPlayList().isEmpty()) {
                openApp(context);
            } else {
                PlayableModel playableModel = player.getCurrSound();
                // Live streams ("live_flv") cannot be skipped from the widget; a toast tells the
                // user to switch rooms in the app.
                if (playableModel != null && TextUtils.equals("live_flv", playableModel.getKind())) {
                    ToastUtils.showToast("请打开示例应用进行直播间的切换");
                    return;
                }
                // In list-loop mode with more than one item, the previous item always exists
                // because the list wraps; otherwise hasPre() decides, and at the start of the list
                // a toast says there is no previous item.
                if (player.getPlayMode() == PlayMode.PLAY_MODEL_LIST_LOOP && player.getPlayListSize() > 1) {
                    player.playPrevious();
                } else {
                    if (player.hasPre()) {
                        player.playPrevious();
                    } else {
                        ToastUtils.showToast("没有上一首了");
                    }
                }

            }
            return;
        }

        if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.link06.next")) {
            if (player.getPlayList() == null || player.getPlayList().isEmpty()) {
                openApp(context);
            } else {
                PlayableModel playableModel = player.getCurrSound();
                if (playableModel != null && TextUtils.equals("live_flv", playableModel.getKind())) {
                    ToastUtils.showToast("请打开示例应用进行直播间的切换");
                    return;
                }
                // The same rule applies as for "pre", checked with hasNext() for the next item.
                if (player.getPlayMode() == PlayMode.PLAY_MODEL_LIST_LOOP && player.getPlayListSize() > 1) {
                    player.playNext();
                } else {
                    if (player.hasNext()) {
                        player.playNext();
                    } else {
                        ToastUtils.showToast("没有下一首了");
                    }
                }

            }
            return;
        }

        // Sent by tapping the widget's root view.
        if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.link06.open")) {
            openApp(context);
            return;
        }

        // Sent by sendInitBroadcast().
        if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.link06.init")) {
            init();
            return;
        }
    }

    private void openApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("itingwelcom://open"));
        // A broadcast receiver's context is not an Activity, so the new-task flag is required to
        // start the activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * State 1 is read as playing; any other value shows the play icon and makes the play tap call
     * play().
     */
    private static boolean isPlaying() {
        return playerListener.getState() == 1;
    }

    /**
     * Fills startTime, endTime and hasTimeRange from the model's own window, then derives the
     * duration from them; updateWidget() calls it only when the model's kind is "schedule" or
     * "radio".
     */
    private static void updateTimeRange() {

        // A Radio's window always counts as valid, while Schedule and Track windows must pass
        // isRangeValid.
        if (currentModel instanceof Radio) {
            Radio liveRadio = (Radio) currentModel;
            startTime = TimeFormatter.formatRadioTime(liveRadio.getStartTime());
            endTime = TimeFormatter.formatRadioTime(liveRadio.getEndTime());
            hasTimeRange = true;
        } else if (currentModel instanceof Schedule) {
            Schedule radioSchedule = (Schedule) currentModel;
            startTime = TimeFormatter.formatScheduleTime(radioSchedule.getStartTime());
            endTime = TimeFormatter.formatScheduleTime(radioSchedule.getEndTime());
            hasTimeRange = PurchaseTimeUtils.isRangeValid(Link06WidgetProvider.startTime, Link06WidgetProvider.endTime);
        } else if (currentModel instanceof Track) {
            Track track = (Track) currentModel;
            startTime = track.getStartTime();
            endTime = track.getEndTime();
            hasTimeRange = PurchaseTimeUtils.isRangeValid(Link06WidgetProvider.startTime, Link06WidgetProvider.endTime);
            // For a Track with equal start and end texts, the range is forced on even if
            // isRangeValid refused it.
            if (TextUtils.equals(startTime, endTime)) {
                hasTimeRange = true;
            }
        }

        // Computed even when no branch above matched, in which case startTime and endTime still
        // hold the previous window's values.
        durationSeconds = PurchaseTimeUtils.getDurationMillis(startTime, endTime);
        // A window whose formatted length is "00:00:00" makes updateWidget() draw a full bar
        // instead of a zero-length one.
        isTimeZero = TextUtils.equals(PurchaseTimeUtils.formatDuration(durationSeconds), "00:00:00");

    }

    /**
     * Rebuilds the whole widget from the static state; it runs only from the Glide callbacks, and
     * its result goes to pushUpdate().
     */
    private static void updateWidget() {
        Log.e("devtag", "Link06WidgetProvider/updateWidget: " );
        // Cleared first so flags left over from a previous model can't affect this one.
        hasTimeRange = false;
        isTimeZero = false;
        isLive = false;
        if (currentModel != null) {
            if ("schedule".equals(currentModel.getKind())
                    || "radio".equals(currentModel.getKind())) {
                updateTimeRange();
            }
            if ("live_flv".equals(currentModel.getKind())) {
                isLive = true;
            }
        }

        RemoteViews remoteViews = createRemoteViews();
        // Placeholder covers both a failed load and the gap after a sound switch.
        if (coverBitmap == null) {
            remoteViews.setImageViewResource(R.id.cover, R.drawable.bg_widget_ic_placeholder);
        } else {
            remoteViews.setImageViewBitmap(R.id.cover, coverBitmap);
        }
        Log.e("devtag", "Link06WidgetProvider/updateWidget: mcurrent track == null? "+(currentModel == null) );
        // "暂无播放" ("nothing playing") fills both text lines when the player has no current sound.
        if (currentModel == null) {
            remoteViews.setTextViewText(R.id.appwidget_title, "暂无播放");
            remoteViews.setTextViewText(R.id.appwidget_name, "暂无播放");
        } else if (currentModel instanceof Track) {
            Log.e("devtag", "Link06WidgetProvider/updateWidget: cursound is track" );
            Track mCurTrack = (Track) currentModel;
            remoteViews.setTextViewText(R.id.appwidget_title, "" + mCurTrack.getTrackTitle());
            // The second line falls back from album title to radio name and then to an empty
            // string.
            if (mCurTrack.getAlbum() == null) {
                if (mCurTrack.getRadioName() != null) {
                    remoteViews.setTextViewText(R.id.appwidget_name, "" + mCurTrack.getRadioName());
                } else {
                    remoteViews.setTextViewText(R.id.appwidget_name, "");
                }
            } else {
                remoteViews.setTextViewText(R.id.appwidget_name, "" + mCurTrack.getAlbum().getAlbumTitle());
            }
        } else if (currentModel instanceof Schedule) {
            Log.e("devtag", "Link06WidgetProvider/updateWidget: cursound is schedule" );
            Schedule mCurSchedule = (Schedule) currentModel;

            // A schedule without a related program gets an empty title rather than a missing one.
            if (mCurSchedule.getRelatedProgram() == null) {
                remoteViews.setTextViewText(R.id.appwidget_title, "");
            } else {
                remoteViews.setTextViewText(R.id.appwidget_title, "" + mCurSchedule.getRelatedProgram().getProgramName());
            }
            remoteViews.setTextViewText(R.id.appwidget_name, "" + mCurSchedule.getRadioName());
        } else if (currentModel instanceof Radio) {
            Log.e("devtag", "Link06WidgetProvider/updateWidget: cursound is radio" );
            Radio mCurLiveRadio = (Radio) currentModel;
            remoteViews.setTextViewText(R.id.appwidget_title, "" + mCurLiveRadio.getProgramName());
            remoteViews.setTextViewText(R.id.appwidget_name, "" + mCurLiveRadio.getRadioName());
        }

        // Fills in unknown progress; for example after a sound switch, a player position of 45000
        // with a 180-second track gives progress 45000 and progressMax 180000, a bar at 25%.
        if (progress <= 0) {
            if (player == null) {
                player = XmPlayerManager.getInstance(AppContext.getContext());
            }
            progress = player.getCurrentPosition();
        }
        if (progressMax <= 0) {
            if (currentModel instanceof Track) {
                // Track duration is in seconds, scaled by 1000 to match the millisecond position
                // (180 s gives 180000).
                progressMax = ((Track) currentModel).getDuration() * 1000;
            }
        }
        // Live streams have no end, so the bar is drawn full (100 of 100).
        if (isLive) {
            remoteViews.setProgressBar(R.id.appwidget_progress, 100, 100, false);
        } else if (hasTimeRange) {
            if (isTimeZero) {
                remoteViews.setProgressBar(R.id.appwidget_progress, 100, 100, false);
            } else {
                // For a time window the bar's max is durationSeconds and its value is what
                // getRemainingMillis returns for startTime.
                int remain = PurchaseTimeUtils.getRemainingMillis(startTime);
                remoteViews.setProgressBar(R.id.appwidget_progress, durationSeconds, remain, false);

            }
        } else {
            remoteViews.setProgressBar(R.id.appwidget_progress, progressMax, progress, false);
        }

        // The icon follows isPlaying(), so a state change arriving through onStateChanged switches
        // between play and pause.
        remoteViews.setImageViewResource(R.id.play, isPlaying() ? R.drawable.bg_widget_ic_pause : R.drawable.bg_widget_ic_play);
        pushUpdate(remoteViews);
    }

    /**
     * A fresh RemoteViews on each redraw, so every view must be set again on each update, click
     * intents included.
     */
    private static RemoteViews createRemoteViews() {
        return new RemoteViews(AppContext.getPackageName(), R.layout.appwidget_layout_link06);
    }

    /**
     * Each button gets its own action on the same request code 0; intents that differ by action
     * are distinct PendingIntents, so one tap cannot overwrite another's.
     */
    private static void bindClickIntents(RemoteViews remoteViews) {
        if (openPendingIntent == null) {
            Intent intent = new Intent("com.ximalaya.ting.android.car.widget.link06.open");
            intent.setClass(AppContext.getContext(), Link06WidgetProvider.class);
            // Every target is this provider, so taps come back through onReceive().
            openPendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.root, openPendingIntent);

        if (playPendingIntent == null) {
            Intent intent = new Intent("com.ximalaya.ting.android.car.widget.link06.play");
            intent.setClass(AppContext.getContext(), Link06WidgetProvider.class);
            playPendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.play, playPendingIntent);

        if (prePendingIntent == null) {
            Intent intent = new Intent("com.ximalaya.ting.android.car.widget.link06.pre");
            intent.setClass(AppContext.getContext(), Link06WidgetProvider.class);
            prePendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.pre, prePendingIntent);

        if (nextPendingIntent == null) {
            Intent intent = new Intent("com.ximalaya.ting.android.car.widget.link06.next");
            intent.setClass(AppContext.getContext(), Link06WidgetProvider.class);
            nextPendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);

    }

    /**
     * Publishes to the provider's component, so every placed copy of this widget gets the same
     * views.
     */
    private static void pushUpdate(RemoteViews remoteViews) {
        if (componentName == null) {
            componentName = new ComponentName(AppContext.getContext(), Link06WidgetProvider.class);
        }
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(AppContext.getContext());
        }
        // Binding here rather than in updateWidget() keeps the tap targets on every RemoteViews
        // that is published.
        bindClickIntents(remoteViews);
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

}
