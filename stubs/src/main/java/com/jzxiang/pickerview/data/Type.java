// Stand-in for jzxiang TimePickerDialog (com.jzxiang.pickerview): which date/time fields the picker shows.
package com.jzxiang.pickerview.data;

/**
 * There are fewer values than in the library's Type, which also has HOURS_MINS.
 */
public enum Type {
    /** 年 月 日 时 分 */
    ALL,
    /** 年 月 日 */
    YEAR_MONTH_DAY,
    /** 年 月 */
    YEAR_MONTH
}
