/*
 * Lists a user's re-examination plans page by page and lets the user open or delete one.
 * setContentView reads the user and a type code from the intent extras, and initWidget sets the
 * title by that code, builds the adapter and loads page one. startInvoke then wires refresh,
 * load-more and clicks onto that adapter, so it must run after initWidget. Every load goes through
 * getReExamineList, which shares mPage, mCount and mReExamineList with the listeners. A long press
 * leads to a confirmed delete on the server, followed by a reload of page one.
 */
package com.valredor.yundihealth.activity.myuser.change.managescheme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCReExamineModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.adapter.ReExamineListAdapter;
import com.valredor.yundihealth.activity.widget.HeaderView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 复查列表类
 */
public class ReExamineListActivity extends BaseActivity {
    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayout mNormalLl;

    private RelativeLayout mEmptyRl;

    private HeaderView mHeaderView;

    /**
     * Set from the "userinfo" extra; while it is null no list request is sent and each load ends
     * at once.
     */
    private SCUserModel mScUserModel;

    /**
     * Type code from the "BUNDLE_RE_EXAMINE_TYPE" extra, also sent to the server as the list
     * filter; "0" picks the short title and ShortReExamineActivity, "1" the long title and
     * LongReExamineActivity, and any other value neither.
     */
    private String mType;

    private Context mContext;

    /**
     * 1-based page of the next request; load-more raises it before the call and the failure paths
     * lower it back, so a retry asks for the same page again.
     */
    private int mPage = 1;
    private int mCount = 10;

    /**
     * Rows shown by the adapter; a refresh clears it, both refresh and load-more append the
     * returned page, and the click handlers index into it by adapter position.
     */
    private List<SCReExamineModel> mReExamineList = new ArrayList<>();

