/*
 * Shows a doctor's consulting appointments in a pull-to-refresh list, loaded ten records per page
 * from the server API for the staff member returned by Utils.getStaffInfo. initWidget reads that
 * staff record, binds the adapter to mAppointmentList and fetches page 1. startInvoke then wires
 * pull-down to reload page 1 and pull-up to fetch the next page. getAppointment is the single
 * loader: its callback clears or extends the shared list, toggles the empty view and tells the
 * adapter to redraw. Tapping a row that has a booking-details URL opens the service package
 * details screen with that URL.
 */
package com.valredor.yundihealth.activity.usercenter.myappointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.valredor.yundihealth.activity.myuser.manage.service.ServicePackageDetailsActivity;
import com.valredor.yundihealth.activity.usercenter.myappointment.adapter.DoctorConsultingAppointmentAdapter;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：医生：会话预约Fragment
 */

public class DoctorConsultingAppointmentFragment extends BaseFragment {
    private PullToRefreshListView mReservationServiceListView;
    private Context mContext;
    /**
     * Built over the same list instance as mAppointmentList and redrawn from it after each
     * successful load.
     */
    private DoctorConsultingAppointmentAdapter mAppointmentAdapter;
    /**
     * Holds every loaded page in order. Only a successful refresh clears it, so after three
     * ten-record pages it can hold up to 30 entries.
     */
    private List<SCAppointmentModel> mAppointmentList = new ArrayList<SCAppointmentModel>();
    private RelativeLayout serviceEmptyView;
    /**
     * Set in initWidget. getAppointment reads its person id, so no load may start before
     * initWidget has run.
     */
    private SCStaffModel mScStaffModel;

    /**
     * 1-based page number sent to the server. It is advanced before a pull-up load and rolled back
     * if that load fails.
     */
    private int mPage = 1;
    /**
     * Page size requested on every load.
     */
    private int mCount = 10;
    private String mAppointmentType = "0"; // 只会话预约

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
        View mParentView = inflater.inflate(R.layout.fragment_doctor_consulting_appointment, container, false);
        mContext = getActivity();

        serviceEmptyView = (RelativeLayout) mParentView.findViewById(R.id.rl_fragment_doctor_consulting_appointment_empty);
        mReservationServiceListView = (PullToRefreshListView) mParentView.findViewById(R.id.ptrlv_fragment_doctor_consulting_appointment);

        return mParentView;
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {
    }

    @Override
    protected void initWidget(View mParentView) {
        mScStaffModel = Utils.getStaffInfo(mContext);
        mAppointmentAdapter = new DoctorConsultingAppointmentAdapter(mContext, mAppointmentList);
        mReservationServiceListView.setAdapter(mAppointmentAdapter);
        // BOTH enables the pull-down and pull-up gestures that startInvoke maps to refresh and
        // next page.
        mReservationServiceListView.setMode(PullToRefreshBase.Mode.BOTH);

        // First load passes true, so the list is replaced rather than appended to.
        getAppointment(true);
    }

    @Override
    protected void startInvoke(View mParentView) {
        mReservationServiceListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the refresh header with the current date and time as its last-updated
                // label.
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Restarts paging. The true flag makes the success callback clear the list before
                // adding page 1.
                mPage = 1;
                getAppointment(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Advances the page and appends. For example, with pages 1 and 2 loaded, this
                // requests page 3.
                mPage++;
                getAppointment(false);
            }
        });

        mReservationServiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are treated as one past the list index, so position 1 maps to
                // entry 0. Rows past the end of the list, or without a booking-details URL, do
                // nothing.
                if (mAppointmentList != null && position - 1 < mAppointmentList.size() && !Utils.isEmpty(mAppointmentList.get(position - 1).getBookingDetailsUrl())) {
                    String servicePackageUrl = mAppointmentList.get(position - 1).getBookingDetailsUrl();
                    Intent intent = new Intent(mContext, ServicePackageDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("servicePackageUrl", servicePackageUrl);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 9);
                }
            }
        });
    }

    /**
     * Requests page mPage, holding mCount records of mAppointmentType, for the current staff
     * person id. isRefresh decides whether a successful result replaces or extends the list, and
     * whether a failure rolls back the page number.
     */
    private void getAppointment(final boolean isRefresh) {
        ValredorAPIImpl.getInstance(mContext).getAppointment(mPage, mCount, mAppointmentType, mScStaffModel.getPersonID(),
                null, new SCResultInterface() {
                    @Override
                    public <T> void onSuccess(@Nullable T obj, @Nullable SCSuccess information, @Nullable SCError error) {
                        // The spinner is stopped before the null check, so it also ends when obj
                        // is null and the list is left as it was.
                        mReservationServiceListView.onRefreshComplete();

                        if (obj != null) {
                            if (isRefresh) {
                                mAppointmentList.clear();
                            }
                            // The generic result is cast to a list of appointment models and
                            // appended.
                            getAppointmentList((List<SCAppointmentModel>) obj);
                            // The empty view depends on the combined list, so a pull-up page that
                            // returns nothing keeps the existing rows visible.
                            if (mAppointmentList == null || mAppointmentList.size() == 0) {
                                serviceEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                serviceEmptyView.setVisibility(View.GONE);
                            }
                            mAppointmentAdapter.refreshListView(mAppointmentList);
                        }
                    }

                    @Override
                    public void onCancle(@Nullable SCSuccess information, @Nullable SCError error) {

                    }

                    @Override
                    public void onFailure(@Nullable SCSuccess information, @Nullable SCError error, @Nullable Throwable throwable) {
                        mReservationServiceListView.onRefreshComplete();
                        // Undoes the pull-up increment so the next pull-up asks for the same page
                        // again. For example, a failed request for page 3 leaves mPage at 2. A
                        // failed refresh keeps mPage at 1.
                        if (!isRefresh) {
                            mPage--;
                        }
                    }

                    @Override
                    public void onFinish(@Nullable SCSuccess information, @Nullable SCError error) {

                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Appends the records in the order received. A null list adds nothing.
     */
    private void getAppointmentList(List<SCAppointmentModel> list) {
        if (list != null) {
            for (SCAppointmentModel ScServicemodel : list) {
                mAppointmentList.add(ScServicemodel);
            }
        }
    }
}
