/*
 * Shows a list of glucose-control entries, one row per model, with the entry's title in one text
 * view and its value and unit joined in another. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag. refreshListView replaces the whole list and asks the list view to redraw.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.model.GlucoseControlInformationModel;

import java.util.List;

public class GlucoseControlSchemeDetailAdapter extends BaseAdapter
{

    /**
     * Backing list, which may be null; getCount then reports zero rows and getView binds nothing.
     */
    private List<GlucoseControlInformationModel> mList;
    private LayoutInflater mInflater;
    
    public GlucoseControlSchemeDetailAdapter(List<GlucoseControlInformationModel> list, Context context)
    {
        super();
        mList = list;
        // The inflater comes from the context passed in, so rows are inflated with that context's
        // theme and resources.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        int count = 0;
        if (mList != null)
        {
            count = mList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (mList != null)
        {
            ViewHolder holder = null;
            
            if (convertView == null)
            {
                // Inflated with a null parent, so the root layout parameters from the item XML are
                // not resolved against the list.
                convertView = mInflater.inflate(R.layout.activity_myuser_manage_glucose_control_schedule_detail_item_style, null);
                
                holder = new ViewHolder();
                
                holder.titleTextView = (TextView) convertView.findViewById(R.id.glucose_control_type_tv);
                holder.valueTextView = (TextView) convertView.findViewById(R.id.glucose_control_content_tv);
                
                // Storing the holder in the tag lets a recycled row skip the findViewById lookups
                // on later binds.
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            if (holder != null)
            {
                GlucoseControlInformationModel model = mList.get(position);
                
                holder.titleTextView.setText(model.getTitle());
                // Value and unit are joined with no separator, so a value of 6.1 and a unit of
                // mmol/L display as "6.1mmol/L".
                holder.valueTextView.setText(model.getValue() + model.getUnit());
            }
        }
        
        return convertView;
    }
    
    public void refreshListView(List<GlucoseControlInformationModel> list)
    {
        mList = list;
        // notifyDataSetChanged makes the list view query getCount and getView again against the
        // new list.
        this.notifyDataSetChanged();
    }
    
    public static class ViewHolder
    {
        public TextView titleTextView;
        public TextView valueTextView;
    }

}
