/*
 * Shows one patient's request to join and lets staff agree to it or refuse it. The request is
 * found through the task model passed in the launching intent. The task type read from the same
 * extras chooses the layout: type "0" shows the choice section and the submit button, and type "1"
 * shows the read-only completed section. initWidget then starts a server-only fetch, whose
 * callback fills in the phone, name, task description and a summary sentence, plus the audit date
 * and outcome for completed tasks. Submitting shows a progress dialog and sends the chosen status
 * for the same apply id; on a non-null result it broadcasts a task-count update and closes.
 */
package com.valredor.yundihealth.activity.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCPatientApplyModel;
import com.valredor.sdk.model.SCProcessPatientApplyModel;
import com.valredor.sdk.model.SCTaskModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

public class TaskPatientJoinActivity extends BaseActivity
{
    /**
     * Holds the activity itself, so the anonymous SDK callbacks can use it for API instances,
     * error lookup and toasts.
     */
    private Context mContext;

    private TextView mPhoneTv;
    private TextView mPatientNameTv;
    private TextView mPatientMsgTv;
    private TextView mContentTv;
    private LinearLayout mWaitCompleteLl;
    private RadioGroup mSelectRg;
    private RadioButton mAgreeRbtn;
    private RadioButton mRefuseRbtn;
    private LinearLayout mCompletedLl;
    private TextView mCompletedTv;
    private Button mSubmitBtn;

    /**
     * Task type from the extras, compared as a string: "0" shows the choice section and submit
     * button, "1" shows the completed section, and the fetch callback writes an outcome line only
     * for "1".
     */
    private String mTaskType;
    private SCTaskModel mScTaskModel;
    /**
     * The latest apply record, taken from the first element of the list returned by the detail
     * fetch and replaced again after processing.
     */
    private SCPatientApplyModel mPatientApplyModel;

    @Override
    protected void setContentView() throws Exception
    {
        setContentView(R.layout.activity_task_patient_join);

        mContext = this;

        // The extras are optional at this point; without them the task model and task type stay
        // null.
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            Bundle mBundle = getIntent().getExtras();

            mScTaskModel = (SCTaskModel)mBundle.get("taskmodel");
            mTaskType = mBundle.getString("BUNDLE_TASK_TYPE");

        }

        mPhoneTv = (TextView)findViewById(R.id.tv_activity_task_patient_join_phone);
        mPatientNameTv = (TextView)findViewById(R.id.tv_activity_task_patient_join_patient_name);
        mPatientMsgTv = (TextView)findViewById(R.id.tv_activity_task_patient_join_patient_msg);
        mContentTv = (TextView)findViewById(R.id.tv_activity_task_patient_join_content);
        mWaitCompleteLl = (LinearLayout)findViewById(R.id.ll_activity_task_patient_join_wait_complete);
        mSelectRg = (RadioGroup)findViewById(R.id.rg_activity_task_patient_join);
        mAgreeRbtn = (RadioButton)findViewById(R.id.rbtn_activity_task_patient_join_agree);
        mRefuseRbtn = (RadioButton)findViewById(R.id.rbtn_activity_task_patient_join_refuse);
        mCompletedLl = (LinearLayout)findViewById(R.id.ll_activity_task_patient_join_completed);
        mCompletedTv = (TextView)findViewById(R.id.tv_activity_task_patient_join_completed);

