/*
 * Starts a WeChat payment from a URL-query string of payment parameters. The string is parsed as
 * the query of a placeholder URI, and the API object is created with the supplied appid. The
 * method then checks that the client is present and recent enough, fills and validates a PayReq,
 * and sends it. Each failure it detects goes to onError with one of the three codes; success and
 * cancel are not reported from here.
 */
package com.valredor.yundihealth.wxapi;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：按商城回传的支付参数（query 串：appid、partnerid、prepayid、noncestr、timestamp、sign，可带 package）
 * 组成 PayReq 交给微信客户端。微信 appId 取自商城回传的 appid。
 */
public class WXPay {

    public static final int NO_OR_LOW_WX = 1;       // 未安装微信或微信版本过低
    public static final int ERROR_PAY_PARAM = 2;    // 支付参数错误
    public static final int ERROR_PAY = 3;          // 支付失败

    public interface WXPayResultCallBack {
        void onSuccess();                   // 支付成功

        void onError(int error_code);       // 支付失败

        void onCancel();                    // 支付取消
    }

    private Context mContext;

    public WXPay(Context context) {
        // Falls back to the given context only when getApplicationContext returns null.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * 发起支付；未装微信/版本过低、参数不全、请求未能送达微信时回调 onError
     */
    public void doPay(String payParam, WXPayResultCallBack callBack) {
        // Prefixing a scheme and host lets getQueryParameter split and decode the fields:
        // "appid=a&sign=b" yields appid "a". A null payParam gives an empty query, so every
        // parameter reads as null.
        Uri uri = Uri.parse("pay://wx?" + (payParam == null ? "" : payParam));
        String appId = uri.getQueryParameter("appid");

        IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, TextUtils.isEmpty(appId) ? null : appId, true);
        if (!wxApi.isWXAppInstalled() || wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            callBack.onError(NO_OR_LOW_WX);
            return;
        }

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = uri.getQueryParameter("partnerid");
        req.prepayId = uri.getQueryParameter("prepayid");
        req.nonceStr = uri.getQueryParameter("noncestr");
        req.timeStamp = uri.getQueryParameter("timestamp");
        req.sign = uri.getQueryParameter("sign");
        String packageValue = uri.getQueryParameter("package");
        // When no package value is supplied, the fixed default "Sign=WXPay" is used.
        req.packageValue = TextUtils.isEmpty(packageValue) ? "Sign=WXPay" : packageValue;
        if (TextUtils.isEmpty(req.appId) || TextUtils.isEmpty(req.partnerId) || TextUtils.isEmpty(req.prepayId)
                || TextUtils.isEmpty(req.nonceStr) || TextUtils.isEmpty(req.timeStamp) || TextUtils.isEmpty(req.sign)
                || !req.checkArgs()) {
            callBack.onError(ERROR_PAY_PARAM);
            return;
        }

        // The appid is registered only after validation passes; a false return from sendReq is
        // reported as ERROR_PAY.
        wxApi.registerApp(appId);
        if (!wxApi.sendReq(req)) {
            callBack.onError(ERROR_PAY);
        }
    }
}
