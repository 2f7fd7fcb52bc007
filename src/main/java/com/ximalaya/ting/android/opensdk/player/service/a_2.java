package com.ximalaya.ting.android.opensdk.player.service;

import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.util.Log;

/**
 * Callback list of a bound service whose entries carry the caller's process and user id (a_3) as
 * cookie, so a dead caller can be named in the log.
 */
public class a_2<E extends IInterface> extends RemoteCallbackList<E> {

    @Override
    public void onCallbackDied(E callback, Object cookie) {
        Log.w("RemoteCallbacks", "callback died: " + cookie);
    }

    /**
     * The caller of a registered callback.
     */
    public static class a_3 {
        private final int pid;
        private final int uid;

        public a_3(int pid, int uid) {
            this.pid = pid;
            this.uid = uid;
        }

        @Override
        public String toString() {
            return "pid=" + pid + " uid=" + uid;
        }
    }
}
