/*
 * Shows one patient's health profile: a title bar, a paged strip of general vital-sign summaries
 * and a grid of feature tiles that open other screens with the patient passed under the "userinfo"
 * extra. The patient id comes in through the launching intent. When online, getUserInfoData
 * fetches the full SCUserModel, then chains to getGeneralSymptomData, which rebuilds the pager
 * through refreshGeneralSymptomView. Two broadcast receivers are registered in startInvoke and
 * unregistered in onDestroy; one reloads the vital signs, the other replaces the shown patient.
 * Grid tile 2 opens a Hyphenate chat, logging the staff account in first if needed.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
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
import com.valredor.sdk.model.SCBasicSymptomsModel;
import com.valredor.sdk.model.SCGeneralSymptomsModel;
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
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.MyUserGeneralSymptomPagerAdapter;
import com.valredor.yundihealth.activity.adapter.MyUserHealthProfileAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.QueryMyUserInfomationActivity;
import com.valredor.yundihealth.activity.myuser.QueryUserInfoActivity;
import com.valredor.yundihealth.activity.myuser.dietandsport.DietOrSportActivity;
import com.valredor.yundihealth.activity.myuser.manage.bloodglucose.GlucoseHistoryAcvitity;
import com.valredor.yundihealth.activity.myuser.manage.bloodpressure.PressureHistoryAcvitity;
import com.valredor.yundihealth.activity.myuser.manage.bmi.BmiHistoryListActivity;
import com.valredor.yundihealth.activity.myuser.manage.control.ControlSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.dosageschedule.DosageScheduleActivity;
import com.valredor.yundihealth.activity.myuser.manage.medicinerecord.MedicineRecordActivity;
import com.valredor.yundihealth.activity.myuser.manage.medicinereminders.MedicineRemindersActivity;
import com.valredor.yundihealth.activity.myuser.manage.monitor.MonitorSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MonitorRemindersActivity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MyMonitorSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.service.MyUserServiceActivity;
import com.valredor.yundihealth.activity.myuser.manage.usertasks.UserTasksActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.SCPopMenu;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**功能概述：查看病患信息
 */
public class MyUserHealthProfileActivity extends BaseFragmentActivity implements OnClickListener {
	/** Log tag. */
	protected static final String TAG = MyUserHealthProfileActivity.class.getSimpleName();

	private GridView mGridView;
	
	private MyUserHealthProfileAdapter mMyUserHealthProfileAdapter;
	
	private Button mBackBtn;

	private SCUserModel mScUserModel;
	
	private Bundle mBundle;
	
	private Intent mIntent;
	
	private TextView mTitleTextView;
	
	private SCPopMenu mPopMenu;
	
	private String attentionType;
	
	private Animation rotateAnimation;
	
	private Animation antiRotateAnimation;
	
	private String personId; 
	
	private SCUserInfoListModel mUserInfoListModel;
	
	private ViewPager mGeneralSymptomViewPager;
	
	private MyUserGeneralSymptomPagerAdapter mSymptomPageAdapter;
	
	private CirclePageIndicator mPageIndicator;
	
