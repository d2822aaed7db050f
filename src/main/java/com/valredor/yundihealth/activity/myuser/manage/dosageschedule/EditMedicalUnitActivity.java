/*
 * Edits the dose value of a serializable model passed under "info" and returns the updated model
 * as the activity result with code 101. On confirm the text must be non-empty and parse to a
 * nonzero number. If the model also carries a maximum drug dose, a larger entry shows a warning
 * toast but is still accepted. The model goes back into the bundle taken from the launching
 * intent, so other incoming extras return with it.
 */
package com.valredor.yundihealth.activity.myuser.manage.dosageschedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ClearEditText;
import com.valredor.yundihealth.model.AddMyUserInformationModel;

public class EditMedicalUnitActivity extends TitleActivity {

	private ClearEditText mValueClearEditText;
	private Intent mIntent;
	private Bundle mBundle;
	private AddMyUserInformationModel addMyUserInformationModel;
	
	/**
	 * Maximum dose as text, read from the model; the warning check is skipped when Utils.isEmpty
	 * reports it empty.
	 */
	private String maxDrugDose;
	
	private final int CODE_MODIFY = 101;
	private final String BUNDLE_NAME = "info";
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
				if (checkValueValid()) {
					addMyUserInformationModel.setValue(mValueClearEditText.getText().toString()
							.trim());
					// Replaces the "info" entry with the same model instance, now holding the
					// trimmed entry as its value.
					mBundle.putSerializable(BUNDLE_NAME, addMyUserInformationModel);
					mIntent.putExtras(mBundle);
					setResult(CODE_MODIFY, mIntent);
					finish();
				}
			}

		};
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
			try {
				float dosevolume = Float.parseFloat(mValueClearEditText.getText()
						.toString().trim());
				// The early returns keep isValid false, so zero or unparsable input never reaches
				// the max-dose warning.
				if(dosevolume == 0) {
					Toast.makeText(getApplicationContext(), R.string.dose_volume_not_0, Toast.LENGTH_SHORT).show();
					return isValid;
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.dose_volume_not_valid, Toast.LENGTH_SHORT).show();
				return isValid;
			}
			
			// exceeding the max drug dose only warns, the value is still accepted
			if (!Utils.isEmpty(maxDrugDose)) {
				float maxDrugFloat = Float.parseFloat(maxDrugDose);
				float doseVolume = Float.parseFloat(mValueClearEditText.getText()
						.toString().trim());
				if (doseVolume > maxDrugFloat) {
					Toast.makeText(getApplicationContext(), R.string.dose_volume_max_drug_dose, Toast.LENGTH_SHORT).show();
				}
			}
			isValid = true;

		}
		return isValid;
	}

	@Override
	protected void initWidget() throws Exception {

	}

	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_editmedicalunit);
		mValueClearEditText = (ClearEditText) findViewById(R.id.change_values_clearedittext);
		if (getIntent().getExtras() != null) {
			mIntent = getIntent();
			mBundle = mIntent.getExtras();
			// The model's current value prefills the field; the confirm handler later writes into
			// this same model and bundle.
			addMyUserInformationModel = (AddMyUserInformationModel) mBundle.getSerializable(BUNDLE_NAME);
			
			String doseVolume = addMyUserInformationModel.getValue();
			addMyUserInformationModel.getTitle();
			maxDrugDose = addMyUserInformationModel.getMaxDrugDose();
			
			mValueClearEditText.setText(doseVolume);
		}
	}

	@Override
	protected void startInvoke() throws Exception {

	}

}
