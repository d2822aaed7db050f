/*
 * Reads and writes one private preferences file through small accessors, each tied to one key.
 * Strings default to "" when absent and a null is stored as "", so string readers never see null.
 * Guide flags default to true until something is saved. Every write uses commit, which writes to
 * disk synchronously.
 */
package com.valredor.yundihealth.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地偏好：商城账号、药品库版本、各页面的新手引导是否还需显示
 */
public class SharePreferenceUtils {

    /**
     * Every accessor here uses this one file, so key names must stay unique across the account,
     * drug and guide sections.
     */
    private static final String PREFERENCE_NAME = "sharedpreference_app";

    private static final String KEY_MALL_TOKEN = "account_mall_token";
    private static final String KEY_MALL_URL = "account_mall_url";
    private static final String KEY_SHOP_MALL_URL = "shop_mall_url";
    private static final String KEY_DRUG_VERSION = "drug_version";

    private static final String KEY_GUIDE_PATIENT_INFO = "guide_patient_info";
    private static final String KEY_GUIDE_DISEASE_INFO = "guide_disease_info";
    private static final String KEY_GUIDE_DISEASE_TYPE = "guide_disease_type";
    private static final String KEY_GUIDE_HEALTH_FILE = "guide_health_file";
    private static final String KEY_GUIDE_PATIENT_PROFILE = "guide_patient_profile";

    /**
     * Looked up on each call; the platform caches the instance per file name, so repeated lookups
     * return the same object.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // commit blocks until the write finishes and returns a success flag, which is ignored
        // here.
        preferences(context).edit().putString(key, value == null ? "" : value).commit();
    }

    /** 引导默认要显示，看过之后保存 false */
    private static boolean getGuide(Context context, String key) {
        // The true default means a page shows its guide on first use and again after app data is
        // cleared.
        return preferences(context).getBoolean(key, true);
    }

    private static void saveGuide(Context context, String key, boolean show) {
        // Callers save false once the guide has been seen; saving true shows it again.
        preferences(context).edit().putBoolean(key, show).commit();
    }

    /** 登录后保存商城的 token 和登录地址 */
    public static void saveAccountMallInfo(Context context, String mallToken, String mallUrl) {
        // Both values go into one editor, so a single commit stores the token and the URL
        // together.
        preferences(context).edit()
                .putString(KEY_MALL_TOKEN, mallToken == null ? "" : mallToken)
                .putString(KEY_MALL_URL, mallUrl == null ? "" : mallUrl)
                .commit();
    }

    public static String getAccountMallToken(Context context) {
        // Returns "" when no token was ever saved, for example before the first login.
        return getString(context, KEY_MALL_TOKEN);
    }

    public static String getAccountMallUrl(Context context) {
        return getString(context, KEY_MALL_URL);
    }

    /** 平台配置的商城首页地址 */
    public static void saveShopMallUrl(Context context, String shopUrl) {
        // A null URL is stored as "" by putString.
        putString(context, KEY_SHOP_MALL_URL, shopUrl);
    }

    public static void saveDrugVersion(Context context, String version) {
        // Stored as free text; nothing here compares or parses versions.
        putString(context, KEY_DRUG_VERSION, version);
    }

    public static String getDrugVersionStr(Context context) {
        // "" before any version has been saved.
        return getString(context, KEY_DRUG_VERSION);
    }

    public static boolean getPatientInfoGuide(Context context) {
        // Each get/save pair below works the same way, differing only in its key.
        return getGuide(context, KEY_GUIDE_PATIENT_INFO);
    }

    public static void savePatientInfoGuide(Context context, boolean show) {
        saveGuide(context, KEY_GUIDE_PATIENT_INFO, show);
    }

    public static boolean getDiseaseInfoGuide(Context context) {
        return getGuide(context, KEY_GUIDE_DISEASE_INFO);
    }

    public static void saveDiseaseInfoGuide(Context context, boolean show) {
        saveGuide(context, KEY_GUIDE_DISEASE_INFO, show);
    }

    public static boolean getDiseaseTypeGuide(Context context) {
        return getGuide(context, KEY_GUIDE_DISEASE_TYPE);
    }

    public static void saveDiseaseTypeGuide(Context context, boolean show) {
        saveGuide(context, KEY_GUIDE_DISEASE_TYPE, show);
    }

    public static boolean getHealthFileGuide(Context context) {
        return getGuide(context, KEY_GUIDE_HEALTH_FILE);
    }

    public static void saveHealthFileGuide(Context context, boolean show) {
        saveGuide(context, KEY_GUIDE_HEALTH_FILE, show);
    }

    public static boolean getPatientProfileGuide(Context context) {
        return getGuide(context, KEY_GUIDE_PATIENT_PROFILE);
    }

    public static void savePatientProfileGuide(Context context, boolean show) {
        saveGuide(context, KEY_GUIDE_PATIENT_PROFILE, show);
    }
}
