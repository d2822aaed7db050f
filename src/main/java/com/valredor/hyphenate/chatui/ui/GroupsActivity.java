/*
 * Lists the chat groups the signed-in account has joined and opens a group chat when a row is
 * tapped. onResume fetches the joined groups from the server on a new background thread, then
 * swaps them into mGroups on the main thread and notifies the adapter, whose rows() reads that
 * same list. The item click listener also indexes into mGroups, so the list and the adapter have
 * to stay in step. openGroupChat builds the chat extras from the group id and the stored staff
 * profile.
 */
package com.valredor.hyphenate.chatui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.valredor.cjdoctor.R;
import com.valredor.hyphenate.chatui.adapter.RowListAdapter;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表：当前账号加入的群，点一个进入群聊
 */
public class GroupsActivity extends TitleListActivity {

    private static final String TAG = "GroupsActivity";

    /**
     * Shared by the adapter's rows() and the click listener, so a tapped position indexes straight
     * into it. It is only changed inside the runOnUiThread block, and the adapter is notified
     * right after.
     */
    private final List<EMGroup> mGroups = new ArrayList<EMGroup>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleList(R.string.groups_title, R.string.groups_empty);
        // rows() hands back the live field rather than a copy, so notifyDataSetChanged after
        // mutating mGroups is all the adapter needs in order to redraw.
        mAdapter = new RowListAdapter<EMGroup>(this, R.layout.row_group) {
            @Override
            protected List<EMGroup> rows() {
                return mGroups;
            }

            @Override
            protected void bind(View row, EMGroup group, int position) {
                ((TextView) row.findViewById(R.id.name)).setText(group.getGroupName());
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openGroupChat(mGroups.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        // Refetching on every resume lets a group joined while another screen was on top show up
        // when the user comes back.
        super.onResume();
        // 从服务器取群是阻塞调用：在后台线程取，回到主线程再刷新列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread fills a local list, so mGroups is never touched off the main thread.
                final List<EMGroup> groups = new ArrayList<EMGroup>();
                try {
                    groups.addAll(EMClient.getInstance().groupManager().getJoinedGroupsFromServer());
                } catch (HyphenateException e) {
                    // After a failed fetch, groups stays empty and the main-thread step still
                    // runs, so the list is cleared and the empty state is shown.
                    SCLog.e(TAG, e.toString());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clear and refill before notifying, so the adapter never reports a count
                        // that no longer matches the list.
                        mGroups.clear();
                        mGroups.addAll(groups);
                        showEmpty(mGroups.isEmpty());
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /** 进入群聊（与会话列表里点群聊一样的 extras） */
    private void openGroupChat(EMGroup group) {
        SCStaffModel scStaffModel = Utils.getStaffInfo(this);
        Bundle bundle = new Bundle();
        // chatType 2 marks a group chat, and userId carries the group id where a one-to-one chat
        // would carry the other account.
        bundle.putInt("chatType", 2);
        bundle.putString("userId", group.getGroupId());
        bundle.putString("fromId", Utils.convertNull(scStaffModel.getEase_user()));
        bundle.putString("usernick", Utils.convertNull(scStaffModel.getPersonName()));
        bundle.putString("useravatar", Utils.convertNull(scStaffModel.getAvatar()));
        startActivity(new Intent(this, ChatActivity.class).putExtras(bundle));
    }
}
