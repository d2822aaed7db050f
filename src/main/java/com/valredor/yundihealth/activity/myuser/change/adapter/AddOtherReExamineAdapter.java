/*
 * Shows the user-entered re-examination items as numbered, editable rows with a delete button.
 * Typing in a row writes the text into that row's SCReExamineItemModel, so getList returns the
 * edited data. Rows are recycled through ViewHolder. Before a row is filled, the TextWatcher kept
 * in the EditText's tag is removed, so a reused row does not write into its previous item. Delete
 * taps are passed by position to the OnItemClickListener, and updateList swaps the list and
 * redraws.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.valredor.sdk.model.SCReExamineItemModel;
import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.List;

public class AddOtherReExamineAdapter extends BaseAdapter {
    private Context mContext;
    private List<SCReExamineItemModel> mList;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    private List<EditText> mEditTextList = new ArrayList<EditText>();

    public AddOtherReExamineAdapter(Context context, List<SCReExamineItemModel> list) {
        mContext = context;
        mList = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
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
        final ViewHolder viewHolder;
        SCReExamineItemModel item;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_add_other_re_examine, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        item = mList.get(position);

        if (item != null) {
            viewHolder.mNumTv.setText(position + 1 + "");
            // The row's old watcher is removed first, so the setText calls below neither overwrite
            // the previous item's name nor leave several watchers on one field.
            if (viewHolder.mContentEt.getTag() instanceof TextWatcher) {
                viewHolder.mContentEt.removeTextChangedListener((TextWatcher) viewHolder.mContentEt.getTag());
            }
            if (!TextUtils.isEmpty(item.getCheckItemName())) {
                viewHolder.mContentEt.setText(item.getCheckItemName());
            } else {
                viewHolder.mContentEt.setText("");
            }

            final SCReExamineItemModel finalItem = item;
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    finalItem.setCheckItemName(s.toString());
                }
            };
            // The watcher is added only after the text is set, so filling the field does not
            // itself trigger a write back; it is then stored in the tag for removal on the next
            // bind.
            viewHolder.mContentEt.addTextChangedListener(watcher);
            viewHolder.mContentEt.setTag(watcher);

            viewHolder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        // The position is the one captured when this row was last bound.
                        mOnItemClickListener.onDeleteClick(position);
                    }
                }
            });
        }

        return convertView;
    }

    public static class ViewHolder {

        TextView mNumTv;
        EditText mContentEt;
        TextView mDeleteTv;

        public ViewHolder(View view) {
            mNumTv = (TextView) view.findViewById(R.id.tv_list_item_add_other_re_examine_num);
            mContentEt = (EditText) view.findViewById(R.id.et_list_item_add_other_re_examine_content);
            mDeleteTv = (TextView) view.findViewById(R.id.tv_list_item_add_other_re_examine_delete);
        }
    }

    /**
     * Replaces the list reference instead of copying it, so later edits go into the caller's list.
     */
    public void updateList(List<SCReExamineItemModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<SCReExamineItemModel> getList() {
        return mList;
    }

    public interface OnItemClickListener {
        void onDeleteClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
