/*
 * Shows a drug's detail page in a WebView. setContentView reads an SCDrugModel from the
 * "medicaleinformation" extra, and startInvoke asks the SDK for a detail URL built from its drug
 * id and chain code. The page loads with JavaScript on and caching off, or a bundled 404 page from
 * assets loads when there is no network. Nothing loads unless the model, its id and its chain code
 * are all present.
 */
package com.valredor.yundihealth.activity.myuser.manage.dosageschedule;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valredor.sdk.model.SCDrugModel;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.sdk.utils.SCUtil;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;

public class MedicineInfoActivity extends TitleActivity {

	private WebView webView;
	private Bundle mBundleUrl;
	private SCDrugModel mDrugModel;

	@Override
	protected void changeTitleText() {
		displayTitleLayout(1);
		mTopTitleTextView
				.setText(getResources().getString(R.string.scheme_info));
	}

	@Override
	protected void initWidget() {
		webView = (WebView) findViewById(R.id.medicine_info_webview);
	}

	@Override
	protected void setContentView() {
		BanTingApplication.getInstance().pushActivity(this);
		setContentView(R.layout.activity_myuser_manage_dosage_schedule_medicine_info);
		if (getIntent() != null && getIntent().getExtras() != null) {
			mBundleUrl = getIntent().getExtras();
			if (mBundleUrl != null) {
				if (mBundleUrl.get("medicaleinformation") != null) {
					mDrugModel = (SCDrugModel) mBundleUrl.get("medicaleinformation");
				}
			}
		}
	}

	@Override
	protected void startInvoke() {
		if (mDrugModel != null && mDrugModel.getDrugId() != null && mDrugModel.getChainCode() != null) {
			String webviewUrl = SCSDKOpenAPI.getInstance(getApplicationContext()).getMedicalDetailUrl(mDrugModel.getDrugId(), mDrugModel.getChainCode());
			SCLog.sysout(webviewUrl);
			try {
				webView.getSettings().setJavaScriptEnabled(true);
				// LOAD_NO_CACHE makes each visit fetch the page from the network rather than a
				// stored copy.
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				
				if (SCUtil.isNetworkConnected(getApplicationContext())) {
					webView.loadUrl(webviewUrl);
				}
				else {
					// Offline, a local asset page is shown instead of the remote detail URL.
					webView.loadUrl("file:///android_asset/404error.html");
				}
				
				// Loading the URL in the same view and returning true keeps followed links inside
				// this WebView instead of handing them to another app.
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,String url) {
						view.loadUrl(url);// 载入网页
						return true;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
