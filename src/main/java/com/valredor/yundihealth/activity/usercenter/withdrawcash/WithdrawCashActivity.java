/*
 * Shows a staff member's total withdrawable amount, their identity verification status and a list
 * of monthly withdrawal entries. setContentView registers a refresh broadcast receiver and finds
 * the views, initWidget builds the adapter and header and loads data, and startInvoke wires
 * refresh, the verification button and item taps. getWithdrawTotalDetail is the one loader, called
 * at start, on pull-to-refresh, on the broadcast and after returning from verification. Its
 * success callback replaces mWithdrawTotalModel and mWithdrawTotalList, which the click handlers
 * read. Tapping a month row opens UserBonusActivity with that month and its amount.
 */
package com.valredor.yundihealth.activity.usercenter.withdrawcash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCWithdrawTotalItemModel;
import com.valredor.sdk.model.SCWithdrawTotalModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.usercenter.withdrawcash.adapter.WithdrawTotalAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.dialog.CashFaireDialog;

import java.util.ArrayList;
import java.util.List;

/*
 * 账户中心提现金额界面
 */
public class WithdrawCashActivity extends BaseActivity {
    private HeaderView mHeaderView;
    private TextView mWithdrawTotalAmountTv;
    private TextView mWithdrawCertifyTv;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RelativeLayout mEmptyRl;
    private WithdrawTotalAdapter mWithdrawTotalAdapter;
    /**
     * Holds the latest server reply. It is null until the first successful load, and the click
     * handlers do nothing while it is null.
     */
    private SCWithdrawTotalModel mWithdrawTotalModel;
    /**
     * Replaced by the reply's list on each successful load, so a tapped position indexes into the
     * data most recently shown.
     */
    private List<SCWithdrawTotalItemModel> mWithdrawTotalList = new ArrayList<SCWithdrawTotalItemModel>();
    private SCStaffModel mSCStaffModel; //个人信息model
    private Context mContext;

