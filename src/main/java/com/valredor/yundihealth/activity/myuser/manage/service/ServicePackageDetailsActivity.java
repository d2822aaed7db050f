/*
 * Shows a service package page in a WebView. The URL comes from the intent's "servicePackageUrl"
 * extra and loads with JavaScript on and caching off; when there is no network, a bundled 404error
 * page is shown instead.
 */
package com.valredor.yundihealth.activity.myuser.manage.service;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valredor.sdk.utils.SCUtil;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.umeng.analytics.MobclickAgent;

public class ServicePackageDetailsActivity extends TitleActivity {
	private WebView webview;
	private Bundle mBundle;
	private String mServicePackageUrl;

	@Override
	protected void changeTitleText() {
		displayTitleLayout(1);
	}

	@Override
	protected void setContentView() throws Exception {
		// Turns off the analytics SDK's automatic activity duration tracking for this screen.
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.articleservice);
		webview = (WebView) findViewById(R.id.article_service_webview);

		webview.getSettings().setJavaScriptEnabled(true); // 设置支持Javascript
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		if (getIntent() != null && getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
			if (mBundle != null) {
				mServicePackageUrl = mBundle.getString("servicePackageUrl");
			}
		}

		if (!SCUtil.isNetworkConnected(getApplicationContext())) {
			webview.loadUrl("file:///android_asset/404error.html");
		} else {
			webview.loadUrl(mServicePackageUrl);
		}

		webview.setWebViewClient(new HelloWebViewClient());

	}

	@Override
	protected void initWidget() throws Exception {

	}

	@Override
	protected void startInvoke() throws Exception {

	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
