/*
 * Chat screen that opens or creates a one-to-one or group conversation from intent extras, lists
 * its messages and sends text. onCreate resolves the conversation and wires the views. onResume
 * and every send call refresh, which reloads all messages into mMessages, marks them read and
 * scrolls to the last one. MessageAdapter reads mMessages directly, so the list and the adapter
 * must be refreshed together.
 */
package com.valredor.hyphenate.chatui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.valredor.cjdoctor.R;
import com.valredor.hyphenate.chatui.adapter.RowListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面：单聊（userId 为对方环信账号）或群聊（chatType 为 2，userId 为群 id）。
 * 显示会话里的消息（进入即标为已读），发送文字消息。
 * 其他 extras：username 对方名字，fromId/usernick/useravatar 自己的环信账号、名字、头像，
 * account/userType/hasBuy 对方为患者时的账号、类型、是否购买了服务。
 */
public class ChatActivity extends EaseBaseActivity {

    /** 群聊 */
    public static final int CHATTYPE_GROUP = 2;

    /**
     * The peer's account in one-to-one chat or the group id in group chat; it is also the
     * conversation id.
     */
    private String toChatUsername;
    /**
     * Defaults to 1. Any value other than CHATTYPE_GROUP is treated as a one-to-one chat.
     */
    private int chatType;
    private String mUserName;
    private String mMyNick;
    private EMConversation conversation;
    private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
    private MessageAdapter mAdapter;
    private ListView mListView;
    private EditText mInputEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // A missing extras bundle is replaced by an empty one, so the reads below give null or the
        // defaults instead of throwing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        toChatUsername = extras.getString("userId");
        chatType = extras.getInt("chatType", 1);
        mUserName = extras.getString("username");
        mMyNick = extras.getString("usernick");

        EMConversation.EMConversationType type = chatType == CHATTYPE_GROUP
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        // The last argument asks the SDK to create the conversation if it does not yet exist.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, type, true);

        TextView titleTv = (TextView) findViewById(R.id.activity_title_layout_title_textview);
        // Needs chatType, toChatUsername and mUserName already read, since the title depends on
        // them.
        titleTv.setText(getChatTitle());
        findViewById(R.id.activity_title_layout_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new MessageAdapter();
        mListView.setAdapter(mAdapter);
        mInputEt = (EditText) findViewById(R.id.et_sendmessage);
        Button sendBtn = (Button) findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(mInputEt.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so messages that arrived while the screen was hidden appear and
        // are marked read.
        refresh();
    }

    /** 标题：群聊为群名，单聊为对方名字（没有时为环信账号） */
    private String getChatTitle() {
        if (chatType == CHATTYPE_GROUP) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            // Falls back to the group id when the group is not known locally.
            return group == null ? toChatUsername : group.getGroupName();
        }
        return TextUtils.isEmpty(mUserName) ? toChatUsername : mUserName;
    }

    /**
     * 发送文字消息
     */
    private void sendText(String content) {
        // The caller trims the input, so whitespace-only text counts as empty and nothing is sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.chat_empty_message, Toast.LENGTH_SHORT).show();
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        // New messages are created as one-to-one, so group chats must switch the type before
        // sending.
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        try {
            EMClient.getInstance().chatManager().sendMessage(message);
            // The input is cleared only after a send that did not throw, so failed text stays for
            // another try.
            mInputEt.setText("");
        } catch (HyphenateException e) {
            Toast.makeText(this, getString(R.string.chat_send_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Runs after both success and failure so the list shows the conversation as it now stands.
        refresh();
    }

    /** 重新读出会话的消息，标为已读 */
    private void refresh() {
        // Clearing first avoids duplicates, since each refresh copies the whole message list
        // again.
        mMessages.clear();
        if (conversation != null) {
            mMessages.addAll(conversation.getAllMessages());
            conversation.markAllMessagesAsRead();
        }
        mAdapter.notifyDataSetChanged();
        if (mMessages.size() > 0) {
            // Jumps to the newest message. It is skipped on an empty list, where index -1 would be
            // invalid.
            mListView.setSelection(mMessages.size() - 1);
        }
    }

    /** 消息列表：发送者、内容 */
    private class MessageAdapter extends RowListAdapter<EMMessage> {

        MessageAdapter() {
            super(ChatActivity.this, R.layout.row_chat_message);
        }

        @Override
        protected List<EMMessage> rows() {
            return mMessages;
        }

        @Override
        protected void bind(View row, EMMessage message, int position) {
            String sender;
            // Sent messages show your own nick. Received one-to-one messages show the peer's name.
            // Otherwise the raw sender account is shown. For example, in a group a received
            // message shows the member's account, because mUserName only describes a single peer.
            if (message.direct() == EMMessage.Direct.SEND) {
                sender = TextUtils.isEmpty(mMyNick) ? message.getFrom() : mMyNick;
            } else if (chatType != CHATTYPE_GROUP && !TextUtils.isEmpty(mUserName)) {
                sender = mUserName;
            } else {
                sender = message.getFrom();
            }
            ((TextView) row.findViewById(R.id.tv_userid)).setText(sender);
            ((TextView) row.findViewById(R.id.tv_chatcontent)).setText(
                    EaseCommonUtils.getMessageDigest(message, ChatActivity.this));
        }
    }
}
