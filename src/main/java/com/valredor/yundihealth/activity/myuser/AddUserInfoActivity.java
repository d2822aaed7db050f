/*
 * Collects a new user record on one screen and submits it. Field definitions are read from a JSON
 * asset into four section lists (basic, health, life, baby). Each list is shown by its own
 * MyUserInfoAdapter, which renders values from the shared mInfoMap. Taps and text edits route by
 * field type and key into pickers, option lists or sub-screens. Their callbacks write the same
 * value into both mScUserModel and mInfoMap, then refresh the owning adapter. Saving validates the
 * model, sends it with userAdd, optionally posts a BMI record, then broadcasts, returns result
 * 1000 and finishes.
 */
package com.valredor.yundihealth.activity.myuser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCBMIModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.MyUserInfoAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.AgeNumberPickerDialog;
import com.valredor.yundihealth.activity.utils.HeightNumberPickerDialog;
import com.valredor.yundihealth.activity.utils.HisMaxDiastolicPickerDialog;
import com.valredor.yundihealth.activity.utils.HisMaxSystolicPickerDialog;
import com.valredor.yundihealth.activity.utils.JsonFileReader;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.utils.WaistNumberPickerDialog;
import com.valredor.yundihealth.activity.utils.WeightNumberPickerDialog;
import com.valredor.yundihealth.activity.widget.CircleImageView;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;
import com.valredor.yundihealth.model.AddMyUserInformationModel;
import com.valredor.yundihealth.model.UserListInfoModel;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Two parallel stores hold every entered value: mScUserModel is what gets sent to the server, and
 * mInfoMap holds the string form the adapters display. Each setter path below updates both, so
 * they stay in step.
 */
public class AddUserInfoActivity extends TitleActivity {
	/**
	 * Asset read by JsonFileReader.getJson; the sections named by the four constants below become
	 * the four field lists.
	 */
	private final static String fileName = "UserListInfo.json";
	private final static String basicType = "basicInfo";
	private final static String healthType = "healthInfo";
	private final static String lifeType = "lifeInfo";
	private final static String babyType = "babyInfo";
	private SCStaffModel mScStaffModel;
	private ListViewForScrollView mUserBasicInfoListView;
	private ListViewForScrollView mUserHealthInfoListView;
	private ListViewForScrollView mUserLifeInfoListView;
	private ListViewForScrollView mUserBabyInfoListView;
	private MyUserInfoAdapter mAdapterBasic;
	private MyUserInfoAdapter mAdapterHealth;
	private MyUserInfoAdapter mAdapterLife;
	private MyUserInfoAdapter mAdapterBaby;
	/**
	 * Request code for the three sub-screens launched from the health list, but onActivityResult
	 * compares it with the returned result code, not the request code. 0x65 is 101, which differs
	 * from RESULT_OK (-1), so the sub-screen block and the avatar block there never both run for
	 * one result.
	 */
	private final int CODE_MODIFY = 0x65;
	/**
	 * Replaced wholesale in getUserListInfoJson, so the adapters must be built after that call or
	 * they would keep these initial empty lists.
	 */
	private List<UserListInfoModel> mBasicInfoList = new ArrayList<UserListInfoModel>();
	private List<UserListInfoModel> mHealthInfoList = new ArrayList<UserListInfoModel>();
	private List<UserListInfoModel> mLifeInfoList = new ArrayList<UserListInfoModel>();
	private List<UserListInfoModel> mBabyInfoList = new ArrayList<UserListInfoModel>();
	private CircleImageView mHeadImageView;
	private String mDateValue;
	private TimePickerDialog mTimeDialog;
	/**
	 * Scratch LinkedHashMap rebuilt on every item click; insertion order keeps option codes and
	 * labels at the same indices when both are turned into arrays for selectStatus.
	 */
	private Map<String, Object> map;
	/**
	 * Field key to display string, replaced by the JsonFileReader.toMap result in setContentView;
	 * it is handed to all four adapters and passed again on every refreshListView call.
	 */
	private Map<String, String> mInfoMap = new HashMap<String, String>();

	private SCUserModel mScUserModel = new SCUserModel();
	/**
	 * Height and weight chosen on this screen are mirrored here so configBMI can compute a BMI;
	 * after the user is saved, addBMI posts it.
	 */
	private SCBMIModel mBMIModel = new SCBMIModel();

	private static final int CAMERA_REQUEST_CODE = 111;
	private static final int IMAGE_REQUEST_CODE = 110;
	private static final int RESULT_REQUEST_CODE = 112;
	private Dialog mSelectHeadDialog;// 修改头像dialog
	private Button mChangeCancel, mChangeByTakePhoto, mChangeBySelectImage;
	/**
	 * Target file for the camera capture and for the cropped avatar, whose path becomes the avatar
	 * on save. It is rebuilt in mDialogListener and kept across recreation through
	 * onSaveInstanceState.
	 */
	private File mHeadFile;
	/**
	 * Set once in initWidget as "userhead" plus a 14-digit yyyyMMddHHmmss stamp plus ".jpg", so
	 * every capture during one activity instance reuses the same file name.
	 */
	private String IMAGE_FILE_NAME;

	/**
	 * Scratch holder for the last picked number; each number-picker callback copies its argument
	 * here before using it.
	 */
	private int mNumber;

