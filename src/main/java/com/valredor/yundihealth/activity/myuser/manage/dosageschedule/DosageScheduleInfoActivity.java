/*
 * Shows one medication scheme: its name, status, people, dates, remark, dose details and
 * assessments, plus the buttons that move the scheme to a new status. setContentView reads the
 * scheme and user from the launching extras, initWidget fills the views and chooses the action
 * buttons from the flag and status, and startInvoke expands every list group and scrolls to the
 * top. Each status action asks for confirmation, writes a new status onto the shared scheme model,
 * sends it to the server, and closes the screen on success. Editing opens a separate screen and
 * relaunches this one with the returned extras.
 */
package com.valredor.yundihealth.activity.myuser.manage.dosageschedule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCMedicalEffectModel;
import com.valredor.sdk.model.SCMedicalSchemeDetailModel;
import com.valredor.sdk.model.SCMedicalSchemeModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.WebActivity;
import com.valredor.yundihealth.activity.adapter.DosageScheduleInfoAssessExpandableListAdapter;
import com.valredor.yundihealth.activity.adapter.DosageScheduleMedicalAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.managescheme.AddOrEditDosageScheduleActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ExpandableListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 方案详情
 */
public class DosageScheduleInfoActivity extends TitleActivity {
    private static final String TAG = DosageScheduleInfoActivity.class.getSimpleName();

    /**
     * Scheme-level views below are filled once by loadScheduleBasicInfo from medicalSchemeModel.
     */
    private TextView mScheduleNameView;
    // 方案状态View
    private TextView mScheduleStatusView;
    private TextView mDrawNameTextView;
    private TextView mReviewNameTextView;
    private TextView mStartTimeTextView;
    private TextView mEndTimeTextView;
    private ExpandableListViewForScrollView mDoseList;
    private ExpandableListViewForScrollView mAssessList;
    private DosageScheduleMedicalAdapter mAdapter;
    private DosageScheduleInfoAssessExpandableListAdapter mAssessListAdapter;

    /**
     * Extras this screen was launched with; the edit screen gets this same Bundle with an extra
     * key added.
     */
    private Bundle mBundle;
    private ScrollView mRootScrollView;
    private TextView mTextView;

    /**
     * Scheme read from the "doseSchedule" extra; initWidget and the status actions use it without
     * a null check, so that extra must be present.
     */
    private SCMedicalSchemeModel medicalSchemeModel;
    /**
     * Filled asynchronously by the effect-data callback; stays null until that callback delivers
     * an ArrayList.
     */
    private List<SCMedicalEffectModel> mEffectModels;

    private RelativeLayout mFileDetailsRelayoutSelected;
    private TextView mUserNameTv;
    private SCUserModel scUserModel;
    private View mBottomView;
    private Button mSubmitButton;
    private Button mReleaseButton;
    private Button mApproveButton;
    private Button mCloseButton;
    /**
     * Copies of the model's flag and status, with null turned into "" so equalsIgnoreCase can be
     * called on them.
     */
    private String flag;
    private String status;
    private View mSubmitView;
    private View mReleaseView;
    private View mApproveView;

    /**
     * Time strings and flags for effect classes; the flags are set only by getChartValue.
     */
    private String mVeryShortTimeInt;
    private String mShortTimeInt;
    private String mMiddleTimeInt;
    private String mLongTimeInt;
    private String mVeryLongTimeInt;
    private boolean mIsVeryShortTime;
    private boolean mIsShortTime;
    private boolean mIsMiddleTime;
    private boolean mIsLongTime;
    private boolean mIsVeryLongTime;

