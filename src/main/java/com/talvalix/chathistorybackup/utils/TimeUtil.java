/*
 * Converts epoch-millisecond timestamps to text and back, and reads fields of the current clock
 * time as strings or ints. Every method builds its own SimpleDateFormat in the device locale and
 * the JVM's default time zone, so no formatter is shared between calls or threads. The time2*
 * methods only forward to the matching format, get or parse method.
 */
package com.talvalix.chathistorybackup.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 时间戳转指定日期格式
     */
    public static String formatTime(long timeMillis, String format) {
        // A fresh formatter per call because SimpleDateFormat holds mutable parsing state; text
        // fields such as month or weekday names follow the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date(timeMillis));
    }

    /**
     * 时间戳转默认日期格式（yyyy-MM-dd HH:mm:ss）
     */
    public static String formatTime(long timeMillis) {
        return formatTime(timeMillis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 当前时间转指定日期格式
     */
    public static String getCurrentTime(String format) {
        return formatTime(System.currentTimeMillis(), format);
    }

    /**
     * 当前时间转默认日期格式（yyyy-MM-dd HH:mm:ss）
     */
    public static String getCurrentTime() {
        return getCurrentTime("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 获取当前年份字符串
     */
    public static String getYear() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * 获取当前年份数字
     */
    public static int getIntYear() {
        return Integer.parseInt(getYear());
    }

    /**
     * 获取当前月份数字，1月为1
     */
    public static int getIntMonth() {
        // getMonth uses the unpadded "M", so March gives "3", while getDay uses "dd", so the fifth
        // gives "05", which parseInt still turns into 5.
        return Integer.parseInt(getMonth());
    }

    /**
     * 获取当前月份字符串（如 "1"）
     */
    public static String getMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("M", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * 获取当前日期数字
     */
    public static int getIntDay() {
        return Integer.parseInt(getDay());
    }

    /**
     * 获取当前日期字符串（如 "18"）
     */
    public static String getDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * 获取当前日期星期几（如 "星期二"）
     */
    public static String getWeek() {
        // "EEEE" yields the full weekday name in the device locale, so the text changes with the
        // language, e.g. "Tuesday" under English.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * 获取当前小时再指定格式返回
     */
    public static String getHour(String format) {
        // Any pattern is accepted and applied to the current time; the default "HH" gives the
        // 24-hour value 00 to 23.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * 获取当前小时（HH格式）
     */
    public static String getHour() {
        return getHour("HH");
    }

    /**
     * 字符串转时间戳，解析失败返回0
     */
    public static long string2Date(String dateString, String format) {
        // The formatter is lenient by default, so an out-of-range field such as month 13 rolls
        // into the next year instead of failing, and parse reads from the start of the string,
        // ignoring trailing text.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        try {
            Date date = sdf.parse(dateString);
            return date.getTime(); // 返回毫秒级时间戳
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException has been printed; the result is then 0, the epoch
        // instant.
        return 0;
    }

    public static String time2Format(long time, String format) {
        return formatTime(time, format);
    }

    public static String time2Current(String format) {
        return getCurrentTime(format);
    }

    public static String time2Year() {
        return getYear();
    }

    public static String time2Month() {
        return getMonth();
    }

    public static String time2Day() {
        return getDay();
    }

    public static String time2Week() {
        return getWeek();
    }

    public static String time2Hour(String format) {
        return getHour(format);
    }

    public static long time2Data(String string, String format) {
        return string2Date(string, format);
    }

}
