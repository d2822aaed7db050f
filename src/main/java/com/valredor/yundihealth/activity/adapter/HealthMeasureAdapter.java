/*
 * Grid adapter that shows each ServiceModel in the given list as one cell with its icon resource
 * and title; a null list shows no cells.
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
import com.valredor.yundihealth.model.ServiceModel;

import java.util.List;

/**
 * 测量页下方的功能格子（手动添加、表格、趋势）：图标 + 名称
 */
public class HealthMeasureAdapter extends BaseAdapter {

	private List<ServiceModel> mFunctionModels;
	private LayoutInflater mInflater;

	public HealthMeasureAdapter(Context context, List<ServiceModel> functionModels) {
		mFunctionModels = functionModels;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return null == mFunctionModels ? 0 : mFunctionModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mFunctionModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// No holder is cached, so views are looked up on every bind; an inflated cell is
			// reused as is for other positions.
			convertView = mInflater.inflate(R.layout.grid_item_health_measure, parent, false);
		}
		ServiceModel model = mFunctionModels.get(position);
		((ImageView) convertView.findViewById(R.id.iv_grid_item_health_measure)).setImageResource(model.getIconId());
		((TextView) convertView.findViewById(R.id.tv_grid_item_health_measure)).setText(model.getTitle());
		return convertView;
	}
}