	/**
	 * Key of the most recently tapped list item. The height, weight, waist and blood-pressure
	 * picker callbacks store under this field rather than a captured value, so they rely on no
	 * other item being tapped between opening the dialog and confirming it.
	 */
	private String key;

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd in the default time zone;
	 * SimpleDateFormat.format(Object) accepts the Long as a Number.
	 */
	private static String getStringDate(Long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(time);
		return dateString;
	}

	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);
		mTopTitleTextView.setText(R.string.myuser_add_basic_data_title_text);
		mTopTitleMenu.setText(R.string.button_save);

		// The title-bar menu button acts as Save and starts the flow in addUserOnClick.
		mTopTitleMenu.setOnClickListener(addUserOnClick());

	}

	@Override
	protected void setContentView() throws Exception {
		// Registers this activity with the application instance before the layout is inflated.
		BanTingApplication.getInstance().pushActivity(this);
		// Turns off the analytics agent's automatic activity-duration tracking; page timing is
		// reported by hand in onResume and onPause instead.
		MobclickAgent.openActivityDurationTrack(false);
		this.setContentView(R.layout.activity_myuser_add_myuser);

		// Staff record of the signed-in operator. Its name and company seed the service fields
		// here, and its id and company code are copied again at save time.
		mScStaffModel = Utils.getStaffInfo(AddUserInfoActivity.this);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		String catalogingDate = formatter.format(date);

		mScUserModel.setServicePersonName(mScStaffModel.getPersonName());
		mScUserModel.setServiceComName(mScStaffModel.getComName());
		// The chronic-disease flag starts at "1", which is the value that unlocks the
		// catalogingDate row in the basic click handler. The country code and today's cataloging
		// date are seeded alongside it.
		mScUserModel.setIsChronicDisease("1");
		mScUserModel.setCountryCode("86");
		mScUserModel.setCatalogingDate(catalogingDate);

		// For glucose type, blood pressure, drink and smoke, "9" is one of the answers that
		// selectStatus treats as clearing the dependent date or duration. The conditional "7" rows
		// stay locked while it is set.
		mScUserModel.setGender("9");
		mScUserModel.setGlucoseDiseaseType("9");
		mScUserModel.setIsHighBloodPressure("9");
		mScUserModel.setDrink("9");
		mScUserModel.setSmoke("9");
		// Taken after all the seeding above so the adapters display the seeded values; later edits
		// update model and map explicitly, one field at a time.
		mInfoMap = JsonFileReader.toMap(mScUserModel);

		// Loads the four section lists; this must run before startInvoke wraps those list objects
		// in adapters.
		getUserListInfoJson();
	}

	@Override
	protected void initWidget() throws Exception {
		mUserBasicInfoListView = (ListViewForScrollView) findViewById(R.id.activity_myuser_add_myuser_info_basic_info_listview);
		mUserHealthInfoListView = (ListViewForScrollView) findViewById(R.id.activity_myuser_add_myuser_info_health_info_listview);
		mUserLifeInfoListView = (ListViewForScrollView) findViewById(R.id.activity_myuser_add_life_style_health_info_listview);
		mUserBabyInfoListView = (ListViewForScrollView) findViewById(R.id.activity_myuser_add_baby_info_health_info_listview);
		mHeadImageView = (CircleImageView) findViewById(R.id.activity_myuser_add_myuser_info_user_avatar_imageview);
	}

	@Override
	protected void startInvoke() throws Exception {
		// All four adapters share mInfoMap and the single mEditextClick listener, which identifies
		// a row through the UserListInfoModel stored as each EditText's tag.
		mAdapterBasic = new MyUserInfoAdapter(mBasicInfoList, mInfoMap, AddUserInfoActivity.this);
		mAdapterHealth = new MyUserInfoAdapter(mHealthInfoList, mInfoMap, AddUserInfoActivity.this);
		mAdapterLife = new MyUserInfoAdapter(mLifeInfoList, mInfoMap, AddUserInfoActivity.this);
		mAdapterBaby = new MyUserInfoAdapter(mBabyInfoList, mInfoMap, AddUserInfoActivity.this);

		mAdapterBasic.setmOnClickListener(mEditextClick);
		mAdapterHealth.setmOnClickListener(mEditextClick);
		mAdapterLife.setmOnClickListener(mEditextClick);
		mAdapterBaby.setmOnClickListener(mEditextClick);

		mUserBasicInfoListView.setAdapter(mAdapterBasic);
		mUserHealthInfoListView.setAdapter(mAdapterHealth);
		mUserLifeInfoListView.setAdapter(mAdapterLife);
		mUserBabyInfoListView.setAdapter(mAdapterBaby);

		// Each section gets its own dispatcher because the lists hold different keys and the
		// conditional rows depend on different parent answers.
		mUserBasicInfoListView.setOnItemClickListener(userBaseInfoListOnClick());
		mUserHealthInfoListView.setOnItemClickListener(userHealthInfoListOnClick());
		mUserLifeInfoListView.setOnItemClickListener(userLifeInfoListOnClick());
		mUserBabyInfoListView.setOnItemClickListener(userBabyInfoListOnClick());

		mHeadImageView.setOnClickListener(changeAvatarOnClickListener());

		// Bottom-aligned sheet for choosing the avatar source. Outside touches do not dismiss it,
		// so it closes through its cancel button or at the end of a successful onActivityResult.
		mSelectHeadDialog = new Dialog(this, R.style.mydialogstyle);
		mSelectHeadDialog.getWindow().setGravity(Gravity.BOTTOM);
		mSelectHeadDialog.setContentView(R.layout.dialog_change_head);
		mSelectHeadDialog.setCanceledOnTouchOutside(false);

		mChangeCancel = (Button) mSelectHeadDialog.findViewById(R.id.change_cancel);
		mChangeByTakePhoto = (Button) mSelectHeadDialog.findViewById(R.id.change_by_take_photo);
		mChangeBySelectImage = (Button) mSelectHeadDialog.findViewById(R.id.change_by_select_image);

		mChangeCancel.setOnClickListener(mDialogListener);
		mChangeByTakePhoto.setOnClickListener(mDialogListener);
		mChangeBySelectImage.setOnClickListener(mDialogListener);

		IMAGE_FILE_NAME = "userhead" + getCurrentTime() + ".jpg";
	}

	private View.OnClickListener changeAvatarOnClickListener() {

		return new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mSelectHeadDialog != null) {
					mSelectHeadDialog.show();
				}
			}
		};
	}

	/**
	 * Local timestamp to the second in yyyyMMddHHmmss, giving the 14 digits used only in
	 * IMAGE_FILE_NAME.
	 */
	private String getCurrentTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

		return dateFormat.format(new Date());
	}

	/**
	 * Reads the asset once and splits it by section name; each call returns a new list that
	 * replaces the field.
	 */
	private void getUserListInfoJson() {
		String jsonStr = JsonFileReader.getJson(this, fileName);

		mBasicInfoList = JsonFileReader.setInfoListData(jsonStr, basicType);
		mHealthInfoList = JsonFileReader.setInfoListData(jsonStr, healthType);
		mLifeInfoList = JsonFileReader.setInfoListData(jsonStr, lifeType);
		mBabyInfoList = JsonFileReader.setInfoListData(jsonStr, babyType);
	}

	private AdapterView.OnItemClickListener userBaseInfoListOnClick() {

		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				List<UserListInfoModel> list = mBasicInfoList;
				// Every click resets the option map and records the tapped key in the shared field
				// before dispatching. The keyboard is hidden so a picker does not open behind it.
				map = new LinkedHashMap<String, Object>();
				key = list.get(pos).getKey();
				hiddenKeyboart();

				// Type "3" rows open an option list built from the row's option map, with codes in
				// keyStr and labels in itemStr at matching indices.
				if (list.get(pos).getType().equals("3")) {
					map.putAll(list.get(pos).getOptionValueMap());
					String[] itemStr = map.values().toArray(new String[0]);
					String[] keyStr = map.keySet().toArray(new String[0]);

					selectStatus(keyStr, itemStr, key, pos);
				} else if (list.get(pos).getType().equals("4")) {
					String value = String.valueOf(mInfoMap.get(list.get(pos).getKey()));
					showTimeDateDialog(Utils.getDateFormat(value), key);
				}else if(list.get(pos).getType().equals("7")){
					if(!Utils.isEmpty(mScUserModel.getIsChronicDisease()) && mScUserModel.getIsChronicDisease().equals("1")){
						String time = String.valueOf(mInfoMap.get(key).toString());
						showTimeDateDialog(Utils.getDateFormat(time), key);
					}
				}else if(list.get(pos).getType().equals("6")){
					if(key.equals("age")){
						String age = String.valueOf(mInfoMap.get(list.get(pos).getKey()));
						showAgeDialog(age,key);
					}
					if(key.equals("height")){
						String height = String.valueOf(mInfoMap.get(list.get(pos).getKey()));
						showHeightDialog(height);
					}
					if(key.equals("weight")){
						String weight = String.valueOf(mInfoMap.get(list.get(pos).getKey()));
						showWeightDialog(weight);
					}
					if(key.equals("waist")){
						String waist = String.valueOf(mInfoMap.get(list.get(pos).getKey()));
						
						showWaistDialog(waist);
					}
				}
			}
		};
	}

	private AdapterView.OnItemClickListener userHealthInfoListOnClick() {

		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				List<UserListInfoModel> list = mHealthInfoList;
				map = new LinkedHashMap<String, Object>();
				key = list.get(pos).getKey();
				hiddenKeyboart();

				if (list.get(pos).getType().equals("3")) {
					map.putAll(list.get(pos).getOptionValueMap());
					String[] itemStr = map.values().toArray(new String[0]);
					String[] keyStr = map.keySet().toArray(new String[0]);

					selectStatus(keyStr, itemStr, key, pos);

				} else if (list.get(pos).getType().equals("4")) {
					String value = String.valueOf(mInfoMap.get(list.get(pos).getKey()));
					showTimeDateDialog(Utils.getDateFormat(value), key);
				} else if(list.get(pos).getType().equals("7") && list.get(pos).getKey().equals("ackHbpTime")){
					if(!Utils.isEmpty(mScUserModel.getIsHighBloodPressure()) && mScUserModel.getIsHighBloodPressure().equals("1")){
						String time = String.valueOf(mInfoMap.get(key).toString());
						showTimeDateDialog(Utils.getDateFormat(time), key);
					}
				} else if(list.get(pos).getType().equals("7") && list.get(pos).getKey().equals("firstVisitDate")){
					if(!Utils.isEmpty(mScUserModel.getGlucoseDiseaseType()) && mScUserModel.getGlucoseDiseaseType().equals("0") || !Utils.isEmpty(mScUserModel.getGlucoseDiseaseType()) && mScUserModel.getGlucoseDiseaseType().equals("1") || !Utils.isEmpty(mScUserModel.getGlucoseDiseaseType()) && mScUserModel.getGlucoseDiseaseType().equals("2") || !Utils.isEmpty(mScUserModel.getGlucoseDiseaseType()) && mScUserModel.getGlucoseDiseaseType().equals("3") || !Utils.isEmpty(mScUserModel.getGlucoseDiseaseType()) && mScUserModel.getGlucoseDiseaseType().equals("5")){
						String time = String.valueOf(mInfoMap.get(key).toString());
						showTimeDateDialog(Utils.getDateFormat(time), key);
					}
				}else if(pos == 3){
					//慢性疾病
					Bundle bundle = new Bundle();
					Intent intent = new Intent(AddUserInfoActivity.this, AddMyUserPersonalIllnessActivity.class);
					String chronicDiseaseStr = mInfoMap.get(list.get(pos).getKey());
					// The current map value travels as an extra so the sub-screen starts from it.
					// The reply is merged in onActivityResult when it comes back with result code
					// CODE_MODIFY.
					bundle.putString("chronicDiseaseInfo", chronicDiseaseStr);
					bundle.putString("chronicDiseaseOther", mScUserModel.getChronicDiseaseOther());
					intent.putExtras(bundle);
					startActivityForResult(intent, CODE_MODIFY);
				}else if(pos == 5){
					//药物禁忌
					Bundle bundle = new Bundle();
					Intent intent = new Intent(AddUserInfoActivity.this, AddMyUserAllergicHistoryActivity.class);
					String ruleDrugContraindicationStr = mInfoMap.get(list.get(pos).getKey());
					bundle.putString("ruleDrugContraindication", ruleDrugContraindicationStr);
					intent.putExtras(bundle);
					startActivityForResult(intent, CODE_MODIFY);
				}else if(pos == 6){
					//家族病史
					Bundle bundle = new Bundle();
					Intent intent = new Intent(AddUserInfoActivity.this, AddMyUserFamilyHistoryActivity.class);
					String ruleFamilyHistoryStr = mInfoMap.get(list.get(pos).getKey());
					bundle.putString("ruleFamilyHistory", ruleFamilyHistoryStr);
					intent.putExtras(bundle);
					startActivityForResult(intent, CODE_MODIFY);
				}else if(list.get(pos).getType().equals("6")){
					if(key.equals("hisMaxDiastolic")){
						String diastolic = String.valueOf(mInfoMap.get(list.get(pos).getKey()));
						showHisMaxDiastolicDialog(diastolic);
					}
					if(key.equals("hisMaxSystolic")){
						String systolic = String.valueOf(mInfoMap.get(list.get(pos).getKey()));
						showHisMaxSystolicDialog(systolic);
					}
				}
			}
		};
	}

	private AdapterView.OnItemClickListener userLifeInfoListOnClick() {

		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				List<UserListInfoModel> list = mLifeInfoList;
				map = new LinkedHashMap<String, Object>();
				key = list.get(pos).getKey();
				hiddenKeyboart();

				if (list.get(pos).getType().equals("3")) {
					map.putAll(list.get(pos).getOptionValueMap());
					String[] itemStr = map.values().toArray(new String[0]);
					String[] keyStr = map.keySet().toArray(new String[0]);

					selectStatus(keyStr, itemStr, key, pos);
				} else if (list.get(pos).getType().equals("7")){
					//饮酒时间
					if(list.get(pos).getKey().equals("drinkTime")){
						if(!Utils.isEmpty(mScUserModel.getDrink()) && mScUserModel.getDrink().equals("1") || !Utils.isEmpty(mScUserModel.getDrink()) && mScUserModel.getDrink().equals("2") || !Utils.isEmpty(mScUserModel.getDrink()) && mScUserModel.getDrink().equals("3") ||!Utils.isEmpty(mScUserModel.getDrink()) && mScUserModel.getDrink().equals("4")){
							map.putAll(list.get(pos).getOptionValueMap());
							String[] itemStr = map.values().toArray(new String[0]);
							String[] keyStr = map.keySet().toArray(new String[0]);
							selectStatus(keyStr, itemStr, key, pos);
						}
					}else if(list.get(pos).getKey().equals("smokeTime")){
						//吸烟时间
						if(!Utils.isEmpty(mScUserModel.getSmoke()) && mScUserModel.getSmoke().equals("1") || !Utils.isEmpty(mScUserModel.getSmoke()) && mScUserModel.getSmoke().equals("2") || !Utils.isEmpty(mScUserModel.getSmoke()) && mScUserModel.getSmoke().equals("3") ||!Utils.isEmpty(mScUserModel.getSmoke()) && mScUserModel.getSmoke().equals("4")){
							map.putAll(list.get(pos).getOptionValueMap());
							String[] itemStr = map.values().toArray(new String[0]);
							String[] keyStr = map.keySet().toArray(new String[0]);
							selectStatus(keyStr, itemStr, key, pos);
						}
					}
				}else if(list.get(pos).getType().equals("5")){
					//用餐与作息时间
					showLifeTimeDialog(key,pos);
				}
			}
		};
	}

	private AdapterView.OnItemClickListener userBabyInfoListOnClick() {

		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				List<UserListInfoModel> list = mBabyInfoList;
				map = new LinkedHashMap<String, Object>();
				key = list.get(pos).getKey();
				hiddenKeyboart();
				if (list.get(pos).getType().equals("3")) {
					map.putAll(list.get(pos).getOptionValueMap());
					String[] itemStr = map.values().toArray(new String[0]);
					String[] keyStr = map.keySet().toArray(new String[0]);

					selectStatus(keyStr, itemStr, key, pos);
				} else if (list.get(pos).getType().equals("4")) {
					String value = String.valueOf(mInfoMap.get(list.get(pos).getKey()));
					showTimeDateDialog(Utils.getDateFormat(value), key);
				}else if(list.get(pos).getType().equals("7")){
					if((!Utils.isEmpty(mScUserModel.getMilkPowder()) && mScUserModel.getMilkPowder().equals("1")) || (!Utils.isEmpty(mScUserModel.getPregnancyStatus()) && mScUserModel.getPregnancyStatus().equals("1"))){
						String time = String.valueOf(mInfoMap.get(key).toString());
						showTimeDateDialog(Utils.getDateFormat(time), key);
					}
				}
			}
		};
	}

	/**
	 * Opens a year-month-day picker for a date-valued key and writes the choice back. createTime
	 * is the display-format value from Utils.getDateFormat. An empty value starts the picker at
	 * the current time, except for birth, which gets the fixed default below.
	 */
	private void showTimeDateDialog(String createTime, final String key) {
		long currentTime = System.currentTimeMillis();
		if (!Utils.isEmpty(createTime)) {
			currentTime = Utils.getLongBirthday(createTime);
		} else {
			Calendar calendar = Calendar.getInstance();
			if (key.equals("birth")) {
				// Calendar months start at 0, so month index 6 is the seventh month. Only the date
				// fields are set, so hour and minute stay at the current time.
				calendar.set(1970, 6, 15);
				currentTime = calendar.getTimeInMillis();
			}
		}
		long mixTime;
		long maxTime;

		// deliveryTime lies in the future: from now to now plus 63,072,000,000 ms, which is 730
		// days. Every other date lies in the past, from now minus 3,784,320,000,000 ms (43,800
		// days, or 120 years of 365 days) up to now.
		if (key.equals("deliveryTime"))
		{
			mixTime = System.currentTimeMillis();
			maxTime = System.currentTimeMillis() + 63072000000L;
		}
		else
		{
			mixTime = System.currentTimeMillis() - 3784320000000L;
			maxTime = System.currentTimeMillis();
		}

		// Cyclic scrolling is off and the title is empty. The callback formats the chosen day
		// through Utils.getStringDate, then updates the model, the map and the adapter of the
		// section that owns the key.
		com.jzxiang.pickerview.TimePickerDialog mDialogYearMonthDay = new com.jzxiang.pickerview.TimePickerDialog.Builder().setMinMillseconds(mixTime).setMaxMillseconds(maxTime).setCurrentMillseconds(currentTime)
				.setType(Type.YEAR_MONTH_DAY).setCyclic(false).setThemeColor(getResources().getColor(R.color.app_base_color)).setTitleStringId("").setCallBack(new OnDateSetListener() {

					@Override
					public void onDateSet(com.jzxiang.pickerview.TimePickerDialog timePickerView, long millseconds) {
						mDateValue = Utils.getStringDate(millseconds);

						if (mScUserModel != null) {
							if (key.equals("catalogingDate")) {
								mScUserModel.setCatalogingDate(mDateValue);
								mInfoMap.put(key, mDateValue);
								mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
							} else if (key.equals("birth")) {
								mScUserModel.setBirth(mDateValue);
								mScUserModel.setAge(Utils.birthToAge(mDateValue));
								mInfoMap.put(key, mDateValue);
								mInfoMap.put("age", Utils.birthToAge(mDateValue));
								mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
							} else if (key.equals("firstVisitDate")) {
								mScUserModel.setFirstVisitDate(mDateValue);
								mScUserModel.setCourseofdisease(Utils.getYear(mDateValue));
								mInfoMap.put(key, mDateValue);
								mInfoMap.put("courseofdisease", Utils.getYear(mDateValue));
								mAdapterHealth.refreshListView(mHealthInfoList, mInfoMap);
							} else if(key.equals("ackHbpTime")){
								mScUserModel.setAckHbpTime(mDateValue);
								mScUserModel.setCourseOfHbp(Utils.getYear(mDateValue));
								mInfoMap.put(key, mDateValue);
								mInfoMap.put("courseOfHbp", Utils.getYear(mDateValue));
								mAdapterHealth.refreshListView(mHealthInfoList, mInfoMap);
							} else if (key.equals("deliveryTime")) {
								mScUserModel.setDeliveryTime(mDateValue);
								mInfoMap.put(key, mDateValue);
								mAdapterBaby.refreshListView(mBabyInfoList, mInfoMap);
							} else if(key.equals("milkPowderDate")){
								mScUserModel.setMilkPowderDate(mDateValue);
								mInfoMap.put(key, mDateValue);
								mAdapterBaby.refreshListView(mBabyInfoList, mInfoMap);
							} else if(key.equals("babyBirth")){
								mScUserModel.setBabyBirth(mDateValue);
								mScUserModel.setBabySegMent(Utils.praserSegMent(mDateValue));
								
								mInfoMap.put(key, mDateValue);
								mInfoMap.put("babyAge", Utils.birthToAge(mDateValue));
								mInfoMap.put("babySegMent", Utils.praserSegMent(mDateValue));
								
								mAdapterBaby.refreshListView(mBabyInfoList, mInfoMap);
							}
						}
					}

				}).build();

		// Shown as a support fragment under the tag "year_month_day".
		mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
	}

	/**
	 * Keeps age and birth consistent in the other direction from the date picker: a chosen age
	 * rewrites birth through Utils.ageToBirth, which also takes the existing birth, and the map
	 * receives both values.
	 */
	private void showAgeDialog(String age,final String key) {
		AgeNumberPickerDialog dialog = new AgeNumberPickerDialog(this , age);

		dialog.setOnNumberSetListener(new AgeNumberPickerDialog.OnWNumberSetListener() {
			@Override
			public void OnNumberSet(AlertDialog dialog, int number) {
				mNumber = number;
				if(key.equals("age")){
					mScUserModel.setAge(String.valueOf(mNumber));
					mScUserModel.setBirth(Utils.ageToBirth(String.valueOf(mNumber),mScUserModel.getBirth()));
					mInfoMap.put(key, String.valueOf(mNumber));
					mInfoMap.put("birth", Utils.ageToBirth(String.valueOf(mNumber),mScUserModel.getBirth()));
					mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
				}
			}
		});
		dialog.show();
	}

	private void showHeightDialog(String height) {
		HeightNumberPickerDialog dialog = new HeightNumberPickerDialog(
				this, height);
		
		dialog.setOnNumberSetListener(new HeightNumberPickerDialog.OnNumberSetListener() {
			@Override
			public void OnNumberSet(AlertDialog dialog, int number) {
				mNumber = number;
				
				// Height goes into both models, and configBMI then recomputes the BMI. userId here
				// is whatever the unsaved model holds; addBMI sets it again from the user returned
				// by the server.
				mScUserModel.setHeight(String.valueOf(mNumber));
				
				mBMIModel.setHeight(String.valueOf(mNumber));
				mBMIModel.setUserId(mScUserModel.getUserId());
				
				configBMI();
				
				mInfoMap.put(key, String.valueOf(mNumber));
				mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
			}
		});
		dialog.show();
	}

	private void showWeightDialog(String weight) {
		WeightNumberPickerDialog dialog = new WeightNumberPickerDialog(
				this, weight);
		dialog.setOnNumberSetListener(new WeightNumberPickerDialog.OnWNumberSetListener() {
			@Override
			public void OnNumberSet(AlertDialog dialog, int number) {
				mNumber = number;
				
				// Same BMI path as height: the weight is mirrored into mBMIModel before configBMI
				// runs.
				mScUserModel.setWeight(String.valueOf(mNumber));
				mBMIModel.setWeight(String.valueOf(mNumber));
				
				configBMI();
				
				mInfoMap.put(key, String.valueOf(mNumber));
				mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
			}
		});
		dialog.show();
	}
	
	private void showWaistDialog(String waist) {
		WaistNumberPickerDialog dialog = new WaistNumberPickerDialog(
				this, waist);
		dialog.setOnNumberSetListener(new WaistNumberPickerDialog.OnNumberSetListener() {
			@Override
			public void OnNumberSet(AlertDialog dialog, int number) {
				mNumber = number;
				// Waist has no derived fields, so only the model and its row change.
				mScUserModel.setWaist(String.valueOf(mNumber));
				mInfoMap.put(key, String.valueOf(mNumber));
				mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
			}
		});
		dialog.show();
	}
	
	private void showHisMaxSystolicDialog(String systolic) {
		HisMaxSystolicPickerDialog dialog = new HisMaxSystolicPickerDialog(
				this, systolic);
		dialog.setOnNumberSetListener(new HisMaxSystolicPickerDialog.OnNumberSetListener() {
			@Override
			public void OnNumberSet(AlertDialog dialog, int number) {
				mNumber = number;
				// Stored as picked; whether the diastolic value stays below this one is checked
				// only at save time in checkInfoValid.
				mScUserModel.setHisMaxSystolic(String.valueOf(mNumber));
				mInfoMap.put(key, String.valueOf(mNumber));
				mAdapterHealth.refreshListView(mHealthInfoList, mInfoMap);
			}
		});
		dialog.show();
	}
	
	private void showHisMaxDiastolicDialog(String diastolic) {
		HisMaxDiastolicPickerDialog dialog = new HisMaxDiastolicPickerDialog(
				this, diastolic);
		dialog.setOnNumberSetListener(new HisMaxDiastolicPickerDialog.OnNumberSetListener() {
			@Override
			public void OnNumberSet(AlertDialog dialog, int number) {
				mNumber = number;
				mScUserModel.setHisMaxDiastolic(String.valueOf(mNumber));
				mInfoMap.put(key, String.valueOf(mNumber));
				mAdapterHealth.refreshListView(mHealthInfoList, mInfoMap);
			}
		});
		dialog.show();
	}

	/**
	 * Shows a single-choice list of labels and applies the tapped option. mKeys and mItems come
	 * from the same LinkedHashMap, so index which picks a code and its label together; the code,
	 * not the label, is stored in model and map.
	 */
	private void selectStatus(final String[] mKeys, final String[] mItems, final String key, final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(mItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String s = mItems[which];
				String mKey = mKeys[which];

				// Choosing "0" or "9" for a parent answer clears the dependent date so a stale
				// value is not submitted. Here catalogingDate becomes "" in the map and null in
				// the model.
				if (key.equals("isChronicDisease")) {
					if ((mKey != null && mKey.equals("0"))
							|| (mKey != null && mKey
									.equals("9"))) {
						mInfoMap.put("catalogingDate", "");
						mScUserModel.setCatalogingDate(null);
					}
					mScUserModel.setIsChronicDisease(mKey);
					mInfoMap.put(key, mKey);
					mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
				} else if (key.equals("gender")) {
					mScUserModel.setGender(mKey);
					mInfoMap.put(key, mKey);
					mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
				} else if (key.equals("bloodType")) {
					mScUserModel.setBloodType(mKey);
					mInfoMap.put(key, mKey);
					mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
				} else if (key.equals("degree")) {
					mScUserModel.setDegree(mKey);
					mInfoMap.put(key, mKey);
					mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
				} else if (key.equals("isMedicalInsurance")) {
					mScUserModel.setIsMedicalInsurance(mKey);
					mInfoMap.put(key, mKey);
					mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
				} else if (key.equals("glucoseDiseaseType")) {
					// For glucose type the clearing answers are "4" and "9", matching the
					// firstVisitDate gate in the health click handler; the derived courseofdisease
					// is cleared with it.
					if ((mKey != null && mKey
							.equals("4"))
							|| (mKey != null && mKey
									.equals("9"))) {
						mInfoMap.put("firstVisitDate", "");
						mInfoMap.put("courseofdisease", "");

						mScUserModel.setFirstVisitDate("");
						mScUserModel.setCourseofdisease("");
					}

					mScUserModel.setGlucoseDiseaseType(mKey);
					mInfoMap.put(key, mKey);
					mAdapterHealth.refreshListView(mHealthInfoList, mInfoMap);
				} else if (key.equals("isHighBloodPressure")) {
					// Blood pressure clears ackHbpTime in both stores. The map's courseOfHbp gets
					// Utils.getYear("") while the model gets "".
					if ((mKey != null && mKey.equals("0"))
							|| (mKey != null && mKey
									.equals("9"))) {
						mInfoMap.put("ackHbpTime", "");
						mInfoMap.put("courseOfHbp",Utils.getYear(""));

						mScUserModel.setAckHbpTime("");
						mScUserModel.setCourseOfHbp("");
					}
					mScUserModel.setIsHighBloodPressure(mKey);
					mInfoMap.put(key, mKey);
					mAdapterHealth.refreshListView(mHealthInfoList, mInfoMap);
				} else if (key.equals("drink")) {
					// Drink and smoke answers 0 or 9 clear their duration rows, which the life
					// click handler also keeps locked for those answers.
					if ((mKey != null && mKey.equals("0"))
							|| (mKey != null && mKey
									.equals("9"))) {
						mInfoMap.put("drinkTime", "");
						mScUserModel.setDrinkTime("");
					}

					mScUserModel.setDrink(mKey);
					mInfoMap.put(key, mKey);
					mAdapterLife.refreshListView(mLifeInfoList, mInfoMap);
				}else if (key.equals("drinkTime")){
					mScUserModel.setDrinkTime(mKey);
					mInfoMap.put(key, mKey);
					mAdapterLife.refreshListView(mLifeInfoList, mInfoMap);
				}else if (key.equals("smoke")) {
					if ((mKey != null && mKey.equals("0"))
							|| (mKey != null && mKey
									.equals("9"))) {
						mInfoMap.put("smokeTime", "");
						mScUserModel.setSmokeTime("");

					}

					mScUserModel.setSmoke(mKey);
					mInfoMap.put(key, mKey);
					mAdapterLife.refreshListView(mLifeInfoList, mInfoMap);
				} else if (key.equals("smokeTime")){
					mScUserModel.setSmokeTime(mKey);
					mInfoMap.put(key, mKey);
					mAdapterLife.refreshListView(mLifeInfoList, mInfoMap);
				}else if (key.equals("sleep")){
					mScUserModel.setSleep(mKey);
					mInfoMap.put(key, mKey);
					mAdapterLife.refreshListView(mLifeInfoList, mInfoMap);
				}else if (key.equals("pregnancyStatus")){
					// Pregnancy status clears deliveryTime, and milk powder clears milkPowderDate,
					// both to "" in the map and null in the model.
					if ((mKey != null && mKey.equals("0"))
							|| (mKey != null && mKey
									.equals("9"))) {
						mInfoMap.put("deliveryTime", "");
						mScUserModel.setDeliveryTime(null);

					}
					mScUserModel.setPregnancyStatus(mKey);
					mInfoMap.put(key, mKey);
					mAdapterBaby.refreshListView(mBabyInfoList, mInfoMap);
				}else if (key.equals("milkPowder")){
					if ((mKey != null && mKey.equals("0"))
							|| (mKey != null && mKey
									.equals("9"))) {
						mInfoMap.put("milkPowderDate", "");
						mScUserModel.setMilkPowderDate(null);
					}
					mScUserModel.setMilkPowder(mKey);
					mInfoMap.put(key, mKey);
					mAdapterBaby.refreshListView(mBabyInfoList, mInfoMap);
				}else if (key.equals("babyGender")){
					mScUserModel.setBabyGender(mKey);
					mInfoMap.put(key, mKey);
					mAdapterBaby.refreshListView(mBabyInfoList, mInfoMap);
				}

			}

		});
		builder.create().show();
	}

	
	/**
	 * Picks a 24-hour time of day for a meal or sleep key. The result is zero-padded HH:mm, so
	 * hour 7 and minute 5 give "07:05". An unknown key stores nothing but still refreshes the life
	 * list.
	 */
	private void showLifeTimeDialog(final String key,int pos){
		TimePickerDialog.OnTimeSetListener mTimePickerDialog = new TimePickerDialog.OnTimeSetListener(){

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String mTime = String.format("%02d", hourOfDay) + ":"
				        + String.format("%02d", minute);
				
				if(key.equals("breakfastTime")){
					mScUserModel.setBreakfastTime(mTime);
					mInfoMap.put(key, mTime);
				}else if(key.equals("lunchTime")){
					mScUserModel.setLunchTime(mTime);
					mInfoMap.put(key, mTime);
				}else if(key.equals("supperTime")){
					mScUserModel.setSupperTime(mTime);
					mInfoMap.put(key, mTime);
				}else if(key.equals("wakeupTime")){
					mScUserModel.setWakeupTime(mTime);
					mInfoMap.put(key, mTime);
				}else if(key.equals("bedTime")){
					mScUserModel.setBedTime(mTime);
					mInfoMap.put(key, mTime);
				}
				
				mAdapterLife.refreshListView(mLifeInfoList, mInfoMap);
			}
		};
		// The dialog opens at the current time unless the key has a preset: 08:00 breakfast, 12:00
		// lunch, 18:00 supper, 06:00 wake-up, 21:00 bed. Any value already stored is not used as
		// the start.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		if(key.equals("breakfastTime")){
			hourOfDay = 8;
			minute = 0;
		}else if(key.equals("lunchTime")){
			hourOfDay = 12;
			minute = 0;
		}else if(key.equals("supperTime")){
			hourOfDay = 18;
			minute = 0;
		}else if(key.equals("wakeupTime")){
			hourOfDay = 6;
			minute = 0;
		}else if(key.equals("bedTime")){
			hourOfDay = 21;
			minute = 0;
		}
		mTimeDialog = new TimePickerDialog(this,
                mTimePickerDialog, 
        		hourOfDay, 
        		minute,
        		true);
		mTimeDialog.show();
	}
	
	/**
	 * Save flow. The progress dialog is shown first, so every early exit dismisses it itself,
	 * inside checkInfoValid, the ID check and isNumeric. Order: attach the avatar path, run
	 * checkInfoValid, stamp staff fields and userType "0", check the ID number only if one was
	 * entered, check the hypoglycemia count, then send.
	 */
	private View.OnClickListener addUserOnClick() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hiddenKeyboart();
				showProgressDialog();
				// mHeadFile is assigned on any avatar-sheet button press, so its path is attached
				// whenever the sheet was used.
				if(mHeadFile != null){
					mScUserModel.setAvatar(mHeadFile.getPath());
				}
				
				if(checkInfoValid()){
					mScUserModel.setUserType("0");
					mScUserModel.setServicePersonId(mScStaffModel.getPersonID());
					mScUserModel.setServiceComCode(mScStaffModel.getComCode());
					if (!Utils.isEmpty(mScUserModel.getIdentifyCard())) {
						if (!personIdValidation(mScUserModel.getIdentifyCard())) {
							dismissProgressDialog();
							Toast.makeText(getApplicationContext(),
									"\u8bf7\u5199\u6b63\u786e\u7684\u8eab\u4efd\u8bc1\u53f7\u7801", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					
					// The hypoglycemia count must be all digits. On failure isNumeric shows its
					// own toast and dismisses the progress dialog, and userAdd is not called.
					if(isNumeric(mScUserModel.getHypoglycemiaTimes())){
						// Server-only request; addUserResult continues the flow.
						SCSDKOpenAPI.getInstance(getApplicationContext()).userAdd(mScUserModel, addUserResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
					}
				}
			}
		};

	}
	
	
	/**
	 * Digit-only test with a side effect: on the first non-digit it dismisses progress and shows a
	 * toast. null and "" both return true, "3" returns true, and "1.5" returns false at the '.';
	 * Character.isDigit also accepts non-ASCII digits.
	 */
	public boolean isNumeric(String str) {
		if (str != null) {
			int sz = str.length();
			for (int i = 0; i < sz; i++) {
				if (Character.isDigit(str.charAt(i)) == false) {
					dismissProgressDialog();
					Toast.makeText(AddUserInfoActivity.this,
							"\u4f4e\u8840\u7cd6\u6b21\u6570\uff0c\u4e0d\u80fd\u4e3a\u5c0f\u6570", Toast.LENGTH_SHORT).show();
					
					return false;
				}
			}
		} else {
			return true;
		}
		return true;
	}

	/**
	 * Accepts exactly 15 digits, exactly 18 digits, or 17 digits followed by a lowercase x.
	 * String.matches needs the whole text to match, so surrounding spaces or an uppercase X fail.
	 */
	public boolean personIdValidation(String text) {

		String regx = "[0-9]{17}x";
		String reg1 = "[0-9]{15}";
		String regex = "[0-9]{18}";

		return text.matches(regx) || text.matches(reg1) || text.matches(regex);
	}

	/**
	 * Lets the anonymous key listeners read their accepted-character sets from string resources.
	 */
	public String getStringData(int id) {

		return getResources().getString(id);
	}

	
	/**
	 * Copies a typed value into the matching model setter and into mInfoMap. Keys are tested
	 * independently and unknown keys are ignored, so a text row whose key is not listed keeps its
	 * value only in the EditText.
	 */
	private void isSetUserModel(String key, String value, int pos) {
		if (key.equals("name")) {
			mScUserModel.setName(value);
			mInfoMap.put(key, value);
		}
		if (key.equals("phone")) {
			mScUserModel.setPhone(value);
			mInfoMap.put(key, value);
		}
		if (key.equals("telephone")) {
			mScUserModel.setTelephone(value);
			mInfoMap.put(key, value);
		}
		if (key.equals("cardNumber")) {
			mScUserModel.setCardNumber(value);
			mInfoMap.put(key, value);
		}
		if (key.equals("nation")) {
			mScUserModel.setNation(value);
			mInfoMap.put(key, value);
		}
		if (key.equals("address")) {
			mScUserModel.setAddress(value);
			mInfoMap.put(key, value);
		}
		if (key.equals("contactPerson")) {
			mScUserModel.setContactPerson(value);
			mInfoMap.put(key, value);
		}
		if (key.equals("contactPersonPhone")) {
			mScUserModel.setContactPersonPhone(value);
			mInfoMap.put(key, value);
		}
		if (key.equals("identifyCard")) {
			mScUserModel.setIdentifyCard(value);
			mInfoMap.put(key, value);
		}
		if (key.equals("profession")) {
			mScUserModel.setProfession(value);
			mInfoMap.put(key, value);
		}
		if (key.equals("remark")) {
			mScUserModel.setRemark(value);
			mInfoMap.put(key, value);
		}
		if (key.equals("diagnose")) {
			mScUserModel.setDiagnose(value);
			mInfoMap.put(key, value);
		}
		if (key.equals("hisMaxSystolic")) {
			mScUserModel.setHisMaxSystolic(value);
			mInfoMap.put(key, value);
		}
		if (key.equals("hisMaxDiastolic")) {
			mScUserModel.setHisMaxDiastolic(value);
			mInfoMap.put(key, value);
		}
		if (key.equals("hbAlc")) {
			mScUserModel.setHbAlc(value);
			mInfoMap.put(key, value);
		}
		
		if (key.equals("hypoglycemiaTimes")) {
			mScUserModel.setHypoglycemiaTimes(value);
			mInfoMap.put(key, value);
		}
		
		if (key.equals("babyName")) {
			mScUserModel.setBabyName(value);
			mInfoMap.put(key, value);
		}
	}

	/**
	 * Configures the tapped EditText on every click: keyboard type, a length limit and, for some
	 * keys, the accepted characters. It then attaches a watcher that copies each change into model
	 * and map. The tag must hold the row's UserListInfoModel, and the view id is read as pos.
	 */
	private MyUserInfoAdapter.OnEditextClickListener mEditextClick = new MyUserInfoAdapter.OnEditextClickListener() {

		@Override
		public void onClick(View view) {
			final EditText editText = (EditText) view;
			final UserListInfoModel userListInfoModel = (UserListInfoModel) editText.getTag();
			final int pos = editText.getId();

			// 输入类型为2时，使用电话号码键盘
			if (userListInfoModel.getInputType().equals("2")) {
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
			}
				
					// Each setFilters call replaces any earlier filter array, so one length limit
					// applies per key. setKeyListener also applies the listener's getInputType, so
					// a custom listener decides the final keyboard class.
					if (userListInfoModel.getKey().equals("telephone")) {//固话
						editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								19) });
						editText.setKeyListener(new DigitsKeyListener() {
							@Override
							public int getInputType() {
								return InputType.TYPE_CLASS_PHONE;
							}

							@Override
							protected char[] getAcceptedChars() {
								char[] data = getStringData(R.string.telephone_input).toCharArray();
								return data;
							}
						});
					} else if (userListInfoModel.getKey().equals("name")
							|| userListInfoModel.getKey().equals("contactPerson")) {
						editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								20) });
					}  else if(userListInfoModel.getKey().equals("hbAlc")){
						editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
					} else if(userListInfoModel.getKey().equals("hypoglycemiaTimes")){
						editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
					} else if(userListInfoModel.getKey().equals("cardNumber")){
						//卡号类型
						editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
					} else if(userListInfoModel.getKey().equals("identifyCard")){
						//身份证号码
						editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
						editText.setKeyListener(new DigitsKeyListener() {
							@Override
							public int getInputType() {
								return InputType.TYPE_CLASS_TEXT;
							}

							@Override
							protected char[] getAcceptedChars() {
								char[] data = getStringData(R.string.cardNumber_input).toCharArray();
								return data;
							}
						});
					} else if(userListInfoModel.getKey().equals("contactPersonPhone")
							|| userListInfoModel.getKey().equals("phone")){
						editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								11) });
						
						editText.setKeyListener(new DigitsKeyListener() {
							@Override
							public int getInputType() {
								return InputType.TYPE_CLASS_PHONE;
							}

							@Override
							protected char[] getAcceptedChars() {
								char[] data = getStringData(R.string.phone_input).toCharArray();
								return data;
							}
						});
						
					} else if(userListInfoModel.getKey().equals("nation")
							|| userListInfoModel.getKey().equals("profession")){
						editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
					} else if(userListInfoModel.getKey().equals("remark")
							|| userListInfoModel.getKey().equals("diagnose")){
						editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								200) });
					}else if(userListInfoModel.getKey().equals("address")){
						editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								100) });
					}
				
					// The row's key and position are captured here, so the watcher keeps writing
					// to the same field however the list is refreshed later.
					editText.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int startPos, int beforLen,
								int afterLen) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						// 输入框输入内容改变结束时调用
						@Override
						public void afterTextChanged(Editable s) {
							// Reads the whole current text, not just the changed range, and stores
							// it under the row's key.
							String value = editText.getText().toString();
							String key = userListInfoModel.getKey().toString();
							isSetUserModel(key, value, pos);
						}

					});

		}
	};

	/**
	 * Parses a date in the display pattern that getDateFormat produces and returns its epoch
	 * milliseconds; null or "" returns null.
	 */
	private Long getLongBirthday(String birthady) {
		Long millisecond = null;
		if (birthady != null && !birthady.equals("")) {
			Date date = null;

			DateFormat format = new SimpleDateFormat(
					"yyyy\u5e74MM\u6708dd\u65e5");
			try {
				date = format.parse(birthady);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			millisecond = calendar.getTimeInMillis();
		}
		return millisecond;
	}
	
	/**
	 * Converts a yyyy-MM-dd value into the display pattern that getLongBirthday parses. Empty
	 * input or a parse failure returns "".
	 */
	private String getDateFormat(String birth) {
		String birthday = "";
		if (!Utils.isEmpty(birth)) {
			try {
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date dDate = format.parse(birth);
				DateFormat format2 = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
				birthday = format2.format(dDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return birthday;
	}
	
	
	/**
	 * 计算配置Bmi
	 */
	private void configBMI()
	{
		// Normalises missing or empty weight and height to "0" and stamps the measure time as now
		// in yyyy-MM-dd HH:mm:ss. Weight "65" with no height yet gives bmi "0" in the model and
		// leaves the displayed bmi row unchanged.
		if (mBMIModel != null)
		{
			String weightStr = mBMIModel.getWeight() == null ? "0" : mBMIModel.getWeight();
			String heightStr = mBMIModel.getHeight() == null ? "0" : mBMIModel.getHeight();

			mBMIModel.setWeight(weightStr.isEmpty() ? "0" : weightStr);
			mBMIModel.setHeight(heightStr.isEmpty() ? "0" : heightStr);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			Date date = new Date(System.currentTimeMillis());
			
			String timeString = formatter.format(date);
			
			mBMIModel.setMeasureTime(timeString);

			// Either factor equal to "0" or "0.0" short-circuits to bmi "0"; only the computing
			// branch writes the map's bmi row.
			if (mBMIModel.getWeight() == null || mBMIModel.getWeight().length() == 0 || mBMIModel.getWeight().equals("0") || mBMIModel.getWeight().equals("0.0"))
			{
				mBMIModel.setBmi("0");
			}
			else if (mBMIModel.getHeight() == null || mBMIModel.getHeight().length() == 0 || mBMIModel.getHeight().equals("0") || mBMIModel.getHeight().equals("0.0"))
			{
				mBMIModel.setBmi("0");
			}
			else
			{// 计算BMI
				// Parsed as floats, so decimal strings work as well as the integers the pickers
				// supply; Utils.calBmi takes height first, then weight.
				float weight = Float.parseFloat(weightStr);
				float height = Float.parseFloat(heightStr);

				mBMIModel.setBmi(Utils.calBmi(height, weight));
				mInfoMap.put("bmi", Utils.calBmi(height, weight));
			}
		}
	}

	/**
	 * Runs only after userAdd succeeds. It recomputes the BMI with a fresh measure time, binds it
	 * to the userId of the user returned by userAdd, marks data source "1" and sends it;
	 * addBMIResult finishes the flow.
	 */
	private void addBMI()
	{
		configBMI();
		mBMIModel.setUserId(mScUserModel.getUserId());
		mBMIModel.setDataSource("1");
		SCSDKOpenAPI.getInstance(getApplicationContext()).addBMIData(mBMIModel, addBMIResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	private SCResultInterface addUserResult() {
		return new SCResultInterface() {

			@Override
			public <T> void onSuccess(T module, SCSuccess scSuccess, SCError scError) {
				dismissProgressDialog();
				// A null module leaves the screen open with the progress dialog already dismissed.
				if(module != null){
					// The module is cast to a list of users, and its first entry replaces
					// mScUserModel, so addBMI and the returned result use the server's copy.
					List<SCUserModel> userModels = (List<SCUserModel>) module;
					mScUserModel = userModels.get(0);
					
					// The BMI post is skipped only when mBMIModel is null or neither height nor
					// weight is set; after either picker runs, configBMI has stored "0" for a
					// missing value. When skipped, a non-empty data-integrity note is shown before
					// addUserSuccess runs.
					if(mBMIModel == null || (Utils.isEmpty(mBMIModel.getHeight()) && Utils.isEmpty(mBMIModel.getWeight()))){
						if(!Utils.isEmpty(mScUserModel.getDataIntegrityNote())){
							proposalPromptShowDialog(mScUserModel.getDataIntegrityNote());
						} else {
							addUserSuccess();
						}
					} else {
						addBMI();
					}
				}
				
			}

			@Override
			public void onFinish(SCSuccess scSuccess, SCError scError) {

			}

			@Override
			public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
				dismissProgressDialog();
				// Server errors are turned into text by ErrorOperation.getResponseMessage with
				// argument 3 and shown as a toast; the form stays as entered.
				String errorMsg = ErrorOperation.getResponseMessage(scError, 3);
				Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancle(SCSuccess scSuccess, SCError scError) {

			}

		};

	}

	/**
	 * Completes the save after the BMI post; the progress dialog was already dismissed in
	 * addUserResult. The saved user's integrity note is handled as on the no-BMI path.
	 */
	private SCResultInterface addBMIResult() {
		return new SCResultInterface() {

			@Override
			public <T> void onSuccess(T module, SCSuccess scSuccess, SCError scError) {
				if(!Utils.isEmpty(mScUserModel.getDataIntegrityNote())){
					proposalPromptShowDialog(mScUserModel.getDataIntegrityNote());
				} else {
					addUserSuccess();
				}
			}

			@Override
			public void onFinish(SCSuccess scSuccess, SCError scError) {

			}

			@Override
			public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
				dismissProgressDialog();
				// This failure path uses ErrorOperation.getErrorMessage rather than
				// getResponseMessage.
				String errorMsg = ErrorOperation.getErrorMessage(scError, AddUserInfoActivity.this);
				Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancle(SCSuccess scSuccess, SCError scError) {

			}

		};
	}
	
	
	/**
	 * Final step of every successful save: broadcasts the modify-user-info action and shows a
	 * success toast. It returns result code 1000 with the saved SCUserModel under "userinfo", then
	 * finishes.
	 */
	private void addUserSuccess() {
		// 发送一个广播
		Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
		sendBroadcast(intent);
		Toast.makeText(getApplicationContext(), R.string.add_members_success, Toast.LENGTH_SHORT).show();
		
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("userinfo", mScUserModel);
		
		Intent mIntent = new Intent();
		mIntent.putExtras(mBundle);
		setResult(1000, mIntent);
		
		finish();
	}

	/**
	 * 提示
	 */
	private void proposalPromptShowDialog(String proposalPromptStr) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(R.string.proposal_prompt);
		alertDialog.setMessage(proposalPromptStr);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				addUserSuccess();
			}
		});
		alertDialog.create().show();
	}
	
	/**
	 * Runs the checks in order and stops at the first failure, dismissing the progress dialog and
	 * showing a toast. It returns true only when all pass; failing branches fall through to the
	 * final return false, except hbAlc, which returns early to the same effect.
	 */
	private boolean checkInfoValid(){
		// When both peaks are set, diastolic must be strictly below systolic, parsed with
		// Integer.valueOf: 140 over 90 passes, 120 over 120 fails.
		if (!Utils.isEmpty(mScUserModel.getHisMaxSystolic()) && !Utils.isEmpty(mScUserModel.getHisMaxDiastolic()) && (Integer.valueOf(mScUserModel.getHisMaxDiastolic()) >= Integer.valueOf(mScUserModel.getHisMaxSystolic()))) {
			dismissProgressDialog();
			Toast.makeText(this, R.string.MaxSystolicLargeThanMaxDiastolic, Toast.LENGTH_SHORT).show();
		} else if(Utils.isEmpty(mScUserModel.getName())){
			dismissProgressDialog();
			Toast.makeText(this, R.string.name_phone_invalid, Toast.LENGTH_SHORT).show();
		} else if (Utils.isEmpty(Utils.deleteEmoji(mScUserModel.getName()))) {
			dismissProgressDialog();
			Toast.makeText(this, R.string.name_phone_invalid, Toast.LENGTH_SHORT).show();
		} else if (Utils.isEmpty(mScUserModel.getPhone()) && Utils.isEmpty(mScUserModel.getTelephone()) && Utils.isEmpty(mScUserModel.getCardNumber())) {
			dismissProgressDialog();
			Toast.makeText(this, R.string.phone_telephone_invalid, Toast.LENGTH_SHORT).show();
		} else if(!Utils.isEmpty(mScUserModel.getPhone()) && !Utils.isChinaMobilePhoneNumber(mScUserModel.getPhone())){
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(), R.string.error_code_301, Toast.LENGTH_SHORT).show();
		} else if(!Utils.isEmpty(mScUserModel.getContactPersonPhone()) && !Utils.isMobilePhoneNumberLoose(mScUserModel.getContactPersonPhone())){
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u7d27\u6025\u8054\u7cfb\u4eba\u7684\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
		} else if (!Utils.isEmpty(mScUserModel.getHbAlc())
				&& 100 < (Float.parseFloat(mScUserModel.getHbAlc()))) {
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(),
					"\u7cd6\u5316\u8840\u7ea2\u86cb\u767d\u6700\u5927\u503c\u4e3a100", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!Utils.isEmpty(mScUserModel.getTelephone()) && 7 > (mScUserModel.getTelephone().length())) {
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(), "\u56fa\u8bdd\u4e0d\u5c11\u4e8e7\u4f4d,\u8bf7\u586b\u5199\u6b63\u786e\u7684\u7535\u8bdd\u53f7\u7801", Toast.LENGTH_SHORT).show();
		}else {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Sub-screen replies are recognised by result code CODE_MODIFY and routed by the model's
		// list type to one of the three merge methods; other list types are ignored.
		if(CODE_MODIFY == resultCode){
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				AddMyUserInformationModel model = (AddMyUserInformationModel) bundle.getSerializable("userinfo");
				if (model != null) {
					switch (model.getListType()) {
					case SPECIALINFO:
						changeMyUserSpecialInfo(model);
						break;
					case TABOOINFO:
						changeMyUserDrugTabooInfo(model);
						break;
					case FAMILYINFO:
						changeMyUserFamilyHistoryInfo(model);
						break;
					default:
						break;
					}
				}
			}
		}
		
		// Avatar chain: a gallery or camera result goes to the crop screen, and the crop result
		// carries the bitmap, which is written to mHeadFile and shown. The source sheet is closed
		// at the end of any RESULT_OK result that reaches it.
		if (resultCode == RESULT_OK) {
			Uri imgUri;
			Bitmap bitmap = null;
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				imgUri = data.getData();
				startPhotoZoom(imgUri);
				break;
			case CAMERA_REQUEST_CODE:
				// The camera wrote to mHeadFile only when EXTRA_OUTPUT was set, which
				// mDialogListener does only with an SD card, so the same check is repeated here.
				if (Utils.hasSdcard()) {
					imgUri = Uri.fromFile(mHeadFile);
					startPhotoZoom(imgUri);
				} else {
					Toast.makeText(getApplicationContext(), R.string.no_SD_card, Toast.LENGTH_SHORT).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					// The crop screen returns the bitmap in the "data" extra because
					// startPhotoZoom asked for return-data.
					bitmap = (Bitmap) data.getExtras().getParcelable("data");
					if (bitmap != null) {
						bitmap = zoomOutImage(bitmap);
						mHeadImageView.setImageBitmap(bitmap);
					} else {
						// With no bitmap the method returns at once, leaving the source sheet
						// open.
						return;
					}
				}
				break;
			default:
				if (mSelectHeadDialog != null && mSelectHeadDialog.isShowing()) {
					mSelectHeadDialog.dismiss();
				}
				break;
			}
			if (mSelectHeadDialog != null && mSelectHeadDialog.isShowing()) {
				mSelectHeadDialog.dismiss();
			}
		}

	
	}
	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 320 by 320 pixels, returned as
	 * a bitmap in the result extras rather than a file.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
	// 单点监听
	private View.OnClickListener mDialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Rebuilt on every button press, cancel included, from the external storage root and
			// the fixed IMAGE_FILE_NAME.
			mHeadFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
			switch (v.getId()) {
			case R.id.change_cancel:
				mSelectHeadDialog.dismiss();
				break;

			case R.id.change_by_take_photo:
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (Utils.hasSdcard()) {
					// The output file is requested only when an SD card is present; otherwise the
					// camera app chooses where its image goes.
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mHeadFile));
				}
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				break;

			case R.id.change_by_select_image:
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
				intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Writes the bitmap to mHeadFile, then re-saves it while the file exceeds 1,048,576 bytes (1
	 * MiB), logging each size. With no bitmap or no file the input is returned untouched.
	 */
	public Bitmap zoomOutImage(Bitmap bitmap) {
		if (bitmap != null && mHeadFile != null) {
			bitmap = saveBitmap(bitmap);
			while (mHeadFile.length() > 1048576L) {
				SCLog.sysout(Long.valueOf(mHeadFile.length()));
				bitmap = saveBitmap(bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * Deletes any existing file, then writes the bitmap as PNG with quality 90 and closes the
	 * stream. I/O errors are printed and the same bitmap is returned either way.
	 */
	public Bitmap saveBitmap(Bitmap bitmap) {
		try {
			if (mHeadFile.exists()) {
				mHeadFile.delete();
			}
			FileOutputStream out = new FileOutputStream(mHeadFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	
	/**
	 * Merges the chronic-disease reply: the model and map get both the disease codes and the
	 * other-disease text, then the health list refreshes. A reply with no custom value changes
	 * nothing.
	 */
	private void changeMyUserSpecialInfo(AddMyUserInformationModel myUserInformationModel){
		mScUserModel = mScUserModel == null ? new SCUserModel() : mScUserModel;
		
		if(myUserInformationModel.getCustomValue() != null){
			mScUserModel.setChronicDisease(myUserInformationModel.getCustomValue().chronicDisease);
			mScUserModel.setChronicDiseaseOther(myUserInformationModel.getCustomValue().chronicDiseaseOther);
			
			mInfoMap.put("chronicDisease", mScUserModel.getChronicDisease().toString());
			mInfoMap.put("chronicDiseaseOther", mScUserModel.getChronicDiseaseOther().toString());
			mAdapterHealth.refreshListView(mHealthInfoList, mInfoMap);
		}
	}
	
	/**
	 * The drug-contraindication row shows the rule text and the other text joined without a
	 * separator, so "A" and "B" display as "AB".
	 */
	private void changeMyUserDrugTabooInfo(AddMyUserInformationModel myUserInformationModel){
		mScUserModel = mScUserModel == null ? new SCUserModel() : mScUserModel;
		
		if(myUserInformationModel.getCustomValue() != null){
			mScUserModel.setRuleDrugContraindication(myUserInformationModel.getCustomValue().ruleDrugContraindication);
			mScUserModel.setOtherDrugContraindication(myUserInformationModel.getCustomValue().otherDrugContraindication);
			
			mInfoMap.put("ruleDrugContraindication", mScUserModel.getRuleDrugContraindication().toString() + mScUserModel.getOtherDrugContraindication().toString());
			mAdapterHealth.refreshListView(mHealthInfoList, mInfoMap);
		}
	}
	
	/**
	 * Family history is merged the same way, with the rule text and the free text joined into one
	 * display value.
	 */
	private void changeMyUserFamilyHistoryInfo(AddMyUserInformationModel myUserInformationModel){
		mScUserModel = mScUserModel == null ? new SCUserModel() : mScUserModel;
		
		if(myUserInformationModel.getCustomValue() != null){
			mScUserModel.setRuleFamilyHistory(myUserInformationModel.getCustomValue().ruleFamilyHistory);
			mScUserModel.setFamilyHistory(myUserInformationModel.getCustomValue().familyHistory);
			
			mInfoMap.put("ruleFamilyHistory", mScUserModel.getRuleFamilyHistory().toString() + mScUserModel.getFamilyHistory().toString());
			mAdapterHealth.refreshListView(mHealthInfoList, mInfoMap);
		}
	}

	/**
	 * Page start here and page end in onPause use the same page name, so each visible period of
	 * this screen is reported as one page view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("\u57fa\u672c\u4fe1\u606f");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("\u57fa\u672c\u4fe1\u606f");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Opening the camera or crop screen can get this activity recreated; saving mHeadFile lets the
	 * camera branch of onActivityResult still find the captured file.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		 outState.putSerializable("filepath", mHeadFile);
		 
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			File savedPathFile = (File) savedInstanceState.getSerializable("filepath");
			// Only a non-null saved file replaces the current one; mHeadFile keeps its value
			// otherwise.
			if (savedPathFile != null) {
				mHeadFile = savedPathFile;
			}
		}
	}

}
