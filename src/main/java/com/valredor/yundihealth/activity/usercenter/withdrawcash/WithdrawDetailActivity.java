/*
 * Shows one withdrawal record and lets the user confirm it with a payment password. A
 * SCWithdrawTotalItemModel from the "EXTRA_WITHDRAW_TOTAL_MODEL" extra supplies the detail id, the
 * fico id and the amount. setContentView sets the context, staff model and views, initWidget
 * builds both dialogs and fetches the detail, and startInvoke wires the listeners, so each step
 * needs the fields set by the one before it. A finished password runs applyWithdrawCash, which
 * either opens WithdrawCashSuccessActivity or, on error code 304, shows PayFaireDialog to retry or
 * reset the password.
 */
package com.valredor.yundihealth.activity.usercenter.withdrawcash;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCWithdrawDetailModel;
import com.valredor.sdk.model.SCWithdrawTotalItemModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.dialog.PayFaireDialog;
import com.valredor.yundihealth.activity.widget.dialog.PayPwdDialog;

public class WithdrawDetailActivity extends BaseActivity {

    private Context mContext;
    private TextView mTimeTv, mTotalAmountTv, mAccountNameTv, mBankNameTv, mBankCardNoTv,
            mConfirmTv;
    private SCWithdrawDetailModel mWithdrawDetailModel;
    private SCWithdrawTotalItemModel mWithdrawTotalModel;
    private PayPwdDialog mPayPwdDialog;
    private PayFaireDialog payFaireDialog;
    private SCStaffModel mSCStaffModel;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_withdraw_detail);

        mContext = WithdrawDetailActivity.this;

        // Kept for its person ID, which applyWithdrawCash sends with each request.
        mSCStaffModel = Utils.getStaffInfo(mContext);

        // When this is null, initWidget skips the detail request and the views keep their layout
        // text.
        mWithdrawTotalModel = (SCWithdrawTotalItemModel) getIntent().getSerializableExtra("EXTRA_WITHDRAW_TOTAL_MODEL");

        mTimeTv = (TextView) findViewById(R.id.tv_activity_withdraw_detail_time);
        mTotalAmountTv = (TextView) findViewById(R.id.tv_activity_withdraw_detail_total_amount);
        mAccountNameTv = (TextView) findViewById(R.id.tv_activity_withdraw_detail_account_name);
        mBankNameTv = (TextView) findViewById(R.id.tv_activity_withdraw_detail_account_bank_name);
        mBankCardNoTv = (TextView) findViewById(R.id.tv_activity_withdraw_detail_account_bank_card);
        mConfirmTv = (TextView) findViewById(R.id.tv_activity_withdraw_detail_confirm);
    }

    @Override
    protected void initWidget() throws Exception {
        mPayPwdDialog = new PayPwdDialog();
        // The tip string is set once here, before the dialog is first shown.
        mPayPwdDialog.setTip(mContext.getResources().getString(R.string.withdraw));

        payFaireDialog = new PayFaireDialog();

        if (null != mWithdrawTotalModel) {
            getWithdrawDetail();
        }
    }

    @Override
    protected void startInvoke() throws Exception {
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is requested only after a delay, so the dialog that showDialog adds
                // has time to create its views.
                mPayPwdDialog.showDialog(getSupportFragmentManager());
                // 延迟弹出软键盘
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPayPwdDialog.showKeyborad();
                    }
                }, 500);
            }
        });

        mPayPwdDialog.setOnPasswordChangedListener(new PayPwdDialog.OnPasswordChangedListener() {
            @Override
            public void onInputFinish(final String psw) {
                // The Handler binds to the thread that calls the listener, so the request starts
                // half a second after input ends, on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyWithdrawCash(psw);
                    }
                }, 500);
            }
        });

        // By now the failure path has already cleared the password, so the reopened dialog starts
        // empty.
        payFaireDialog.setOnResetClick(new PayFaireDialog.OnResetClick() {
            @Override
            public void onResetClick() {
                payFaireDialog.dismiss();
                mPayPwdDialog.showDialog(getSupportFragmentManager());
            }
        });

        payFaireDialog.setOnForgetPwdClick(new PayFaireDialog.OnForgetPwdClick() {
            @Override
            public void onForgetPwdClick() {
                payFaireDialog.dismiss();
                // The failure dialog is dismissed first, so it is not left on screen when the user
                // comes back.
                openActivity(ForgetCashPasswordActivity.class);
            }
        });
    }

    private void getWithdrawDetail() {
        // Fetches from the server only, by the list item's detail id. On success it fills the five
        // views and gives the password dialog the amount to show. On failure it shows a toast only
        // when ErrorOperation yields a non-empty message, and cancel and finish do nothing.
        ValredorAPIImpl.getInstance(mContext).getWithdrawDetail(mWithdrawTotalModel.getStaffWithdrawDetailsId(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if (t != null) {
                    // The cast assumes this call hands back a SCWithdrawDetailModel as its result.
                    mWithdrawDetailModel = (SCWithdrawDetailModel) t;
                    if (null != mWithdrawDetailModel) {
                        mTimeTv.setText(mWithdrawDetailModel.getMonths());
                        mTotalAmountTv.setText(mWithdrawDetailModel.getFicoAmount());
                        mAccountNameTv.setText(mWithdrawDetailModel.getRealname());
                        mBankNameTv.setText(mWithdrawDetailModel.getBankName());
                        mBankCardNoTv.setText(mWithdrawDetailModel.getCardNumber());
                        mPayPwdDialog.setAmount(mWithdrawDetailModel.getFicoAmount());
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                String errorMsg = ErrorOperation.getErrorMessage(scError, mContext);
                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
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
     * Shows a progress dialog while the fico id, the entered password and the staff person ID are
     * sent. Both outcomes dismiss the progress dialog and reset the password dialog (dismiss,
     * clear, hide keyboard), so any later attempt starts from empty input.
     */
    private void applyWithdrawCash(String pwd) {
        showProgressDialog();

        ValredorAPIImpl.getInstance(mContext).applyWithdrawCash(mWithdrawTotalModel.getFicoId(), pwd, mSCStaffModel.getPersonID(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                dismissProgressDialog();
                Toast.makeText(mContext, R.string.withdraw_success, Toast.LENGTH_SHORT).show();
                mPayPwdDialog.dismiss();
                mPayPwdDialog.clearPwd();
                mPayPwdDialog.hiddenKeyboard();
                Intent intent = new Intent(mContext, WithdrawCashSuccessActivity.class);
                // The amount comes from the list item model and not the fetched detail, so it is
                // passed even if the detail request failed.
                intent.putExtra("cashtotal", mWithdrawTotalModel.getFicoAmount().toString());
                startActivity(intent);
                // Finishing here means Back from the success screen does not return to this
                // already-submitted detail.
                finish();
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                dismissProgressDialog();

                mPayPwdDialog.dismiss();
                mPayPwdDialog.clearPwd();
                mPayPwdDialog.hiddenKeyboard();

                // Error code 304 opens PayFaireDialog instead of a toast, while any other code
                // goes through ErrorOperation and shows a toast only for a non-empty message.
                if (scError.getErrorCode() == 304) {
                    payFaireDialog.showDialog(getSupportFragmentManager());
                } else {
                    String errorMsg = ErrorOperation.getErrorMessage(scError, mContext);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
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
