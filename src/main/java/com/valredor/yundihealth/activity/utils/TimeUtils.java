/*
 * Converts date strings between patterns and computes month boundaries with Calendar in the
 * device's default time zone. A new SimpleDateFormat is built on every call, so no formatter is
 * shared between threads.
 */
package com.valredor.yundihealth.activity.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间格式转换、月份区间
 */
public class TimeUtils {

    /**
     * 把 time 从 fromPattern 格式转成 toPattern 格式，无法解析返回原串
     */
    public static String FormatTypeTrans(String time, String fromPattern, String toPattern) {
        if (time == null) {
            return "";
        }
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing; for example day 30 of February moves into March.
            Date date = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(time);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(date);
        } catch (ParseException e) {
            // Text that does not match fromPattern comes back unchanged, so callers may receive
            // the input format.
            return time;
        }
    }

    /**
     * 今天按 pattern 格式化
     */
    public static String getTodayDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * monthsAgo 个月前那个月的第一天和最后一天（yyyy-MM-dd），0 为本月
     */
    public static List<String> getStartEndDayOfMonth(int monthsAgo) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the months are subtracted so the shift never lands past the
        // end of a shorter month; starting from day 31, one month back into a 30-day month would
        // otherwise be clamped.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -monthsAgo);
        List<String> list = new ArrayList<String>();
        list.add(format.format(calendar.getTime()));
        // getActualMaximum gives the length of the shifted month, from 28 to 31, for example 29
        // for February in a leap year.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        list.add(format.format(calendar.getTime()));
        return list;
    }
}
