/*
 * Screen for resetting a password by phone number. It checks the number, asks the SDK to send a
 * verification code with the area code fixed at 86 while a countdown button runs, then checks the
 * code and a 6 to 16 character password and submits the reset. Results come back through two
 * SCResultInterface callbacks: mRequestVerifyMsg stops the countdown on failure, and
 * mResetPasswordInterface closes the progress dialog and, on success code 3000, returns RESULT_OK
 * with the phone number in the "mobile" extra before finishing. initWidget assigns the fields that
 * onClick and both callbacks use.
 */
package com.valredor.yundihealth.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.TimeButton;

public class ForgetPasswordActivity extends TitleActivity implements View.OnClickListener {
	
	private EditText mPhoneNumberEditText;
	private EditText mVerifyMsgEditText;
	private TimeButton mGetVerifyMsgButton;
	private EditText mPasswordEditText;
	private Button mResetPasswordButton;
	
	/**
	 * 获取验证码的回调
	 */
	private SCResultInterface mRequestVerifyMsg = new SCResultInterface() {
		
		@Override
		public void onFinish(SCSuccess successInfo, SCError error) {
            // called when finished
        }
		
		@Override
        public <T> void onSuccess(T data, SCSuccess successInfo, SCError error) {

            // Only code 3000 shows the success toast; any other code shows nothing and leaves the
            // countdown running.
            int successCode = successInfo.getSuccessCode();
            if (3000 == successCode) {
                Toast.makeText(getApplicationContext(), R.string.register_get_security_code_success, Toast.LENGTH_SHORT).show();
            }
        }
		
		@Override
        public void onFailure(SCSuccess successInfo, SCError error, Throwable throwable) {
            // Stopping the timer with the "get code" label lets the user request again at once
            // after a failure.
            mGetVerifyMsgButton.stopTimer(getResources().getString(R.string.getverifycode));
            String  errorMsg= ErrorOperation.getResponseMessage(error, 2);
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
		
		@Override
        public void onCancle(SCSuccess successInfo, SCError error) {
            // called when cancelled
        }
	};
	
	@Override
	protected void changeTitleText() {
		displayTitleLayout(1);
		mTopTitleTextView.setText(R.string.forget_password_submit_text);
	}

	@Override
	protected void initWidget() {
		
		mPhoneNumberEditText = (EditText) findViewById(R.id.usercenter_forget_password_phone_edittext);
		mVerifyMsgEditText = (EditText) findViewById(R.id.usercenter_forget_password_verifycode_edittext);
		mGetVerifyMsgButton = (TimeButton) findViewById(R.id.usercenter_forget_password_get_verifycode_button);
		mPasswordEditText = (EditText) findViewById(R.id.usercenter_forget_password_new_password_edittext);
		mResetPasswordButton = (Button) findViewById(R.id.usercenter_forget_password_submit_button);
		mGetVerifyMsgButton.setOnClickListener(this);
		mResetPasswordButton.setOnClickListener(this);
		
	}

	@Override
	protected void setContentView() {
		// The activity registers itself with the application object before its layout is inflated.
		BanTingApplication.getInstance().pushActivity(this);
		setContentView(R.layout.activity_usercenter_forget_password);
		
	}

	/**
	 * Nothing is requested on start; both network calls come only from button clicks.
	 */
	@Override
	protected void startInvoke() {
	}
	
	/**
	 * 重置密码的回调接口
	 */
	private SCResultInterface mResetPasswordInterface = new SCResultInterface() {
		
		@Override
        public void onFinish(SCSuccess successInfo, SCError error) {
            // called when finished
        }
		
		@Override
		public <T> void onSuccess(T data, SCSuccess successInfo, SCError error) {

			// The dialog is dismissed before the code check, so it closes whatever code comes
			// back.
			dismissProgressDialog();
            int successCode = successInfo.getSuccessCode();
            if (3000 == successCode) {
                Toast.makeText(getApplicationContext(), R.string.forget_password_submit_btn_text_success, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // The number is read from the field when the callback runs, so it matches what is
                // on screen at that time.
                mPhoneNumberEditText = (EditText) findViewById(R.id.usercenter_forget_password_phone_edittext);
                // The caller reads the "mobile" extra from the RESULT_OK intent.
                intent.putExtra("mobile", mPhoneNumberEditText.getText().toString().trim());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
		
		@Override
        public void onFailure(SCSuccess successInfo, SCError error, Throwable throwable) {
			// The failure path also dismisses the dialog that onClick showed after submitting.
			dismissProgressDialog();
            String  errorMsg= ErrorOperation.getResponseMessage(error, 2);
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
		
		@Override
        public void onCancle(SCSuccess successInfo, SCError error) {
            // called when cancelled
        }

	};
    /**
     *  密码找回
     * @param v
     */
    @Override
	public void onClick(View v) {
		// The click goes to TitleActivity first; the switch then handles only this screen's two
		// buttons and ignores other ids.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.usercenter_forget_password_get_verifycode_button:
				// Text that is empty or only whitespace counts as missing, and each failed check
				// shows its own toast and stops at break.
				if (mPhoneNumberEditText.getText() == null || TextUtils.isEmpty(mPhoneNumberEditText.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), R.string.forget_input_user, Toast.LENGTH_SHORT).show();
					break;
				}
				String strAccount = mPhoneNumberEditText.getText().toString().trim();
				if (!Utils.isMobilePhoneNumberLoose(strAccount)) {
					Toast.makeText(getApplicationContext(), R.string.error_code_301, Toast.LENGTH_SHORT).show();
					break;
				}
				// The button turns gray and starts counting down before the request is sent, so it
				// reacts at once; the failure callback stops the countdown.
				mGetVerifyMsgButton.setBackgroundResource(R.drawable.sharp_button_gray);

				// 区号固定为86
				String strAreaCode = "86";
				mGetVerifyMsgButton.startTimer();
				SCSDKOpenAPI.getInstance(getApplicationContext()).staffRegisteredRequestVerfityMsg(strAccount,strAreaCode,mRequestVerifyMsg);
			
				break;
			case R.id.usercenter_forget_password_submit_button:
				if (mPhoneNumberEditText.getText() == null || TextUtils.isEmpty(mPhoneNumberEditText.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), R.string.forget_input_user, Toast.LENGTH_SHORT).show();
					break;
				}
				
				// Checks run in a fixed order: number present, number format, code present,
				// password present, then password length; the first one to fail ends the click.
				if(!Utils.isMobilePhoneNumberLoose(mPhoneNumberEditText.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), R.string.error_code_301, Toast.LENGTH_SHORT).show();
					break;
				}
				
				if (mVerifyMsgEditText.getText() == null || TextUtils.isEmpty(mVerifyMsgEditText.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), R.string.forget_input_code, Toast.LENGTH_SHORT).show();
					break;
				}
				
				if (mPasswordEditText.getText() == null || TextUtils.isEmpty(mPasswordEditText.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), R.string.forget_input_pwd, Toast.LENGTH_SHORT).show();
					break;
				}
				String passwrod = mPasswordEditText.getText().toString().trim();
				// The length is measured after trimming, so "12345" is rejected and anything of 6
				// to 16 characters passes; the trimmed text is also what gets sent.
				if(passwrod.length() > 16 || passwrod.length() < 6){
					Toast.makeText(getApplicationContext(), R.string.register_password_check, Toast.LENGTH_SHORT).show();
					break;
				}
				String strAccount2 = mPhoneNumberEditText.getText().toString().trim();
				String strNewPassword = mPasswordEditText.getText().toString().trim();
				String strVerifyCode = mVerifyMsgEditText.getText().toString().trim();

				SCSDKOpenAPI.getInstance(getApplicationContext()).staffResetPassword(strAccount2,strNewPassword,strVerifyCode,mResetPasswordInterface);
				// The progress dialog appears after the request call returns, and both reset
				// callbacks dismiss it.
				showProgressDialog();
				break;
		}
	}
	
}
