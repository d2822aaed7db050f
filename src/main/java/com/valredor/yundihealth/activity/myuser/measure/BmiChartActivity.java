/*
 * Draws a line chart of a patient's recent BMI values. initWidget sets the chart texts. When a
 * patient came in the "userinfo" extra, it asks the server for the first page of up to MAX_COUNT
 * records. The success callback hands the list to showChart, which reverses it into chart entries
 * paired with date labels. Failures, cancels, and results with no usable value leave the chart on
 * its no-data text.
 */
package com.valredor.yundihealth.activity.myuser.measure;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCBMIModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * BMI 趋势图：患者最近的 BMI 记录按测量时间从早到晚连成折线
 */
public class BmiChartActivity extends BaseActivity {

    /** 图上最多显示的记录数 */
    private static final int MAX_COUNT = 30;

    private HeaderView mHeaderView;
    private LineChart mLineChart;
    private SCUserModel mScUserModel;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_bmi_chart);
        // The patient is optional here; without one, no request is made later.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mScUserModel = (SCUserModel) getIntent().getExtras().getSerializable("userinfo");
        }
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_bmi_chart);
        mLineChart = (LineChart) findViewById(R.id.lc_activity_bmi_chart);
    }

    @Override
    protected void initWidget() throws Exception {
        mHeaderView.setMidText(getString(R.string.bmi_chart_title));
        mLineChart.setDescription("");
        mLineChart.setNoDataText(getString(R.string.bmi_chart_no_data));
        // Without a patient, no request is sent and the chart only shows the no-data text.
        if (mScUserModel != null) {
            getBmiData();
        }
    }

    @Override
    protected void startInvoke() throws Exception {

    }

    private void getBmiData() {
        // Requests page 1 with MAX_COUNT rows, so at most 30 of the newest records are plotted.
        SCSDKOpenAPI.getInstance(this).getBmiHistoryList2(mScUserModel.getUserId(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                // A null result draws nothing.
                if (t != null) {
                    showChart((List<SCBMIModel>) t);
                }
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {

            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {

            }
        }, 1, MAX_COUNT, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * 服务器按时间从近到远返回，图上从早到晚
     */
    private void showChart(List<SCBMIModel> bmiList) {
        List<String> xVals = new ArrayList<String>();
        List<Entry> yVals = new ArrayList<Entry>();
        // Walks the list from its last element to its first, so the oldest record gets the
        // left-most point.
        for (int i = bmiList.size() - 1; i >= 0; i--) {
            SCBMIModel bmiModel = bmiList.get(i);
            try {
                // A missing or non-numeric BMI throws here, and that record is skipped with no
                // label, so the x indexes stay contiguous.
                float bmi = Float.parseFloat(bmiModel.getBmi());
                // The x index is the label list's size before this record's label is added, which
                // keeps each entry paired with its date. For a server list [c, b, a] (newest
                // first), a gets x 0, b gets x 1 and c gets x 2.
                yVals.add(new Entry(bmi, xVals.size()));
                xVals.add(Utils.getYMDDate(bmiModel.getMeasureTime()));
            } catch (Exception e) {
                // 没有 BMI 值的记录不画
            }
        }
        // Nothing plottable: no data is set, so the no-data text stays.
        if (yVals.isEmpty()) {
            return;
        }
        LineDataSet dataSet = new LineDataSet(yVals, "BMI");
        dataSet.setLineWidth(2f);
        dataSet.setCircleColor(Color.rgb(0x2B, 0xA5, 0xF7));
        mLineChart.setData(new LineData(xVals, dataSet));
        // Forces a redraw with the new data.
        mLineChart.invalidate();
    }
}
