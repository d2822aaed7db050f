/*
 * Edits a small numeric count carried in a model passed under the userinfo key. setContentView
 * limits the field to at most two digits and strips the 次 character from the incoming value before
 * showing it. The menu button returns the model with the trimmed digits, or a null value when the
 * field is empty, under result code 101.
 */
package com.valredor.yundihealth.activity.myuser;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.widget.ClearEditText;
import com.valredor.yundihealth.model.AddMyUserInformationModel;

public class AddMyUserHblacDeliveryTimeActivity extends TitleActivity {

	private final int CODE_MODIFY = 101;

	private ClearEditText mValueClearEditText;

	private Intent mIntent;

	private Bundle mBundle;

	private AddMyUserInformationModel addMyUserInformationModel;

	private String editTextStr;

	@Override
	protected void startInvoke() {

	}

	@Override
	protected void changeTitleText() {

		if (addMyUserInformationModel != null) {
			if (addMyUserInformationModel.getTitle() != null) {
				String title = addMyUserInformationModel.getTitle();
				mTopTitleTextView.setText(title);
			}
		}

		mTopTitleMenu.setText(R.string.add_myuser_menu_text);

		mTopTitleMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				editTextStr = mValueClearEditText.getText().toString().trim();

				// An empty field sets the value to null, not an empty string. Either way the model
				// goes back in the caller's intent with code 101.
				if (editTextStr.isEmpty()) {

					addMyUserInformationModel.setValue(null);

					mBundle.putSerializable("userinfo", addMyUserInformationModel);

					mIntent.putExtras(mBundle);

					setResult(CODE_MODIFY, mIntent);

					hiddenKeyboart();

					finish();

				} else {

					addMyUserInformationModel.setValue(mValueClearEditText.getText().toString().trim());

					mBundle.putSerializable("userinfo", addMyUserInformationModel);

					mIntent.putExtras(mBundle);

					setResult(CODE_MODIFY, mIntent);

					hiddenKeyboart();

					finish();

				}

			}

		});

	}

	@Override
	protected void setContentView() {

		setContentView(R.layout.activity_usercenter_modify_information);

		mValueClearEditText = (ClearEditText) findViewById(R.id.change_values_clearedittext);

		// Only the ten digits are accepted from key input, and TYPE_CLASS_PHONE asks for a
		// phone-style keypad.
		mValueClearEditText.setKeyListener(new NumberKeyListener() {

			@Override
			protected char[] getAcceptedChars() {

				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
				return numberChars;
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_PHONE;
			}
		});

		// Caps the text at two characters, so the largest count is 99.
		mValueClearEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });

		if (getIntent().getExtras() != null) {

			mIntent = getIntent();

			mBundle = mIntent.getExtras();

			addMyUserInformationModel = (AddMyUserInformationModel) mBundle.getSerializable("userinfo");

			String value = addMyUserInformationModel.getValue();

			String title = addMyUserInformationModel.getTitle();

			// Removes every 次 from the stored text, so "3次" becomes "3" and only digits are placed
			// in the field.
			String deleteValue = value.replaceAll("次", "");

			mValueClearEditText.setText(deleteValue);

		}

	}

	@Override
	protected void initWidget() {

	}

}
