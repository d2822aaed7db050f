/*
 * Shows one pressure-control scheme received with its user through the intent extras, and lets the
 * viewer move the scheme between status codes or open it for editing. setContentView reads the two
 * models, initWidget binds the views and picks which action bar to show from the model's flag and
 * status, startInvoke fills the user name and blood-pressure fields, and changeTitleText sets the
 * title and the edit menu. Each status action changes the shared model in memory, sends the whole
 * model to the server, and on success finishes with result code 1000. A model returned by the edit
 * screen replaces the shared one and is redrawn.
 */
package com.valredor.yundihealth.activity.myuser.manage.pressurecontrolschedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCPressureControlModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.WebActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds one scheme model and one user model for its whole life; the four status actions, the edit
 * launch and the edit result all read or replace the same mScPressureModel instance, so a change
 * made by one is seen by the others.
 */
public class PressureControlSchemeDetailActivity extends TitleActivity implements View.OnClickListener {

	private EditText mNameEditText;

	private NumberPicker mSystolicPicker;
	private NumberPicker mDiastolicPicker;

	/**
	 * Picker bounds are inclusive; the two defaults seed mCurrentSystolicValue and
	 * mCurrentDiastolicValue in initWidget until populateBPView replaces them from the model.
	 */
	private static final int SYSTOLIC_DEFAULT_VALUE = 120;
	private static final int DIASTOLIC_DEFAULT_VALUE = 70;
	private static final int SYSTOLIC_MAX_VALUE = 300;
	private static final int SYSTOLIC_MIN_VALUE = 30;
	private static final int DIASTOLIC_MAX_VALUE = 150;
	private static final int DIASTOLIC_MIN_VALUE = 30;

	private Button mSubmitButton;// 提交
	private Button mApproveButton;// 通过
	private Button mCloseButton;// 关闭
	private Button mReleaseButton;// 发布
	private Button TopTitleMenu;

	private Bundle mBundle = null;
	private SCUserModel mSCUserModel;
	private SCPressureControlModel mScPressureModel;

	private View mSubmitView;
	private View mApproveView;
	private View mReleaseView;
	private View mBottomView;
	/**
	 * Copies of the model's flag and status with null turned into an empty string, so the equals
	 * checks never need a null test; status is refreshed in changeTitleText, while flag is set
	 * only in initWidget.
	 */
	private String flag;
	private String status;

	private TextView mUserNameTv;
	private RelativeLayout mFileDetailsRelayoutSelected;

	private TextView mScheduleNameView;
	private TextView mDrawNameTextView;

	private TextView mReviewNameTextView;

	private TextView mStartTimeTextView;
	private TextView mEndTimeTextView;

	private EditText mContent;
	private TextView mPressure;
	private View mPressureView;

	/**
	 * Last loaded or confirmed reading; populateBPView and the picker's confirm button write it,
	 * and selectPressure reads it to open the pickers at that value.
	 */
	private int mCurrentSystolicValue;
	private int mCurrentDiastolicValue;

