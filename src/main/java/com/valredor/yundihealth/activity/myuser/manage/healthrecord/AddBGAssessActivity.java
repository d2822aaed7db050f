/*
 * Adds a written blood-glucose assessment for the user passed in as "userinfo". When the screen is
 * built, it asks the SDK for the newest glucose record of that user, and the callback stores the
 * first record returned. The title menu button starts saveBGAssess. That method checks the text,
 * builds a measurement of type "bg" dated from the time label, links it to the newest glucose id
 * when one has arrived, and sends it to the server. A success code of 3000 sets result 1009 and
 * closes the screen.
 */
package com.valredor.yundihealth.activity.myuser.manage.healthrecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.sdk.model.SCMeasurementModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AddBGAssessActivity extends TitleActivity implements View.OnClickListener {
	private TextView mTime;
	private EditText mContent;
	private Bundle mBundle;
	private SCUserModel mScUserModel;
	/**
	 * Filled in later by the newest-glucose callback. It stays null until that callback runs, and
	 * also stays null when no record comes back.
	 */
	private SCGlucoseModel mScGlucoseModel;

	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);
		mTopTitleTextView.setText(this.getResources().getString(R.string.addBGAssess));

		mTopTitleMenu.setText(R.string.button_confirm);
		mTopTitleMenu.setOnClickListener(saveOnClick());
	}

	private View.OnClickListener saveOnClick() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveBGAssess();
			}
		};
	}

	@Override
	protected void initWidget() {
		mTime = (TextView) findViewById(R.id.health_record_add_bg_assess_time_textview);
		mContent = (EditText) findViewById(R.id.health_record_add_bg_assess_content_edittext);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_myuser_manage_health_record_add_bg_assess);
		if ((getIntent() != null) && (getIntent().getExtras() != null) && (getIntent().getExtras().get("userinfo") != null)) {
			mBundle = getIntent().getExtras();
			mScUserModel = (SCUserModel) mBundle.get("userinfo");
			// This request is made only when "userinfo" is present. Its two numeric arguments are
			// passed through as given.
			SCSDKOpenAPI.getInstance(getApplicationContext()).getGlucoseData(mScUserModel, getNewestGlucoseData(), 1, 1,
					SCEnum.STYLE_GETDATA.LOCALANDSERVER);
		}
	}

	private SCResultInterface getNewestGlucoseData() {
		return new SCResultInterface() {

			@SuppressWarnings("unchecked")
			@Override
			public <T> void onSuccess(T obj, SCSuccess scSuccess, SCError scError) {
				if (obj != null) {
					List<SCGlucoseModel> glucoseList = (List<SCGlucoseModel>) obj;
					if ((glucoseList != null) && (glucoseList.size() > 0)) {
						// The first element of the returned list is taken as the newest record.
						// Failure, cancel and empty results leave the field untouched.
						mScGlucoseModel = glucoseList.get(0);
					}
				}
			}

			@Override
			public void onFinish(SCSuccess scSuccess, SCError scError) {
			}

			@Override
			public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
			}

			@Override
			public void onCancle(SCSuccess scSuccess, SCError scError) {
			}
		};
	}

	@Override
	protected void startInvoke() {
		mTime.setOnClickListener(this);
		mContent.setOnClickListener(this);
		// The label starts at the current minute, in the same pattern that getData parses when the
		// assessment is saved.
		mTime.setText(getCurrentData());
	}

	private void saveBGAssess() {
		String sContent = "";
		if (mContent.getText() != null)
			sContent = mContent.getText().toString().trim();

		// The 200-character limit is checked on the trimmed text before emojis are removed.
		if (sContent.length() > 200) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_maxlength_bgassess), Toast.LENGTH_SHORT).show();
		} else if (Utils.deleteEmoji(sContent).isEmpty()) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.empty), Toast.LENGTH_SHORT).show();
		} else {
			SCStaffModel scStaffModel = Utils.getStaffInfo(getApplicationContext());
			// If either the staff info or the user is missing, nothing is sent and no message is
			// shown.
			if (scStaffModel != null && mScUserModel != null) {
				SCMeasurementModel scModifyModel = new SCMeasurementModel();
				scModifyModel.setContent(Utils.deleteEmoji(sContent));
				// The label text is widened to seconds first. For example, "… 08:30" becomes "…
				// 08:30:00". Utils.StringPattern is then called on that text with both patterns.
				scModifyModel.setRecordDate(Utils.StringPattern(getData(mTime.getText().toString().trim()), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss"));
				scModifyModel.setDataType("bg");
				scModifyModel.setPersonId(scStaffModel.getPersonID());
				scModifyModel.setUserId(mScUserModel.getUserId());
				if ((mScGlucoseModel != null) && (mScGlucoseModel.getGlucoseId() != null) && (!TextUtils.isEmpty(mScGlucoseModel.getGlucoseId())))// 有最新血糖数据时关联该条数据，否则使用默认 id
				{
					scModifyModel.setDataId(mScGlucoseModel.getGlucoseId());
				} else {

					scModifyModel.setDataId("1");
				}
				// The dialog shown here is dismissed in onSuccess and in onFailure.
				showProgressDialog();
				SCSDKOpenAPI.getInstance(getApplicationContext()).addMeasurement(scModifyModel, addBGAssessResult(), SCEnum.STYLE_GETDATA.SERVERONLY);

			}
		}
	}

	private SCResultInterface addBGAssessResult() {
		return new SCResultInterface() {

			@Override
			public <T> void onSuccess(T obj, SCSuccess scSuccess, SCError scError) {
				dismissProgressDialog();
				// Only code 3000 shows the success toast, sets result 1009 and closes the screen.
				// Any other code leaves the screen open with the dialog already dismissed.
				if (3000 == scSuccess.getSuccessCode()) {
					Toast.makeText(getApplicationContext(), R.string.add_success, Toast.LENGTH_SHORT).show();
					AddBGAssessActivity.this.setResult(1009);
					AddBGAssessActivity.this.finish();
				}
			}

			@Override
			public void onFinish(SCSuccess scSuccess, SCError scError) {
			}

			@Override
			public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
				dismissProgressDialog();
				// Error 603 shows the no-glucose-data message. Other errors close the dialog
				// without a message.
				if (scError.getErrorCode() == 603) {
					Toast.makeText(getApplicationContext(), R.string.no_glucosedata, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancle(SCSuccess scSuccess, SCError scError) {
			}
		};
	}

	/**
	 * 将 yyyy-MM-dd HH:mm 格式的时间转为 yyyy-MM-dd HH:mm:ss 格式，解析失败时返回空串
	 */
	private String getData(String data) {
		// If parsing fails, the stack trace is printed and this empty string is returned.
		String reTime = "";
		try {
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			Date dDate = formatter.parse(data);

			DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			reTime = formatter2.format(dDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return reTime;
	}

	private String getCurrentData() {
		String reTime = "";

		// Gives the current time to the minute, in the pattern that getData expects as input.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dDate = new Date();
		reTime = formatter.format(dDate);

		return reTime;

	}

}
