/*
 * Shows the signed-in staff member's chat contacts as a searchable list sorted by name, with a
 * group-chat entry pinned at the top, and opens a chat screen when a row is tapped.
 * onActivityCreated reads the staff's chat credentials and, only when both are non-empty, wires up
 * the list, search box, filter listener and context menu. getContactList rebuilds the shared
 * contactList from the application's contact map. refresh, called from onResume and
 * onHiddenChanged, reruns it on the UI thread and notifies the adapter. Contact deletion runs on a
 * background thread and posts its result back to the UI thread.
 */
package com.valredor.hyphenate.chatui.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.valredor.cjdoctor.R;
import com.valredor.hyphenate.chatui.adapter.ContactAdapter;
import com.valredor.hyphenate.chatui.db.InviteMessgeDao;
import com.valredor.hyphenate.chatui.db.UserDao;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.HasBugService;
import com.valredor.sdk.model.SCEaseModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.utils.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.MainActivity;
import com.valredor.yundihealth.activity.utils.EaseLogUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 醫生聯絡人列表
 */
public class ContactListFragment extends BaseFragment{

    /**
     * Log tag used by getContactList's start and end messages and by the profile-loading error
     * log.
     */
    protected static final String TAG = "ContactlistFragment";

    private ContactAdapter adapter;

    /**
     * Passed to the ContactAdapter constructor; getContactList clears and refills this same
     * instance rather than assigning a new list.
     */
    private List<EaseUser> contactList;

    private ListView listView;

    /**
     * Last value received in onHiddenChanged; while it is true, onResume skips the search reset
     * and the refresh.
     */
    private boolean hidden;

    private ImageButton clearSearch;

    private EditText query;

    private BaseFragmentActivity mActivity;

    /**
     * Staff profile loaded in onActivityCreated; it supplies the person ID for the purchase lookup
     * and the fromId, usernick and useravatar values put into every chat intent.
     */
    private SCStaffModel scStaffModel;

    /**
     * Chat login name, passed through Utils.convertNull; if it or mEasePwd is empty,
     * onActivityCreated stops before binding any views.
     */
    private String mEaseUser;

    private String mEasePwd;

    protected List<SCEaseModel> mScEaseModels;

    private ProgressDialog mPd;

    private int mFriendsListSize = 0;

    /**
     * 搜索無結果
     */
    private LinearLayout mSearchEmptyLl = null;

    private boolean mIsPrepared;

    public static ContactListFragment newInstance(String tag, int index) {
        ContactListFragment contactListFragment = new ContactListFragment();
        return contactListFragment;
    }



