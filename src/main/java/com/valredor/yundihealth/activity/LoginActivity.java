/*
 * Runs the phone-and-password login screen. A submit click checks the input, shows a progress
 * dialog and calls the staff login through the SDK; the reply lands in mLoginResultInterface. On
 * success code 3000 with an SCStaffModel, the reply stores mall info and the typed credentials,
 * starts a chat-client login if no earlier session exists, opens MainActivity and starts two
 * background syncs. One sync checks the drug data version; the other fetches supported devices,
 * uploads local bind records and then fetches bound devices. scStaffModel and pd are shared
 * between the click handler and these callbacks, so pd must be created on submit before any
 * callback runs, and scStaffModel must be set before the bound-device fetch. Results from the
 * register and forgot-password screens prefill the fields.
 */
package com.valredor.yundihealth.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.util.HanziToPinyin;
import com.litesuits.android.async.Log;
import com.valredor.hyphenate.chatui.DemoHelper;
import com.valredor.hyphenate.chatui.db.DemoDBManager;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.db.SCDBHelper;
import com.valredor.sdk.model.SCBindDeviceModel;
import com.valredor.sdk.model.SCBindDeviceModelDao;
import com.valredor.sdk.model.SCBoundDeviceModel;
import com.valredor.sdk.model.SCDeviceModel;
import com.valredor.sdk.model.SCDrugModel;
import com.valredor.sdk.model.SCDrugModelDao;
import com.valredor.sdk.model.SCDrugVersionModel;
import com.valredor.sdk.model.SCEaseModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.usercenter.ForgetPasswordActivity;
import com.valredor.yundihealth.activity.usercenter.RegisterActivity;
import com.valredor.yundihealth.activity.utils.EaseLogUtils;
import com.valredor.yundihealth.activity.utils.SharePreferenceUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ClearEditText;
import com.valredor.yundihealth.update.CheckUpdate;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "LoginActivity";
    /**
     * Set to true only just before MainActivity is opened, and passed to it as the "is_login"
     * extra.
     */
    private boolean autoLogin = false;
    private ClearEditText mPhoneClearEditText;// 手机号
    private ClearEditText mPasswordClearEditText;// 密码
    private TextView mForgetPasswordTextView;// 忘记密码
    private Button mSubmitButton;// 提交
    private TextView mRegisterTextView;// 注册
    private TextView mPrivacyStatementTv; // 隐私声明
    private SCEaseModel mScEaseModel;
    private List<String> mScEaseModels2;
    /**
     * Extras of the starting intent; an "info" entry prefills the phone field.
     */
    private Bundle mBundle;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int REGISTER = 1; // 请求返回的注册码
    public static final int FORGETPWD = 2; // 请求返回的重置密码码

    /**
     * Set in the login success callback; getBoundDeviceList reads its person ID, so the device
     * sync chain relies on this being assigned first.
     */
    private SCStaffModel scStaffModel;
    private Context mContext;
    /**
     * Created anew on each submit click and dismissed by validation failures and by the login and
     * chat callbacks; it stays null until the first submit click.
     */
    private ProgressDialog pd;

    /**
     * Chat credentials taken from the staff model, held as empty strings when the model has none.
     */
    private String mEasePwd;
    private String mEaseUser;

    /**
     * True while the login dialog is shown, and false once the user cancels it; the chat login
     * success handler does its work only while this is true.
     */
    private boolean progressShow;

    /**
     * Created in setContentView; its queued update-check messages are removed after a successful
     * login.
     */
    public CheckUpdate mCheckUpdate;

    /**
     * 请求登录服务器的结果集
     */
    private SCResultInterface mLoginResultInterface = new SCResultInterface() {

        @Override
        public <T> void onSuccess(T object, SCSuccess success, SCError error) {

            // Only success code 3000 continues; any other code takes no action in this branch.
            if (3000 == success.getSuccessCode()) {
                SCLog.e(TAG, "康之元服务器登录成功");
                // Compares exact runtime classes, so a subclass of SCStaffModel would not match;
                // the new instance exists only to obtain the class.
                if (object != null && object.getClass().equals(new SCStaffModel().getClass())) {

                    // 成功之后获取登录信息
                    scStaffModel = (SCStaffModel) object;

                    // 这里保存商铺的基本信息 mallToken mallUrl
                    SharePreferenceUtils.saveAccountMallInfo(mContext, scStaffModel.getMallToken(), scStaffModel.getMallUrl());

                    // Reads the text fields as they stand when the reply arrives and stores those
                    // values.
                    saveAccount();
                    // 登录环信
                    if (scStaffModel != null && !EMClient.getInstance().isLoggedInBefore()) {
                        easeLogin(scStaffModel);
                    }

                    hiddenKeyboart();
                    autoLogin = true;
                    // The chat login above is asynchronous, so MainActivity opens without waiting
                    // for its result.
                    openActivityLocal(MainActivity.class, autoLogin);
                    if (mCheckUpdate != null) {
                        mCheckUpdate.removeCheckUpdateMessages();
                    }
                    pd.dismiss();

                    // These two syncs run independently; their callbacks store results through the
                    // application context and helpers, not through this screen's views.
                    checkDrugData();
                    getSupportDeviceList();
                    BanTingApplication.getInstance().finishAllActivity();
                } else {
                    return;
                }
            }
        }

        @Override
        public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
            // The server message from ErrorOperation is shown if it is non-empty; otherwise the
            // generic Login_failed text is shown.
            pd.dismiss();
            SCLog.e(TAG, "康之元服务器登录失败");
            SCLog.e(TAG, error == null ? "" : error.toString());
            String errorMessage = ErrorOperation.getResponseMessage(error, 0);
            if (!Utils.isEmpty(errorMessage)) {
                Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LoginActivity.this, getString(R.string.Login_failed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancle(SCSuccess success, SCError error) {
            SCLog.sysout(success);
        }

        @Override
        public void onFinish(SCSuccess success, SCError error) {

        }
    };

    @Override
    protected void setContentView() {
        // Turns off automatic activity duration tracking, so the page is recorded by hand through
        // the onPageStart and onPageEnd calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_login);
        mContext = this;
        OnlineConfigAgent.getInstance().setDebugMode(true);
        OnlineConfigAgent.getInstance().updateOnlineConfig(this);

        // The update check starts as soon as the layout is set, before any login.
        mCheckUpdate = new CheckUpdate(this, null);
        mCheckUpdate.autoCheckUpdate(true);
    }

    private void openActivityLocal(Class<?> pClass, Boolean islogin) {
        Intent intent = new Intent(this, pClass);
        // This local Bundle hides the mBundle field, which is left untouched.
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("is_login", islogin);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @Override
    protected void initWidget() {
        mPhoneClearEditText = (ClearEditText) findViewById(R.id.fragment_usercenter_login_phone_clearedittext);
        mPasswordClearEditText = (ClearEditText) findViewById(R.id.fragment_usercenter_login_password_clearedittext);
        mForgetPasswordTextView = (TextView) findViewById(R.id.fragment_usercenter_login_forget_password_textview);
        mSubmitButton = (Button) findViewById(R.id.fragment_usercenter_login_submit_button);
        mRegisterTextView = (TextView) findViewById(R.id.fragment_usercenter_login_register_textview);
        mPrivacyStatementTv = (TextView) findViewById(R.id.tv_login_privacy_statement);

        // get intent
        if (getIntent() != null && getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
        }
        // This prefill runs before loadAccount, so a saved account replaces it whenever both a
        // stored username and a stored password are non-empty.
        if ((mBundle != null) && (mBundle.getSerializable("info") != null)) {
            mPhoneClearEditText.setText(mBundle.getSerializable("info").toString());
        }

        loadAccount();

        // The privacy link is shown and made clickable only for the app type "MIDIAB"; for every
        // other type it is hidden and has no listener.
        if (Utils.getAppType(LoginActivity.this).equals("MIDIAB")) {
            mPrivacyStatementTv.setVisibility(View.VISIBLE);
            mPrivacyStatementTv.setOnClickListener(LoginActivity.this);
        } else {
            mPrivacyStatementTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void startInvoke() {
        // Listener
        mSubmitButton.setOnClickListener(this);
        mRegisterTextView.setOnClickListener(this);
        mForgetPasswordTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View pView) {
        switch (pView.getId()) {
            case R.id.fragment_usercenter_login_register_textview:// 注册
                Intent intentForReg = new Intent(this, RegisterActivity.class);
                startActivityForResult(intentForReg, REGISTER);
                break;
            case R.id.fragment_usercenter_login_forget_password_textview:// 忘记密码
                Intent intentForPwd = new Intent(this, ForgetPasswordActivity.class);
                startActivityForResult(intentForPwd, FORGETPWD);
                break;
            case R.id.fragment_usercenter_login_submit_button: {
                // The dialog is shown before validation, so each failing check below must dismiss
                // it before breaking out.
                pd = new ProgressDialog(this);
                progressShow = true;
                pd.setCanceledOnTouchOutside(false);
                // Touching outside is disabled, so only a cancel such as the back key clears
                // progressShow.
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        progressShow = false;
                    }
                });
                pd.setMessage(getString(R.string.Is_landing));
                pd.show();

                // Checks run in this order: network, empty phone, empty password, phone format,
                // then password length; the first failure shows its message and stops.
                if (!Utils.isNetWorkConnected(this)) {
                    showNetworkErrorDialog();
                    pd.dismiss();
                    break;
                }

                if (mPhoneClearEditText.getText() == null || TextUtils.isEmpty(mPhoneClearEditText.getText().toString().trim())) {
                    Toast.makeText(this, R.string.code_208, Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                    break;
                }
                if (mPasswordClearEditText.getText() == null || TextUtils.isEmpty(mPasswordClearEditText.getText().toString().trim())) {
                    Toast.makeText(this, R.string.code_208, Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                    break;
                }

                if (!Utils.isMobilePhoneNumberLoose(mPhoneClearEditText.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), R.string.error_code_301, Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                    break;
                }

                // The password must be 6 to 16 characters inclusive, counted on the untrimmed
                // text; the value sent below is trimmed.
                if (mPasswordClearEditText.getText().toString().length() < 6 || mPasswordClearEditText.getText().toString().length() > 16) {
                    Toast.makeText(getApplicationContext(), R.string.register_input_pwd_check, Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                    break;
                }

                String account = mPhoneClearEditText.getText().toString().trim();
                String password = mPasswordClearEditText.getText().toString().trim();

                // 关闭以前用户的数据库
                DemoDBManager.getInstance().closeDB();
                // The previous user's database is closed before the current user name is switched
                // to the new account.
                DemoHelper.getInstance().setCurrentUserName(account);

                // 调用登录
                SCLog.e(getClass().toString(), "8");
                // The result is delivered to mLoginResultInterface.
                SCSDKOpenAPI.getInstance(this).staffLoginWithAppInfo(account, password, "123456", mLoginResultInterface);
                break;
            }
            case R.id.tv_login_privacy_statement:
                openActivity(PrivacyStatementActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks the phone field up again before writing the returned values into it.
        mPhoneClearEditText = (ClearEditText) findViewById(R.id.fragment_usercenter_login_phone_clearedittext);
        // Only RESULT_OK is handled. Register returns both mobile and password to prefill;
        // forgot-password returns only the mobile and clears the password field.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REGISTER:
                    String mobile1 = data.getStringExtra("mobile");
                    String password = data.getStringExtra("password");
                    mPhoneClearEditText.setText(mobile1);
                    mPasswordClearEditText.setText(password);
                    break;
                case FORGETPWD:
                    String mobile2 = data.getStringExtra("mobile");
                    mPhoneClearEditText.setText(mobile2);
                    mPasswordClearEditText.setText("");
                    break;
            }
        }
    }

    /**
     * Writes both trimmed field values under the keys that loadAccount reads; commit writes
     * synchronously before the method returns.
     */
    private void saveAccount() {

        Log.i(TAG, "saveAccount");

        String account = mPhoneClearEditText.getText().toString().trim();

        String password = mPasswordClearEditText.getText().toString().trim();

        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_account", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sharedpreference_account_username", account);
        editor.putString("sharedpreference_account_password", password);
        editor.commit();

        Log.i(TAG, "saveAccount successfully");

    }

    /**
     * Fills the fields only when both stored values are non-empty; a stored username without a
     * password changes nothing.
     */
    private void loadAccount() {
        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_account", MODE_PRIVATE);
        String account = sharedPreferences.getString("sharedpreference_account_username", "");
        String password = sharedPreferences.getString("sharedpreference_account_password", "");
        if (!Utils.isEmpty(account) && !Utils.isEmpty(password)) {
            mPhoneClearEditText.setText(account);
            mPasswordClearEditText.setText(password);

            Log.i(TAG, "loadAccount successfully");

        }
    }

    /**
     * 正则表达式"1([\d]{10})"
     */
    private static boolean isMobileNO(String mobiles) {
        // The whole string must be a 1 followed by exactly ten digits, because matches() anchors
        // both ends; "13800000000" passes, while the ten-digit "1380000000" fails.
        String regex = "1([\\d]{10})";
        Pattern mPattern = Pattern.compile(regex);
        Matcher mMatcher = mPattern.matcher(mobiles);
        return mMatcher.matches();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the manually tracked page time covers only the
        // visible period.
        MobclickAgent.onPageStart("登录");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录");
        MobclickAgent.onPause(this);
    }

    /**
     * UI work from these chat callbacks goes through runOnUiThread before it touches pd or shows a
     * toast.
     */
    private void easeLogin(SCStaffModel scStaffModel) {
        mEaseUser = scStaffModel.getEase_user() == null ? "" : scStaffModel.getEase_user();
        mEasePwd = scStaffModel.getEase_pwd() == null ? "" : scStaffModel.getEase_pwd();
        // If either credential is empty, no chat login is attempted and nothing is reported.
        if (mEaseUser.length() > 0 && mEasePwd.length() > 0) {

            EaseLogUtils.getInstance().e(TAG, "LoginActivity:ease start login");

            EMClient.getInstance().login(mEaseUser, mEasePwd, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // If the user cancelled the dialog, the success is ignored: no credentials are
                    // stored and nothing is preloaded.
                    if (progressShow) {

                        EaseLogUtils.getInstance().e(TAG, "LoginActivity:ease end login");

                        EaseLogUtils.getInstance().e(TAG, "LoginActivity:ease login success");

                        BanTingApplication.getInstance().setUserName(mEaseUser);
                        BanTingApplication.getInstance().setPassword(mEasePwd);

                        try {
                            // ** 预先加载所有群组 **
                            EaseLogUtils.getInstance().e(TAG, "LoginActivity:ease start pre load all groups from hx db");
                            // Groups and conversations are loaded from the chat client's local
                            // store before contacts and groups are processed.
                            EMClient.getInstance().groupManager().loadAllGroups();
                            EaseLogUtils.getInstance().e(TAG, "LoginActivity:ease end pre load all groups from hx db");

                            // ** 预先加载所有会话 **
                            EaseLogUtils.getInstance().e(TAG, "LoginActivity:ease start pre load all conversations from hx db");
                            EMClient.getInstance().chatManager().loadAllConversations();
                            EaseLogUtils.getInstance().e(TAG, "LoginActivity:ease end pre load all conversations from hx db");

                            // 处理好友和群组
                            DemoHelper.getInstance().processContactsAndGroups(LoginActivity.this);

                        } catch (Exception e) {
                            // Any failure while preloading dismisses the dialog, logs out every
                            // account through AllLogout and shows a failure toast; the return
                            // skips the nickname update.
                            e.printStackTrace();
                            EaseLogUtils.getInstance().e(TAG, "LoginActivity:ease pre load all groups or conversations failed");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pd.dismiss();

                                    BanTingApplication.getInstance().AllLogout(getApplicationContext());
                                    Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();

                                }
                            });
                            return;
                        }

                        // Sends the application's trimmed current nickname; a false result is only
                        // logged.
                        boolean updatenick = EMClient.getInstance().updateCurrentUserNick(BanTingApplication.currentUserNick.trim());

                        if (!updatenick) {
                            SCLog.e(TAG, "update current user nick fail");
                        }
                    }
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String message) {
                    // Only dismisses the dialog and logs the code and message; the server login
                    // and the MainActivity launch have already happened.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();

                            EaseLogUtils.getInstance().e(TAG, "LoginActivity:ease end login");

                            EaseLogUtils.getInstance().e(TAG, "LoginActivity:ease login failed, code:" + code + ", message:" + message);
                        }
                    });
                }
            });
        }
    }

    /**
     * Sets the contact's index letter from its nick, or from its username when the nick is empty.
     * "item_new_friends" gets an empty header, a name starting with a digit such as "7up" gets
     * "#", and any other name takes the first letter of the pinyin of its first character, with
     * "#" when that letter is not a to z.
     */
    protected void setUserHearder(String username, EaseUser user) {
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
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
     * An empty local drug table always triggers a download; a non-empty one downloads only when
     * the server version differs from the saved one.
     */
    private void checkDrugData() {
        SCDrugModelDao drugModelDao = SCDBHelper.getmInstance(mContext).getmDaoSession().getSCDrugModelDao();
        List<SCDrugModel> drugList = drugModelDao.loadAll();
        if (drugList.size() == 0) {
            getDrugVersion(false);
        } else {
            getDrugVersion(true);
        }
    }

    private void getDrugVersion(final boolean isNeedCheck) {
        ValredorAPIImpl.getInstance(this).getDrugVersion(new SCResultInterface() {
            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {

            }

            @Override
            public <T> void onSuccess(T object, SCSuccess success, SCError error) {
                if (object != null) {
                    SCDrugVersionModel drugVersionModel = (SCDrugVersionModel) object;
                    if (isNeedCheck) {
                        String localDrugVersion = SharePreferenceUtils.getDrugVersionStr(mContext);
                        // Skips the download only when a saved version exists and equals the
                        // server's; an empty saved version always downloads.
                        if (!TextUtils.isEmpty(localDrugVersion) && drugVersionModel.getVersion().equals(localDrugVersion)) {

                        } else {
                            getDrugData(drugVersionModel.getVersion());
                        }
                    } else {
                        getDrugData(drugVersionModel.getVersion());
                    }
                }
            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {

            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Uses the staff info stored through Utils, not the scStaffModel field.
     */
    private void getDrugData(final String version) {
        SCStaffModel scStaffModel = Utils.getStaffInfo(getApplicationContext());
        SCSDKOpenAPI.getInstance(getApplicationContext()).getStaffDrugData(scStaffModel, new SCResultInterface() {

            @Override
            public void onFinish(SCSuccess success, SCError error) {
            }

            @Override
            public <T> void onSuccess(T object, SCSuccess success, SCError error) {
                // The version is saved only after a successful download, so after a failed one the
                // next version check finds no match and downloads again.
                SharePreferenceUtils.saveDrugVersion(mContext, version);
                SCLog.sysout(object);
            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
                SCLog.sysout(error);
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY, 1, 99999);
    }

    /**
     * Starts the device chain: supported devices, then the local bind upload, then the
     * bound-device fetch. A failure or a null result here stops the chain.
     */
    private void getSupportDeviceList() {
        ValredorAPIImpl.getInstance(this).getSupportDeviceList(new SCResultInterface() {

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {

            }

            @Override
            public <T> void onSuccess(T object, SCSuccess success, SCError error) {
                if (object != null) {
                    List<SCDeviceModel> list = (List<SCDeviceModel>) object;
                    Utils.saveSupportBleDevices(LoginActivity.this, list);
                    checkLocalBindDevice();
                }
            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {

            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Counts successful uploads of local bind records; it is reset only after every record has
     * been uploaded.
     */
    private int uploadBoundDeviceCount = 0;

    /**
     * 绑定设备检查本地
     */
    private void checkLocalBindDevice() {
        // Each stored bind record is uploaded and then deleted on success. The bound-device fetch
        // runs once the success count equals the list size: with 3 records of which only 2
        // succeed, the count stays at 2 and no fetch happens on this pass.
        final SCBindDeviceModelDao scBindDeviceModelDao = SCDBHelper.getmInstance(LoginActivity.this).getmDaoSession().getSCBindDeviceModelDao();
        final List<SCBindDeviceModel> tempBindList = scBindDeviceModelDao.loadAll();
        if (tempBindList.size() > 0) {
            for (final SCBindDeviceModel bindModel : tempBindList) {
                ValredorAPIImpl.getInstance(LoginActivity.this).addBoundDeviceData(bindModel, new SCResultInterface() {

                    @Override
                    public void onFinish(SCSuccess success, SCError error) {

                    }

                    @Override
                    public <T> void onSuccess(T object, SCSuccess success, SCError error) {
                        uploadBoundDeviceCount++;
                        scBindDeviceModelDao.delete(bindModel);
                        if (uploadBoundDeviceCount == tempBindList.size()) {
                            getBoundDeviceList();
                            uploadBoundDeviceCount = 0;
                        }
                    }

                    @Override
                    public void onFailure(SCSuccess success, SCError error, Throwable throwable) {

                    }

                    @Override
                    public void onCancle(SCSuccess success, SCError error) {

                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
            }
        } else {
            // With no local bind records, the bound-device list is fetched at once.
            getBoundDeviceList();
        }
    }

    private void getBoundDeviceList() {
        // Needs scStaffModel to be set; it is assigned in the login success callback that starts
        // this chain.
        ValredorAPIImpl.getInstance(LoginActivity.this).getBoundDeviceList(scStaffModel.getPersonID(), new SCResultInterface() {
            @Override
            public void onFinish(SCSuccess success, SCError error) {

            }

            @Override
            public <T> void onSuccess(T object, SCSuccess success, SCError error) {
                if (object != null) {
                    List<SCBoundDeviceModel> deviceList = (List<SCBoundDeviceModel>) object;
                    // Stores the whole list, then saves each device's model code, type, scanned
                    // name and MAC address one by one; an empty or null list stores nothing.
                    if (deviceList.size() > 0) {
                        Utils.saveBoundBleDevices(LoginActivity.this, deviceList);
                        for (SCBoundDeviceModel model : deviceList) {
                            Utils.saveBindDeviceInfoToShare(LoginActivity.this, model.getDeviceModelCode(), model.getDeviceType(), model.getDeviceScanedName(), model.getDeviceMac());
                        }
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {

            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

}
