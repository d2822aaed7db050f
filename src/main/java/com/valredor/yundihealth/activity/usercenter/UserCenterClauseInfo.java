/*
 * Displays the service terms page in a WebView, loading the terms URL from the platform
 * configuration fetched from the server at start. The request and its callbacks match the user
 * agreement screen except for which URL is taken: only a successful SCPlatformModel result loads
 * anything.
 */
package com.valredor.yundihealth.activity.usercenter;

import android.webkit.WebView;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCPlatformModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.utils.Utils;

public class UserCenterClauseInfo extends TitleActivity {

	private WebView mWebView;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_usercenter_serviceinfo);
	}

	@Override
	protected void initWidget() {
		mWebView = (WebView) findViewById(R.id.service_info_webview);
	}

	@Override
	protected void changeTitleText() {
		this.displayTitleLayout(1);
		// The title depends on the app type: for "MIDIAB" the screen is titled as a disclaimer
		// statement, and for any other type as service terms. The terms URL is loaded in either
		// case.
		if (Utils.getAppType(UserCenterClauseInfo.this).equals("MIDIAB")){
			this.mTopTitleTextView.setText(R.string.disclaimer_statement);

		} else {
			this.mTopTitleTextView.setText(R.string.service_clause);

		}
	}

	@Override
	protected void startInvoke() {
		
		getPlatformConfigFromNetwork();
	}
	private void getPlatformConfigFromNetwork() {
		ValredorAPIImpl.getInstance(UserCenterClauseInfo.this).getPlatformConfig(1, null, new SCResultInterface() {

			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {

				// 服务条款的url
				if (t != null && (t instanceof SCPlatformModel)) {
					
					String clauseInfoUrl = ((SCPlatformModel) t).getTermsUrl();
					mWebView.loadUrl(clauseInfoUrl);
				}
			}

			// Failures are ignored: no message is shown and the WebView stays empty.
			@Override
			public void onFailure(SCSuccess scInformation, SCError scError,
					Throwable throwable) {
			}

			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {
				
			}

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {
				
			}

		}, SCEnum.STYLE_GETDATA.SERVERONLY);
	}


}
