/*
 * Binds comment rows with a circular avatar, a display name, the comment time and the text. The
 * name depends on who wrote the comment: if the commenter's uid equals the person ID of the staff
 * record read once in the constructor, the real name is shown, otherwise the nickname. Avatar and
 * name are set only when the comment carries user info.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.dietandsport.SCDietOrSportCommentModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.ImageLoader;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

/**
 * 饮食和运动评论
 */
public class DietAndSportCommentAdapter extends BaseQuickAdapter<SCDietOrSportCommentModel, BaseViewHolder> {
    private Context mContext;
    private SCStaffModel mSCStaffModel;

    public DietAndSportCommentAdapter(Context context, List<SCDietOrSportCommentModel> list) {
        super(R.layout.list_item_diet_and_sport_comment, list);
        this.mContext = context;

        // Staff info is read once when the adapter is built, and every bind compares against this
        // one snapshot.
        mSCStaffModel = Utils.getStaffInfo(mContext);
    }

    @Override
    protected void convert(BaseViewHolder helper, SCDietOrSportCommentModel model) {
        if (model != null) {
            if (model.getUserInfo() != null) {
                // R.drawable.icon_forum_default_avatar is passed to the loader as the fallback
                // image for the avatar.
                ImageLoader.getInstance().displayCircleImageByUrl(mContext, model.getUserInfo().getUserIconUrl(), (ImageView) helper.getView(R.id.iv_list_item_diet_and_sport_comment_avatar), R.drawable.icon_forum_default_avatar);

                // The current staff member sees their own comments under their real name, and
                // other people's under their nicknames.
                if (mSCStaffModel.getPersonID().equals(model.getUserInfo().getUid())) {
                    helper.setText(R.id.tv_list_item_diet_and_sport_comment_username, model.getUserInfo().getName());
                } else {
                    helper.setText(R.id.tv_list_item_diet_and_sport_comment_username, model.getUserInfo().getNickName());
                }
            }

            // 评论的时间
            helper.setText(R.id.tv_list_item_diet_and_sport_comment_time, model.getCreatTime());

            // 评论内容
            helper.setText(R.id.tv_list_item_diet_and_sport_comment_content, model.getContent());
        }
    }
}
