/*
 * Shows one glucose control scheme passed in through intent extras, lists its target values and
 * offers the status changes that fit the scheme. setContentView reads the scheme and user extras,
 * initWidget binds the views, fills the basic info and picks the bottom action from flag and
 * status, and startInvoke builds the list rows. The submit, release, approve and close actions
 * each confirm in a dialog, write a new status string into the shared model and send the whole
 * model to the server. On success they set result 1000 and finish. The edit menu opens the edit
 * screen with request code 10, and the model it returns replaces the current one and refreshes the
 * list and title.
 */
package com.valredor.yundihealth.activity.myuser.manage.glucosecontrolschedule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCGlucoseControlModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.WebActivity;
import com.valredor.yundihealth.activity.adapter.GlucoseControlSchemeDetailAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;
import com.valredor.yundihealth.model.GlucoseControlInformationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @类的用途 血糖方案详情
 */

public class GlucoseControlSchemeDetailActivity extends TitleActivity {// 血糖控制方案(详情)

	private ScrollView mSclvGlucoseControlDetailScheme;// ScrollView
	private ListViewForScrollView mLvslvGlucoseControlDetailScheme;// listview
	/**
	 * Created in startInvoke and refilled in onActivityResult after an edit, each time from
	 * getGlucoseControlDetailData.
	 */
	private GlucoseControlSchemeDetailAdapter mAdapter;
	private EditText mEtGlucoseControlContent;// 补充说明详情
	/**
	 * The scheme on display; the action dialogs change its status in place before sending it, so
	 * this object is what goes to the server.
	 */
	private SCGlucoseControlModel mScGlucoseControlModel;
	/**
	 * Taken from the "userinfo" extra; supplies the displayed name, the edit-screen extras and the
	 * user id for the record page.
	 */
	private SCUserModel mScUserModel;
	private String mGlucoseControlName;// 血糖控制方案名称
	private String mGlucoseControlType;// 血糖控制方案类型
	private String mhbAlc;// 糖化血红蛋白
	private String mAverageGlucose, mAverageGlucoseMax, mAverageGlucoseMin;// 平均血糖
	private String mPreprandialGlucose, mPreprandialGlucoseMax,
			mPreprandialGlucoseMin;// 餐前血糖
	private String mPostprandialGlucose, mPostprandialGlucoseMax,
			mPostprandialGlucoseMin;// 餐后血糖
	/**
	 * Written by getGlucoseControlDetailData, so that method must run before this text is put into
	 * the comment box.
	 */
	private String mGlucoseControlContent;// 补充说明
	private Bundle mBundle;
	private TextView mScheduleNameView;
	/**
	 * Set in initWidget from the model, with null turned into ""; only "1" enables any action in
	 * this screen.
	 */
	private String flag;
	/**
	 * Rewritten in both initWidget and changeTitleText from the model, with null status stored as
	 * "".
	 */
	private String status;// 控糖状态
	private String mStatus;// 控糖状态
	private View mSubmitView;// 提交
	private View mReleaseView;// 发布
	private View mApproveView;// 通过
	/**
	 * Container for the action rows; hidden as a whole when no action applies to the current flag
	 * and status.
	 */
	private View mBottomView;// 修改、关闭
	private String mStartDate;// 开始日期
	private String mEndDate;// 结束日期
	private TextView mStartTimeTextView;// 开始时间
	private TextView mEndTimeTextView;// 结束时间
	private Button mSubmitButton;// 提交
	private Button mReleaseButton;// 发布
	private Button mApproveButton;// 通过
	private Button mCloseButton;// 关闭
	/**
	 * Takes the initial focus in initWidget so that the other fields on the page do not start
	 * focused.
	 */
	private EditText mHelpview;// 假视图
	private TextView mDrawNameTextView;// 制定人
	private TextView mReviewNameTextView;// 审核人
	private TextView mUserNameTv;// 用户名
	/**
	 * Looked up by the title menu button id; changeTitleText sets its text to edit and onClick
	 * compares clicks against it to open the edit screen.
	 */
	private Button TopTitleMenu;// 修改
	private RelativeLayout mFileDetailsRelayoutSelected;// 查看用户病历

	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);// 标题布局
		// The title text is only set when a scheme was passed in; the menu below is made visible
		// either way.
		if (mScGlucoseControlModel != null) {
			mTopTitleTextView.setText(getTitleName());
		}
		mTopTitleMenu.setVisibility(View.VISIBLE);
		mTopTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 判断方案状态和角色来设置标题的显示状态
		if (mScGlucoseControlModel != null) {
			// Null status becomes "" so the equals checks below cannot throw.
			status = mScGlucoseControlModel.getStatus() == null ? ""
					: mScGlucoseControlModel.getStatus();
			// The edit menu stays only for flag "1" with status "0" or "1"; for example flag "1"
			// with status "2", or flag "0" with any status, hides it.
			if (flag.equals("1") && status.equals("0")) {// 草稿、我开始
				// 修改
				TopTitleMenu.setText(R.string.edit);
			} else if (flag.equals("1") && status.equals("1")) {// 待审核、他开始
																// 修改
				TopTitleMenu.setText(R.string.edit);
			} else {
				mTopTitleMenu.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Trims the scheme name and cuts it to 8 characters plus "...", so a 10-character name shows
	 * as its first 8 characters followed by "..."; a null name gives "". The model must be
	 * non-null here.
	 */
	private String getTitleName() {
		String titleStr = "";
		if (mScGlucoseControlModel.getGlucoseControlName() != null) {
			titleStr = mScGlucoseControlModel.getGlucoseControlName().trim();
			if (titleStr.length() > 8)
				titleStr = titleStr.substring(0, 8) + "...";
		}
		return titleStr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 is the edit screen; its returned model replaces the current one.
		if (requestCode == 10 && data != null) {
			mScGlucoseControlModel = (SCGlucoseControlModel) data.getExtras()
					.getSerializable("glucoseControlSchedule");
			// Rebuilding the rows also reloads mGlucoseControlContent from the new model, which is
			// why it comes before the comment box is set.
			mAdapter.refreshListView(getGlucoseControlDetailData());
			mEtGlucoseControlContent.setText(mGlucoseControlContent);
			mTopTitleTextView.setText(getTitleName());
		} else if (requestCode == 11) {
			// Request 11 passes result 1000 up to the caller and closes this screen.
			setResult(1000);
			finish();
		}
	}

	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_myuser_manage_glucose_control_schedule_detail);// 布局
		if (getIntent() != null && (getIntent().getExtras() != null)) {
			mBundle = this.getIntent().getExtras();
			// The user extra is read only when the scheme extra is present; otherwise both models
			// stay null.
			if (mBundle != null && mBundle.get("glucoseControlSchedule") != null) {
				mScGlucoseControlModel = (SCGlucoseControlModel) mBundle
						.get("glucoseControlSchedule");// 血糖方案
				mScUserModel = (SCUserModel) mBundle.get("userinfo");// 用户信息
			}
		}
	}

	@Override
	protected void initWidget() throws Exception {

		TopTitleMenu = (Button) findViewById(R.id.activity_title_layout_btn_menu);// 标题菜单按钮
		mHelpview = (EditText) findViewById(R.id.help_sclv);// 假视图
		/* 让假视图获取焦点 */
		mHelpview.setFocusable(true);
		mHelpview.setFocusableInTouchMode(true);
		// With focus on the helper view, the comment box below does not start focused.
		mHelpview.requestFocus();
		mSclvGlucoseControlDetailScheme = (ScrollView) findViewById(R.id.glucose_control_detail_sclv);
		mLvslvGlucoseControlDetailScheme = (ListViewForScrollView) findViewById(R.id.glucose_control_detail_lvfsv);
		mEtGlucoseControlContent = (EditText) findViewById(R.id.glucose_control_detail_comment_et);
		mEtGlucoseControlContent.setTextColor(getResources().getColor(R.color.font_black_content));
		// The list cannot take focus, and the scroll view is sent to the top so the page opens at
		// its start.
		mLvslvGlucoseControlDetailScheme.setFocusable(false);
		mSclvGlucoseControlDetailScheme.smoothScrollTo(0, 0);
		mScheduleNameView = (TextView) findViewById(R.id.tv_name);
		mDrawNameTextView = (TextView) findViewById(R.id.tv_drawname);
		mReviewNameTextView = (TextView) findViewById(R.id.tv_review);
		mStartTimeTextView = (TextView) findViewById(R.id.tv_start_time);
		mEndTimeTextView = (TextView) findViewById(R.id.tv_end_time);
		mUserNameTv = (TextView) findViewById(R.id.user_file_details_user_name_tv);// 用户姓名
		mFileDetailsRelayoutSelected = (RelativeLayout) findViewById(R.id.schedule_user_file_details_relayout_item);// 查看用户病历
		// Clicks on this row go to onClick, which opens the user's record page.
		mFileDetailsRelayoutSelected.setOnClickListener(this);
		// 加载信息
		loadScheduleBasicInfo();
		mBottomView = (View) findViewById(R.id.bottom_layout);
		mSubmitView = (View) findViewById(R.id.view_submit);
		mReleaseView = (View) findViewById(R.id.view_release);
		mApproveView = (View) findViewById(R.id.view_approve);
		mSubmitButton = (Button) findViewById(R.id.status_submit);
		mReleaseButton = (Button) findViewById(R.id.status_release);
		mApproveButton = (Button) findViewById(R.id.status_approve);
		mCloseButton = (Button) findViewById(R.id.status_close);
		mSubmitButton.setOnClickListener(this);
		mReleaseButton.setOnClickListener(this);
		mApproveButton.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		// The model is dereferenced without a null check, so this screen needs the scheme extra.
		flag = mScGlucoseControlModel.getFlag() == null ? ""
				: mScGlucoseControlModel.getFlag();// 0机构 1个人
		status = mScGlucoseControlModel.getStatus() == null ? ""
				: mScGlucoseControlModel.getStatus().toString();
		// Flag "1" with status "0" shows submit, status "4" shows release and status "1" shows
		// approve; every other combination hides the whole action bar.
		if (flag.equals("1") && status.equals("0")) {
			// 草稿 （我开始）
			mBottomView.setVisibility(View.VISIBLE);
			mSubmitView.setVisibility(View.VISIBLE);
			mReleaseView.setVisibility(View.GONE);
			mApproveView.setVisibility(View.GONE);

		} else if (flag.equals("1") && status.equals("4")) {
			// 待发布 （我开始）
			mBottomView.setVisibility(View.VISIBLE);
			mSubmitView.setVisibility(View.GONE);
			mReleaseView.setVisibility(View.VISIBLE);
			mApproveView.setVisibility(View.GONE);

		} else if (flag.equals("1") && status.equals("1")) {
			// 待审核 （他开始）
			mBottomView.setVisibility(View.VISIBLE);
			mSubmitView.setVisibility(View.GONE);
			mReleaseView.setVisibility(View.GONE);
			mApproveView.setVisibility(View.VISIBLE);

		} else {
			// 其他 （我开始，或者别人开始）
			mBottomView.setVisibility(View.GONE);
			mSubmitView.setVisibility(View.GONE);
			mReleaseView.setVisibility(View.GONE);
			mApproveView.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载方案基本信息 Function: loadScheduleBasicInfo
	 * 
	 */
	private void loadScheduleBasicInfo() {
		// Fills name, drafting person, reviewer and dates; the name view is also made
		// non-editable.
		if (mScGlucoseControlModel != null) {
			mScheduleNameView.setText(mScGlucoseControlModel
					.getGlucoseControlName());
			mScheduleNameView.setEnabled(false);// 不可编辑
			mScheduleNameView.setFocusable(false);
			mDrawNameTextView.setText(mScGlucoseControlModel.getPersonName());// 制定人
			mReviewNameTextView.setText(mScGlucoseControlModel.getDoctorName());// 审核人
			// 控糖状态 0草稿 1待审核 2执行中 3已结束 4待生效 5已关闭
			if (!Utils.isEmpty(mScGlucoseControlModel.getStatus())
					&& mScGlucoseControlModel.getStatus().equals("0")) {

				// Statuses "0" and "1" have no dates yet, so the start view shows the
				// unknown-dates text and the end view is cleared.
				mStartTimeTextView.setText(getResources().getString(
						R.string.time_start_end_no));// 开始时间和结束时间未知
				mEndTimeTextView.setText("");
			} else if (!Utils.isEmpty(mScGlucoseControlModel.getStatus())
					&& mScGlucoseControlModel.getStatus().equals("1")) {
				mStartTimeTextView.setText(getResources().getString(
						R.string.time_start_end_no));// 开始时间和结束时间未知
				mEndTimeTextView.setText("");
			} else if (!Utils.isEmpty(mScGlucoseControlModel.getStatus())
					&& mScGlucoseControlModel.getStatus().equals("2")) {
				// Status "2" shows the start date plus a fixed end label instead of an end date.
				mStartTimeTextView.setText(getResources().getString(
						R.string.time)
						+ Utils.getYMDDate(mScGlucoseControlModel.getStartDate())
						+ "\t");
				mEndTimeTextView.setText(getResources().getString(
						R.string.endtime));
			} else if (!Utils.isEmpty(mScGlucoseControlModel.getStatus())
					&& mScGlucoseControlModel.getStatus().equals("3")) {
				// Status "3" shows both start and end dates; statuses "4", "5" or an empty status
				// leave both views as they were.
				mStartTimeTextView.setText(getResources().getString(
						R.string.time)
						+ Utils.getYMDDate(mScGlucoseControlModel.getStartDate()));
				mEndTimeTextView.setText(getResources().getString(R.string.end)
						+ Utils.getYMDDate(mScGlucoseControlModel.getEndDate()));
			}
		}
	}

	@Override
	protected void startInvoke() throws Exception {
		// Needs the user extra; a null user model would throw here before the list is built.
		mUserNameTv.setText(mScUserModel.getName() == null ? ""
				: mScUserModel.getName());// 用户名
		try {
			// Building the rows fills mGlucoseControlContent, which the next line but one writes
			// into the comment box.
			mAdapter = new GlucoseControlSchemeDetailAdapter(
					getGlucoseControlDetailData(), this);
			mLvslvGlucoseControlDetailScheme.setAdapter(mAdapter);
			mEtGlucoseControlContent.setText(mGlucoseControlContent);// 血糖控制方案补充说明
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取血糖方案的详情数据 Function: getGlucoseControlDetailData
	 * 
	 * @return
	 */
	private List<GlucoseControlInformationModel> getGlucoseControlDetailData() {
		// Returns five rows in a fixed order: HbA1c in %, pre-meal max, pre-meal min, post-meal
		// max and post-meal min, each in mmol/L. A null model gives an empty list. Every model
		// value that is null is stored as "", so no row holds null.
		List<GlucoseControlInformationModel> list = new ArrayList<GlucoseControlInformationModel>();
		if (mScGlucoseControlModel != null) {
			mGlucoseControlName = mScGlucoseControlModel
					.getGlucoseControlName() == null ? ""
					: mScGlucoseControlModel.getGlucoseControlName();
			mhbAlc = mScGlucoseControlModel.getHbAlc() == null ? ""
					: mScGlucoseControlModel.getHbAlc();
			mPreprandialGlucose = mScGlucoseControlModel
					.getPreprandialGlucose() == null ? ""
					: mScGlucoseControlModel.getPreprandialGlucose();
			mPreprandialGlucoseMax = mScGlucoseControlModel
					.getPreprandialGlucoseMax() == null ? ""
					: mScGlucoseControlModel.getPreprandialGlucoseMax();
			mPreprandialGlucoseMin = mScGlucoseControlModel
					.getPreprandialGlucoseMin() == null ? ""
					: mScGlucoseControlModel.getPreprandialGlucoseMin();
			mPostprandialGlucose = mScGlucoseControlModel
					.getPostprandialGlucose() == null ? ""
					: mScGlucoseControlModel.getPostprandialGlucose();
			mPostprandialGlucoseMax = mScGlucoseControlModel
					.getPostprandialGlucoseMax() == null ? ""
					: mScGlucoseControlModel.getPostprandialGlucoseMax();
			mPostprandialGlucoseMin = mScGlucoseControlModel
					.getPostprandialGlucoseMin() == null ? ""
					: mScGlucoseControlModel.getPostprandialGlucoseMin();
			mGlucoseControlContent = mScGlucoseControlModel
					.getGlucoseControlContent() == null ? ""
					: mScGlucoseControlModel.getGlucoseControlContent();

			// 显示糖化血红蛋白：
			new GlucoseControlInformationModel();
			// Each row takes its title from a string resource, its value from the cached field
			// above and a fixed unit.
			GlucoseControlInformationModel glucoseControlBignModel = new GlucoseControlInformationModel();
			glucoseControlBignModel.setTitle(getResources().getString(
					R.string.glucose_control_hbalc));
			glucoseControlBignModel.setValue(mhbAlc);
			glucoseControlBignModel.setUnit("%");
			list.add(glucoseControlBignModel);
			// 餐前血糖
			GlucoseControlInformationModel glucoseControlBeforeMealBignModel = new GlucoseControlInformationModel();
			glucoseControlBeforeMealBignModel.setTitle(getResources()
					.getString(R.string.glucose_control_preprandial_glucosemax));
			glucoseControlBeforeMealBignModel
					.setValue(mPreprandialGlucoseMax);
			glucoseControlBeforeMealBignModel.setUnit("mmol/L");
			list.add(glucoseControlBeforeMealBignModel);
			// 餐前血糖
			GlucoseControlInformationModel glucoseControlBeforeMealSmallModel = new GlucoseControlInformationModel();
			glucoseControlBeforeMealSmallModel.setTitle(getResources()
					.getString(R.string.glucose_control_preprandial_glucosemin));
			glucoseControlBeforeMealSmallModel
					.setValue(mPreprandialGlucoseMin);
			glucoseControlBeforeMealSmallModel.setUnit("mmol/L");
			list.add(glucoseControlBeforeMealSmallModel);
			// 餐后血糖
			GlucoseControlInformationModel glucoseControlAfterMealBignModel = new GlucoseControlInformationModel();
			glucoseControlAfterMealBignModel.setTitle(getResources().getString(
					R.string.glucose_control_postprandial_glucose_max));
			glucoseControlAfterMealBignModel.setValue(mPostprandialGlucoseMax);
			glucoseControlAfterMealBignModel.setUnit("mmol/L");
			list.add(glucoseControlAfterMealBignModel);
			// 餐后血糖
			GlucoseControlInformationModel mGlucoseControlAfterMealSmallModel = new GlucoseControlInformationModel();
			mGlucoseControlAfterMealSmallModel.setTitle(getResources()
					.getString(R.string.glucose_control_postprandial_glucose_min));
			mGlucoseControlAfterMealSmallModel
					.setValue(mPostprandialGlucoseMin);
			mGlucoseControlAfterMealSmallModel.setUnit("mmol/L");
			list.add(mGlucoseControlAfterMealSmallModel);
		}
		return list;
	}

	/**
	 * Builds a new callback for each status request; all four actions share this handling.
	 */
	private SCResultInterface changeDoseSchduleStatusResult() {
		SCResultInterface modifyGlucoseControllInfoCallback = new SCResultInterface() {

			@Override
			public <T> void onSuccess(T info, SCSuccess success, SCError error) {
				// On success the progress dialog is closed, a toast is shown and result 1000 is
				// set before finishing so the caller can tell a change was made.
				dismissProgressDialog();
				Toast.makeText(
						GlucoseControlSchemeDetailActivity.this,
						GlucoseControlSchemeDetailActivity.this
								.getString(R.string.modify_success),
						Toast.LENGTH_SHORT).show();
				GlucoseControlSchemeDetailActivity.this.setResult(1000);
				finish();
				finish();
			}

			// 网络请求结束，成功或失败都会回调
			@Override
			public void onFinish(SCSuccess success, SCError error) {

			}

			// 请求过程中发生错误，error封装了错误详情,应该及时通过onFailure的error处理接口的请求错误（通用错误）
			@Override
			public void onFailure(SCSuccess success, SCError error, Throwable e) {
				// On failure the progress dialog is closed and the message from ErrorOperation is
				// shown; the screen stays open.
				dismissProgressDialog();
				// 获取错误内容
				String errorMsg = ErrorOperation
						.getResponseMessage(error, 6);
				Toast.makeText(GlucoseControlSchemeDetailActivity.this,
						errorMsg, Toast.LENGTH_SHORT).show();
			}

			// 取消操作
			@Override
			public void onCancle(SCSuccess success, SCError error) {

			}
		};

		return modifyGlucoseControllInfoCallback;
	}

	/**
	 * 提交方案 Function: submitScheme
	 * 
	 */
	private void submitScheme() {
		// Asks for confirmation in a dialog titled with the scheme name; only the positive button
		// sends a request.
		new AlertDialog.Builder(this)
				.setTitle(mScGlucoseControlModel.getGlucoseControlName())
				.setMessage(getString(R.string.upload_verify))
				.setPositiveButton(R.string.status_submit,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgressDialog();
								// The status is written into the model before the call because the
								// whole model is sent as the update.
								mScGlucoseControlModel.setStatus("1");// 状态改为提交（待审核）
								SCSDKOpenAPI.getInstance(
										GlucoseControlSchemeDetailActivity.this)
										.modifyGlucoseControlData(
												mScGlucoseControlModel,
												changeDoseSchduleStatusResult(),
												SCEnum.STYLE_GETDATA.SERVERONLY);
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 发布方案 Function: releaseScheme
	 * 
	 */
	private void releaseScheme() {
		new AlertDialog.Builder(this)
				.setTitle(mScGlucoseControlModel.getGlucoseControlName())
				.setMessage(getString(R.string.confirm_release))
				.setPositiveButton(R.string.status_release,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgressDialog();
								// Release moves the scheme to status "2" and sends it to the
								// server only.
								mScGlucoseControlModel.setStatus("2");// 状态改为发布（执行中）
								SCSDKOpenAPI.getInstance(
										GlucoseControlSchemeDetailActivity.this)
										.modifyGlucoseControlData(
												mScGlucoseControlModel,
												changeDoseSchduleStatusResult(),
												SCEnum.STYLE_GETDATA.SERVERONLY);
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();

	}

	/**
	 * 通过方案 Function: approveScheme
	 * 
	 */
	private void approveScheme() {
		// Confirms approval of a scheme waiting for review; the positive button uses the submit
		// label.
		new AlertDialog.Builder(this)
				.setTitle(mScGlucoseControlModel.getGlucoseControlName())
				.setMessage(getString(R.string.pass_verify))
				.setPositiveButton(R.string.status_submit,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgressDialog();
								// Approval moves the scheme to status "2", the same value release
								// sends.
								mScGlucoseControlModel.setStatus("2");// 状态改为通过（执行中）
								SCSDKOpenAPI.getInstance(
										GlucoseControlSchemeDetailActivity.this)
										.modifyGlucoseControlData(
												mScGlucoseControlModel,
												changeDoseSchduleStatusResult(),
												SCEnum.STYLE_GETDATA.SERVERONLY);
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();

	}

	/**
	 * 关闭方案 Function: closeScheme
	 * 
	 */
	private void closeScheme() {
		new AlertDialog.Builder(this)
				.setTitle(mScGlucoseControlModel.getGlucoseControlName())
				.setMessage(getString(R.string.confirm_close))
				.setPositiveButton(R.string.confirm_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgressDialog();
								// Close sends status "5"; the success callback then finishes this
								// screen.
								mScGlucoseControlModel.setStatus("5");// 状态改为关闭
								SCSDKOpenAPI.getInstance(
										GlucoseControlSchemeDetailActivity.this)
										.modifyGlucoseControlData(
												mScGlucoseControlModel,
												changeDoseSchduleStatusResult(),
												SCEnum.STYLE_GETDATA.SERVERONLY);
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();

	}

	@Override
	public void onClick(View view) {
		// Dispatches by view identity, so each branch matches exactly one bound view.
		if (view == mSubmitButton) {
			submitScheme();// 提交方案
		} else if (view == mReleaseButton) {
			releaseScheme();// 发布方案
		} else if (view == mApproveButton) {
			approveScheme();// 通过方案
		} else if (view == mCloseButton) {
			closeScheme();// 关闭方案
		} else if (view == TopTitleMenu) {
			// 修改
			Bundle bundle = new Bundle();
			// Sends action_mode 2 with the user and the scheme; the edit screen's answer arrives
			// in onActivityResult under request code 10.
			bundle.putInt("action_mode", 2);
			bundle.putSerializable("userinfo", mScUserModel);
			bundle.putSerializable("glucoseControlSchedule",
					mScGlucoseControlModel);
			Intent intent = new Intent(GlucoseControlSchemeDetailActivity.this,
					AddOrEditGlucoseControlSchemeActivityWithSmartModel.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 10);
		} else if (view == mFileDetailsRelayoutSelected) {
			// 查看用户基本信息
			String url = SCNetUrl.SCURL_BASEIP.toString()
					+ "/medicalReportManage/viewUserInfoPhone.do?userId="
					+ mScUserModel.getUserId();
			Bundle bundle = new Bundle();
			bundle.putString("website_url", url);
			Intent intent = new Intent();
			intent.setClass(GlucoseControlSchemeDetailActivity.this,
					WebActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
