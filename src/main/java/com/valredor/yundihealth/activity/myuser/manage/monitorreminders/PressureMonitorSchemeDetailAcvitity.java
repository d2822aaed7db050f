/*
 * Shows one blood-pressure monitoring scheme for a user and lets the viewer act on it based on its
 * flag and status. setContentView reads the scheme and user models from the intent extras.
 * initWidget binds the views and picks which bottom action bar to show, and changeTitleText sets
 * up the title bar. startInvoke turns the morning, afternoon and night frequencies into seven
 * per-day state strings, builds one table row per weekday from them and fills the form. Submit,
 * re-release, approve and close each confirm in a dialog, write a new status into the model and
 * send the whole model to the server; on success the screen finishes with result 1000.
 */
package com.valredor.yundihealth.activity.myuser.manage.monitorreminders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.android.async.Log;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCPressureMonitorSchemeModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.WebActivity;
import com.valredor.yundihealth.activity.adapter.PressureMonitorSchemeTableAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class PressureMonitorSchemeDetailAcvitity extends TitleActivity
		implements View.OnClickListener {
	private static final String TAG = PressureMonitorSchemeDetailAcvitity.class
			.getSimpleName();

	/**
	 * Column indexes into the 7x3 day-by-period grid built in processWeekStateString; each day's
	 * state string lists these columns in this order, morning first.
	 */
	private static final int TIME_MORNING = 0;
	private static final int TIME_AFTERNOON = 1;
	private static final int TIME_NIGHT = 2;
	private TextView mDrawNameTextView;
	private TextView mReviewNameTextView;
	private TextView mStartTimeTextView;
	private TextView mEndTimeTextView;
	/** 用户名 */
	private TextView mUserNameTv;
	/** 档案 */
	private RelativeLayout mFileDetailsRelayoutSelected;
	private EditText mCommentEditText;
	private EditText mNameEditText;
	private TextView mScheduleNameView;
	/**
	 * Looked up by the title-bar menu id; onClick compares against it to open the editor, and
	 * changeTitleText sets its text or hides it.
	 */
	private Button TopTitleMenu;
	private EditText mMorningEditText;
	private EditText mAfternoonEditText;
	private EditText mNightEditText;
	private View mMonitorCheckView;
	private View mMonitorReferenceView;
	private ImageView mMonitorIndicatorImageView;
	private ScrollView mRootScrollView;
	private Bundle mBundle;

	/**
	 * The scheme being shown; replaced when the editor returns one, and changed in place when day
	 * strings are generated or a status is set.
	 */
	private SCPressureMonitorSchemeModel mScMonitorSchemeModel;

	private SCUserModel mScUserModel;
	/**
	 * 底部提交相关视图
	 */
	private View mBottomView;

	private View mSubmitView;
	private View mReleaseView;
	private Button mSubmitButton;
	private Button mReleaseButton;
	private View mApproveView;
	private Button mApproveButton;
	private Button mCloseButton;
	/**
	 * 底部提交相关参数
	 * */
	private String flag;
	/**
	 * Together with flag, holds the model's values as strings; null model values become empty
	 * strings so the later equals checks do not throw.
	 */
	private String status;

	/**
	 * One entry per weekday, each with three MonitorState values; the adapter keeps this same
	 * list, so it is cleared and refilled in place rather than replaced.
	 */
	private List<MonitorMapEntry> mMonitorMapList = new ArrayList<MonitorMapEntry>();

	private NoScrollGridView mHistoryTable;
	private PressureMonitorSchemeTableAdapter mAdapter;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_pressure_monitor_scheme_detail);

		if (getIntent() != null && getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
			// The user is read only when a scheme model extra is present; both are expected as the
			// serializable models that onClick also puts under these keys when opening the editor.
			if (mBundle != null && mBundle.get("monitorschememodel") != null) {
				mScUserModel = (SCUserModel) mBundle.get("userinfo");
				mScMonitorSchemeModel = (SCPressureMonitorSchemeModel) mBundle
						.get("monitorschememodel");
			}
		}

	}

	@Override
	protected void initWidget() {

		mScheduleNameView = (TextView) findViewById(R.id.tv_name);
		mDrawNameTextView = (TextView) findViewById(R.id.tv_drawname);
		mReviewNameTextView = (TextView) findViewById(R.id.tv_review);
		mStartTimeTextView = (TextView) findViewById(R.id.tv_start_time);
		mEndTimeTextView = (TextView) findViewById(R.id.tv_end_time);
		// Needs the five text views looked up just above and the scheme model from setContentView,
		// so it must stay after them.
		loadScheduleBasicInfo();
		mNameEditText = (EditText) findViewById(R.id.et_name);
		mCommentEditText = (EditText) findViewById(R.id.et_comment);
		mCommentEditText.setTextColor(getResources().getColor(
				R.color.font_black_content));
		TopTitleMenu = (Button) findViewById(R.id.activity_title_layout_btn_menu);
		/** 用户信息 */
		mUserNameTv = (TextView) findViewById(R.id.user_file_details_user_name_tv);
		/** 档案 */

		mFileDetailsRelayoutSelected = (RelativeLayout) findViewById(R.id.schedule_user_file_details_relayout_item);
		mFileDetailsRelayoutSelected.setOnClickListener(this);

		mMorningEditText = (EditText) findViewById(R.id.morning_monitor_count_edittext);
		mAfternoonEditText = (EditText) findViewById(R.id.afternoon_monitor_count_edittext);
		mNightEditText = (EditText) findViewById(R.id.night_monitor_count_edittext);
		mMonitorCheckView = findViewById(R.id.monitor_check_view);
		mMonitorReferenceView = findViewById(R.id.monitor_reference_view);
		mMonitorIndicatorImageView = (ImageView) findViewById(R.id.monitor_image_indicator);
		mMonitorCheckView.setOnClickListener(this);

		mMonitorCheckView = findViewById(R.id.monitor_check_view);
		mMonitorReferenceView = findViewById(R.id.monitor_reference_view);
		mMonitorIndicatorImageView = (ImageView) findViewById(R.id.monitor_image_indicator);
		mMonitorCheckView.setOnClickListener(this);

		mHistoryTable = (NoScrollGridView) findViewById(R.id.acitivity_monitor_table);

		mRootScrollView = (ScrollView) findViewById(R.id.scrollView);

		// 初始化 底部提交相关参数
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

		// Status is an object on the model and is compared through its string form, e.g. 4 becomes
		// "4".
		flag = (mScMonitorSchemeModel.getFlag() == null) ? "" : mScMonitorSchemeModel
				.getFlag();
		status = mScMonitorSchemeModel.getStatus() == null ? ""
				: mScMonitorSchemeModel.getStatus().toString();

		// Only flag "1" shows any action bar: status 0 (saved) offers submit, 4 (review failed)
		// offers re-release, and 1 (pending review) offers approve; every other combination hides
		// the whole bar.
		if (flag.equals("1") && status.equals("0")) { // 可编辑
			mBottomView.setVisibility(View.VISIBLE);
			mSubmitView.setVisibility(View.VISIBLE);
			mReleaseView.setVisibility(View.GONE);
			mApproveView.setVisibility(View.GONE);
		} else if (flag.equals("1") && status.equals("4")) {
			mBottomView.setVisibility(View.VISIBLE);
			mSubmitView.setVisibility(View.GONE);
			mReleaseView.setVisibility(View.VISIBLE);
			mApproveView.setVisibility(View.GONE);
		} else if (flag.equals("1") && status.equals("1")) { // 待审核状态
			mBottomView.setVisibility(View.VISIBLE);
			mSubmitView.setVisibility(View.GONE);
			mReleaseView.setVisibility(View.GONE);
			mApproveView.setVisibility(View.VISIBLE);
		} else {
			mBottomView.setVisibility(View.GONE);// 所有按钮消失
			mSubmitView.setVisibility(View.GONE);
			mReleaseView.setVisibility(View.GONE);
			mApproveView.setVisibility(View.GONE);
		}

	}

	/**
	 * Fills the name, drawer and reviewer, locks the name view, and sets the time views by status:
	 * 0 and 1 show the not-started text, 2 shows the start date with the end label, and 3 shows
	 * both dates. Statuses 4, 5 or empty leave the time views as laid out.
	 */
	private void loadScheduleBasicInfo() {
		if (mScMonitorSchemeModel != null) {
			String status = mScMonitorSchemeModel.getStatus() == null ? ""
					: mScMonitorSchemeModel.getStatus().toString();
			mScheduleNameView.setText(mScMonitorSchemeModel
					.getPressureMonitorName());
			mScheduleNameView.setEnabled(false);
			mScheduleNameView.setFocusable(false);
			mDrawNameTextView.setText(mScMonitorSchemeModel.getPersonName());
			mReviewNameTextView.setText(mScMonitorSchemeModel.getDoctorName());

			// status 0:"保存",1:"待审核",2:"审核通过",3:"完成",4:"审核不通过",5:"关闭"
			if (!Utils.isEmpty(status) && status.equals("0")) {
				mStartTimeTextView.setText(getResources().getString(
						R.string.time_start_end_no));
				mEndTimeTextView.setText("");
			} else if (!Utils.isEmpty(status)
					&& status.equals("1")) {
				mStartTimeTextView.setText(getResources().getString(
						R.string.time_start_end_no));
				mEndTimeTextView.setText("");
			} else if (!Utils.isEmpty(status)
					&& status.equals("2")) {
				mStartTimeTextView.setText(getResources().getString(
						R.string.time)
						+ Utils.getYMDDate(mScMonitorSchemeModel
								.getStartDate())
						+ "\t");
				mEndTimeTextView.setText(getResources().getString(
						R.string.endtime));
			} else if (!Utils.isEmpty(status)
					&& status.equals("3")) {
				mStartTimeTextView.setText(getResources().getString(
						R.string.time)
						+ Utils.getYMDDate(mScMonitorSchemeModel
								.getStartDate()));
				mEndTimeTextView.setText(getResources().getString(R.string.end)
						+ Utils.getYMDDate(mScMonitorSchemeModel.getEndDate()));
			}

		}
	}

	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);
		if (mScMonitorSchemeModel != null) {
			mTopTitleTextView
					.setText(mScMonitorSchemeModel.getPressureMonitorName());

		} else {
			mTopTitleTextView.setText(R.string.monitor_scheme);

		}
		mTopTitleMenu.setVisibility(View.VISIBLE);

		mTopTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Relies on initWidget having already set flag to a non-null string.
		if (mScMonitorSchemeModel != null) {
			status = mScMonitorSchemeModel.getStatus() == null ? ""
					: mScMonitorSchemeModel.getStatus().toString();
			// The edit menu is offered for flag "1" with status 0 or 1; otherwise the button is
			// hidden.
			if (flag.equals("1") && status.equals("0")) { // 可编辑
				TopTitleMenu.setText(R.string.edit);
			} else if (flag.equals("1") && status.equals("1")) {
				TopTitleMenu.setText(R.string.edit);
			} else {
				TopTitleMenu.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Copies the content and the three frequency fields into the form, binds the week table to
	 * mMonitorMapList and scrolls to the top. The adapter is created once and reused, and
	 * setAdapter is called again each time so the grid rebuilds from the refilled list.
	 */
	private void showMonitorScheme() {
		if (mScMonitorSchemeModel != null) {
			mCommentEditText.setText(mScMonitorSchemeModel
					.getPressureMonitorContent());
			mMorningEditText.setText(mScMonitorSchemeModel
					.getMorningFrequency());
			mAfternoonEditText.setText(mScMonitorSchemeModel
					.getAfternoonFrequency());
			mNightEditText.setText(mScMonitorSchemeModel.getNightFrequency());
			if (mAdapter == null) {
				mAdapter = new PressureMonitorSchemeTableAdapter(this,
						mMonitorMapList);
			}
			mHistoryTable.setAdapter(mAdapter);

			// Posted to the view's queue so the scroll runs after the pending layout of the
			// refreshed grid, leaving the page at its top.
			mRootScrollView.post(new Runnable() {
				@Override
				public void run() {
					mRootScrollView.fullScroll(ScrollView.FOCUS_UP);
				}
			});
		}

	}

	/**
	 * Builds the seven day strings from the three frequencies. It marks a 7x3 grid, with rows
	 * Monday to Sunday and columns morning, afternoon and night, one period at a time, then writes
	 * each row as three digits. Example: morning 3 and night 1 give Monday "101", Wednesday and
	 * Friday "100", and the other days "000". Unparseable frequencies become 0 and mark nothing.
	 */
	private void processWeekStateString(SCPressureMonitorSchemeModel model) {
		int[][] selectData = new int[7][3];
		int morningFrequency = Utils.SafeParseInt(
				model.getMorningFrequency(), 0);
		selectData = processStateByFrequency(selectData, morningFrequency,
				TIME_MORNING);

		int afternoonFrequency = Utils.SafeParseInt(
				model.getAfternoonFrequency(), 0);
		selectData = processStateByFrequency(selectData, afternoonFrequency,
				TIME_AFTERNOON);

		int nightFrequency = Utils.SafeParseInt(
				model.getNightFrequency(), 0);
		selectData = processStateByFrequency(selectData, nightFrequency,
				TIME_NIGHT);

		model.setMonday(generateStateString(selectData, 0));
		model.setTuesday(generateStateString(selectData, 1));
		model.setWednesday(generateStateString(selectData, 2));
		model.setThursday(generateStateString(selectData, 3));
		model.setFriday(generateStateString(selectData, 4));
		model.setSaturday(generateStateString(selectData, 5));
		model.setSunday(generateStateString(selectData, 6));
	}

	/**
	 * Concatenates one row of the grid, so the int argument selects a day (0 Monday to 6 Sunday)
	 * and the result has three digits, e.g. {1,0,1} gives "101".
	 */
	private String generateStateString(int[][] selectData,int time) {
		StringBuffer stringBuffer = new StringBuffer();
		int[] times = selectData[time];
		for (int tempTime : times) {
			stringBuffer.append(tempTime);
		}
		return stringBuffer.toString();
	}

	/**
	 * Marks fixed days in one period column for counts 1 to 7: 1 marks Monday; 2 adds Wednesday; 3
	 * adds Friday; 4 adds Thursday; 5 adds Saturday; 6 adds Tuesday; 7 adds Sunday. Any other
	 * count, including 0, negative values or values above 7, leaves the column empty. The same
	 * array is changed in place and returned.
	 */
	private int[][] processStateByFrequency(int[][] selectData,
			int frequency, int time) {
		switch (frequency) {
		case 1:
			selectData[0][time] = 1;
			break;
		case 2:
			selectData[0][time] = 1;
			selectData[2][time] = 1;
			break;
		case 3:
			selectData[0][time] = 1;
			selectData[2][time] = 1;
			selectData[4][time] = 1;
			break;
		case 4:
			selectData[0][time] = 1;
			selectData[2][time] = 1;
			selectData[3][time] = 1;
			selectData[4][time] = 1;
			break;
		case 5:
			selectData[0][time] = 1;
			selectData[2][time] = 1;
			selectData[3][time] = 1;
			selectData[4][time] = 1;
			selectData[5][time] = 1;
			break;
		case 6:
			selectData[0][time] = 1;
			selectData[1][time] = 1;
			selectData[2][time] = 1;
			selectData[3][time] = 1;
			selectData[4][time] = 1;
			selectData[5][time] = 1;
			break;
		case 7:
			selectData[0][time] = 1;
			selectData[1][time] = 1;
			selectData[2][time] = 1;
			selectData[3][time] = 1;
			selectData[4][time] = 1;
			selectData[5][time] = 1;
			selectData[6][time] = 1;
			break;
		default:
			break;
		}
		return selectData;
	}

	/**
	 * Appends one row per label in R.array.weekdays, reading that day's state string and turning
	 * its first three characters into MonitorState values. Every index must map to 0–6 in
	 * getStateStringByDay, and each string must be non-null with at least three digits, or parsing
	 * throws. The list is only appended to, so callers clear it first when rebuilding.
	 */
	private void populateMonitorSchemeData() {

		String[] days = getResources().getStringArray(R.array.weekdays);

		int dayCount = days.length;

		for (int i = 0; i < dayCount; i++) {
			List<MonitorState> weekStates = new ArrayList<MonitorState>();
			String stateString = getStateStringByDay(i);
			for (int j = 0; j < 3; j++) {
				// Each character is parsed on its own, e.g. '1' gives state 1.
				MonitorState monitorState = new MonitorState(Integer
						.parseInt(stateString.charAt(j) + ""));
				weekStates.add(monitorState);
			}
			MonitorMapEntry entry = new MonitorMapEntry(days[i], weekStates);
			mMonitorMapList.add(entry);
		}
	}

	private void clearMonitorSchemeData() {
		mMonitorMapList.clear();
	}

	/**
	 * Maps a row index to the model's weekday getter, from 0 for Monday to 6 for Sunday; any other
	 * index returns null.
	 */
	private String getStateStringByDay(int day) {
		String stateString = null;
		switch (day) {
		case 0:
			stateString = mScMonitorSchemeModel.getMonday();
			break;
		case 1:
			stateString = mScMonitorSchemeModel.getTuesday();
			break;
		case 2:
			stateString = mScMonitorSchemeModel.getWednesday();
			break;
		case 3:
			stateString = mScMonitorSchemeModel.getThursday();
			break;
		case 4:
			stateString = mScMonitorSchemeModel.getFriday();
			break;
		case 5:
			stateString = mScMonitorSchemeModel.getSaturday();
			break;
		case 6:
			stateString = mScMonitorSchemeModel.getSunday();
			break;
		}
		return stateString;
	}

	/**
	 * Converts the frequencies into day strings on the model first, because
	 * populateMonitorSchemeData reads those strings, then fills the form. The user model must be
	 * present here, since its name is read directly.
	 */
	@Override
	protected void startInvoke() {
		mUserNameTv.setText(mScUserModel.getName() == null ? "" : mScUserModel
				.getName());
		processWeekStateString(mScMonitorSchemeModel);
		populateMonitorSchemeData();
		showMonitorScheme();
	}

	/**
	 * Rebuilds the table from the current model after editing, clearing the list first so rows are
	 * not doubled. It reads the weekday strings already on the model returned by the editor rather
	 * than regenerating them from the frequencies.
	 */
	private void refreshCurrentMonitorScheme() {
		// 更换 Title 名称
		Log.i(TAG, "refreshCurrentMonitorScheme");
		mTopTitleTextView
				.setText(mScMonitorSchemeModel.getPressureMonitorName());
		clearMonitorSchemeData();
		populateMonitorSchemeData();
		showMonitorScheme();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 10 is the editor started from the title menu; if it returns no model, the
		// current one is kept and still redrawn. Request 11 finishes this screen with result 1000
		// whatever the result code.
		if (requestCode == 10 && data != null) {
			Bundle tBundle = data.getExtras();
			if (tBundle != null && tBundle.get("monitorschememodel") != null) {
				mScMonitorSchemeModel = (SCPressureMonitorSchemeModel) tBundle
						.get("monitorschememodel");
			}
			refreshCurrentMonitorScheme();

		} else if (requestCode == 11) {
			setResult(1000);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 查看血压监测参考
	 */
	private void toggleCheckMonitorReferenceView() {
		// isShown also requires visible ancestors; the arrow points up while the reference is open
		// and down while it is closed.
		if (mMonitorReferenceView.isShown()) {
			mMonitorIndicatorImageView.setImageResource(R.drawable.arrow_down);
			mMonitorReferenceView.setVisibility(View.GONE);
		} else {
			mMonitorIndicatorImageView.setImageResource(R.drawable.arrow_up);
			mMonitorReferenceView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shared callback for all four status changes: success shows a toast, returns result 1000 and
	 * closes the screen; failure hides the progress dialog and shows the message ErrorOperation
	 * derives from the error. onFinish and onCancle do nothing, so the progress dialog is
	 * dismissed only on success or failure.
	 */
	private SCResultInterface changeDoseSchduleStatusResult() {
		return new SCResultInterface() {
			@Override
			public <T> void onSuccess(T result, SCSuccess scSuccess,
					SCError scError) {
				dismissProgressDialog();
				Toast.makeText(PressureMonitorSchemeDetailAcvitity.this,
						getString(R.string.modify_success), Toast.LENGTH_SHORT)
						.show();
				setResult(1000);
				finish();

			}

			@Override
			public void onFinish(SCSuccess scSuccess, SCError scError) {

			}

			@Override
			public void onFailure(SCSuccess scSuccess, SCError scError,
					Throwable error) {
				dismissProgressDialog();
				String msgID = ErrorOperation.getResponseMessage(scError, 6);
				Toast.makeText(PressureMonitorSchemeDetailAcvitity.this, msgID,
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onCancle(SCSuccess scSuccess, SCError scError) {

			}
		};

	}

	// 提交
	private void submitScheme() {
		// The positive button sets status 1 (pending review) before sending the whole model; the
		// dialog title is the scheme name.
		new AlertDialog.Builder(PressureMonitorSchemeDetailAcvitity.this)
				.setTitle(mScMonitorSchemeModel.getPressureMonitorName())
				.setMessage(getString(R.string.upload_verify))
				.setPositiveButton(R.string.status_submit,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The progress dialog is shown before the request and hidden by
								// the shared callback.
								showProgressDialog();
								mScMonitorSchemeModel
										.setStatus(Integer.parseInt("1"));
								ValredorAPIImpl.getInstance(
										PressureMonitorSchemeDetailAcvitity.this)
										.modifyPressureMonitorScheme(
												mScMonitorSchemeModel
														.getPressureMonitorId(),
												mScMonitorSchemeModel,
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

	// 重新发布
	private void releaseScheme() {
		// Re-release sets status 2 (approved) and sends the whole model with the scheme id through
		// the shared callback.
		new AlertDialog.Builder(PressureMonitorSchemeDetailAcvitity.this)
				.setTitle(mScMonitorSchemeModel.getPressureMonitorName())
				.setMessage(getString(R.string.confirm_release))
				.setPositiveButton(R.string.status_release,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgressDialog();
								mScMonitorSchemeModel
										.setStatus(Integer.parseInt("2"));
								ValredorAPIImpl.getInstance(
										PressureMonitorSchemeDetailAcvitity.this)
										.modifyPressureMonitorScheme(
												mScMonitorSchemeModel
														.getPressureMonitorId(),
												mScMonitorSchemeModel,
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

	// 审核通过
	private void approveScheme() {
		// Approval also sets status 2, but its confirm button uses the submit label.
		new AlertDialog.Builder(PressureMonitorSchemeDetailAcvitity.this)
				.setTitle(mScMonitorSchemeModel.getPressureMonitorName())
				.setMessage(getString(R.string.pass_verify))
				.setPositiveButton(R.string.status_submit,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgressDialog();
								mScMonitorSchemeModel
										.setStatus(Integer.parseInt("2"));
								ValredorAPIImpl.getInstance(
										PressureMonitorSchemeDetailAcvitity.this)
										.modifyPressureMonitorScheme(
												mScMonitorSchemeModel
														.getPressureMonitorId(),
												mScMonitorSchemeModel,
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

	// 关闭
	private void closeScheme() {
		// Closing sets status 5 and, like the other actions, sends the full model with the scheme
		// id and SERVERONLY.
		new AlertDialog.Builder(PressureMonitorSchemeDetailAcvitity.this)
				.setTitle(mScMonitorSchemeModel.getPressureMonitorName())
				.setMessage(getString(R.string.confirm_close))
				.setPositiveButton(R.string.confirm_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgressDialog();
								mScMonitorSchemeModel
										.setStatus(Integer.parseInt("5"));
								ValredorAPIImpl.getInstance(
										PressureMonitorSchemeDetailAcvitity.this)
										.modifyPressureMonitorScheme(
												mScMonitorSchemeModel
														.getPressureMonitorId(),
												mScMonitorSchemeModel,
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
	 * Dispatches by comparing the clicked view with the stored fields, so each listener must be
	 * registered on the same object kept in these fields.
	 */
	@Override
	public void onClick(View view) {
		if (view == mMonitorCheckView) {
			toggleCheckMonitorReferenceView();
		} else if (view == mSubmitButton) { // 提交
			submitScheme();
		} else if (view == mReleaseButton) {// 重新发布
			releaseScheme();
		} else if (view == mApproveButton) {// 审核通过
			approveScheme();
		} else if (view == mCloseButton) {// 关闭
			closeScheme();
		} else if (view == TopTitleMenu) {
			// Action mode 2 and both models are passed to the editor; request code 10 routes its
			// result back to onActivityResult.
			Bundle bundle = new Bundle();
			bundle.putInt("action_mode", 2);
			bundle.putSerializable("userinfo", mScUserModel);
			bundle.putSerializable("monitorschememodel", mScMonitorSchemeModel);

			Intent intent = new Intent(this,
					AddOrEditPressureMonitorSchemeAcvitity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 10);
		} else if (view == mFileDetailsRelayoutSelected) {// 查看档案
			// Opens the user's file page in WebActivity, using an address built from the base
			// server address and the user's id.
			String website_url = SCNetUrl.SCURL_BASEIP.toString()
					+ "/medicalReportManage/viewUserInfoPhone.do?userId="
					+ mScUserModel.getUserId();
			Bundle bundle = new Bundle();
			bundle.putString("website_url", website_url);
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
