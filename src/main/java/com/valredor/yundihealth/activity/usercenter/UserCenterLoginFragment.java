/*
 * Provides the login form: a submit tap checks connectivity and that both fields are filled, then
 * logs in through staffLoginWithAppInfo. When that call succeeds with code 3000, the callback
 * reads the stored staff model, takes its chat user and password, picks a display nick, and signs
 * in to EMClient unless a chat session already exists. A chat login success saves the credentials
 * in BanTingApplication, shows toasts and tells the host through the static change interface to
 * switch views. If DemoHelper already reports a login when the view is created, the host is told
 * at once.
 */
package com.valredor.yundihealth.activity.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.util.HanziToPinyin;
import com.valredor.hyphenate.chatui.DemoHelper;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCEaseModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.listener.SCFragementChangeInterface;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class UserCenterLoginFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Static, so it is shared by all instances and set only by newInstance. It must be set before
	 * onCreate or easeLogin use it, and a later newInstance call replaces it for every instance.
	 */
	private static SCFragementChangeInterface mChangeInterface;
	protected static final String TAG = "UserCenterLoginFragment";
	private ClearEditText mPhoneClearEditText;
	private ClearEditText mPasswordClearEditText;
	private TextView mForgetPasswordTextView;
	private Button mSubmitButton;
	private TextView mRegisterTextView;
	private String mEaseUser;
	private String mEasePwd;
	private SCEaseModel mScEaseModel;
	private List<SCEaseModel> mScEaseModels;
	private List<String> mScEaseModels2;
	private boolean autoLogin = false;
	
	 private FragmentActivity mActivity;
	
	public static UserCenterLoginFragment newInstance(String title, int indicatorColor,final SCFragementChangeInterface Changer) {
		mChangeInterface = Changer;
		UserCenterLoginFragment fragment = new UserCenterLoginFragment();
		return fragment;
	}
	
/**
 * Builds a loading dialog whose image plays R.anim.loading_animation and whose text is msg; the
 * caller must show and dismiss it.
 */
