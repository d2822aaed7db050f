/*
 * Shows three tabs of messages fetched from the SDK, each with its own type code, page counter,
 * backing list, adapter and empty-state view. The three tabs are alert, early warning and event
 * reminder. When startup finishes, each tab loads its page 1. After that, a tab tap or a pull-down
 * reloads page 1 and replaces that list, and a pull-up asks for the next page and appends it.
 * Result callbacks fill the backing lists in place and then either reveal the list or show the
 * placeholder. Tapping a row marks it read locally and on the server, then opens a detail screen,
 * a web page or the main screen, depending on the tab and the message.
 */
package com.valredor.yundihealth.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCMessageModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.MainActivity;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.WebActivity;
import com.valredor.yundihealth.activity.adapter.MessageListViewAdapter;
import com.valredor.yundihealth.activity.myuser.change.adapter.SelectInfoTabAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * One instance acts as the click, pull-to-refresh and item-click listener for all three lists, so
 * each callback tells the tabs apart by comparing the view it receives against the list fields.
 */
public class MessageCenterAcvitity extends TitleActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnLongClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = MessageCenterAcvitity.class.getSimpleName();

    /**
     * These are placeholder views, shown instead of the matching list when a response leaves that
     * list empty.
     */
    private View mAlertView, mEarlyWaningView, mEventReminderView;

    /**
     * These are the three tab containers; only one is VISIBLE at a time, and the tab click handler
     * switches between them.
     */
    private FrameLayout msg_alert_tab, msg_early_warning_tab, msg_event_reminder_tab;

    private PullToRefreshListView mMsgAlertListView, mMsgEarlyWaningListView, mMsgEventReminderListView;

    private SelectInfoTabAdapter mTabAdapter;

    /**
     * Type codes passed to getNewMessage to choose which message category the server returns; each
     * tab always sends its own code.
     */
    private String MSG_ALERT_TYPE = "2", MSG_EARLY_WARNING_TYPE = "4", MSG_EVENT_REMINDER_TYPE = "1";

    /**
     * One-based page counters. A pull-down or a tab tap resets a counter to 1, and a pull-up
     * increments it before the request is sent.
     */
    private int mMsgAlertPage = 1, mMsgEarlyWarningPage = 1, mMsgEventReminderPage = 1;

    /**
     * Page size passed with every request.
     */
    private int mCount = 10;

    /**
     * Backing lists, each handed by reference to its adapter, so they must be changed in place and
     * never reassigned. Otherwise the adapter would keep showing the old list.
     */
    private List<SCMessageModel> mSCAlertMessageModelList = new ArrayList<SCMessageModel>(), mSCEarlyWaningModelList = new ArrayList<SCMessageModel>(), mSCEventReminderModelList = new ArrayList<SCMessageModel>();

    /**
     * Created lazily on the first non-empty response for that tab; until then they stay null.
     */
    private MessageListViewAdapter mMsgAlertAdapter, mMsgEarlyWaningAdapter, mMsgEventReminderAdapter;

    private TabHost mMsgTabHost;

    private Button mMsgAlertBtn, mMsgEarlyWarningBtn, mMsgEventReminderBtn;

    private RecyclerView mTabLayout;

    private String[] mInfoTitles;

    private AdapterView.AdapterContextMenuInfo selectedMenuInfo = null;

    private int mSelectedIndex = 0;

    @Override
    protected void changeTitleText() {
        // Configures the shared title bar and sends back-button clicks to onClick, which finishes
        // the activity.
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.message_center);
        mTopTitleBack.setOnClickListener(this);
    }

    @Override
    protected void setContentView() {
        // Turns off Umeng's automatic per-activity duration tracking, so the page is counted only
        // through the onPageStart/onPageEnd calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_messagecenter);
    }

    /* 获取xml配置文件中的控件 */
    @Override
    protected void initWidget() {
        mTabLayout = (RecyclerView) findViewById(R.id.rv_activity_task_info);
        mInfoTitles = getResources().getStringArray(R.array.msg_titles);
        // Three columns, one for each message tab title in the string array.
        GridLayoutManager gridLayoutManager = new GridLayoutManager (this, 3);
        mTabLayout.setLayoutManager(gridLayoutManager);
        mTabAdapter = new SelectInfoTabAdapter(this,Arrays.asList(mInfoTitles));
        mTabLayout.setAdapter(mTabAdapter);

        msg_alert_tab = (FrameLayout) findViewById(R.id.msg_alert_tab);
        msg_early_warning_tab = (FrameLayout) findViewById(R.id.msg_early_warning_tab);
        msg_event_reminder_tab = (FrameLayout) findViewById(R.id.msg_event_reminder_tab);
        // The alert tab starts visible, which matches tab position 0 in the title grid.
        msg_alert_tab.setVisibility(View.VISIBLE);
        msg_early_warning_tab.setVisibility(View.GONE);
        msg_event_reminder_tab.setVisibility(View.GONE);

        mAlertView = (View) findViewById(R.id.msg_alert_view);
        mEarlyWaningView = (View) findViewById(R.id.msg_early_warning_view);
        mEventReminderView = (View) findViewById(R.id.msg_event_reminder_view);

        mMsgAlertListView = (PullToRefreshListView) findViewById(R.id.msg_alert_listview);
        mMsgEarlyWaningListView = (PullToRefreshListView) findViewById(R.id.msg_early_warning_listview);
        mMsgEventReminderListView = (PullToRefreshListView) findViewById(R.id.msg_event_reminder_listview);

        // BOTH enables pull-down (reload from page 1) and pull-up (load next page) on every list.
        mMsgAlertListView.setMode(PullToRefreshBase.Mode.BOTH);
        mMsgEarlyWaningListView.setMode(PullToRefreshBase.Mode.BOTH);
        mMsgEventReminderListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /* 事件监听 */
    @Override
    protected void startInvoke() {
        // Must run after initWidget, because it uses the adapter and list fields assigned there.
        mTabAdapter.setOnClickListener(new SelectInfoTabAdapter.OnClickListener() {
            @Override
            public void onTabItemClick(int position) {
                // Switches the visible container to the tapped position and reloads that tab from
                // page 1. A position other than 0 to 2 does nothing beyond updating the selection.
                mTabAdapter.setSelectPosition(position);
                if (position == 0) {
                    msg_alert_tab.setVisibility(View.VISIBLE);
                    msg_early_warning_tab.setVisibility(View.GONE);
                    msg_event_reminder_tab.setVisibility(View.GONE);
                    refreshTab(position);
                } else if (position == 1) {
                    msg_alert_tab.setVisibility(View.GONE);
                    msg_early_warning_tab.setVisibility(View.VISIBLE);
                    msg_event_reminder_tab.setVisibility(View.GONE);
                    refreshTab(position);
                } else if (position == 2) {
                    msg_alert_tab.setVisibility(View.GONE);
                    msg_early_warning_tab.setVisibility(View.GONE);
                    msg_event_reminder_tab.setVisibility(View.VISIBLE);
                    refreshTab(position);
                }
            }
        });

        // The same listener objects serve all three lists; onPullDownToRefresh, onPullUpToRefresh
        // and onItemClick decide which tab was touched.
        mMsgAlertListView.setOnRefreshListener(this);
        mMsgAlertListView.setOnItemClickListener(this);
        mMsgEarlyWaningListView.setOnRefreshListener(this);
        mMsgEarlyWaningListView.setOnItemClickListener(this);
        mMsgEventReminderListView.setOnRefreshListener(this);
        mMsgEventReminderListView.setOnItemClickListener(this);

        // Loads the first page of all three tabs at once, so the hidden tabs already have data
        // before they are opened.
        getAlertMessage(mMsgAlertPage, mCount, true);
        getEarlyWarningMessage(mMsgEarlyWarningPage, mCount, true);
        getEventReminderMessage(mMsgEventReminderPage, mCount, true);
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar back button is handled here; any other view id is ignored.
        switch (v.getId()) {
        case R.id.activity_title_layout_btn_back:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Same reset-and-reload as a pull-down, triggered by a tab tap. Because the refresh flag
     * clears the list in the callback, earlier pages are dropped and only page 1 remains.
     */
    private void refreshTab(int tab) {
        if (tab == 0) {
            mMsgAlertPage = 1;
            getAlertMessage(mMsgAlertPage, mCount, true);
        } else if (tab == 1) {
            mMsgEarlyWarningPage = 1;
            getEarlyWarningMessage(mMsgEarlyWarningPage, mCount, true);
        } else if (tab == 2) {
            mMsgEventReminderPage = 1;
            getEventReminderMessage(mMsgEventReminderPage, mCount, true);
        }
    }

    /**
     * Builds an alert-row click listener with the same routing as the alert branch of onItemClick,
     * but without marking the message read.
     */
    private AdapterView.OnItemClickListener mMsgAlertItem() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                List<SCMessageModel> list = mSCAlertMessageModelList;

                // Adapter positions sit one above the backing list index, so the row at position 1
                // reads element 0.
                String subType = list.get(position - 1).getSubType();

                // Sub-types P1 and P2 bring the main screen to the front with the "activity" extra
                // set and close this screen. Every other sub-type opens the message detail screen.
                if ((!subType.isEmpty() && subType.equals("P1")) || (!subType.isEmpty() && subType.equals("P2"))) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.setClass(MessageCenterAcvitity.this, MainActivity.class);
                    intent.putExtra("activity", true);
                    startActivity(intent);
                    finish();
                } else if (position >= 0 && (position - 1) < mSCAlertMessageModelList.size()){
                	SCMessageModel messageModel = mSCAlertMessageModelList.get(position - 1);
                	Bundle bundle = new Bundle();
                    bundle.putSerializable("message", messageModel);
                    openActivity(MessageDetailActivity.class, bundle);
                }
            }
        };
    }

    /**
     * Builds an event-reminder click listener that opens the row's URL in WebActivity under the
     * "website_url" key.
     */
    private AdapterView.OnItemClickListener mMsgEventReminder() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<SCMessageModel> list = mSCEventReminderModelList;

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("website_url", list.get(position - 1).getUrl());
                intent.putExtras(bundle);
                intent.setClass(MessageCenterAcvitity.this, WebActivity.class);
                startActivity(intent);
            }
        };
    }

    /**
     * Requests one page of alert messages for the current staff member's person id. The result
     * arrives in the callback below, which decides between replacing and appending based on
     * isRefresh.
     */
    private void getAlertMessage(int page, int counts, final boolean isRefresh) {
        SCStaffModel scStaffModel = Utils.getStaffInfo(this);

        SCResultInterface resultInterface = new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                SCLog.e(TAG, "getAppointment onSuccess " + t);
                // Stops the pull spinner before any checks, so it is dismissed even when the
                // result is null or has an unexpected type.
                mMsgAlertListView.onRefreshComplete();

                // This compares the runtime class exactly. Only a java.util.ArrayList result is
                // used, other List implementations are ignored, and the element type is not
                // checked because generics are erased.
                if (t != null && t.getClass().equals(new ArrayList<SCMessageModel>().getClass())) {
                    // A refresh clears the old entries before the new page is appended. If two
                    // page-1 requests overlap, the list ends up with whichever response arrives
                    // last, possibly with the earlier one's entries too if both clear before
                    // appending.
                    if (isRefresh) {
                        mSCAlertMessageModelList.clear();
                    }

                    // Appends in response order. For example, after the initial load and two
                    // pull-ups, the list holds the results for pages 1, 2 and 3 in the order they
                    // arrived.
                    getAlertMsgList((List<SCMessageModel>) t);

                    if (mSCAlertMessageModelList != null && !mSCAlertMessageModelList.isEmpty()) {
                        mAlertView.setVisibility(View.GONE);
                        mMsgAlertListView.setVisibility(View.VISIBLE);

                        // The first non-empty response creates the adapter over the shared list.
                        // Later responses only notify it, because the list was already changed in
                        // place.
                        if (mMsgAlertAdapter == null) {
                            mMsgAlertAdapter = new MessageListViewAdapter(mSCAlertMessageModelList, MessageCenterAcvitity.this);
                            mMsgAlertListView.setAdapter(mMsgAlertAdapter);
                        } else {
                            mMsgAlertAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty list after this response shows the placeholder and hides the
                        // list. This happens only when a refresh returns nothing, since an append
                        // never shrinks the list.
                        mAlertView.setVisibility(View.VISIBLE);
                        mMsgAlertListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // On failure only the spinner is stopped; the list and the visible views keep
                // their previous content.
                mMsgAlertListView.onRefreshComplete();
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        };
        // SERVERONLY asks the SDK to fetch from the server for every call rather than from any
        // cache.
        SCSDKOpenAPI.getInstance(this).getNewMessage(scStaffModel.getPersonID(), MSG_ALERT_TYPE, resultInterface, page, counts, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Same flow as getAlertMessage, but for the early-warning list, adapter, placeholder and type
     * code.
     */
    private void getEarlyWarningMessage(int page, int counts, final boolean isRefresh) {
        SCStaffModel scStaffModel = Utils.getStaffInfo(this);

        SCResultInterface resultInterface = new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                SCLog.e(TAG, "getAppointment onSuccess " + t);
                mMsgEarlyWaningListView.onRefreshComplete();

                // The same exact-ArrayList check applies here; any other result type leaves the
                // tab unchanged apart from stopping the spinner.
                if (t != null && t.getClass().equals(new ArrayList<SCMessageModel>().getClass())) {
                    if (isRefresh) {
                        mSCEarlyWaningModelList.clear();
                    }

                    getEarlyWaningList((List<SCMessageModel>) t);
                    if (mSCEarlyWaningModelList != null && !mSCEarlyWaningModelList.isEmpty()) {
                        mEarlyWaningView.setVisibility(View.GONE);
                        mMsgEarlyWaningListView.setVisibility(View.VISIBLE);
                        if (mMsgEarlyWaningAdapter == null) {
                            mMsgEarlyWaningAdapter = new MessageListViewAdapter(mSCEarlyWaningModelList, MessageCenterAcvitity.this);
                            mMsgEarlyWaningListView.setAdapter(mMsgEarlyWaningAdapter);
                        } else {
                            mMsgEarlyWaningAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mEarlyWaningView.setVisibility(View.VISIBLE);
                        mMsgEarlyWaningListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                mMsgEarlyWaningListView.onRefreshComplete();
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        };
        // Uses the early-warning type code with the page and count passed in by the caller.
        SCSDKOpenAPI.getInstance(this).getNewMessage(scStaffModel.getPersonID(), MSG_EARLY_WARNING_TYPE, resultInterface, page, counts, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Same flow as getAlertMessage, but for the event-reminder list, adapter, placeholder and type
     * code.
     */
    private void getEventReminderMessage(int page, int counts, final boolean isRefresh) {
        SCStaffModel scStaffModel = Utils.getStaffInfo(this);
        SCResultInterface resultInterface = new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                SCLog.e(TAG, "getAppointment onSuccess " + t);
                mMsgEventReminderListView.onRefreshComplete();
                if (t != null && t.getClass().equals(new ArrayList<SCMessageModel>().getClass())) {
                    if (isRefresh) {
                        mSCEventReminderModelList.clear();
                    }

                    getEventReminderList((List<SCMessageModel>) t);

                    if (mSCEventReminderModelList != null && !mSCEventReminderModelList.isEmpty()) {
                        mEventReminderView.setVisibility(View.GONE);
                        mMsgEventReminderListView.setVisibility(View.VISIBLE);
                        if (mMsgEventReminderAdapter == null) {
                            mMsgEventReminderAdapter = new MessageListViewAdapter(mSCEventReminderModelList, MessageCenterAcvitity.this);
                            mMsgEventReminderListView.setAdapter(mMsgEventReminderAdapter);
                        } else {
                            mMsgEventReminderAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mEventReminderView.setVisibility(View.VISIBLE);
                        mMsgEventReminderListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                mMsgEventReminderListView.onRefreshComplete();
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        };
        // Uses the event-reminder type code with the page and count passed in by the caller.
        SCSDKOpenAPI.getInstance(this).getNewMessage(scStaffModel.getPersonID(), MSG_EVENT_REMINDER_TYPE, resultInterface, page, counts, SCEnum.STYLE_GETDATA.SERVERONLY);

    }

    /**
     * Appends every element to the alert backing list; a null argument adds nothing. The same
     * pattern is used by the two helpers below for their own lists.
     */
    private void getAlertMsgList(List<SCMessageModel> list) {
        if (list != null) {
            for (SCMessageModel symptomModel : list) {
                mSCAlertMessageModelList.add(symptomModel);
            }
        }
    }

    private void getEarlyWaningList(List<SCMessageModel> list) {
        if (list != null) {
            for (SCMessageModel symptomModel : list) {
                mSCEarlyWaningModelList.add(symptomModel);
            }
        }
    }

    private void getEventReminderList(List<SCMessageModel> list) {
        if (list != null) {
            for (SCMessageModel symptomModel : list) {
                mSCEventReminderModelList.add(symptomModel);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long click unconsumed, so default handling continues.
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Stamps the pull header with the current date and time, abbreviated, as the last-updated
        // label.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // Identity comparison against the stored list fields picks the tab; a view that is none of
        // the three triggers no request.
        if (refreshView == mMsgAlertListView) {
            mMsgAlertPage = 1;
            getAlertMessage(mMsgAlertPage, mCount, true);
        } else if (refreshView == mMsgEarlyWaningListView) {
            mMsgEarlyWarningPage = 1;
            getEarlyWarningMessage(mMsgEarlyWarningPage, mCount, true);
        } else if (refreshView == mMsgEventReminderListView) {
            mMsgEventReminderPage = 1;
            getEventReminderMessage(mMsgEventReminderPage, mCount, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Manual page tracking pairs with the disabled automatic tracking in setContentView. Start
        // and end are matched through onResume and onPause.
        MobclickAgent.onPageStart("消息中心");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("消息中心");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Moves to the next page and appends (isRefresh false). For example, after the initial
        // page 1, the first pull-up on the alert list requests page 2 with count 10.
        if (refreshView == mMsgAlertListView) {
            mMsgAlertPage++;
            getAlertMessage(mMsgAlertPage, mCount, false);
        } else if (refreshView == mMsgEarlyWaningListView) {
            mMsgEarlyWarningPage++;
            getEarlyWarningMessage(mMsgEarlyWarningPage, mCount, false);
        } else if (refreshView == mMsgEventReminderListView) {
            mMsgEventReminderPage++;
            getEventReminderMessage(mMsgEventReminderPage, mCount, false);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The click listener is registered on the pull-to-refresh wrapper, but the parent passed
        // in is the inner ListView, so it is compared with getRefreshableView().
        if (parent == mMsgAlertListView.getRefreshableView()) {
            // Position 0 is not a data row; the model for a row is at position - 1, so the first
            // message arrives as position 1 and reads index 0.
            if(position >= 0 && (position - 1) < mSCAlertMessageModelList.size()) {
                // The message is marked read before navigating, so the row shows as read when the
                // user returns.
                updateMessageRead(mSCAlertMessageModelList.get(position - 1), mMsgAlertAdapter, 0);

                List<SCMessageModel> list = mSCAlertMessageModelList;

                String subType = list.get(position - 1).getSubType();

                // P1 and P2 alerts hand control back to MainActivity, reusing any existing
                // instance through REORDER_TO_FRONT, and finish this screen. Other alerts open the
                // detail screen with the message serialized under "message".
                if ((!subType.isEmpty() && subType.equals("P1")) || (!subType.isEmpty() && subType.equals("P2"))) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.setClass(MessageCenterAcvitity.this, MainActivity.class);
                    intent.putExtra("activity", true);
                    startActivity(intent);
                    finish();
                } else if(position >= 0 && (position - 1) < mSCAlertMessageModelList.size()){
                    SCMessageModel messageModel = mSCAlertMessageModelList.get(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("message", messageModel);
                    openActivity(MessageDetailActivity.class, bundle);
                }
            }
        } else if (parent == mMsgEarlyWaningListView.getRefreshableView()) {
            // Early-warning messages always open the detail screen with the serialized model.
            if(position >= 0 && (position - 1) < mSCEarlyWaningModelList.size()) {
                updateMessageRead(mSCEarlyWaningModelList.get(position - 1), mMsgEarlyWaningAdapter, 1);
                SCMessageModel messageModel = mSCEarlyWaningModelList.get(position - 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", messageModel);
                openActivity(MessageDetailActivity.class, bundle);
            }
        } else if (parent == mMsgEventReminderListView.getRefreshableView()) {
            // Event reminders open their URL in WebActivity instead of the detail screen.
            if(position >= 0 && (position - 1) < mSCEventReminderModelList.size()) {
                updateMessageRead(mSCEventReminderModelList.get(position - 1), mMsgEventReminderAdapter, 2);
                List<SCMessageModel> list = mSCEventReminderModelList;

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("website_url", list.get(position - 1).getUrl());
                intent.putExtras(bundle);
                intent.setClass(MessageCenterAcvitity.this, WebActivity.class);
                startActivity(intent);
            }
        }
    }
    /**
     * Marks one message read locally right away, then reports it to the server. Only a successful
     * server reply triggers the broadcast that asks listeners to update the message count.
     */
    private void updateMessageRead(SCMessageModel messageModel , MessageListViewAdapter adapter, final int type){
        // The local flag and the adapter refresh happen before the network call, so the row
        // changes even if the server update later fails.
        messageModel.setReadStatus(1);
        adapter.notifyDataSetChanged();

        // The request carries the fixed type "1", plus the message's person id and message id
        // converted to strings.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "1");
        map.put("userId", ""+messageModel.getPersonid());
        map.put("messageId", "" + messageModel.getMessageId());
        // Success, failure, cancel and finish all arrive through this interface; only success
        // triggers any action.
        ValredorAPIImpl.getInstance(this).updateMessage(map, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                    // The broadcast carries no extras, so receivers must fetch the new count
                    // themselves.
                    Intent mIntent = new Intent();
                    // 设置intent的动作为com.valredor.broadcast.updatemessagecount
                    mIntent.setAction("com.valredor.broadcast.updatemessagecount");
                    MessageCenterAcvitity.this.sendBroadcast(mIntent);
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
}
