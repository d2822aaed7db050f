/*
 * Lists stored invitation messages for the current account and lets the user accept pending ones.
 * onCreate loads the messages from InviteMessgeDao, then loadNames asks the server for the
 * senders' names. Rows show the sender account until names arrive in mNames. accept calls the chat
 * SDK first, then writes the new status to the stored row and redraws.
 */
package com.valredor.hyphenate.chatui.ui;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.valredor.cjdoctor.R;
import com.valredor.hyphenate.chatui.adapter.RowListAdapter;
import com.valredor.hyphenate.chatui.db.InviteMessgeDao;
import com.valredor.hyphenate.chatui.domain.InviteMessage;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCEaseModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请与通知：收到的好友申请（申请人名字从服务器取），同意后双方成为好友
 */
public class NewFriendsMsgActivity extends TitleListActivity {

    private final List<InviteMessage> mMsgs = new ArrayList<InviteMessage>();
    /** 环信账号 -> 名字 */
    private final Map<String, String> mNames = new HashMap<String, String>();
    private InviteMessgeDao mDao;
    private InviteAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleList(R.string.Application_and_notify, R.string.new_friends_empty);
        mDao = new InviteMessgeDao(this);
        SCStaffModel staff = Utils.getStaffInfo(this);
        // With no staff profile, null is passed as the account; the DAO decides what that returns.
        mMsgs.addAll(mDao.getMessagesList(staff == null ? null : staff.getEase_user()));
        showEmpty(mMsgs.isEmpty());
        mAdapter = new InviteAdapter();
        mListView.setAdapter(mAdapter);
        loadNames();
    }

    /** 从服务器取申请人的名字 */
    private void loadNames() {
        // Each sender account is followed by a comma, so two messages give "a,b,".
        StringBuilder ids = new StringBuilder();
        for (InviteMessage msg : mMsgs) {
            ids.append(msg.getFrom()).append(",");
        }
        // With no messages there is nothing to look up, so no request is made.
        if (ids.length() == 0) {
            return;
        }
        SCSDKOpenAPI.getInstance(this).getEaseData(ids.toString(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T result, SCSuccess scInformation, SCError scError) {
                // Only a List result is used; anything else leaves the rows showing raw accounts.
                if (result instanceof List) {
                    for (SCEaseModel model : (List<SCEaseModel>) result) {
                        // The remark name is used when set; otherwise the profile name.
                        String name = TextUtils.isEmpty(model.getRemarkName()) ? model.getName() : model.getRemarkName();
                        mNames.put(model.getEaseUser(), name);
                    }
                    // Redraws so rows pick up the names. The failure, cancel and finish callbacks
                    // do nothing, so account ids stay on screen in those cases.
                    mAdapter.notifyDataSetChanged();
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
        }, SCEnum.STYLE_GETDATA.LOCALANDSERVER);
    }

    /** 同意申请：加为好友，申请标为已同意 */
    private void accept(InviteMessage msg) {
        try {
            // Accepts on the chat server first. The status and the stored row change only if this
            // does not throw.
            EMClient.getInstance().contactManager().acceptInvitation(msg.getFrom());
            msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
            ContentValues values = new ContentValues();
            // The status is stored as its enum ordinal, so the stored value depends on the order
            // of InviteMesageStatus.
            values.put(InviteMessgeDao.COLUMN_NAME_STATUS, msg.getStatus().ordinal());
            mDao.updateMessage(msg.getId(), values);
            mAdapter.notifyDataSetChanged();
        } catch (HyphenateException e) {
            Toast.makeText(this, getString(R.string.new_friends_agree_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class InviteAdapter extends RowListAdapter<InviteMessage> {

        InviteAdapter() {
            super(NewFriendsMsgActivity.this, R.layout.row_invite_msg);
        }

        @Override
        protected List<InviteMessage> rows() {
            return mMsgs;
        }

        @Override
        protected void bind(View row, final InviteMessage msg, int position) {
            String name = mNames.get(msg.getFrom());
            ((TextView) row.findViewById(R.id.name)).setText(name == null ? msg.getFrom() : name);
            ((TextView) row.findViewById(R.id.message)).setText(msg.getReason());
            Button agreeBtn = (Button) row.findViewById(R.id.agree);
            // Only BEINVITEED counts as pending. Every other status, refused ones included,
            // disables the button and shows the agreed label.
            boolean pending = msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED;
            agreeBtn.setEnabled(pending);
            agreeBtn.setText(pending ? R.string.new_friends_agree : R.string.new_friends_agreed);
            // The listener is set on each bind so it always acts on the message this row currently
            // shows.
            agreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accept(msg);
                }
            });
        }
    }
}
