/*
 * Shows control targets in a RecyclerView, each row naming a target and nesting a read-only
 * ControlTargetChildAdapter for its elements. setData appends one extra model built from the
 * suggestion text, and onBindViewHolder draws the last position as that suggestion instead of a
 * target. When the data list is null, the adapter reports a single row of the empty type, which
 * inflates a placeholder layout.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valredor.sdk.model.SCControlTemplateModel;
import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.List;

public class ControlTargetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_TYPE_NORMAL = 1;
    public static final int ITEM_TYPE_EMPTY = 2;

    /**
     * Starts empty so getItemCount works before setData is called. setData may replace it with
     * null, which switches the adapter to its one-row empty state.
     */
    private List<SCControlTemplateModel> mData = new ArrayList<>();

    public List<SCControlTemplateModel> getData() {
        return mData;
    }

    /**
     * The suggestion model is added to the list passed in, not to a copy, so the caller's list
     * grows by one. For example, three targets give four rows, with index 3 being the suggestion.
     * A null list is stored as is and gets no suggestion row.
     */
    public void setData(List<SCControlTemplateModel> data, String suggest) {
        mData = data;
        if (data != null) {
            mData.add(new SCControlTemplateModel(suggest));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is null, not on the position. Every row is
        // normal when data exists, and the lone row is empty otherwise.
        return mData == null ? ITEM_TYPE_EMPTY : ITEM_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case ITEM_TYPE_EMPTY:
                holder = new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_control_target_empty, parent, false));
                break;
            default:
                holder = new NormalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_control_target_normal, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders are marked non-recyclable, so each bound position keeps its own views and its
        // own nested adapter.
        holder.setIsRecyclable(false);
        if (holder instanceof EmptyHolder) {
            EmptyHolder emptyHolder = (EmptyHolder) holder;

        }
        if (holder instanceof NormalHolder) {
            final NormalHolder normalHolder = (NormalHolder) holder;
            // A new child adapter is created on each bind, in non-editable mode, so element values
            // are only displayed.
            ControlTargetChildAdapter adapter = new ControlTargetChildAdapter(false);
            // Every position except the last is a target row. The last position holds the
            // suggestion that setData appended.
            if (position != mData.size() - 1) {
                normalHolder.mTvItemName.setText(mData.get(position).getTargetName());
                normalHolder.mRvItemDetail.setAdapter(adapter);
                adapter.setData(mData.get(position).getTargetItemElement());
                normalHolder.mCbIsChecked.setVisibility(View.GONE);
                normalHolder.mTvItemName.setVisibility(View.VISIBLE);
                normalHolder.mRvItemDetail.setVisibility(View.VISIBLE);
                normalHolder.mTvSuggestNotice.setVisibility(View.GONE);
                normalHolder.mEtSuggest.setVisibility(View.GONE);
            } else {
                normalHolder.mCbIsChecked.setVisibility(View.GONE);
                normalHolder.mTvItemName.setVisibility(View.GONE);
                normalHolder.mRvItemDetail.setVisibility(View.GONE);
                normalHolder.mTvSuggestNotice.setVisibility(View.VISIBLE);
                normalHolder.mEtSuggest.setVisibility(View.VISIBLE);
                normalHolder.mEtSuggest.setText(mData.get(position).getSuggest());
                // Removing the background and disabling the EditText makes the suggestion read as
                // static text.
                normalHolder.mEtSuggest.setBackground(null);
                normalHolder.mEtSuggest.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                normalHolder.mEtSuggest.setEnabled(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for the placeholder row when the list is null.
        return mData == null ? 1 : mData.size();
    }

    static class NormalHolder extends RecyclerView.ViewHolder {
        CheckBox mCbIsChecked;
        TextView mTvItemName;
        RecyclerView mRvItemDetail;
        TextView mTvSuggestNotice;
        EditText mEtSuggest;

        public NormalHolder(View itemView) {
            super(itemView);
            mCbIsChecked = itemView.findViewById(R.id.cb_is_checked);
            mCbIsChecked.setVisibility(View.GONE);
            mTvItemName = itemView.findViewById(R.id.tv_control_target_name);
            mRvItemDetail = itemView.findViewById(R.id.rv_control_target);
            // Each nested RecyclerView gets its own vertical LinearLayoutManager once, when the
            // holder is built.
            mRvItemDetail.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            mTvSuggestNotice = itemView.findViewById(R.id.tv_suggest_notice);
            mEtSuggest = itemView.findViewById(R.id.et_control_target_suggest);
        }
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
