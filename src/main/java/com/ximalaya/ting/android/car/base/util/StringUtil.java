/*
 * Formats counts with the Chinese units 万 and 亿 and formats seconds as clock-style durations. It
 * also tests phone numbers against an 11-digit pattern and checks strings for emptiness or
 * blankness.
 */
package com.ximalaya.ting.android.car.base.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * string工具类
 *
 */
public class StringUtil {
    /** 低于1万，直接显示。
     * 大于等于1万，不足1亿，截断显示为xx.x万。
     * 大于等于1亿，截断显示为xx.x亿 */
    public static String formatCount(int count) {
        return formatCount((long) count);
    }

    public static String formatCount(long count) {
        if (count < 10000L) {
            return String.valueOf(count);
        }

        // Values are truncated, never rounded: 123456 gives 12 here and formatScaled(123) gives
        // "12.3万", while 120000 gives "12万".
        long wanCount = count / 10000L;
        if (wanCount < 10000L) {
            // 以千为单位，保留一位小数
            return formatScaled(count / 1000L, "万");
        }

        // Tenths of 亿 equal count / 10^7, which is wanCount / 1000; for example, 345600000 gives
        // 34, shown as "3.4亿".
        long yiCount = wanCount / 1000L;
        return formatScaled(yiCount, "亿");
    }

    private static String formatScaled(long dividedCount, String postfix) {
        // The input is at least 10 on both paths, so the string has two or more digits and the
        // substrings stay in range; a zero last digit drops the ".0".
        if (dividedCount % 10L == 0L) {
            return String.valueOf(dividedCount / 10L) + postfix;
        } else {
            String str = String.valueOf(dividedCount);
            int len = str.length();
            return str.substring(0, len - 1) + "." + str.substring(len - 1, len) + postfix;
        }
    }

    /**
     *
     * @param seconds 单位:秒(s)
     */
    public static String formatDuration(int seconds) {
        // Each field is zero-padded to two digits: 3725 gives "01:02:05" and 3605 gives
        // "01:00:05". Hours above 99 keep all their digits.
        if (seconds >= 3600) {
            int hours = seconds / 3600;
            int restSeconds = seconds % 3600;
            if (restSeconds >= 60) {
                int minutes = restSeconds / 60;
                restSeconds %= 60;
                return new StringBuilder().append(hours < 10 ? "0" + hours : hours).append(":").append(
                        minutes < 10 ? "0" + minutes : minutes).append(":").append(
                        restSeconds < 10 ? "0" + restSeconds : restSeconds).toString();
            }
            return new StringBuilder().append(hours < 10 ? "0" + hours : hours).append(":").append(
                    restSeconds < 10 ? "00:0" + restSeconds : "00:" + restSeconds).toString();
        }
        // For example, 125 gives "02:05"; below 60 the minutes part is the literal "00", so 5
        // gives "00:05".
        if (seconds >= 60) {
            int minutes = seconds / 60;
            seconds %= 60;
            return new StringBuilder().append(minutes < 10 ? "0" + minutes : minutes).append(":").append(
                    seconds < 10 ? "0" + seconds : seconds).toString();
        }
        return new StringBuilder().append(seconds < 10 ? "00:0" + seconds : "00:" + seconds).toString();
    }

    // 是否是合法手机号
    public static boolean isPhoneNumber(String phoneNumber) {
        // Matches exactly 11 digits, starting with 1 and then a digit from 3 to 9; a null argument
        // throws from matcher.
        String regEx = "^1[3456789]\\d{9}$";
        Pattern ptCountry = Pattern.compile(regEx);
        Matcher m = ptCountry.matcher(phoneNumber);
        return m.matches();
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * 判断是否为空白字符串
     */
    public static boolean isBlank(String str) {
        if(str == null){
            return true;
        }
        int strLen = str.length();
        for (int i = 0; i < strLen; i++) {
            // Character.isWhitespace decides blankness, so null, "" and strings made only of
            // spaces, tabs or newlines are all blank.
            if(!Character.isWhitespace(str.charAt(i))){
                return false;
            }
        }
        return true;
    }
}
