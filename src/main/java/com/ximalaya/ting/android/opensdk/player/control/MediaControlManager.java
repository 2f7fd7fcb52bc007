/*
 * Ties media button handling to audio focus: while the player holds focus, button events are
 * routed to MediaControlReceiver, and when focus is lost that routing is removed. init must run
 * first; it builds the receiver's ComponentName and installs focusListener on the XmPlayerService
 * AudioFocusHandler. Focus changes then call registerMediaButton or unregisterMediaButton, which
 * use AudioManager for mode 1 or a MediaButtonRegistrar for mode 2. release removes the routing
 * and detaches the listener, and the registered flag keeps repeated focus gains from registering
 * twice.
 */
package com.ximalaya.ting.android.opensdk.player.control;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.ximalaya.ting.android.opensdk.player.receive.MediaButtonRegistrar;
import com.ximalaya.ting.android.opensdk.player.receive.MediaControlReceiver;
import com.ximalaya.ting.android.opensdk.player.service.AudioFocusHandler;
import com.ximalaya.ting.android.opensdk.player.service.IXmAudioFocusStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

/**
 * 控制外部控制 例如 线控 媒体按钮控制
 *
 */
public class MediaControlManager {
    private boolean enabled;//是否开启响应控制回调
    private int controlMode;//控制方式 1 MediaButtonReceiver 2 MediaSession
    private Context context;
    private MediaButtonRegistrar mediaButtonRegistrar = new MediaButtonRegistrar();
    /**
     * True means nothing is registered: registerMediaButton proceeds only while it is true and
     * clears it, and each unregisterMediaButton call sets it back.
     */
    private boolean registered = true;
    private AudioFocusHandler focusHandler;
    private ComponentName componentName;

    private IXmAudioFocusStatusListener focusListener = new IXmAudioFocusStatusListener() {
        @Override
        public void onAudioFocusChange(int focuschange) {
            // Gain and transient gain register the buttons, while full and transient loss
            // unregister them. Other values, such as AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, fall to
            // default and leave the current registration as it is.
            switch (focuschange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    registerMediaButton();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    unregisterMediaButton();
                    break;
                default:

                    break;
            }

        }
    };

    public MediaControlManager(Context context,int controlMode, boolean enabled) {
        this.context = context;
        this.controlMode = controlMode;
        this.enabled = enabled;
    }

    public void init() {
        Log.v("YuCollecMMM","initMediaControlManager");
        // With no context, or with enabled false, no ComponentName is built and no focus listener
        // is attached, so focus changes never register buttons.
        if (context==null||!enabled) {
            return;
        }
        componentName=new ComponentName(context, MediaControlReceiver.class);
        XmPlayerService xmPlayerService = XmPlayerService.getInstance();
        if (xmPlayerService != null && xmPlayerService.getAudioFocusHandler() != null) {
            Log.v("YuCollecMMM","initAudioFocusStatusListener");
            focusHandler = xmPlayerService.getAudioFocusHandler();
            focusHandler.setStatusListener(focusListener);
        }
    }

    public void release() {
        if (context == null) {
            return;
       }
        unregisterMediaButton();
        if (focusHandler!=null) {
            focusHandler.setStatusListener(null);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    @SuppressLint("NewApi")
    public void onStop() {
    }

    private synchronized void registerMediaButton() {
        if (context == null) {
            return;
        }
        if (registered) {
            registered = false;
        } else {
            return;
        }
        // Mode 1 uses AudioManager's component registration and mode 2 the MediaButtonRegistrar;
        // any other mode only clears the flag.
        if (controlMode == 1) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).registerMediaButtonEventReceiver(componentName);
        } else if (controlMode == 2) {
            mediaButtonRegistrar.register(context);
        }

    }

    public void unregisterMediaButton() {
        if (context==null) {
            return;
        }
        if (controlMode == 1) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(componentName);
        } else if (controlMode == 2) {
            mediaButtonRegistrar.unregister(context);
        }
        registered=true;
    }


}