public static Dialog createLoadingDialog(Context context, String msg) {
		
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息
		
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		// The dialog's content is the dialog_view layout found inside the inflated view, set to
		// fill the dialog.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;
		
	}

	@Override
	protected void initWidget(View view) {

		mPhoneClearEditText = (ClearEditText) view.findViewById(R.id.fragment_usercenter_login_phone_clearedittext);
		mPasswordClearEditText = (ClearEditText) view.findViewById(R.id.fragment_usercenter_login_password_clearedittext);
		mForgetPasswordTextView = (TextView) view.findViewById(R.id.fragment_usercenter_login_forget_password_textview);
		mSubmitButton = (Button) view.findViewById(R.id.fragment_usercenter_login_submit_button);
		mRegisterTextView = (TextView) view.findViewById(R.id.fragment_usercenter_login_register_textview);

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.fragment_usercenter_login_register_textview:
			this.openActivity(RegisterActivity.class);

			break;
		case R.id.fragment_usercenter_login_forget_password_textview:
			this.openActivity(ForgetPasswordActivity.class);
			break;
		case R.id.fragment_usercenter_login_submit_button:
			// Connectivity is checked first, so an offline tap never reaches the field checks or
			// the SDK.
			if (!Utils.isNetWorkConnected(getActivity())) {
				Toast.makeText(getActivity(), R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			} else { 
				// Account and password are trimmed before the emptiness checks and before being
				// sent. Either one blank gives the same code_208 toast.
				if (null != mPhoneClearEditText.getText() && !TextUtils.isEmpty(mPhoneClearEditText.getText().toString().trim())) {
					if (null != mPasswordClearEditText.getText() && !TextUtils.isEmpty(mPasswordClearEditText.getText().toString().trim())) {
						
						String account = mPhoneClearEditText.getText().toString().trim();
						String password = mPasswordClearEditText.getText().toString().trim();

					    // The same fixed device token is sent with every login.
					    String deviceToken = "123456"	;
						
						SCSDKOpenAPI.getInstance(getActivity()).staffLoginWithAppInfo(account, password, deviceToken, mLoginResultInterface);
					} else {
						Toast.makeText(getActivity(), R.string.code_208, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), R.string.code_208, Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:

			break;
		}
		
	}

	@Override
	protected View onCreate(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// With an existing chat session the host is switched through mChangeInterface before the
		// login layout is even returned; autoLogin records this case.
		if (DemoHelper.getInstance().isLoggedIn()) {
				autoLogin = true;	
				mChangeInterface.onLogin();
		}
		return inflater.inflate(R.layout.fragment_usercenter_login, null);
	}


	@Override
	public void setActivity(BaseFragmentActivity mContainActivity) {
		this.mActivity = mContainActivity;	
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	protected void startInvoke(View view) {

		mSubmitButton.setOnClickListener(this);
		mRegisterTextView.setOnClickListener(this);
		mForgetPasswordTextView.setOnClickListener(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		if (autoLogin) {
			
		}
		
	}
	private SCResultInterface mLoginResultInterface = new SCResultInterface() {

		@Override
		public <T> void onSuccess(T result, SCSuccess scSuccess, SCError scError) {
			// Any success code other than 3000 is ignored, so no chat login is tried and no
			// message is shown.
			if (3000 == scSuccess.getSuccessCode()) {
				SCStaffModel scStaffModel = Utils.getStaffInfo(UserCenterLoginFragment.this.getActivity());
				// Because TextUtils.isEmpty(null) is true, this branch is taken only when both the
				// chat user and the chat password are null. If either is present, the code goes on
				// toward the chat login.
				if(scStaffModel.getEase_user() == null && TextUtils.isEmpty(scStaffModel.getEase_user()) && scStaffModel.getEase_pwd() == null && TextUtils.isEmpty(scStaffModel.getEase_pwd())){
					Toast.makeText(UserCenterLoginFragment.this.getActivity(),R.string.huanxin_code_01, Toast.LENGTH_SHORT).show();
				}else{
					mEaseUser = scStaffModel.getEase_user();	
					mEasePwd = scStaffModel.getEase_pwd();
					
					// The nick is the person name when that is non-empty, otherwise the chat user.
					// For example, an empty name with chat user u01 gives nick u01.
					if(scStaffModel.getPersonName()!=null && !TextUtils.isEmpty(scStaffModel.getPersonName()))
						BanTingApplication.currentUserNick = scStaffModel.getPersonName();
					else
						BanTingApplication.currentUserNick = scStaffModel.getEase_user();
					// The chat login runs only with a non-empty nick and when EMClient has no
					// earlier session, so a repeated staff login does not sign in to chat again.
					if (BanTingApplication.currentUserNick != null && !TextUtils.isEmpty(BanTingApplication.currentUserNick)) {
					if (!EMClient.getInstance().isLoggedInBefore()) {
						easeLogin();
					} 
				  }
				}
			}
		}

		@Override
		public void onFinish(SCSuccess scSuccess, SCError scError) {
			SCLog.sysout(scSuccess);			
		}

		@Override
		public void onFailure(SCSuccess scSuccess, SCError scError, Throwable error) {
			Toast.makeText(UserCenterLoginFragment.this.getActivity(), ErrorOperation.getErrorMessage(scError, UserCenterLoginFragment.this.getActivity()), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancle(SCSuccess scSuccess, SCError scError) {
			SCLog.sysout(scSuccess);
		}
	};
	private SCResultInterface mGetEaseInfoResultInterface = new SCResultInterface() {

		@SuppressWarnings("unchecked")
		@Override
		public <T> void onSuccess(T result, SCSuccess scSuccess, SCError scError) {
			if (3000 == scSuccess.getSuccessCode()) {
				// The result is stored only when its runtime class is exactly ArrayList; any other
				// List type leaves mScEaseModels as it was.
				if(result!=null&&result.getClass().equals(new ArrayList<SCEaseModel>().getClass())){
					mScEaseModels = (List<SCEaseModel>) result;
				}

			}
		}

		@Override
		public void onFinish(SCSuccess scSuccess, SCError scError) {
		}

		@Override
		public void onFailure(SCSuccess scSuccess, SCError scError, Throwable error) {
			SCLog.sysout(scError);
		}

		@Override
		public void onCancle(SCSuccess scSuccess, SCError scError) {
		}
	};

	/**
	 * Sets a contact's index header from the first character of its nick, or of its user name when
	 * the nick is empty. The entry item_new_friends gets an empty header and a leading digit gives
	 * #. Otherwise the first pinyin letter of that character is used, replaced by # if it is not a
	 * to z after lowercasing; for example, nick 9Lin gives #.
	 */
	protected void setUserHearder(String username, EaseUser user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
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
	 * Uses mEaseUser and mEasePwd, so it must only run after the staff-login callback has set
	 * them.
	 */
	private void easeLogin() {
		EMClient.getInstance().login(mEaseUser, mEasePwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Credentials are saved even when the fragment is already detached; only the UI
				// work below is skipped then.
				BanTingApplication.getInstance().setUserName(mEaseUser);
				BanTingApplication.getInstance().setPassword(mEasePwd);			
				FragmentActivity activity = UserCenterLoginFragment.this.getActivity();
				// Toasts and the host switch are posted to the UI thread and skipped when
				// getActivity is null. If any of them throws, the app logs out of the chat session
				// and shows a failure toast.
				if (activity != null) activity.runOnUiThread(new Runnable() {
					public void run() {
						try {
							Toast.makeText(getActivity(), R.string.list_is_for, Toast.LENGTH_SHORT).show();							
							Toast.makeText(getActivity(), R.string.login_success, Toast.LENGTH_SHORT).show();

							
							mChangeInterface.onLogin();
						} catch (Exception e) {
							e.printStackTrace();
							UserCenterLoginFragment.this.getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									BanTingApplication.getInstance().logout(null);
									Toast.makeText(getActivity(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();

								}
							});
						}
					}
				});
				// Runs outside the posted Runnable, so the nick update happens whether or not the
				// UI work ran, and a false result is only logged. currentUserNick is non-null here
				// because easeLogin is only called after that check.
				boolean updatenick = EMClient.getInstance().updateCurrentUserNick(BanTingApplication.currentUserNick.trim());
				if (!updatenick) {
					SCLog.e(TAG, "update current user nick fail");
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				 
			}

			@Override
			public void onError(int code, final String message) {
				FragmentActivity activity = UserCenterLoginFragment.this.getActivity();
				// The Login_failed text is shown with the chat service's message appended, on the
				// UI thread and only while the fragment is attached.
				if (activity != null) activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getActivity(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
