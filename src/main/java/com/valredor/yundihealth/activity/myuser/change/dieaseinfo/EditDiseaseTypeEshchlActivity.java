/*
 * Lets the user edit the glucose and blood-pressure fields of a user profile, plus a free-text
 * other-diagnosis field, and sends each change to the server. Row definitions for both lists come
 * from a JSON file, and the current values come from the SCUserModel passed in the intent; both
 * are handed to the two adapters. A row tap opens either a choice dialog (selectStatus) or a date
 * picker (showTimeDateDialog). Each accepted choice is written to mInfoMap, which drives the
 * display, and to modifyUserMap, which holds pending changes, and is then saved at once through
 * saveUserInfo. The header's right button adds the other-diagnosis text and saves, closing the
 * screen after the server accepts the change.
 */
package com.valredor.yundihealth.activity.myuser.change.dieaseinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCGlucoseDiseaseTabModel;
import com.valredor.sdk.model.SCPressureDiseaseTabModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.adapter.PatientBaseInfoAdapter;
import com.valredor.yundihealth.activity.utils.EditTextUtil;
import com.valredor.yundihealth.activity.utils.JsonFileReader;
import com.valredor.yundihealth.activity.utils.SharePreferenceUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;
import com.valredor.yundihealth.model.UserListInfoModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑基础信息中的手册糖尿病和高血压信息
 */
public class EditDiseaseTypeEshchlActivity extends BaseActivity {

    private static final String TAG = EditDiseaseTypeEshchlActivity.class.getSimpleName();

    private Context mContext;
    /**
     * Current user record, first taken from the "userinfo" extra and replaced by the first model
     * the server returns after each successful save; the disease-type checks that gate the date
     * rows read this, not mInfoMap.
     */
    private SCUserModel mScUserModel;

    /**
     * The glucoseType and pressureType keys select the two row lists out of this JSON.
     */
    private static final String fileName = "PatientListInfo.json";
    private static final String glucoseType = "glucoseInfo";
    private static final String pressureType = "pressureInfo";
    private static final String anorectalType = "anorectalInfo";

    private HeaderView mHeaderView;
    private ListViewForScrollView mGlucoseInfoListView;
    private PatientBaseInfoAdapter mGlucoseInfoAdapter;

    private ListViewForScrollView mPressureInfoListView;
    private PatientBaseInfoAdapter mPressureInfoAdapter;

    private EditText mOtherEt;
    private LinearLayout mGuideLl;
    private RelativeLayout mEditOtherGuideRl;
    private RelativeLayout mSaveOtherGuideLl;

    /**
     * Item clicks look rows up here by position, so this list must stay in the same order as the
     * rows the adapter shows.
     */
    private List<UserListInfoModel> mGlucoseInfoList = new ArrayList<UserListInfoModel>();
    private List<UserListInfoModel> mPressureInfoList = new ArrayList<UserListInfoModel>();

    /**
     * Pending changes keyed by server field name; cleared only after a successful save, so edits
     * from a failed save are sent again with the next one.
     */
    private HashMap<String, String> modifyUserMap = new HashMap<String, String>();
    /**
     * Values shown by both adapters, built from mScUserModel and updated locally before the server
     * confirms a change.
     */
    private Map<String, String> mInfoMap = new HashMap<String, String>();

