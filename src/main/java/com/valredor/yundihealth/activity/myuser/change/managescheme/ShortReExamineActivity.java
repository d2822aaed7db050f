/*
 * Shows one re-examination plan passed in through the "EXTRA_RE_EXAMINE_MODEL" extra, as
 * ReExamineListActivity sends it for type "0". setContentView reads the model and finds the views;
 * initWidget then fills the cycle text, studio, doctor and creation date and builds the item tree,
 * or shows the empty layout when no model came. startInvoke does no work.
 */
package com.valredor.yundihealth.activity.myuser.change.managescheme;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valredor.sdk.model.SCReExamineItemModel;
import com.valredor.sdk.model.SCReExamineModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.treeviewholder.SelectableLevel1Holder;
import com.valredor.yundihealth.activity.widget.treeviewholder.SelectableLevel2Holder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.List;

public class ShortReExamineActivity extends BaseActivity {

    private static final String TAG = ShortReExamineActivity.class.getSimpleName();

    private Context mContext;

    private HeaderView mHeaderView;

    private RelativeLayout mEmptyRl;
    private LinearLayout mNormalRl;

    private TextView mReExamineTimeTv;

    private TextView mStudioTv;

    private TextView mDoctorTv;

    private TextView mCreateTimeTv;

    private SCReExamineModel mReExamineModel;

    private RelativeLayout mContentRl;

    private AndroidTreeView mTreeView;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_re_examine);

        mContext = this;

        // Null when the extra is missing; initWidget then shows the empty layout instead of the
        // details.
        mReExamineModel = (SCReExamineModel) getIntent().getSerializableExtra("EXTRA_RE_EXAMINE_MODEL");

        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_re_examine);

        mEmptyRl = (RelativeLayout) findViewById(R.id.rl_activity_re_examine_empty);
        mNormalRl = (LinearLayout) findViewById(R.id.ll_activity_re_examine_normal);

        mReExamineTimeTv = (TextView) findViewById(R.id.tv_activity_re_examine_time);

        mStudioTv = (TextView) findViewById(R.id.tv_activity_re_examine_studio);

        mDoctorTv = (TextView) findViewById(R.id.tv_activity_re_examine_doctor);

        mCreateTimeTv = (TextView) findViewById(R.id.tv_activity_re_examine_create_time);

        mContentRl = (RelativeLayout) findViewById(R.id.rl_activity_re_examine_content);
    }

    @Override
    protected void initWidget() throws Exception {
        mHeaderView.setMidText(getResources().getString(R.string.activity_short_re_examine_title));
        if (null != mReExamineModel) {
            mNormalRl.setVisibility(View.VISIBLE);
            mEmptyRl.setVisibility(View.GONE);
            // Cycle unit: "0" gives the week string, "1" the month string, any other code an empty
            // suffix. Example: cycle 3 with type "1" shows 3, the month string, then 后.
            String cycleType = "";
            if (mReExamineModel.getCycleType().equals("0")) {
                cycleType = getResources().getString(R.string.week);
            } else if (mReExamineModel.getCycleType().equals("1")) {
                cycleType = getResources().getString(R.string.month);
            }
            mReExamineTimeTv.setText(mReExamineModel.getCycle() + cycleType + "后");

            mStudioTv.setText(mReExamineModel.getComCName());

            mDoctorTv.setText(mReExamineModel.getPersonName());

            mCreateTimeTv.setText(Utils.getYMDDate(mReExamineModel.getCreateTime()));

            initTreeView(mReExamineModel.getItemTree());
        } else {
            mNormalRl.setVisibility(View.GONE);
            mEmptyRl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void startInvoke() throws Exception {

    }

    /**
     * Builds the tree from the model's item tree while skipping the top level: each child of a
     * top-level item becomes a first-level node drawn by SelectableLevel1Holder, and each of its
     * children a second-level node drawn by SelectableLevel2Holder; deeper levels are not shown.
     * Example: two top-level items with two and one children give three first-level nodes.
     */
    private void initTreeView(List<SCReExamineItemModel> itemList) {
        TreeNode root = TreeNode.root();

        for (SCReExamineItemModel level0ItemModel : itemList) {
            for (SCReExamineItemModel level1ItemModel : level0ItemModel.getChildModels()) {
                TreeNode parentTreeNode = new TreeNode(level1ItemModel).setViewHolder(new SelectableLevel1Holder(mContext));
                // Nodes are marked unselectable, so the tree only displays the items.
                parentTreeNode.setSelectable(false);
                for (SCReExamineItemModel level2ItemModel : level1ItemModel.getChildModels()) {
                    TreeNode childTreeNode = new TreeNode(level2ItemModel).setViewHolder(new SelectableLevel2Holder(mContext));
                    childTreeNode.setSelectable(false);
                    parentTreeNode.addChild(childTreeNode);
                }
                root.addChildren(parentTreeNode);
            }
        }

        // The tree view is added to mContentRl without clearing it first, unlike the refresh path
        // in ShortReExamineFragment.
        mTreeView = new AndroidTreeView(mContext, root);
        mTreeView.setDefaultAnimation(false);
        mContentRl.addView(mTreeView.getView());
    }
}
