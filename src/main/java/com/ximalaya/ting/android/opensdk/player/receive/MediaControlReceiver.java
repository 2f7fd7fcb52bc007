/*
 * Turns a media button intent, delivered as a broadcast or forwarded from the MediaSession
 * callback, into a call on the running XmPlayerService. Each guard returns without effect: a null
 * intent, no service instance, any action other than ACTION_MEDIA_BUTTON, or no KeyEvent extra.
 * Only key events that are not releases are acted on, so each press maps to one player call.
 */
package com.ximalaya.ting.android.opensdk.player.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

/**
 * 注意权限 处理按下按钮时候的情况
 */
public class MediaControlReceiver extends BroadcastReceiver {
    private static final String TAG = "MediaControlReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent==null) {
            return;
        }
       Log.v("YuCollecMMM","MediaControlReceiver onReceive");
       XmPlayerService xmPlayerService = XmPlayerService.getInstance();
        if (xmPlayerService==null) {
            return;
        }
        String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }
        int action = event.getAction();
        // Only ACTION_UP is skipped, so every other action, such as each ACTION_DOWN, reaches the
        // switch; a single press (down, then up) therefore triggers exactly one call.
        boolean isUp = action == KeyEvent.ACTION_UP;

        // 抬起事件不处理
        if (isUp) {
            return;
        }
        switch (event.getKeyCode()) {
            // 上一个.
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                xmPlayerService.playPrevious();
                break;
            // 下一个.
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                xmPlayerService.playNext();
                break;
            // Toggle: if isPlaying() is true pause() is called, otherwise play(), the same calls as the dedicated
            // pause and play keys below.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (xmPlayerService.isPlaying()) {
                    xmPlayerService.pause();
                } else {
                    xmPlayerService.play();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                xmPlayerService.play();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                xmPlayerService.pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                xmPlayerService.stop();
                break;
            // Other key codes, such as volume keys, are ignored.
            default:
                break;
        }

    }
}
