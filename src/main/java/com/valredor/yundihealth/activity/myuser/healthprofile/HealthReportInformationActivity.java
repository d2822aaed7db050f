/*
 * Shows one health report in a WebView and offers submit, approve, release, forward or reject
 * actions, chosen by the record's flag and status. The record arrives as a serializable extra, and
 * its flag and status select both the page URL and which action row is visible. The confirm
 * dialogs send a status change through the SDK. Forwarding and rejecting open other screens with
 * request code 11. Every completed path except the system back key finishes with result code 1000,
 * which tells the calling list to reload from its first page.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCMedicalRecordModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.myuser.manage.SchemeForwardActivity;
import com.valredor.yundihealth.activity.myuser.manage.SchemeRejectActivity;
import com.valredor.yundihealth.activity.utils.Utils;

public class HealthReportInformationActivity extends TitleActivity {
    private WebView mWebView;
    private String mHealthReportUrl;
    private Button mSubmitButton,mReleaseButton, mApproveButton, mForwardButton, mRejectButton;
    private Bundle mBundle;
    private View mSubmitView,mReleaseView, mApproveView;
    private String flag;
    private String status;
    /**
     * Status codes compared against the record's status string; several share the value "1", so
     * the branch order in initWidget decides which one applies.
     */
    private final String HEALTH_REPORT_MODIFY_OK = "1";
    private final String HEALTH_REPORT_WAITINGSUBMIT = "0";
    private final String HEALTH_REPORT_WATINGVERIFY = "1";
    private final String HEALTH_REPORT_WATINGRELEASE = "2";
    private final String HEALTH_REPORT_HASRELEAS = "3";
    private final String HEALTH_REPORT_WATINGPERFECT = "4";
    private SCMedicalRecordModel medicalRecordModel;
    private SCStaffModel scStaffModel;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_mystaff_health_report_information);
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            medicalRecordModel = (SCMedicalRecordModel) mBundle.getSerializable("medical_record_info");
        }
        flag = medicalRecordModel.getFlag() == null ? "" : medicalRecordModel.getFlag();
        status = medicalRecordModel.getStatus() == null ? "" : medicalRecordModel.getStatus();
        scStaffModel = Utils.getStaffInfo(HealthReportInformationActivity.this);
    }

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.health_report_title);
        mTopTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1000);
                finish();
            }
        });
    }

    @Override
    protected void initWidget() throws Exception {
        mSubmitView = findViewById(R.id.view_submit);
        mReleaseView=findViewById(R.id.view_release);
        mApproveView = findViewById(R.id.view_approve);
        mSubmitButton = (Button) findViewById(R.id.status_submit);
        mReleaseButton=(Button) findViewById(R.id.status_release);
        mApproveButton = (Button) findViewById(R.id.status_approve);
        mForwardButton = (Button) findViewById(R.id.status_forward);
        mRejectButton = (Button) findViewById(R.id.status_reject);
        mSubmitButton.setOnClickListener(this);
        mApproveButton.setOnClickListener(this);
        mReleaseButton.setOnClickListener(this);
        mForwardButton.setOnClickListener(this);
        mRejectButton.setOnClickListener(this);
        if (flag.equals("1") && status.equals(HEALTH_REPORT_WAITINGSUBMIT)) {
            mHealthReportUrl = SCSDKOpenAPI.getInstance(HealthReportInformationActivity.this).ModifyHealthReportDetailUrl(medicalRecordModel.getUserId(), medicalRecordModel.getMedicalRecordId(), scStaffModel.getPersonID());
            mSubmitView.setVisibility(View.VISIBLE);
            mApproveView.setVisibility(View.GONE);
            mReleaseView.setVisibility(View.GONE);
        }else if (flag.equals("1") && status.equals(HEALTH_REPORT_WATINGVERIFY)) {
            mHealthReportUrl = SCSDKOpenAPI.getInstance(HealthReportInformationActivity.this).ModifyHealthReportDetailUrl(medicalRecordModel.getUserId(), medicalRecordModel.getMedicalRecordId(), scStaffModel.getPersonID());
            mApproveView.setVisibility(View.VISIBLE);
            mReleaseView.setVisibility(View.GONE);
            mSubmitView.setVisibility(View.GONE);
        }else if(flag.equals("1") && status.equals(HEALTH_REPORT_WATINGPERFECT)){
            mHealthReportUrl = SCSDKOpenAPI.getInstance(HealthReportInformationActivity.this).ModifyHealthReportDetailUrl(medicalRecordModel.getUserId(), medicalRecordModel.getMedicalRecordId(), scStaffModel.getPersonID());
            mReleaseView.setVisibility(View.GONE);
            mSubmitView.setVisibility(View.GONE);
            mApproveView.setVisibility(View.GONE);
        }else if(flag.equals("1") && status.equals(HEALTH_REPORT_WATINGRELEASE)){
            mHealthReportUrl = SCSDKOpenAPI.getInstance(HealthReportInformationActivity.this).getHealthReportDetailUrl(medicalRecordModel.getUserId(), medicalRecordModel.getMedicalRecordId());
            mReleaseView.setVisibility(View.VISIBLE);
            mSubmitView.setVisibility(View.GONE);
            mApproveView.setVisibility(View.GONE);
        } else {
            mHealthReportUrl = SCSDKOpenAPI.getInstance(HealthReportInformationActivity.this).getHealthReportDetailUrl(medicalRecordModel.getUserId(), medicalRecordModel.getMedicalRecordId());
            mReleaseView.setVisibility(View.GONE);
            mSubmitView.setVisibility(View.GONE);
            mApproveView.setVisibility(View.GONE);
        }


    }

    @Override
    protected void startInvoke() throws Exception {
        mWebView = (WebView) findViewById(R.id.wv_health_report);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.loadUrl(mHealthReportUrl);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mReleaseButton){
            appReles();
        }else if (v == mSubmitButton){
            submitScheme();
        }else if (v == mApproveButton){
            approveScheme();
        }else if (v == mForwardButton) {
            Bundle bundle = new Bundle();
            bundle.putInt("scheme_id", Integer.parseInt(medicalRecordModel.getMedicalRecordId()));
            bundle.putInt("scheme_type", 0);
            bundle.putString("scheme_name", medicalRecordModel.getMedicalRecordName());
            openActivityForResult(SchemeForwardActivity.class, bundle, 11);
        } else if (v == mRejectButton) {
            Bundle bundle = new Bundle();
            bundle.putInt("scheme_id", Integer.parseInt(medicalRecordModel.getMedicalRecordId()));
            bundle.putInt("scheme_type", 0);
            bundle.putString("scheme_name", medicalRecordModel.getMedicalRecordName());
            openActivityForResult(SchemeRejectActivity.class, bundle, 11);
        }
    }

    /**
     * Release, approve and submit all confirm with a dialog and then make the same
     * modifyHealthReportStatus call with the record, differing only in title text; the status sent
     * is whatever the record carries.
     */
    private void appReles(){
        new AlertDialog.Builder(this).setTitle(medicalRecordModel.getMedicalRecordName()).setMessage(getString(R.string.confirm_release)).setPositiveButton(R.string.status_release, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ValredorAPIImpl.getInstance(HealthReportInformationActivity.this).modifyHealthReportStatus(medicalRecordModel.getMedicalRecordId(), medicalRecordModel.getPersonId(), medicalRecordModel, modifyStatusResultInterface(), SCEnum.STYLE_GETDATA.SERVERONLY);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void approveScheme() {
        new AlertDialog.Builder(this).setTitle(medicalRecordModel.getMedicalRecordName()).setMessage(getString(R.string.pass_verify)).setPositiveButton(R.string.status_verify, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ValredorAPIImpl.getInstance(HealthReportInformationActivity.this).modifyHealthReportStatus(medicalRecordModel.getMedicalRecordId(), medicalRecordModel.getPersonId(), medicalRecordModel, modifyStatusResultInterface(), SCEnum.STYLE_GETDATA.SERVERONLY);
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
     * Unlike release and approve, submit shows a progress dialog before the request, which
     * modifyStatusResultInterface dismisses on success or failure.
     */
    private void submitScheme() {
        new AlertDialog.Builder(this).setTitle(medicalRecordModel.getMedicalRecordName()).setMessage(getString(R.string.upload_verify)).setPositiveButton(R.string.status_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                ValredorAPIImpl.getInstance(HealthReportInformationActivity.this).modifyHealthReportStatus(medicalRecordModel.getMedicalRecordId(), medicalRecordModel.getPersonId(), medicalRecordModel, modifyStatusResultInterface(), SCEnum.STYLE_GETDATA.SERVERONLY);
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
     * On a non-null result the progress dialog is closed, a success toast is shown, and the
     * activity finishes with 1000 so the list reloads. A null result leaves the screen and any
     * progress dialog open.
     */
    private SCResultInterface modifyStatusResultInterface() {
        return new SCResultInterface() {

            @Override
            public <T> void onSuccess(T t, SCSuccess success, SCError error) {
                if (t != null) {
                    dismissProgressDialog();
                    Toast.makeText(HealthReportInformationActivity.this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                    setResult(1000);
                    finish();
                }
            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
                dismissProgressDialog();
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {

            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            setResult(1000);
            finish();
        }
    }
}
