/*
 * Shows the logged-in staff member's chat conversations, newest first, under a header row that
 * opens friend-request notices and shows a badge with the number of pending invitations.
 * onActivityCreated reads the staff login through Utils, loads conversations from the EMClient
 * chat manager into conversationList, and wires the list, the search box and the delete context
 * menu. refresh, called from onResume, onHiddenChanged and lazyLoad, rebuilds that same list. Each
 * load also requests profile records for single-chat partners, and the callback from easeModelList
 * fills mList, updates the contact map and database, and passes mList to the adapter. A row tap
 * looks up the partner in mList to build the extras for ChatActivity, so a tap before that
 * callback arrives launches with fallback values.
 */
package com.valredor.hyphenate.chatui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;
import com.valredor.cjdoctor.R;
import com.valredor.hyphenate.chatui.adapter.ChatAllHistoryAdapter;
import com.valredor.hyphenate.chatui.db.InviteMessgeDao;
import com.valredor.hyphenate.chatui.db.UserDao;
import com.valredor.hyphenate.chatui.domain.InviteMessage;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.HasBugService;
import com.valredor.sdk.model.SCEaseModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.sdk.utils.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.MainActivity;
import com.valredor.yundihealth.activity.utils.EaseLogUtils;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ChatAllHistoryFragment extends BaseFragment {
    protected static final String TAG = "ChatAllHistoryFragment";
    private ListView listView;
    private ChatAllHistoryAdapter adapter;
    /**
     * List handed to the adapter constructor; refresh clears and refills this same instance rather
     * than replacing it.
     */
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
    private int mChatHistorySize = 0;
    private EditText query;
    private ImageButton clearSearch;
    /**
     * Last value passed to onHiddenChanged; onResume skips its reload while this is true.
     */
    private boolean hidden;
    /**
     * Profile records for single-chat partners, cleared at the start of every load and refilled by
     * the easeModelList callback; row taps search it by chat user name.
     */
    private List<SCEaseModel> mList = new ArrayList<SCEaseModel>();
    /**
     * Conversation ids of the single chats found by the latest load, joined by generateIds for the
     * profile request.
     */
    private List<String> userNameList = new ArrayList<String>();
    /**
     * Staff record read in onActivityCreated; its chat user, person name and avatar go into every
     * ChatActivity launch as fromId, usernick and useravatar.
     */
    private SCStaffModel scStaffModel;
    /**
     * Chat login user; onActivityCreated stops before wiring any view when this or the password is
     * null.
     */
    private String mEaseUser;
    private String mEasePwd;
    /**
     * Display name of the tapped partner, remark name first and name otherwise; stays null when no
     * record in mList matches.
     */
    private String userid;
    /**
     * Conversation id of the last tapped row, which is the partner's chat user name or the group
     * id.
     */
    private String username;
    /**
     * Partner profile built from the matching mList record on a tap; null when nothing matched,
     * which selects the fallback extras.
     */
    private EaseUser mUser;
    /**
     * Host activity given through setActivity; used as the context for the profile request.
     */
    private BaseFragmentActivity mActivity;
    /**
     * Set by startInvoke; lazyLoad does nothing until it is true.
     */
    private boolean mIsPrepared;
    /**
     * Placeholder for an empty history; initWidget shows it, and it is hidden once a group
     * conversation or a profile record is found.
     */
    private RelativeLayout mChatAllHisotryEmpty;
    /**
     * Shown while the search filter matches no conversation.
     */
    private LinearLayout mSearchEmptyLl;

    private LinearLayout mApplyAndNotifyLl;

    /**
     * Header badge; null until initHeaderView runs, so refresh checks it before calling
     * refreshMsgSize.
     */
    private TextView mApplyAndNotifyMsgNumTv;

    /**
     * After a restore caused by a login conflict (flag written in onSaveInstanceState) nothing is
     * set up, leaving listView, adapter and query null for the null checks in refresh and
     * onHiddenChanged.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }

        try {
            // A failure reading the staff record is only logged, leaving the credentials null so
            // the check below stops setup.
            scStaffModel = Utils.getStaffInfo(getActivity());
            if (scStaffModel != null) {
                mEaseUser = Utils.convertNull(scStaffModel.getEase_user());
                mEasePwd = Utils.convertNull(scStaffModel.getEase_pwd());
            }
        } catch (Exception e) {
            SCLog.e(TAG, e != null ? e.toString() : "");
        }

        if (null == mEaseUser || null == mEasePwd || mEaseUser.length() < 0 || mEasePwd.length() < 0) {
            return;
        }

        listView = (ListView) getView().findViewById(R.id.list);
        // The first load runs before the adapter exists, so the adapter branches inside it are
        // skipped this time.
        conversationList.addAll(loadConversationsWithRecentChat());
        adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList);
        listView.setAdapter(adapter);
        
        // The header is added after setAdapter and becomes the first list row; the click and
        // context-menu handlers both account for it.
        initHeaderView();

        final String cantChatWithYourself = getResources().getString(com.hyphenate.easeui.R.string.Cant_chat_with_yourself);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Clearing the search text fires the TextWatcher below, which re-filters with
				// empty text and hides the clear button.
				if(query !=null && query.getText()!= null && 
						query.getText().length() > 0){
					query.getText().clear();
					hideSoftKeyboard();
				}
                // position 0 is the header view
                EMConversation conversation = (EMConversation) adapter.getItem(position-1);
                // mUser and userid are reset on every tap so a partner from an earlier tap never
                // leaks into this launch.
                username = conversation.conversationId();
                mUser = null;
                userid = null;
            
            // Linear search by chat user name; the first match builds a fresh EaseUser and the
            // loop breaks.
            if(mList != null && mList.size() > 0){
            	
            	for (SCEaseModel scEaseModel : mList) {
					if(scEaseModel.getEaseUser().equals(username)){
						
						// Remark name wins over name; e.g. remark empty and name "A" gives userid
						// "A", remark "B" gives "B".
						if (TextUtils.isEmpty(scEaseModel.getRemarkName())) {
							
							userid = scEaseModel.getName();
						} else {
							
							userid = scEaseModel.getRemarkName();
						}
						
						String account = Utils.convertNull(scEaseModel.getAccount());
						String userId = Utils.convertNull(scEaseModel.getUserId());
						String avatar = Utils.convertNull(scEaseModel.getAvatar());
						String userType = Utils.convertNull(scEaseModel.getUserType());
						String easeUser = Utils.convertNull(scEaseModel.getEaseUser());
						String name = "";
						if (TextUtils.isEmpty(scEaseModel.getRemarkName())) {
							
							name = Utils.convertNull(scEaseModel.getName());
						} else {
							
							name = Utils.convertNull(scEaseModel.getRemarkName());
						}
						String gender = Utils.convertNull(scEaseModel.getGender());
						String newEcgDiseaseType = Utils.convertNull(scEaseModel.getEcgDiseaseType());
						String newPressureDiseaseType = Utils.convertNull(scEaseModel.getPressureDiseaseType());
						String newGlucoseDiseaseType = Utils.convertNull(scEaseModel.getGlucoseDiseaseType());
						String birth = Utils.convertNull(scEaseModel.getBirth());
						String nickName = Utils.convertNull(scEaseModel.getName());
						String duty = Utils.convertNull(scEaseModel.getDuty());
						
						mUser = new EaseUser();
						mUser.setAccount(account);
						mUser.setUserId(userId);
						mUser.setAvatar(avatar);
						mUser.setUserType(userType);
						mUser.setEaseUser(easeUser);
						mUser.setName(name);
						mUser.setGender(gender);
						mUser.setEcgDiseaseType(newEcgDiseaseType);
						mUser.setPressureDiseaseType(newPressureDiseaseType);
						mUser.setGlucoseDiseaseType(newGlucoseDiseaseType);
						mUser.setNick(nickName);
						mUser.setBirth(birth);
						mUser.setUsername(easeUser);
						mUser.setDuty(duty);
						break;
					}
				}
            }
				
				// Compares against the application's current user name; a match only shows a toast
				// and opens nothing.
				if (username != null && username.equals(BanTingApplication.getInstance().getUserName())) {
				    Toast.makeText(getActivity(), cantChatWithYourself, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					Bundle bundle = new Bundle();
					// Group chats pass chatType 2 and the group id as userId, without any partner
					// profile fields.
					if (conversation.isGroup()) {
					    bundle.putInt("chatType", 2);
					    bundle.putString("userId", username);
					    bundle.putString("fromId", Utils.convertNull(scStaffModel.getEase_user()));
					    bundle.putString("usernick", Utils.convertNull(scStaffModel.getPersonName()));
						bundle.putString("useravatar", Utils.convertNull(scStaffModel.getAvatar()));
						
						intent.putExtras(bundle);
                        startActivity(intent);
					} else {
					    // No profile record matched, for example when the profile request has not
					    // returned yet: the chat opens with empty account and type, hasBuy "0",
					    // and userid, which is null here.
					    if (null == mUser) {
					    	
					    	bundle.putString("userId", username);
	                        bundle.putString("account", "");
	                        bundle.putString("userType", "");
	                        bundle.putString("username", userid);
	                        bundle.putString("hasBuy", "0");
	                        bundle.putString("fromId", Utils.convertNull(scStaffModel.getEase_user()));
	                        bundle.putString("usernick", Utils.convertNull(scStaffModel.getPersonName()));
	                        bundle.putString("useravatar", Utils.convertNull(scStaffModel.getAvatar()));
	                        intent.putExtras(bundle);
	                        
	                        startActivity(intent);
					    } else {
					    	
					    	// user type "1" needs a purchase check before opening the chat
					    	if("1".equals(Utils.convertNull(mUser.getUserType()))){
								// The purchase check is asynchronous and the chat opens only from
								// one of its callbacks, each of which writes into the bundle and
								// intent created for this tap.
								ValredorAPIImpl.getInstance(getActivity()).hasBuy(scStaffModel.getPersonID(), mUser.getAccount(), new SCResultInterface() {

									@Override
									public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
										// A null result opens nothing; otherwise the server's
										// hasBuy value is passed on and username comes from the
										// record's display name.
										if(t != null){
											
											HasBugService hasBugService = (HasBugService) t;
											String hasBuy = hasBugService.getHasBuy();
											Log.e("userType", "userType=" + Utils.convertNull(mUser.getUserType()));
											bundle.putString("userId", username);
					                        bundle.putString("account", mUser.getAccount());
					                        bundle.putString("userType", Utils.convertNull(mUser.getUserType()));
					                        bundle.putString("hasBuy", Utils.convertNull(hasBuy));
											bundle.putString("username", Utils.convertNull(mUser.getName()));
											bundle.putString("fromId", scStaffModel.getEase_user() == null ? "" : scStaffModel.getEase_user());
											bundle.putString("usernick", scStaffModel.getPersonName() == null ? "":scStaffModel.getPersonName());
											bundle.putString("useravatar",scStaffModel.getAvatar() == null ? "" : scStaffModel.getAvatar());
											
											intent.putExtras(bundle);
											startActivity(intent);
										}
										
									}

									// Failure and cancel both fall back to hasBuy "0" and still
									// open the chat.
									@Override
									public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
										bundle.putString("userId", username);
				                        bundle.putString("account", Utils.convertNull(mUser.getAccount()));
				                        bundle.putString("userType", Utils.convertNull(mUser.getUserType()));
				                        bundle.putString("username", userid);
				                        bundle.putString("hasBuy", "0");
				                        bundle.putString("fromId", Utils.convertNull(scStaffModel.getEase_user()));
				                        bundle.putString("usernick", Utils.convertNull(scStaffModel.getPersonName()));
				                        bundle.putString("useravatar", Utils.convertNull(scStaffModel.getAvatar()));
				                        intent.putExtras(bundle);
				                        
				                        startActivity(intent);
									}

									@Override
									public void onCancle(SCSuccess scInformation, SCError scError) {
										bundle.putString("userId", username);
				                        bundle.putString("account", Utils.convertNull(mUser.getAccount()));
				                        bundle.putString("userType", Utils.convertNull(mUser.getUserType()));
				                        bundle.putString("username", userid);
				                        bundle.putString("hasBuy", "0");
				                        bundle.putString("fromId", Utils.convertNull(scStaffModel.getEase_user()));
				                        bundle.putString("usernick", Utils.convertNull(scStaffModel.getPersonName()));
				                        bundle.putString("useravatar", Utils.convertNull(scStaffModel.getAvatar()));
				                        intent.putExtras(bundle);
				                        
				                        startActivity(intent);
									}

									@Override
									public void onFinish(SCSuccess scInformation, SCError scError) {
										
									}
									
								}, SCEnum.STYLE_GETDATA.SERVERONLY);
					    	} else {
					    		
					    		// Any user type other than "1" skips the purchase check and opens
					    		// at once with hasBuy "0".
					    		bundle.putString("userId", username);
		                        bundle.putString("account", Utils.convertNull(mUser.getAccount()));
		                        bundle.putString("userType", Utils.convertNull(mUser.getUserType()));
		                        bundle.putString("username", userid);
		                        bundle.putString("hasBuy", "0");
		                        bundle.putString("fromId", Utils.convertNull(scStaffModel.getEase_user()));
		                        bundle.putString("usernick", Utils.convertNull(scStaffModel.getPersonName()));
		                        bundle.putString("useravatar", Utils.convertNull(scStaffModel.getAvatar()));
		                        intent.putExtras(bundle);
		                        
		                        startActivity(intent);
					    	}
					    }
					}
			}
		}});
		
		// Long-pressing a row, the header included, opens the menu built in onCreateContextMenu.
		registerForContextMenu(listView);

		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returning false leaves the touch unconsumed, so the list still scrolls and takes
				// clicks after the keyboard closes.
				return false;
			}
		});
		
		query = (EditText) getView().findViewById(R.id.query);
		query.setHint(R.string.chat_history_search_hint);
		clearSearch = (ImageButton) getView().findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter reports each filter result through the OnFilterListener set below.
                adapter.getFilter().filter(s);
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });
		
		adapter.setOnFilterListener(new ChatAllHistoryAdapter.OnFilterListener() {
			
			@Override
			public void onAfterFilter(List<EMConversation> filterList) {
				// Example: a search text matching no conversation gives an empty filterList and
				// shows the search-empty view.
				if(filterList.size() > 0){
					
					mSearchEmptyLl.setVisibility(View.GONE);
				} else {
					
					mSearchEmptyLl.setVisibility(View.VISIBLE);
				}
			}
		});
		
		clearSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing here triggers the TextWatcher, which resets the filter and hides this
                // button.
                query.getText().clear();
                hideSoftKeyboard();
            }
        });
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Every row gets the same single delete action; onContextItemSelected rejects the header.
		getActivity().getMenuInflater().inflate(R.menu.delete_message, menu); 
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete_message) {
		    // Menu positions count the header, e.g. position 3 with one header gives adapter index
		    // 2; the header itself gives -1 and falls through to super.
		    int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position - listView.getHeaderViewsCount();
		    if (position < 0 || adapter.getCount() <= position) {
                return super.onContextItemSelected(item);
            }
		    EMConversation tobeDeleteCons = adapter.getItem(position);
			// Removes the conversation from the chat SDK, its invitation records from the local
			// database, and then the row from the adapter, so the list updates without reloading.
			EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.conversationId(), tobeDeleteCons.isGroup());
			InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
			inviteMessgeDao.deleteMessage(tobeDeleteCons.conversationId());	
			adapter.remove(tobeDeleteCons);
			adapter.notifyDataSetChanged();
			
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Each call also sends a new profile request through loadConversationsWithRecentChat, and
	 * mList stays empty until that request's callback runs.
	 */
	public void refresh() {
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (mApplyAndNotifyMsgNumTv != null) {
			
			refreshMsgSize();
		}
	}
	
	/**
	 * Loads all conversations that have messages, sorted by last message time (newest first),
	 * and requests the user data of the single chat partners.
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		
		// Clearing here means taps use fallback extras until the new profile callback refills the
		// list.
		if(mList != null && mList.size() >= 0) {
			
			mList.clear();
		}
		
		EaseLogUtils.getInstance().e(TAG, TAG + ":ease chat history start get all conversations from hx");
        // Hashtable methods synchronize on the table itself, so holding its monitor below keeps
        // other callers from changing it during iteration.
        Hashtable<String, EMConversation> conversations = (Hashtable<String, EMConversation>) EMClient.getInstance().chatManager().getAllConversations();
        EaseLogUtils.getInstance().e(TAG, TAG + ":ease chat history end get all conversations from hx");
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Conversations with no loaded messages are left out; each kept one is paired with
                // its last message time as the sort key.
                if (conversation.getAllMessages().size() != 0) {
                        sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        
        // Profile data is requested only when at least one conversation has messages.
        if(sortList != null && sortList.size() > 0){
        	if(userNameList != null){
        		userNameList.clear();
        	}
        	for (Pair<Long, EMConversation> entry : sortList) {
        		mChatHistorySize = sortList.size();
        		// A group conversation hides the empty view at once; single chats wait for the
        		// profile callback to hide it.
        		if (entry.second.isGroup()) {
        		    
        		    if (adapter != null) {
        		        adapter.notifyDataSetChanged();
        		    }
                    if (null != mChatAllHisotryEmpty) {
                        mChatAllHisotryEmpty.setVisibility(View.GONE);
                    }
					
        		} else {
        			userNameList.add(entry.second.conversationId());
        		}
        	}	
        	
        	
        	EaseLogUtils.getInstance().e(TAG, TAG + ":ease chat history start get ease data from valredor server");
        	// The callback may run after this method returns, so the list is returned without
        	// waiting for profiles.
        	SCSDKOpenAPI.getInstance(mActivity).getEaseData(generateIds(userNameList), easeModelList(), SCEnum.STYLE_GETDATA.LOCALANDSERVER);
        	
        }
        
        EaseLogUtils.getInstance().e(TAG, TAG + ":ease chat history start sort conversation by last chat time");
        try {
 			// A sort failure is only printed, and the pairs are returned in whatever order they
 			// then hold.
 			sortConversationByLastChatTime(sortList);
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
        	list.add(sortItem.second);
        }
        
        EaseLogUtils.getInstance().e(TAG, TAG + ":ease chat history end sort conversation by last chat time");
        return list;
	}

    /**
     * Appends a comma after every id, e.g. ["a","b"] gives "a,b,".
     */
    private String generateIds(List<String> usernames) {

        StringBuilder builder = new StringBuilder();
        for (String username : usernames) {
            builder.append(username).append(",");
        }
        return builder.toString();
    }

    /**
     * Newest first: a larger timestamp sorts earlier, e.g. 200 before 100; Collections.sort is
     * stable, so equal times keep their prior order.
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first.longValue() > con1.first.longValue()) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

	/**
	 * Builds the profile-request callback: on success it stores each record in mList, replaces
	 * matching entries in the application's contact map, saves every profile through UserDao, and
	 * finally passes mList to the adapter.
	 */
	private SCResultInterface easeModelList(){
		
		SCResultInterface scResultInterface = new SCResultInterface() {
			
			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {

				List<SCEaseModel> data = new ArrayList<SCEaseModel>();
				if(t != null){
					EaseLogUtils.getInstance().e(TAG, TAG + ":ease chat history end get ease data from valredor server");
					EaseLogUtils.getInstance().e(TAG, TAG + ":ease chat history get ease data success");
					EaseLogUtils.getInstance().e(TAG, TAG + ":ease chat history start do ease data");
					EaseUser easeUser = new EaseUser();
					Map<String, EaseUser> userList = new HashMap<String, EaseUser>();
					// The result for this request is cast, without a check, to a list of
					// SCEaseModel.
					data = (List<SCEaseModel>) t;
					for (int i = 0; i < data.size(); i++) {

						if (null != mChatAllHisotryEmpty) {
							
							mChatAllHisotryEmpty.setVisibility(View.GONE);
						}
						
						// mList.get(i) below assumes mList and data stay index-aligned, which
						// holds when mList was empty as this callback began.
						mList.add(data.get(i));
						
						easeUser = new EaseUser();
						if(null != data && data.size() > 0 ){
							
							String account = Utils.convertNull(data.get(i).getAccount());
							String userId = Utils.convertNull(data.get(i).getUserId());
							String avatar = Utils.convertNull(data.get(i).getAvatar());
							String userType = Utils.convertNull(data.get(i).getUserType());
							String easeUser1 = Utils.convertNull(data.get(i).getEaseUser());
							String name = "";

							if (TextUtils.isEmpty(data.get(i).getRemarkName())) {
								
								name = Utils.convertNull(data.get(i).getName());
							} else {
								
								name = Utils.convertNull(data.get(i).getRemarkName());
							}
							String gender = Utils.convertNull(data.get(i).getGender());
							String newEcgDiseaseType = Utils.convertNull(data.get(i).getEcgDiseaseType());
							String newPressureDiseaseType = Utils.convertNull((data.get(i).getPressureDiseaseType()));
							String newGlucoseDiseaseType = Utils.convertNull((data.get(i).getGlucoseDiseaseType()));
							String birth = Utils.convertNull((data.get(i).getBirth()));
							String nickName = Utils.convertNull((data.get(i).getNickName()));
							String duty = Utils.convertNull(data.get(i).getDuty());

							easeUser.setAccount(account);
							easeUser.setUserId(userId);
							easeUser.setAvatar(avatar);
							easeUser.setUserType(userType);
							easeUser.setEaseUser(easeUser1);
							easeUser.setName(name);
							easeUser.setGender(gender);
							easeUser.setEcgDiseaseType(newEcgDiseaseType);
							easeUser.setPressureDiseaseType(newPressureDiseaseType);
							easeUser.setGlucoseDiseaseType(newGlucoseDiseaseType);
							easeUser.setBirth(birth);
							easeUser.setNick(nickName);
							easeUser.setUsername(easeUser1);
							easeUser.setChainComCodeName(data.get(i).getServiceComName());
							easeUser.setIsCSE(data.get(i).getIsCSE());
							easeUser.setDuty(duty);
						}
						
						// Only chat users already present in the contact map are replaced, so this
						// loop never adds new entries; setContactList below writes the map back.
						userList = BanTingApplication.getInstance().getContactList();

						if (userList.containsKey(mList.get(i).getEaseUser())) {

							userList.put(mList.get(i).getEaseUser(), easeUser);
						}
						
						// Every profile is saved to the local contact store, whether or not it was
						// in the contact map.
						UserDao dao = new UserDao(getContext());
				        dao.saveContact(easeUser);
					}

					if (null != userList && userList.size() > 0) {
						
						BanTingApplication.getInstance().setContactList(userList);
					
					}
					
					if(adapter != null){
						// Runs once after all records are added, not once per record.
						adapter.refresh(mList);
					}
					EaseLogUtils.getInstance().e(TAG, TAG + ":ease chat history end do ease data");
				}
			
			}

			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
				// A failure only logs; mList stays empty, so row taps use the no-record fallback
				// extras.
				if(getActivity() != null ){
					if(scError == null){
						SCLog.e(TAG, "拉取示例服务器"+"出错！");
						SCLog.e(TAG, scError == null ? "" : scError.toString());
					}else{
						SCLog.e(TAG, "拉取示例服务器"+"出错！");
						SCLog.e(TAG, scError == null ? "" : scError.toString());
					}
				}
				EaseLogUtils.getInstance().e(TAG, TAG + ":ease chat history end get ease data from valredor server");
				EaseLogUtils.getInstance().e(TAG, TAG + ":ease chat history get ease data failed");
			}

			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {
				SCLog.sysout(scError);
			}

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {
			}
		};
		
		return scResultInterface;
	}
	
	/**
	 * Becoming visible clears any search and reloads; hiding only stores the flag read by
	 * onResume.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			if(query !=null && query.getText()!= null && 
					query.getText().length() > 0){
				query.getText().clear();
				hideSoftKeyboard();
			}
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips the reload while hidden or while the host reports a login conflict; the cast
		// requires the host to be a MainActivity.
		if (!hidden && !((MainActivity)getActivity()).isConflict) {
			if(query !=null && query.getText()!= null && 
					query.getText().length() > 0){
				query.getText().clear();
				hideSoftKeyboard();
			}
			refresh();
		}
	}

	/**
	 * The conflict flag makes onActivityCreated skip setup after a restore; account_removed is
	 * written only when there is no conflict.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (((MainActivity)getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity)getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	@Override
	protected void initWidget(View view) {

		// Both placeholders are found in the inflated view; the load and profile callbacks later
		// hide the empty view.
		mChatAllHisotryEmpty = (RelativeLayout) view.findViewById(R.id.chat_allhistory_fragment_empty_view);
		
		// 默认情况下，显示没有聊天历史记录的缺省页。
		mChatAllHisotryEmpty.setVisibility(View.VISIBLE);
		
		mSearchEmptyLl = (LinearLayout) view.findViewById(R.id.chat_allhistory_fragment_search_empty_view);
	}

	public static ChatAllHistoryFragment newInstance(String tag, int index) {
	    ChatAllHistoryFragment fragment = new ChatAllHistoryFragment();
	    return fragment;
	}

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Supplies the layout holding the list, search box and placeholder views that are later
		// looked up by id.
		return inflater.inflate(R.layout.fragment_conversation_history, container, false);
	}

	@Override
	public void setActivity(BaseFragmentActivity mContainActivity) {

		this.mActivity = mContainActivity;
	}

	@Override
	protected void startInvoke(View view) {

		// Marks the view as ready so lazyLoad may refresh.
		this.mIsPrepared = true;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
	
	    super.setMenuVisibility(menuVisible);
	    if (this.getView() != null) {
	    	
	        // The root view follows menu visibility, and GONE removes it from layout entirely.
	        this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	    }
	}

	@Override
	protected void lazyLoad() {
		// Credentials are reread on each visible call; a missing staff record throws inside the
		// try and is only logged, keeping the earlier credentials.
		if (mIsPrepared && mIsVisible) {

			try {
				SCStaffModel scStaffModel = Utils.getStaffInfo(getActivity());
				mEaseUser = Utils.convertNull(scStaffModel.getEase_user());
				mEasePwd = Utils.convertNull(scStaffModel.getEase_pwd());
			} catch (Exception e) {
				SCLog.e(TAG, e.toString() == null ? "" : e.toString());
			}

			// An empty user or password skips the refresh entirely.
			if (null == mEasePwd || null == mEaseUser || mEaseUser.length() <= 0 || mEasePwd.length() <= 0) {

			} else {
			    
			    refresh();
			}
		}
	}
	
	private void initHeaderView() {
		
		// Builds the header row and keeps its badge view for refreshMsgSize; tapping the row opens
		// NewFriendsMsgActivity.
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_chat_all_history_header, null);
		mApplyAndNotifyLl = (LinearLayout) headerView.findViewById(R.id.ll_view_chat_all_history_header);
		mApplyAndNotifyMsgNumTv = (TextView) headerView.findViewById(R.id.tv_view_chat_all_history_header_unread_msg_num);
		listView.addHeaderView(headerView);
		mApplyAndNotifyLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
			}
		});
	}
	
	/**
	 * Counts the stored invitations for the current chat user whose status is BEINVITEED and shows
	 * the count on the header badge; with no staff record or an empty chat user the badge is left
	 * unchanged.
	 */
	private void refreshMsgSize() {
		
		int mTempAddFriendMsgSize = 0;
		SCStaffModel scStaffModel = Utils.getStaffInfo(getActivity());
		InviteMessgeDao dao = new InviteMessgeDao(getActivity());
		
		if (null != scStaffModel && !TextUtils.isEmpty(scStaffModel.getEase_user())) {
			
			List<InviteMessage> msgs = dao.getMessagesList(scStaffModel.getEase_user());
			
			for (int i = 0; i < msgs.size(); i++) {
				if(null != msgs && msgs.get(i).getStatus().equals(InviteMessage.InviteMesageStatus.BEINVITEED)){
					
					mTempAddFriendMsgSize = mTempAddFriendMsgSize + 1;
				}
			}
			if (mTempAddFriendMsgSize > 0) {
				
				mApplyAndNotifyMsgNumTv.setVisibility(View.VISIBLE);
				// Counts above 99 show an ellipsis, e.g. 120 gives "…", 5 gives "5", and 0 hides
				// the badge while INVISIBLE keeps its space.
				if (mTempAddFriendMsgSize > 99) {
					
					mApplyAndNotifyMsgNumTv.setText("…");
				} else {
					
					mApplyAndNotifyMsgNumTv.setText("" + mTempAddFriendMsgSize);
				}
			} else {
				
				mApplyAndNotifyMsgNumTv.setVisibility(View.INVISIBLE);
			}
		}
	}
}
