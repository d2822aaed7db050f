/*
 * Lets the user pick one of six insulin types for a user record and saves it to the server.
 * startInvoke reuses the activity_myuser_add_life_style layout: it reveals the extra dividers and
 * boxes, labels all six boxes, and checks the box whose literal matches the record's stored type.
 * onClick keeps the boxes exclusive. The title menu button calls addInsulinTypeData, which copies
 * the chosen label into both the record and a result model and sends the record. The callback then
 * broadcasts, sets result 101 and closes the screen.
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

public class ModifyMyUserInsulinTypeActivity extends TitleActivity {

	/**
	 * User record read from the starting intent's "userinfo" extra, edited in place and sent on
	 * save. It, mIntent and mBundle are assigned only when the intent has extras, yet the save
	 * path and callback use all three.
	 */
	private SCUserModel mScUserModel ;
	private Intent mIntent;
	private Bundle mBundle;
	
	private View mLineOne;
	private View mLineTwo;
	private View mLineThree;
	private View mLineFour;
	private CheckBox mInsulinCboxOne;
	private CheckBox mInsulinCboxTwo;
	private CheckBox mInsulinCboxThree;
	private CheckBox mInsulinCboxFour;
	private CheckBox mInsulinCboxFive;
	private CheckBox mInsulinCboxSix;
	
	private final int CODE_MODIFY = 101;
	
	/**
	 * Returns the chosen value, list type and line type to the caller under the "userinfomodify"
	 * key.
	 */
	private AddMyUserInformationModel addMyUserInformationModel = new AddMyUserInformationModel();
	/**
	 * Makes a tap on the relabelled title menu button save the current selection.
	 */
	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);
		mTopTitleMenu.setText(R.string.add_myuser_menu_text);
		mTopTitleMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				addInsulinTypeData();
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
		mLineTwo = (View)findViewById(R.id.life_style_view_line_2);
		mLineThree = (View)findViewById(R.id.life_style_view_line_3);
		mLineFour = (View)findViewById(R.id.life_style_view_line_4);
		mInsulinCboxOne = (CheckBox)findViewById(R.id.life_style_checkbox_one);
		mInsulinCboxTwo = (CheckBox)findViewById(R.id.life_style_checkbox_two);
		mInsulinCboxThree = (CheckBox)findViewById(R.id.life_style_checkbox_three);
		mInsulinCboxFour = (CheckBox)findViewById(R.id.life_style_checkbox_four);
		mInsulinCboxFive = (CheckBox)findViewById(R.id.life_style_checkbox_five);
		mInsulinCboxSix = (CheckBox)findViewById(R.id.life_style_checkbox_six);
	}

	@Override
	protected void startInvoke() throws Exception {
		// Dividers and boxes three to six are made visible here; boxes one and two are not
		// touched, so the layout must already show them.
		mLineOne.setVisibility(View.VISIBLE);
		mLineTwo.setVisibility(View.VISIBLE);
		mLineThree.setVisibility(View.VISIBLE);
		mLineFour.setVisibility(View.VISIBLE);
		mInsulinCboxThree.setVisibility(View.VISIBLE);
		mInsulinCboxFour.setVisibility(View.VISIBLE);
		mInsulinCboxFive.setVisibility(View.VISIBLE);
		mInsulinCboxSix.setVisibility(View.VISIBLE);
		mInsulinCboxOne.setText(R.string.insulin_type_one);
		mInsulinCboxTwo.setText(R.string.insulin_type_two);
		mInsulinCboxThree.setText(R.string.insulin_type_three);
		mInsulinCboxFour.setText(R.string.insulin_type_four);
		mInsulinCboxFive.setText(R.string.insulin_type_five);
		mInsulinCboxSix.setText(R.string.insulin_type_six);
		mInsulinCboxOne.setOnClickListener(this);
		mInsulinCboxTwo.setOnClickListener(this);
		mInsulinCboxThree.setOnClickListener(this);
		mInsulinCboxFour.setOnClickListener(this);
		mInsulinCboxFive.setOnClickListener(this);
		mInsulinCboxSix.setOnClickListener(this);
		// Preselection runs only when extras are present. A stored type that matches none of the
		// six literals leaves every box unchecked.
		if (getIntent().getExtras() != null ) {
			mIntent = getIntent();
			mBundle = mIntent.getExtras();
			mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
			String insulinType = mScUserModel.getInsulinType();
			if (insulinType.equals("无")) {
				mInsulinCboxOne.setChecked(true);
			}else if (insulinType.equals("速效胰岛素")) {
				mInsulinCboxTwo.setChecked(true);
			}else if (insulinType.equals("短效胰岛素")) {
				mInsulinCboxThree.setChecked(true);
			}else if (insulinType.equals("中效胰岛素")) {
				mInsulinCboxFour.setChecked(true);
			}else if (insulinType.equals("长效胰岛素")) {
				mInsulinCboxFive.setChecked(true);
			}else if (insulinType.equals("预混胰岛素")) {
				mInsulinCboxSix.setChecked(true);
			}
		}
	}

	/**add insulin type data
	 * 
	 */
	private void addInsulinTypeData(){

		// Boxes are tested in order one to six and the first checked one wins. Its trimmed label
		// text, not a code, becomes both the result value and the record's insulin type, so a
		// later preselection finds it only if that text equals one of the literals in startInvoke.
		// With no box checked, neither value is changed and the record is sent with its old type.
		if (mInsulinCboxOne.isChecked()) {
			addMyUserInformationModel.setValue(mInsulinCboxOne.getText().toString().trim());
			mScUserModel.setInsulinType(mInsulinCboxOne.getText().toString().trim());
		}else if (mInsulinCboxTwo.isChecked()) {
			addMyUserInformationModel.setValue(mInsulinCboxTwo.getText().toString().trim());
			mScUserModel.setInsulinType(mInsulinCboxTwo.getText().toString().trim());
		}else if (mInsulinCboxThree.isChecked()) {
			addMyUserInformationModel.setValue(mInsulinCboxThree.getText().toString().trim());
			mScUserModel.setInsulinType(mInsulinCboxThree.getText().toString().trim());
		}else if (mInsulinCboxFour.isChecked()) {
			addMyUserInformationModel.setValue(mInsulinCboxFour.getText().toString().trim());
			mScUserModel.setInsulinType(mInsulinCboxFour.getText().toString().trim());
		}else if (mInsulinCboxFive.isChecked()) {
			addMyUserInformationModel.setValue(mInsulinCboxFive.getText().toString().trim());
			mScUserModel.setInsulinType(mInsulinCboxFive.getText().toString().trim());
		}else if (mInsulinCboxSix.isChecked()) {
			addMyUserInformationModel.setValue(mInsulinCboxSix.getText().toString().trim());
			mScUserModel.setInsulinType(mInsulinCboxSix.getText().toString().trim());
		}

		addMyUserInformationModel.setListType(AddMyUserInformationModel.MYUSERINFO.HEALTHINFO);
		addMyUserInformationModel.setLintType(9);
		// No progress dialog is shown. Toast, broadcast, result and finish all happen in the
		// callback built by modifyUserInfo.
		SCSDKOpenAPI.getInstance(getApplicationContext()).userInfoModify(mScUserModel, modifyUserInfo(), SCEnum.STYLE_GETDATA.SERVERONLY);

	}
	
	/**Callback for the user info modification
	 * @return
	 */
	private SCResultInterface modifyUserInfo(){
		return new SCResultInterface() {
			
			@Override
			public <T> void onSuccess(T entities, SCSuccess scSuccess, SCError scError) {
				// Only a non-null success with code 3000 counts. A null success or any other code
				// does nothing, and the screen stays open with no message.
				if (scSuccess != null) {
					if (scSuccess.getSuccessCode() == 3000) {
						Toast.makeText(ModifyMyUserInsulinTypeActivity.this.getApplicationContext(), ModifyMyUserInsulinTypeActivity.this.getResources().getString(R.string.my_user_modify_success), Toast.LENGTH_SHORT).show();
						mScUserModel = (SCUserModel)entities;
						// Intent.putExtras copies the bundle's entries at this point. The
						// broadcast therefore carries the incoming "userinfo" entry but not the
						// "userinfomodify" entry added below. setPackage limits delivery to
						// receivers in this app.
						Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
						intent.putExtras(mBundle);
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
						// The incoming bundle, now holding the result model, is put back on the
						// starting intent, so the caller gets its original extras plus
						// "userinfomodify" under code 101.
						mBundle.putSerializable("userinfomodify", addMyUserInformationModel);
						mIntent.putExtras(mBundle);
						setResult(CODE_MODIFY, mIntent);
						hiddenKeyboart();
						finish();
					}
				}
			}
			
			// Finish and cancel do nothing; only success and failure give feedback.
			@Override
			public void onFinish(SCSuccess scSuccess, SCError scError) {
			}
			
			// A failed request only shows a toast and leaves the screen open with the selection
			// intact, so the user can save again.
			@Override
			public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
				Toast.makeText(ModifyMyUserInsulinTypeActivity.this.getApplicationContext(), ModifyMyUserInsulinTypeActivity.this.getResources().getString(R.string.my_user_modify_failure), Toast.LENGTH_SHORT).show();
			}	
			@Override
			public void onCancle(SCSuccess scSuccess, SCError scError) {
			}
		};
	}
	
	/**
	 * The back button closes the screen without setting a result. Each box case unchecks the other
	 * five, so the boxes act like a radio group. The tapped box keeps the state its own toggle
	 * gave it, so tapping the checked box again leaves none checked.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_layout_btn_back:
			finish();
			break;
		case R.id.life_style_checkbox_one:// no
			mInsulinCboxTwo.setChecked(false);
			mInsulinCboxThree.setChecked(false);
			mInsulinCboxFour.setChecked(false);
			mInsulinCboxFive.setChecked(false);
			mInsulinCboxSix.setChecked(false);
			break;
		case R.id.life_style_checkbox_two:
			mInsulinCboxOne.setChecked(false);
			mInsulinCboxThree.setChecked(false);
			mInsulinCboxFour.setChecked(false);
			mInsulinCboxFive.setChecked(false);
			mInsulinCboxSix.setChecked(false);
			break;
		case R.id.life_style_checkbox_three:
			mInsulinCboxOne.setChecked(false);
			mInsulinCboxTwo.setChecked(false);
			mInsulinCboxFour.setChecked(false);
			mInsulinCboxFive.setChecked(false);
			mInsulinCboxSix.setChecked(false);
			break;
		case R.id.life_style_checkbox_four:
			mInsulinCboxOne.setChecked(false);
			mInsulinCboxTwo.setChecked(false);
			mInsulinCboxThree.setChecked(false);
			mInsulinCboxFive.setChecked(false);
			mInsulinCboxSix.setChecked(false);
			break;
		case R.id.life_style_checkbox_five:
			mInsulinCboxOne.setChecked(false);
			mInsulinCboxTwo.setChecked(false);
			mInsulinCboxThree.setChecked(false);
			mInsulinCboxFour.setChecked(false);
			mInsulinCboxSix.setChecked(false);
			break;
		case R.id.life_style_checkbox_six:
			mInsulinCboxOne.setChecked(false);
			mInsulinCboxTwo.setChecked(false);
			mInsulinCboxThree.setChecked(false);
			mInsulinCboxFour.setChecked(false);
			mInsulinCboxFive.setChecked(false);
			break;
		default:
			break;
		}
	}

}
