/*
 * Shows a paged, pull-to-refresh list of one user's appointments fetched from the server,
 * optionally narrowed to one service type. onCreate finds the views, initWidget attaches the
 * adapter to the shared mMyAppointmentModelList and loads page 1, and startInvoke wires the pull
 * and click listeners. Every load goes through getMyAppointment, which uses mPage to decide what
 * to fetch and whether to clear or append, then filters the results into the shared list through
 * getMyAppointmentList. The cancel and status-change requests and a return from the details screen
 * all reset mPage to 1 and reload.
 */
package com.valredor.yundihealth.activity.myuser.change.appointment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.adapter.ConsultingAppointmentAdapter;
import com.valredor.yundihealth.activity.myuser.manage.service.ServicePackageDetailsActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ConsultingAppointmentFragment extends BaseFragment {
    private static final String TAG = ConsultingAppointmentFragment.class.getSimpleName();
    private Context mContext;
    private PullToRefreshListView mMyAppointmentListView;
    private ConsultingAppointmentAdapter mConsultingAppointmentAdapter;
    private View mMyAppointmentEmptyView;

    /**
     * Holds the same list object the adapter is built with, so each load clears and fills it in
     * place rather than replacing it.
     */
    private List<SCAppointmentModel> mMyAppointmentModelList = new ArrayList<>();
    private SCUserModel userModel;

    /**
     * Chooses the filter used by getMyAppointmentList on the next load: "S1" to "S4" keep only
     * matching product codes, and any other value, including empty, keeps everything.
     */
    public void setServiceType(String mServiceType) {
        this.mServiceType = mServiceType;
    }

    /**
     * userModel itself must be non-null; a null or empty user id becomes "", and that string is
     * sent with every request.
     */
    public void setUserModel(SCUserModel userModel) {
        this.userModel = userModel;
        userId = TextUtils.isEmpty(userModel.getUserId()) ? "" : userModel.getUserId();
    }

    private String userId = "";
    /**
     * One-based page index: reset to 1 on refresh, incremented on pull-up and decremented again if
     * that load fails.
     */
    private int mPage = 1;
    /**
     * Page size sent with each request.
     */
    private int mCount = 10;
    private String mAppointmentType = "0";
    private String mServiceType = "";
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initWidget(View view) {
        // BOTH enables pull-down to refresh and pull-up to load the next page.
        mMyAppointmentListView.setMode(PullToRefreshBase.Mode.BOTH);
        mConsultingAppointmentAdapter = new ConsultingAppointmentAdapter(mMyAppointmentModelList, mContext);
        mMyAppointmentListView.setAdapter(mConsultingAppointmentAdapter);
        mPage = 1;
        // Loads as a refresh so the list starts from an empty state.
        getMyAppointment(true);
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consulting_appointment, container, false);
        mContext = getActivity();
        mMyAppointmentListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv_fragment_consulting_appointment);
        mMyAppointmentEmptyView = view.findViewById(R.id.rl_fragment_consulting_appointment_empty);
        return view;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void startInvoke(View view) {
        mMyAppointmentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 1;
                getMyAppointment(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with page 1 shown, pulling up sets mPage to 2 and appends page 2's
                // filtered items to the existing ones.
                mPage++;
                getMyAppointment(false);
            }
        });

        mMyAppointmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The click position is treated as one past the list index, because the
                // pull-to-refresh list's header row sits at position 0, so position 1 maps to
                // element 0; items with an empty details URL do nothing.
                if (mMyAppointmentModelList != null && position <= mMyAppointmentModelList.size()
                    && !Utils.isEmpty(mMyAppointmentModelList.get(position - 1).getBookingDetailsUrl())) {
                    String servicePackageUrl = mMyAppointmentModelList.get(position - 1).getBookingDetailsUrl();
                    Intent intent = new Intent(mContext, ServicePackageDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("servicePackageUrl", servicePackageUrl);
                    intent.putExtras(bundle);
                    // Request code 9 is matched in onActivityResult to reload the list when the
                    // details screen returns.
                    startActivityForResult(intent, 9);

                }
            }
        });
    }

    private void getMyAppointment(final boolean isRefresh) {
        // mPage and mCount are boxed for the SDK call, and SERVERONLY is passed as the fetch
        // style.
        ValredorAPIImpl.getInstance(mContext).getAppointment(Integer.valueOf(mPage), Integer.valueOf(mCount), mAppointmentType, null, userId, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                SCLog.e(TAG, "getAppointment onSuccess " + t);
                // Stops the pull indicator before any result checks, so it also ends when the
                // result is ignored.
                mMyAppointmentListView.onRefreshComplete();
                if (t != null) {
                    // Only a result whose runtime class is ArrayList is used; any other type
                    // leaves the list and views untouched.
                    if (t.getClass().equals(new ArrayList<SCAppointmentModel>().getClass())) {
                        // A refresh replaces the contents, while a load-more appends to them.
                        if (isRefresh) {
                            mMyAppointmentModelList.clear();
                        }
                        getMyAppointmentList((List<SCAppointmentModel>) t);
                        Log.e(TAG, "size: " + mMyAppointmentModelList.size());
                        // Checked after filtering, so the empty view appears even when the server
                        // returned items that the service-type filter removed.
                        if (mMyAppointmentModelList == null || mMyAppointmentModelList.isEmpty()) {
                            mMyAppointmentEmptyView.setVisibility(View.VISIBLE);
                            mMyAppointmentListView.setVisibility(View.GONE);
                        } else {
                            mMyAppointmentEmptyView.setVisibility(View.GONE);
                            mMyAppointmentListView.setVisibility(View.VISIBLE);
                            mConsultingAppointmentAdapter.refreshListView(mMyAppointmentModelList);
                        }
                    }
                }
            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {
            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
                mMyAppointmentListView.onRefreshComplete();
                // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
                // same page again; for example, a failed page 3 sets mPage back to 2.
                if (!isRefresh && mPage > 1) {
                    mPage--;
                }
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Appends the kept models to mMyAppointmentModelList instead of returning them. For example,
     * with mServiceType "S4", models with either of the two listed codes are kept and all others
     * are dropped. A null modelList adds nothing.
     */
    private void getMyAppointmentList(List<SCAppointmentModel> modelList) {
        if (modelList != null) {
            //过滤服务套餐
            if (!Utils.isEmpty(mServiceType) && mServiceType.equals("S1")) {
                for (SCAppointmentModel model : modelList) {
                    if (model.getBasicProductCode().equals("FW221YYGH")) {
                        mMyAppointmentModelList.add(model);
                    }
                }
            } else if (!Utils.isEmpty(mServiceType) && mServiceType.equals("S2")) {
                for (SCAppointmentModel model : modelList) {
                    if (model.getBasicProductCode().equals("FW221MYLSTD")) {
                        mMyAppointmentModelList.add(model);
                    }
                }
            } else if (!Utils.isEmpty(mServiceType) && mServiceType.equals("S3")) {
                for (SCAppointmentModel model : modelList) {
                    if (model.getBasicProductCode().equals("FW111YHSZ")) {
                        mMyAppointmentModelList.add(model);
                    }
                }
            } else if (!Utils.isEmpty(mServiceType) && mServiceType.equals("S4")) {
                for (SCAppointmentModel model : modelList) {
                    if (model.getBasicProductCode().equals("FW221MYDHWZJC") || model.getBasicProductCode().equals("FW122MYDHWZJS")) {
                        mMyAppointmentModelList.add(model);
                    }
                }
            } else {//不过滤任何数据
                for (SCAppointmentModel model : modelList) {
                    mMyAppointmentModelList.add(model);
                }
            }
        }
    }

    /**
     * Asks for confirmation, and the positive button dismisses the dialog before starting
     * cancelAppointment for the given model.
     */
    private void showCancelDialog(final SCAppointmentModel model) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(R.string.dialog_appointment_cancel_title);
        alertDialog.setMessage(R.string.dialog_appointment_cancel_msg);
        alertDialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                cancelAppointment(model);
            }
        });

        alertDialog.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });

        alertDialog.create().show();
    }

    /**
     * Shows the progress dialog until the server answers; on success it reloads from page 1, and
     * on failure it toasts the message that ErrorOperation builds from the error.
     */
    private void cancelAppointment(SCAppointmentModel model) {
        showProgressDialog();
        ValredorAPIImpl.getInstance(mContext)
            .cancelAppointment(userId, model.getBookingId(), new SCResultInterface() {
                @Override
                public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                    dismissProgressDialog();
                    mPage = 1;
                    getMyAppointment(true);
                }

                @Override
                public void onFinish(SCSuccess success, SCError error) {
                }

                @Override
                public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
                    dismissProgressDialog();
                    String errorMsg = ErrorOperation.getResponseMessage(error, 3);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancle(SCSuccess success, SCError error) {
                }
            }, SCEnum.STYLE_GETDATA.SERVERONLY);

    }


    /**
     * Title and message depend on the service unit and, for unit "1", on the booking status. Unit
     * "1" with a status other than 1 or 2 keeps the builder's default text, and on confirm any
     * unit other than "1" or "2" sends nothing.
     */
    private void showProcessDialog(final SCAppointmentModel model) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        if (model.getServiceUnit().toString().equals("1")) {
            if (model.getBookingStatus() == 2) {
                alertDialog.setTitle(R.string.appointment_complete_title);
                alertDialog.setMessage(R.string.appointment_complete_message);
            } else if (model.getBookingStatus() == 1) {
                alertDialog.setTitle(R.string.appointment_cancel_title);
                alertDialog.setMessage(R.string.appointment_cancel_message);
            }
        } else if (model.getServiceUnit().toString().equals("2")) {
            alertDialog.setTitle(R.string.appointment_cancel_title);
            alertDialog.setMessage(R.string.appointment_cancel_new_message);
        }

        alertDialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                if (model.getServiceUnit().toString().equals("1")) {
                    processAppointment(model);
                } else if (model.getServiceUnit().toString().equals("2")) {
                    newProcessAppointment(model);
                }
            }
        });

        alertDialog.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });

        alertDialog.create().show();
    }

    /**
     * Builds a new model that copies the identifying and descriptive fields and sets the next
     * status: status 2 becomes 3, and status 1 becomes 4 with close type 5. For any other status,
     * no booking status is set on the copy.
     */
    private void processAppointment(SCAppointmentModel model) {
        Log.e(TAG, "processAppointment");
        SCAppointmentModel mSCAppointmentModel = new SCAppointmentModel();
        mSCAppointmentModel.setBookingId(model.getBookingId());
        mSCAppointmentModel.setUserId(model.getUserId());
        mSCAppointmentModel.setPersonid(model.getPersonid());
        mSCAppointmentModel.setOrderId(model.getOrderId());
        mSCAppointmentModel.setOrderServiceId(model.getOrderServiceId());
        mSCAppointmentModel.setBookingTime(model.getBookingTime());
        int originBookingStatus = model.getBookingStatus();
        if (originBookingStatus == 2) {
            mSCAppointmentModel.setBookingStatus(3);
        } else if (originBookingStatus == 1) {
            mSCAppointmentModel.setBookingStatus(4);
            mSCAppointmentModel.setCloseType(5);
        }
        mSCAppointmentModel.setRemark(model.getRemark());
        mSCAppointmentModel.setCreateTime(model.getCreateTime());
        mSCAppointmentModel.setAddress(model.getAddress());
        showProgressDialog();
        SCSDKOpenAPI.getInstance(mContext).modifyAppointment(mSCAppointmentModel, new ProcessAppointmentResultInterface(), SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Sends only the booking, user and order-service ids with status 4, through a different SDK
     * call from processAppointment.
     */
    private void newProcessAppointment(final SCAppointmentModel model) {

        SCAppointmentModel mSCAppointmentModel = new SCAppointmentModel();
        mSCAppointmentModel.setBookingId(model.getBookingId());
        mSCAppointmentModel.setUserId(model.getUserId());
        mSCAppointmentModel.setOrderServiceId(model.getOrderServiceId());
        mSCAppointmentModel.setBookingStatus(4);
        showProgressDialog();
        ValredorAPIImpl.getInstance(mContext).getAppointmentCanel(mSCAppointmentModel, new ProcessAppointmentResultInterface(), SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the details screen opened from an item click uses request code 9, and whatever the
        // result code, returning from it reloads page 1.
        if (9 == requestCode) {
            mPage = 1;
            getMyAppointment(true);
        }
    }

    /**
     * Shared callback for both status-change requests. Success is acted on only when the success
     * code is 3000; other codes are ignored.
     */
    private class ProcessAppointmentResultInterface implements SCResultInterface {

        @Override
        public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
            if (3000 == scInformation.getSuccessCode()) {
                dismissProgressDialog();
                if (t != null) {
                    List<SCAppointmentModel> mSCAppointmenModelList = (List<SCAppointmentModel>) t;
                    // Reads the first returned model. Status 2 shows the service-completed toast,
                    // and statuses 1 and 4 show the same close-succeeded toast.
                    int bookingStatus = mSCAppointmenModelList.get(0).getBookingStatus();
                    if (bookingStatus == 2) {
                        Utils.toastPrint(mContext, "完成服务", Toast.LENGTH_SHORT);
                    } else if (bookingStatus == 1) {
                        Utils.toastPrint(mContext, "关闭成功", Toast.LENGTH_SHORT);
                    } else if (bookingStatus == 4) {
                        Utils.toastPrint(mContext, "关闭成功", Toast.LENGTH_SHORT);
                    }
                }
                mPage = 1;
                getMyAppointment(true);
            }
        }

        @Override
        public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
            dismissProgressDialog();
            Utils.toastPrint(mContext, R.string.task_process_failed);
        }

        @Override
        public void onFinish(SCSuccess success, SCError error) {
        }

        @Override
        public void onCancle(SCSuccess success, SCError error) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
