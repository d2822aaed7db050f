/*
 * Shows studios as a two-level expandable list. Group rows hold a ScStudioListModel and show its
 * name with an arrow that matches the row's expanded state. Child rows hold a ChildCompany and
 * show its name, patient count, doctors, assistants and group leader. Tapping a group row expands
 * or collapses it at its current position, and tapping a child row opens StudioPatientListActivity
 * for that child's company code. Each item's getItemType() returns one of the two constants here,
 * and that value picks both the layout and the branch in convert.
 */
package com.valredor.yundihealth.activity.studio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valredor.sdk.model.ScStudioListModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.StudioPatientListActivity;
import com.valredor.yundihealth.activity.studio.entity.StudioLevel0Item;
import com.valredor.yundihealth.activity.studio.entity.StudioLevel1Item;

import java.util.List;

public class StudioExpandableAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * These values are what StudioLevel0Item and StudioLevel1Item return from getItemType(); a new
     * row type needs a constant here, an addItemType call and a case in convert.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    private Context mContext;

    public StudioExpandableAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        mContext = context;
        // Registers type 0 to the group layout and type 1 to the child layout, so a holder's view
        // type always matches the class of the item bound to it.
        addItemType(TYPE_LEVEL_0, R.layout.list_item_studio_list);
        addItemType(TYPE_LEVEL_1, R.layout.list_item_studio_list_child_first);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // Because the view type comes from the item's own getItemType(), the casts in each case
        // match the item class.
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                final StudioLevel0Item level0Item = (StudioLevel0Item) item;
                holder.setText(R.id.tv_group_title, level0Item.getStudioListModel().getComCName())
                        .setImageResource(R.id.iv_group_indicator_arrow, level0Item.isExpanded() ?
                                R.drawable.icon_theme_arrow_up : R.drawable.icon_theme_arrow_down);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not at bind time, because
                        // expanding or collapsing an earlier group shifts every later row.
                        int pos = holder.getAdapterPosition();
                        if (level0Item.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_1:
                StudioLevel1Item level1Item = (StudioLevel1Item) item;
                final ScStudioListModel.ChildCompany studioModel = level1Item.getStudioModel();
                // A child whose index is 1 gets the highlighted card: card background, title
                // drawable on the outer container, white text and a white bottom line. Any other
                // index gets a white frame, the normal title drawable on the inner container,
                // app-colored text and a light line.
                if (studioModel.getIndex() == 1) {
                    holder.getView(R.id.rl_bg_frame).setBackground(mContext.getResources().getDrawable(R.drawable.ic_card_bg_studio));
                    holder.getView(R.id.ll_title_container).setBackground(mContext.getResources().getDrawable(R.drawable.ic_tv_bg_studio_card_title));
                    // Both branches set every one of these views, because a recycled holder keeps
                    // the previous row's styling. For example, a holder reused from index 1 for
                    // index 2 must have its outer title background cleared and its inner one
                    // restored.
                    holder.getView(R.id.ll_title_container_inner).setBackground(null);
                    ((TextView) holder.getView(R.id.tv_studio_name)).setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                    ((TextView) holder.getView(R.id.studio_patient_count)).setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                    holder.getView(R.id.iv_bottom_line).setBackgroundColor(mContext.getResources().getColor(R.color.color_ffffff));
                } else {
                    holder.getView(R.id.rl_bg_frame).setBackground(mContext.getResources().getDrawable(R.color.color_ffffff));
                    holder.getView(R.id.ll_title_container).setBackground(null);
                    holder.getView(R.id.ll_title_container_inner).setBackground(mContext.getResources().getDrawable(R.drawable.ic_tv_bg_studio_card_title_normal));
                    ((TextView) holder.getView(R.id.tv_studio_name)).setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                    ((TextView) holder.getView(R.id.studio_patient_count)).setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                    holder.getView(R.id.iv_bottom_line).setBackgroundColor(mContext.getResources().getColor(R.color.color_f9f9f9));
                }
                // The patient count fills the %d in the format string with getUserNum(). Doctors,
                // assistants and group leader fall back to a fixed string when TextUtils.isEmpty
                // is true, which covers both null and "".
                holder.setText(R.id.tv_studio_name, studioModel
                        .getComCName())
                        .setText(R.id.studio_patient_count, String.format("\u60a3\u8005\u6570\u91cf\uff1a%d", studioModel
                                .getUserNum()))
                        .setText(R.id.tv_studio_doctors, TextUtils.isEmpty(studioModel.getDoctors()) ? "\u65e0" : studioModel.getDoctors())
                        .setText(R.id.tv_studio_assistants, TextUtils.isEmpty(studioModel.getAssistants()) ? "\u65e0" : studioModel.getAssistants())
                        .setText(R.id.tv_studio_charge_man, TextUtils.isEmpty(studioModel.getGroupLeader()) ? "\u65e0" : studioModel.getGroupLeader());
                // The listener is set again on every bind so that it captures the studioModel of
                // the row now shown.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The receiving screen gets the child's company code under the extra key
                        // "EXTRA_STUDIO_COM_CODE".
                        mContext.startActivity(new Intent(mContext, StudioPatientListActivity.class)
                                .putExtra("EXTRA_STUDIO_COM_CODE", studioModel.getComCode()));
                    }
                });
                break;
            // Any other view type is left unbound.
            default:
                break;
        }
    }
}