	@Override
	protected void changeTitleText() {
		// The title shows the scheme name when a model exists. The edit menu is made visible
		// first, then hidden again unless flag is "1" and status is "0" or "1"; with no model it
		// stays visible. The flag check relies on initWidget having set flag.
		displayTitleLayout(3);
		if (mScPressureModel != null) {
			mTopTitleTextView.setText(mScPressureModel.getPressureControlSchemeName());
		} else {
			mTopTitleTextView.setText(R.string.monitor_scheme);
		}
		mTopTitleMenu.setVisibility(View.VISIBLE);
		mTopTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		if (mScPressureModel != null) {
			this.status = mScPressureModel.getStatus() == null ? "" : mScPressureModel.getStatus();
			if (flag.equals("1") && status.equals("0")) {
				TopTitleMenu.setText(R.string.edit);
			} else if (flag.equals("1") && status.equals("1")) {
				TopTitleMenu.setText(R.string.edit);
			} else {
				mTopTitleMenu.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 is the edit screen launched from onClick; its result carries the edited
		// model under the same key, which replaces the shared one before the title and
		// blood-pressure fields are redrawn. Null data leaves everything unchanged. For code 11
		// the result code 1000 is passed up and this screen closes.
		if (requestCode == 10 && data != null) {
			mScPressureModel = (SCPressureControlModel) data.getExtras().getSerializable("pressureControlSchedule");
			mTopTitleTextView.setText(mScPressureModel.getPressureControlSchemeName());
			populateBPView();
		} else if (requestCode == 11) {
			setResult(1000);
			finish();
		}

	};

	@Override
	protected void setContentView() {
		// Automatic activity tracking is turned off because onResume and onPause report this
		// screen's page start and end by hand.
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.activity_myuser_manage_pressure_control_schedule_detail);

		// Both models come from the extras under "userinfo" and "pressureControlSchedule";
		// initWidget and startInvoke dereference them without a null check, so a caller must
		// supply both.
		if (getIntent() != null && getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();

			if (null != mBundle) {
				mSCUserModel = (SCUserModel) mBundle.get("userinfo");
				mScPressureModel = (SCPressureControlModel) mBundle.get("pressureControlSchedule");
			}
		}
	}

	@Override
	protected void initWidget() {
		TopTitleMenu = (Button) findViewById(R.id.activity_title_layout_btn_menu);
		mScheduleNameView = (TextView) findViewById(R.id.tv_name);
		mDrawNameTextView = (TextView) findViewById(R.id.tv_drawname);
		mReviewNameTextView = (TextView) findViewById(R.id.tv_review);
		mStartTimeTextView = (TextView) findViewById(R.id.tv_start_time);
		mEndTimeTextView = (TextView) findViewById(R.id.tv_end_time);
		// Runs as soon as the five header text views are found, since it writes only to them.
		loadScheduleBasicInfo();
		mNameEditText = (EditText) findViewById(R.id.pressure_control_edittext_name);
		mPressureView = findViewById(R.id.view_pressure);
		mPressure = (TextView) findViewById(R.id.pressure_control_pressure_textview);
		mContent = (EditText) findViewById(R.id.pressure_control_addoreditor_comment_et);
		mUserNameTv = (TextView) findViewById(R.id.user_file_details_user_name_tv);
		mFileDetailsRelayoutSelected = (RelativeLayout) findViewById(R.id.schedule_user_file_details_relayout_item);
		mFileDetailsRelayoutSelected.setOnClickListener(this);

		// Seed values, overwritten by populateBPView once the model's readings are parsed.
		mCurrentSystolicValue = SYSTOLIC_DEFAULT_VALUE;
		mCurrentDiastolicValue = DIASTOLIC_DEFAULT_VALUE;

		mBottomView = findViewById(R.id.bottom_layout);
		mSubmitView = findViewById(R.id.view_submit);
		mReleaseView = findViewById(R.id.view_release);
		mApproveView = findViewById(R.id.view_approve);
		mSubmitButton = (Button) findViewById(R.id.status_submit);
		mReleaseButton = (Button) findViewById(R.id.status_release);
		mApproveButton = (Button) findViewById(R.id.status_approve);
		mCloseButton = (Button) findViewById(R.id.status_close);

		mSubmitButton.setOnClickListener(this);
		mReleaseButton.setOnClickListener(this);
		mApproveButton.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);

		// Action bar choice: with flag "1", status "0" shows the submit view, "4" the release view
		// and "1" the approve view; any other combination, including an empty flag, hides the
		// whole bottom bar.
		this.flag = mScPressureModel.getFlag() == null ? "" : mScPressureModel.getFlag();
		this.status = mScPressureModel.getStatus() == null ? "" : mScPressureModel.getStatus().toString();
		if (flag.equals("1") && status.equals("0")) {
			mBottomView.setVisibility(View.VISIBLE);
			mSubmitView.setVisibility(View.VISIBLE);
			mReleaseView.setVisibility(View.GONE);
			mApproveView.setVisibility(View.GONE);
		} else if (flag.equals("1") && status.equals("4")) {
			mBottomView.setVisibility(View.VISIBLE);
			mSubmitView.setVisibility(View.GONE);
			mReleaseView.setVisibility(View.VISIBLE);
			mApproveView.setVisibility(View.GONE);
		} else if (flag.equals("1") && status.equals("1")) {
			mBottomView.setVisibility(View.VISIBLE);
			mSubmitView.setVisibility(View.GONE);
			mReleaseView.setVisibility(View.GONE);
			mApproveView.setVisibility(View.VISIBLE);
		} else {
			mBottomView.setVisibility(View.GONE);
			mSubmitView.setVisibility(View.GONE);
			mReleaseView.setVisibility(View.GONE);
			mApproveView.setVisibility(View.GONE);
		}
	}

