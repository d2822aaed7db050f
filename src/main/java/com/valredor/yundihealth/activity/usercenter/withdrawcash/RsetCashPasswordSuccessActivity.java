/*
 * Shows the confirmation screen after a cash password reset; tapping its finish text closes it,
 * and because the reset form already finished itself, the user goes back to the screen that opened
 * that form.
 */
package com.valredor.yundihealth.activity.usercenter.withdrawcash;

import android.view.View;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;

public class RsetCashPasswordSuccessActivity extends BaseActivity {

    private TextView mTextView;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_resetcashpwd_success);
    }

    @Override
    protected void initWidget() throws Exception {
        mTextView = (TextView) findViewById(R.id.tv_activity_withdraw_cash_pwd_success_over);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void startInvoke() throws Exception {
    }
}
