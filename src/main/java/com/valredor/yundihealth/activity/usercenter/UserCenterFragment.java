/*
 * Builds the staff user center screen. onCreate inflates the layout, reads the stored staff
 * profile and fills in the name, avatar, bonus and version label. initWidget then relabels or
 * hides entries by app type, and startInvoke wires the remaining buttons. Most entries open
 * another activity; the shop entry first fetches platform config and builds a mall URL that
 * carries a token. onResume and onHiddenChanged refresh the new-user red dot, and onResume also
 * replaces mScStaffModel with the server copy. Logout clears local state, calls the SDK and
 * relaunches LoginActivity; its callbacks then reset push and chat.
 */
package com.valredor.yundihealth.activity.usercenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.EMCallBack;
import com.valredor.hyphenate.chatui.DemoHelper;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCPlatformModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.StatisticsNewUser;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.LoginActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.shop.ShopActivity;
import com.valredor.yundihealth.activity.shop.ShopNewActivity;
import com.valredor.yundihealth.activity.usercenter.binddevice.MyDeviceChangeActivity;
import com.valredor.yundihealth.activity.usercenter.myappointment.DoctorAppointmentActivity;
import com.valredor.yundihealth.activity.usercenter.withdrawcash.WithdrawCashActivity;
import com.valredor.yundihealth.activity.utils.BadgeUtil;
import com.valredor.yundihealth.activity.utils.SharePreferenceUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.CircleImageView;
import com.valredor.yundihealth.activity.widget.ConfirmCancelDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * initWidget, startInvoke and setActivity use views that only onCreate assigns, so they rely on
 * running after it.
 */
public class UserCenterFragment extends BaseFragment {
    
    private final static String TAG = UserCenterFragment.class.getSimpleName();
    
    private Button mBtnStudioQrCode;
    
    private Button mBtnStudioShop;
    
    private Button mBtnFeedbackInfo;
    
    private Button btnUserBonus;
    
    private Button mBtnVersionInfo;
    
    private UpdateResponse mResponse = null;
    
    private boolean mIsIgnore = false;
    
    private File mFile = null;
    
    private CircleImageView mCrIvAvatar;
    
    private RelativeLayout mRllyUserInfo;
    
    private RelativeLayout usecenter_bonus_info_rl;
    
    private LinearLayout mServiceTimeInfoLl;
    
    private LinearLayout mServiceAdminInfoLl;
    
    private RelativeLayout statistics_rl;
    
    private ImageView statistics_red_dot;
    
    private ImageView btn_usecenter_studio_shop_line;
    
    private Drawable rightDrawable;
    
    private Drawable leftDrawable;
    
    private Button mBtnServiceInfo;
    
    private Button mBtnServiceTimeInfo;
    
    private Button mBtnServiceAdminInfo;
    
    private Button mBtnServiceMyDevice;
    
    private Button mBtnPatientStatistics;
    
    private Button mBtnLogout;
    
    /**
     * Holds the staff profile, first from local storage and then from the server result in
     * onResume. Its mobile number feeds the login relaunch and the shop token, and its person ID
     * and service comcode feed the network requests.
     */
    private SCStaffModel mScStaffModel;
    
    private ProgressDialog mPdDialog;
    
    private ConfirmCancelDialog mDownDialog;
    
    private TextView mTvName;
    
    private TextView mTvVersion;
    
    private TextView mTextViewBonusMoney;
    
    private String mUpdateContent;
    
    private BaseFragmentActivity mActivity;
    
    private View mPermissionView;
    
    private View mSpaceMargin;
    
    /**
     * Delay in milliseconds before setActivity runs the permission check, queued through the
     * logout button's postDelayed.
     */
    private static final int SHOW_DIALOG_DELAY = 500;
    
    private boolean mIsPrepared;
    
    /**
     * Rebuilt by each logout path to carry the mobile number to LoginActivity under the key
     * "info"; nothing carries over between uses.
     */
    private Bundle mBundle;
    
