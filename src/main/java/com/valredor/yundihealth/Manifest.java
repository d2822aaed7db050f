/*
 * Holds the custom permission name used for JPush message delivery.
 */
package com.valredor.yundihealth;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.valredor.cjdoctor.permission.JPUSH_MESSAGE";
    }
}
