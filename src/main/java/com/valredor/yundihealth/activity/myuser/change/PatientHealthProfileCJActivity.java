/*
 * Shows one patient's profile to a staff user. It reads the patient id and a preview model from
 * the launching Intent, fetches the full patient model from the server when online, and titles the
 * header with the remark name, falling back to the name. Two grids, fed from PatientHealthManager
 * lists, open follow-up screens that receive the current SCUserModel under "userinfo"; that model
 * stays null until the fetch or a modify broadcast sets it. The chat entry may start a chat login
 * and builds a contact first, while the diet and sport entries wait for a server token check. A
 * one-time guide overlay highlights two grid cells once the layout is ready.
 */
package com.valredor.yundihealth.activity.myuser.change;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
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
import com.valredor.yundihealth.activity.myuser.change.adapter.PatientHealthProfileAdapter2;
import com.valredor.yundihealth.activity.myuser.change.appointment.MyServiceChangeActivity;
import com.valredor.yundihealth.activity.myuser.change.manager.PatientHealthManager;
import com.valredor.yundihealth.activity.myuser.dietandsport.DietActivity;
import com.valredor.yundihealth.activity.myuser.dietandsport.SportActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserMemberRemindActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.PressureReportActivity;
import com.valredor.yundihealth.activity.myuser.manage.usertasks.UserTasksActivity;
import com.valredor.yundihealth.activity.utils.SharePreferenceUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.GridViewForScrollView;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.shape.BaseLightShape;

/**
 * 患者档案页面
 */
public class PatientHealthProfileCJActivity extends BaseActivity {
    /**
     * 日志标记
     */
    private static final String TAG = PatientHealthProfileCJActivity.class.getSimpleName();

    /**
     * 上下文实例对象
     */
    private Context mContext;

    /**
     * 头部控件
     */
    private HeaderView mHeaderView;

    /**
     * 联系人的Model对象
     */
    private SCUserModel mScUserModel;

    /**
     * 联系人数据的Model对象
     */
    private SCUserInfoListModel mUserInfoListModel;

    /**
     * 服务人员模型
     */
    private SCStaffModel mSCStaffModel;

    /**
     * bundle数据
     */
    private Bundle mBundle;

    /**
     * 意图对象
     */
    private Intent mIntent;

    /**
     * Written from the fetched model's attention type as a string; stays null when the server
     * returns none.
     */
    private String attentionType;
    /**
     * Written from the fetched model's service person id as a string; stays null when the server
     * returns none.
     */
    private String personId;

    /**
     * Patient id read from the String "userinfo" extra and sent to getUserInfo; stays "" when the
     * launching Intent carries no extras.
     */
    private String userId = "";

    /**
     * Kept as a field so the overlay's click callback can call next() on the same instance built
     * in showGuideView.
     */
    private HighLight mHighLight;

    /**
     * Top and bottom entry grids; the item position is what selects the target screen in
     * startInvoke, so it must match the order of the adapter lists.
     */
    private GridViewForScrollView top, bottom;

    private ScrollView mScrollView;

    private PatientHealthProfileAdapter2 mHealthProfileAdapter2;

    private PatientHealthProfileAdapter mHealthProfileAdapter;

    /**
     * True while a token check from the diet or sport entry is in flight; taps on those two
     * entries are ignored while it is set, so repeated taps do not start parallel requests. It is
     * cleared in the success and failure callbacks.
     */
    private boolean isVerifyForumToken;