    /**
     * Neither parameter is stored; the fragment gets its data from stored staff info.
     */
    public static UserCenterFragment newInstance(String s, int index) {
        UserCenterFragment fragment = new UserCenterFragment();
        return fragment;
    }
    
    /**
     * Binds almost every view field that the other methods use, so those methods depend on this
     * one having run first.
     */
    @Override
    public View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // setBounds is required because setCompoundDrawables draws a drawable only within its
        // bounds; here the bounds are the drawable's minimum size.
        rightDrawable = getResources().getDrawable(R.drawable.new_version);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        leftDrawable = getResources().getDrawable(R.drawable.version_info_icon);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        
        // Marks that the view hierarchy has been created.
        mIsPrepared = true;
        View view = inflater.inflate(R.layout.fragment_usercenter, container, false);
        // Later lines read the bonus and name from this profile without a null check, so a stored
        // profile is expected here.
        mScStaffModel = Utils.getStaffInfo(getActivity());
        
        mSpaceMargin = view.findViewById(R.id.space_margin);
        mPermissionView = view.findViewById(R.id.view_permission);

        statistics_rl = (RelativeLayout) view.findViewById(R.id.btn_usecenter_patient_statistics_rl);
       
        mTvVersion = (TextView) view.findViewById(R.id.tv_version);
        
        mCrIvAvatar = (CircleImageView) view.findViewById(R.id.criv_user_avatar);
        
        mRllyUserInfo = (RelativeLayout) view.findViewById(R.id.rlly_user_info);
        usecenter_bonus_info_rl = (RelativeLayout) view.findViewById(R.id.usecenter_bonus_info_rl);
        
        mRllyUserInfo.setOnClickListener(btnUserInfoOnClick());
        
        mBtnFeedbackInfo = (Button) view.findViewById(R.id.btn_usecenter_feedback_info);
        mBtnFeedbackInfo.setOnClickListener(btnFeedbackOnClick());
        
       btnUserBonus = (Button) view.findViewById(R.id.rl_usecenter_bonus_info);
       mTextViewBonusMoney = (TextView) view.findViewById(R.id.tv_usercenter_bonus_money);
       btnUserBonus.setOnClickListener(btnUserBonusOnClick());
       // An empty value and the string "0" both display as "0.00". Any other value is shown
       // unchanged; for example, "12.5" stays "12.5" and is not padded to two decimals.
       if (TextUtils.isEmpty(mScStaffModel.getBonus()) || "0".equals(mScStaffModel.getBonus())) {
           mTextViewBonusMoney.setText("0.00");
       } else {
           mTextViewBonusMoney.setText("" + mScStaffModel.getBonus());
       }
       
       
        
        mBtnServiceInfo = (Button) view.findViewById(R.id.btn_usecenter_service_info);
        mBtnServiceInfo.setOnClickListener(btnServiceInfoOnClick());
        
        mBtnVersionInfo = (Button) view.findViewById(R.id.btn_usecenter_version_info);
        mBtnVersionInfo.setOnClickListener(btnVersionInfoOnClick());
       
        mServiceTimeInfoLl = (LinearLayout) view.findViewById(R.id.ll_usecenter_service_time_info);
        mBtnServiceTimeInfo = (Button) view.findViewById(R.id.btn_usecenter_service_time_info);
        mBtnServiceTimeInfo.setOnClickListener(btnServiceTimeOnClick());
        
        mServiceAdminInfoLl = (LinearLayout) view.findViewById(R.id.ll_usecenter_service_admin_info);
        mBtnServiceAdminInfo = (Button) view.findViewById(R.id.btn_usecenter_service_admin_info);
        mBtnServiceAdminInfo.setOnClickListener(btnServiceAdminOnClick());
        
