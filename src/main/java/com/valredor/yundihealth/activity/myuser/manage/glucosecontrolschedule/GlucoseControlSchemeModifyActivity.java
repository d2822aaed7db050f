/*
 * Lets the user edit one field of a glucose-control plan and hands the updated plan back to the
 * screen that opened it. setContentView inflates the layout and keeps the intent extras.
 * initWidget copies the value, title, type and plan model out of those extras and loads the value
 * into the edit box. changeTitleText sets the title and attaches the save handler to the menu
 * button. On save, the handler checks the text, writes it into the model field chosen by mType,
 * and finishes with RESULT_OK and the model under "glucoseControlSchedule".
 */
package com.valredor.yundihealth.activity.myuser.manage.glucosecontrolschedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import com.valredor.sdk.model.SCGlucoseControlModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ClearEditText;

/**
 * 血糖控制计划方案修改页面
 */
public class GlucoseControlSchemeModifyActivity extends TitleActivity {
	private Bundle mBundle;
	private SCGlucoseControlModel mScGlucoseControlModel;
	private String mValue;
	/**
	 * Chooses which model field the save handler writes. 0 sets the name and 1 sets the HbAlc text
	 * as typed. 2 to 5 set the preprandial max, preprandial min, postprandial max and postprandial
	 * min, each parsed as a number. Any other value writes nothing but still returns the model.
	 */
	private int mType;
	private String mTitle;
	private ClearEditText mValueClearEditText;
	private String mGlucoseControlType;

	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);
		mTopTitleMenu.setText(R.string.add_myuser_menu_text);
		mTopTitleTextView.setText(mTitle);
		mTopTitleMenu.setOnClickListener(modifyGlucoseControlInfo());
	}

	@Override
	protected void initWidget() {
		// The extras are read only when a plan model is present. Without one, mType stays 0 and
		// mValue stays null.
		if ((mBundle != null) && (mBundle.get("glucoseControlSchedule") != null)) {
			mValue = mBundle.get("value").toString().trim();
			mTitle = mBundle.getString("title").toString().trim();
			mType = mBundle.getInt("type");
			mGlucoseControlType = mBundle.getString("glucosecontroltype", "3");
			mScGlucoseControlModel = (SCGlucoseControlModel) mBundle.get("glucoseControlSchedule");
		}

		// Only type 0 switches the box to plain text input. Every other type keeps the input type
		// set by the layout.
		switch (mType) {
		case 0:
			mValueClearEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			break;

		default:
			break;
		}
		mValueClearEditText.setText(mValue);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_change_values);
		mValueClearEditText = findViewById(R.id.change_values_clearedt);
		if ((getIntent() != null) && (getIntent().getExtras() != null)) {
			mBundle = getIntent().getExtras();
		}
	}

	@Override
	protected void startInvoke() {

	}

	private View.OnClickListener modifyGlucoseControlInfo() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.getStaffInfo(getApplicationContext());
				if (Utils.isEmpty(mValueClearEditText.getText().toString())) {
					Toast.makeText(getApplicationContext(), R.string.usercenter_modify_text, Toast.LENGTH_SHORT).show();
				} else {
					if ((Utils.containInvalidCharacter(mValueClearEditText.getText().toString().trim()))) {
						Toast.makeText(getApplicationContext(), R.string.invalid_text_error, Toast.LENGTH_SHORT).show();

					} else if (mValueClearEditText.getText().toString().trim().length() > 30) {
						Toast.makeText(getApplicationContext(), R.string.invalid_title_length_error, Toast.LENGTH_SHORT).show();
					} else {

						String value = mValueClearEditText.getText().toString().trim();
						try {

						switch (mType) {
						case 0:
							mScGlucoseControlModel.setGlucoseControlName(value);
							break;
						case 1:
							mValueClearEditText.setInputType(InputType.TYPE_CLASS_PHONE);
							mScGlucoseControlModel.setHbAlc(value);
							break;
						case 2:
							mValueClearEditText.setInputType(InputType.TYPE_CLASS_PHONE);
							// Numeric fields are stored with one decimal in the default locale.
							// For example, "7" becomes "7.0" and "5.26" becomes "5.3".
							double doublePraValue = Double.parseDouble(value);
							mScGlucoseControlModel.setPreprandialGlucoseMax(String.format("%.1f", doublePraValue).toString());
							break;
						case 3:
							mValueClearEditText.setInputType(InputType.TYPE_CLASS_PHONE);
							double doublePraMaxValue = Double.parseDouble(value);
							mScGlucoseControlModel.setPreprandialGlucoseMin(String.format("%.1f", doublePraMaxValue).toString());
							break;
						case 4:
							mValueClearEditText.setInputType(InputType.TYPE_CLASS_PHONE);
							double doublePostValue = Double.parseDouble(value);
							mScGlucoseControlModel.setPostprandialGlucoseMax(String.format("%.1f", doublePostValue).toString());
							break;
						case 5:
							mValueClearEditText.setInputType(InputType.TYPE_CLASS_PHONE);
							double doublePostMaxValue = Double.parseDouble(value);
							mScGlucoseControlModel.setPostprandialGlucoseMin(String.format("%.1f", doublePostMaxValue).toString());
							break;
						default:
							break;
						}
						} catch (NumberFormatException e) {
							Toast.makeText(getApplicationContext(), R.string.invalid_text_error, Toast.LENGTH_SHORT).show();
							return;
						}
						hiddenKeyboart();
						// The result carries the model read from the extras, with at most one
						// field changed.
						Intent intent = new Intent();
						intent.putExtra("glucoseControlSchedule", mScGlucoseControlModel);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			}
		};
	}

}
