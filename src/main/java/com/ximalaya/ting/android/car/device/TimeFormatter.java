/*
 * Formats seconds as mm:ss or hh:mm:ss, counts whole days between two millisecond times, formats a
 * millisecond time as HH:mm, and trims colon-separated strings to their last two fields. Every
 * other method is an alias that forwards to one of these.
 */
package com.ximalaya.ting.android.car.device;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    public static String formatDuration(long duration) {
        // Example: 3725 seconds gives minute 62, hour 1, m 2 and s 5, so "01:02:05"; 125 gives
        // "02:05". Hours are not capped, so 360000 seconds prints "100:00:00".
        long minute = duration / 60;
        long hour = minute / 60;
        long m = minute % 60;
        long s = duration % 60;
        if (hour == 0) {
            return String.format(Locale.getDefault(), "%s:%s", (m < 10 ? ("0" + m) : (m + "")), (s < 10 ? ("0" + s) : (s + "")));
        }
        return String.format(Locale.getDefault(), "%s:%s:%s", (hour < 10 ? ("0" + hour) : (hour + "")), (m < 10 ? ("0" + m) : (m + "")), (s < 10 ? ("0" + s) : (s + "")));
    }

    public static long daysBetween(long smdate, long bdate) {
        //smdate - current time from server
        //bdate - vipExpiredAt
        double days = ((bdate - smdate) / 1000) / (double) 86400;
        // Integer division first drops the sub-second part, then days round away from zero: 1.2
        // days gives 2, -1.2 gives -2 and 0 gives 0.
        if (days < 0) {
            return (long) Math.floor(days);
        }
        return (long) Math.ceil(days);
    }

    public static String formatHourMinute(long time) {
        // Non-positive times give an empty string; the pattern uses the default time zone and
        // locale.
        if (time <= 0) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String dateString = sdf.format(new Date(time));
        return dateString;
    }

    public static String trimToLastTwoSegments(String time) {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        String[] arrays = time.split(":");
        
        if (arrays.length < 2) {
            return time;
        }
        // Example: "08:30:00" gives "30:00". split drops trailing empty fields, so "12:" has one
        // field and is returned unchanged.
        return arrays[arrays.length - 2] + ":" + arrays[arrays.length - 1];
    }

    // The names below are the ones the players, play bar and widgets call.

    /**
     * seconds is a duration in seconds, formatted as formatDuration does.
     */
    public static String formatTime(long seconds) {
        return formatDuration(seconds);
    }

    public static String formatSeconds(long seconds) {
        return formatDuration(seconds);
    }

    /**
     * A radio or schedule time string, cut to its last two colon fields as trimToLastTwoSegments
     * does.
     */
    public static String formatTime(String time) {
        return trimToLastTwoSegments(time);
    }

    public static String formatRadioTime(String time) {
        return trimToLastTwoSegments(time);
    }

    public static String formatScheduleTime(String time) {
        return trimToLastTwoSegments(time);
    }

    public static String formatTimeOfDay(String time) {
        return trimToLastTwoSegments(time);
    }

    public static String formatClock(String time) {
        return trimToLastTwoSegments(time);
    }

    public static String formatDate(String time) {
        return trimToLastTwoSegments(time);
    }
}
