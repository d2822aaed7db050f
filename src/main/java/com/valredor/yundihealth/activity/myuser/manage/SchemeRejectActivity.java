/*
 * Collects a reason for rejecting a scheme and sends it to the server. The scheme id, type and
 * name come from the launch extras. The title-bar button calls rejectScheme, which sends the id,
 * type and reason. A non-null success result sets result 11 and closes the screen, and a failure
 * shows a toast.
 */
package com.valredor.yundihealth.activity.myuser.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;

import java.util.HashMap;

/**
 * 方案拒绝
 *
 */
public class SchemeRejectActivity extends TitleActivity {

	private Bundle mBundle;
	private int mSchemeId;//方案id
	private int mSchemeType;//方案类型
	
	private String mSchemeName;
	private EditText mReviewEditText;
	
	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);
		mTopTitleTextView.setText(mSchemeName);//中间文本信息
		
		mTopTitleMenu.setText(getString(R.string.reject));
		mTopTitleMenu.setOnClickListener(this);//标题栏上的button事件
	}

	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_scheme_reject);

		// Without extras the id and type stay 0 and the title name stays null.
		if (getIntent() == null || getIntent().getExtras() == null) {
			return;
		}
		mBundle = getIntent().getExtras();
		if (mBundle != null) {
			mSchemeId = mBundle.getInt("scheme_id");
			mSchemeType = mBundle.getInt("scheme_type");
			mSchemeName = mBundle.getString("scheme_name");
		}
	}

	@Override
	protected void initWidget() throws Exception {
		mReviewEditText = (EditText) findViewById(R.id.et_reason);
	}

	@Override
	protected void startInvoke() throws Exception {
	}
	
	private SCResultInterface rejectResult() {
		return new SCResultInterface() {
			@Override
			public <T> void onSuccess(T result, SCSuccess success, SCError error) {
				// A success with a null result leaves the screen open.
				if (result != null) {
					hiddenKeyboart();
					toastPrintShort(SchemeRejectActivity.this, getResources().getString(R.string.task_process_success));
					setResult(11);
					finish();
				}
			}

			@Override
			public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
				toastPrintShort(SchemeRejectActivity.this, getResources().getString(R.string.task_process_failed));
			}

			@Override
			public void onCancle(SCSuccess scSuccess, SCError scError) {

			}

			@Override
			public void onFinish(SCSuccess scSuccess, SCError scError) {
			}
		};
	}
	
	private void rejectScheme() {
		// The trimmed reason is sent as it is, even when empty; no check stops the request.
		String suggestion = mReviewEditText.getText().toString().trim();

		HashMap<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("medicalId", "" + mSchemeId);//方案id
		paraMap.put("medicaltype", "" + mSchemeType);//方案类型
		paraMap.put("content", suggestion);
		
		ValredorAPIImpl.getInstance(this).rejectScheme(paraMap, rejectResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v == mTopTitleMenu) {
			rejectScheme();
		}
	}
}
