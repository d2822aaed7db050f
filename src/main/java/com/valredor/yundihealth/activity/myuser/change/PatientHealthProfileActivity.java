/*
 * Shows a staff member's profile screen for one patient. It reads a user id and a cached list
 * entry from the launching intent, fetches the full user record from the server, and titles the
 * header with the record's remark name, or with its real name when the remark name is empty. A
 * grid of cells and two shortcut rows open detail screens, and each of them is handed the fetched
 * record under the "userinfo" key. The chat row logs the staff member into the messaging client if
 * needed, builds or reuses a contact entry for the patient, asks the server whether the patient
 * has bought a service, and then opens the chat screen. A broadcast receiver is registered in
 * initWidget and unregistered in onDestroy; it replaces the held record when another screen sends
 * an edited one.
 */
package com.valredor.yundihealth.activity.myuser.change;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.valredor.sdk.model.HasBugService;
import com.valredor.sdk.model.SCPressureMonitorSchemeModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserInfoListModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.Manifest;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.adapter.PatientHealthProfileAdapter;
import com.valredor.yundihealth.activity.myuser.change.appointment.MyServiceChangeActivity;
import com.valredor.yundihealth.activity.myuser.change.manager.PatientHealthManager;
import com.valredor.yundihealth.activity.myuser.dietandsport.DietActivity;
import com.valredor.yundihealth.activity.myuser.dietandsport.SportActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.FollowUpActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.HealthAssessActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserMemberRemindActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.PressureReportActivity;
import com.valredor.yundihealth.activity.myuser.manage.medicinerecord.MedicineRecordActivity;
import com.valredor.yundihealth.activity.myuser.manage.usertasks.UserTasksActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PatientHealthProfileActivity extends BaseActivity {

    private static final String TAG = PatientHealthProfileActivity.class.getSimpleName();
    private Context mContext;
    private HeaderView mHeaderView;
    private ScrollView mScrollView;
    private LinearLayout mFollowUpLl, mChatOnlineLl;
    private GridView mGridView;
    private PatientHealthProfileAdapter mHealthProfileAdapter;

    /**
     * Staff record of the signed-in staff member, loaded from local storage in initWidget.
     * verifyForumToken reads its person id, so the diet and sport cells depend on initWidget
     * having run first.
     */
    private SCStaffModel mSCStaffModel;
    /**
     * Patient record passed to every screen opened from here. It stays null until getUserInfoData
     * succeeds with a non-empty list or the refresh broadcast delivers one, so screens opened
     * earlier receive a null "userinfo" extra.
     */
    private SCUserModel mScUserModel;
    private Intent mIntent;
    private Bundle mBundle;
    /**
     * Lightweight list entry supplied by the caller; in the shown code it is read only to set the
     * header title when there is no network.
     */
    private SCUserInfoListModel mUserInfoListModel;

    /**
     * attentionType and personId are filled as strings from the fetched record, each only when the
     * matching field is non-null.
     */
    private String attentionType;
    private String personId;
    /**
     * True while a token check started by verifyForumToken is in flight, so repeated taps on the
     * diet or sport cell do not start a second request. The success and failure callbacks set it
     * back to false.
     */
    private boolean isVerifyForumToken;
    /**
     * Starts as an empty string, but is overwritten by the "userinfo" string extra whenever the
     * intent has extras, and that lookup yields null if the key is absent.
     */
    private String userId = "";


    /**
     * Registers the activity with the application's activity stack and turns off automatic
     * activity-duration tracking, because onResume and onPause report page start and end manually.
     */
    @Override
    protected void setContentView() throws SCException {

        BanTingApplication.getInstance().pushActivity(this);
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_patient_health_profile);

        mContext = this;

        if (getIntent() != null && getIntent().getExtras() != null) {

            mBundle = getIntent().getExtras();
            if (mBundle != null) {

                // Here "userinfo" carries a plain id string, while screens opened from this
                // activity receive "userinfo" as a serialized SCUserModel; the same key carries
                // two different types.
                userId = mBundle.getString("userinfo");
                mUserInfoListModel = (SCUserInfoListModel) mBundle.getSerializable("userinfolistmodel");
            }
        }

        mHeaderView = (HeaderView) this.findViewById(R.id.hv_activity_patient_health_profile);
        mScrollView = (ScrollView) this.findViewById(R.id.sv_activity_patient_health_profile);
        mFollowUpLl = (LinearLayout) this.findViewById(R.id.ll_activity_patient_health_profile_follow_up);
        mChatOnlineLl = (LinearLayout) this.findViewById(R.id.ll_activity_patient_health_profile_chat_online);
        mGridView = (GridView) this.findViewById(R.id.gv_activity_patient_health_profile);
    }

    @Override
    protected void initWidget() {

        mSCStaffModel = Utils.getStaffInfo(mContext);

        // The receiver listens for user-info edits. From API 33 it is registered as not exported,
        // so only broadcasts from inside this app reach it. On older versions a sender must hold
        // the app's MODIFY_USER_INFO permission.
        IntentFilter filter1 = new IntentFilter("com.valredor.broadcast.modifyuserinfo");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshUserInfoBroadcastReceiver, filter1, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshUserInfoBroadcastReceiver, filter1, Manifest.permission.MODIFY_USER_INFO, null);
        }

        // When online, the progress dialog shown here is dismissed in the success and failure
        // callbacks of getUserInfoData. When offline, no fetch happens and only the header title
        // is taken from the list entry.
        if (Utils.isNetWorkConnected(PatientHealthProfileActivity.this)) {

            showProgressDialog();
            getUserInfoData();
        } else {

            if (mUserInfoListModel != null) {

                mHeaderView.setMidText(mUserInfoListModel.getName());
            }
        }
        // The adapter shows the shared static list in PatientHealthManager. Grid positions are
        // mapped to screens by index in startInvoke, so the order of that list must match the
        // cases of the switch there.
        mHealthProfileAdapter = new PatientHealthProfileAdapter(mContext, PatientHealthManager.patientHealthModels);
        mGridView.setAdapter(mHealthProfileAdapter);

        // Posted so the scroll runs after the first layout pass, when the content height is known;
        // calling fullScroll directly would act before the grid has been measured.
        mScrollView.post(new Runnable() {

            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            }

        });
    }

    @Override
    protected void startInvoke() {

        mFollowUpLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Along with the patient record, the follow-up screen receives EXTRA_IS_SHOW_MORE
                // set to true.
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mScUserModel);
                bundle.putBoolean("EXTRA_IS_SHOW_MORE", true);
                openActivity(FollowUpActivity.class, bundle);
            }
        });

        mChatOnlineLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                chatWithMember();
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Maps a grid index to a screen. Cells 4 and 5 first run a server token check: 4
                // opens the sport screen and 5 opens the diet screen, because
                // verifyForumToken(false) picks SportActivity. Cells 6 and 7 use openNextActivity,
                // which also adds a scheme object. The other listed indices pass only the patient
                // record, and an index above 11 does nothing.
                switch (position) {

                    case 0:
                        startNextActivity(PatientInfoActivity.class);
                        break;
                    case 1:
                        startNextActivity(HealthFileActivity.class);
                        break;
                    case 2:
                        startNextActivity(ManageSchemeCJActivity.class);
                        break;
                    case 3:
                        startNextActivity(MeasureHistoryActivity.class);
                        break;
                    case 4:
                        if (!isVerifyForumToken) {
                            verifyForumToken(false);
                        }
                        break;
                    case 5:
                        if (!isVerifyForumToken) {
                            verifyForumToken(true);
                        }
                        break;
                    case 6:
                        openNextActivity(MedicineRecordActivity.class);
                        break;
                    case 7:
                        openNextActivity(MyServiceChangeActivity.class);
                        break;
                    case 8:
                        startNextActivity(UserTasksActivity.class);
                        break;
                    case 9:
                        startNextActivity(MyUserMemberRemindActivity.class);
                        break;
                    case 10:
                        startNextActivity(HealthAssessActivity.class);
                        break;
                    case 11:
                        startNextActivity(PressureReportActivity.class);
                        break;
                }
            }
        });
    }

    // Sets the contact index letter from the first character of the user's display name
    protected static void setUserHearder(String username, EaseUser user) {
        String headerName;
        if (!TextUtils.isEmpty(user.getName())) {
            headerName = user.getName();
        } else {
            headerName = user.getUsername();
        }
        // The special "item_new_friends" entry gets an empty header, so it is never grouped under
        // a letter.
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
     * Starts an asynchronous login and returns at once, so a caller continues before the login
     * finishes. On success it stores the credentials and nick in the application, then loads
     * groups and conversations; a failure while loading is only logged. Login errors and progress
     * updates are ignored.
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

    private void chatWithMember() {

        // Staff credentials are read again here rather than taken from mSCStaffModel, so this
        // method does not depend on initWidget having run.
        SCStaffModel mStaffModel = Utils.getStaffInfo(PatientHealthProfileActivity.this);

        // When the messaging client is not logged in, a warning toast is shown either way. If the
        // stored id or password is empty, the method returns and no chat opens; otherwise a login
        // is started in the background only if the client has never logged in before, and the
        // method goes on without waiting for it.
        if (!DemoHelper.getInstance().isLoggedIn()) {

            Toast.makeText(PatientHealthProfileActivity.this, R.string.ease_problem, Toast.LENGTH_LONG).show();
            String easeId = Utils.convertEmptyOrNull(mStaffModel.getEase_user(), null);
            String easePwd = Utils.convertEmptyOrNull(mStaffModel.getEase_pwd(), null);
            if (Utils.isEmpty(easeId) || Utils.isEmpty(easePwd)) {
                return;
            } else {
                if (!EMClient.getInstance().isLoggedInBefore()) {
                    easeLogin(easeId, easePwd);
                }
            }
        }

        String mUserEaseId = "";
        if (mScUserModel != null) {
            mUserEaseId = mScUserModel.getEase_user();
        }
        // A patient without a messaging id, or a record that has not loaded yet, gets only the
        // warning toast.
        if (Utils.isEmpty(mUserEaseId)) {
            Toast.makeText(PatientHealthProfileActivity.this, R.string.ease_problem, Toast.LENGTH_LONG).show();
        } else {
            EaseUser myUser;
            // Reuses the contact cached in the application's contact list when one exists, so
            // details filled in earlier are kept.
            if (BanTingApplication.getInstance().getContactList().get(mUserEaseId) == null) {
                myUser = new EaseUser(mUserEaseId);
            } else {
                myUser = BanTingApplication.getInstance().getContactList().get(mUserEaseId);
            }
            Boolean isMyFriend = true;
            // Queries the server synchronously for the full contact list. If that call throws,
            // isMyFriend keeps its default of true, so the patient is still treated as a contact.
            try {
                isMyFriend = EMClient.getInstance().contactManager().getAllContactsFromServer().contains(myUser.getUsername());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            // Only a contact without an account is filled from the patient record. The display
            // name follows the same remark-name-first rule as the header. The username is set
            // first to the messaging id and then to the record's user name, and the header letter
            // is computed from the messaging id and the filled name.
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
                myUser.setUsername(mScUserModel.getUserName());
                setUserHearder(mUserEaseId, myUser);

                // The filled contact is cached only when no entry exists for this messaging id and
                // the server listed the patient as a contact.
                if (!BanTingApplication.getInstance().getContactList().containsKey(mUserEaseId) && isMyFriend) {
                    BanTingApplication.getInstance().getContactList().put(mUserEaseId, myUser);
                }
            }

            // Sets the user type to "1"; the check further down compares against this value to
            // decide whether to ask the server about purchases before opening the chat.
            myUser.setUserType("1");
            new UserDao(PatientHealthProfileActivity.this);

            // This bundle is captured by the callbacks below and completed there, because
            // "account" and "hasBuy" depend on the outcome of the purchase request.
            Bundle bundle = new Bundle();
            bundle.putString("userId", mUserEaseId);
            if (TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                bundle.putString("username", mScUserModel.getName());
            } else {
                bundle.putString("username", mScUserModel.getRemarkName());
            }
            // The staff member's name and avatar travel as the sender's nick and avatar, and null
            // becomes "".
            bundle.putString("usernick", mStaffModel.getPersonName() == null ? "" : mStaffModel.getPersonName());
            bundle.putString("useravatar", mStaffModel.getAvatar() == null ? "" : mStaffModel.getAvatar());

            final Intent mIntent = new Intent(PatientHealthProfileActivity.this, ChatActivity.class);
            if ("1".equals(Utils.convertNull(myUser.getUserType()))) {
                final EaseUser user = myUser;
                // Every outcome except onFinish opens the chat. A non-null result passes the
                // server's hasBuy value and uses the patient's user id as "account". A null
                // result, a failure or a cancel passes "0" for hasBuy and uses the record's
                // account field instead.
                ValredorAPIImpl.getInstance(PatientHealthProfileActivity.this).hasBuy(mStaffModel.getPersonID(), mScUserModel.getUserId(), new SCResultInterface() {

                    @Override
                    public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {

                        if (t != null) {
                            HasBugService hasBugService = (HasBugService) t;
                            String hasBuy = hasBugService.getHasBuy();
                            Log.e("userType", "userType=" + Utils.convertNull(user.getUserType()));
                            bundle.putString("account", mScUserModel.getUserId());
                            bundle.putString("userType", Utils.convertNull(user.getUserType()));
                            bundle.putString("hasBuy", Utils.convertNull(hasBuy));
                            bundle.putString("fromId", mStaffModel.getEase_user() == null ? "" : mStaffModel.getEase_user());
                            bundle.putSerializable("userinfo", mScUserModel);
                            mIntent.putExtras(bundle);
                            startActivity(mIntent);
                        } else {
                            Log.e("userType", "userType=" + Utils.convertNull(user.getUserType()));
                            bundle.putString("account", mScUserModel.getAccount());
                            bundle.putString("userType", Utils.convertNull(user.getUserType()));
                            bundle.putString("hasBuy", "0");
                            bundle.putString("fromId", mStaffModel.getEase_user() == null ? "" : mStaffModel.getEase_user());
                            bundle.putSerializable("userinfo", mScUserModel);
                            mIntent.putExtras(bundle);
                            startActivity(mIntent);
                        }
                    }

                    @Override
                    public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {

                        bundle.putString("account", mScUserModel.getAccount());
                        bundle.putString("userType", Utils.convertNull(user.getUserType()));
                        bundle.putString("hasBuy", "0");
                        bundle.putString("fromId", mStaffModel.getEase_user() == null ? "" : mStaffModel.getEase_user());
                        bundle.putSerializable("userinfo", mScUserModel);
                        mIntent.putExtras(bundle);
                        startActivity(mIntent);
                    }

                    @Override
                    public void onCancle(SCSuccess scInformation, SCError scError) {

                        bundle.putString("account", mScUserModel.getAccount());
                        bundle.putString("userType", Utils.convertNull(user.getUserType()));
                        bundle.putString("hasBuy", "0");
                        bundle.putString("fromId", mStaffModel.getEase_user() == null ? "" : mStaffModel.getEase_user());
                        bundle.putSerializable("userinfo", mScUserModel);
                        mIntent.putExtras(bundle);
                        startActivity(mIntent);
                    }

                    @Override
                    public void onFinish(SCSuccess scInformation, SCError scError) {

                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
            } else {
                Log.e("userType", "userType=" + Utils.convertNull(myUser.getUserType()));
                bundle.putString("account", mScUserModel.getAccount());
                bundle.putString("userType", Utils.convertNull(myUser.getUserType()));
                bundle.putString("hasBuy", "0");
                bundle.putString("fromId", mStaffModel.getEase_user() == null ? "" : mStaffModel.getEase_user());
                bundle.putSerializable("userinfo", mScUserModel);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        }
    }

    /**
     * Requests the record for userId from the server only. The first element of the returned list
     * becomes mScUserModel; an empty list sets it to null and leaves the header unchanged.
     */
    private void getUserInfoData() {


        ValredorAPIImpl.getInstance(this).getUserInfo(userId, new SCResultInterface() {

            public <T> void onSuccess(T t, SCSuccess success, SCError error) {

                dismissProgressDialog();
                if (t != null) {

                    List<SCUserModel> userModel = (List<SCUserModel>) t;
                    mScUserModel = userModel.isEmpty() ? null : userModel.get(0);

                    if (mScUserModel != null) {
                        if (TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                            mHeaderView.setMidText(mScUserModel.getName());
                        } else {
                            mHeaderView.setMidText(mScUserModel.getRemarkName());
                        }
                    }
                    // toString turns the attention type and service person id into strings; each
                    // stays at its old value when the record or that field is null.
                    if (mScUserModel != null && mScUserModel.getAttentionType() != null) {
                        attentionType = mScUserModel.getAttentionType().toString();
                    }
                    if (mScUserModel != null && mScUserModel.getServicePersonId() != null) {
                        personId = mScUserModel.getServicePersonId().toString();
                    }
                }
            }

            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {

                dismissProgressDialog();
                // The error code 3 passed to ErrorOperation selects the message shown in the short
                // failure toast.
                String errorMsg = ErrorOperation.getResponseMessage(error, 3);
                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Sends the held patient record to the server. Without a network it shows a toast and sends
     * nothing. On success code 3000, the returned record's attention type selects a toast for "1"
     * or for "0"; any other value shows nothing. On failure it shows the decoded error, or a
     * generic failure string when that is empty.
     */
    private void modifyUserInfo() {

        if (!Utils.isNetWorkConnected(this)) {
            Toast.makeText(PatientHealthProfileActivity.this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        } else {
            SCSDKOpenAPI.getInstance(getApplicationContext()).userInfoModify(mScUserModel, new SCResultInterface() {

                @Override
                public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {

                    if (scSuccess != null && scSuccess.getSuccessCode() == 3000) {
                        SCUserModel mUserModel = new SCUserModel();
                        mUserModel = (SCUserModel) t;
                        String attentionTypeStr = mUserModel.getAttentionType();
                        if (attentionTypeStr.equals("1")) {
                            Toast.makeText(getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
                        } else if (attentionTypeStr.equals("0")) {
                            Toast.makeText(getApplicationContext(), "取消关注", Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onFinish(SCSuccess scSuccess, SCError scError) {

                }

                @Override
                public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {

                    String errorMsg = ErrorOperation.getErrorMessage(scError, PatientHealthProfileActivity.this);
                    if (!Utils.isEmpty(errorMsg)) {
                        Toast.makeText(PatientHealthProfileActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_user_modify_failure), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancle(SCSuccess scSuccess, SCError scError) {

                }

            }, SCEnum.STYLE_GETDATA.SERVERONLY);
        }
    }

    /**
     * Like startNextActivity, but it also adds a pressure-monitoring scheme built from fixed field
     * values under "monitorschememodel" next to the patient record.
     */
    private void openNextActivity(Class<?> pClass) {

        Intent mIntent = new Intent(PatientHealthProfileActivity.this, pClass);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("userinfo", mScUserModel);
        SCPressureMonitorSchemeModel mScMonitorSchemeModel = new SCPressureMonitorSchemeModel();
        mScMonitorSchemeModel.setPressureMonitorId("12");
        mScMonitorSchemeModel.setPressureMonitorName("testtt");
        mScMonitorSchemeModel.setPressureMonitorContent("fsdefewfr");
        mScMonitorSchemeModel.setMorningFrequency("5");
        mScMonitorSchemeModel.setAfternoonFrequency("3");
        mScMonitorSchemeModel.setNightFrequency("4");
        mBundle.putSerializable("monitorschememodel", mScMonitorSchemeModel);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * Stores the new intent in the mIntent field instead of a local variable. It passes only the
     * patient record, which may still be null.
     */
    private void startNextActivity(Class<?> pClass) {

        mIntent = new Intent(mContext, pClass);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("userinfo", mScUserModel);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }


    /**
     * Page start is paired with the page end in onPause under the same page name, so the analytics
     * agent can compute time spent on the screen.
     */
    @Override
    public void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("查看患者信息");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("查看患者信息");
        MobclickAgent.onPause(this);
    }

    /**
     * Unregisters the receiver registered in initWidget.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(refreshUserInfoBroadcastReceiver);
    }

    /**
     * Replaces the held patient record with the one sent in the "userinfo" extra and retitles the
     * header. If the extra is missing, the field is set to null before the name lookup throws. The
     * exception is caught and printed, so the header keeps its old title.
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

    /**
     * Sets the in-flight flag before the request and clears it on success or failure. On success
     * it opens the diet screen when isDiet is true and the sport screen otherwise, passing the
     * patient record. Any other outcome opens nothing.
     */
    private void verifyForumToken(final boolean isDiet) {

        isVerifyForumToken = true;
        ValredorAPIImpl.getInstance(PatientHealthProfileActivity.this).verifyToken(mSCStaffModel.getPersonID(), new SCResultInterface() {

            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {

                Intent intent;
                if (isDiet) {
                    intent = new Intent(mContext, DietActivity.class);
                } else {
                    intent = new Intent(mContext, SportActivity.class);
                }
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("userinfo", mScUserModel);
                intent.putExtras(mBundle);
                startActivity(intent);
                isVerifyForumToken = false;
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {

                isVerifyForumToken = false;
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
