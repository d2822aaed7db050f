/*
 * Shows one message passed in the launching intent under the "message" extra: its finish time,
 * title and indented content. For P7 messages a button is made visible. The button fetches the
 * screening tab tree from the server and collects the tab ids of disease groups nested under
 * second-level disease tabs. It then opens SearchPPatientListActivity with those ids and the
 * message's comcode. The model read in setContentView is used by initWidget, showMessageDetail and
 * the tab request, so it must be read before any of them runs.
 */
package com.valredor.yundihealth.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCMessageModel;
import com.valredor.sdk.model.SCScreenTabChildModel;
import com.valredor.sdk.model.SCScreenTabModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.SearchPPatientListActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: MessageDetailActivity
 * @Description: 消息详情
 * 
 */
public class MessageDetailActivity extends TitleActivity {

	private TextView mTimeTextView;
	private TextView mTitleTextView;
	private TextView mDescriptionTextView;
	private TextView mDescriptionTextBtnView;

	/**
	 * Replaced by the server's tab list on each successful request, and only read inside that
	 * success callback.
	 */
	private List<SCScreenTabModel> mTabModelList = new ArrayList<SCScreenTabModel>();

	private Bundle mBundle;
	/**
	 * Stays null when the intent has no "message" extra; showMessageDetail and the P7 check then
	 * leave the views untouched.
	 */
	private SCMessageModel mMessageModel;

	@Override
	protected void changeTitleText() {
		displayTitleLayout(1);
		mTopTitleTextView.setText(R.string.messge_detail);

	}

	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_messagedetail);

		if (getIntent() != null && getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
			// The cast assumes the extra was stored as an SCMessageModel; any other type throws
			// ClassCastException here.
			if (mBundle != null && mBundle.get("message") != null) {
				mMessageModel = (SCMessageModel) mBundle.get("message");
			}
		}
	}

	@Override
	protected void initWidget() throws Exception {
		mTimeTextView = (TextView) findViewById(R.id.tv_time);
		mTitleTextView = (TextView) findViewById(R.id.tv_title);
		mDescriptionTextView = (TextView) findViewById(R.id.tv_description);

		mDescriptionTextBtnView = (TextView) findViewById(R.id.tv_description_btn);

		// P7 消息显示按钮
		if (mMessageModel != null && mMessageModel.getSubType().equals("P7")) {
			mDescriptionTextBtnView.setVisibility(View.VISIBLE);
		}

		// The listener is attached whatever the subtype, and each click sends a fresh server
		// request.
		mDescriptionTextBtnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getTabList();
			}
		});
	}

	@Override
	protected void startInvoke() throws Exception {
		showMessageDetail();
	}

	private void showMessageDetail() {
		if (mMessageModel != null) {
			// The raw finish time is formatted by Utils.getCurrentTime before it is shown.
			mTimeTextView.setText(Utils.getCurrentTime(mMessageModel.getFinishTime()));
			mTitleTextView.setText(mMessageModel.getTitle());
			// Two full-width spaces are put in front of the content to indent the first line of
			// the paragraph.
			mDescriptionTextView.setText("　　" + mMessageModel.getMessageContent());
		}
	}

	private void getTabList() {
		// Asks for the tab tree of the message's person and comcode, passing the app's version
		// name, and always reads from the server (SERVERONLY).
		ValredorAPIImpl.getInstance(MessageDetailActivity.this).getScreenTabs(mMessageModel.getPersonid(), mMessageModel.getComcode(),
				Utils.getLocalVersionName(MessageDetailActivity.this), new SCResultInterface() {

					@Override
					public <T> void onSuccess(T result, SCSuccess success, SCError error) {
						// A null result ends the callback without navigating or showing anything.
						if (result != null) {
							List<List<String>> c_d_tab_id = new ArrayList<List<String>>();
							List<String> c_tab_id = new ArrayList<String>();
							List<String> d_tab_id = new ArrayList<String>();
							List<String> pressur_tab_id = new ArrayList<String>();
							List<String> glucose_tab_id = new ArrayList<String>();

							mTabModelList = ((List<SCScreenTabModel>) result);

							// 1.获取血压有关的tabId
							for (SCScreenTabModel tabModel : mTabModelList) {
								if (tabModel != null) {
									if (tabModel.getExclusion().equals("2")) {// 疾病二级分类 tabId
										for (SCScreenTabChildModel childChildTabModel : tabModel.getChildTabs()) {
											if (childChildTabModel != null) {
												if (childChildTabModel.getTabGroupFlag().equals("2")) {// 疾病分组
													for (SCScreenTabChildModel pressurTabModel : childChildTabModel.getChildTabs()) {
														if (pressurTabModel != null) {
															pressur_tab_id.add(pressurTabModel.getTabId());
														}
													}
												}
											}
										}
									}
								}
							}
							// 2.获取病人列表
							Intent i = new Intent(MessageDetailActivity.this, SearchPPatientListActivity.class);
							// The lists can be cast to Serializable because they are ArrayLists;
							// the patient list screen is started with an empty keyword and the
							// message's comcode.
							i.putExtra("EXTRA_GET_PATIENT_LIST_KEYWORD", "").putExtra("EXTRA_GET_PATIENT_LIST_TABS", (Serializable) c_d_tab_id)
									.putExtra("EXTRA_STUDIO_COM_CODE", mMessageModel.getComcode())
									.putExtra("EXTRA_GET_PATIENT_LIST_PRESSURE_TABS", (Serializable) pressur_tab_id)
									.putExtra("EXTRA_GET_PATIENT_LIST_GLUCOSE_TABS", (Serializable) glucose_tab_id);
							startActivity(i);
						}
					}

					@Override
					public void onFinish(SCSuccess success, SCError error) {

					}

					@Override
					public void onFailure(SCSuccess success, SCError errInfo, Throwable throwable) {
						// ErrorOperation turns the error into user text, and an empty text
						// produces no toast.
						String msg = ErrorOperation.getErrorMessage(errInfo, MessageDetailActivity.this);
						if (!TextUtils.isEmpty(msg)) {
							Toast.makeText(MessageDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancle(SCSuccess success, SCError error) {

					}
				}, SCEnum.STYLE_GETDATA.SERVERONLY);
	}
}