    /**
     * Handles the modify-user-info broadcast by replacing mBundle and mScUserModel with the
     * broadcast's "userinfo" extra and retitling the header. Any exception, such as a missing
     * extra leaving the model null, is caught and printed, so a bad broadcast cannot crash the
     * screen.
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
     * Sets the contact's index letter from its display name, which is the name or else the
     * username. The "item_new_friends" entry gets an empty header, and a name starting with a
     * digit gets "#"; for example "7abc" gives "#". Otherwise the header is the first letter of
     * the pinyin of the first character.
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
            // After lowercasing, any first character outside a to z, such as a symbol returned by
            // the pinyin lookup, is replaced by "#".
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }

    /**
     * Starts an asynchronous chat login and returns at once, so callers continue before it
     * completes. On success it saves the credentials in the application, sets the nickname, and
     * loads local groups and conversations. Progress and error callbacks do nothing, so a failed
     * login gives no feedback.
     */
    private static void easeLogin(final String easeUser, final String easePwd) {
        /**
         * 环信登录
         */

        EMClient.getInstance().login(easeUser, easePwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                SCLog.e(TAG, "环信登录成功");
                // 保存用户名
                BanTingApplication.getInstance().setUserName(easeUser);
                // 保存密码
                BanTingApplication.getInstance().setPassword(easePwd);
                // The nickname is trimmed before it is sent; the credentials have already been
                // saved at this point.
                EMClient.getInstance().updateCurrentUserNick(
                        BanTingApplication.currentUserNick.trim());
                // A failure while loading local groups or conversations is only logged; the saved
                // credentials and nickname stay in place.
                try {
                    // 加载所有本地群和会话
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

    /**
     * Registers the activity on the application's stack and turns off automatic page tracking, so
     * the onPageStart and onPageEnd calls in onResume and onPause do the counting. It then
     * inflates the layout, reads the extras and binds the views, which initWidget relies on.
     */
    @Override
    protected void setContentView() throws SCException {
        BanTingApplication.getInstance().pushActivity(this);
        // 禁止默认的页面统计方式
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_patient_health_profile_cj);

        // 将上下文对象赋值给全局变量对象
        mContext = this;

        // The "userinfo" key holds a String id here, while the broadcast and the launched screens
        // use the same key for a serialized SCUserModel.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
            if (mBundle != null) {
                userId = mBundle.getString("userinfo");
                // 联系人预览模型
                mUserInfoListModel = (SCUserInfoListModel) mBundle.getSerializable("userinfolistmodel");
            }
        }

        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_patient_health_profile);
        mScrollView = (ScrollView) findViewById(R.id.sv_activity_patient_health_profile);
        top = (GridViewForScrollView) findViewById(R.id.gvfsv_activity_more_service_top);
        bottom = (GridViewForScrollView) findViewById(R.id.gvfsv_activity_more_service_bottom);
    }

