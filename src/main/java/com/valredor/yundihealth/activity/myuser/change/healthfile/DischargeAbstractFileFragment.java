/*
 * Shows a patient's discharge abstract file records as a pull-to-refresh list, with an empty-state
 * layout when the server returns none. The list is loaded once when the widgets are set up, and
 * again on swipe, on a local broadcast, and after a confirmed delete. All of these go through
 * getFileRecordList, which replaces the shared mDischargeAbstractList that the adapter also holds.
 * The user model must be set through setScUserModel before loading. The receiver registered when
 * the view is created is unregistered in onDestroy.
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
import com.valredor.yundihealth.activity.myuser.change.adapter.DischargeAbstractFileAdapter;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DischargeAbstractFileFragment extends BaseFragment {

    private Context mContext;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ImageView mAddIv;

    /**
     * Patient whose records are listed; it supplies the user ID for each fetch and is passed on to
     * the add screen.
     */
    private SCUserModel mScUserModel;
    /**
     * The same list instance is given to the adapter, so a delete position from the adapter
     * indexes straight into it.
     */
    private List<SCFileRecordModel> mDischargeAbstractList = new ArrayList<>();
    private DischargeAbstractFileAdapter mDischargeAbstractAdapter;

    /**
     * Set when the view is built and cleared on the first lazyLoad that passes the visibility
     * check, so later calls return early.
     */
    private boolean isPrepared;
    // 空response layout
    private RelativeLayout mEmptyRl;
    // 正常结果 layout
    private LinearLayout mNormalLl;
    /**
     * Logged-in staff member, read once when the view is built; their person ID goes with every
     * delete request.
     */
    private SCStaffModel mSCStaffModel;
    /**
     * Created with the fragment so the same instance can be both registered and unregistered.
     */
    private RefreshReceiver mRefreshReceiver = new RefreshReceiver();

    /**
     * Must be called before any load path runs, because getFileRecordList reads the user ID from
     * this model without a null check.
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
        // Any broadcast with this action reloads the list, for example after a record is added on
        // another screen.
        mContext.registerReceiver(mRefreshReceiver, new IntentFilter("BROADCAST_DISCHARGE_ABSTRACT_FILE_REFRESH"));
        mSCStaffModel = Utils.getStaffInfo(mContext);
        return view;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void lazyLoad() {
        // Runs only when the view exists and the fragment is visible; otherwise it returns without
        // changing the flag.
        if (!isPrepared || !mIsVisible) {
            return;
        }
        isPrepared = false;

    }

    /**
     * Builds the adapter that startInvoke later attaches its delete listener to, so this must run
     * before startInvoke.
     */
    @Override
    protected void initWidget(View view) {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_base_color);

        mDischargeAbstractAdapter = new DischargeAbstractFileAdapter(mContext, mDischargeAbstractList);
        mRecyclerView.setAdapter(mDischargeAbstractAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Paging is switched off because each fetch returns and replaces the full list.
        mDischargeAbstractAdapter.setEnableLoadMore(false);
        // Skips the first fetch when no patient has been set, since the request needs the user ID.
        if (mScUserModel != null) {
            getFileRecordList();
        }
    }

    @Override
    protected void startInvoke(View view) {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike initWidget, this path and the broadcast receiver do not check the user
                // model before fetching.
                getFileRecordList();
            }
        });
        mAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The add screen reads the patient from the "userinfo" key of this bundle.
                bundle.putSerializable("userinfo", mScUserModel);
                openActivity(NewDischargeAbstractFileActivity.class, bundle);
            }
        });
        mDischargeAbstractAdapter.setOnItemClickListener(new DischargeAbstractFileAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(int position) {
                SCFileRecordModel scFileRecordModel = mDischargeAbstractList.get(position);
                deleteFileRecord(scFileRecordModel.getFileRecordId());
            }
        });
    }


    private void getFileRecordList() {
        // "4" selects the discharge abstract file records
        ValredorAPIImpl.getInstance(mContext).getFileRecordList(mScUserModel.getUserId(), "4", new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                // A null result leaves the list, the empty layout and the refresh spinner as they
                // were.
                if (t != null) {
                    List<SCFileRecordModel> responseList = (List<SCFileRecordModel>) t;
                    // The list is cleared before refilling, so a reload replaces the old records
                    // rather than adding to them, even when the same records come back.
                    mDischargeAbstractList.clear();

                    // With 3 records the empty layout is hidden and the list holds 3; with 0 it is
                    // shown over an empty list.
                    if (responseList.size() > 0) {
                        mEmptyRl.setVisibility(View.GONE);
                    } else {
                        mEmptyRl.setVisibility(View.VISIBLE);
                    }
                    mDischargeAbstractList.addAll(responseList);
                    // Hands the adapter the list it already holds, which makes it redraw with the
                    // new contents.
                    mDischargeAbstractAdapter.setNewData(mDischargeAbstractList);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // Stops the spinner on a failed request but keeps the records from the last
                // successful load.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Asks for confirmation first; only the positive button sends the delete, and both buttons
     * close the dialog.
     */
    private void deleteFileRecord(final String fileRecordId) {
        new AlertDialog.Builder(mContext).setTitle(R.string.skip_dialog_title)
                .setMessage(R.string.msg_is_delete_file_record)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFileRecordModel(fileRecordId);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void deleteFileRecordModel(String fileRecordId) {
        // The request carries the record ID and the staff person ID read when the view was built.
        ValredorAPIImpl.getInstance(mContext).deleteFileRecordModel(fileRecordId, mSCStaffModel.getPersonID(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if (t != null) {
                    Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                    // Reloads from the server instead of removing the row locally, so the list and
                    // the empty layout match the server after a delete.
                    getFileRecordList();
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // On failure the list is left unchanged and only a message is shown.
                Toast.makeText(mContext, R.string.delete_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; the same context and receiver instance are used
        // for both.
        mContext.unregisterReceiver(mRefreshReceiver);
        super.onDestroy();
    }

    /**
     * Reloads on any intent it gets; it receives only the refresh action it was registered for.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getFileRecordList();
        }
    }
}
