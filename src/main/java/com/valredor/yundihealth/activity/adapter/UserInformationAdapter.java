/*
 * Shows user information as rows of title and value, both taken straight from each model. The
 * adapter only reads the list, and refreshListView swaps in a new one, with null shown as zero
 * rows. getView reuses rows through a holder kept in the row's tag.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.usercenter.UserInformationModel;

import java.util.List;

public class UserInformationAdapter extends BaseAdapter {

    private List<UserInformationModel> mList;
    private LayoutInflater mInflater;

    public UserInformationAdapter(List<UserInformationModel> list, Context context) {
        mList = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Item and ID are both the position itself; the model is reached only through the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mList != null) {
            ViewHolder viewHolder = null;
            // Inflates a new row and caches its two text views in the tag; a recycled row reuses
            // them.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.fragment_usercenter_user_info_listview_item_style, null);
                viewHolder = new ViewHolder();
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.user_info_type_textview);
                viewHolder.valueTextView = (TextView) convertView.findViewById(R.id.user_info_content_textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (viewHolder != null) {
                // Both texts are set on every bind, so a recycled row always shows the current
                // entry.
                UserInformationModel informationModel = mList.get(position);
                viewHolder.titleTextView.setText(informationModel.getTitle());
                viewHolder.valueTextView.setText(informationModel.getValue());
            }
        }

        return convertView;
    }

    /**
     * Replaces the list reference without copying; the caller's list is then read directly.
     */
    public void refreshListView(List<UserInformationModel> list) {
        mList = list;
        notifyDataSetChanged();
    }
    public static class ViewHolder {
        public TextView titleTextView;
        public TextView valueTextView;
    }
}
