/*
 * Lists the patients attached to the staff member's studio in a pull-to-refresh list that pages in
 * blocks of 50, where each row can open a health profile or be removed from the studio.
 * getUserInfoListData requests the current page, getUserInfoList merges the reply into
 * mSearchList, and the adapter then redraws it. mPage is reset to 1 for every full reload and is
 * only advanced when a full page arrives. Two broadcast receivers, registered in startInvoke and
 * unregistered in onDestroy, trigger reloads from outside. Staff whose role is the new-employee
 * role see a no-authorization view and no request is made.
 */
package com.valredor.yundihealth.activity.studio;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCGetPatientListModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserInfoListModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.util.Logc;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.MyUserInfoListViewAdapter;
import com.valredor.yundihealth.activity.common.Constants;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.PatientHealthProfileActivity;
import com.valredor.yundihealth.activity.myuser.change.PatientHealthProfileCJActivity;
import com.valredor.yundihealth.activity.myuser.change.SearchPatientActivity;
import com.valredor.yundihealth.activity.myuser.change.eshchl.PatientHealthProfileEshChlActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudioPatientFragment extends BaseFragment {
    private static final String TAG = StudioPatientFragment.class.getSimpleName();
    private List<SCUserInfoListModel> mSearchList = new ArrayList<SCUserInfoListModel>();
    /**
     * Next page to request; it is set to 1 before each full reload and raised only by
     * getUserInfoList after a full page of mCount rows.
     */
    private volatile int mPage = 1;
    /**
     * Page size; getUserInfoList also uses it to tell whether the last page held is complete.
     */
    private int mCount = 50;
    private MyUserInfoListViewAdapter adapter;
    private Context mContext;
    private ImageView mSearchIv = null;
    private View mNoAuthorizeView = null;
    private PullToRefreshListView mMyUserListView = null;
    private SCStaffModel scStaffModel;

    /**
     * Time in milliseconds of the last receiver-triggered reload; it starts at 0, so the first
     * broadcast passes the one-second check.
     */
    long mLastUpdate;


    public static StudioPatientFragment newInstance(String text, int index) {
        StudioPatientFragment fragment = new StudioPatientFragment();
        return fragment;
    }

    @Override
    public View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_studio_patient, container, false);
        mContext = getActivity();
        scStaffModel = Utils.getStaffInfo(mContext);
        mSearchIv = (ImageView) view.findViewById(R.id.iv_fragment_studio_patient_search);
        mNoAuthorizeView = view.findViewById(R.id.rl_fragment_studio_patient_no_authorize);
        mMyUserListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv_fragment_studio_patient);
        return view;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void initWidget(View view) {
        initMyUserInfoListView();
    }

    private void initMyUserInfoListView() {
        adapter = new MyUserInfoListViewAdapter(mSearchList, getActivity());
        mMyUserListView.setAdapter(adapter);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        mMyUserListView.setMode(PullToRefreshBase.Mode.BOTH);
        mMyUserListView.setFocusable(true);
        adapter.setOnClickListener(new MyUserInfoListViewAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens a profile screen for the tapped patient, passing the patient's user ID and
                // the serialized row model; the app type picks which profile activity is used.
                if (null != mSearchList && mSearchList.size() > 0) {
                        Bundle b = new Bundle();
                        b.putString("userinfo", mSearchList.get(position).getUserId());
                        b.putSerializable("userinfolistmodel", (Serializable) mSearchList.get(position));
                        // getAppType is read again for each comparison; two app types share one
                        // profile activity, a third has its own, and every other type falls back
                        // to the default.
                        if (Utils.getAppType(mContext).equals("CHINAJAPAN") || Utils.getAppType(mContext).equals("HUASHAN")) {
                            openActivity(PatientHealthProfileCJActivity.class, b);
                        } else {
                            if (Utils.getAppType(mContext).equals("ESHCHL")) {
                                openActivity(PatientHealthProfileEshChlActivity.class, b);
                            } else {
                                openActivity(PatientHealthProfileActivity.class, b);
                            }
                        }
                }
            }

            @Override
            public void onItemDeleteClick(final int position) {
                // The size check rejects a position beyond the current list.
                if (null != mSearchList && mSearchList.size() > position) {
                    // A patient whose hasBuy flag is "1" cannot be removed, and the user gets a
                    // toast saying the patient is already signed; any other patient needs
                    // confirmation in a dialog first.
                    if ("1".equals(mSearchList.get(position).getHasBuy())) {
                        Toast.makeText(getActivity(), "该患者已经签约，不能移除", Toast.LENGTH_SHORT).show();
                    } else {
                        // The second setTitle replaces the resource title set just before it.
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.prompt)
                                .setTitle("提示")
                                .setMessage("是否将该患者从工作室中移除")
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // The final position captured from the tap picks the
                                        // patient; after the server confirms, the list is reloaded
                                        // from page 1.
                                        removeUser(position);
                                    }
                                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int sumthin) {
                                dlg.dismiss();
                            }
                        }).show();
                    }
                }
            }
        });

        mMyUserListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The last-updated label shows the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mPage = 1;
                getUserInfoListData(true);

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-up leaves mPage as it is and asks for whatever page getUserInfoList left
                // there, which repeats the last page if that page was short.
                getUserInfoListData(false);
            }
        });

        // The initial load is a full reload from page 1.
        mPage = 1;
        getUserInfoListData(true);
    }

    /**
     * Asks the server to detach the patient at position from the staff member's studio code. On
     * success the list reloads from page 1; on failure the mapped error text is shown only when it
     * is non-empty.
     */
    private void removeUser(final int position) {
        ValredorAPIImpl.getInstance(mContext).removeUser(mSearchList.get(position).getUserId(), scStaffModel.getStudioCode(),
                new SCResultInterface() {
                    @Override
                    public <T> void onSuccess(T datas, SCSuccess successInfo, SCError error) {
                        mPage = 1;
                        getUserInfoListData(true);
                    }

                    @Override
                    public void onFailure(SCSuccess successInfo, SCError error, Throwable e) {
                        String ttt = ErrorOperation.getErrorMessage(error, mContext);
                        if (!TextUtils.isEmpty(ttt)) {
                            Toast.makeText(mContext, ttt, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancle(SCSuccess successInfo, SCError error) {

                    }

                    @Override
                    public void onFinish(SCSuccess successInfo, SCError error) {

                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Reloads the list when a message-center broadcast arrives, at most once per second.
     */
    BroadcastReceiver mUpdateMessageCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive action: " + intent.getAction());
            String action = intent.getAction();
            // The update-message-count action is registered but does nothing here; only the other
            // registered action reloads.
            if (action.equals("com.valredor.broadcast.updatemessagecount")) {
            } else {
                //获取当前系统时间，如果距上次刷新大于1秒，则进行处理。
                long currenTimeMillis = System.currentTimeMillis();

                long disTime = currenTimeMillis - mLastUpdate;

                // Example: if the last reload was at 0 ms, a broadcast at 400 ms gives disTime 400
                // and is skipped, while one at 1500 ms reloads and resets mLastUpdate.
                if (disTime > 1000) {// 1s 以内不调用接口
                    mPage = 1;
                    getUserInfoListData(true);

                    mLastUpdate = System.currentTimeMillis();
                }
            }
        }
    };

    /**
     * On a modify-user-info broadcast, reloads the staff info and the patient list, but only when
     * a person ID is known.
     */
    BroadcastReceiver refreshUserInfoBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Utils.isEmpty(scStaffModel.getPersonID())) {
                // getStaffInfo replies asynchronously, so the reload below starts with the staff
                // model held at this moment.
                getStaffInfo();
                mPage = 1;
                getUserInfoListData(true);
            }
        }
    };

    @Override
    public void startInvoke(View view) {
        // Both receivers are registered on the host activity and are unregistered in onDestroy;
        // mUpdateMessageCountReceiver listens for two actions.
        IntentFilter intentFilter = new IntentFilter("com.valredor.broadcast.updatemessagecount");
        intentFilter.addAction("MessageCenterReceiver");
        getActivity().registerReceiver(mUpdateMessageCountReceiver, intentFilter);
        IntentFilter modifyUserIntentFilter = new IntentFilter("com.valredor.broadcast.modifyuserinfo");
        getActivity().registerReceiver(refreshUserInfoBroadcastReceiver, modifyUserIntentFilter);

        mSearchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, SearchPatientActivity.class);
                // NO_HISTORY keeps the search screen out of the back stack once the user leaves
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });
    }


    /**
     * Merges one page of patients into mSearchList. With mCount 50 and 120 rows held, remainder is
     * 20. On pull-up, a reply of 20 rows only shows the all-loaded toast. A reply of 35 cuts the
     * list to 100 and appends, giving 135, and mPage stays. A reply of 50 gives 150 and advances
     * mPage. A refresh clears the list before appending.
     */
    private void getUserInfoList(List<SCUserInfoListModel> scUserInfoListModel, boolean isRefresh) {
        if (scUserInfoListModel != null) {
            int size = mSearchList.size();
            int remainder = size % mCount;
            Logc.d("getUserInfoList1", "size=" + size + ",remainder=" + remainder + ",list.size=" + scUserInfoListModel.size());
            // On pull-up, a reply the same size as the short tail is taken as the end of the data;
            // a refresh never takes this branch.
            if ((scUserInfoListModel.size() == remainder) && !isRefresh) {
                Toast.makeText(getContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
            } else {
                // drop the incomplete last page; it is fetched again
                if (remainder != 0) {
                    // With one page or less held, for example 30 rows, the whole list is cleared
                    // instead of cut.
                    if (size > mCount) {
                        mSearchList = mSearchList.subList(0, size - remainder);
                    } else {
                        mSearchList.clear();
                    }
                }
                if (isRefresh) {
                    mSearchList.clear();
                }
                mSearchList.addAll(scUserInfoListModel);
                // Only a full page advances mPage; a short page is fetched again by the next
                // pull-up and replaces the tail.
                if (scUserInfoListModel.size() == mCount) {
                    mPage++;
                }
            }
        }
    }

    /**
     * Requests page mPage for the staff member and studio; isRefresh goes on to getUserInfoList,
     * so a pull-down replaces the rows and a pull-up appends them. Without staff info nothing
     * happens, and the new-employee role only shows the no-authorization view without a request.
     */
    private void getUserInfoListData(final boolean isRefresh) {
        if (scStaffModel != null) {
            if (scStaffModel.getRoleName().equals("新员工")) {
                mNoAuthorizeView.setVisibility(View.VISIBLE);
            } else {
                SCGetPatientListModel scGetPatientListModel = new SCGetPatientListModel();
                scGetPatientListModel.setPage(mPage);
                scGetPatientListModel.setCount(mCount);
                scGetPatientListModel.setPersonId(scStaffModel.getPersonID());
                scGetPatientListModel.setComcode(scStaffModel.getStudioCode());
                ValredorAPIImpl.getInstance(getActivity()).getPatientList(scGetPatientListModel, new SCResultInterface() {
                    @Override
                    public <T> void onSuccess(T scUserInfoListModel, SCSuccess successInfo, SCError error) {
                        mNoAuthorizeView.setVisibility(View.GONE);
                        mMyUserListView.onRefreshComplete();
                        // Only a result whose runtime class is exactly java.util.ArrayList is
                        // merged; any other type leaves the list unchanged.
                        if (scUserInfoListModel != null && scUserInfoListModel.getClass().equals(new ArrayList<SCUserInfoListModel>().getClass())) {
                            getUserInfoList((List<SCUserInfoListModel>) scUserInfoListModel, isRefresh);
                            // The adapter is given mSearchList again because getUserInfoList may
                            // have replaced the field with a sub-list.
                            adapter.refreshListView(mSearchList);
                        }
                    }

                    @Override
                    public void onFailure(SCSuccess successInfo, SCError error, Throwable e) {
                        mMyUserListView.onRefreshComplete();
                        // Error code 700 is handled as missing permission and shows the
                        // no-authorization view; any other error hides it.
                        if (error.getErrorCode() == 700) {
                            SCLog.i(TAG, "user not have permission!");
                            mNoAuthorizeView.setVisibility(View.VISIBLE);
                        } else {
                            mNoAuthorizeView.setVisibility(View.GONE);
                        }
                        // Token-timeout errors get no toast; every other error shows its mapped
                        // message.
                        if (Constants.TOKEN_TIMEOUT != error.getErrorCode()) {
                            Toast.makeText(mContext.getApplicationContext(), ErrorOperation.getErrorMessage(error, mContext.getApplicationContext())
                                    , Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancle(SCSuccess sCSuccessInfo, SCError error) {

                    }

                    @Override
                    public void onFinish(SCSuccess sCSuccessInfo, SCError error) {

                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
            }
        }
    }

    /**
     * Fetches fresh staff info and replaces scStaffModel with the first entry of the reply. The
     * no-authorization view is hidden if the role is no longer the new-employee role, and failures
     * are ignored.
     */
    private void getStaffInfo() {
        ValredorAPIImpl.getInstance(getActivity()).getStaffInfo(scStaffModel.getPersonID(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T scUserInfoListModel, SCSuccess successInfo, SCError error) {
                if (scUserInfoListModel != null) {
                    List<SCStaffModel> scStaffModelList = (List<SCStaffModel>) scUserInfoListModel;
                    scStaffModel = scStaffModelList.get(0);
                    if (!scStaffModelList.get(0).getRoleName().equals("新员工")) {
                        mNoAuthorizeView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess successInfo, SCError error, Throwable e) {

            }

            @Override
            public void onCancle(SCSuccess successInfo, SCError error) {

            }

            @Override
            public void onFinish(SCSuccess successInfo, SCError error) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    public void onDestroy() {
        // Unregisters both receivers added in startInvoke before the fragment is torn down.
        if (mUpdateMessageCountReceiver != null) {
            getActivity().unregisterReceiver(mUpdateMessageCountReceiver);
        }
        if (refreshUserInfoBroadcastReceiver != null) {
            getActivity().unregisterReceiver(refreshUserInfoBroadcastReceiver);
        }
        super.onDestroy();
    }

}
