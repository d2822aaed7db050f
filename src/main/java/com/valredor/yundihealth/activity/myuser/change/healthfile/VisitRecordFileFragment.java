/*
 * Shows one user's visit record files in a pull-to-refresh list and lets staff add or delete them.
 * setScUserModel supplies the user. initWidget builds the adapter over mVisitRecordList and loads
 * once if a user is set. startInvoke then attaches the refresh, add and delete listeners, so it
 * must run after initWidget has created the adapter. Every reload goes through getFileRecordList
 * and refills the shared list in place; it is triggered by a swipe, by a successful delete, or by
 * a broadcast with the refresh action, whose receiver is registered in onCreate and unregistered
 * in onDestroy.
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
import com.valredor.yundihealth.activity.myuser.change.adapter.VisitRecordFileAdapter;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VisitRecordFileFragment extends BaseFragment {

    private Context mContext;

    /**
     * Set once the views are inflated; lazyLoad clears it the first time it runs while the
     * inherited visibility flag is set, so later calls return early.
     */
    private boolean isPrepared;


    private RelativeLayout mEmptyRl;
    private LinearLayout mNormalLl;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ImageView mAddIv;

    /**
     * Obtained from Utils.getStaffInfo in onCreate; its person id is sent with every delete
     * request.
     */
    private SCStaffModel mSCStaffModel;
    private SCUserModel mScUserModel;
    /**
     * Single list instance shared with the adapter and the delete listener; it is cleared and
     * refilled rather than replaced, so adapter positions index straight into it.
     */
    private List<SCFileRecordModel> mVisitRecordList = new ArrayList<>();
    private VisitRecordFileAdapter mVisitRecordFileAdapter;

    /**
     * While registered, any broadcast with the action BROADCAST_VISIT_RECORD_FILE_REFRESH reloads
     * the list.
     */
    private RefreshReceiver mRefreshReceiver = new RefreshReceiver();


    /**
     * Needed before any load, because getFileRecordList reads the user id from this model.
     */
    public void setScUserModel(SCUserModel scUserModel) {
        mScUserModel = scUserModel;
    }


    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_file, container, false);
        mEmptyRl = (RelativeLayout) view.findViewById(R.id.rl_fragment_health_file_empty);
        mNormalLl = (LinearLayout) view.findViewById(R.id.ll_fragment_health_file_normal);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_fragment_health_file);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_health_file);
        mAddIv = (ImageView) view.findViewById(R.id.iv_fragment_health_file_add);

        mContext = getActivity();
        isPrepared = true;

        // Registered on the activity context, the same context onDestroy uses to unregister, so
        // the two calls stay paired.
        mContext.registerReceiver(mRefreshReceiver, new IntentFilter("BROADCAST_VISIT_RECORD_FILE_REFRESH"));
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
    protected void initWidget(View layout) {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_base_color);

        mVisitRecordFileAdapter = new VisitRecordFileAdapter(mContext, mVisitRecordList);
        mRecyclerView.setAdapter(mVisitRecordFileAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Load-more stays off because every load replaces the whole list instead of appending a
        // page.
        mVisitRecordFileAdapter.setEnableLoadMore(false);

        // Without a user there is nothing to query, so the first load is skipped.
        if (mScUserModel != null) {
            getFileRecordList();
        }
    }

    @Override
    protected void startInvoke(View layout) {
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
                // The new-record screen receives the same user under the userinfo key.
                bundle.putSerializable("userinfo", mScUserModel);
                openActivity(NewVisitRecordFileActivity.class, bundle);
            }
        });

        mVisitRecordFileAdapter.setOnItemClickListener(new VisitRecordFileAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // The position matches mVisitRecordList because the adapter was built on that same
                // list and each reload refills it in place.
                final String fileRecordId = mVisitRecordList.get(position).getFileRecordId();
                deleteFileRecord(fileRecordId);
            }
        });
    }

    /**
     * Fetches the user's records with the server-only style. On a non-null result it swaps them
     * into mVisitRecordList, toggles the empty placeholder and stops the refresh spinner.
     */
    private void getFileRecordList() {
        // "2" selects the visit record file type
        ValredorAPIImpl.getInstance(mContext).getFileRecordList(mScUserModel.getUserId(), "2", new SCResultInterface() {
            @Override
            public <T> void onSuccess(T object, SCSuccess successInfomation, SCError error) {
                if (object != null) {
                    List<SCFileRecordModel> list = (List<SCFileRecordModel>) object;
                    mVisitRecordList.clear();
                    // An empty result shows the placeholder. For example, three records hide it
                    // and the adapter shows three rows.
                    if (list.size() > 0) {
                        mEmptyRl.setVisibility(View.GONE);
                    } else {
                        mEmptyRl.setVisibility(View.VISIBLE);
                    }

                    mVisitRecordList.addAll(list);
                    mVisitRecordFileAdapter.setNewData(mVisitRecordList);
                    // This sits inside the null check, so a null success result leaves both the
                    // rows and the spinner as they were.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(SCSuccess arg0, SCError arg1, Throwable arg2) {
                // A failed load keeps the previous rows and only ends the spinner.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancle(SCSuccess arg0, SCError arg1) {
            }

            @Override
            public void onFinish(SCSuccess arg0, SCError arg1) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Asks for confirmation first; only the positive button sends the delete request, and either
     * button closes the dialog.
     */
    private void deleteFileRecord(final String fileRecordId) {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.skip_dialog_title)
                .setMessage(R.string.msg_is_delete_file_record)
                .setPositiveButton(R.string.confirm_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteFileRecordModel(fileRecordId);

                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.button_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    private void deleteFileRecordModel(String fileRecordId) {
        // The record id comes from the tapped row and the person id from the staff model read in
        // onCreate.
        ValredorAPIImpl.getInstance(mContext).deleteFileRecordModel(fileRecordId, mSCStaffModel.getPersonID(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T object, SCSuccess successInfomation, SCError error) {
                if (object != null) {
                    Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                    // After a successful delete the rows are refreshed by reloading from the
                    // server rather than by removing the row locally.
                    getFileRecordList();
                }
            }

            @Override
            public void onFailure(SCSuccess arg0, SCError arg1, Throwable arg2) {
                Toast.makeText(mContext, R.string.delete_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess arg0, SCError arg1) {
            }

            @Override
            public void onFinish(SCSuccess arg0, SCError arg1) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getFileRecordList();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate; without it the receiver would stay registered
        // on the activity after this fragment is destroyed.
        mContext.unregisterReceiver(mRefreshReceiver);
        super.onDestroy();
    }


}