    /**
     * Depends on mContext and the views bound in setContentView. It reads the staff model, which
     * verifyForumToken later uses, registers the refresh receiver, loads or falls back for the
     * header, attaches the grid adapters and schedules the guide.
     */
    @Override
    protected void initWidget() {
        mSCStaffModel = Utils.getStaffInfo(mContext);

        // 模块初始化
        IntentFilter modifyUserInfoFilter = new IntentFilter("com.valredor.broadcast.modifyuserinfo");
        // On API 33 and up the receiver is registered as not exported, so only this app can
        // deliver the broadcast; on older versions a sender must hold the app's MODIFY_USER_INFO
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshUserInfoBroadcastReceiver, modifyUserInfoFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshUserInfoBroadcastReceiver, modifyUserInfoFilter, Manifest.permission.MODIFY_USER_INFO, null);
        }

        // When offline no fetch runs, so mScUserModel stays null and every grid entry passes a
        // null "userinfo" until a modify broadcast arrives.
        if (Utils.isNetWorkConnected(this)) {
            // 显示加载dialog
            showProgressDialog();
            // 查询联系人的详情数据
            getUserInfoData();
        } else {
            if (mUserInfoListModel != null) {
                if (TextUtils.isEmpty(mUserInfoListModel.getRemarkName())) {
                    mHeaderView.setMidText(mUserInfoListModel.getName());
                } else {
                    mHeaderView.setMidText(mUserInfoListModel.getRemarkName());
                }

            }
        }

        // Both adapters read shared static lists from PatientHealthManager, and each position
        // switch in startInvoke assumes their order.
        mHealthProfileAdapter = new PatientHealthProfileAdapter(mContext, PatientHealthManager.patientHealthCJModelOne);
        top.setAdapter(mHealthProfileAdapter);

        mHealthProfileAdapter2 = new PatientHealthProfileAdapter2(mContext, PatientHealthManager.patientHealthCJModelTwo);
        bottom.setAdapter(mHealthProfileAdapter2);

        // Posted so it runs after layout: the scroll view is reset to the top and the grid
        // children exist, which showGuideView needs for getChildAt. The preference is set to false
        // after showing, so the guide appears once.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                if (SharePreferenceUtils.getPatientProfileGuide(mContext)) {
                    showGuideView();
                    SharePreferenceUtils.savePatientProfileGuide(mContext, false);
                }
            }
        });
    }

    @Override
    protected void startInvoke() {
        // Positions 1 and 3 use openNextActivity, which adds a scheme model; the other known
        // positions send only the patient model, and any position outside 0 to 5 does nothing.
        top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://健康档案
                        startNextActivity(HealthFileActivity.class);
                        break;
                    case 1://测量记录
                        openNextActivity(MeasureHistoryActivity.class);
                        break;
                    case 2://患者资料
                        startNextActivity(PatientInfoActivity.class);
                        break;
                    case 3://服务变更
                        openNextActivity(MyServiceChangeActivity.class);
                        break;
                    case 4://计划任务
                        startNextActivity(UserTasksActivity.class);
                        break;
                    case 5://血压报告
                        startNextActivity(PressureReportActivity.class);
                        break;
                }
            }
        });

        // Position 1 opens chat, positions 4 and 5 go through the token check (false for sport,
        // true for diet), and any other unmatched position does nothing.
        bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://测量方案
                        startNextActivity(ManageSchemeCJActivity.class);
                        break;
                    case 1://沟通交流
                        chatWithMember();
                        break;
                    case 2://补传数据
                        startNextActivity(UploadRequestActivity.class);
                        break;
                    case 3://设置提醒
                        startNextActivity(MyUserMemberRemindActivity.class);
                        break;
                    case 4://运动
                        if (!isVerifyForumToken)
                            verifyForumToken(false);
                        break;
                    case 5://饮食
                        if (!isVerifyForumToken)
                            verifyForumToken(true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 与成员聊天
     */
    private void chatWithMember() {
        // my account
        SCStaffModel mStaffModel = Utils.getStaffInfo(PatientHealthProfileCJActivity.this);
        // When the chat helper reports no login, a toast is shown and a login is tried with the
        // staff's stored chat credentials. If either credential is empty the method returns
        // without opening chat. Because easeLogin is asynchronous, the rest of the method runs
        // before that login finishes.
        if (!DemoHelper.getInstance().isLoggedIn()) {
            Toast.makeText(this, R.string.ease_problem, Toast.LENGTH_LONG)
                    .show();
            // 获取环信id
            String easeId = Utils.convertEmptyOrNull(mStaffModel.getEase_user(), null);
            String easePwd = Utils.convertEmptyOrNull(mStaffModel.getEase_pwd(), null);

            if (Utils.isEmpty(easeId) || Utils.isEmpty(easePwd)) {
                return;
            }

            if (!(EMClient.getInstance()).isLoggedInBefore()) {
                easeLogin(easeId, easePwd);
            }
        }

        // Stays "" while no patient model is loaded, which leads to the toast below instead of
        // opening chat.
        String mUserEaseId = "";
        if (mScUserModel != null) {
            mUserEaseId = mScUserModel.getEase_user();
        }

        if (Utils.isEmpty(mUserEaseId)) {
            Toast.makeText(this, R.string.ease_problem, Toast.LENGTH_LONG)
                    .show();
        } else {
            EaseUser myUser;
            // Reuses the contact cached in the application's contact list, or else creates a new
            // one keyed by the patient's chat id.
            if (BanTingApplication.getInstance().getContactList().get(mUserEaseId) == null) {
                myUser = new EaseUser(mUserEaseId);
            } else {
                myUser = BanTingApplication.getInstance().getContactList().get(mUserEaseId);
            }

            // Defaults to true, so if the server contact query throws, the patient is still
            // treated as a friend.
            Boolean isMyFriend = true;
            try {
                List<String> list = (List<String>) EMClient.getInstance().contactManager().getAllContactsFromServer();
                isMyFriend = list.contains(myUser.getUsername());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }

            // Only a contact without an account is filled from the patient model; a cached contact
            // that already has an account is used as it is. The username is set to the chat id
            // first and replaced by the patient's user name at the end, and the header is computed
            // from the final name.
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

                // The filled contact is cached in memory only when it is not already listed and is
                // a friend, or when the friend check failed.
                if (!BanTingApplication.getInstance().getContactList().containsKey(mUserEaseId) && isMyFriend) {
                    // save to memory
                    BanTingApplication.getInstance().getContactList().put(mUserEaseId, myUser);
                }
            }

            new UserDao(PatientHealthProfileCJActivity.this);

            // The chat screen receives the patient's chat id and display name, plus the staff's
            // own name and avatar as "usernick" and "useravatar", with "" in place of null.
            Bundle bundle = new Bundle();
            Intent mIntent = new Intent(PatientHealthProfileCJActivity.this,
                    ChatActivity.class);
            bundle.putString("userId", mUserEaseId);
            if (TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                bundle.putString("username", mScUserModel.getName());
            } else {
                bundle.putString("username", mScUserModel.getRemarkName());
            }
            bundle.putString("usernick",
                    mStaffModel.getPersonName() == null ? "" : mStaffModel
                            .getPersonName());
            bundle.putString("useravatar", mStaffModel.getAvatar() == null ? ""
                    : mStaffModel.getAvatar());
            mIntent.putExtras(bundle);

            startActivity(mIntent);

        }

    }

    /**
     * 查询联系人数据
     */
    private void getUserInfoData() {

        // Queries the server only. On success the first element of the returned list becomes
        // mScUserModel, the header is retitled, and the attention type and service person id are
        // stored as strings. A null or empty list leaves the current model as it was. Success and
        // failure both dismiss the progress dialog; cancel does not.
        ValredorAPIImpl.getInstance(this).getUserInfo(userId, new SCResultInterface() {

            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                dismissProgressDialog();
                // The result is cast to a list of SCUserModel without a type check, so a result of
                // another type would throw here.
                if (t != null && !((List<SCUserModel>) t).isEmpty()) {
                    List<SCUserModel> userModel = (List<SCUserModel>) t;
                    mScUserModel = userModel.get(0);
                    if (mScUserModel != null) {
                        if (TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                            mHeaderView.setMidText(mScUserModel.getName());
                        } else {
                            mHeaderView.setMidText(mScUserModel.getRemarkName());
                        }

                        if (mScUserModel.getAttentionType() != null) {
                            attentionType = mScUserModel.getAttentionType().toString();
                        }
                        if (mScUserModel.getServicePersonId() != null) {
                            personId = mScUserModel.getServicePersonId().toString();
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

    // 修改联系人所属类型 关注 未关注
    private void modifyUserInfo() {
        // Sends the current patient model to the server to change whether it is followed. Without
        // a network it shows a toast and sends nothing.
        if (!Utils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        } else {

            SCSDKOpenAPI.getInstance(getApplicationContext()).userInfoModify(mScUserModel, new SCResultInterface() {

                @Override
                public void onFinish(SCSuccess scInformation, SCError scError) {

                }

                @Override
                public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                    // A toast is shown only when the success code equals 3000, and the returned
                    // attention type selects the message.
                    if (scInformation != null && scInformation.getSuccessCode() == 3000) {
                        SCUserModel model = new SCUserModel();
                        model = (SCUserModel) t;
                        String attentionTypeStr = model.getAttentionType();
                        // Attention types other than "1" and "0" show no message; a null attention
                        // type would throw here.
                        if (attentionTypeStr.equals("1")) {
                            Toast.makeText(getApplicationContext(),
                                    "关注成功",
                                    Toast.LENGTH_SHORT).show();
                        } else if (attentionTypeStr.equals("0")) {
                            Toast.makeText(getApplicationContext(), "取消关注",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                    // Uses the mapped error message when one exists and otherwise falls back to
                    // the generic modify-failure string.
                    String errorMsg = ErrorOperation.getErrorMessage(scError, PatientHealthProfileCJActivity.this);
                    if (!Utils.isEmpty(errorMsg)) {
                        Toast.makeText(PatientHealthProfileCJActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources()
                                .getString(R.string.my_user_modify_failure), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancle(SCSuccess scInformation, SCError scError) {

                }
            }, SCEnum.STYLE_GETDATA.SERVERONLY);
        }

    }

    /**
     * 携带用户信息和监测方案跳转下一个界面
     */
    private void openNextActivity(Class<?> pClass) {
        // Sends the patient model under "userinfo" together with a SCPressureMonitorSchemeModel
        // under "monitorschememodel". The scheme is built from fixed literal values in this
        // method, not from the patient's data.
        Intent intent = new Intent(this, pClass);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", mScUserModel);
        SCPressureMonitorSchemeModel mScMonitorSchemeModel = new SCPressureMonitorSchemeModel();
        mScMonitorSchemeModel.setPressureMonitorId("12");
        mScMonitorSchemeModel.setPressureMonitorName("testtt");
        mScMonitorSchemeModel.setPressureMonitorContent("fsdefewfr");
        mScMonitorSchemeModel.setMorningFrequency("5");
        mScMonitorSchemeModel.setAfternoonFrequency("3");
        mScMonitorSchemeModel.setNightFrequency("4");
        bundle.putSerializable("monitorschememodel", mScMonitorSchemeModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 跳转下一个界面
     *
     * @param pClass
     */
    private void startNextActivity(Class<?> pClass) {
        // Sends only the patient model under "userinfo"; it may be null if the fetch has not
        // finished or the device was offline.
        Intent intent = new Intent(mContext, pClass);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", mScUserModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one in onPause, since automatic page tracking was
        // turned off in setContentView.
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
        // Undoes the registration made in initWidget, so the receiver does not outlive the
        // activity.
        unregisterReceiver(refreshUserInfoBroadcastReceiver);
    }

    /**
     * Sets the busy flag, then verifies a token for the staff person id read in initWidget. On
     * success it opens the diet or sport screen with the patient model and clears the flag. On
     * failure it clears the flag without telling the user, and cancel and finish do nothing.
     */
    private void verifyForumToken(final boolean isDiet) {
        isVerifyForumToken = true;

        ValredorAPIImpl.getInstance(this).verifyToken(mSCStaffModel.getPersonID(), new SCResultInterface() {

            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                Intent intent;
                if (isDiet)
                    intent = new Intent(mContext, DietActivity.class);
                else
                    intent = new Intent(mContext, SportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mScUserModel);
                intent.putExtras(bundle);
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

    public void showGuideView() {
        // Both insets are 5dp converted to pixels for the current screen density, and the third
        // argument is 0.
        BaseLightShape baseLightShape = new BaseLightShape(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()),
                0) {
            @Override
            protected void resetRectF4Shape(RectF viewPosInfoRectF, float dx, float dy) {
                // Shrinks the highlight rect by dx on the left and right and by dy on the top and
                // bottom; with dx = dy = 10 px, a 100 by 80 rect becomes 80 by 60.
                viewPosInfoRectF.inset(dx, dy);
            }

            @Override
            protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
                // Instead of drawing a geometric shape, the guide drawable is decoded on each draw
                // and stretched from its full size onto the highlighted rect.
                Canvas canvas = new Canvas(bitmap);  //创建画布
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);  //创建画笔
                paint.setDither(true);  //防抖动
                paint.setAntiAlias(true);  //抗锯齿

                //利用BitmapFactory的decodeResource方法，得到图片资源并赋给bitmap
                Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.bg_guide_normal_click);
                Rect rect = new Rect(0, 0, photo.getWidth(), photo.getHeight());
                RectF rectF = viewPosInfo.rectF;
                //将图片拉伸或压缩到指定的大小
                canvas.drawBitmap(photo, rect, rectF, paint);
            }
        };

        // The overlay is anchored to the id_container view, consumes touches, and stays until
        // dismissed; each click advances one step, first to the top grid's cell 0 and then to the
        // bottom grid's cell 2. The cells come from getChildAt, so the grids must be laid out
        // before this runs.
        mHighLight = new HighLight(mContext)
                .autoRemove(false)
                .intercept(true)
                .enableNext()
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mHighLight.next();
                    }
                })
                .anchor(findViewById(R.id.id_container))
                .addHighLight(top.getChildAt(0), R.layout.view_guide_patient_health_profile_health_file, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // Places the tip's left edge at the cell's horizontal center and its top
                        // at the cell's bottom; for a rect from left 20 to right 120 with bottom
                        // 300, leftMargin is 70 and topMargin is 300.
                        marginInfo.leftMargin = rectF.right - rectF.width() / 2;
                        marginInfo.topMargin = rectF.bottom;
                    }
                }, baseLightShape)
                .addHighLight(bottom.getChildAt(2), R.layout.view_guide_patient_health_profile_upload_request, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // Offsets the tip from the right by half the cell's width and from the
                        // bottom by the cell's height; with rightMargin 40, width 100,
                        // bottomMargin 200 and height 80, the results are 90 and 280.
                        marginInfo.rightMargin = rightMargin + rectF.width() / 2;
                        marginInfo.bottomMargin = bottomMargin + rectF.height();
                    }
                }, baseLightShape);
        // Displays the first highlight step; later steps come only from the click callback calling
        // next().
        mHighLight.show();
    }
}
