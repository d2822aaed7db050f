/*
 * Binds each diet-or-sport topic model into one row of the list_item_diet_and_sport layout for a
 * BaseQuickAdapter list. convert picks a branch from the type string fixed at construction: diet
 * rows show a meal label and icon plus a grid of up to six diet entries, and sport rows show the
 * first entry's name, duration and category icon. Both branches then fill in the time, text, a
 * nine-grid of images, comment and like counts, and the like state. Taps on comment, like, share
 * and the row go to an OnItemClickListener, which may be set at any time because each handler
 * reads it only when clicked.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.valredor.sdk.model.dietandsport.SCDietOrSportExtension;
import com.valredor.sdk.model.dietandsport.SCDietOrSportTopicModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.NoScrollTouchInterceptGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 饮食或者运动适配器
 */
public class DietAdapter extends BaseQuickAdapter<SCDietOrSportTopicModel, BaseViewHolder> {
    private Context mContext;
    /**
     * "1" selects the diet branch in convert; any other value selects the sport branch.
     */
    private String mType;
    /**
     * Read only by the bottom-line check in convert, to compare the row position against this
     * list's size.
     */
    private List<SCDietOrSportTopicModel> mList;

    /**
     * May stay null; every click handler checks it first and ignores the tap when no listener is
     * set.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * The list goes both to the base adapter and into mList, so both start out holding the same
     * list.
     */
    public DietAdapter(Context context, String type, List<SCDietOrSportTopicModel> list) {
        super(R.layout.list_item_diet_and_sport, list);
        this.mContext = context;
        this.mType = type;
        this.mList = list;
    }

