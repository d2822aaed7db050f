/*
 * Shows one user's hospital check file records in a refreshable list and lets staff filter, open,
 * add and delete them. getFileRecordList fetches records of type "1" from the server only. It
 * copies them into mHospitalCheckList: all of them, or only those with input status "2" when the
 * spinner's second option is picked. It then rebuilds the adapter over that list. Spinner choices,
 * pull-to-refresh, a successful delete and the BROADCAST_HOSPITAL_CHECK_FILE_REFRESH broadcast all
 * lead back to that same fetch. Each fetch reads the user id from mScUserModel, so setScUserModel
 * has to be called first; deletes also use the staff info read in onCreate.
 */
package com.valredor.yundihealth.activity.myuser.change.healthfile;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCFileRecordModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.myuser.change.adapter.HospitalCheckFileAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.SpinnerPopWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 医院检查文件
 */
public class HospitalCheckFileFragment extends BaseFragment {
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private HospitalCheckFileAdapter mHospitalCheckFileAdapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place on each successful
     * fetch, so item click positions index exactly the filtered records the adapter shows.
     */
    private List<SCFileRecordModel> mHospitalCheckList = new ArrayList<>();
    private ImageView mAddIv;

    private boolean isPrepared;
    private RelativeLayout mEmptyRl;
    private LinearLayout mNormalLl;
    /**
     * Registered in onCreate on the activity context and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    private RefreshReceiver mRefreshReceiver = new RefreshReceiver();

    private LinearLayout mSpinnerLl;
    private TextView mSpinnerTv;
    private SpinnerPopWindow mSpinnerPopWindow;
    private List<String> mSpinnerList;
    private SCUserModel mScUserModel;
    /**
     * Filter chosen in the spinner: "0" keeps every record, "1" keeps only records whose input
     * status is "2". The value is also passed to each new adapter.
     */
    private String mType = "0";
    /**
     * Staff info loaded in onCreate; its person id is sent with every delete request.
     */
    private SCStaffModel mSCStaffModel;

