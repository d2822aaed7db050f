/*
 * Shows editable control-target templates. Every item except the last is a checkable target with
 * its own nested ControlTargetChildAdapter, and the last item is always shown as a free-text
 * suggestion row. Checkbox changes write "1" or "0" into the model's isCheck and pass the state to
 * the nested adapter. Suggestion text is debounced, then stored both in the last model and in the
 * suggest field that getSuggest returns. The model list is changed in place, so callers read edits
 * back through getData.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.valredor.sdk.model.SCControlTemplateModel;
import com.valredor.yundihealth.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 控制目标子项adapter
 */

public class ControlTemplateAdapter extends RecyclerView.Adapter<ControlTemplateAdapter.ViewHolder> {

    /**
     * Null until setData is called, and getItemCount reports 0 while it is null.
     */
    private List<SCControlTemplateModel> mData;
    /**
     * Holds the latest debounced suggestion text. It stays "" until the text watcher first emits,
     * and setData does not reset it.
     */
    private String suggest = "";//建议

    public String getSuggest() {
        return suggest;
    }

    public List<SCControlTemplateModel> getData() {
        return mData;
    }

    public void setData(List<SCControlTemplateModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //region LayoutInflater
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_item_control_target_normal, parent, false);
        //endregion
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A new child adapter is created on every bind, even for the suggestion row. After binding
        // it is reachable only through the checkbox listener that captures it.
        final ControlTargetChildAdapter adapter = new ControlTargetChildAdapter();

        // The last index is always the suggestion row, whatever its model holds, so a one-item
        // list shows only the suggestion field.
        if (position != mData.size() - 1) {
            // drop the listener of a recycled row before restoring the checked state
            holder.mCbIsChecked.setOnCheckedChangeListener(null);
            //region isCheck
            switch (mData.get(position).getIsCheck()) {
                // isCheck values other than "0" and "1" match no case, so neither the checkbox nor
                // the child adapter's checked state is set here.
                case "0":
                    holder.mCbIsChecked.setChecked(false);
                    adapter.check(false);
                    break;
                case "1":
                    holder.mCbIsChecked.setChecked(true);
                    adapter.check(true);
                    break;
            }
            //endregion

            //region name
            holder.mTvItemName.setText(mData.get(position).getTargetName());
            //endregion

            //region detail
            holder.mRvItemDetail.setAdapter(adapter);
            adapter.setData(mData.get(position).getTargetItemElement());
            //endregion

            //region event
            holder.mCbIsChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes the choice back into the shared model, so it survives scrolling and
                    // can be read through getData. position is the index captured when this row
                    // was bound.
                    mData.get(position).setIsCheck(isChecked ? "1" : "0");
                    adapter.check(isChecked);
                }
            });
            //endregion

            //region control view
            holder.mCbIsChecked.setVisibility(View.VISIBLE);
            // Visibility is set both ways on every bind because a holder can be recycled between
            // the suggestion layout and the target layout.
            holder.mTvItemName.setVisibility(View.VISIBLE);
            holder.mRvItemDetail.setVisibility(View.VISIBLE);
            holder.mTvSuggestNotice.setVisibility(View.GONE);
            holder.mEtSuggest.setVisibility(View.GONE);
            //endregion
        } else {
            //region control
            holder.mCbIsChecked.setVisibility(View.GONE);
            holder.mTvItemName.setVisibility(View.GONE);
            holder.mRvItemDetail.setVisibility(View.GONE);
            //endregion

            //region suggest
            holder.mTvSuggestNotice.setVisibility(View.VISIBLE);
            holder.mEtSuggest.setVisibility(View.VISIBLE);
            //endregion

            //region content
            if (holder.mSuggestSubscription != null) {
                // Cancels the watcher from this holder's previous bind before calling setText.
                // Otherwise the restored text, and later typing, would be written to the model at
                // the old position.
                holder.mSuggestSubscription.unsubscribe();
            }
            holder.mEtSuggest.setText(mData.get(position).getSuggest());
            //endregion

            //region event
            holder.mSuggestSubscription = RxTextView.textChanges(holder.mEtSuggest).debounce(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<CharSequence>() {
                @Override
                public void call(CharSequence charSequence) {
                    // textChanges emits the current text as soon as it is subscribed, so the
                    // restored text is written back too. Each edit restarts the 500 ms window:
                    // three keystrokes 200 ms apart cause one write about 500 ms after the last.
                    // No observeOn is applied, so this runs on RxJava's computation scheduler, not
                    // the main thread.
                    suggest = charSequence.toString();
                    mData.get(position).setSuggest(suggest);
                }
            });
            //endregion
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox mCbIsChecked;
        TextView mTvItemName;
        RecyclerView mRvItemDetail;
        TextView mTvSuggestNotice;
        EditText mEtSuggest;
        /**
         * Subscription for the suggestion EditText's watcher. It is stored per holder so the next
         * bind can cancel it.
         */
        Subscription mSuggestSubscription;

        public ViewHolder(View itemView) {
            super(itemView);
            mCbIsChecked = (CheckBox) itemView.findViewById(R.id.cb_is_checked);
            mTvItemName = (TextView) itemView.findViewById(R.id.tv_control_target_name);
            mRvItemDetail = (RecyclerView) itemView.findViewById(R.id.rv_control_target);
            // The nested list's layout manager is set once per holder, not on every bind.
            mRvItemDetail.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            mTvSuggestNotice = (TextView) itemView.findViewById(R.id.tv_suggest_notice);
            mEtSuggest = (EditText) itemView.findViewById(R.id.et_control_target_suggest);
        }
    }
}
