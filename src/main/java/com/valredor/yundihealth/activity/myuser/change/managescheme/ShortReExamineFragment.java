/*
 * Shows a user's short-term re-examine plan, fetched from the server, with links to see more plans
 * or add one. setScUserModel must run before initWidget, because the fetch reads the user id from
 * mScUserModel. A successful fetch either fills the text views and builds an item tree inside
 * mContentRl, or switches to the empty layout. The add button starts an activity with request code
 * 8006, and a RESULT_OK reply re-runs the fetch in refresh mode so the old tree is replaced rather
 * than stacked.
 */
package com.valredor.yundihealth.activity.myuser.change.managescheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCReExamineItemModel;
import com.valredor.sdk.model.SCReExamineModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.treeviewholder.SelectableLevel1Holder;
import com.valredor.yundihealth.activity.widget.treeviewholder.SelectableLevel2Holder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.List;

public class ShortReExamineFragment extends BaseFragment {
    private static final String TAG = ShortReExamineFragment.class.getSimpleName();

    private Context mContext;

    /**
     * mEmptyRl and mNormalRl are toggled as a pair so that only one of them is visible at a time.
     */
    private RelativeLayout mEmptyRl;
    private LinearLayout mNormalRl;

    private TextView mReExamineTimeTv;

    private TextView mMoreTv;

    private TextView mStudioTv;

    private TextView mDoctorTv;

    private TextView mCreateTimeTv;

    /**
     * Holds the first record of the last successful fetch; it is overwritten on every reload.
     */
    private SCReExamineModel mReExamineModel;

    private SCUserModel mScUserModel;

    private RelativeLayout mContentRl;

    private AndroidTreeView mTreeView;

    private Button mAddBtn;

    /**
     * Must be called before the fragment reaches initWidget, since getReExamineList dereferences
     * mScUserModel with no null check.
     */
    public void setScUserModel(SCUserModel scUserModel) {
        this.mScUserModel = scUserModel;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_re_examine, container, false);

        // Kept so the API client and onActivityResult can use the hosting activity;
        // onActivityResult later casts it to Activity.
        mContext = getActivity();

        mEmptyRl = (RelativeLayout) view.findViewById(R.id.rl_fragment_re_examine_empty);
        mNormalRl = (LinearLayout) view.findViewById(R.id.ll_fragment_re_examine_normal);

        mReExamineTimeTv = (TextView) view.findViewById(R.id.tv_fragment_re_examine_time);

        mMoreTv = (TextView) view.findViewById(R.id.tv_fragment_re_examine_more);

        mStudioTv = (TextView) view.findViewById(R.id.tv_fragment_re_examine_studio);

        mDoctorTv = (TextView) view.findViewById(R.id.tv_fragment_re_examine_doctor);

        mCreateTimeTv = (TextView) view.findViewById(R.id.tv_fragment_re_examine_create_time);

        mContentRl = (RelativeLayout) view.findViewById(R.id.rl_fragment_re_examine_content);

        mAddBtn = (Button) view.findViewById(R.id.btn_fragment_re_examine_add);
        return view;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void lazyLoad() {

    }


    @Override
    protected void initWidget(View view) {
        // First load passes isRefresh false, so nothing is removed from mContentRl before the tree
        // is added.
        getReExamineList(false);
    }

