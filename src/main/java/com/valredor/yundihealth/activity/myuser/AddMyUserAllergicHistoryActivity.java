/*
 * Lets the user pick from three fixed drug contraindications by checkbox and add free text, then
 * returns both to the caller. setContentView reads the earlier semicolon-separated selection,
 * initWidget finds the views, and startInvoke re-checks matching boxes. Each checkbox change
 * updates the shared getDrugTabooString slots, which addSymoptom joins into a serializable model
 * returned with result code 101.
 */
package com.valredor.yundihealth.activity.myuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.model.AddMyUserInformationModel;

import java.util.StringTokenizer;

public class AddMyUserAllergicHistoryActivity extends TitleActivity {

	private final int CODE_MODIFY = 101;

	private CheckBox mDrugTabooCboxOne;

	private CheckBox mDrugTabooCboxTwo;

	private CheckBox mDrugTabooCboxThree;

	private EditText mAddAllergicHistoryEditext;

	private AddMyUserInformationModel addMyUserInformationModel = new AddMyUserInformationModel();

	/**
	 * One slot per checkbox, indexed 0 to 2. A slot holds that box's label while it is checked and
	 * null while it is unchecked.
	 */
	private String[] getDrugTabooString = new String[3];

	private String drugTabooString = new String();

	private String ruleDrugContraindicationStr;

	// 传递的值
	private Intent mIntent;

	private Bundle mBundle;

	@Override
	protected void startInvoke() throws Exception {

		mDrugTabooCboxOne.setOnClickListener(this);

		mDrugTabooCboxTwo.setOnClickListener(this);

		mDrugTabooCboxThree.setOnClickListener(this);

		// Needs ruleDrugContraindicationStr from setContentView and the checkboxes from
		// initWidget. A box is restored only when a token equals its fixed string exactly. Unknown
		// tokens are ignored, and a repeated token just sets the same slot again.
		StringTokenizer strToken = new StringTokenizer(ruleDrugContraindicationStr, ";");
		while (strToken.hasMoreTokens()) {
			String str = strToken.nextToken();
			if (str != null && !str.isEmpty()) {
				if ("磺胺类药物".equals(str)) {
					mDrugTabooCboxOne.setChecked(true);
					getTabooString(0, mDrugTabooCboxOne.getText().toString());
				} else if ("阿司匹林等水杨酸盐类药".equals(str)) {
					mDrugTabooCboxTwo.setChecked(true);
					getTabooString(1, mDrugTabooCboxTwo.getText().toString());
				} else if ("他汀类药物".equals(str)) {
					mDrugTabooCboxThree.setChecked(true);
					getTabooString(2, mDrugTabooCboxThree.getText().toString());
				}
			}
		}

	}

	@Override
	public void onClick(View v) {

		// The box's state is read after the click has toggled it, so the slot follows what is
		// shown.
		switch (v.getId()) {

		case R.id.drug_taboo_checkbox_one:

			if (mDrugTabooCboxOne.isChecked()) {
				getTabooString(0, mDrugTabooCboxOne.getText().toString());
			} else {
				getTabooString(0, null);
			}

			break;

		case R.id.drug_taboo_checkbox_two:

			if (mDrugTabooCboxTwo.isChecked()) {
				getTabooString(1, mDrugTabooCboxTwo.getText().toString());
			} else {
				getTabooString(1, null);
			}

			break;

		case R.id.drug_taboo_checkbox_three:

			if (mDrugTabooCboxThree.isChecked()) {
				getTabooString(2, mDrugTabooCboxThree.getText().toString());
			} else {
				getTabooString(2, null);
			}

			break;

		default:

			break;

		}

	}

	/**
	 * Overwrites the given slot. The returned array is the shared field itself, and the callers
	 * here ignore it.
	 */
	private String[] getTabooString(int index, String mString) {

		getDrugTabooString[index] = mString;

		return getDrugTabooString;

	}

	@Override
	protected void changeTitleText() {

		displayTitleLayout(3);

		mTopTitleTextView.setText(R.string.myuser_allergic_text);

		mTopTitleMenu.setText(R.string.add_myuser_menu_text);

		mTopTitleMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				addSymoptom();

			}

		});

		// Going back finishes without setResult, so no model is returned.
		mTopTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hiddenKeyboart();

				finish();

			}

		});

	}

	private void addSymoptom() {

		mIntent = new Intent();

		mBundle = new Bundle();

		AddMyUserInformationModel.CustomObject object = new AddMyUserInformationModel.CustomObject();

		object.ruleDrugContraindication = "";
		object.otherDrugContraindication = "";

		// Rebuilt from scratch on each press, so pressing again after the length error does not
		// duplicate entries.
		drugTabooString = "";

		for (int i = 0; i < getDrugTabooString.length; i++) {

			if (getDrugTabooString[i] != null) {

				// Slots are joined in index order, each followed by a semicolon: slots {A, null,
				// C} give "A;C;". With no box checked, the field keeps the empty string set above.
				drugTabooString += (getDrugTabooString[i] + ";");

				// Removes any literal text null from the joined string.
				drugTabooString = drugTabooString.replace("null", "");

				object.ruleDrugContraindication = drugTabooString;

			}

		}

		// Over 200 trimmed characters, only a toast is shown. No result is set and the screen
		// stays open.
		if (mAddAllergicHistoryEditext.getText().toString().trim().length() > 200) {

			Toast.makeText(getApplicationContext(), R.string.error_maxlength_basicsymptoms, Toast.LENGTH_SHORT).show();

		} else {

			object.otherDrugContraindication = mAddAllergicHistoryEditext.getText().toString().trim();

			addMyUserInformationModel.setCustomValue(object);

			addMyUserInformationModel.setListType(AddMyUserInformationModel.MYUSERINFO.TABOOINFO);

			mBundle.putSerializable("userinfo", addMyUserInformationModel);

			mIntent.putExtras(mBundle);

			setResult(CODE_MODIFY, mIntent);

			hiddenKeyboart();

			finish();

		}

	}

	@Override
	protected void setContentView() throws Exception {

		setContentView(R.layout.activity_myuser_add_allergic);

		Intent intent = getIntent();

		if (intent != null) {
			// The caller passes the earlier selection under ruleDrugContraindication as
			// semicolon-separated drug names.
			ruleDrugContraindicationStr = intent.getExtras().getString("ruleDrugContraindication");
		}

	}

	@Override
	protected void initWidget() throws Exception {

		mDrugTabooCboxOne = (CheckBox) findViewById(R.id.drug_taboo_checkbox_one);

		mDrugTabooCboxTwo = (CheckBox) findViewById(R.id.drug_taboo_checkbox_two);

		mDrugTabooCboxThree = (CheckBox) findViewById(R.id.drug_taboo_checkbox_three);

		mAddAllergicHistoryEditext = (EditText) findViewById(R.id.myuser_add_allergic_history_edittext);

	}
}
