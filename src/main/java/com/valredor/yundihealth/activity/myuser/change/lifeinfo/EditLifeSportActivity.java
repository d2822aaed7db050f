package com.valredor.yundihealth.activity.myuser.change.lifeinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.adapter.EditInfoSingleSelectAdapter;
import com.valredor.yundihealth.activity.utils.EditTextUtil;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 修改用户信息——﻿生活方式运动
 */
public class EditLifeSportActivity extends BaseActivity {
	private Context mContext;

	private HeaderView mHeaderView;
	private ListViewForScrollView mSportLv;
	private EditText mOtherEt;

	private SCUserModel mScUserModel;

	private List<String> mSportList = new ArrayList<>();
	private EditInfoSingleSelectAdapter mSportAdapter;

	private HashMap<String, String> modifyUserMap = new HashMap<String, String>();

	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_edit_life_sport);
		mContext = this;
		if (getIntent() != null && getIntent().getExtras() != null) {
			mScUserModel = (SCUserModel) getIntent().getExtras().getSerializable("userinfo");
		}
		
		mHeaderView = (HeaderView) findViewById(R.id.hv_activity_edit_life_sport);
		mSportLv = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_edit_life_sport);
		mOtherEt = (EditText) findViewById(R.id.et_activity_edit_life_sport_other);
	}

	@Override
	protected void initWidget() throws Exception {
		String[] sportStrs = getResources().getStringArray(R.array.sport_titles);
		mSportList = Arrays.asList(sportStrs);
		mSportAdapter = new EditInfoSingleSelectAdapter(mContext, mSportList);
		mSportLv.setAdapter(mSportAdapter);
		if (!Utils.isEmpty(mScUserModel.getSportTime())) {
			for (int i = 0; i < mSportList.size(); i++) {
				if (getSportStr(mScUserModel.getSportTime()).equals(mSportList.get(i))) {
					mSportAdapter.setSelectPosition(i);
				}
			}
		}

		if (!Utils.isEmpty(mScUserModel.getMajorSportType())) {
			mOtherEt.setText(mScUserModel.getMajorSportType());
		}
		EditTextUtil.limitTextNum(mContext, mOtherEt, 200);
	}

	@Override
	protected void startInvoke() throws Exception {
		mHeaderView.getRightView().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				hiddenKeyboart();
				if (mOtherEt.getText().toString().trim().length() > 200) {
					Toast.makeText(getApplicationContext(), R.string.error_maxlength_basicsymptoms, Toast.LENGTH_SHORT).show();
				} else {
					modifyUserMap.clear();
					String sportTime = "";
					if (mSportAdapter.getSelectPosition() != -1) {
						sportTime = String.valueOf(mSportAdapter.getSelectPosition());
					}
					modifyUserMap.put("sportTime", sportTime);
					modifyUserMap.put("majorSportType", mOtherEt.getText().toString());
					saveUserInfo();
				}
			}
		});
	}

	private void saveUserInfo() {
		showProgressDialog();
		if (modifyUserMap == null || modifyUserMap.size() == 0) {
			dismissProgressDialog();
		} else {
			modifyUserMap.put("serviceComCode", mScUserModel.getServiceComCode());
			modifyUserMap.put("servicePersonId", mScUserModel.getServicePersonId());
			ValredorAPIImpl.getInstance(mContext).modifyUserBasicInfo(mScUserModel.getUserId(), modifyUserMap, new SCResultInterface() {
				@SuppressWarnings("unchecked")
				@Override
				public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
					if (t != null) {
						dismissProgressDialog();
						List<SCUserModel> userModels = (List<SCUserModel>) t;
						mScUserModel = userModels.get(0);
						// 刷新用户信息
						refreshUserInfo();
						finish();
					}
				}

				@Override
				public void onFinish(SCSuccess scInformation, SCError scError) {

				}

				@Override
				public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
					dismissProgressDialog();
					Toast.makeText(mContext, ErrorOperation.getErrorMessage(scError, mContext), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancle(SCSuccess scInformation, SCError scError) {

				}

			}, SCEnum.STYLE_GETDATA.SERVERONLY);
		}
	}

	// 刷新用户信息
	private void refreshUserInfo() {
		Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
		intent.setPackage(mContext.getPackageName());
		Bundle bundle = new Bundle();
		bundle.putSerializable("userinfo", mScUserModel);
		intent.putExtras(bundle);
		mContext.sendBroadcast(intent);
	}
	
	private String getSportStr(String sportId) {
		String sportStr = "";
		if (sportId.equals("0")) {
			sportStr = mSportList.get(0);
		} else if (sportId.equals("1")) {
			sportStr = mSportList.get(1);
		} else if (sportId.equals("2")) {
			sportStr = mSportList.get(2);
		} else if (sportId.equals("3")) {
			sportStr = mSportList.get(3);
		}
		
		return sportStr;
	}
}