    /**
     * Keeps the containing activity handed over through the BaseFragment contract.
     */
    @Override
    public void setActivity(BaseFragmentActivity containActivity) {
        this.mActivity = containActivity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored state flagged "isConflict" (written by onSaveInstanceState when MainActivity
        // reports a conflict) leaves the fragment without views, listeners or adapter.
        if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;

        // A failure while reading the profile is only logged; the credentials then stay null and
        // the check below returns early.
        try {
            scStaffModel = Utils.getStaffInfo(getActivity());
            if(scStaffModel != null){
                mEaseUser = Utils.convertNull(scStaffModel.getEase_user());
                mEasePwd = Utils.convertNull(scStaffModel.getEase_pwd());
            }

        } catch (Exception e) {
            SCLog.e(TAG, e != null ? e.toString() : "");
        }

        // With either credential missing, listView, query and adapter all stay null, which is why
        // onHiddenChanged and onResume check query for null.
        if(mEaseUser == null || mEasePwd == null || Utils.isEmpty(mEasePwd) || Utils.isEmpty(mEaseUser)){
            return;
        }

        listView = (ListView) getView().findViewById(R.id.list);

        // getContactList fills this list before the adapter is built below, so the first display
        // already holds sorted data with the group entry first.
        contactList = new ArrayList<EaseUser>();
        // 获取设置contactlist
        getContactList();

        // 搜索框
        query = (EditText) getView().findViewById(R.id.query);
        query.setHint(R.string.contact_search_hint);
        clearSearch = (ImageButton) getView().findViewById(R.id.search_clear);
        // Each text change filters the adapter with the whole current text. The adapter is
        // assigned further down in this method, before any typing can fire this listener.
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Clearing the text fires onTextChanged with an empty sequence, which resets the filter
        // and hides this button again.
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query.getText().clear();
                hideSoftKeyboard();
            }
        });
        adapter = new ContactAdapter(getActivity(), R.layout.row_contact, contactList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pinned row whose user name is "item_groups" opens the group list instead of
                // a chat.
                final String username = adapter.getItem(position).getUserName();
                if(username!=null&& "item_groups".equals(username)){
                    // 进入群聊列表
                    startActivity(new Intent(getActivity(), GroupsActivity.class));
                }else{  //点击联系人进入聊天页面
                    final Intent intent = new Intent(getActivity(), ChatActivity.class);
                    final Bundle bundle = new Bundle();
                    final EaseUser user = adapter.getItem(position);
                    // Only contacts of user type "1" wait on the server-only hasBuy lookup, keyed
                    // by the staff's person ID and the contact's user name, so for them the chat
                    // starts from the callback. All other types go straight to chat with hasBuy
                    // "0".
                    if("1".equals(Utils.convertNull(user.getUserType()))){
                        ValredorAPIImpl.getInstance(getActivity()).hasBuy(scStaffModel.getPersonID(), username, new SCResultInterface() {
                            @Override
                            public <T> void onSuccess(T o, SCSuccess SCSuccess, SCError SCError) {
                                // A non-null result is cast to HasBugService and its hasBuy value,
                                // null-converted, goes into the bundle; a null result falls back
                                // to "0".
                                if(o != null){
                                    final HasBugService hasBugService=(HasBugService)o;
                                    final String hasBuy=hasBugService.getHasBuy();
                                    Log.e("userType", "userType=" + Utils.convertNull(user.getUserType()));
                                    // userId is the contact's user name; fromId, usernick and
                                    // useravatar describe the signed-in staff, with nulls replaced
                                    // by empty strings.
                                    bundle.putString("userId", username);
                                    bundle.putString("account", user.getAccount());
                                    bundle.putString("userType", Utils.convertNull(user.getUserType()));
                                    bundle.putString("hasBuy", Utils.convertNull(hasBuy));
                                    bundle.putString("username", Utils.convertNull(user.getName()));
                                    bundle.putString("fromId", scStaffModel.getEase_user() == null ? "" : scStaffModel.getEase_user());
                                    bundle.putString("usernick", scStaffModel.getPersonName() == null ? "" : scStaffModel.getPersonName());
                                    bundle.putString("useravatar", scStaffModel.getAvatar() == null ? "" : scStaffModel.getAvatar());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }else{
                                    Log.e("userType", "userType=" + Utils.convertNull(user.getUserType()));
                                    bundle.putString("userId", username);
                                    bundle.putString("account", user.getAccount());
                                    bundle.putString("userType", Utils.convertNull(user.getUserType()));
                                    bundle.putString("hasBuy", "0");
                                    bundle.putString("username", Utils.convertNull(user.getName()));
                                    bundle.putString("fromId", scStaffModel.getEase_user() == null ? "" : scStaffModel.getEase_user());
                                    bundle.putString("usernick", scStaffModel.getPersonName() == null ? "" : scStaffModel.getPersonName());
                                    bundle.putString("useravatar", scStaffModel.getAvatar() == null ? "" : scStaffModel.getAvatar());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }

                            }

                            // A failed lookup still opens the chat, with hasBuy set to "0".
                            @Override
                            public void onFailure(SCSuccess SCSuccess, SCError SCError, Throwable throwable) {
                                bundle.putString("userId", username);
                                bundle.putString("account", user.getAccount());
                                bundle.putString("userType", Utils.convertNull(user.getUserType()));
                                bundle.putString("hasBuy", "0");
                                bundle.putString("username", Utils.convertNull(user.getName()));
                                bundle.putString("fromId", scStaffModel.getEase_user() == null ? "" : scStaffModel.getEase_user());
                                bundle.putString("usernick", scStaffModel.getPersonName() == null ? "" : scStaffModel.getPersonName());
                                bundle.putString("useravatar", scStaffModel.getAvatar() == null ? "" : scStaffModel.getAvatar());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                            // Cancellation is handled the same way as failure: the chat opens with
                            // hasBuy "0".
                            @Override
                            public void onCancle(SCSuccess SCSuccess, SCError SCError) {
                                bundle.putString("userId", username);
                                bundle.putString("account", user.getAccount());
                                bundle.putString("userType", Utils.convertNull(user.getUserType()));
                                bundle.putString("hasBuy", "0");
                                bundle.putString("username", Utils.convertNull(user.getName()));
                                bundle.putString("fromId", scStaffModel.getEase_user() == null ? "" : scStaffModel.getEase_user());
                                bundle.putString("usernick", scStaffModel.getPersonName() == null ? "" : scStaffModel.getPersonName());
                                bundle.putString("useravatar", scStaffModel.getAvatar() == null ? "" : scStaffModel.getAvatar());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                            // Nothing to do here, because onSuccess, onFailure and onCancle each
                            // start the chat themselves.
                            @Override
                            public void onFinish(SCSuccess SCSuccess, SCError SCError) {

                            }
                        }, SCEnum.STYLE_GETDATA.SERVERONLY);
                    }else{
                        // The same extras as the callbacks build, but hasBuy is fixed at "0" and
                        // no server call is made.
                        Log.e("userType", "userType=" + Utils.convertNull(user.getUserType()));
                        bundle.putString("userId", username);
                        bundle.putString("account", user.getAccount());
                        bundle.putString("userType", Utils.convertNull(user.getUserType()));
                        bundle.putString("hasBuy", "0");
                        bundle.putString("username", Utils.convertNull(user.getName()));
                        bundle.putString("fromId", scStaffModel.getEase_user() == null ? "" : scStaffModel.getEase_user());
                        bundle.putString("usernick", scStaffModel.getPersonName() == null ? "" : scStaffModel.getPersonName());
                        bundle.putString("useravatar", scStaffModel.getAvatar() == null ? "" : scStaffModel.getAvatar());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        // Any touch on the list hides the keyboard. Returning false leaves the event unconsumed,
        // so the list still scrolls and handles clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        // The long-press menu contents come from onCreateContextMenu, and the selection is handled
        // in onContextItemSelected.
        registerForContextMenu(listView);

        // After each filter pass, the empty-result view bound in initWidget is shown when no
        // contact matches and hidden otherwise.
        adapter.setOnFilterListener(new ContactAdapter.OnFilterListener() {
            @Override
            public void onAfterFilter(List<EaseUser> contactList) {
                if (contactList.size() > 0) {
                    mSearchEmptyLl.setVisibility(View.GONE);
                } else {
                    mSearchEmptyLl.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The delete menu appears only for rows at position 2 or later, so index 0, where
        // getContactList pins the group entry when present, never offers deletion.
        android.widget.AdapterView.AdapterContextMenuInfo info = (android.widget.AdapterView.AdapterContextMenuInfo) menuInfo;
        // 前两项不显示context menu
        if (info.position > 1) {
            getActivity().getMenuInflater().inflate(R.menu.context_contact_list, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean isHandled;
        if (item.getItemId() == R.id.delete_contact) {
            // The contact is looked up by the long-pressed row's position in the adapter.
            EaseUser tobeDeleteUser = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
            // 删除此联系人
            deleteContact(tobeDeleteUser);
            // 删除相关的邀请消息
            InviteMessgeDao dao = new InviteMessgeDao(getActivity());
            // Invite messages are removed under the same chat user name (getEaseUser) that
            // deleteContact sends to the server, independently of whether that deletion succeeds.
            dao.deleteMessage(tobeDeleteUser.getEaseUser());
            // Returning true marks the item as consumed; any other item falls through to the
            // superclass.
            isHandled = true;
        } else {
            isHandled = super.onContextItemSelected(item);
        }
        return isHandled;
    }

    /**
     * Showing the fragment again clears leftover search text and reloads the contacts; hiding it
     * only records the flag.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            if(query!=null&&query.getText()!=null&&query.getText().length()>0){
                query.getText().clear();
                hideSoftKeyboard();
            }
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page tracking under the name "GroupFragment"; onPause ends the page
        // with the same name, so the two strings must match.
        MobclickAgent.onPageStart("GroupFragment"); //统计页面
        if (!hidden) {
            if(query!=null&&query.getText()!=null&&query.getText().length()>0){
                query.getText().clear();
                hideSoftKeyboard();
            }
            refresh();
        }
    }

    /**
     * The server deletion runs on a new thread, and both success and any thrown exception are
     * reported back through runOnUiThread.
     */
    public void deleteContact(final EaseUser tobeDeleteUser) {
        getResources().getString(com.hyphenate.easeui.R.string.deleting);
        // The failure text is read here, on the calling thread, before the worker starts, so the
        // worker thread never touches resources.
        final String st2 = getResources().getString(com.hyphenate.easeui.R.string.Delete_failed);
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().contactManager().deleteContact(tobeDeleteUser.getEaseUser());

                    // If the fragment has been detached in the meantime, getActivity returns null
                    // and the result is dropped without a toast or list update.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(activity, "删除联系人成功", Toast.LENGTH_LONG).show();
                            // The row is removed from the adapter directly;
                            // adapter.notifyDataSetChanged is called after it.
                            adapter.remove(tobeDeleteUser);

                            BanTingApplication.getInstance().getContactList();

                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (final Exception e) {
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // The failure toast shows the localized Delete_failed text followed by
                            // the exception message.
                            Toast.makeText(activity, st2 + e.getMessage(), Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Work is posted to the UI thread so callers on any thread can use this method. The list
     * reloads only when Utils.isHaveEase returns true, and any exception is printed and swallowed.
     */
    public void refresh() {
        try{
            if (getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (Utils.isHaveEase(getActivity())) {
                            // 刷新ui
                            getContactList();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取联系人列表并排序
     */
    private void getContactList() {
        // The list is cleared in place because the adapter was built on this instance.
        if (contactList != null && contactList.size() > 0){
            contactList.clear();
        }
        EaseLogUtils.getInstance().e(TAG, "ContactlistFragment:ease contact list start sort contact");
        Map<String, EaseUser> users = BanTingApplication.getInstance().getContactList();
        if(users != null){
            // Every entry except the "item_groups" key is copied. The sort then orders by user
            // name with String.compareTo, which is case-sensitive: "Zoe" sorts before "adam".
            for (Map.Entry<String, EaseUser> entry1 : users.entrySet()) {
                if(!entry1.getKey().equals("item_groups"))
                    contactList.add(entry1.getValue());
            }
        }
        // 排序
        Collections.sort(contactList, new Comparator<EaseUser>() {

            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                return lhs.getUserName().compareTo(rhs.getUserName());
            }
        });
        // When the map has more than two entries, the group entry is pinned at index 0 only if the
        // map already holds it. Otherwise a group entry is created, added unless an equal value
        // exists, written back to the application map, saved through UserDao, and pinned. For
        // example, a map with a single contact has size 1 and takes the else branch.
        if(users != null && users.size() > 2){
            if (users.get("item_groups") != null){
                contactList.add(0, users.get("item_groups"));
            }
        } else {
            String strGroup = getResources().getString(com.hyphenate.easeui.R.string.group_chat);
            // The placeholder carries "item_groups" in several fields and the localized group-chat
            // label; its user name matches the key checked in the item click handler.
            EaseUser groupUser = new EaseUser("item_groups", "", "", "", "", "", "item_groups", "item_groups", "", "", "", "", "", strGroup, "");
            if (!users.containsValue(groupUser)){
                users.put("item_groups", groupUser);
            }

            //将"群聊"添加到APP本地联系人列表
            BanTingApplication.getInstance().setContactList(users);
            UserDao dao = new UserDao(getActivity());
            List<EaseUser> userList1 = new ArrayList<EaseUser>(users.values());
            dao.saveContactList(userList1);

            if (users.get("item_groups") != null){
                contactList.add(0, users.get("item_groups"));
            }
        }
        EaseLogUtils.getInstance().e(TAG, "ContactlistFragment:ease contact list end sort contact");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The host is cast to MainActivity, so this fragment assumes it lives there. The conflict
        // flag takes precedence, and at most one of the two flags is saved.
        if (((MainActivity)getActivity()).isConflict) {
            outState.putBoolean("isConflict", true);
        } else if (((MainActivity)getActivity()).getCurrentAccountRemoved()) {
            outState.putBoolean("account_removed", true);
        }
    }

    /**
     * 初始各控件
     *
     * @param view
     */
    @Override
    protected void initWidget(View view) {
        // Bound here so the filter listener set in onActivityCreated can toggle it.
        mSearchEmptyLl = (LinearLayout) view.findViewById(R.id.contact_fragment_search_empty_view);
    }

    /**
     * 創建佈局
     *
     * @param inflater LayoutInflater
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
        return view;
    }

    /**
     * 準備完成回調
     *
     */
    @Override
    protected void startInvoke(View view) {
        // Marks the view as ready; lazyLoad does nothing, so contacts load through
        // onActivityCreated and refresh instead.
        mIsPrepared = true;
    }

    /**
     * 懶加載回調
     *
     */
    @Override
    protected void lazyLoad() {
    }

    /**
     * 菜單不可見時隱藏視圖
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // When the menu is marked invisible, the root view is set to GONE so it takes no space;
        // before the view exists, getView is null and only the superclass call runs.
        super.setMenuVisibility(menuVisible);
        if (getView() == null) {
            return;
        }
        getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume under the same name.
        MobclickAgent.onPageEnd("GroupFragment");                         //统计页面结束
    }
}
