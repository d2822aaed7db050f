package com.valredor.yundihealth.activity.myuser.manage.glucosecontrolschedule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCGlucoseControlModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.GlucoseControlSchemeDetailAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.manage.ActionMode;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;
import com.valredor.yundihealth.model.GlucoseControlInformationModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 【综合】-【控糖目标】-【新增控糖目标】模块
 * <p/>
 * 1.点击[新增控糖目标]按钮.
 * 2.输入【目标名称】、【糖化血红蛋白】、[餐前血糖目标值]、[餐后血糖目标值]、[餐前血糖最低值]、[餐后血糖最低值]等信息
 * 3.点击[确定]进行保存
 * 4.点击列表中某个单元项时，可进入修改界面
 */
public class AddOrEditGlucoseControlSchemeActivityWithSmartModel extends TitleActivity {

    private static final String TAG = AddOrEditGlucoseControlSchemeActivityWithSmartModel.class.getSimpleName();
    /**
     * Read from the action_mode extra in setContentView. initWidget builds the list only for 1 or
     * 2, while save sends any value other than 1 to the modify call.
     */
    private int mMode = 1;                                          // 模式标志位：1新增，2编辑
    private GlucoseControlSchemeDetailAdapter mAdapter;             // 控糖目标列表适配器
    private ListViewForScrollView mGlucoseControlAddoreditorLvfsv;  // 自定义的控糖目标列表
    private EditText mGlucoseControlAddoreditorCommentEt;           // 控糖目标备注
    private ScrollView mGlucoseControlAddoreditorSclv;              // 控糖计划添加及编辑ScrollView
    private String mGlucoseControlName;                             // 控糖目标的名称
    private String mhbAlc;                                          // 糖化血红蛋白
    private String mAverageGlucose;                                 // 血糖平均值
    private String mAverageGlucoseMin;                              // 血糖平均最小值
    private String mAverageGlucoseMax;                              // 血糖平均最大值
    private String mPreprandialGlucose;                             // 餐前血糖平均值
    private String mPreprandialGlucoseMin;                          // 餐前血糖最小值
    private String mPreprandialGlucoseMax;                          // 餐前血糖最大值
    private String mPostprandialGlucose;                            // 餐后血糖平均值
    private String mPostprandialGlucoseMin;                         // 餐后血糖最小值
    private String mPostprandialGlucoseMax;                         // 餐后血糖最大值
    private String mStartDate;                                      // 控糖目标开始时间
    private String mEndDate;                                        // 控糖目标结束时间
    private String mGlucoseControlType;                             // 控糖目标的类型
    private String mStatus;                                         // 控糖目标的状态
    private String mGlucoseControlContent;                          // 控糖目标备注
    /**
     * The object that is shown, validated and submitted. When the Intent carried userinfo,
     * setContentView makes it the same instance as mScGlucoseControlModel, so writes through
     * either field are seen by both until onActivityResult assigns the model returned by the field
     * editor.
     */
    private SCGlucoseControlModel mScSavedGlucoseControlModel = new SCGlucoseControlModel(); // 新建或者修改状态下当前用户的模型实体
    private SCUserModel mScUserModel;                               // 选中的用户实体
    private SCStaffModel mScStaffModel;                             // 当前的员工实体
    /**
     * Holds the launch extras, and is later overwritten by the extras of the field editor's
     * result.
     */
    private Bundle mBundle;                                         // 用来传递参数的Bundle基类
    /**
     * Helper input that initWidget gives the initial focus, so the screen does not open with focus
     * on the comment box or the list.
     */
    private EditText helpSclv;                                      // 获取焦点的布局

    /**
     * Engine hint for the chosen scheme; shown in mWarnInfoView when not empty and copied into the
     * model only on save.
     */
    private String mRemark;     // 数据背后的备注信息
    // 治疗方案
    private String mTemplateId;         // 治疗方案模板id
    /**
     * With mTemplateId and the hash below, set from the chosen template or generated scheme,
     * cleared by manual mode, and written into the model only when saving.
     */
    private String mTemplateVersion;        // 治疗方案模板版本
    private String mTemplateHash;           // 治疗方案版hash值

    // 方案选择UI和备注信息
    private TextView mActionModeNameTextView;       // 当前选中的模式
    private View mActionModeChooseView;              // 模式选择页面
    private List<ActionMode> mActionModeList = new ArrayList<>();       // 模式列表
    private ArrayAdapter<ActionMode> mActionModeArrayAdapter;       // 模式选择适配器
    private View mWarnInfoView;        // 引擎提示信息
    private TextView mEngineInfoTextView;        // 引擎提示信息

    /**
     * Model as loaded in setContentView; its template id decides which template name the picker
     * label shows once the templates arrive.
     */
    private SCGlucoseControlModel mScGlucoseControlModel = new SCGlucoseControlModel();// 缓存原来的控糖目标

    /**
     * Built once in initWidget with the mode at that time and reused by every save request.
     */
    private AddOrEditResultInterface mResultInterface = null;       // 保存控糖目标的监听回调

