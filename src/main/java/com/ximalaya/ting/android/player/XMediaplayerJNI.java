/*
 * Holds the player's log tag and the audio-type enum, plus a helper that picks the type from the
 * ending of a source's path. XMediaPlayer.getAudioType uses that helper.
 */
package com.ximalaya.ting.android.player;

/**
 * The constants of the native player binding. The native engine itself is not part of this build;
 * XMediaPlayer plays through the host's MediaPlayer instead, so only the log tag and the audio
 * types remain here.
 */
public class XMediaplayerJNI {
    public static final String Tag = "XMediaplayerJNI";

    /**
     * The kind of stream a source is, judged from its path.
     */
    public enum AudioType {
        NORMAL_FILE,
        HLS_FILE,
        FLV_FILE
    }

    static AudioType audioTypeOf(String source) {
        if (source == null) {
            return AudioType.NORMAL_FILE;
        }
        // Lower-casing first makes ".M3U8" match, and cutting at '?' drops the query. Example:
        // "x.M3U8?t=1" gives HLS_FILE, and "x.mp3" gives NORMAL_FILE.
        String path = source.toLowerCase();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        if (path.endsWith(".m3u8")) {
            return AudioType.HLS_FILE;
        }
        if (path.endsWith(".flv")) {
            return AudioType.FLV_FILE;
        }
        return AudioType.NORMAL_FILE;
    }
}
