/*
 * Lists health records, one row per SCBasicSymptomsModel, showing the date and the time cut from
 * the record's "yyyy-MM-dd HH:mm:ss" string and an attachment icon when the record has attached
 * files. Rows are reused through a ViewHolder kept in each row's tag. addLast appends records to
 * the current list in place, while refreshListView replaces the list; both notify the view so it
 * redraws. A null list counts as empty in getCount.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.sdk.model.SCBasicSymptomsModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

public class HealthRecordListViewAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<SCBasicSymptomsModel> mBasicSymptomsModelsListView;

    public HealthRecordListViewAdapter(List<SCBasicSymptomsModel> listViewlist, Context context) {
        mContext = context;

        mBasicSymptomsModelsListView = listViewlist;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends each model in order and notifies once at the end, so the view redraws a single time
     * per batch; it changes the list given to the constructor or refreshListView, so that list
     * must allow adds.
     */
    public void addLast(List<SCBasicSymptomsModel> list) {
        if (list != null && list.size() == 0) {
        }

        for (SCBasicSymptomsModel model : list) {
            mBasicSymptomsModelsListView.add(model);
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never called for it.
        return mBasicSymptomsModelsListView == null ? 0 : mBasicSymptomsModelsListView.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (mBasicSymptomsModelsListView != null) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_myuser_manage_health_record_listview_item_style, null);

                // initialize viewholder
                viewHolder = new ViewHolder();

                viewHolder.healthRecordDateTextView = (TextView)convertView.findViewById(R.id.myuser_manage_health_record_date_textview);
                viewHolder.healthRecordTimeTextView = (TextView)convertView.findViewById(R.id.myuser_manage_health_record_time_textview);
                viewHolder.attachmentIconImageView = (ImageView) convertView.findViewById(R.id.myuser_manage_attachment_icon_imageview);

                // set tag for convertview
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            if (viewHolder != null) {
                SCBasicSymptomsModel model = mBasicSymptomsModelsListView.get(position);
                // A missing or empty record date falls back to an empty string, which is what both
                // StringPattern calls then receive.
                String recordTime = "";
                if (model.getRecordDate() != null && !model.getRecordDate().isEmpty()) {
                    recordTime = model.getRecordDate();
                }

                viewHolder.healthRecordDateTextView.setText("");
                viewHolder.healthRecordTimeTextView.setText("");

                // The same source string is parsed twice with different output patterns: once for
                // the yyyy-MM-dd date part and once for the HH:mm time part.
                viewHolder.healthRecordDateTextView.setText(Utils.StringPattern(recordTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                viewHolder.healthRecordTimeTextView.setText(Utils.StringPattern(recordTime, "yyyy-MM-dd HH:mm:ss", "HH:mm"));

                // if attachment icon should be shown
                Boolean attachBoolean = model.getSymptomAttachFiles() == null ? false : model.getSymptomAttachFiles().size() != 0;
                // A null or empty attachment list hides the icon with INVISIBLE, which keeps its
                // space in the layout so rows stay aligned.
                if (!attachBoolean) {
                    viewHolder.attachmentIconImageView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.attachmentIconImageView.setVisibility(View.VISIBLE);
                }

            }
        }


        return convertView;
    }

    // refresh the existing list view, just pass the new model list into the method
    public void refreshListView(List<SCBasicSymptomsModel> newList) {
        // Replaces the backing list reference; later addLast calls append to this new list.
        this.mBasicSymptomsModelsListView = newList;
        notifyDataSetChanged();
    }


    // initialize the viewholder
    private static class  ViewHolder {
        private TextView healthRecordDateTextView;
        private TextView healthRecordTimeTextView;
        private ImageView attachmentIconImageView;
    }
}