    private CashFaireDialog cashFaireDialog;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_withdraw_cash);
        mContext = this;
        // Registered here and unregistered in onDestroy, so each broadcast with this action that
        // arrives while the screen exists triggers a reload.
        registerReceiver(mRefreshDataReceiver, new IntentFilter(
                "android.intent.action.REFRESH_DATA_BROADCAST"));
        // Staff info is read once, and getWithdrawTotalDetail sends its person ID on each load.
        mSCStaffModel = Utils.getStaffInfo(mContext);
        // These views must be found here because initWidget and startInvoke use them.
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_withdraw_cash);
        mEmptyRl = (RelativeLayout) findViewById(R.id.rl_activity_withdraw_cash_empty);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_withdraw_cash);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_activity_withdraw_cash);
    }

    @Override
    protected void initWidget() throws Exception {
        cashFaireDialog = new CashFaireDialog();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_base_color);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mWithdrawTotalAdapter = new WithdrawTotalAdapter(mContext, mWithdrawTotalList);
        mRecyclerView.setAdapter(mWithdrawTotalAdapter);
        // The whole list arrives in one reply, so the footer that fetches more pages is turned
        // off.
        mWithdrawTotalAdapter.setEnableLoadMore(false);

        // The content view is passed only to supply layout params; the view is then attached
        // through the adapter as a list header.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.view_withdraw_cash_header, (ViewGroup) findViewById(android.R.id.content), false);
        mWithdrawTotalAmountTv = (TextView) headerView.findViewById(R.id.tv_view_withdraw_cash_header_total_amount);
        mWithdrawCertifyTv = (TextView) headerView.findViewById(R.id.tv_view_withdraw_cash_header_certify);
        mWithdrawTotalAdapter.addHeaderView(headerView);

        getWithdrawTotalDetail();
    }

    @Override
    protected void startInvoke() throws Exception {
        mHeaderView.getRightText().setTextColor(mContext.getResources().getColor(R.color.app_base_color));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWithdrawTotalDetail();
            }
        });

        mWithdrawCertifyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWithdrawTotalModel != null) {
                    // Status "2" means verified and opens the detail screen. Any other non-empty
                    // status opens the verification screen with the current status under request
                    // code 5673, which onActivityResult matches.
                    if (mWithdrawTotalModel != null && !TextUtils.isEmpty(mWithdrawTotalModel.getIsIdentify()) && mWithdrawTotalModel.getIsIdentify() != null) {
                        if (mWithdrawTotalModel.getIsIdentify().equals("2")) {//认证成功
                            openActivity(IdentityAuthenticationDetailActivity.class);
                        } else {
                            Intent identtifyIntent = new Intent(mContext, IdentityAuthenticationActivity.class);
                            identtifyIntent.putExtra("isIdentify", mWithdrawTotalModel.getIsIdentify());
                            startActivityForResult(identtifyIntent, 5673);
                        }
                    }
                }
            }
        });

        mWithdrawTotalAdapter.setOnItemClickListener(new WithdrawTotalAdapter.OnItemClickListener() {
            @Override
            public void onWithdrawClick(int position) {
                if (mWithdrawTotalModel != null) {
                    // 跳转拼接传递日期信息
                    Intent intent = new Intent(WithdrawCashActivity.this, UserBonusActivity.class);
                    // Passes the row's month and amount. UserBonusActivity formats the month for
                    // its header and shows the amount as given.
                    intent.putExtra("month", mWithdrawTotalList.get(position).getMonths());
                    intent.putExtra("account", mWithdrawTotalList.get(position).getFicoAmount());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 身份认证页面返回后刷新数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the verification screen returned an Intent under request code 5673.
        // The result code is not checked, and a return without data leaves the screen unchanged.
        if (data != null) {
            if (requestCode == 5673) {
                getWithdrawTotalDetail();
            }
        }
    }

    //查询提现列表
    private void getWithdrawTotalDetail() {
        ValredorAPIImpl.getInstance(mContext).getWithdrawTotalDetail(
                mSCStaffModel.getPersonID(),
                new SCResultInterface() {
                    @Override
                    public <T> void onSuccess(T e, SCSuccess scInformation, SCError scError) {
                        // The spinner is stopped here and in onFailure; onFinish and onCancle
                        // leave it alone.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (e != null) {
                            mWithdrawTotalModel = (SCWithdrawTotalModel) e;
                            if (mWithdrawTotalModel != null) {
                                // Status codes 0 to 3 map to the labels for not verified, in
                                // progress, verified and failed. Any other code keeps the previous
                                // label.
                                if (mWithdrawTotalModel.getIsIdentify().equals("0")) {
                                    mWithdrawCertifyTv.setText("身份认证");
                                } else if (mWithdrawTotalModel.getIsIdentify().equals("1")) {
                                    mWithdrawCertifyTv.setText("认证中");
                                } else if (mWithdrawTotalModel.getIsIdentify().equals("2")) {
                                    mWithdrawCertifyTv.setText("认证成功");
                                } else if (mWithdrawTotalModel.getIsIdentify().equals("3")) {
                                    mWithdrawCertifyTv.setText("认证失败");
                                }
                                mWithdrawTotalList = mWithdrawTotalModel.getWithList();
                                mWithdrawTotalAmountTv.setText(mWithdrawTotalModel.getTotalAmount());
                                // The empty view depends only on whether the reply's list has
                                // entries.
                                if (mWithdrawTotalList.size() > 0) {
                                    mEmptyRl.setVisibility(View.GONE);
                                } else {
                                    mEmptyRl.setVisibility(View.VISIBLE);
                                }
                                mWithdrawTotalAdapter.setNewData(mWithdrawTotalList);
                            }
                        }
                    }

                    @Override
                    public void onFinish(SCSuccess scInformation, SCError scError) {
                    }

                    @Override
                    public void onFailure(SCSuccess scInformation, SCError scError, Throwable t) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        String errorMsg = ErrorOperation.getErrorMessage(scError, mContext);
                        if (!TextUtils.isEmpty(errorMsg))
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancle(SCSuccess scInformation, SCError scError) {
                    }
                },
                SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Any broadcast with the refresh action reloads the totals. The receiver stays registered from
     * setContentView until onDestroy.
     */
    BroadcastReceiver mRefreshDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getWithdrawTotalDetail();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setContentView so the receiver does not outlive the
        // activity.
        unregisterReceiver(mRefreshDataReceiver);
    }
}
