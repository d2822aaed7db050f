/*
 * Lists a staff member's bonus entries for one month, page by page, under a header showing that
 * month and an account total passed in by the caller. initWidget reads the month and account
 * extras, builds the list with a divider decoration and a header, and loads page one. startInvoke
 * then attaches pull-to-refresh, which resets to page one and clears the list, and load-more,
 * which advances pageNo. Every page goes through getUserBonusInfoList, whose callbacks append
 * results to the shared list, close the progress dialog and roll pageNo back when a load-more
 * fails.
 */
package com.valredor.yundihealth.activity.usercenter.withdrawcash;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserCenterBonusInfoModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.MyUserCenterBonusMuTilAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.TimeUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

/*
 * 账户中心月度账户
 */
public class UserBonusActivity extends BaseActivity {
    private HeaderView headerView;
    private SwipeRefreshLayout srlRefresh;
    private LinearLayout mEmptyLl;
    private RecyclerView rvBonus;
    /**
     * Shared backing list. Each successful page is appended here and a refresh clears it first, so
     * after a refresh it holds the pages from 1 up to the current pageNo in request order.
     */
    private List<SCUserCenterBonusInfoModel> scUserCenterBonusInfoModelList = new ArrayList<SCUserCenterBonusInfoModel>();
    private MyUserCenterBonusMuTilAdapter myUserCenterBonusMuTilAdapter;
    private LinearLayoutManager linearLayoutManager;
    private Drawable mDrawable;
    /**
     * Page numbers start at 1. The number is raised before a load-more request and lowered again
     * if that request fails.
     */
    private int pageNo = 1;
    /**
     * A reply shorter than this is treated as the last page.
     */
    private int pageSize = 10;
    private String staffId;
    private String month;//时间   2016-03-12 格式
    private TextView header_date, header_account;
    private String account;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_usercenter_bonus);
    }

    @Override
    protected void initWidget() throws Exception {
        // Whichever callback of the first request fires closes this dialog.
        showProgressDialog("正在加载");
        headerView = (HeaderView) findViewById(R.id.headview_userbonusactivity);
        //获取上页传递来的时间
        if (!TextUtils.isEmpty(getIntent().getStringExtra("month"))) {
            month = getIntent().getStringExtra("month");
        } else {
            month = "";
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("account"))) {
            account = getIntent().getStringExtra("account");
        } else {
            account = "";
        }

        staffId = Utils.getStaffInfo(this).getPersonID();

        mDrawable = getResources().getDrawable(R.drawable.add_recycler_lines);

        mEmptyLl = (LinearLayout) findViewById(R.id.no_content);
        srlRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_userbonusactivity);
        srlRefresh.setColorSchemeResources(R.color.app_base_color);

        rvBonus = (RecyclerView) findViewById(R.id.rv_userbonusactivity);
        myUserCenterBonusMuTilAdapter = new MyUserCenterBonusMuTilAdapter(
                scUserCenterBonusInfoModelList);
        linearLayoutManager = new LinearLayoutManager(this);
        // Draws a divider of the drawable's intrinsic height under each visible child except the
        // last, spanning the RecyclerView's width inside its horizontal padding.
        rvBonus.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int childCount = parent.getChildCount();
                // Stopping at childCount - 1 leaves no line under the last visible row. With 5
                // children, dividers go under children 0 to 3.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // For example, a child whose bottom is at 300 with a bottom margin of 0 and a
                    // 2-pixel drawable gets a divider from y 300 to 302.
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + mDrawable.getIntrinsicHeight();

                    mDrawable.setBounds(left, top, right, bottom);
                    mDrawable.draw(c);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves the divider height below every item, the header included, so the lines
                // drawn over the list land in that gap instead of covering the next row.
                outRect.set(0, 0, 0, mDrawable.getIntrinsicHeight());
            }

        });
        rvBonus.setLayoutManager(linearLayoutManager);
        rvBonus.setAdapter(myUserCenterBonusMuTilAdapter);
        //添加头部
        View headerView = LayoutInflater.from(this).inflate(R.layout.list_item_bonus_info_header, (ViewGroup) findViewById(android.R.id.content), false);

        header_date = (TextView) headerView.findViewById(R.id.tv_list_item_bonus_header_date);

        header_account = (TextView) headerView.findViewById(R.id.tv_list_item_bonus_header_total_account);

        myUserCenterBonusMuTilAdapter.addHeaderView(headerView);

        Log.e("month", month);

        if (TextUtils.isEmpty(month)) {
            header_date.setText("");
        } else {
            // Turns a yyyy-MM-dd value such as 2016-03-12 into the year-and-month header pattern.
            // An empty month leaves the header date blank.
            header_date.setText(TimeUtils.FormatTypeTrans(month, "yyyy-MM-dd", "yyyy年MM月"));
        }
        header_account.setText(account);

        // This is the first load, not a load-more, so its callbacks stop the refresh spinner
        // rather than update the load-more footer.
        getUserBonusInfoList(false);
    }

    /**
     * Fetches page pageNo of size pageSize for staffId and month. isLoadMore picks whether each
     * outcome updates the refresh spinner or the adapter's load-more footer.
     */
    private void getUserBonusInfoList(final boolean isLoadMore) {
        ValredorAPIImpl.getInstance(this).getBonusInfo(pageNo, pageSize,
                staffId, month, new SCResultInterface() {

                    @Override
                    public <T> void onSuccess(T e, SCSuccess scInformation, SCError scError) {
                        dismissProgressDialog();
                        if (!isLoadMore)
                            srlRefresh.setRefreshing(false);
                        if (e != null) {
                            List<SCUserCenterBonusInfoModel> scUserCenterBonusInfoModels = (List<SCUserCenterBonusInfoModel>) e;
                            // The empty view follows the size of the latest page only, not the
                            // size of the whole list.
                            if (scUserCenterBonusInfoModels.size() > 0) {
                                mEmptyLl.setVisibility(View.GONE);
                            } else {
                                mEmptyLl.setVisibility(View.VISIBLE);
                            }
                            // Earlier pages survive because new items are appended and setNewData
                            // is given this same list. A refresh relies on the list being cleared
                            // first.
                            scUserCenterBonusInfoModelList.addAll(scUserCenterBonusInfoModels);
                            myUserCenterBonusMuTilAdapter.setNewData(scUserCenterBonusInfoModelList);
                            // With pageSize 10, a first page of 7 items calls loadMoreEnd(true)
                            // and a third page of 7 calls loadMoreEnd(false). A full page of 10
                            // calls loadMoreComplete so another page can be requested.
                            if (scUserCenterBonusInfoModels.size() < pageSize) {
                                myUserCenterBonusMuTilAdapter.loadMoreEnd(!isLoadMore);
                            } else {
                                myUserCenterBonusMuTilAdapter.loadMoreComplete();
                            }
                        }
                    }

                    @Override
                    public void onFinish(SCSuccess scInformation, SCError scError) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(SCSuccess scInformation, SCError scError,
                                          Throwable t) {
                        dismissProgressDialog();
                        if (isLoadMore) {
                            // Undoing the increment from onLoadMoreRequested makes the next
                            // load-more ask for the same page again. For example, pageNo goes from
                            // 2 to 3 for the request and back to 2 here.
                            --pageNo;
                            myUserCenterBonusMuTilAdapter.loadMoreFail();
                        } else {
                            srlRefresh.setRefreshing(false);
                        }
                        String errorMsg = ErrorOperation.getErrorMessage(scError, UserBonusActivity.this);
                        if (!TextUtils.isEmpty(errorMsg))
                            Toast.makeText(UserBonusActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancle(SCSuccess scInformation, SCError scError) {
                        dismissProgressDialog();
                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    protected void startInvoke() throws Exception {
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The reload runs one second after the pull, and the list is cleared only then, so
                // the old rows stay on screen during that delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNo = 1;
                        scUserCenterBonusInfoModelList.clear();
                        getUserBonusInfoList(false);
                    }
                }, 1000);
            }
        });

        // Binding to rvBonus lets the adapter request the next page when the list is scrolled to
        // its end. This needs the adapter built in initWidget.
        myUserCenterBonusMuTilAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNo++;
                getUserBonusInfoList(true);
            }
        }, rvBonus);
    }
}
