/*
 * Static helpers that report whether this is the main process, clear and measure the player and
 * image caches, give free external storage, and read device identifiers from system services,
 * settings, files and system properties. The identifier getters behave differently on failure. The
 * two file readers and getImei fall back to an empty string, and getSerialNo returns null.
 * getVuiId returns whatever the settings lookup gives. clearCacheInBackground runs clearCache
 * through AsyncTasks with an empty UI step.
 */
package com.ximalaya.ting.android.car.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.yunovo.yunovosdk.module.OsPublic;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncCallback;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncTasks;
import com.ximalaya.ting.android.car.image.XMGlide;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.List;

public class DeviceUtils {


    /**
     * Looks for the running-process entry with this process's pid and checks that its name equals
     * the package name. A process with any other name gives false.
     */
    public static boolean isMainProcess() {
        try {
            ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            String mainProcessName = AppContext.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Any exception, for example from a null process list, also yields false instead of
            // propagating.
            return false;
        }
    }

    public static void clearCacheInBackground() {
        AsyncTasks.executeAsync(new AsyncCallback<Object>() {
            @Override
            public Object doInIOThread() {
                clearCache();
                return null;
            }

            @Override
            public void doInUIThread(Object o) {

            }
        });
    }

    public static void clearCache() {
        // The player cache is cleared first; the image cache directory is deleted recursively only
        // when XMGlide returns one.
        XmPlayerManager.getInstance(AppContext.getContext()).clearPlayCache();
        File dir = XMGlide.getCacheDir(AppContext.getContext());
        if (dir != null) {
            FileDownloader.deleteRecursively(dir);
        }
    }

    private static String cachedValue;

    public static long getCacheSize() {
        long cacheSize = 0;
        // Both caches are counted only while external storage is mounted; otherwise the result is
        // 0.
        if (FileDownloader.isExternalStorageMounted()) {
            cacheSize += XmPlayerManager.getPlayCacheSize();
            cacheSize += getImageCacheSize();
        }
        return cacheSize;
    }

    private static long getImageCacheSize() {
        File dir = XMGlide.getCacheDir(AppContext.getContext());
        return FileDownloader.getFileSize(dir);
    }

    public static long getAvailableStorageMb() {
        String state = Environment.getExternalStorageState();
        File file = Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(file.getPath());
        long blockSize = statfs.getBlockSize();
        long blockNum = statfs.getAvailableBlocks();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Converts bytes to whole megabytes. For example, 4096-byte blocks times 262,144 free
            // blocks is 1,073,741,824 bytes, which becomes 1024. The result is -1 when storage is
            // not mounted.
            return blockSize * blockNum / 1024 / 1024;
        } else {
            return -1;
        }
    }

    public static String getEncodedSn() {
        String snKey = "YOUR_SN_KEY";
        return OsPublic.getEncodeSN(snKey);
    }

    public static String getSdCid() {
        BufferedReader reader = null;
        // Starts empty, so a missing or unreadable file returns an empty string. For an empty
        // file, readLine returns null, and that null is what the method returns.
        String cid = "";
        try {
            reader = new BufferedReader(new FileReader("/sys/class/block/mmcblk0/device/cid"));
            cid = reader.readLine();
        } catch (Exception e) {
        } finally {
            // Errors on close are ignored so they cannot replace the value already read.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
            }
        }
        return cid;
    }

    public static String getRamdiskCid() {
        BufferedReader reader = null;
        String ramDiskCid = "";
        try {
            // Same pattern as getSdCid with a different source file: empty on any read failure,
            // and null for an empty file.
            reader = new BufferedReader(new FileReader("/system/vendor/ramdisk/cid"));
            ramDiskCid = reader.readLine();
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
            }
        }
        return ramDiskCid;
    }

    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null device id becomes an empty string. If an exception is thrown, its stack trace
            // is printed and the empty string is returned.
            imei = tm.getDeviceId();
            if (imei == null) imei = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static String getVuiId(Context context) {
        // Settings.System.getString returns null when this key is absent.
        return Settings.System.getString(context.getContentResolver(), "fly.app.vui.id");
    }

    public static String getSerialNo() {
        String serial = null;
        try {
            // SystemProperties is reached by reflection. invoke passes the Class object as the
            // receiver, which is ignored for a static method, and any failure leaves serial null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }
}
