/*
 * Application subclass that starts the app's SDKs and keeps app-wide state. attachBaseContext
 * installs MultiDex before onCreate runs. onCreate then creates the storage folders and starts
 * crash reporting, push, BLE, Weex, the chat helper, the scale SDK, logging and the X5 web core.
 * Activities register themselves in a stack through pushActivity and removeActivity, so the app
 * can finish them all or find the top one. Staff logout goes through AllLogout, whose callback
 * calls clearApp3rdData on either success or failure to reset push and chat sessions. A serial
 * port is opened lazily and shared until closeSerialPort.
 */
package com.valredor.yundihealth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortFinder;

import cn.jpush.android.api.JPushInterface;

import com.happysoftware.easyble.BleCenterManager;
import com.happysoftware.easyble.BleConfig;
import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.kitnew.ble.QNApiManager;
import com.kitnew.ble.QNResultCallback;
import com.kitnew.ble.utils.QNLog;
import com.qyl.log.LogConfig;
import com.valredor.hyphenate.chatui.DemoHelper;
import com.valredor.sdk.ValredorSDKAgent;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.thirdlibcovertstation.sybercarelog.LogConfigModel;
import com.valredor.thirdlibcovertstation.sybercarelog.ValredorLogUtils;
import com.valredor.yundihealth.activity.common.Constants;
import com.valredor.yundihealth.activity.utils.EaseLogUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.weex.ImageAdapter;
import com.valredor.yundihealth.weex.extend.compontent.RichText;
import com.valredor.yundihealth.weex.extend.module.PhoneInfoModule;
import com.valredor.yundihealth.weex.extend.module.WeexNetModule;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Map;
import java.util.Stack;

