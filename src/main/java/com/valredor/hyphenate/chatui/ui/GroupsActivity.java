package com.valredor.hyphenate.chatui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.exceptions.HyphenateException;
import com.valredor.cjdoctor.R;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表：当前账号加入的群，点一个进入群聊
 */
public class GroupsActivity extends EaseBaseActivity {

    private static final String TAG = "GroupsActivity";

    private final List<EMGroup> mGroups = new ArrayList<EMGroup>();
    private BaseAdapter mAdapter;
    private TextView mEmptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_with_title);
        ((TextView) findViewById(R.id.activity_title_layout_title_textview)).setText(R.string.groups_title);
        findViewById(R.id.activity_title_layout_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEmptyTv = (TextView) findViewById(R.id.empty);
        mEmptyTv.setText(R.string.groups_empty);
        ListView listView = (ListView) findViewById(R.id.list);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mGroups.size();
            }

            @Override
            public EMGroup getItem(int position) {
                return mGroups.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(GroupsActivity.this).inflate(R.layout.row_group, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getGroupName());
                return convertView;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openGroupChat(mGroups.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGroups.clear();
        try {
            mGroups.addAll(EMClient.getInstance().groupManager().getJoinedGroupsFromServer());
        } catch (HyphenateException e) {
            SCLog.e(TAG, e.toString());
        }
        mEmptyTv.setVisibility(mGroups.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /** 进入群聊（与会话列表里点群聊一样的 extras） */
    private void openGroupChat(EMGroup group) {
        SCStaffModel scStaffModel = Utils.getStaffInfo(this);
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", 2);
        bundle.putString("userId", group.getGroupId());
        bundle.putString("fromId", Utils.convertNull(scStaffModel.getEase_user()));
        bundle.putString("usernick", Utils.convertNull(scStaffModel.getPersonName()));
        bundle.putString("useravatar", Utils.convertNull(scStaffModel.getAvatar()));
        startActivity(new Intent(this, ChatActivity.class).putExtras(bundle));
    }
}
