/*
 * Shared static helpers grouped by section: string checks and formatting, date parsing and range
 * arithmetic, text summaries of measurement schemes, the logged-in staff record, app and build
 * information, image compression, and saving bound Bluetooth devices. Date helpers go through
 * parseDate, which tries three patterns, so most of them accept a date-time, a date with hour and
 * minute, or a bare date. Device data lives in its own preferences files, apart from the staff
 * record, which is read from the SDK's preferences file. The only state outside these methods is
 * in SharedPreferences.
 */
package com.valredor.yundihealth.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valredor.sdk.model.SCBoundDeviceModel;
import com.valredor.sdk.model.SCDeviceModel;
import com.valredor.sdk.model.SCGlucoseControlModel;
import com.valredor.sdk.model.SCMonitorSchemeModel;
import com.valredor.sdk.model.SCPressureControlModel;
import com.valredor.sdk.model.SCPressureMonitorSchemeModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.utils.JSON;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.BuildConfig;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 公用工具：日期、字符串、表情、登录的医护人员信息、产品类型、网络、绑定的蓝牙设备、提示等
 */
public class Utils {

    /**
     * The three patterns below are also the ones parseDate tries, longest first.
     */
    public static final String PATTERN_DATE = "yyyy-MM-dd";
    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_DATE_HOUR_MINUTE = "yyyy-MM-dd HH:mm";

    /** SDK 保存登录员工的位置（见 SCSDKOpenAPI） */

    /** 绑定的蓝牙设备（测量界面直接读取这些键） */
    private static final String PREFERENCE_BLE_DEVICE = "STAFFBLEDEVICEINFO";
    /**
     * Combined with deviceKey and a suffix: device type "1" gives the key STAFFBLEBPDEVICENAME.
     */
    private static final String KEY_BLE_PREFIX = "STAFFBLE";
    /**
     * One MAC address kept apart from the per-type entries, in the same file.
     */
    private static final String KEY_BLE_MAC = "STAFFBLEDEVICEMAC";
    /**
     * Holds the bound device list as Gson JSON.
     */
    private static final String KEY_BOUND_DEVICES = "STAFFBLEBOUNDDEVICES";

    /** 支持的蓝牙设备类型（与账号无关） */
    private static final String PREFERENCE_SUPPORT_DEVICE = "sharedpreference_support_device";
    /**
     * Kept in its own file so that clearing the bound devices leaves this list in place.
     */
    private static final String KEY_SUPPORT_DEVICES = "support_devices";

    /** iSens 血糖仪已读取的记录序号 */
    private static final String PREFERENCE_ISENS = "sharedpreference_isens_number";

    /** 产品类型 */
    public static final String APP_TYPE_HUASHAN = "HUASHAN";
    public static final String APP_TYPE_CHINAJAPAN = "CHINAJAPAN";
    public static final String APP_TYPE_ESHCHL = "ESHCHL";
    public static final String APP_TYPE_MIDIAB = "MIDIAB";
    public static final String APP_TYPE_TENCENT = "TENCENT";
    public static final String APP_TYPE_DEFAULT = "SYBERCARE";

    /**
     * Loose check: a leading 1 and eleven digits in all, with no rule on the second digit.
     */
    private static final Pattern MOBILE_LOOSE = Pattern.compile("^1\\d{10}$");
    /**
     * Second digit restricted to 3-9, so "12012345678" passes the loose check but fails this one.
     */
    private static final Pattern MOBILE_CHINA = Pattern.compile("^1[3-9]\\d{9}$");

    // ------------------------------------------------------------------ 字符串

    /**
     * 空串、空白、null 以及 "null" 都视为空
     */
    public static boolean isEmpty(String str) {
        // Trims first, so whitespace-only counts as empty, and the literal text null in any letter
        // case, such as " NULL ", also counts as empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static String convertNull(String str) {
        return str == null ? "" : str;
    }

    public static String convertEmptyOrNull(String str, String defaultValue) {
        // TextUtils.isEmpty only tests for null or zero length, unlike isEmpty above: "   " and
        // "null" are returned as they are.
        return TextUtils.isEmpty(str) ? defaultValue : str;
    }

    public static int SafeParseInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            // Input is trimmed; decimals such as "12.5" and values beyond the int range both throw
            // and give the default.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 保留 digits 位小数（四舍五入），不是数字时原样返回
     */
    public static String formatDecimal(String value, int digits) {
        if (isEmpty(value)) {
            return "";
        }
        try {
            // The string constructor keeps the exact decimal value. ROUND_HALF_UP turns "2.345" at
            // 2 digits into "2.35", and toPlainString avoids exponent notation such as "1E+3".
            return new BigDecimal(value.trim()).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static String byte2HexStr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            // Masking with 0xFF turns a negative byte into 0-255 so that -1 prints as "FF"; bytes
            // are separated by single spaces, as in "0A FF".
            builder.append(String.format(Locale.US, "%02X", bytes[i] & 0xFF));
        }
        return builder.toString();
    }

