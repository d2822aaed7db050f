/*
 * Lays out monitoring entries as a grid with eight cells per entry: position / 8 gives the row and
 * position % 8 the column, so position 17 is row 2, column 1. Column 0 shows the day part of the
 * entry's key, and columns 1 to 7 show a check image when the entry's state at index column - 1 is
 * checked. Every cell gets a white background and a fixed height from ScreenUtils.getFormWidth
 * with 8. refreshListView replaces the list and redraws.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MonitorMapEntry;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MonitorState;
import com.valredor.yundihealth.activity.utils.ScreenUtils;

import java.util.List;

public class PressureMonitorSchemeTableCJAdapter extends BaseAdapter {

	private static final String TAG = PressureMonitorSchemeTableCJAdapter.class.getSimpleName();

	private Context mContext = null;

	private List<MonitorMapEntry> mSCGlucoseMap;
	
	private LayoutInflater mInflater = null;

	public PressureMonitorSchemeTableCJAdapter(Context _context, List<MonitorMapEntry> _glucoseMap) {
		super();
		this.mContext = _context;
		this.mSCGlucoseMap = _glucoseMap;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// One date cell plus seven state cells per entry; an empty list yields no cells.
		return mSCGlucoseMap.size() * 8;
	}

	@Override
	public Object getItem(int position) {
		int row = position / 8;
		int column = position % 8;
		
		// Null for the date column; otherwise the state at column - 1, relying on each entry's
		// list holding seven states.
		return (column > 0 && mSCGlucoseMap.get(row) != null && !mSCGlucoseMap.get(row).getValue().isEmpty() && mSCGlucoseMap.get(row).getValue().get(column - 1) != null)
				? mSCGlucoseMap.get(row).getValue().get(column - 1)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int row = position / 8;
		int column = position % 8;
		
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.table_body_monitor_scheme_cj_item,
					parent, false);
			// The height is set only when a cell is inflated; recycled cells keep it, so every
			// cell in the grid shares one row height.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.getFormWidth(mContext, 8) ));

			viewHolder = new ViewHolder();
			viewHolder.bodyTextView = (TextView) convertView.findViewById(R.id.body_textview);
			viewHolder.checkView = (ImageView) convertView.findViewById(R.id.body_imageview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String key = mSCGlucoseMap.get(row).getKey();
		boolean isFirstDayOfAMonth = isMonthFirstDay(key);
		
		// Set on every call because a recycled view keeps whatever background it had.
		convertView.setBackgroundResource(R.color.white);
		
		//填充数据
		if (viewHolder != null) {
			TextView tv = viewHolder.bodyTextView;
			ImageView iv = viewHolder.checkView;
			// The date cell hides the check image and shows the key's day part.
			if (column == 0) {
				tv.setVisibility(View.VISIBLE);
				iv.setVisibility(View.GONE);
				tv
						.setTextColor(mContext.getResources().getColor(
								R.color.glucose_value_normal));
				tv.setText(""
						+ formatHeader(mSCGlucoseMap.get(row).getKey()));
			} else {
				tv.setVisibility(View.GONE);
				List<MonitorState> modelList = mSCGlucoseMap.get(row).getValue();
				// Each branch sets the image visibility, so a recycled cell never shows another
				// row's check mark; a null state counts as unchecked.
				if(modelList != null && mSCGlucoseMap.get(row).getValue().get(column - 1) != null){
					MonitorState currentModel = mSCGlucoseMap.get(row).getValue().get(column - 1);
					if(currentModel.isCheck()){
						iv.setVisibility(View.VISIBLE);
					}else{
						iv.setVisibility(View.GONE);
					}
				}	else{
					iv.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}
	
	
	/**
	 * Text after the last '-' with one leading zero dropped, so "…-05" shows "5" and "…-12" stays
	 * "12"; a key without '-' is used whole.
	 */
	private String formatHeader(String originHeader) {
		int lastSplitMark = originHeader.lastIndexOf("-");
		String dateStr = null;
		if (lastSplitMark != -1) {
			dateStr = originHeader.substring(lastSplitMark + 1);
		} else {
			dateStr = originHeader;
		}

		if (dateStr.startsWith("0")) {
			dateStr = dateStr.substring(1);
		}

		return dateStr;
	}

	/**
	 * True only when the text after the last '-' is exactly "01"; without a '-' the answer is
	 * false.
	 */
	private boolean isMonthFirstDay(String datetimeStr) {
		int lastSplitMark = datetimeStr.lastIndexOf("-");
		String dateStr = null;
		if (lastSplitMark != -1) {
			dateStr = datetimeStr.substring(lastSplitMark + 1);
		} else {
			return false;
		}

		return dateStr.equalsIgnoreCase("01");
	}

	/**
	 * Swaps in the new list reference and triggers a full redraw.
	 */
	public void refreshListView(List<MonitorMapEntry> _glucoseMap) {
		this.mSCGlucoseMap = _glucoseMap;
		this.notifyDataSetChanged();
	}

	public static class ViewHolder {
		public TextView bodyTextView;
		
		public ImageView checkView;
	}
}
