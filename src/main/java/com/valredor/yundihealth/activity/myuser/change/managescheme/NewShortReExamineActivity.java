/*
 * Lets a staff member set up a re-examination plan for the patient passed in the launching intent
 * under "userinfo". The staff member enters a cycle length, picks week or month from a popup,
 * ticks check items in a tree loaded from the server, and can add free-text items through
 * AddOtherReExamineActivity before saving. setContentView binds the views and reads the patient
 * and staff, initWidget creates the popup and starts the item fetch, and startInvoke wires the
 * listeners; startInvoke needs the popup from initWidget, so initWidget must run first. Saving
 * rebuilds mNormalReExamineList from the tree's selection, and addReExamine sends it together with
 * mOtherReExamineList.
 */
package com.valredor.yundihealth.activity.myuser.change.managescheme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCAddReExamineItemModel;
import com.valredor.sdk.model.SCAddReExamineModel;
import com.valredor.sdk.model.SCReExamineItemModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.utils.EditTextUtil;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.SpinnerPopWindow;
import com.valredor.yundihealth.activity.widget.treeviewholder.AddOtherReExamineHolder;
import com.valredor.yundihealth.activity.widget.treeviewholder.OtherReExamineLevel1Holder;
import com.valredor.yundihealth.activity.widget.treeviewholder.SelectableLevel0Holder;
import com.valredor.yundihealth.activity.widget.treeviewholder.SelectableLevel1Holder;
import com.valredor.yundihealth.activity.widget.treeviewholder.SelectableLevel2Holder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 复查安排
 */

public class NewShortReExamineActivity extends BaseActivity {

    private Context mContext;
    private EditText mTimeEt;
    private LinearLayout mTimeSpinnerLl;
    private TextView mTimeSpinnerTv;
    private RelativeLayout mContentRl;
    private Button mSaveBtn;

    private SpinnerPopWindow mSpinnerPopWindow;

    /**
     * The root holds the server's level-0 groups, then the optional "其他" group, with
     * mOtherTreeNode always re-added last. mOtherParentTreeNode is null until free-text items
     * exist, and the save handler uses it to keep those children out of the normal list.
     */
    private TreeNode mRootTreeNode, mOtherTreeNode, mOtherParentTreeNode;
    private AndroidTreeView mTreeView;

    //复查周期标识 0周 1月
    private String mCycleType = "0";