        mSubmitBtn = (Button)findViewById(R.id.btn_activity_task_patient_join_submit);
    }

    @Override
    protected void initWidget() throws Exception
    {
        // Any type other than "0" or "1" leaves the visibility defined in the layout file.
        if (mTaskType.equals("0"))
        {
            mWaitCompleteLl.setVisibility(View.VISIBLE);
            mCompletedLl.setVisibility(View.GONE);
            mSubmitBtn.setVisibility(View.VISIBLE);
        }
        else if (mTaskType.equals("1"))
        {
            mWaitCompleteLl.setVisibility(View.GONE);
            mCompletedLl.setVisibility(View.VISIBLE);
            mSubmitBtn.setVisibility(View.GONE);
        }

        // Runs after the type branch; its callback reads mScTaskModel and mTaskType and writes
        // into the views bound in setContentView.
        getPatientApplyDetail();

    }

    @Override
    protected void startInvoke() throws Exception
    {
        mSubmitBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The dialog is shown before the request; both onFailure and onSuccess of
                // processTaskPatientApply dismiss it.
                showProgressDialog();

                processTaskPatientApply();
            }

        });

    }

    private void getPatientApplyDetail()
    {

        // The request is keyed by the task's apply id and uses the server-only data style, the
        // same one used when submitting.
        ValredorAPIImpl.getInstance(mContext).getPatientApplyDetail(mScTaskModel.getApplyId(),
                new SCResultInterface()
                {

                    @Override
                    public void onCancle(SCSuccess scInformation, SCError scError)
                    {

                    }

                    @Override
                    public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable)
                    {
                        // This fetch shows no progress dialog, so failure only shows a toast, and
                        // only when ErrorOperation returns non-empty text.
                        String mErrorString = ErrorOperation.getErrorMessage(scError, mContext);
                        if (!TextUtils.isEmpty(mErrorString))
                        {
                            Toast.makeText(mContext, mErrorString, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError)
                    {
                        if (t != null)
                        {
                            // The result is cast to a list of apply models and only its first
                            // element is used; an empty list leaves every view as the layout set
                            // it.
                            List<SCPatientApplyModel> tempList = (List<SCPatientApplyModel>)t;
                            if (tempList.size() > 0)
                            {
                                mPatientApplyModel = tempList.get(0);

                                mPhoneTv.setText(mPatientApplyModel.getPhone());
                                mPatientNameTv.setText(mPatientApplyModel.getName());
                                // The message line shows the task model's description, not a field
                                // of the apply record.
                                mPatientMsgTv.setText(mScTaskModel.getTaskDescription());

                                // The summary joins the creation date in year-month-day form, the
                                // applicant's name and the ComCName value with fixed Chinese
                                // wording that asks for review.
                                mContentTv.setText(Utils.getYMDDate(mPatientApplyModel.getCreateTime()) + "，"
                                        + mPatientApplyModel.getName() + "申请加入" + mPatientApplyModel.getComCName()
                                        + "，请审核。");

                                if (mTaskType.equals("1"))
                                {
                                    // Status "2" and "3" are the same codes
                                    // processTaskPatientApply sends for agree and refuse; any
                                    // other status leaves the completed text unset.
                                    if (mPatientApplyModel.getApplyStatus().equals("2"))
                                    {
                                        mCompletedTv.setText(Utils.getYMDDate(mPatientApplyModel.getAuditTime()) + " 已经同意");
                                    }
                                    else if (mPatientApplyModel.getApplyStatus().equals("3"))
                                    {
                                        mCompletedTv.setText(Utils.getYMDDate(mPatientApplyModel.getAuditTime()) + " 已经拒绝");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish(SCSuccess scInformation, SCError scError)
                    {

                    }

                }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    private void processTaskPatientApply()
    {
        // The status depends only on the agree button, so the refusal code is sent whenever it is
        // unchecked, including when neither option is selected.
        SCProcessPatientApplyModel mSCProcessPatientApplyModel = new SCProcessPatientApplyModel();
        // "2" = agreed, "3" = refused
        mSCProcessPatientApplyModel.setApplyStatus(mAgreeRbtn.isChecked() ? "2" : "3");

        // Sent against the same apply id the detail fetch used; the status is the only field
        // filled in the request model.
        ValredorAPIImpl.getInstance(mContext).processTaskPatientApply(mScTaskModel.getApplyId(), mSCProcessPatientApplyModel,
                new SCResultInterface()
                {

                    @Override
                    public void onCancle(SCSuccess scInformation, SCError scError)
                    {

                    }

                    @Override
                    public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable)
                    {
                        // The dialog is dismissed first so it closes even when no error message is
                        // available.
                        dismissProgressDialog();

                        String mErrorString = ErrorOperation.getErrorMessage(scError, mContext);
                        if (!TextUtils.isEmpty(mErrorString))
                        {
                            Toast.makeText(mContext, mErrorString, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError)
                    {
                        dismissProgressDialog();

                        // With a null result the dialog still closes, but no broadcast is sent and
                        // the screen stays open.
                        if (t != null)
                        {
                            List<SCPatientApplyModel> tempList = (List<SCPatientApplyModel>)t;
                            if (tempList.size() > 0)
                            {
                                mPatientApplyModel = tempList.get(0);
                            }

                            // The broadcast carries only this action string and no extras; finish
                            // follows without setting a result.
                            Intent mIntent = new Intent("com.valredor.broadcast.updatetaskcount");
                            sendBroadcast(mIntent);

                            finish();
                        }
                    }

                    @Override
                    public void onFinish(SCSuccess scInformation, SCError scError)
                    {

                    }

                }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}
