/*
 * Edits one numeric health field of a user record: the hypoglycemia count held in the SCUserModel
 * that arrives in the launching intent. setContentView reads the "userinfo" and "userinfomodify"
 * extras and fills the input with the stored count. changeTitleText installs a confirm action that
 * writes the entered digits into both models and sends the user to the server through the SDK. On
 * the matching success code, the callback broadcasts the bundle within the app, returns the row
 * model to the caller with result code 101 and closes.
 */
package com.valredor.yundihealth.activity.myuser.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Toast;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.widget.ClearEditText;
import com.valredor.yundihealth.model.AddMyUserInformationModel;

public class ModifyMyUserHypoglycemiTimesActivity extends TitleActivity {

	private Intent mIntent;
	private Bundle mBundle;
	private SCUserModel mScUserModel;
	private final int CODE_MODIFY = 101;
	private String editTextStr;

	private ClearEditText mValueClearEditText;

	private AddMyUserInformationModel addMyUserInformationModel = new AddMyUserInformationModel();

	private double value = 0;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_usercenter_modify_information);

		mValueClearEditText = (ClearEditText) findViewById(R.id.change_values_clearedittext);
		// Accepts only the digits 0 to 9 and reports a phone-class input type, so the soft
		// keyboard shows a number pad and no sign, decimal point or letter can be typed.
		mValueClearEditText.setKeyListener(new NumberKeyListener() {

			@Override
			public int getInputType() {

				return InputType.TYPE_CLASS_PHONE;
			}

			@Override
			protected char[] getAcceptedChars() {

				return new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
			}
		});

		// Combined with the digit-only listener, the two-character limit keeps the entry between 0
		// and 99, or empty.
		mValueClearEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });

		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				mIntent = getIntent();
				mBundle = mIntent.getExtras();
				mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
				addMyUserInformationModel = (AddMyUserInformationModel) mBundle.getSerializable("userinfomodify");

				String mValue = mScUserModel.getHypoglycemiaTimes();

				// 测量类型标题
				String mValueName = addMyUserInformationModel.getTitle();

				// The stored count carries a 次 suffix, which is stripped so that only the digits
				// go into the edit box; for example, "3次" becomes "3".
				String deleteValue = mValue.replaceAll("次", "");

				mValueClearEditText.setText(deleteValue);

			}
		}
	}

	@Override
	protected void initWidget() {

	}

	@Override
	protected void startInvoke() {

	}

	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);

		if (addMyUserInformationModel != null) {
			if (addMyUserInformationModel.getTitle() != null) {
				String title = addMyUserInformationModel.getTitle();
				mTopTitleTextView.setText(title);
			}
		}

		mTopTitleMenu.setText(R.string.button_confirm);
		mTopTitleMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The text is trimmed and stored as is; an empty box yields an empty string, which
				// is written to both models unchanged.
				editTextStr = mValueClearEditText.getText().toString().trim();

				addMyUserInformationModel.setValue(editTextStr);

				// The fixed row type 10 and the HEALTHINFO list type are set on the row model that
				// onSuccess hands back to the caller.
				addMyUserInformationModel.setLintType(10);

				addMyUserInformationModel.setListType(AddMyUserInformationModel.MYUSERINFO.HEALTHINFO);

				mScUserModel.setHypoglycemiaTimes(editTextStr);

				showProgressDialog();

				// The progress dialog shown above is dismissed only in the callback built by
				// modifyUserInfo.
				SCSDKOpenAPI.getInstance(getApplicationContext()).userInfoModify(mScUserModel, modifyUserInfo(), SCEnum.STYLE_GETDATA.SERVERONLY);
			}
		});
	}

	/**
	 * Builds the callback for userInfoModify. Only onSuccess and onFailure act; the finish and
	 * cancel hooks do nothing.
	 */
	private SCResultInterface modifyUserInfo() {

		return new SCResultInterface() {

			@Override
			public void onFinish(SCSuccess scSuccess, SCError scError) {
			}

			@Override
			public <T> void onSuccess(T arg0, SCSuccess scSuccess, SCError scError) {
				dismissProgressDialog();
				if (null != scSuccess) {
					int successCode = scSuccess.getSuccessCode();
					// Only this success code leads to the broadcast and the closing steps. Any
					// other code leaves the screen open, with the dialog already dismissed above.
					if (successCode == 0x00000BB8) {

						Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_user_modify_success), Toast.LENGTH_SHORT).show();

						// 修改成功之后发送一个消息将修改后的内容显示
						Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
						intent.putExtras(mBundle);
						// setPackage limits delivery of the broadcast to receivers inside this
						// app's package.
						intent.setPackage(getPackageName());
						sendBroadcast(intent);

						mBundle.putSerializable("userinfomodify", addMyUserInformationModel);
						mIntent.putExtras(mBundle);
						// Result code 101 comes with the row model stored under "userinfomodify",
						// so the launching screen gets the new value back.
						setResult(CODE_MODIFY, mIntent);
						hiddenKeyboart();
						finish();
					}
				}
			}

			@Override
			public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_user_modify_failure), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancle(SCSuccess scSuccess, SCError scError) {

			}
		};
	}

}
