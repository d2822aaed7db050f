/*
 * Shows a user's disease information in four read-only rows: disease type, disease history, family
 * history and drug contraindications. Each row opens its own edit screen. The user model arrives
 * through setScUserModel or through a broadcast carrying a "userinfo" extra. refreshUserInfo
 * renders it by splitting each field on ";" and rejoining the parts with "、". The disease-type row
 * also needs the glucose and pressure stage lists, which initWidget fetches from the server. Each
 * reply fills a status-to-name map and triggers a redraw, so stage names appear only after their
 * list has arrived. The broadcast receiver is registered when the view is created and unregistered
 * in onDestroy.
 */
package com.valredor.yundihealth.activity.myuser.change.dieaseinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCGlucoseDiseaseTabModel;
import com.valredor.sdk.model.SCPressureDiseaseTabModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.Manifest;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <h3>修改用户信息——疾病信息</h3>
 * 疾病类型、疾病史、家族史、药物禁忌，点击进入各自的编辑页面
 */
public class PatientDiseaseInfoFragment extends BaseFragment {
	/**
	 * Set to the host activity when the view is created. It is used for receiver registration, API
	 * calls and starting the edit screens.
	 */
	private Context mContext;

	private LinearLayout mDiseaseTypeLl;
	private TextView mDiseaseTypeTv;
	private LinearLayout mDiseaseHistoryLl;
	private TextView mDiseaseHistoryTv;
	private LinearLayout mFamilyHistoryLl;
	private TextView mFamilyHistoryTv;
	private LinearLayout mDrugContraindicationLl;
	private TextView mDrugContraindicationTv;

	/**
	 * Null until setScUserModel or the broadcast supplies it. refreshUserInfo does nothing while
	 * it is null.
	 */
	private SCUserModel mScUserModel;
	/**
	 * Stays null until the stage fetch succeeds. openNextActivity only adds the stage lists to the
	 * extras once they are non-null.
	 */
	private List<SCGlucoseDiseaseTabModel> mGlucoseDiseaseTabList;
	private List<SCPressureDiseaseTabModel> mPressureDiseaseTabList;
	/** 管理阶段 status → 名称 */
	private Map<String, String> mGlucoseTabNames = new HashMap<>();
	/**
	 * Filled by the pressure stage callback. It maps a status code to its display name for
	 * getDiseaseStr.
	 */
	private Map<String, String> mPressureTabNames = new HashMap<>();

	/**
	 * A single instance is registered in onCreate and the same instance is unregistered in
	 * onDestroy, so the pair must stay matched.
	 */
	private RefreshUserInfoReceiver mRefreshUserInfoReceiver = new RefreshUserInfoReceiver();

	@Override
	public void setActivity(BaseFragmentActivity mContainActivity) {

	}