    /**
     * Bundle.getSerializable returns null for a missing key, so these can become null in
     * setContentView; initWidget treats null as "fetch from server".
     */
    private List<SCGlucoseDiseaseTabModel> mGlucoseDiseaseTabList = new ArrayList<SCGlucoseDiseaseTabModel>();
    private List<SCPressureDiseaseTabModel> mPressureDiseaseTabList = new ArrayList<SCPressureDiseaseTabModel>();

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_edit_disease_eshchl_type);
        mContext = this;
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle mBundle = getIntent().getExtras();
            mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
            // When extras exist but a tab list is absent, this sets the field to null, which makes
            // initWidget request that list from the server.
            mGlucoseDiseaseTabList = (List<SCGlucoseDiseaseTabModel>) mBundle.getSerializable("BUNDLE_GLUCOSE_DISEASE_TABS");
            mPressureDiseaseTabList = (List<SCPressureDiseaseTabModel>) mBundle.getSerializable("BUNDLE_PRESSURE_DISEASE_TABS");
        }
        mInfoMap = JsonFileReader.toMap(mScUserModel);

        // Both row lists are parsed from the same JSON string, each under its own type key.
        String jsonStr = JsonFileReader.getJson(mContext, fileName);
        mGlucoseInfoList = JsonFileReader.setInfoListData(jsonStr, glucoseType);
        mPressureInfoList = JsonFileReader.setInfoListData(jsonStr, pressureType);
    }

    @Override
    protected void initWidget() throws Exception {
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_edit_disease_type);
        mGlucoseInfoListView = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_edit_disease_type_glucose);
        mPressureInfoListView = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_edit_disease_type_pressure);

        // Both adapters are given the same mInfoMap, and every later refresh passes it again along
        // with the matching row list.
        mGlucoseInfoAdapter = new PatientBaseInfoAdapter(mGlucoseInfoList, mInfoMap, mContext);
        mGlucoseInfoListView.setAdapter(mGlucoseInfoAdapter);
        mGlucoseInfoAdapter.setShowBottomLine(false);

        mPressureInfoAdapter = new PatientBaseInfoAdapter(mPressureInfoList, mInfoMap, mContext);
        mPressureInfoListView.setAdapter(mPressureInfoAdapter);
        mPressureInfoAdapter.setShowBottomLine(false);

        //Get glucose disease details
        if (mGlucoseDiseaseTabList != null) {
            mGlucoseInfoAdapter.setGlucoseDiseaseTabList(mGlucoseDiseaseTabList);
        } else {
            getGlucoseDiseaseTabs();
        }

        //Get pressure disease details
        if (mPressureDiseaseTabList != null) {
            mPressureInfoAdapter.setPressureDiseaseTabList(mPressureDiseaseTabList);
        } else {
            getPressureDiseaseTabs();
        }

        mOtherEt = (EditText) findViewById(R.id.et_activity_edit_disease_history_other);
        // mScUserModel is dereferenced here, so a user model must have been passed in.
        if (!Utils.isEmpty(mScUserModel.getOtherDiseaseDiagnosis())) {
            mOtherEt.setText(mScUserModel.getOtherDiseaseDiagnosis());
        }
        // The 200-character limit matches the length check done before saving.
        EditTextUtil.limitTextNum(mContext, mOtherEt, 200);
        mGuideLl = (LinearLayout) findViewById(R.id.ll_activity_edit_disease_type_guide);
        mEditOtherGuideRl = (RelativeLayout) findViewById(R.id.rl_activity_edit_disease_type_other_guide);
        mSaveOtherGuideLl = (RelativeLayout) findViewById(R.id.rl_activity_edit_disease_type_save_other_guide);
    }

    @Override
    protected void startInvoke() throws Exception {

        // The guide is shown once: the stored flag is set to false as soon as the overlay appears,
        // so it does not show on later launches.
        if (SharePreferenceUtils.getDiseaseTypeGuide(mContext)) {
            mGuideLl.setVisibility(View.VISIBLE);
            mEditOtherGuideRl.setVisibility(View.VISIBLE);
            SharePreferenceUtils.saveDiseaseTypeGuide(mContext, false);
        }

        // Two-step guide: the first tap swaps to the save hint, and the second tap hides the whole
        // overlay.
        mEditOtherGuideRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditOtherGuideRl.setVisibility(View.GONE);
                mSaveOtherGuideLl.setVisibility(View.VISIBLE);
            }
        });

        mSaveOtherGuideLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideLl.setVisibility(View.GONE);
                mSaveOtherGuideLl.setVisibility(View.GONE);
            }
        });

        mGlucoseInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hiddenKeyboart();
                List<UserListInfoModel> mInfoList = mGlucoseInfoList;
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                String key = mInfoList.get(position).getKey();
                // Type "3" rows open a choice dialog; the disease-type row takes its choices from
                // the server tab list, and other rows take them from the row's optionValueMap.
                if (mInfoList.get(position).getType().equals("3")) {
                    if (key.equals("glucoseDiseaseType")) {
                        if (mGlucoseDiseaseTabList != null && mGlucoseDiseaseTabList.size() > 0) {
                            refreshGlucoseDiseaseTabs(key);
                        }
                    } else {
                        map.putAll(mInfoList.get(position).getOptionValueMap());
                        // Copying into a LinkedHashMap keeps keys and labels in the same order, so
                        // the dialog index maps a label back to its key; {"k1":"L1","k2":"L2"}
                        // gives labels ["L1","L2"], and tapping the second stores "k2".
                        String[] itemStr = map.values().toArray(new String[0]);
                        String[] keyStr = map.keySet().toArray(new String[0]);
                        selectStatus(keyStr, itemStr, key);
                    }
                } else if (mInfoList.get(position).getType().equals("7")) {
                    if (mInfoList.get(position).getKey().equals("firstVisitDate")) {
                        // The date picker opens only when the confirmed glucose type is "0", "1",
                        // "2", "3" or "5"; a newly picked type enables it only after its save
                        // succeeds and replaces mScUserModel.
                        if (!Utils.isEmpty(mScUserModel.getGlucoseDiseaseType()) && mScUserModel.getGlucoseDiseaseType().equals("0") ||
                                !Utils.isEmpty(mScUserModel.getGlucoseDiseaseType()) && mScUserModel.getGlucoseDiseaseType().equals("1") ||
                                !Utils.isEmpty(mScUserModel.getGlucoseDiseaseType()) && mScUserModel.getGlucoseDiseaseType().equals("2") ||
                                !Utils.isEmpty(mScUserModel.getGlucoseDiseaseType()) && mScUserModel.getGlucoseDiseaseType().equals("3") ||
                                !Utils.isEmpty(mScUserModel.getGlucoseDiseaseType()) && mScUserModel.getGlucoseDiseaseType().equals("5")) {
                            // The stored value is reformatted by Utils.getDateFormat and becomes
                            // the picker's starting date; an empty result starts it at the current
                            // time.
                            String time = String.valueOf(mInfoMap.get(key).toString());
                            showTimeDateDialog(Utils.getDateFormat(time), key);
                        }
                    }
                }
            }
        });

        mPressureInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hiddenKeyboart();
                List<UserListInfoModel> mInfoList = mPressureInfoList;
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                String key = mInfoList.get(position).getKey();
                if (mInfoList.get(position).getType().equals("3")) {
                    // Same flow as the glucose list, using the pressure tab list for the
                    // isHighBloodPressure row.
                    if (key.equals("isHighBloodPressure")) {
                        if (mPressureDiseaseTabList != null && mPressureDiseaseTabList.size() > 0) {
                            refreshPressureDiseaseTabs(key);
                        }
                    } else {
                        map.putAll(mInfoList.get(position).getOptionValueMap());
                        String[] itemStr = map.values().toArray(new String[0]);
                        String[] keyStr = map.keySet().toArray(new String[0]);
                        selectStatus(keyStr, itemStr, key);
                    }
                } else if (mInfoList.get(position).getType().equals("7")) {
                    if (mInfoList.get(position).getKey().equals("ackHbpTime")) {
                        // The diagnosis-date picker opens unless the confirmed pressure value is
                        // empty, "0" or "9".
                        if (!Utils.isEmpty(mScUserModel.getIsHighBloodPressure()) && !mScUserModel.getIsHighBloodPressure().equals("0")
                                && !mScUserModel.getIsHighBloodPressure().equals("9")) {
                            String time = String.valueOf(mInfoMap.get(key).toString());
                            showTimeDateDialog(Utils.getDateFormat(time), key);
                        }
                    }
                }
            }
        });
