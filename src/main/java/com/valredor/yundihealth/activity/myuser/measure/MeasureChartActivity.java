/*
 * Base for trend screens that show one patient's measurements over a week or 30 days. Changing the
 * style, paging back or forward, and the first startInvoke all go through refresh. refresh
 * recomputes the time window from today and the page offset, updates the period label, and asks
 * the subclass to load records in that window. The loaded list is wrapped as a single page and
 * passed to show with an EMPTY or OTHERS status. Subclasses read mStartTime, mEndTime and mStyle,
 * which refresh sets before calling load.
 */
package com.valredor.yundihealth.activity.myuser.measure;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.manage.MyUserChartConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 血糖 / 血压趋势图的公共部分："userinfo" 的患者，周 / 月切换，前后翻页，读回这段时间的记录后交给图表
 */
public abstract class MeasureChartActivity<T> extends TitleActivity {

    protected SCUserModel mScUserModel;
    protected ViewPager mViewPager;
    /**
     * Starts on the week view; the radio group switches it.
     */
    protected MyUserChartConfig.STYLE mStyle = MyUserChartConfig.STYLE.WEEK;
    protected String mStartTime;
    protected String mEndTime;
    private TextView mPeriod;
    /** 0 为含今天的这一段，-1 为前一段 */
    private int mOffset = 0;

    /** 标题 */
    protected abstract int titleId();

    /** 读回 [mStartTime, mEndTime] 的记录，结果交给 callback */
    protected abstract void load(SCResultInterface callback);

    /** 把这一段的记录画出来 */
    protected abstract void show(List<List<T>> pages, MyUserChartConfig.STATUS status);

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_measure_chart);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without this extra, refresh still sets the window and label but never loads.
            mScUserModel = (SCUserModel) bundle.getSerializable("userinfo");
        }
    }

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(titleId());
    }

    @Override
    protected void initWidget() {
        mViewPager = (ViewPager) findViewById(R.id.vp_measure_chart);
        mPeriod = (TextView) findViewById(R.id.tv_measure_chart_period);
        ((RadioGroup) findViewById(R.id.rg_measure_chart_style)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mStyle = checkedId == R.id.rb_measure_chart_month ? MyUserChartConfig.STYLE.MONTH : MyUserChartConfig.STYLE.WEEK;
                // Switching style jumps back to the window that ends today.
                mOffset = 0;
                refresh();
            }
        });
        findViewById(R.id.btn_measure_chart_previous).setOnClickListener(this);
        findViewById(R.id.btn_measure_chart_next).setOnClickListener(this);
    }

    @Override
    protected void startInvoke() {
        refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_measure_chart_previous) {
            mOffset--;
            refresh();
        } else if (v.getId() == R.id.btn_measure_chart_next && mOffset < 0) {
            mOffset++;
            refresh();
        }
    }

    private void refresh() {
        // A month is counted as a fixed 30 days, not a calendar month.
        int days = mStyle == MyUserChartConfig.STYLE.MONTH ? 30 : 7;
        // A fixed locale keeps the date text independent of the device's locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // Moves to the end day of the chosen window; each offset step shifts a whole window. In
        // week mode with offset -1, the end day is 7 days before today.
        calendar.add(Calendar.DAY_OF_MONTH, mOffset * days);
        mEndTime = format.format(calendar.getTime()) + " 23:59:59";
        // Steps back days - 1 more days, so the window holds exactly that many days counting both
        // ends. In week mode, offset 0 spans day N-6 to day N and offset -1 spans N-13 to N-7,
        // where N is today.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - days);
        mStartTime = format.format(calendar.getTime()) + " 00:00:00";
        // The first 10 characters are the yyyy-MM-dd part, so the label leaves out the time of
        // day.
        mPeriod.setText(mStartTime.substring(0, 10) + " ~ " + mEndTime.substring(0, 10));
        // The label is updated even without a patient, but no request is made then and the chart
        // keeps its last content.
        if (mScUserModel == null || mScUserModel.getUserId() == null) {
            return;
        }
        load(new SCResultInterface() {
            @SuppressWarnings("unchecked")
            @Override
            public <E> void onSuccess(E r, SCSuccess scSuccess, SCError scError) {
                // A result that is not a List is treated as no records, which gives the EMPTY
                // status below.
                List<T> list = r instanceof List ? (List<T>) r : new ArrayList<T>();
                List<List<T>> pages = new ArrayList<List<T>>();
                // There is always exactly one page, holding the whole window.
                pages.add(list);
                show(pages, list.isEmpty() ? MyUserChartConfig.STATUS.EMPTY : MyUserChartConfig.STATUS.OTHERS);
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                // A failure only shows a message; the chart is left as it was.
                Toast.makeText(getApplicationContext(), ErrorOperation.getErrorMessage(scError, getApplicationContext()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {
            }
        });
    }
}
