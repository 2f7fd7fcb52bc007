package com.ximalaya.ting.android.player;

import android.content.Context;

import com.ximalaya.ting.android.player.model.HttpConfig;

import java.io.FileDescriptor;
import java.util.Map;

/**
 * Player contract shared by the native-backed and system-backed implementations; message codes,
 * state codes and info/error codes below are plain int constants, so values must stay distinct
 * within each group.
 */
public interface XMediaplayerImpl {
	//发送给MediaPlayer的异步Msg
	int MSG_START = 0;
	/**
	 * Value 2 is not used among the message codes; keep new codes distinct from the existing ones.
	 */
	int MSG_PREPARE = 1;
	int MSG_PAUSE = 3;
	int MSG_STOP = 4;
	int MSG_RELEASE = 5;
	int MSG_SEEK_TO = 6;
	int MSG_RESET = 7;
	int MSG_SET_DATA_SOURCE = 8;
	int MSG_COMPLETE = 9;
	int MSG_INIT = 10;
	int MSG_SET_PRE_BUFFER_URL = 11;

	/**MediaPlayer状态机---Started*/
	/** PrePlayer not have been initialized, unusable */
	int MP_IDLE = 0;
	int MP_INITED = 1;
	int MP_PREPARING = 2;
	int MP_PREPARED = 3;
	int MP_STARTED = 4;
	int MP_PAUSED = 5;
	int MP_STOPPED = 6;
	int MP_FINISH_DECODE = 7;
	/**
	 * Decoding has finished but buffered audio remains; this is the paused form of
	 * MP_FINISH_DECODE.
	 */
	int MP_FINISH_DECODE_PAUSED = 8;
	int MP_COMPLETED = 9;
	int MP_TERMINATED = 10;
	/** if Jump to next while av stream has been damaged */
	int MP_ABNORMAL = 11;
    /** 缓冲状态 无论是什么状态 只要底层库进入到缓冲状态 则置为此值 底层缓冲结束后 则返回之前的状态*/
    int MP_BUFFERING = 12;
    /** 停止播放中转而播放广告时的状态，如果当前在播放广告，则返回此值*/
    int MP_PLAYING_ADS = 13;
    /** 该设备不支持所述机型的lib库 */
    int MP_NOT_ARCH_SUPPORT = 14;
	/**
	 * MP_ERROR is the highest state value; add new states after it rather than reusing a number.
	 */
	int MP_ERROR = 15;
	/**MediaPlayer状态机---End*/

    /** Unspecified media player error. */
    int MEDIA_ERROR = 711;
    /** Unspecified media player error. */
    public final static int MEDIA_ERROR_UNKNOWN = -1000;
    /** Media server died. In this case, the application must release the
     * MediaPlayer object and instantiate a new one. */
    public final static int MEDIA_ERROR_SERVER_DIED = -1001;
    /** The video is streamed and its container is not valid for progressive
     * playback i.e the video's index (e.g moov atom) is not at the start of the
     * file.
     * @see android.media.MediaPlayer.OnErrorListener
     */
    public final static int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = -1002;
    /**
     * Error codes run from -1000 to -1011 and info codes from 701 to 711; both groups arrive on
     * the same info/error channel, so a new code must not collide with either range.
     */
    public final static int MEDIA_ERROR_MALFORMED = -1003;
    /**
     * File or network related operation errors.
     */
    public final static int MEDIA_ERROR_IO = -1004;
    /**
     * Bitstream is not conforming to the related coding standard or file spec.
     */
    public final static int MEDIA_ERROR_UNSUPPORTED = -1005;
    /**
     * Bitstream is conforming to the related coding standard or file spec, but
     * the media framework does not support the feature.
     */
    public final static int MEDIA_ERROR_ARCH_UNSUPPORTED = -1006;
    /**
     * Some operation takes too long to complete, usually more than 3-5 seconds.
     */
    public final static int MEDIA_ERROR_TIMED_OUT = -1007;
    /**
     * Used by gingerbread decoder for indicating video track cannot be played smoothly
     */
    int MEDIA_INFO_VIDEO_TRACK_LAGGING = -1008;
    /**
     * The media is not seekable.
     */
    public final static int MEDIA_INFO_NOT_SEEKABLE = -1009;

    /**
     * Used by MediaPlayer to report play audio or video time.
     */
    int MEDIA_INFO_PLAY_PROGRESS = 705;

    /** MediaPlayer is temporarily pausing playback internally in order to
     * buffer more data.
     */
    public final static int MEDIA_INFO_BUFFERING_START = 701;
    /** MediaPlayer is resuming playback after filling buffers. */
    public final static int MEDIA_INFO_BUFFERING_END = 702;
    /**以下为XMediaplayer的错误码*/
    //当Player播放start时调用
    int MEDIA_INFO_PLAY_START = 707;
    //Player播放Stop时调用
    int MEDIA_INFO_PLAY_STOP = 710;
    //Player播放Pause时调用
    int MEDIA_INFO_PLAY_PAUSE = 709;
    //Player播放完毕时调用
    int MEDIA_INFO_PLAY_COMPLETE = 708;
    /**
     * Buffer progress has its own code, 706, separate from the buffering start/end codes 701 and
     * 702.
     */
    int MEDIA_INFO_BUFFER_PROGRESS = 706;
    //发生SeekComplete时调用
    int MEDIA_INFO_SEEK_COMPLETED = 704;
    //当底层音频数据prepared是调用
    int MEDIA_INFO_PREPARED = 703;
    //Reset Media Error
    int MEDIA_INFO_RESET_ERROR = -1011;
    //下载速率变化
    int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = -1010;

    /**
     * Sets the source by path or URL; the player must be idle or reset before it is called.
     */
    void setDataSource(String source);

    /**
     * The file descriptor form keeps the source string alongside it.
     */
    void setDataSource(FileDescriptor fd, String source);

    void setPreBufferUrl(String source);

    void prepareAsync();

    void start();

    void stop();

    void pause();

    void release();

    void reset();

    int getDuration();

    int getCurrentPosition();

    /**
     * The position is given in milliseconds, matching getDuration and getCurrentPosition.
     */
    void seekTo(int msec);

    void setOnPlayDataOutputListener(XMediaPlayer.OnPlayDataOutputListener onPlayDataOutputListener);

    XMediaplayerJNI.AudioType getAudioType();

    void setTempo(float tempo);

    void setSoundTouchAllParams(float rate, float sp, float pitch);

    /**
     * Returns the native controller's status code, which is separate from getPlayState.
     */
    int getMainCtrlStatus();

    boolean isPlaying();

    /**
     * Returns one of the MP_ state constants above.
     */
    int getPlayState();

    boolean isUseSystemPlayer();

    /**
     * Overwrites the tracked state directly without issuing any player command.
     */
    void setPlayState(int state);

    public void setHeadsOfReq(Map<String, String> heads);

    public void setProxy(HttpConfig config);

    public void setJNIXmPlayerStatusListener(XMediaPlayer.JNIXmPlayerStatusListener JNIPlayerStatusListener);

    public void setDownloadBufferSize(long size);

    public void setAudioStreamType(int streamtype);

    public void setWakeMode(Context context, int wakeModeFlag);

    public void setVolume(float leftVolume, float rightVolume);

    /**
     * When the media player is stopping,remove the proxy to stop download data and close server socket.
     */
    void removeProxy();
}
