/*
 * Keeps a home-screen widget showing what the player holds: a title, a second text line, a rounded
 * cover and a play/pause button. Its taps send play/pause, previous and next broadcasts or open
 * the app. Every update builds a fresh RemoteViews from a layout found by name and fills it. It
 * then hands it to refreshWidget, which re-attaches the click intents and pushes it to all
 * instances of this provider. Player state comes from XmPlayerService's static instance, and
 * covers load through FileUtilBase, whose callback fills the same RemoteViews and pushes it again.
 */
package com.ximalaya.ting.android.opensdk.player.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;
import com.ximalaya.ting.android.opensdk.util.FileUtilBase;

public class NewAppWidget extends BaseAppWidgetProvider {

    private String carPackageName = "com.ximalaya.ting.android.car.ecarx";

    @Override
    public void updatePlayState(Context context) {
        RemoteViews views = null;
        if (context != null) {
            views = createRemoteViews(context);
        }
        if (views != null) {
            // refreshWidget sends this whole RemoteViews through updateAppWidget. The widget then
            // shows the layout's defaults plus this icon, not the title or cover from earlier
            // updates.
            views.setImageViewResource(getResourceId(context, "appwidget_playOrPause", "id"), getResourceId(context, "track_btn_play", "drawable"));
            refreshWidget(context, views);
        }
    }

