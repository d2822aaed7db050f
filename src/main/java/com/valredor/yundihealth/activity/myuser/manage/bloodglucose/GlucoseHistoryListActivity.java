/*
 * Shows one patient's blood glucose history as a paged, pull-to-refresh list where each row is a
 * single measurement with its day, period label and value. setContentView reads the patient from
 * the "userinfo" extra, initWidget builds the adapter and issues the first load, and startInvoke
 * then attaches the refresh listener. getGlucoseHistory is the only loader: pulling down resets
 * mPage to 1 and replaces the rows, while pulling up advances mPage and appends. The two parallel
 * lists mDates and mGlucoseList hold the rows, and the inner adapter reads both at the same index.
 */
package com.valredor.yundihealth.activity.myuser.manage.bloodglucose;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCGlucoseHistoryDetailsModel;
import com.valredor.sdk.model.SCGlucoseHistoryModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖记录（列表形式）：测量历史血糖页右上角“切换”打开，每条一行：日期、时段、血糖值；上拉加载下一页
 */
public class GlucoseHistoryListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private HeaderView mHeaderView;
    private PullToRefreshListView mListView;
    private View mEmptyView;

    private SCUserModel mScUserModel;
    /**
     * Period labels from R.array.mitems, looked up by each measurement's status string parsed as
     * an index.
     */
    private String[] mStatusItems;
    /**
     * 1-based page to request next; a failed load-more moves it back so the same page is asked for
     * again.
     */
    private int mPage = 1;
    /**
     * Page size sent with every request, so each page adds up to this many days from the server.
     */
    private int mCount = 10;

    /** 一行：日期 + 一次测量 */
    private List<String> mDates = new ArrayList<String>();
    /**
     * Parallel to mDates: entry i is the measurement in row i, and mDates.get(i) is its day; both
     * lists are cleared and filled together so their sizes stay equal.
     */
    private List<SCGlucoseHistoryDetailsModel> mGlucoseList = new ArrayList<SCGlucoseHistoryDetailsModel>();
    private GlucoseListAdapter mAdapter;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_glucose_history_list);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mScUserModel = (SCUserModel) getIntent().getExtras().getSerializable("userinfo");
        }
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_glucose_history_list);
        mListView = (PullToRefreshListView) findViewById(R.id.ptrlv_activity_glucose_history_list);
        mEmptyView = findViewById(R.id.rl_activity_glucose_history_list_empty);
    }

    @Override
    protected void initWidget() throws Exception {
        mHeaderView.setMidText(getString(R.string.glucose_history_list_title));
        mStatusItems = getResources().getStringArray(R.array.mitems);
        mAdapter = new GlucoseListAdapter();
        // BOTH enables the two gestures handled below: pull-down reloads from page 1 and pull-up
        // fetches the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        // The request needs the patient's user id, so without a patient nothing is loaded and the
        // list stays empty.
        if (mScUserModel != null) {
            getGlucoseHistory(false);
        }
    }

    @Override
    protected void startInvoke() throws Exception {
        mListView.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page 1 with isLoadMore false makes the callback clear the old rows before adding the new
        // ones.
        mPage = 1;
        getGlucoseHistory(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // After pages 1 and 2 are shown, a pull-up sets mPage to 3 and requests that page to
        // append.
        mPage++;
        getGlucoseHistory(true);
    }

    /**
     * Fetches one page from the server only; isLoadMore true appends the page's rows, false
     * replaces all rows.
     */
    private void getGlucoseHistory(final boolean isLoadMore) {
        ValredorAPIImpl.getInstance(this).getGlucoseHistoryData(mScUserModel.getUserId(), mPage, mCount, null, null, "2",
                new SCResultInterface() {
                    @Override
                    public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                        // Ends the refresh indicator before the null check so it also stops when
                        // no data comes back.
                        mListView.onRefreshComplete();
                        if (t == null) {
                            return;
                        }
                        if (!isLoadMore) {
                            mDates.clear();
                            mGlucoseList.clear();
                        }
                        // The result is a list of days, each holding its measurements; days are
                        // flattened so a day with three readings yields three rows that repeat
                        // that day's date.
                        for (SCGlucoseHistoryModel dayModel : (List<SCGlucoseHistoryModel>) t) {
                            // A day with no details list adds no rows.
                            if (dayModel.getmScGlucoseHistoryDetailsModel() == null) {
                                continue;
                            }
                            for (SCGlucoseHistoryDetailsModel detailsModel : dayModel.getmScGlucoseHistoryDetailsModel()) {
                                mDates.add(dayModel.getMeasureDate());
                                mGlucoseList.add(detailsModel);
                            }
                        }
                        // The empty view depends on the whole list, so it appears only when no
                        // rows remain, such as an empty first page.
                        mEmptyView.setVisibility(mGlucoseList.isEmpty() ? View.VISIBLE : View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                        mListView.onRefreshComplete();
                        if (isLoadMore) {
                            // Reverses the increment made in onPullUpToRefresh so the next pull-up
                            // requests the same page again.
                            mPage--;
                        }
                    }

                    @Override
                    public void onCancle(SCSuccess scSuccess, SCError scError) {

                    }

                    @Override
                    public void onFinish(SCSuccess scSuccess, SCError scError) {

                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Row count and row content come from mGlucoseList, and the date from mDates at the same
     * position.
     */
    private class GlucoseListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mGlucoseList.size();
        }

        @Override
        public Object getItem(int position) {
            return mGlucoseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is given; a reused row has all three texts set
            // again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(GlucoseHistoryListActivity.this)
                        .inflate(R.layout.list_item_glucose_history_list, parent, false);
            }
            SCGlucoseHistoryDetailsModel detailsModel = mGlucoseList.get(position);
            String status = "";
            // A status of "0" selects the first label; a non-numeric or out-of-range status throws
            // and leaves the label blank.
            try {
                status = mStatusItems[Integer.parseInt(detailsModel.getStatus())];
            } catch (Exception e) {
                // 未知时段不显示
            }
            ((TextView) convertView.findViewById(R.id.tv_list_item_glucose_history_list_date)).setText(mDates.get(position));
            ((TextView) convertView.findViewById(R.id.tv_list_item_glucose_history_list_status)).setText(status);
            ((TextView) convertView.findViewById(R.id.tv_list_item_glucose_history_list_value)).setText(detailsModel.getValue());
            return convertView;
        }
    }
}