	/**
	 * Replaces the current patient with the SCUserModel carried under "userinfo" in a
	 * modify-user-info broadcast and updates the title, showing "" for a null name; any exception,
	 * such as a missing model, is only printed.
	 */
	BroadcastReceiver refreshUserInfoBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
					if (intent != null && intent.getExtras() != null) {
						mBundle = intent.getExtras();
						mScUserModel = (SCUserModel) mBundle.get("userinfo");
						mTitleTextView.setText(mScUserModel.getName() == null ? "" : mScUserModel.getName());
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Patient id read from the launch extras; it stays "" when the activity starts without extras,
	 * and is then sent as is to both server queries.
	 */
	private String userId = "";
	
	/**
	 * Filled only by getUserSymptomInfoList, which appends without clearing.
	 */
	private List<SCBasicSymptomsModel> mSCSymptomModelsList = new ArrayList<SCBasicSymptomsModel>();
	
	/**
	 * Starts as an empty model so the offline path in startInvoke can still build the pager before
	 * any server data arrives.
	 */
	private SCGeneralSymptomsModel mGeneralSymptomModel = new SCGeneralSymptomsModel();

	@Override
	protected void initFragments() {
		
	}

	/**
	 * Set true while a forum token check is in flight and set false again by every callback of
	 * that request.
	 */
	private boolean isVerifyForumToken;

	/**
	 * Registers the activity with the application, turns off automatic duration tracking so
	 * onResume and onPause can report page start and end themselves, then reads the patient id and
	 * the optional list model from the extras.
	 */
	@Override
	protected void setContenView() throws SCException {
		BanTingApplication.getInstance().pushActivity(this);
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.activity_myuser_healthprofile2);
		if (getIntent() != null && getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
			if (mBundle != null) {
				// The id arrives as a String under "userinfo", while every screen opened from here
				// receives a whole SCUserModel under that same key.
				userId = mBundle.getString("userinfo");
				mUserInfoListModel = (SCUserInfoListModel) mBundle.getSerializable("userinfolistmodel");
			}
		}
	}

	

