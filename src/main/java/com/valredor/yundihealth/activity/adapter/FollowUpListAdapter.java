/*
 * Binds follow-up records to rows of list_item_follow_up through BaseQuickAdapter, writing each
 * record's form date, form name and comcode name into three text views. A click on a row's root
 * layout goes to the listener given to setOnItemClickListener, with the row's adapter position.
 * updateList swaps in a new list through setNewData.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valredor.sdk.model.SCFollowUpListModel;
import com.valredor.yundihealth.R;

import java.util.List;

/**
 * The follow up list adapter.
 */
public class FollowUpListAdapter extends BaseQuickAdapter<SCFollowUpListModel, BaseViewHolder> {

    /**
     * The list.
     */
    private List<SCFollowUpListModel> mList;
    /**
     * The context.
     */
    private Context mContext;
    /**
     * OnItemClickListener.
     */
    private OnItemClickListener onItemClickListener;

    public FollowUpListAdapter(Context context, List<SCFollowUpListModel> list) {
        super(R.layout.list_item_follow_up, list);
        mContext = context;
        mList = list;
    }

    public void updateList(List<SCFollowUpListModel> list){
        mList = list;
        // setNewData hands the list to the base adapter, which the rows are bound from.
        setNewData(list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, SCFollowUpListModel item) {
        // For a null item nothing is bound, so the row keeps what it showed before.
        if (item != null) {

            helper.setText(R.id.tv_list_item_follow_up_time, item.getFormDate());
            helper.setText(R.id.tv_list_item_follow_up_name, item.getFormName());
            helper.setText(R.id.tv_list_item_follow_up_studio, item.getComcodeName());

            // The click listener is set again on each bind and reads the holder captured here.
            helper.getView(R.id.ll_list_item_follow_up_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read at click time, so it follows later inserts and
                        // removes; RecyclerView gives -1 while the row has no position.
                        onItemClickListener.onItemClick(helper.getAdapterPosition());
                    }
                }
            });
        }
    }


    /**
     * The interface On item click listener.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Set on item click listener.
     *
     * @param listener the listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
