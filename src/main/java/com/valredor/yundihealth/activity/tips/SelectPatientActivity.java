/*
 * Lets a staff member pick patients, filtered by tags, and send them an article whose id and title
 * arrive as intent extras. setContentView reads the extras and staff info and binds the header,
 * drop-down menu and next button. initWidget builds the filter panel and the paged patient list,
 * which loads its first page, then fetches the tag groups. startInvoke wires select-all, the send
 * flow and menu visibility. The paging state (mPage, mCount) and the shared lists
 * mScreeningTabList and mPatientList tie the filter, refresh, load-more and send paths together.
 */
package com.valredor.yundihealth.activity.tips;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCGetPatientListModel;
import com.valredor.sdk.model.SCScreenTabChildModel;
import com.valredor.sdk.model.SCScreenTabModel;
import com.valredor.sdk.model.SCSendCollectArticleModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserInfoListModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.adapter.ScreenTabAdapter;
import com.valredor.yundihealth.activity.myuser.change.adapter.ScreenTabItemAdapter;
import com.valredor.yundihealth.activity.tips.adapter.SelectPatientAdapter;
import com.valredor.yundihealth.activity.tips.adapter.SelectedScreenTabAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.DropDownMenu;
import com.valredor.yundihealth.activity.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each patient request rebuilds its tag filter from mScreeningTabList, so any change to that list
 * only takes effect on the next getUserInfoListData call.
 */
public class SelectPatientActivity extends BaseActivity {

    private static final String TAG = SelectPatientActivity.class.getSimpleName();

    private Context mContext;


    private RecyclerView mLevelRv;
    private TextView mConfirmTv;

    private RecyclerView mRecyclerView;
    private RecyclerView mTabRecyclerView;
    private SelectPatientAdapter mSelectPatientAdapter;
    private SelectedScreenTabAdapter mSelectedScreenTabAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ScreenTabAdapter mScreenTabAdapter;

    private RelativeLayout mEmptyRl;

    //筛选选项相关布局
    private DropDownMenu mDropDownMenu;
    private List<String> mDropDownHeaders = new ArrayList<>();
    private List<View> mDropDownViews = new ArrayList<>();

    /**
     * Starts empty and is replaced by the server list in getTabList; the adapter built on the
     * empty list is told about the new one through updateList.
     */
    private List<SCScreenTabModel> mTabModelList = new ArrayList<>();
    /**
     * Tags chosen in the filter panel; the same list instance backs SelectedScreenTabAdapter and
     * supplies the tag ids for each patient request.
     */
    private List<SCScreenTabChildModel> mScreeningTabList = new ArrayList<>();

    /**
     * Shared with SelectPatientAdapter; the adapter's selected positions are indexes into this
     * list when the patient ids are built for sending.
     */
    private List<SCUserInfoListModel> mPatientList = new ArrayList<>();

    /**
     * One-based page number: reset to 1 for refreshes and filter changes, raised by load-more and
     * lowered again when a load-more request fails.
     */
    private int mPage = 1;
    private int mCount = 50;


    private String mArticleTitle;
    private String mArticleId;

    private HeaderView mHeaderView;
    private Button mNextBtn;

    /**
     * Drives the header's right-hand text; set to true after a filter-triggered reload that
     * selects every loaded patient.
     */
    private boolean isAllSelected = false;

