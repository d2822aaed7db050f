/*
 * Shows one patient's name, gender, birth date, phone and remark in fixed text views, read from
 * the SCUserModel passed as the "userinfo" extra.
 */
package com.valredor.yundihealth.activity.myuser;

import android.widget.TextView;

import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;

/**
 * 查看患者资料：姓名、性别、出生日期、手机号、备注
 */
public class QueryMyUserInfomationActivity extends TitleActivity {
    private SCUserModel mScUserModel;

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.patient_information);
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_query_myuser_information);
        // The model is read here so that initWidget, which depends on it, can fill the views; this
        // requires setContentView to run first.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mScUserModel = (SCUserModel) getIntent().getExtras().get("userinfo");
        }
    }

    @Override
    protected void initWidget() throws Exception {
        // Without a model, the text views keep whatever the layout defines, and nothing is loaded
        // later because startInvoke does nothing.
        if (mScUserModel == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_query_myuser_name)).setText(mScUserModel.getName());
        ((TextView) findViewById(R.id.tv_query_myuser_gender)).setText(mScUserModel.getGender());
        ((TextView) findViewById(R.id.tv_query_myuser_birth)).setText(mScUserModel.getBirth());
        ((TextView) findViewById(R.id.tv_query_myuser_phone)).setText(mScUserModel.getPhone());
        ((TextView) findViewById(R.id.tv_query_myuser_remark)).setText(mScUserModel.getRemark());
    }

    @Override
    protected void startInvoke() throws Exception {
    }
}
