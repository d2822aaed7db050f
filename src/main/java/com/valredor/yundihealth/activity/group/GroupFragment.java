/*
 * Hosts a two-tab chat screen. A top radio group swaps a conversation-history child fragment and a
 * contact-list child fragment in one container, and a top button opens a pop menu for adding a
 * contact or picking members for a group chat. A chat-client connection listener posts messages to
 * a handler that shows or hides an error banner. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy refreshes the children according to an intent extra. Opening the
 * contact tab while the cached contact list is missing or short logs the chat client in when
 * needed and then syncs groups.
 */
package com.valredor.yundihealth.activity.group;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;
import com.litesuits.android.async.AsyncTask;
import com.valredor.hyphenate.chatui.DemoHelper;
import com.valredor.hyphenate.chatui.ui.AddContactActivity;
import com.valredor.hyphenate.chatui.ui.ChatAllHistoryFragment;
import com.valredor.hyphenate.chatui.ui.ContactListFragment;
import com.valredor.hyphenate.chatui.ui.GroupPickContactsActivity;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.utils.EaseLogUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.SCIconTextPopMenu;
import com.valredor.yundihealth.model.IconTextPopMenuModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康小组界面
 */
public class GroupFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	protected static final String TAG = "GroupFragment1";

	protected NotificationManager notificationManager;

	private final static int notifiId = 11;

	private BaseFragmentActivity mActivity;

	private RadioGroup mTopRadioGroup;

	private RadioButton mContactListBtn;

	private RadioButton mConversationHistoryBtn;

	private Button mTopMenu;

	private Fragment mContentFragment;

	private SCIconTextPopMenu mPopMenu;

	private FragmentManager mFragmentManager;

	private ContactListFragment mContactlistFragment;

	private ChatAllHistoryFragment mChatAllHistoryFragment;

	private int mPreCheckPosition;

	private boolean mIsPrepared;

	/**
	 * Start as empty strings so the emptiness check in doInBackground still works when reading the
	 * staff info throws before either is assigned.
	 */
	private String mEaseUser = "";

	private String mEasePwd = "";

	/**
	 * Index 0 is the history fragment and index 1 the contact list, filled by initFragments;
	 * addFragmentStack looks fragments up by these indexes.
	 */
	private List<Fragment> mGroupFragment = new ArrayList<Fragment>();

	/**
	 * Returns a fresh fragment; the arguments are not stored in it.
	 */
	public static GroupFragment newInstance(String content, int from) {
		GroupFragment f = new GroupFragment();
		return f;
	}

	@Override
	protected void initWidget(View view) {

		mTopRadioGroup = (RadioGroup) view.findViewById(R.id.fragment_group_top_radiogroup);
		// The listener is attached before the first button is checked, so that check runs
		// onCheckedChanged and puts the first tab's fragment into the container. This needs
		// initFragments to have run already, since addFragmentStack uses the fragment manager and
		// list it sets up.
		mTopRadioGroup.setOnCheckedChangeListener(this);
		((RadioButton) mTopRadioGroup.getChildAt(0)).setChecked(true);
		mContactListBtn = (RadioButton) view.findViewById(R.id.top_contact_list_radiobtn);
		mConversationHistoryBtn = (RadioButton) view.findViewById(R.id.top_conversation_history_radiobtn);
		mTopMenu = (Button) view.findViewById(R.id.top_menu);
		mTopMenu.setOnClickListener(this);
		List<IconTextPopMenuModel> iconTextPopMenuList = new ArrayList<IconTextPopMenuModel>();
		iconTextPopMenuList.add(new IconTextPopMenuModel(R.drawable.icon_pop_menu_add_friend, getActivity().getResources().getString(
				R.string.group_menu_add_friends)));
		iconTextPopMenuList.add(new IconTextPopMenuModel(R.drawable.icon_pop_menu_create_group, getActivity().getResources().getString(
				R.string.group_menu_group_chat)));
		mPopMenu = new SCIconTextPopMenu(getActivity(), iconTextPopMenuList);

		mPopMenu.setOnItemClickListener(new SCIconTextPopMenu.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {

				// Positions follow the order the two menu entries were added above: 0 is the
				// add-friends entry, 1 the group-chat entry.
				switch (position) {
				case 0:

					startActivity(new Intent(getActivity(), AddContactActivity.class));
					if (mPopMenu != null) {
						mPopMenu.dismiss();
					}

					break;
				case 1:

					startActivityForResult(new Intent(getActivity(), GroupPickContactsActivity.class), 0);
					if (mPopMenu != null) {
						mPopMenu.dismiss();
					}

					break;

				default:
					break;
				}
			}
		});

		// banner shown while the chat server connection is lost
		errorItemContainer = (FrameLayout) view.findViewById(R.id.fl_error_item);
		View errorView = View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
		errorItemContainer.addView(errorView);
		errorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
		// Registered here and removed in onDestroy, so connection callbacks stop reaching the
		// handler once the fragment is destroyed.
		EMClient.getInstance().addConnectionListener(connectionListener);
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			// The receiver field is assigned when the fragment is built, so this check always
			// passes. Unregistering relies on onCreate having registered it.
			getActivity().unregisterReceiver(receiver);
		}
		EMClient.getInstance().removeConnectionListener(connectionListener);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.top_menu:

			mPopMenu.showAsDropDown(view);

			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	EaseUserListChangeReceiver receiver = new EaseUserListChangeReceiver();

	private IntentFilter mFilter;

	public class EaseUserListChangeReceiver extends BroadcastReceiver {
		private static final String TAG = "EaseUserListChangeReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents with this action are handled; the refresh choice is made from the
			// fragmenttype extra in checkedConnection.
			if (intent.getAction().equals("EaseUserListChangeReceiver")) {
				checkedConnection(intent);
			}
		}
	}

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_group1, container, false);
		initFragments();
		mFilter = new IntentFilter();
		mFilter.addAction("EaseUserListChangeReceiver");
		// Registered on the hosting activity, which is why onDestroy must unregister it through
		// the activity as well.
		getActivity().registerReceiver(receiver, mFilter);
		return view;
	}

	/**
	 * connection listener
	 */
	protected EMConnectionListener connectionListener = new EMConnectionListener() {

		@Override
		public void onDisconnected(int error) {
			// 207 and 206 are not shown as a connection error
			if (error != 207 && error != 206) {
				// Posting to the handler moves the banner update onto the looper the handler was
				// created with, instead of touching views on the callback's thread.
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onConnected() {
			handler.sendEmptyMessage(1);
		}
	};

	/**
	 * The extra is trimmed and compared without case. chatHistoryFragment refreshes the history
	 * list, contactListFragment and contactlistrefresh refresh the contact list, and
	 * fragmentrefresh refreshes both. A missing extra or any other value refreshes nothing.
	 */
	private void checkedConnection(Intent intent) {
		if (intent.getStringExtra("fragmenttype") != null) {
			if (intent.getStringExtra("fragmenttype").toString().trim().equalsIgnoreCase("chatHistoryFragment")) {
				if (mChatAllHistoryFragment != null) {
					mChatAllHistoryFragment.refresh();
				}
			}
			if (intent.getStringExtra("fragmenttype").toString().trim().equalsIgnoreCase("contactListFragment")) {
				if (mContactlistFragment != null) {
					mContactlistFragment.refresh();
				}
			}
			if (intent.getStringExtra("fragmenttype").toString().trim().equalsIgnoreCase("fragmentrefresh")) {
				if (mChatAllHistoryFragment != null) {
					mChatAllHistoryFragment.refresh();
				}

				if (mContactlistFragment != null) {
					mContactlistFragment.refresh();
				}
			}
			if (intent.getStringExtra("fragmenttype").toString().trim().equalsIgnoreCase("contactlistrefresh")) {

				if (mContactlistFragment != null) {
					mContactlistFragment.refresh();
				}

			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Message 0 shows the banner and message 1 hides it. The no-argument Handler binds to the
	 * looper of the thread that constructs the fragment.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// With a network available the text blames the chat server; without one it reports
				// the network state.
				if (NetUtils.hasNetwork(getActivity())) {
					errorText.setText(R.string.can_not_connect_chat_server_connection);
				} else {
					errorText.setText(R.string.the_current_network);
				}
				errorItemContainer.setVisibility(View.VISIBLE);
				break;
			case 1:
				errorItemContainer.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	private FrameLayout errorItemContainer;
	private TextView errorText;
	private int currentTabIndex;

	private void initFragments() {
		// A bare placeholder that is never added, so the first tab switch has something to hide
		// before the real child becomes the current content.
		mContentFragment = new Fragment();

		// Child fragments are managed by this fragment's own manager, so they live and die with it
		// rather than with the activity.
		mFragmentManager = getChildFragmentManager();
		mChatAllHistoryFragment = ChatAllHistoryFragment.newInstance("chatallhistory", 0);

		mContactlistFragment = ContactListFragment.newInstance("contactlist", 1);

		mGroupFragment.add(mChatAllHistoryFragment);
		mGroupFragment.add(mContactlistFragment);
	}

	@Override
	public void setActivity(BaseFragmentActivity mContainActivity) {
		this.mActivity = mContainActivity;
	}

	@Override
	protected void startInvoke(View view) {
		mIsPrepared = true;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.top_conversation_history_radiobtn:
			addFragmentStack(0);
			break;

		case R.id.top_contact_list_radiobtn:
			addFragmentStack(1);
			// A sync starts only with a network and when the cached list is null or holds at most
			// two entries. For example, two cached contacts start it, while three do not.
			if (BanTingApplication.getInstance().getContactList() == null || BanTingApplication.getInstance().getContactList().size() <= 2) {
				if (NetUtils.hasNetwork(getActivity())) {
					doInBackground();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * mContentFragment holds whichever child is shown. Choosing index 1 while history is shown
	 * hides history and adds the contact list on first use, or shows it if it was already added.
	 * Choosing the child already shown changes nothing and commits an empty transaction.
	 */
	private void addFragmentStack(int fragmentIndex) {

		mPreCheckPosition = fragmentIndex;
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		Fragment fragment = mGroupFragment.get(fragmentIndex);
		SCLog.sysout("hashcode " + fragment.hashCode());
		if (mContentFragment != fragment) {
			if (!fragment.isAdded()) {
				ft.hide(mContentFragment).add(R.id.fragment_group_content_layout, fragment);
			} else {
				ft.hide(mContentFragment).show(fragment);
			}
			mContentFragment = fragment;
		}
		// commitAllowingStateLoss lets the switch go through even after the host has saved its
		// state; such a transaction may then be missing after a restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void setMenuVisibility(final boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (getView() != null) {
			// Hides the root view whenever the host marks this fragment's menu as not visible, so
			// it shows only while it is the current page.
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void lazyLoad() {
		// Needs both startInvoke to have set mIsPrepared and the base class's visibility flag;
		// there is no further loading after the check.
		if (!mIsPrepared || !mIsVisible) {
			return;
		}
	}

	/**
	 * Runs on the caller's thread. When the client is not logged in, it posts to the UI thread a
	 * runnable that reads the stored staff credentials and logs in. When it is logged in, it
	 * starts the joined-groups fetch and refreshes both children at once, without waiting for that
	 * fetch to finish.
	 */
	private void doInBackground() {
		EaseLogUtils.getInstance().e(TAG, "GroupFragment1:ease click contacts check is login in");
		if (!DemoHelper.getInstance().isLoggedIn()) {
			EaseLogUtils.getInstance().e(TAG, "GroupFragment1:ease click contacts is not login in");
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						SCStaffModel scStaffModel = Utils.getStaffInfo(getActivity());
						mEaseUser = scStaffModel.getEase_user() == null ? "" : scStaffModel.getEase_user();
						mEasePwd = scStaffModel.getEase_pwd() == null ? "" : scStaffModel.getEase_pwd();
						SCLog.e(TAG, "环信账户:" + mEaseUser);
					} catch (Exception e) {
						SCLog.e(TAG, (e == null ? "" : e.toString()));
						SCLog.e(TAG, "环信账户获取失败");

					}

					// Login is attempted only when both the user and the password are non-empty;
					// otherwise the tab just stays as it is.
					if ((!mEasePwd.equals("")) && (!mEaseUser.equals(""))) {

						EaseLogUtils.getInstance().e(TAG, "GroupFragment1:ease click contacts start login");
						EMClient.getInstance().login(mEaseUser, mEasePwd, new EMCallBack() {

							@Override
							public void onSuccess() {
								EaseLogUtils.getInstance().e(TAG, "GroupFragment1:ease click contacts end login");
								EaseLogUtils.getInstance().e(TAG, "GroupFragment1:ease click contacts login success");
								SCLog.e(TAG, "环信登录成功");
								// On success the credentials and nickname are saved first. Then
								// groups and conversations are loaded from the client's local
								// store, contacts and groups are processed, and finally the joined
								// groups are fetched from the server.
								BanTingApplication.getInstance().setUserName(mEaseUser);
								BanTingApplication.getInstance().setPassword(mEasePwd);

								boolean updatenick = EMClient.getInstance().updateCurrentUserNick(
										BanTingApplication.currentUserNick.trim());
								if (!updatenick) {
									SCLog.e(TAG, "update current user nick fail");
								}
								try {
									EaseLogUtils.getInstance().e(TAG, "GroupFragment1:ease start load all groups from hx db");
									EMClient.getInstance().groupManager().loadAllGroups();
									EaseLogUtils.getInstance().e(TAG, "GroupFragment1:ease end load all groups from hx db");
									EaseLogUtils.getInstance().e(TAG, "GroupFragment1:ease start load all conversations from hx db");
									EMClient.getInstance().chatManager().loadAllConversations();
									EaseLogUtils.getInstance().e(TAG, "GroupFragment1:ease end load all conversations from hx db");
									DemoHelper.getInstance().processContactsAndGroups(getActivity());
									testAsyncTask();
								} catch (Exception e) {
									SCLog.e(TAG, "环信登录失败");
									SCLog.e(TAG, (e == null ? "" : e.toString()));
									// Any failure in the loading steps only logs, and the server
									// group fetch that comes after them is skipped.
									return;
								}

							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(int code, String message) {
								EaseLogUtils.getInstance().e(TAG, "GroupFragment1:ease click contacts end login");
								EaseLogUtils.getInstance().e(TAG,
										"GroupFragment1:ease click contacts login failed, code:" + code + " message:" + message);
								SCLog.e(TAG, "环信登录失败");

							}

						});
					}
				}
			});
		} else {
			testAsyncTask();
			if (mChatAllHistoryFragment != null) {
				mChatAllHistoryFragment.refresh();
			}
			if (mContactlistFragment != null) {
				mContactlistFragment.refresh();
			}
		}
	}

	/**
	 * Runs the server call for joined groups on a background thread. A HyphenateException is only
	 * printed, and the task returns nothing for the caller to use.
	 */
	private void testAsyncTask() {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					EaseLogUtils.getInstance().e(TAG, "GroupFragment1:ease start get joined Groups from hx server");
					EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
					EaseLogUtils.getInstance().e(TAG, "GroupFragment1:ease end get joined Groups from hx server");
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		task.execute();
	}
}
