/*
 * Tracks focus in hasFocus, so repeated requests and abandons reach the AudioManager only once per
 * change. It remembers in resumeOnGain whether a transient loss interrupted playback.
 * XmPlayerService asks for focus just before it starts an engine and gives it up on stop, at the
 * end of the list and on destroy. The system's changes come back through onAudioFocusChange.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the player's audio focus: asks for it when playback starts and gives it up when playback
 * stops. A loss pauses the player; after a transient loss that paused it, regaining focus plays
 * again. Every change, including the grant of a request, is passed to the status listener.
 */
public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    private final XmPlayerService service;
    private IXmAudioFocusStatusListener statusListener;
    private boolean hasFocus;
    /**
     * Set only by a transient loss while playing, and cleared on gain, permanent loss and abandon,
     * so a gain that follows an abandon does not restart playback.
     */
    private boolean resumeOnGain;

    public AudioFocusHandler(XmPlayerService service) {
        this.service = service;
        audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Sets the one status listener; null removes it.
     */
    public void setStatusListener(IXmAudioFocusStatusListener listener) {
        statusListener = listener;
    }

    public void requestAudioFocus() {
        if (hasFocus) {
            return;
        }
        // A delayed or failed grant leaves hasFocus false, so no gain is reported and the next
        // start asks again.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            hasFocus = true;
            notifyListener(AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void abandonAudioFocus() {
        if (!hasFocus) {
            return;
        }
        hasFocus = false;
        resumeOnGain = false;
        audioManager.abandonAudioFocus(this);
        notifyListener(AudioManager.AUDIOFOCUS_LOSS);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                hasFocus = true;
                if (resumeOnGain) {
                    resumeOnGain = false;
                    service.play();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                hasFocus = false;
                resumeOnGain = false;
                service.pause();
                break;
            // A transient loss leaves hasFocus true, so requestAudioFocus does nothing until
            // either the gain or a permanent loss arrives.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                resumeOnGain = service.isPlaying();
                service.pause();
                break;
            default:
                break;
        }
        notifyListener(focusChange);
    }

    private void notifyListener(int focusChange) {
        if (statusListener != null) {
            statusListener.onAudioFocusChange(focusChange);
        }
    }
}
