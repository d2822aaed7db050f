/*
 * Screen that shows one web page, taken from the launching intent's extras, in a progress-aware
 * WebView under a title bar with a back button. The URL and an optional title are read when the
 * layout is set, the WebView is configured in initWidget, and startInvoke loads the URL. A private
 * WebViewClient keeps link navigation inside the view and hands tel: links to the system. It also
 * picks the bar title when a page finishes and forwards page events to an optional
 * WebClientListener.
 */
package com.valredor.yundihealth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ProgressWebView;

public class WebActivity extends TitleActivity {
    private final static String TAG = WebActivity.class.getSimpleName();
    protected ProgressWebView mWebView;
    /**
     * Stays empty until the extras supply a URL, and startInvoke skips loading while it is empty.
     */
    protected String mWebsiteUrl = "";
    protected Bundle mBundle;
    private String mWebsiteTitle = "";
    private WebClientListener mClientListener;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_web);
        loadWebUrl();
    }

    private void loadWebUrl() {
        mBundle = this.getIntent().getExtras();

        // Both fields change only when a website_url extra exists. The website_title extra may
        // still be absent, which leaves the title null; the TextUtils.isEmpty check in
        // onPageFinished handles that case.
        if (mBundle != null && mBundle.get("website_url") != null) {
            mWebsiteTitle = mBundle.getString("website_title");
            mWebsiteUrl = mBundle.getString("website_url");
        }

    }

    @Override
    protected void changeTitleText() {
        // Type 1 shows the back button and the title and hides the menu.
        displayTitleLayout(1);
    }

    @Override
    protected void initWidget() throws Exception {
        mWebView = (ProgressWebView) this.findViewById(R.id.webview_common);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 允许 HTTPS 页面加载 HTTP 内容
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setWebViewClient(new HelloWebViewClient());
        mWebView.setWebViewListener(new ProgressWebView.WebViewListener() {

            @Override
            public void onReceivedTitle(WebView webView, String title) {
            }
        });
    }

    @Override
    protected void startInvoke() throws Exception {
        if (!Utils.isEmpty(mWebsiteUrl)) {
            mWebView.loadUrl(mWebsiteUrl);
        }
    }

    public void setClientListener(WebClientListener clientListener) {
        mClientListener = clientListener;
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen only when no earlier page
        // remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Optional hooks set through setClientListener, and each is called only when a listener is
     * set.
     */
    public interface WebClientListener {
        public void webOnPageStarted(WebView view, String url, Bitmap favicon);

        public void webOnPageFinished(WebView view, String url);

        public void webShouldOverrideUrlLoading(WebView view, String url);
    }

    private class HelloWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mClientListener != null) {
                mClientListener.webOnPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!TextUtils.isEmpty(mWebsiteTitle)) {
                mTopTitleTextView.setText(mWebsiteTitle);
            } else if (!TextUtils.isEmpty(view.getTitle()) && !(view.getTitle().contains("http")) && !(view.getTitle().contains("?"))) {
                mTopTitleTextView.setText(view.getTitle());
            } else {
                mTopTitleTextView.setText("");
            }
            
            if (mClientListener != null) {
                mClientListener.webOnPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Pages with certificate errors are not loaded.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                view.loadUrl(url);
                if (mClientListener != null) {
                    mClientListener.webShouldOverrideUrlLoading(view, url);
                }
            }
            // Returning true tells the WebView the URL was handled here. tel: links therefore open
            // through an ACTION_VIEW intent, and other links go through the explicit loadUrl
            // above.
            return true;

        }

    }

}
