/*
 * List adapter for messages showing title, content and time, with a holder cached in each row's
 * tag. An unread marker is shown unless the message's read status is exactly 1.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.sdk.model.SCMessageModel;
import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 消息中心列表：标题、内容、时间，未读的显示红点
 */
public class MessageListViewAdapter extends BaseAdapter {

    private List<SCMessageModel> mList;
    private LayoutInflater mInflater;

    public MessageListViewAdapter(List<SCMessageModel> list, Context context) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_message, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.message_title_textview);
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.message_content_textview);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.message_time_textview);
            viewHolder.unreadView = convertView.findViewById(R.id.message_unread_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SCMessageModel messageModel = mList.get(position);
        viewHolder.titleTextView.setText(messageModel.getTitle());
        viewHolder.contentTextView.setText(messageModel.getMessageContent());
        // The time is shown exactly as getFinishTime returns it, without formatting.
        viewHolder.timeTextView.setText(messageModel.getFinishTime());
        // 已读：readStatus 为 1
        boolean read = messageModel.getReadStatus() != null && messageModel.getReadStatus() == 1;
        // INVISIBLE rather than GONE keeps the marker's space, so rows do not shift between read
        // and unread. Both cases are set because a recycled row may still carry the previous
        // message's state.
        viewHolder.unreadView.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView titleTextView;
        TextView contentTextView;
        TextView timeTextView;
        View unreadView;
    }
}