        mBtnServiceMyDevice = (Button) view.findViewById(R.id.btn_usecenter_service_my_device);
        mBtnStudioQrCode = (Button) view.findViewById(R.id.btn_usecenter_studio_qr_code);
        mBtnStudioShop = (Button) view.findViewById(R.id.btn_usecenter_studio_shop);
        mBtnPatientStatistics = (Button) view.findViewById(R.id.btn_usecenter_patient_statistics);
        
        btn_usecenter_studio_shop_line = (ImageView) view.findViewById(R.id.btn_usecenter_studio_shop_line);
        statistics_red_dot = (ImageView) view.findViewById(R.id.btn_usecenter_patient_statistics_dot);
        
        // Both service buttons start visible; initWidget may still hide the rows that contain
        // them.
        mBtnServiceTimeInfo.setVisibility(View.VISIBLE);
        mBtnServiceAdminInfo.setVisibility(View.VISIBLE);
       
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvName.setText(mScStaffModel.getPersonName());
       
        
        // 图片默认
        mCrIvAvatar.setImageResource(R.drawable.default_avatar);
       
        // The default avatar is set first, so the circle shows an image even when the profile has
        // no avatar URL and the loader is skipped.
        if (mScStaffModel != null && mScStaffModel.getAvatar() != null) {
            SCSDKOpenAPI.getInstance(getActivity()).imageLoader(mScStaffModel.getAvatar(), mCrIvAvatar, null);
        }
        
        mBtnLogout = (Button) view.findViewById(R.id.btn_login_out);
        mBtnLogout.setOnClickListener(btnLogoutOnClick());
        
        // The version name comes from the map that Utils.getCurrentAppInfo returns, under the key
        // VERSIONNAME. The "" + concatenation turns a null into the text "null" instead of
        // throwing.
        mTvVersion.setText("" + (String) Utils.getCurrentAppInfo(getActivity()).get("VERSIONNAME"));
       
        mTvVersion.setBackground(null);
        mTvVersion.setTextAppearance(getActivity(), R.style.update_version);
      
        
        
