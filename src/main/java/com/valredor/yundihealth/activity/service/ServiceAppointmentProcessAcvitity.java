/*
 * Runs an appointment-handling web page and turns its button clicks into native results. After the
 * base WebActivity has set up mWebView, startInvoke registers a JavaScript bridge named
 * processlistener and makes this class the page-event listener. Each page start clears
 * mListenerPage. When a page finishes, its URL decides whether a script is injected that connects
 * a close button or a submit button to the bridge. The bridge accepts a call only when it matches
 * the page type last connected, and a status of "1" shows a message, broadcasts an update and
 * finishes the activity.
 */
package com.valredor.yundihealth.activity.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.Toast;

import com.litesuits.android.async.Log;
import com.valredor.sdk.model.SCHeaderModel;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.activity.WebActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * @ClassName: ServiceAppointmentProcessAcvitity
 * @Description: 预约处理
 * 
 */
public class ServiceAppointmentProcessAcvitity extends WebActivity implements WebActivity.WebClientListener {

	/**
	 * Value of the page's status field that means processing succeeded; it is compared
	 * case-insensitively.
	 */
	private static final String WEB_PROCESS_SUCCESS = "1";

	private static final int CLOSE_PAGE = 0;
	private static final int CONFIRM_PAGE = 1;
	private static final int NO_PAGE = -1;

	/** 当前已注入监听的页面类型 */
	private volatile int mListenerPage = NO_PAGE;
	private static final String TAG = ServiceAppointmentProcessAcvitity.class.getSimpleName();

	@Override
	protected void startInvoke() throws Exception {
		// super.startInvoke runs first so mWebView exists before the bridge is added under the
		// name the injected scripts call (window.processlistener).
		super.startInvoke();
		mWebView.addJavascriptInterface(new JavascriptInterface(ServiceAppointmentProcessAcvitity.this), "processlistener");
		setClientListener(ServiceAppointmentProcessAcvitity.this);
	}

	private void addServiceListener(int pageType) {
		Log.e(TAG, "addServiceListener: ");
		// Recorded before injection, so a click on the newly connected button already passes the
		// bridge's page-type check.
		mListenerPage = pageType;
		if (pageType == CLOSE_PAGE) {
			// The script finds the closeOK element and sets its onclick to pass the current value
			// of the close_status field to onClose. If the page has no closeOK element the script
			// fails inside the page and no button is connected, but mListenerPage still records
			// CLOSE_PAGE.
			final String closeJs = "javascript:" + "(function(){" + "var obj = document.getElementById(\"closeOK\"); " + "{"
					+ "    obj.onclick=function()" + "      {" + "        window.processlistener.onClose(document.getElementById(\"close_status\").value);"
					+ "      }" + "  }" + "})()";

			// Loading a javascript: URL runs the script in the page already shown instead of
			// navigating away.
			mWebView.loadUrl(closeJs);
			Log.e(TAG, "inject close js finish ");
		} else if (pageType == CONFIRM_PAGE) {
			// Same pattern for the submitOK button, which reports the syb_status field's value to
			// onSubmit.
			final String confirmJs = "javascript:" + "(function(){" + "var obj = document.getElementById(\"submitOK\"); " + "{"
					+ "    obj.onclick=function()" + "      {"
					+ "          window.processlistener.onSubmit(document.getElementById(\"syb_status\").value);" + "      }" + "  }" + "})()";

			mWebView.loadUrl(confirmJs);
			Log.e(TAG, "inject confirm js finish ");
		}

	}

	/**
	 * 网页加载回调(在处理栏包括处理栏跳转)
	 */
	@Override
	public void webShouldOverrideUrlLoading(WebView paramWebView, String urlString) {
		// A navigation to any URL containing backToAppointList returns RESULT_OK (-1) to the
		// caller and closes this screen.
		if (urlString.contains("backToAppointList")) {
			setResult(-1);
			finish();
		}
	}

