/*
 * Read-only detail screen for one BMI record passed in the "bmimodel" extra. setContentView reads
 * the extra and finds the six text views, and initWidget fills them from the record.
 */
package com.valredor.yundihealth.activity.myuser.manage.bmi;

import android.widget.TextView;

import com.valredor.sdk.model.SCBMIModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;

/**
 * 一条 BMI 记录的详情（BMI 历史列表点开，"bmimodel" 为 SCBMIModel）
 */
public class BmiHistoryActivity extends BaseActivity {

    private HeaderView mHeaderView;
    private TextView mTimeTv;
    private TextView mBmiTv;
    private TextView mHeightTv;
    private TextView mWeightTv;
    private TextView mWaistTv;
    private TextView mHiplineTv;

    /**
     * Null when the activity is started without extras; the text views then keep their layout
     * defaults.
     */
    private SCBMIModel mBmiModel;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_bmi_history_detail);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mBmiModel = (SCBMIModel) getIntent().getExtras().getSerializable("bmimodel");
        }
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_bmi_history_detail);
        mTimeTv = (TextView) findViewById(R.id.tv_activity_bmi_history_detail_time);
        mBmiTv = (TextView) findViewById(R.id.tv_activity_bmi_history_detail_bmi);
        mHeightTv = (TextView) findViewById(R.id.tv_activity_bmi_history_detail_height);
        mWeightTv = (TextView) findViewById(R.id.tv_activity_bmi_history_detail_weight);
        mWaistTv = (TextView) findViewById(R.id.tv_activity_bmi_history_detail_waist);
        mHiplineTv = (TextView) findViewById(R.id.tv_activity_bmi_history_detail_hipline);
    }

    @Override
    protected void initWidget() throws Exception {
        mHeaderView.setMidText(getString(R.string.bmi_history_detail_title));
        if (mBmiModel != null) {
            // The measure time is formatted for display, and the other five values go through
            // Utils.convertNull before being shown.
            mTimeTv.setText(Utils.formatDisplayDateAndTime(mBmiModel.getMeasureTime()));
            mBmiTv.setText(Utils.convertNull(mBmiModel.getBmi()));
            mHeightTv.setText(Utils.convertNull(mBmiModel.getHeight()));
            mWeightTv.setText(Utils.convertNull(mBmiModel.getWeight()));
            mWaistTv.setText(Utils.convertNull(mBmiModel.getWaist()));
            mHiplineTv.setText(Utils.convertNull(mBmiModel.getHipline()));
        }
    }

    /**
     * Nothing is requested here; all data comes from the intent.
     */
    @Override
    protected void startInvoke() throws Exception {

    }
}
