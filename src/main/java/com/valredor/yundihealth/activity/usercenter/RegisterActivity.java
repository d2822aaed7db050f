/*
 * Registers a staff account by phone: the user first requests a verification code for the number
 * and area code, then submits number, code and password. Each request goes through SCSDKOpenAPI
 * with its own callback object. The code callback resets the countdown button on failure, and the
 * register callback hands mobile and password back to the caller through setResult and finishes. A
 * failure with error code 103 from either request opens a dialog whose confirm button returns the
 * mobile with an empty password instead. In debuggable builds, a shake reveals a panel that
 * re-initialises the SDK with a URL the user types.
 */
package com.valredor.yundihealth.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.ValredorSDKAgent;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.ShakeDetector;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.TimeButton;
import com.valredor.yundihealth.activity.widget.dialog.CommonTextDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends TitleActivity implements View.OnClickListener, ShakeDetector.Listener {

	private Context mContext;
	private TimeButton mGetVerifyMsgButton;
	private Button mRegisterButton;
	private CheckedTextView mBuildVersionTextView;
	private TextView mClauseTextView,mCountryIdTextView;
	private EditText mAccountEditText, mVerifyMsgEditText, mPasswordEditText;
	private CommonTextDialog mCommonTextDialog;

	/** 获取验证码 数据回调接口*/
	private SCResultInterface mGetVerifyMsgInterface = new SCResultInterface() {

		@Override
		public <T> void onSuccess(T t, SCSuccess success, SCError error) {
			Toast.makeText(getApplicationContext(), R.string.register_get_security_code_success, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish(SCSuccess success, SCError error) {
			
		}

		// Reports the failure in one of three ways: the account-existed dialog for code 103,
		// otherwise the message from ErrorOperation if it gives one, otherwise a generic failure
		// text.
		@Override
		public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
			// Undoes the countdown started in onClick so the user can ask for a code again.
			mGetVerifyMsgButton.stopTimer(getResources().getString(R.string.getverifycode));
			String errorMessage = ErrorOperation.getResponseMessage(error, 1);
			if (!Utils.isEmpty(errorMessage)) {
                // Code 103 takes precedence over the message text. The dialog content is formatted
                // with the account currently in the field.
                if (error.getErrorCode() == 103) {
                    mCommonTextDialog.setContent(String.format(mContext.getResources().getString(R.string.dialog_account_existed), mAccountEditText.getText().toString()));
                    mCommonTextDialog.showDialog(getSupportFragmentManager());
                } else {
                    Toast.makeText(RegisterActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
			} else {
				Toast.makeText(RegisterActivity.this, getString(R.string.register_get_security_code_failure), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancle(SCSuccess success, SCError error) {
			
		}

	};

	/** 注册回调接口数据*/
	private SCResultInterface mRegisterInterface = new SCResultInterface() {
		
		@Override
		public <T> void onSuccess(T t, SCSuccess success, SCError error) {
			// Closes the progress dialog that onClick shows right after calling staffRegister.
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(), R.string.register_success, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			// Binds the account field again before reading it. The result extras hold the trimmed
			// mobile and password.
			mAccountEditText = (EditText) findViewById(R.id.usercenter_register_phone_edittext);
			intent.putExtra("mobile", mAccountEditText.getText().toString().trim());
			intent.putExtra("password", mPasswordEditText.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
		}
		
		@Override
		public void onFinish(SCSuccess success, SCError error) {
		}
		
		@Override
		public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
			// Same error handling as the verification callback, minus the timer reset, but with
			// its own generic failure text.
			dismissProgressDialog();
			String errorMessage = ErrorOperation.getResponseMessage(error, 1);
			if (!Utils.isEmpty(errorMessage)) {
                if (error.getErrorCode() == 103) {
                    mCommonTextDialog.setContent(String.format(mContext.getResources().getString(R.string.dialog_account_existed), mAccountEditText.getText().toString()));
                    mCommonTextDialog.showDialog(getSupportFragmentManager());
                } else {
                    Toast.makeText(RegisterActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
			} else {
			    Toast.makeText(RegisterActivity.this, getString(R.string.Registration_failed), Toast.LENGTH_SHORT).show();
	        }
		}
		
		@Override
		public void onCancle(SCSuccess success, SCError error) {
		}
	};

	@Override
	protected void changeTitleText() {
		displayTitleLayout(1);
		mTopTitleTextView.setText(R.string.register);
	}

	@Override
	protected void setContentView() {
        BanTingApplication.getInstance().pushActivity(this);
		setContentView(R.layout.activity_usercenter_register);
		mContext = this;
	}

	@Override
	protected void initWidget() {
		mAccountEditText = (EditText) findViewById(R.id.usercenter_register_phone_edittext);
		mVerifyMsgEditText = (EditText) findViewById(R.id.usercenter_register_verifycode_edittext);
		mPasswordEditText = (EditText) findViewById(R.id.usercenter_register_password_edittext);
		mGetVerifyMsgButton = (TimeButton) findViewById(R.id.usercenter_register_get_verifycode_button);
		mRegisterButton = (Button) findViewById(R.id.usercenter_register_submit_button);
		mCountryIdTextView = (TextView) findViewById(R.id.usercenter_register_countryid_textview);
		mBuildVersionTextView = (CheckedTextView) findViewById(R.id.tv_inner_build_version_name);
		mBuildVersionTextView.setOnClickListener(this);
		mClauseTextView = (TextView) findViewById(R.id.usercenter_register_account_license_textview);
		mClauseTextView.setOnClickListener(this);
		mGetVerifyMsgButton.setOnClickListener(this);
		mRegisterButton.setOnClickListener(this);

        // Shake detection and the URL panel views are set up only when the app is debuggable;
        // hearShake uses these fields.
        if (isInDebugMode(this)) {
            SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            ShakeDetector sd = new ShakeDetector(this);
            sd.start(sensorManager);

            mHackView = (View) findViewById(R.id.hack_view);
            mHackSpinner = (Spinner) findViewById(R.id.hack_spinner);
            mHackUrlEditText = (EditText) findViewById(R.id.hack_url);
            mHackButton = (Button) findViewById(R.id.hack_button);
        }
		// App type MIDIAB gets the disclaimer text on the clause link; any other type gets the
		// service clause text.
		if(Utils.getAppType(RegisterActivity.this).equals("MIDIAB")) {
			mClauseTextView.setText(R.string.disclaimer_statement_text);
		}
		else {
			mClauseTextView.setText(R.string.service_clause_text);
		}
		// One dialog is built here and reused by both failure callbacks. Confirming returns the
		// untrimmed mobile with an empty password and finishes.
		mCommonTextDialog = new CommonTextDialog();
		mCommonTextDialog.setConfirm(mContext.getResources().getString(R.string.dialog_login_in_text));
		mCommonTextDialog.setOnClickListener(new CommonTextDialog.OnClickListener() {
			@Override
			public void onConfirmClick() {
				Intent intent = new Intent();
				intent.putExtra("mobile", mAccountEditText.getText().toString());
				intent.putExtra("password","");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void startInvoke() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// A code request needs a non-blank account that passes the loose mobile check and a
		// non-blank area code. Each failed check shows a toast and returns before the timer starts
		// or any request is sent.
		case R.id.usercenter_register_get_verifycode_button:
            if (mAccountEditText.getText() != null && !TextUtils.isEmpty(mAccountEditText.getText().toString().trim())) {
                if (!Utils.isMobilePhoneNumberLoose(mAccountEditText.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.error_code_301, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.register_input_user, Toast.LENGTH_SHORT).show();
                return;
            }
            // The button turns gray and its countdown starts before the request. The failure
            // callback stops the countdown.
            if (mCountryIdTextView.getText() != null && !TextUtils.isEmpty(mCountryIdTextView.getText().toString().trim())) {
                //获取验证码 重置按钮背景
                mGetVerifyMsgButton.setBackgroundResource(R.drawable.sharp_button_gray);
                String account = mAccountEditText.getText().toString().trim();// 账号
                String countryId = mCountryIdTextView.getText().toString().trim();//地区代码
                // 设置获取验证码改变计时器
                mGetVerifyMsgButton.startTimer();
                // 获取验证码
                SCSDKOpenAPI.getInstance(this).staffRequestVerfityMsg(account, countryId, mGetVerifyMsgInterface);
            } else {
                Toast.makeText(getApplicationContext(), R.string.AreaCode_is_not_available, Toast.LENGTH_SHORT).show();
                return;
            }
			break;
		case R.id.usercenter_register_account_license_textview:
			openActivity(UserCenterClauseInfo.class);
			break;
			
		// Checks run in a fixed order, so the toast names the first problem: account present, code
		// present, password present and 6 to 16 characters after trimming, then mobile format. For
		// example, a 5-character password is rejected even if the number is also malformed.
		case R.id.usercenter_register_submit_button:
            if (mAccountEditText.getText() != null && !TextUtils.isEmpty(mAccountEditText.getText().toString().trim())) {
            } else {
                Toast.makeText(getApplicationContext(), R.string.register_input_user, Toast.LENGTH_SHORT).show();
                return;
            }
            if (mVerifyMsgEditText.getText() != null && !TextUtils.isEmpty(mVerifyMsgEditText.getText().toString().trim())) {
            } else {
                Toast.makeText(getApplicationContext(), R.string.register_input_code, Toast.LENGTH_SHORT).show();
                return;
            }
            if (mPasswordEditText.getText() != null && !TextUtils.isEmpty(mPasswordEditText.getText().toString().trim())) {
                String password = mPasswordEditText.getText().toString().trim();
                if (password.length() > 16 || password.length() < 6) {
                    Toast.makeText(getApplicationContext(), R.string.register_password_check, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.register_input_pwd, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!Utils.isMobilePhoneNumberLoose(mAccountEditText.getText().toString())) {
                Toast.makeText(getApplicationContext(), R.string.error_code_301, Toast.LENGTH_SHORT).show();
                return;
            }
			String account = mAccountEditText.getText().toString().trim();// 账号
			String verifyMsg = mVerifyMsgEditText.getText().toString().trim();// 验证码
			String password = mPasswordEditText.getText().toString().trim();// 密码
			// Registration is always sent with an empty device token.
			String deviceToken = "";

			// 发起注册
			SCSDKOpenAPI.getInstance(this).staffRegister(account, password, verifyMsg, deviceToken, mRegisterInterface);
			// Shown after the request is issued; both the success and failure callbacks dismiss
			// it.
			showProgressDialog();
			break;
		// Each tap toggles the checked state, switching the version text between gray and
		// transparent.
		case R.id.tv_inner_build_version_name:
			mBuildVersionTextView.toggle();
			if(mBuildVersionTextView.isChecked())
				mBuildVersionTextView.setTextColor(Color.GRAY);
			else
				mBuildVersionTextView.setTextColor(Color.TRANSPARENT);
			break;
		default:
			break;
		}
	}

    /**
     * Reads FLAG_DEBUGGABLE from the application info; any exception leaves the result false.
     */
    private boolean isInDebugMode(Context context) {
        boolean isDebug = false;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                isDebug = true;
            }
        } catch (Exception e) {
        }

        return isDebug;
    }

    /**
     * Puts the two scheme prefixes offered in the spinner into the static map. Calling it again
     * overwrites the same two keys.
     */
    private void initTrick(Context context) {
        mBuiltInUrlMap.put("HTTP", "http://");
        mBuiltInUrlMap.put("HTTPS", "https://");
    }

    /**
     * Static, so the entries outlive any one activity instance. Keys are the labels in the
     * spinner; values are the prefixes put in front of the typed URL.
     */
    private static final Map<String, String> mBuiltInUrlMap = new HashMap<>();
    private View mHackView;
    /**
     * Set by the first shake, so later shakes leave the panel and listeners as they are.
     */
    private boolean mHackMode = false;
    private Spinner mHackSpinner;
    private EditText mHackUrlEditText;
    private Button mHackButton;
    private String mHackHttp;
    private String mHackUrl;

    /**
     * Called by the ShakeDetector that initWidget starts only in debuggable builds, the same
     * builds where the panel views used here are bound.
     */
    @Override
    public void hearShake() {
        if (!mHackMode) {
            mHackMode = true;
            mHackView.setVisibility(View.VISIBLE);

            initTrick(this);

            mHackHttp = mBuiltInUrlMap.get(0);
            // One keys array both fills the spinner and serves the selection lookup. A spinner
            // position therefore maps to the same key the listener reads, whatever order the
            // HashMap gives.
            String[] keys = new String[mBuiltInUrlMap.keySet().size()];
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, mBuiltInUrlMap.keySet().toArray(keys));
            mHackSpinner.setAdapter(arrayAdapter);
            mHackSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen prefix is stored for the next button press.
                    mHackHttp = mBuiltInUrlMap.get(keys[position]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            mHackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With text entered, the URL is the selected prefix followed by the trimmed
                    // text. With the field blank, mHackUrl stays empty and is still passed to the
                    // SDK.
                    mHackUrl = "";
                    if (!Utils.isEmpty(mHackUrlEditText.getText().toString().trim())) {
                        mHackUrl = mHackHttp + mHackUrlEditText.getText().toString().trim();
                    }
                    // Re-initialises the SDK with the new URL, then reloads SCNetUrl and refreshes
                    // the API's URL, in that order, before the toast confirms it.
                    ValredorSDKAgent.init(RegisterActivity.this, mHackUrl);
                    SCNetUrl.getInstance().reload();
                    ValredorAPIImpl.getInstance(RegisterActivity.this).refreshNetUrl();
                    Toast.makeText(RegisterActivity.this, "Change url to:" + mHackUrl, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
