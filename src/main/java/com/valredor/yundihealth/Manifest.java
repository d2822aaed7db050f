/*
 * Exposes two permission name strings as public constants, grouped under a nested permission
 * class.
 */
package com.valredor.yundihealth;

public final class Manifest {
    public static final class permission {
        /**
         * These static final String literals are compile-time constants, so callers inline them
         * and must be recompiled if a value changes.
         */
        public static final String JPUSH_MESSAGE="com.valredor.cjdoctor.permission.JPUSH_MESSAGE";
        public static final String MODIFY_USER_INFO="com.valredor.yundihealth.permission.MODIFY_USER_INFO";
    }
}
