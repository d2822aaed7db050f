/*
 * Hosts a web mall inside a WebView and routes the mall's payment, phone, chat and login links to
 * native handlers. The mall address comes from the launching intent or, failing that, from a
 * server-side platform config request, and loadShopUrl records it so that isMallHost can later
 * compare link hosts against it. The WebViewClient decides every navigation itself, loading pages
 * explicitly or handing them to the Alipay SDK, WeChat Pay helpers or external apps. Once the
 * first page finishes, a delayed script call passes the stored mall token and URL to the page. A
 * WeChat app payment launched with request code 8200 returns through onActivityResult, which
 * reloads the redirect address saved earlier by the tenpay branch.
 */
package com.valredor.yundihealth.activity.shop;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCPlatformModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.utils.PayUtils;
import com.valredor.yundihealth.activity.utils.SharePreferenceUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.ProgressWebView;
import com.valredor.yundihealth.wxapi.WXPay;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopActivity extends BaseActivity {
    private Context mContext;

    private HeaderView mHeaderView;
    private LinearLayout mEmptyLl;
    private ProgressWebView mWebView;

    private String mShopUrl;
    private SCStaffModel mSCStaffModel;
    private ApplicationInfo appInfo;

    /**
     * Counts handled page-finish events so that the mall login script is injected only after the
     * first one; it is never reset, so later pages do not log in again.
     */
    private int count = 0;

    /**
     * Holds the redirect_url query value taken from the last tenpay link; onActivityResult loads
     * it when the WeChat app returns for request 8200.
     */
    private String mWXPayRedirectUrl;

    @Override
    protected void setContentView() throws Exception {
        // The layout must be inflated before the findViewById calls below can find the header,
        // empty view and WebView.
        setContentView(R.layout.activity_shop);
        mContext = this;
        mShopUrl = getIntent().getStringExtra("BUNDLE_SHOP_URL");
        mSCStaffModel = Utils.getStaffInfo(mContext);
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_shop);
        mEmptyLl = (LinearLayout) findViewById(R.id.ll_activity_shop_empty);
        mWebView = (ProgressWebView) findViewById(R.id.pwv_activity_shop);
    }

    @Override
    protected void initWidget() {
        try {
            // If the lookup fails, appInfo stays null and the goods/login branch later sends an
            // empty appKey.
            appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // An intent-supplied URL is loaded directly; otherwise the mall address is fetched from
        // the platform config and loaded when it arrives.
        if (!TextUtils.isEmpty(mShopUrl)) {
            loadShopUrl(mShopUrl);
        } else {
            getPlatformConfigFromNetwork();
        }
    }

    @Override
    protected void startInvoke() {
        mHeaderView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button walks the WebView history first and closes the screen only when
                // no earlier page is left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();

                    return;
                }

                finish();
            }
        });
        mHeaderView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Log the mall page in only once, after the first page has loaded
                if (0 == count) {
                    // After a 500 ms delay the call is posted onto the WebView so that loadUrl
                    // runs on its thread; stored values that are empty or absent become empty
                    // strings in the JSON-like argument.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    String token = "";
                                    if (!TextUtils.isEmpty(SharePreferenceUtils.getAccountMallToken(mContext))) {
                                        token = SharePreferenceUtils.getAccountMallToken(mContext);
                                    }
                                    String url = "";
                                    if (!TextUtils.isEmpty(SharePreferenceUtils.getAccountMallUrl(mContext))) {
                                        url = SharePreferenceUtils.getAccountMallUrl(mContext);
                                    }
                                    String msg = "{\"token\":\"" + token + "\",\"url\": \"" + url + "\"}";
                                    mWebView.loadUrl("javascript:Mall.loginBusinessCity(" + msg + ")");
                                }
                            });
                        }
                    }, 500);
                    count++;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // Always returns true, so the WebView never navigates by itself and each branch must
            // call loadUrl when it wants the page shown. Branches are tested in order, so a URL
            // containing both "pay/weixin" and "goods" goes to the WeChat payment branch.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean visit = false;

                // Phone links are handed to the dialer via ACTION_VIEW and never loaded in the
                // page.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);

                    return true;
                } else if (url.contains("alipays://platformapi")) {
                    // Alipay app scheme links are swallowed without loading
                } else if (url.contains("https://mclient.alipay.com")) {
                    // The Alipay SDK gets the cashier URL to intercept; when it reports a return
                    // URL, that page is loaded on the UI thread because WebView calls must run
                    // there.
                    PayTask task = new PayTask((Activity) mContext);
                    task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            // 支付结束返回给商户的结果，可以在此结束当前页面或者进行其他业务逻辑操作
                            final String returnUrl = result.getReturnUrl();
                            if (!TextUtils.isEmpty(returnUrl)) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.loadUrl(returnUrl);
                                    }
                                });
                            }
                        }
                    });

                    // The cashier URL is also loaded into the WebView alongside the interception
                    // above.
                    view.loadUrl(url);
                } else if (url.contains("pay/weixin")) {
                    doWXPay(url);
                } else if (url.contains("weixin://wap/pay")) {
                    visit = PayUtils.checkWXAppInstalled(mContext);

                    if (visit) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivityForResult(intent, 8200);
                    } else {
                        Toast.makeText(mContext, "您没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                } else if ((url.contains("goods") || url.contains("login")) && isMallHost(url)) {
                    SCStaffModel mKinfolkModel = Utils.getStaffInfo(mContext);
                    String mallToken = "";
                    if (appInfo != null) {
                        String appInformation = appInfo.metaData.getString("VALREDOR_APPKEY");
                        if (appInformation != null && appInformation.length() > 0) {
                            String realData[] = appInformation.split("#");
                            if (realData != null && realData.length > 1) {
                                mallToken = realData[0];
                            }
                        }
                    }
                    // A URL that already contains the mobile number is loaded unchanged, so a link
                    // already carrying the token is not given a second copy.
                    if (!url.contains(mKinfolkModel.getMobile())) {
                        if (url.contains("?")) {
                            if (url.endsWith("?")) {
                                url += "token=" + mKinfolkModel.getMobile() + "&appKey=" + mallToken;
                            } else {
                                url += "&token=" + mKinfolkModel.getMobile() + "&appKey=" + mallToken;
                            }
                        } else {
                            url += "?&token=" + mKinfolkModel.getMobile() + "&appKey=" + mallToken;
                        }
                        view.loadUrl(url);
                    } else {
                        view.loadUrl(url);
                    }
                } else if (url.contains("mqqwpa://im/chat")) {
                    // Chat links open the external app only when one of the two checked packages
                    // is installed; otherwise a toast asks the user to install it.
                    visit = checkQQInstalled(mContext);
                    if (visit) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "您没有安装QQ，请先安装QQ客户端", Toast.LENGTH_SHORT).show();
                    }
                } else if (url.contains("tenpay")) {
                    // The tenpay page is loaded with a fixed Referer header, and its redirect_url
                    // is kept for when the WeChat app hands control back through request code
                    // 8200.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "http://store.shop.example");
                    Uri uri = Uri.parse(url);
                    final String mRedirectUrl = uri.getQueryParameter("redirect_url");
                    mWXPayRedirectUrl = mRedirectUrl;
                    view.loadUrl(url, extraHeaders);
                } else {
                    view.loadUrl(url);
                }

                return true;
            }
        });
        mWebView.setWebViewListener(new ProgressWebView.WebViewListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }
        });
    }

    /**
     * Requests the platform config from the server only, without cached data. A non-empty mall URL
     * shows the WebView and loads it; an empty one shows the empty-state layout; a null result
     * leaves both views unchanged. Failure, cancel and finish callbacks do nothing.
     */
    private void getPlatformConfigFromNetwork() {
        ValredorAPIImpl.getInstance(mContext).getPlatformConfig(1, mSCStaffModel.getPersonID(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess SCSuccess, SCError SCError) {
                if (t != null) {
                    SCPlatformModel mPlatFormModel = (SCPlatformModel) t;
                    String mallUrl = mPlatFormModel.getMallUrl();
                    if (!TextUtils.isEmpty(mallUrl)) {
                        mWebView.setVisibility(View.VISIBLE);
                        mEmptyLl.setVisibility(View.GONE);
                        loadShopUrl(mallUrl);
                    } else {
                        mWebView.setVisibility(View.GONE);
                        mEmptyLl.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess SCSuccess, SCError SCError, Throwable throwable) {

            }

            @Override
            public void onCancle(SCSuccess SCSuccess, SCError SCError) {

            }

            @Override
            public void onFinish(SCSuccess SCSuccess, SCError SCError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * True only when the link's host equals the current mall host, ignoring case; returns false
     * when no mall URL is known yet or the link has no host.
     */
    private boolean isMallHost(String url) {
        if (TextUtils.isEmpty(mShopUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(mShopUrl).getHost());
    }

    private void loadShopUrl(String mallUrl) {
        mShopUrl = mallUrl;
        if (!mallUrl.contains("storeId")) {
            String url = "";
            if (mallUrl.contains("?")) {
                url = mallUrl + "&storeId=000000";
            } else {
                url = mallUrl + "?storeId=000000";
            }
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(mallUrl);
        }
    }

    public static boolean checkAliPayInstalled(Context context) {
        Uri tmpuri = Uri.parse("alipays://platformapi/startApp");
        Intent aliPayIntent = new Intent(Intent.ACTION_VIEW, tmpuri);
        ComponentName componentName = aliPayIntent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Scans every installed package for either of two package names, compared ignoring case, and
     * returns true on the first match.
     */
    public static boolean checkQQInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite")
                        || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }

        return false;
    }

    private void doWXPay(String pay_param) {
        Uri urlSchemeUri = Uri.parse(pay_param);
        String returnUrl = "";
        try {
            if (!TextUtils.isEmpty(urlSchemeUri.getQueryParameter("returnUrl"))) {
                returnUrl = URLDecoder.decode(urlSchemeUri.getQueryParameter("returnUrl"), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String tradeNO = urlSchemeUri.getQueryParameter("tradeNO");

        // With no returnUrl the result is just "?tradeNO=..."; a missing tradeNO is concatenated
        // as the text "null".
        final String finalReturnUrl = returnUrl + "?tradeNO=" + tradeNO;
        // Success, cancel and error codes 1 to 3 each show a toast and then load the return page;
        // any other error code leaves the page as it is.
        PayUtils.doWXPay(mContext, urlSchemeUri.getQuery(), new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                mWebView.loadUrl(finalReturnUrl);
            }

            @Override
            public void onError(int error_code) {
                switch (error_code) {
                    case 1:
                        Toast.makeText(mContext, "微信版本过低", Toast.LENGTH_SHORT).show();
                        mWebView.loadUrl(finalReturnUrl);
                        break;
                    case 2:
                        Toast.makeText(mContext, "参数错误", Toast.LENGTH_SHORT).show();
                        mWebView.loadUrl(finalReturnUrl);
                        break;
                    case 3:
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        mWebView.loadUrl(finalReturnUrl);
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
                mWebView.loadUrl(finalReturnUrl);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8200:
                if (!TextUtils.isEmpty(mWXPayRedirectUrl)) {
                    mWebView.loadUrl(mWXPayRedirectUrl);
                }
                break;

            default:
                break;
        }
    }
}
