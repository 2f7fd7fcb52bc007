/*
 * Works with wall-clock times written as "HH:mm" strings. It turns them into millisecond spans,
 * measured either from now or between two times, formats a span as "HH:mm:ss", and checks a
 * start-end range through ArrayUtils. Every method is static and keeps no state, and the parsing
 * methods read only the hour and minute fields.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.time;

import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.opensdk.util.ArrayUtils;

import java.util.Calendar;

public class PurchaseTimeUtils {
    /**
     * Returns now minus today's instant at endTime, so the value is positive once that time has
     * passed today and negative before it. Empty input, or input with no colon, gives 0.
     */
    public static int getRemainingMillis(String endTime) {
        if (TextUtils.isEmpty(endTime) || !endTime.contains(":")) {
            return 0;
        }

        // 获取当前系统时间
        long currentTime = System.currentTimeMillis();
        long mMillis = currentTime - parseTodayMillis(endTime);
        return (int) mMillis;
    }

    /**
     * Builds today's date at the given hour and minute with seconds and milliseconds set to zero,
     * so "08:05" becomes today at 08:05:00.000. A non-numeric field makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static long parseTodayMillis(String time) {
        String[] parts = time.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    // 格式化为 "HH:mm:ss" 形式
    public static String formatDuration(long durationMillis) {
        // Negative spans collapse to zero, and hours are not wrapped at 24. For example, 3,725,000
        // ms is 3725 s, which gives "01:02:05".
        if (durationMillis < 0) {
            return "00:00:00";
        }
        int totalSeconds = (int) durationMillis / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds / 60) % 60;
        int seconds = totalSeconds % 60;
        return (hours < 10 ? "0" + hours : hours) + ":"
                + (minutes < 10 ? "0" + minutes : minutes) + ":"
                + (seconds < 10 ? "0" + seconds : seconds);
    }


    /**
     * Whether the span runs into the next day is decided by comparing hours only. For example,
     * "22:30" to "01:15" gives (24+1-22)*3600 + (15-30)*60 = 9900 s, returned as 9,900,000 ms.
     */
    public static int getDurationMillis(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) || !startTime.contains(":")
                || TextUtils.isEmpty(endTime) || !endTime.contains(":")) {
            return 0;
        }
        // 拆解时间字符串
        String[] startParts = startTime.split(":");
        String[] endParts = endTime.split(":");
        int startHour = Integer.parseInt(startParts[0]);
        int startMinute = Integer.parseInt(startParts[1]);
        int endHour = Integer.parseInt(endParts[0]);
        int endMinute = Integer.parseInt(endParts[1]);

        // 如果结束时间早于开始时间，则认为跨天
        if (startHour > endHour) {
            // 差值 = 24小时 + (结束时间 - 开始时间)
            int durationSeconds = ((24 + endHour - startHour) * 3600)
                    + ((endMinute - startMinute) * 60);
            return durationSeconds * 1000;
        } else {
            // 同一天内即可计算
            int durationSeconds = ((endHour - startHour) * 3600)
                    + ((endMinute - startMinute) * 60);
            return durationSeconds * 1000;
        }
    }

    /**
     * Valid only when both ends are non-empty and ArrayUtils.checkTimeRange returns 0 for the
     * joined "start-end" string.
     */
    public static boolean isRangeValid(String startTime, String endTime) {
        if (EmptyUtil.isEmpty(startTime) || EmptyUtil.isEmpty(endTime)) {
            return false;
        }
        String time = startTime+"-"+endTime;
        return ArrayUtils.checkTimeRange(time) == 0;
    }
}