    @Override
    public void onPlayingInfoChanged(Context context) {
        updatePlayingInfo(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = createRemoteViews(context);
            if (views != null) {
                Intent intentStartOrpause = new Intent("com.ximalaya.ting.android.ACTION_CONTROL_START_PAUSE");
                // The PendingIntents share request code 0 but carry different actions, so Android
                // keeps them apart. FLAG_IMMUTABLE is required when targeting API 31 or later.
                PendingIntent pendingStartOrPause = PendingIntent.getBroadcast(context, 0, intentStartOrpause, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(getResourceId(context, "appwidget_playOrPause", "id"), pendingStartOrPause);

                Intent intentPre = new Intent("com.ximalaya.ting.android.ACTION_CONTROL_PLAY_PRE");
                PendingIntent pendingPre = PendingIntent.getBroadcast(context, 0, intentPre, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(getResourceId(context, "appwidget_pre", "id"), pendingPre);

                Intent IntentNext = new Intent("com.ximalaya.ting.android.ACTION_CONTROL_PLAY_NEXT");
                PendingIntent pendingNext = PendingIntent.getBroadcast(context, 0, IntentNext, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(getResourceId(context, "appwidget_next", "id"), pendingNext);

                PendingIntent pendingOpenApp = PendingIntent.getActivity(context, 0, createOpenAppIntent(context), PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(getResourceId(context, "rl_open_app", "id"), pendingOpenApp);
            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
            updatePlayingInfo(context);
        }
    }

    private Intent createOpenAppIntent(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        if (context.getPackageName().equals("com.ximalaya.ting.android")) {
            intent.setData(Uri.parse("itingwelcom://open"));
        } else {
            intent.setData(Uri.parse("itingwelcom://open"));
        }
        return intent;
    }

    public int getResourceId(Context context, String name, String type) {
        // Resolves a resource by name and type in the context's own package at runtime;
        // getIdentifier returns 0 when nothing matches.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private void refreshWidget(Context context, RemoteViews views) {
        // Re-attaches the same click intents as onUpdate, because each push replaces the widget's
        // previous RemoteViews along with its click handlers.
        if (views != null) {
            Intent intentStartOrpause = new Intent("com.ximalaya.ting.android.ACTION_CONTROL_START_PAUSE");
            PendingIntent pendingStartOrPause = PendingIntent.getBroadcast(context, 0, intentStartOrpause, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(getResourceId(context, "appwidget_playOrPause", "id"), pendingStartOrPause);

            Intent intentPre = new Intent("com.ximalaya.ting.android.ACTION_CONTROL_PLAY_PRE");
            PendingIntent pendingPre = PendingIntent.getBroadcast(context, 0, intentPre, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(getResourceId(context, "appwidget_pre", "id"), pendingPre);

            Intent IntentNext = new Intent("com.ximalaya.ting.android.ACTION_CONTROL_PLAY_NEXT");
            PendingIntent pendingNext = PendingIntent.getBroadcast(context, 0, IntentNext, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(getResourceId(context, "appwidget_next", "id"), pendingNext);

            PendingIntent pendingOpenApp = PendingIntent.getActivity(context, 0, createOpenAppIntent(context), PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(getResourceId(context, "rl_open_app", "id"), pendingOpenApp);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // A ComponentName built from getClass() addresses every placed instance of this provider,
        // unlike onUpdate's per-id call.
        appWidgetManager.updateAppWidget(new ComponentName(context, getClass()), views);
    }

    /**
     * 将图片转换成圆角图片
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // The output keeps the source size. A round-cornered mask is drawn first, then the source
        // is drawn with SRC_IN, so only pixels inside the mask remain and the rest stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        int x = bitmap.getWidth();
        int y = bitmap.getHeight();
        int widthSmall = 0;
        int heightSmall = 0;
        // Both branches give a square whose side is the shorter dimension; for example, 100x60
        // takes the else branch and gets widthSmall = 100 - 40 = 60.
        if (x <= y) {
            widthSmall = x;
            heightSmall = x;
            heightSmall = y - (y - x);
        } else {
            widthSmall = y;
            heightSmall = y;
            widthSmall = x - (x - y);
        }
        // The square sits in the bottom-right corner: for 100x60, src is (40,0,100,60), and for
        // 60x100 it is (0,40,60,100).
        final Rect src = new Rect(x - widthSmall, y - heightSmall, x, y);
        final RectF rectF = new RectF(src);
        // The radius is in bitmap pixels, not dp, so the rounding looks smaller on a larger
        // bitmap.
        final float roundPx = 2; // 圆角的弧度
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rectangle is used as source and destination, so the square is copied in place
        // without scaling.
        canvas.drawBitmap(bitmap, src, src, paint);
        return output;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    private void updatePlayingInfo(Context context) {
        RemoteViews views = null;
        if (context != null) {
            views = createRemoteViews(context);
        }
        if (views == null) {
            return;
        }
        // The pause icon is set before the player is checked. If the service or its model is
        // missing, the method returns without pushing, so the widget does not change.
        views.setImageViewResource(getResourceId(context, "appwidget_playOrPause", "id"), getResourceId(context, "track_btn_pause", "drawable"));
        PlayableModel model = null;
        XmPlayerService binder = XmPlayerService.getPlayerService();
        if (binder == null) {
            return;
        }
        model = binder.getCurrentPlayableModel();

        if (model != null) {
            String coverUrl = null;
            String title = null;
            String nickname = null;

            // A Track's cover falls back from large to middle to small when a URL is empty, and a
            // Radio's from large to small. A Schedule uses its related program's background
            // picture. Any other model type leaves title, name and cover URL null.
            if (model instanceof Track) {
                Track track = (Track) model;
                title = track.getTrackTitle();
                nickname = track.getAnnouncer() == null ? "" : track.getAnnouncer().getNickname();
                coverUrl = track.getCoverUrlLarge();
                if (TextUtils.isEmpty(coverUrl)) {
                    coverUrl = track.getCoverUrlMiddle();
                }
                if (TextUtils.isEmpty(coverUrl)) {
                    coverUrl = track.getCoverUrlSmall();
                }
            } else if (model instanceof Radio) {
                Radio radio = (Radio) model;
                title = radio.getRadioName();
                nickname = radio.getRadioDesc();
                coverUrl = radio.getCoverUrlLarge();
                if (TextUtils.isEmpty(coverUrl)) {
                    coverUrl = radio.getCoverUrlSmall();
                }
            } else if (model instanceof Schedule) {
                Schedule schedule = (Schedule) model;
                title = schedule.getRelatedProgram() == null ? "" : schedule.getRelatedProgram().getProgramName();
                // The first announcer's nickname, or an empty string when the program or its
                // announcer list is missing or empty.
                nickname = schedule.getRelatedProgram() != null && schedule.getRelatedProgram().getAnnouncerList() != null && schedule.getRelatedProgram().getAnnouncerList().size() > 0 ? schedule.getRelatedProgram().getAnnouncerList().get(0).getNickName() : "";
                coverUrl = schedule.getRelatedProgram() != null ? schedule.getRelatedProgram().getBackPicUrl() : null;
            }

            views.setTextViewText(getResourceId(context, "appwidget_title", "id"), title);
            views.setTextViewText(getResourceId(context, "appwidget_name", "id"), nickname);
            // loadCover starts before the push below. Its callback sets the cover on this same
            // views object and pushes once more, so one update can refresh the widget twice.
            loadCover(context, coverUrl, views);
            refreshWidget(context, views);
        }
    }

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 55 dp at density 1.5 is
        // 82.5, and adding 0.5 gives 83.
        return (int) (dp * scale + 0.5f);
    }

    public boolean isAndroid41OrLater() {
        return (Build.VERSION.SDK_INT >= 16);
    }

    @Override
    public void onTrackChanged(Context context, Track track) {
        updateForTrack(context, track);
    }

    private void updateForTrack(Context context, Track track) {
        // Unlike updatePlayingInfo, this uses the track it is given and picks the play/pause icon
        // from isPlaying. It exits without pushing when context or track is null.
        RemoteViews views = null;
        if (context != null) {
            views = createRemoteViews(context);
        }
        if (views == null) {
            return;
        }

        if (track == null) {
            return;
        }
        views.setViewVisibility(getResourceId(context, "appwidget_playOrPause", "id"), View.VISIBLE);
        // With no service, the button keeps the layout's default icon.
        if (XmPlayerService.getPlayerService() != null) {
            if (XmPlayerService.getPlayerService().isPlaying()) {
                views.setImageViewResource(getResourceId(context, "appwidget_playOrPause", "id"), getResourceId(context, "track_btn_pause", "drawable"));
                // RemoteViews.setContentDescription exists from API 15, hence the check; the
                // labels read "pause" and "start playing".
                if (Build.VERSION.SDK_INT >= 15) {
                    views.setContentDescription(getResourceId(context, "appwidget_playOrPause", "id"), "暂停");
                }
            } else {
                views.setImageViewResource(getResourceId(context, "appwidget_playOrPause", "id"), getResourceId(context, "track_btn_play", "drawable"));
                if (Build.VERSION.SDK_INT >= 15) {
                    views.setContentDescription(getResourceId(context, "appwidget_playOrPause", "id"), "开始播放");
                }
            }
        }

        String title = track.getTrackTitle();
        String nickname = track.getAnnouncer() == null ? "" : track.getAnnouncer().getNickname();
        // Only the large cover URL is used here, with no fallback to smaller sizes.
        String coverUrl = track.getCoverUrlLarge();
        views.setTextViewText(getResourceId(context, "appwidget_title", "id"), title);
        views.setTextViewText(getResourceId(context, "appwidget_name", "id"), nickname);
        loadCover(context, coverUrl, views);
        refreshWidget(context, views);
    }

    private RemoteViews createRemoteViews(Context context) {
        // A new RemoteViews on each call, so every update starts from the layout's defaults rather
        // than what the widget currently shows.
        return new RemoteViews(context.getPackageName(), getResourceId(context, "appwidget_layout_new", "layout"));
    }

    private void loadCover(final Context context, String coverUrl, final RemoteViews views) {
        // The cover is 55 dp square, or 30 dp below API 16, converted to pixels.
        int toPixel = dp2px(context, 55);
        if (!isAndroid41OrLater()) {// smaller cover below API 16
            toPixel = dp2px(context, 30);
        }
        // loadTrackCoverBitmap takes a Track, so the URL is wrapped in a throwaway Track with all
        // three cover sizes set to it. A null URL is passed through as is.
        Track track = new Track();
        track.setCoverUrlLarge(coverUrl);
        track.setCoverUrlMiddle(coverUrl);
        track.setCoverUrlSmall(coverUrl);
        FileUtilBase.loadTrackCoverBitmap(context, track, toPixel, toPixel, new FileUtilBase.IBitmapDownOkCallBack() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                setCoverBitmap(bitmap, views, context);
            }
        });
    }

    private void setCoverBitmap(Bitmap bitmap, RemoteViews views, Context context) {
        // A bitmap is rounded and shown, while a null one falls back to the placeholder drawable.
        // Both paths push the views again.
        if (bitmap != null) {
            if (views != null) {
                views.setImageViewBitmap(getResourceId(context, "appwidget_icon_small", "id"), toRoundBitmap(bitmap));
            }
        } else {
            if (views != null) {
                views.setInt(getResourceId(context, "appwidget_icon_small", "id"), "setImageResource", getResourceId(context, "pic_place_holder_default", "drawable"));
            }
        }
        refreshWidget(context, views);
    }
}
