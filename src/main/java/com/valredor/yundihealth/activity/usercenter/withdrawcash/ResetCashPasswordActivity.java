/*
 * Collects a new withdrawal password twice, checks the network and that both fields are filled and
 * equal, then sends it to the server with the staff member's ID. initWidget wires the submit
 * button. Its click handler shows a toast and returns early for each failed check. Only when every
 * check passes does setPassword run. A successful reply replaces this form with the success
 * screen.
 */
package com.valredor.yundihealth.activity.usercenter.withdrawcash;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;

public class ResetCashPasswordActivity extends BaseActivity{
    private EditText mEdtResetNewPwd, mEdtConfirmNewPwd;
    private Button mBtnSubmit;
    /**
     * newPwd and confirmPwd are filled by setPassword just before the request, while staffId is
     * read once in initWidget.
     */
    private String newPwd, confirmPwd, staffId;
    /**
     * Holds this activity so the anonymous listeners and callbacks below can use it as their
     * Context.
     */
    private ResetCashPasswordActivity mContext;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_resetpassword);
    }

    @Override
    protected void initWidget() throws Exception {
        mContext = this;
        // The staff ID is read once here, and setPassword reuses it for every submit.
        staffId = Utils.getStaffInfo(mContext).getPersonID();
        mEdtResetNewPwd = (EditText) findViewById(R.id.edt_activity_resetpwd_new);
        mEdtConfirmNewPwd = (EditText) findViewById(R.id.edt_activity_resetpwd_confirm);
        mBtnSubmit = (Button) findViewById(R.id.btn_activity_resetpwd_submit);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order and stop at the first failure, so one tap shows at
                // most one message.
                if (!Utils.isNetWorkConnected(mContext)) {
                    showNetworkErrorDialog();
                    return;
                }
                if (TextUtils.isEmpty(mEdtResetNewPwd.getText().toString())) {
                    Toast.makeText(mContext, "新密码为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mEdtConfirmNewPwd.getText().toString())) {
                    Toast.makeText(mContext, "请再次确认密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 如果两次密码不一致，请重新输入
                if (!mEdtResetNewPwd.getText().toString().equals(mEdtConfirmNewPwd.getText().toString())) {
                    Toast.makeText(mContext, "密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                setPassword();
            }
        });
    }

    @Override
    protected void startInvoke() throws Exception {
    }

    private void setPassword() {
        // Both values are read from the confirmation field. The click handler has already required
        // it to equal the new-password field, though that comparison ran before trimming.
        newPwd = mEdtConfirmNewPwd.getText().toString().trim();
        confirmPwd = mEdtConfirmNewPwd.getText().toString().trim();
        ValredorAPIImpl.getInstance(mContext).rsetCashPwd(confirmPwd, newPwd, staffId, new SCResultInterface() {

            @Override
            public <T> void onSuccess(T e, SCSuccess scInformation,
                                      SCError scError) {
                // Finishing after starting the success screen takes this form off the back stack,
                // so leaving the success screen does not return here.
                startActivity(new Intent(mContext, RsetCashPasswordSuccessActivity.class));
                finish();
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError,
                                  Throwable t) {
                // Nothing is shown when the error maps to an empty message, and the form stays
                // open for another try.
                String errorMsg = ErrorOperation.getErrorMessage(scError, mContext);
                if (!TextUtils.isEmpty(errorMsg))
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }

        }, SCEnum.STYLE_GETDATA.SERVERONLY);

    }
}
