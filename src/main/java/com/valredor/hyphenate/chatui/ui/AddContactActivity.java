/*
 * Lets the signed-in staff user search for chat users by keyword and send friend requests to the
 * rows they tick. Pressing the keyboard's search key first loads the user's current contact list
 * on a background thread. A Handler then resets paging and runs the keyword search. Each page of
 * results is filtered against those contacts, the user's own chat id and rows already shown, and
 * appended to one list that the adapter also holds. Pulling up at the list's end fetches the next
 * page. The add button sends a request for each selected row, using either the SDK's addEaseFriend
 * call or the Hyphenate contact manager, chosen by the staff record loaded at start-up.
 */
package com.valredor.hyphenate.chatui.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.exceptions.HyphenateException;
import com.valredor.cjdoctor.R;
import com.valredor.hyphenate.chatui.adapter.AddContactAdapter;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCAddEaseFriendModel;
import com.valredor.sdk.model.SCEaseModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddContactActivity extends EaseBaseActivity implements OnRefreshListener2<ListView> {

    private EditText editText;
    private String toAddUsername;
    /**
     * Chat ids of existing contacts, replaced by the background fetch in addContactThread and read
     * by refreshList so that current friends are not offered again.
     */
    List<String> mMyFriends = new ArrayList<String>();
    /**
     * Accumulated search results shown in the list. The same list object is handed to
     * AddContactAdapter, so the adapter sees items appended here across pages. It is cleared only
     * when a new search starts.
     */
    private List<SCEaseModel> mscEaseModels = new ArrayList<SCEaseModel>();
    private TextView nameText;
    private LinearLayout searchedUserLayout;
    private ProgressDialog progressDialog;
    private ImageView avatar;
    private Button searchBtn;
    private InputMethodManager inputMethodManager;
    /**
     * One-based page number sent with each search. It is reset to 1 for a new search and advanced
     * after each non-empty page.
     */
    private int mPage = 1;
    /**
     * Page size sent with each search request.
     */
    private int mCount = 10;
    private SCStaffModel mScStaffModel;
    private PullToRefreshListView mList;
    private AddContactAdapter mAddContactAdapter;
    private RelativeLayout mAddContactEmpty;
    private TextView mTopTitleTv;
    private Button mTopTitleAddBtn;
    private Button mTopTitleBackBtn;

    private LinearLayout mSearchEmptyLl;
    /**
     * True from the moment the search key is pressed until a result list arrives. While true, an
     * empty result shows the "search empty" layout instead of a "no more" toast.
     */
    private boolean isFirstClick=false;
    private String easeAppKey;
    /**
     * Staff user's own chat record, filled asynchronously by getStaffEase. Its isCSE flag decides
     * which add-friend path addContact takes; while null, the Hyphenate contact manager path is
     * used.
     */
    private SCEaseModel mStaffEaseModel;
    /**
     * Built with the no-argument constructor during activity construction, so it uses the main
     * thread's Looper and runs getDataFromServer on the UI thread. Any non-null message starts a
     * fresh search from page 1 with an empty result list; the message contents are not read.
     */
    private Handler mAddContactHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                mPage = 1;
                mscEaseModels.clear();
                getDataFromServer();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        // The staff model must be loaded before getStaffEase and refreshList, which both read its
        // chat user id.
        mScStaffModel = Utils.getStaffInfo(this);
        mTopTitleTv = (TextView) findViewById(R.id.activity_title_layout_title_textview);
        editText = (EditText) findViewById(R.id.edit_note);
        String strAdd = getResources().getString(com.hyphenate.easeui.R.string.add_friend);
        mTopTitleTv.setText(strAdd);
        getResources().getString(com.hyphenate.easeui.R.string.user_name);
        searchedUserLayout = (LinearLayout) findViewById(R.id.ll_user);
        nameText = (TextView) findViewById(R.id.name);
        searchBtn = (Button) findViewById(R.id.search);
        mTopTitleAddBtn = (Button) findViewById(R.id.activity_title_layout_btn_menu);
        mTopTitleBackBtn = (Button) findViewById(R.id.activity_title_layout_btn_back);
        mTopTitleAddBtn.setText(com.hyphenate.easeui.R.string.button_add);
        avatar = (ImageView) findViewById(R.id.avatar);
        mList = (PullToRefreshListView) findViewById(R.id.list);
        // The adapter wraps mscEaseModels directly, so later appends are visible to it when
        // refreshListView is called.
        mAddContactAdapter = new AddContactAdapter(mscEaseModels, this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mList.setAdapter(mAddContactAdapter);
        // Only pulling up at the end of the list triggers a refresh, which is why
        // onPullDownToRefresh does nothing.
        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mList.setOnRefreshListener(this);
        mAddContactEmpty = (RelativeLayout) findViewById(R.id.add_contact_activity_empty_view);
        // The empty placeholder stays visible until the first successful search response hides it.
        mAddContactEmpty.setVisibility(View.VISIBLE);
        getStaffEase();
        getEaseAppKey();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search runs only when Utils.isHaveEase returns true; otherwise the key
                    // press is ignored.
                    if(Utils.isHaveEase(getApplicationContext())){
                        //隐藏软键盘
                        isFirstClick=true;
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        // Contacts are fetched before the search so that the search results can be
                        // filtered against them.
                        addContactThread();
                    }
                }
                // Returning false lets the editor's default handling of the action continue.
                return false;
            }
        });
        mTopTitleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopTitleAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContact(v);
            }
        });
        mSearchEmptyLl= (LinearLayout) findViewById(R.id.ll_activity_add_contact_search_empty);
    }

    /**
     * Runs the blocking getAllContactsFromServer call off the UI thread. Only when a non-null list
     * comes back does it post a message that starts the search. A HyphenateException is printed
     * and no search follows.
     */
    private void addContactThread() {
        Thread addContactThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mMyFriends = EMClient.getInstance().contactManager().getAllContactsFromServer();
                    if (mMyFriends != null) {
                        Message message = Message.obtain();
                        message.obj = true;
                        mAddContactHandler.sendMessage(message);
                    }
            } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        });
        addContactThread.start();
    }

    /**
     * Reads the chat app key from the manifest meta-data entry EASEMOB_APPKEY. If the package
     * lookup fails, easeAppKey stays null and is sent that way by addContact.
     */
    void getEaseAppKey() {
        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA);
            easeAppKey = info.metaData.getString("EASEMOB_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the signed-in staff user's own chat record from the server and keeps the first
     * entry. Failure, cancel and empty results are ignored and leave mStaffEaseModel unchanged.
     */
    void getStaffEase() {
        SCSDKOpenAPI.getInstance(this).getEaseData(mScStaffModel.getEase_user(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T result, SCSuccess scInformation, SCError scError) {
                // Generic types are erased at runtime, so this check matches any ArrayList. The
                // element type SCEaseModel is assumed by the cast that follows.
                if (result != null && result.getClass().equals(new ArrayList<SCEaseModel>().getClass())) {
                    List<SCEaseModel> scEaseModels = (List<SCEaseModel>) result;
                    if (null != scEaseModels && scEaseModels.size() > 0)
                        mStaffEaseModel = scEaseModels.get(0);
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable scThrowable) {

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
    protected void hideSoftKeyboard() {
        // Hides the keyboard only when the window's soft input mode is not already
        // SOFT_INPUT_STATE_HIDDEN and some view holds focus, because the window token comes from
        // the focused view.
        if (AddContactActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 添加好友
     *
     * @param view
     */
    public void addContact(View view) {

        if(Utils.isHaveEase(getApplicationContext())){
            // The dialog is created and shown on the UI thread before the worker starts. Each
            // outcome in the worker then dismisses it.
            progressDialog = new ProgressDialog(this);
            String stri = getResources().getString(com.hyphenate.easeui.R.string.Is_sending_a_request);
            progressDialog.setMessage(stri);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<SCEaseModel> scEaseModels = new ArrayList<SCEaseModel>();
                    // Takes the rows the user ticked in the adapter. An empty or null selection
                    // leads to the error dialog branch at the end.
                    scEaseModels = mAddContactAdapter.toAddFriendEaseModels();//将单击被选中的项取出
                    if (null != scEaseModels && scEaseModels.size() > 0) {
                        try {
                            for (SCEaseModel ease_model : scEaseModels) {
                                // A null chat user becomes an empty string, so that entry is
                                // skipped by the check below instead of failing.
                                String easeUser = "";
                                if (ease_model.getEaseUser() == null) {
                                    easeUser = "";
                                } else {
                                    easeUser = ease_model.getEaseUser().toString();
                                }
                                //demo写死了个reason，实际应该让用户手动填入
                                final String reason = getResources().getString(com.hyphenate.easeui.R.string.Add_a_friend);
                                if (!"".equals(easeUser)) {
                                    // The server-side addEaseFriend path is used only when the
                                    // staff record has isCSE equal to "1" and the target's
                                    // userType is "1". For example, isCSE "1" with userType "0"
                                    // falls through to the direct Hyphenate addContact call.
                                    if (mStaffEaseModel != null && mStaffEaseModel.getIsCSE() != null && mStaffEaseModel.getIsCSE().equals("1")
                            && ease_model.getUserType() != null && ease_model.getUserType().equals("1")) {
                                        SCAddEaseFriendModel addEaseFriendModel = new SCAddEaseFriendModel();
                                        addEaseFriendModel.setFromEaseId(mStaffEaseModel.getEaseUser());
                                        addEaseFriendModel.setToEaseId(ease_model.getEaseUser());
                                        // The app key read from the manifest by getEaseAppKey goes
                                        // with the request.
                                        addEaseFriendModel.setEaseAppKey(easeAppKey);
                                        SCSDKOpenAPI.getInstance(AddContactActivity.this).addEaseFriend(addEaseFriendModel, new SCResultInterface() {
                                            @Override
                                            public <T> void onSuccess(T result, SCSuccess scInformation, SCError scError) {

                                                AddContactActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.dismiss();
                                                        String s1 = getResources().getString(R.string.add_successful);
                                                        Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_SHORT).show();
                                                        // A successful request closes the activity after the
                                                        // toast.
                                                        finish();
                                                    }
                                                });

                                            }

                                            @Override
                                            public void onFailure(SCSuccess scInformation, SCError scError, Throwable scThrowable) {
                                                AddContactActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.dismiss();
                                                        String s2 = getResources().getString(com.hyphenate.easeui.R.string.Request_add_buddy_failure);
                                                        Toast.makeText(getApplicationContext(), s2, Toast.LENGTH_SHORT).show();

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onCancle(SCSuccess scInformation, SCError scError) {

                                            }

                                            @Override
                                            public void onFinish(SCSuccess scInformation, SCError scError) {

                                            }
                                        }, SCEnum.STYLE_GETDATA.SERVERONLY);
                                    } else {
                                        // This call blocks and may throw. Any exception jumps to
                                        // the catch below and skips the remaining selected
                                        // entries.
                                        EMClient.getInstance().contactManager().addContact(easeUser, reason);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                String s1 = getResources().getString(com.hyphenate.easeui.R.string.send_successful);
                                                Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (final Exception e) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    String s2 = getResources().getString(com.hyphenate.easeui.R.string.Request_add_buddy_failure);
                                    // The failure toast appends the exception message to the
                                    // localized text.
                                    Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        progressDialog.dismiss();
                        String strin = getResources().getString(R.string.Check_User);
                        // Nothing was selected, so an ErrorAlertDialog activity is opened with the
                        // "check user" message passed as the "msg" extra.
                        startActivity(new Intent(AddContactActivity.this, ErrorAlertDialog.class)
                                .putExtra("msg", strin));
                    }

                }
            }).start();
        }
    }

    /**
     * 得到数据
     */
    private void getDataFromServer() {
        // The current text of the search box is the keyword for every page, so editing it between
        // pull-ups changes the query.
        String searhKeyString = editText.getText().toString();
        // An empty keyword sends no request and shows no progress dialog.
        if (searhKeyString == null || searhKeyString.length() == 0) {
            return;
        }

        showProgressDialog(this);
        // 网络获取数据
        SCSDKOpenAPI.getInstance(this).getEaseData(searhKeyString, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T result, SCSuccess scInformation, SCError scError) {
                // 获取到所有的数据
                dismissProgressDialog();
                // Ends the pull-to-refresh animation whether this call came from a new search or
                // from pulling up.
                mList.onRefreshComplete();
                mAddContactEmpty.setVisibility(View.GONE);
                if (result != null && result.getClass().equals(new ArrayList<SCEaseModel>().getClass())) {
                    List<SCEaseModel> scEaseModels = (List<SCEaseModel>) result;
                    // New items are appended to mscEaseModels after filtering. The checks below
                    // then look at the unfiltered page size to decide whether paging advances.
                    refreshList(scEaseModels);//去掉已经添加的者当前登录用户
                    if (null != scEaseModels && scEaseModels.size() > 0) {
                        mSearchEmptyLl.setVisibility(View.GONE);
                        mAddContactAdapter.refreshListView(mscEaseModels);

                        // The page advances whenever the server returned rows, even if all of them
                        // were filtered out. For example, with mCount 10, the first search asks
                        // for page 1 and the next pull-up asks for page 2.
                        mPage++;
                        if (isFirstClick) { //判断是否是第一次检索
                            //只有第一次检索 并且 mscEaseModels的个数为0时 显示检索为空
                            if (mscEaseModels.size() <= 0) mSearchEmptyLl.setVisibility(View.VISIBLE);

                            // A new search clears any ticks left over from earlier results.
                            mAddContactAdapter.removeAllCheck();
                            isFirstClick = false;
                        } else {
                            //第一次未检索，就允许弹出toast
                            if (mscEaseModels.size() <= 0) {
                                //有数据，但是用户全部添加
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.myuser_search_no_more), Toast.LENGTH_SHORT).show();//没有更多信息
                            }
                        }
                    } else {
                        // The server returned no rows. The first response of a search shows the
                        // empty layout, and later pages show the "no more" toast.
                        if (null == scEaseModels || scEaseModels.size() <= 0) {
                            if (isFirstClick) { //判断是否是第一次检索
                                mSearchEmptyLl.setVisibility(View.VISIBLE);
                                isFirstClick = false;
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.myuser_search_no_more), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable scThrowable) {
                // 网络访问失败
                dismissProgressDialog();
                mList.onRefreshComplete();
                // A failed request leaves mPage and the list unchanged, so the next pull-up asks
                // for the same page again.
                SCLog.sysout(scError);
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
                // 取消

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
                // 完成

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY, mPage, mCount);
    }

    /**
     * Appends each result unless its chat id is in mMyFriends, equals the staff user's own chat
     * id, or the item is already in mscEaseModels. That last check relies on SCEaseModel.equals. A
     * null or empty input adds nothing.
     */
    private void refreshList(List<SCEaseModel> scEaseModels) {
        if (scEaseModels != null && scEaseModels.size() > 0) {
            for (SCEaseModel scEaseModel : scEaseModels) {
                if (!mMyFriends.contains(scEaseModel.getEaseUser())
                        && !scEaseModel.getEaseUser().equals(Utils.getStaffInfo(this).getEase_user())) {
                    if (!mscEaseModels.contains(scEaseModel)) {//去掉重复的对象数据
                        mscEaseModels.add(scEaseModel);
                    }
                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * Triggered by pulling up at the list's end. It stamps the header with the current date and
     * time in abbreviated form, then loads the page in mPage for the same keyword.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        getDataFromServer();

    }

}
