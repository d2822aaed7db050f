/*
 * Shows the signed-in staff member's patient list with tag filters and pull-to-refresh paging.
 * initWidget asks the server for the tab list. When tabs come back, initDropDownMenu builds one
 * filter panel per tab around the list. Otherwise the list and no-authorization views in the
 * fragment's own layout are used. Either way initMyUserInfoListView wires the list and loads page
 * 1. getUserInfoListData pages through getSimUserList using the shared mPage, mCount and mTabIds
 * state, and getUserInfoList merges each page into mScUserModelsList. Filter changes, pull-down,
 * the add-patient result, the broadcasts registered in startInvoke and successful delete or unbind
 * calls restart from page 1.
 */
package com.valredor.yundihealth.activity.myuser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCCollectUserModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCTabChildModel;
import com.valredor.sdk.model.SCTabModel;
import com.valredor.sdk.model.SCUserInfoListModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.MyUserDropDownAdapter;
import com.valredor.yundihealth.activity.adapter.MyUserInfoListViewAdapter;
import com.valredor.yundihealth.activity.common.Constants;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.PatientHealthProfileActivity;
import com.valredor.yundihealth.activity.myuser.change.PatientHealthProfileCJActivity;
import com.valredor.yundihealth.activity.myuser.change.PatientInfoActivity;
import com.valredor.yundihealth.activity.myuser.change.eshchl.PatientHealthProfileEshChlActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.DropDownMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desc 用户列表页
 */