    /**
     * 宽松的手机号校验：1 开头的 11 位数字
     */
    public static boolean isMobilePhoneNumberLoose(String number) {
        return number != null && MOBILE_LOOSE.matcher(number.trim()).matches();
    }

    /**
     * 中国大陆手机号：13x-19x 开头的 11 位数字
     */
    public static boolean isChinaMobilePhoneNumber(String number) {
        return number != null && MOBILE_CHINA.matcher(number.trim()).matches();
    }

    /**
     * 是否表情符号（补充平面字符、杂项符号与装饰符号、变体选择符、零宽连接符、组合键帽等）
     */
    private static boolean isEmojiCodePoint(int codePoint) {
        // Any code point above 0xFFFF counts, so every supplementary-plane character is matched,
        // not only pictographs.
        return codePoint > 0xFFFF
                || (codePoint >= 0xD800 && codePoint <= 0xDFFF) // 不成对的代理字符
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D
                || codePoint == 0x20E3
                || codePoint == 0x3030
                || codePoint == 0x303D;
    }

    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        // The index advances by Character.charCount so a surrogate pair is read as one code point;
        // a lone surrogate comes back from codePointAt as itself and matches the D800-DFFF range.
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            if (isEmojiCodePoint(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * 去掉表情符号，null 返回 ""
     */
    public static String deleteEmoji(String source) {
        if (source == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            if (!isEmojiCodePoint(codePoint)) {
                // Every kept code point lies in the BMP outside the surrogate range, so each one
                // adds a single char.
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    /**
     * 名称类文字中不允许的字符：表情、控制字符及 < > " ' \ 
     */
    public static boolean containInvalidCharacter(String source) {
        if (source == null) {
            return false;
        }
        // Emoji are checked first, by code point; the loop below then tests single chars for
        // control characters and the five listed marks.
        if (containsEmoji(source)) {
            return true;
        }
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // isISOControl covers U+0000-001F and U+007F-009F, so tab and newline also count as
            // invalid.
            if (Character.isISOControl(c) || c == '<' || c == '>' || c == '"' || c == '\'' || c == '\\') {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ 日期

    private static SimpleDateFormat format(String pattern) {
        // A new formatter on every call, using the device's default time zone; Locale.CHINA fixes
        // how month and weekday names are formatted.
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * 按 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm、yyyy-MM-dd 依次解析，都不行返回 null
     */
    private static Date parseDate(String date) {
        if (isEmpty(date)) {
            return null;
        }
        String value = date.trim();
        // Order matters: SimpleDateFormat.parse accepts a matching prefix and ignores the rest, so
        // trying the bare date first would accept a full date-time string and drop its time.
        String[] patterns = {PATTERN_DATE_TIME, PATTERN_DATE_HOUR_MINUTE, PATTERN_DATE};
        for (String pattern : patterns) {
            try {
                // The first pattern that parses wins; with lenient parsing, out-of-range fields
                // roll over rather than moving on to the next pattern.
                return format(pattern).parse(value);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    private static Calendar calendarOf(String date) {
        // Empty or unparseable input leaves the calendar at the current moment, so every caller of
        // calendarOf quietly works from now.
        Calendar calendar = Calendar.getInstance();
        Date parsed = parseDate(date);
        if (parsed != null) {
            calendar.setTime(parsed);
        }
        return calendar;
    }

    private static String addDays(String date, int days) {
        Calendar calendar = calendarOf(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        // The output always has a time part: it is taken from the input, midnight for a bare date,
        // or the current time when the input cannot be parsed.
        return format(PATTERN_DATE_TIME).format(calendar.getTime());
    }

    private static Calendar startOfDay(Calendar calendar) {
        // Mutates the calendar passed in and returns the same object so calls can be chained.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getCurrentTime() {
        return format(PATTERN_DATE_TIME).format(new Date());
    }

    /** 按给定格式的当前时间 */
    public static String getCurrentTime(String pattern) {
        return format(pattern).format(new Date());
    }

    /** 今天的最后一刻 yyyy-MM-dd 23:59:59（查询区间的结束时间） */
    public static String getCurrentDayTime() {
        // Built by appending a fixed suffix to today's date rather than by Calendar arithmetic.
        return format(PATTERN_DATE).format(new Date()) + " 23:59:59";
    }

    /** 给定日期那一天的最后一刻 yyyy-MM-dd 23:59:59 */
    public static String getCurrentDayTime(String date) {
        // Unparseable input gives the end of today, because calendarOf falls back to now.
        return format(PATTERN_DATE).format(calendarOf(date).getTime()) + " 23:59:59";
    }

    /** 最近 7 天（含今天）的起始时间：6 天前的 00:00:00 */
    public static String lastWeek() {
        // Run at any time on day D, this gives D-6 at 00:00:00, so D-6 through D is seven days.
        Calendar calendar = startOfDay(Calendar.getInstance());
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        return format(PATTERN_DATE_TIME).format(calendar.getTime());
    }

    /** 前一天（保留时分秒），yyyy-MM-dd HH:mm:ss */
    public static String getPreviousDay(String date) {
        return addDays(date, -1);
    }

    /** 后一天（保留时分秒），yyyy-MM-dd HH:mm:ss */
    public static String getNextDay(String date) {
        return addDays(date, 1);
    }

    /** 一周区间的另一端：往前 6 天（与 getPreviousDay 合用即整周平移） */
    public static String getPreviousWeek(String date) {
        // Six rather than seven because both ends of the week are inclusive: E-6 through E is
        // seven days.
        return addDays(date, -6);
    }

    /** 一周区间的另一端：往后 6 天 */
    public static String getNextWeek(String date) {
        return addDays(date, 6);
    }

    /** 30 天区间的另一端：往前 29 天 */
    public static String getPreviousThirtyDays(String date) {
        // Twenty-nine for the same reason: E-29 through E covers thirty days.
        return addDays(date, -29);
    }

    /** 30 天区间的另一端：往后 29 天 */
    public static String getNextThirtyDays(String date) {
        return addDays(date, 29);
    }

    /** 本周起始日期（含当天共 7 天），yyyy-MM-dd */
    public static String getFomalPreviousWeek(String date) {
        Calendar calendar = calendarOf(date);
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        return format(PATTERN_DATE).format(calendar.getTime());
    }

    /** 一个月前的同一天，yyyy-MM-dd */
    public static String getFomalPreviousMonth(String date) {
        Calendar calendar = calendarOf(date);
        // Calendar clamps the day when the target month is shorter, so one month before day 31
        // lands on that month's last day, 28 to 30.
        calendar.add(Calendar.MONTH, -1);
        return format(PATTERN_DATE).format(calendar.getTime());
    }

    /**
     * 图表横轴：从 startTime 那天起的每一天（weekType 7 天，monthType 30 天）
     */
    public static ArrayList<Date> getWeekOrMonthShowStr(String type, String startTime) {
        // Any type other than exactly "monthType", including null, gives 7 days.
        int days = "monthType".equals(type) ? 30 : 7;
        // Normalised to midnight so each entry stands for a whole day; an unparseable start uses
        // today.
        Calendar calendar = startOfDay(calendarOf(startTime));
        ArrayList<Date> dates = new ArrayList<Date>();
        for (int i = 0; i < days; i++) {
            dates.add(calendar.getTime());
            // Calendar.add carries across month and year ends, so a range that starts late in a
            // month continues into the next.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /** 日期部分 yyyy-MM-dd，无法解析返回 "" */
    public static String getYMDDate(String date) {
        Date parsed = parseDate(date);
        return parsed == null ? "" : format(PATTERN_DATE).format(parsed);
    }

    /** 日期部分 yyyy-MM-dd（用于按天分组），无法解析返回 "" */
    public static String getYMDDatePart(String date) {
        // Same result as getYMDDate, which tries all three patterns.
        return getYMDDate(date);
    }

    /** 规范成 yyyy-MM-dd，无法解析返回 "" */
    public static String getDateFormat(String date) {
        return getYMDDate(date);
    }

    /** 列表中显示的时间 yyyy-MM-dd HH:mm */
    public static String formatDisplayDateAndTime(String date) {
        Date parsed = parseDate(date);
        // Unparseable text is shown as it is, and null is shown as "".
        return parsed == null ? convertNull(date) : format(PATTERN_DATE_HOUR_MINUTE).format(parsed);
    }

    public static String getYMDHMDate(Long millis) {
        // The Long is unboxed when passed to Date, so the value must not be null.
        return format(PATTERN_DATE_HOUR_MINUTE).format(new Date(millis));
    }

    public static String getStringDate(long millis) {
        return format(PATTERN_DATE).format(new Date(millis));
    }

    public static String getStringDateTime(long millis) {
        return format(PATTERN_DATE_TIME).format(new Date(millis));
    }

    public static String getFormatDate(long millis, String pattern) {
        return format(pattern).format(new Date(millis));
    }

    /** 日期字符串由一种格式转成另一种，无法解析返回原串 */
    public static String StringPattern(String date, String fromPattern, String toPattern) {
        if (isEmpty(date)) {
            return "";
        }
        try {
            // Unlike parseDate this tries only fromPattern; a mismatch returns the original
            // untrimmed text.
            return format(toPattern).format(format(fromPattern).parse(date.trim()));
        } catch (ParseException e) {
            return date;
        }
    }

    public static String StringPattern(long millis, String pattern) {
        return format(pattern).format(new Date(millis));
    }

    /** 解析日期（多种格式），无法解析时为当前时间 */
    public static Date strToDate(String date) {
        Date parsed = parseDate(date);
        // The fallback to now means callers cannot tell a parse failure from the current time.
        return parsed == null ? new Date() : parsed;
    }

    public static Date strToYMDHMDate(String date) {
        return strToDate(date);
    }

    public static Date strToYMDHMSDate(String date) {
        return strToDate(date);
    }

    /** 日期（yyyy-MM-dd）的毫秒数，无法解析时为当前时间 */
    public static long getLongBirthday(String date) {
        // Any of the three parseDate patterns is accepted, not only a bare date, and unparseable
        // text gives the current time in milliseconds.
        return strToDate(date).getTime();
    }

    /** 日期转成秒级时间戳字符串，无法解析返回 "0" */
    public static String date2TimeStamp(String date, String pattern) {
        try {
            // Milliseconds divided by 1000, truncating the remainder; catching Exception also
            // covers a null date and an invalid pattern.
            return String.valueOf(format(pattern).parse(date).getTime() / 1000);
        } catch (Exception e) {
            return "0";
        }
    }

    /** date1 是否晚于 date2 */
    public static boolean isDateOneBigger(String date1, String date2) {
        Date first = parseDate(date1);
        Date second = parseDate(date2);
        // False when either value cannot be parsed, and also when the two are equal.
        return first != null && second != null && first.after(second);
    }

    /** years 年前的今天 */
    public static Date getBeforeDate(int years) {
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps a leap day to the 28th of February when the target year has none.
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTime();
    }

    /** HH:mm 转成当天的分钟数，无法解析返回 0 */
    public static int strToConvertTimeHM(String time) {
        if (isEmpty(time) || !time.contains(":")) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        // "08:30" gives 8 * 60 + 30 = 510; a part that is not a number counts as 0.
        return SafeParseInt(parts[0], 0) * 60 + SafeParseInt(parts[1], 0);
    }

    /** 距今多久：刚刚、N分钟前、N小时前、N天前，超过 30 天显示日期 */
    public static String getTimeDiff(Date date) {
        if (date == null) {
            return "";
        }
        // A date in the future gives a negative difference and falls into the first case. For 90
        // minutes, diff is under a day and diff / hour gives "1小时前".
        long diff = System.currentTimeMillis() - date.getTime();
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < hour) {
            return diff / minute + "分钟前";
        } else if (diff < day) {
            return diff / hour + "小时前";
        } else if (diff < 30 * day) {
            return diff / day + "天前";
        }
        return format(PATTERN_DATE).format(date);
    }

    /** 整年数：从 date 到今天满了几年 */
    private static int fullYearsSince(Date date) {
        Calendar from = Calendar.getInstance();
        from.setTime(date);
        Calendar now = Calendar.getInstance();
        // Year difference minus one if this year's day-of-year has not reached the start's:
        // starting on day 200 of year Y, today being day 150 of Y+10 gives 9.
        int years = now.get(Calendar.YEAR) - from.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < from.get(Calendar.DAY_OF_YEAR)) {
            years--;
        }
        // A start date in the future would give a negative count, so it is clamped to 0.
        return Math.max(years, 0);
    }

    /** 出生日期算年龄，无法解析返回 "" */
    public static String birthToAge(String birth) {
        Date date = parseDate(birth);
        return date == null ? "" : String.valueOf(fullYearsSince(date));
    }

    /** 年龄算出生日期：月日沿用原出生日期（没有则用今天），yyyy-MM-dd */
    public static String ageToBirth(String age, String oldBirth) {
        Calendar calendar = Calendar.getInstance();
        Date old = parseDate(oldBirth);
        if (old != null) {
            Calendar oldCalendar = Calendar.getInstance();
            oldCalendar.setTime(old);
            calendar.set(Calendar.MONTH, oldCalendar.get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, oldCalendar.get(Calendar.DAY_OF_MONTH));
        }
        // The year is set after month and day. Age "30" gives the current year minus 30;
        // non-numeric age counts as 0, giving this year.
        calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - SafeParseInt(age, 0));
        return format(PATTERN_DATE).format(calendar.getTime());
    }

    /** 病程：确诊日期到今天满了几年，无法解析返回 "" */
    public static String getYear(String date) {
        return birthToAge(date);
    }

    /**
     * 宝宝阶段（奶粉段位）：0-6 个月 1 段，6-12 个月 2 段，1-3 岁 3 段，3 岁以上 4 段
     */
    public static String praserSegMent(String babyBirth) {
        Date birth = parseDate(babyBirth);
        if (birth == null) {
            return "";
        }
        Calendar from = Calendar.getInstance();
        from.setTime(birth);
        Calendar now = Calendar.getInstance();
        // Whole months elapsed: year difference times 12 plus month difference, minus one if
        // today's day-of-month is before the birth day. Born on the 15th, today being the 10th
        // five months later gives 4, which is "1".
        int months = (now.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        if (months < 6) {
            return "1";
        } else if (months < 12) {
            return "2";
        } else if (months < 36) {
            return "3";
        }
        return "4";
    }

    // ------------------------------------------------------------------ 业务

    /** 性别编码转文字：0 男，1 女，其他 null */
    public static String praserSex(String sex) {
        if ("0".equals(sex)) {
            return "男";
        } else if ("1".equals(sex)) {
            return "女";
        }
        // Unknown codes give null, not "", so callers must check before display.
        return null;
    }

    /** 性别文字转编码：男 0，女 1 */
    public static String decodeSex(String sex) {
        if ("男".equals(sex)) {
            return "0";
        } else if ("女".equals(sex)) {
            return "1";
        }
        // Any other text, including a code that is already numeric, passes through unchanged.
        return sex;
    }

    /** BMI = 体重(kg) / 身高(m)²，保留一位小数；身高为 0 返回 "" */
    public static String calBmi(float heightCm, float weightKg) {
        if (heightCm <= 0) {
            return "";
        }
        float heightM = heightCm / 100f;
        // 170 cm and 65 kg give 65 / 2.89 = 22.49..., rounded to "22.5". BigDecimal(float) takes
        // the binary float value exactly, so rounding acts on the float approximation.
        return new BigDecimal(weightKg / (heightM * heightM)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 方案状态字符串转成数字，无法解析为 -1 */
    public static int praserScheduleStatusType(String status) {
        // -1 for null or non-numeric text, so callers can tell a missing status from status 0.
        return SafeParseInt(status, -1);
    }

    /**
     * 血压测量时段：0 上午(4:00-12:00)，1 下午(12:00-18:00)，2 晚上（与血压监测方案的早/午/晚一致）
     */
    public static int getCurrentPressureStatus() {
        // Hours 18-23 and 0-3 both fall through to 2.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 4 && hour < 12) {
            return 0;
        } else if (hour >= 12 && hour < 18) {
            return 1;
        }
        return 2;
    }

    /** 血糖评价颜色：低于 0 偏低，0 正常，1-3 偏高，99 无效 */
    public static int gMeasureResultColor(Integer evaluation) {
        // 2 maps to the high colour, -1 to the low colour, and 0, 99 or null to the normal colour.
        if (evaluation == null || evaluation == 0 || evaluation == 99) {
            return R.color.measure_result_normal;
        }
        return evaluation < 0 ? R.color.measure_result_low : R.color.measure_result_high;
    }

    /** 血压评价颜色：0 正常、4 正常高值、-5、99 无效为正常色，低于 0 偏低，其余偏高 */
    public static int praserMeasureResultColor(Integer evaluation) {
        // Same rule as the glucose colours, with 4 and -5 also taking the normal colour.
        if (evaluation == null || evaluation == 0 || evaluation == 4 || evaluation == -5 || evaluation == 99) {
            return R.color.measure_result_normal;
        }
        return evaluation < 0 ? R.color.measure_result_low : R.color.measure_result_high;
    }

    /** 糖尿病类型名称 */
    public static String getGlucoseTypeName(Context context, int type) {
        String[] names = context.getResources().getStringArray(R.array.glucose_type_names);
        // The position in the resource array defines the mapping; a type outside the array gives
        // "" rather than throwing.
        return type >= 0 && type < names.length ? names[type] : "";
    }

    /**
     * range("4.4", "7.0", "mmol/L") gives "4.4-7.0mmol/L"; with only max set it gives
     * "≤7.0mmol/L"; with neither, "" so appendPart drops it.
     */
    private static String range(String min, String max, String unit) {
        if (isEmpty(min) && isEmpty(max)) {
            return "";
        }
        if (isEmpty(min)) {
            return "≤" + max + unit;
        }
        if (isEmpty(max)) {
            return "≥" + min + unit;
        }
        return min + "-" + max + unit;
    }

    private static void appendPart(StringBuilder builder, String title, String value) {
        if (isEmpty(value)) {
            return;
        }
        // Commas go only between parts: the first non-empty part has none, and empty parts add
        // nothing.
        if (builder.length() > 0) {
            builder.append("，");
        }
        builder.append(title).append(value);
    }

    /** 控糖方案摘要 */
    public static String getGlucoseControlSchemeAbstract(SCGlucoseControlModel model) {
        if (model == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        appendPart(builder, "空腹血糖", range(model.getPreprandialGlucoseMin(), model.getPreprandialGlucoseMax(), "mmol/L"));
        appendPart(builder, "餐后血糖", range(model.getPostprandialGlucoseMin(), model.getPostprandialGlucoseMax(), "mmol/L"));
        // The title already ends with "<", so a value of "7" reads "糖化血红蛋白<7%"; an empty value
        // adds nothing.
        appendPart(builder, "糖化血红蛋白<", isEmpty(model.getHbAlc()) ? "" : model.getHbAlc() + "%");
        return builder.toString();
    }

    private static void appendFrequency(StringBuilder builder, String title, String frequency) {
        // Zero, negative or non-numeric frequencies are left out; "3" becomes "3次/周".
        int count = SafeParseInt(frequency, 0);
        if (count > 0) {
            appendPart(builder, title, count + "次/周");
        }
    }

    /** 血糖监测方案摘要：各时段每周测几次 */
    public static String getGlucoseMonitorSchemeAbstract(SCMonitorSchemeModel model) {
        if (model == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        appendFrequency(builder, "夜间", model.getDuringNightFrequency());
        appendFrequency(builder, "空腹", model.getFpgFrequency());
        appendFrequency(builder, "早餐后", model.getAfterBreakfastFrequency());
        appendFrequency(builder, "午餐前", model.getBeforeLunchFrequency());
        appendFrequency(builder, "午餐后", model.getAfterLunchFrequency());
        appendFrequency(builder, "晚餐前", model.getBeforeDinnerFrequency());
        appendFrequency(builder, "晚餐后", model.getAfterDinnerFrequency());
        appendFrequency(builder, "睡前", model.getBeforeSleepFrequency());
        return builder.toString();
    }

    /** 控压方案摘要：目标血压 */
    public static String getPressureControlSchemeAbstract(SCPressureControlModel model) {
        // Empty only when both values are empty; if just one is set, the other shows as "" around
        // the slash.
        if (model == null || (isEmpty(model.getSystolic()) && isEmpty(model.getDiastolic()))) {
            return "";
        }
        return "目标血压<" + convertNull(model.getSystolic()) + "/" + convertNull(model.getDiastolic()) + "mmHg";
    }

    /** 血压监测方案摘要：有摘要用摘要，否则各时段每周测几次 */
    public static String getPressureMonitorSchemeAbstract(SCPressureMonitorSchemeModel model) {
        if (model == null) {
            return "";
        }
        // A non-empty summary wins even when frequencies are also set.
        if (!isEmpty(model.getSummary())) {
            return model.getSummary();
        }
        StringBuilder builder = new StringBuilder();
        appendFrequency(builder, "上午", model.getMorningFrequency());
        appendFrequency(builder, "下午", model.getAfternoonFrequency());
        appendFrequency(builder, "晚上", model.getNightFrequency());
        return builder.toString();
    }

    // ------------------------------------------------------------------ 登录的医护人员

    /**
     * 当前登录的医护人员：SCSDKOpenAPI 登录成功后保存、修改资料后更新、退出登录时清除的那份
     * （SharedPreferences SCSDKOpenAPI.PREFS_NAME 中键 SCSDKOpenAPI.PREFS_KEY_LOGIN_STAFF 的 JSON）；
     * 未登录时是一个空的 SCStaffModel（各项为 null）
     */
    public static SCStaffModel getStaffInfo(Context context) {
        if (context == null || (context instanceof android.content.ContextWrapper && ((android.content.ContextWrapper) context).getBaseContext() == null)) {
            // 有的 Fragment、Activity 在字段初始化时调用（getActivity() 还是 null，Activity 还没有 base context）
            context = BanTingApplication.applicationContext;
        }
        // If the application context is also null, an empty model is returned without touching
        // preferences.
        if (context == null) {
            return new SCStaffModel();
        }
        // The null default lets a missing key skip parsing and give the empty model.
        String json = context.getSharedPreferences(SCSDKOpenAPI.PREFS_NAME, Context.MODE_PRIVATE).getString(SCSDKOpenAPI.PREFS_KEY_LOGIN_STAFF, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                // A parse failure is logged and treated the same as no saved record, so callers
                // see an empty model.
                SCStaffModel staffModel = JSON.parseObject(json, SCStaffModel.class);
                if (staffModel != null) {
                    return staffModel;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new SCStaffModel();
    }

    /** 是否已登录：保存过带人员编号的医护人员信息 */
    public static boolean isLogin(Context context) {
        // Login is judged only by personID: a saved record without it counts as logged out.
        return !isEmpty(getStaffInfo(context).getPersonID());
    }

    /** 当前医护人员是否有聊天（环信）账号 */
    public static boolean isHaveEase(Context context) {
        SCStaffModel staffModel = getStaffInfo(context);
        // Both the user name and the password must be present.
        return !isEmpty(staffModel.getEase_user()) && !isEmpty(staffModel.getEase_pwd());
    }

    // ------------------------------------------------------------------ 应用

    /**
     * 产品类型，由打包的 flavor 决定（BuildConfig.FLAVOR，如 flavorssybercare_cj 为中日友好医院版）
     */
    public static String getAppType(Context context) {
        // The context is not used; the type is fixed at build time by the flavor name.
        return appTypeOfFlavor(BuildConfig.FLAVOR);
    }

    static String appTypeOfFlavor(String flavor) {
        // Lower-cased with Locale.US so the checks ignore case whatever the device locale.
        String name = flavor == null ? "" : flavor.toLowerCase(Locale.US);
        // The first matching rule wins, so a flavor ending in "_cj" is CHINAJAPAN even if it also
        // contains "huashan"; a name matching no rule gets APP_TYPE_DEFAULT.
        if (name.endsWith("_cj") || name.contains("chinajapan")) {
            return APP_TYPE_CHINAJAPAN;
        } else if (name.contains("huashan") || name.endsWith("_hs")) {
            return APP_TYPE_HUASHAN;
        } else if (name.contains("eshchl") || name.contains("esh_chl")) {
            return APP_TYPE_ESHCHL;
        } else if (name.contains("midiab")) {
            return APP_TYPE_MIDIAB;
        } else if (name.contains("tencent")) {
            return APP_TYPE_TENCENT;
        }
        return APP_TYPE_DEFAULT;
    }

    public static String getLocalVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null && !TextUtils.isEmpty(info.versionName)) {
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to the build-time version name when package info is missing or has no version
        // name.
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 检查更新要的应用信息：APPUPDATEKEY、APPPLATFORM、PACKAGENAME、CHANNEL、VERSIONNAME
     */
    public static HashMap<String, String> getCurrentAppInfo(Context context) {
        HashMap<String, String> map = new HashMap<String, String>();
        String appKey = "";
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String valredorAppKey = appInfo.metaData.getString("VALREDOR_APPKEY");
                if (valredorAppKey != null) {
                    // Only the text before the first "#" is sent; a value without "#" is kept
                    // whole.
                    appKey = valredorAppKey.split("#")[0];
                }
                channel = convertNull(appInfo.metaData.getString("VALREDOR_UPDATE_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // All five keys are always present; missing metadata leaves the key and channel as "".
        map.put("APPUPDATEKEY", appKey);
        map.put("APPPLATFORM", "android");
        map.put("PACKAGENAME", context.getPackageName());
        map.put("CHANNEL", channel);
        map.put("VERSIONNAME", getLocalVersionName(context));
        return map;
    }

    public static boolean isNetWorkConnected(Context context) {
        // Needs the network-state permission. Connected here means an active link, not a confirmed
        // internet route.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; read-only storage (MEDIA_MOUNTED_READ_ONLY) returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void toastPrint(Context context, String info, int duration) {
        Toast.makeText(context, info, duration).show();
    }

    public static void toastPrint(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 压缩图片（长边不超过 1280，JPEG 80）到缓存目录，返回新文件路径；失败返回原路径
     */
    public static String compressBitmap(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds, allocating no pixels, to learn the image size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // A missing file or non-image leaves the dimensions non-positive, so the original path is
        // returned.
        if (longSide <= 0) {
            return path;
        }
        int sampleSize = 1;
        // Doubles until the long side fits: 4000 px tries 1 (4000), 2 (2000), 4 (1000), so the
        // sample size is 4 and the long side may end well under 1280.
        while (longSide / sampleSize > 1280) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File dir = new File(context.getCacheDir(), "compress");
        if (!dir.exists() && !dir.mkdirs()) {
            return path;
        }
        // The name comes from the source file's name, so two sources with the same name write to
        // the same output; the output is JPEG whatever the source format.
        File out = new File(dir, "compress_" + new File(path).getName());
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            // The stream is closed in finally whether compress succeeded or threw.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ------------------------------------------------------------------ 蓝牙设备

    /** 设备类型编码对应的键名：0 血糖，1 血压，2 体脂 */
    private static String deviceKey(String deviceType) {
        if ("0".equals(deviceType)) {
            return "BG";
        } else if ("1".equals(deviceType)) {
            return "BP";
        } else if ("2".equals(deviceType)) {
            return "BMI";
        }
        // Unknown type codes are used as they are, and null becomes "".
        return convertNull(deviceType);
    }

    private static Gson gson() {
        // A new Gson instance on every call.
        return new Gson();
    }

    private static SharedPreferences blePreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_BLE_DEVICE, Context.MODE_PRIVATE);
    }

    /**
     * 保存绑定的设备：STAFFBLE{BG|BP|BMI}DEVICECODE / DEVICENAME / DEVICEMAC
     */
    public static void saveBindDeviceInfoToShare(Context context, String deviceModelCode, String deviceType,
                                                 String deviceName, String deviceMac) {
        // Type "0" writes STAFFBLEBGDEVICECODE, STAFFBLEBGDEVICENAME and STAFFBLEBGDEVICEMAC in
        // one commit.
        String key = KEY_BLE_PREFIX + deviceKey(deviceType);
        blePreferences(context).edit()
                .putString(key + "DEVICECODE", convertNull(deviceModelCode))
                .putString(key + "DEVICENAME", convertNull(deviceName))
                .putString(key + "DEVICEMAC", convertNull(deviceMac))
                .commit();
    }

    /** 是否绑定了该类型的设备 */
    public static boolean isBindDevice(Context context, String deviceType) {
        String key = KEY_BLE_PREFIX + deviceKey(deviceType);
        // Either a saved name or a saved MAC counts as bound.
        return !isEmpty(blePreferences(context).getString(key + "DEVICENAME", ""))
                || !isEmpty(blePreferences(context).getString(key + "DEVICEMAC", ""));
    }

    /** 退出登录：清除绑定的设备信息 */
    public static void clearBindDeviceInfo(Context context) {
        // clear removes every key in this file, including the single MAC and the bound-device
        // list, not only the per-type entries.
        blePreferences(context).edit().clear().commit();
    }

    public static void saveMacAdress(Context context, String mac) {
        blePreferences(context).edit().putString(KEY_BLE_MAC, convertNull(mac)).commit();
    }

    public static String getMacAdress(Context context) {
        return blePreferences(context).getString(KEY_BLE_MAC, "");
    }

    public static void saveBoundBleDevices(Context context, List<SCBoundDeviceModel> devices) {
        // The whole list is replaced; a null list is written as the text "null", which reads back
        // as null and then as an empty list.
        blePreferences(context).edit().putString(KEY_BOUND_DEVICES, gson().toJson(devices)).commit();
    }

    public static List<SCBoundDeviceModel> getBoundBleDevices(Context context) {
        String json = blePreferences(context).getString(KEY_BOUND_DEVICES, null);
        List<SCBoundDeviceModel> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = gson().fromJson(json, new TypeToken<ArrayList<SCBoundDeviceModel>>() {
            }.getType());
        }
        // Returns an empty list when nothing was saved.
        return list == null ? new ArrayList<SCBoundDeviceModel>() : list;
    }

    public static void saveSupportBleDevices(Context context, List<SCDeviceModel> devices) {
        // Kept in a separate file, so clearBindDeviceInfo does not remove it.
        context.getSharedPreferences(PREFERENCE_SUPPORT_DEVICE, Context.MODE_PRIVATE).edit()
                .putString(KEY_SUPPORT_DEVICES, gson().toJson(devices)).commit();
    }

    public static List<SCDeviceModel> getSupportBleDevices(Context context) {
        String json = context.getSharedPreferences(PREFERENCE_SUPPORT_DEVICE, Context.MODE_PRIVATE)
                .getString(KEY_SUPPORT_DEVICES, null);
        List<SCDeviceModel> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = gson().fromJson(json, new TypeToken<ArrayList<SCDeviceModel>>() {
            }.getType());
        }
        return list == null ? new ArrayList<SCDeviceModel>() : list;
    }

    /** 设备广播名转成显示名 */
    public static String convertDeviceName(Context context, String deviceName) {
        if (deviceName == null) {
            return "";
        }
        // Case-sensitive substring and prefix checks; the first match wins, and other names are
        // returned unchanged.
        if (deviceName.contains("Accu")) {
            return context.getString(R.string.device_name_accu_chek);
        } else if (deviceName.contains("CareSens")) {
            return context.getString(R.string.device_name_caresens);
        } else if (deviceName.startsWith("HEM")) {
            return context.getString(R.string.device_name_omron);
        }
        return deviceName;
    }

    public static void saveISensBGNumber(Context context, int number, String deviceName) {
        // Keyed by device name so each meter keeps its own counter; a null name is stored under
        // "".
        context.getSharedPreferences(PREFERENCE_ISENS, Context.MODE_PRIVATE).edit()
                .putInt(convertNull(deviceName), number).commit();
    }

    public static int getISensBGNumber(Context context, String deviceName) {
        // 0 when nothing has been saved for this device name.
        return context.getSharedPreferences(PREFERENCE_ISENS, Context.MODE_PRIVATE).getInt(convertNull(deviceName), 0);
    }
}
