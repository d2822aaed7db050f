/*
 * Shows a risk assessment web page for the user passed in the intent extras under "userinfo". The
 * page URL comes from SCSDKOpenAPI and is built from that user's id. When no network connection is
 * reported, a bundled asset error page loads instead. HelloWebViewClient keeps followed links
 * inside the same WebView, and onResume and onPause report page timing to MobclickAgent.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.sdk.utils.SCUtil;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 风险评估页面，使用webview显示用户的风险评估内容，无网络时显示本地错误页
 */
public class MyUserRiskAssessmentActivity extends TitleActivity {

    private WebView webview;
    private Bundle mBundle;
    private SCUserModel mScUserModel;

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.risk_assessment);
    }

    @Override
    protected void setContentView() throws Exception {
    	MobclickAgent.openActivityDurationTrack(false); // 禁止默认的页面统计方式
        setContentView(R.layout.articleservice);
        webview = (WebView) findViewById(R.id.article_service_webview);
        // JavaScript is enabled and the cache is bypassed, so each load fetches the page from the
        // network rather than reusing a stored copy.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        if (getIntent() != null && getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
			mScUserModel = (SCUserModel) mBundle.get("userinfo");
		}
        String userId = "";
        // A missing user model or user id falls back to an empty id, so a URL is still built and
        // loaded rather than failing here.
        if(mScUserModel == null || mScUserModel.getUserId() == null){
        	userId = "";
        }else {
        	userId = mScUserModel.getUserId();
		}
        
        String url = SCSDKOpenAPI.getInstance(getApplicationContext()).getRiskAssessmentUrl(userId);
         // Connectivity is checked only once, at creation. If the network comes back later,
         // nothing reloads the real page.
         if (SCUtil.isNetworkConnected(getApplicationContext())) {
            webview.loadUrl(url);
        } else {
            webview.loadUrl("file:///android_asset/404error.html");
        }
        webview.setWebViewClient(new HelloWebViewClient());
    }
    //Web视图
    private class HelloWebViewClient extends WebViewClient {
        /**
         * Loading the URL into the same view and returning true keeps link navigation inside this
         * WebView instead of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

	@Override
    protected void initWidget() throws Exception {

	}

    @Override
    protected void startInvoke() throws Exception {

    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("基本信息");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("基本信息");
        MobclickAgent.onPause(this);
    }
}
