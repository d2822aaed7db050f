/*
 * Shows the caller's list in a focusable popup sized to its content, with each row showing the
 * element's toString(). The constructor keeps the inflater and the list reference, then init
 * inflates the popup layout and attaches a ListView backed by the inner adapter. A row tap is
 * passed on as its position to the optional OnItemClickLister. The adapter reads the list field on
 * every call, and this class never calls notifyDataSetChanged.
 */
package com.valredor.yundihealth.activity.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 下拉弹出列表，列表项显示为各元素的 toString()
 */
public class SpinnerPopWindow<T> extends PopupWindow {

    private LayoutInflater inflater;
    private ListView mListView;
    private MyAdapter mAdapter;
    /**
     * Held by reference, not copied; count, items and row text all come from this list.
     */
    private List<T> list;

    public SpinnerPopWindow(Context context, List<T> list) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.list = list;
        init();
    }

    private void init() {
        View view = inflater.inflate(R.layout.view_spinner_pop_window, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes input focus, so it gets key events such as Back while it is
        // shown.
        setFocusable(true);
        mListView = (ListView) view.findViewById(R.id.lv_view_spinner_pop_window);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing; the position passed on is the row's
                // index in list.
                if (mOnItemClickLister != null) {
                    mOnItemClickLister.onItemClick(position);
                }
            }
        });
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index doubles as its id, so ids carry no meaning beyond position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The first use of a row inflates the layout and caches its TextView in a ViewHolder
            // tag; a recycled row reuses the cached view and skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item_spinner_pop_window, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_list_item_spinner_pop_window);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Elements must be non-null, because toString() is called on each one to get its row
            // text.
            holder.tvName.setText(getItem(position).toString());
            return convertView;      //返回一个View
        }
    }

    private class ViewHolder {
        private TextView tvName;
    }

    /**
     * Stays null until setOnItemClickLister is called.
     */
    private OnItemClickLister mOnItemClickLister;

    public void setOnItemClickLister(OnItemClickLister onItemClickLister) {
        mOnItemClickLister = onItemClickLister;
    }

    /**
     * Receives the index in the list of the tapped item.
     */
    public interface OnItemClickLister {
        void onItemClick(int position);
    }
}
