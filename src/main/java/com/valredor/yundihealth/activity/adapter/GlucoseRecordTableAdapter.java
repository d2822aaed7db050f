/*
 * Feeds a grid-style table of glucose readings in which each list entry becomes one row of nine
 * cells: a date header cell followed by eight reading cells taken by index from that entry's list
 * of details. getCount, getItem and getView all turn a flat position into row = position / 9 and
 * column = position % 9, so they must agree on that width. getView reuses cells through
 * ViewHolder, picks a background by column, and shows either the reading coloured by its
 * evaluation with a red dot when it has a remark, or "--" when there is no reading.
 * refreshListView swaps the whole backing list and redraws.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.sdk.model.SCGlucoseHistoryDetailsModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.model.GlucoseMapEntry;

import java.util.List;

public class GlucoseRecordTableAdapter extends BaseAdapter {

    private static final String TAG = GlucoseRecordTableAdapter.class.getSimpleName();

    private LayoutInflater mInflater;

    private Context mContext;

    private List<GlucoseMapEntry> mSCGlucoseMap;

    /**
     * Keeps the given list reference and gets the inflater from the context once, for use by every
     * getView call.
     */
    public GlucoseRecordTableAdapter(Context context, List<GlucoseMapEntry> scGlucoseMap) {
        mContext = context;
        mSCGlucoseMap = scGlucoseMap;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // each row of the table has 9 cells
        return mSCGlucoseMap.size() * 9;
    }

    @Override
    public Object getItem(int position) {
        // Example: position 20 gives column 20 % 9 = 2 and row 20 / 9 = 2, which maps to reading
        // index 1 of the third entry.
        int column = position % 9;
        int row = position / 9;

        int finalColumn;
        // column 0 is the date header, the others are shifted by one
        if(column == 0){
            return null;
        }else{
            finalColumn = column - 1;
        }

        // Returns null for a null entry or an empty reading list; otherwise returns the reading at
        // finalColumn, which can itself be null.
        return mSCGlucoseMap.get(row) == null ? null : (mSCGlucoseMap.get(row).getValue().isEmpty() ? null : (mSCGlucoseMap.get(row).getValue().get(finalColumn) == null ? null : mSCGlucoseMap.get(row).getValue().get(finalColumn)));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Same row and column split as getItem, so a cell's position and its data always line up.
        int column = position % 9;
        int row = position / 9;

        // A layout is inflated only when no recycled view is offered; a recycled view already
        // carries its ViewHolder in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.table_body_item, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.bodyTextView = (TextView)convertView.findViewById(R.id.body_textview);
            viewHolder.mRedDotIv = (ImageView) convertView.findViewById(R.id.iv_table_body_red_dot);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        boolean ifFirstDayOfMonth = false;
        if (column == 0) {
            if (ifFirstDayOfMonth) {
                convertView.setBackgroundResource(R.drawable.lightgrey_right_divider_blue_margin_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.lightgrey_right_divider_bg);
            }
        }

        // Reading columns get white or light blue backgrounds in pairs (1, 4, 5, 8 white; 2, 3, 6,
        // 7 light blue), while column 0 keeps its own divider background.
        if (column == 1  || column == 4 || column == 5 || column == 8) {
            if (ifFirstDayOfMonth) {
                convertView.setBackgroundResource(R.drawable.table_body_white_blue_margin_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.table_body_white_bg);
            }
        }

        if (column == 2 || column == 3 || column == 6 || column == 7) {
            if (ifFirstDayOfMonth) {
                convertView.setBackgroundResource(R.drawable.table_body_lightblue_blue_margin_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.table_body_lightblue_bg);
            }
        }

            if (viewHolder != null) {
                TextView tv = viewHolder.bodyTextView;
                // The header cell shows the entry key run through formatHeader and hides the dot,
                // which a recycled cell may still be showing.
                if (column == 0) {
                    tv.setTextColor(mContext.getResources().getColor(R.color.glucose_value_normal));
                    tv.setText("" + formatHeader(mSCGlucoseMap.get(row).getKey()));
                    viewHolder.mRedDotIv.setVisibility(View.GONE);
                } else {
                    List<SCGlucoseHistoryDetailsModel> list = mSCGlucoseMap.get(row).getValue();
                    // A null reading list shows "--" in every reading cell of that row and returns
                    // before any index is read.
                    if (list == null) {
                        tv.setTextColor(mContext.getResources().getColor(R.color.glucose_value_normal));
                        tv.setText("--");
                        viewHolder.mRedDotIv.setVisibility(View.GONE);
                        return convertView;
                    }

                    int finalColumn = column - 1;
                    if (mSCGlucoseMap.get(row).getValue().get(finalColumn)  !=  null) {
                        // The red dot marks a reading that has a non-empty remark.
                        if(!Utils.isEmpty(mSCGlucoseMap.get(row).getValue().get(finalColumn).getRemark())){
                            viewHolder.mRedDotIv.setVisibility(View.VISIBLE);
                        }else{
                            viewHolder.mRedDotIv.setVisibility(View.GONE);
                        }

                        SCGlucoseHistoryDetailsModel scMeasureData = mSCGlucoseMap.get(row).getValue().get(finalColumn);
                        // A reading with an empty value or no evaluation uses the neutral colour;
                        // otherwise Utils.gMeasureResultColor picks the colour from the
                        // evaluation.
                        if (Utils.isEmpty(scMeasureData.getValue()) || scMeasureData.getEvaluation() == null) {
                            tv.setTextColor(mContext.getResources().getColor(R.color.glucose_value_normal));
                        } else {
                            tv.setTextColor(mContext.getResources().getColor(Utils.gMeasureResultColor(scMeasureData.getEvaluation())));
                        }

                        tv.setText(Utils.formatDecimal(mSCGlucoseMap.get(row).getValue().get(finalColumn).getValue(), 1));
                    } else {
                        // Every branch sets text colour, text and dot visibility, because a
                        // recycled cell would otherwise keep values from its previous position.
                        tv.setTextColor(mContext.getResources().getColor(R.color.glucose_value_normal));
                        tv.setText("--");
                        viewHolder.mRedDotIv.setVisibility(View.GONE);
                    }
                }
            }

        return convertView;
    }

    // format yyyy-MM-dd to M/dd
    private String formatHeader(String date){
        // Drops everything up to the first dash, turns the remaining dashes into slashes and
        // strips one leading zero, so a yyyy-MM-dd key with month 03 and day 05 becomes 3/05; text
        // with no dash only gets the leading-zero strip.
        int firstDashIndex = date.indexOf("-");
        String formattedDate = date;
        if (firstDashIndex != -1) {
            formattedDate = date.substring(firstDashIndex + 1).replace("-", "/");
        }

        if (formattedDate.startsWith("0")) {
            formattedDate = formattedDate.substring(1);
        }

        return formattedDate;

    }

    /**
     * True when the text after the last dash equals "01", that is, a yyyy-MM-dd string for the
     * first day of a month.
     */
    private boolean isMonthFirstDay(String date){
        int lastDashIndex = date.lastIndexOf("-");
        boolean ifFirstDay = false;
        if (lastDashIndex != -1) {
            ifFirstDay = date.substring(lastDashIndex + 1).equalsIgnoreCase("01");
        }

        return ifFirstDay;
    }

    // refresh the existing list view, just pass the new model list into the method
    public void refreshListView(List<GlucoseMapEntry> SCGlucoseMap) {
        // notifyDataSetChanged makes the grid ask getCount and getView again, so the new list's
        // size sets the new cell count (size times 9).
        this.mSCGlucoseMap = SCGlucoseMap;
        notifyDataSetChanged();
    }

    /**
     * Holds the two child views looked up once per inflated cell; getView stores it as the cell's
     * tag and reads it back when the cell is reused.
     */
    public static class ViewHolder {
        TextView bodyTextView;
        ImageView mRedDotIv;
    }



}