    @Override
    protected void startInvoke(View view) {
        mMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mScUserModel);
                // The list screen receives the same user under "userinfo" plus a type string "0",
                // the same value passed as the type argument of the fetch below.
                bundle.putString("BUNDLE_RE_EXAMINE_TYPE", "0");
                openActivity(ReExamineListActivity.class, bundle);
            }
        });

        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mScUserModel);
                // Request code 8006 must match the case in onActivityResult, or the reload after
                // adding a plan is skipped.
                openActivityForResult(NewShortReExamineActivity.class, bundle, 8006);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8006:
                Activity activity = (Activity) mContext;
                if (resultCode == activity.RESULT_OK) {
                    // Refresh mode makes initTreeView clear mContentRl first, so the new tree
                    // replaces the previous one.
                    getReExamineList(true);
                }
                break;
        }
    }

    private void getReExamineList(final boolean isRefresh) {
        // Results come back through the callback, and SERVERONLY asks for fresh server data. Only
        // list.get(0) is ever displayed.
        ValredorAPIImpl.getInstance(mContext).getReExamineList(1, 1, "0", null, mScUserModel.getUserId(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T resultObject, SCSuccess resultInformation, SCError resultError) {
                // The reply can arrive after the fragment is detached, and getResources would then
                // throw, so the callback bails out early.
                if (!isAdded()) {
                    return;
                }
                // A null result leaves both layouts as they were; only a non-empty or empty list
                // changes visibility.
                if (null != resultObject) {
                    List<SCReExamineModel> list = (List<SCReExamineModel>) resultObject;
                    if (list.size() > 0) {
                        mNormalRl.setVisibility(View.VISIBLE);
                        mEmptyRl.setVisibility(View.GONE);
                        mReExamineModel = list.get(0);
                        if (null != mReExamineModel) {
                            String cycleType = "";
                            // Cycle type "0" picks the week string and "1" the month string; any
                            // other value leaves the unit empty.
                            if (mReExamineModel.getCycleType().equals("0")) {
                                cycleType = getResources().getString(R.string.week);
                            } else if (mReExamineModel.getCycleType().equals("1")) {
                                cycleType = getResources().getString(R.string.month);
                            }
                            // For example, cycle 2 with type "1" shows "2", then the month string,
                            // then the fixed suffix.
                            mReExamineTimeTv.setText(mReExamineModel.getCycle() + cycleType + "后");

                            mStudioTv.setText(mReExamineModel.getComCName());

                            mDoctorTv.setText(mReExamineModel.getPersonName());

                            mCreateTimeTv.setText(Utils.getYMDDate(mReExamineModel.getCreateTime()));

                            initTreeView(mReExamineModel.getItemTree(), isRefresh);
                        }
                    } else {
                        mNormalRl.setVisibility(View.GONE);
                        mEmptyRl.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFinish(SCSuccess resultInformation, SCError resultError) {

            }

            @Override
            public void onFailure(SCSuccess resultInformation, SCError resultError, Throwable resultThrowable) {
                // Any failure shows the empty layout, the same as an empty list.
                mNormalRl.setVisibility(View.GONE);
                mEmptyRl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancle(SCSuccess resultInformation, SCError resultError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Builds the tree from three levels of items. The top-level items get no node of their own;
     * their children become level-1 nodes and their grandchildren become level-2 nodes. Nodes are
     * marked non-selectable, so the tree is display-only.
     */
    private void initTreeView(List<SCReExamineItemModel> itemList, boolean isRefresh) {
        TreeNode root = TreeNode.root();

        for (SCReExamineItemModel level0ItemModel : itemList) {
            for (SCReExamineItemModel level1ItemModel : level0ItemModel.getChildModels()) {
                TreeNode parentTreeNode = new TreeNode(level1ItemModel).setViewHolder(new SelectableLevel1Holder(getActivity()));
                parentTreeNode.setSelectable(false);
                for (SCReExamineItemModel level2ItemModel : level1ItemModel.getChildModels()) {
                    TreeNode childTreeNode = new TreeNode(level2ItemModel).setViewHolder(new SelectableLevel2Holder(getActivity()));
                    childTreeNode.setSelectable(false);
                    parentTreeNode.addChild(childTreeNode);
                }
                // Each level-1 node is attached to the root only after all of its children have
                // been added.
                root.addChildren(parentTreeNode);
            }
        }

        // A new AndroidTreeView is created on every call, and mTreeView keeps only the latest one.
        mTreeView = new AndroidTreeView(getActivity(), root);
        mTreeView.setDefaultAnimation(false);
        // Without this removal, a reload would add a second tree view below the first one.
        if (isRefresh) {
            mContentRl.removeAllViews();
        }
        mContentRl.addView(mTreeView.getView());
    }
}