    /**
     * Picks the add or edit title from mMode and wires the title-bar menu, labelled as confirm, to
     * the save routine.
     */
    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        mTopTitleTextView.setText(R.string.glucose_control_scheme_add);
        if (mMode == 2) {
            mTopTitleTextView.setText(R.string.glucose_control_scheme_editor);
        }
        mTopTitleMenu.setText(R.string.button_confirm);
        mTopTitleMenu.setOnClickListener(saveClick());
    }

    @Override
    protected void setContentView() throws Exception {

        // Turns off Umeng's automatic activity tracking, so this page is counted only through the
        // onPageStart and onPageEnd calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_myuser_manage_glucose_control_schedule_addoreditor_engine);

        // Without extras, or without a userinfo entry below, the method returns before the model
        // is chosen. mScUserModel then stays null, which makes the auto-generate request skip
        // itself, and the saved model stays the separate empty instance from its field
        // initializer.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        mBundle = getIntent().getExtras();
        // The staff member supplies the person id and name that add mode writes into the new
        // target.
        mScStaffModel = Utils.getStaffInfo(this);

        if (mBundle == null || mBundle.get("userinfo") == null) {
            return;
        }
        mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
        // A missing action_mode means add mode (1).
        mMode = mBundle.getInt("action_mode", 1);
        // Edit mode expects the schedule under glucoseControlSchedule. Both minimums are
        // overwritten with 4.4 whatever was stored.
        if (mMode == 2) {
            mScGlucoseControlModel = (SCGlucoseControlModel) mBundle
                    .get("glucoseControlSchedule");
            mScGlucoseControlModel.setPreprandialGlucoseMin("4.4");
            mScGlucoseControlModel.setPostprandialGlucoseMin("4.4");
        } else {
            // Add mode may also receive a schedule, whose minimums are likewise forced to 4.4. If
            // none is passed, a default is built: HbA1c 7.0, pre-meal max 7.0, post-meal max 10.0,
            // both minimums 4.4, empty remark and template fields, and a name ending in today's
            // date as yyyyMMdd.
            mScGlucoseControlModel = (SCGlucoseControlModel) mBundle
                    .get("glucoseControlSchedule");
            if (mScGlucoseControlModel == null) {
                mScGlucoseControlModel = new SCGlucoseControlModel();
                mScGlucoseControlModel.setGlucoseControlName(getString(R.string.glucose_control_scheme_default_name) + Utils.getCurrentTime("yyyyMMdd"));
                mScGlucoseControlModel.setHbAlc("7.0");
                mScGlucoseControlModel.setPreprandialGlucoseMax("7.0");
                mScGlucoseControlModel.setPreprandialGlucoseMin("4.4");
                mScGlucoseControlModel.setPostprandialGlucoseMax("10.0");
                mScGlucoseControlModel.setPostprandialGlucoseMin("4.4");
                mScGlucoseControlModel.setRemark("");
                mScGlucoseControlModel.setTemplateId("");
                mScGlucoseControlModel.setTemplateVersion("");
                mScGlucoseControlModel.setTemplateHash("");
            } else {
                mScGlucoseControlModel.setPreprandialGlucoseMin("4.4");
                mScGlucoseControlModel.setPostprandialGlucoseMin("4.4");
            }
        }
        // 保存用的模型与缓存的模型指向同一对象
        mScSavedGlucoseControlModel = mScGlucoseControlModel;
    }

    /**
     * Binds the views, builds the field list for the current mode and sets up the scheme picker.
     * The mode-specific init must run first because it fills the member strings the save checks
     * read. Both built-in picker entries and the dialog adapter must exist before
     * loadControlSchemeFromEngine starts, because its callbacks replace entry 1, append templates
     * and notify that adapter.
     */
    @Override
    protected void initWidget() throws Exception {
        mGlucoseControlAddoreditorLvfsv = (ListViewForScrollView) findViewById(R.id.glucose_control_addoreditor_lvfsv);
        helpSclv = (EditText) findViewById(R.id.help_sclv);
        mGlucoseControlAddoreditorCommentEt = (EditText) findViewById(R.id.glucose_control_addoreditor_comment_et);
        mGlucoseControlAddoreditorSclv = (ScrollView) findViewById(R.id.glucose_control_addoreditor_sclv);

        // Any other mode builds no adapter, and a later refreshListView on mAdapter would then
        // have nothing to act on.
        if (mMode == 1) {
            initDefaultDate();
        } else if (mMode == 2) {
            initEditorDate();
        }
        // Moves focus onto the helper input, away from the editable fields.
        helpSclv.setFocusable(true);
        helpSclv.setFocusableInTouchMode(true);
        helpSclv.requestFocus();
        mActionModeChooseView = findViewById(R.id.view_mode_choose);
        mActionModeChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionChooseModeDialog();
            }
        });
        mActionModeNameTextView = (TextView) findViewById(R.id.tv_action_mode_name);
        // 添加手动选择模式
        mActionModeList.add(new ActionMode(getString(R.string.action_mode_mannual), getString(R.string.action_mode_mannual)));
        // 添加自动生成模式
        mActionModeList.add(new ActionMode(getString(R.string.action_mode_auto_generate), getString(R.string.action_mode_auto_generate)));
        // The adapter is built on mActionModeList itself, so the callbacks' set and add calls show
        // up in the dialog after notifyDataSetChanged.
        mActionModeArrayAdapter = new ArrayAdapter<ActionMode>(this, R.layout.normal_spinner, mActionModeList);
        mWarnInfoView = findViewById(R.id.layout_engine_info);
        mEngineInfoTextView = (TextView) findViewById(R.id.tv_engine_info);
        // Stays hidden until a scheme with a non-empty remark is picked.
        mWarnInfoView.setVisibility(View.GONE);
        mGlucoseControlAddoreditorLvfsv.setFocusable(false);
        mGlucoseControlAddoreditorSclv.smoothScrollTo(0, 0);
        // Captures mMode, which setContentView has already read, so the handler knows whether a
        // save was an add or an edit.
        mResultInterface = new AddOrEditResultInterface(mMode);
        mGlucoseControlAddoreditorLvfsv.setOnItemClickListener(onListItemClick());

        // Picker state starts from the loaded model, so saving without touching the picker keeps
        // the existing template link and remark.
        mRemark = mScGlucoseControlModel.getRemark();
        mTemplateId = mScGlucoseControlModel.getTemplateId();
        mTemplateVersion = mScGlucoseControlModel.getTemplateVersion();
        mTemplateHash = mScGlucoseControlModel.getTemplateHash();
        // 有模板id时显示来自模板，否则为手动设置
        if (!Utils.isEmpty(mTemplateId) && !mTemplateId.equalsIgnoreCase("-1")) {
            // An empty id or -1 counts as no template. This generic label is replaced by the
            // matching template's own name if the template request finds it.
            mActionModeNameTextView.setText(R.string.from_template);
        } else {
            mActionModeNameTextView.setText(R.string.action_mode_mannual);
        }

        // Runs after the picker, list and handler exist; the two requests finish asynchronously.
        loadControlSchemeFromEngine();
    }

    /**
     * 新增状态，初始化默认数据
     */
    private void initDefaultDate() {
        // Writes the add-mode defaults into the shared model: a dated name, which also replaces
        // the name of any passed schedule, type 3, status 0, the staff member's id and name and
        // the user's id. It then builds the list from the model. Any exception, such as a
        // NullPointerException from a missing staff or user model, is printed and leaves mAdapter
        // unset.
        try {
            // 添加默认的控糖名称
            mScSavedGlucoseControlModel.setGlucoseControlName(getString(R.string.glucose_control_scheme_default_name) + Utils.getCurrentTime("yyyyMMdd"));
            mScSavedGlucoseControlModel.setGlucoseControlType("3");
            mScSavedGlucoseControlModel.setStatus("0");
            mScSavedGlucoseControlModel.setPersonId(mScStaffModel.getPersonID());
            mScSavedGlucoseControlModel.setPersonName(mScStaffModel.getPersonName());
            mScSavedGlucoseControlModel.setUserId(mScUserModel.getUserId());
            // 当前时间的转换，获得当前时间
            Utils.getCurrentTime("yyyy-MM-dd");
            mAdapter = new GlucoseControlSchemeDetailAdapter(getGlucoseControlDetailData(), this);
            mGlucoseControlAddoreditorLvfsv.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑状态，初始化默认数据
     */
    private void initEditorDate() {
        // Building the adapter first matters: its getGlucoseControlDetailData call fills
        // mGlucoseControlContent, which then seeds the comment box.
        try {
            mAdapter = new GlucoseControlSchemeDetailAdapter(getGlucoseControlDetailData(), this);
            mGlucoseControlAddoreditorLvfsv.setAdapter(mAdapter);
            mGlucoseControlAddoreditorCommentEt.setText(mGlucoseControlContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理方案模式的选择
     */
    private void processItemClick(int position) {
        Log.e(TAG, "select: " + position);
        // 点击手动选择
        if (position == 0) {
            // Because mRemark has just been cleared, the check below always takes the branch that
            // hides the hint panel.
            mRemark = "";
            mTemplateId = "";
            mTemplateVersion = "";
            mTemplateHash = "";
            if (!Utils.isEmpty(mRemark)) {
                mWarnInfoView.setVisibility(View.VISIBLE);
                mEngineInfoTextView.setText(mRemark);
            } else {
                mWarnInfoView.setVisibility(View.GONE);
            }
            mActionModeNameTextView.setText(R.string.action_mode_mannual);
        } else if (position == 1) {
            // A non-empty message is set only by a failed auto-generate request, so choosing this
            // entry afterwards just shows that error.
            if (!Utils.isEmpty(mActionModeList.get(position).message)) {
                toastPrintShort(this, mActionModeList.get(position).message);
            } else {
                SCGlucoseControlModel selectedControlSchemeModel = (SCGlucoseControlModel) mActionModeList.get(position).data;
                // Entry 1 has no data until the generate request succeeds. Choosing it earlier
                // starts another request and applies nothing; the values are applied only when the
                // entry is chosen again after a result has arrived.
                if (selectedControlSchemeModel == null) {
                    // 从引擎生成方案
                    loadControlSchemeAutoGenerateFromEngine();
                } else {
                    // 更新本地数据
                    mScSavedGlucoseControlModel.setHbAlc(selectedControlSchemeModel.getHbAlc());
                    mScSavedGlucoseControlModel.setPreprandialGlucoseMax(selectedControlSchemeModel.getPreprandialGlucoseMax());
                    mScSavedGlucoseControlModel.setPreprandialGlucoseMin("4.4");
                    mScSavedGlucoseControlModel.setPostprandialGlucoseMax(selectedControlSchemeModel.getPostprandialGlucoseMax());
                    mScSavedGlucoseControlModel.setPostprandialGlucoseMin("4.4");
                    mRemark = selectedControlSchemeModel.getRemark();
                    mTemplateId = selectedControlSchemeModel.getTemplateId();
                    mTemplateVersion = selectedControlSchemeModel.getTemplateVersion();
                    mTemplateHash = selectedControlSchemeModel.getTemplateHash();
                    if (!Utils.isEmpty(mRemark)) {
                        mWarnInfoView.setVisibility(View.VISIBLE);
                        mEngineInfoTextView.setText(mRemark);
                    } else {
                        mWarnInfoView.setVisibility(View.GONE);
                    }
                    mActionModeNameTextView.setText(mActionModeList.get(position).name);
                    // Refreshing through getGlucoseControlDetailData also updates the member
                    // strings that the save checks read.
                    mAdapter.refreshListView(getGlucoseControlDetailData());
                    toastPrintShort(this, R.string.scheme_generate_complete);
                }
            }
        } else {
            // 直接选中模板
            SCGlucoseControlModel selectedControlSchemeModel = (SCGlucoseControlModel) mActionModeList.get(position).data;
            // 更新本地数据
            mScSavedGlucoseControlModel.setHbAlc(selectedControlSchemeModel.getHbAlc());
            mScSavedGlucoseControlModel.setPreprandialGlucoseMax(selectedControlSchemeModel.getPreprandialGlucoseMax());
            mScSavedGlucoseControlModel.setPreprandialGlucoseMin("4.4");
            mScSavedGlucoseControlModel.setPostprandialGlucoseMax(selectedControlSchemeModel.getPostprandialGlucoseMax());
            mScSavedGlucoseControlModel.setPostprandialGlucoseMin("4.4");
            mRemark = selectedControlSchemeModel.getRemark();
            mTemplateId = selectedControlSchemeModel.getTemplateId();
            mTemplateVersion = selectedControlSchemeModel.getTemplateVersion();
            mTemplateHash = selectedControlSchemeModel.getTemplateHash();
            if (!Utils.isEmpty(mRemark)) {
                mWarnInfoView.setVisibility(View.VISIBLE);
                mEngineInfoTextView.setText(mRemark);
            } else {
                mWarnInfoView.setVisibility(View.GONE);
            }
            // Template entries carry the template's name, so the picker label shows which template
            // filled the values.
            mActionModeNameTextView.setText(mActionModeList.get(position).name);
            mAdapter.refreshListView(getGlucoseControlDetailData());
            toastPrintShort(this, R.string.populate_template_complete);
        }
    }

    /**
     * 弹出具体模板选择
     */
    private void showActionChooseModeDialog() {
        // Lists the built-in modes and any templates loaded so far, and passes the tapped index to
        // processItemClick.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setAdapter(mActionModeArrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                processItemClick(which);
            }
        });
        builder.create().show();
    }

    /**
     * 从引擎获取控糖方案模板及自动生成的方案
     */
    private void loadControlSchemeFromEngine() {
        // The two requests are independent. Templates are appended after the built-in entries and
        // the generated scheme replaces entry 1, so the order in which they finish does not shift
        // any index.
        loadControlSchemeTemplateFromEngine();
        loadControlSchemeAutoGenerateFromEngine();
    }

    /**
     * 从引擎获取控糖方案模板
     */
    private void loadControlSchemeTemplateFromEngine() {
        // Fetches the server's scheme templates, server only, and adds each one to the picker
        // under its own name.
        ValredorAPIImpl.getInstance(this).getGlucoseControlSchemeTemplateByEngine(new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                Log.e(TAG, "Get auto generate control scheme templates successfully");
                if (t == null) {
                    return;
                }
                // Only a result whose runtime class is exactly ArrayList is used. Generics are
                // erased, so element types are not checked here, and other List types are ignored.
                if (t.getClass().equals(new ArrayList<SCGlucoseControlModel>().getClass())) {
                    List<SCGlucoseControlModel> list = (List<SCGlucoseControlModel>) t;
                    for (SCGlucoseControlModel schemeModel : list) {
                        ActionMode actionMode = new ActionMode(schemeModel.getGlucoseControlName(), schemeModel.getGlucoseControlName(), schemeModel);
                        mActionModeList.add(actionMode);
                    }
                    mActionModeArrayAdapter.notifyDataSetChanged();

                    // 匹配当前模板
                    if (!Utils.isEmpty(mScGlucoseControlModel.getTemplateId()) && !mScGlucoseControlModel.getTemplateId().equalsIgnoreCase("-1")) {
                        // Searches the picker for a template whose id matches the loaded model's,
                        // ignoring case, and shows its name. The first match wins, and entries
                        // without model data, such as manual mode, are skipped.
                        for (int i = 0; i < mActionModeList.size(); i++) {
                            ActionMode actionMode = mActionModeList.get(i);
                            if (actionMode.data == null || !(actionMode.data instanceof SCGlucoseControlModel)) {
                                continue;
                            }
                            SCGlucoseControlModel controlSchemeModel = (SCGlucoseControlModel) actionMode.data;
                            if (mScGlucoseControlModel.getTemplateId().equalsIgnoreCase(controlSchemeModel.getTemplateId())) {
                                Log.e(TAG, "find template id ,position : " + i);
                                mActionModeNameTextView.setText(actionMode.name);
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // A failed template request only logs; the picker keeps only the two built-in
                // entries.
                Log.e(TAG, "Get auto generate control scheme templates failed");
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Asks the engine, server only, for a scheme generated for the selected user and stores it as
     * picker entry 1. It does nothing without a user model.
     */
    private void loadControlSchemeAutoGenerateFromEngine() {

        if (mScUserModel != null) {
            ValredorAPIImpl.getInstance(this).getGlucoseControlSchemeByEngine(mScUserModel.getUserId(),new SCResultInterface() {
                @Override
                public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                    Log.e(TAG, "Get auto generate control scheme successfully");
                    if (t == null) {
                        return;
                    }
                    if (t.getClass().equals(new ArrayList<SCGlucoseControlModel>().getClass())) {
                        List<SCGlucoseControlModel> list = (List<SCGlucoseControlModel>) t;
                        // Only the first scheme in the list is used. An empty list leaves entry 1
                        // as it was.
                        if (list != null && !list.isEmpty()) {
                            SCGlucoseControlModel schemeModel = list.get(0);
                            ActionMode actionMode = new ActionMode(getString(R.string.action_mode_auto_generate), getString(R.string.action_mode_auto_generate), schemeModel);
                            // Index 1 always exists here, because initWidget adds both built-in
                            // entries before any request starts.
                            mActionModeList.set(1, actionMode);
                        }
                        mActionModeArrayAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                    Log.e(TAG, "Get auto generate control scheme failed");
                    // On failure, entry 1 is replaced by an entry carrying the error reason as its
                    // message. processItemClick then shows that message instead of requesting
                    // again.
                    ActionMode actionMode = new ActionMode(getString(R.string.action_mode_auto_generate), getString(R.string.action_mode_auto_generate));
                    actionMode.message = scError.getStrErrorReason();
                    mActionModeList.set(1, actionMode);
                    mActionModeArrayAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancle(SCSuccess scInformation, SCError scError) {

                }

                @Override
                public void onFinish(SCSuccess scInformation, SCError scError) {

                }
            }, SCEnum.STYLE_GETDATA.SERVERONLY);
        }
    }

    /**
     * Nothing runs here; the server requests start from initWidget.
     */
    @Override
    protected void startInvoke() throws Exception {

    }

    /**
     * 标题栏上点击【确认】的事件监听
     *
     * @return
     */
    private View.OnClickListener saveClick() {
        // Wired to the title-bar confirm button in changeTitleText.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                savedGlucoseControlScheme();
            }
        };
    }

    /**
     * 保存控糖目标
     */
    private void savedGlucoseControlScheme() {
        // Checks run in order and the first failure shows its toast and stops. They read the
        // member strings from the last getGlucoseControlDetailData call, not the list cells. HbA1c
        // must be 0 to 100 and each glucose value 0 to 33. The minimums are optional but must be
        // below their maximum, and the pre-meal maximum must be below the post-meal maximum.
        // Values must parse as doubles, since Double.parseDouble throws NumberFormatException
        // otherwise and nothing here catches it.
        if (!Utils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
        } else if (mGlucoseControlName.length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.glucose_control_scheme_name_null, Toast.LENGTH_SHORT).show();
        } else if (mhbAlc.length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.glucose_control_scheme_hbalc_null, Toast.LENGTH_SHORT).show();
        } else if (Double.parseDouble(mhbAlc) < 0.0 || Double.parseDouble(mhbAlc) > 100.0) {
            Toast.makeText(getApplicationContext(), R.string.glucose_control_scheme_hbalc_invalid, Toast.LENGTH_SHORT).show();
        } else if (Utils.isEmpty(mPreprandialGlucoseMax)) {
            Toast.makeText(getApplicationContext(), R.string.glucose_control_scheme_preprandialglucose_null, Toast.LENGTH_SHORT).show();
        } else if (Double.parseDouble(mPreprandialGlucoseMax) < 0.0 || Double.parseDouble(mPreprandialGlucoseMax) > 33.0) {
            Toast.makeText(getApplicationContext(), R.string.glucose_control_scheme_preprandialglucose_max_invalid, Toast.LENGTH_SHORT).show();
        } else if (Utils.isEmpty(mPostprandialGlucoseMax)) {
            Toast.makeText(getApplicationContext(), R.string.glucose_control_scheme_postprandialglucose_null, Toast.LENGTH_SHORT).show();
        } else if (Double.parseDouble(mPostprandialGlucoseMax) < 0.0 || Double.parseDouble(mPostprandialGlucoseMax) > 33.0) {
            Toast.makeText(getApplicationContext(), R.string.glucose_control_scheme_postprandialglucose_max_invalid, Toast.LENGTH_SHORT).show();
        } else if (!Utils.isEmpty(mPreprandialGlucoseMin) && (Double.parseDouble(mPreprandialGlucoseMin) < 0.0 || Double.parseDouble(mPreprandialGlucoseMin) > 33.0)) {
            Toast.makeText(getApplicationContext(), R.string.glucose_control_scheme_preprandialglucose_min_invalid, Toast.LENGTH_SHORT).show();
        } else if (!Utils.isEmpty(mPostprandialGlucoseMin) && (Double.parseDouble(mPostprandialGlucoseMin) < 0.0 || Double.parseDouble(mPostprandialGlucoseMin) > 33.0)) {
            Toast.makeText(getApplicationContext(), R.string.glucose_control_scheme_postprandialglucose_min_invalid, Toast.LENGTH_SHORT).show();
        } else if (!Utils.isEmpty(mPreprandialGlucoseMin) && Double.parseDouble(mPreprandialGlucoseMin) >= Double.parseDouble(mPreprandialGlucoseMax)) {
            Toast.makeText(getApplicationContext(), R.string.glucose_control_scheme_preprandialglucose_min_biggerthan_max, Toast.LENGTH_SHORT).show();
        } else if (!Utils.isEmpty(mPostprandialGlucoseMin) && Double.parseDouble(mPostprandialGlucoseMin) >= Double.parseDouble(mPostprandialGlucoseMax)) {
            Toast.makeText(getApplicationContext(), R.string.glucose_control_scheme_postprandialglucose_min_biggerthan_max, Toast.LENGTH_SHORT).show();
        } else if (!Utils.isEmpty(mPreprandialGlucoseMax) && !Utils.isEmpty(mPostprandialGlucoseMax) && Double.parseDouble(mPreprandialGlucoseMax) >= Double.parseDouble(mPostprandialGlucoseMax)) {
            Toast.makeText(getApplicationContext(), R.string.glucose_control_scheme_preprandialglucose_max_biggerthan_post_max, Toast.LENGTH_SHORT).show();
        } else {
            // Only after every check passes are the comment text and the picker state, meaning the
            // remark and template fields, copied into the model, so a failed check leaves those
            // model fields unchanged.
            if (mGlucoseControlAddoreditorCommentEt != null) {
                mScSavedGlucoseControlModel.setGlucoseControlContent(mGlucoseControlAddoreditorCommentEt.getText() == null ? "" : mGlucoseControlAddoreditorCommentEt.getText().toString());
            }
            mScSavedGlucoseControlModel.setRemark(mRemark);
            mScSavedGlucoseControlModel.setTemplateId(mTemplateId);
            mScSavedGlucoseControlModel.setTemplateVersion(mTemplateVersion);
            mScSavedGlucoseControlModel.setTemplateHash(mTemplateHash);
            // The dialog is closed by the result handler in both onSuccess and onFailure.
            showProgressDialog();
            // Mode 1 creates a new record. Any other mode modifies the record whose id is stored
            // in the model.
            if (mMode == 1) {
                SCSDKOpenAPI.getInstance(getApplicationContext()).addGlucoseControlData(mScSavedGlucoseControlModel, mResultInterface,
                        SCEnum.STYLE_GETDATA.SERVERONLY);
            } else {
                ValredorAPIImpl.getInstance(this).modifyGlucoseControlScheme(mScSavedGlucoseControlModel.getGlucoseControlId(),
                        mScSavedGlucoseControlModel, mResultInterface,
                        SCEnum.STYLE_GETDATA.SERVERONLY);
            }
        }
    }

    /**
     * 控糖列表项每一项的点击监听
     *
     * @return
     */
    private AdapterView.OnItemClickListener onListItemClick() {
        // Opens the field editor for the tapped row. Rows 3 and 5 are the pre-meal and post-meal
        // minimum rows in the order built by getGlucoseControlDetailData, so they never open an
        // editor and the minimums keep the value set in code. The row index is sent as type, so
        // reordering the rows changes what the editor receives.
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取控糖计划时，传到下一个界面的Bundle
                Bundle bundle;
                // 跳转的下一级界面
                Intent intent;
                if (position != 3 && position != 5) {
                    bundle = new Bundle();
                    // Rebuilding the rows also refreshes the member strings from the model.
                    List<GlucoseControlInformationModel> list = getGlucoseControlDetailData();
                    if (list == null || position >= list.size()) {
                        return;
                    }
                    GlucoseControlInformationModel map = list.get(position);
                    bundle.putInt("type", position);
                    bundle.putString("title", map.getTitle() == null ? "" : map.getTitle());
                    bundle.putString("value", map.getValue() == null ? "" : map.getValue());
                    bundle.putString("unit", map.getTitle() == null ? "" : map.getTitle());
                    bundle.putString("glucosecontroltype", mGlucoseControlType);
                    // The whole model travels under glucoseControlSchedule, the same key that
                    // onActivityResult reads back.
                    bundle.putSerializable("glucoseControlSchedule", mScSavedGlucoseControlModel);
                    intent = new Intent(AddOrEditGlucoseControlSchemeActivityWithSmartModel.this, GlucoseControlSchemeModifyActivity.class);
                    intent.putExtras(bundle);
                    // 3004 is the request code that onActivityResult matches.
                    startActivityForResult(intent, 3004);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 返回结果码
         */
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK for request 3004 is handled. The returned model replaces
            // mScSavedGlucoseControlModel and the list and member strings are rebuilt from it.
            // From then on this field may no longer be the object held in mScGlucoseControlModel.
            switch (requestCode) {
                // 从控糖目标修改界面返回
                case 3004:
                    mBundle = data.getExtras();
                    // 用获取的新的控糖目标内容,刷新界面内容
                    mScSavedGlucoseControlModel = (SCGlucoseControlModel) mBundle.getSerializable("glucoseControlSchedule");
                    mAdapter.refreshListView(getGlucoseControlDetailData());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据数据，生成控糖计划详细列表信息
     *
     * @return 生成的列表信息
     */
    private List<GlucoseControlInformationModel> getGlucoseControlDetailData() {

        // Besides building the rows, this copies the model's strings into the member fields,
        // turning null into an empty string; the save checks read those fields. The six rows
        // always come in this order: name, HbA1c, pre-meal max, pre-meal min, post-meal max,
        // post-meal min. onListItemClick depends on that order.
        List<GlucoseControlInformationModel> list = new ArrayList<GlucoseControlInformationModel>();

        // 控糖目标名
        mGlucoseControlName = mScSavedGlucoseControlModel.getGlucoseControlName() == null ? "" : mScSavedGlucoseControlModel.getGlucoseControlName();
        // 糖化血红蛋白
        mhbAlc = mScSavedGlucoseControlModel.getHbAlc() == null ? "" : mScSavedGlucoseControlModel.getHbAlc();
        // 餐前血糖平均值
        mPreprandialGlucose = mScSavedGlucoseControlModel.getPreprandialGlucose() == null ? "" : mScSavedGlucoseControlModel.getPreprandialGlucose();
        // 餐前血糖最小值
        mPreprandialGlucoseMin = mScSavedGlucoseControlModel.getPreprandialGlucoseMin() == null ? "" : mScSavedGlucoseControlModel.getPreprandialGlucoseMin();
        // 餐前血糖最大值
        mPreprandialGlucoseMax = mScSavedGlucoseControlModel.getPreprandialGlucoseMax() == null ? "" : mScSavedGlucoseControlModel.getPreprandialGlucoseMax();
        // 餐后血糖平均值
        mPostprandialGlucose = mScSavedGlucoseControlModel.getPostprandialGlucose() == null ? "" : mScSavedGlucoseControlModel.getPostprandialGlucose();
        // 餐后血糖最小值
        mPostprandialGlucoseMin = mScSavedGlucoseControlModel.getPostprandialGlucoseMin() == null ? "" : mScSavedGlucoseControlModel.getPostprandialGlucoseMin();
        // 餐后血糖最大值
        mPostprandialGlucoseMax = mScSavedGlucoseControlModel.getPostprandialGlucoseMax() == null ? "" : mScSavedGlucoseControlModel.getPostprandialGlucoseMax();
        // 备注
        mGlucoseControlContent = mScSavedGlucoseControlModel.getGlucoseControlContent() == null ? "" : mScSavedGlucoseControlModel.getGlucoseControlContent();

        // 控糖目标名称
        GlucoseControlInformationModel glucoseControlInformationModel = new GlucoseControlInformationModel();
        glucoseControlInformationModel.setTitle(getResources().getString(R.string.glucose_control_name));
        glucoseControlInformationModel.setValue(mGlucoseControlName);
        glucoseControlInformationModel.setUnit("");
        list.add(glucoseControlInformationModel);

        // 糖化血红蛋白
        glucoseControlInformationModel = new GlucoseControlInformationModel();
        glucoseControlInformationModel.setTitle(getResources().getString(R.string.glucose_control_hbalc));
        glucoseControlInformationModel.setValue(mhbAlc);
        glucoseControlInformationModel.setUnit("%");
        list.add(glucoseControlInformationModel);

        // 餐前血糖最大值
        glucoseControlInformationModel = new GlucoseControlInformationModel();
        // Only the two maximum rows get the must-add suffix, matching the two values the save
        // checks require.
        glucoseControlInformationModel.setTitle(getResources().getString(R.string.glucose_control_preprandial_glucosemax)
                + getResources().getString(R.string.must_add));
        glucoseControlInformationModel.setValue(mPreprandialGlucoseMax);
        glucoseControlInformationModel.setUnit("mmol/L");
        list.add(glucoseControlInformationModel);

        // 餐前血糖最小值
        glucoseControlInformationModel = new GlucoseControlInformationModel();
        glucoseControlInformationModel.setTitle(getResources().getString(R.string.glucose_control_preprandial_glucosemin));
        glucoseControlInformationModel.setValue(mPreprandialGlucoseMin);
        glucoseControlInformationModel.setUnit("mmol/L");
        list.add(glucoseControlInformationModel);

        // 餐后血糖最大值
        glucoseControlInformationModel = new GlucoseControlInformationModel();
        glucoseControlInformationModel.setTitle(getResources().getString(R.string.glucose_control_postprandial_glucose_max)
                + getResources().getString(R.string.must_add));
        glucoseControlInformationModel.setValue(mPostprandialGlucoseMax);
        glucoseControlInformationModel.setUnit("mmol/L");
        list.add(glucoseControlInformationModel);

        // 餐后血糖最小值
        glucoseControlInformationModel = new GlucoseControlInformationModel();
        glucoseControlInformationModel.setTitle(getResources().getString(R.string.glucose_control_postprandial_glucose_min));
        glucoseControlInformationModel.setValue(mPostprandialGlucoseMin);
        glucoseControlInformationModel.setUnit("mmol/L");
        list.add(glucoseControlInformationModel);

        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd so that Umeng pairs the two calls.
        MobclickAgent.onPageStart("添加控糖目标");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加控糖目标");
        MobclickAgent.onPause(this);
    }

    /**
     * 新增/编辑控糖计划时，保存，更新控糖计划回调接口实现类
     */
    private class AddOrEditResultInterface implements SCResultInterface {
        // 标志新增/编辑的int型数据
        private int mOperation;

        /**
         * 构造方法
         *
         * @param operation 新增/编辑的标志
         */
        public AddOrEditResultInterface(int operation) {
            // Stores the mode once. Add versus edit decides the result code, whether the update
            // broadcast is sent and which failure text is shown.
            mOperation = operation;
        }

        @Override
        public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
            // 隐藏掉伴随网络访问请求而产生的ProgressDialog
            dismissProgressDialog();
            // 调用函数,实现隐藏键盘
            hiddenKeyboart();
            // 保存成功时返回上一界面
            if (3000 == scInformation
                    .getSuccessCode()) {
                // Only success code 3000 closes the screen; any other code leaves it open with the
                // dialog dismissed. Add mode returns result code 1000 with no data. Edit mode
                // sends the update-control-scheme broadcast, then attaches the saved model to the
                // same Intent and returns it with result code 10.
                if (mOperation == 1) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.add_success), Toast.LENGTH_SHORT).show();
                    setResult(1000);
                } else {

                    Intent intent = new Intent("com.valredor.broadcast.updatecontrolscheme");
                    sendBroadcast(intent);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                    intent.putExtra("glucoseControlSchedule", mScSavedGlucoseControlModel);
                    setResult(10, intent);
                }
                finish();
            }
        }

        @Override
        public void onFailure(SCSuccess scInformation, SCError scError,
                              Throwable throwable) {
            // Error 1099 shows the message from ErrorOperation, and 250 shows a no-permission text
            // for add or edit. Other errors show the server's reason when adding and a generic
            // failure text when editing. The screen stays open in every case.
            dismissProgressDialog();
            String errorMsg = ErrorOperation.getErrorMessage(scError, AddOrEditGlucoseControlSchemeActivityWithSmartModel.this);
            if (scError.getErrorCode() == 1099) {
                Toast.makeText(AddOrEditGlucoseControlSchemeActivityWithSmartModel.this, errorMsg,
                        Toast.LENGTH_SHORT).show();
            } else if (scError != null && scError.getErrorCode() == 250) {
                if (mOperation == 1) {
                    Toast.makeText(getApplicationContext(), R.string.glucose_control_scheme_add_no_permission, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.glucose_control_scheme_modify_no_permission, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (mOperation == 1) {
                    Toast.makeText(getApplicationContext(), scError.getStrErrorReason(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.modify_failure), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onCancle(SCSuccess scInformation, SCError scError) {

        }

        @Override
        public void onFinish(SCSuccess scInformation, SCError scError) {

        }
    }


}
