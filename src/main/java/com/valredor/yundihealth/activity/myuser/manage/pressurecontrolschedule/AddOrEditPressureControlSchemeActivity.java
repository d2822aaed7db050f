/*
 * Android screen for adding or editing a blood-pressure control scheme: a name, a target
 * systolic/diastolic pair and an optional remark. The intent extras supply the user, the mode (1
 * add, 2 edit) and a scheme model, and initWidget fills the form from them. Tapping the pressure
 * row opens a two-picker dialog that writes the chosen pair back to the fields and the label. The
 * confirm button validates the form, builds a fresh model and sends it to the server. The single
 * AddOrEditResultInterface created in startInvoke handles the reply by broadcasting, setting a
 * result and finishing.
 */
package com.valredor.yundihealth.activity.myuser.manage.pressurecontrolschedule;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCPressureControlModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddOrEditPressureControlSchemeActivity extends TitleActivity implements OnClickListener {

	/**
	 * Mode flag: 1 adds a new scheme, 2 edits the passed one; any other value shows no title and
	 * makes save send nothing.
	 */
	private int mMode = 1;
	private View mPressureView;
	private TextView mPressure;
	private Bundle mBundle;
	private AddOrEditResultInterface mResultInterface = null;
	private EditText mContent;
	private EditText mNameEditText;
	private NumberPicker mSystolicPicker;
	/**
	 * Last confirmed systolic target; this and the diastolic field are what save validates and
	 * sends, not the picker widgets.
	 */
	private int mCurrentSystolicValue;
	
	/**
	 * Picker ranges and the starting pair used when no model seeds the values.
	 */
	private static final int SYSTOLIC_MAX_VALUE = 300;
	private static final int SYSTOLIC_MIN_VALUE = 30;
	private static final int SYSTOLIC_DEFAULT_VALUE = 120;
	private static final int DIASTOLIC_MAX_VALUE = 150;
	private static final int DIASTOLIC_MIN_VALUE = 30;
	private static final int DIASTOLIC_DEFAULT_VALUE = 80;
	
	private NumberPicker mDiastolicPicker;
	private int mCurrentDiastolicValue;
	/**
	 * Scheme from the extras; in edit mode it supplies id, user id and status, in add mode it only
	 * seeds the pressure values.
	 */
	private SCPressureControlModel mScPressureModel;
	/**
	 * Copy of the model sent by the modify request, handed back to the caller as result data on
	 * success.
	 */
	private SCPressureControlModel mScSavedPressureModel;

	private String dataSourceType ="1";

	private SCUserModel mSCUserModel;

	/**
	 * Formats epoch milliseconds to second precision; SimpleDateFormat.format accepts a Number
	 * here.
	 */
	private static String getStringDate(Long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(time);
		return dateString;
	}

	/**
	 * Same as getStringDate but drops the seconds.
	 */
	private static String getYMDHMDate(Long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString = formatter.format(time);
		return dateString;
	}
	
	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);

		// Title follows mMode, so it reflects the extras only if setContentView has already read
		// them.
		if (mMode == 1) {
			mTopTitleTextView.setText(getResources().getString(R.string.pressure_control_scheme_add));
		}else if (mMode == 2) {
			mTopTitleTextView.setText(getResources().getString(R.string.pressure_control_scheme_edit));
		}

		mTopTitleMenu.setText(R.string.button_confirm);
		mTopTitleBack.setOnClickListener(backToPrevious());
		mTopTitleMenu.setOnClickListener(seaveOnClick());
	}

	@Override
	protected void setContentView() {
		// Turns off Umeng's automatic activity tracking so the manual onPageStart/onPageEnd calls
		// in onResume and onPause do the counting.
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.activity_myuser_manage_pressure_control_schedule_addoreditor);
		if (this.getIntent()!=null && this.getIntent().getExtras()!=null) {
			mBundle = this.getIntent().getExtras();
			if (mBundle != null && mBundle.get("userinfo")!=null) {
				mSCUserModel = (SCUserModel) mBundle.get("userinfo");
				// Bundle.getInt returns 0 when action_mode is absent, which leaves the screen in
				// neither add nor edit mode.
				mMode = mBundle.getInt("action_mode");
				if (mMode == 1) {
					mScPressureModel = (SCPressureControlModel) mBundle.get("pressureControlSchedule");
				}
				else if (mMode == 2) {
					mScPressureModel = (SCPressureControlModel) mBundle.get("pressureControlSchedule");
				}
			}
		}
	}
	
	@Override
	protected void initWidget() {
		mNameEditText = (EditText)findViewById(R.id.pressure_control_edittext_name);
		mPressureView = (View) findViewById(R.id.view_pressure);
		mPressureView.setOnClickListener(this);
		mPressure = (TextView) findViewById(R.id.pressure_control_pressure_textview);
		mContent = (EditText) findViewById(R.id.pressure_control_addoreditor_comment_et);
		
		// Defaults first, so both values are valid even when no model is passed or the model
		// branch is skipped.
		mCurrentSystolicValue = SYSTOLIC_DEFAULT_VALUE;
		mCurrentDiastolicValue = DIASTOLIC_DEFAULT_VALUE;
		
		if (mMode == 2) {
			populateBPView();
		}
		else {
			populateDefaultBPView();
		}
	}

	/**
	 * Fills every field from the passed model; Integer.parseInt throws if either pressure string
	 * is null or not a number, e.g. "135" and "85" give the label 135/85 plus the unit text.
	 */
	private void populateBPView() {
		if (mScPressureModel != null) {
			mCurrentSystolicValue = Integer.parseInt(mScPressureModel.getSystolic());
			mCurrentDiastolicValue= Integer.parseInt(mScPressureModel.getDiastolic());
            StringBuffer buffer = new StringBuffer();
            buffer.append(mCurrentSystolicValue).append("/").append(mCurrentDiastolicValue).append(getString(R.string.pressure_unit));
			mPressure.setText(buffer.toString());

			mNameEditText.setText(mScPressureModel.getPressureControlSchemeName());
			mContent.setText(mScPressureModel.getPressureControlSchemeContent());
			
		}
		
	}

	/**
	 * Add mode: the name defaults to a resource prefix plus the eight-digit current date, and only
	 * the pressure pair, not name or remark, is taken from any passed model.
	 */
	private void populateDefaultBPView() {
		mNameEditText.setText(getString(R.string.pressure_control_scheme_default_name)+ Utils.getCurrentTime("yyyyMMdd"));

		if (mScPressureModel != null) {
			mCurrentSystolicValue = Integer.parseInt(mScPressureModel.getSystolic());
			mCurrentDiastolicValue= Integer.parseInt(mScPressureModel.getDiastolic());
            StringBuffer buffer = new StringBuffer();
            buffer.append(mCurrentSystolicValue).append("/").append(mCurrentDiastolicValue).append(getString(R.string.pressure_unit));
			mPressure.setText(buffer.toString());
		}

	}
	
	@Override
	protected void startInvoke() {
		// One handler serves every request from this screen and remembers the mode, so its
		// messages and result codes match add or edit.
		mResultInterface = new AddOrEditResultInterface(mMode);
	}
	
	private OnClickListener seaveOnClick() {
		return new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				saveBgToServer();
			}
		};
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.view_pressure:
			selectPressure();
			break;
		}
	}

	
	private void saveBgToServer() {

		if(mPressure.getText() != null){
			// Emoji are stripped before the empty check, so a name made only of emoji is rejected.
			String schemeNameString = Utils.deleteEmoji(mNameEditText.getText().toString());
			if(schemeNameString == null || schemeNameString.length() == 0){
				Toast.makeText(getApplicationContext(),R.string.dosage_scheme_name_null,Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Checks run in order and stop at the first failure: diastolic above systolic, then a
			// gap under 20, then a gap over 50. For example 120/80 (gap 40) passes, 120/105 (gap
			// 15) is too small, 150/90 (gap 60) too large, and equal values fall to the too-small
			// case.
			if (mCurrentDiastolicValue > mCurrentSystolicValue) {
				Toast.makeText(getApplicationContext(),R.string.sys_larger_dia,Toast.LENGTH_SHORT).show();
				return;
			}
			else if (mCurrentSystolicValue - mCurrentDiastolicValue < 20) {
				Toast.makeText(getApplicationContext(), R.string.pulse_pressure_small, Toast.LENGTH_SHORT).show();
				return;
			}
			else if (mCurrentSystolicValue - mCurrentDiastolicValue > 50) {
				Toast.makeText(getApplicationContext(), R.string.pulse_pressure_large, Toast.LENGTH_SHORT).show();
				return;
			}

			// The remark is trimmed and set only when non-empty, so a blank remark leaves the
			// model's content unset.
			String remark = mContent.getText().toString().trim();

			if (mMode == 1) {
				// Add needs the user's id; without it nothing is sent and no message is shown.
				if (mSCUserModel != null && mSCUserModel.getUserId() != null && !TextUtils.isEmpty(mSCUserModel.getUserId())) {
					SCPressureControlModel scPressureModel = new SCPressureControlModel();
					scPressureModel.setPressureControlSchemeName(schemeNameString);
					scPressureModel.setUserId(mSCUserModel.getUserId());
					scPressureModel.setPersonId(mSCUserModel.getServicePersonId());
					scPressureModel.setDiastolic(mCurrentDiastolicValue + "");
					scPressureModel.setSystolic(mCurrentSystolicValue + "");
					// A new scheme starts with status "0" and is tied to the user's service person
					// id.
					scPressureModel.setStatus("0");
					if (!Utils.isEmpty(remark)) {
						scPressureModel.setPressureControlSchemeContent(remark);
					}

					showProgressDialog();
					ValredorAPIImpl.getInstance(this).addPressureControlScheme(scPressureModel, mResultInterface,SCEnum.STYLE_GETDATA.SERVERONLY);
				}
				
			}else if (mMode == 2){

				// Edit keeps the existing scheme's id, user id and status and replaces only the
				// name, pressures and remark.
				if (mScPressureModel != null  && mScPressureModel.getUserId() != null && !TextUtils.isEmpty(mScPressureModel.getUserId())) {
					SCPressureControlModel scPressureModel = new SCPressureControlModel();
					scPressureModel.setPressureControlSchemeId(mScPressureModel.getPressureControlSchemeId());
					scPressureModel.setPressureControlSchemeName(schemeNameString);
					scPressureModel.setUserId(mScPressureModel.getUserId());
					scPressureModel.setDiastolic(mCurrentDiastolicValue + "");
					scPressureModel.setSystolic(mCurrentSystolicValue + "");
					scPressureModel.setStatus(mScPressureModel.getStatus());
					if (!Utils.isEmpty(remark)) {
						scPressureModel.setPressureControlSchemeContent(remark);
					}

					// Stored before the call so the success handler can return exactly what was
					// sent.
					mScSavedPressureModel = scPressureModel;
					showProgressDialog();
					ValredorAPIImpl.getInstance(this).modifyPressureControlScheme(scPressureModel.getPressureControlSchemeId(), scPressureModel, mResultInterface,SCEnum.STYLE_GETDATA.SERVERONLY);
				}
			}	
		}	
	}

	@SuppressLint("InflateParams")
	private void selectPressure() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setTitle(null);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View view = inflater.inflate(R.layout.dialog_choose_pressure, null);
        
        mSystolicPicker = (NumberPicker) view.findViewById(R.id.picker_systolic);
        mDiastolicPicker = (NumberPicker) view.findViewById(R.id.picker_diastolic);
        
        mSystolicPicker.setMaxValue(SYSTOLIC_MAX_VALUE);
        mSystolicPicker.setMinValue(SYSTOLIC_MIN_VALUE);
        mSystolicPicker.setValue(SYSTOLIC_DEFAULT_VALUE);
        mDiastolicPicker.setMaxValue(DIASTOLIC_MAX_VALUE);
        mDiastolicPicker.setMinValue(DIASTOLIC_MIN_VALUE);
        mDiastolicPicker.setValue(DIASTOLIC_DEFAULT_VALUE);
        
        builder.setView(view);    
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Only Confirm copies the picker values into the fields that save reads.
				mCurrentSystolicValue = mSystolicPicker.getValue();
				mCurrentDiastolicValue = mDiastolicPicker.getValue();
                StringBuffer buffer = new StringBuffer();
                buffer.append(mCurrentSystolicValue).append("/").append(mCurrentDiastolicValue).append(getString(R.string.pressure_unit));
				mPressure.setText(buffer.toString());
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// do noting
			}
		});
        
        // Overrides the defaults set above so the dialog opens at the last confirmed pair, e.g.
        // 135/85 after a prior choice.
        mSystolicPicker.setValue(mCurrentSystolicValue);
        mDiastolicPicker.setValue(mCurrentDiastolicValue);
        
        builder.create().show();
	}

	private OnClickListener backToPrevious() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				AddOrEditPressureControlSchemeActivity.this.finish();
			}
		};
	}

	/**
	 * Re-formats a minute-precision "yyyy-MM-dd HH:mm" string to second precision, so the seconds
	 * come out as 00; on a ParseException it logs and returns an empty string.
	 */
	private String getData(String ymd) {
		String reTime = "";
		try {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date dDate = (Date) format.parse(ymd);
			DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			reTime = format1.format(dDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return reTime;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The same page label must be passed to onPageEnd in onPause so Umeng pairs the start and
		// end of the visit.
		MobclickAgent.onPageStart("添加血压控制方案"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("添加血压控制方案");
		MobclickAgent.onPause(this);
	}

	/**
	 * Turns server replies into toasts and, on success, into a broadcast, an activity result and
	 * finish.
	 */
	private class AddOrEditResultInterface implements SCResultInterface {
		
		private int mOperation;
		
		public AddOrEditResultInterface(int operation) {
			this.mOperation = operation;
		}

		/**
		 * No work here; the progress dialog is dismissed in onSuccess and onFailure instead.
		 */
		@Override
		public void onFinish(SCSuccess scInformation, SCError scError) {}


		@Override
		public void onFailure(SCSuccess scInformation, SCError scError, Throwable t) {
			dismissProgressDialog();
			String errorMsg = ErrorOperation.getErrorMessage(scError,AddOrEditPressureControlSchemeActivity.this);
			// Error 1099 shows the message mapped by ErrorOperation, 250 shows a no-permission
			// message for add or edit, and any other code shows the server's reason text.
			if (scError.getErrorCode()==1099) {
				Toast.makeText(AddOrEditPressureControlSchemeActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
			}
			else if(scError !=null && scError.getErrorCode()==250){
				if(mOperation ==1){
					Toast.makeText(getApplicationContext(), R.string.pressure_control_scheme_add_no_permission, Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(getApplicationContext(), R.string.pressure_control_scheme_modify_no_permission, Toast.LENGTH_SHORT).show();
				}
			}
			else{
				if (mOperation == 1) {
					Toast.makeText(getApplicationContext(),scError.getStrErrorReason(), Toast.LENGTH_SHORT).show();
				}else if (mOperation == 2) {
					Toast.makeText(getApplicationContext(),scError.getStrErrorReason(), Toast.LENGTH_SHORT).show();
				}	
			}
		}

		@Override
		public <T>void onSuccess(T t, SCSuccess scInformation, SCError scError) {

			dismissProgressDialog();
			// Only success code 3000 closes the screen; any other code just dismisses the progress
			// dialog and leaves the form open.
			if (3000 == scInformation.getSuccessCode()) {
				hiddenKeyboart();
				if (mOperation == 1) {
					// Add: asks listeners to refresh the chart, then returns result code 1000 with
					// no data.
					Intent intent = new Intent("com.valredor.broadcast.refreshbpchart");	
					AddOrEditPressureControlSchemeActivity.this.sendBroadcast(intent);
					Toast.makeText(getApplicationContext(),R.string.add_success,Toast.LENGTH_SHORT).show();
					AddOrEditPressureControlSchemeActivity.this.setResult(1000);
					AddOrEditPressureControlSchemeActivity.this.finish();		
				}
				else if (mOperation == 2) {
					// Edit: the same intent is broadcast first and only then given the saved
					// model, so the broadcast has no extra while the result (code 10) carries it.
					Intent intent = new Intent("com.valredor.broadcast.updatecontrolscheme");
					AddOrEditPressureControlSchemeActivity.this.sendBroadcast(intent);
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.modify_success),Toast.LENGTH_SHORT).show();

					intent.putExtra("pressureControlSchedule", mScSavedPressureModel);
					AddOrEditPressureControlSchemeActivity.this.setResult(10, intent);
					AddOrEditPressureControlSchemeActivity.this.finish();
				}

			}		
		}

		/**
		 * Cancellation needs no handling on this screen.
		 */
		@Override
		public void onCancle(SCSuccess scInformation, SCError scError) {
		}
	}
}
