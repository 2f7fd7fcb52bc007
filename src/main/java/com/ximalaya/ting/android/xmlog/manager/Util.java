/*
 * Small helpers: a recursive size of a file tree, a lookup of the current process name and a
 * digit-only string check. getProcessName first searches ActivityManager's running processes for
 * the current pid. If that gives nothing, it falls back to reading /proc/<pid>/cmdline.
 */
package com.ximalaya.ting.android.xmlog.manager;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class Util {
	static String TAG = Util.class.getCanonicalName();
	/**
	 * A file contributes its length and a directory the sum of its children; a path that cannot be
	 * listed, including a missing one, contributes 0.
	 */
	public static long getTotalSizeOfFilesInDir(final File file) {
		if (file.isFile())
			return file.length();
		final File[] children = file.listFiles();
		long total = 0;
		if (children != null)
			for (final File child : children)
				total += getTotalSizeOfFilesInDir(child);
		return total;
	}

	/**
	 * 获取进程名称
	 */
	public static String getProcessName(Context context) {
		String processName = getProcessNameInternal(context);
		return processName;
	}

	private static String getProcessNameInternal(Context context) {
		int id = android.os.Process.myPid();
		// Returns "" for a null context or a nonpositive pid.
		if (context == null || id <= 0) {
			return "";
		}

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            try {
                List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
                if (processInfoList != null) {
                    ActivityManager.RunningAppProcessInfo currentProcess = null;
                    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processInfoList) {
                        if (runningAppProcessInfo.pid == id) {
                            currentProcess = runningAppProcessInfo;
                            break;
                        }
                    }
                    if (currentProcess != null) {
                        return currentProcess.processName;
                    }
                }
            } catch (Exception e) {
                android.util.Log.e(TAG, "getProcessNameInternal exception:" + e.getMessage());
            }
        }

		// Reached when ActivityManager is unavailable, returns no list, has no matching pid, or
		// throws.
		FileInputStream in = null;
		String ret = "";
		String fn = "/proc/" + id + "/cmdline";
		try {
			in = new FileInputStream(fn);
			// Only one read of at most 128 bytes, so longer names are cut off.
			byte[] buffer = new byte[128];
			int len = in.read(buffer);
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					// Stops at the first zero or non-ASCII byte (value 128 or above), so
					// "a.b:c\0args" yields "a.b:c".
					if ((buffer[i] & 0xff) > 128 || buffer[i] <= 0) {
						len = i;
						break;
					}
				}
				ret = new String(buffer, 0, len);
			}
		} catch (Exception e) {
			android.util.Log.e(TAG, "getProcessNameInternal exception:" + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}

		return ret;
	}


	/**
	 * An empty string returns true and a null string throws; "12a" returns false, and
	 * Character.isDigit also accepts non-ASCII digits.
	 */
	public static boolean isNumber(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;

	}
}