	/**
	 * 网页加载回调(在处理栏包括处理栏跳转)
	 */
	@Override
	public void webOnPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
		// Clearing the type at every page start makes the bridge ignore calls from the previous
		// page or from a page not yet connected.
		mListenerPage = NO_PAGE;
	}

	/**
	 * 网页加载回调(在处理栏包括处理栏跳转)
	 */
	@Override
	public void webOnPageFinished(WebView paramWebView, String paramString) {
		// Matching is by substring of the finished URL: closeServiceJumpPhone.do gets the close
		// button connected, and the other three endpoints get the submit button. Any other URL
		// injects nothing, so mListenerPage stays NO_PAGE and both bridge methods ignore calls.
		if (paramString.indexOf("dealServicePhone.do") != -1) { // 处理成功,马上预约(确认)
			addServiceListener(CONFIRM_PAGE);
		} else if (paramString.indexOf("closeServiceJumpPhone.do") != -1) { // 关闭(关闭)
			addServiceListener(CLOSE_PAGE);
		} else if (paramString.indexOf("rebackDoctorPhone.do") != -1) { // 返回(确认)
			addServiceListener(CONFIRM_PAGE);
		} else if (paramString.indexOf("jumpToMakeAppointmentPhone.do") != -1) { // 已改期(确认)
			addServiceListener(CONFIRM_PAGE);
		}
	}

	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void onClose(String message) {
			Log.e(TAG, "onClose" + message);
			// Bridge methods run on the WebView's JavaScript thread, while mListenerPage is
			// written by the page callbacks on the UI thread; the field is volatile so that write
			// is seen here.
			if (mListenerPage != CLOSE_PAGE || message == null) {
				return;
			}
			String resultMessage = message;
			// On "1" the toast shows a fixed success text; any other value is shown exactly as the
			// page sent it.
			if (message.equalsIgnoreCase(WEB_PROCESS_SUCCESS)) {
				resultMessage = "关闭预约成功";
			}

			if (message.equalsIgnoreCase(WEB_PROCESS_SUCCESS)) {
				Utils.toastPrint(ServiceAppointmentProcessAcvitity.this, resultMessage, Toast.LENGTH_SHORT);
				finish();
			} else {
				Utils.toastPrint(ServiceAppointmentProcessAcvitity.this, resultMessage, Toast.LENGTH_SHORT);
			}
			// The updatetask broadcast is sent after both success and failure, whereas onSubmit
			// broadcasts only on success.
			Intent intent = new Intent();
			intent.setAction("com.valredor.broadcast.updatetask");
			sendBroadcast(intent);
		}

		@android.webkit.JavascriptInterface
		public void onSubmit(String message) {
			Log.e(TAG, "onSubmit" + message);
			// Ignores the call unless the submit button was the one connected on the current page,
			// and ignores a null status.
			if (mListenerPage != CONFIRM_PAGE || message == null) {
				return;
			}
			String resultMessage = message;
			if (message.equalsIgnoreCase(WEB_PROCESS_SUCCESS)) {
				resultMessage = "预约处理成功";
			}

			// On success the caller gets result code 100 after the updateservice broadcast; any
			// other value only shows a toast and leaves the page open.
			if (message.equalsIgnoreCase(WEB_PROCESS_SUCCESS)) {
				Intent updateServIntent = new Intent("com.valredor.broadcast.updateservice");
				sendBroadcast(updateServIntent);

				Utils.toastPrint(ServiceAppointmentProcessAcvitity.this, resultMessage, Toast.LENGTH_SHORT);
				setResult(100);
				finish();
			} else {
				Utils.toastPrint(ServiceAppointmentProcessAcvitity.this, resultMessage, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 
	 * @Description: 用于获取SDK公用请求头
	 */
	private HashMap<String, String> getAdditionHeaders() {
		// Builds header pairs by reflection. For each declared field of the SDK's SCHeaderModel it
		// calls the getter named "get" plus the field name with its first letter upper-cased; for
		// example, field token is read through getToken. Each non-null value is stored as a string
		// under the field name, and null values are left out.
		HashMap<String, String> additionalheaders = new HashMap<String, String>();
		SCSDKOpenAPI instance = SCSDKOpenAPI.getInstance(ServiceAppointmentProcessAcvitity.this);
		SCHeaderModel sCHeaderModel = instance.getHeader(null);
		// The try wraps the whole loop, so the first field without a matching public getter, or a
		// getter that throws, stops the loop; only the pairs collected up to that point are kept.
		try {
			Field[] field = sCHeaderModel.getClass().getDeclaredFields();
			for (Field f : field) {
				String name = f.getName();
				// 获取get方法并反射执行,获取返回值
				// 将方法名首字母大写
				name = name.substring(0, 1).toUpperCase() + name.substring(1);
				String getMethod = "get" + name;
				Method m = sCHeaderModel.getClass().getMethod(getMethod);
				Object result = m.invoke(sCHeaderModel);
				if (result != null) {
					Log.e(TAG, "put header key: " + f.getName().toString());
					// 将属性名和属性值放进map
					additionalheaders.put(f.getName().toString(), result.toString());
				}
			}
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		} catch (InvocationTargetException e) {
		}

		// Added last, so this key is always present and replaces any value a header field of the
		// same name supplied.
		additionalheaders.put("syb_consumerSeqNo", "");
		return additionalheaders;
	}
}
