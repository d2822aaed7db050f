/*
 * Shows a staff member one patient's health profile and lets them act on it. The patient id and a
 * cached list entry come from the launching intent. When online, the full patient record is
 * fetched and its name shown in the header. Two icon grids and a measurement row open other
 * screens, each carrying that record, and a chat row opens a one-to-one chat after making sure the
 * chat service is logged in. A broadcast receiver, registered in initWidget and unregistered in
 * onDestroy, swaps in an updated record sent from elsewhere in the app.
 */
package com.valredor.yundihealth.activity.myuser.change.eshchl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.HanziToPinyin;
import com.valredor.hyphenate.chatui.DemoHelper;
import com.valredor.hyphenate.chatui.db.UserDao;
import com.valredor.hyphenate.chatui.ui.ChatActivity;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.exception.SCException;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserInfoListModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.Manifest;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.HealthFileActivity;
import com.valredor.yundihealth.activity.myuser.change.MeasureHistoryActivity;
import com.valredor.yundihealth.activity.myuser.change.MedicineRemindActivity;
import com.valredor.yundihealth.activity.myuser.change.PatientInfoActivity;
import com.valredor.yundihealth.activity.myuser.change.adapter.PatientHealthProfileAdapter;
import com.valredor.yundihealth.activity.myuser.change.manager.PatientHealthManager;
import com.valredor.yundihealth.activity.myuser.healthprofile.PressureReportActivity;
import com.valredor.yundihealth.activity.myuser.manage.medicinerecord.MedicineRecordActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.GridViewForScrollView;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The views looked up in setContentView are used by initWidget, startInvoke and the network
 * callbacks, so those lookups must have run before any of them.
 */
public class PatientHealthProfileEshChlActivity extends BaseActivity {
    private static final String TAG = PatientHealthProfileEshChlActivity.class.getSimpleName();
    private Context mContext;
    private Bundle mBundle;

    private HeaderView mHeaderView;
    private ScrollView mScrollView;
    private LinearLayout mBpDataLl;
    private LinearLayout mChatOnlineLl;
    private GridViewForScrollView mTopGridView;
    private GridViewForScrollView mBottomGridView;

    private PatientHealthProfileAdapter mTopHealthProfileAdapter;
    private PatientHealthProfileAdapter mBottomHealthProfileAdapter;

    /**
     * Used only to show the patient's name in the header when there is no network at startup.
     */
    private SCUserInfoListModel mUserInfoListModel;
    /**
     * Full patient record; stays null until getUserInfoData succeeds or the receiver delivers one,
     * and is what every launched screen and the chat setup read.
     */
    private SCUserModel mScUserModel;

    /**
     * Starts empty but is overwritten by the "userinfo" extra when extras exist, so it can become
     * null if that key is absent.
     */
    private String userId = "";

