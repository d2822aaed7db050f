/*
 * Lets a staff member who forgot their cash-withdrawal password prove control of their phone with
 * a code sent to it. initWidget reads the mobile number and person ID from the stored staff info,
 * shows the number, and wires two buttons: one requests a code for that number and starts a
 * countdown, the other verifies the entered code. A successful check opens
 * ResetCashPasswordActivity and closes this screen.
 */
package com.valredor.yundihealth.activity.usercenter.withdrawcash;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.TimeButton;

/**
 * 忘记提现密码界面
 * 
 */
public class ForgetCashPasswordActivity extends BaseActivity {

	/** 获取验证码按钮 */
	private TimeButton mBtnGetCode;
	/** 提交 */
	private Button mBtnSubmit;

	/**
	 * Holds this activity for use as a Context inside the anonymous listeners.
	 */
	private ForgetCashPasswordActivity mContext;
	/** 手机号码 */
	private String phoneNumber;
	private EditText mEdtTelCode;
	private String mobile;
	private TextView mTvPhoneNumber;
	private String staffId;
	/**
	 * Last trimmed code submitted for verification.
	 */
	private String trim;

	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_forgetcashpwd);
	}

	@Override
	protected void initWidget() throws Exception {
		mContext = this;
		// toString is applied to both stored values, so the staff info must carry a mobile number
		// and a person ID when the screen opens.
		mobile = Utils.getStaffInfo(mContext).getMobile().toString();
		staffId = Utils.getStaffInfo(mContext).getPersonID().toString();
		mTvPhoneNumber = (TextView) findViewById(R.id.edt_activity_forgetpwd_phone);
		mBtnGetCode = (TimeButton) findViewById(R.id.tbtn_activity_forgetpwd_getcode);
		mEdtTelCode = (EditText) findViewById(R.id.edt_activity_forgetpwd_telcod);
		mBtnSubmit = (Button) findViewById(R.id.btn_activity_forgetpwd_submit);
		mTvPhoneNumber.setText(mobile);
		mBtnGetCode.setBackgroundResource(R.drawable.btn_theme_radius_normal_shape);

		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons check connectivity first and show the network dialog instead of
				// sending anything.
				if (!Utils.isNetWorkConnected(mContext)) {
					showNetworkErrorDialog();
					return;
				}
				// Only a code that is non-empty after trimming is sent; whitespace-only input
				// shows the empty-code toast.
				if (TextUtils.isEmpty(mEdtTelCode.getText().toString().trim())) {
					Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					verfyCode();
				}

			}
		});
		mBtnGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isNetWorkConnected(mContext)) {
					showNetworkErrorDialog();
					return;
				}
				// The countdown starts before the request is sent; only the failure callback stops
				// it and restores the button label, so success leaves it running.
				mBtnGetCode.startTimer();
				showProgressDialog();
				ValredorAPIImpl.getInstance(mContext).getTelCode(mobile, Utils.getStaffInfo(mContext).getPersonID(), new SCResultInterface() {

					@Override
					public void onFinish(SCSuccess scSuccess, SCError scError) {
						// The progress dialog is dismissed in every callback, so whichever one the
						// SDK delivers closes it.
						dismissProgressDialog();
					}

					@Override
					public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
						dismissProgressDialog();
						mBtnGetCode.stopTimer(getResources().getString(R.string.getverifycode));
						Toast.makeText(mContext, R.string.register_get_security_code_failure, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancle(SCSuccess scSuccess, SCError scError) {
						dismissProgressDialog();
					}

					@Override
					public <T> void onSuccess(T result, SCSuccess scSuccess, SCError scError) {
						dismissProgressDialog();
						Toast.makeText(mContext, R.string.register_get_security_code_success, Toast.LENGTH_SHORT).show();
					}
				}, SCEnum.STYLE_GETDATA.SERVERONLY);
			}
		});
	}

	@Override
	protected void startInvoke() throws Exception {
	}

	private void verfyCode() {
		trim = mEdtTelCode.getText().toString().trim();
		// Sends the mobile number, person ID and trimmed code; the server decides whether the code
		// matches.
		ValredorAPIImpl.getInstance(mContext).verfyCode(mobile, staffId, trim, new SCResultInterface() {

			@Override
			public void onFinish(SCSuccess scSuccess, SCError scError) {

			}

			@Override
			public void onFailure(SCSuccess paramSCSuccess, SCError paramSCError, Throwable paramThrowable) {
				Context context = mContext;
				// Failure messages come from ErrorOperation and are shown only when non-empty.
				String errorMessage = ErrorOperation.getErrorMessage(paramSCError, context);
				if (!TextUtils.isEmpty(errorMessage)) {
					Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onCancle(SCSuccess paramSCSuccess, SCError paramSCError) {
			}

			@Override
			public <T> void onSuccess(T paramResult, SCSuccess paramSCSuccess, SCError paramSCError) {
				// Opening the reset screen and then finishing removes this screen from the back
				// stack, so going back from the reset screen does not return here.
				openActivity(ResetCashPasswordActivity.class);
				finish();
			}
		}, SCEnum.STYLE_GETDATA.SERVERONLY);
	}
}
