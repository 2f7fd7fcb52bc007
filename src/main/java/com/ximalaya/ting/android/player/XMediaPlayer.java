/*
 * Adapts android.media.MediaPlayer to XMediaplayerImpl. Calls are gated by a local playState that
 * follows MediaPlayer's state machine, and MediaPlayer callbacks become onInfo and onError calls
 * on the one status listener. The expected order is: setDataSource (INITED), then prepareAsync
 * (PREPARING, then PREPARED from the callback), then start, pause or stop, and finally reset or
 * release. A call made in a state that does not allow it returns silently, so MediaPlayer is not
 * asked to act there. A failure thrown while setting a source or preparing becomes MP_ERROR plus
 * onError(MEDIA_ERROR, MEDIA_ERROR_IO).
 */
package com.ximalaya.ting.android.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;

import com.ximalaya.ting.android.player.model.HttpConfig;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;

/**
 * The player engine. The native decoder cannot be had here, so this plays through the host's
 * android.media.MediaPlayer and reports its events with XMediaplayerImpl's MEDIA_INFO_ codes to
 * one JNIXmPlayerStatusListener, on the thread the MediaPlayer calls back on (the main thread).
 */
public class XMediaPlayer implements XMediaplayerImpl {

    /**
     * Receives decoded PCM data from the native engine; MediaPlayer gives none, so it is only kept.
     */
    public interface OnPlayDataOutputListener {
    }

    /**
     * The player's events: what is one of the MEDIA_INFO_ codes (extra is the buffer percent for
     * MEDIA_INFO_BUFFER_PROGRESS), or an error with MediaPlayer's what and extra.
     */
    public interface JNIXmPlayerStatusListener {
        void onInfo(int what, int extra);

        void onError(int what, int extra);
    }

    private final Context context;
    private final boolean useSystemPlayer;
    private final MediaPlayer mediaPlayer;
    /**
     * Holds the state as one of the MP_ constants. All gating reads this field rather than
     * MediaPlayer, so a value set through setPlayState changes which later calls are accepted.
     */
    private int playState = MP_IDLE;
    private String source;
    /**
     * A non-empty map makes setDataSource use the context-and-URI form, which carries the headers;
     * null or empty uses the plain path form.
     */
    private Map<String, String> headers;
    private HttpConfig proxy;
    private OnPlayDataOutputListener dataOutputListener;
    private JNIXmPlayerStatusListener statusListener;

