/*
 * Checks whether the payment app is installed and passes a payment parameter string to WXPay,
 * whose callback reports the result.
 */
package com.valredor.yundihealth.activity.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valredor.yundihealth.wxapi.WXPay;

/**
 * 商城中的微信支付
 */
public class PayUtils {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * 手机上是否装了微信
     */
    public static boolean checkWXAppInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only signal this check uses.
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 按商城回传的支付参数（query 串）发起微信支付，结果由 callBack 回调
     */
    public static void doWXPay(Context context, String payParam, WXPay.WXPayResultCallBack callBack) {
        new WXPay(context).doPay(payParam, callBack);
    }
}
