/*
 * Shows a staff member's patient statistics: today's new and newly signed patient counts, a short
 * table of today's patients, four pie charts of signing status and up to three monthly bar charts,
 * and opens a chat with a patient tapped in the table. initWidget binds the views, builds the
 * chart managers and the table adapter, and starts the asynchronous statistics request;
 * startInvoke wires the clicks and draws the charts from the fields' current values. The request's
 * success callback fills the shared fields (tableList, value to value3, barEntryList1 to 3) and
 * redraws through showPieChar, showBarChart and the adapter. A row tap loads that patient into
 * mScUserModel, then chatWithMember ensures a chat login, fills a Bundle and starts ChatActivity.
 */
package com.valredor.yundihealth.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.HanziToPinyin;
import com.valredor.hyphenate.chatui.DemoHelper;
import com.valredor.hyphenate.chatui.ui.ChatActivity;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.HasBugService;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.model.StatisticsModel;
import com.valredor.sdk.model.UserItem;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.PatientStatisticsAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * startInvoke reads adapter, todayTimeTv, morePatient_btn and the chart managers, so initWidget
 * has to run before it; setContentView has to run first of all so the findViewById calls in
 * initWidget find the layout's views.
 */
public class PatientStatisticsActivity extends BaseActivity
{
    /**
     * Static so that the static easeLogin callback can also log with it.
     */
    private static final String TAG = "PatientStatisticsActivity";

    private Context mContext;
    private LinearLayout headLL;
    private ImageView headiv;
    private TextView headName, headPhone, headTime, headSignInfo;
    private TextView todayTimeTv;
    private TextView todayNewUserCount, todayNewSignUserCount;
    private RecyclerView recyclerView;
    /**
     * Rows shown in the table. The statistics response replaces this reference wholesale and may
     * cut it to its first three items; item clicks index into it directly, so it must stay the
     * same list the adapter was last given.
     */
    private List<UserItem> tableList;
    private Button morePatient_btn;
    private TextView pieChart1_count, pieChart2_count, pieChart3_count;
    /**
     * Staff record read in initWidget; supplies the service code for the statistics request, the
     * staff chat credentials, personID, name and avatar used by chatWithMember.
     */
    private SCStaffModel mSCStaffModel;
    /**
     * Patient picked from the table, set by getUserInfoData just before chatWithMember runs; it
     * stays null until the first successful lookup, and chatWithMember reads it without further
     * null checks past the ease id lookup.
     */
    private SCUserModel mScUserModel;
    /**
     * Extra row added above the table rows, built from the item layout but filled with bold column
     * titles instead of patient data.
     */
    private View headerView;
    private TextView barchart1_title, barchart2_title, barchart3_title;
    private PieChart pieChart, pieChart1, pieChart2, pieChart3;
    private BarChart barChart1, barChart2, barChart3;
    private PatientStatisticsAdapter adapter;

    /**
     * The plain manager drives the main pie chart with the total in its centre; managers 1 to 3
     * drive the three small charts that each show one slice.
     */
    private PieChartManagger pieChartManagger, pieChartManagger1, pieChartManagger2, pieChartManagger3;

    private BarChartManagger barChartManagger1, barChartManagger2, barChartManagger3;

    /**
     * Totals parsed from the response: value is the user total, value1 the no-signing total,
     * value2 the signed total, value3 the signing total. They stay 0 until a successful response
     * arrives.
     */
    float value = 0, value1 = 0, value2 = 0, value3 = 0;

    /**
     * Monthly bar data for the three bar charts. The lists live across responses; the handler
     * clears a list only when the response carries that series, so a list not refilled keeps its
     * earlier entries.
     */
    private List<BarEntry> barEntryList1 = new ArrayList<>();
    private List<BarEntry> barEntryList2 = new ArrayList<>();
    private List<BarEntry> barEntryList3 = new ArrayList<>();

    /**
     * Called during activity initialization to set the content view.
     *
     * @throws Exception Any exception may occur during initializing.
     */
    @Override
    protected void setContentView() throws Exception
    {
        setContentView(R.layout.activity_patient_statistics);
        // Stored before initWidget runs, which needs it for Utils.getStaffInfo.
        mContext = this;
    }

