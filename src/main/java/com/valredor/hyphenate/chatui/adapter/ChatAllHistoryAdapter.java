package com.valredor.hyphenate.chatui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.valredor.cjdoctor.R;
import com.valredor.sdk.model.SCEaseModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 会话列表的适配器：名字（服务器返回的备注名或姓名，群聊为群名）、最后一条消息、时间、未读数；可按名字过滤
 */
public class ChatAllHistoryAdapter extends NameFilterAdapter<EMConversation> {

    /** 过滤完成的回调 */
    public interface OnFilterListener {
        void onAfterFilter(List<EMConversation> filterList);
    }

    /** 环信账号 -> 显示的名字 */
    private final Map<String, String> mNames = new HashMap<String, String>();
    private OnFilterListener mOnFilterListener;

    /**
     * textViewResourceId is ignored; the row layout is fixed.
     */
    public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
        super(context, R.layout.row_chat_history, objects);
    }

    /**
     * 用服务器返回的用户资料刷新会话的名字
     */
    public void refresh(List<SCEaseModel> scEaseModels) {
        if (scEaseModels != null) {
            for (SCEaseModel model : scEaseModels) {
                String name = TextUtils.isEmpty(model.getRemarkName()) ? model.getName() : model.getRemarkName();
                // Entries with no ease user or an empty name are skipped. Those conversations keep
                // their previous name or their id.
                if (model.getEaseUser() != null && !TextUtils.isEmpty(name)) {
                    mNames.put(model.getEaseUser(), name);
                }
            }
        }
        // Redraws even when the list is null.
        notifyDataSetChanged();
    }

    public void setOnFilterListener(OnFilterListener onFilterListener) {
        this.mOnFilterListener = onFilterListener;
    }

    @Override
    protected void onAfterFilter(List<EMConversation> shown) {
        if (mOnFilterListener != null) {
            mOnFilterListener.onAfterFilter(shown);
        }
    }

    /** 会话显示的名字：群聊为群名，单聊为服务器给的名字，没有时为环信账号 */
    @Override
    protected String nameOf(EMConversation conversation) {
        String id = conversation.conversationId();
        if (conversation.isGroup()) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
            // Falls back to the id when the group is not known locally.
            return group == null ? id : group.getGroupName();
        }
        String name = mNames.get(id);
        return name == null ? id : name;
    }

    @Override
    protected void bind(View row, EMConversation conversation, int position) {
        ((TextView) row.findViewById(R.id.name)).setText(nameOf(conversation));
        TextView unread = (TextView) row.findViewById(R.id.unread_msg_number);
        int unreadCount = conversation.getUnreadMsgCount();
        if (unreadCount > 0) {
            unread.setText(String.valueOf(unreadCount));
            unread.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space in the row layout.
            unread.setVisibility(View.INVISIBLE);
        }
        EMMessage lastMessage = conversation.getLastMessage();
        TextView message = (TextView) row.findViewById(R.id.message);
        TextView time = (TextView) row.findViewById(R.id.time);
        if (lastMessage != null) {
            message.setText(EaseCommonUtils.getMessageDigest(lastMessage, mContext));
            // Shows month-day and 24-hour time, with no year.
            time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(lastMessage.getMsgTime())));
        } else {
            // Cleared because recycled rows still hold the previous conversation's text.
            message.setText("");
            time.setText("");
        }
    }
}
