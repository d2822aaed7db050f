/*
 * Screen for picking friends to put in a new group. onCreate copies DemoHelper's contact list
 * without its two placeholder entries, sorts it by display name and binds checkbox rows; tapping a
 * row toggles that account in mPicked. The menu button runs createGroup, which names the group
 * after the user and the picked friends in list order, creates it with the picked accounts and
 * returns RESULT_OK on success.
 */
package com.valredor.hyphenate.chatui.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.valredor.cjdoctor.R;
import com.valredor.hyphenate.chatui.DemoHelper;
import com.valredor.hyphenate.chatui.adapter.ContactAdapter;
import com.valredor.hyphenate.chatui.adapter.RowListAdapter;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 发起群聊：从好友里勾选成员，按确定建群（群名为自己和成员的名字），成功后返回 RESULT_OK
 */
public class GroupPickContactsActivity extends TitleListActivity {

    private final List<EaseUser> mContacts = new ArrayList<EaseUser>();
    /** 勾选的环信账号 */
    private final Set<String> mPicked = new HashSet<String>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleList(R.string.group_pick_contacts_title, R.string.group_pick_contacts_empty);
        Button saveBtn = (Button) findViewById(R.id.activity_title_layout_btn_menu);
        saveBtn.setText(R.string.ok);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGroup();
            }
        });

        // The group and new-friends entries share the contact map with real friends but are not
        // people to add, so they are skipped.
        for (EaseUser user : DemoHelper.getInstance().getContactList().values()) {
            if (!DemoHelper.GROUP_USERNAME.equals(user.getUsername())
                    && !DemoHelper.NEW_FRIENDS_USERNAME.equals(user.getUsername())) {
                mContacts.add(user);
            }
        }
        // Sorted once here. The click listener maps row positions back into mContacts, so the list
        // must not be reordered after the adapter is set.
        Collections.sort(mContacts, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                return ContactAdapter.getName(lhs).compareTo(ContactAdapter.getName(rhs));
            }
        });

        showEmpty(mContacts.isEmpty());
        mAdapter = new RowListAdapter<EaseUser>(this, R.layout.row_pick_contact) {
            @Override
            protected List<EaseUser> rows() {
                return mContacts;
            }

            @Override
            protected void bind(View row, EaseUser user, int position) {
                ((TextView) row.findViewById(R.id.name)).setText(ContactAdapter.getName(user));
                CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkbox);
                // The box is not clickable, so taps reach the row's item listener, which owns the
                // checked state. The box only mirrors mPicked.
                checkBox.setClickable(false);
                checkBox.setChecked(mPicked.contains(user.getUsername()));
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String username = mContacts.get(position).getUsername();
                // Toggles the pick: remove returns false when the account was not picked, and then
                // it is added.
                if (!mPicked.remove(username)) {
                    mPicked.add(username);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /** 用勾选的好友建群 */
    private void createGroup() {
        if (mPicked.isEmpty()) {
            Toast.makeText(this, R.string.group_pick_contacts_none, Toast.LENGTH_SHORT).show();
            return;
        }
        SCStaffModel staff = Utils.getStaffInfo(this);
        // Starts with the user's own name, so the group is named after everyone in it.
        StringBuilder groupName = new StringBuilder(Utils.convertNull(staff.getPersonName()));
        List<String> members = new ArrayList<String>();
        // Walking mContacts rather than the set keeps members and names in sorted display order.
        // For example, own name A with B and C picked gives A, separator, B, separator, C.
        for (EaseUser user : mContacts) {
            if (mPicked.contains(user.getUsername())) {
                members.add(user.getUsername());
                // A separator is added only when something comes before it, so an empty own name
                // leaves no leading separator.
                if (groupName.length() > 0) {
                    groupName.append(getString(R.string.group_name_separator));
                }
                groupName.append(ContactAdapter.getName(user));
            }
        }
        try {
            // Description and reason are empty strings, and the options object keeps its defaults.
            EMClient.getInstance().groupManager().createGroup(groupName.toString(), "",
                    members.toArray(new String[members.size()]), "", new EMGroupManager.EMGroupOptions());
            // RESULT_OK is set only after createGroup returns. If it throws, the screen stays open
            // and shows a toast.
            setResult(RESULT_OK);
            finish();
        } catch (HyphenateException e) {
            Toast.makeText(this, getString(R.string.group_create_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