public class BanTingApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null if called before the application is created.
     */
    private static BanTingApplication mApplication;

    public static synchronized BanTingApplication getInstance() {
        return mApplication;
    }

    /**
     * Finishes activities from the oldest to the newest. It stops at the first null entry.
     * finish() does not remove entries from the stack here.
     */
    public void finishAllActivity() {
        if (mActivityStack != null) {
            int size = mActivityStack.size();
            for (int i = 0; i < size; i++) {
                Activity activity = mActivityStack.get(i);
                if (null == activity) {
                    return;
                }
                activity.finish();
            }
        }
    }

    /**
     * Returns the most recently pushed activity. Stack.lastElement throws NoSuchElementException
     * when the stack is empty.
     */
    public Activity getTopActivity() {
        return mActivityStack.lastElement();
    }

    /**
     * Created in onCreate. pushActivity and removeActivity do nothing while it is still null, but
     * getTopActivity and removeTopActivity do not check for null.
     */
    private Stack<Activity> mActivityStack;

    private static final String TAG = BanTingApplication.class.getSimpleName();
    public static String currentUserNick = "";
    public static Context applicationContext;

    /**
     * Taken when the class loads, but init runs only in onCreate. The contact, id, password and
     * logout methods below delegate to it.
     */
    public static DemoHelper hxSDKHelper = DemoHelper.getInstance();


    public final String PREF_USERNAME = "username";
    /**
     * Becomes true only when the manifest meta-data VALREDOR_UPDATE_CHANNEL equals "test".
     */
    private static boolean mIsLog = false;
    public boolean isShowUnBindGlucose = true;
    public boolean isShowUnBindPressure = true;
    public boolean isShowUnBindBmi = true;

    /**
     * Startup order: the folders and crash reporting come first, then push, BLE and Weex, and only
     * then the activity stack and the static context.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        ValredorSDKAgent.init(this);

        createAppFolderIfNeeded();
        CrashReport.initCrashReport(this);
        initJpush();
        initBLEManager();
        initWeexConfig();
        if (mActivityStack == null) {
            mActivityStack = new Stack<Activity>();
        }
        // The static context must be set before hxSDKHelper.init, which receives it.
        applicationContext = this;
        mApplication = this;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String updateChannel = appInfo.metaData.getString("VALREDOR_UPDATE_CHANNEL");
            // Putting the constant first means a missing channel value gives false, not an
            // exception.
            if ("test".equals(updateChannel)) {
                mIsLog = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        hxSDKHelper.init(applicationContext);
        QNLog.DEBUG = false;
        QNLog.log("application启动");
        // The callback only logs the status code, so startup does not wait for the result or react
        // to it.
        QNApiManager.getApi(getApplicationContext()).initSDK("YOUR_QN_APP_ID", true, new QNResultCallback() {
            @Override
            public void onCompete(int statusCode) {
                Log.i("hdr", "执行结果校验:" + statusCode);
            }
        });
        // Builds a device tag from brand, model, CPU ABI, SDK level and release, e.g.
        // "Google-Pixel-arm64-v8a-28-9", and uses it as the log prefix.
        String logName = Build.BRAND + "-" + Build.MODEL+"-"+Build.CPU_ABI+"-"+Build.VERSION.SDK+"-"+Build.VERSION.RELEASE ;
        LogConfig logConfig = new LogConfig.Builder(getApplicationContext()).
                setLogLevel(6).
                setNeedSaveToDefaultFile(true).
                defaultTag("BluetoothLog").prefix(logName).build();
        LogConfigModel logConfigModel = new LogConfigModel().setShowLog(true).setLogConfig(logConfig).setTagStr(getApplicationInfo().packageName);
        ValredorLogUtils.getInstance().init(logConfigModel);

        EaseLogUtils.getInstance().init(getApplicationContext());

        // The callback only logs whether the X5 core was loaded. Startup carries on either way.
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Log.d("app", " onViewInitFinished is " + isX5);
            }
        });
    }

    /**
     * Weex scripts refer to modules and components by these registered names ("poneInfo",
     * "netInfo", "rich"), so the names must match the calls in the pages. A registration failure
     * is printed and does not stop startup.
     */
    private void initWeexConfig() {
        InitConfig config = new InitConfig.Builder().setImgAdapter(new ImageAdapter()).build();
        WXSDKEngine.initialize(this, config);
        try {
            WXSDKEngine.registerModule("poneInfo", PhoneInfoModule.class);
            WXSDKEngine.registerModule("netInfo", WeexNetModule.class);
            WXSDKEngine.registerComponent("rich", RichText.class, false);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Adds an activity only if it is not already present, so the stack holds no duplicates.
     */
    public void pushActivity(Activity activity) {
        if (mActivityStack != null && !mActivityStack.contains(activity)) {
            mActivityStack.add(activity);
            System.err.println("add--" + activity.getClass().getName());
        }
    }

    public void removeActivity(Activity activity) {
        if (mActivityStack != null && mActivityStack.contains(activity)) {
            mActivityStack.remove(activity);
            System.err.println("remove --" + activity.getClass().getName());
        }
    }

    /**
     * Throws NoSuchElementException if the stack is empty.
     */
    public void removeTopActivity() {
        Activity activity = mActivityStack.lastElement();
        removeActivity(activity);
    }

    /**
     * Both the chat helper and Utils.isLogin must report a login. Because && short-circuits,
     * Utils.isLogin is not called when the chat session is logged out.
     */
    public Boolean isAllLogin(Context context) {
        Boolean isLogin = false;
        EaseLogUtils.getInstance().e(TAG, TAG + ":ease start check is logged in");
        if (DemoHelper.getInstance().isLoggedIn() && Utils.isLogin(context)) {
            isLogin = true;
        }
        EaseLogUtils.getInstance().e(TAG, TAG + ":ease end check is logged in");
        return isLogin;
    }

    public Map<String, EaseUser> getContactList() {
        return hxSDKHelper.getContactList();
    }

    public void setContactList(Map<String, EaseUser> contactList) {
        hxSDKHelper.setContactList(contactList);
    }

    public String getUserName() {
        return hxSDKHelper.getHxId();
    }

    public void setUserName(String username) {
        hxSDKHelper.setHxId(username);
    }

    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * Passes false as the helper's first argument, as easeLogout(false) does. The no-argument
     * easeLogout passes true.
     */
    public void logout(final EMCallBack emCallBack) {
        hxSDKHelper.logout(false, emCallBack);
    }

    /**
     * Resets the push alias and then logs out of chat with false as the unbind flag. It is reached
     * from both outcomes of AllLogout.
     */
    public void clearApp3rdData() {
        clearJPush();
        easeLogout(false);
    }

    public void initJpush() {
        // Debug mode is set before init so that it applies to the initialisation itself.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    /**
     * Asks the SDK to log the staff member out. The third-party cleanup happens in
     * mLogoutInterface once the request succeeds or fails.
     */
    public void AllLogout(Context context) {
        SCSDKOpenAPI.getInstance(context).staffLogout(mLogoutInterface);
    }

    public void easeLogout() {
        EMCallBack emCallBack = new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.e("Tag", "注销成功");
            }

            @Override
            public void onProgress(int arg0, String arg1) {
            }

            @Override
            public void onError(int arg0, String arg1) {
                Log.e("Tag", "注销失败");
            }
        };
        DemoHelper.getInstance().logout(true, emCallBack);
    }

    /**
     * Forwards the caller's unBindDeviceToken flag to the helper's logout. Both outcomes are only
     * logged.
     */
    public void easeLogout(boolean unBindDeviceToken) {
        EMCallBack emCallBack = new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.e("Tag", "注销成功");
            }

            @Override
            public void onProgress(int arg0, String arg1) {
            }

            @Override
            public void onError(int arg0, String arg1) {
                Log.e("Tag", "注销失败");
            }
        };
        DemoHelper.getInstance().logout(unBindDeviceToken, emCallBack);
    }


    private void clearJPush() {
        Log.e(TAG, "clearJPush");
        // Sets the alias with a null callback, so the result is not observed.
        JPushInterface.setAlias(getApplicationContext(), "", null);
    }

    private void initBLEManager() {
        BleCenterManager bleCenterManager = BleCenterManager.getInstance();
        // Scanning stops once a device connects and restarts after a disconnect. Auto-connect is
        // turned off just below.
        BleConfig.BleConfigBuilder configBuilder = new BleConfig.BleConfigBuilder().setStopScanAfterConnected(true).setStartScanAfterDisconnected(true);
        Log.e(TAG, "queue model: " + Build.MODEL);
        configBuilder.setEnableAutoConnect(false);
        BleConfig bleConfig = configBuilder.createBleConfig();
        bleCenterManager.init(this, bleConfig);
    }

    /**
     * onSuccess and onFailure both call clearApp3rdData. onFinish and onCancle do nothing, so a
     * cancelled logout leaves the push and chat state as it was.
     */
    private SCResultInterface mLogoutInterface = new SCResultInterface() {

        @Override
        public <T> void onSuccess(T result, SCSuccess scInformation, SCError scError) {
            clearApp3rdData();
        }

        @Override
        public void onFinish(SCSuccess scInformation, SCError scError) {
        }

        @Override
        public void onFailure(SCSuccess scInformation, SCError scError,
                              Throwable e) {
            clearApp3rdData();
        }

        @Override
        public void onCancle(SCSuccess scInformation, SCError scError) {
        }
    };

    /**
     * Runs only when EaseCommonUtils reports external storage. The base folder uses mkdir, and the
     * crash and image folders use mkdirs, which also creates missing parents. The return values
     * are ignored.
     */
    public void createAppFolderIfNeeded() {
        if (EaseCommonUtils.isSdcardExist()) {
            String appfolder = Constants.SD_PATH + "yundihealth";
            File appfile = new File(appfolder);
            if (!appfile.exists()) {
                appfile.mkdir();
            }

            appfolder = Constants.SD_PATH + "yundihealth/crash";
            appfile = new File(appfolder);
            if (!appfile.exists()) {
                appfile.mkdirs();
            }
            appfolder = Constants.SD_PATH + "yundihealth/image";
            appfile = new File(appfolder);
            if (!appfile.exists()) {
                appfile.mkdirs();
            }
        }
    }

    /**
     * Returns the package's versionName. If the lookup throws anything, it falls back to the
     * usercenter_version_ok string resource.
     */
    public String getVersion() {
        String result = null;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            result = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            result = getString(R.string.usercenter_version_ok);
        }
        return result;
    }



    public SerialPortFinder mSerialPortFinder = new SerialPortFinder();

    private SerialPort mSerialPort = null;



    /**
     * Opens /dev/ttyS2 at 9600 baud with flags 0 on the first call. Later calls return the same
     * instance until closeSerialPort. The method is not synchronized.
     */
    public SerialPort getSerialPort() throws SecurityException, IOException, InvalidParameterException {
        if (mSerialPort == null) {

            String path = "/dev/ttyS2";
            int baudRate = 9600;

            if ( (path.length() == 0) || (baudRate == -1)) {
                throw new InvalidParameterException();
            }

            mSerialPort = new SerialPort(new File(path), baudRate, 0);
        }
        return mSerialPort;
    }

    public void closeSerialPort() {
        // Resetting the field to null lets the next getSerialPort call open a new port.
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
    }
}