    //数据
    private SCUserModel mScUserModel;
    /**
     * Read from Utils.getStaffInfo; only its person ID is used, as the plan's creator in
     * addReExamine.
     */
    private SCStaffModel mSCStaffModel;
    //服务器返回的 ReExamineModel
    private List<SCReExamineItemModel> mCreateReExamineList = new ArrayList<>();
    //普通 ReExamineModel 集合
    private List<SCReExamineItemModel> mNormalReExamineList = new ArrayList<>();
    //其他 ReExamineModel 集合
    private List<SCReExamineItemModel> mOtherReExamineList = new ArrayList<>();

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_new_short_re_examine);
        mContext = NewShortReExamineActivity.this;
        //获取患者
        if(getIntent() != null && getIntent().getExtras() != null) {
            // Left null when the intent carries no extras; addReExamine reads the patient's user
            // ID from it.
            mScUserModel = (SCUserModel) getIntent().getExtras().getSerializable("userinfo");
        }
        mSCStaffModel = Utils.getStaffInfo(this);

        mTimeEt = (EditText) findViewById(R.id.et_activity_new_short_re_examine_time);
        mTimeSpinnerLl = (LinearLayout) findViewById(R.id.ll_activity_new_short_re_examine_time_spinner);
        mTimeSpinnerTv = (TextView) findViewById(R.id.tv_activity_new_short_re_examine_time_spinner);
        mContentRl = (RelativeLayout) findViewById(R.id.rl_activity_new_short_re_examine_content);
        mSaveBtn = (Button) findViewById(R.id.btn_activity_new_short_re_examine_save);
    }

    @Override
    protected void initWidget() throws Exception {
        mSpinnerPopWindow = new SpinnerPopWindow<String>(mContext, Arrays.asList(getResources().getStringArray(R.array.spinner_week_or_month)));
        // Caps the cycle at two characters, so a cycle of 12 fits but a third digit cannot be
        // typed.
        mTimeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        EditTextUtil.setEditSelection(mTimeEt, -1);
        // The tree is built only when this asynchronous call returns items, so mTreeView can still
        // be null when the user presses save.
        getCreateReExamine();
    }

    @Override
    protected void startInvoke() throws Exception {
        mTimeSpinnerLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row toggles the popup: a second tap closes it instead of opening another.
                if (mSpinnerPopWindow.isShowing()) {
                    mSpinnerPopWindow.dismiss();
                } else {
                    // The popup takes the row's width and drops down 10 pixels below it.
                    mSpinnerPopWindow.setWidth(mTimeSpinnerLl.getWidth());
                    mSpinnerPopWindow.showAsDropDown(mTimeSpinnerLl, 0, 10);
                }
            }
        });
        mSpinnerPopWindow.setOnItemClickLister(new SpinnerPopWindow.OnItemClickLister() {
            @Override
            public void onItemClick(int potion) {
                // The list position becomes the cycle type, so position 1 sends "1" (month). Only
                // 0 and 1 update the label; any other position would change the value but leave
                // the old label.
                mCycleType = String.valueOf(potion);
                if(mCycleType.equals("0")) {
                    mTimeSpinnerTv.setText(getResources().getString(R.string.week));
                } else if(mCycleType.equals("1")) {
                    mTimeSpinnerTv.setText(getResources().getString(R.string.month));
                }
                mSpinnerPopWindow.dismiss();
            }
        });
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hiddenKeyboart();
                // Cleared on every press so that pressing save again, after cancelling the dialog,
                // does not add the same items twice.
                mNormalReExamineList.clear();
                if(mTreeView != null) {
                    for (TreeNode node : mTreeView.getSelected()){
                        // Only leaves count. A level-1 item with level-2 children is not a leaf,
                        // so only its ticked children are sent; a level-1 item without children is
                        // sent itself. Children of the "其他" group are skipped because
                        // mOtherReExamineList already carries them.
                        if(node.isLeaf() && (mOtherParentTreeNode == null || node.getParent() != mOtherParentTreeNode)) {
                            mNormalReExamineList.add((SCReExamineItemModel) node.getValue());
                        }
                    }
                }
                // The checks run in order: a missing cycle is reported first, then an empty
                // selection, and only when both pass does the confirmation dialog appear.
                if(TextUtils.isEmpty(mTimeEt.getText().toString())) {
                    Toast.makeText(mContext, R.string.please_input_re_examine_time, Toast.LENGTH_SHORT).show();
                } else if(mNormalReExamineList.size() == 0 && mOtherReExamineList.size() == 0) {
                    Toast.makeText(mContext, R.string.please_select_or_add_re_examine, Toast.LENGTH_SHORT).show();
                } else {
                    showAddDialog();
                }
            }
        });
    }

    //获取可选的复查项目
    private void getCreateReExamine() {
        // Data is always requested from the server, never a cache. The failure, cancel and finish
        // callbacks are empty, so a failed request leaves the screen with no tree and no message.
        ValredorAPIImpl.getInstance(mContext).getCreateReExamine("0", new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess SCInformation, SCError SCError) {
                if(t != null) {
                    // The result is cast without checking, on the assumption that this request
                    // returns a list of items.
                    mCreateReExamineList = (List<SCReExamineItemModel>) t;
                    if (mCreateReExamineList.size() > 0) {
                        //初始化数据
                        initTreeView(mCreateReExamineList);
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess SCInformation, SCError SCError, Throwable error) {

            }

            @Override
            public void onCancle(SCSuccess SCInformation, SCError SCError) {

            }

            @Override
            public void onFinish(SCSuccess SCInformation, SCError SCError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Builds three levels: level-0 groups act as headings and cannot be selected, while level-1
     * and level-2 items can. The entry for adding other items is appended after every group.
     */
    private void initTreeView(List<SCReExamineItemModel> reExamineItemModelList) {
        mRootTreeNode = TreeNode.root();
        for (SCReExamineItemModel level0ItemModel : reExamineItemModelList) {
            TreeNode level0TreeNode = new TreeNode(level0ItemModel).setViewHolder(new SelectableLevel0Holder(this));
            level0TreeNode.setSelectable(false);
                for (SCReExamineItemModel level1ItemModel : level0ItemModel.getChildModels()) {
                    TreeNode level1TreeNode = new TreeNode(level1ItemModel).setViewHolder(new SelectableLevel1Holder(this));
                    level1TreeNode.setSelectable(true);
                        for (SCReExamineItemModel level2ItemModel : level1ItemModel.getChildModels()) {
                            TreeNode level2TreeNode = new TreeNode(level2ItemModel).setViewHolder(new SelectableLevel2Holder(this));
                            level2TreeNode.setSelectable(true);
                            level1TreeNode.addChild(level2TreeNode);
                        }
                    level0TreeNode.addChild(level1TreeNode);
                }
            mRootTreeNode.addChildren(level0TreeNode);
        }
        // Tapping this entry opens AddOtherReExamineActivity with the current free-text list, so
        // earlier entries can be edited there. Request code 8008 is matched in onActivityResult.
        mOtherTreeNode = new TreeNode(getResources().getString(R.string.add_other_re_examine_title)).setViewHolder(new AddOtherReExamineHolder(this));
        mOtherTreeNode.setClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
                startActivityForResult(new Intent(mContext, AddOtherReExamineActivity.class).
                        putExtra("EXTRA_ADD_OTHER_RE_EXAMINE", (Serializable) mOtherReExamineList), 8008);
            }
        });
        mRootTreeNode.addChildren(mOtherTreeNode);
        mTreeView = new AndroidTreeView(this, mRootTreeNode);
        mTreeView.setDefaultAnimation(false);
        // The tree's view is added to the content area, and selection mode is switched on only
        // after the view exists.
        mContentRl.addView(mTreeView.getView());
        mTreeView.setSelectionModeEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8008:
                if(resultCode == Activity.RESULT_OK) {
                    // The returned list replaces the old one completely rather than being merged
                    // with it.
                    mOtherReExamineList = (List<SCReExamineItemModel>) data.getSerializableExtra("EXTRA_ADD_OTHER_RE_EXAMINE");
                    // The old "其他" group is removed before a new one is built, so the tree never
                    // holds two. If the returned list is empty, the group is not re-added.
                    if(mOtherParentTreeNode != null) {
                        mTreeView.removeNode(mOtherParentTreeNode);
                    }
                    if(mOtherReExamineList.size() > 0) {
                        SCReExamineItemModel parentItemModel = new SCReExamineItemModel();
                        parentItemModel.setCheckItemName("其他");
                        // The group reuses the level-0 holder and, like the server's headings,
                        // cannot be selected.
                        mOtherParentTreeNode = new TreeNode(parentItemModel).setViewHolder(new SelectableLevel0Holder(this));
                        mOtherParentTreeNode.setSelectable(false);

                        for(SCReExamineItemModel otherReExamineModel : mOtherReExamineList) {
                            TreeNode childTreeNode = new TreeNode(otherReExamineModel).setViewHolder(new OtherReExamineLevel1Holder(this));
                            // Free-text items start selected because they were just entered. They
                            // are still sent from mOtherReExamineList, not from the tree's
                            // selection.
                            childTreeNode.setSelected(true);
                            mOtherParentTreeNode.addChildren(childTreeNode);
                        }
                        // The entry node is removed and added again after the new group, so it
                        // stays at the bottom. For example, with groups A and B the order becomes
                        // A, B, 其他, entry.
                        mTreeView.removeNode(mOtherTreeNode);
                        mTreeView.addNode(mRootTreeNode, mOtherParentTreeNode);
                        mTreeView.expandNode(mOtherParentTreeNode);
                        mTreeView.addNode(mRootTreeNode, mOtherTreeNode);
                    }
                }
                break;
        }
    }

    /**
     * Only the confirm button submits; cancel just closes the dialog and leaves the selection as
     * it is.
     */
    private void showAddDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(R.string.dialog_add_re_examine_title);
        alertDialog.setMessage(R.string.dialog_add_re_examine_msg);
        alertDialog.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        addReExamine();
                    }
                });
        alertDialog.setNegativeButton(getResources().getString(R.string.cancle),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.create().show();
    }

    //添加复查计划
    private void addReExamine() {
        // The request combines the staff person ID, the patient user ID, type "0", the cycle text
        // as typed, and the week or month flag.
        SCAddReExamineModel addReExamineModel = new SCAddReExamineModel();
        addReExamineModel.setPersonId(mSCStaffModel.getPersonID());
        addReExamineModel.setUserId(mScUserModel.getUserId());
        addReExamineModel.setType("0");//短患者
        addReExamineModel.setCycle(mTimeEt.getText().toString());
        addReExamineModel.setCycleType(mCycleType);

        List<SCAddReExamineItemModel> addReExamineItemList = new ArrayList<>();
        for(SCReExamineItemModel normalItemModel : mNormalReExamineList) {
            SCAddReExamineItemModel addItemModel = new SCAddReExamineItemModel();
            // Items from the server's list are identified by their code alone.
            addItemModel.setCheckItemCode(normalItemModel.getCheckItemCode());
            addReExamineItemList.add(addItemModel);
        }
        for(SCReExamineItemModel otherItemModel : mOtherReExamineList) {
            SCAddReExamineItemModel addItemModel = new SCAddReExamineItemModel();
            // Free-text items have no code, so they are sent by name with level "1".
            addItemModel.setCheckItemName(otherItemModel.getCheckItemName());
            addItemModel.setLevel("1");
            addReExamineItemList.add(addItemModel);
        }
        addReExamineModel.setDetails(addReExamineItemList);

        ValredorAPIImpl.getInstance(mContext).addReExamine(addReExamineModel, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess SCInformation, SCError SCError) {
                // A non-null result returns RESULT_OK to the launching activity and closes this
                // screen. A null result or a failure leaves the screen open without a message.
                if(t != null) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(SCSuccess SCInformation, SCError SCError, Throwable error) {

            }

            @Override
            public void onCancle(SCSuccess SCInformation, SCError SCError) {

            }

            @Override
            public void onFinish(SCSuccess SCInformation, SCError SCError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}
