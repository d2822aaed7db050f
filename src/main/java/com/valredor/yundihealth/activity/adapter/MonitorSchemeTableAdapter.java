/*
 * Grid adapter that lays out a flat cell index as rows of nine cells. Column 0 shows the row's key
 * as text, and columns 1 to 8 show a check mark when the MonitorState at column minus one is
 * checked. getView reuses getItem to find a cell's state, so missing or short state lists simply
 * show empty cells.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MonitorMapEntry;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MonitorState;

import java.util.List;

/**
 * 血糖监测方案表格：每行一天（周一到周日），其后 8 个时段各一格，要监测的格子打勾
 */
public class MonitorSchemeTableAdapter extends BaseAdapter {

	/** 每行的格数：星期 + 8 个时段 */
	private static final int COLUMNS = 9;

	private Context mContext = null;

	private List<MonitorMapEntry> mSCGlucoseMap;

	private LayoutInflater mInflater = null;

	public MonitorSchemeTableAdapter(Context _context, List<MonitorMapEntry> _glucoseMap) {
		super();
		this.mContext = _context;
		this.mSCGlucoseMap = _glucoseMap;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Example: seven rows give 63 cells.
		return mSCGlucoseMap.size() * COLUMNS;
	}

	@Override
	public Object getItem(int position) {
		int column = position % COLUMNS;
		List<MonitorState> states = mSCGlucoseMap.get(position / COLUMNS).getValue();
		// Example: position 20 is row 2, column 2, giving state index 1. Column 0, or a list
		// shorter than the column number, returns null.
		return (column == 0 || states == null || states.size() < column) ? null : states.get(column - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int row = position / COLUMNS;
		int column = position % COLUMNS;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.table_body_monitor_scheme_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.body_textview);
		ImageView iv = (ImageView) convertView.findViewById(R.id.body_imageview);
		// Each branch sets both views' visibility, because a recycled cell may have been the other
		// kind.
		if (column == 0) {
			tv.setVisibility(View.VISIBLE);
			iv.setVisibility(View.GONE);
			tv.setText(mSCGlucoseMap.get(row).getKey());
		} else {
			tv.setVisibility(View.GONE);
			MonitorState state = (MonitorState) getItem(position);
			iv.setVisibility(state != null && state.isCheck() ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	public void refreshListView(List<MonitorMapEntry> _glucoseMap) {
		this.mSCGlucoseMap = _glucoseMap;
		this.notifyDataSetChanged();
	}
}
