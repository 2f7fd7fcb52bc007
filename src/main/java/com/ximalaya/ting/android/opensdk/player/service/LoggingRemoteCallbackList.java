/*
 * Extends Android's RemoteCallbackList only to log a warning when a registered callback's process
 * dies. The cookie given at registration, a Caller here, is printed through its toString.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.util.Log;

/**
 * Callback list of a bound service whose entries carry the caller's process and user id (Caller) as
 * cookie, so a dead caller can be named in the log.
 */
public class LoggingRemoteCallbackList<E extends IInterface> extends RemoteCallbackList<E> {

    @Override
    public void onCallbackDied(E callback, Object cookie) {
        Log.w("RemoteCallbacks", "callback died: " + cookie);
    }

    /**
     * The caller of a registered callback.
     */
    public static class Caller {
        private final int pid;
        private final int uid;

        public Caller(int pid, int uid) {
            this.pid = pid;
            this.uid = uid;
        }

        @Override
        public String toString() {
            // The text the died-callback log line shows, for example "pid=1234 uid=10080".
            return "pid=" + pid + " uid=" + uid;
        }
    }
}
