/*
 * Calendar-based helpers that return a zero-based day-of-week index paired with a short English
 * label, and format times, dates and floats. The day helpers shift the current date by a day
 * offset, read Calendar.DAY_OF_WEEK and map it through one table. The date formatters use the
 * device's default time zone and locale.
 */
package com.ximalaya.ting.android.car.carbusiness.util;

import android.util.Pair;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Maps Calendar's DAY_OF_WEEK (1 = Sunday up to 7 = Saturday) to a zero-based index and label,
     * so 4 gives (3, "Wed"); any other value falls back to (0, "Sun").
     */
    private static Pair<Integer, String> dayOfWeekPair(int dayOfWeek) {
        switch (dayOfWeek) {
            case 1:
                return new Pair<>(Calendar.SUNDAY - 1, "Sun");
            case 2:
                return new Pair<>(Calendar.MONDAY - 1, "Mon");
            case 3:
                return new Pair<>(Calendar.TUESDAY - 1, "Tues");
            case 4:
                return new Pair<>(Calendar.WEDNESDAY - 1, "Wed");
            case 5:
                return new Pair<>(Calendar.THURSDAY - 1, "Thur");
            case 6:
                return new Pair<>(Calendar.FRIDAY - 1, "Fri");
            case 7:
                return new Pair<>(Calendar.SATURDAY - 1, "Sat");
        }
        return new Pair<>(Calendar.SUNDAY - 1, "Sun");
    }

    private static Pair<Integer, String> dayPairOffset(int offset) {
        final Calendar instance = Calendar.getInstance();
        // Adding to DAY_OF_WEEK moves the date by whole days, so an offset of -1 on a Sunday
        // yields Saturday, (6, "Sat").
        instance.add(Calendar.DAY_OF_WEEK, offset);
        final int dayOfWeek = instance.get(Calendar.DAY_OF_WEEK);
        return dayOfWeekPair(dayOfWeek);
    }

    public static Pair<Integer, String> getYesterdayPair(){
        return dayPairOffset(-1);
    }

    public static Pair<Integer, String> getTodayPair(){
        return dayPairOffset(0);
    }

    public static String formatDateTime(long milliseconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = new Date(milliseconds);
        return sdf.format(date);
    }

    public static String formatDate(long milliseconds) {
        return formatDateTime(milliseconds);
    }

    public static String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    public static String formatFloat(float cost) {
        // The "#.##" pattern also drops trailing zeros: 2.5f gives "2.5" and 3.0f gives "3".
        DecimalFormat myformat = new DecimalFormat("#.##");
        // 最多保留两位小数
        return myformat.format(cost);

    }

}
