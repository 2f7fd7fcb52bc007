/*
 * Built by XmPlayerService for engine errors (cause null) and for its own ERROR_NOT_AUTHORIZED and
 * ERROR_NO_PLAY_URL checks, then handed to every status listener's onError. The message joins the
 * values, for example "player error what=615 extra=0".
 */
package com.ximalaya.ting.android.opensdk.player.service;

/**
 * A playback error: what and extra are the engine's codes (see XMediaplayerImpl), cause the
 * server's error code when the error came from it (else null).
 */
public class XmPlayerException extends Exception {
    private final int mWhat;
    private final int mExtra;
    private final String mCause;

    public XmPlayerException(int what, int extra, String cause) {
        super("player error what=" + what + " extra=" + extra + (cause == null ? "" : " cause=" + cause));
        mWhat = what;
        mExtra = extra;
        mCause = cause;
    }

    public int getmWhat() {
        return mWhat;
    }

    public int getmExtra() {
        return mExtra;
    }

    public String getmCause() {
        return mCause;
    }
}
