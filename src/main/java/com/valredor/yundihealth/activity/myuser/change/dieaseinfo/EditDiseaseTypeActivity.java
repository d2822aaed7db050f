/*
 * Lets a user edit a patient's disease details in three groups: blood glucose, blood pressure and
 * anorectal disease, plus a free-text field for other diagnoses. setContentView reads the patient
 * model and the row definitions, initWidget builds one adapter per group, and startInvoke wires
 * the click handlers, in that order, since each step uses fields the previous one fills. A choice
 * dialog or date picker writes the new value into mInfoMap, which all three adapters read for
 * display, and into modifyUserMap. saveUserInfo sends modifyUserMap to the server, adopts the
 * returned model, clears the map and broadcasts the updated user.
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
 * 修改患者信息--疾病类型信息
 */

public class EditDiseaseTypeActivity extends BaseActivity {
    private static final String TAG = EditDiseaseTypeActivity.class.getSimpleName();
    /**
     * Passed to JsonFileReader.getJson; the text it returns holds the row definitions for all
     * three lists, selected by the section keys below.
     */
    private static final  String fileName = "PatientListInfo.json";
    /**
     * Section names passed to JsonFileReader.setInfoListData to pull one group's rows out of the
     * same JSON text.
     */
    private static final  String glucoseType = "glucoseInfo";
    private static final  String pressureType = "pressureInfo";
    private static final  String anorectalType = "anorectalInfo";
    private HeaderView mHeaderView;
    private ListViewForScrollView mGlucoseInfoListView, mPressureInfoListView,mAnorectalInfoListView;
    private PatientBaseInfoAdapter mGlucoseInfoAdapter, mPressureInfoAdapter, mAnorectalInfoAdapter;
    private List<UserListInfoModel> mGlucoseInfoList = new ArrayList<>();
    private List<UserListInfoModel> mPressureInfoList = new ArrayList<>();
    private List<UserListInfoModel> mAnorectalInfoList = new ArrayList<>();
    /**
     * Pending changes keyed by server field name. Every picker adds to it, saveUserInfo sends it
     * as-is, and it is cleared only after a non-null success, so a failed save keeps its entries
     * for the next attempt.
     */
    private HashMap<String, String> modifyUserMap = new HashMap<>();
    /**
     * Current value of every displayed field, keyed by field name. One instance is handed to all
     * three adapters, so a write here followed by refreshListView updates the matching row's text.
     */
    private Map<String, String> mInfoMap = new HashMap<>();
    /**
     * Patient being edited. Its type fields gate the date rows, and it is replaced by the server's
     * copy after each successful save.
     */
    private SCUserModel mScUserModel;
    private EditText mOtherEt;
    private Context mContext;
    //引导页相关
    private LinearLayout mGuideLl;
    /**
     * Two steps of the first-run guide: the edit-other step is shown first, and tapping it swaps
     * in the save step.
     */
    private RelativeLayout mEditOtherGuideRl, mSaveOtherGuideLl;
    //血糖管理阶段
    private List<SCGlucoseDiseaseTabModel> mGlucoseDiseaseTabList = new ArrayList<>();
    //血压管理阶段
    private List<SCPressureDiseaseTabModel> mPressureDiseaseTabList  = new ArrayList<>();
    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_edit_disease_type);
        // Stored so that the anonymous listeners and SDK callbacks below can pass the activity as
        // a Context.
        mContext = this;
        //获取intent数据
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle mBundle = getIntent().getExtras();
            // initWidget and the save path dereference this model without a null check, so callers
            // must supply the "userinfo" extra.
            mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
            mGlucoseDiseaseTabList = (List<SCGlucoseDiseaseTabModel>) mBundle.getSerializable("BUNDLE_GLUCOSE_DISEASE_TABS");
            mPressureDiseaseTabList = (List<SCPressureDiseaseTabModel>) mBundle.getSerializable("BUNDLE_PRESSURE_DISEASE_TABS");
        }
        //获取JSON数据
        mInfoMap = JsonFileReader.toMap(mScUserModel);
        // The same JSON text is parsed three times, once per group, so each list only holds rows
        // of its own section.
        String jsonStr = JsonFileReader.getJson(mContext, fileName);
        mGlucoseInfoList = JsonFileReader.setInfoListData(jsonStr, glucoseType);
        mPressureInfoList = JsonFileReader.setInfoListData(jsonStr, pressureType);
        mAnorectalInfoList = JsonFileReader.setInfoListData(jsonStr, anorectalType);
    }

    @Override
    protected void initWidget() throws Exception {
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_edit_disease_type);
        mGlucoseInfoListView = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_edit_disease_type_glucose);
        mPressureInfoListView = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_edit_disease_type_pressure);
        mAnorectalInfoListView = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_edit_disease_type_anorectal);
        // The three adapters are built with the same mInfoMap instance, so values written by any
        // dialog are visible to all of them.
        mGlucoseInfoAdapter = new PatientBaseInfoAdapter(mGlucoseInfoList, mInfoMap, mContext);
        mGlucoseInfoListView.setAdapter(mGlucoseInfoAdapter);
        mGlucoseInfoAdapter.setShowBottomLine(false);
        mPressureInfoAdapter = new PatientBaseInfoAdapter(mPressureInfoList, mInfoMap, mContext);
        mPressureInfoListView.setAdapter(mPressureInfoAdapter);
        mPressureInfoAdapter.setShowBottomLine(false);
        mAnorectalInfoAdapter = new PatientBaseInfoAdapter(mAnorectalInfoList, mInfoMap, mContext);
        mAnorectalInfoListView.setAdapter(mAnorectalInfoAdapter);
        mAnorectalInfoAdapter.setShowBottomLine(false);
        // A tab list passed in by the caller is used directly; otherwise the adapter gets its tabs
        // later, when the asynchronous fetch succeeds.
        if (mGlucoseDiseaseTabList != null) {
            mGlucoseInfoAdapter.setGlucoseDiseaseTabList(mGlucoseDiseaseTabList);
        } else {
            getGlucoseDiseaseTabs();
        }
        if (mPressureDiseaseTabList != null) {
            mPressureInfoAdapter.setPressureDiseaseTabList(mPressureDiseaseTabList);
        } else {
            getPressureDiseaseTabs();
        }
        mOtherEt = (EditText) findViewById(R.id.et_activity_edit_disease_history_other);
        // Prefills the free-text field only when the model already has a value, so an empty field
        // stays empty instead of showing a blank string.
        if (!Utils.isEmpty(mScUserModel.getOtherDiseaseDiagnosis())) {
            mOtherEt.setText(mScUserModel.getOtherDiseaseDiagnosis());
        }
        // Caps input at 200 characters; the save handler checks the trimmed length against the
        // same limit.
        EditTextUtil.limitTextNum(mContext, mOtherEt, 200);
        mGuideLl = (LinearLayout) findViewById(R.id.ll_activity_edit_disease_type_guide);
        mEditOtherGuideRl = (RelativeLayout) findViewById(R.id.rl_activity_edit_disease_type_other_guide);
        mSaveOtherGuideLl = (RelativeLayout) findViewById(R.id.rl_activity_edit_disease_type_save_other_guide);
    }

    @Override
    protected void startInvoke() throws Exception {
        // Shows the guide only while the stored flag is true and clears the flag immediately, so
        // the guide appears at most once per stored preference.
        if (SharePreferenceUtils.getDiseaseTypeGuide(mContext)) {
            mGuideLl.setVisibility(View.VISIBLE);
            mEditOtherGuideRl.setVisibility(View.VISIBLE);
            SharePreferenceUtils.saveDiseaseTypeGuide(mContext, false);
        }
        //引导页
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
        //血糖item点击操作
        mGlucoseInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the soft keyboard from the free-text field before a dialog opens over it.
                hiddenKeyboart();
                final List<UserListInfoModel> list = mGlucoseInfoList;
                final Map<String, Object> map = new LinkedHashMap<>();
                final String key = list.get(position).getKey();
                if (list.get(position).getType().equals("3")) {
                    // The glucose type row takes its choices from the server-provided tabs rather
                    // than from the row's own option map, and does nothing until those tabs have
                    // loaded and are non-empty.
                    if (key.equals("glucoseDiseaseType")) {
                        if (mGlucoseDiseaseTabList != null && mGlucoseDiseaseTabList.size() > 0) {
                            refreshGlucoseDiseaseTabs(key);
                        }
                    } else {
                        // Copying into a LinkedHashMap gives the values and keys arrays the same
                        // iteration order, so index "which" in the dialog maps each label back to
                        // its own option key.
                        map.putAll(list.get(position).getOptionValueMap());
                        String[] itemStr = map.values().toArray(new String[]{});
                        String[] keyStr = map.keySet().toArray(new String[]{});
                        selectStatus(keyStr, itemStr, key);
                    }
                } else if (list.get(position).getType().equals("7")) {
                    // The date row opens only for the stored glucose type codes listed below. With
                    // type "4", for example, the click is ignored, matching selectStatus, which
                    // clears the date for "4" and "9".
                    if (list.get(position).getKey().equals("firstVisitDate")) {// 初诊时间
                        //糖尿病类型为0、1、2、3、5时才可选择初诊时间
                        if (!Utils.isEmpty(mScUserModel.getGlucoseDiseaseType()) &&
                                (mScUserModel.getGlucoseDiseaseType().equals("0") ||
                                        mScUserModel.getGlucoseDiseaseType().equals("1") ||
                                        mScUserModel.getGlucoseDiseaseType().equals("2") ||
                                        mScUserModel.getGlucoseDiseaseType().equals("3") ||
                                        mScUserModel.getGlucoseDiseaseType().equals("5")
                                )) {
                            // The stored date string is normalised by Utils.getDateFormat and used
                            // as the picker's start value; if it comes back empty, the picker
                            // starts at the current time.
                            final String time = String.valueOf(mInfoMap.get(key).toString());
                            showTimeDateDialog(Utils.getDateFormat(time), key);
                        }
                    }
                }
            }
        });
        //血压item点击效果
        mPressureInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hiddenKeyboart();
                final List<UserListInfoModel> list = mPressureInfoList;
                final Map<String, Object> map = new LinkedHashMap<>();
                final String key = list.get(position).getKey();
                if (list.get(position).getType().equals("3")) {
                    // The pressure type row mirrors the glucose one, offering the server-provided
                    // pressure tabs instead of the row's option map.
                    if (key.equals("isHighBloodPressure")) {
                        //高血压阶段
                        if (mPressureDiseaseTabList != null && mPressureDiseaseTabList.size() > 0) {
                            refreshPressureDiseaseTabs(key);
                        }
                    } else {
                        map.putAll(list.get(position).getOptionValueMap());
                        String[] itemStr = map.values().toArray(new String[]{});
                        String[] keyStr = map.keySet().toArray(new String[]{});
                        selectStatus(keyStr, itemStr, key);
                    }
                } else if (list.get(position).getType().equals("7")) {
                    if (list.get(position).getKey().equals("ackHbpTime")) {//确诊日期
                        //是否高血压为空、0或9时，不可选择确诊日期
                        if (Utils.isEmpty(mScUserModel.getIsHighBloodPressure()) || mScUserModel.getIsHighBloodPressure().equals("0")
                                || mScUserModel.getIsHighBloodPressure().equals("9")) {
                        } else {
                            String time = String.valueOf(mInfoMap.get(key).toString());
                            showTimeDateDialog(Utils.getDateFormat(time), key);
                        }
                    }
                }
            }
        });
        //肛肠疾病item点击效果
        mAnorectalInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hiddenKeyboart();
                final List<UserListInfoModel> list = mAnorectalInfoList;
                final Map<String, Object> map = new LinkedHashMap<>();
                final String key = list.get(position).getKey();
                // Anorectal rows have no server tabs, so every type "3" row, including the type
                // row itself, uses its own option map.
                if (list.get(position).getType().equals("3")) {
                    map.putAll(list.get(position).getOptionValueMap());
                    String[] itemStr = map.values().toArray(new String[]{});
                    String[] keyStr = map.keySet().toArray(new String[]{});
                    selectStatus(keyStr, itemStr, key);
                } else if (list.get(position).getType().equals("7")) {
                    if (list.get(position).getKey().equals("ackAnorectalTime")) {//确诊日期
                        //是否肛肠疾病为空、0或9时，不可选择确诊日期
                        if (Utils.isEmpty(mScUserModel.getIsAnorectal()) || mScUserModel.getIsAnorectal().equals("0")
                                || mScUserModel.getIsAnorectal().equals("9")) {
                        } else {
                            String time = String.valueOf(mInfoMap.get(key).toString());
                            showTimeDateDialog(Utils.getDateFormat(time), key);
                        }
                    }
                }
            }
        });
        //保存操作
        mHeaderView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenKeyboart();
                // Length is measured after trimming, but the untrimmed text is what gets saved, so
                // leading or trailing spaces are sent as typed.
                if (mOtherEt.getText().toString().trim().length() > 200) {
                    Toast.makeText(getApplicationContext(), R.string.error_maxlength_basicsymptoms, Toast.LENGTH_SHORT).show();
                } else {
                    modifyUserMap.put("otherDiseaseDiagnosis", mOtherEt.getText().toString());
                    // Passing true closes the screen, but only once the server returns a non-null
                    // result; on failure the screen stays open and shows the error.
                    saveUserInfo(true);
                }

            }
        });
    }

    /**
     * 单选弹框
     *
     * @param mKeys
     * @param mItems
     * @param key
     */
    private void selectStatus(final String[] mKeys, final String[] mItems, final String key) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(mItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String s = mItems[which];
                String mKey = mKeys[which];
                // Only the three type fields are recognised. A selection for any other key changes
                // neither map, but the save call below still runs and sends whatever is already
                // pending.
                if (key.equals("glucoseDiseaseType")) {
                    //血糖疾病类型为4或9时，清空初诊日期和时长
                    if (((mKey != null) && (mKey.equals("4"))) || ((mKey != null) && (mKey.equals("9")))) {
                        mInfoMap.put("firstVisitDate", "");
                        mInfoMap.put("courseofdisease", "");
                    }
                    mInfoMap.put(key, mKey);
                    // The choice goes into both maps: mInfoMap so the row redraws now,
                    // modifyUserMap so the next save sends it.
                    modifyUserMap.put(key, mKey);
                    mGlucoseInfoAdapter.refreshListView(mGlucoseInfoList, mInfoMap);
                } else if (key.equals("isHighBloodPressure")) {
                    //高血压类型为0或9时，清空确诊日期和时长
                    if (((mKey != null) && (mKey.equals("0"))) || ((mKey != null) && (mKey.equals("9")))) {
                        mInfoMap.put("ackHbpTime", "");
                        mInfoMap.put("courseOfHbp", "");
                    }
                    mInfoMap.put(key, mKey);
                    modifyUserMap.put(key, mKey);
                    mPressureInfoAdapter.refreshListView(mPressureInfoList, mInfoMap);
                }else if (key.equals("isAnorectal")) {
                    //肛肠疾病类型为0或9时，清空确诊日期和时长
                    if (((mKey != null) && (mKey.equals("0"))) || ((mKey != null) && (mKey.equals("9")))) {
                        mInfoMap.put("ackAnorectalTime", "");
                        mInfoMap.put("courseOfAnorectal", "");
                    }
                    mInfoMap.put(key, mKey);
                    modifyUserMap.put(key, mKey);
                    mAnorectalInfoAdapter.refreshListView(mAnorectalInfoList, mInfoMap);
                }
                // Each selection is saved immediately without closing the screen, so choices
                // persist even if the user never taps the header save button.
                saveUserInfo(false);
            }
        });
        builder.create().show();
    }

    /**
     * 自定义日期弹出框
     */
    private void showTimeDateDialog(final String createTime, final String key) {
        // Start value precedence: the field's stored date if present, 15 July 1970 for the "birth"
        // key (Calendar months start at 0, so 6 is July), otherwise now.
        long currentTime = System.currentTimeMillis();
        if (!Utils.isEmpty(createTime)) {
            currentTime = Utils.getLongBirthday(createTime);
        } else {
            Calendar calendar = Calendar.getInstance();
            if (key.equals("birth")) {
                calendar.set(1970, 6, 15);//生日时，默认初始时间
                currentTime = calendar.getTimeInMillis();
            }
        }
        long mixTime;
        long maxTime;
        // The "deliveryTime" key allows dates from now up to two years ahead. Every other key
        // allows a window ending now and reaching back 3784320000000 ms, which is 43,800 days of
        // 24 hours.
        if (key.equals("deliveryTime")) {
            mixTime = System.currentTimeMillis();
            maxTime = System.currentTimeMillis() + 63072000000L; // 1000 * 60 * 60 * 24 * 365 * 2
        } else {
            mixTime = System.currentTimeMillis() - 3784320000000L;
            maxTime = System.currentTimeMillis();
        }
        // Builds a year-month-day picker that does not wrap its wheels and is limited to the range
        // computed above.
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
                        // Utils.getStringDate turns the picked milliseconds into the date string
                        // stored in both maps; Utils.getYear derives the duration field from that
                        // string.
                        String dateValue = Utils.getStringDate(millseconds);
                        // Without a patient model the picked date is dropped and nothing is saved.
                        if (mScUserModel != null) {
                            //初诊时间
                            if (key.equals("firstVisitDate")) {
                                mInfoMap.put(key, dateValue);
                                mInfoMap.put("courseofdisease", Utils.getYear(dateValue));//时长
                                //血糖类型
                                modifyUserMap.put("glucoseDiseaseType", mScUserModel.getGlucoseDiseaseType());
                                //初诊日期
                                modifyUserMap.put(key, dateValue);
                                //时长
                                modifyUserMap.put("courseofdisease", Utils.getYear(dateValue));
                                mGlucoseInfoAdapter.refreshListView(mGlucoseInfoList, mInfoMap);
                            }else if(key.equals("ackHbpTime")){//高血压疾病，确诊日期
                                mInfoMap.put(key, dateValue);
                                mInfoMap.put("courseOfHbp", Utils.getYear(dateValue));//时长
                                //高血压疾病类型
                                modifyUserMap.put("isHighBloodPressure", mScUserModel.getIsHighBloodPressure());
                                //高血压确诊日期
                                modifyUserMap.put(key, dateValue);
                                //时长
                                modifyUserMap.put("courseOfHbp", Utils.getYear(dateValue));
                                mPressureInfoAdapter.refreshListView(mPressureInfoList, mInfoMap);
                            }else if(key.equals("ackAnorectalTime")){//肛肠疾病，确诊日期
                                mInfoMap.put(key, dateValue);
                                mInfoMap.put("courseOfAnorectal", Utils.getYear(dateValue));//时长
                                //肛肠疾病类型
                                modifyUserMap.put("isAnorectal", mScUserModel.getIsAnorectal());
                                //肛肠确诊日期
                                modifyUserMap.put(key, dateValue);
                                //时长
                                modifyUserMap.put("courseOfAnorectal", Utils.getYear(dateValue));
                                mAnorectalInfoAdapter.refreshListView(mAnorectalInfoList, mInfoMap);
                            }
                            // Like choice edits, each picked date is saved at once and the screen
                            // stays open.
                            saveUserInfo(false);
                        }
                    }
                })
                .build();
        timePickerDialog.show(getSupportFragmentManager(), "year_month_day");
    }

    /**
     * 调取api保存功能
     *
     * @param isClose 保存后true--finish  false--不finish;
     */
    private void saveUserInfo(final boolean isClose) {
        // The progress dialog is shown before the empty check and dismissed right away when there
        // is nothing to send, so an empty save makes no network call.
        showProgressDialog();
        if (modifyUserMap == null || modifyUserMap.size() ==0){
            dismissProgressDialog();
            return;
        }
        // Service company code and service person id from the current model are added to every
        // request alongside the edited fields.
        modifyUserMap.put("serviceComCode", mScUserModel.getServiceComCode());
        modifyUserMap.put("servicePersonId",mScUserModel.getServicePersonId());
        ValredorAPIImpl.getInstance(mContext).modifyUserBasicInfo(mScUserModel.getUserId(), modifyUserMap, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                // Only a non-null result dismisses the progress dialog. The result is cast to a
                // list of user models and its first element becomes the new source of truth.
                if (t != null) {
                    dismissProgressDialog();
                    List<SCUserModel> userModels = (List<SCUserModel>) t;
                    mScUserModel = userModels.get(0);
                    // Clearing the map after success means the next save sends only fields changed
                    // after this point.
                    modifyUserMap.clear();
                     // The broadcast is sent before a possible finish, so listeners get the
                     // updated model either way.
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
                // On failure the progress dialog closes, a localized error message is shown, and
                // modifyUserMap is left as it was.
                dismissProgressDialog();
                Toast.makeText(mContext, ErrorOperation.getErrorMessage(scError, mContext), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * 发送广播通知用户信息已更新
     */
    private void refreshUserInfo() {
        // Sends the updated model under the same "userinfo" extra key this screen reads on start.
        Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", mScUserModel);
        intent.putExtras(bundle);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
    /**
     * 调取血糖管理阶段
     */
    private void getGlucoseDiseaseTabs() {
        // Fetched only when no glucose tab list came with the intent. The glucose type dialog
        // stays disabled until this succeeds with a non-empty list.
        ValredorAPIImpl.getInstance(mContext).getGlucoseDiseaseTabs(new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if (t != null) {
                    // Replaces the field and hands the same list to the adapter, so later clicks
                    // and the adapter's rendering use one list.
                    mGlucoseDiseaseTabList = (List<SCGlucoseDiseaseTabModel>) t;
                    mGlucoseInfoAdapter.setGlucoseDiseaseTabList(mGlucoseDiseaseTabList);
                }
            }
            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // A failed fetch shows the error and leaves the tab list null, so the glucose type
                // row stays disabled for the rest of this screen's life.
                dismissProgressDialog();
                Toast.makeText(mContext, ErrorOperation.getErrorMessage(scError, mContext), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    //选择糖尿病阶段
    private void refreshGlucoseDiseaseTabs(String key) {
        // Turns the tabs into parallel arrays for selectStatus: each tab's status number becomes
        // the stored code and its name the label. For example, a tab with status 2 is stored as
        // "2".
        String[] keyStr = new String[mGlucoseDiseaseTabList.size()];
        String[] itemStr = new String[mGlucoseDiseaseTabList.size()];
        for (int i = 0; i < mGlucoseDiseaseTabList.size(); i++) {
            keyStr[i] = String.valueOf(mGlucoseDiseaseTabList.get(i).getStatus());
            itemStr[i] = mGlucoseDiseaseTabList.get(i).getTabName();
        }
        selectStatus(keyStr, itemStr, key);
    }
    /**
     * 调取高血压管理阶段
     */
    private void getPressureDiseaseTabs() {
        // Same fetch as the glucose tabs, but for the pressure tabs, which enable the pressure
        // type dialog once loaded.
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
    //选择高血压管理阶段
    private void refreshPressureDiseaseTabs(String key) {
        // Mirrors the glucose version: each status number becomes the code stored under
        // isHighBloodPressure, matched by index to its tab name.
        String[] keyStr = new String[mPressureDiseaseTabList.size()];
        String[] itemStr = new String[mPressureDiseaseTabList.size()];
        for (int i = 0; i < mPressureDiseaseTabList.size(); i++) {
            keyStr[i] = String.valueOf(mPressureDiseaseTabList.get(i).getStatus());
            itemStr[i] = mPressureDiseaseTabList.get(i).getTabName();
        }
        selectStatus(keyStr, itemStr, key);
    }
}
