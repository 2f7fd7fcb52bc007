/*
 * Copies arrays and places the current clock time against a daily "HH:mm-HH:mm" window;
 * checkTimeRange splits the text on "-" and turns both ends into minutes of the day through
 * minuteOfDay.
 */
package com.ximalaya.ting.android.opensdk.util;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Array and time-range helpers.
 */
public class ArrayUtils {

    /** A copy of the array (null stays null). */
    public static <T> T[] copy(T[] array) {
        return array == null ? null : Arrays.copyOf(array, array.length);
    }

    /**
     * Where the current time stands against a range "HH:mm-HH:mm": -1 the range is over, 0 now is
     * in it, 1 it has not begun. A range whose end is not after its start runs over midnight.
     * Throws IllegalArgumentException when the text is not such a range.
     */
    public static int checkTimeRange(String range) {
        if (range == null) {
            throw new IllegalArgumentException("time range is null");
        }
        String[] parts = range.split("-");
        if (parts.length != 2) {
            throw new IllegalArgumentException("not a time range: " + range);
        }
        int start = minuteOfDay(parts[0]);
        int end = minuteOfDay(parts[1]);
        Calendar calendar = Calendar.getInstance();
        // Minutes since local midnight, so 18:30 is 1110; seconds are ignored.
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // A plain daytime range: for "09:00-17:00" (540 to 1020), 08:00 gives 1, 12:00 gives 0 and
        // 18:00 gives -1.
        if (end > start) {
            return now < start ? 1 : (now < end ? 0 : -1);
        }
        // Over midnight, as "22:00-06:00" (1320 to 360): 23:30 and 05:00 give 0 and 12:00 gives 1;
        // this branch never returns -1. Equal ends also land here, so "08:00-08:00" always gives
        // 0.
        if (now >= start || now < end) {
            return 0;
        }
        return 1;
    }

    private static int minuteOfDay(String time) {
        String[] hm = time.trim().split(":");
        if (hm.length < 2) {
            throw new IllegalArgumentException("not a time: " + time);
        }
        try {
            int hour = Integer.parseInt(hm[0]);
            int minute = Integer.parseInt(hm[1]);
            if (hour == 24 && minute == 0) {
                return 24 * 60;
            }
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                throw new IllegalArgumentException("not a time: " + time);
            }
            return hour * 60 + minute;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a time: " + time, e);
        }
    }
}
