/*
 * Edits one free-text field of a user record, with the field chosen by the row type carried in the
 * "userinfomodify" model. setContentView fills the input from that model's stored value.
 * changeTitleText sets the title and a confirm action that copies the trimmed text into the
 * matching SCUserModel setter and sends the whole user to the server. On the matching success
 * code, the callback broadcasts the bundle within the app, returns both updated models with result
 * code 101 and closes; on failure it shows a message and stays open.
 */
package com.valredor.yundihealth.activity.myuser.manage;

import android.content.Intent;
import android.os.Bundle;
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

public class ModifyMyUserInfoActivity extends TitleActivity {

	private Intent mIntent;
	private Bundle mBundle;
	private String mContent;
	private SCUserModel mScUserModel;

	private final int CODE_MODIFY = 101;

	private ClearEditText mValueClearEditText;
	private AddMyUserInformationModel addMyUserInformationModel;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_usercenter_modify_information);

		mValueClearEditText = (ClearEditText) findViewById(R.id.change_values_clearedittext);

		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				mIntent = getIntent();
				mBundle = mIntent.getExtras();
				mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
				addMyUserInformationModel = (AddMyUserInformationModel) mBundle.getSerializable("userinfomodify");

				addMyUserInformationModel = (AddMyUserInformationModel) mBundle.get("userinfomodify");

				// The edit box is pre-filled from the row model's value, not from SCUserModel, so
				// it shows whatever text the caller placed in the row.
				String mValue = addMyUserInformationModel.getValue();

				mValueClearEditText.setText(mValue);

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

				// Trimming drops leading and trailing spaces; an empty box writes an empty string
				// to the chosen field.
				mContent = mValueClearEditText.getText().toString().trim();

				// The row type picks the SCUserModel field: 0 is name, 3 card number, 8 nation, 9
				// address, 12 contact person, 20 identity card, 21 profession and 26 remark. Any
				// other type changes no field, yet the user is still sent to the server.
				if (addMyUserInformationModel.getLintType() == 0) {
					mScUserModel.setName(mContent);
				} else if (addMyUserInformationModel.getLintType() == 3) {
					mScUserModel.setCardNumber(mContent);
				} else if (addMyUserInformationModel.getLintType() == 8) {
					mScUserModel.setNation(mContent);
				} else if (addMyUserInformationModel.getLintType() == 9) {
					mScUserModel.setAddress(mContent);
				} else if (addMyUserInformationModel.getLintType() == 12) {
					mScUserModel.setContactPerson(mContent);
				} else if (addMyUserInformationModel.getLintType() == 20) {
					mScUserModel.setIdentifyCard(mContent);
				} else if (addMyUserInformationModel.getLintType() == 21) {
					mScUserModel.setProfession(mContent);
				} else if (addMyUserInformationModel.getLintType() == 26) {
					mScUserModel.setRemark(mContent);
				}

				showProgressDialog();

				// The progress dialog stays on screen until the callback from modifyUserInfo
				// handles the reply.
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

				if (null != scSuccess) {
					int successCode = scSuccess.getSuccessCode();
					// Only this success code leads to the steps below, and the progress dialog is
					// dismissed inside this branch.
					if (successCode == 0x00000BB8) {
						dismissProgressDialog();
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_user_modify_success), Toast.LENGTH_SHORT).show();

						// 修改成功之后发送一个消息将修改后的内容显示
						Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
						intent.putExtras(mBundle);
						// setPackage limits delivery of the broadcast to receivers inside this
						// app's package.
						intent.setPackage(getPackageName());
						sendBroadcast(intent);

						// The row value is re-read from the edit box only after a successful save,
						// so the returned row matches the text that was sent.
						addMyUserInformationModel.setValue(mValueClearEditText.getText().toString().trim());

						mBundle.putSerializable("userinfomodify", addMyUserInformationModel);
						// Both the row model and the updated user go back into the bundle, so the
						// caller receives them together with result code 101.
						mBundle.putSerializable("userinfo", mScUserModel);
						mIntent.putExtras(mBundle);
						setResult(CODE_MODIFY, mIntent);
						hiddenKeyboart();
						finish();
					}
				}
			}

			@Override
			public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
				// A failure dismisses the dialog and keeps the screen open with the entered text,
				// so the user can confirm again.
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_user_modify_failure), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancle(SCSuccess scSuccess, SCError scError) {

			}
		};

	}

}
