/*
 * Grid adapter that shows each diet extension as a name cell and a number-plus-unit cell. It
 * inflates grid_item_diet only when no view is recycled, and rebinds every field for each
 * position.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.sdk.model.dietandsport.SCDietOrSportExtension;
import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 饮食记录里的食物格子：名称 + 数量单位
 */
public class DietGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<SCDietOrSportExtension> mList;

    public DietGridAdapter(Context context, List<SCDietOrSportExtension> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so getView is never asked for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent but not attached; a recycled view skips inflation and is
            // fully rebound below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_diet, parent, false);
        }
        // Both texts are set for every position, so a recycled cell never shows stale data. The
        // number and unit are joined with nothing between them: 2 with unit g shows 2g, and 2 with
        // a null unit shows 2.
        SCDietOrSportExtension extension = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_grid_item_diet_name)).setText(extension.getName());
        ((TextView) convertView.findViewById(R.id.tv_grid_item_diet_number)).setText(extension.getNumber() + (extension.getUnit() == null ? "" : extension.getUnit()));
        return convertView;
    }
}
