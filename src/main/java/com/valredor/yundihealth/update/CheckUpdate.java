/*
 * Asks the server whether a newer app version exists and turns the answer into UI actions. Both
 * autoCheckUpdate forms and clickCheckUpdate send the same request model, filled from the current
 * app info by initAppInfo. Their callbacks store the response, build mUpdateContent and post a
 * message code to updateCheckHandler. The handler then shows the update dialog, a NEW badge or the
 * version name on an optional TextView, or a toast. Cancelling a dialog stores a timestamp in
 * SharedPreferences, and non-forced automatic dialogs stay hidden for six hours after it.
 */
package com.valredor.yundihealth.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUpdateModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.UpdateDialog;

import java.util.Calendar;
import java.util.HashMap;

public class CheckUpdate {

    /**
     * Message codes posted by the check callbacks and dispatched in handleMessage; each value must
     * stay distinct because the handler switches on it.
     */
    private static final int MESSAGE_AUTO_UPDATE = 100;
    private static final int MESSAGE_CLICK_UPDATE = 101;
    private static final int MESSAGE_AUTO_NO_UPDATE = 102;
    private static final int MESSAGE_CLICK_NO_UPDATE = 103;
    private static final int MESSAGE_AUTO_DIALOG_UPDATE = 104;
    private static final int MESSAGE_AUTO_FORCE_DIALOG_UPDATE = 105;
    private static final int MESSAGE_AUTO_SHOW_NEW_ICON_UPDATE = 106;
    private static final int MESSAGE_AUTO_SHOW_VERSION_UPDATE = 107;
    private static final int MESSAGE_CLICK_DIALOG_UPDATE = 108;
    private static final int MESSAGE_CLICK_FORCE_DIALOG_UPDATE = 109;
    private static final int MESSAGE_CLICK_SHOW_NO_UPDATE_TOAST_UPDATE = 110;
    private static final int MESSAGE_AUTO_FORCE_DIALOG_SHOW_NEW_ICON_UPDATE = 111;
    private static final int MESSAGE_AUTO_DIALOG_SHOW_NEW_ICON_UPDATE = 112;
    private static final int MESSAGE_AUTO_NO_SHOW_VERSION_UPDATE = 113;

    /**
     * Codes for showNewIconOrVersion: "1" puts a NEW badge on the TextView and "0" shows the
     * installed version name; any other string changes nothing.
     */
    private static final String SHOW_NEW_VERSION_ICON = "1";
    private static final String SHOW_VERSION_NAME = "0";

    /** 上下文 */
    private Context mContext;
    private SCUpdateModel mSCUpdateModel;
    private String mUpdateContent;
    private UpdateDialog mUpdateDialog;
    /**
     * Built once per instance, filled by initAppInfo and reused as the request of every check.
     */
    private SCUpdateModel mRequestSCUpdateModel = new SCUpdateModel();
    private String mAppUpdateKey;
    private String mAppPlatform;
    private String mPackageName;
    private String mChannel;
    private String mVersionName;
    
    /**
     * Null when the one-argument or six-argument constructor is used; showNewIconOrVersion then
     * does nothing.
     */
    private TextView mTvVersion;

    /**
     * Any exception from initAppInfo is caught and discarded, leaving the request fields it had
     * not yet set unset.
     */
    public CheckUpdate(Context context) {
        try {
            mContext = context;
            initAppInfo(context);
        } catch (Exception e) {
            e.toString();
        }
    }

