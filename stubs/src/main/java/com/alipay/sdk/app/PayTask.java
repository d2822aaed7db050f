// Stand-in for the Alipay SDK PayTask: there is no Alipay, so an intercepted H5 payment answers unpaid ("6001", user cancelled) with no return page, unless a test's own call sets another result.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    /** 支付宝结果码：6001 = 用户中途取消（未支付） */
    public static final String RESULT_CANCELED = "6001";

    private static String sResultCode = RESULT_CANCELED;
    private static String sReturnUrl = null;

    public PayTask(Activity activity) {
    }

    /**
     * 测试专用：设定之后拦截到的支付返回什么（默认 "6001"、无返回页）。
     */
    public static void setResultForTest(String resultCode, String returnUrl) {
        sResultCode = resultCode;
        sReturnUrl = returnUrl;
    }

    /**
     * 拦截支付宝 H5 支付地址：是支付地址则回调结果并返回 true，否则返回 false、不回调。
     */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        if (url == null || !isAlipayUrl(url)) {
            return false;
        }
        if (callback != null) {
            H5PayResultModel result = new H5PayResultModel();
            result.setResultCode(sResultCode);
            result.setReturnUrl(sReturnUrl);
            callback.onPayResult(result);
        }
        return true;
    }

    private static boolean isAlipayUrl(String url) {
        String lower = url.toLowerCase();
        return lower.contains("alipay.com") || lower.startsWith("alipays:") || lower.startsWith("alipay:");
    }
}
