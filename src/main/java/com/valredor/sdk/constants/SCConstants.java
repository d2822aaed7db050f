/*
 * Defines the SDK's own error codes in the 1000 range. It also holds a lookup table that maps each
 * of those codes, plus the success code, to a user-facing message.
 */
package com.valredor.sdk.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 常量：SDK 自身的错误码及说明
 */
public class SCConstants {

    /** 本地无缓存 */
    public static final int ERROR_NO_CACHE = 1000;
    /** 网络请求失败（连接、读写出错） */
    public static final int ERROR_NETWORK = 1001;
    /** 服务器返回 HTTP 错误 */
    public static final int ERROR_HTTP = 1002;
    /** 返回数据无法解析 */
    public static final int ERROR_PARSE = 1003;
    /** 登录已失效 */
    public static final int ERROR_TOKEN = 1004;
    /** 没有网络 */
    public static final int ERROR_NO_NETWORK = 1005;

    /**
     * Shared mutable HashMap, filled once by the static block below. Looking up a code that was
     * never registered, such as a code the server invented, returns null.
     */
    public static final Map<Integer, String> SCErrorCode = new HashMap<Integer, String>();

    static {
        SCErrorCode.put(ERROR_NO_CACHE, "本地没有缓存数据");
        SCErrorCode.put(ERROR_NETWORK, "网络请求失败");
        SCErrorCode.put(ERROR_HTTP, "服务器错误");
        SCErrorCode.put(ERROR_PARSE, "数据解析失败");
        SCErrorCode.put(ERROR_TOKEN, "登录已失效，请重新登录");
        SCErrorCode.put(ERROR_NO_NETWORK, "网络未连接");
        // SUCCESS_CODE is a compile-time constant, so registering it here does not need SCSuccess
        // to be initialized first. SCSuccess.defaultSuccess() reads its reason text from this
        // entry.
        SCErrorCode.put(SCSuccess.SUCCESS_CODE, "成功");
    }
}
