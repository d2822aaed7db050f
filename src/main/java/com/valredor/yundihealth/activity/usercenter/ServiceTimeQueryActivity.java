/*
 * Shows a web page of service times for the staff member passed in the launching intent under the
 * key "userinfo". The URL comes from the SDK's getServiceTimeUrl with the member's person ID, or
 * with an empty ID when that ID is null. Without a network connection, the bundled 404error.html
 * asset is loaded instead.
 */
package com.valredor.yundihealth.activity.usercenter;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.sdk.utils.SCUtil;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;

public class ServiceTimeQueryActivity extends TitleActivity {

	private WebView webview;

	private Bundle mBundle;
	private SCStaffModel mScStaffModel;

	@Override
	protected void changeTitleText() {

		displayTitleLayout(1);
		mTopTitleTextView.setText(R.string.usercenter_service_time);
	}

	@Override
	protected void setContentView() throws Exception {

		setContentView(R.layout.articleservice);
		webview = (WebView) findViewById(R.id.article_service_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Caching is turned off, so each load fetches the page from the server.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		if (getIntent() != null && getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
			mScStaffModel = (SCStaffModel) mBundle.get("userinfo");
		}
		String lPersonId;
		if (mScStaffModel.getPersonID() == null) {
			lPersonId = "";
		} else {
			lPersonId = mScStaffModel.getPersonID();
		}
		String strUrl = SCSDKOpenAPI.getInstance(getApplicationContext())
				.getServiceTimeUrl(lPersonId);
		if (SCUtil.isNetworkConnected(getApplicationContext())) {
			webview.loadUrl(strUrl);
		} else {
			webview.loadUrl("file:///android_asset/404error.html");
		}
		webview.setWebViewClient(new HelloWebViewClient());
	}

	@Override
	protected void initWidget() throws Exception {

	}

	@Override
	protected void startInvoke() throws Exception {

	}

	/**
	 * Returning true after loadUrl keeps links clicked inside the page in this WebView instead of
	 * passing them to another app.
	 */
	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true;
		}

	}
}
