package com.valredor.yundihealth;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.valredor.cjdoctor";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "flavorssybercare_cj";
    public static final int VERSION_CODE = 51;
    public static final String VERSION_NAME = "2.5.5";
}
