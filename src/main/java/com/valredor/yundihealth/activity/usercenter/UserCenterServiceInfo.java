/*
 * Shows the service clause page: the title reads the clause string, and initWidget loads the
 * clause URL returned by SCSDKOpenAPI into the layout's WebView.
 */
package com.valredor.yundihealth.activity.usercenter;

import android.webkit.WebView;

import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;

public class UserCenterServiceInfo extends TitleActivity {
	
	private WebView mWebView;
	
	@Override
	protected void changeTitleText() {
		displayTitleLayout(1);
		mTopTitleTextView.setText(R.string.service_clause);

	}

	@Override
	protected void initWidget() {
		// findViewById here needs the layout from setContentView to be set already.
		mWebView = (WebView) findViewById(R.id.service_info_webview);
		String url = SCSDKOpenAPI.getInstance(getApplicationContext()).getClauseInforUrl();
		mWebView.loadUrl(url);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_usercenter_serviceinfo);

	}

	@Override
	protected void startInvoke() {
	}
}
