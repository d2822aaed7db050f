/*
 * Lets the user edit one text value passed in through the launching intent and hands it back as
 * the activity result. The incoming extras give the starting text under "content" and a "tag" that
 * picks the check run on confirm: tag "1" and tag "2" need non-empty text, each with its own
 * message, and tag "3" needs a nonzero number. On success the trimmed text replaces "content" in
 * the same bundle and the activity finishes with a result code tied to the tag, so the caller
 * tells the cases apart by that code.
 */
package com.valredor.yundihealth.activity.myuser.manage.dosageschedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.widget.ClearEditText;

public class EditCustomActivity extends TitleActivity {

	private ClearEditText mValueClearEditText;
	private Intent mIntent;
	private Bundle mBundle;
	/**
	 * Read once from the extras in setContentView; selects both the check and the result code in
	 * the confirm handler.
	 */
	private String tag;
	private String value;
	
	/**
	 * Result codes returned instead of RESULT_OK, one per tag: 201 for tag "1", 202 for "2", 203
	 * for "3".
	 */
	private final int CODE_NAME = 201;
	private final int DRUG_NAME = 202;
	private final int UNIT_CODE = 203;
	
	@Override
	protected void changeTitleText() {
		mTopTitleMenu.setText(R.string.button_confirm);
		mTopTitleMenu.setOnClickListener(saveMedicalUnit());

	}

	private android.view.View.OnClickListener saveMedicalUnit() {
		return new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hiddenKeyboart();
				// A tag other than "1", "2" or "3" leaves the screen open and sets no result.
				if(tag.equals("1")){
					if (checkProductValue()) {
						mBundle.putString("content", mValueClearEditText.getText().toString()
								.trim());
						// The bundle came from the launching intent's extras, so the reply still
						// carries "tag" and any other incoming extras, with only "content"
						// replaced.
						mIntent.putExtras(mBundle);
						setResult(CODE_NAME, mIntent);
						finish();
					}
				}else if(tag.equals("2")){
					if (checkDrugNameValue()) {
						mBundle.putString("content", mValueClearEditText.getText().toString()
								.trim());
						mIntent.putExtras(mBundle);
						setResult(DRUG_NAME, mIntent);
						finish();
					}
				}else if(tag.equals("3")){
					if (checkValueValid()) {
						mBundle.putString("content", mValueClearEditText.getText().toString()
								.trim());
						mIntent.putExtras(mBundle);
						setResult(UNIT_CODE, mIntent);
						finish();
					}
				}
			}

		};
	}
	
	private boolean checkProductValue() {
		boolean isValid = false;
		// A null text and whitespace-only text both count as empty, because the check trims first;
		// "   " is refused like "".
		if (mValueClearEditText.getText() == null
				|| TextUtils.isEmpty(mValueClearEditText.getText().toString()
						.trim())) { // product must be inputed.
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.product_not_null), Toast.LENGTH_SHORT)
					.show();
		} else { // format ok.
			isValid = true;
		}
		return isValid;
	}
	
	private boolean checkDrugNameValue() {
		boolean isValid = false;
		if (mValueClearEditText.getText() == null
				|| TextUtils.isEmpty(mValueClearEditText.getText().toString()
						.trim())) { // drug name must be inputed.
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.drug_name_not_null), Toast.LENGTH_SHORT)
					.show();
		} else { // format ok.
			isValid = true;
		}
		return isValid;
	}

	private boolean checkValueValid() {
		boolean isValid = false;
		if (mValueClearEditText.getText() == null
				|| TextUtils.isEmpty(mValueClearEditText.getText().toString()
						.trim())) { // doseValue must be inputed.
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.dose_volume_not_null), Toast.LENGTH_SHORT)
					.show();
		} else {
			// Only zero is refused here: "-3" and "0.5" pass, while "0", "0.00" and "-0" all parse
			// to zero; text that is not a number, such as "abc", lands in the catch and shows the
			// invalid toast.
			try {
				float dosevolume = Float.parseFloat(mValueClearEditText.getText()
						.toString().trim());
				if(dosevolume == 0) {
					Toast.makeText(getApplicationContext(), R.string.dose_volume_not_0, Toast.LENGTH_SHORT).show();
				} else {
					isValid = true;
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.dose_volume_not_valid, Toast.LENGTH_SHORT).show();
			}
		}
		return isValid;
	}

	@Override
	protected void initWidget() throws Exception {

	}

	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_editcustom);
		mValueClearEditText = (ClearEditText) findViewById(R.id.change_values_clearedittext);
		// The fields are filled only when the launching intent has extras; the confirm handler
		// reads tag, mIntent and mBundle set here.
		if (getIntent().getExtras() != null) {
			mIntent = getIntent();
			mBundle = mIntent.getExtras();
			value = mBundle.getString("content");
			tag = mBundle.getString("tag");
			mValueClearEditText.setText(value);
		}
	}

	@Override
	protected void startInvoke() throws Exception {

	}

}
