/*
 * Routes media button events to a MediaControlReceiver by two paths at once. On API 21 and up, an
 * active MediaSession forwards each button intent to the receiver from its callback. On API 14 and
 * up, the same receiver is also registered at runtime for ACTION_MEDIA_BUTTON broadcasts. register
 * builds both paths and unregister releases the session and unregisters the receiver, with the two
 * fields carrying that state between the calls.
 */
package com.ximalaya.ting.android.opensdk.player.receive;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.session.MediaSession;
import android.os.Build;
import android.util.Log;

/**
 * 5.0及以上使用 MediaSession 接收媒体按钮
 * 4.0及以上注册媒体按钮广播
 */
public class MediaButtonRegistrar {
    private MediaControlReceiver receiver;
    private MediaSession mediaSession;
    public void register(final Context context) {
        if (context == null) {
            return;
        }
        // The receiver is reused across register calls until unregister succeeds in removing it.
        if (receiver==null) {
            receiver=new MediaControlReceiver();
        }
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Log.v("YuCollecMMM", "MediaSession init");
            // A new session is created on each register call and replaces the one held in the
            // field.
            mediaSession = new MediaSession(context, "MediaControlService");
            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setCallback(new MediaSession.Callback() {
                @Override
                public boolean onMediaButtonEvent(final Intent mediaButtonIntent) {
                    Log.v("YuCollecMMM", "MediaSessonReceiver onReceive");
                    if (mediaButtonIntent != null) {
                        receiver.onReceive(context, mediaButtonIntent);
                    }
                    // After forwarding, the default handling still runs and may dispatch to onPlay
                    // or onPause below, which only log.
                    return super.onMediaButtonEvent(mediaButtonIntent);
                }

                @Override
                public void onPlay() {
                    Log.v("YuCollecMMM", "MediaSessonReceiver onPlay");
                    super.onPlay();
                }

                @Override
                public void onPause() {
                    Log.v("YuCollecMMM", "MediaSessonReceiver onPause");
                    super.onPause();
                }
            });
            // The session has to be active to be given media button events.
            mediaSession.setActive(true);
        }

        if (android.os.Build.VERSION.SDK_INT >= 14) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
            // Apps targeting API 34 must say whether a runtime receiver is exported; media buttons
            // come from the system, so it is.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, intentFilter);
            }
        }
    }

    public void unregister(Context context) {
        if (mediaSession!=null&&Build.VERSION.SDK_INT>=21) {
            mediaSession.setCallback(null);
            mediaSession.setActive(false);
            mediaSession.release();
        }
        if (receiver!=null&&context!=null) {
            try {
                // If unregisterReceiver throws, for example because the receiver is not
                // registered, the exception is dropped and the field is kept.
                context.unregisterReceiver(receiver);
                receiver=null;
            }catch (Exception e) {

            }
        }
    }
}
