/*
 * Shows a user's smoking, drinking and exercise details and opens an editor screen for each one. A
 * user model arrives through setScUserModel or through a broadcast, and refreshUserInfo turns its
 * stored codes into display labels in the bound TextViews. Tapping a row passes the current model
 * to the matching edit activity under the key "userinfo". The receiver reads the same key back
 * from the modify-user-info broadcast, so edits made elsewhere redraw this screen. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.valredor.yundihealth.activity.myuser.change.lifeinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.Manifest;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;

/**
 * <h3>修改用户信息——生活方式</h3>
 */
public class PatientLifeInfoFragment extends BaseFragment {
	private Context mContext;

	private LinearLayout mSmokeLl;
	private TextView mSmokeTv;
	private LinearLayout mDrinkLl;
	private TextView mDrinkTv;
	private LinearLayout mSportLl;
	private TextView mSportTimeTv;
	private TextView mSportTypeTv;

	/**
	 * User being shown. While it is null, refreshUserInfo leaves the text views unchanged.
	 */
	private SCUserModel mScUserModel;

	/**
	 * Created with the fragment, so onDestroy unregisters the same instance that onCreate
	 * registered.
	 */
	private RefreshUserInfoReceiver mRefreshUserInfoReceiver = new RefreshUserInfoReceiver();
	
	@Override
	public void setActivity(BaseFragmentActivity mContainActivity) {

	}

	/**
	 * Pass isRefresh as true only after onCreate has bound the views, because refreshUserInfo
	 * writes to them as soon as a model is set.
	 */
	public void setScUserModel(SCUserModel scUserModel, boolean isRefresh) {
		this.mScUserModel = scUserModel;
		if (isRefresh) {
			refreshUserInfo();
		}
	}
	
	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_patient_life_info, container, false);
		mContext = getActivity();
		// From API 33 a flag is required for receivers registered at runtime;
		// RECEIVER_NOT_EXPORTED accepts broadcasts only from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mRefreshUserInfoReceiver, new IntentFilter("com.valredor.broadcast.modifyuserinfo"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Older versions take no such flag, so this registration only accepts senders that
			// hold the app's MODIFY_USER_INFO permission.
			mContext.registerReceiver(mRefreshUserInfoReceiver, new IntentFilter("com.valredor.broadcast.modifyuserinfo"), Manifest.permission.MODIFY_USER_INFO, null);
		}
		mSmokeLl = (LinearLayout) view.findViewById(R.id.ll_fragment_patient_life_info_smoke);
		mSmokeTv = (TextView) view.findViewById(R.id.tv_fragment_patient_life_info_smoke);
		mDrinkLl = (LinearLayout) view.findViewById(R.id.ll_fragment_patient_life_info_drink);
		mDrinkTv = (TextView) view.findViewById(R.id.tv_fragment_patient_life_info_drink);
		mSportLl = (LinearLayout) view.findViewById(R.id.ll_fragment_patient_life_info_sport);
		mSportTimeTv = (TextView) view.findViewById(R.id.tv_fragment_patient_life_info_sport_time);
		mSportTypeTv = (TextView) view.findViewById(R.id.tv_fragment_patient_life_info_sport_type);
		return view;
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	protected void initWidget(View view) {
		// Fills the views from any model that was set before the view existed.
		refreshUserInfo();
	}
	
	@Override
	protected void startInvoke(View view) {
		// The listeners rely on onCreate having already bound the row layouts.
		mSmokeLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNextActivity(EditLifeSmokeActivity.class);
			}
		});
		mDrinkLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNextActivity(EditLifeDrinkActivity.class);
			}
		});
		mSportLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNextActivity(EditLifeSportActivity.class);
			}
		});
	}

	private void openNextActivity(Class<?> targetClass) {
		Intent intent = new Intent(mContext, targetClass);
		Bundle bundle = new Bundle();
		// "userinfo" is the key the receiver reads, so the editors and this screen share one model
		// format. A null model is sent as a null extra.
		bundle.putSerializable("userinfo", mScUserModel);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private void refreshUserInfo() {
		// Smoke, drink and sport time are stored as codes and mapped to labels. The major sport
		// type is shown exactly as stored.
		if (null != mScUserModel) {
			// 吸烟
			mSmokeTv.setText(getSmokeStr(mScUserModel.getSmoke()));
			// 饮酒
			mDrinkTv.setText(getDrinkStr(mScUserModel.getDrink()));
			// 每次运动时间
			mSportTimeTv.setText(getSportStr(mScUserModel.getSportTime()));
			// 主要运动类型
			mSportTypeTv.setText(mScUserModel.getMajorSportType());
		}
	}
	
	@Override
	public void onDestroy() {
		// Balances the registration in onCreate; without it the context would keep a reference to
		// this fragment after it is destroyed.
		mContext.unregisterReceiver(mRefreshUserInfoReceiver);
		super.onDestroy();
	}

	/**
	 * <h3>吸烟转换</h3>
	 */
	private String getSmokeStr(String smokeId) {
		// Only "0", "2", "3" and "4" have labels. Any other code, including "1", or an empty code
		// shows a blank field.
		String smokeStr = "";
		if (!TextUtils.isEmpty(smokeId)) {
			if (smokeId.equals("0")) {
				smokeStr = "无";
			} else if (smokeId.equals("2")) {
				smokeStr = "偶尔";
			} else if (smokeId.equals("3")) {
				smokeStr = "经常(每天10支以上)";
			} else if (smokeId.equals("4")) {
				smokeStr = "过量(每天20支以上)";
			}
		}
		return smokeStr;
	}
	
	/**
	 * <h3>饮酒转换 </h3>
	 */
	private String getDrinkStr(String drinkId) {
		// Uses the same code set as smoking, "0", "2", "3" and "4", with drink labels; other codes
		// give "".
		String drinkStr = "";
		if (!TextUtils.isEmpty(drinkId)) {
			if (drinkId.equals("0")) {
				drinkStr = "无";
			} else if (drinkId.equals("2")) {
				drinkStr = "偶尔";
			} else if (drinkId.equals("3")) {
				drinkStr = "经常(每周4次以上)";
			} else if (drinkId.equals("4")) {
				drinkStr = "过量(每天白酒100ml以上)";
			}
		}
		return drinkStr;
	}
	
	/**
	 * <h3>每次运动时间转换 </h3>
	 */
	private String getSportStr(String sportId) {
		// Unlike smoking and drinking, this scale runs from "0" to "3", so "1" has a label here
		// and "4" gives "".
		String sportStr = "";
		if (!TextUtils.isEmpty(sportId)) {
			if (sportId.equals("0")) {
				sportStr = "无";
			} else if (sportId.equals("1")) {
				sportStr = "偶尔(每周1次以上)";
			} else if (sportId.equals("2")) {
				sportStr = "一般(每周2次以上)";
			} else if (sportId.equals("3")) {
				sportStr = "经常(每周4次以上)";
			}
		}
		return sportStr;
	}
	
	class RefreshUserInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without extras are ignored, so the current model is kept.
			if (intent != null && intent.getExtras() != null) {
				Bundle mBundle = intent.getExtras();
				// If the bundle has no "userinfo", the model becomes null and refreshUserInfo
				// leaves the old text in place.
				mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
				refreshUserInfo();
			}
		}
	}
}
