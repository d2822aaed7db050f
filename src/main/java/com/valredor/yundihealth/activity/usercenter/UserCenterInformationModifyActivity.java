/*
 * Edits one field of the signed-in staff profile and saves it to the server. The launching
 * intent's extras supply a type code, the current value and a title, and changeTitleText fills the
 * field and title from them. On a menu tap the listener checks the text and writes it into the
 * staff model read through Utils, choosing the field by the type code. It then sends the whole
 * model with staffInfoModify; success closes the screen, while failure shows the mapped error and
 * keeps it open.
 */
package com.valredor.yundihealth.activity.usercenter;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ClearEditText;

public class UserCenterInformationModifyActivity extends TitleActivity{
	
	/**
	 * Selects which profile field is edited: 0 name, 1 nickname, 2 sex, 3 birthday, 4 mobile, 6
	 * home address. It stays 0 when the intent carries no extras.
	 */
	private int mType;
	private ClearEditText mValueClearEditText;
	private Bundle mBundle;
	
	@Override
	protected void changeTitleText() {
		mTopTitleMenu.setText(R.string.add_myuser_menu_text);
		// Depends on setContentView having already run, since mBundle and mValueClearEditText are
		// assigned there.
		if(mBundle!=null) {
			mType = mBundle.getInt("type");
			// Read with get and toString, so the value shows as text whatever type it was stored
			// as.
			String value = mBundle.get("value").toString().trim();
			String title = mBundle.getString("title").toString().trim();
			mValueClearEditText.setText(value);
			mTopTitleTextView.setText(title);
		}
		mTopTitleMenu.setOnClickListener(modifyStaffInfo());
		// For type 4 the field takes at most 11 characters, asks for the phone keypad, and accepts
		// only the characters in the phone_input string resource.
		if(mType == 4) {
			mValueClearEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			mValueClearEditText.setKeyListener(new DigitsKeyListener(){
				
				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_PHONE;
				}
				   
				@Override
				protected char[] getAcceptedChars() {
					char[] data = getStringData(R.string.phone_input).toCharArray();
					return data;
				}
			});
		}
	}
	
	public String getStringData(int id){
		return this.getResources().getString(id);
	}

	@Override
	protected void initWidget() {
		
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_usercenter_modify_information);
		mValueClearEditText = (ClearEditText) findViewById(R.id.change_values_clearedittext);
		if(getIntent() != null && getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
		}
		
	}

	@Override
	protected void startInvoke() {
		
	}
	
	private OnClickListener modifyStaffInfo() {
		return new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SCStaffModel scStaffModel = Utils.getStaffInfo(getApplicationContext());
				// Checks run in order: empty text, invalid characters, then the China mobile check
				// for type 4 only. The first failing check shows its toast and nothing is sent.
				if(Utils.isEmpty(mValueClearEditText.getText().toString())){
					Toast.makeText(getApplicationContext(), R.string.usercenter_modify_text, Toast.LENGTH_SHORT).show();
				}else if(Utils.containInvalidCharacter(mValueClearEditText.getText().toString().trim())){
					Toast.makeText(getApplicationContext(), R.string.invalid_text_error, Toast.LENGTH_SHORT).show();
				}
				else if(mType == 4 && !Utils.isChinaMobilePhoneNumber(mValueClearEditText.getText().toString().trim())){
					Toast.makeText(getApplicationContext(), R.string.invalid_china_mobile_number, Toast.LENGTH_SHORT).show();
				} 
				else {
					String value = mValueClearEditText.getText().toString().trim();
					// Only the field matching mType is replaced, and any other type sends the
					// model unchanged. For type 2 the text is turned into the model's sex value by
					// Utils.decodeSex.
					switch(mType){
						case 0:
							scStaffModel.setPersonName(value);
							break;
						case 1:
							scStaffModel.setNickName(value);
							break;
						case 2:
							scStaffModel.setSex(Utils.decodeSex(value));
							break;
						case 3:
							scStaffModel.setBirthday(value);
							break;
						case 4:
							scStaffModel.setMobile(value);
							break;
						case 6:
							scStaffModel.setHomeAddress(value);
							break;
					}
					// On success the keyboard is hidden and finish returns to the caller.
					// onFailure leaves the screen open so the user can correct the text and tap
					// again.
					SCSDKOpenAPI.getInstance(getApplicationContext()).staffInfoModify(scStaffModel,new SCResultInterface() {

						@Override
						public <T> void onSuccess(T result, SCSuccess scSuccess, SCError scError) {
							hiddenKeyboart();
							Toast.makeText(getApplicationContext(), R.string.usercenter_modify_success, Toast.LENGTH_SHORT).show();
							finish();
						}

						@Override
						public void onFinish(SCSuccess scSuccess, SCError scError) {
						}

						@Override
						public void onFailure(SCSuccess scSuccess, SCError scError, Throwable error) {
							Toast.makeText(getApplicationContext(), ErrorOperation.getErrorMessage(scError, getApplicationContext()), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancle(SCSuccess scSuccess, SCError scError) {
							
						}
					},SCEnum.STYLE_GETDATA.SERVERONLY);
				}
			}
		};
	}
}
