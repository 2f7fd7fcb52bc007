/*
 * Collects this process's log files and posts them to the log collector as size-limited multipart
 * batches, all on one dedicated handler thread. Three message codes drive that thread: 8 uploads a
 * given file list, while 16 (sent when another process's broadcast arrives) and 17 (a
 * self-repeating timer) flush the logger and upload everything in the log directory. Each response
 * can update state that later passes read: a server-set delay, the timer interval, the state tag
 * and the not-send switch. Files the server reports as received are deleted. A failed request
 * raises failCount, which UploadScheduler turns into a growing backoff.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.httputil.HostSetting;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmlog.action.IUploadHandler;
import com.ximalaya.ting.android.xmlog.manager.FileUtil;
import com.ximalaya.ting.android.xmlog.manager.Log;
import com.ximalaya.ting.android.xmlog.manager.Util;
import com.ximalaya.ting.android.xmlog.manager.Xlog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LogUploader extends UploadScheduler implements IUploadHandler {
    private static String TAG = "LogUploadHandler";
    private static int MAX_FILES = 10;
    private static LogUploader instance;
    /**
     * Soft cap for one request: files are added while the running total stays under it, but the
     * first eligible file always goes in.
     */
    private static int MAX_BATCH_BYTES = 55 * 1024;//56320
    private static String uploadDirName = "xmlog_upload";
    private static UploadCallback callback;
    /**
     * Seconds to wait after the last attempt, as set by the server; while positive, shouldUpload
     * uses it in place of the failure backoff.
     */
    private int nextDelay = 0;
    /**
     * Milliseconds between timer flushes; once set it is never below 60000.
     */
    private int scheduleInterval = 0;
    private boolean flag = false;
    private GlobalProvider xmLogConfig;
    private UploadHandler handler;
    private Context context;
    private String baseUrl;
    private String cacheDir;
    private String fileDir;
    private String uploadDir;
    private String processName;
    private String logDir;

    public LogUploader(Context context, GlobalProvider xlogConfig) {
        this.xmLogConfig = xlogConfig;
        this.context = context;
        processName = Util.getProcessName(context);
        baseUrl = getServerUrl();
        String baseDir = getFilesDirPath(context);
        // All three directories resolve to the same per-process path under the app's files
        // directory.
        cacheDir = baseDir + "" + processName;
        fileDir = baseDir + "" +  processName;
        logDir =   baseDir + "" + processName;
        UploadEnv.initDebugFlag(context);

        UploadReceiver receiver = new UploadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ximalaya.ting.android.XMLog");
        context.registerReceiver(receiver, intentFilter);
        // Uploads run on this thread, so the network calls never block the caller's thread.
        HandlerThread handlerThread = new HandlerThread("XmLog_upload_thread");
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        handler = new UploadHandler(handlerThread.getLooper());
        registerInstance();
        // Must come after the handler is built because it posts to it; this starts the 20-minute
        // timer (message 17).
        this.setScheduleInterval(20 * 60 * 1000);
    }

    private void registerInstance() {
        instance = this;
    }

    @Override
    public String getCacheDir() {
        return cacheDir;
    }

    @Override
    public String getFileDir() {
        return fileDir;
    }

    @Override
    public String getUploadDir() {
        return uploadDir;
    }

    @Override
    public boolean canUpdate() {
        // Requires both that the timing rules allow an upload and that a network is present.
        return shouldUpload() && UploadEnv.isNetworkAvailable(context);
    }

    private static String getFilesDirPath(Context context) {
        return context.getFilesDir().getPath();
    }

    /**
     * Entry point for UploadReceiver; it does nothing until some LogUploader has been constructed.
     */
    static void randomDelay() {
        LogUploader uploadHandler = instance;
        if (uploadHandler != null) {
            uploadHandler.requestFlush();
        }
    }

    /**
     * 收到其他进程的通知，也就是收到其他进程的Log产生了，主进程需要发起上传
     */
    private void requestFlush() {
        // Requests that arrive while a delay or backoff is still running are dropped, not queued.
        if (!shouldUpload()) {
            return;
        }
        if (handler == null) {
            return;
        }
        if (handler != null) {
            Message message = handler.obtainMessage(16);
            handler.sendMessage(message);
            return;
        }
    }


    @Override
    public synchronized void uploadFileList(List<File> files) {
        if (files == null || files.size() <= 0) {
            return;
        }
        if (xmLogConfig == null) {
            return;
        }
        if (handler == null) {
            Log.e(TAG, "");
            return;
        }
        Message msg = handler.obtainMessage(8, files);
        handler.sendMessage(msg);

    }

    class UploadHandler extends Handler {
        public UploadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 8) {
                    if (msg.obj != null) {
                        uploadFiles((List<File>) msg.obj, 0);
                    }
                } else if (msg.what == 16) {
                    flushAndUpload();
                } else if (msg.what == 17) {
                    flushAndUpload();
                    // Re-posting itself after each run is what makes message 17 periodic.
                    if (LogUploader.this.scheduleInterval >= 60 * 1000) {
                        handler.sendMessageDelayed(handler.obtainMessage(17), LogUploader.this.scheduleInterval);
                    }
                }
            } catch (Exception e) {
                // Errors are swallowed so the thread keeps running; only error code 5 in a
                // debuggable build is turned into a crash.
                e.printStackTrace();
                if (e instanceof UploadException && (((UploadException) e).getErrorCode() == 5) && UploadEnv.isDebuggable(context)) {
                    throw new RuntimeException(e.getMessage());
                }

            }
        }
    }

    /**
     * Uses newBuilder on the configured client, so its other settings carry over and only the
     * timeouts change: connect 30 s, write 60 s, read 20 s.
     */
    private OkHttpClient buildHttpClient() {
        OkHttpClient client = null;

        if (xmLogConfig != null) {
            client = xmLogConfig.getHttpClient();
        }

        if (client != null) {
            return client.newBuilder().connectTimeout(30L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS).build();
        } else {
            return new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS).build();
        }
    }

    /**
     * Zero cancels the timer without clearing the stored value, and an unchanged value leaves the
     * pending timer alone. Otherwise 30000 is raised to 60000, and the timer restarts from now.
     */
    private void setScheduleInterval(int interval) {
        if (interval == 0) {
            this.handler.removeMessages(17);
        } else if (interval != this.scheduleInterval) {
            this.handler.removeMessages(17);
            if (interval < 60 * 1000) {
                this.scheduleInterval = 60 * 1000;
            } else {
                this.scheduleInterval = interval;
            }

            if (this.scheduleInterval >= 60 * 1000) {
                this.handler.sendMessageDelayed(this.handler.obtainMessage(17), (long) this.scheduleInterval);
            }

        }
    }


    private void flushAndUpload() throws Exception {
        if (canUpdate()) {
            // Flushes buffered log data to disk first, so that the directory listing includes it.
            XmLogger.manualFlushFile();
            List<File> logFiles = FileUtil.getAllFile(logDir);
            if (logFiles != null && logFiles.size() > 0) {
                uploadFiles(logFiles, 0);
            }
        }

    }

    private boolean shouldUpload() {
        // Example: with nextDelay 20 and a last attempt at time T, uploads resume at T + 20000 ms.
        // Without a server delay, the failure backoff in isUploadAllowed decides.
        return nextDelay > 0 && nextUploadTime > 0 ? nextUploadTime + nextDelay * 1000 <= System.currentTimeMillis() : isUploadAllowed();
    }

    /**
     * 文件上传逻辑
     *
     * @param files      文件
     * @param startIndex 起始位置
     * @throws Exception e
     */
    private void uploadFiles(List<File> files, int startIndex) throws Exception {
        // While the server-set not-send switch is on, no request is built.
        if (XmLogger.isNotSend()) {
            return;
        }

        // The callback receives the whole list before any filtering.
        if (callback != null) {
            callback.onFilesReady(files);
        }
        MediaType mediaType = MediaType.parse("application/octet-stream");
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        long total = 0;
        long current = 0;
        int successCount = 0;
        int end = startIndex;
        for (int i = startIndex; i < files.size(); ++i) {
            File file = files.get(i);
            if (!file.exists() || !file.isFile()) {
                continue;
            }
            total += file.length();
            // The file at index MAX_FILES is never attached; it only moves end to MAX_FILES.
            if (i == MAX_FILES) {
                end = MAX_FILES;
            } else {
                //超过异常大小的文件直接删除
                long maxFileSize = 20 * 8 * 1024;
                // The limit works out to 163840 bytes.
                if (file.length() > maxFileSize) {
                    file.delete();
                } else if ((current + file.length() < MAX_BATCH_BYTES || successCount < 1)) {
                    RequestBody body = RequestBody.create(mediaType, file);
                    multipartBuilder.addFormDataPart("file", file.getName(), body);
                    current += file.length();
                    successCount++;
                    // end counts attached files from startIndex, and the follow-up batch resumes
                    // from it.
                    end++;
                }
            }
        }
        if (successCount == 0) {
            return;
        }
        Global global = this.xmLogConfig.getGlobal();
        if (global == null) {
            return;
        }
        global.checkAppId();
        global.checkDeviceId();
        global.checkVersion();
        global.checkChannel();
        String globalJson = global.createJsonStr();
        if (!TextUtils.isEmpty(globalJson)) {
            multipartBuilder.addFormDataPart("", ArgsEncoder.encode(globalJson, ""));
        }
        // Bytes on disk that were left out of this batch. Example: total 80000 and current 50000
        // give 30000; a negative value is sent as 0.
        long pendingSize = total - current;
        multipartBuilder.addFormDataPart("pending", (pendingSize > 0 ? pendingSize : 0) + "");
        MultipartBody body = multipartBuilder.build();
        Request request = new Request.Builder()
                .url(HostSetting.apply(this.getServerUrl()))
                .header("Content-Type", "text/html; charset=utf-8;")
                .post(body)
                .build();

        boolean isException = false;
        boolean isQuit = false;

        try {
            // Clearing retryTime makes the next isUploadAllowed recompute the backoff from the
            // updated failCount.
            resetRetryTime();
            OkHttpClient httpClient = buildHttpClient();
            // The start of this attempt becomes the base for both the server delay and the
            // backoff.
            nextUploadTime = System.currentTimeMillis();
            Response response = httpClient.newCall(request).execute();
            String notSend = response.header("", null);
            if ("true".equals(notSend)) {
                XmLogger.setNotSend(true);
            } else {
                XmLogger.setNotSend(false);
            }

            // The header named by uploadTag replaces state, and the value "off" blocks
            // isUploadAllowed.
            String tag = response.header(uploadTag, null);
            if (!TextUtils.isEmpty(tag)) {
                state = tag;
            }

            String closeTypes = response.header("", null);
            if (closeTypes != null && !"__null__".equals(closeTypes)) {
                XmLogger.setCloseTypes(Arrays.asList(closeTypes.split(",")));
            }

            String uploadDelay = response.header("xlog.nextDelay", null);
            if (uploadDelay != null) {
                try {
                    int delay = Integer.valueOf(uploadDelay);
                    nextDelay = delay;
                } catch (Exception ignored) {

                }
            }

            String interval_header = response.header("", null);
            if (interval_header != null) {

                try {
                    // The header value is in seconds; for example, 30 becomes 30000 ms, then 60000
                    // after the floor.
                    int interval = Integer.valueOf(interval_header) * 1000;
                    setScheduleInterval(interval < 60 * 1000 ? 60 * 1000 : interval);
                } catch (Exception ignored) {

                }
            } else {
                // Without the header, the timer returns to the 20-minute default.
                setScheduleInterval(20 * 60 * 1000);
            }
            if (response.isSuccessful()) {
                this.failCount = 0;
                // A successful body is JSON whose msg field lists the received file names,
                // separated by commas.
                String result = response.body().string();
                JSONObject obj = new JSONObject(result);
                String msg = obj.getString("msg");
                if (nextDelay <= 0) {
                    nextDelay = obj.optInt("nextDelay", 0);
                }

                String[] successFiles = msg.split(",");

                for (String fileName : successFiles) {
                    for (File file : files) {
                        if (fileName.equals(file.getName()) && file.exists()) {
                            file.delete();
                            break;
                        }
                    }
                }

                // Sends the next batch right away, but only if the server asked for no delay.
                if (end < files.size() && end > 0 && nextDelay <= 0) {
                    this.uploadFiles(files, end);
                }

                if (this.nextDelay > 0 && this.nextDelay < 10) {
                    // Example: a small delay of 5 becomes 5 + 5 + 10 = 20 seconds.
                    this.nextDelay += this.nextDelay + 10;
                }

                return;
            } else {
                isException = true;
            }
        } catch (UploadException e) {
            // Debug builds rethrow so the error surfaces; release builds give up without counting
            // a failure.
            if (UploadEnv.isDebuggable(context)) {
                throw e;
            }

            return;
        } catch (IOException e) {
            isException = true;
        } catch (Exception e) {
            isException = true;
            if (e instanceof UploadException) {
                throw e;
            }
        } finally {
            // A failure discards the server delay and increments failCount, so the next check
            // falls back to the growing backoff.
            if (isException) {
                this.nextDelay = 0;
                ++this.failCount;
                Xlog.checkLogDir();

            }
        }


    }
}