	/**
	 * Header text depends on status: "0" and "1" show a no-time placeholder with an empty end, "2"
	 * shows the start date followed by a tab and a fixed end label, and "3" shows both dates. Any
	 * other status, such as "4" or "5", leaves whatever the views already held.
	 */
	private void loadScheduleBasicInfo() {
		if (mScPressureModel != null) {
			mScheduleNameView.setText(mScPressureModel.getPressureControlSchemeName());
			mScheduleNameView.setEnabled(false);
			mScheduleNameView.setFocusable(false);
			mDrawNameTextView.setText(mScPressureModel.getPersonName());
			mReviewNameTextView.setText(mScPressureModel.getDoctorName());

			if (!Utils.isEmpty(mScPressureModel.getStatus()) && mScPressureModel.getStatus().equals("0")) {
				mStartTimeTextView.setText(getResources().getString(R.string.time_start_end_no));
				mEndTimeTextView.setText("");
			} else if (!Utils.isEmpty(mScPressureModel.getStatus()) && mScPressureModel.getStatus().equals("1")) {
				mStartTimeTextView.setText(getResources().getString(R.string.time_start_end_no));
				mEndTimeTextView.setText("");
			} else if (!Utils.isEmpty(mScPressureModel.getStatus()) && mScPressureModel.getStatus().equals("2")) {
				mStartTimeTextView.setText(getResources().getString(R.string.time) + Utils.getYMDDate(mScPressureModel.getStartDate()) + "\t");
				mEndTimeTextView.setText(getResources().getString(R.string.endtime));
			} else if (!Utils.isEmpty(mScPressureModel.getStatus()) && mScPressureModel.getStatus().equals("3")) {
				mStartTimeTextView.setText(getResources().getString(R.string.time) + Utils.getYMDDate(mScPressureModel.getStartDate()));
				mEndTimeTextView.setText(getResources().getString(R.string.end) + Utils.getYMDDate(mScPressureModel.getEndDate()));
			}
		}
	}

	private void populateBPView() {
		if (mScPressureModel != null) {
			// The model stores the readings as strings; Integer.parseInt throws
			// NumberFormatException unless both are decimal integers. For systolic "135" and
			// diastolic "85" the label reads "135/85" followed by the unit string.
			mCurrentSystolicValue = Integer.parseInt(mScPressureModel.getSystolic());
			mCurrentDiastolicValue = Integer.parseInt(mScPressureModel.getDiastolic());
			mNameEditText.setText(mScPressureModel.getPressureControlSchemeName());
			StringBuffer buffer = new StringBuffer();
			buffer.append(mCurrentSystolicValue).append("/").append(mCurrentDiastolicValue).append(getString(R.string.pressure_unit));
			mPressure.setText(buffer.toString());
			mContent.setText(mScPressureModel.getPressureControlSchemeContent());
		}
	}

	@Override
	protected void startInvoke() {
		// A null user name shows as empty text; populateBPView then fills the form from the
		// scheme.
		mUserNameTv.setText(mSCUserModel.getName() == null ? "" : mSCUserModel.getName());
		populateBPView();
	}

	private void selectPressure() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(null);

		LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View textEntryView = li.inflate(R.layout.dialog_choose_pressure, null);

		mSystolicPicker = (NumberPicker) textEntryView.findViewById(R.id.picker_systolic);
		mDiastolicPicker = (NumberPicker) textEntryView.findViewById(R.id.picker_diastolic);

		mSystolicPicker.setMaxValue(SYSTOLIC_MAX_VALUE);
		mSystolicPicker.setMinValue(SYSTOLIC_MIN_VALUE);
		mSystolicPicker.setValue(SYSTOLIC_DEFAULT_VALUE);

		mDiastolicPicker.setMaxValue(DIASTOLIC_MAX_VALUE);
		mDiastolicPicker.setMinValue(DIASTOLIC_MIN_VALUE);
		mDiastolicPicker.setValue(DIASTOLIC_DEFAULT_VALUE);

