/*
 * Builds a new list of the eight fixed header strings on each call, so callers may change the
 * result without affecting later calls.
 */
package com.valredor.yundihealth.activity.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 监测方案表格用到的数据
 */
public class BusinessUtils {

    /**
     * 监测方案表头：第一格为时段，其后为周一到周日
     */
    public static List<String> getList(Context context) {
        List<String> list = new ArrayList<String>();
        list.add("时段");
        list.add("周一");
        list.add("周二");
        list.add("周三");
        list.add("周四");
        list.add("周五");
        list.add("周六");
        list.add("周日");
        return list;
    }
}