    /**
     * Replaces only mList and then redraws every row; the bottom-line check uses the new size from
     * then on.
     */
    public void updateList(List<SCDietOrSportTopicModel> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Runs for each row as it is bound. Click listeners are set again on every bind, and each one
     * reads the position when it is clicked, so a row that moves still reports its current
     * position.
     */
    @Override
    protected void convert(final BaseViewHolder helper, SCDietOrSportTopicModel model) {
        if (model != null) {
            if (mType.equals("1")) {
                // 饮食
                if (model.getMealType() != null) {
                    // Throws NumberFormatException if the meal type is not a decimal integer. The
                    // value is also used as an index into the diet_meal_type string array, so it
                    // must lie within that array's bounds.
                    int mealType = Integer.valueOf(model.getMealType());

                    // A value of -1 skips the label, so the text view keeps whatever it held
                    // before.
                    if (mealType != -1) {
                        helper.setText(R.id.tv_list_item_diet_and_sport_type, mContext.getResources().getStringArray(R.array.diet_meal_type)[mealType]);
                    }

                    // Only "0" to "3" have icons (breakfast, lunch, dinner, other); any other
                    // value sets no icon here.
                    if (model.getMealType().equals("0")) {
                        helper.setImageResource(R.id.iv_list_item_diet_and_sport_icon, R.drawable.icon_diet_type_breakfast);
                    } else if (model.getMealType().equals("1")) {
                        helper.setImageResource(R.id.iv_list_item_diet_and_sport_icon, R.drawable.icon_diet_type_lunch);
                    } else if (model.getMealType().equals("2")) {
                        helper.setImageResource(R.id.iv_list_item_diet_and_sport_icon, R.drawable.icon_diet_type_dinner);
                    } else if (model.getMealType().equals("3")) {
                        helper.setImageResource(R.id.iv_list_item_diet_and_sport_icon, R.drawable.icon_diet_type_other);
                    }
                }

                // 饮食记录
                if (model.getExtension() != null && model.getExtension().size() > 0) {
                    helper.getView(R.id.ll_list_item_diet_and_sport_diet).setVisibility(View.VISIBLE);

                    // A row shows at most six diet entries. With eight entries, subList(0, 6)
                    // shows the first six and makes the extra text view visible; with six or
                    // fewer, every entry shows and that view is hidden.
                    if (model.getExtension().size() > 6) {
                        ((NoScrollTouchInterceptGridView) helper.getView(R.id.gvfsv_list_item_diet_and_sport_diet)).setAdapter(new DietGridAdapter(mContext, model.getExtension().subList(0, 6)));
                        helper.getView(R.id.tv_list_item_diet_and_sport_diet).setVisibility(View.VISIBLE);
                    } else {
                        ((NoScrollTouchInterceptGridView) helper.getView(R.id.gvfsv_list_item_diet_and_sport_diet)).setAdapter(new DietGridAdapter(mContext, model.getExtension()));
                        helper.getView(R.id.tv_list_item_diet_and_sport_diet).setVisibility(View.GONE);
                    }
                } else {
                    helper.getView(R.id.ll_list_item_diet_and_sport_diet).setVisibility(View.GONE);
                }

                // 运动耗时
                helper.getView(R.id.tv_list_item_diet_and_sport_sport_spend_time).setVisibility(View.GONE);
            } else {
                // 运动
                if (model.getExtension() != null && model.getExtension().size() > 0) {
                    // A sport row reads only its first extension; any further entries are not
                    // shown.
                    SCDietOrSportExtension scDietOrSportExtension = model.getExtension().get(0);

                    // 类型名称
                    helper.setText(R.id.tv_list_item_diet_and_sport_type, scDietOrSportExtension.getName());

                    // 运动耗时
                    helper.getView(R.id.tv_list_item_diet_and_sport_sport_spend_time).setVisibility(View.VISIBLE);
                    // The unit defaults to "分钟" when Utils.isEmpty reports it empty. For example,
                    // number 30 with an empty unit shows "30分钟", and number 5 with unit "km" shows
                    // "5km".
                    helper.setText(R.id.tv_list_item_diet_and_sport_sport_spend_time, scDietOrSportExtension.getNumber() + (Utils.isEmpty(scDietOrSportExtension.getUnit()) ? "分钟" : scDietOrSportExtension.getUnit()));

                    // Only category ids "1", "3", "4", "7", "8" and "9" map to icons; other ids
                    // and a null id set no icon here.
                    if (scDietOrSportExtension.getCateTypeId() != null) {
                        if (scDietOrSportExtension.getCateTypeId().equals("1")) {
                            helper.setImageResource(R.id.iv_list_item_diet_and_sport_icon, R.drawable.icon_sport_type_walk_and_run);
                        } else if (scDietOrSportExtension.getCateTypeId().equals("3")) {
                            helper.setImageResource(R.id.iv_list_item_diet_and_sport_icon, R.drawable.icon_sport_type_dance);
                        } else if (scDietOrSportExtension.getCateTypeId().equals("4")) {
                            helper.setImageResource(R.id.iv_list_item_diet_and_sport_icon, R.drawable.icon_sport_type_ball);
                        } else if (scDietOrSportExtension.getCateTypeId().equals("7")) {
                            helper.setImageResource(R.id.iv_list_item_diet_and_sport_icon, R.drawable.icon_sport_type_out_door);
                        } else if (scDietOrSportExtension.getCateTypeId().equals("8")) {
                            helper.setImageResource(R.id.iv_list_item_diet_and_sport_icon, R.drawable.icon_sport_type_resistance);
                        } else if (scDietOrSportExtension.getCateTypeId().equals("9")) {
                            helper.setImageResource(R.id.iv_list_item_diet_and_sport_icon, R.drawable.icon_sport_type_others);
                        }
                    }
                }

                // 饮食记录
                helper.getView(R.id.ll_list_item_diet_and_sport_diet).setVisibility(View.GONE);
            }

            // 时间
            helper.setText(R.id.tv_list_item_diet_and_sport_time, model.getDothingsTime());

            // 内容
            helper.setText(R.id.tv_list_item_diet_and_sport_content, model.getBrief());

            // Rebuilt on every bind; with no image URLs the list stays empty and the nine-grid
            // gets an empty adapter.
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            if (model.getImageUrl() != null) {
                for (int i = 0; i < model.getImageUrl().size(); i++) {
                    ImageInfo info = new ImageInfo();
                    // The thumbnail list is read by the same index as the image URL list, so it
                    // must be non-null and at least as long whenever image URLs are present.
                    info.setThumbnailUrl(model.getThumbnailImage().get(i));
                    info.setBigImageUrl(model.getImageUrl().get(i));
                    imageInfo.add(info);
                }
            }

            // 多图
            ((NineGridView) helper.getView(R.id.ngv_list_item_diet_and_sport_images)).setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));

            // 评论数量
            helper.setText(R.id.tv_list_item_diet_and_sport_comment, model.getPostNum() + "");

            // 点赞数量
            helper.setText(R.id.tv_list_item_diet_and_sport_zan, model.getLikeNum() + "");

            // 点赞状态
            if (model.getIslike().equals("0")) {
                // Only the exact string "0" counts as not liked and gives grey text with the
                // unchecked icon; any other value shows the app colour with the checked icon.
                helper.setTextColor(R.id.tv_list_item_diet_and_sport_zan, mContext.getResources().getColor(R.color.color_999999));
                helper.setImageResource(R.id.iv_list_item_diet_and_sport_zan, R.drawable.icon_forum_zan_uncheck);
            } else {
                helper.setTextColor(R.id.tv_list_item_diet_and_sport_zan, mContext.getResources().getColor(R.color.app_base_color));
                helper.setImageResource(R.id.iv_list_item_diet_and_sport_zan, R.drawable.icon_forum_zan_check);
            }

            // 评论
            helper.getView(R.id.ll_list_item_diet_and_sport_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // Callbacks get the adapter position minus one; for example, adapter
                        // position 3 reports 2.
                        mOnItemClickListener.onItemCommentClick(helper.getAdapterPosition() - 1);
                    }
                }
            });

            // 点赞
            helper.getView(R.id.ll_list_item_diet_and_sport_zan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // Passes the like row's own layout, count text and icon so the listener
                        // can change this row's like state directly, without a rebind.
                        mOnItemClickListener.onItemZanClick(helper.getAdapterPosition() - 1, (LinearLayout) helper.getView(R.id.ll_list_item_diet_and_sport_zan), (TextView) helper.getView(R.id.tv_list_item_diet_and_sport_zan), (ImageView) helper.getView(R.id.iv_list_item_diet_and_sport_zan));
                    }
                }
            });

            // 分享
            helper.getView(R.id.ll_list_item_diet_and_sport_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemShareClick(helper.getAdapterPosition() - 1);
                    }
                }
            });

            // 条目点击
            helper.getView(R.id.ll_list_item_diet_and_sport_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(helper.getAdapterPosition() - 1);
                    }
                }
            });

            // 最底上的那个线
            if (helper.getAdapterPosition() - 1 == mList.size()) {
                // The bottom line shows only when adapter position minus one equals mList.size().
                // With five items in mList, only the row at adapter position 6 shows it, and every
                // other row hides it, so a recycled row never keeps the line.
                helper.getView(R.id.iv_list_item_diet_and_sport_bottom_view).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_list_item_diet_and_sport_bottom_view).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Callbacks from row taps; each position is the adapter position minus one, as set up in
     * convert.
     */
    public interface OnItemClickListener {
        void onItemShareClick(int position);

        void onItemCommentClick(int position);

        /**
         * The three views are this row's like area, count text and icon, given so the caller can
         * update them in place.
         */
        void onItemZanClick(int position, LinearLayout linearLayout, TextView mTextView, ImageView mImageView);

        void onItemClick(int position);

        void onItemDeleteClick(int position);
    }
}
