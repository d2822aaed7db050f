/*
 * Shows a patient's avatar, name, remark name, tags and a list of editable basic-info rows, and
 * saves each edit to the server. The rows come from a bundled JSON asset, and their values come
 * from a map built from the current SCUserModel. Tapping a row opens a text editor, an option
 * list, a date picker or a height/weight picker according to its type code. Each picker handler
 * updates the display map and the pending-change map, then uploads the change. A successful upload
 * broadcasts the returned user model, and this fragment's own receiver catches it and redraws
 * everything from that model.
 */
package com.valredor.yundihealth.activity.myuser.change.baseinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCBMIModel;
import com.valredor.sdk.model.SCMemberTabModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.Manifest;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.MyUserTabAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.adapter.PatientBaseInfoAdapter;
import com.valredor.yundihealth.activity.utils.HeightNumberPickerDialog;
import com.valredor.yundihealth.activity.utils.ImageLoader;
import com.valredor.yundihealth.activity.utils.JsonFileReader;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.utils.WeightNumberPickerDialog;
import com.valredor.yundihealth.activity.widget.CircleImageView;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;
import com.valredor.yundihealth.model.UserListInfoModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 患者的 基本信息
 */

public class PatientBaseInfoFragment extends BaseFragment {

    /**
     * Asset file that defines the rows of the info list; it is read once in initWidget.
     */
    private static final String fileName = "PatientListInfo.json";
    /**
     * Section name passed to JsonFileReader.setInfoListData to choose which group of rows this
     * screen shows.
     */
    private static final String basicType = "basicInfo";
    /**
     * Passed as the flags argument to registerReceiver on SDK 33 and above.
     */
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;

    private Context mContext;

    private LinearLayout mAvatarNameTabsLl;//头像  用户名 标签  ll
    private CircleImageView mAvatarIv;
    private TextView mNameTv;
    private TextView mRemarkNameTv;
    private RecyclerView mTabRecyclerView;
    private ListViewForScrollView mBasicInfoListView;
    private List<UserListInfoModel> mBasicInfoList = new ArrayList<>();
    private PatientBaseInfoAdapter mAdapterBasic;

    /**
     * Fields changed by the pickers, keyed by field name and sent to modifyUserBasicInfo. The map
     * is not cleared after a save, so each save resends every field collected so far.
     */
    private HashMap<String, String> modifyUserMap = new HashMap<>();
    /**
     * Display values for the list rows, keyed like the row keys. refreshInfo replaces this whole
     * map, so the new reference has to be handed to the adapter each time.
     */
    private Map<String, String> mInfoMap = new HashMap<>();

    private List<SCMemberTabModel> mTabList = new ArrayList<>();
    private MyUserTabAdapter mUserTabAdapter;

    /**
     * The patient being shown. It is replaced by setScUserModel, by server responses and by the
     * broadcast receiver, and most handlers read its userId.
     */
    private SCUserModel mScUserModel;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two must stay paired.
     */
    private RefreshUserInfoReceiver mRefreshUserInfoReceiver = new RefreshUserInfoReceiver();

    /**
     * Holds the height, weight and BMI used for uploads. It is seeded from the user model, so an
     * edit to only one of height or weight still uploads the stored value of the other.
     */
    private SCBMIModel mBMIModel = new SCBMIModel();//实例化BMI实体类

    /**
     * With isRefresh true, this redraws at once through refreshInfo, which touches the views. It
     * must then be called after initWidget has run. With false, the model is stored and first
     * drawn when initWidget calls refreshInfo.
     */
    public void setScUserModel(SCUserModel scUserModel, boolean isRefresh) {
        mScUserModel = scUserModel;
        if (isRefresh){
            refreshInfo();
        }
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_patient_base_info, container, false);

        mContext = getActivity();

