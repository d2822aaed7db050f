/*
 * Shows one patient's details as a plain list with one "title：value" line per field, using the
 * SCUserModel from the "userinfo" extra and titles from a string array resource.
 */
package com.valredor.yundihealth.activity.myuser;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者资料（"userinfo"）：姓名、性别、出生日期、手机号、地址、备注，一行一项
 */
public class QueryUserInfoActivity extends TitleActivity {
    private SCUserModel mScUserModel;

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.query_user_info_title);
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_query_user_info);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mScUserModel = (SCUserModel) getIntent().getExtras().get("userinfo");
        }
    }

    @Override
    protected void initWidget() throws Exception {
        // Without a model, the list gets no adapter and stays empty.
        if (mScUserModel == null) {
            return;
        }
        // Titles and values are paired by index, so the resource array must list its labels in the
        // order name, gender, birth, phone, address, remark.
        String[] titles = getResources().getStringArray(R.array.query_user_info_titles);
        String[] values = {mScUserModel.getName(), mScUserModel.getGender(), mScUserModel.getBirth(),
                mScUserModel.getPhone(), mScUserModel.getAddress(), mScUserModel.getRemark()};
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < titles.length; i++) {
            // A null value prints as an empty string; for example, a null phone yields the fourth
            // title followed by "：" alone.
            list.add(titles[i] + "：" + (values[i] == null ? "" : values[i]));
        }
        ((ListView) findViewById(R.id.lv_query_user_info)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
    }

    @Override
    protected void startInvoke() throws Exception {
    }
}