    private ReExamineListAdapter mReExamineListAdapter;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_re_examine_list);

        mContext = this;

        // Extras are read only when present; otherwise mScUserModel and mType stay null.
        if (null != getIntent() && null != getIntent().getExtras()) {
            Bundle mBundle = getIntent().getExtras();
            mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
            mType = mBundle.getString("BUNDLE_RE_EXAMINE_TYPE");
        }

        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_re_examine_list);
        
        mEmptyRl = (RelativeLayout) findViewById(R.id.rl_activity_re_examine_list_empty);
        mNormalLl = (LinearLayout) findViewById(R.id.ll_activity_re_examine_list_normal);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_re_examine_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_activity_re_examine_list);
    }

    @Override
    protected void initWidget() throws Exception {
        if (mType.equals("0")) {
            mHeaderView.setMidText(getResources().getString(R.string.activity_short_re_examine_title));
        } else if (mType.equals("1")) {
            mHeaderView.setMidText(getResources().getString(R.string.activity_long_re_examine_title));
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_base_color);
        mReExamineListAdapter = new ReExamineListAdapter(mContext, mReExamineList);
        mRecyclerView.setAdapter(mReExamineListAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // With no user the first load is not made, so the list stays as laid out.
        if (null != mScUserModel) {
            getReExamineList(false);
        }
    }


    @Override
    protected void startInvoke() throws Exception {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from the first page and replaces the rows.
                mPage = 1;
                getReExamineList(false);
            }
        });

        mReExamineListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advance before the request; getReExamineList undoes this if the page fails.
                // Example: at page 2, load-more asks for page 3, and a failure sets mPage back to
                // 2.
                mPage++;
                getReExamineList(true);
            }
        }, mRecyclerView);

        mReExamineListAdapter.setOnItemClickListener(new ReExamineListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mType.equals("0")) {
                    startActivity(new Intent(mContext, ShortReExamineActivity.class).putExtra("EXTRA_RE_EXAMINE_MODEL", (Serializable) mReExamineList.get(position)));
                } else if (mType.equals("1")) {
                    startActivity(new Intent(mContext, LongReExamineActivity.class).putExtra("EXTRA_RE_EXAMINE_MODEL", (Serializable) mReExamineList.get(position)));
                }
            }

            @Override
            public void onLongClick(int position) {
                showMenuDialog(mReExamineList.get(position));
            }
        });
    }

    /**
     * Requests page mPage of size mCount for mType and the user, from the server only. isLoadMore
     * decides how the result lands: false stops the spinner, clears the rows and switches between
     * the list and empty views by this page's size; true keeps the rows and only appends.
     */
    private void getReExamineList(final boolean isLoadMore) {
        // With no user the call ends like a failure: a load-more undoes its page bump and marks
        // the footer failed, while a refresh just stops the spinner.
        if (null == mScUserModel) {
            if (isLoadMore) {
                mPage--;
                mReExamineListAdapter.loadMoreFail();
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        ValredorAPIImpl.getInstance(mContext).getReExamineList(mPage, mCount, mType, null, mScUserModel.getUserId(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T resultObject, SCSuccess resultInformation, SCError resultError) {
                if (null != resultObject) {
                    // The SDK result is cast to the model list; the empty/normal switch below
                    // looks only at this page's size.
                    List<SCReExamineModel> list = (List<SCReExamineModel>) resultObject;
                    if (!isLoadMore) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mReExamineList.clear();
                        if (list.size() > 0) {
                            mNormalLl.setVisibility(View.VISIBLE);
                            mEmptyRl.setVisibility(View.GONE);
                        } else {
                            mNormalLl.setVisibility(View.GONE);
                            mEmptyRl.setVisibility(View.VISIBLE);
                        }
                    }

                    // Rows are appended in both modes; on a refresh the list was cleared just
                    // above, so it then holds page one only.
                    mReExamineList.addAll(list);
                    mReExamineListAdapter.setNewData(mReExamineList);

                    // An empty page ends load-more, with the flag true only on a refresh. A
                    // non-empty page, even one shorter than mCount, keeps load-more open for a
                    // further request.
                    if (list.size() == 0) {
                        mReExamineListAdapter.loadMoreEnd(!isLoadMore);
                    } else {
                        mReExamineListAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onFinish(SCSuccess resultInformation, SCError resultError) {

            }

            @Override
            public void onFailure(SCSuccess resultInformation, SCError resultError, Throwable resultThrowable) {
                // Same rollback as the no-user branch, so mPage keeps pointing at the last page
                // that loaded.
                if (isLoadMore) {
                    mPage--;
                    mReExamineListAdapter.loadMoreFail();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onCancle(SCSuccess resultInformation, SCError resultError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Builds a list dialog from the longclick_items array; only index 0 has an action, which opens
     * the delete confirmation for this plan's id.
     */
    private void showMenuDialog(final SCReExamineModel reExamineModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String[] mItems = mContext.getResources().getStringArray(R.array.longclick_items);
        builder.setItems(mItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        showDeleteDialog(reExamineModel.getPlanId());
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Only the positive button calls deleteReExamine with the captured plan id; the negative one
     * just closes the dialog.
     */
    private void showDeleteDialog(final String planId) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(R.string.dialog_add_re_examine_title);
        alertDialog.setMessage(R.string.dialog_delete_re_examine_msg);
        alertDialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteReExamine(planId);
            }
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Deletes the plan on the server; a non-null success result shows a toast and reloads from
     * page one so the removed row drops out. On failure the message from ErrorOperation is shown,
     * or the default delete failure text when that message is empty.
     */
    private void deleteReExamine(String planId) {
        ValredorAPIImpl.getInstance(mContext).deleteReExamine(planId, new SCResultInterface() {

            @Override
            public <T> void onSuccess(T resultObject, SCSuccess resultInformation, SCError resultError) {
                if (resultObject != null) {
                    Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                    mPage = 1;
                    getReExamineList(false);
                }
            }

            @Override
            public void onFinish(SCSuccess resultInformation, SCError resultError) {

            }

            @Override
            public void onFailure(SCSuccess resultInformation, SCError resultError, Throwable resultThrowable) {
                String errorMsg = ErrorOperation.getErrorMessage(resultError, mContext);
                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.delete_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess resultInformation, SCError resultError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}
