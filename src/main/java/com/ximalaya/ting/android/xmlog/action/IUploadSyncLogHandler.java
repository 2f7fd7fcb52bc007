/*
 * Callback that receives complete sync log lines built by XmLogger.
 */
package com.ximalaya.ting.android.xmlog.action;

public interface IUploadSyncLogHandler {
    void uploadSyncLog(String log);
}
