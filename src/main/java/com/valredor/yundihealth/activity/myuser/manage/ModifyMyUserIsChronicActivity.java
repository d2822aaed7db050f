/*
 * Lets the user mark a user record as having a chronic disease or not, using two boxes of the
 * activity_myuser_add_life_style layout, and saves the choice to the server. startInvoke labels
 * the boxes and checks the one matching the record's stored flag: "0" for the first box and "1"
 * for the second. onClick keeps the two boxes exclusive. The title menu button calls addSleepData,
 * which writes the flag into the record and a result model, shows a progress dialog and sends the
 * record. The callback dismisses the dialog and, on success, broadcasts, sets result 101 and
 * closes.
 */
package com.valredor.yundihealth.activity.myuser.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.model.AddMyUserInformationModel;

public class ModifyMyUserIsChronicActivity extends TitleActivity {

	private SCUserModel mScUserModel ;
	private Intent mIntent;
	private Bundle mBundle;
	
	private View mLineOne;
	private CheckBox mIsChronicOne;
	private CheckBox mIsChronicTwo;
	
	private final int CODE_MODIFY = 101;
	
	private AddMyUserInformationModel addMyUserInformationModel = new AddMyUserInformationModel();
	/**
	 * Sets the page title, relabels the menu button as save and wires it to addSleepData.
	 */
	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);
		mTopTitleTextView.setText(R.string.myuser_chronic_diseases);
		mTopTitleMenu.setText(R.string.button_save);
		mTopTitleMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				addSleepData();
			}
		});
	}

	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_myuser_add_life_style);
	}

	@Override
	protected void initWidget() throws Exception {
		mLineOne = (View)findViewById(R.id.life_style_view_line_1);
		mIsChronicOne = (CheckBox)findViewById(R.id.life_style_checkbox_one);
		mIsChronicTwo = (CheckBox)findViewById(R.id.life_style_checkbox_two);
	}

	@Override
	protected void startInvoke() throws Exception {
		mLineOne.setVisibility(View.VISIBLE);
		mIsChronicOne.setText(R.string.chronic_diseases_one);
		mIsChronicTwo.setText(R.string.chronic_diseases_two);
		mIsChronicOne.setOnClickListener(this);
		mIsChronicTwo.setOnClickListener(this);
		// mIntent, mBundle and mScUserModel are set only in this branch. A stored flag other than
		// "0" or "1" leaves both boxes unchecked.
		if (getIntent().getExtras() != null ) {
			mIntent = getIntent();
			mBundle = mIntent.getExtras();
			mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
			String isChronic = mScUserModel.getIsChronicDisease();
			if (isChronic.equals("0")) {
				mIsChronicOne.setChecked(true);
			}else if (isChronic.equals("1")) {
				mIsChronicTwo.setChecked(true);
			}
		}
	}

	
	/**Saves the chronic disease selection
	 * 
	 */
	private void addSleepData(){
		// Box one writes "0" and box two writes "1" to both the result and the record. With
		// neither box checked, both keep their old values. The dialog shown below stays up until
		// the callback dismisses it.
		if (mIsChronicOne.isChecked()) {
			addMyUserInformationModel.setValue("0");
			mScUserModel.setIsChronicDisease("0");
		}else if (mIsChronicTwo.isChecked()) {
			addMyUserInformationModel.setValue("1");
			mScUserModel.setIsChronicDisease("1");
		}
		addMyUserInformationModel.setListType(AddMyUserInformationModel.MYUSERINFO.BASEINFO);
		
		addMyUserInformationModel.setLintType(4);
		showProgressDialog();
		SCSDKOpenAPI.getInstance(getApplicationContext()).userInfoModify(mScUserModel, modifyUserInfo(), SCEnum.STYLE_GETDATA.SERVERONLY);

	}
	
	/**Callback for the user info modification
	 * @return
	 */
	private SCResultInterface modifyUserInfo(){
		return new SCResultInterface() {
			
			@Override
			public <T> void onSuccess(T entities, SCSuccess scSuccess, SCError scError) {
				// The dialog is dismissed before the code check, so it closes even when the
				// success code is not 3000 and nothing else happens.
				dismissProgressDialog();
				if (scSuccess != null) {
					if (scSuccess.getSuccessCode() == 3000) {
						Toast.makeText(ModifyMyUserIsChronicActivity.this.getApplicationContext(), ModifyMyUserIsChronicActivity.this.getResources().getString(R.string.my_user_modify_success), Toast.LENGTH_SHORT).show();
						mScUserModel = (SCUserModel)entities;
						Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
						// The broadcast gets a copy of the bundle as it is now, without the
						// "userinfomodify" entry added below.
						intent.putExtras(mBundle);
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
						mBundle.putSerializable("userinfomodify", addMyUserInformationModel);
						mIntent.putExtras(mBundle);
						setResult(CODE_MODIFY, mIntent);
						hiddenKeyboart();
						finish();
					}
				}
			}
			
			@Override
			public void onFinish(SCSuccess scSuccess, SCError scError) {
			}
			
			@Override
			public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
				// Failure also dismisses the dialog, then only shows a toast and keeps the screen
				// open.
				dismissProgressDialog();
				Toast.makeText(ModifyMyUserIsChronicActivity.this.getApplicationContext(), ModifyMyUserIsChronicActivity.this.getResources().getString(R.string.my_user_modify_failure), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancle(SCSuccess scSuccess, SCError scError) {
			}
		};
	}
	
	/**
	 * Back closes the screen without a result. Tapping either box clears the other, and tapping
	 * the checked box again leaves both clear.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_layout_btn_back:
			finish();
			break;
		case R.id.life_style_checkbox_one:
			mIsChronicTwo.setChecked(false);
			break;
		case R.id.life_style_checkbox_two:
			mIsChronicOne.setChecked(false);
			break;
		default:
			break;
		}
	}


}
