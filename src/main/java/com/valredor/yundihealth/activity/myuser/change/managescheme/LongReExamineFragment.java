/*
 * Shows the most recent long-term re-examination plan for the user set through setScUserModel.
 * initWidget requests the plans from the server and shows either a summary with an item tree or an
 * empty-state layout. The "more" link opens a list screen. The add button opens a creation screen
 * for a result, and a RESULT_OK return repeats the request and replaces the old tree. The user
 * model must be set before the first request, because the request reads the user id from it.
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

public class LongReExamineFragment extends BaseFragment {

    private RelativeLayout mEmptyRl;
	private LinearLayout mNormalRl;
	private TextView mReExamineTimeTv;
	private TextView mMoreTv;
	private TextView mStudioTv;
	private TextView mDoctorTv;
	private TextView mCreateTimeTv;
	private RelativeLayout mContentRl;
	private Button mAddBtn;

    @Override
    protected View onCreate(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_re_examine, container, false);
        // getReExamineList passes mContext to the API, so this assignment has to happen before the
        // first request.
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
        // The first load passes false, so the tree is added to the container without clearing it.
        getReExamineList(false);
    }

    @Override
    protected void startInvoke(View view) {
        mMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
				bundle.putSerializable("userinfo", mScUserModel);
                // The type string "1" is the same value this class passes as the third request
                // argument in getReExamineList.
                bundle.putString("BUNDLE_RE_EXAMINE_TYPE", "1");
                openActivity(ReExamineListActivity.class, bundle);
            }
        });

        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mScUserModel);
                // onActivityResult matches request code 8007 to decide whether to reload.
                openActivityForResult(NewLongReExamineActivity.class, bundle, 8007);
            }
        });
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 8007:
				Activity mActivity = (Activity) mContext;
				// Only RESULT_OK triggers a reload. A cancelled creation screen leaves the current
				// display as it is.
				if (resultCode == Activity.RESULT_OK) {
					getReExamineList(true);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Requests the plans with the SERVERONLY data style. isRefresh is passed on to initTreeView,
	 * where it decides whether the previous tree is removed first.
	 */
	private void getReExamineList(final boolean isRefresh) {
		ValredorAPIImpl.getInstance(mContext).getReExamineList(1, 1, "1", null, mScUserModel.getUserId(), new SCResultInterface() {
			@Override
			public <T> void onSuccess(T object, SCSuccess scInformation, SCError scError) {
				// The callback can arrive after the fragment is detached. This guard stops
				// getResources() and view updates from running on a fragment that is no longer
				// added.
				if (!isAdded()) {
					return;
				}
				// A null result changes neither layout, so whatever was visible before stays
				// visible.
				if (object != null) {
					List<SCReExamineModel> reExamineList = (List<SCReExamineModel>) object;
					if (reExamineList.size() > 0) {
						mNormalRl.setVisibility(View.VISIBLE);
						mEmptyRl.setVisibility(View.GONE);
						// Only the first record in the list is displayed.
						mReExamineModel = reExamineList.get(0);
						if (mReExamineModel != null) {
							String type = "";
							// Cycle type "0" selects the week string and "1" selects the month
							// string. Any other value leaves type empty. For example, cycle 2 with
							// type "1" shows "每2个" followed by the month string.
							if (mReExamineModel.getCycleType().equals("0")) {
                                type = getResources().getString(R.string.week);
							} else if (mReExamineModel.getCycleType().equals("1")) {
                                type = getResources().getString(R.string.month);
							}
							mReExamineTimeTv.setText("每" + mReExamineModel.getCycle() + "个" + type);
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
			public void onCancle(SCSuccess scInformation, SCError scError) {

			}

			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // A failure shows the empty layout, the same as an empty list. onCancle and
                // onFinish do nothing.
                mNormalRl.setVisibility(View.GONE);
                mEmptyRl.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {

			}
		}, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * Replaced with a new instance each time initTreeView runs.
	 */
	private AndroidTreeView mTreeView;
	/**
	 * The record currently displayed, which is the first entry of the last successful response.
	 */
	private SCReExamineModel mReExamineModel;
	/**
	 * Supplies the user id for each request and is passed as "userinfo" to both screens this
	 * fragment opens.
	 */
	private SCUserModel mScUserModel;
	private static final String TAG = LongReExamineFragment.class.getSimpleName();
	public void setScUserModel(SCUserModel scUserModel) { this.mScUserModel = scUserModel; }

	private Context mContext;

	/**
	 * Builds a two-level tree. Each top item becomes a level-1 node, and each entry of its
	 * getChildModels becomes a level-2 node beneath it. Neither level is selectable, and any
	 * deeper models are not added.
	 */
	private void initTreeView(List<SCReExamineItemModel> itemList, boolean isRefresh) {
		TreeNode root = TreeNode.root();
		for (SCReExamineItemModel parentItemModel : itemList) {
			TreeNode parent = new TreeNode(parentItemModel).setViewHolder(new SelectableLevel1Holder(getActivity()));
			parent.setSelectable(false);
			for (SCReExamineItemModel childModel : parentItemModel.getChildModels()) {
				TreeNode child = new TreeNode(childModel).setViewHolder(new SelectableLevel2Holder(getActivity()));
				child.setSelectable(false);
				parent.addChild(child);
			}
			root.addChildren(parent);
		}
		mTreeView = new AndroidTreeView(getActivity(), root);
		mTreeView.setDefaultAnimation(false);
		// On a refresh the earlier tree view is removed first, so trees do not stack. On the first
		// load nothing is removed.
		if (isRefresh) {
			mContentRl.removeAllViews();
		}
		mContentRl.addView(mTreeView.getView());
	}
}