    private SCStaffModel mSCStaffModel;


    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_select_patient);

        mContext = this;
        // getStringExtra yields null when an extra is absent; the id goes into the send request
        // and the title into the confirm dialog unchanged.
        mArticleId = getIntent().getStringExtra("BUNDLE_ARTICLE_ID");
        mArticleTitle = getIntent().getStringExtra("BUNDLE_ARTICLE_TITLE");

        // The staff person id from this model is used in the tab, patient list and send requests.
        mSCStaffModel = Utils.getStaffInfo(mContext);

        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_select_patient);
        mDropDownMenu = (DropDownMenu) findViewById(R.id.ddm_activity_select_patient);
        mNextBtn = (Button) findViewById(R.id.btn_activity_select_patient_next);

    }

    @Override
    protected void initWidget() throws Exception {
        // Must run before getTabList, because the tab callback updates mScreenTabAdapter, which is
        // created here; this call also triggers the first patient page load.
        initDropDownMenu();

        getTabList();
    }

    @Override
    protected void startInvoke() throws Exception {

        mHeaderView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between clearing every selection (and redrawing the list) and selecting
                // all positions, then flips the flag so the header text names the next action.
                if (isAllSelected) {
                    mSelectPatientAdapter.resetSelectPositions();
                    mSelectPatientAdapter.notifyDataSetChanged();
                } else {
                    mSelectPatientAdapter.setSelectAllPositions();
                }
                isAllSelected = !isAllSelected;
                mHeaderView.setRightText(isAllSelected ? mContext.getResources().getString(R.string.cancel_select_all) : mContext.getResources().getString(R.string.select_all));
            }
        });

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectPatientAdapter.getSelectPositions().size() == 0) {
                    Toast.makeText(mContext, R.string.please_select_send_patient_tip, Toast.LENGTH_SHORT).show();
                } else {
                    // Joins the user ids of the selected positions with commas and trims the
                    // trailing comma: selected ids 11 and 35 give "11,35," and then "11,35".
                    String patientIds = "";
                    for (Integer position : mSelectPatientAdapter.getSelectPositions()) {
                        patientIds += mPatientList.get(position).getUserId() + ",";
                    }
                    if (patientIds.length() > 0) {
                        patientIds = patientIds.substring(0, patientIds.length() - 1);
                    }
                    showSendDialog(patientIds);
                }
            }
        });

        // The select-all button is hidden while the filter panel is open and shown again when it
        // closes.
        mDropDownMenu.setTabOnVisibleListener(new DropDownMenu.TabOnVisibleListener() {
            @Override
            public void onVisible(boolean isVisible) {
                if (!isVisible) {
                    mHeaderView.getRightView().setVisibility(View.VISIBLE);
                } else {
                    mHeaderView.getRightView().setVisibility(View.GONE);
                }
            }
        });
    }

    private void initDropDownMenu() {
        // This view holds the pull-to-refresh list, the strip of chosen tags and the empty
        // placeholder; it becomes the menu's main content below.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_activity_select_patient_content, null);
        mSwipeRefreshLayout = contentView.findViewById(R.id.srl_activity_select_patient);
        mTabRecyclerView = contentView.findViewById(R.id.rv_activity_select_patient_tab);
        mRecyclerView = contentView.findViewById(R.id.rv_activity_select_patient);
        mEmptyRl = contentView.findViewById(R.id.rl_activity_select_patient_empty);

        // The filter panel: a vertical list of tag groups plus a confirm button.
        View mLevelView = LayoutInflater.from(mContext).inflate(R.layout.view_select_patient_drop_down, null);
        mLevelRv = mLevelView.findViewById(R.id.rv_view_select_patient_drop_down);
        mConfirmTv = mLevelView.findViewById(R.id.tv_view_select_patient_drop_down_confirm);

        mLevelRv.setLayoutManager(new LinearLayoutManager(mContext));
        mScreenTabAdapter = new ScreenTabAdapter(mContext, mTabModelList);
        mLevelRv.setAdapter(mScreenTabAdapter);

        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the chosen tags from every group adapter instead of appending, so
                // confirming twice does not duplicate tags.
                mScreeningTabList.clear();
                for (ScreenTabItemAdapter selectTabItemAdapter : mScreenTabAdapter.getEditTabAdapterList()) {
                    List<SCScreenTabChildModel> tabChildList = selectTabItemAdapter.getSelectTab();
                    mScreeningTabList.addAll(tabChildList);
                }
                mSelectedScreenTabAdapter.updateList(mScreeningTabList);

                if (mScreeningTabList.size() > 0) {
                    mTabRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mTabRecyclerView.setVisibility(View.GONE);
                }

                // A filter change restarts at page 1 and reloads with select-all on, so every
                // patient matching the new filter starts selected.
                mPage = 1;
                getUserInfoListData(true, true);
                mDropDownMenu.closeMenu();
            }
        });

        // One header label paired with the single panel view added next; the content view is
        // passed as the area under the menu.
        mDropDownHeaders.add("标签筛选");
        mDropDownViews.add(mLevelView);
        mDropDownMenu.setDropDownMenu(mDropDownHeaders, mDropDownViews, contentView);

        // Called here because it needs mTabRecyclerView, mRecyclerView and mSwipeRefreshLayout
        // found above.
        initMyUserInfoListView();
    }

    private void initMyUserInfoListView() {
        // Chosen tags are laid out as chips that wrap onto new rows from the left.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mContext);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        mTabRecyclerView.setLayoutManager(layoutManager);
        mSelectedScreenTabAdapter = new SelectedScreenTabAdapter(mContext, mScreeningTabList);
        mTabRecyclerView.setAdapter(mSelectedScreenTabAdapter);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_base_color);
        mSelectPatientAdapter = new SelectPatientAdapter(mContext, mPatientList);
        mRecyclerView.setAdapter(mSelectPatientAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 without changing selection to all.
                mPage = 1;
                getUserInfoListData(true, false);
            }
        });

        mSelectPatientAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more raises the page before requesting; the failure callback lowers it
                // again so a retry asks for the same page.
                mPage++;
                getUserInfoListData(false, false);
            }
        }, mRecyclerView);

        mSelectedScreenTabAdapter.setOnItemClickListener(new SelectedScreenTabAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // Removes the tapped chip, hides the strip when none remain, and pushes the
                // remaining list into each group adapter so the panel's choices match the chips;
                // then reloads page 1 with all selected.
                mScreeningTabList.remove(position);
                mSelectedScreenTabAdapter.updateList(mScreeningTabList);
                if (mScreeningTabList.size() > 0) {
                    mTabRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mTabRecyclerView.setVisibility(View.GONE);
                }
                for (ScreenTabItemAdapter selectTabItemAdapter : mScreenTabAdapter.getEditTabAdapterList()) {
                    selectTabItemAdapter.setSelectTabList(mScreeningTabList);
                }

                mPage = 1;
                getUserInfoListData(true, true);
            }
        });

        // Initial load of the first page when the list is set up.
        mPage = 1;
        getUserInfoListData(true, false);
    }

    private void getTabList() {
        // Fetches the tag groups for the staff member from the server; failure, cancel and finish
        // do nothing, so the panel keeps whatever list it had.
        ValredorAPIImpl.getInstance(mContext).getScreenTabs(mSCStaffModel.getPersonID(), "", Utils.getLocalVersionName(this), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if (t != null) {
                    // An empty server list replaces the field but the adapter is not updated, so
                    // the panel keeps showing its previous groups.
                    mTabModelList = (List<SCScreenTabModel>) t;

                    if (mTabModelList.size() > 0) {
                        mScreenTabAdapter.updateList(mTabModelList);
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {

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
     * isRefresh clears the list, stops the spinner and toggles the empty placeholder; isSelectAll
     * marks every loaded patient as selected and sets the header to "cancel select all". Only
     * refresh calls in this class pass true for isSelectAll.
     */
    private void getUserInfoListData(final boolean isRefresh, final boolean isSelectAll) {
        //获取用户列表
        SCGetPatientListModel model = new SCGetPatientListModel();
        model.setPage(mPage);
        model.setCount(mCount);
        model.setPersonId(mSCStaffModel.getPersonID());
        // Tag ids are split by group flag into two lists, flag "0" first and flag "1" second;
        // other flags are dropped. Tags A(0), B(1), C(0) give [[A, C], [B]], and the outer list
        // has both entries even when one is empty.
        List<List<String>> mTabIds = new ArrayList<>();
        List<String> tab1Ids = new ArrayList<>();
        List<String> tab2Ids = new ArrayList<>();
        for (SCScreenTabChildModel tabModel : mScreeningTabList) {
            if (tabModel.getTabGroupFlag().equals("0")) {
                tab1Ids.add(tabModel.getTabId());
            } else if (tabModel.getTabGroupFlag().equals("1")) {
                tab2Ids.add(tabModel.getTabId());
            }
        }
        mTabIds.add(tab1Ids);
        mTabIds.add(tab2Ids);
        model.setTabIdList(mTabIds);

        // The progress dialog is dismissed in both onSuccess and onFailure.
        showProgressDialog();
        ValredorAPIImpl.getInstance(mContext).getPatientList(model, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                dismissProgressDialog();
                // Only a result whose runtime class is exactly ArrayList is used; any other result
                // leaves the list as it was.
                if (t != null && t.getClass().equals(new ArrayList<SCUserInfoListModel>().getClass())) {
                    List<SCUserInfoListModel> list = (List<SCUserInfoListModel>) t;
                    if (isRefresh) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // The list is cleared only on refresh; load-more pages are appended to
                        // what is already shown.
                        mPatientList.clear();
                        if(list.size() > 0)
                            mEmptyRl.setVisibility(View.GONE);
                        else
                            mEmptyRl.setVisibility(View.VISIBLE);
                    }

                    mPatientList.addAll(list);
                    if (isSelectAll) {
                        mSelectPatientAdapter.refreshListView(mPatientList, isSelectAll);
                        isAllSelected = true;
                        mHeaderView.setRightText(mContext.getResources().getString(R.string.cancel_select_all));
                    } else {
                        mSelectPatientAdapter.refreshListView(mPatientList);
                    }

                    // An empty page ends load-more; on a refresh the flag hides the end-of-list
                    // footer. A non-empty page completes the load so the next scroll can request
                    // the following page.
                    if (list.size() == 0) {
                        mSelectPatientAdapter.loadMoreEnd(isRefresh);
                    } else {
                        mSelectPatientAdapter.loadMoreComplete();
                    }

                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                dismissProgressDialog();
                // A failed refresh only stops the spinner; a failed load-more rolls back the page
                // and shows the adapter's retry state. A toast appears only when an error message
                // can be derived.
                if (isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mPage--;
                    mSelectPatientAdapter.loadMoreFail();
                }
                String errorMsg = ErrorOperation.getErrorMessage(scError, mContext);
                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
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
     * Asks for confirmation, showing the article title; only the positive button sends, and the
     * negative one just closes the dialog.
     */
    private void showSendDialog(final String patientIds) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.dialog_send_article_title);
        builder.setMessage(mArticleTitle);
        builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendCollectArticle(patientIds);
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sends the article with the staff person id as referee and the comma-joined patient ids as
     * referral. Success shows a toast and closes the activity; failure shows the server's message,
     * or a generic failure text when none is available.
     */
    private void sendCollectArticle(String patientIds) {
        SCSendCollectArticleModel sendCollectArticleModel = new SCSendCollectArticleModel();
        sendCollectArticleModel.setArticleId(mArticleId);
        sendCollectArticleModel.setReferee(mSCStaffModel.getPersonID());
        sendCollectArticleModel.setReferral(patientIds);
        ValredorAPIImpl.getInstance(mContext).sendCollectArticle(sendCollectArticleModel, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                Toast.makeText(mContext, R.string.send_success_tip, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                String errorMsg = ErrorOperation.getErrorMessage(scError, mContext);
                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.send_failure_tip, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}
