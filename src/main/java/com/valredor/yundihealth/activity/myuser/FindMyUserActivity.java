/*
 * Searches a staff member's users by name through the SDK and shows the results page by page in a
 * pull-to-refresh list. The confirm button, pull-down and pull-up all call staffFindUsers with the
 * trimmed search text, mPage and mCount. Each reply goes to a fresh findUsersResult callback,
 * which advances mPage and merges the batch through refreshListData. The flags isGetNewest and
 * isFirstSearch are set by whichever action started the request and read by the callback: the
 * first makes the next non-empty batch replace the list, the second decides whether an empty reply
 * shows the "no results" toast. Tapping a row opens the health profile for that user.
 */
package com.valredor.yundihealth.activity.myuser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserInfoListModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.MyUserInfoListViewAdapter;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserHealthProfileActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindMyUserActivity extends TitleActivity {

    private EditText mSearchEditText;
    private PullToRefreshListView mMyUserListView;
    private MyUserInfoListViewAdapter adapter;
    /**
     * Reused for every row tap, so the "userinfo" entry is overwritten each time rather than
     * accumulated.
     */
    private Bundle mBundle = new Bundle();
    private SCStaffModel mScStaffModel;
    /**
     * Next page to request, 1-based; it moves forward only after a non-empty batch, so an empty
     * pull-up asks for the same page again next time.
     */
    private int mPage = 1;
    /**
     * Page size sent with every search request.
     */
    private int mCount = 10;
    /**
     * When true, the next non-empty batch replaces the list instead of being appended to it.
     */
    private boolean isGetNewest = false;
    private List<SCUserInfoListModel> mScUserModels;
    private boolean isFirstSearch = true; //只在首次搜索时提示无结果

    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);

        mTopTitleTextView.setText(getResources().getString(
                R.string.myuser_menu_search_members));

        mTopTitleMenu.setText(getResources().getString(R.string.button_confirm));
        mTopTitleMenu.setOnClickListener(this);
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_myuser_search_myuser);

        // Loaded once here and passed to every search request.
        mScStaffModel = Utils.getStaffInfo(getApplicationContext());
    }

    @Override
    protected void initWidget() throws Exception {
        mSearchEditText = (EditText) findViewById(R.id.search_list_layout_search_edittext);
        mSearchEditText.setHint(R.string.myuser_search_by_name);
        mMyUserListView = (PullToRefreshListView) findViewById(R.id.search_list_layout_pull_to_refresh_listview);
    }

    @Override
    protected void startInvoke() throws Exception {
        // mScUserModels has not been filled yet at this point; the adapter receives the list later
        // through refreshListView.
        adapter = new MyUserInfoListViewAdapter(mScUserModels, getApplicationContext());

        // BOTH enables pull-down and pull-up, which route to refreshListener2.
        mMyUserListView.setMode(PullToRefreshBase.Mode.BOTH);
        mMyUserListView.setAdapter(adapter);
        mMyUserListView.setOnRefreshListener(refreshListener2);
        mMyUserListView.setOnItemClickListener(listOnItemClickListener());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTopTitleMenu) {
            // A confirm always starts a new search from page 1, replacing old results and allowing
            // the empty-result toast; these resets happen even when the input turns out to be
            // blank.
            mPage = 1;
            isFirstSearch = true;
            isGetNewest = true;
            if (mSearchEditText != null && mSearchEditText.getText() != null
                    && mSearchEditText.getText().toString() != null
                    && !TextUtils.isEmpty(mSearchEditText.getText().toString().trim())) {
                hiddenKeyboart();
                showProgressDialog();
                SCSDKOpenAPI.getInstance(getApplicationContext()).staffFindUsers(mSearchEditText.getText().toString().trim(), mScStaffModel, findUsersResult(), mPage, mCount, SCEnum.STYLE_GETDATA.SERVERONLY);
            } else {
                Toast.makeText(getApplicationContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates the list on first use, clears it once if isGetNewest is set, then appends the batch.
     * Example: page 1 returns 10 users, giving a list of 10 and mPage 2; a pull-up then returns 4,
     * giving 14 and mPage 3.
     */
    private void refreshListData(List<SCUserInfoListModel> list) {
        mScUserModels = mScUserModels == null ? new ArrayList<SCUserInfoListModel>() : mScUserModels;
        if (isGetNewest) {
            isGetNewest = false;
            mScUserModels.clear();
        }
        for (SCUserInfoListModel scUserInfoListModel : list) {
            mScUserModels.add(scUserInfoListModel);
        }
    }

    private SCResultInterface findUsersResult() {
        return new SCResultInterface() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                dismissProgressDialog();
                // Ends the pull animation on every outcome, including replies to a confirm where
                // no pull happened.
                mMyUserListView.onRefreshComplete();
                if (t != null) {
                    List<SCUserInfoListModel> list = (List<SCUserInfoListModel>) t;
                    // An empty batch only clears the list and shows the toast on a first search;
                    // after a pull-up it leaves the list and mPage untouched.
                    if (list != null && list.size() > 0) {
                        mPage++;
                        refreshListData(list);
                        adapter.refreshListView(mScUserModels);
                    } else {
                        if (isFirstSearch) {
                            if (mScUserModels != null) {
                                mScUserModels.clear();
                            }
                            adapter.refreshListView(mScUserModels);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.myuser_search_no), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // A null result is treated as no match: the list is always emptied, but the
                    // toast still depends on isFirstSearch.
                    if (mScUserModels != null) {
                        mScUserModels.clear();
                    }
                    adapter.refreshListView(mScUserModels);
                    if (isFirstSearch) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.myuser_search_no), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // A failed request leaves the list and mPage unchanged.
                dismissProgressDialog();
                mMyUserListView.onRefreshComplete();
                if (isFirstSearch) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.myuser_search_no), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        };
    }

    private AdapterView.OnItemClickListener listOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                if (mScUserModels != null && position - 1 < mScUserModels.size()) {
                    // With the header at position 0, tapping position 3 opens the user at list
                    // index 2.
                    mBundle.putSerializable("userinfo", (Serializable) mScUserModels.get(position - 1));
                    openActivity(MyUserHealthProfileActivity.class, mBundle);
                }
            }
        };
    }

    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Reloads from page 1 and replaces the list; isFirstSearch keeps its value, so an
            // empty reply toasts only if no pull-up has happened since the last confirm.
            isGetNewest = true;
            mPage = 1;
            // Uses whatever text is in the box now, not necessarily the text last confirmed; no
            // progress dialog is shown because the pull header shows progress.
            SCSDKOpenAPI.getInstance(getApplicationContext()).staffFindUsers(mSearchEditText.getText().toString().trim(), mScStaffModel, findUsersResult(), mPage, mCount, SCEnum.STYLE_GETDATA.SERVERONLY);

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Appends the page after the last non-empty batch; clearing isFirstSearch keeps an
            // empty final page from showing the "no results" toast.
            isGetNewest = false;
            isFirstSearch = false;
            SCSDKOpenAPI.getInstance(getApplicationContext()).staffFindUsers(mSearchEditText.getText().toString().trim(), mScStaffModel, findUsersResult(), mPage, mCount, SCEnum.STYLE_GETDATA.SERVERONLY);
        }
    };
}
