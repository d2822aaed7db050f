/*
 * Groups appointment service status codes as int constants, plus comma-joined strings that bundle
 * several codes for one query.
 */
package com.valredor.util;

public final class Constants {
    /**
     * Android服务预约服务状态
     */
    public static class AppointmentServiceStatus {
        public static final int ALL = 0;        // 全部
        public static final int WAIT_CONFIRM = 1;   // 待确认
        public static final int WAIT_SERVICE = 2;   //待服务
        /**
         * Joins the WAIT_CONFIRM and WAIT_SERVICE values; SERVICE_HISTORY below joins COMPLETE and
         * CLOSE.
         */
        public static final String SERVICE_ONGOING = "1,2";  //进行中服务

        public static final int STAFF_CLOSE = 2;    //服务人员关闭的申请
        public static final int COMPLETE = 3;   //已完成
        public static final int CLOSE = 4;      //已关闭
        public static final String SERVICE_HISTORY = "3,4";      //服务历史记录

        public static final int USER_CLOSE = 5;  //用户关闭的申请
    }
}
