/*
 * Adds name filtering to RowListAdapter over a list shared with the caller. The filter only
 * records the typed text. On each call, rows() rebuilds the visible items from the full list,
 * keeping those whose name contains the text.
 */
package com.valredor.hyphenate.chatui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * 可按名字过滤的列表适配器：列表与页面共用（页面改了列表再 notifyDataSetChanged），
 * 有过滤词时只显示名字包含它的项
 */
public abstract class NameFilterAdapter<T> extends RowListAdapter<T> implements Filterable {

    private final List<T> mAll;
    /**
     * Empty means no filter, and rows() then returns the shared list itself.
     */
    private String mFilterText = "";

    protected NameFilterAdapter(Context context, int layout, List<T> all) {
        super(context, layout);
        this.mAll = all;
    }

    /** 一项显示的名字 */
    protected abstract String nameOf(T item);

    /** 过滤完成，shown 为显示的项 */
    protected abstract void onAfterFilter(List<T> shown);

    public void remove(T item) {
        // Changes the shared list without notifying; callers must call notifyDataSetChanged.
        mAll.remove(item);
    }

    @Override
    protected List<T> rows() {
        if (TextUtils.isEmpty(mFilterText)) {
            return mAll;
        }
        List<T> list = new ArrayList<T>();
        for (T item : new ArrayList<T>(mAll)) {
            // A case-sensitive substring match; for example, the filter "an" keeps "Dana" but not
            // "Andy".
            if (nameOf(item).contains(mFilterText)) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Passes the text through unchanged; null becomes empty, which clears the filter.
                results.values = constraint == null ? "" : constraint.toString();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mFilterText = (String) results.values;
                notifyDataSetChanged();
                // Gets a freshly computed list after the UI refresh has been requested.
                onAfterFilter(rows());
            }
        };
    }
}
