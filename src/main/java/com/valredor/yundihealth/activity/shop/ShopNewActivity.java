/*
 * Shows a shop web page in a WebView under a header bar. The URL arrives in the "BUNDLE_SHOP_URL"
 * extra; without one, the empty layout replaces the WebView. Links open in the same WebView, page
 * titles replace the header text, and back walks the WebView history before leaving the screen.
 */
package com.valredor.yundihealth.activity.shop;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.ProgressWebView;

/**
 * 新商城（store / malltest.valredor.com）页面：用 WebView 打开 UserCenterFragment 传来的商城地址
 * （BUNDLE_SHOP_URL，已带 token 与 appKey），新商城自己完成登录，不再注入 Mall.loginBusinessCity。
 */
public class ShopNewActivity extends BaseActivity {

    private HeaderView mHeaderView;
    private LinearLayout mEmptyLl;
    private ProgressWebView mWebView;

    private String mShopUrl;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_shop);
        mShopUrl = getIntent().getStringExtra("BUNDLE_SHOP_URL");
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_shop);
        mEmptyLl = (LinearLayout) findViewById(R.id.ll_activity_shop_empty);
        mWebView = (ProgressWebView) findViewById(R.id.pwv_activity_shop);
    }

    @Override
    protected void initWidget() {
        // Scripts and DOM storage are turned on for the page, and caching is off, so each load
        // goes to the network.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // An empty or missing URL hides the WebView and shows the empty layout instead of loading
        // anything.
        if (TextUtils.isEmpty(mShopUrl)) {
            mWebView.setVisibility(View.GONE);
            mEmptyLl.setVisibility(View.VISIBLE);
        } else {
            mWebView.loadUrl(mShopUrl);
        }
    }

    @Override
    protected void startInvoke() {
        mHeaderView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left header button goes through onBackPressed, so it steps back in page
                // history first.
                onBackPressed();
            }
        });
        mHeaderView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right header button closes the screen at once, whatever the history holds.
                finish();
            }
        });

        // 商城内的链接都在本页打开
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebViewListener(new ProgressWebView.WebViewListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are ignored, so the header keeps its previous text.
                if (!TextUtils.isEmpty(title)) {
                    mHeaderView.setMidText(title);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history; the screen closes only when there is none left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
