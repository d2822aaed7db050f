/*
 * Searches users by name and shows them in a list that loads more results when pulled up from the
 * bottom; each row shows avatar, name and tags, toggles the row's collection flag, and opens a
 * profile screen. The activity and its adapter share the same userModelList object, so clearing or
 * appending in the activity changes what the adapter shows once it is notified. searchUsers and
 * onResume reset mPage to 1 and empty the list before calling getDataFromServer. Pull-up calls
 * getDataFromServer again, and it requests page mPage and appends that page to the list. Collect
 * and uncollect requests change the flag on the matching model in place and then redraw.
 */
package com.valredor.yundihealth.activity.myuser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCCollectUserModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.MyUserTabAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.PatientHealthProfileActivity;
import com.valredor.yundihealth.activity.myuser.change.PatientHealthProfileCJActivity;
import com.valredor.yundihealth.activity.myuser.change.eshchl.PatientHealthProfileEshChlActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchMyUserActivity extends TitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Reused for every row click; each click overwrites the "userinfo" key before a profile screen
	 * is opened.
	 */
	private Bundle mBundle = new Bundle();
    private SearchUserListViewItemAdapter adapter;
	private EditText mMyUserSearchEditText;
	private PullToRefreshListView mSearchMyUserListView;
	/**
	 * Holds every page loaded so far for the current search, in server order; the adapter is
	 * handed this same list.
	 */
	private List<SCUserModel> userModelList = new ArrayList<SCUserModel>();
	/**
	 * Next page to request, starting at 1; it goes up by one after a successful load while the
	 * list is not empty.
	 */
	private int mPage = 1;
	/**
	 * Page size sent with every search request.
	 */
	private int mCount = 10;
	private boolean isUpdate = false;
	/**
	 * Read once, when the activity object is built; its person ID is sent with every collect and
	 * uncollect request.
	 */
	private SCStaffModel scStaffModel = Utils.getStaffInfo(this);

	@Override
	protected void setContentView() {
		BanTingApplication.getInstance().pushActivity(this);
		MobclickAgent.openActivityDurationTrack(false);
		this.setContentView(R.layout.activity_myuser_search_myuser);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void changeTitleText() {
		displayTitleLayout(1);
		mTopTitleTextView.setText(this.getResources().getString(R.string.myuser_menu_search_members));
	}

	@Override
	protected void initWidget() {
		mMyUserSearchEditText = (EditText) this.findViewById(R.id.search_list_layout_search_edittext);
		mMyUserSearchEditText.setHint(R.string.myuser_search_by_name);
		mSearchMyUserListView = (PullToRefreshListView) this.findViewById(R.id.search_list_layout_pull_to_refresh_listview);
		adapter = new SearchUserListViewItemAdapter(SearchMyUserActivity.this, userModelList);
	}

	@Override
	protected void startInvoke() {
		mSearchMyUserListView.setAdapter(adapter);
		// Only pulling from the bottom is enabled, so the empty onPullDownToRefresh is never
		// triggered by a gesture.
		mSearchMyUserListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mSearchMyUserListView.setFocusable(true);
		mSearchMyUserListView.setOnRefreshListener(this);
		
		mMyUserSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a new search. Returning false leaves
				// the event unconsumed, so the keyboard's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
					searchUsers();
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	/**
	 * Starts a fresh search. The list is cleared and the adapter notified before the request, so
	 * old results disappear at once instead of staying on screen until the reply arrives.
	 */
	private void searchUsers() {
		mPage = 1;
		userModelList.clear();
		adapter.notifyDataSetChanged();
		hiddenKeyboart();
		getDataFromServer();
	}
	private void getDataFromServer() {
		// The key is read from the search box on every call, so a pull-up always pages through
		// whatever text is in the box at that moment.
		EditText editText = (EditText) findViewById(R.id.search_list_layout_search_edittext);
		String searhKeyString = editText.getText().toString();
		// An empty box sends no request; the list is left as the caller set it, for example
		// already cleared by onResume.
		if (searhKeyString == null || searhKeyString.length() == 0) {
			return ;
		}
		
		// During a pull-up the list shows its own loading footer, so the blocking progress dialog
		// is only used for searches started by the keyboard or by onResume.
		if (!mSearchMyUserListView.isRefreshing()) {
			showProgressDialog();
		}
		ValredorAPIImpl api = ValredorAPIImpl.getInstance(this);
		api.searchUserList(mPage, mCount, searhKeyString, "", new SCResultInterface() {
			@Override
			public <T> void onSuccess(T t, SCSuccess success, SCError error) {
				dismissProgressDialog();
				mSearchMyUserListView.onRefreshComplete();
				// Only a result whose runtime class is exactly ArrayList gets past this check;
				// generics are erased, so the element type is not checked and is only assumed by
				// the cast below.
				if (t != null && t.getClass().equals(new ArrayList<SCUserModel>().getClass())) {
					refreshList((List<SCUserModel>) t);
					// The size tested is the whole accumulated list, not the page just received.
					// The "no results" toast therefore shows only when nothing has loaded at all.
					// For example, page 1 returning 10 users moves mPage to 2, and a later empty
					// page still moves it on by one because the list is not empty.
					if (userModelList.size() > 0) {
						mPage++;
					}else{
						userModelList.clear();
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.myuser_search_no), Toast.LENGTH_SHORT).show();
					}
					// Passes the same list object back to the adapter, so this amounts to a
					// redraw.
					adapter.refresh(userModelList);
				}
			}

			@Override
			public void onFinish(SCSuccess success, SCError error) {
			}

			@Override
			public void onFailure(SCSuccess success, SCError error, Throwable arg2) {
				dismissProgressDialog();
				mSearchMyUserListView.onRefreshComplete();
			}

			@Override
			public void onCancle(SCSuccess success, SCError error) {
			}
		},SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * Appends the page in server order, so pages stack up in the order they were requested.
	 */
	private void refreshList(List<SCUserModel> t) {
		for (SCUserModel scUserModel : t) {
			userModelList.add(scUserModel);
		}

	}
	/**
	 * Builds a new list holding the same model objects in the same order, copying the given
	 * model's service person ID onto every entry whose user ID matches, ignoring case.
	 */
	private List<SCUserModel> refreshList(SCUserModel t) {
		List<SCUserModel> userList = new ArrayList<SCUserModel>();
		for (SCUserModel model : userModelList) {
			if (model.getUserId().equalsIgnoreCase(t.getUserId())) {
				model.setServicePersonId(t.getServicePersonId());
			}
			userList.add(model);
		}
		return userList;
	}

	/**
	 * Sends a collect request for the row's user. On success the local model's collection flag
	 * becomes "0", which the adapter draws as collected with a click that uncollects.
	 */
	public void addUsers(SCUserModel userModel) {
		SCCollectUserModel scCollectUserModel = new SCCollectUserModel();
		SCResultInterface resultAddHandler = new SCResultInterface() {

			@Override
			public <T> void onSuccess(T t, SCSuccess success, SCError error) {
	           // Only the first returned record is used, to find the user to update. If that user
	           // is not in the list, the broadcast, redraw and toast still happen.
	           if (t != null ) {
	        	   List<SCCollectUserModel> scCollectUserModels = (List<SCCollectUserModel>)t; 
	        	   SCCollectUserModel tmodel = scCollectUserModels.get(0);
					SCUserModel foundModel = findUserModelByUserId(tmodel.getUserId());
					if (foundModel != null) {
						foundModel.setCollection("0");
					}

					// Announces the change to any registered receiver of this action.
					Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
				  	sendBroadcast(intent);
				  	adapter.refresh(userModelList);
				  	Toast.makeText(getApplicationContext(), "关注成功",  Toast.LENGTH_SHORT).show();
	           }
			}

			@Override
			public void onFinish(SCSuccess success, SCError error) {
				
			}

			@Override
			public void onFailure(SCSuccess success, SCError error, Throwable arg2) {
				Toast.makeText(getApplicationContext(), ErrorOperation.getErrorMessage(error, getApplicationContext()),  Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancle(SCSuccess success, SCError error) {
				
			}
		};
		scCollectUserModel.setUserId(userModel.getUserId());
		scCollectUserModel.setPersonId(scStaffModel.getPersonID());
		SCSDKOpenAPI.getInstance(this).addCollectUser(scCollectUserModel,resultAddHandler,SCEnum.STYLE_GETDATA.SERVERONLY);
	}



	/**
	 * The reverse of addUsers. The handler is built fresh by deleteMyUserToServer, and on success
	 * the flag goes back to "1".
	 */
	public void moveUsers(SCUserModel userModel) {
		SCCollectUserModel scCollectUserModel = new SCCollectUserModel();
		scCollectUserModel.setUserId(userModel.getUserId());
		scCollectUserModel.setPersonId(scStaffModel.getPersonID());
		SCSDKOpenAPI.getInstance(this).moverCollectUser(scCollectUserModel,deleteMyUserToServer(),SCEnum.STYLE_GETDATA.SERVERONLY);
	}
	
	private SCResultInterface deleteMyUserToServer() {
		SCResultInterface resultHandler = new SCResultInterface() {
			
			@Override
			public <T> void onSuccess(T t, SCSuccess success, SCError error) {
			   // Nothing changes locally unless the success object's code equals 3000. A failure
			   // is silent here, unlike addUsers, which shows an error toast.
			   if (success != null && success.getSuccessCode() == 3000) {
				   List<SCCollectUserModel> scCollectUserModels = (List<SCCollectUserModel>)t; 
	        	   SCCollectUserModel tmodel = scCollectUserModels.get(0);
				   SCUserModel foundModel = findUserModelByUserId(tmodel.getUserId());
				   if (foundModel != null) {
					   foundModel.setCollection("1");
				   }
					Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
				  	sendBroadcast(intent);
				    adapter.refresh(userModelList);
					Toast.makeText(SearchMyUserActivity.this, "取消关注", Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void onFinish(SCSuccess success, SCError error) {
				
			}
			
			@Override
			public void onFailure(SCSuccess success, SCError error, Throwable arg2) {
				
			}
			
			@Override
			public void onCancle(SCSuccess success, SCError error) {
				
			}
		};
		return resultHandler;
	}
	
	/**
	 * Linear scan that ignores case. It returns the first match, or null when the ID is not in the
	 * loaded pages.
	 */
	private SCUserModel findUserModelByUserId(String userId) {
		for (SCUserModel userModel : userModelList) {
			if (userModel.getUserId().equalsIgnoreCase(userId)) {
				return userModel;
			}
		}
		return null;
	}

	public class SearchUserListViewItemAdapter extends BaseAdapter {
		private List<SCUserModel> userModelList;
		private Context context;
		public SearchUserListViewItemAdapter(Context context,List<SCUserModel> userModelList) {
			this.context = context;
			this.userModelList = userModelList;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows instead of throwing.
			return userModelList != null ? userModelList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			final SCUserModel userModel = userModelList.get(position);
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_myuser_search_myuser_listview_item_style, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (userModel != null) {
				// A null avatar or one that is only whitespace falls back to the default image;
				// otherwise the trimmed string is handed to the SDK image loader.
				if (userModel.getAvatar() != null && !TextUtils.isEmpty(userModel.getAvatar().toString().trim())) {
					String avatarURLString = userModel.getAvatar().toString().trim();
					SCSDKOpenAPI.getInstance(context).imageLoader(avatarURLString, viewHolder.avatarImageView, null);
				} else {
					viewHolder.avatarImageView.setImageResource(R.drawable.default_avatar);
				}

				String nameString;
				if (userModel.getName() == null) {
					nameString = "";
				} else {
					nameString = userModel.getName();
				}
				viewHolder.mNameTv.setText(nameString);
				// A new horizontal layout manager and tag adapter are set on each bind, so a
				// recycled row never shows the previous row's tags.
				if (userModel.getTabList().size()>0) {
					viewHolder.mTabRecyclerView.setVisibility(View.VISIBLE);
					viewHolder.mTabRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
					MyUserTabAdapter tabAdapter = new MyUserTabAdapter(context, userModel.getTabList());
					viewHolder.mTabRecyclerView.setAdapter(tabAdapter);
				} else {
					viewHolder.mTabRecyclerView.setVisibility(View.GONE);
				}
				// Clears the listener left by the row this view last showed, so only the branches
				// below can attach one. A user whose IsMyself is "1" matches neither branch and
				// ends up with no collect action.
				viewHolder.mCollectionRelayout.setOnClickListener(null);
				if (userModel.getIsMyself().equals("1")) {
					viewHolder.addImgBtn.setBackground(null);
				}
				// Collection "1" draws the add style and a click calls addUsers. Collection "0"
				// draws the other style and a click calls moveUsers. Both apply only when IsMyself
				// is "0".
				if (userModel.getCollection().equals("1") && userModel.getIsMyself().equals("0")) {
					viewHolder.addImgBtn.setBackgroundResource(R.drawable.myuser_add_collection_false_bg);
					viewHolder.mCollectionRelayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							addUsers(userModel);
						}
					});
				}else if (userModel.getCollection().equals("0") && userModel.getIsMyself().equals("0")) {
					viewHolder.addImgBtn.setBackgroundResource(R.drawable.myuser_add_collection_true_bg);
					viewHolder.mCollectionRelayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							moveUsers(userModel);
						}
					});
				}
				viewHolder.mRootLl.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The ID is read from the adapter's list at click time, using the position
						// captured when the row was bound.
						String userId = userModelList.get(position).getUserId();
						mBundle.putString("userinfo", userId);
						// The profile screen depends on the app type: CHINAJAPAN and HUASHAN share
						// one screen, ESHCHL has its own, and every other value uses the default
						// screen.
						if (Utils.getAppType(SearchMyUserActivity.this).equals("CHINAJAPAN") || Utils.getAppType(SearchMyUserActivity.this).equals("HUASHAN")) {
							openActivity(PatientHealthProfileCJActivity.class, mBundle);
						} else if (Utils.getAppType(SearchMyUserActivity.this).equals("ESHCHL")) {
							openActivity(PatientHealthProfileEshChlActivity.class, mBundle);
						}else {
							openActivity(PatientHealthProfileActivity.class, mBundle);
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Swaps in the given list and redraws. Callers in this activity pass the shared list, so
		 * the reference does not change.
		 */
		public void refresh(List<SCUserModel> userModelList2) {
			userModelList = userModelList2;
			notifyDataSetChanged();
		}
		public class ViewHolder {
			ImageView avatarImageView;
			TextView mNameTv;
			ImageView addImgBtn;
			RecyclerView mTabRecyclerView;
			LinearLayout mRootLl;
			RelativeLayout mCollectionRelayout;

			public ViewHolder(View cellView) {
				mRootLl = (LinearLayout) cellView.findViewById(R.id.ll_myuser_search_root);
				avatarImageView = (ImageView) cellView.findViewById(R.id.myuser_avatar_search_circleimageview);
				mNameTv = (TextView) cellView.findViewById(R.id.search_myuser_info_tv_name);
				mTabRecyclerView = (RecyclerView) cellView.findViewById(R.id.rv_search_my_user_info_tag);
				addImgBtn = (ImageView) cellView.findViewById(R.id.myuser_add_imageview);
				mCollectionRelayout = (RelativeLayout) cellView.findViewById(R.id.myuser_add_collection_relayout);

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the screen returns to the foreground it reruns the search from page 1 with the
		// text still in the box, so collection changes made elsewhere show up. An empty box leaves
		// the list empty.
		mPage = 1 ;
		userModelList.clear();
		adapter.notifyDataSetChanged();
		getDataFromServer();
		MobclickAgent.onPageStart("搜索患者");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索患者");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The label under the loading footer shows the date and time of this pull, abbreviated, in
		// the device's locale.
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		isUpdate = false;
		// The page is not reset, so this appends the next page after those already loaded.
		getDataFromServer();
	}
}
