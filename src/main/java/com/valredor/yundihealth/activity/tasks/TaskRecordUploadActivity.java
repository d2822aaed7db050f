/*
 * Shows one staff task's record details and lets the user mark the task finished. The task model
 * and a type flag come from the launching intent's extras. initWidget then picks a server lookup
 * by the task's origin type: request detail for "311", file record detail for "312". The shared
 * row list and adapter are filled from the first returned element. The header's right view sends
 * the task back with isFinish set to 2, then broadcasts, returns RESULT_OK and closes. The dispose
 * button opens HealthFileActivity with the task's user.
 */
package com.valredor.yundihealth.activity.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCFileRequestModel;
import com.valredor.sdk.model.SCTaskFileRecordModel;
import com.valredor.sdk.model.SCTaskModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.TaskRecordUploadAdapter;
import com.valredor.yundihealth.activity.myuser.change.HealthFileActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class TaskRecordUploadActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = TaskRecordUploadActivity.class.getSimpleName();

    private Context mContext;

    private HeaderView mHeaderView;

    private ListViewForScrollView mPhotographContentLv;

    private TaskRecordUploadAdapter mTaskRecordUploadAdapter;

    /**
     * Row labels for the list adapter. The list starts empty and each successful lookup only
     * appends, so nothing here clears it between calls.
     */
    private List<String> mPhotographContentList = new ArrayList<>();

    /**
     * Read from the "taskmodel" extra; it stays null if the intent carries no extras.
     */
    private SCTaskModel mScTaskModel;

    /**
     * Starts as an empty instance and is replaced by the first element of a successful
     * request-detail lookup.
     */
    private SCFileRequestModel scFileRequestModel = new SCFileRequestModel();
    /**
     * Starts as an empty instance and is replaced by the first element of a successful file-record
     * lookup.
     */
    private SCTaskFileRecordModel scTaskFileRecordModel = new SCTaskFileRecordModel();
    private ScrollView mScrollView;
    private TextView mStudioTv, mMedicalRecordNumTv;
    /**
     * Read from the "BUNDLE_TASK_TYPE" extra and compared against "0" in initWidget to decide the
     * header's right text and button visibility.
     */
    private String mTaskType;
    private TextView startDate, patientName, patientPhone, describe;
    private LinearLayout choose_label_one;
    private Button task_dispose_button;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.task_record_upload);
        mContext = this;
        // Both checks are needed because getExtras can be null even when an intent exists; without
        // extras the task model and type stay null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle mBundle = getIntent().getExtras();
            // Read with the untyped Bundle.get and cast, so the extra must have been stored as an
            // SCTaskModel.
            mScTaskModel = (SCTaskModel) mBundle.get("taskmodel");
            mTaskType = mBundle.getString("BUNDLE_TASK_TYPE");
        }
        mHeaderView = (HeaderView) findViewById(R.id.upload_request_info);
        mPhotographContentLv = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_edit_disease_history);

        mScrollView = (ScrollView) findViewById(R.id.sv_task_record_upload);

        mStudioTv = (TextView) findViewById(R.id.tv_task_record_upload_studio);
        mMedicalRecordNumTv = (TextView) findViewById(R.id.tv_task_record_upload_medical_record_number);
    }

    @Override
    protected void initWidget() throws Exception {
        startDate = (TextView) findViewById(R.id.start_date);
        choose_label_one = (LinearLayout) findViewById(R.id.l_choose_label_one);
        patientName = (TextView) findViewById(R.id.patientName);
        patientPhone = (TextView) findViewById(R.id.patientPhone);
        task_dispose_button = (Button) findViewById(R.id.task_dispose_button);
        task_dispose_button.setOnClickListener(this);
        describe = (TextView) findViewById(R.id.describe);
        // Reads mScTaskModel and mTaskType, so it depends on setContentView having read the extras
        // first. An origin type other than "311" or "312" leaves the header text unchanged and
        // loads nothing.
        if (mScTaskModel.getOriginType().equals("311")) {
            mHeaderView.setMidText(getString(R.string.record_upload));
            // With type "0" the right header text becomes "complete" and the dispose button is
            // shown, so the user can finish the task or open the health file.
            if (mTaskType.equals("0")) {
                mHeaderView.setRightText(getString(R.string.complete));
                task_dispose_button.setVisibility(View.VISIBLE);
            } else if (mTaskType.equals("1")) {

            }
            getTaskDate();
        } else if (mScTaskModel.getOriginType().equals("312")) {
            mHeaderView.setMidText(getString(R.string.record_input_task));
            // Same completion header as the "311" branch, but the dispose button is hidden,
            // leaving only the header action.
            if (mTaskType.equals("0")) {
                mHeaderView.setRightText(getString(R.string.complete));
                task_dispose_button.setVisibility(View.GONE);
            } else if (mTaskType.equals("1")) {

            }
            getTaskInputDate();
        }
    }

    @Override
    protected void startInvoke() throws Exception {
        // The right view always gets this listener, whatever origin type or task type was set, and
        // it does nothing if no task model was delivered.
        mHeaderView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScTaskModel != null) {
                    finishTask();
                }
            }
        });

    }

    /**
     * Fetches the request detail by the task's file request id, server only. Only the first
     * element of the returned list is used, and an empty or null result leaves the views
     * untouched.
     */
    public void getTaskDate() {
        ValredorAPIImpl.getInstance(mContext).getFileRequestDetail(mScTaskModel.getFileRequestId(), new SCResultInterface() {

            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if (t != null) {
                    List<SCFileRequestModel> scFileRequestModels = (List<com.valredor.sdk.model.SCFileRequestModel>) t;
                    if (scFileRequestModels.size() > 0) {
                        scFileRequestModel = scFileRequestModels.get(0);
                        patientName.setText(scFileRequestModel.getUserName());
                        patientPhone.setText(scFileRequestModel.getPhone());
                        mStudioTv.setText(scFileRequestModel.getComCName());
                        mMedicalRecordNumTv.setText(scFileRequestModel.getPatientIdNumber());
                        describe.setText(mScTaskModel.getTaskDescription());
                        // The date line joins the formatted start and end times with the Chinese
                        // character for "to", giving a single range string.
                        startDate.setText(Utils.getYMDDate(scFileRequestModel.getStartTime()) + "至" + Utils.getYMDDate(scFileRequestModel.getEndTime()));

                        // Each of the four flags adds one row when it equals exactly 1, in fixed
                        // order. For example, hospitalCheckup=1 and dischargeSummary=1 with the
                        // others 0 gives two rows: hospital inspect, then discharge abstract.
                        if (scFileRequestModel.getHospitalCheckup() == 1) {
                            mPhotographContentList.add(getString(R.string.hospital_inspect));
                        }
                        if (scFileRequestModel.getDiagnosticRecord() == 1) {
                            mPhotographContentList.add(getString(R.string.diagnostic_logout));
                        }
                        if (scFileRequestModel.getMedicationPlan() == 1) {
                            mPhotographContentList.add(getString(R.string.therapeutic_regimen));
                        }
                        if (scFileRequestModel.getDischargeSummary() == 1) {
                            mPhotographContentList.add(getString(R.string.discharge_abstract));
                        }

                        // A new adapter is built over the same shared list on every successful
                        // load, rather than notifying an existing one.
                        mTaskRecordUploadAdapter = new TaskRecordUploadAdapter(mContext, mPhotographContentList);
                        mPhotographContentLv.setAdapter(mTaskRecordUploadAdapter);

                        // Posted rather than called directly, so the jump to the top runs after
                        // the current callback, once the new list content has been set.
                        mScrollView.post(new Runnable() {
                            public void run() {
                                mScrollView.fullScroll(ScrollView.FOCUS_UP);// 滚动到顶部
                            }
                        });
                    }
                }
            }

            // Failure, cancel and finish are ignored, so a failed lookup leaves the placeholder
            // views empty.
            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {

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
     * Fetches the file record by task id, server only. Like getTaskDate, it uses only the first
     * element and fills the same views and list.
     */
    public void getTaskInputDate() {
        ValredorAPIImpl.getInstance(mContext).getTaskFileRecordDetail(mScTaskModel.getTaskId(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if (t != null) {
                    List<SCTaskFileRecordModel> fileRequestModels = (List<com.valredor.sdk.model.SCTaskFileRecordModel>) t;
                    if (fileRequestModels.size() > 0) {
                        scTaskFileRecordModel = fileRequestModels.get(0);
                        patientName.setText(scTaskFileRecordModel.getUserName());
                        patientPhone.setText(scTaskFileRecordModel.getPhone());
                        mStudioTv.setText(scTaskFileRecordModel.getComCName());
                        mMedicalRecordNumTv.setText(scTaskFileRecordModel.getPatientIdNumber());
                        describe.setText(mScTaskModel.getTaskDescription());
                        // Only the single file time is shown here, not a range as in getTaskDate.
                        startDate.setText(Utils.getYMDDate(scTaskFileRecordModel.getFileTime()));

                        // The file type is one string, so at most one of the four checks matches.
                        // "3" adds only the treatment-plan row, while an empty or unmatched value
                        // adds none and the adapter is still set with an empty list.
                        if (!scTaskFileRecordModel.getFileType().isEmpty()) {
                            if (scTaskFileRecordModel.getFileType().equals("1")) {
                                mPhotographContentList.add(getString(R.string.hospital_inspect));
                            }
                            if (scTaskFileRecordModel.getFileType().equals("2")) {
                                mPhotographContentList.add(getString(R.string.diagnostic_logout));
                            }
                            if (scTaskFileRecordModel.getFileType().equals("3")) {
                                mPhotographContentList.add(getString(R.string.therapeutic_regimen));
                            }
                            if (scTaskFileRecordModel.getFileType().equals("4")) {
                                mPhotographContentList.add(getString(R.string.discharge_abstract));
                            }
                        }
                        mTaskRecordUploadAdapter = new TaskRecordUploadAdapter(mContext, mPhotographContentList);
                        mPhotographContentLv.setAdapter(mTaskRecordUploadAdapter);
                        mScrollView.post(new Runnable() {
                            public void run() {
                                mScrollView.fullScroll(ScrollView.FOCUS_UP);// 滚动到顶部
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {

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
     * The progress dialog is closed in both onSuccess and onFailure. Cancel and finish callbacks
     * do nothing.
     */
    private void finishTask() {
        showProgressDialog();
        // The flag is set on the local model before the request and stays 2 even if the server
        // call fails.
        mScTaskModel.setIsFinish(2);
        SCSDKOpenAPI.getInstance(this).modifyStaffTaskData(mScTaskModel, new SCResultInterface() {

            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                dismissProgressDialog();
                hiddenKeyboart();

                if (t != null) {
                    // Success counts only when the result's runtime class is exactly ArrayList,
                    // since class equality rejects subclasses. Any other non-null result, or a
                    // null one, just closes the dialog and leaves the activity open.
                    Class<?> mClass = new ArrayList<>().getClass();
                    Class<?> tClass = t.getClass();
                    if (tClass.equals(mClass)) {
                        toastPrintShort(TaskRecordUploadActivity.this, getResources().getString(R.string.task_process_success));

                        Intent intent = new Intent();
                        // Sent so that other components registered for this action can refresh
                        // their task counts once this task is done.
                        intent.setAction("com.valredor.broadcast.updatetaskcount");
                        sendBroadcast(intent);

                        // RESULT_OK lets a caller that started this activity for a result reload
                        // its task list.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                dismissProgressDialog();
                hiddenKeyboart();
                toastPrintShort(TaskRecordUploadActivity.this, getResources().getString(R.string.task_process_failed));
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
     * 进入下一步 将信息带过去
     *
     * @param pClass
     */
    private void startNextActivity(Class<?> pClass) {

        Intent intent = new Intent(mContext, pClass);
        Bundle bundle = new Bundle();
        // Only the task's user name and user id are copied into a fresh user model. It is passed
        // as the serializable extra "userinfo", the key the next screen reads.
        SCUserModel mScUserModel = new SCUserModel();
        mScUserModel.setName(mScTaskModel.getUserName());
        mScUserModel.setUserId(mScTaskModel.getUserId());
        bundle.putSerializable("userinfo", mScUserModel);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        // Only the dispose button is handled here; the header's right view has its own listener
        // set in startInvoke.
        switch (v.getId()) {// 进入健康档案
            case R.id.task_dispose_button:
                startNextActivity(HealthFileActivity.class);
                break;
            default:
                break;
        }

    }

}