    @Override
    protected void setContentView() throws SCException {

        BanTingApplication.getInstance().pushActivity(PatientHealthProfileEshChlActivity.this);
        // Turns off Umeng's automatic activity tracking, so this screen is recorded only by the
        // manual page calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);

        setContentView(R.layout.activity_patient_health_profile_esh_chl);
        mContext = this;

        // On the way in, "userinfo" holds a String id; on the way out, in startNextActivity and
        // the receiver, the same key holds a serialized SCUserModel.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
            if (null != mBundle) {
                userId = mBundle.getString("userinfo");
                mUserInfoListModel = (SCUserInfoListModel) mBundle.getSerializable("userinfolistmodel");
            }
        }

        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_patient_health_profile);
        mScrollView = (ScrollView) findViewById(R.id.sv_activity_patient_health_profile);
        mBpDataLl = (LinearLayout) findViewById(R.id.ll_activity_patient_health_profile_bp_data);
        mChatOnlineLl = (LinearLayout) findViewById(R.id.ll_activity_patient_health_profile_chat_online);
        mTopGridView = (GridViewForScrollView) findViewById(R.id.gvfsv_activity_patient_health_profile_top);
        mBottomGridView = (GridViewForScrollView) findViewById(R.id.gvfsv_activity_patient_health_profile_bottom);
    }

    @Override
    protected void initWidget() {
        // register user info refresh receiver
        IntentFilter modifyUserInfoFilter = new IntentFilter("com.valredor.broadcast.modifyuserinfo");
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it; on older versions, senders must hold the app's MODIFY_USER_INFO permission
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshUserInfoBroadcastReceiver, modifyUserInfoFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshUserInfoBroadcastReceiver, modifyUserInfoFilter, Manifest.permission.MODIFY_USER_INFO, null);
        }

        // The progress dialog opened here is closed in both the success and failure callbacks of
        // getUserInfoData.
        if (Utils.isNetWorkConnected(PatientHealthProfileEshChlActivity.this)) {
            showProgressDialog();
            getUserInfoData();
        } else {
            if (null != mUserInfoListModel) {
                mHeaderView.setMidText(mUserInfoListModel.getName());
            }
        }
        // The item lists come from static fields on PatientHealthManager, and the click positions
        // handled in startInvoke must match the order of those lists.
        mTopHealthProfileAdapter = new PatientHealthProfileAdapter(mContext, PatientHealthManager.patientHealthEshChlModelOne);
        mTopGridView.setAdapter(mTopHealthProfileAdapter);

        mBottomHealthProfileAdapter = new PatientHealthProfileAdapter(mContext, PatientHealthManager.patientHealthEshChlModelTwo);
        mBottomGridView.setAdapter(mBottomHealthProfileAdapter);

        // Posting delays the scroll until after layout, so it jumps to the top of the measured
        // content rather than acting before the grids have their height.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    protected void startInvoke() {
        mBpDataLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNextActivity(MeasureHistoryActivity.class);
            }
        });

        mChatOnlineLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatWithMember();
            }
        });

        mTopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0 to 2 open a screen; any further item is ignored.
                switch (position) {
                    case 0:
                        // 健康档案
                        startNextActivity(HealthFileActivity.class);
                        break;
                    case 1:
                        // 个人信息
                        startNextActivity(PatientInfoActivity.class);
                        break;
                    case 2:
                        // 用药记录
                        startNextActivity(MedicineRecordActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });

        mBottomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same position-to-screen mapping as the top grid, for the second list of items.
                switch (position) {
                    case 0:
                        // 管理方案
                        startNextActivity(ManageSchemeEshChlActivity.class);
                        break;
                    case 1:
                        // 用药提醒
                        startNextActivity(MedicineRemindActivity.class);
                        break;
                    case 2:
                        // 血压报告
                        startNextActivity(PressureReportActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Derives the contact's index letter from its display name, falling back to the username when
     * the name is empty, so at least one of the two must be non-empty or charAt(0) fails. The id
     * "item_new_friends" gets an empty header, and a leading digit gives "#": a name like "9ab"
     * becomes "#". Otherwise the first character is converted to pinyin and the first letter of
     * that is kept, so a Chinese surname maps to its romanized initial. Anything outside a to z
     * after lowercasing, such as a symbol, falls back to "#".
     */
    protected static void setUserHearder(String username, EaseUser user) {
        String headerName = null;
        if (!TextUtils.isEmpty(user.getName())) {
            headerName = user.getName();
        } else {
            headerName = user.getUsername();
        }
        if (username != null && username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1));
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }

    /**
     * Logs in asynchronously, so chatWithMember carries on before the result arrives. On success,
     * the credentials are stored on the application, the nickname is pushed to the server, and
     * groups and conversations are loaded into memory. Errors and progress are ignored.
     */
    private static void easeLogin(final String easeUser, final String easePwd) {
        EMClient.getInstance().login(easeUser, easePwd, new EMCallBack() {
            //回调
            @Override
            public void onSuccess() {
                SCLog.e(TAG, "环信登录成功");
                BanTingApplication.getInstance().setUserName(easeUser);
                BanTingApplication.getInstance().setPassword(easePwd);
                EMClient.getInstance().updateCurrentUserNick(BanTingApplication.currentUserNick.trim());
                //如果环信登录成功，那么加载内存中所有群和会话
                try {
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                } catch (Exception e) {
                    // An exception from loading groups or conversations lands here even though the
                    // login itself has already succeeded.
                    SCLog.e(TAG, "环信登录失败");
                }
            }

            @Override
            public void onProgress(int i, String s) {
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * Ensures a chat login, builds or reuses a local contact for the patient, then opens
     * ChatActivity. The patient's chat id comes from mScUserModel, so until the record has loaded
     * the method only shows the problem toast.
     */
    private void chatWithMember() {
        SCStaffModel mStaffModel = Utils.getStaffInfo(this);
        if (!DemoHelper.getInstance().isLoggedIn()) {
            Toast.makeText(mContext, R.string.ease_problem, Toast.LENGTH_LONG).show();
            // Empty staff credentials are turned into null and end the method early, with the
            // toast already shown.
            String easeId = Utils.convertEmptyOrNull(mStaffModel.getEase_user(), null);
            final String easePwd = Utils.convertEmptyOrNull(mStaffModel.getEase_pwd(), null);
            if (Utils.isEmpty(easeId) || Utils.isEmpty(easePwd)) {
                return;
            }
            // A login is only started when the SDK holds no earlier session; otherwise the method
            // goes on without waiting.
            if (!EMClient.getInstance().isLoggedInBefore()) {
                easeLogin(easeId, easePwd);
            }
        }

        String mUserEaseId = "";
        if (mScUserModel != null)
            mUserEaseId = mScUserModel.getEase_user();

        if (Utils.isEmpty(mUserEaseId)) {
            Toast.makeText(mContext, R.string.ease_problem, Toast.LENGTH_LONG).show();
        } else {

            EaseUser myUser = null;
            // Reuses the cached contact when one exists for this chat id, so its filled-in fields
            // are kept.
            if (BanTingApplication.getInstance().getContactList().get(mUserEaseId) == null) {
                myUser = new EaseUser(mUserEaseId);
            } else {
                myUser = BanTingApplication.getInstance().getContactList().get(mUserEaseId);
            }
            // Defaults to true, so if the server contact lookup throws, the new contact can still
            // be cached below. The lookup is a blocking network call made on the calling thread.
            Boolean isMyFriend = true;
            try {
                isMyFriend = EMClient.getInstance().contactManager().getAllContactsFromServer().contains(myUser.getUsername());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            // Profile fields are copied only when the contact has no account yet, which is the
            // case for a newly created EaseUser.
            if ((myUser.getAccount() == null) || (Utils.isEmpty(myUser.getAccount()))) {
                myUser.setUsername(mUserEaseId);
                myUser.setAvatar(mScUserModel.getAvatar());
                myUser.setAccount(mScUserModel.getUserId());
                myUser.setUserType("2");
                myUser.setEaseUser(mScUserModel.getEase_user());
                if (TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                    myUser.setName(mScUserModel.getName());
                } else {
                    // A remark name set by the staff member takes priority over the patient's own
                    // name here and in the chat title below.
                    myUser.setName(mScUserModel.getRemarkName());
                }
                myUser.setGender(mScUserModel.getGender());
                myUser.setBirth(mScUserModel.getBirth());
                myUser.setNick(mScUserModel.getNickName());
                myUser.setBirth(mScUserModel.getBirth());
                // This replaces the chat id set a few lines above with the patient's user name, so
                // setUserHearder gets the chat id as a separate argument.
                myUser.setUsername(mScUserModel.getUserName());

                setUserHearder(mUserEaseId, myUser);
                // The contact is added to the in-memory list only if it is missing and the server
                // lookup counts the patient as a contact.
                if (!BanTingApplication.getInstance().getContactList().containsKey(mUserEaseId) && isMyFriend) {
                    BanTingApplication.getInstance().getContactList().put(mUserEaseId, myUser);
                }
            }

            new UserDao(this);

            Bundle bundle = new Bundle();

            Intent mIntent = new Intent(PatientHealthProfileEshChlActivity.this, ChatActivity.class);
            bundle.putString("userId", mUserEaseId);
            if (TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                bundle.putString("username", mScUserModel.getName());
            } else {
                bundle.putString("username", mScUserModel.getRemarkName());
            }
            // The chat screen is given the staff member's own name and avatar, with null mapped to
            // an empty string.
            bundle.putString("usernick", (mStaffModel.getPersonName() == null) ? "" : mStaffModel.getPersonName());
            bundle.putString("useravatar", (mStaffModel.getAvatar() == null) ? "" : mStaffModel.getAvatar());
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        }
    }

    /**
     * Requests the record from the server only, with no cache. On success, the first list element
     * becomes mScUserModel and its remark name, or its name, becomes the header title. A null or
     * empty list leaves both the field and the header unchanged.
     */
    private void getUserInfoData() {
        // 获取患者信息
        ValredorAPIImpl.getInstance(this).getUserInfo(userId, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                dismissProgressDialog();
                if (t != null && !((List<SCUserModel>) t).isEmpty()) {
                    List<SCUserModel> userModel = (List<SCUserModel>) t;
                    mScUserModel = userModel.get(0);

                    if (null != mScUserModel) {
                        if (TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                            mHeaderView.setMidText(mScUserModel.getName());
                        } else {
                            mHeaderView.setMidText(mScUserModel.getRemarkName());
                        }
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                dismissProgressDialog();
                String errorMsg = ErrorOperation.getResponseMessage(scError, 3);
                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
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
     * Every target screen gets mScUserModel under "userinfo", which is null if the record has not
     * loaded yet.
     */
    private void startNextActivity(Class<?> pClass) {
        Intent intent = new Intent(mContext, pClass);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", mScUserModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Replaces the patient record with the one in the broadcast and refreshes the header. A
     * missing or wrongly typed "userinfo" extra throws inside the try and is only printed, leaving
     * the header as it was.
     */
    BroadcastReceiver refreshUserInfoBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getExtras() != null) {
                    mBundle = intent.getExtras();
                    mScUserModel = (SCUserModel) mBundle.get("userinfo");
                    if (TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                        mHeaderView.setMidText(mScUserModel.getName());
                    } else {
                        mHeaderView.setMidText(mScUserModel.getRemarkName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The page label marks the start of this screen's session for analytics, paired with the
        // end call in onPause.
        MobclickAgent.onPageStart("查看患者信息");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("查看患者信息");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initWidget; without it the receiver would keep referencing
        // this destroyed activity.
        unregisterReceiver(refreshUserInfoBroadcastReceiver);
    }
}
