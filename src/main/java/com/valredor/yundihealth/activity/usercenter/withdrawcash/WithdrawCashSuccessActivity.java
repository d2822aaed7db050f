/*
 * Shows the amount of a finished withdrawal, taken from the "cashtotal" string extra, and when the
 * finish view is tapped it sends the REFRESH_DATA_BROADCAST action and closes itself.
 */
package com.valredor.yundihealth.activity.usercenter.withdrawcash;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;

public class WithdrawCashSuccessActivity extends BaseActivity {

    private WithdrawCashSuccessActivity mContext;
    private TextView mTvTotal, mTvOver;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_cash_success);
    }


    @Override
    protected void initWidget() throws Exception {
        mContext = this;
        String ficoAmount = getIntent().getStringExtra("cashtotal");
        mTvTotal = (TextView) findViewById(R.id.tv_activity_cash_success_total);
        mTvOver = (TextView) findViewById(R.id.tv_activity_withdraw_cash_success_over);
        // With no extra, the total view keeps whatever text the layout gives it.
        if (ficoAmount != null){
            mTvTotal.setText(ficoAmount);
        }
        mTvOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The implicit broadcast carries only its action string and no extras, and it is
                // sent before finish() closes the screen.
                Intent intent = new Intent("android.intent.action.REFRESH_DATA_BROADCAST");
                sendBroadcast(intent);
                finish();
            }
        });
    }

    @Override
    protected void startInvoke() throws Exception {

    }
}