	/**
	 * Looks up the views and builds the popup menu and the two rotation animations; any failure is
	 * printed by errorHappen and not rethrown, so a missing view would only surface later as a
	 * null field.
	 */
	@Override
	protected void initWidget() {
		try {
			mGridView = (GridView)findViewById(R.id.gridview_healthprofile);
			mGridView.setOnItemClickListener(classifyGridItemClickListener);
			
			mBackBtn = (Button)findViewById(R.id.activity_title_layout_btn_back);
			mTitleTextView = (TextView)findViewById(R.id.activity_title_layout_title_textview);
			
			mGeneralSymptomViewPager = (ViewPager) findViewById(R.id.activity_myuser_healthprofile_viewpager);
			mPageIndicator = (CirclePageIndicator) findViewById(R.id.activity_myuser_healthprofile_pagerindicator);
			initPopMenu();
			//旋转
			rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_clockwise);
			// A linear interpolator keeps the rotation speed constant over the whole turn instead
			// of easing in and out.
			LinearInterpolator lin = new LinearInterpolator();
			rotateAnimation.setInterpolator(lin);
			
			//反向旋转
			antiRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anticlockwise);
			LinearInterpolator lin2 = new LinearInterpolator();
			antiRotateAnimation.setInterpolator(lin2);
		} catch (Exception e) {
			errorHappen(e);
		}
	}

	/**
	 * @Title: errorHappen 
	 * @Description: 打印异常堆栈
	 * @param pE void
	 */
	private void errorHappen(Exception pE) {
		if (null != pE) {
			pE.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.valredor.yundihealth.activity.BaseFragmentActivity#startInvoke()
	 */
	@Override
	protected void startInvoke() {
		// Relies on initWidget having run first, since it uses mGridView, mBackBtn and
		// mTitleTextView.
		mMyUserHealthProfileAdapter = new MyUserHealthProfileAdapter(this);
		mGridView.setAdapter(mMyUserHealthProfileAdapter);
		mBackBtn.setOnClickListener(this);
		
		// All six chart-refresh and update actions for glucose, pressure and BMI lead to the same
		// handler, which reloads the general vital signs from the server.
		IntentFilter generalSymptomUpdateFilter = new IntentFilter("com.valredor.broadcast.refreshbgchart");
		generalSymptomUpdateFilter.addAction("com.valredor.broadcast.updatebg");
		generalSymptomUpdateFilter.addAction("com.valredor.broadcast.refreshbpchart");
		generalSymptomUpdateFilter.addAction("com.valredor.broadcast.refreshbmichart");
		generalSymptomUpdateFilter.addAction("com.valredor.broadcast.updatebp");
		generalSymptomUpdateFilter.addAction("com.valredor.broadcast.updatebmi");
		registerReceiver(mUpdateGeneralSymptomBroadcastReceiver, generalSymptomUpdateFilter);
		
		IntentFilter modifyUsersBroadcastFilter = new IntentFilter("com.valredor.broadcast.updateusersymptom");
		
		IntentFilter modifyUserInfoFilter = new IntentFilter("com.valredor.broadcast.modifyuserinfo");
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it; on older versions senders must instead hold the app's MODIFY_USER_INFO
		// permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(refreshUserInfoBroadcastReceiver, modifyUserInfoFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(refreshUserInfoBroadcastReceiver, modifyUserInfoFilter, Manifest.permission.MODIFY_USER_INFO, null);
		}
		
		initUserView();
		// Online, the progress dialog stays up until getGeneralSymptomData's callbacks or this
		// request's failure callback close it; offline, the title falls back to the list model's
		// name and the pager is built from the empty default model.
		if (Utils.isNetWorkConnected(this)) {
			showProgressDialog();
			getUserInfoData();
		} else {
			if (mUserInfoListModel != null)
				mTitleTextView.setText(mUserInfoListModel.getName());
			refreshGeneralSymptomView();
		}
	}

	/**
	 * @Title: getUserInfoData 
	 * @Description: 获取用户详细数据
	 * void
	 */
	private void getUserInfoData() {
		// Server-only request; onSuccess expects a List of SCUserModel and uses its first element,
		// with an empty list leaving the current model null.
		ValredorAPIImpl.getInstance(this).getUserInfo(userId, new SCResultInterface() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> void onSuccess(T pT, SCSuccess pScInformation, SCError pScError) {
				if (pT != null) {
					List<SCUserModel> userModel = (List<SCUserModel>) pT;
					mScUserModel = userModel.isEmpty() ? null : userModel.get(0);
					if (mScUserModel != null) {
						mTitleTextView.setText(mScUserModel.getName());
						// Attention type and service person id are kept as strings, null when the
						// model holds none.
						attentionType = mScUserModel.getAttentionType() == null ? null : mScUserModel.getAttentionType().toString();
						personId = mScUserModel.getServicePersonId() == null ? null : mScUserModel.getServicePersonId().toString();
					}
					// Runs even when the list was empty, so the vital-sign request always follows
					// a non-null user-info result.
					getGeneralSymptomData();
				}
			}
			
			@Override
			public void onFinish(SCSuccess pScInformation, SCError pScError) {
				
			}
			
			@Override
			public void onFailure(SCSuccess pScInformation, SCError pScError, Throwable pThrowable) {
				// Closes the dialog here because the chained vital-sign request never starts on
				// failure; the message comes from ErrorOperation with mode 3.
				dismissProgressDialog();
				String errorMsg = ErrorOperation.getResponseMessage(pScError, 3);
				Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancle(SCSuccess pScInformation, SCError pScError) {
				
			}
		}, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * @Title: modifyUserInfo 
	 * @Description: 修改用户关注类型操作
	 * void
	 */
	private void modifyUserInfo() {
		// Sends the current mScUserModel to the server only when a network is available, otherwise
		// only shows a toast.
		if (!Utils.isNetWorkConnected(MyUserHealthProfileActivity.this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
		} else {
			SCSDKOpenAPI.getInstance(getApplicationContext()).userInfoModify(mScUserModel, modifyUserTypeInfo(), SCEnum.STYLE_GETDATA.SERVERONLY);
		}
	}
	
	/**
	 * Builds the callback for the attention-type update: only success code 3000 continues, and the
	 * returned SCUserModel's attention type "1" shows a followed toast while "0" shows an
	 * unfollowed toast; other values show nothing.
	 */
	private SCResultInterface modifyUserTypeInfo() {
		SCResultInterface pSCResultInterface = new SCResultInterface() {
			@Override
			public <T> void onSuccess(T pT, SCSuccess pScInformation, SCError pScError) {
				if (pScInformation != null) {
					if (pScInformation.getSuccessCode() == 3000) {
						
					} else {
						return;
					}
				} else {
					return;
				}
				// The new SCUserModel is overwritten by the cast result at once, so only pT's
				// value is used.
				SCUserModel userInfo = new SCUserModel();
				userInfo = (SCUserModel) pT;
				String attentionTypeStr = userInfo.getAttentionType();
				if (attentionTypeStr.equals("1")) {
					Toast.makeText(getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
				} else if (attentionTypeStr.equals("0")) {
					Toast.makeText(getApplicationContext(), "取消关注", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFinish(SCSuccess pScInformation, SCError pScError) {
				
			}
			
			@Override
			public void onFailure(SCSuccess pScInformation, SCError pScError, Throwable pThrowable) {
				// Prefers the server's error text and falls back to the generic modify-failure
				// string when ErrorOperation returns an empty message.
				String errorMsg = ErrorOperation.getErrorMessage(pScError, MyUserHealthProfileActivity.this);
				if (!Utils.isEmpty(errorMsg)) {
					Toast.makeText(MyUserHealthProfileActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_user_modify_failure), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onCancle(SCSuccess pScInformation, SCError pScError) {
				
			}
		};
		return pSCResultInterface;
	}
	
	/**
	 * @Title: initUserView 
	 * @Description: 初始化病患信息
	 */
	private void initUserView() {
		if (mScUserModel != null && mScUserModel.getAvatar() != null) {
			mScUserModel.getAvatar().toString().trim();
		}
	}

	/**
	 * Returns a listener that opens the popup menu as a drop-down anchored under whichever view
	 * was clicked.
	 */
	private View.OnClickListener showPopMenu() {
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopMenu.showAsDropDown(arg0);
			}
		};
	}
	
	@Override
	public void onClick(View pV) {
		switch (pV.getId()) {
			case R.id.activity_title_layout_btn_back:
				finish();
				break;

			default:
				break;
		}
	}
	/**
	 * Appends each element of the given list to mSCSymptomModelsList; a null list adds nothing and
	 * duplicates are kept.
	 */
	private void getUserSymptomInfoList(List<SCBasicSymptomsModel> pSCSymptomsListModel) {
		if (pSCSymptomsListModel != null) {
			for (SCBasicSymptomsModel symptomModel : pSCSymptomsListModel) {
				mSCSymptomModelsList.add(symptomModel);
			}
		}
	}
	
	/**
	 * Requests the general vital signs for userId and, on a usable result, stores the first model
	 * and rebuilds the pager; both onSuccess and onFailure close the progress dialog.
	 */
	private void getGeneralSymptomData() {
		SCResultInterface resultInterface = new SCResultInterface() {
			
			@SuppressWarnings("unchecked")
			@Override
			public <T> void onSuccess(T pT, SCSuccess pScInformation, SCError pScError) {
				dismissProgressDialog();
				if (pT != null) {
					// The check passes only when pT is exactly a java.util.ArrayList with at least
					// one element; for example a non-empty LinkedList or an empty ArrayList leaves
					// the current model and pager untouched.
					if (pT.getClass().equals(new ArrayList<SCBasicSymptomsModel>().getClass()) && !((List<?>) pT).isEmpty()) {
						mGeneralSymptomModel = ((List<SCGeneralSymptomsModel>) pT).get(0);
						refreshGeneralSymptomView();
					} 
				}
			}
			
			@Override
			public void onFinish(SCSuccess pScInformation, SCError pScError) {
				
			}
			
			@Override
			public void onFailure(SCSuccess pScInformation, SCError pScError, Throwable pThrowable) {
				dismissProgressDialog();
				String errorMsg = ErrorOperation.getErrorMessage(pScError, MyUserHealthProfileActivity.this);
				if (!Utils.isEmpty(errorMsg)) {
					Toast.makeText(MyUserHealthProfileActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_user_modify_failure), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onCancle(SCSuccess pScInformation, SCError pScError) {
				
			}
		};
		
		// Also called from the vital-sign broadcast receiver, so each refresh broadcast triggers a
		// fresh server request.
		ValredorAPIImpl.getInstance(this).getGeneralSymptomData(userId, resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
	}
	
	/**
	 * @Title: refreshGeneralSymptomView 
	 * @Description: 刷新综合体征页面
	 * void
	 */
	protected void refreshGeneralSymptomView() {
		// A new adapter is created on every call, so the pager and indicator always reflect
		// mGeneralSymptomModel as it is at that moment.
		mSymptomPageAdapter = new MyUserGeneralSymptomPagerAdapter(mGeneralSymptomModel, this);
		mSymptomPageAdapter.setPageClickListener(new MyUserGeneralSymptomPagerAdapter.OnPageClickListener() {
			
			@Override
			public void OnPageClick(View view) {
				// When the full user model was never loaded, for instance offline, a stub holding
				// only the id is created so the history screens still receive a "userinfo" model.
				if (mScUserModel == null) {
					mScUserModel = new SCUserModel();
					mScUserModel.setUserId(userId);
				}
				switch (view.getId()) {
				case R.id.view_glucose:
					Bundle glucoseHistoryBundle = new Bundle();
					glucoseHistoryBundle.putSerializable("userinfo", mScUserModel);
					openActivity(GlucoseHistoryAcvitity.class, glucoseHistoryBundle);
					break;
				case R.id.view_pressure:
					Bundle pressureHistoryBundle = new Bundle();
					pressureHistoryBundle.putSerializable("userinfo", mScUserModel);
					openActivity(PressureHistoryAcvitity.class, pressureHistoryBundle);
					break;
				case R.id.view_bmi:
					Bundle bmiHistoryBundle = new Bundle();
					bmiHistoryBundle.putSerializable("userinfo", mScUserModel);
					openActivity(BmiHistoryListActivity.class, bmiHistoryBundle);
					break;

				default:
					break;
				}
			}
		});
		// The indicator is bound after the adapter is set so it counts the new adapter's pages.
		mGeneralSymptomViewPager.setAdapter(mSymptomPageAdapter);
		mPageIndicator.setViewPager(mGeneralSymptomViewPager);
	}
	
	/**
	 * Every action in the filter registered in startInvoke is handled the same way: the action is
	 * logged and the vital signs are reloaded.
	 */
	BroadcastReceiver mUpdateGeneralSymptomBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context pContext, Intent pIntent) {
			try {
					Log.e(TAG, "update General SymptomBroadcastReceiver receive: " + pIntent.getAction());
					getGeneralSymptomData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Sets the contact-list index header for a Hyphenate user from its display name, or its
	 * username when the name is empty: "" for the item_new_friends entry, "#" when the name starts
	 * with a digit, else the first letter of the first character's pinyin. A name starting with
	 * "7" therefore gets "#". The name must be non-empty, because its first character is read.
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
			// Takes the first letter of the first pinyin token produced for the name's first
			// character.
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1));
			// A first letter outside a–z after lowercasing also gives the "#" header.
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {

				user.setHeader("#");
			}
		}
	}
	/**
	 * 初始化PopMenu
	 */
	private void initPopMenu() {
		// Labels and listeners are matched by index, so the seven labels here must stay in the
		// same order as the listeners built in getOnClickListeners.
		mPopMenu = new SCPopMenu(this);
		// add items
		String myUserInfo = getResources().getString(R.string.myuser_health_userinfo);
        String myuserDosageScheme = getResources().getString(R.string.myuser_health_dosage_scheme);
        String myuserDrugRemind = getResources().getString(R.string.myuser_health_drugremind);
        String myuserMonitorRemind = getResources().getString(R.string.myuser_health_monitorremind);
        String myuserMonitorScheme = getResources().getString(R.string.monitor_scheme);
        String myuserDrugInfo = getResources().getString(R.string.myuser_health_druginfo);
        String myUserAddProfile = getResources().getString(R.string.myuser_health_add_profile);
		mPopMenu.addItems(new String[] { myUserInfo, myuserDosageScheme, myuserDrugRemind, myuserMonitorRemind, myuserMonitorScheme, myuserDrugInfo, myUserAddProfile });
		
		// set listeners
		mPopMenu.setOnItemClickListener(getOnClickListeners());
		
	}
	
	/**
	 * 获取弹出菜单每个item的点击事件
	 * @return
	 */
	private List<android.view.View.OnClickListener> getOnClickListeners() {
		// Each listener opens one screen through openNextActivity, which also closes the menu; the
		// list order matches the label order in initPopMenu.
		List<android.view.View.OnClickListener> clickListeners = new ArrayList<android.view.View.OnClickListener>();

        clickListeners.add(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openNextActivity(QueryMyUserInfomationActivity.class);
            }
        });
        clickListeners.add(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openNextActivity(DosageScheduleActivity.class);
            }
        });

        clickListeners.add(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openNextActivity(MedicineRemindersActivity.class);
            }
        });

        clickListeners.add(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openNextActivity(MonitorRemindersActivity.class);
            }
        });

        clickListeners.add(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openNextActivity(MyMonitorSchemeActivity.class);
            }
        });

        clickListeners.add(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openNextActivity(MedicineRecordActivity.class);
            }
        });

        clickListeners.add(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openNextActivity(MyUserAddSymptomActivity.class);
            }
        });

		return clickListeners;
	}
	
	/**
	 * Tile positions follow the item order of MyUserHealthProfileAdapter; positions 0 to 12 each
	 * open a screen, and any other position does nothing.
	 */
	private AdapterView.OnItemClickListener classifyGridItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0:
				openNextActivity(QueryUserInfoActivity.class);
				break;
			case 1:
				// Positions 1, 9, 11 and 12 pass only the patient model, while openNextActivity
				// also attaches a monitor scheme model.
				mIntent = new Intent(MyUserHealthProfileActivity.this, MyUserHealthDataActivity.class);
				mBundle = new Bundle();
				mBundle.putSerializable("userinfo", mScUserModel);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				break;
			case 2:
				chatWithMember();
				break;
			case 3:
				openNextActivity(MonitorSchemeActivity.class);
				break;
			case 4:
				openNextActivity(ControlSchemeActivity.class);
				break;
			case 5:
				openNextActivity(DosageScheduleActivity.class);
				break;
			case 6:
				// Position 6 opens DietOrSportActivity only after the forum token check succeeds.
				verifyForumToken();
				break;
			case 7:
				// The follow-up screen also receives EXTRA_IS_SHOW_MORE set to true.
				Bundle bunld = new Bundle();
				bunld.putSerializable("userinfo", mScUserModel);
				bunld.putBoolean("EXTRA_IS_SHOW_MORE", true);
				openActivity(FollowUpActivity.class, bunld);
				break;
			case 8:
				openNextActivity(MedicineRecordActivity.class);
				break;
			case 9:
				mIntent = new Intent(MyUserHealthProfileActivity.this, HealthAssessActivity.class);
				mBundle = new Bundle();
				mBundle.putSerializable("userinfo", mScUserModel);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				break;
			case 10:
				openNextActivity(MyUserServiceActivity.class);
				break;
			case 11:
				mIntent = new Intent(MyUserHealthProfileActivity.this, UserTasksActivity.class);
				mBundle = new Bundle();
				mBundle.putSerializable("userinfo", mScUserModel);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				break;
			case 12:
				mIntent = new Intent(MyUserHealthProfileActivity.this, MyUserMemberRemindActivity.class);
				mBundle = new Bundle();
				mBundle.putSerializable("userinfo", mScUserModel);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Opens the given screen with the current patient under "userinfo", which may be null if the
	 * user info was never loaded, and then closes the popup menu when one exists.
	 */
	private void openNextActivity(Class<?> pClass) {
		Intent intent = new Intent(this, pClass);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userinfo", mScUserModel);
		// Every screen opened this way also receives an SCPressureMonitorSchemeModel with fixed
		// field values under "monitorschememodel".
		SCPressureMonitorSchemeModel mScMonitorSchemeModel=new SCPressureMonitorSchemeModel();
		mScMonitorSchemeModel.setPressureMonitorId("12");
		mScMonitorSchemeModel.setPressureMonitorName("testtt");
		mScMonitorSchemeModel.setPressureMonitorContent("fsdefewfr");
		mScMonitorSchemeModel.setMorningFrequency("5");
		mScMonitorSchemeModel.setAfternoonFrequency("3");
		mScMonitorSchemeModel.setNightFrequency("4");
		
		bundle.putSerializable("monitorschememodel", mScMonitorSchemeModel);
		intent.putExtras(bundle);
		startActivity(intent);
		if (mPopMenu != null) {
			mPopMenu.dismiss();
		}
	}
	@Override
    public void onResume() {
        super.onResume();
        /**
         * 友盟统计
         * */
        MobclickAgent.onPageStart("查看患者信息");
        // Page start and end reported in onResume and onPause pair up, because automatic activity
        // tracking was switched off in setContenView.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        /**
         * 友盟统计
         * */
        MobclickAgent.onPageEnd("查看患者信息");
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Both receivers were registered in startInvoke; unregistering them here stops broadcasts
    	// from reaching this finished activity.
    	unregisterReceiver(mUpdateGeneralSymptomBroadcastReceiver);
    	unregisterReceiver(refreshUserInfoBroadcastReceiver);
    }
    /**
     * Starts an asynchronous Hyphenate login; on success it stores the credentials in the
     * application, updates the current user's nickname and loads groups and conversations, logging
     * any exception from the loading step, while login errors are ignored.
     */
    private static void easeLogin(final String easeUser, final String easePwd) {
        EMClient.getInstance().login(easeUser, easePwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                SCLog.e(TAG, "环信登录成功");

                // The application keeps the logged-in chat credentials for later use.
                BanTingApplication.getInstance().setUserName(easeUser);
                BanTingApplication.getInstance().setPassword(easePwd);
                // 更新当前用户的nickname
                EMClient.getInstance().updateCurrentUserNick(
						BanTingApplication.currentUserNick.trim());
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
	/**
	 * Opens a chat with the patient's Hyphenate account and needs the staff account's chat
	 * credentials when not logged in; the login started here is asynchronous, so the chat screen
	 * opens without waiting for it to finish.
	 */
	private void chatWithMember() {
		SCStaffModel mStaffModel = Utils.getStaffInfo(this);
		// When not logged in, a problem toast is shown first; missing staff chat credentials end
		// the method, and otherwise a login is started only if the client holds no earlier
		// session.
		if (!DemoHelper.getInstance().isLoggedIn()) {
			Toast.makeText(this, R.string.ease_problem, Toast.LENGTH_LONG).show();
			String easeId = Utils.convertEmptyOrNull(mStaffModel.getEase_user(), null);
			String easePwd = Utils.convertEmptyOrNull(mStaffModel.getEase_pwd(), null);
			// 检测环信账号
			if (Utils.isEmpty(easeId)||Utils.isEmpty(easePwd)) {
			    return;
			}
			if (!EMClient.getInstance().isLoggedInBefore()) {
			    easeLogin(easeId, easePwd);
			}
		}
		String mUserEaseId = "";
		if (mScUserModel != null) {
			mUserEaseId = mScUserModel.getEase_user();
		}
		// Without a patient chat id, for example before the user info has loaded, no chat can
		// start.
		if (Utils.isEmpty(mUserEaseId)) {
			Toast.makeText(this, R.string.ease_problem, Toast.LENGTH_LONG).show();
			return;
		}
		EaseUser myUser = null;
		// Reuses the cached contact when one exists, otherwise creates a new EaseUser keyed by the
		// patient's chat id.
		if (BanTingApplication.getInstance().getContactList().get(mUserEaseId) == null) {
			myUser = new EaseUser(mUserEaseId);
		}
		else {
			myUser = BanTingApplication.getInstance().getContactList().get(mUserEaseId);
		}
		
		// Stays true when fetching the server contact list throws, so the contact may still be
		// cached below.
		Boolean isMyFriend = true;
		try {
			//获取服务器上的所有联系人，判断是否为好友
			List<String> userNames = EMClient.getInstance().contactManager().getAllContactsFromServer();
			// This server call blocks until the contact names are returned.
			isMyFriend = userNames.contains(myUser.getUsername());
		} catch (HyphenateException e) {
			e.printStackTrace();
		}
		// Only a contact with no account yet is filled from the patient model; a cached, complete
		// contact is used unchanged.
		if (myUser.getAccount() == null || Utils.isEmpty(myUser.getAccount())) {
			myUser.setUsername(mUserEaseId);
			myUser.setAvatar(mScUserModel.getAvatar());
			myUser.setAccount(mScUserModel.getUserId());
			myUser.setUserType("2");
			myUser.setEaseUser(mScUserModel.getEase_user());
			myUser.setName(mScUserModel.getName());
			myUser.setGender(mScUserModel.getGender());
			myUser.setBirth(mScUserModel.getBirth());
			myUser.setNick(mScUserModel.getNickName());
			myUser.setBirth(mScUserModel.getBirth());
			// The final username is the patient's user name from the model, overwriting the chat
			// id set at the start of this block.
			myUser.setUsername(mScUserModel.getUserName());
			// The header is computed after all fields are set, so it is based on the patient's
			// name.
			setUserHearder(mUserEaseId, myUser);
			//加入联系人列表
			if (!BanTingApplication.getInstance().getContactList().containsKey(mUserEaseId) && isMyFriend) {
				// The contact is cached only when it is absent and is a friend on the server.
				BanTingApplication.getInstance().getContactList().put(mUserEaseId, myUser);
			}
		}
		new UserDao(MyUserHealthProfileActivity.this);
		Bundle bundle = new Bundle();
		Intent mIntent = new Intent(MyUserHealthProfileActivity.this, ChatActivity.class);
		bundle.putString("userId", mUserEaseId);
		// The chat title uses the remark name when one is set, otherwise the patient's name; the
		// staff member's name and avatar are passed as the sender's nick and avatar, with "" for
		// null.
		if (TextUtils.isEmpty(mScUserModel.getRemarkName())) {
			bundle.putString("username", mScUserModel.getName());
		} else  {
			bundle.putString("username", mScUserModel.getRemarkName());
		}
		bundle.putString("usernick", mStaffModel.getPersonName() == null ? "" : mStaffModel.getPersonName());
		bundle.putString("useravatar", mStaffModel.getAvatar() == null ? "" : mStaffModel.getAvatar());
		mIntent.putExtras(bundle);
		startActivity(mIntent);
		
	}
	
	/**
	 * Verifies the staff member's forum token and opens DietOrSportActivity with the patient model
	 * only on success; every outcome clears isVerifyForumToken.
	 */
	private void verifyForumToken() {
		 SCStaffModel staffModel=Utils.getStaffInfo(this);
		 isVerifyForumToken = true;
		 ValredorAPIImpl.getInstance(this).verifyToken(staffModel.getPersonID(), new SCResultInterface() {
						
			@Override
			public <T> void onSuccess(T pT, SCSuccess pScInformation, SCError pScError) {
				mIntent = new Intent(MyUserHealthProfileActivity.this, DietOrSportActivity.class);
				mBundle = new Bundle();
				mBundle.putSerializable("userinfo", mScUserModel);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				isVerifyForumToken = false;
			}

			@Override
			public void onFailure(SCSuccess pScInformation, SCError pScError, Throwable pThrowable) {
				isVerifyForumToken = false;
			}
			
			@Override
			public void onCancle(SCSuccess pScInformation, SCError pScError) {
				isVerifyForumToken = false;
			}

			@Override
			public void onFinish(SCSuccess pScInformation, SCError pScError) {
				isVerifyForumToken = false;
			}
		}, SCEnum.STYLE_GETDATA.SERVERONLY);

	}
	
	/**
	 * Converts dp to pixels using the display density and rounds to the nearest whole pixel for
	 * positive values.
	 */
	public static int dip2px(Context pContext, float pDpValue) {
		final float scale = pContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds: at density 1.5, 3dp gives 4.5 + 0.5 = 5.0, so 5
		// pixels, while at density 2.0, 10.25dp gives 20.5 + 0.5 = 21.
		return (int) (pDpValue * scale + 0.5f);
	}
}
