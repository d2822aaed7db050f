/*
 * Lists glucose measurement records, one row each with the measure date and time, the glucose
 * value coloured by its evaluation, a status label taken from a string array, and an icon shown
 * when the record has a remark. getView fills rows through a ViewHolder kept in the row tag, and
 * refreshListView swaps in a new list and requests a redraw. A private helper also reformats a
 * timestamp string into a dotted date.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GlucoseRecordListAdapter extends BaseAdapter
{

    /**
     * Record list, which may be null; getCount reports zero in that case.
     */
    private List<SCGlucoseModel> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    
    public GlucoseRecordListAdapter(Context context, List<SCGlucoseModel> list)
    {
        super();
        mList = list;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        int count = 0;
        // The size test gives the same count as size alone; an empty list yields zero.
        if (mList != null && mList.size() > 0)
        {
            count = mList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position boxed as an Integer, not the record at that position.
        return position;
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
                // Every row uses the one glucose_list_item layout, so any recycled view carries a
                // holder of this class.
                convertView = mInflater.inflate(R.layout.glucose_list_item, null);
                
                holder = new ViewHolder();
                
                holder.dateTextView = (TextView) convertView.findViewById(R.id.textview_date);
                holder.timeTextView = (TextView) convertView.findViewById(R.id.textview_time);
                holder.valueTextView = (TextView) convertView.findViewById(R.id.textview_value);
                holder.statusTextView = (TextView) convertView.findViewById(R.id.textview_status);
                
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_comment);
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            if (holder != null)
            {
                SCGlucoseModel model = mList.get(position);
                
                if (model != null)
                {
                    // The measure time is read with the pattern "yyyy-MM-dd HH:mm:ss" and split
                    // into a date part and an "HH:mm" time part through Utils.StringPattern.
                    String date = Utils.StringPattern(model.getMeasureTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    String time = Utils.StringPattern(model.getMeasureTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                    
                    // The status must be a decimal integer that is a valid index into
                    // R.array.mitems, for example "0" selects the first label. Non-numeric text
                    // throws NumberFormatException, and an out-of-range number throws
                    // ArrayIndexOutOfBoundsException.
                    int index = Integer.parseInt(model.getStatus());
                    String status = mContext.getResources().getStringArray(R.array.mitems)[index];
                    
                    holder.dateTextView.setText(date);
                    holder.timeTextView.setText(time);
                    holder.valueTextView.setText(model.getValue());
                    if (model.getEvaluation() != null)
                    {
                        // Utils maps the evaluation to a color resource id. A record with no
                        // evaluation falls back to gray, so a recycled row does not keep the
                        // previous row's color.
                        holder.valueTextView.setTextColor(mContext.getResources().getColor(Utils.gMeasureResultColor(model.getEvaluation())));
                    }
                    else
                    {
                        holder.valueTextView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                    }
                    holder.statusTextView.setText(status);
                    
                    // The remark icon is shown only when Utils.isEmpty reports the remark as
                    // non-empty.
                    if (Utils.isEmpty(model.getRemark()))
                    {
                        holder.imageView.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.imageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        
        return convertView;
    }
    
    public void refreshListView(List<SCGlucoseModel> list)
    {
        mList = list;
        this.notifyDataSetChanged();
    }
    
    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and reformats it as "yyyy.MM.dd". On a ParseException
     * it prints the stack trace and returns the empty string.
     */
    private String getData(String aa) 
    {  
        String reTime = "";  
  
        // A new formatter is built on each call, using the default locale.
        DateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        Date d;  
        try {  
            d = s.parse(aa);  
            DateFormat s1 = new SimpleDateFormat("yyyy.MM.dd");  
            reTime = s1.format(d);  
        } catch (ParseException e) {  
            e.printStackTrace();  
        }  
        return reTime;  
    }
    
    public static class ViewHolder
    {
        /**
         * Views of one row, filled once when the row is inflated and reused on every later bind.
         */
        public TextView dateTextView;
        public TextView timeTextView;
        public TextView valueTextView;
        public TextView statusTextView;
        public ImageView imageView;
    }

}
