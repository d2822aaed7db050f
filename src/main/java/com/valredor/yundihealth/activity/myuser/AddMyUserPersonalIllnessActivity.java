/*
 * Lets the user tick chronic diseases from six fixed names, type extra text, and return the choice
 * to the caller. Earlier picks arrive as a ';'-separated string and are mapped to list positions
 * in mState before the adapter is built. On confirm, the ticked positions are joined back into the
 * same ';' form and sent with the free text inside an AddMyUserInformationModel marked
 * SPECIALINFO. setContentView must fill listData before startInvoke creates the adapter from it.
 */
package com.valredor.yundihealth.activity.myuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.MyUserHistoryAdapter;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;
import com.valredor.yundihealth.model.AddMyUserInformationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 添加患者：慢性疾病（多选，另可填写其他），以 SPECIALINFO 返回
 */
public class AddMyUserPersonalIllnessActivity extends TitleActivity {

	/**
	 * Result code passed to setResult along with the chosen diseases; the back button finishes
	 * without setting any result.
	 */
	private final int CODE_MODIFY = 101;

	private ListViewForScrollView mIllnessListView;

	private MyUserHistoryAdapter mIllnessAdapter;

	private EditText mAddIllnessEditext;

	private TextView mAddIllnessTv;

	private List<String> listData = new ArrayList<String>();

	private String[] illnessName = new String[] { "高血压", "糖尿病", "冠心病", "脑卒中", "慢性阻塞性肺疾病", "慢性肾病" };

	private String chronicDiseaseStr = "";

	private String chronicDiseaseOtherStr = "";

	/**
	 * Maps a position in listData to its ticked flag. Only true is ever put here, and names not in
	 * the list never get an entry.
	 */
	private HashMap<Integer, Boolean> mState = new HashMap<Integer, Boolean>();

	@Override
	protected void setContentView() throws Exception {

		setContentView(R.layout.activity_myuser_add_family_history);

		Intent intent = getIntent();

		if (intent != null && intent.getExtras() != null) {
			// Missing extras leave both strings empty.
			chronicDiseaseStr = intent.getExtras().getString("chronicDiseaseInfo", "");
			chronicDiseaseOtherStr = intent.getExtras().getString("chronicDiseaseOther", "");
		}
		for (int i = 0; i < illnessName.length; i++) {
			listData.add(illnessName[i]);
		}
	}

	@Override
	protected void initWidget() throws Exception {

		mIllnessListView = (ListViewForScrollView) findViewById(R.id.history_listview);

		mAddIllnessEditext = (EditText) findViewById(R.id.myuser_add_allergic_history_edittext);

		mAddIllnessTv = (TextView) findViewById(R.id.myuser_add_allergic_content_text_textview);
	}

	@Override
	protected void startInvoke() throws Exception {

		mIllnessAdapter = new MyUserHistoryAdapter(this, listData);
		mIllnessListView.setAdapter(mIllnessAdapter);
		mAddIllnessTv.setText(R.string.chronic_disease_other_text);

		StringTokenizer strToken = new StringTokenizer(chronicDiseaseStr == null ? "" : chronicDiseaseStr, ";");
		while (strToken.hasMoreTokens()) {
			// Each name is looked up by exact text. For example, "糖尿病;冠心病;" ticks positions 1 and
			// 2, while a name not among the six, or one with surrounding spaces, is dropped.
			// StringTokenizer skips the empty pieces between repeated ';'.
			int index = listData.indexOf(strToken.nextToken());
			if (index >= 0) {
				mState.put(index, true);
			}
		}
		mIllnessAdapter.refreshListView(listData, mState);
		mAddIllnessEditext.setText(chronicDiseaseOtherStr);
	}

	@Override
	protected void changeTitleText() {

		displayTitleLayout(3);

		mTopTitleTextView.setText(R.string.chronic_disease_title_text);

		mTopTitleMenu.setText(R.string.add_myuser_menu_text);

		mTopTitleMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addIllness();
			}
		});

		mTopTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hiddenKeyboart();
				finish();
			}
		});
	}

	private void addIllness() {

		String other = mAddIllnessEditext.getText().toString().trim();

		// Text longer than 200 characters after trimming only shows a toast and keeps the page
		// open.
		if (other.length() > 200) {
			Toast.makeText(getApplicationContext(), R.string.error_maxlength_basicsymptoms, Toast.LENGTH_SHORT).show();
			return;
		}

		AddMyUserInformationModel.CustomObject object = new AddMyUserInformationModel.CustomObject();
		object.chronicDisease = "";
		for (int i = 0; i < mIllnessAdapter.getCount(); i++) {
			// Any non-null entry in the adapter's state counts as ticked. Names are appended in
			// list order, each with a trailing ';'. For example, positions 0 and 3 give
			// "高血压;脑卒中;", and nothing ticked gives an empty string.
			if (mIllnessAdapter.state.get(i) != null) {
				object.chronicDisease += (listData.get(i) + ";");
			}
		}
		object.chronicDiseaseOther = other;

		AddMyUserInformationModel addMyUserInformationModel = new AddMyUserInformationModel();
		addMyUserInformationModel.setCustomValue(object);
		addMyUserInformationModel.setListType(AddMyUserInformationModel.MYUSERINFO.SPECIALINFO);

		Bundle bundle = new Bundle();
		bundle.putSerializable("userinfo", addMyUserInformationModel);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(CODE_MODIFY, intent);
		hiddenKeyboart();
		finish();
	}
}
