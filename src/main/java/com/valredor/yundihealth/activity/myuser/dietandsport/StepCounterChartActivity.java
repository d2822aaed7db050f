/*
 * Fetches step history for the date range from TimeUtils.getStartEndDayOfMonth(0) for the user in
 * the EXTRA_USER_MODEL extra. It shows the range's total steps and one text line per day. Failed,
 * cancelled or null results leave the views as they were.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport;

import android.widget.TextView;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCStepHistoryListModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.utils.TimeUtils;

import java.util.List;

/**
 * 本月步数走势：每天的步数
 */
public class StepCounterChartActivity extends TitleActivity {
    /**
     * Read in setContentView; startInvoke needs its user ID, so the extra must be present.
     */
    private SCUserModel mScUserModel;
    private TextView mTotalTv;
    private TextView mDaysTv;

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.step_chart);
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_step_counter_chart);
        mScUserModel = (SCUserModel) getIntent().getSerializableExtra("EXTRA_USER_MODEL");
    }

    @Override
    protected void initWidget() throws Exception {
        mTotalTv = (TextView) findViewById(R.id.tv_activity_step_counter_chart_total);
        mDaysTv = (TextView) findViewById(R.id.tv_activity_step_counter_chart_days);
    }

    @Override
    protected void startInvoke() throws Exception {
        // Element 0 is sent as the start date and element 1 as the end date.
        List<String> startEndDateList = TimeUtils.getStartEndDayOfMonth(0);
        ValredorAPIImpl.getInstance(this).getStepHistoryList(mScUserModel.getUserId(), startEndDateList.get(0), startEndDateList.get(1), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T object, SCSuccess scSuccess, SCError scError) {
                if (object != null) {
                    SCStepHistoryListModel model = (SCStepHistoryListModel) object;
                    // A null total is shown as 0步.
                    mTotalTv.setText((model.getTotalSteps() == null ? "0" : model.getTotalSteps()) + "步");
                    StringBuilder days = new StringBuilder();
                    if (model.getList() != null) {
                        for (SCStepHistoryListModel.StepDay day : model.getList()) {
                            // Each day becomes one line made of the date, two spaces, the step
                            // count, 步 and a newline; a day with 3200 steps ends in 3200步.
                            days.append(day.getDate()).append("  ").append(day.getSteps()).append("步\n");
                        }
                    }
                    // trim removes the final newline; a null or empty day list leaves the text
                    // empty.
                    mDaysTv.setText(days.toString().trim());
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
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}
