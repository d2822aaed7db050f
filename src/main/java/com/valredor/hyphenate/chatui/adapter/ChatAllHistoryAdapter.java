package com.valredor.hyphenate.chatui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.valredor.cjdoctor.R;
import com.valredor.sdk.model.SCEaseModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 会话列表的适配器：名字（服务器返回的备注名或姓名，群聊为群名）、最后一条消息、时间、未读数；可按名字过滤
 */
public class ChatAllHistoryAdapter extends BaseAdapter implements Filterable {

    /** 过滤完成的回调 */
    public interface OnFilterListener {
        void onAfterFilter(List<EMConversation> filterList);
    }

    private final Context mContext;
    /** 会话列表（与 ChatAllHistoryFragment 共用） */
    private final List<EMConversation> mConversationList;
    /** 环信账号 -> 显示的名字 */
    private final Map<String, String> mNames = new HashMap<String, String>();
    private String mFilterText = "";
    private OnFilterListener mOnFilterListener;

    public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
        this.mContext = context;
        this.mConversationList = objects;
    }

    /**
     * 用服务器返回的用户资料刷新会话的名字
     */
    public void refresh(List<SCEaseModel> scEaseModels) {
        if (scEaseModels != null) {
            for (SCEaseModel model : scEaseModels) {
                String name = TextUtils.isEmpty(model.getRemarkName()) ? model.getName() : model.getRemarkName();
                if (model.getEaseUser() != null && !TextUtils.isEmpty(name)) {
                    mNames.put(model.getEaseUser(), name);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnFilterListener(OnFilterListener onFilterListener) {
        this.mOnFilterListener = onFilterListener;
    }

    public void remove(EMConversation conversation) {
        mConversationList.remove(conversation);
    }

    /** 当前显示的会话（有过滤词时只含名字包含它的） */
    private List<EMConversation> shown() {
        if (TextUtils.isEmpty(mFilterText)) {
            return mConversationList;
        }
        return filter(mFilterText);
    }

    private List<EMConversation> filter(String text) {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : new ArrayList<EMConversation>(mConversationList)) {
            if (getName(conversation).contains(text)) {
                list.add(conversation);
            }
        }
        return list;
    }

    /** 会话显示的名字 */
    public String getName(EMConversation conversation) {
        String id = conversation.conversationId();
        if (conversation.isGroup()) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
            return group == null ? id : group.getGroupName();
        }
        String name = mNames.get(id);
        return name == null ? id : name;
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public EMConversation getItem(int position) {
        return shown().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_chat_history, parent, false);
        }
        EMConversation conversation = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(getName(conversation));
        TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
        int unreadCount = conversation.getUnreadMsgCount();
        if (unreadCount > 0) {
            unread.setText(String.valueOf(unreadCount));
            unread.setVisibility(View.VISIBLE);
        } else {
            unread.setVisibility(View.INVISIBLE);
        }
        EMMessage lastMessage = conversation.getLastMessage();
        TextView message = (TextView) convertView.findViewById(R.id.message);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        if (lastMessage != null) {
            message.setText(EaseCommonUtils.getMessageDigest(lastMessage, mContext));
            time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(lastMessage.getMsgTime())));
        } else {
            message.setText("");
            time.setText("");
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = constraint == null ? "" : constraint.toString();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mFilterText = (String) results.values;
                notifyDataSetChanged();
                if (mOnFilterListener != null) {
                    mOnFilterListener.onAfterFilter(shown());
                }
            }
        };
    }
}