        // The same action string is sent by refreshUserInfo, so this fragment receives its own
        // updates.
        IntentFilter refreshFilter = new IntentFilter("com.valredor.broadcast.modifyuserinfo");
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mRefreshUserInfoReceiver, refreshFilter, RECEIVER_NOT_EXPORTED_FLAG);
        } else {
            // On older versions, the four-argument form only accepts broadcasts from senders that
            // hold this permission. The null scheduler runs onReceive on the main thread.
            mContext.registerReceiver(mRefreshUserInfoReceiver, refreshFilter, Manifest.permission.MODIFY_USER_INFO, null);
        }

        return view;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initWidget(View view) {

        mAvatarNameTabsLl = (LinearLayout) view.findViewById(R.id.ll_fragment_patient_base_info_avatar_name_tabs);
        mAvatarIv = (CircleImageView) view.findViewById(R.id.civ_fragment_patient_base_info_avatar);
        mNameTv = (TextView) view.findViewById(R.id.tv_fragment_patient_base_info_name);
        mRemarkNameTv = (TextView) view.findViewById(R.id.tv_fragment_patient_base_info_remark_name);
        mTabRecyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_patient_base_info_tabs);
        mBasicInfoListView = (ListViewForScrollView) view.findViewById(R.id.lvfsv_fragment_patient_base_info);
        // Builds the row definitions (name, key, type code, options) from the asset. The row order
        // here is the list order, so the click position indexes into this list.
        mBasicInfoList = JsonFileReader.setInfoListData(JsonFileReader.getJson(mContext, fileName), basicType);

        mTabRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mUserTabAdapter = new MyUserTabAdapter(mContext, mTabList);
        mTabRecyclerView.setAdapter(mUserTabAdapter);

        // The adapter keeps these references, but each refresh passes the current list and map
        // again through refreshListView.
        mAdapterBasic = new PatientBaseInfoAdapter(mBasicInfoList, mInfoMap, mContext);
        mBasicInfoListView.setAdapter(mAdapterBasic);

        // Draws the model if setScUserModel was called before the views existed. If the model is
        // null, nothing is drawn.
        refreshInfo();

    }

    @Override
    protected void startInvoke(View view) {

        mAvatarNameTabsLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditAvatarOrTabActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mScUserModel);
                intent.putExtras(bundle);
                // Request code 8005 is checked in onActivityResult, which reloads the user when
                // the editor returns RESULT_OK.
                startActivityForResult(intent, 8005);
            }
        });

        mBasicInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSoftKeyboard();

                // Type codes pick the editor: "1" opens a text-edit screen, "3" an option list,
                // "4" a date picker and "6" a height or weight number picker.
                UserListInfoModel userListInfoModel = mBasicInfoList.get(position);

                if (userListInfoModel.getType().equals("1")) {
                    Intent intent = new Intent(mContext, EditTextInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userinfo", mScUserModel);
                    bundle.putString("EXTRA_EDIT_TEXT_INFO_TITLE", userListInfoModel.getName());
                    bundle.putString("EXTRA_EDIT_TEXT_INFO_KEY", userListInfoModel.getKey());
                    bundle.putString("EXTRA_EDIT_TEXT_INFO_VALUE", mInfoMap.get(userListInfoModel.getKey()));
                    bundle.putSerializable("EXTRA_BMI_MODEL", mBMIModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (userListInfoModel.getType().equals("3")) {
                    // Copying into a LinkedHashMap keeps keys and values in the same iteration
                    // order, so index i of keyStr is the code for the label at index i of itemStr.
                    // toArray into String[] requires every option value to be a String.
                    Map<String, Object> map = new LinkedHashMap<>();
                    map.putAll(userListInfoModel.getOptionValueMap());
                    String[] itemStr = map.values().toArray(new String[0]);
                    String[] keyStr = map.keySet().toArray(new String[0]);
                    selectStatus(keyStr, itemStr, userListInfoModel.getKey());
                } else if (userListInfoModel.getType().equals("4")) {
                    // The stored date string is converted by Utils.getDateFormat before it reaches
                    // the picker, which treats an empty result as having no date.
                    String time = String.valueOf(mInfoMap.get(userListInfoModel.getKey()).toString());
                    showTimeDateDialog(Utils.getDateFormat(time), userListInfoModel.getKey());
                } else if (userListInfoModel.getType().equals("7")) {

                }

                // A separate if rather than another else-if branch, but no type matches both, so
                // only one editor opens per tap.
                if (userListInfoModel.getType().equals("6")) {
                    if (userListInfoModel.getKey().equals("height")) {
                        String height = String.valueOf(mInfoMap.get(userListInfoModel.getKey()));
                        // A stored "0" means no value, so the picker opens blank rather than at
                        // zero.
                        if (height.equals("0")) {
                            height = "";
                        }
                        showHeightDialog(height, userListInfoModel.getKey());
                    }
                    if (userListInfoModel.getKey().equals("weight")) {
                        String weight = String.valueOf(mInfoMap.get(userListInfoModel.getKey()));
                        if (weight.equals("0")) {
                            weight = "";
                        }
                        showWeightDialog(weight, userListInfoModel.getKey());
                    }
                }
            }
        });
    }

    /**
     * mKeys holds the stored codes and mItems holds the shown labels. They are parallel arrays, so
     * the tapped index picks both.
     */
    private void selectStatus(final String[] mKeys, final String[] mItems, final String key) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(mItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s = mItems[which];
                String mKey = mKeys[which];

                if (key.equals("isChronicDisease")) {
                    // Choosing code "0" or "9" for the chronic-disease field blanks the cataloging
                    // date in the display map only; that date is not added to modifyUserMap.
                    if (mKey != null && (mKey.equals("0") || (mKey).equals("9"))) {
                        mInfoMap.put("catalogingDate", "");
                    }
                    mScUserModel.setIsChronicDisease(mKey);
                    mInfoMap.put(key, mKey);
                    modifyUserMap.put(key, mKey);
                    mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
                } else if (key.equals("gender")) {
                    mInfoMap.put(key, mKey);
                    modifyUserMap.put(key, mKey);
                    mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
                } else if (key.equals("bloodType")) {
                    mInfoMap.put(key, mKey);
                    modifyUserMap.put(key, mKey);
                    mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
                } else if (key.equals("degree")) {
                    mInfoMap.put(key, mKey);
                    modifyUserMap.put(key, mKey);
                    mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
                } else if (key.equals("isMedicalInsurance")) {
                    mInfoMap.put(key, mKey);
                    modifyUserMap.put(key, mKey);
                    mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
                }
                // Runs for every choice, including keys not listed above. For those, modifyUserMap
                // may still be empty, and saveUserInfo then just returns.
                saveUserInfo();
            }
        });
        builder.create().show();
    }

    private void showTimeDateDialog(String createTime, final String key) {

        // Choosing the initial picker position: a stored date is parsed. Without one, birth
        // defaults to a fixed day in 1970 at the current time of day, since Calendar.set leaves
        // the hour unchanged and months count from zero. Any other key starts at now.
        long currentTime = System.currentTimeMillis();
        if (!Utils.isEmpty(createTime)) {
            currentTime = Utils.getLongBirthday(createTime);
        } else {
            Calendar calendar = Calendar.getInstance();
            if (key.equals("birth")) {
                calendar.set(1970, 6, 15);
                currentTime = calendar.getTimeInMillis();
            }
        }

        long mixTime;
        long maxTime;
        // deliveryTime allows only future dates, from now to two years ahead. Every other key
        // allows the past 120 years up to now.
        if (key.equals("deliveryTime")) {
            mixTime = System.currentTimeMillis();
            // 24L forces long arithmetic: one day is 86,400,000 ms, and times 730 gives
            // 63,072,000,000 ms, which would overflow an int.
            maxTime = System.currentTimeMillis() + (24L * 60 * 60 * 1000 * 365 * 2);
        } else {
            // 86,400,000 ms × 43,800 days = 3,784,320,000,000 ms, about 120 years, so the L suffix
            // is needed here too.
            mixTime = System.currentTimeMillis() - (24L * 60 * 60 * 1000 * 120 * 365);
            maxTime = System.currentTimeMillis();
        }

        TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder()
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

                        // Without a user model the picked date is dropped and nothing is saved.
                        if (mScUserModel != null) {
                            if (key.equals("catalogingDate")) {
                                mInfoMap.put(key, dateValue);
                                modifyUserMap.put(key, dateValue);
                                mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
                            } else if (key.equals("birth")) {
                                mInfoMap.put(key, dateValue);
                                // Age is derived from the new birth date and sent along with it,
                                // so the two fields stay consistent on the server.
                                mInfoMap.put("age", Utils.birthToAge(dateValue));
                                modifyUserMap.put(key, dateValue);
                                modifyUserMap.put("age", Utils.birthToAge(dateValue));
                                mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
                            }
                            saveUserInfo();
                        }
                    }
                })
                .build();
        mDialogYearMonthDay.show(getChildFragmentManager(), "year_month_day");
    }

    private void showHeightDialog(String height, final String key) {
        // Receives "" rather than "0" for a missing height, as set by the click handler.
        HeightNumberPickerDialog heightDialog = new HeightNumberPickerDialog(mContext, height);
        heightDialog.setOnNumberSetListener(new HeightNumberPickerDialog.OnNumberSetListener() {
            @Override
            public void OnNumberSet(AlertDialog dialog, int number) {

                // The new height is stored in mBMIModel before configBMI, so the BMI is computed
                // from the new height and the weight already held there.
                mBMIModel.setHeight(String.valueOf(number));//存入身高
                mBMIModel.setUserId(mScUserModel.getUserId());
                configBMI();

                mInfoMap.put(key, String.valueOf(number));
                modifyUserMap.put(key, String.valueOf(number));
                mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
                // addBMI runs configBMI again and uploads. Height and weight go through the BMI
                // API, not through saveUserInfo, even though modifyUserMap also records them.
                addBMI(); //调用上传体重身高的API
            }
        });
        heightDialog.show();
    }

    private void showWeightDialog(String weight, final String key) {
        WeightNumberPickerDialog heightDialog = new WeightNumberPickerDialog(mContext, weight);
        heightDialog.setOnNumberSetListener(new WeightNumberPickerDialog.OnWNumberSetListener() {
            @Override
            public void OnNumberSet(AlertDialog dialog, int number) {
                // Mirrors the height handler: store the weight, recompute BMI from the held
                // height, update the row and upload.
                mBMIModel.setWeight(String.valueOf(number));//存入体重
                mBMIModel.setUserId(mScUserModel.getUserId());
                //计算体质量指数并显示
                configBMI();
                mInfoMap.put(key, String.valueOf(number));
                modifyUserMap.put(key, String.valueOf(number));
                mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
                addBMI();//调用上传体重身高的API
            }
        });
        heightDialog.show();
    }

    // 配置相应参数
    private void configBMI() {
        // Normalizes height and weight, stamps the measure time and computes BMI. Null or empty
        // values become "0".
        if (mBMIModel != null) {

            String weight, height;
            if (mBMIModel.getWeight() == null) {
                weight = "0";
            } else {
                weight = mBMIModel.getWeight();
            }
            if (mBMIModel.getHeight() == null) {
                height = "0";
            } else {
                height = mBMIModel.getHeight();
            }
            mBMIModel.setWeight(weight.isEmpty() ? "0" : weight);
            mBMIModel.setHeight(height.isEmpty() ? "0" : height);

            // The measure time is the moment of computation, formatted like 2000-01-31 13:05:09.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timestamp = sdf.format(new Date(System.currentTimeMillis()));
            mBMIModel.setMeasureTime(timestamp);

            // BMI is "0" if either weight or height is "0" or "0.0". For example, weight "70" with
            // height "0" gives "0", and the bmi display row keeps its old value because mInfoMap
            // is only written in the computed case.
            if (mBMIModel.getWeight() == null || mBMIModel.getWeight().length() == 0 || mBMIModel.getWeight().equals("0") || mBMIModel.getWeight().equals("0.0")) {
                mBMIModel.setBmi("0");
            } else {
                if (mBMIModel.getHeight() == null || mBMIModel.getHeight().length() == 0 || mBMIModel.getHeight().equals("0") || mBMIModel.getHeight().equals("0.0")) {
                    mBMIModel.setBmi("0");
                } else {
                    // Both strings are known to be non-empty here; parseFloat throws on any
                    // non-numeric text the pickers might store.
                    String tempWeight = weight.isEmpty() ? "0" : weight;
                    String tempHeight = height.isEmpty() ? "0" : height;
                    float mWeight = Float.parseFloat(tempWeight);
                    float mHeight = Float.parseFloat(tempHeight);
                    mBMIModel.setBmi(Utils.calBmi(mHeight, mWeight));
                    // The bmi row is updated locally right away, before the server answers.
                    mInfoMap.put("bmi", Utils.calBmi(mHeight, mWeight));
                }
            }
        }
    }

    private void addBMI() {
        // configBMI is run again so the upload carries a fresh measure time even if the caller
        // already ran it.
        configBMI();
        mBMIModel.setUserId(mScUserModel.getUserId());
        // Marks where the data came from; the value is sent as set.
        mBMIModel.setDataSource("1");

        SCSDKOpenAPI.getInstance(mContext).addBMIData(mBMIModel, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                if (t != null) {
                    // The result is read as a list of SCBMIModel, and its first element holds the
                    // server's saved height, weight and BMI.
                    List<SCBMIModel> scBmiList = (List<SCBMIModel>) t;
                    if (scBmiList.size() > 0) {
                        mScUserModel.setHeight(scBmiList.get(0).getHeight());
                        mScUserModel.setWeight(scBmiList.get(0).getWeight());
                        mScUserModel.setBmi(scBmiList.get(0).getBmi());
                        // The broadcast returns to this fragment's receiver, which redraws all
                        // rows from the updated model.
                        refreshUserInfo();
                    }
                }
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {

            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                // On failure the local BMI and rows keep the picked values, but the model is not
                // updated.
                Toast.makeText(mContext, ErrorOperation.getErrorMessage(scError, mContext), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * The progress dialog is shown before the empty check, so the early return must dismiss it.
     */
    private void saveUserInfo() {

        showProgressDialog();

        if (modifyUserMap == null || modifyUserMap.size() == 0) {
            dismissProgressDialog();
            return;
        }

        // These two service fields are taken from the current model and added to every save.
        modifyUserMap.put("serviceComCode", mScUserModel.getServiceComCode());
        modifyUserMap.put("servicePersonId", mScUserModel.getServicePersonId());

        // Sends the accumulated field map for the current userId. On success the returned user
        // replaces the local model and is broadcast.
        ValredorAPIImpl.getInstance(mContext).modifyUserBasicInfo(mScUserModel.getUserId(), modifyUserMap, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                if (t != null) {
                    dismissProgressDialog();
                    List<SCUserModel> userModels = (List<SCUserModel>) t;
                    // The first element of the returned list becomes the new model.
                    mScUserModel = userModels.get(0);
                    refreshUserInfo();
                }
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {

            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                dismissProgressDialog();
                Toast.makeText(mContext, ErrorOperation.getErrorMessage(scError, mContext), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Reloads the whole user from the server after the avatar/tag editor reports a change. The
     * result is broadcast like a save.
     */
    private void getUserInfoData() {
        ValredorAPIImpl.getInstance(mContext).getUserInfo(mScUserModel.getUserId(), new SCResultInterface() {

            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                dismissProgressDialog();
                if (t != null) {
                    List<SCUserModel> userModel = (List<SCUserModel>) t;
                    mScUserModel = userModel.get(0);
                    refreshUserInfo();
                }
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                dismissProgressDialog();
                // Builds the error text with getResponseMessage rather than getErrorMessage, which
                // saveUserInfo and addBMI use.
                String errorMsg = ErrorOperation.getResponseMessage(scError, 3);
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Sends the current model as "userinfo". setPackage limits delivery to this app.
     */
    private void refreshUserInfo() {
        Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
        intent.setPackage(mContext.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", mScUserModel);
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent);
    }

    /**
     * Redraws the header, tags and rows from mScUserModel and does nothing if it is null. It also
     * copies the body metrics into mBMIModel, so later BMI edits start from the stored values.
     */
    private void refreshInfo() {
        if (mScUserModel != null) {

            mBMIModel.setHeight(mScUserModel.getHeight());
            mBMIModel.setWeight(mScUserModel.getWeight());
            mBMIModel.setBmi(mScUserModel.getBmi());
            mBMIModel.setWaist(mScUserModel.getWaist());
            mBMIModel.setHipline(mScUserModel.getHipline());

            //头像
            if (mScUserModel.getAvatar() != null && !Utils.isEmpty(mScUserModel.getAvatar())) {
                ImageLoader.getInstance().displayImageByUrl(mContext, mScUserModel.getAvatar(), mAvatarIv);
            } else {
                mAvatarIv.setImageResource(R.drawable.default_avatar);
            }
            //名字
            mNameTv.setText(mScUserModel.getName());
            // A remark name is shown in parentheses, for example "(Mom)", and an empty one shows
            // nothing.
            mRemarkNameTv.setText(TextUtils.isEmpty(mScUserModel.getRemarkName()) ? "" : "(" + mScUserModel.getRemarkName() + ")");
            //标签
            if (mScUserModel.getTabList() != null) {
                // The model's tag list replaces the field. If the model has none, the previous
                // tags stay on screen.
                mTabList = mScUserModel.getTabList();
                mUserTabAdapter.updateList(mTabList);
            }

            //基本信息
            mInfoMap = JsonFileReader.toMap(mScUserModel);
            // Passes the newly built map, because the adapter still holds the map from before.
            mAdapterBasic.refreshListView(mBasicInfoList, mInfoMap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only 8005, from the avatar/tag editor, is handled; other request codes are ignored.
        switch (requestCode) {
            case 8005:
                Activity activity = (Activity) mContext;
                if (resultCode == activity.RESULT_OK) {
                    getUserInfoData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate; the two calls must use the same
        // Context.
        mContext.unregisterReceiver(mRefreshUserInfoReceiver);

        super.onDestroy();
    }

    /**
     * Replaces the model with the "userinfo" extra and redraws. Intents without extras are
     * ignored.
     */
    class RefreshUserInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                Bundle mBundle = intent.getExtras();
                // If the extra is missing, the model becomes null and refreshInfo then leaves the
                // screen unchanged.
                mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
                refreshInfo();
            }
        }
    }
}
