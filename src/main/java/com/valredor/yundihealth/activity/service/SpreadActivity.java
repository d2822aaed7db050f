/*
 * Shows a promotion page in a WebView with JavaScript enabled and caching turned off.
 * setContentView reads the URL from the spread_url extra. changeTitleText then loads that URL when
 * a network is available, or a bundled 404 page otherwise, so it relies on setContentView having
 * already created the WebView and read the URL. Links keep opening inside the same WebView, and
 * the back control opens MainActivity.
 */
package com.valredor.yundihealth.activity.service;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valredor.yundihealth.activity.MainActivity;
import com.valredor.sdk.utils.SCUtil;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;

/**
 * 
 * @ClassName: SpreadActivity
 * @Description: 推广
 * 
 */
public class SpreadActivity extends TitleActivity {

	private WebView webview;
	private TextView mTvBack;

	private Bundle mBundle;
	private String mSpreadUrl;

	@Override
	protected void changeTitleText() {
		displayTitleLayout(1);
		mTopTitleTextView.setText(getResources().getString(R.string.messge_detail));
		if (SCUtil.isNetworkConnected(getApplicationContext())) {
			webview.loadUrl(mSpreadUrl);
		} else {
			webview.loadUrl("file:///android_asset/404error.html");
		}
		webview.setWebViewClient(new HelloWebViewClient());
	}

	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_service_spread);
		webview = (WebView) findViewById(R.id.service_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load come from the network, never from the cache.
		webview.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

		if (getIntent() != null && getIntent().getExtras() != null) {
			// mSpreadUrl is set only when the extra is present; otherwise it stays null.
			if (getIntent().getExtras().getString("spread_url") != null) {
				mBundle = getIntent().getExtras();
				mSpreadUrl = mBundle.getString("spread_url", "http://www.healthportal.example/");
			}
		}

	}

	@Override
	protected void initWidget() throws Exception {
		mTvBack = (TextView) findViewById(R.id.activity_title_layout_btn_back);
	}

	@Override
	protected void startInvoke() throws Exception {
		mTvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes to MainActivity through the base class's openActivity instead of just
				// finishing this screen.
				openActivity(MainActivity.class);
			}
		});
	}

	/**
	 * WebViewClient主要帮助WebView处理各种通知、请求事件
	 */
	private class HelloWebViewClient extends WebViewClient {
		// 拦截URL
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in this view and returning true keeps navigation inside the WebView
			// instead of passing it to another app.
			view.loadUrl(url);
			return true;
		}
	}
}
