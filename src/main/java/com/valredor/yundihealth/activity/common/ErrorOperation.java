/*
 * Turns an SCError into text for the user. Both methods check codes in the same order: token
 * timeout, no network, no cache, a band of client-side codes, and only after that the server's
 * reason. getErrorMessage reads its texts from string resources, while getResponseMessage uses
 * fixed Chinese strings and falls back on a per-operation default chosen by type.
 */
package com.valredor.yundihealth.activity.common;

import android.content.Context;
import android.text.TextUtils;

import com.valredor.sdk.constants.SCError;
import com.valredor.yundihealth.R;

/**
 * 把 SCError 转成给用户看的提示文字
 */
public class ErrorOperation {

    /** 本地无缓存数据 */
    public static final int ERROR_NO_CACHE = 1000;
    /** 网络不可用 */
    public static final int ERROR_NO_NETWORK = 1005;

    /** getResponseMessage 的业务类型 */
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_VERIFY_CODE = 2;
    public static final int TYPE_USER_INFO = 3;
    public static final int TYPE_UPLOAD = 4;
    public static final int TYPE_SCHEME = 6;

    /**
     * 通用错误提示：客户端错误（网络、缓存、超时）给固定文字，服务器错误给服务器的原因，没有原因时给"操作失败"
     */
    public static String getErrorMessage(SCError error, Context context) {
        // A null error gets the generic failure text instead of an exception.
        if (error == null) {
            return context.getString(R.string.error_operation_failed);
        }
        int code = error.getErrorCode();
        if (code == Constants.TOKEN_TIMEOUT) {
            return context.getString(R.string.error_token_timeout);
        }
        if (code == ERROR_NO_NETWORK) {
            return context.getString(R.string.error_no_network);
        }
        if (code == ERROR_NO_CACHE) {
            return context.getString(R.string.error_no_cache);
        }
        // Covers codes 1001 to 1098. For example, 1003 gives the network-failed text, while 1099,
        // anything from 1100 up, or any code below 1000 other than 1 goes on to the server reason.
        // 1005 never reaches this check because it is matched above.
        if (code > ERROR_NO_CACHE && code < 1100 && code != 1099) {
            return context.getString(R.string.error_network_failed);
        }
        String reason = error.getStrErrorReason();
        if (!TextUtils.isEmpty(reason)) {
            return reason;
        }
        return context.getString(R.string.error_operation_failed);
    }

    /**
     * 某项业务失败时的提示：有服务器原因时用原因，否则按业务类型给默认文字；
     * type 0 登录，1 注册，2 找回密码（验证码、重置），3 用户信息，4 上传，6 方案修改
     */
    public static String getResponseMessage(SCError error, int type) {
        // A null error skips straight to the default text for the type.
        if (error != null) {
            int code = error.getErrorCode();
            if (code == Constants.TOKEN_TIMEOUT) {
                return "登录已过期，请重新登录";
            }
            if (code == ERROR_NO_NETWORK) {
                return "网络不可用，请检查网络设置";
            }
            if (code == ERROR_NO_CACHE) {
                return "暂无本地数据";
            }
            if (code > ERROR_NO_CACHE && code < 1100 && code != 1099) {
                return "网络连接失败，请稍后重试";
            }
            String reason = error.getStrErrorReason();
            if (!TextUtils.isEmpty(reason)) {
                return reason;
            }
        }
        // Reached when the error is null or has no reason. For example, TYPE_UPLOAD gives "上传失败",
        // and an unlisted type such as 5 gives "操作失败".
        switch (type) {
            case TYPE_LOGIN:
                return "登录失败";
            case TYPE_REGISTER:
                return "注册失败";
            case TYPE_VERIFY_CODE:
                return "找回密码失败";
            case TYPE_USER_INFO:
                return "保存用户信息失败";
            case TYPE_UPLOAD:
                return "上传失败";
            case TYPE_SCHEME:
                return "修改方案失败";
            default:
                return "操作失败";
        }
    }
}
