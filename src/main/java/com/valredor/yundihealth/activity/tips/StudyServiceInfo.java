/*
 * Opens an exam page in a WebView for the signed-in staff member. setContentView reads the stored
 * staff info and has the SDK build the URL from the member's mobile number and password. It loads
 * that URL with JavaScript on and the cache off, and links open inside the same WebView. The back
 * key steps back through the WebView history.
 */
package com.valredor.yundihealth.activity.tips;

import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.utils.Utils;

public class StudyServiceInfo extends TitleActivity {

    private WebView webview;
    private SCStaffModel mScStaffModel;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back navigates it and the key is consumed. Other keys,
        // and back with no history, return false as unhandled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }

        return false;
    }

    @Override
    protected void changeTitleText() {
        mTopTitleTextView.setText("文章内容");
    }

    @Override
    protected void setContentView() throws Exception {
        try {
            setContentView(R.layout.studyservice);

            mScStaffModel = Utils.getStaffInfo(getApplicationContext());

            webview = (WebView) findViewById(R.id.study_service_webview);
            webview.getSettings().setJavaScriptEnabled(true); // 支持javaScript脚本
            // The cache is bypassed, so the page is always fetched again.
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            String name = mScStaffModel.getMobile();
            String password = mScStaffModel.getPassword();
            // The SDK builds the exam URL from the staff mobile number and password.
            String url = SCSDKOpenAPI.getInstance(getApplicationContext()).getExamUrl(name, password);
            webview.loadUrl(url);

            // 确保点击一个链接时，在自己的WebView内部响应，而不是打开系统浏览器
            webview.setWebViewClient(new HelloWebViewClient());
        } catch (Exception e) {
            // Any failure here, such as missing staff info, is printed and the screen stays with
            // whatever was set up before it.
            e.printStackTrace();
        }

    }

    /**
     * Loads every requested URL in the same view and returns true, so no external browser is
     * started.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * All setup happens in setContentView, so these hooks have nothing left to do.
     */
    @Override
    protected void initWidget() throws Exception {

    }

    @Override
    protected void startInvoke() throws Exception {

    }

}
