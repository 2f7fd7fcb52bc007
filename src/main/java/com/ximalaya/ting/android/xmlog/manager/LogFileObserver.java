/*
 * Watches a log directory for newly created entries and moves finished log files into a sibling
 * "tmp_<name>" directory, adding a timestamp to each name. It then hands everything in that
 * directory to the configured upload handler. A CREATE event deletes nonconforming files and posts
 * EVENT_MOVE, which moves every file except the newest; asyncFlush posts EVENT_FLUSH, which
 * flushes the logger and moves all files. Both messages run on one dedicated handler thread. That
 * handler is kept in a static field, so constructing another observer replaces it for every
 * caller.
 */
package com.ximalaya.ting.android.xmlog.manager;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ximalaya.ting.android.xmlog.XmLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 监听xlog文件夹，移动并上传xlog文件。
 */
public class LogFileObserver extends FileObserver {

    private static final int EVENT_FLUSH = 1;
    private static final int EVENT_MOVE = 2;

    private String logDirPath;
    private XmLogConfig config;
    private static final String TAG = "LogFileObserver";

    private String tmpLogDir = "";
    private static FileMoveHandler fileMoveHandler;

    public LogFileObserver(Context context, String logDir, XmLogConfig config) {
        // The CREATE mask means only creation events reach onEvent.
        super(logDir, FileObserver.CREATE);
        this.config = config;
        this.logDirPath = logDir;

        // Moves and uploads run on this thread's looper, so queued messages are processed one at a
        // time.
        HandlerThread handlerThread = new HandlerThread("xlog file move thread");
        handlerThread.start();
        fileMoveHandler = new FileMoveHandler(handlerThread.getLooper());
    }

    @Override
    public void onEvent(int event, String path) {
        // While uploading is disabled or XmLogger.isNotSend() is true, the event only triggers
        // Xlog.checkLogDir() and nothing is moved.
        if (!config.canUpload() || XmLogger.isNotSend()) {
            Xlog.checkLogDir();
            return;
        }
        switch (event) {
            case FileObserver.CREATE:
                // 清理不规范文件
                FileUtil.cleanUnFormalFile(logDirPath);
                // Reads the static field once so the null check and the send use the same handler
                // instance.
                FileMoveHandler handler = fileMoveHandler;
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(EVENT_MOVE));
                }
                break;
        }
    }

    /**
     * 延迟 flush 并 移动文件。
     */
    public void asyncFlush(long delay) {
        // Requires the constructor to have run, since fileMoveHandler is used without a null
        // check.
        fileMoveHandler.sendMessageDelayed(fileMoveHandler.obtainMessage(EVENT_FLUSH), delay);
    }

    /**
     * 移动文件。
     */
    private void flushFile() {
        if (!config.canUpload()) {
            return;
        }
        initTmpLogDir();
        if (TextUtils.isEmpty(tmpLogDir)) {
            return;
        }
        try {
            File dirFile = new File(tmpLogDir);
            // Because of the ||, the move proceeds if the path exists, is a directory, or can be
            // created.
            if (dirFile.exists() || dirFile.isDirectory() || dirFile.mkdirs()) {
                // Takes every file, including the newest one that EVENT_MOVE leaves in place.
                ArrayList<File> allFiles = FileUtil.getAllFile(logDirPath);
                moveFile(allFiles, tmpLogDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化临时文件夹。
     */
    private void initTmpLogDir() {
        // The path is computed once and cached; an empty value means an earlier attempt failed, so
        // it is retried on the next call.
        if (!TextUtils.isEmpty(tmpLogDir)) {
            return;
        }
        File sourceDir = new File(logDirPath);
        if (sourceDir.exists() && sourceDir.isDirectory()) {
            // For logDirPath "/a/logs" this gives "/a/tmp_logs".
            tmpLogDir = sourceDir.getParent() + File.separator + "tmp_" + sourceDir.getName();
        } else {
            if (sourceDir.mkdirs()) {
                tmpLogDir = sourceDir.getParent() + File.separator + "tmp_" + sourceDir.getName();
            } else {
                tmpLogDir = "";
            }
        }
    }

    /**
     * 将文件移动到目标文件夹，然后检查上传。
     */
    private void moveFile(List<File> fileList, String targetDir) {
        if (fileList != null && fileList.size() > 0) {
            for (File file : fileList) {
                if (file.exists() && file.isFile()) {
                    String oldFileName = file.getName();
                    // The extension is replaced, so "xmlog_1.log" becomes "xmlog_1_<millis>.xlog".
                    String fileName = oldFileName.substring(0, oldFileName.lastIndexOf('.'))
                            + "_" + System.currentTimeMillis() + ".xlog";
                    File targetFile = new File(targetDir, fileName);
                    // Clears a same-named target before renameTo.
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    file.renameTo(targetFile);
                }
            }
        }
        // Runs even when nothing was moved, so files left in the tmp directory from earlier
        // attempts are offered for upload again.
        checkAndUploadFile();
    }

    /**
     * 检查 上传操作。
     */
    private void checkAndUploadFile() {
        initTmpLogDir();
        if (TextUtils.isEmpty(tmpLogDir)) {
            return;
        }
        //首先兼容老的 log 文件目录。将文件 move 到新的文件夹下。
        compatibleOld();
        File tmpDirFile = new File(tmpLogDir);
        File[] files = tmpDirFile.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        // Passes the whole tmp directory listing, subdirectories included, as a fixed-size list;
        // uploading needs both a handler and writing enabled.
        List<File> uploadFiles = Arrays.asList(files);
        if (config.getUploadHandler() != null && config.isWritFileEnable()) {
            config.getUploadHandler().uploadFileList(uploadFiles);
        }
    }

    /**
     * 兼容旧版的xlog到tmp目录 删除老的tmp目录。
     */
    private void compatibleOld() {
        // Moves files from the older sibling "tmp" directory into tmpLogDir, replacing same-named
        // targets, then removes that directory.
        try {
            String logParent = new File(logDirPath).getParent();
            String oldTmp = logParent + File.separator + "tmp";
            File dirFile = new File(oldTmp);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                return;
            }
            List<File> allFile = FileUtil.getAllFile(dirFile);
            if (allFile == null || allFile.size() <= 0) {
                return;
            }
            for (File file : allFile) {
                if (file.exists() && file.isFile()) {
                    File target = new File(tmpLogDir, file.getName());
                    if (target.exists()) {
                        target.delete();
                    }
                    file.renameTo(target);
                }
            }
            // File.delete removes a directory only when it is empty, so this fails if any file
            // could not be moved.
            dirFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As an inner class it reads the enclosing observer's config, logDirPath and tmpLogDir.
     */
    private class FileMoveHandler extends Handler {
        FileMoveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                // Flushes first and then moves all files, in that order.
                case EVENT_FLUSH:
                    //flush
                    XmLogger.flush(true);
                    //移动文档
                    flushFile();
                    break;
                case EVENT_MOVE:
                    // 移动xlog 排除最后一个。
                    ArrayList<File> canUploadFiles = FileUtil.getCanUploadFiles(logDirPath);
                    if (canUploadFiles != null && canUploadFiles.size() > 0) {
                        // Makes sure tmpLogDir has been computed before it is used as the move
                        // target.
                        initTmpLogDir();
                        moveFile(canUploadFiles, tmpLogDir);
                    }
                    break;
            }
        }
    }

    /**
     * Null until a LogFileObserver has been constructed.
     */
    public static FileMoveHandler getFileMoveHandler() {
        return fileMoveHandler;
    }
}