	/**
	 * With isRefresh false the model is only stored. It is rendered at the next refreshUserInfo
	 * call, for example from initWidget or a stage-list reply.
	 */
	public void setScUserModel(SCUserModel scUserModel, boolean isRefresh) {
		this.mScUserModel = scUserModel;
		if (isRefresh) {
			refreshUserInfo();
		}
	}

	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_patient_disease_info, container, false);
		mContext = getActivity();
		// On Android 13 and later the receiver is registered as not exported, so only broadcasts
		// from this app reach it. On older versions a sender must instead hold the
		// MODIFY_USER_INFO permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mRefreshUserInfoReceiver, new IntentFilter("com.valredor.broadcast.modifyuserinfo"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mRefreshUserInfoReceiver, new IntentFilter("com.valredor.broadcast.modifyuserinfo"), Manifest.permission.MODIFY_USER_INFO, null);
		}
		// refreshUserInfo checks mDiseaseTypeTv for null, so a model set before these views are
		// bound is only stored and is drawn later.
		mDiseaseTypeLl = (LinearLayout) view.findViewById(R.id.ll_fragment_patient_disease_info_type);
		mDiseaseTypeTv = (TextView) view.findViewById(R.id.tv_fragment_patient_disease_info_type);
		mDiseaseHistoryLl = (LinearLayout) view.findViewById(R.id.ll_fragment_patient_disease_info_history);
		mDiseaseHistoryTv = (TextView) view.findViewById(R.id.tv_fragment_patient_disease_info_history);
		mFamilyHistoryLl = (LinearLayout) view.findViewById(R.id.ll_fragment_patient_disease_info_family_history);
		mFamilyHistoryTv = (TextView) view.findViewById(R.id.tv_fragment_patient_disease_info_family_history);
		mDrugContraindicationLl = (LinearLayout) view.findViewById(R.id.ll_fragment_patient_disease_info_drug_contraindication);
		mDrugContraindicationTv = (TextView) view.findViewById(R.id.tv_fragment_patient_disease_info_drug_contraindication);
		return view;
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	protected void initWidget(View view) {
		// Renders straight away with whatever stage names are already known. Each stage fetch
		// below redraws when its list comes back.
		refreshUserInfo();
		getGlucoseDiseaseTabs();
		getPressureDiseaseTabs();
	}

	@Override
	protected void startInvoke(View view) {
		mDiseaseTypeLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "ESHCHL" app type gets its own disease-type editor; every other app type
				// uses the common one.
				if (Utils.getAppType(mContext).equals("ESHCHL")) {
					openNextActivity(EditDiseaseTypeEshchlActivity.class);
				} else {
					openNextActivity(EditDiseaseTypeActivity.class);
				}
			}
		});
		mDiseaseHistoryLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNextActivity(EditDiseaseHistoryActivity.class);
			}
		});
		mFamilyHistoryLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNextActivity(EditFamilyHistoryActivity.class);
			}
		});
		mDrugContraindicationLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNextActivity(EditDrugContraindicationActivity.class);
			}
		});
	}

	private void openNextActivity(Class<?> targetClass) {
		Intent intent = new Intent(mContext, targetClass);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userinfo", mScUserModel);
		// An edit screen opened before a stage fetch has succeeded gets no extra for that list.
		if (mGlucoseDiseaseTabList != null) {
			bundle.putSerializable("BUNDLE_GLUCOSE_DISEASE_TABS", (Serializable) mGlucoseDiseaseTabList);
		}
		if (mPressureDiseaseTabList != null) {
			bundle.putSerializable("BUNDLE_PRESSURE_DISEASE_TABS", (Serializable) mPressureDiseaseTabList);
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void refreshUserInfo() {
		// Both checks are needed: there must be a model to show and views to show it in.
		if (null != mScUserModel && null != mDiseaseTypeTv) {
			// 疾病类型
			List<String> types = new ArrayList<>();
			// Stage statuses are translated through the maps. An unknown status, or one whose list
			// has not arrived yet, becomes "", which addNotEmpty drops, so the row then shows only
			// the other diagnoses.
			addNotEmpty(types, getDiseaseStr(mGlucoseTabNames, mScUserModel.getGlucoseDiseaseType()));
			addNotEmpty(types, getDiseaseStr(mPressureTabNames, mScUserModel.getIsHighBloodPressure()));
			addNotEmpty(types, mScUserModel.getOtherDiseaseDiagnosis());
			mDiseaseTypeTv.setText(join(types));
			// 疾病史
			List<String> histories = new ArrayList<>();
			addNotEmpty(histories, mScUserModel.getChronicDisease());
			addNotEmpty(histories, mScUserModel.getChronicDiseaseOther());
			mDiseaseHistoryTv.setText(join(histories));
			// 家族史
			List<String> families = new ArrayList<>();
			addNotEmpty(families, mScUserModel.getRelationWithMe());
			addNotEmpty(families, mScUserModel.getRuleFamilyHistory());
			addNotEmpty(families, mScUserModel.getFamilyHistory());
			mFamilyHistoryTv.setText(join(families));
			// 药物禁忌
			List<String> drugs = new ArrayList<>();
			addNotEmpty(drugs, mScUserModel.getRuleDrugContraindication());
			addNotEmpty(drugs, mScUserModel.getOtherDrugContraindication());
			mDrugContraindicationTv.setText(join(drugs));
		}
	}

	/**
	 * <h3>疾病类型转换</h3>
	 */
	private String getDiseaseStr(Map<String, String> tabNames, String status) {
		// Example: status "2" with the map {"2": "stage B"} returns "stage B". With an empty map,
		// or a null or empty status, the result is "".
		if (!Utils.isEmpty(status) && tabNames.containsKey(status)) {
			return tabNames.get(status);
		}
		return "";
	}

	private void addNotEmpty(List<String> list, String value) {
		if (!Utils.isEmpty(value)) {
			// Splits on ";" and trims each part, skipping blanks. For example, "a; ;b" splits into
			// "a", " ", "b" and adds only "a" and "b". An empty or null value adds nothing.
			for (String item : value.split(";")) {
				if (!Utils.isEmpty(item.trim())) {
					list.add(item.trim());
				}
			}
		}
	}

	/**
	 * Puts "、" only between items. For example, ["a", "b"] gives "a、b", one item gives that item
	 * alone, and an empty list gives "", which clears the row's text.
	 */
	private String join(List<String> list) {
		StringBuilder builder = new StringBuilder();
		for (String value : list) {
			if (builder.length() > 0) {
				builder.append("、");
			}
			builder.append(value);
		}
		return builder.toString();
	}

	/**
	 * 调取血糖管理阶段
	 */
	private void getGlucoseDiseaseTabs() {
		ValredorAPIImpl.getInstance(mContext).getGlucoseDiseaseTabs(new TabsResultInterface() {
			@Override
			void onTabs(Object tabs) {
				// The SDK delivers the list as an Object, and it is cast here to the stage model
				// list. Entries that repeat a status overwrite the earlier name in the map.
				mGlucoseDiseaseTabList = (List<SCGlucoseDiseaseTabModel>) tabs;
				for (SCGlucoseDiseaseTabModel tabModel : mGlucoseDiseaseTabList) {
					mGlucoseTabNames.put(tabModel.getStatus(), tabModel.getTabName());
				}
			}
		}, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * 调取高血压管理阶段
	 */
	private void getPressureDiseaseTabs() {
		ValredorAPIImpl.getInstance(mContext).getPressureDiseaseTabs(new TabsResultInterface() {
			@Override
			void onTabs(Object tabs) {
				// Same handling as the glucose list, feeding the pressure map instead.
				mPressureDiseaseTabList = (List<SCPressureDiseaseTabModel>) tabs;
				for (SCPressureDiseaseTabModel tabModel : mPressureDiseaseTabList) {
					mPressureTabNames.put(tabModel.getStatus(), tabModel.getTabName());
				}
			}
		}, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * 管理阶段取到后记下并刷新显示
	 */
	private abstract class TabsResultInterface implements SCResultInterface {
		/**
		 * Subclasses only store the list and fill their map. onSuccess then redraws. A null
		 * result, a failure or a cancel changes nothing, so the stage names stay missing from the
		 * type row.
		 */
		abstract void onTabs(Object tabs);

		@Override
		public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
			if (t != null) {
				onTabs(t);
				refreshUserInfo();
			}
		}

		@Override
		public void onFinish(SCSuccess scInformation, SCError scError) {
		}

		@Override
		public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
		}

		@Override
		public void onCancle(SCSuccess scInformation, SCError scError) {
		}
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onCreate on the same context and with the same receiver
		// instance.
		mContext.unregisterReceiver(mRefreshUserInfoReceiver);
		super.onDestroy();
	}

	class RefreshUserInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only an intent with extras is handled. The "userinfo" extra replaces the current
			// model, and if that extra is absent the model becomes null, so refreshUserInfo skips
			// the redraw and the rows keep their old text.
			if (intent != null && intent.getExtras() != null) {
				Bundle mBundle = intent.getExtras();
				mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
				refreshUserInfo();
			}
		}
	}
}