    @Override
    protected void changeTitleText() {
        // Builds the title bar: the scheme name, shortened, an edit menu for editable schemes, and
        // a back button that returns result 1000.
        displayTitleLayout(3);
        if (medicalSchemeModel != null) {
            String titleStr = "";
            if (medicalSchemeModel.getMedicalSchemeName() != null) {
                titleStr = medicalSchemeModel.getMedicalSchemeName().trim();
                // Names longer than 8 characters are cut: "ABCDEFGHIJ" (10 characters) becomes
                // "ABCDEFGH...".
                if (titleStr.length() > 8) {
                    titleStr = titleStr.substring(0, 8) + "...";
                }
            }
            mTopTitleTextView.setText(titleStr);

            // Edit appears only when flag is "1" and "0".endsWith(status) or "1".endsWith(status)
            // holds, which is true for status "0", "1" or an empty string.
            if (medicalSchemeModel.getStatus() != null && "1".equals(medicalSchemeModel.getFlag())) {
                if ("0".endsWith(medicalSchemeModel.getStatus())
                        || (medicalSchemeModel.getFlag() != null && "1".endsWith(medicalSchemeModel.getStatus()) && "1".equals(medicalSchemeModel.getFlag()))) {
                    mTopTitleMenu.setText(R.string.edit);
                    mTopTitleMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(DosageScheduleInfoActivity.this, AddOrEditDosageScheduleActivity.class);
                            if (mBundle != null) {
                                // Marks the request as an edit and starts it with request code 10;
                                // onActivityResult reacts only to 10 with result 1000. If no
                                // extras were received, the click does nothing.
                                mBundle.putInt("BUNDLE_DOSE_SCHEDULE_ADD_OR_EDIT", 1);
                                intent.putExtras(mBundle);
                                startActivityForResult(intent, 10);
                            }
                        }
                    });
                }
            }
        }
        mTopTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Result 1000 is the code this screen also returns after request 11, so the caller
                // gets the same code on both exits.
                setResult(1000);
                finish();
            }
        });
    }

    @Override
    protected void initWidget() {
        // Scroll View 根布局
        mRootScrollView = (ScrollView) findViewById(R.id.sv_root);

        // 方案基本信息
        mScheduleNameView = (TextView) findViewById(R.id.tv_name);
        mScheduleStatusView = (TextView) findViewById(R.id.tv_status);
        mDrawNameTextView = (TextView) findViewById(R.id.tv_drawname);
        mReviewNameTextView = (TextView) findViewById(R.id.tv_review);
        mStartTimeTextView = (TextView) findViewById(R.id.tv_start_time);
        mEndTimeTextView = (TextView) findViewById(R.id.tv_end_time);
        // Runs before the remark and buttons are set up; it only writes text into the scheme views
        // found just above.
        loadScheduleBasicInfo();
        // 备注信息
        mTextView = (TextView) findViewById(R.id.dosage_schedule_description);
        // The remark is shown with the remark label in front. If the content is null or empty, the
        // view keeps its layout text.
        if (medicalSchemeModel.getMedicalSchemeContent() != null
                && !TextUtils.isEmpty(medicalSchemeModel.getMedicalSchemeContent().toString())) {
            mTextView.setText(getResources().getString(R.string.doseschedule_remark) + medicalSchemeModel.getMedicalSchemeContent().toString());
        }

        // 姓名
        mUserNameTv = (TextView) findViewById(R.id.user_file_details_user_name_tv);

        // 用户档案详情 布局
        mFileDetailsRelayoutSelected = (RelativeLayout) findViewById(R.id.schedule_user_file_details_relayout_item);
        mFileDetailsRelayoutSelected.setOnClickListener(this);

        mBottomView = findViewById(R.id.bottom_layout);
        mSubmitView = findViewById(R.id.view_submit);
        mReleaseView = findViewById(R.id.view_release);
        mApproveView = findViewById(R.id.view_approve);
        mSubmitButton = (Button) findViewById(R.id.status_submit);
        mReleaseButton = (Button) findViewById(R.id.status_release);
        mApproveButton = (Button) findViewById(R.id.status_approve);
        mCloseButton = (Button) findViewById(R.id.status_close);
        mSubmitButton.setOnClickListener(this);
        mReleaseButton.setOnClickListener(this);
        mApproveButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);

        // When flag is "1", the bottom bar shows one action for each status: "0" shows submit, "4"
        // release, "1" approve, and any other status hides the bar. The close button's visibility
        // is never changed here.
        flag = medicalSchemeModel.getFlag() == null ? "" : medicalSchemeModel.getFlag();
        status = medicalSchemeModel.getStatus() == null ? "" : medicalSchemeModel.getStatus();
        if (!Utils.isEmpty(medicalSchemeModel.getFlag()) && medicalSchemeModel.getFlag().equalsIgnoreCase("1")) {

            if (status.equalsIgnoreCase("0")) {
                mBottomView.setVisibility(View.VISIBLE);
                mSubmitView.setVisibility(View.VISIBLE);
                mReleaseView.setVisibility(View.GONE);
                mApproveView.setVisibility(View.GONE);
            } else if (status.equalsIgnoreCase("4")) {
                mBottomView.setVisibility(View.VISIBLE);
                mSubmitView.setVisibility(View.GONE);
                mReleaseView.setVisibility(View.VISIBLE);
                mApproveView.setVisibility(View.GONE);
            } else if (status.equalsIgnoreCase("1")) {
                mBottomView.setVisibility(View.VISIBLE);
                mSubmitView.setVisibility(View.GONE);
                mReleaseView.setVisibility(View.GONE);
                mApproveView.setVisibility(View.VISIBLE);
            } else {
                mBottomView.setVisibility(View.GONE);
                mSubmitView.setVisibility(View.GONE);
                mReleaseView.setVisibility(View.GONE);
                mApproveView.setVisibility(View.GONE);
            }
        } else {
            // For any flag other than "1", the bar itself keeps its layout visibility and only the
            // three action groups are hidden.
            mSubmitView.setVisibility(View.GONE);
            mReleaseView.setVisibility(View.GONE);
            mApproveView.setVisibility(View.GONE);
        }

        // Medical
        mAdapter = new DosageScheduleMedicalAdapter(getApplicationContext(), getDoseData());
        mDoseList = (ExpandableListViewForScrollView) findViewById(R.id.dosage_schedule_info_medicine_expandablelistview);
        mDoseList.setAdapter(mAdapter);
        mDoseList.setGroupIndicator(null);
        mDoseList.setDivider(null);

        // Assess
        mAssessListAdapter = new DosageScheduleInfoAssessExpandableListAdapter(this);
        mAssessList = (ExpandableListViewForScrollView) findViewById(R.id.dosage_schedule_info_assess_expandablelistview);
        mAssessList.setAdapter(mAssessListAdapter);
        mAssessList.setGroupIndicator(null);
        mAssessList.setDivider(null);
    }

    /**
     * 加载方案基本信息
     */
    private void loadScheduleBasicInfo() {
        // Maps status codes to labels: "0" pending submit, "1" pending review, "2" in use, "3"
        // used, "4" pending release, "5" closed. Any other value leaves the status and date views
        // unchanged.
        if (medicalSchemeModel != null) {
            mScheduleNameView.setText(medicalSchemeModel.getComCodeName());
            mScheduleNameView.setEnabled(false);
            mScheduleNameView.setFocusable(false);
            mDrawNameTextView.setText(medicalSchemeModel.getPersonName());
            mReviewNameTextView.setText(medicalSchemeModel.getDoctorName());
            if (!Utils.isEmpty(medicalSchemeModel.getStatus()) && medicalSchemeModel.getStatus().equals("0")) {
                mScheduleStatusView.setText("待提交");
                // A scheme that has not started yet shows the no-dates text, with the end field
                // cleared.
                mStartTimeTextView.setText(getResources().getString(R.string.time_start_end_no));
                mEndTimeTextView.setText("");
            } else if (!Utils.isEmpty(medicalSchemeModel.getStatus()) && medicalSchemeModel.getStatus().equals("1")) {
                mScheduleStatusView.setText("待审核");
                mStartTimeTextView.setText(getResources().getString(R.string.time_start_end_no));
                mEndTimeTextView.setText("");
            } else if (!Utils.isEmpty(medicalSchemeModel.getStatus()) && medicalSchemeModel.getStatus().equals("2")) {
                mScheduleStatusView.setText("使用中");
                // An in-use scheme shows only its start date, followed by a tab, and the end field
                // shows the plain end-time label with no date.
                mStartTimeTextView.setText(getResources().getString(R.string.time) + Utils.getYMDDate(medicalSchemeModel.getStartDate()) + "\t");
                mEndTimeTextView.setText(getResources().getString(R.string.endtime));
            } else if (!Utils.isEmpty(medicalSchemeModel.getStatus()) && medicalSchemeModel.getStatus().equals("3")) {
                mScheduleStatusView.setText("已使用");
                // Used and closed schemes show both start and end dates, formatted by
                // Utils.getYMDDate.
                mStartTimeTextView.setText(getResources().getString(R.string.time) + Utils.getYMDDate(medicalSchemeModel.getStartDate()));
                mEndTimeTextView.setText(getResources().getString(R.string.end) + Utils.getYMDDate(medicalSchemeModel.getEndDate()));
            } else if (!Utils.isEmpty(medicalSchemeModel.getStatus()) && medicalSchemeModel.getStatus().equals("4")) {
                mScheduleStatusView.setText("待发布");
                mStartTimeTextView.setText(getResources().getString(R.string.time_start_end_no));
                mEndTimeTextView.setText("");
            } else if (!Utils.isEmpty(medicalSchemeModel.getStatus()) && medicalSchemeModel.getStatus().equals("5")) {
                mScheduleStatusView.setText("已关闭");
                mStartTimeTextView.setText(getResources().getString(R.string.time) + Utils.getYMDDate(medicalSchemeModel.getStartDate()));
                mEndTimeTextView.setText(getResources().getString(R.string.end) + Utils.getYMDDate(medicalSchemeModel.getEndDate()));
            }
        }
    }

    @Override
    protected void setContentView() {
        // Registers this activity with the application's activity stack before the layout is set.
        BanTingApplication.getInstance().pushActivity(this);
        setContentView(R.layout.activity_myuser_manage_dosage_schedule_info);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
                // 获取用药效果
                getMedicalEffectData();
            if (mBundle != null && mBundle.get("doseSchedule") != null) {
                medicalSchemeModel = (SCMedicalSchemeModel) mBundle.get("doseSchedule");
                // The user model is read only when the scheme extra exists; without it scUserModel
                // stays null.
                scUserModel = (SCUserModel) mBundle.get("userinfo");
            }
        }
    }

    @Override
    protected void startInvoke() {
        // Needs initWidget to have run first, because it reads views that initWidget looks up.
        if (scUserModel != null) {
            mUserNameTv.setText(scUserModel.getName() == null ? "" : scUserModel.getName());
        }

        // The count is read once, before any group is expanded. While every group is collapsed,
        // each visible row is a group header, so the loop expands exactly the groups that exist.
        int mDosageScheduleInfoMedicineGroupCount = mDoseList.getCount();
        for (int i = 0; i < mDosageScheduleInfoMedicineGroupCount; i++) {
            mDoseList.expandGroup(i);
        }

        int mDosageScheduleInfoAssessGroupCount = mAssessList.getCount();
        for (int i = 0; i < mDosageScheduleInfoAssessGroupCount; i++) {
            mAssessList.expandGroup(i);
        }

        // Expanding groups makes the content taller after layout. Posting the scroll makes it run
        // after that layout pass, so the page starts at the top.
        mRootScrollView.post(new Runnable() {
            @Override
            public void run() {
                mRootScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 is the edit screen. Only result 1000 with non-null extras reloads this
        // screen; if data is null, getExtras throws.
        if (requestCode == 10 && resultCode == 1000) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                refresh(bundle);
            }
        } else if (requestCode == 11) {
            // Any result from request 11 passes 1000 back to this screen's caller and closes it.
            setResult(1000);
            finish();
        }
    }

    private void refresh(Bundle bundle) {
        // Reloads by finishing this instance and starting a new one with the returned extras, so
        // every field and list is rebuilt from the new data.
        finish();
        Intent intent = new Intent(DosageScheduleInfoActivity.this, DosageScheduleInfoActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 获取所有用药效果
     */
    private void getMedicalEffectData() {
        // Reads effect data from local storage only, passing the fixed arguments 1 and 10.
        SCSDKOpenAPI.getInstance(getApplicationContext()).getMeicalEffectData(getMedicalEffectDataResult(), SCEnum.STYLE_GETDATA.LOCALONLY, 1, 10);
    }

    private SCResultInterface getMedicalEffectDataResult() {
        return new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                // The class test compares raw classes, since generics are erased: only a
                // java.util.ArrayList is accepted, and any other list type or object is ignored.
                if (t != null && t.getClass().equals(new ArrayList<SCMedicalEffectModel>().getClass())) {
                    mEffectModels = (List<SCMedicalEffectModel>) t;
                }
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // On failure the error is only logged, and mEffectModels keeps its previous value.
                SCLog.sysout(scError);
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        };
    }

    private void getChartValue(String drugEffectClass) {
        // Sets flags for effect classes "41" to "47"; "46" and "47" each set two flags. Flags are
        // only ever set to true here, so repeated calls add to the set, and unknown classes change
        // nothing.
        if ("41".equalsIgnoreCase(drugEffectClass)) {
            mIsVeryShortTime = true;
        } else if ("42".equalsIgnoreCase(drugEffectClass)) {
            mIsShortTime = true;
        } else if ("43".equalsIgnoreCase(drugEffectClass)) {
            mIsMiddleTime = true;
        } else if ("44".equalsIgnoreCase(drugEffectClass)) {
            mIsLongTime = true;
        } else if ("45".equalsIgnoreCase(drugEffectClass)) {
            mIsVeryLongTime = true;
        } else if ("46".equalsIgnoreCase(drugEffectClass)) {
            mIsShortTime = true;
            mIsMiddleTime = true;
        } else if ("47".equalsIgnoreCase(drugEffectClass)) {
            mIsVeryShortTime = true;
            mIsMiddleTime = true;
        }
    }

    private String getEffectValue(String type) {
        String effectValue = "";
        // Returns the effect data of the last entry whose class matches type, ignoring case. It
        // returns "" when the list has not loaded, when type is null or empty, or when nothing
        // matches.
        if (mEffectModels != null && type != null && !TextUtils.isEmpty(type)) {
            for (SCMedicalEffectModel medicalEffectModel : mEffectModels) {
                String effectClass = medicalEffectModel.getMedicalEffectClass();
                if (effectClass != null && type.equalsIgnoreCase(effectClass)) {
                    effectValue = medicalEffectModel.getMedicalEffectData();
                }
            }
        }

        return effectValue;
    }

    /**
     * 获取剂量方案数据
     */
    private List<SCMedicalSchemeDetailModel> getDoseData() {
        // Returns the model's own detail list as-is, or null when there is no scheme.
        List<SCMedicalSchemeDetailModel> list = null;
        if (medicalSchemeModel != null) {
            list = medicalSchemeModel.getMedicalSchemeDetail();
        }
        return list;
    }

    /**
     * 变更Status
     */
    private SCResultInterface changeDoseSchduleStatusResult() {
        // Shared by submit, release, approve and close. Each of them has already written the new
        // status onto medicalSchemeModel before the request.
        return new SCResultInterface() {
            
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                dismissProgressDialog();
                Toast.makeText(DosageScheduleInfoActivity.this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                // Broadcasts a refresh action for any listener, then closes without setting a
                // result, unlike the back button.
                sendBroadcast(new Intent("BROADCAST_DOSAGE_SCHEDULE_REFRESH"));
                finish();
            }
            
            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
            }
            
            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                dismissProgressDialog();
                // Turns the SDK error into a message with ErrorOperation, using category 6. The
                // model keeps the status that was written before the request.
                String errorMsg = ErrorOperation.getResponseMessage(scError, 6);
                Toast.makeText(DosageScheduleInfoActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
            }
        };
    }

    /**
     * 提交方案
     */
    private void submitScheme() {
        // Submitting sets status "1", the pending-review state, and sends the whole model to the
        // server only.
        new AlertDialog.Builder(this).setTitle(medicalSchemeModel.getMedicalSchemeName()).setMessage(getString(R.string.upload_verify))
                .setPositiveButton(R.string.status_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        medicalSchemeModel.setStatus("1");
                        SCSDKOpenAPI.getInstance(DosageScheduleInfoActivity.this).modifyMedicalSchemeData(medicalSchemeModel, changeDoseSchduleStatusResult(),
                                SCEnum.STYLE_GETDATA.SERVERONLY);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 发布方案
     */
    private void releaseScheme() {
        // Releasing sets status "2", the in-use state shown in loadScheduleBasicInfo.
        new AlertDialog.Builder(this).setTitle(medicalSchemeModel.getMedicalSchemeName()).setMessage(getString(R.string.confirm_release))
                .setPositiveButton(R.string.status_release, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        medicalSchemeModel.setStatus("2");
                        SCSDKOpenAPI.getInstance(DosageScheduleInfoActivity.this).modifyMedicalSchemeData(medicalSchemeModel, changeDoseSchduleStatusResult(),
                                SCEnum.STYLE_GETDATA.SERVERONLY);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 审核通过
     */
    private void approveScheme() {
        // Approving also sets status "2", and its confirm button reuses the submit label.
        new AlertDialog.Builder(this).setTitle(medicalSchemeModel.getMedicalSchemeName()).setMessage(getString(R.string.pass_verify))
                .setPositiveButton(R.string.status_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        medicalSchemeModel.setStatus("2");
                        SCSDKOpenAPI.getInstance(DosageScheduleInfoActivity.this).modifyMedicalSchemeData(medicalSchemeModel, changeDoseSchduleStatusResult(),
                                SCEnum.STYLE_GETDATA.SERVERONLY);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 关闭方案
     */
    private void closeScheme() {
        // Closing sets status "5", which loadScheduleBasicInfo shows as closed with both dates.
        new AlertDialog.Builder(this).setTitle(medicalSchemeModel.getMedicalSchemeName()).setMessage(getString(R.string.confirm_close))
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        medicalSchemeModel.setStatus("5");
                        SCSDKOpenAPI.getInstance(DosageScheduleInfoActivity.this).modifyMedicalSchemeData(medicalSchemeModel, changeDoseSchduleStatusResult(),
                                SCEnum.STYLE_GETDATA.SERVERONLY);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        // The superclass sees every click first. Then each bottom button maps to its confirmation
        // dialog, and the user-file row opens a web page.
        super.onClick(v);
        if (v == mSubmitButton) {
            submitScheme();
        } else if (v == mReleaseButton) {
            releaseScheme();
        } else if (v == mApproveButton) {
            approveScheme();
        } else if (v == mCloseButton) {
            closeScheme();
        } else if (v == mFileDetailsRelayoutSelected) {
            // Builds the user-info page address from the SDK base URL and the user's id. It needs
            // scUserModel, which is null when the "userinfo" extra was absent.
            String url = SCNetUrl.SCURL_BASEIP.toString() + "/medicalReportManage/viewUserInfoPhone.do?userId=" + scUserModel.getUserId();
            Bundle bundle = new Bundle();
            // WebActivity reads the page address from the "website_url" key.
            bundle.putString("website_url", url);

            Intent intent = new Intent(DosageScheduleInfoActivity.this, WebActivity.class); // 启动新的Activity
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
