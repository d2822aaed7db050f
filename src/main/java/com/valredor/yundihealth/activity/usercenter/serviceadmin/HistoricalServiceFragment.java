/*
 * Shows a pull-to-refresh list of the staff member's appointments, requested from ValredorAPIImpl
 * with the bookingStatus filter "3,4", one page of 10 at a time. onCreate reads the staff person
 * id, initWidget finds the views and builds the adapter over mScAppointmentList, and startInvoke
 * wires the list and asks for the first page; later pages come from pull gestures. The fragment
 * and the adapter share the same mScAppointmentList instance, which the request callback clears or
 * appends to. Tapping a row that has a details URL opens ServicePackageDetailsActivity with that
 * URL.
 */
package com.valredor.yundihealth.activity.usercenter.serviceadmin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.HistoricalServiceAdapter;
import com.valredor.yundihealth.activity.myuser.manage.service.ServicePackageDetailsActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HistoricalServiceFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2{
    protected static final String TAG = "HistoricalServiceFragment";
    private PullToRefreshListView mHistoricalServiceListView;
    private SCStaffModel mScStaffModel;
    private HistoricalServiceAdapter mAdapter;
    /**
     * Next page to request, starting at 1; it advances only after a successful non-null response
     * and goes back to 1 on pull-down.
     */
    private int mPage = 1;
    private int mCount= 10;
    /**
     * True when the next response should replace the list (first load and pull-down), false when
     * it should be appended (pull-up).
     */
    private boolean isRefresh = true;
    private String personId;
    private String bookingStatus = "3,4";
    private List<SCAppointmentModel> mScAppointmentList = new ArrayList<>();
    private View historServiceEmptyView; //空服务包显示的View
    /**
     * One bundle is reused for every click; each tap overwrites its servicePackageUrl key before
     * it is attached to the intent.
     */
    private Bundle mBundle = new Bundle();


    public static HistoricalServiceFragment newInstance(String tag,int index){
        HistoricalServiceFragment fragment = new HistoricalServiceFragment();
        return  fragment;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void initWidget(View view) {
        historServiceEmptyView = view.findViewById(R.id.activity_histor_service_empty_view);
        mHistoricalServiceListView = (PullToRefreshListView)view.findViewById(R.id.historical_service_listview);
        mAdapter = new HistoricalServiceAdapter(getActivity(),mScAppointmentList);
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_historical_service, container,false);
        mScStaffModel = Utils.getStaffInfo(getActivity());
        // A null person id becomes an empty string, so the request never sends null; getStaffInfo
        // must return a model, or this call fails.
        personId = null == mScStaffModel.getPersonID() ? "" : mScStaffModel.getPersonID();
        return rootView;
    }

    @Override
    protected void startInvoke(View view) {
        mHistoricalServiceListView.setAdapter(mAdapter);
        // Mode BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the
        // next page; both reach this fragment as its OnRefreshListener2.
        mHistoricalServiceListView.setMode(PullToRefreshBase.Mode.BOTH);
        mHistoricalServiceListView.setOnRefreshListener(this);
        mHistoricalServiceListView.setOnItemClickListener(mOnItemClickListener());

        // First load: mPage is 1 and isRefresh is true, so the response replaces the empty list
        // and mPage becomes 2.
        getReservationServiceData(mPage,mCount);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions from the list view are one higher than indexes in mScAppointmentList,
                // so position - 1 is the data index; e.g. tapping position 3 uses entry 2. Rows
                // without a details URL are ignored.
                if(null != mScAppointmentList && position -1 < mScAppointmentList.size() && !Utils.isEmpty(mScAppointmentList.get(position - 1).getBookingDetailsUrl())){
                    String servicePackageUrl = mScAppointmentList.get(position - 1).getBookingDetailsUrl();
                    mBundle.putString("servicePackageUrl",servicePackageUrl);
                    Intent servicePackageDetailsIntent = new Intent(getActivity(),ServicePackageDetailsActivity.class);
                    servicePackageDetailsIntent.putExtras(mBundle);
                    startActivityForResult(servicePackageDetailsIntent,9);
                }
            }
        };
    }

    private void getReservationServiceData(int page, int count) {
        SCResultInterface scResultInterface = new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                // The refresh indicator is stopped first, so it ends even when the result is null.
                mHistoricalServiceListView.onRefreshComplete();
                if( null != t){
                    if(isRefresh){
                        mScAppointmentList.clear();
                    }
                    List<SCAppointmentModel> mList = (List<SCAppointmentModel>)t;
                    getAppointmentList(mList);
                    // The page advances even when the returned page is empty; e.g. after the first
                    // load a pull-up asks for page 2 with count 10.
                    mPage++;
                    // The empty view shows only when the combined list has no entries; in both
                    // branches the adapter is refreshed with the same shared list.
                    if (mScAppointmentList != null && !mScAppointmentList.isEmpty()) {
                        historServiceEmptyView.setVisibility(View.GONE);
                        mAdapter.refreshListView(mScAppointmentList);
                    } else {
                        historServiceEmptyView.setVisibility(View.VISIBLE);
                        mAdapter.refreshListView(mScAppointmentList);

                    }

                }
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                // On failure only the indicator stops; mPage and the list stay as they were, so
                // the next pull-up asks for the same page again.
                mHistoricalServiceListView.onRefreshComplete();
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {

            }
        };

        // The result comes back through scResultInterface; page and count are sent together with
        // personId and the status filter.
        ValredorAPIImpl.getInstance(getActivity()).getReservationServiceData(personId,bookingStatus,scResultInterface,page,count, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    private void getAppointmentList(List<SCAppointmentModel> mList) {
        // A null page adds nothing, and entries are appended in the order the server returned
        // them.
        if(null != mList){
            for(SCAppointmentModel scAppointmentModel : mList){
                mScAppointmentList.add(scAppointmentModel);
            }
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The current date and time become the last-updated label shown in the pull header.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Resetting to page 1 and setting isRefresh makes the next successful response replace the
        // whole list instead of adding to it.
        mPage = 1;
        isRefresh = true;
        getReservationServiceData(mPage,mCount);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // With isRefresh false the response is appended; mPage already points past the last page
        // loaded, so no other change is needed here.
        isRefresh = false;
        getReservationServiceData(mPage,mCount);
    }
}
