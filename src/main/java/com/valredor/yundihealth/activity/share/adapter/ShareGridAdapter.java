/*
 * Adapter for a grid of share options. Each cell shows a module's icon and name, and a tap on the
 * icon, not the whole cell, reports the cell's position to a listener.
 */
package com.valredor.yundihealth.activity.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.share.manager.ShareModuleFactory.ShareModule;

import java.util.List;

/**
 * 分享方式的宫格：点图标回调序号
 */
public class ShareGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ShareModule> mList;
    private OnItemClickListener mOnItemClickListener;

    public ShareGridAdapter(Context context, List<ShareModule> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cells are recycled and only new ones are inflated. The icon, text and click handler
            // are reset on every bind, so a reused cell never keeps an old position.
            convertView = mInflater.inflate(R.layout.grid_item_share, parent, false);
        }
        ShareModule module = mList.get(position);
        ImageView iconIv = (ImageView) convertView.findViewById(R.id.iv_grid_item_share_icon);
        iconIv.setImageResource(module.getIconResId());
        ((TextView) convertView.findViewById(R.id.tv_grid_item_share_name)).setText(module.getNameResId());
        iconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the grid is shown still
                // gets taps. With none set, a tap does nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemImageClick(position);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemImageClick(int position);
    }
}