//保存基础信息
        mHeaderView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenKeyboart();
                // The length is checked on trimmed text, but the untrimmed text is what gets
                // stored.
                if (mOtherEt.getText().toString().trim().length() > 200) {
                    Toast.makeText(getApplicationContext(), R.string.error_maxlength_basicsymptoms, Toast.LENGTH_SHORT).show();
                } else {
                    modifyUserMap.put("otherDiseaseDiagnosis", mOtherEt.getText().toString());
                    // Passing true closes the screen only after the server accepts the change; on
                    // failure it stays open and shows the error.
                    saveUserInfo(true);
                }
            }
        });
    }

    /**
     * mKeys and mItems are parallel arrays indexed by the tapped position. Only the two disease
     * keys update the maps; with any other key the choice goes straight to saveUserInfo, which
     * sends whatever is still pending.
     */
    private void selectStatus(final String[] mKeys, final String[] mItems, final String key) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(mItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String s = mItems[which];
                final String mKey = mKeys[which];
                if (key.equals("glucoseDiseaseType")) {
                    // && binds tighter than ||, so this reads (non-null and "4") or (non-null and
                    // "9"). These choices blank the date and course fields in mInfoMap only;
                    // modifyUserMap receives just the type.
                    if (mKey != null && mKey.equals("4") || mKey != null && mKey.equals("9")) {
                        mInfoMap.put("firstVisitDate", "");
                        mInfoMap.put("courseofdisease", "");
                    }
                    mInfoMap.put(key, mKey);
                    modifyUserMap.put(key, mKey);
                    mGlucoseInfoAdapter.refreshListView(mGlucoseInfoList, mInfoMap);
                } else if (key.equals("isHighBloodPressure")) {
                    // For pressure, choosing "0" or "9" blanks the diagnosis date and course of
                    // disease in the display map in the same way.
                    if (mKey != null && mKey.equals("0") || mKey != null && mKey.equals("9")) {
                        mInfoMap.put("ackHbpTime", "");
                        mInfoMap.put("courseOfHbp", "");
                    }
                    mInfoMap.put(key, mKey);
                    modifyUserMap.put(key, mKey);
                    mPressureInfoAdapter.refreshListView(mPressureInfoList, mInfoMap);
                }

                // Every choice is saved immediately without closing the screen.
                saveUserInfo(false);
            }
        });
        builder.create().show();
    }

    private void showTimeDateDialog(String createTime, final String key) {
        long currentTime = System.currentTimeMillis();
        if (!Utils.isEmpty(createTime)) {
            // A stored date is converted to milliseconds so the picker opens on it.
            currentTime = Utils.getLongBirthday(createTime);
        } else {
            Calendar calendar = Calendar.getInstance();
            if (key.equals("birth")) {
                // Calendar months are zero-based, so month 6 starts the birth picker on 15 July
                // 1970 when no date is stored.
                calendar.set(1970, 6, 15);
                currentTime = calendar.getTimeInMillis();
            }
        }
        long mixTime;
        long maxTime;
        // deliveryTime allows now through two 365-day years ahead; every other key allows the past
        // 120 such years up to now.
        if (key.equals("deliveryTime")) {
            mixTime = System.currentTimeMillis();
            maxTime = System.currentTimeMillis() + 2 * 365 * 24 * 60 * 60 * 1000L;
        } else {
            // The 120L makes the product long from the start: 120·365·86,400,000 =
            // 3,784,320,000,000 ms, which exceeds the int range. The two-year product stays within
            // int range until it reaches the trailing 1000L.
            mixTime = System.currentTimeMillis() - 120L * 365 * 24 * 60 * 60 * 1000L;
            maxTime = System.currentTimeMillis();
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog.Builder()
                .setMinMillseconds(mixTime)
                .setMaxMillseconds(maxTime)
                .setCurrentMillseconds(currentTime)
                .setType(Type.YEAR_MONTH_DAY)
                .setCyclic(false)
                .setThemeColor(getResources().getColor(R.color.app_base_color))
                .setTitleStringId("")
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String dateValue = Utils.getStringDate(millseconds);
                        if (mScUserModel != null) {
                            // A first-visit date also stores a course value derived by
                            // Utils.getYear and resends the confirmed glucose type alongside the
                            // date.
                            if (key.equals("firstVisitDate")) {
                                mInfoMap.put(key, dateValue);
                                mInfoMap.put("courseofdisease", Utils.getYear(dateValue));
                                modifyUserMap.put("glucoseDiseaseType", mScUserModel.getGlucoseDiseaseType());
                                modifyUserMap.put(key, dateValue);
                                modifyUserMap.put("courseofdisease", Utils.getYear(dateValue));
                                mGlucoseInfoAdapter.refreshListView(mGlucoseInfoList, mInfoMap);
                            } else if (key.equals("ackHbpTime")) {
                                mInfoMap.put(key, dateValue);
                                mInfoMap.put("courseOfHbp", Utils.getYear(dateValue));
                                modifyUserMap.put("isHighBloodPressure", mScUserModel.getIsHighBloodPressure());
                                modifyUserMap.put(key, dateValue);
                                modifyUserMap.put("courseOfHbp", Utils.getYear(dateValue));
                                mPressureInfoAdapter.refreshListView(mPressureInfoList, mInfoMap);
                            }
                            // If mScUserModel is null, nothing is stored or saved.
                            saveUserInfo(false);
                        }
                    }
                })
                .build();
        timePickerDialog.show(getSupportFragmentManager(), "year_month_day");
    }

    private void saveUserInfo(final boolean isClose) {
        // The progress dialog is shown before the empty check; with no pending changes it is
        // dismissed at once and no request is made.
        showProgressDialog();
        if (modifyUserMap != null && modifyUserMap.size() != 0) {
            // The service company code and service person id from the current model are added to
            // every request.
            modifyUserMap.put("serviceComCode", mScUserModel.getServiceComCode());
            modifyUserMap.put("servicePersonId", mScUserModel.getServicePersonId());
            ValredorAPIImpl.getInstance(mContext).modifyUserBasicInfo(mScUserModel.getUserId(), modifyUserMap, new SCResultInterface() {
                @Override
                public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                    if (t != null) {
                        dismissProgressDialog();
                        List<SCUserModel> userModels = (List<SCUserModel>) t;
                        // The server response is treated as a list and its first entry becomes the
                        // current model.
                        mScUserModel = userModels.get(0);
                        // Clearing here means the next save sends only the edits made after this
                        // one.
                        modifyUserMap.clear();
                        // Other screens receive the updated model before this one may finish.
                        refreshUserInfo();
                        if (isClose) {
                            finish();
                        }
                    }
                }

                @Override
                public void onFinish(SCSuccess scInformation, SCError scError) {

                }

                @Override
                public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                    dismissProgressDialog();
                    // modifyUserMap keeps its entries on failure, so the next save resends them.
                    Toast.makeText(mContext, ErrorOperation.getErrorMessage(scError, mContext), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancle(SCSuccess scInformation, SCError scError) {

                }
            }, SCEnum.STYLE_GETDATA.SERVERONLY);
        } else {
            dismissProgressDialog();
        }
    }


    private void refreshUserInfo() {
        // setPackage limits delivery to receivers in this app; the model is sent under the same
        // "userinfo" key this screen reads.
        Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", mScUserModel);
        intent.putExtras(bundle);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * 获取糖尿病详细类型
     */
    private void getGlucoseDiseaseTabs() {
        // Until this returns, mGlucoseDiseaseTabList stays null and tapping the disease-type row
        // does nothing.
        ValredorAPIImpl.getInstance(mContext).getGlucoseDiseaseTabs(new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if (t != null) {
                    // The server result replaces the field and is handed to the adapter, which
                    // makes the type dialog available.
                    mGlucoseDiseaseTabList = (List<SCGlucoseDiseaseTabModel>) t;
                    mGlucoseInfoAdapter.setGlucoseDiseaseTabList(mGlucoseDiseaseTabList);
                }
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                dismissProgressDialog();
                // A failed request leaves the tab list null, so the type dialog stays unavailable
                // for this visit.
                Toast.makeText(mContext, ErrorOperation.getErrorMessage(scError, mContext), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Builds parallel key and label arrays from the tabs: tabs with status 1 "A" and status 2 "B"
     * give keys ["1","2"] and labels ["A","B"], and picking "B" stores "2".
     */
    private void refreshGlucoseDiseaseTabs(String key) {
        String[] keyStr = new String[mGlucoseDiseaseTabList.size()];
        String[] itemStr = new String[mGlucoseDiseaseTabList.size()];
        for (int i = 0; i < mGlucoseDiseaseTabList.size(); i++) {
            keyStr[i] = String.valueOf(mGlucoseDiseaseTabList.get(i).getStatus());
            itemStr[i] = mGlucoseDiseaseTabList.get(i).getTabName();
        }
        selectStatus(keyStr, itemStr, key);
    }

    /**
     * 获取高血压详细类型
     */
    private void getPressureDiseaseTabs() {
        // Works like getGlucoseDiseaseTabs for the pressure list; the isHighBloodPressure row has
        // no dialog until this succeeds.
        ValredorAPIImpl.getInstance(mContext).getPressureDiseaseTabs(new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if (t != null) {
                    mPressureDiseaseTabList = (List<SCPressureDiseaseTabModel>) t;
                    mPressureInfoAdapter.setPressureDiseaseTabList(mPressureDiseaseTabList);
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

    /**
     * Builds parallel status and label arrays from the pressure tabs in the same way, and hands
     * them to selectStatus with the isHighBloodPressure key.
     */
    private void refreshPressureDiseaseTabs(String key) {
        String[] keyStr = new String[mPressureDiseaseTabList.size()];
        String[] itemStr = new String[mPressureDiseaseTabList.size()];
        for (int i = 0; i < mPressureDiseaseTabList.size(); i++) {
            keyStr[i] = String.valueOf(mPressureDiseaseTabList.get(i).getStatus());
            itemStr[i] = mPressureDiseaseTabList.get(i).getTabName();
        }
        selectStatus(keyStr, itemStr, key);
    }

}
