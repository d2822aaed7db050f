/*
 * Holds SDK enums; SCSDKOpenAPI methods take STYLE_GETDATA to choose where data comes from.
 */
package com.valredor.sdk.openapi;

/**
 * SDK 枚举
 */
public class SCEnum {

    /** 取数据的方式：只从服务器、只从本地缓存、先本地缓存再服务器 */
    public enum STYLE_GETDATA {
        SERVERONLY, LOCALONLY, LOCALANDSERVER
    }
}
