/*
 * Lets the user pick one of five smoking options and save it to the user profile through the SDK.
 * startInvoke shows the extra boxes and lines of the shared layout and checks the box matching the
 * "userinfo" model from the launching intent. onClick keeps at most one box checked. The Save menu
 * calls addSmokeData, which writes the chosen code into the profile and a change record and sends
 * the profile to the server. On a success reply the callback broadcasts within the app, returns
 * the record under "userinfomodify" with result code 101, and finishes.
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

public class ModifyLifeSmokeActivity extends TitleActivity {
	
	/**
	 * Result code set together with the launching intent after a successful save.
	 */
	private final int CODE_MODIFY = 101;
	private CheckBox mDrinkCboxOne,mDrinkCboxTwo,mDrinkCboxThree,mDrinkCboxFour,mDrinkCboxFive;
	private SCUserModel mScUserModel;
	/**
	 * Both are assigned only when the launching intent has extras; the success callback depends on
	 * them for the broadcast and the result.
	 */
	private Intent mIntent;
	private Bundle mBundle;
	/**
	 * Change record returned to the caller: chosen code, LIFEINFO list type and this screen's
	 * fixed line type 2.
	 */
	private AddMyUserInformationModel addMyUserInformationModel = new AddMyUserInformationModel();
    private View mLineOne,mLineTwo,mLineThree;
	
	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);
		mTopTitleTextView.setText(R.string.myuser_life_style_smoke);
		mTopTitleMenu.setText(R.string.button_save);
		mTopTitleMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addSmokeData();
				
			}
		});
	}

	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_myuser_add_life_style);
	}

	@Override
	protected void initWidget() throws Exception {
		mLineOne   = (View)findViewById(R.id.life_style_view_line_1);
		mLineTwo   = (View)findViewById(R.id.life_style_view_line_2);
		mLineThree   = (View)findViewById(R.id.life_style_view_line_3);
		
		mDrinkCboxOne = (CheckBox)findViewById(R.id.life_style_checkbox_one);
		mDrinkCboxTwo = (CheckBox)findViewById(R.id.life_style_checkbox_two);
		mDrinkCboxThree = (CheckBox)findViewById(R.id.life_style_checkbox_three);
		mDrinkCboxFour = (CheckBox)findViewById(R.id.life_style_checkbox_four);
		mDrinkCboxFive = (CheckBox)findViewById(R.id.life_style_checkbox_five);
		
	}

	@Override
	protected void startInvoke() throws Exception {
		// This screen uses all five boxes and three divider lines of the shared life-style layout,
		// so boxes three to five and all lines are shown here.
		mLineOne.setVisibility(View.VISIBLE);
		mLineTwo.setVisibility(View.VISIBLE);
		mLineThree.setVisibility(View.VISIBLE);
		
		mDrinkCboxThree.setVisibility(View.VISIBLE);
		mDrinkCboxFour.setVisibility(View.VISIBLE);
		mDrinkCboxFive.setVisibility(View.VISIBLE);
		
		mDrinkCboxOne.setText(R.string.life_smoke_one);
		mDrinkCboxTwo.setText(R.string.life_smoke_two);
		mDrinkCboxThree.setText(R.string.life_smoke_three);
		mDrinkCboxFour.setText(R.string.life_smoke_four);
		mDrinkCboxFive.setText(R.string.life_smoke_five);
		
		mDrinkCboxOne.setOnClickListener(this);
		mDrinkCboxTwo.setOnClickListener(this);
		mDrinkCboxThree.setOnClickListener(this);
		mDrinkCboxFour.setOnClickListener(this);
		mDrinkCboxFive.setOnClickListener(this);
		
		if(getIntent().getExtras() != null){
			mIntent = getIntent();
			mBundle = mIntent.getExtras();
			mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
			
			// Codes are zero-based: box n shows code n-1, so "2" checks box three and "4" checks
			// box five; any other value leaves every box unchecked.
			String value = mScUserModel.getSmoke();
			if(value.equals("0")){
				mDrinkCboxOne.setChecked(true);
			}else if(value.equals("1")){
				mDrinkCboxTwo.setChecked(true);
			}else if(value.equals("2")){
				mDrinkCboxThree.setChecked(true);
			}else if(value.equals("3")){
				mDrinkCboxFour.setChecked(true);
			}else if(value.equals("4")){
				mDrinkCboxFive.setChecked(true);
			}
		}
		
	}
	
	private void addSmokeData() {
		// The first checked box decides the code, mirroring the mapping used when loading. If none
		// is checked, neither model changes and the previous smoke value is sent unchanged.
		if(mDrinkCboxOne.isChecked()){
			addMyUserInformationModel.setValue("0");
			mScUserModel.setSmoke("0");
		}else if(mDrinkCboxTwo.isChecked()){
			addMyUserInformationModel.setValue("1");
			mScUserModel.setSmoke("1");
		}else if(mDrinkCboxThree.isChecked()){
			addMyUserInformationModel.setValue("2");
			mScUserModel.setSmoke("2");
		}else if(mDrinkCboxFour.isChecked()){
			addMyUserInformationModel.setValue("3");
			mScUserModel.setSmoke("3");
		}else if(mDrinkCboxFive.isChecked()){
			addMyUserInformationModel.setValue("4");
			mScUserModel.setSmoke("4");
		}
		addMyUserInformationModel.setListType(AddMyUserInformationModel.MYUSERINFO.LIFEINFO);
		addMyUserInformationModel.setLintType(2);
		
		showProgressDialog();
		// The request result comes back through the callback from modifyUserInfo, which dismisses
		// the progress dialog shown above.
		SCSDKOpenAPI.getInstance(getApplicationContext()).userInfoModify(mScUserModel, modifyUserInfo(), SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	@SuppressWarnings("deprecation")
	private SCResultInterface modifyUserInfo(){
		SCResultInterface mScResultInterface = new SCResultInterface() {

			@Override
			public <T> void onSuccess(T data, SCSuccess information,
					SCError error) {
				dismissProgressDialog();
				// Only a non-null success info with code 3000 completes the save; any other code
				// just dismisses the dialog and leaves the screen open.
				if(information != null && information.getSuccessCode() == 3000){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_user_modify_success), Toast.LENGTH_SHORT).show();
					mScUserModel = (SCUserModel) data;
					// setPackage keeps the broadcast inside this app; it is filled from mBundle
					// before "userinfomodify" is added, so it carries only the launching extras.
					Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
					intent.putExtras(mBundle);
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
					// The caller gets the launching intent back with the change record added,
					// under result code 101.
					mBundle.putSerializable("userinfomodify", addMyUserInformationModel);
					mIntent.putExtras(mBundle);
					setResult(CODE_MODIFY, mIntent);
					hiddenKeyboart();
					finish();
				}
			}

			@Override
			public void onFinish(SCSuccess information, SCError error) {
				
			}

			@Override
			public void onFailure(SCSuccess information, SCError error,
					Throwable throwable) {
				dismissProgressDialog();
				// On failure the screen stays open with the user's choice intact, so Save can be
				// pressed again.
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.my_user_modify_failure), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancle(SCSuccess information, SCError error) {
				
			}

			
		};
        return mScResultInterface;
	}
	
	@Override
	public void onClick(View v) {
         int viewId = v.getId();
         switch (viewId) {
		case R.id.activity_title_layout_btn_back:
			finish();
			break;
			
		case R.id.life_style_checkbox_one:
			mDrinkCboxTwo.setChecked(false);
			mDrinkCboxThree.setChecked(false);
			mDrinkCboxFour.setChecked(false);
			mDrinkCboxFive.setChecked(false);
			break;
			
		case R.id.life_style_checkbox_two:
			mDrinkCboxOne.setChecked(false);
			mDrinkCboxThree.setChecked(false);
			mDrinkCboxFour.setChecked(false);
			mDrinkCboxFive.setChecked(false);
			break;
			
		case R.id.life_style_checkbox_three:
			mDrinkCboxOne.setChecked(false);
			mDrinkCboxTwo.setChecked(false);
			mDrinkCboxFour.setChecked(false);
			mDrinkCboxFive.setChecked(false);
			break;
			
		case R.id.life_style_checkbox_four:
			mDrinkCboxOne.setChecked(false);
			mDrinkCboxTwo.setChecked(false);
			mDrinkCboxThree.setChecked(false);
			mDrinkCboxFive.setChecked(false);
			break;
			
		case R.id.life_style_checkbox_five:
			mDrinkCboxOne.setChecked(false);
			mDrinkCboxTwo.setChecked(false);
			mDrinkCboxThree.setChecked(false);
			mDrinkCboxFour.setChecked(false);
			break;
			
		
			
		default:
			break;
		}
	}

}