public class MyUserFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = MyUserFragment.class.getSimpleName();

    /**
     * Host activity handed in through setActivity.
     */
    private BaseFragmentActivity mActivity;

    // context
    private Context mContext;
    // intent
    private Intent mIntent;

    /* 顶部有添加和搜索按钮 */
    private Button mTopAddMenuBtn;
    private Button mTopSearchMenuBtn;

    /* 无数据 */
    private FrameLayout mErrorLayout;
    /**
     * Shown only when getTabList returns a non-empty tab list; otherwise mErrorLayout is shown
     * instead.
     */
    private DropDownMenu mDropDownMenu;
    /**
     * Shown for the "新员工" role and for error code 700. It is looked up either in the fragment
     * layout or in the drop-down content view, depending on which branch of getTabList ran.
     */
    private View mNoAuthorizeView;

    /**
     * Like mNoAuthorizeView, this comes from one of two layouts. getUserInfoListData dereferences
     * both, so they must be assigned in getTabList's callbacks before any load.
     */
    private PullToRefreshListView mMyUserListView;

    // 定义adapter
    private MyUserInfoListViewAdapter adapter;
    /**
     * Row most recently acted on by deleteMyUser or unBindMyUser.
     */
    private SCUserInfoListModel scUserInfoListModel;
    /**
     * Rows accumulated across pages; a pull-down load clears it before appending.
     */
    private List<SCUserInfoListModel> mScUserModelsList = new ArrayList<SCUserInfoListModel>();
    /**
     * Starts as the list given to the adapter, then getUserInfoList points it at the same object
     * as mScUserModelsList.
     */
    private List<SCUserInfoListModel> mSearchList = new ArrayList<SCUserInfoListModel>();

    /**
     * Receives both actions added in startInvoke but reloads only for the one that is not
     * "com.valredor.broadcast.updatemessagecount".
     */
    BroadcastReceiver mUpdateMessageCountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive action: " + intent.getAction());
            if (!intent.getAction().equals(
                    "com.valredor.broadcast.updatemessagecount")) {
                // Throttles reloads to one per second. mLastUpdate starts at 0, so the first
                // broadcast always passes. A second one 400 ms later is dropped, and one 1200 ms
                // later reloads page 1.
                if (System.currentTimeMillis() - mLastUpdate > 1000) {
                    mPage = 1;
                    getUserInfoListData(true);
                    mLastUpdate = System.currentTimeMillis();
                }

            }
        }
    };

    /**
     * Index into mSearchList of the row the long-press dialogs act on.
     */
    private int mLongClickItemNumber;
    /**
     * Staff snapshot used by deleteMyUser and the refresh receiver. getUserInfoListData reads its
     * own fresh copy on every call.
     */
    private SCStaffModel scStaffModel = Utils.getStaffInfo(getActivity());
    private Bundle mBundle = new Bundle();

    /**
     * Passed with the add-patient screen. onActivityResult reloads on this code whatever the
     * result code is.
     */
    private static final int UPDATE_USER_INFO_LIST_REQUEST_CODE = 11;

    // 上一次刷新(Update)的时间
    long mLastUpdate;

    /**
     * Next page to request. It is reset to 1 before each fresh load and advanced only after a page
     * is accepted.
     */
    private volatile int mPage = 1;
    /**
     * Page size sent to getSimUserList.
     */
    private int mCount = 100;

    /**
     * Comma-joined ids of the child tabs selected across all panels, or empty when none are
     * selected.
     */
    private String mTabIds = "";

    /**
     * Neither tag nor index is read; each call returns a new, unconfigured fragment.
     */
    public static MyUserFragment newInstance(String tag, int index) {
        MyUserFragment fragment = new MyUserFragment();
        return fragment;
    }

    @Override
    public View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Turns off Umeng's automatic activity timing, so the onPageStart/onPageEnd calls in
        // onResume and onPause do the tracking.
        MobclickAgent.openActivityDurationTrack(false);
        mContext = getActivity();
        return inflater.inflate(R.layout.fragment_myuser, container, false);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * The root view is passed on because the no-tabs and failure paths look up the list views in
     * it.
     */
    @Override
    public void initWidget(View view) {
        mTopAddMenuBtn = (Button) view.findViewById(R.id.fragment_myuser_add_btn_menu);
        mTopSearchMenuBtn = (Button) view.findViewById(R.id.fragment_myuser_search_btn_menu);

        mDropDownMenu = (DropDownMenu) view.findViewById(R.id.ddm_fragment_myuser);
        mErrorLayout = (FrameLayout) view.findViewById(R.id.fl_fragment_myuser_error);
        getTabList(view);
    }

    /**
     * 获取用户列表标签
     */
    private void getTabList(final View view) {
        // Server-only fetch. Which layout hosts the list is decided only in this callback, so no
        // list loading happens before it returns.
        ValredorAPIImpl.getInstance(mContext).getTabList(new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                // A null result leaves both layouts as they are and never sets up the list.
                if (t != null) {
                    mTabModelList = (List<SCTabModel>) t;
                    if (mTabModelList.size() > 0) {
                        mDropDownMenu.setVisibility(View.VISIBLE);
                        mErrorLayout.setVisibility(View.GONE);
                        initDropDownMenu();

                    } else {
                        // An empty tab list falls back to the fragment's own list and
                        // no-authorization view, the same as onFailure below.
                        mDropDownMenu.setVisibility(View.GONE);
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mNoAuthorizeView = view.findViewById(R.id.rl_fragment_myuser_no_authorize);
                        mMyUserListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv_fragment_myuser);
                        initMyUserInfoListView();
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                mDropDownMenu.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
                mNoAuthorizeView = view.findViewById(R.id.rl_fragment_myuser_no_authorize);
                mMyUserListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv_fragment_myuser);
                initMyUserInfoListView();
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Parallel lists with one entry per tab, appended in the same loop iteration, so index i
     * refers to the same tab in each.
     */
    private List<String> mDropDownHeaders = new ArrayList<>();
    private List<View> mDropDownViews = new ArrayList<>();
    private List<MyUserDropDownAdapter> mDropDownAdapterList = new ArrayList<>();
    private List<SCTabModel> mTabModelList = new ArrayList<>();

    /* 下拉菜单 */
    private void initDropDownMenu() {

        // Content placed under the drop-down headers; the list and no-authorization view used in
        // the tab case come from here.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_fragment_my_user_content, null);
        mNoAuthorizeView = contentView.findViewById(R.id.rl_no_authorize);
        mMyUserListView = (PullToRefreshListView) contentView.findViewById(R.id.ptrlv_fragment_my_user);

        // Builds one header and one selectable panel for each top-level tab, listing that tab's
        // children.
        for (final SCTabModel tabModel : mTabModelList) {
            mDropDownHeaders.add(tabModel.getTabName());
            final List<SCTabChildModel> mTabChildModelList = tabModel.getChildTabs();
            final View mLevelView = LayoutInflater.from(mContext).inflate(R.layout.view_fragment_my_user_drop_down, null);
            final RecyclerView mLevelRv = (RecyclerView) mLevelView.findViewById(R.id.rv_view_fragment_my_user_drop_down);
            TextView mResetTv = (TextView) mLevelView.findViewById(R.id.tv_view_fragment_my_user_drop_down_reset);

            // Child tabs are laid out three per row.
            mLevelRv.setLayoutManager(new GridLayoutManager(mContext, 3));

            final MyUserDropDownAdapter mLevelAdapter = new MyUserDropDownAdapter(mContext, mTabChildModelList);
            mLevelAdapter.setOnItemClickListener(new MyUserDropDownAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Marks the pick, shows the child's name on the header and closes the menu
                    // before rebuilding the filter.
                    mLevelAdapter.setSelectPosition(position);
                    mDropDownMenu.setTabText(mTabChildModelList.get(position).getTabName());
                    mDropDownMenu.closeMenu();

                    // Rebuilds the filter from every panel, not just this one. With picks of ids 3
                    // and 7 in two panels, the loop yields "3,7," and the trim below gives "3,7".
                    mTabIds = "";
                    for (MyUserDropDownAdapter dropDownAdapter : mDropDownAdapterList) {
                        SCTabChildModel tabChildModel = (SCTabChildModel) dropDownAdapter.getSelectTab();
                        if (tabChildModel != null) {
                            mTabIds += tabChildModel.getTabId() + ",";
                        }
                    }
                    // Skipped when nothing is selected, which keeps mTabIds empty rather than
                    // calling substring on a zero-length string.
                    if (mTabIds.length() > 0) {
                        mTabIds = mTabIds.substring(0, mTabIds.length() - 1);
                    }
                    mPage = 1;
                    getUserInfoListData(true);
                }


            });
            mLevelRv.setAdapter(mLevelAdapter);

            // Registered before any click can happen, so every click handler's loop sees all
            // panels built by this method.
            mDropDownAdapterList.add(mLevelAdapter);

            mResetTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is the value this class uses for no selection, here and in
                    // resetDropDownMenu. The header returns to the parent tab's name, and the
                    // filter is then rebuilt from the remaining panels.
                    mLevelAdapter.setSelectPosition(-1);
                    mDropDownMenu.setTabText(tabModel.getTabName());
                    mDropDownMenu.closeMenu();

                    mTabIds = "";
                    for (MyUserDropDownAdapter dropDownAdapter : mDropDownAdapterList) {
                        SCTabChildModel tabChildModel = (SCTabChildModel) dropDownAdapter.getSelectTab();
                        if (tabChildModel != null) {
                            mTabIds += tabChildModel.getTabId() + ",";
                        }
                    }
                    if (mTabIds.length() > 0) {
                        mTabIds = mTabIds.substring(0, mTabIds.length() - 1);
                    }
                    mPage = 1;
                    getUserInfoListData(true);
                }
            });
            mDropDownViews.add(mLevelView);
        }

        // The list views were taken from contentView above, so this must run before
        // initMyUserInfoListView wires them.
        mDropDownMenu.setDropDownMenu(mDropDownHeaders, mDropDownViews, contentView);

        initMyUserInfoListView();
    }

    /* 用户列表 */
    private void initMyUserInfoListView() {
        adapter = new MyUserInfoListViewAdapter(mSearchList, getActivity());        // 传递数据
        mMyUserListView.setAdapter(adapter);

        // BOTH enables pull-down for a fresh first page and pull-up for the next page.
        mMyUserListView.setMode(PullToRefreshBase.Mode.BOTH);
        mMyUserListView.setFocusable(true);

        adapter.setOnClickListener(new MyUserInfoListViewAdapter.OnClickListener() {

            @Override
            public void onItemClick(int position) {
                if (mSearchList != null && mSearchList.size() > 0) {
                    // mBundle is one shared field, so each tap overwrites the previous row's keys
                    // before opening the profile.
                    mBundle.putString("userinfo", mSearchList.get(position).getUserId());
                    mBundle.putSerializable("userinfolistmodel", (Serializable) mSearchList.get(position));

                    // The app type picks the profile screen: CHINAJAPAN or HUASHAN use the CJ
                    // variant, ESHCHL its own, and any other type the default one.
                    if (Utils.getAppType(mContext).equals("CHINAJAPAN") || Utils.getAppType(mContext).equals("HUASHAN")) {
                        openActivity(PatientHealthProfileCJActivity.class, mBundle);
                    } else {
                        if (Utils.getAppType(mContext).equals("ESHCHL")) {
                            openActivity(PatientHealthProfileEshChlActivity.class, mBundle);
                        } else {
                            openActivity(PatientHealthProfileActivity.class, mBundle);
                        }
                    }
                }
            }

            @Override
            public void onItemDeleteClick(int position) {

            }
        });

        // 为ListView设置刷新监听器
        mMyUserListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                mPage = 1;
                getUserInfoListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // mPage stays 1 until a page is accepted, so pulling up before then just ends the
                // refresh instead of requesting.
                if (mPage != 1) {
                    getUserInfoListData(false);
                } else {
                    // Without this the pull-up indicator would stay in its loading state.
                    mMyUserListView.onRefreshComplete();
                }
            }
        });

        // Initial load once the list is wired.
        mPage = 1;
        getUserInfoListData(true);
    }

    /**
     * Clears every header text and panel selection, and empties mTabIds. It does not reload; each
     * caller sets mPage to 1 and reloads afterwards.
     */
    private void resetDropDownMenu() {
        if (mDropDownMenu != null) {
            for (int i = 0; i < mDropDownHeaders.size(); i++) {
                mDropDownMenu.setTabText(i, mDropDownHeaders.get(i));

                // Relies on mDropDownAdapterList having the same order and size as
                // mDropDownHeaders.
                mDropDownAdapterList.get(i).setSelectPosition(-1);
            }
            mTabIds = "";
        }
    }

    /**
     * Registers click handling and both receivers; onDestroy unregisters the same two receivers.
     */
    @Override
    public void startInvoke(View view) {
        mTopAddMenuBtn.setOnClickListener(this);
        mTopSearchMenuBtn.setOnClickListener(this);

        // Both actions reach mUpdateMessageCountReceiver, which ignores the first and reloads on
        // "MessageCenterReceiver".
        IntentFilter updateCountIntentFilter = new IntentFilter("com.valredor.broadcast.updatemessagecount");
        updateCountIntentFilter.addAction("MessageCenterReceiver");
        getActivity().registerReceiver(mUpdateMessageCountReceiver,
                updateCountIntentFilter);

        IntentFilter modifyUserInfoFilter = new IntentFilter("com.valredor.broadcast.modifyuserinfo");
        getActivity().registerReceiver(refreshUserInfoBroadcastReceiver, modifyUserInfoFilter);

    }

    /**
     * Merges one page into mScUserModelsList. For example, a pull-down with 100 rows replaces the
     * list with 100 rows, and a following pull-up with 40 rows makes it 140. A null page changes
     * nothing but still re-points mSearchList.
     */
    private void getUserInfoList(List<SCUserInfoListModel> infoListModelsList, boolean isPullDown) {
        if (infoListModelsList != null) {
            if (isPullDown && mScUserModelsList != null && mScUserModelsList.size() > 0) {
                mScUserModelsList.clear();
            }
            for (SCUserInfoListModel scUserInfoListModel : infoListModelsList) {
                mScUserModelsList.add(scUserInfoListModel);
            }
        }
        // mSearchList now aliases mScUserModelsList, so the adapter and the item click handlers
        // read the accumulated rows.
        mSearchList = mScUserModelsList;
    }

    /**
     * Requests page mPage of mCount rows for the current staff member filtered by mTabIds. When
     * isPullDown is true, the result replaces the list; otherwise it is appended.
     */
    private void getUserInfoListData(final boolean isPullDown) {
        // When there is no staff info, nothing below runs, including onRefreshComplete.
        SCStaffModel scStaffModel = Utils.getStaffInfo(getActivity());
        if (scStaffModel != null) {
            // Staff with the role "新员工" get the no-authorization view and no request is made.
            if (scStaffModel.getRoleName().equals("新员工")) {
                // 新员工无数据
                mNoAuthorizeView.setVisibility(View.VISIBLE);
                mMyUserListView.onRefreshComplete();
            } else {
                ValredorAPIImpl.getInstance(getActivity()).getSimUserList(mPage, mCount,
                        scStaffModel.getPersonID(),
                        mTabIds,
                        null,
                        new SCResultInterface() {
                            @Override
                            public <T> void onSuccess(T t,
                                                      SCSuccess scSuccess,
                                                      SCError scError) {
                                mNoAuthorizeView.setVisibility(View.GONE);
                                mMyUserListView.onRefreshComplete();
                                if (t != null) {
                                    // Only an exact ArrayList result is accepted; any other type
                                    // leaves the list and mPage unchanged.
                                    if (t.getClass().equals(new ArrayList<SCUserInfoListModel>().getClass())) {
                                        getUserInfoList((List<SCUserInfoListModel>) t, isPullDown);
                                        // Advances paging only after rows are merged: page 1
                                        // succeeds and mPage becomes 2, so the next pull-up asks
                                        // for page 2.
                                        mPage++;
                                        adapter.refreshListView(mSearchList);
                                    }
                                }
                            }

                            @Override
                            public void onFinish(SCSuccess scSuccess, SCError scError) {
                            }

                            @Override
                            public void onFailure(SCSuccess scSuccess, SCError scError,
                                                  Throwable throwable) {
                                mMyUserListView.onRefreshComplete();
                                // Code 700 is logged as a missing permission and shows the
                                // no-authorization view; other errors hide it.
                                if (scError.getErrorCode() == 700) {
                                    SCLog.i(TAG, "user not have permission!");
                                    mNoAuthorizeView.setVisibility(View.VISIBLE);
                                } else {
                                    mNoAuthorizeView.setVisibility(View.GONE);
                                }

                                // Every failure except Constants.TOKEN_TIMEOUT shows a toast with
                                // the message from ErrorOperation.
                                if (Constants.TOKEN_TIMEOUT != scError.getErrorCode())
                                    Toast.makeText(getActivity()
                                                    .getApplicationContext(),
                                            ErrorOperation.getErrorMessage(scError,
                                                    getActivity()
                                                            .getApplicationContext()),
                                            Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancle(SCSuccess scSuccess, SCError scError) {
                            }
                        }, SCEnum.STYLE_GETDATA.SERVERONLY);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing is reported under the label "首页", paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("首页"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the add-patient screen clears the filters and reloads page 1.
        if (requestCode == UPDATE_USER_INFO_LIST_REQUEST_CODE) {
            resetDropDownMenu();
            mPage = 1;
            getUserInfoListData(true);

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_myuser_add_btn_menu:
                // Opens the patient screen in add mode through the EXTRA_IS_ADD_PATIENT flag,
                // expecting a result so onActivityResult can reload.
                Intent intent = new Intent(mContext, PatientInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("EXTRA_IS_ADD_PATIENT", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, UPDATE_USER_INFO_LIST_REQUEST_CODE);
                break;
            case R.id.fragment_myuser_search_btn_menu:
                // Search opens as a separate activity and does not return a result here.
                openActivity(SearchMyUserActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters both receivers registered in startInvoke.
        if (mUpdateMessageCountReceiver != null) {
            getActivity().unregisterReceiver(mUpdateMessageCountReceiver);
        }
        if (refreshUserInfoBroadcastReceiver != null) {
            getActivity().unregisterReceiver(refreshUserInfoBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {
        this.mActivity = mContainActivity;
    }

    /**
     * Dialog handler where choice 0 removes the row at mLongClickItemNumber; other choices do
     * nothing.
     */
    private DialogInterface.OnClickListener onLongItemClickShowDialogSelect() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SCLog.sysout(which + "---------" + mLongClickItemNumber);
                switch (which) {
                    case 0:
                        deleteMyUser();
                        break;
                }
            }
        };
    }

    /**
     * Same pattern as above, but choice 0 unbinds the row instead of deleting it.
     */
    private DialogInterface.OnClickListener onBlockLongItemClickShowDialogSelect() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SCLog.sysout(which + "---------" + mLongClickItemNumber);
                switch (which) {
                    case 0:
                        unBindMyUser();
                        break;
                }
            }
        };
    }

    /**
     * Removes the selected row from the staff member's collection using the field scStaffModel for
     * the person id. Only success code 3000 triggers the toast, filter reset and reload; failures
     * are ignored.
     */
    private void deleteMyUser() {
        scUserInfoListModel = mSearchList.get(mLongClickItemNumber);
        SCCollectUserModel scCollectUserModel = new SCCollectUserModel();
        scCollectUserModel.setUserId(scUserInfoListModel.getUserId());
        scCollectUserModel.setPersonId(scStaffModel.getPersonID());
        SCSDKOpenAPI.getInstance(getActivity()).moverCollectUser(scCollectUserModel, new SCResultInterface() {

            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                if (scSuccess != null) {
                    if (scSuccess.getSuccessCode() == 3000) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.my_user_delete_success), Toast.LENGTH_SHORT).show();
                        resetDropDownMenu();
                        mPage = 1;
                        getUserInfoListData(true);
                    }
                }
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Sends liveness "0" together with the row's current service company code and service person
     * id as a basic-info change for that user.
     */
    private void unBindMyUser() {
        scUserInfoListModel = mSearchList.get(mLongClickItemNumber);
        HashMap<String, String> modifyMap = new HashMap<String, String>();
        modifyMap.put("liveness", "0");
        modifyMap.put("serviceComCode", scUserInfoListModel.getServiceComCode());
        modifyMap.put("servicePersonId", scUserInfoListModel.getServicePersonId());
        ValredorAPIImpl.getInstance(getActivity()).modifyUserBasicInfo(scUserInfoListModel.getUserId(), modifyMap, new SCResultInterface() {

            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                if (scSuccess != null) {
                    // Only success code 3000 counts as done. Any other success code shows no
                    // message and leaves the list as it is.
                    if (scSuccess.getSuccessCode() == 3000) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.my_user_block_success), Toast.LENGTH_SHORT).show();
                        resetDropDownMenu();
                        mPage = 1;
                        getUserInfoListData(true);
                    }
                }
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                // Any failure shows the block-failure toast and the list is left unchanged.
                Toast.makeText(getActivity(), getResources().getString(R.string.my_user_block_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);

    }

    /**
     * Hides the whole root view while the fragment's menu is not visible and shows it again
     * otherwise; before the view exists, only the base call runs.
     */
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 更新用户信息列表广播接收器
     */
    BroadcastReceiver refreshUserInfoBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs only when the stored staff snapshot has a person id.
            if (!Utils.isEmpty(scStaffModel.getPersonID())) {
                ValredorAPIImpl.getInstance(getActivity()).getStaffInfo(scStaffModel.getPersonID(), new SCResultInterface() {


                    @Override
                    public void onFinish(SCSuccess scSuccess, SCError scError) {
                    }

                    @Override
                    public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                    }

                    @Override
                    public void onCancle(SCSuccess scSuccess, SCError scError) {
                    }

                    @Override
                    public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                        // Reads the first element of the returned list as the staff record. A role
                        // other than "新员工" hides the no-authorization view; otherwise it is left
                        // as it is.
                        if (t != null && !((SCStaffModel) ((List) t).get(0)).getRoleName().equals("新员工")) {
                            // 有权限与数据，隐藏“无数据”界面
                            mNoAuthorizeView.setVisibility(View.GONE);
                        }

                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
                // Runs right after the request is sent, without waiting for the staff lookup to
                // finish, so the list reload and the role check proceed independently.
                resetDropDownMenu();
                mPage = 1;
                getUserInfoListData(true);
            }
        }
    };
}
