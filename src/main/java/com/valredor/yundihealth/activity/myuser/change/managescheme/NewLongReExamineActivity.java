/*
 * Screen that builds a long-term re-examination plan for one user and submits it. On setup it
 * reads the user from the launching intent and the staff record, then asks the server for the
 * standard item catalogue and builds a three-level checkable tree from the reply. The tree ends
 * with an entry that opens AddOtherReExamineActivity, and the custom items it returns are shown in
 * their own group. Saving collects the checked leaves, checks the cycle field and that some item
 * exists, asks for confirmation, then posts standard codes and custom names together and closes
 * with RESULT_OK on success.
 */
package com.valredor.yundihealth.activity.myuser.change.managescheme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.valredor.yundihealth.activity.widget.treeviewholder.AddOtherReExamineHolder;
import com.valredor.yundihealth.activity.widget.treeviewholder.OtherReExamineLevel1Holder;
import com.valredor.yundihealth.activity.widget.treeviewholder.SelectableLevel0Holder;
import com.valredor.yundihealth.activity.widget.treeviewholder.SelectableLevel1Holder;
import com.valredor.yundihealth.activity.widget.treeviewholder.SelectableLevel2Holder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewLongReExamineActivity extends BaseActivity {

	private Context mContext;
	private SCUserModel mScUserModel;
	private SCStaffModel mSCStaffModel;
	/**
	 * Sent as the cycle type on every save; nothing in this class reassigns it.
	 */
	private String mCycleType = "1";

	private EditText mTimeEt;
	private RelativeLayout mContentRl;
	private Button mSaveBtn;

	private AndroidTreeView mTreeView;
	private TreeNode mRootTreeNode;
	/**
	 * The "add other" entry; onActivityResult removes and re-adds it so it stays the last child of
	 * the root.
	 */
	private TreeNode mOtherTreeNode;
	/**
	 * Group node holding custom items; null until the first non-empty list comes back.
	 */
	private TreeNode mOtherParentTreeNode;

	/**
	 * Catalogue from the server, replaced as a whole by the response.
	 */
	private List<SCReExamineItemModel> mCreateReExamineList = new ArrayList<SCReExamineItemModel>();
	/**
	 * Rebuilt from the tree's selection on each save click; addReExamine reads it for item codes.
	 */
	private List<SCReExamineItemModel> mNormalReExamineList = new ArrayList<SCReExamineItemModel>();
	/**
	 * Custom items, sent to AddOtherReExamineActivity so existing entries reappear, and replaced
	 * by what it returns.
	 */
	private List<SCReExamineItemModel> mOtherReExamineList = new ArrayList<SCReExamineItemModel>();

	@Override
	protected void setContentView() throws Exception {

		setContentView(R.layout.activity_new_long_re_examine);

		this.mContext = this;

		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				this.mScUserModel = (SCUserModel) this.getIntent().getExtras().getSerializable("userinfo");
			}
		}

		this.mSCStaffModel = Utils.getStaffInfo(this.mContext);

		this.mTimeEt = (EditText) this.findViewById(R.id.et_activity_new_long_re_examine_time);
		this.mContentRl = (RelativeLayout) this.findViewById(R.id.rl_activity_new_long_re_examine_content);
		this.mSaveBtn = (Button) this.findViewById(R.id.btn_activity_new_long_re_examine_save);
	}

	@Override
	protected void initWidget() throws Exception {

		// Caps the cycle at two characters, so the largest value typed is 99.
		this.mTimeEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
		EditTextUtil.setEditSelection(this.mTimeEt, -1);

		// 获取初始复查数据
		getCreateReExamine();
	}

	@Override
	protected void startInvoke() throws Exception {

		this.mSaveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 影藏软键盘
				hiddenKeyboart();

				// 取得选择的复查
				NewLongReExamineActivity.this.mNormalReExamineList.clear();
				if (NewLongReExamineActivity.this.mTreeView != null) {
					// Only leaves are kept: a checked L1 node that has L2 children is skipped,
					// while an L1 node with no children counts as a leaf and is sent.
					for (TreeNode treeNode : NewLongReExamineActivity.this.mTreeView.getSelected()) {
						if (treeNode.isLeaf()) {
							NewLongReExamineActivity.this.mNormalReExamineList.add((SCReExamineItemModel)treeNode.getValue());
						}
					}
				}

				// 检查数据合法性
				if (TextUtils.isEmpty(NewLongReExamineActivity.this.mTimeEt.getText().toString())) {

					Toast.makeText(NewLongReExamineActivity.this.mContext, R.string.please_input_re_examine_time, Toast.LENGTH_SHORT).show();
				} else if (NewLongReExamineActivity.this.mNormalReExamineList.size() == 0 && NewLongReExamineActivity.this.mOtherReExamineList.size() == 0) {

					Toast.makeText(NewLongReExamineActivity.this.mContext, R.string.please_select_or_add_re_examine, Toast.LENGTH_SHORT).show();
				} else {
					// Nothing is submitted here; addReExamine runs only from the dialog's positive
					// button.
					showAddDialog();
				}
			}
		});
	}

	// 获取初始长期复查
	private void getCreateReExamine() {

		// Server-only request whose failure, cancel and finish callbacks are empty, so a failed
		// load leaves the content area blank with no message.
		ValredorAPIImpl.getInstance(mContext).getCreateReExamine("1", new SCResultInterface() {

			@Override
			public <T> void onSuccess(T t, SCSuccess information, SCError error) {

				if (t != null) {
					mCreateReExamineList = (List<SCReExamineItemModel>) t;
					// With an empty catalogue no tree is built, so the add-other entry never
					// appears, the custom list stays empty, and save always ends at the
					// select-or-add toast.
					if (mCreateReExamineList.size() > 0) {
						initTreeView(mCreateReExamineList);
					}
				}
			}

			@Override
			public void onFailure(SCSuccess information, SCError error, Throwable throwable) {

			}

			@Override
			public void onCancle(SCSuccess information, SCError error) {

			}

			@Override
			public void onFinish(SCSuccess information, SCError error) {

			}
		}, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * 初始化 复查 TreeView
	 * 
	 * @param list 复查Model数据
	 */
	private void initTreeView(List<SCReExamineItemModel> list) {
		
		// Root
		mRootTreeNode = TreeNode.root();
		
		// L0
		for (SCReExamineItemModel l0ReExamineModel : list) {
			TreeNode l0TreeNode = new TreeNode(l0ReExamineModel).setViewHolder(new SelectableLevel0Holder(this.mContext));
			// Top-level nodes are headers and cannot be checked; only L1 and L2 nodes take part in
			// selection.
			l0TreeNode.setSelectable(false);
			
			// L1
			for (SCReExamineItemModel l1ReExamineModel : l0ReExamineModel.getChildModels()) {
				TreeNode l1TreeNode = new TreeNode(l1ReExamineModel).setViewHolder(new SelectableLevel1Holder(this.mContext));
				l1TreeNode.setSelectable(true);
				// 判断是否有默认选项
				if (l1ReExamineModel.getAdditional() != null && l1ReExamineModel.getAdditional().equals("0")) {
					l1TreeNode.setSelected(true);
				} else {
					l1TreeNode.setSelected(false);
				}
				
				// L2
				for (SCReExamineItemModel l2ReExamineModel : l1ReExamineModel.getChildModels()) {
					TreeNode l2TreeNode = new TreeNode(l2ReExamineModel).setViewHolder(new SelectableLevel2Holder(this.mContext));
					l2TreeNode.setSelectable(true);
					// 判断是否有默认选项
					if (l2ReExamineModel.getAdditional() != null && l2ReExamineModel.getAdditional().equals("0")) {
						l2TreeNode.setSelected(true);
					} else {
						l2TreeNode.setSelected(false);
					}
					
					l1TreeNode.addChild(l2TreeNode);
				}
				
				l0TreeNode.addChildren(l1TreeNode);
			}
			
			mRootTreeNode.addChildren(l0TreeNode);
		}
		
		// Other
		this.mOtherTreeNode = new TreeNode(this.getResources().getString(R.string.add_other_re_examine_title)).setViewHolder(new AddOtherReExamineHolder(this.mContext));
		this.mOtherTreeNode.setClickListener(new TreeNode.TreeNodeClickListener() {
			
			@Override
			public void onClick(TreeNode node, Object value) {
				// Request code 8008 is matched in onActivityResult; the current custom list is
				// passed so edits build on it.
				startActivityForResult(new Intent(NewLongReExamineActivity.this.mContext, AddOtherReExamineActivity.class).putExtra("EXTRA_ADD_OTHER_RE_EXAMINE", (Serializable)mOtherReExamineList), 8008);
			}
		});
		mRootTreeNode.addChildren(this.mOtherTreeNode);
		
		// TreeView
		mTreeView = new AndroidTreeView(this.mContext, mRootTreeNode);
		mTreeView.setDefaultAnimation(false);
		this.mContentRl.addView(this.mTreeView.getView());
		
		// Selection mode is switched on after the view is attached, so the pre-checked nodes show
		// their state.
		mTreeView.setSelectionModeEnabled(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 8008:
			// 其它复查选择问题项
			if (resultCode == RESULT_OK) {
				// Read only on RESULT_OK; a cancelled return keeps the previous custom list and
				// tree.
				this.mOtherReExamineList = (List<SCReExamineItemModel>) data.getSerializableExtra("EXTRA_ADD_OTHER_RE_EXAMINE");
				
				// 删除Other
				if (this.mOtherParentTreeNode != null) {
					// Dropping the old group first keeps repeated returns from stacking duplicate
					// groups.
					this.mTreeView.removeNode(this.mOtherParentTreeNode);
				}
				
				// An empty result leaves the old group removed and adds none, clearing custom
				// items from the tree and from the save.
				if (this.mOtherReExamineList.size() > 0) {
					SCReExamineItemModel l0Model = new SCReExamineItemModel();
					l0Model.setCheckItemName("其他");
					this.mOtherParentTreeNode = new TreeNode(l0Model).setViewHolder(new SelectableLevel0Holder(this.mContext));
					this.mOtherParentTreeNode.setSelectable(false);
					for (SCReExamineItemModel model : this.mOtherReExamineList) {
						TreeNode otherTreeNode = new TreeNode(model).setViewHolder(new OtherReExamineLevel1Holder(this.mContext));
						// Custom children cannot be checked; they are sent from
						// mOtherReExamineList, not from the tree selection.
						otherTreeNode.setSelectable(false);
						this.mOtherParentTreeNode.addChildren(otherTreeNode);
					}
					
					// Removing and re-adding the add-other entry puts it after the new group, e.g.
					// categories A, B, then the custom group, then the entry.
					this.mTreeView.removeNode(this.mOtherTreeNode);
					this.mTreeView.addNode(this.mRootTreeNode, this.mOtherParentTreeNode);
					this.mTreeView.expandNode(this.mOtherParentTreeNode);
					this.mTreeView.addNode(this.mRootTreeNode, this.mOtherTreeNode);
				}
			}
			break;

		default:
			break;
		}
	}

	// 添加复查dialog
	private void showAddDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle(R.string.dialog_add_re_examine_title);
		alertDialog.setMessage(R.string.dialog_add_re_examine_msg);
		alertDialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				addReExamine();
			}
		});

		alertDialog.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});

		alertDialog.create().show();
	}

	// 增加复查(添加标准和自定义的复查项)
	private void addReExamine() {
		SCAddReExamineModel addReExamineModel = new SCAddReExamineModel();
		addReExamineModel.setPersonId(this.mSCStaffModel.getPersonID());
		// Relies on the user arriving in the intent extras; mScUserModel stays null otherwise.
		addReExamineModel.setUserId(this.mScUserModel.getUserId());
		// The type is fixed to "1" for every request built here.
		addReExamineModel.setType("1");
		addReExamineModel.setCycle(this.mTimeEt.getText().toString());
		addReExamineModel.setCycleType(this.mCycleType);

		List<SCAddReExamineItemModel> addReItemList = new ArrayList<SCAddReExamineItemModel>();
		// Standard items carry only their code.
		for (SCReExamineItemModel itemModel : this.mNormalReExamineList) {
			SCAddReExamineItemModel addReItemModel = new SCAddReExamineItemModel();
			addReItemModel.setCheckItemCode(itemModel.getCheckItemCode());
			addReItemList.add(addReItemModel);
		}
		
		// Custom items have no code, so they go by name with level "1".
		for (SCReExamineItemModel itemModel : this.mOtherReExamineList) {
			SCAddReExamineItemModel addReItemModel = new SCAddReExamineItemModel();
			addReItemModel.setCheckItemName(itemModel.getCheckItemName());
			addReItemModel.setLevel("1");
			addReItemList.add(addReItemModel);
		}

		addReExamineModel.setDetails(addReItemList);

		ValredorAPIImpl.getInstance(mContext).addReExamine(addReExamineModel, new SCResultInterface() {

			@Override
			public <T> void onSuccess(T t, SCSuccess information, SCError error) {

				// Only a non-null result closes the screen with RESULT_OK; a null result or a
				// failure keeps it open with no message, and the user can save again.
				if (t != null) {

					setResult(RESULT_OK);
					NewLongReExamineActivity.this.finish();
				}
			}

			@Override
			public void onFailure(SCSuccess information, SCError error, Throwable throwable) {

			}

			@Override
			public void onCancle(SCSuccess information, SCError error) {

			}

			@Override
			public void onFinish(SCSuccess information, SCError error) {

			}
		}, SCEnum.STYLE_GETDATA.SERVERONLY);
	}
}