    public CheckUpdate(Context context, TextView tvVersion) {
        try {
            mContext = context;
            initAppInfo(context);
            mTvVersion = tvVersion;
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Only stores the values in fields. Unlike the other constructors it does not call
     * initAppInfo, so mRequestSCUpdateModel, which every check sends, receives none of these
     * values.
     */
    public CheckUpdate(Context context, String appUpdateKey, String appPlatform, String packageName, String channel,
            String versionName) {
        try {
            mContext = context;
            mAppUpdateKey = appUpdateKey;
            mAppPlatform = appPlatform;
            mPackageName = packageName;
            mChannel = channel;
            mVersionName = versionName;
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * 下载APK
     * 
     * @param context
     * @param downloadUrl
     *            文件的下载URL
     */
    private static void goToDownloadApk(Context context, String downloadUrl) {
        // The URL travels in the "apkDownloadUrl" extra, so DownloadService must read that same
        // key.
        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        intent.putExtra("apkDownloadUrl", downloadUrl);
        context.startService(intent);
    }

    /**
     * 自动更新检查
     * @param isShowUpdateDialog false 只显示新的icon
     */
    public void autoCheckUpdate(final boolean isShowUpdateDialog) {
        // In the callbacks, update "1" builds the content text. When isShowUpdateDialog is true it
        // then posts a forced (105) or non-forced (104) dialog code chosen by forceUpdate,
        // otherwise 106 for the badge alone. Update "0" posts either 102, which the handler
        // ignores, or 107 to show the version name. Any other update or forceUpdate value posts
        // nothing.
        ValredorAPIImpl.getInstance(mContext).getUpdateInfo(mRequestSCUpdateModel, new SCResultInterface() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                // The SDK hands back a generic T; if it is not an SCUpdateModel this cast throws
                // ClassCastException.
                SCUpdateModel scUpdateModel = (SCUpdateModel) (Object) t;
                mSCUpdateModel = scUpdateModel;
                // Switching on a String throws NullPointerException when getUpdate() returns null.
                switch (scUpdateModel.getUpdate()) {
                case "1":// 应用更新检测 返回实体中update为"1"说明需要升级，"0"不需要升级
                    // 获取更新内容
                    getUpdateContent(scUpdateModel);
                    if (isShowUpdateDialog) {// 弹出对话框
                        switch (scUpdateModel.getForceUpdate()) {// 是否为强制更新，1为强制更新 0为非强制更新
                        case "1":
                            updateCheckHandler.sendEmptyMessage(MESSAGE_AUTO_FORCE_DIALOG_UPDATE);
                            break;
                        case "0":
                            updateCheckHandler.sendEmptyMessage(MESSAGE_AUTO_DIALOG_UPDATE);
                            break;
                        default:
                            break;
                        }
                    } else {// 只出现icon
                        updateCheckHandler.sendEmptyMessage(MESSAGE_AUTO_SHOW_NEW_ICON_UPDATE);
                    }
                    break;
                case "0":
                    if (isShowUpdateDialog) {
                        updateCheckHandler.sendEmptyMessage(MESSAGE_AUTO_NO_UPDATE);
                    } else {
                        updateCheckHandler.sendEmptyMessage(MESSAGE_AUTO_SHOW_VERSION_UPDATE);
                    }
                     break;
                default:
                    break;
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // Failure only logs, so no message is posted and the TextView keeps whatever it
                // showed.
                Log.d("CheckUpdate", scError.toString());
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
                Log.d("CheckUpdate", scError.toString());
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
                Log.d("CheckUpdate", scError.toString());
            }

        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
    
    /**
     * 自动更新检查
     * 有新版本时显示NEW图标，否则显示版本号
     */
    public void autoCheckUpdate() {
        // Same request as the one-argument form, but an available update always yields a dialog
        // code with the badge: forced updates post 111, non-forced 112, and no update posts 113. A
        // failed request also posts 113, so the version name is shown even when the server can't
        // be reached.
        ValredorAPIImpl.getInstance(mContext).getUpdateInfo(mRequestSCUpdateModel, new SCResultInterface() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                SCUpdateModel scUpdateModel = (SCUpdateModel) (Object) t;
                mSCUpdateModel = scUpdateModel;
                switch (scUpdateModel.getUpdate()) {
                case "1":// 应用更新检测 返回实体中update为"1"说明需要升级，"0"不需要升级
                    // 获取更新内容
                    getUpdateContent(scUpdateModel);
                    switch (scUpdateModel.getForceUpdate()) {// 是否为强制更新，1为强制更新 0为非强制更新
                    case "1":
                        updateCheckHandler.sendEmptyMessage(MESSAGE_AUTO_FORCE_DIALOG_SHOW_NEW_ICON_UPDATE);
                        break;
                    case "0":
                        updateCheckHandler.sendEmptyMessage(MESSAGE_AUTO_DIALOG_SHOW_NEW_ICON_UPDATE);
                        break;
                    default:
                        break;
                    }
                     break;
                case "0":
                    updateCheckHandler.sendEmptyMessage(MESSAGE_AUTO_NO_SHOW_VERSION_UPDATE);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
            	updateCheckHandler.sendEmptyMessage(MESSAGE_AUTO_NO_SHOW_VERSION_UPDATE);
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
                Log.d("CheckUpdate", scError.toString());
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
                Log.d("CheckUpdate", scError.toString());
            }

        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * 手动更新检查
     */
    public void clickCheckUpdate() {
    	// The progress dialog opens before the request and is closed in onSuccess, onFailure and
    	// onCancle, but not in onFinish.
    	showProgressDialog("检测更新中...");
        ValredorAPIImpl.getInstance(mContext).getUpdateInfo(mRequestSCUpdateModel, new SCResultInterface() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
            	dismissProgressDialog();
                SCUpdateModel scUpdateModel = (SCUpdateModel) (Object) t;
                mSCUpdateModel = scUpdateModel;
                switch (scUpdateModel.getUpdate()) {
                case "1":// 应用更新检测 返回实体中update为"1"说明需要升级，"0"不需要升级
                	// 获取更新内容
                	getUpdateContent(scUpdateModel);
                    // Click results use codes 109 and 108, whose handler cases show the dialog
                    // without the six-hour check that automatic non-forced dialogs use.
                    switch (scUpdateModel.getForceUpdate()) {// 是否为强制更新，1为强制更新 0为非强制更新
                    case "1":
                    	updateCheckHandler.sendEmptyMessage(MESSAGE_CLICK_FORCE_DIALOG_UPDATE);
                        break;
                    case "0":
                    	updateCheckHandler.sendEmptyMessage(MESSAGE_CLICK_DIALOG_UPDATE);
                        break;
                    default:
                        break;
                    }
                	break;
                case "0":
                	updateCheckHandler.sendEmptyMessage(MESSAGE_CLICK_SHOW_NO_UPDATE_TOAST_UPDATE);
                	break;
                default:
                	break;
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
            	dismissProgressDialog();
            	updateCheckHandler.sendEmptyMessage(MESSAGE_CLICK_SHOW_NO_UPDATE_TOAST_UPDATE);
            	Log.d("CheckUpdate", scError.toString());
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
            	dismissProgressDialog();
                Log.d("CheckUpdate", scError.toString());
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
                Log.d("CheckUpdate", scError.toString());
            }

        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Reads the app identity from Utils.getCurrentAppInfo and copies it into both the fields and
     * the shared request model; a key missing from the map yields null. It must run before a check
     * for the request to identify the app.
     */
    public void initAppInfo(Context context) {
        @SuppressWarnings("unchecked")
        HashMap<String, String> appInfoMap = Utils.getCurrentAppInfo(context);
        mAppUpdateKey = appInfoMap.get("APPUPDATEKEY");
        mAppPlatform = appInfoMap.get("APPPLATFORM");
        mPackageName = appInfoMap.get("PACKAGENAME");
        mChannel = appInfoMap.get("CHANNEL");
        mVersionName = appInfoMap.get("VERSIONNAME");

        mRequestSCUpdateModel.setAppUpdateKey(mAppUpdateKey);
        mRequestSCUpdateModel.setAppPlatform(mAppPlatform);
        mRequestSCUpdateModel.setPackageName(mPackageName);
        mRequestSCUpdateModel.setChannel(mChannel);
        mRequestSCUpdateModel.setVersionName(mVersionName);
    }

    /**
     * 更新UI
     */
    public Handler updateCheckHandler = new Handler() {
        // The Handler is created with the no-argument constructor while the field initializer
        // runs. It therefore binds to the Looper of the thread that constructs CheckUpdate, and
        // every case below runs on that thread. Constructing on a thread without a Looper throws.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_AUTO_UPDATE:// 自动更新检查
                // 暂没有特殊情况
                break;
            case MESSAGE_CLICK_UPDATE:// 手动更新检查
                // 暂没有特殊情况
                break;
            // Posted by the one-argument autoCheckUpdate when no update exists and a dialog was
            // requested; it changes nothing on screen.
            case MESSAGE_AUTO_NO_UPDATE:// 自动检测无新版本更新
                // 暂没有特殊情况
                break;
            case MESSAGE_CLICK_NO_UPDATE:// 手动检测无新版本更新
                // 暂没有特殊情况
                break;
            case MESSAGE_AUTO_SHOW_NEW_ICON_UPDATE:// 自动检测更新，以NEW的icon显示，未弹出Dialog
                showNewIconOrVersion(SHOW_NEW_VERSION_ICON);
                break;
            case MESSAGE_AUTO_DIALOG_SHOW_NEW_ICON_UPDATE:// 非强制更新的显示对话框，并显示NEW的icon
                // Only non-forced automatic dialogs consult the six-hour rule; the badge is set
                // either way.
                if (isAutoShowDialog()) {
                    showUpdateDialog(false);
                }
                showNewIconOrVersion(SHOW_NEW_VERSION_ICON);
                break;
            // Forced updates show the dialog unconditionally, ignoring the stored cancel time.
            case MESSAGE_AUTO_FORCE_DIALOG_SHOW_NEW_ICON_UPDATE:// 强制更新的显示对话框，并显示NEW的icon
                showUpdateDialog(true);
                showNewIconOrVersion(SHOW_NEW_VERSION_ICON);
                break;
            case MESSAGE_AUTO_SHOW_VERSION_UPDATE:// 自动检测更新，以版本号显示
                showNewIconOrVersion(SHOW_VERSION_NAME);
                break;
            case MESSAGE_AUTO_NO_SHOW_VERSION_UPDATE:// 自动检测更新，以最新版本号显示
                showNewIconOrVersion(SHOW_VERSION_NAME);
                break;
            case MESSAGE_AUTO_DIALOG_UPDATE:// 非强制更新的显示对话框
                if (isAutoShowDialog()) {
                    showUpdateDialog(false);
                }
                break;
            case MESSAGE_AUTO_FORCE_DIALOG_UPDATE:// 强制更新的显示对话框
                showUpdateDialog(true);
                break;
            // Clicked checks also skip isAutoShowDialog, so a recent cancel does not suppress this
            // dialog.
            case MESSAGE_CLICK_DIALOG_UPDATE:// 非强制更新的显示对话框，之前点击网络请求已弹出进度条
                showUpdateDialog(false);
                showNewIconOrVersion(SHOW_NEW_VERSION_ICON);
                break;
            case MESSAGE_CLICK_FORCE_DIALOG_UPDATE:// 强制更新的显示对话框，之前点击网络请求已弹出进度条
                showUpdateDialog(true);
                showNewIconOrVersion(SHOW_NEW_VERSION_ICON);
                break;
            case MESSAGE_CLICK_SHOW_NO_UPDATE_TOAST_UPDATE:// 无更新的显示吐司
            	// Shown both when the server reports no update and when the clicked request fails.
            	Toast.makeText(mContext, mContext.getString(R.string.check_update_latest_version), Toast.LENGTH_SHORT).show();
            	showNewIconOrVersion(SHOW_VERSION_NAME);
            	break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Drops queued messages with codes 100 to 110 from updateCheckHandler; a message already being
     * handled is not affected.
     */
    public void  removeCheckUpdateMessages() {
    	if (updateCheckHandler != null) {
    		updateCheckHandler.removeMessages(MESSAGE_AUTO_UPDATE);
    		updateCheckHandler.removeMessages(MESSAGE_CLICK_UPDATE);
    		updateCheckHandler.removeMessages(MESSAGE_AUTO_NO_UPDATE);
    		updateCheckHandler.removeMessages(MESSAGE_CLICK_NO_UPDATE);
    		updateCheckHandler.removeMessages(MESSAGE_AUTO_DIALOG_UPDATE);
    		updateCheckHandler.removeMessages(MESSAGE_AUTO_FORCE_DIALOG_UPDATE);
    		updateCheckHandler.removeMessages(MESSAGE_AUTO_SHOW_NEW_ICON_UPDATE);
    		updateCheckHandler.removeMessages(MESSAGE_AUTO_SHOW_VERSION_UPDATE);
    		updateCheckHandler.removeMessages(MESSAGE_CLICK_DIALOG_UPDATE);
    		updateCheckHandler.removeMessages(MESSAGE_CLICK_FORCE_DIALOG_UPDATE);
    		updateCheckHandler.removeMessages(MESSAGE_CLICK_SHOW_NO_UPDATE_TOAST_UPDATE);
    	}
    }
    
    /**
     * 根据页面传递的东西显示icon和显示版本号
     * @param isShowNewVersionIcon
     */
    public void showNewIconOrVersion(String isShowNewVersionIcon){
        if (mTvVersion != null) {
            switch (isShowNewVersionIcon) {
            case SHOW_NEW_VERSION_ICON:
            	mTvVersion.setText("NEW");
            	mTvVersion.setBackground(mContext.getResources().getDrawable(R.drawable.update_icon));
            	mTvVersion.setTextAppearance(mContext, R.style.update_icon);
                break;
            case SHOW_VERSION_NAME:
            	// App info is re-read on every call, and the "" + concatenation turns a missing
            	// version name into the text "null".
            	@SuppressWarnings("unchecked")
                HashMap<String, String> appInfoMap = Utils.getCurrentAppInfo(mContext);
                mTvVersion.setText("" + appInfoMap.get("VERSIONNAME"));
                mTvVersion.setBackground(null);
                mTvVersion.setTextAppearance(mContext, R.style.update_version);
                break;
            default:
            	break;
            }
        }
    }
    
    /**
     * 记录更新时间
     */
    private void saveCheckUpdateTimeInfo() {
        // Writes the current time in milliseconds; commit() writes synchronously and its boolean
        // result is ignored.
        SharedPreferences checkUpdateTimeSharedPreferences = mContext.getSharedPreferences(
                "SHAREDPREFERENCES_CHECKUPDATETIME", Context.MODE_PRIVATE);
        SharedPreferences.Editor checkUpdateTimeSharedPreferencesEditor = checkUpdateTimeSharedPreferences.edit();
        checkUpdateTimeSharedPreferencesEditor.putLong("CHECKUPDATETIMEKEY", Calendar.getInstance()
                .getTimeInMillis());
        checkUpdateTimeSharedPreferencesEditor.commit();
    }

    /**
     * 检查是否需要弹出更新对话框
     * @return 距上次取消更新不足6小时时返回false
     */
    private boolean isAutoShowDialog() {
        boolean isAutoShowDialog = true;
        SharedPreferences checkUpdateTimeSharedPreferences = mContext.getSharedPreferences(
                "SHAREDPREFERENCES_CHECKUPDATETIME", Context.MODE_PRIVATE);
        // No stored time, or a stored 0, means the dialog may be shown.
        if (checkUpdateTimeSharedPreferences == null
                || checkUpdateTimeSharedPreferences.getLong("CHECKUPDATETIMEKEY", 0) == 0) {
            isAutoShowDialog = true;
        } else {
            // Example: cancel at time T and check at T+5h gives 18,000,000 ms, which is under
            // 21,600,000 ms (6 × 3,600,000), so the dialog is suppressed. At T+7h, 25,200,000 ms
            // passes the limit and the dialog shows. A clock set back before T gives a negative
            // gap and also suppresses it.
            long nowCheckUpdateTime = Calendar.getInstance().getTimeInMillis();
            long lastCheckUpdateTime = checkUpdateTimeSharedPreferences.getLong("CHECKUPDATETIMEKEY",
                    nowCheckUpdateTime);
            // 6小时
            if ((nowCheckUpdateTime - lastCheckUpdateTime) < 21600000L) {
                isAutoShowDialog = false;
            }
        }
        return isAutoShowDialog;
    }

    /**
     * 组装更新内容
     *
     * @param scUpdateModel
     */
    public void getUpdateContent(SCUpdateModel scUpdateModel) {
        if (scUpdateModel != null) {
            String updateDeviceSerial = "";
            // Builds the lines "最新版本: <version>", "发布时间: <time>", then "更新内容:" prefixed by the
            // empty updateDeviceSerial, then the content, each ending in a newline. Null model
            // fields print as "null", and a null model leaves the previous text in place.
            mUpdateContent = String.format("%s %s\n%s %s\n%s%s\n%s\n", "最新版本:", scUpdateModel.getVersionName(),
                    "发布时间:", scUpdateModel.getPublishTime(), updateDeviceSerial, "更新内容:",
                    scUpdateModel.getUpdateContent());
        }
    }

    /**
     * 更新对话框
     *
     * @param isMustUpdate
     */
    private void showUpdateDialog(Boolean isMustUpdate) {
        // A new dialog is built only when none exists or the last one is closed, so repeated
        // messages while one is open do not stack dialogs.
        if (mUpdateDialog == null || !mUpdateDialog.isShowing()) {
            mUpdateDialog = new UpdateDialog(mContext, mContext.getResources().getString(
                    R.string.dialog_update_title), mUpdateContent,
                    mContext.getResources().getString(R.string.dialog_update_ok), mContext.getResources().getString(
                            R.string.dialog_update_cancle), mContext.getResources().getString(
                            R.string.dialog_update_ok), mContext.getResources().getString(
                            R.string.dialog_update_ignore), isMustUpdate, R.style.update_dialog_style);
            // Not cancelable, so back presses and outside touches do not close it; the listener's
            // dismiss calls do.
            mUpdateDialog.setCancelable(false);
            mUpdateDialog.show();
            // The listener is set after show() and captures this dialog instance, so its buttons
            // dismiss the right one.
            mUpdateDialog.setClicklistener(updateClickListener(mUpdateDialog));
        }
    }

    /**
     * 更新对话框每次是新建的，这里需要当时参数传入监听 确认按钮点事件处理,是立刻安装还是跳浏览器下载
     *
     * @param updateDialog
     */
    private UpdateDialog.ClickListenerInterface updateClickListener(final UpdateDialog updateDialog) {
        return new UpdateDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                updateDialog.dismiss();
                // A null response or an empty app URL makes confirm just close the dialog.
                if (mSCUpdateModel != null && !Utils.isEmpty(mSCUpdateModel.getAppUrl())) {
                    // URL结尾为.apk
                    if (mSCUpdateModel.getAppUrl().endsWith(".apk") || mSCUpdateModel.getAppUrl().endsWith(".APK")) {
                        // Only URLs ending in ".apk" or ".APK" go to the download service; other
                        // casings such as ".Apk" are opened with ACTION_VIEW instead.
                        goToDownloadApk(mContext, mSCUpdateModel.getAppUrl());
                    } else {
                        // Non-APK URLs are handed to whatever activity handles ACTION_VIEW for
                        // that Uri, typically a browser.
                        Uri uri = Uri.parse(mSCUpdateModel.getAppUrl());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(it);
                    }
                }
            }

            @Override
            public void doCancel() {
                updateDialog.dismiss();
                // Storing the cancel time starts the six-hour window that isAutoShowDialog checks.
                saveCheckUpdateTimeInfo();
            }

			@Override
			public void doIgnore(Boolean mIsNotAutoShowDialog) {
			
			}
        };
    }

    /**
     * 监听对话框里面的button选择事件变化
     *
     * @param updateDialog
     * @return
     */
    private UpdateDialog.CheckChangeListenerInterface updateCheckChangeListener(final UpdateDialog updateDialog) {
        return new UpdateDialog.CheckChangeListenerInterface() {
            @Override
            public void doIgnore() {
            }
        };
    }

    protected ProgressDialog mProgressDialog;

    protected void showProgressDialog(String msg) {
        // One ProgressDialog is reused across calls; a dialog needs a window, so mContext must be
        // an Activity for this and the update dialog.
        mProgressDialog = mProgressDialog == null ? new ProgressDialog(mContext) : mProgressDialog;
        mProgressDialog.setTitle(null);
        mProgressDialog.setMessage(msg);
        // Cancelable, so the user can close it with back while the request continues; the
        // callbacks' dismiss then does nothing because isShowing() is false.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void showProgressDialog() {
        showProgressDialog("请稍等...");
    }
}