        return view;
    }
    
    /**
     * The three app-type checks are independent. A type that matches none of them keeps the
     * service clause label, shows both service rows and leaves the statistics row as the layout
     * defines it.
     */
    @Override
    protected void initWidget(View view) {
        if (Utils.getAppType(getActivity()).equals("MIDIAB")) {
           
            mBtnServiceInfo.setText(R.string.disclaimer_statement);
        } else {
           
            mBtnServiceInfo.setText(R.string.service_clause);
        }
        // The else branch shows both rows explicitly, so every other app type sees them.
        if (Utils.getAppType(getActivity()).equals("ESHCHL")) { // 隐藏分成、商城及服务入口
            usecenter_bonus_info_rl.setVisibility(View.GONE);
            btn_usecenter_studio_shop_line.setVisibility(View.GONE);
            mBtnStudioShop.setVisibility(View.GONE);
            mServiceAdminInfoLl.setVisibility(View.GONE);
            mServiceTimeInfoLl.setVisibility(View.GONE);
            
        } else {
            mServiceAdminInfoLl.setVisibility(View.VISIBLE);
            mServiceTimeInfoLl.setVisibility(View.VISIBLE);
        }
        if (Utils.getAppType(getActivity()).equals("CHINAJAPAN")) { // 显示统计
            statistics_rl.setVisibility(View.VISIBLE);
           
        }
    }
    
    /**
     * mBtnLogout is non-null only after onCreate, so it both proves the views exist and queues the
     * delayed check. A call made before onCreate stores the activity but schedules nothing.
     */
    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {
        mActivity = mContainActivity;
        if (mBtnLogout != null) {
            mBtnLogout.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    showPermissionViewIfNeeded();
                }
            }, SHOW_DIALOG_DELAY);
        }
    }
    
    /**
     * The shop button does not open an activity directly: it starts a config request, and the
     * resulting URL decides which shop activity opens.
     */
    @Override
    protected void startInvoke(View view) {
        
        mBtnServiceMyDevice.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openActivity(MyDeviceChangeActivity.class);
            }
        });
        
        mBtnStudioQrCode.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openActivity(QrCodeActivity.class);
                
            }
        });
        
        mBtnStudioShop.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                getPlatformConfigFromNetwork();
            }
        });
        
        mBtnPatientStatistics.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openActivity(PatientStatisticsActivity.class);
            }
        });
        
    }
    
    /**
     * Left empty; data loads in onResume and onHiddenChanged instead.
     */
    @Override
    protected void lazyLoad() {
        
    }
    
    /**
     * This and the following listener factories each return a new listener that opens one activity
     * without extras, and each is attached once in onCreate.
     */
    private OnClickListener btnVersionInfoOnClick() {
        return new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                openActivity(UpdateVersionActivity.class);
            }
        };
    }
    
    private OnClickListener btnUserBonusOnClick() {
        return new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openActivity(WithdrawCashActivity.class);
            }
        };
    }
    
    private OnClickListener btnServiceInfoOnClick() {
        return new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                openActivity(UserCenterClauseInfo.class);
            }
        };
    }
    
    private OnClickListener btnFeedbackOnClick() {
        return new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                openActivity(UserCenterFeedBackActivity.class);
            }
        };
    }
    
    private OnClickListener btnUserInfoOnClick() {
        return new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                openActivity(UserCenterInformationActivity.class);
            }
        };
    }
    
    /**
     * Steps run in order: reset the launcher badge, drop the device binding, start the SDK logout,
     * then finish every activity and open LoginActivity with the mobile number. The login screen
     * opens without waiting for the SDK result.
     */
    private OnClickListener btnLogoutOnClick() {
        return new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                
                BadgeUtil.resetBadgeCount(getActivity(), R.drawable.jpush_notif_icon);
                Utils.clearBindDeviceInfo(getActivity());
                // The callbacks in mLogoutInterface can arrive after the activities are finished.
                // Those that relaunch login check getActivity() first for that reason.
                SCSDKOpenAPI.getInstance(getActivity()).staffLogout(mLogoutInterface);
                
                // The mobile number is trimmed before it is passed on, so surrounding spaces do
                // not reach the login screen.
                String user = mScStaffModel.getMobile().toString().trim();
                mBundle = new Bundle();
                Intent mIntent = new Intent();
                mBundle.putString("info", user);
                mIntent.putExtras(mBundle);
                mIntent.setClass(getActivity(), LoginActivity.class);
                BanTingApplication.getInstance().finishAllActivity();
                startActivity(mIntent);
            }
        };
    }
    
    /**
     * Handles the staff logout result. On success with the listed code, it resets the push alias
     * and logs out of chat. Failure and cancel each rebuild the same LoginActivity intent as the
     * click handler, but only while the fragment is still attached.
     */
    private SCResultInterface mLogoutInterface = new SCResultInterface() {
        
        @Override
        public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
            // 3000: staff logout succeeded
            if (3000 == scInformation.getSuccessCode()) {
                clearJPush();
                easeLogout();
                
            }
        }
        
        @Override
        public void onFinish(SCSuccess scInformation, SCError scError) {
            
        }
        
        @Override
        public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
            // getActivity() returns null once the fragment is detached, and both the Intent class
            // and startActivity need an attached fragment, so the callback stops here.
            if (getActivity() == null) {
                return;
            }
            String user = mScStaffModel.getMobile().toString().trim();
            mBundle = new Bundle();
            Intent mIntent = new Intent();
            mBundle.putString("info", user);
            mIntent.putExtras(mBundle);
            mIntent.setClass(getActivity(), LoginActivity.class);
            BanTingApplication.getInstance().finishAllActivity();
            startActivity(mIntent);

        }
        
        @Override
        public void onCancle(SCSuccess scInformation, SCError scError) {
            
            // Uses the same detachment guard as onFailure before relaunching login.
            if (getActivity() == null) {
                return;
            }
            String user = mScStaffModel.getMobile().toString().trim();
            mBundle = new Bundle();
            Intent mIntent = new Intent();
            mBundle.putString("info", user);
            mIntent.putExtras(mBundle);
            mIntent.setClass(getActivity(), LoginActivity.class);
            BanTingApplication.getInstance().finishAllActivity();
            startActivity(mIntent);
        }
    };
    
    /**
     * Passes the whole staff model as a Serializable under "userinfo", so the next screen receives
     * the profile as currently held, including any server refresh from onResume.
     */
    private OnClickListener btnServiceTimeOnClick() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mScStaffModel);
                
                openActivity(ServiceTimeQueryActivity.class, bundle);
            }
        };
    }
    
    private OnClickListener btnServiceAdminOnClick() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                
                openActivity(DoctorAppointmentActivity.class);
            }
        };
    }
    
    /**
     * Fragments switched by show and hide do not get onResume, so becoming visible again refreshes
     * the statistics dot here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            getUserStatistics();
        }
        
    }
    
    /**
     * Page tracking starts here and is paired with onPageEnd in onPause, under the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserStatistics();
        MobclickAgent.onPageStart("MainActivity"); // 统计页面
        // Both profile requests below share this callback, so it may run twice. Each run resets
        // the avatar to the default and then reapplies the avatar, name and bonus from the result.
        SCResultInterface scResultInterface = new SCResultInterface() {
            
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                mCrIvAvatar.setImageResource(R.drawable.default_avatar);
                
                // The check compares the exact runtime class, so only an SCStaffModel instance
                // replaces the held profile.
                if (t != null && t.getClass().equals(SCStaffModel.class)) {
                    
                    SCStaffModel scStaffModel = (SCStaffModel) t;
                    
                    if (scStaffModel != null) {
                        mScStaffModel = scStaffModel;
                        
                        // A null avatar or name becomes an empty string, so an empty avatar skips
                        // the loader and an empty name clears the label.
                        String url = scStaffModel.getAvatar() == null ? "" : scStaffModel.getAvatar();
                        String personName = scStaffModel.getPersonName() == null ? "" : scStaffModel.getPersonName();
                        
                        if (url != null && !TextUtils.isEmpty(url)) {
                            SCSDKOpenAPI.getInstance(getActivity()).imageLoader(url, mCrIvAvatar, null);
                        }
                        mTvName.setText(personName);
                        // Here the bonus is set exactly as received, without the "0.00"
                        // substitution that onCreate applies.
                        mTextViewBonusMoney.setText(scStaffModel.getBonus());
                    }
                }
                
            }
            
            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
                
            }
            
            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                System.out.println(scError);
            }
            
            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
                
            }
        };
        
        // Both APIs request the same profile by person ID from the server only, with the same
        // callback.
        ValredorAPIImpl.getInstance(getActivity()).getStaffInfo(mScStaffModel.getPersonID().toString(),
                scResultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
        SCSDKOpenAPI.getInstance(getActivity()).getStaffInfo(scResultInterface,
                mScStaffModel.getPersonID().toString(), SCEnum.STYLE_GETDATA.SERVERONLY);
        
    }
    
    /**
     * Switches between the spacer and the permission notice. When permission is lacking, it also
     * shows the warning dialog each time it runs.
     */
    private void showPermissionViewIfNeeded() {
        if (! isPermissionEnough()) {
            mSpaceMargin.setVisibility(View.GONE);
            mPermissionView.setVisibility(View.VISIBLE);
            showPermissionWarnDialog();
        } else {
            mSpaceMargin.setVisibility(View.VISIBLE);
            mPermissionView.setVisibility(View.GONE);
            
        }
    }
    
    /**
     * If no profile is held, this method loads the stored one first.
     */
    private boolean isPermissionEnough() {
        boolean result = true;
        
        if (mScStaffModel == null) {
            mScStaffModel = Utils.getStaffInfo(getActivity());
        }
        // Because && binds tighter than ||, the result is false when the role name is non-empty
        // and equals the new-member string ignoring case, or when Utils.SafeParseInt(getRole(), 0)
        // returns 1. For example, an empty name with role "1" gives false, and a different name
        // with role "2" gives true.
        if (! Utils.isEmpty(mScStaffModel.getRoleName())
                && mScStaffModel.getRoleName().equalsIgnoreCase(getString(R.string.role_name_newmember))
                || Utils.SafeParseInt(mScStaffModel.getRole(), 0) == 1) {
            
            result = false;
        }
        
        return result;
    }
    
    /**
     * The dialog has only an OK button, and dismissing it leaves the permission notice as it is.
     */
    private void showPermissionWarnDialog() {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.prompt).setMessage(R.string.no_authorize)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
    
    /**
     * Goes through the application context, so the call still has a context after logout has
     * finished the activities. The null callback means the outcome is not reported back.
     */
    private void clearJPush() {
        Log.e(TAG, "clearJPush");
        JPushInterface.setAlias(BanTingApplication.getInstance().getApplicationContext(), "", null);
    }
    
    /**
     * Logs out of the chat session through the application object. On success the cached contact
     * list is emptied; on error the login screen is relaunched, as in the other logout callbacks.
     */
    private void easeLogout() {
        BanTingApplication.getInstance().logout(new EMCallBack() {
            
            @Override
            public void onSuccess() {
                DemoHelper.getInstance().getContactList().clear();
            }
            
            @Override
            public void onProgress(int progress, String status) {
                
            }
            
            @Override
            public void onError(int code, String message) {

                if (getActivity() == null) {
                    return;
                }
                String user = mScStaffModel.getMobile().toString().trim();
                mBundle = new Bundle();
                Intent mIntent = new Intent();
                mBundle.putString("info", user);
                mIntent.putExtras(mBundle);
                mIntent.setClass(getActivity(), LoginActivity.class);
                BanTingApplication.getInstance().finishAllActivity();
                startActivity(mIntent);

                
            }
        });
    }
    
    /**
     * Requests platform config for the current staff's person ID, stores the mall URL, appends
     * token and appKey query parameters, and opens a shop activity chosen by the URL host.
     */
    private void getPlatformConfigFromNetwork() {
        // The button stays disabled until success or failure re-enables it, which blocks repeat
        // taps while the request is pending; cancel and finish leave it disabled.
        mBtnStudioShop.setEnabled(false);
        ValredorAPIImpl.getInstance(getActivity()).getPlatformConfig(1, mScStaffModel.getPersonID(),
                new SCResultInterface() {
                    
                    @Override
                    public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                        // Stays empty unless the manifest value splits into at least two pieces,
                        // in which case the URL carries an empty appKey.
                        String appKey = "";
                        mBtnStudioShop.setEnabled(true);
                        if (t != null) {
                            SCPlatformModel platformModel = (SCPlatformModel) t;
                            String shopUrl = platformModel.getMallUrl();
                            SharePreferenceUtils.saveShopMallUrl(getActivity(), shopUrl);
                            
                            try {
                                ApplicationInfo app = getActivity().getPackageManager().getApplicationInfo(
                                        getActivity().getPackageName(), PackageManager.GET_META_DATA);
                                if (app != null) {
                                    String appKey1 = app.metaData.getString("VALREDOR_APPKEY");
                                    if (appKey1 != null && appKey1.length() > 0) {
                                        // Keeps the part before the first '#'. For example,
                                        // "abc#def" gives "abc", while "abc" and "abc#" each split
                                        // into a single piece and leave appKey empty.
                                        String[] strings = appKey1.split("#");
                                        if (strings != null && strings.length > 1) {
                                            appKey = strings[0];
                                        }
                                    }
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            
                            if (!shopUrl.contains(mScStaffModel.getMobile())) {
                                if (shopUrl.contains("?")) {
                                    if (shopUrl.endsWith("?")) {
                                        shopUrl = shopUrl + "token=" + mScStaffModel.getMobile() + "&appKey=" + appKey;
                                    } else {
                                        shopUrl = shopUrl + "&token=" + mScStaffModel.getMobile() + "&appKey=" + appKey;
                                        
                                    }
                                } else {
                                    shopUrl = shopUrl + "?token=" + mScStaffModel.getMobile() + "&appKey=" + appKey;
                                }
                            }
                            
                            Bundle bundle = new Bundle();
                            bundle.putString("BUNDLE_SHOP_URL", shopUrl);
                            // The host match is exact and case-insensitive, so any other host,
                            // subdomains included, opens ShopActivity. A malformed URL opens
                            // nothing, though the button has already been re-enabled.
                            try {
                                URL url1 = new URL(shopUrl);
                                Log.e("URL", "protocol=" + url1.getProtocol() + ",host=" + url1.getHost());
                                if (url1.getHost() != null
                                        && (url1.getHost().toLowerCase().equals("store.valredor.com") || url1.getHost()
                                                .toLowerCase().equals("malltest.valredor.com"))) {
                                    openActivity(ShopNewActivity.class, bundle);
                                } else {
                                    openActivity(ShopActivity.class, bundle);
                                    
                                }
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            
                        }
                    }
                    
                    @Override
                    public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                        mBtnStudioShop.setEnabled(true);
                    }
                    
                    @Override
                    public void onCancle(SCSuccess scInformation, SCError scError) {
                        
                    }
                    
                    @Override
                    public void onFinish(SCSuccess scInformation, SCError scError) {
                        
                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Closes the page-tracking span opened in onResume.
        MobclickAgent.onPageEnd("MainActivity");
    }
    
    /**
     * Reads the saved statistics time, falling back to the current time when none is stored; this
     * method only reads it and never writes it. It then asks for the count of new users since that
     * time for the staff's service comcode.
     */
    private void getUserStatistics() {
        SharedPreferences sp = getActivity().getSharedPreferences("NEW_USER_STATISTICS_TIME", 0);
        String currentTiem = Utils.getCurrentTime();
        String oldTime = sp.getString("new_user_statistics_time", currentTiem);
        
        ValredorAPIImpl.getInstance(getActivity()).getNewUserStatisticsCount(mScStaffModel.getServiceComcode(),
                oldTime, "",
                new SCResultInterface() {
                    
                    @Override
                    public void onFinish(SCSuccess scInformation, SCError scError) {
                        
                    }
                    
                    @Override
                    public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                        // The error message is looked up but nothing is shown, so the dot keeps
                        // its previous state.
                        String desc = ErrorOperation.getErrorMessage(scError, getActivity());
                        if (!TextUtils.isEmpty(desc)) {
                        }
                    }
                    
                    @Override
                    public void onCancle(SCSuccess scInformation, SCError scError) {
                        
                    }
                    
                    @Override
                    public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                        // The dot shows only for a count above zero; an empty count or a null
                        // result hides it. For example, "3" shows the dot and "0" hides it.
                        if (t != null) {
                            StatisticsNewUser statisticsNewUser = (StatisticsNewUser) t;
                            if (!TextUtils.isEmpty(statisticsNewUser.getNewStudioUserCount())) {
                                if (Integer.parseInt(statisticsNewUser.getNewStudioUserCount()) > 0) {
                                    statistics_red_dot.setVisibility(View.VISIBLE);
                                    
                                } else {
                                    statistics_red_dot.setVisibility(View.GONE);
                                }
                            } else {
                                statistics_red_dot.setVisibility(View.GONE);
                            }
                        } else {
                            statistics_red_dot.setVisibility(View.GONE);
                        }
                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
    
}
