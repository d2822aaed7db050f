/*
 * Shares an image file with one chat contact. initWidget copies the chat helper's contact map into
 * a list, skipping the group and new-friend entries, and shows one name per contact. A tap sends
 * an image message to that contact, using the path from the "EXTRA_SHARE_IMAGE_PATH" extra, and
 * then closes the screen.
 */
package com.valredor.yundihealth.activity.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.valredor.hyphenate.chatui.DemoHelper;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享图片给好友：从好友列表选一人，发一条图片消息
 */
public class SharePickContactsActivity extends TitleActivity {

    private ListView mContactListView;
    private String mImagePath;
    /**
     * Filled in the same order as the shown names, so a list position picks the matching contact.
     */
    private List<EaseUser> mContacts = new ArrayList<EaseUser>();

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.share_to_contacts);
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_share_pick_contacts);
        mContactListView = (ListView) findViewById(R.id.lv_activity_share_pick_contacts);
        mImagePath = getIntent().getStringExtra("EXTRA_SHARE_IMAGE_PATH");
    }

    @Override
    protected void initWidget() throws Exception {
        List<String> names = new ArrayList<String>();
        // Contacts appear in the map's iteration order.
        for (EaseUser user : DemoHelper.getInstance().getContactList().values()) {
            // 去掉“群聊”“新的朋友”这些入口项
            if (DemoHelper.GROUP_USERNAME.equals(user.getUsername()) || DemoHelper.NEW_FRIENDS_USERNAME.equals(user.getUsername())) {
                continue;
            }
            mContacts.add(user);
            // Shows the nickname when it is set; a null or empty nickname falls back to the user
            // name.
            names.add(user.getNick() == null || user.getNick().isEmpty() ? user.getUsername() : user.getNick());
        }
        mContactListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void startInvoke() throws Exception {
        mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mContacts directly, which works because both lists were
                // built in one pass.
                shareImage(mContacts.get(position).getUsername());
            }
        });
    }

    private void shareImage(String username) {
        try {
            EMMessage message = EMMessage.createImageSendMessage(mImagePath, false, username);
            EMClient.getInstance().chatManager().sendMessage(message);
            // The success message and finish follow as soon as sendMessage returns without an
            // exception.
            Toast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            // On an exception the screen stays open, so another contact can be chosen.
            Toast.makeText(this, R.string.share_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