		builder.setView(textEntryView);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Only the confirm button commits picker values to the shared fields, rewriting
				// the label in the same "systolic/diastolic unit" form that populateBPView uses.
				mCurrentSystolicValue = mSystolicPicker.getValue();
				mCurrentDiastolicValue = mDiastolicPicker.getValue();
				StringBuffer buffer = new StringBuffer();
				buffer.append(mCurrentSystolicValue).append("/").append(mCurrentDiastolicValue).append(getString(R.string.pressure_unit));
				mPressure.setText(buffer.toString());
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});

		// The defaults set above are overwritten here, so the dialog opens at the last confirmed
		// or loaded reading; Cancel leaves both current values and the label untouched.
		mSystolicPicker.setValue(mCurrentSystolicValue);
		mDiastolicPicker.setValue(mCurrentDiastolicValue);

		builder.create().show();
	}

	/**
	 * back to previous activity
	 * 
	 * @return
	 */
	private View.OnClickListener backToPrevious() {
		// Returns a listener that only closes this screen.
		return new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		};
	}

	/**
	 * 将 "yyyy-MM-dd HH:mm" 格式的时间转换为 "yyyy-MM-dd HH:mm:ss"
	 * 
	 * @param data
	 * @return
	 */
	private String getData(String data) {
		// Parsing uses the minutes-only pattern, so a successful result ends in ":00" seconds. On
		// a ParseException the stack trace is printed and the empty string is returned.
		// SimpleDateFormat.parse(String) also accepts text with extra characters after the minutes
		// and ignores them.
		String reTime = "";

		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dDate;
		try {
			dDate = format.parse(data);
			DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			reTime = format2.format(dDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return reTime;
	}

	// 修改方案状态的结果回调
	private SCResultInterface changeDoseSchduleStatusResult() {
		// Shared by all four status actions. Success dismisses the progress dialog, shows a toast
		// and finishes with result 1000 so the caller can refresh. Failure shows the message
		// ErrorOperation builds from the error with argument 6 and keeps the screen open; the
		// model in memory keeps the status set before the request.
		return new SCResultInterface() {

			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
				dismissProgressDialog();
				Toast.makeText(PressureControlSchemeDetailActivity.this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
				setResult(1000);
				finish();
			}

			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
				dismissProgressDialog();
				String errorMsg = ErrorOperation.getResponseMessage(scError, 6);
				Toast.makeText(PressureControlSchemeDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {

			}

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {

			}
		};
	}

	// 提交
	private void submitScheme() {
		// Confirms first; only the positive button sets status "1" and sends the whole model,
		// keyed by its scheme id, straight to the server. The progress dialog opened here is
		// closed by the shared result callback.
		new AlertDialog.Builder(PressureControlSchemeDetailActivity.this).setTitle(mScPressureModel.getPressureControlSchemeName()).setMessage(getString(R.string.upload_verify))
				.setPositiveButton(R.string.status_submit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();
						mScPressureModel.setStatus("1");

						ValredorAPIImpl.getInstance(PressureControlSchemeDetailActivity.this).modifyPressureControlScheme(mScPressureModel.getPressureControlSchemeId(), mScPressureModel,
								changeDoseSchduleStatusResult(), SCEnum.STYLE_GETDATA.SERVERONLY);

						dialog.dismiss();
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	// 发布
	private void releaseScheme() {
		new AlertDialog.Builder(PressureControlSchemeDetailActivity.this).setTitle(mScPressureModel.getPressureControlSchemeName()).setMessage(getString(R.string.confirm_release))
				.setPositiveButton(R.string.status_release, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();
						// Release writes status "2" and goes through the same request and callback
						// as submit.
						mScPressureModel.setStatus("2");

						ValredorAPIImpl.getInstance(PressureControlSchemeDetailActivity.this).modifyPressureControlScheme(mScPressureModel.getPressureControlSchemeId(), mScPressureModel,
								changeDoseSchduleStatusResult(), SCEnum.STYLE_GETDATA.SERVERONLY);

						dialog.dismiss();
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	// 审核通过
	private void approveScheme() {
		new AlertDialog.Builder(PressureControlSchemeDetailActivity.this).setTitle(mScPressureModel.getPressureControlSchemeName()).setMessage(getString(R.string.pass_verify))
				.setPositiveButton(R.string.status_submit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();
						// Approval writes the same status "2" as releaseScheme, through the same
						// request and callback.
						mScPressureModel.setStatus("2");

						ValredorAPIImpl.getInstance(PressureControlSchemeDetailActivity.this).modifyPressureControlScheme(mScPressureModel.getPressureControlSchemeId(), mScPressureModel,
								changeDoseSchduleStatusResult(), SCEnum.STYLE_GETDATA.SERVERONLY);

						dialog.dismiss();
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	// 关闭
	private void closeScheme() {
		new AlertDialog.Builder(PressureControlSchemeDetailActivity.this).setTitle(mScPressureModel.getPressureControlSchemeName()).setMessage(getString(R.string.confirm_close))
				.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();
						// Close writes status "5"; the request and result handling match the other
						// three actions.
						mScPressureModel.setStatus("5");

						ValredorAPIImpl.getInstance(PressureControlSchemeDetailActivity.this).modifyPressureControlScheme(mScPressureModel.getPressureControlSchemeId(), mScPressureModel,
								changeDoseSchduleStatusResult(), SCEnum.STYLE_GETDATA.SERVERONLY);

						dialog.dismiss();
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity. The menu branch opens the edit screen in action mode 2
		// with both models and request code 10, which onActivityResult handles; the details row
		// opens a web page whose query carries the user's id.
		if (v == mSubmitButton) {
			submitScheme();
		} else if (v == mReleaseButton) {
			releaseScheme();
		} else if (v == mApproveButton) {
			approveScheme();
		} else if (v == mCloseButton) {
			closeScheme();
		} else if (v == TopTitleMenu) {
			Bundle bundle = new Bundle();
			bundle.putInt("action_mode", 2);
			bundle.putSerializable("userinfo", mSCUserModel);
			bundle.putSerializable("pressureControlSchedule", mScPressureModel);
			Intent intent = new Intent(this, AddOrEditPressureControlSchemeActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 10);
		} else if (v == mFileDetailsRelayoutSelected) {
			String url = SCNetUrl.SCURL_BASEIP.toString() + "/medicalReportManage/viewUserInfoPhone.do?userId=" + mSCUserModel.getUserId();
			Bundle bundle = new Bundle();
			bundle.putString("website_url", url);
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Result callback keyed by an operation code. On success with code 3000, operation 1 or 2
	 * hides the keyboard, broadcasts its own refresh action, shows its own toast and closes the
	 * screen. Any other success code only dismisses the progress dialog. On failure, operations 1
	 * and 2 show ErrorOperation's message and other codes show nothing.
	 */
	private class AddOrEditResultInterface implements SCResultInterface {

		private int mOperation = -1;

		public AddOrEditResultInterface(int operation) {
			mOperation = operation;
		}

		@Override
		public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
			dismissProgressDialog();
			if (3000 == scInformation.getSuccessCode()) {
				hiddenKeyboart();
				if (mOperation == 1) {
					Intent intent = new Intent("com.valredor.broadcast.refreshbpchart");
					sendBroadcast(intent);
					Toast.makeText(getApplicationContext(), R.string.add_success, Toast.LENGTH_SHORT).show();

					finish();
				} else if (mOperation == 2) {
					Intent intent = new Intent("com.valredor.broadcast.updatebp");
					sendBroadcast(intent);
					Toast.makeText(getApplicationContext(), R.string.modify_success, Toast.LENGTH_SHORT).show();

					finish();
				}
			}
		}

		@Override
		public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
			dismissProgressDialog();
			if (mOperation == 1) {
				Toast.makeText(getApplicationContext(), ErrorOperation.getErrorMessage(scError, getApplicationContext()), Toast.LENGTH_SHORT).show();
			} else if (mOperation == 2) {
				Toast.makeText(getApplicationContext(), ErrorOperation.getErrorMessage(scError, getApplicationContext()), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancle(SCSuccess scInformation, SCError scError) {

		}

		@Override
		public void onFinish(SCSuccess scInformation, SCError scError) {

		}
	}

	/**
	 * Format.format accepts a Long as milliseconds since the epoch and renders it in the device's
	 * default time zone; the variant below gives the same text without seconds.
	 */
	private static String getStringDate(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(date);
		return dateString;
	}

	private static String getYMDHMDate(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString = formatter.format(date);
		return dateString;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Manual page tracking paired with onPause; start and end must use the same page name for
		// the visit to be timed as one page.
		MobclickAgent.onPageStart("血压控制方案详情");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("血压控制方案详情");
		MobclickAgent.onPause(this);
	}
}
