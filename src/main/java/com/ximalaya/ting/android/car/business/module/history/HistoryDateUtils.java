package com.ximalaya.ting.android.car.business.module.history;

import java.util.Calendar;
import java.util.Date;

/**
 * Helpers that compare epoch-millisecond timestamps against the device's local calendar.
 */
public class HistoryDateUtils {
    /**
     * True when the timestamp is strictly later than exactly three days before now. It is a
     * rolling window, not aligned to midnight.
     */
    public static boolean isWithinThreeDays(long timestamp) {
        Calendar calendarThreeDaysAgo = Calendar.getInstance();
        calendarThreeDaysAgo.setTime(new Date());
        calendarThreeDaysAgo.add(Calendar.DAY_OF_YEAR, -3);
        return timestamp > calendarThreeDaysAgo.getTimeInMillis();
    }

    /**
     * True when the timestamp falls after local midnight today.
     * Milliseconds are not zeroed by set, so the cutoff can be up to 999 ms past midnight.
     */
    public static boolean isToday(long timestamp) {
        Calendar calendarToday = Calendar.getInstance();
        calendarToday.setTime(new Date());
        calendarToday.set(calendarToday.get(Calendar.YEAR), calendarToday.get(Calendar.MONTH), calendarToday.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return timestamp > calendarToday.getTimeInMillis();
    }
}
