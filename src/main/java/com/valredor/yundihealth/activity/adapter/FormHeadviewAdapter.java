/*
 * List adapter for the header row of the monitoring scheme table. Each item is one header string
 * shown in the table cell layout with its image hidden.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 监测方案表格的表头（时段、周一 … 周日）
 */
public class FormHeadviewAdapter extends BaseAdapter {

	private Context mContext;

	private List<String> mHeadList;

	private LayoutInflater mInflater;

	public FormHeadviewAdapter(Context _context, List<String> _headList) {
		this.mContext = _context;
		this.mHeadList = _headList;
		this.mInflater = LayoutInflater.from(_context);
	}

	@Override
	public int getCount() {
		// A null header list gives zero cells.
		return mHeadList == null ? 0 : mHeadList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHeadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.table_body_monitor_scheme_cj_item, parent, false);
			// The image is hidden only when a cell is inflated; recycled cells come from this same
			// adapter and already have it hidden.
			convertView.findViewById(R.id.body_imageview).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.body_textview)).setText(mHeadList.get(position));
		return convertView;
	}
}
