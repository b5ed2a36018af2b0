/*
 * Shared date patterns and small helpers that format, parse and shift dates, all using
 * Locale.CHINA. Each public static format is a single instance shared by every caller, while the
 * methods that take a pattern string build a new SimpleDateFormat on each call. The helpers that
 * use the current time read the clock through Date or Calendar when called.
 */
package com.peltafen.res;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换
 */
public class TimeUtil {
    /** eg：2021-05-06 */
    public static final SimpleDateFormat sdfYMD1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /** eg：20210506（统计图表按天的日期键） */
    public static final SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    /** eg：202105（统计图表按月的日期键） */
    public static final SimpleDateFormat sdfYM = new SimpleDateFormat("yyyyMM", Locale.CHINA);
    /** eg：2021年 */
    public static final SimpleDateFormat sdfY = new SimpleDateFormat("yyyy年", Locale.CHINA);
    /** eg：2021-05-06 12:30:00 */
    public static final SimpleDateFormat simpleDateFormatAll = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /** eg：2021-05-06 12:30 */
    public static final SimpleDateFormat simpleDateFormatYMDHM = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /** 把 time 从 from 格式转成 to 格式；time 为空时返回 "" */
    public static String strToStr(String time, SimpleDateFormat from, SimpleDateFormat to) throws ParseException {
        if (TextUtils.isEmpty(time)) return "";
        // Throws ParseException when time does not match from. For example, converting from
        // sdfYMD1 to sdfYMD turns a yyyy-MM-dd string into its yyyyMMdd form.
        return to.format(from.parse(time));
    }

    /** 同 strToStr，但取当天的最后一秒（23:59:59），用作查询的结束时间 */
    public static String strToStrLastS(String time, SimpleDateFormat from, SimpleDateFormat to) throws ParseException {
        if (TextUtils.isEmpty(time)) return "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(from.parse(time));
        // Only the time-of-day fields change; the day comes from the parsed value.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return to.format(calendar.getTime());
    }

    /** 按 pattern 解析，失败返回 null */
    public static Date strToDate(String time, String pattern) {
        if (TextUtils.isEmpty(time)) return null;
        try {
            // A new formatter is made on each call, so pattern can be any pattern SimpleDateFormat
            // accepts. An invalid pattern throws IllegalArgumentException instead of returning
            // null.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getTime(Calendar calendar, String pattern) {
        return getTime(calendar.getTime(), pattern);
    }

    public static String getNowTime(String pattern) {
        return getTime(new Date(), pattern);
    }

    /** 今天，yyyy-MM-dd */
    public static String getNowTimeYMD() {
        return getNowTime("yyyy-MM-dd");
    }

    /** 今天，yyyy-MM-dd（与 sdfYMD1 同格式） */
    public static String getNowTime1() {
        return sdfYMD1.format(new Date());
    }

    /** 今年，yyyy */
    public static String getNowYear() {
        return getNowTime("yyyy");
    }

    public static Date getNowTimeDate() {
        return new Date();
    }

    /** 三年前的今天 */
    public static Date getThreeYearDayDate() {
        // Goes back three years from now, keeping the current time of day.
        return addToNow(Calendar.YEAR, -3);
    }

    /** 三年前的今天，yyyy-MM-dd */
    public static String getThreeYearDay() {
        return getTime(getThreeYearDayDate(), "yyyy-MM-dd");
    }

    /** 三年后的今天，yyyy-MM-dd */
    public static String getThreeYearDayLater() {
        return getTime(addToNow(Calendar.YEAR, 3), "yyyy-MM-dd");
    }

    /** 今天前后 day 天（负数为之前），yyyy-MM-dd */
    public static String getFewDay(int day) {
        return getTime(addToNow(Calendar.DAY_OF_MONTH, day), "yyyy-MM-dd");
    }

    /** 今天前后 month 个月（负数为之前），yyyy-MM-dd */
    public static String getFewMonth(int month) {
        return getTime(addToNow(Calendar.MONTH, month), "yyyy-MM-dd");
    }

    private static Date addToNow(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day when the target month is shorter, so adding one month to the
        // 31st gives the 30th if the next month has 30 days.
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /** 字符串转 int，空或非数字为 0 */
    public static int toInt(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        try {
            // Surrounding spaces are trimmed, so " 7 " gives 7. Text with other characters, or a
            // number outside the int range, gives 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