    public XMediaPlayer(Context context, boolean useSystemPlayer) {
        // Keeps the application context when there is one, so the player does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.useSystemPlayer = useSystemPlayer;
        mediaPlayer = new MediaPlayer();
        // Preparation ends here; start, seekTo, getDuration and speed changes act only from this
        // point on.
        mediaPlayer.setOnPreparedListener(mp -> {
            playState = MP_PREPARED;
            info(MEDIA_INFO_PREPARED, 0);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            // MediaPlayer also calls this after an error it did not handle; that case is reported
            // once, as the error.
            if (playState == MP_ERROR) {
                return;
            }
            playState = MP_COMPLETED;
            info(MEDIA_INFO_PLAY_COMPLETE, 0);
        });
        // Returning true marks the error as handled. MediaPlayer calls the completion listener
        // after an error only when the error is left unhandled.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            playState = MP_ERROR;
            if (statusListener != null) {
                statusListener.onError(what, extra);
            }
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            // Only buffering start and end are passed on, mapped to this interface's codes. Other
            // codes are dropped, and returning false leaves them unhandled.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                info(MEDIA_INFO_BUFFERING_START, extra);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                info(MEDIA_INFO_BUFFERING_END, extra);
            }
            return false;
        });
        // percent runs from 0 to 100 and reaches the listener as extra.
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> info(MEDIA_INFO_BUFFER_PROGRESS, percent));
        mediaPlayer.setOnSeekCompleteListener(mp -> info(MEDIA_INFO_SEEK_COMPLETED, 0));
    }

    private void info(int what, int extra) {
        if (statusListener != null) {
            statusListener.onInfo(what, extra);
        }
    }

    /**
     * Handles failures thrown during a call (setDataSource, prepareAsync). The cause is only
     * logged; the listener always sees MEDIA_ERROR_IO, whatever the cause was.
     */
    private void fail(Exception e) {
        Logger.log(XMediaplayerJNI.Tag, "XMediaPlayer " + source + ": " + e);
        playState = MP_ERROR;
        if (statusListener != null) {
            statusListener.onError(MEDIA_ERROR, MEDIA_ERROR_IO);
        }
    }

    /**
     * Whether MediaPlayer may be asked for position and duration in the current state.
     */
    private boolean hasMedia() {
        return playState == MP_PREPARED || playState == MP_STARTED || playState == MP_PAUSED
                || playState == MP_COMPLETED;
    }

    @Override
    public void setDataSource(String source) {
        // No state check is made. Outside IDLE, MediaPlayer throws and fail reports the error, so
        // call reset before reusing the player for a new source.
        this.source = source;
        try {
            if (headers == null || headers.isEmpty()) {
                mediaPlayer.setDataSource(source);
            } else {
                mediaPlayer.setDataSource(context, Uri.parse(source), headers);
            }
            playState = MP_INITED;
        } catch (Exception e) {
            fail(e);
        }
    }

    @Override
    public void setDataSource(FileDescriptor fd, String source) {
        // Here the descriptor is what plays; source serves only as a label for logs and
        // getAudioType.
        this.source = source;
        try {
            mediaPlayer.setDataSource(fd);
            playState = MP_INITED;
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * The native engine starts buffering the next source early; MediaPlayer cannot, so this is
     * not acted on.
     */
    @Override
    public void setPreBufferUrl(String source) {
    }

    @Override
    public void prepareAsync() {
        // STOPPED is allowed because a stopped MediaPlayer must be prepared again before it can
        // start; from any other state the call is ignored.
        if (playState != MP_INITED && playState != MP_STOPPED) {
            return;
        }
        // The state stays PREPARING until the prepared callback, and start is ignored until then.
        playState = MP_PREPARING;
        try {
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
    }

    @Override
    public void start() {
        if (playState != MP_PREPARED && playState != MP_PAUSED && playState != MP_COMPLETED) {
            return;
        }
        // From COMPLETED, MediaPlayer plays again from the beginning. MEDIA_INFO_PLAY_START is
        // sent right after the call.
        mediaPlayer.start();
        playState = MP_STARTED;
        info(MEDIA_INFO_PLAY_START, 0);
    }

    @Override
    public void stop() {
        if (playState != MP_PREPARED && playState != MP_STARTED && playState != MP_PAUSED
                && playState != MP_COMPLETED) {
            return;
        }
        // After this only prepareAsync followed by start, or reset, brings playback back; start is
        // ignored in STOPPED.
        mediaPlayer.stop();
        playState = MP_STOPPED;
        info(MEDIA_INFO_PLAY_STOP, 0);
    }

    @Override
    public void pause() {
        if (playState != MP_STARTED) {
            return;
        }
        mediaPlayer.pause();
        playState = MP_PAUSED;
        info(MEDIA_INFO_PLAY_PAUSE, 0);
    }

    @Override
    public void release() {
        // TERMINATED is left only through setPlayState. reset then does nothing, and playing again
        // needs a new XMediaPlayer.
        mediaPlayer.release();
        playState = MP_TERMINATED;
    }

    @Override
    public void reset() {
        // reset on a released MediaPlayer would throw, so it is skipped.
        if (playState == MP_TERMINATED) {
            return;
        }
        mediaPlayer.reset();
        playState = MP_IDLE;
    }

    @Override
    public int getDuration() {
        // Outside the hasMedia states this gives 0 without asking MediaPlayer, which does not
        // allow the query there.
        return hasMedia() ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return hasMedia() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        // Ignored silently before preparation; when the seek finishes, the listener gets
        // MEDIA_INFO_SEEK_COMPLETED.
        if (hasMedia()) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void setOnPlayDataOutputListener(OnPlayDataOutputListener onPlayDataOutputListener) {
        this.dataOutputListener = onPlayDataOutputListener;
    }

    @Override
    public XMediaplayerJNI.AudioType getAudioType() {
        // Judged only from the ending of the source string; for a descriptor source, this is the
        // label passed with it.
        return XMediaplayerJNI.audioTypeOf(source);
    }

    @Override
    public void setTempo(float tempo) {
        // Speed is set to tempo and pitch stays at 1.0. setSoundTouchAllParams does not use its
        // rate argument, so the value only matters as speed.
        setSoundTouchAllParams(tempo, tempo, 1.0f);
    }

    /**
     * MediaPlayer has one speed and one pitch: rate is not separate from speed there, so the speed
     * sp is used.
     */
    @Override
    public void setSoundTouchAllParams(float rate, float sp, float pitch) {
        // PlaybackParams needs API 23. Below that, or before PREPARED, the change is dropped, not
        // kept for later.
        if (Build.VERSION.SDK_INT < 23 || !hasMedia()) {
            return;
        }
        // Example: paused at speed 1, setTempo(1.5) makes MediaPlayer play at 1.5. isPlaying is
        // then true while wasPlaying is false, so the player is paused again and playState stays
        // PAUSED.
        boolean wasPlaying = playState == MP_STARTED;
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(sp).setPitch(pitch));
        // Setting a speed starts a paused MediaPlayer; it is paused again to keep its state.
        if (!wasPlaying && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * There is no native controller, so its status is the play state.
     */
    @Override
    public int getMainCtrlStatus() {
        return playState;
    }

    @Override
    public boolean isPlaying() {
        // Read from the local state, not from MediaPlayer.isPlaying.
        return playState == MP_STARTED;
    }

    @Override
    public int getPlayState() {
        return playState;
    }

    @Override
    public boolean isUseSystemPlayer() {
        return useSystemPlayer;
    }

    @Override
    public void setPlayState(int state) {
        playState = state;
    }

    @Override
    public void setHeadsOfReq(Map<String, String> heads) {
        // The map is copied, so later changes to the caller's map do not reach the player. The
        // copy takes effect at the next setDataSource.
        headers = heads == null ? null : new HashMap<>(heads);
    }

    /**
     * MediaPlayer takes no proxy; the setting is kept until removeProxy.
     */
    @Override
    public void setProxy(HttpConfig config) {
        proxy = config;
    }

    @Override
    public void setJNIXmPlayerStatusListener(JNIXmPlayerStatusListener listener) {
        statusListener = listener;
    }

    /**
     * MediaPlayer sizes its own buffer, so this is not acted on.
     */
    @Override
    public void setDownloadBufferSize(long size) {
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        // Passed straight to MediaPlayer, which applies the stream type only when it is set before
        // preparing.
        mediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setWakeMode(Context context, int wakeModeFlag) {
        mediaPlayer.setWakeMode(context, wakeModeFlag);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void removeProxy() {
        proxy = null;
    }
}
