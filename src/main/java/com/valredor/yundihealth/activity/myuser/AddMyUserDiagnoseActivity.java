/*
 * Edits one free-text value of a model passed in under the userinfo key. setContentView reads the
 * model and fills the edit text with its value, and changeTitleText shows the model's title. The
 * menu button writes the trimmed text back into the same model and returns it with result code
 * 101.
 */
package com.valredor.yundihealth.activity.myuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.model.AddMyUserInformationModel;

public class AddMyUserDiagnoseActivity extends TitleActivity {

	/**
	 * Result code sent back to the caller on save.
	 */
	private final int CODE_MODIFY = 101;

	private EditText mValueClearEditText;

	private Intent mIntent;

	private Bundle mBundle;

	private AddMyUserInformationModel addMyUserInformationModel;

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
				// The model, bundle and intent are the ones received in setContentView, so the
				// caller gets its own intent back with the model replaced under userinfo.
				addMyUserInformationModel.setValue(mValueClearEditText.getText().toString().trim());

				mBundle.putSerializable("userinfo", addMyUserInformationModel);

				mIntent.putExtras(mBundle);

				setResult(CODE_MODIFY, mIntent);

				hiddenKeyboart();

				finish();

			}

		});

		if (addMyUserInformationModel != null) {
			if (addMyUserInformationModel.getTitle() != null) {
				String title = addMyUserInformationModel.getTitle();
				mTopTitleTextView.setText(title);
			}
		}

	}

	@Override
	protected void setContentView() {

		setContentView(R.layout.activity_add_myuser_diagnose);

		mValueClearEditText = (EditText) findViewById(R.id.add_myuser_diagnose_edittext);

		// Without extras nothing is prefilled, and the model, intent and bundle stay null.
		if (getIntent().getExtras() != null) {

			mIntent = getIntent();

			mBundle = mIntent.getExtras();

			addMyUserInformationModel = (AddMyUserInformationModel) mBundle.getSerializable("userinfo");

			String value = addMyUserInformationModel.getValue();

			String title = addMyUserInformationModel.getTitle();

			mValueClearEditText.setText(value);

		}

	}

	@Override
	protected void initWidget() {

	}

}
