/*
 * Writes each record at once as one text line to a per-day file, and can echo it to logcat. open
 * must run first to set the directory and prefix; until then write drops every record. All state
 * is static, so every Xlog instance writes to the same files.
 */
package com.ximalaya.ting.android.xmlog.manager;

import com.ximalaya.ting.android.xmlog.action.ILogLibLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The log file writer, in Java: each record is appended as one line to the day's file
 * {@code <logDir>/<namePrefix>_<yyyyMMdd>.xlog}. The files are what LogFileObserver moves and
 * LogUploader sends. Records are written in plain text.
 */
public class Xlog implements Log.LogImp {

    private static final String SUFFIX = ".xlog";

    private static String logDir;
    private static String namePrefix;
    private static boolean consoleLogOpen;

    /**
     * Keeps only logDir and namePrefix and creates both directories; calling it again sends later
     * records to the new location.
     */
    public static synchronized void open(boolean loadLib, int level, int mode, String cacheDir, String logDir,
                                         String namePrefix, String pubKey, ILogLibLoader libLoader) {
        Xlog.logDir = logDir;
        Xlog.namePrefix = namePrefix;
        new File(cacheDir).mkdirs();
        new File(logDir).mkdirs();
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    /** Makes sure the log directory exists and keeps it under its size limit. */
    public static synchronized void checkLogDir() {
        if (logDir == null) {
            return;
        }
        new File(logDir).mkdirs();
        FileUtil.removeSpaceCache(logDir);
    }

    @Override
    public void logD(String tag, String msg) {
        write("D", tag, msg);
        if (consoleLogOpen) {
            android.util.Log.d(tag, msg);
        }
    }

    @Override
    public void logE(String tag, String msg) {
        write("E", tag, msg);
        if (consoleLogOpen) {
            android.util.Log.e(tag, msg);
        }
    }

    /**
     * Synchronized on the class, so lines from different threads never interleave. The file is
     * reopened in append mode for each record and is named by the current day. With prefix car, a
     * record lands in car_ followed by yyyyMMdd and .xlog, as a line such as [E][time][tag] msg.
     */
    private static synchronized void write(String level, String tag, String msg) {
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        File file = new File(logDir, namePrefix + "_" + day + SUFFIX);
        OutputStream out = null;
        try {
            // Recreates the directory in case it was removed after open.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file, true);
            out.write(("[" + level + "][" + time + "][" + tag + "] " + msg + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged to logcat; the record is lost and the caller never
            // sees the error.
            android.util.Log.e("Xlog", "write failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
