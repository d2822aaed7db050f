/*
 * Shows the user's phone appointments in a paged pull-to-refresh list, filtered by the service
 * type the host sets. The host calls setServiceType and setUserModel before the fragment loads.
 * initWidget fetches page 1. Pulling down resets to page 1 and replaces the list; pulling up moves
 * to the next page and appends to it. A failed load-more returns mPage to the previous page. The
 * adapter's process callback opens ModifyPhoneAppointmentActivity with request code 8100, and an
 * OK result reloads page 1. Tapping a row opens its booking details URL.
 */
package com.valredor.yundihealth.activity.myuser.change.appointment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.adapter.PhoneAppointmentAdapter;
import com.valredor.yundihealth.activity.myuser.manage.service.ServicePackageDetailsActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PhoneAppointmentFragment extends BaseFragment {

    private static final String TAG = PhoneAppointmentFragment.class.getSimpleName();

    private Context mContext;
    private PullToRefreshListView mAppointmentListView;
    private PhoneAppointmentAdapter mPhoneAppointmentAdapter;
    /**
     * This one list instance is shared with the adapter and refreshListView. It is cleared and
     * refilled in place, never replaced.
     */
    private List<SCAppointmentModel> mAppointmentModelList = new ArrayList<>();
    private String userId = "";
    private int mPage = 1;
    /**
     * Page size sent with every getAppointment request.
     */
    private int mCount = 10;
    /**
     * Sent unchanged as the type argument of every getAppointment call.
     */
    private String mAppointmentType = "1";
    private String mServiceType = "";
    private SCUserModel userModel;
    private View mAppointmentEmptyView;//无预约时显示

    public void setServiceType(String serviceType) {
        mServiceType = serviceType;
    }

    public void setUserModel(SCUserModel userModel) {
        this.userModel = userModel;
        // getUserId is read straight from the argument, so userModel must not be null. An empty id
        // is stored as "".
        userId = TextUtils.isEmpty(userModel.getUserId()) ? "" : userModel.getUserId();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_appointment, container, false);

        mContext = getActivity();
        mAppointmentListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv_fragment_phone_appointment);
        mAppointmentEmptyView = (View) view.findViewById(R.id.rl_fragment_phone_appointment_empty);

        return  view;
    }

    @Override
    protected void initWidget(View view) {
        mAppointmentListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPhoneAppointmentAdapter = new PhoneAppointmentAdapter(mAppointmentModelList, mContext);
        mAppointmentListView.setAdapter(mPhoneAppointmentAdapter);
        mPage = 1;
        // true marks this as a replace load, so the success handler clears the list first.
        getMyAppointment(true);
    }

    @Override
    protected void startInvoke(View view) {
        mAppointmentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                mPage = 1;
                getMyAppointment(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The page advances before the request. onFailure undoes this step when the
                // load-more fails.
                mPage ++;
                getMyAppointment(false);
            }
        });
        mPhoneAppointmentAdapter.setOnProcessClickListener(new PhoneAppointmentAdapter.OnProcessClickListener() {
            @Override
            public void onItemClick(int mPosition) {
                // mPosition is used directly as an index into mAppointmentModelList. Unlike the
                // row click below, no header offset is subtracted.
                SCAppointmentModel appointmentModel = mAppointmentModelList.get(mPosition);
                // 8100 is the request code that onActivityResult checks before reloading.
                startActivityForResult(new Intent(mContext, ModifyPhoneAppointmentActivity.class).putExtra("EXTRA_APPOINTMENT_MODEL", appointmentModel), 8100);
            }
        });

        mAppointmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list index is taken as position minus one, so a tap at position 3 reads
                // element 2. Rows whose booking details URL is empty do nothing.
                if (mAppointmentModelList == null || position > mAppointmentModelList.size() || Utils.isEmpty(mAppointmentModelList.get(position - 1).getBookingDetailsUrl())) {
                    return;
                }
                String servicePackageUrl = mAppointmentModelList.get(position - 1).getBookingDetailsUrl();
                Intent intent = new Intent(mContext, ServicePackageDetailsActivity.class);
                Bundle data = new Bundle();
                data.putString("servicePackageUrl", servicePackageUrl);
                intent.putExtras(data);
                // onActivityResult only handles 8100, so returning from this page with code 9 does
                // not reload the list.
                startActivityForResult(intent, 9);
            }
        });
    }

    /**
     * 电话预约
     * @param isRefresh
     */
    private void getMyAppointment(final boolean isRefresh) {
        // Arguments in order: page, page size, appointment type, null, user id, callback, and the
        // server-only fetch style.
        ValredorAPIImpl.getInstance(mContext).getAppointment(mPage, mCount, mAppointmentType, null, userId, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T result, SCSuccess success, SCError error) {
                SCLog.e(TAG, "getAppointment onSuccess " + result);
                // Stops the refresh indicator before any checks, so it also stops when the result
                // is ignored.
                mAppointmentListView.onRefreshComplete();
                // Only a result whose runtime class is exactly ArrayList is used. Any other List
                // implementation, or null, is dropped and the list stays as it was.
                if (result != null && result.getClass().equals(new ArrayList<SCAppointmentModel>().getClass())) {
                    if (isRefresh) {
                        // A pull-down or initial load replaces the list. A load-more keeps the
                        // existing rows and appends the filtered page.
                        mAppointmentModelList.clear();
                    }
                    getMyAppointmentList((List<SCAppointmentModel>) result);
                    //符合条件的预约列表
                    Log.e(TAG, "size: " + mAppointmentModelList.size());
                    // The check runs after filtering. If a page comes back but none of its items
                    // match the service type, the empty view is shown.
                    if (mAppointmentModelList == null || mAppointmentModelList.isEmpty()) {
                        mAppointmentEmptyView.setVisibility(View.VISIBLE);
                        mAppointmentListView.setVisibility(View.GONE);
                        return;
                    } else {
                        mAppointmentEmptyView.setVisibility(View.GONE);
                        mAppointmentListView.setVisibility(View.VISIBLE);
                    }
                    // Passes the same shared list instance that the adapter was built with.
                    mPhoneAppointmentAdapter.refreshListView(mAppointmentModelList);
                }
            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {

            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
                mAppointmentListView.onRefreshComplete();
                // Undoes the increment from a load-more. For example, a pull-up from page 2
                // requests page 3, and a failure sets mPage back to 2 so the next pull-up retries
                // page 3.
                if (!isRefresh && mPage > 1) {
                    mPage--;
                }
                // The toast is shown only when ErrorOperation returns a non-empty message.
                String errorMessage = ErrorOperation.getErrorMessage(error, mContext);
                if (!TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    // Keeps only the appointments whose product code matches the current service type
    private void getMyAppointmentList(List<SCAppointmentModel> list) {
        if(null != list){
            // Service types S1 through S4 each keep only their matching product codes, and S4
            // accepts either of two codes. Each model's getBasicProductCode must be non-null,
            // because equals is called on it.
            if (!Utils.isEmpty(mServiceType) && mServiceType.equals("S1")) {
                for (SCAppointmentModel appointmentModel : list) {
                    if (appointmentModel.getBasicProductCode().equals("FW221YYGH")) {
                        mAppointmentModelList.add(appointmentModel);
                    }
                }
            } else if (!Utils.isEmpty(mServiceType) && mServiceType.equals("S2")) {
                for (SCAppointmentModel appointmentModel : list) {
                    if (appointmentModel.getBasicProductCode().equals("FW221MYLSTD")) {
                        mAppointmentModelList.add(appointmentModel);
                    }
                }
            } else if (!Utils.isEmpty(mServiceType) && mServiceType.equals("S3")) {
                for (SCAppointmentModel appointmentModel : list) {
                    if (appointmentModel.getBasicProductCode().equals("FW111YHSZ")) {
                        mAppointmentModelList.add(appointmentModel);
                    }
                }
            } else if (!Utils.isEmpty(mServiceType) && mServiceType.equals("S4")) {
                for (SCAppointmentModel appointmentModel : list) {
                    if (appointmentModel.getBasicProductCode().equals("FW221MYDHWZJC") || appointmentModel.getBasicProductCode().equals("FW122MYDHWZJS")) {
                        mAppointmentModelList.add(appointmentModel);
                    }
                }
            } else {
                // Any other service type, including "" or null, appends every appointment
                // unfiltered.
                for (SCAppointmentModel appointmentModel : list) {
                    mAppointmentModelList.add(appointmentModel);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 8100 with RESULT_OK triggers a reload. It goes back to page 1 and replaces
        // the list with fresh data.
        switch (requestCode) {
            case 8100:
                if (resultCode == Activity.RESULT_OK) {
                    mPage = 1;
                    getMyAppointment(true);
                }
                break;
        }
    }
}
