/*
 * Lets the user tick any of nine fixed family-history conditions in a list and add free text, then
 * returns both to the caller. setContentView reads the earlier semicolon-separated selection and
 * builds the fixed list. startInvoke binds the adapter and marks previously chosen rows in mState,
 * which it passes to the adapter. addSymoptom reads the adapter's state map back, joins the
 * selected names and returns them in a serializable model with result code 101.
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

public class AddMyUserFamilyHistoryActivity extends TitleActivity {

	private final int CODE_MODIFY = 101;

	private ListViewForScrollView mFamilyHistoryListView;

	private MyUserHistoryAdapter mHistoryAdapter;

	private EditText mAddFamilyHistoryEditext;

	private TextView mAddFamilyHistoryTv;

	private List<String> listData = new ArrayList<String>();

	private AddMyUserInformationModel addMyUserInformationModel = new AddMyUserInformationModel();

	private String[] historyName;

	private String ruleFamilyHistoryStr = "";

	// 传递的值
	private Intent mIntent;

	private Bundle mBundle;

	/**
	 * Keys are indices into historyName, so the index used for each name in startInvoke must
	 * follow the order in initData.
	 */
	private HashMap<Integer, Boolean> mState = new HashMap<Integer, Boolean>();

	@Override
	protected void setContentView() throws Exception {

		setContentView(R.layout.activity_myuser_add_family_history);

		Intent intent = getIntent();

		if (intent != null) {
			ruleFamilyHistoryStr = intent.getExtras().getString("ruleFamilyHistory");
		}
		// Called here so listData is filled before startInvoke builds the adapter from it.
		initData();

	}

	private void initData() {

		historyName = new String[] { "高血压", "糖尿病", "冠心病", "结核病", "肝炎", "先天畸形", "重性精神疾病", "恶性肿瘤", "睡眠呼吸阻塞综合症" };

		for (int i = 0; i < historyName.length; i++) {
			String value = historyName[i];
			listData.add(value);
		}

	}

	@Override
	protected void initWidget() throws Exception {

		mFamilyHistoryListView = (ListViewForScrollView) findViewById(R.id.history_listview);

		mAddFamilyHistoryEditext = (EditText) findViewById(R.id.myuser_add_allergic_history_edittext);

		mAddFamilyHistoryTv = (TextView) findViewById(R.id.myuser_add_allergic_content_text_textview);

	}

	@Override
	protected void startInvoke() throws Exception {

		mHistoryAdapter = new MyUserHistoryAdapter(this, listData);
		mFamilyHistoryListView.setAdapter(mHistoryAdapter);
		mAddFamilyHistoryTv.setText(R.string.family_history_textview);

		// Each recognized token marks its row index as true; an unknown token adds nothing, but
		// the adapter is still refreshed. For example, a string holding the second and fifth names
		// marks indices 1 and 4.
		StringTokenizer strToken = new StringTokenizer(ruleFamilyHistoryStr, ";");
		while (strToken.hasMoreTokens()) {
			String str = strToken.nextToken();
			if (str != null && !str.isEmpty()) {
				if ("高血压".equals(str)) {
					mState.put(0, true);
				} else if ("糖尿病".equals(str)) {
					mState.put(1, true);
				} else if ("冠心病".equals(str)) {
					mState.put(2, true);
				} else if ("结核病".equals(str)) {
					mState.put(3, true);
				} else if ("肝炎".equals(str)) {
					mState.put(4, true);
				} else if ("先天畸形".equals(str)) {
					mState.put(5, true);
				} else if ("重性精神疾病".equals(str)) {
					mState.put(6, true);
				} else if ("恶性肿瘤".equals(str)) {
					mState.put(7, true);
				} else if ("睡眠呼吸阻塞综合症".equals(str)) {
					mState.put(8, true);
				}
				mHistoryAdapter.refreshListView(listData, mState);

			}

		}

	}

	@Override
	protected void changeTitleText() {

		displayTitleLayout(3);

		mTopTitleTextView.setText(R.string.family_history_title_text);

		mTopTitleMenu.setText(R.string.add_myuser_menu_text);

		mTopTitleMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				addSymoptom();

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

	private void addSymoptom() {

		mBundle = new Bundle();

		mIntent = new Intent();

		AddMyUserInformationModel.CustomObject object = new AddMyUserInformationModel.CustomObject();

		object.ruleFamilyHistory = "";

		object.familyHistory = "";

		// A row counts as selected when the adapter's public state map holds any entry for its
		// index.
		HashMap<Integer, Boolean> state = mHistoryAdapter.state;

		for (int i = 0; i < mHistoryAdapter.getCount(); i++) {

			if (state.get(i) != null) {

				// Names join in list order, each followed by a semicolon, so rows 0 and 2 give
				// "高血压;冠心病;".
				object.ruleFamilyHistory += (listData.get(i).toString() + ";");

			}

		}

		// Only non-blank text is stored, and it is stored untrimmed, while the length check below
		// uses the trimmed length.
		if (mAddFamilyHistoryEditext.getText().toString().trim().length() != 0) {

			object.familyHistory = mAddFamilyHistoryEditext.getText().toString();

		}

		// Over 200 trimmed characters, only a toast is shown and the screen stays open without a
		// result.
		if (mAddFamilyHistoryEditext.getText().toString().trim().length() > 200) {

			Toast.makeText(getApplicationContext(), R.string.error_maxlength_basicsymptoms, Toast.LENGTH_SHORT).show();

		} else {

			addMyUserInformationModel.setCustomValue(object);

			addMyUserInformationModel.setListType(AddMyUserInformationModel.MYUSERINFO.FAMILYINFO);

			mBundle.putSerializable("userinfo", addMyUserInformationModel);

			mIntent.putExtras(mBundle);

			setResult(CODE_MODIFY, mIntent);

			hiddenKeyboart();

			finish();

		}

	}

}
