/*
 * Lists a patient's BMI records fetched from the server and opens BmiHistoryActivity for the
 * record that is tapped. setContentView reads "userinfo", initWidget finds the views and registers
 * the click handler, and startInvoke requests the list. The click handler and the adapter share
 * mSCBMIModelList, so a tapped position indexes the same list the adapter shows.
 */
package com.valredor.yundihealth.activity.myuser.manage.bmi;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCBMIModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.BmiHistoryListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者的 BMI 历史记录列表（"userinfo"），点一条打开这条记录（"bmimodel"）
 */
public class BmiHistoryListActivity extends TitleActivity {

    private SCUserModel mScUserModel;
    private ListView mBmiHistoryListView;
    private View mEmptyView;
    /**
     * Backing list for the adapter and the click handler; its whole contents are replaced when a
     * list result arrives.
     */
    private List<SCBMIModel> mSCBMIModelList = new ArrayList<SCBMIModel>();

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.bmi_history_list_title);
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_bmi_history_list);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mScUserModel = (SCUserModel) getIntent().getExtras().getSerializable("userinfo");
        }
    }

    @Override
    protected void initWidget() throws Exception {
        mBmiHistoryListView = (ListView) findViewById(R.id.lv_bmi_history_list);
        mEmptyView = findViewById(R.id.bmi_history_list_empty_view);
        mBmiHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The tapped record is passed as a Serializable under "bmimodel", the key
                // BmiHistoryActivity reads.
                bundle.putSerializable("bmimodel", mSCBMIModelList.get(position));
                openActivity(BmiHistoryActivity.class, bundle);
            }
        });
    }

    @Override
    protected void startInvoke() throws Exception {
        // A single server-only request; this screen has no paging or pull-to-refresh, so the list
        // is loaded once per startInvoke.
        SCSDKOpenAPI.getInstance(this).getBmiHistoryList2(mScUserModel.getUserId(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T result, SCSuccess success, SCError error) {
                // A result that is not a List keeps the previous contents, but the empty view and
                // adapter are still refreshed below.
                if (result instanceof List) {
                    mSCBMIModelList.clear();
                    mSCBMIModelList.addAll((List<SCBMIModel>) result);
                }
                mEmptyView.setVisibility(mSCBMIModelList.isEmpty() ? View.VISIBLE : View.GONE);
                // A new adapter is set on each success instead of notifying the old one of
                // changes.
                mBmiHistoryListView.setAdapter(new BmiHistoryListAdapter(BmiHistoryListActivity.this, mSCBMIModelList));
            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {
            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {
            }
        }, 1, 100, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}