    /**
     * Called during activity initialization to initialize basic data of activity.
     *
     * @throws Exception Any exception may occur during initializing.
     */
    @Override
    protected void initWidget() throws Exception
    {
        // Created empty before the adapter so the table has a list to show until the statistics
        // response replaces it.
        tableList = new ArrayList<>();
        // Must be loaded before getUserStatistics at the end of this method, which reads its
        // service code.
        mSCStaffModel = Utils.getStaffInfo(mContext);
        recyclerView = (RecyclerView) findViewById(R.id.activity_patient_statistice_table);
        todayTimeTv = (TextView) findViewById(R.id.todayTimeTv);
        todayNewUserCount = (TextView) findViewById(R.id.todayNewUserCount);
        todayNewSignUserCount = (TextView) findViewById(R.id.todayNewSignUserCount);

        morePatient_btn = (Button) findViewById(R.id.activity_patient_statistice_more_btn);
        pieChart1_count = (TextView) findViewById(R.id.activity_patient_statistice_pa1_tv);
        pieChart2_count = (TextView) findViewById(R.id.activity_patient_statistice_pa2_tv);
        pieChart3_count = (TextView) findViewById(R.id.activity_patient_statistice_pa3_tv);

        barchart1_title = (TextView) findViewById(R.id.day_fragment_bar_chart1_title);
        barchart2_title = (TextView) findViewById(R.id.day_fragment_bar_chart2_title);
        barchart3_title = (TextView) findViewById(R.id.day_fragment_bar_chart3_title);

        pieChart = (PieChart) findViewById(R.id.day_fragment_piechart);
        pieChart1 = (PieChart) findViewById(R.id.day_fragment_piechart1);
        pieChart2 = (PieChart) findViewById(R.id.day_fragment_piechart2);
        pieChart3 = (PieChart) findViewById(R.id.day_fragment_piechart3);

        barChart1 = (BarChart) findViewById(R.id.day_fragment_bar_chart1);
        barChart2 = (BarChart) findViewById(R.id.day_fragment_bar_chart2);
        barChart3 = (BarChart) findViewById(R.id.day_fragment_bar_chart3);

        // Every later draw goes through these managers, not through the chart views directly;
        // showPieChar, showBarChart and the response handler all assume they already exist.
        pieChartManagger = new PieChartManagger(pieChart, 0);
        pieChartManagger1 = new PieChartManagger(pieChart1, 1);
        pieChartManagger2 = new PieChartManagger(pieChart2, 2);
        pieChartManagger3 = new PieChartManagger(pieChart3, 3);
        barChartManagger1 = new BarChartManagger(barChart1);
        barChartManagger2 = new BarChartManagger(barChart2);
        barChartManagger3 = new BarChartManagger(barChart3);
        // Inflated against the content view with attach set to false, so layout parameters are
        // resolved from that parent while the view is not added to it; the adapter attaches it as
        // a header instead.
        headerView = LayoutInflater.from(this).inflate(R.layout.statistics_today_user_item, (ViewGroup) findViewById(android.R.id.content), false);
        headLL = (LinearLayout) headerView.findViewById(R.id.statistics_item_ll);
        headiv = (ImageView) headerView.findViewById(R.id.statistics_item_iv);
        // The header reuses the row layout: the image is hidden, the name cell loses its padding
        // and turns black, and every cell gets bold text holding a column title (name, phone, join
        // time, signed or not).
        headiv.setVisibility(View.GONE);
        headName = (TextView) headerView.findViewById(R.id.statistics_item_name);
        headName.setPadding(0, 0, 0, 0);
        headName.setText("姓名");
        headName.setTextColor(Color.BLACK);
        headName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        headPhone = (TextView) headerView.findViewById(R.id.statistics_item_phone);
        headPhone.setText("手机");
        headPhone.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        headTime = (TextView) headerView.findViewById(R.id.statistics_item_time);
        headTime.setText("加入时间");
        headTime.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        headSignInfo = (TextView) headerView.findViewById(R.id.statistics_item_signinfo);
        headSignInfo.setText("是否签约");
        headSignInfo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The header is added before the adapter is attached, so it shows even while the list is
        // still empty.
        adapter = new PatientStatisticsAdapter(tableList);
        adapter.addHeaderView(headerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // The request is asynchronous: this returns at once, startInvoke then draws with the
        // default zeros and empty lists, and the success callback redraws once the data has
        // arrived.
        getUserStatistics();
    }

    /**
     * Called during activity initialization to do the real things.
     *
     * @throws Exception
     */
    @Override
    protected void startInvoke() throws Exception
    {
        // Today's date, formatted like 2020-01-31 with the given pattern, labels the daily counts.
        todayTimeTv.setText(Utils.getCurrentTime("yyyy-MM-dd"));
        morePatient_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(PatientStatisticsActivity.this, PatientStatisticsMoreActivity.class));
            }
        });

        // The position is used directly as an index into tableList, the list last passed to the
        // adapter. Rows with an empty userId do nothing; others start the lookup that ends in a
        // chat.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // getUserId may give null or an empty string; TextUtils.isEmpty treats both as
                // empty.
                String userId = tableList.get(position).getUserId();
                if (!TextUtils.isEmpty(userId))
                {
                    getUserInfoData(userId);
                }
            }
        });

        // First draw, using whatever the fields hold now; the response handler calls both methods
        // again with real data.
        showPieChar();
        showBarChart();
    }


    private void showPieChar()
    {
        // Each slice is a share of the total, in the order signed, signing, no-signing. Example:
        // value 10, value1 4, value2 5, value3 1 gives 0.5, 0.1 and 0.4 as the three entries.
        List<Entry> entrys = new ArrayList<>();
        entrys.add(new Entry(value2 / value, 2));
        entrys.add(new Entry(value3 / value, 3));
        entrys.add(new Entry(value1 / value, 1));
        // The main chart gets three distinct colours. Each small chart repeats one of them at the
        // same position and puts a shared neutral colour at the other two, so it stands out a
        // single slice against the others.
        List<Integer> colors = new ArrayList<>();
        List<Integer> colors1 = new ArrayList<>();
        List<Integer> colors2 = new ArrayList<>();
        List<Integer> colors3 = new ArrayList<>();

        colors.add(Color.parseColor("#F5A623"));
        colors.add(Color.parseColor("#7ed321"));
        colors.add(Color.parseColor("#344eb7"));

        // colors1 keeps only the third main colour, which marks the no-signing slice, matching
        // pieChart1_count showing value1; colors2 keeps the first (signed, value2), colors3 the
        // second (signing, value3).
        colors1.add(Color.parseColor("#f8f8f8"));
        colors1.add(Color.parseColor("#f8f8f8"));
        colors1.add(Color.parseColor("#344eb7"));

        colors2.add(Color.parseColor("#F5A623"));
        colors2.add(Color.parseColor("#f8f8f8"));
        colors2.add(Color.parseColor("#f8f8f8"));

        colors3.add(Color.parseColor("#f8f8f8"));
        colors3.add(Color.parseColor("#7ed321"));
        colors3.add(Color.parseColor("#f8f8f8"));

        // DecimalFormat with pattern "#" prints no fraction digits, rounding half-even: 12.0 gives
        // "12", 2.5 gives "2".
        pieChart1_count.setText((new DecimalFormat("#")).format(value1));
        pieChart2_count.setText((new DecimalFormat("#")).format(value2));
        pieChart3_count.setText((new DecimalFormat("#")).format(value3));
        // Centre text is the rounded user total, then a line break and a label meaning patient
        // total.
        pieChartManagger.setCenterText((new DecimalFormat("#")).format(value) + "\n患者总数");
        // All four charts take the same entry list; only the colour list differs, which gives each
        // small chart its single highlighted slice.
        pieChartManagger.showSolidPieChart(entrys, colors);
        pieChartManagger1.showSolidPieChart(entrys, colors1);
        pieChartManagger2.showSolidPieChart(entrys, colors2);
        pieChartManagger3.showSolidPieChart(entrys, colors3);
    }

    private void showBarChart()
    {

        // Each bar chart gets its list and one colour; the three colours match the first, third
        // and second pie colours.
        barChartManagger1.showSolidPieChart(barEntryList1, Color.parseColor("#F5A623"));
        barChartManagger2.showSolidPieChart(barEntryList2, Color.parseColor("#344eb7"));
        barChartManagger3.showSolidPieChart(barEntryList3, Color.parseColor("#7ed321"));
    }

    /**
     * 获取用户统计数据
     */
    private void getUserStatistics()
    {
        // Asks the server only for the statistics of the staff member's service code; the results
        // are handled in the callbacks below, on the thread the SDK uses to call them.
        ValredorAPIImpl.getInstance(this).getUserStatistics(mSCStaffModel.getServiceComcode(), new SCResultInterface()
        {

            @Override
            public <T> void onSuccess(T t, SCSuccess arg1, SCError arg2) {
                // A null result leaves every view and field unchanged.
                if (t != null)
                {
                    // Saves the time of this successful fetch under its own preference file and
                    // key; nothing in this class reads it back.
                    SharedPreferences sharedPreferences = getSharedPreferences("NEW_USER_STATISTICS_TIME", Context.MODE_PRIVATE);
                    String nowTime = Utils.getCurrentTime();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("new_user_statistics_time", nowTime);
                    editor.apply();
                    StatisticsModel statisticsModel = (StatisticsModel) t;
                    if (statisticsModel.getToday() != null)
                    {
                        // The counts arrive as strings and are shown as they are.
                        todayNewUserCount.setText(statisticsModel.getToday().getNewUser());
                        todayNewSignUserCount.setText(statisticsModel.getToday().getNewSignUser());
                        // The test is string equality with "0", so only that exact text gets the
                        // dim colour and any other text gets the highlight colour.
                        if ("0".equals(statisticsModel.getToday().getNewUser()))
                        {
                            todayNewUserCount.setTextColor(Color.parseColor("#878787"));
                        }
                        else
                        {
                            todayNewUserCount.setTextColor(Color.parseColor("#344eb7"));
                        }
                        if ("0".equals(statisticsModel.getToday().getNewSignUser()))
                        {
                            todayNewSignUserCount.setTextColor(Color.parseColor("#878787"));
                        }
                        else
                        {
                            todayNewSignUserCount.setTextColor(Color.parseColor("#344eb7"));
                        }
                        // Without a user list in the response, tableList keeps its previous
                        // contents, the empty list on a first load.
                        if (statisticsModel.getToday().getUser() != null)
                        {
                            tableList = statisticsModel.getToday().getUser();
                        }
                    }

                    // Empty list disables the more button and greys it; more than three rows
                    // enables it and trims the table. One to three rows leave the button as it
                    // was. Example: five users show the first three rows with the button enabled.
                    if (tableList.size() == 0)
                    {
                        morePatient_btn.setEnabled(false);
                        morePatient_btn.setTextColor(getColor(R.color.text_light_black));
                        morePatient_btn.setBackground(getDrawable(R.drawable.bg_button_bluetored_shape_disable));
                    }
                    else if (tableList.size() > 3)
                    {
                        morePatient_btn.setEnabled(true);
                        morePatient_btn.setTextColor(getColor(R.color.white));
                        morePatient_btn.setBackground(getDrawable(R.drawable.bg_button_bluetored_shape));
                        // subList is a view of the server list, so it is copied into a new
                        // ArrayList that owns its three items.
                        tableList = new ArrayList<>(tableList.subList(0, 3));
                    }

                    // parseFloat throws on null or non-numeric text, and an exception here leaves
                    // the rest of this callback unrun, so the charts are not redrawn.
                    if (statisticsModel.getBasicStatistics() != null)
                    {
                        value = Float.parseFloat(statisticsModel.getBasicStatistics().getUserTotal());
                        value1 = Float.parseFloat(statisticsModel.getBasicStatistics().getNoSigningUserTotal());
                        value2 = Float.parseFloat(statisticsModel.getBasicStatistics().getSignedUserTotal());
                        value3 = Float.parseFloat(statisticsModel.getBasicStatistics().getSigningUserTotal());
                    }

                    // The number of entries in getSeries3 picks how many bar charts are filled:
                    // three, two or one. Any other count, or null, leaves the bar titles, maxima
                    // and lists as they were; the categories below are still applied.
                    if (statisticsModel.getUserByMonth() != null)
                    {
                        if (statisticsModel.getUserByMonth().getSeries3() != null && statisticsModel.getUserByMonth().getSeries3().size() == 3)
                        {
                            barchart1_title.setText(statisticsModel.getUserByMonth().getSeries3().get(0).getName());
                            barchart2_title.setText(statisticsModel.getUserByMonth().getSeries3().get(1).getName());
                            barchart3_title.setText(statisticsModel.getUserByMonth().getSeries3().get(2).getName());

                            // Each chart's Y maximum comes from its own series' maxData string, so
                            // the three charts can have different scales.
                            barChartManagger1.setMaxY(Float.parseFloat(statisticsModel.getUserByMonth().getSeries3().get(0).getMaxData()));
                            barChartManagger2.setMaxY(Float.parseFloat(statisticsModel.getUserByMonth().getSeries3().get(1).getMaxData()));
                            barChartManagger3.setMaxY(Float.parseFloat(statisticsModel.getUserByMonth().getSeries3().get(2).getMaxData()));
                            // Each data string becomes one bar whose x index is its position.
                            // Example: data "4", "0", "7" gives bars (4, 0), (0, 1) and (7, 2). A
                            // null data list leaves the cleared list empty.
                            barEntryList1.clear();
                            List<String> datas = statisticsModel.getUserByMonth().getSeries3().get(0).getData();
                            if (datas != null)
                            {
                                for (int i = 0; i < datas.size(); i++)
                                {
                                    BarEntry barEntry = new BarEntry(Float.parseFloat(datas.get(i)), i);
                                    barEntryList1.add(barEntry);
                                }
                            }
                            barEntryList2.clear();
                            List<String> datas1 = statisticsModel.getUserByMonth().getSeries3().get(1).getData();
                            if (datas1 != null)
                            {
                                for (int i = 0; i < datas1.size(); i++)
                                {
                                    BarEntry barEntry = new BarEntry(Float.parseFloat(datas1.get(i)), i);
                                    barEntryList2.add(barEntry);
                                }
                            }
                            barEntryList3.clear();
                            List<String> datas2 = statisticsModel.getUserByMonth().getSeries3().get(2).getData();
                            if (datas2 != null)
                            {
                                for (int i = 0; i < datas2.size(); i++)
                                {
                                    BarEntry barEntry = new BarEntry(Float.parseFloat(datas2.get(i)), i);
                                    barEntryList3.add(barEntry);
                                }
                            }
                        }
                        else if (statisticsModel.getUserByMonth().getSeries3() != null && statisticsModel.getUserByMonth().getSeries3().size() == 2)
                        {
                            barchart1_title.setText(statisticsModel.getUserByMonth().getSeries3().get(0).getName());
                            barchart2_title.setText(statisticsModel.getUserByMonth().getSeries3().get(1).getName());
                            barChartManagger1.setMaxY(Float.parseFloat(statisticsModel.getUserByMonth().getSeries3().get(0).getMaxData()));
                            barChartManagger2.setMaxY(Float.parseFloat(statisticsModel.getUserByMonth().getSeries3().get(1).getMaxData()));
                            barEntryList1.clear();
                            List<String> datas = statisticsModel.getUserByMonth().getSeries3().get(0).getData();
                            if (datas != null)
                            {
                                for (int i = 0; i < datas.size(); i++)
                                {
                                    BarEntry barEntry = new BarEntry(Float.parseFloat(datas.get(i)), i);
                                    barEntryList1.add(barEntry);
                                }
                            }
                            barEntryList2.clear();
                            List<String> datas1 = statisticsModel.getUserByMonth().getSeries3().get(1).getData();
                            if (datas1 != null)
                            {
                                for (int i = 0; i < datas1.size(); i++)
                                {
                                    BarEntry barEntry = new BarEntry(Float.parseFloat(datas1.get(i)), i);
                                    barEntryList2.add(barEntry);
                                }
                            }
                        }
                        else if (statisticsModel.getUserByMonth().getSeries3() != null && statisticsModel.getUserByMonth().getSeries3().size() == 1)
                        {
                            barchart1_title.setText(statisticsModel.getUserByMonth().getSeries3().get(0).getName());
                            barChartManagger1.setMaxY(Float.parseFloat(statisticsModel.getUserByMonth().getSeries3().get(0).getMaxData()));
                            barEntryList1.clear();
                            List<String> datas = statisticsModel.getUserByMonth().getSeries3().get(0).getData();
                            if (datas != null)
                            {
                                for (int i = 0; i < datas.size(); i++)
                                {
                                    BarEntry barEntry = new BarEntry(Float.parseFloat(datas.get(i)), i);
                                    barEntryList1.add(barEntry);
                                }
                            }
                        }
                        // One category list labels the x axis of all three charts, so each series'
                        // data is expected to line up with it by index.
                        if (statisticsModel.getUserByMonth().getCategories() != null)
                        {
                            barChartManagger1.setxListLable(statisticsModel.getUserByMonth().getCategories());
                            barChartManagger2.setxListLable(statisticsModel.getUserByMonth().getCategories());
                            barChartManagger3.setxListLable(statisticsModel.getUserByMonth().getCategories());
                        }
                    }
                    // Redraws with the new values, then hands the possibly trimmed list to the
                    // adapter so that clicks and table agree.
                    showPieChar();
                    showBarChart();
                    adapter.setNewData(tableList);
                }
            }

            @Override
            public void onFailure(SCSuccess arg0, SCError error, Throwable arg2)
            {
                // Closes the progress dialog and shows the mapped error text, if it is not empty.
                dismissProgressDialog();
                String innerMsg = ErrorOperation.getErrorMessage(error, PatientStatisticsActivity.this);
                if (!TextUtils.isEmpty(innerMsg))
                {
                    Toast.makeText(PatientStatisticsActivity.this, innerMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess arg0, SCError arg1)
            {

            }

            @Override
            public void onFinish(SCSuccess arg0, SCError arg1)
            {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * 环信聊天
     */
    private void chatWithMember()
    {
        // Stays empty unless mScUserModel provides an ease id; an empty id ends in a toast and no
        // chat.
        String mUserEaseId = "";
        // 如果登陆过，则不需要再次登陆
        if (!DemoHelper.getInstance().isLoggedIn())
        {
            // When the chat helper reports no login, the toast appears and a login with the
            // staff's stored credentials is attempted.
            Toast.makeText(this, R.string.ease_problem, Toast.LENGTH_LONG).show();
            String easeId = Utils.convertEmptyOrNull(mSCStaffModel.getEase_user(), null);
            String easePwd = Utils.convertEmptyOrNull(mSCStaffModel.getEase_pwd(), null);
            // Missing staff credentials end the method here, before any chat screen is opened.
            if (Utils.isEmpty(easeId) || Utils.isEmpty(easePwd))
            {
                return;
            }
            else
            {
                // easeLogin returns at once and logs in asynchronously; this method goes on to
                // build the chat without waiting for it.
                if (!EMClient.getInstance().isLoggedInBefore())
                {
                    easeLogin(easeId, easePwd);
                }
            }
        }

        if (mScUserModel != null)
        {
            mUserEaseId = mScUserModel.getEase_user();
        }
        if (Utils.isEmpty(mUserEaseId))
        {
            Toast.makeText(this, R.string.ease_problem, Toast.LENGTH_LONG).show();
        }
        else
        {
            EaseUser myUser;
            // Reuses the cached contact for this ease id when there is one, otherwise starts a new
            // EaseUser with only that id.
            if (BanTingApplication.getInstance().getContactList().get(mUserEaseId) == null)
            {
                myUser = new EaseUser(mUserEaseId);
            }
            else
            {
                myUser = BanTingApplication.getInstance().getContactList().get(mUserEaseId);
            }

            // Asks the server for the contact list; if that throws, isMyFriend stays true, so the
            // contact may still be cached below.
            Boolean isMyFriend = true;
            try
            {
                List<String> contactUserNames = EMClient.getInstance().contactManager().getAllContactsFromServer();
                isMyFriend = contactUserNames.contains(myUser.getUsername());
            }
            catch (HyphenateException e)
            {
                e.printStackTrace();
            }

            // A contact without an account is filled from the patient record; a cached contact
            // that already has one is left as it is.
            if (myUser.getAccount() == null || Utils.isEmpty(myUser.getAccount()))
            {
                // Username is set twice in this block; the later getUserName value is the one that
                // stays.
                myUser.setUsername(mUserEaseId);
                myUser.setAvatar(mScUserModel.getAvatar());
                myUser.setAccount(mScUserModel.getUserId());
                myUser.setUserType("2");
                myUser.setEaseUser(mScUserModel.getEase_user());
                if (TextUtils.isEmpty(mScUserModel.getRemarkName()))
                {
                    myUser.setName(mScUserModel.getName());
                }
                else
                {
                    myUser.setName(mScUserModel.getRemarkName());
                }
                myUser.setGender(mScUserModel.getGender());
                myUser.setBirth(mScUserModel.getBirth());
                myUser.setNick(mScUserModel.getNickName());
                myUser.setBirth(mScUserModel.getBirth());
                myUser.setUsername(mScUserModel.getUserName());
                // Computes the index letter from the name just set, falling back to the username.
                setUserHearder(mUserEaseId, myUser);

                // Cached only when absent and the server lists it as a contact, so a later tap
                // takes the cached copy.
                if (!BanTingApplication.getInstance().getContactList().containsKey(mUserEaseId) && isMyFriend)
                {
                    BanTingApplication.getInstance().getContactList().put(mUserEaseId, myUser);
                }
            }
            // Set after the block above, so it replaces the "2" set there and is the value the
            // check below sees.
            myUser.setUserType("1");

            // Final so that the purchase callbacks can add the remaining extras to the same bundle
            // before starting the chat.
            final Bundle bundle = new Bundle();
            bundle.putString("userId", mUserEaseId);
            // The chat title prefers the patient's remark name and falls back to the plain name.
            if (TextUtils.isEmpty(mScUserModel.getRemarkName()))
            {
                bundle.putString("username", mScUserModel.getName());
            }
            else
            {
                bundle.putString("username", mScUserModel.getRemarkName());
            }
            // Staff name and avatar go in as empty strings when null.
            bundle.putString("usernick", (mSCStaffModel.getPersonName() == null) ? "" : mSCStaffModel.getPersonName());
            bundle.putString("useravatar", (mSCStaffModel.getAvatar() == null) ? "" : mSCStaffModel.getAvatar());

            final Intent mIntent = new Intent(PatientStatisticsActivity.this, ChatActivity.class);

            // User type "1" needs a purchase check on the server before the chat opens; other
            // types open it at once with hasBuy "0".
            if ("1".equals(Utils.convertNull(myUser.getUserType())))
            {
                final EaseUser user = myUser;
                // Each outcome below (non-null result, null result, failure, cancel) fills the
                // bundle and starts the same chat screen; they differ only in the account and
                // hasBuy values.
                ValredorAPIImpl.getInstance(this).hasBuy(mSCStaffModel.getPersonID(), mScUserModel.getUserId(), new SCResultInterface()
                {

                    @Override
                    public <T> void onSuccess(T arg0, SCSuccess arg1, SCError arg2)
                    {
                        // A result carries the server's hasBuy flag; a null result is treated as
                        // no purchase.
                        if (arg0 != null)
                        {
                            HasBugService myModelr = (HasBugService) arg0;
                            String isBuy = myModelr.getHasBuy();
                            Log.e("userType", "userType=" + Utils.convertNull(user.getUserType()));
                            // With a result the account extra is the patient's userId; every other
                            // path uses getAccount.
                            bundle.putString("account", mScUserModel.getUserId());
                            bundle.putString("userType", Utils.convertNull(user.getUserType()));
                            bundle.putString("hasBuy", Utils.convertNull(isBuy));
                            bundle.putString("fromId", (mSCStaffModel.getEase_user() == null) ? "" : mSCStaffModel.getEase_user());
                            bundle.putSerializable("userinfo", mScUserModel);
                            mIntent.putExtras(bundle);

                            startActivity(mIntent);
                        }
                        else
                        {
                            Log.e("userType", "userType=" + Utils.convertNull(user.getUserType()));
                            bundle.putString("account", mScUserModel.getAccount());
                            bundle.putString("userType", Utils.convertNull(user.getUserType()));
                            bundle.putString("hasBuy", "0");
                            bundle.putString("fromId", (mSCStaffModel.getEase_user() == null) ? "" : mSCStaffModel.getEase_user());
                            bundle.putSerializable("userinfo", mScUserModel);
                            mIntent.putExtras(bundle);

                            startActivity(mIntent);
                        }
                    }

                    @Override
                    public void onFailure(SCSuccess arg0, SCError arg1, Throwable arg2)
                    {
                        // Failure opens the chat just as a null result does, with hasBuy "0".
                        bundle.putString("account", mScUserModel.getAccount());
                        bundle.putString("userType", Utils.convertNull(user.getUserType()));
                        bundle.putString("hasBuy", "0");
                        bundle.putString("fromId", (mSCStaffModel.getEase_user() == null) ? "" : mSCStaffModel.getEase_user());
                        bundle.putSerializable("userinfo", mScUserModel);
                        mIntent.putExtras(bundle);

                        startActivity(mIntent);
                    }

                    @Override
                    public void onCancle(SCSuccess arg0, SCError arg1)
                    {
                        // Cancel likewise opens the chat with hasBuy "0".
                        bundle.putString("account", mScUserModel.getAccount());
                        bundle.putString("userType", Utils.convertNull(user.getUserType()));
                        bundle.putString("hasBuy", "0");
                        bundle.putString("fromId", (mSCStaffModel.getEase_user() == null) ? "" : mSCStaffModel.getEase_user());
                        bundle.putSerializable("userinfo", mScUserModel);
                        mIntent.putExtras(bundle);

                        startActivity(mIntent);
                    }

                    @Override
                    public void onFinish(SCSuccess arg0, SCError arg1)
                    {

                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
            }
            else
            {
                // Opens the chat at once with hasBuy "0" and the account from getAccount.
                Log.e("userType", "userType=" + Utils.convertNull(myUser.getUserType()));
                bundle.putString("account", mScUserModel.getAccount());
                bundle.putString("userType", Utils.convertNull(myUser.getUserType()));
                bundle.putString("hasBuy", "0");
                bundle.putString("fromId", (mSCStaffModel.getEase_user() == null) ? "" : mSCStaffModel.getEase_user());
                bundle.putSerializable("userinfo", mScUserModel);
                mIntent.putExtras(bundle);

                startActivity(mIntent);
            }
        }
    }

    /**
     * get userinfo
     */
    private void getUserInfoData(String account)
    {
        // Despite the parameter name, callers pass the row's userId. The result is delivered only
        // through the callback, which then starts chatWithMember.
        ValredorAPIImpl.getInstance(this).getUserInfo(account, new SCResultInterface()
        {
            /**
             * response back listener.caller called after request success.
             *
             * @param arg0
             *            need cast type.It's null for some API!
             * @param arg1
             *            operation info.
             * @param arg2
             *            error info.
             */
            @Override
            public <T> void onSuccess(T arg0, SCSuccess arg1, SCError arg2)
            {
                if(arg0 != null)
                {
                    // The result is cast to a list and only its first element is used; an empty
                    // list makes get(0) throw before any chat starts.
                    List<SCUserModel> userinfo = (List<SCUserModel>) arg0;
                    mScUserModel = userinfo.get(0);
                    chatWithMember();
                }
            }

            @Override
            public void onFailure(SCSuccess arg0, SCError arg1, Throwable arg2)
            {

            }

            /**
             * response back listener.caller called after request cancel.
             *
             * @param arg0
             *            operation info.
             * @param arg1
             *            error info.
             */
            @Override
            public void onCancle(SCSuccess arg0, SCError arg1)
            {

            }

            /**
             * response back listener.caller called after request finish,whether success or failure，cancel.
             *
             * @param arg0
             *            operation info.
             * @param arg1
             *            error info.
             */
            @Override
            public void onFinish(SCSuccess arg0, SCError arg1)
            {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Picks the index letter for a contact from its display name, or from its username when the
     * name is empty; that fallback must be non-empty, as charAt(0) below throws on an empty or
     * null string.
     */
    protected static void setUserHearder(String username, EaseUser user)
    {
        String headerName = null;
        if (!TextUtils.isEmpty(user.getName()))
        {
            headerName = user.getName();
        }
        else
        {
            headerName = user.getUsername();
        }
        // The literal key item_new_friends gets an empty header rather than a letter.
        if (username != null && username.equals("item_new_friends"))
        {
            user.setHeader("");
        }
        else if (Character.isDigit(headerName.charAt(0)))
        {
            // A name starting with a digit, such as 3 and then more text, goes under "#".
            user.setHeader("#");
        }
        else
        {
            // Converts the first character to pinyin and keeps the first letter of the result.
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1));
            char header = user.getHeader().toLowerCase().charAt(0);
            // Anything outside a to z after lower-casing is grouped under "#" too.
            if (header < 'a' || header > 'z')
            {
                user.setHeader("#");
            }
        }
    }

    /**
     * Static and asynchronous: it only starts the SDK login and returns, so callers cannot rely on
     * being logged in right after it.
     */
    private static void easeLogin(final String easeUser, final String easePwd)
    {
        // 调用sdk登陆方法登陆聊天服务器
        EMClient.getInstance().login(easeUser, easePwd, new EMCallBack()
        {

            // Login errors and progress reports are ignored here; only success has an effect.
            @Override
            public void onError(int code, String error)
            {
            }

            @Override
            public void onProgress(int progress, String status)
            {
            }

            @Override
            public void onSuccess()
            {
                SCLog.e(TAG, "环信登录成功");
                // Stores the credentials used for a successful login on the application object.
                BanTingApplication.getInstance().setUserName(easeUser);
                BanTingApplication.getInstance().setPassword(easePwd);
                // update current user's display name
                EMClient.getInstance().updateCurrentUserNick(BanTingApplication.currentUserNick.trim());
                // Loading groups and conversations into memory after login; an exception here is
                // only logged, and the login itself stands.
                try
                {
                    // ** manually load all local groups and
                    // conversations
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                }
                catch (Exception e)
                {
                    // Logs this message when loading groups or conversations throws, not when the
                    // login itself fails.
                    SCLog.e(TAG, "环信登录失败");
                }
            }
        });
    }
}
