/*
 * Collects a feedback message from a staff user and submits it through the SDK. The title bar's
 * menu button runs verifyData. When the text passes, a progress dialog is shown and an
 * SCFeedBackModel is sent to the server with user type 2, the stored staff person ID and the
 * trimmed message. addFeedBackResultInterface closes the dialog on either outcome. On success it
 * shows a toast and finishes the activity; on failure it shows the failed toast and leaves the
 * text in place for another try.
 */
package com.valredor.yundihealth.activity.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCFeedBackModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ClearEditText;

public class UserCenterFeedBackActivity extends TitleActivity{

	private EditText mEtFeedbackContent;
	private ClearEditText mEtPhoneNumber;

	private TextView mTvFeedBack;

	@Override
	protected void changeTitleText() {
		this.displayTitleLayout(3);
		this.mTopTitleTextView.setText(R.string.feedback_title_text);
		// The menu slot of the title bar serves as the submit button.
		mTopTitleMenu.setText(R.string.feedback_confirm_to_submit);
		mTopTitleMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean rslt = verifyData();
				if (rslt) {
					showProgressDialog();
					
					// Submit the feedback info.
					SCFeedBackModel scFeedBackModel = new SCFeedBackModel();
					scFeedBackModel.setUserType(2);
					// The user ID is the staff person ID, trimmed, read from the stored staff info
					// at the moment of the click.
					scFeedBackModel.setUserId(Utils.getStaffInfo(UserCenterFeedBackActivity.this).getPersonID().toString().trim());
					scFeedBackModel.setMessage(mEtFeedbackContent.getText().toString().trim());
					SCSDKOpenAPI.getInstance(getApplicationContext()).addFeedBackData(scFeedBackModel, addFeedBackResultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
				}
			}
		});
	}
	
	private SCResultInterface addFeedBackResultInterface = new SCResultInterface() {

		@Override
		public <T> void onSuccess(T response, SCSuccess scInformation,
				SCError scError) {
			dismissProgressDialog();
			toastPrintShort(UserCenterFeedBackActivity.this, R.string.feedback_submit_successful);
			finish();
		}

		@Override
		public void onFailure(SCSuccess scInformation, SCError scError,
				Throwable throwable) {
			dismissProgressDialog();
			// Codes 103, 202 and every other code all show the same failure toast.
			switch (scError.getErrorCode()){
			case 103:
				toastPrintShort(UserCenterFeedBackActivity.this, R.string.feedback_submit_failed);
				break;
			case 202:
				toastPrintShort(UserCenterFeedBackActivity.this, R.string.feedback_submit_failed);
				break;
			default:
				toastPrintShort(UserCenterFeedBackActivity.this, R.string.feedback_submit_failed);
				break;
			}
		}

		@Override
		public void onCancle(SCSuccess scInformation, SCError scError) {
			
		}

		@Override
		public void onFinish(SCSuccess scInformation, SCError scError) {
			
		}
	};


	@Override
	protected void setContentView() throws Exception {

		setContentView(R.layout.activity_usercenter_feedback);
		mEtFeedbackContent = (EditText) findViewById(R.id.et_feedback);
		mEtPhoneNumber = (ClearEditText) findViewById(R.id.et_phone_num);
	}

	@Override
	protected void initWidget() throws Exception {
	}

	@Override
	protected void startInvoke() throws Exception {
	}

	/**
	 * Returns true only when the message, after trimming, is not empty and is at most 200
	 * characters long. Otherwise it shows a toast with the reason, focuses the field and returns
	 * false. For example, "   hi  " passes with length 2, while 201 letters fail with the
	 * exceeded-max toast.
	 */
	private boolean verifyData() {

		boolean rslt = false;

		String strFeeadBackContent = mEtFeedbackContent.getText().toString();

		if (strFeeadBackContent.trim().equals("")) {

			toastPrintShort(this, R.string.feedback_submit_failed_feedback_is_null);
			mEtFeedbackContent.requestFocus();
		} else if (strFeeadBackContent.trim().length() > 200) {

			toastPrintShort(this, R.string.feedback_submit_exceed_max);
			mEtFeedbackContent.requestFocus();
		} else {

			rslt = true;
		}

		return rslt;
	}
}
