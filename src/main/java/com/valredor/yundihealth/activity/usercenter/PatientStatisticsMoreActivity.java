/*
 * Shows the logged-in staff member's users in a list with a bold header row, and opens a chat with
 * a user when a row is tapped. initWidget builds the list and header, then calls
 * getUserStatistics, which swaps the server result into tableList and the adapter. The click
 * listener from startInvoke reads a user id from tableList and calls getUserInfoData. That call
 * stores the fetched profile in mScUserModel and then calls chatWithMember. chatWithMember reads
 * mScUserModel and mSCStaffModel to build or reuse a chat contact, fill a Bundle and start
 * ChatActivity, first asking the server about purchases when the user's type is "1".
 */
package com.valredor.yundihealth.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.HanziToPinyin;
import com.valredor.hyphenate.chatui.DemoHelper;
import com.valredor.hyphenate.chatui.ui.ChatActivity;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.HasBugService;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.model.UserItem;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.PatientStatisticsAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PatientStatisticsMoreActivity extends BaseActivity {

    private static final String TAG = "PatientStatisticsMoreActivity";
    private TextView emptyView;
    private RecyclerView recyclerView;
    private View headerView;
    private Context mContext;
    /**
     * Replaced by the server's list in getUserStatistics, so the click listener always indexes
     * whichever list the adapter was last given.
     */
    private List<UserItem> tableList;
    private PatientStatisticsAdapter adapter;
    /**
     * 登录用户信息
     */
    private SCStaffModel mSCStaffModel;
    /**
     * 选中用户信息
     */
    private SCUserModel mScUserModel;
    private ImageView headiv;
    private TextView headName;
    private TextView headPhone;
    private TextView headTime;
    private LinearLayout headLL;
    private TextView headSignInfo;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_patient_statistics_more);
        // initWidget reads mContext to load the staff info, so this assignment has to run before
        // it.
        mContext = this;
    }

    @Override
    protected void initWidget() throws Exception {
        // Starts empty so the adapter has a list to bind before the server answers.
        tableList = new ArrayList<UserItem>();
        mSCStaffModel = Utils.getStaffInfo(mContext);
        recyclerView = (RecyclerView) findViewById(R.id.activity_patient_statistice_more_table);
        emptyView = (TextView) findViewById(R.id.activity_patient_statistice_more_table_emptyview);
        // The content view is passed only for layout parameters; attachToRoot is false because the
        // row is handed to the adapter as a header below.
        headerView = LayoutInflater.from(this).inflate(R.layout.statistics_today_user_item, (ViewGroup) findViewById(android.R.id.content), false);
        headLL = (LinearLayout) headerView.findViewById(R.id.statistics_item_ll);
        headiv = (ImageView) headerView.findViewById(R.id.statistics_item_iv);
        // The header reuses the row layout: the icon is hidden and the text views get fixed bold
        // column titles instead of user data.
        headiv.setVisibility(View.GONE);
        headName = (TextView) headerView.findViewById(R.id.statistics_item_name);
        headName.setPadding(0, 0, 0, 0);
        headName.setText("姓名");
        headName.setTextColor(Color.BLACK);
        headName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        headPhone = (TextView) headerView.findViewById(R.id.statistics_item_phone);
        headPhone.setText("手机");
        headPhone.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        headTime = (TextView) headerView.findViewById(R.id.statistics_item_time);
        headTime.setText("时间");
        headTime.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        headSignInfo = (TextView) headerView.findViewById(R.id.statistics_item_signinfo);
        headSignInfo.setText("是否签约");
        headSignInfo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        adapter = new PatientStatisticsAdapter(tableList);
        // The header is added before the adapter is attached and stays above the rows when new
        // data is set.
        adapter.addHeaderView(headerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Called last because its callback uses adapter and emptyView, which must already be
        // assigned.
        getUserStatistics();
    }

    @Override
    protected void startInvoke() throws Exception {
        // Rows whose user id is empty are ignored, so no profile request is made for them.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String userId = tableList.get(position).getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    getUserInfoData(userId);
                }
            }
        });
    }

    /**
     * 互动用户账号数据
     */
    private void getUserStatistics() {
        // Requests the list for the staff's service code from the server only; the result is cast
        // to a List of UserItem on success.
        ValredorAPIImpl.getInstance(PatientStatisticsMoreActivity.this).getUserMoreStatistics(mSCStaffModel.getServiceComcode(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T object, SCSuccess scSuccess, SCError scError) {
                dismissProgressDialog();
                if (object != null) {
                    // The field now holds the same list the adapter shows, which keeps click
                    // positions and rows in step. An empty list shows the empty view but still
                    // replaces the rows, and the header stays in place.
                    tableList = (List<UserItem>) object;
                    if (tableList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    adapter.setNewData(tableList);
                } else {
                    // A null result shows the empty view and leaves the previous rows untouched.
                    emptyView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                dismissProgressDialog();
                // A toast appears only when ErrorOperation returns a non-empty message for the
                // error.
                String msg = ErrorOperation.getErrorMessage(scError, PatientStatisticsMoreActivity.this);
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(PatientStatisticsMoreActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {
                dismissProgressDialog();
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {
                dismissProgressDialog();
            }

        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
    //chat

    /**
     * 与用户聊天
     */
    private void chatWithMember() {
        // When chat is not logged in, a warning is shown. If the staff chat id or password is
        // empty, the method returns here. Otherwise a login is started, but easeLogin is
        // asynchronous, so the code below carries on without waiting for it.
        if (!DemoHelper.getInstance().isLoggedIn()) {
            Toast.makeText(PatientStatisticsMoreActivity.this, R.string.ease_problem, Toast.LENGTH_LONG).show();
            String easeId = Utils.convertEmptyOrNull(mSCStaffModel.getEase_user(), null);
            String easePwd = Utils.convertEmptyOrNull(mSCStaffModel.getEase_pwd(), null);
            if (Utils.isEmpty(easeId) || Utils.isEmpty(easePwd)) {
                return;
            }
            if (!EMClient.getInstance().isLoggedInBefore()) {
                easeLogin(easeId, easePwd);
            }

        }

        // Stays empty when no profile has been loaded, which leads to the warning toast below
        // instead of a chat.
        String mUserEaseId = "";

        if (mScUserModel != null) {
            mUserEaseId = mScUserModel.getEase_user();
        }
        if (Utils.isEmpty(mUserEaseId)) {
            Toast.makeText(PatientStatisticsMoreActivity.this, R.string.ease_problem, Toast.LENGTH_LONG).show();
        } else {
            final EaseUser myUser;
            // Reuses the cached contact for this chat id from the application's contact list,
            // otherwise creates a fresh one.
            if (BanTingApplication.getInstance().getContactList().get(mUserEaseId) == null) {
                myUser = new EaseUser(mUserEaseId);
            } else {
                myUser = BanTingApplication.getInstance().getContactList().get(mUserEaseId);
            }
            // Defaults to true, so if the server contact query throws, the user is still treated
            // as a friend and can be cached below.
            Boolean isMyFriend = true;
            try {
                isMyFriend = EMClient.getInstance().contactManager().getAllContactsFromServer().contains(myUser.getUsername());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            // The profile is copied in only when the contact has no account yet, that is for a new
            // or incomplete contact. A cached contact with an account keeps its stored fields.
            if (myUser.getAccount() == null || Utils.isEmpty(myUser.getAccount())) {
                myUser.setUsername(mUserEaseId);
                myUser.setAvatar(mScUserModel.getAvatar());
                myUser.setAccount(mScUserModel.getUserId());
                myUser.setUserType("2");
                myUser.setEaseUser(mScUserModel.getEase_user());
                if (TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                    myUser.setName(mScUserModel.getName());
                } else {
                    myUser.setName(mScUserModel.getRemarkName());
                }
                myUser.setGender(mScUserModel.getGender());
                myUser.setBirth(mScUserModel.getBirth());
                myUser.setNick(mScUserModel.getNickName());
                myUser.setBirth(mScUserModel.getBirth());
                // This overwrites the username set from the chat id a few lines above;
                // setUserHearder reads it only when the name is empty.
                myUser.setUsername(mScUserModel.getUserName());
                // Runs after the name fields are set, so the index letter comes from the remark
                // name if present, else the real name.
                setUserHearder(mUserEaseId, myUser);

                // A new contact is cached only if the id is still absent and the user counts as a
                // friend.
                if (!BanTingApplication.getInstance().getContactList().containsKey(mUserEaseId)) {
                    if (isMyFriend) { //添加的userid不存在于数据库中， 且user是朋友的情况下
                        BanTingApplication.getInstance().getContactList().put(mUserEaseId, myUser);
                    }
                }
            }
            // Set unconditionally after the "2" above, so the userType put into the bundle further
            // down is always "1".
            myUser.setUserType("1");
            final Bundle bundle = new Bundle();
            bundle.putString("userId", mUserEaseId);
            // A remark name, when present, is shown in place of the real name.
            if (TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                bundle.putString("username", mScUserModel.getName());
            } else {
                bundle.putString("username", mScUserModel.getRemarkName());
            }
            // The staff member's own display name and avatar are passed, with null turned into an
            // empty string.
            bundle.putString("usernick", mSCStaffModel.getPersonName() == null ? "" : mSCStaffModel.getPersonName());
            bundle.putString("useravatar", mSCStaffModel.getAvatar() == null ? "" : mSCStaffModel.getAvatar());
            final Intent mIntent = new Intent(PatientStatisticsMoreActivity.this, ChatActivity.class);
            // This branch depends on the type in the server profile, not on the contact's type set
            // just above.
            if ("1".equals(Utils.convertNull(mScUserModel.getUserType()))) {
                final EaseUser user = myUser;
                // Asks whether the user has bought a service, using the staff person id and the
                // user's account. Each result callback fills the remaining extras, and only
                // onFinish attaches the bundle and starts the chat, so the extras must be in place
                // before onFinish runs.
                ValredorAPIImpl.getInstance(PatientStatisticsMoreActivity.this).hasBuy(mSCStaffModel.getPersonID(), mScUserModel.getAccount(), new SCResultInterface() {
                    @Override
                    public <T> void onSuccess(T object, SCSuccess scSuccess, SCError scError) {
                        if (object != null) {
                            HasBugService hasBugService = (HasBugService) object;

                            String hasBuy = hasBugService.getHasBuy();
                            Log.e("userType", "userType=" + Utils.convertNull(user.getUserType()));
                            bundle.putString("account", mScUserModel.getAccount());
                            bundle.putString("userType", Utils.convertNull(user.getUserType()));
                            // The server's flag goes through Utils.convertNull; a null result
                            // object below sends "0" instead.
                            bundle.putString("hasBuy", Utils.convertNull(hasBuy));
                            bundle.putString("fromId", mSCStaffModel.getEase_user() == null ? "" : mSCStaffModel.getEase_user());
                        } else {
                            Log.e("userType", "userType=" + Utils.convertNull(user.getUserType()));
                            bundle.putString("account", mScUserModel.getAccount());
                            bundle.putString("userType", Utils.convertNull(user.getUserType()));
                            bundle.putString("hasBuy", "0");
                            bundle.putString("fromId", mSCStaffModel.getEase_user() == null ? "" : mSCStaffModel.getEase_user());
                        }
                    }

                    @Override
                    public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                        bundle.putString("account", mScUserModel.getAccount());
                        bundle.putString("userType", Utils.convertNull(user.getUserType()));
                        bundle.putString("hasBuy", "0");
                        bundle.putString("fromId", mSCStaffModel.getEase_user() == null ? "" : mSCStaffModel.getEase_user());
                    }

                    @Override
                    public void onCancle(SCSuccess scSuccess, SCError scError) {
                        bundle.putString("account", mScUserModel.getAccount());
                        bundle.putString("userType", Utils.convertNull(user.getUserType()));
                        bundle.putString("hasBuy", "0");
                        bundle.putString("fromId", mSCStaffModel.getEase_user() == null ? "" : mSCStaffModel.getEase_user());
                    }

                    @Override
                    public void onFinish(SCSuccess scSuccess, SCError scError) {
                        // The Bundle and Intent are final locals so this callback can finish and
                        // launch them after the request returns.
                        bundle.putSerializable("userinfo", mScUserModel);
                        mIntent.putExtras(bundle);
                        startActivity(mIntent);
                    }

                }, SCEnum.STYLE_GETDATA.SERVERONLY);
            } else {
                // For any other user type no purchase lookup is made: hasBuy is "0" and the chat
                // starts right away.
                Log.e("userType", "userType=" + Utils.convertNull(myUser.getUserType()));
                bundle.putString("account", mScUserModel.getAccount());
                bundle.putString("userType", Utils.convertNull(myUser.getUserType()));
                bundle.putString("hasBuy", "0");
                bundle.putString("fromId", mSCStaffModel.getEase_user() == null ? "" : mSCStaffModel.getEase_user());
            bundle.putSerializable("userinfo", mScUserModel);
            mIntent.putExtras(bundle);
            startActivity(mIntent);
            }
        }

    }

    /**
     * Loads the profile for the tapped user id; the success path takes only the first element of
     * the returned list and goes straight on to chatWithMember.
     */
    private void getUserInfoData(String userId) {
        ValredorAPIImpl.getInstance(PatientStatisticsMoreActivity.this).getUserInfo(userId, new SCResultInterface() {

            @Override
            public <T> void onSuccess(T object, SCSuccess scSuccess, SCError scError) {
                dismissProgressDialog();
                if (object != null) {
                    final List<SCUserModel> userModel = (List<SCUserModel>) object;
                    mScUserModel = userModel.get(0);
                    chatWithMember();
                }
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                dismissProgressDialog();
                // Unlike getUserStatistics, the toast here is shown even when the message text is
                // empty.
                String msg = ErrorOperation.getResponseMessage(scError, 3);
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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
     * 为了通知首字母更新
     *
     * @param easeId
     * @param easeUser
     */
    protected static void setUserHearder(String easeId, EaseUser easeUser) {
        // Picks the index letter from the name, falling back to the username when the name is
        // empty.
        String headerName = null;
        if (!TextUtils.isEmpty(easeUser.getName())) {
            headerName = easeUser.getName();
        } else {
            headerName = easeUser.getUsername();
        }
        // The special id "item_new_friends" gets an empty header. A name starting with a digit,
        // such as "3B", gets "#".
        if (easeId != null && easeId.equals("item_new_friends")) {
            easeUser.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            easeUser.setHeader("#");
        } else {
            // Otherwise the header is the first letter of the pinyin target for the first
            // character, so a name starting with a Chinese character gets that character's pinyin
            // initial. If the lowercased letter falls outside a to z, for example a symbol, the
            // header becomes "#".
            easeUser.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1));
            char header = easeUser.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                easeUser.setHeader("#");
            }
        }
    }

    /**
     * Logs in to chat in the background. On success it stores the credentials in the application,
     * updates the nickname from currentUserNick, and loads groups and conversations, logging any
     * exception raised while loading.
     */
    private static void easeLogin(final String easeUser, final String easePwd) {
        EMClient.getInstance().login(easeUser, easePwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                SCLog.e(TAG, "环信登录成功");
                BanTingApplication.getInstance().setUserName(easeUser);
                BanTingApplication.getInstance().setPassword(easePwd);
                EMClient.getInstance().updateCurrentUserNick(BanTingApplication.currentUserNick.trim());
                try {
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                } catch (Exception e) {
                    SCLog.e(TAG, "环信登录失败");
                }

            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }
}
