/*
 * Backs a list of disease names with multi-select checkboxes. Selection is kept as a separate list
 * of positions, and tapping a row toggles its position and redraws. setShowBottomLine shows or
 * hides the divider for all rows at once. Selection is tracked by index, so updateList keeps the
 * same indices selected even if the names at those indices change. getSelectPositions returns the
 * live list.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.List;

public class EditFamilyDiseaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    private LayoutInflater mInflater;
    /**
     * Selected indices in tap order. Taps add an index only when it is absent, but
     * setSelectPositions(Integer) adds without checking.
     */
    private List<Integer> mSelectPositions = new ArrayList<>();
    /**
     * One flag for every row's divider, not per row. It starts true, so dividers show until
     * setShowBottomLine(false) is called.
     */
    private boolean isShowBottomLine = true;

    public EditFamilyDiseaseAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the inflater does not apply the item root's layout
            // params.
            convertView = mInflater.inflate(R.layout.list_item_edit_family_disease, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String pname = mList.get(position);
        // A null name skips all binding, including the divider, the icon and the click handler, so
        // a recycled row keeps its previous state.
        if (pname != null) {
            viewHolder.mNameTv.setText(pname);
            if (isSelect(position)) {
                viewHolder.mSelectedIv.setImageResource(R.drawable.icon_checkbox_check);
            } else {
                viewHolder.mSelectedIv.setImageResource(R.drawable.icon_checkbox_uncheck);
            }
            // Divider visibility is set both ways on every bind, so recycled rows follow the
            // current flag.
            if (isShowBottomLine) {
                viewHolder.mBottomLineIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mBottomLineIv.setVisibility(View.GONE);
            }
            viewHolder.mRootLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap rebinds all rows through notifyDataSetChanged, so the checkbox icon
                    // follows the new selection at once.
                    if (isSelect(position)) {
                        removeSelectPositions(position);
                    } else {
                        setSelectPositions(position);
                    }
                }
            });
        }
        return convertView;
    }

    public void updateList(List<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setSelectPositions(Integer position) {
        // Stores the boxed position and redraws. A repeat call with the same index adds a second
        // entry.
        this.mSelectPositions.add(position);
        notifyDataSetChanged();
    }

    public List<Integer> getSelectPositions() {
        return mSelectPositions;
    }

    public void removeSelectPositions(Integer position) {
        // Because the parameter is an Integer, List.remove(Object) removes the first equal value,
        // not the element at that index. With [0, 4], removing 4 leaves [0].
        this.mSelectPositions.remove(position);
        notifyDataSetChanged();
    }

    public boolean isSelect(int position) {
        boolean isSelect = false;
        for (Integer integer : mSelectPositions) {
            // Unboxes each stored Integer and returns true on the first match.
            if (position == integer) {
                isSelect = true;
                break;
            }
        }
        return isSelect;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        // Changes the divider for every row and redraws at once.
        isShowBottomLine = showBottomLine;
        notifyDataSetChanged();
    }

    /**
     * Caches the four views of a row; the holder is stored as the row's tag so a recycled
     * convertView reuses the lookups.
     */
    public static class ViewHolder {
        LinearLayout mRootLl;
        TextView mNameTv;
        ImageView mSelectedIv;
        ImageView mBottomLineIv;

        public ViewHolder(View view) {
            this.mRootLl = (LinearLayout) view
                    .findViewById(R.id.ll_list_item_edit_family_disease);
            this.mNameTv = (TextView) view
                    .findViewById(R.id.tv_list_item_edit_family_disease_name);
            this.mSelectedIv = (ImageView) view
                    .findViewById(R.id.iv_list_item_edit_family_disease_selected);
            this.mBottomLineIv = (ImageView) view
                    .findViewById(R.id.iv_list_item_edit_family_disease_bottom_line);
        }
    }

    /**
     * item点击事件定义
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
