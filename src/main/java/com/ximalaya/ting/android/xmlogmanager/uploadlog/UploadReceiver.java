/*
 * Listens for the cross-process log broadcast and asks the uploader to flush, but only when the
 * sender names a process other than this one.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ximalaya.ting.android.xmlog.manager.Util;

public class UploadReceiver extends BroadcastReceiver {
    public UploadReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //这个进程间广播主要是为了解决主线程，主线程的广播也会收到，其他进程发送的广播也会收到
        if ("com.ximalaya.ting.android.XMLog".equals(action)) {
            String sourceProcess = intent.getStringExtra("");
            // Broadcasts with no sender, and the ones this process sent itself, are ignored, so a
            // process never triggers its own flush.
            if (TextUtils.isEmpty(sourceProcess)) {
                return;
            } else if (sourceProcess.equals(Util.getProcessName(context))) {
                return;
            } else {
                LogUploader.randomDelay();
            }
        }
    }
}
