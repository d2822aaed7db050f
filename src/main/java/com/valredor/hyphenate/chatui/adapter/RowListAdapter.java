/*
 * A base adapter that maps one item to one row. Subclasses supply the visible items through rows()
 * and fill a row in bind, while count, item lookup and view reuse are handled here.
 */
package com.valredor.hyphenate.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 一项一行的列表适配器：rows() 给出当前显示的项，bind 把一项填进 layout 的一行
 */
public abstract class RowListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    private final int mLayout;

    protected RowListAdapter(Context context, int layout) {
        this.mContext = context;
        this.mLayout = layout;
    }

    /** 当前显示的项 */
    protected abstract List<T> rows();

    /** 把 item 填进一行 */
    protected abstract void bind(View row, T item, int position);

    @Override
    public int getCount() {
        // Count and lookup always go through rows(), so they reflect filtering at the moment of
        // the call.
        return rows().size();
    }

    @Override
    public T getItem(int position) {
        return rows().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so bind must set every view state it uses.
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        }
        bind(convertView, getItem(position), position);
        return convertView;
    }
}