    /**
     * Must be called before the view is set up for the first list to load, since initWidget only
     * fetches when a user is present and getFileRecordList reads the user id from this model
     * directly.
     */
    public void setScUserModel(SCUserModel scUserModel) {
        mScUserModel = scUserModel;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hospital_check_file, container, false);
        mEmptyRl = (RelativeLayout) view.findViewById(R.id.rl_fragment_hospital_check_file_empty);
        mNormalLl = (LinearLayout) view.findViewById(R.id.ll_fragment_hospital_check_file_normal);
        mSpinnerLl = (LinearLayout) view.findViewById(R.id.ll_fragment_hospital_check_file_spinner);
        mSpinnerTv = (TextView) view.findViewById(R.id.tv_fragment_hospital_check_file_spinner);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_fragment_hospital_check_file);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_hospital_check_file);
        mAddIv = (ImageView) view.findViewById(R.id.iv_fragment_hospital_check_file_add);
        mContext = getActivity();
        isPrepared = true;
        // From here on, any BROADCAST_HOSPITAL_CHECK_FILE_REFRESH broadcast re-fetches the list
        // until onDestroy unregisters the receiver.
        mContext.registerReceiver(mRefreshReceiver, new IntentFilter("BROADCAST_HOSPITAL_CHECK_FILE_REFRESH"));
        mSCStaffModel = Utils.getStaffInfo(mContext);
        return view;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !mIsVisible) {
            return;
        }

        isPrepared = false;
    }

    @Override
    protected void initWidget(View view) {
        // Spinner labels come from a string array; positions 0 and 1 of it map to mType "0" and
        // "1" in the item click handler below.
        mSpinnerList = Arrays.asList(getResources().getStringArray(R.array.spinner_hospital_check_file));
        mSpinnerPopWindow = new SpinnerPopWindow<String>(mContext, mSpinnerList);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_base_color);
        // First adapter over the still empty shared list; getFileRecordList replaces it with a new
        // one on each successful fetch.
        mHospitalCheckFileAdapter = new HospitalCheckFileAdapter(mContext, mHospitalCheckList, mType);
        mRecyclerView.setAdapter(mHospitalCheckFileAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mHospitalCheckFileAdapter.setEnableLoadMore(false);
        // Without a user set yet, no request is made here and the list stays empty.
        if (mScUserModel != null) {
            getFileRecordList();
        }
    }

    @Override
    protected void startInvoke(View view) {
        // Relies on initWidget having created mSpinnerPopWindow. Tapping the spinner row toggles
        // the popup, sizing it to the row's width and dropping it 10 pixels below the row.
        mSpinnerLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpinnerPopWindow.isShowing()) {
                    mSpinnerPopWindow.dismiss();
                } else {
                    mSpinnerPopWindow.setWidth(mSpinnerLl.getWidth());
                    mSpinnerPopWindow.showAsDropDown(mSpinnerLl, 0, 10);
                }
            }
        });

        mSpinnerPopWindow.setOnItemClickLister(new SpinnerPopWindow.OnItemClickLister() {
            @Override
            public void onItemClick(int position) {
                // Position 0 selects all records and 1 the status-filtered ones; any other
                // position leaves mType unchanged but still updates the label and re-fetches.
                switch (position) {
                    case 0:
                        mType = "0";
                        break;
                    case 1:
                        mType = "1";
                        break;
                    default:
                        break;
                }
                mSpinnerTv.setText(mSpinnerList.get(position));
                getFileRecordList();
                mSpinnerPopWindow.dismiss();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFileRecordList();
            }
        });

        mAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the create screen with the current user under the "userinfo" key.
                bundle.putSerializable("userinfo", mScUserModel);
                openActivity(NewHospitalCheckFileActivity.class, bundle);
            }
        });
    }

    /**
     * 得到档案数据
     */
    private void getFileRecordList() {
        // Requests the user's records of type "1" straight from the server (SERVERONLY). On a
        // non-null result the list is cleared and refilled according to mType, then a fresh
        // adapter and click listener are attached.
        ValredorAPIImpl.getInstance(mContext).getFileRecordList(mScUserModel.getUserId(), "1", new SCResultInterface() {

            @Override
            public <T> void onSuccess(T object, SCSuccess mQcSuccess, SCError mError) {
                if (object != null) {
                    List<SCFileRecordModel> list = (List<SCFileRecordModel>) object;
                    mHospitalCheckList.clear();
                    // Emptiness is judged on the server list as returned, before the mType filter
                    // is applied.
                    if (list.size() > 0) {
                        mEmptyRl.setVisibility(View.GONE);
                    } else {
                        mEmptyRl.setVisibility(View.VISIBLE);
                    }
                    // Example: the server returns three records with input status "1", "2", "2";
                    // with mType "1" the last two are kept, with "0" all three.
                    if (mType.equals("1")) {
                        for (SCFileRecordModel fileRecordModel : list) {
                            if (fileRecordModel.getInputStatus().equals("2")) {
                                mHospitalCheckList.add(fileRecordModel);
                            }
                        }
                    } else {
                        mHospitalCheckList.addAll(list);
                    }
                    // mType reaches the adapter only through its constructor here, so a new
                    // adapter is built on each fetch and the click listener has to be set on it
                    // again.
                    mHospitalCheckFileAdapter = new HospitalCheckFileAdapter(mContext, mHospitalCheckList, mType);
                    mRecyclerView.setAdapter(mHospitalCheckFileAdapter);
                    mHospitalCheckFileAdapter.setEnableLoadMore(false);
                    mHospitalCheckFileAdapter.setOnItemClickListener(new HospitalCheckFileAdapter.OnItemClickListener() {

                        @Override
                        public void onDetailClick(int position) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("userinfo", mScUserModel);
                            // Positions index mHospitalCheckList, the same filtered list the
                            // adapter was built with.
                            bundle.putString("BUNDLE_HOSPITAL_CHECK_DETAIL_ID", mHospitalCheckList.get(position).getDetailId());
                            openActivity(HospitalCheckDetailActivity.class, bundle);
                        }

                        @Override
                        public void onDeleteClick(int position) {
                            // Asks for confirmation first; the actual delete and the re-fetch
                            // happen only after the user confirms.
                            deleteFileRecord(mHospitalCheckList.get(position).getFileRecordId());
                        }
                    });
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFinish(SCSuccess mQcSuccess, SCError mError) {

            }

            @Override
            public void onFailure(SCSuccess mQcSuccess, SCError mError, Throwable arg2) {
                // Stops the refresh spinner so a failed pull-to-refresh does not keep spinning.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancle(SCSuccess mQcSuccess, SCError mError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * 确认删除档案
     *
     * @param fileRecordId 档案ID
     */
    private void deleteFileRecord(final String fileRecordId) {
        // Confirmation dialog; only the positive button sends the delete request, the negative one
        // just closes the dialog.
        new AlertDialog.Builder(mContext).setTitle(R.string.skip_dialog_title).setMessage(
                R.string.msg_is_delete_file_record).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFileRecordModel(fileRecordId);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 删除档案
     *
     * @param fileRecordId
     */
    private void deleteFileRecordModel(String fileRecordId) {
        // Deletes on the server with the staff person id. A non-null result shows a toast and
        // re-fetches so the list drops the record; a failure only shows a toast and leaves the
        // list as it is.
        ValredorAPIImpl.getInstance(mContext).deleteFileRecordModel(fileRecordId, mSCStaffModel.getPersonID(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T object, SCSuccess mQcSuccess, SCError mError) {
                if (object != null) {
                    Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                    getFileRecordList();
                }
            }

            @Override
            public void onFailure(SCSuccess mQcSuccess, SCError mError, Throwable arg2) {
                Toast.makeText(mContext, R.string.delete_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess mQcSuccess, SCError mError) {

            }

            @Override
            public void onFinish(SCSuccess mQcSuccess, SCError mError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same activity context used for registration in onCreate.
        mContext.unregisterReceiver(mRefreshReceiver);
        super.onDestroy();
    }

    /**
     * Any broadcast matching the filter registered in onCreate triggers a full re-fetch; the
     * intent's contents are not read.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getFileRecordList();
        }
    }

    /**
     * Exposes the spinner row and the add button so the hosting screen can reach them.
     */
    public LinearLayout getSpinnerLl() {
        return mSpinnerLl;
    }

    public ImageView getAddIv() {
        return mAddIv;
    }
}
