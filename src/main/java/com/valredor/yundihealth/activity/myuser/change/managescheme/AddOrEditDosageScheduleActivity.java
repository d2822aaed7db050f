/*
 * Lets a staff member create a new medication scheme for a user or edit an existing one. The drug
 * rows live in one list that the adapter displays, and every result handler and delete action
 * changes that list and then refreshes the adapter. Drugs are picked in SearchDrugActivity under
 * request code 10, and dosing time is edited in EditDosageTimeActivity under 8009; their results
 * come back through onActivityResult. Before the first drug search, the stored drug library
 * version is compared with the server's, and the staff drug data is downloaded when they differ. A
 * header click checks every row and then sends either an add or a modify request to the server.
 */
package com.valredor.yundihealth.activity.myuser.change.managescheme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCDrugModel;
import com.valredor.sdk.model.SCDrugVersionModel;
import com.valredor.sdk.model.SCMedicalSchemeDetailModel;
import com.valredor.sdk.model.SCMedicalSchemeModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.adapter.AddDosageScheduleAdapter;
import com.valredor.yundihealth.activity.myuser.manage.dosageschedule.SearchDrugActivity;
import com.valredor.yundihealth.activity.utils.SharePreferenceUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;
import com.valredor.yundihealth.model.AddMyUserInformationModel;
import com.valredor.yundihealth.model.EditDosageTimeModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AddOrEditDosageScheduleActivity extends BaseActivity {

	private static final String TAG = AddOrEditDosageScheduleActivity.class.getSimpleName();

	private final String BUNDLE_NAME = "info";
	private final String MODEL_INFO = "model";

	private HeaderView mHeaderView;
	private EditText mNameEditText;
	private ListViewForScrollView mDetaiListView;
	private EditText mRemarkEditText;
	private Button mAddDetailsButton;
	private AddDosageScheduleAdapter mAdapter;

	private Context mContext;
	private SCUserModel mScUserModel;
	private SCStaffModel mSCStaffModel;
	private SCMedicalSchemeModel mMedicalSchemeModel;
	/**
	 * Rows shown by mAdapter, which is given this same list. Indexes from adapter callbacks and
	 * result extras point into this list, and each change to it is followed by mAdapter.refresh.
	 */
	private List<SCMedicalSchemeDetailModel> mMedicalSchemeDetailModels = new ArrayList<SCMedicalSchemeDetailModel>();
	/**
	 * Stays empty until getDrugVersion copies the stored version from shared preferences. While it
	 * is empty, each add click asks the server for the version before the drug search opens.
	 */
	private String drugVersion = null;
	/**
	 * Rows removed in edit mode that already carry a scheme detail id; modifyScheme passes them to
	 * setMedicalSchemeDetailDel.
	 */
	private List<SCMedicalSchemeDetailModel> mUserDoseDetailModelsDel = new ArrayList<SCMedicalSchemeDetailModel>();
	/**
	 * 0 selects add mode through saveScheme, and any other value edits through modifyScheme. Only
	 * the value 1 records deleted rows in mUserDoseDetailModelsDel.
	 */
	private int mType = 0;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_add_or_edit_dosage_schedule);
		mContext = this;

		// The extras carry the user, the scheme being edited and the mode flag. With no extras all
		// three stay unset, which means add mode.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mScUserModel = (SCUserModel) bundle.get("userinfo");
			mMedicalSchemeModel = (SCMedicalSchemeModel) bundle.get("doseSchedule");
			// getInt returns 0 when the key is absent, so a caller that leaves out the flag gets
			// add mode.
			mType = bundle.getInt("BUNDLE_DOSE_SCHEDULE_ADD_OR_EDIT");
		}

		mHeaderView = (HeaderView) findViewById(R.id.hv_activity_add_or_edit_dosage_schedule);
		mNameEditText = (EditText) findViewById(R.id.et_activity_add_or_edit_dosage_schedule_name);
		mDetaiListView = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_add_or_edit_dosage_schedule);
		mRemarkEditText = (EditText) findViewById(R.id.et_activity_add_or_edit_dosage_schedule_remark);
		mAddDetailsButton = (Button) findViewById(R.id.btn_activity_add_or_edit_dosage_schedule_choose_medicines);
	}

	@Override
	protected void initWidget() {
		mSCStaffModel = Utils.getStaffInfo(this);
		// Add mode prefills a default name: the scheme label followed by today's date as eight
		// yyyyMMdd digits. Edit mode reads the name and remark from the passed scheme, so
		// mMedicalSchemeModel must be set whenever mType is not 0.
		if (mType == 0) {
			mNameEditText.setText(getString(R.string.dosage_scheme) + Utils.getCurrentTime("yyyyMMdd"));
		} else {
			mNameEditText.setText(mMedicalSchemeModel.getMedicalSchemeName());
			mRemarkEditText.setText(mMedicalSchemeModel.getMedicalSchemeContent());
		}

		// Only detail rows whose drug status is the string "1" are copied into the editable list.
		// Rows with a null or different status are never shown and are not part of the detail list
		// sent back.
		if (mMedicalSchemeModel != null) {
			for (SCMedicalSchemeDetailModel model : mMedicalSchemeModel.getMedicalSchemeDetail()) {
				if (model.getDrugStatus() != null && model.getDrugStatus().equals("1")) {
					mMedicalSchemeDetailModels.add(model);
				}
			}
		}

		// The adapter is created here, so initWidget must run before startInvoke, which registers
		// its listener on it.
		mAdapter = new AddDosageScheduleAdapter(this, mMedicalSchemeDetailModels);
		mDetaiListView.setAdapter(mAdapter);
	}

	@Override
	protected void startInvoke() {
		// The header click is the save action, and the mode chosen at launch decides between
		// creating and modifying.
		mHeaderView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存或修改用药方案
				if (mType == 0) {
					saveScheme();
				} else {
					modifyScheme();
				}
			}
		});

		// throttleFirst drops repeat clicks within one second, so a double tap cannot start two
		// version checks or open two searches.
		RxView.clicks(mAddDetailsButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				// 添加用药
				if (TextUtils.isEmpty(drugVersion)) {
					getDrugVersion();
				} else {
					pushActivity(SearchDrugActivity.class);
				}
			}
		});

		mAdapter.setOnClickListener(new AddDosageScheduleAdapter.OnClickListener() {
			@Override
			public void onDeleteClick(int position) {
				// The row is fetched before removal so its detail id can still be checked for
				// delete tracking.
				SCMedicalSchemeDetailModel model = mMedicalSchemeDetailModels.get(position);
				mMedicalSchemeDetailModels.remove(model);
				// Rows built in setUserDoseDetailModels never get a detail id here, so they are
				// only dropped from the list. Rows that do have an id are kept for the modify
				// request.
				if (mType == 1) {
					if (!Utils.isEmpty(model.getSchemeDetailId())) {
						mUserDoseDetailModelsDel.add(model);
					}
				}
				mAdapter.refresh(mMedicalSchemeDetailModels);
			}

			@Override
			public void onDrugNameClick(int position) {
				// Replaces the drug of an existing row: drug_index goes to the search and comes
				// back with result 1001, which overwrites that row.
				Bundle bundle = new Bundle();
				bundle.putSerializable("userinfo", mScUserModel);
				bundle.putInt("drug_index", position);
				openActivityForResult(SearchDrugActivity.class, bundle, 10);
			}

			@Override
			public void onmTimeIntervalOrFrequencyClick(int position) {
				SCMedicalSchemeDetailModel model = mMedicalSchemeDetailModels.get(position);
				EditDosageTimeModel editDosageTimeModel = new EditDosageTimeModel();
				// Picks which editor mode to open. A row with neither value opens the interval
				// editor with nothing preset. An interval with a standard period opens the
				// interval editor prefilled. Anything else, including an interval without a
				// standard period, opens the frequency editor with the row's current frequency.
				if (model.getTimeInterval() == null && model.getFrequency() == null) {
					editDosageTimeModel.setTimeInterval(true);
				} else if (model.getTimeInterval() != null && model.getTimeInterval().getStandardPeriod() != null) {
					editDosageTimeModel.setTimeInterval(true);
					editDosageTimeModel.setTimeIntervalModel(model.getTimeInterval());
				} else {
					editDosageTimeModel.setTimeInterval(false);
					editDosageTimeModel.setFrequencyModel(model.getFrequency());
				}
				// The row index goes along as drug_index and is read back from the result to find
				// the row to update.
				startActivityForResult(new Intent(mContext, EditDosageTimeActivity.class).putExtra(
						"EXTRA_EDIT_DOSAGE_TIME_MODEL", editDosageTimeModel).putExtra("drug_index", position),
						8009);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1000 from the drug search appends new rows, while 1001 replaces the drug of one
		// existing row.
		if (requestCode == 10 && resultCode == 1000) {
			Bundle bundle = data.getExtras();

			if (bundle != null) {
				String custom = bundle.getString("CUSTOM");

				// Without the CUSTOM value the result holds only picked drugs, and each one
				// becomes a new row.
				if (Utils.isEmpty(custom)) {
					List<SCDrugModel> models = (List<SCDrugModel>) bundle.get("thirdclassid");
					setUserDoseDetailModels(models);
				} else {
					// With CUSTOM set, a prepared detail row is appended first and any picked
					// drugs are appended after it. When none were picked the refresh happens here,
					// because setUserDoseDetailModels would not run.
					SCMedicalSchemeDetailModel scUserDoseDetailModel = (SCMedicalSchemeDetailModel) bundle
							.getSerializable("model");
					mMedicalSchemeDetailModels.add(scUserDoseDetailModel);
					List<SCDrugModel> models = (List<SCDrugModel>) bundle.get("thirdclassid");
					if (models.size() > 0) {// 自定义 选择药品
						setUserDoseDetailModels(models);
					} else {
						mAdapter.refresh(mMedicalSchemeDetailModels);
					}
				}
			}

		} else if (requestCode == 10
				&& resultCode == 1001) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				List<SCDrugModel> models = (List<SCDrugModel>) bundle.get("thirdclassid");
				// Falls back to row 0 when the index is missing.
				int position = bundle.getInt("drug_index", 0);
				setUserDoseDetailModelAtPosition(models, position);
			}

		} else if (requestCode == 11
				&& resultCode == 101) {
			Bundle bundle = data.getExtras();
			// The value of lintType is used as the index of the row whose dose is set to the
			// returned value.
			AddMyUserInformationModel model = (AddMyUserInformationModel) bundle.getSerializable(BUNDLE_NAME);
			SCMedicalSchemeDetailModel schemeDetailModel = mMedicalSchemeDetailModels.get(model.getLintType());
			schemeDetailModel.setDrugDose(model.getValue());
			mAdapter.refresh(mMedicalSchemeDetailModels);

		} else if (requestCode == 8009 && resultCode == RESULT_OK) {
			EditDosageTimeModel editDosageTimeModel = (EditDosageTimeModel) data
					.getSerializableExtra("EXTRA_EDIT_DOSAGE_TIME_MODEL");
			// -1 marks a missing index, and such a result changes nothing.
			int index = data.getIntExtra("drug_index", -1);
			if (index != -1) {
				SCMedicalSchemeDetailModel drugDetailModel = mMedicalSchemeDetailModels.get(index);
				// Both fields are written from the returned model, so a null in either one clears
				// the row's earlier value.
				drugDetailModel.setTimeInterval(editDosageTimeModel.getTimeIntervalModel());
				drugDetailModel.setFrequency(editDosageTimeModel.getFrequencyModel());

				mAdapter.refresh(mMedicalSchemeDetailModels);
			}
		}
	}

	/**
	 * Appends one new row per picked drug. Each row gets time schedule "0", dose times from the
	 * drug or "1" when the drug has none, the drug's dose unit, and a starting dose taken from the
	 * drug's usage text by getInitAmmount. A null or empty list leaves the rows and the adapter
	 * untouched.
	 */
	private void setUserDoseDetailModels(List<SCDrugModel> models) {
		if (models == null || models.size() == 0) {
			return;
		}

		for (SCDrugModel model : models) {
			SCMedicalSchemeDetailModel schemeDetailModel = new SCMedicalSchemeDetailModel();
			schemeDetailModel.setDrugTimeSchedule("0");
			schemeDetailModel.setDrugDoseTimes("1");
			schemeDetailModel.setDrugId(model.getDrugId());
			schemeDetailModel.setDrugDoseUnit(model.getDrugDoseUnit());
			schemeDetailModel.setDrugModel(model);
			if (model.getDrugDoseTimes() != null) {
				schemeDetailModel.setDrugDoseTimes(model.getDrugDoseTimes().toString());
			} else {
				schemeDetailModel.setDrugDoseTimes("1");
			}
			schemeDetailModel.setDrugDose(getInitAmmount(model.getDrugUsage()));
			mMedicalSchemeDetailModels.add(schemeDetailModel);
		}

		mAdapter.refresh(mMedicalSchemeDetailModels);
	}

	/**
	 * Rewrites only the drug fields of the row at position, using the first picked drug; other
	 * picked drugs are ignored. The row's detail id, timing and other fields are not touched. A
	 * null or empty list changes nothing.
	 */
	private void setUserDoseDetailModelAtPosition(List<SCDrugModel> models, int position) {
		if (models == null || models.size() == 0) {
			return;
		}

		SCDrugModel model = models.get(0);
		SCMedicalSchemeDetailModel schemeDetailModel = mMedicalSchemeDetailModels.get(position);
		schemeDetailModel.setDrugId(model.getDrugId());
		schemeDetailModel.setDrugModel(model);
		schemeDetailModel.setDrugDoseUnit(model.getDrugDoseUnit());
		if (model.getDrugDoseTimes() != null) {
			schemeDetailModel.setDrugDoseTimes(model.getDrugDoseTimes().toString());
		} else {
			schemeDetailModel.setDrugDoseTimes("1");
		}

		schemeDetailModel.setDrugDose(getInitAmmount(model.getDrugUsage()));
		mMedicalSchemeDetailModels.set(position, schemeDetailModel);
		mAdapter.refresh(mMedicalSchemeDetailModels);
	}

	/**
	 * Returns the first piece of the usage text after splitting it on every character that is not
	 * a digit, a dot or a caret. For example, "2.5mg" gives "2.5" and "1 tablet" gives "1". Null
	 * or empty text gives "0", and so does text made only of split characters, because split then
	 * returns no pieces. Text that starts with a split character, such as "x2", gives "" because
	 * split keeps that leading empty piece.
	 */
	private String getInitAmmount(String ammount) {
		String strAmmount = "0";
		if (ammount == null || ammount.length() == 0) {
			return strAmmount;
		} else {
			String[] ammountStrings = ammount.split("[^0-9^\\.]");
			if (ammountStrings.length > 0) {
				strAmmount = ammountStrings[0];
			}
		}
		return strAmmount;
	}

	/**
	 * Checks, in this order, and stops with a toast at the first failure: a name that is not empty
	 * after emoji removal, a user, a remark or at least one row, a chosen drug with a valid dose
	 * and timing in each row, and a remark of at most 200 characters. It then fills the scheme and
	 * posts it to the server only.
	 */
	private void saveScheme() {
		String mScheme = mNameEditText.getText().toString();
		mScheme = Utils.deleteEmoji(mScheme);
		if (mScheme == null || mScheme.length() == 0) {
			Toast.makeText(getApplicationContext(), R.string.dosage_scheme_name_null, Toast.LENGTH_SHORT).show();
			return;
		}

		if (mScUserModel == null || mMedicalSchemeDetailModels == null) {
			Toast.makeText(getApplicationContext(), R.string.dosage_scheme_name_null, Toast.LENGTH_SHORT).show();
			return;
		}

		String mRemarks = mRemarkEditText.getText().toString();
		mRemarks = Utils.deleteEmoji(mRemarks);
		if (TextUtils.isEmpty(mRemarks) && mMedicalSchemeDetailModels.size() == 0) {
			Toast.makeText(getApplicationContext(), R.string.dosage_scheme_detail_null, Toast.LENGTH_SHORT).show();
			return;
		}

		// 有用药
		if (mMedicalSchemeDetailModels != null && !mMedicalSchemeDetailModels.isEmpty()) {
			for (SCMedicalSchemeDetailModel model : mMedicalSchemeDetailModels) {
				// A row fails when its drug id is empty or it has no drug model, except that a row
				// whose drug id is exactly "0" passes either way.
				if ((Utils.isEmpty(model.getDrugId()) == true || model.getDrugModel() == null)
						&& !"0".equals(model.getDrugId())) {
					Toast.makeText(getApplicationContext(), R.string.please_choose_dosage, Toast.LENGTH_SHORT).show();
					return;
				}

				// checkValueValid shows its own toast, so a false result here only stops the save.
				if (!checkValueValid(model)) {
					return;
				}
			}
		}

		if (mRemarks.length() > 200) {
			Toast.makeText(getApplicationContext(), R.string.error_maxlength_userdose, Toast.LENGTH_SHORT).show();
			return;
		}

		// When no scheme was passed in, a new one is created; otherwise the passed object is
		// filled in place.
		if (mMedicalSchemeModel == null) {
			mMedicalSchemeModel = new SCMedicalSchemeModel();
		}

		// The record date is the device's current local time in "yyyy-MM-dd HH:mm:ss" form.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);

		// The person id comes from the staff loaded in initWidget. Status and scheme type are both
		// set to "0" for a new scheme.
		mMedicalSchemeModel.setPersonId(mSCStaffModel.getPersonID());
		mMedicalSchemeModel.setRecordDate(str);
		mMedicalSchemeModel.setStatus("0");
		mMedicalSchemeModel.setMedicalSchemeType("0");
		mMedicalSchemeModel.setUserId(mScUserModel.getUserId());

		mMedicalSchemeModel.setMedicalSchemeName(mScheme);
		mMedicalSchemeModel.setMedicalSchemeContent(mRemarks);
		mMedicalSchemeModel.setMedicalSchemeDetail(mMedicalSchemeDetailModels);

		showProgressDialog();
		SCSDKOpenAPI.getInstance(mContext).addMedicalSchemeData(mMedicalSchemeModel, new SCResultInterface() {

			@Override
			public <T> void onSuccess(T result, SCSuccess success, SCError scError) {
				// The response body is not read. The refresh broadcast and result code 1000 are
				// sent, then the screen closes.
				dismissProgressDialog();
				sendBroadcast(new Intent("BROADCAST_DOSAGE_SCHEDULE_REFRESH"));
				setResult(1000);
				finish();
			}

			@Override
			public void onFinish(SCSuccess success, SCError scError) {
			}

			@Override
			public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
				dismissProgressDialog();
				// Error code 250 gets a fixed permission message. Otherwise the mapped response
				// message is shown, or the raw error reason when that message is empty.
				String mResponseMsg = ErrorOperation.getResponseMessage(error, 6);
				if (error != null && error.getErrorCode() == 250) {
					Toast.makeText(getApplicationContext(), com.valredor.yundihealth.R.string.dose_scheme_add_no_permission, Toast.LENGTH_SHORT).show();
				} else if (!Utils.isEmpty(mResponseMsg)) {
					Toast.makeText(getApplicationContext(), mResponseMsg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), error.getStrErrorReason(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancle(SCSuccess success, SCError scError) {
			}
		}, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * Runs the same checks as saveScheme but edits the passed scheme in place and also sends the
	 * deleted rows. With no scheme to edit, the screen simply closes.
	 */
	private void modifyScheme() {
		if (mMedicalSchemeModel == null) {
			finish();
			return;
		}

		String mScheme = mNameEditText.getText().toString();
		mScheme = Utils.deleteEmoji(mScheme);
		if (mScheme == null || mScheme.length() == 0) {
			Toast.makeText(getApplicationContext(), R.string.dosage_scheme_name_null, Toast.LENGTH_SHORT).show();
			return;
		}

		if (mScUserModel == null || mMedicalSchemeDetailModels == null) {
			Toast.makeText(getApplicationContext(), R.string.dosage_scheme_name_null, Toast.LENGTH_SHORT).show();
			return;
		}

		String mRemarks = mRemarkEditText.getText().toString();
		mRemarks = Utils.deleteEmoji(mRemarks);
		if ((mRemarks == null || mRemarks.length() == 0) && mMedicalSchemeDetailModels.size() == 0) {
			Toast.makeText(getApplicationContext(), R.string.dosage_scheme_detail_null, Toast.LENGTH_SHORT).show();
			return;
		}

		// 有用药
		if (mMedicalSchemeDetailModels != null && !mMedicalSchemeDetailModels.isEmpty()) {
			for (SCMedicalSchemeDetailModel model : mMedicalSchemeDetailModels) {
				if ((Utils.isEmpty(model.getDrugId()) == true || model.getDrugModel() == null)
						&& !"0".equals(model.getDrugId())) {
					Toast.makeText(getApplicationContext(), R.string.please_choose_dosage, Toast.LENGTH_SHORT).show();
					return;
				}

				if (!checkValueValid(model)) {
					return;
				}
			}
		}

		if (mRemarks.length() > 200) {
			Toast.makeText(getApplicationContext(), R.string.error_maxlength_userdose, Toast.LENGTH_SHORT).show();
			return;
		}

		mMedicalSchemeModel.setMedicalSchemeName(mScheme);
		mMedicalSchemeModel.setMedicalSchemeContent(mRemarks);
		mMedicalSchemeModel.setMedicalSchemeDetail(mMedicalSchemeDetailModels);
		mMedicalSchemeModel.setMedicalSchemeDetailDel(mUserDoseDetailModelsDel);

		showProgressDialog();
		SCSDKOpenAPI.getInstance(mContext).modifyMedicalSchemeData(mMedicalSchemeModel, new SCResultInterface() {

			@Override
			public <T> void onSuccess(T result, SCSuccess success, SCError scError) {
				dismissProgressDialog();
				// The first returned scheme is put back on the launching intent under
				// "doseSchedule" with result 1000. An empty or null list closes the screen without
				// setting a result.
				List<SCMedicalSchemeModel> scMedicalSchemeModels = (List<SCMedicalSchemeModel>) result;
				if (scMedicalSchemeModels != null && scMedicalSchemeModels.size() != 0) {
					SCMedicalSchemeModel scMedicalSchemeModel = scMedicalSchemeModels.get(0);
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("doseSchedule", scMedicalSchemeModel);
					intent.putExtras(bundle);
					setResult(1000, intent);
					finish();
				} else {
					finish();
				}
			}

			@Override
			public void onFinish(SCSuccess success, SCError scError) {
			}

			@Override
			public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
				dismissProgressDialog();
				// Error codes 103 and 250 get fixed messages, and any other error is turned into
				// text by ErrorOperation.
				if (error != null && error.getErrorCode() == 103) {
					Toast.makeText(getApplicationContext(), getString(R.string.modify_fail), Toast.LENGTH_SHORT).show();
				} else if (error != null && error.getErrorCode() == 250) {
					Toast.makeText(getApplicationContext(), R.string.dose_scheme_modify_no_permission, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), ErrorOperation.getErrorMessage(error, getApplicationContext()), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancle(SCSuccess success, SCError scError) {
			}
		}, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * Opens the given screen under request code 10 with the current user attached. A null class
	 * does nothing.
	 */
	private void pushActivity(Class<?> clazz) {
		if (clazz == null) {
			return;
		}
		Intent intent = new Intent(this, clazz);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userinfo", mScUserModel);
		intent.putExtras(bundle);
		startActivityForResult(intent, 10);
	}

	/**
	 * Asks the server for the current drug library version and compares it with the version saved
	 * in preferences. A missing or different local version triggers getDrugData, while a match
	 * opens the drug search at once. A null result does nothing, and a failed request only shows a
	 * toast, so the search stays closed.
	 */
	private void getDrugVersion() {
		ValredorAPIImpl.getInstance(this).getDrugVersion(new SCResultInterface() {

			@Override
			public <T> void onSuccess(T result, SCSuccess success, SCError scError) {
				if (result != null) {
					SCDrugVersionModel scDrugVersionModel = (SCDrugVersionModel) result;
					// The field takes the version stored on the device, not the server's, so it
					// stays empty if nothing has been saved yet.
					drugVersion = SharePreferenceUtils.getDrugVersionStr(mContext);
					if (TextUtils.isEmpty(drugVersion) || !scDrugVersionModel.getVersion().equals(drugVersion)) {
						getDrugData(scDrugVersionModel.getVersion());
					} else {
						pushActivity(SearchDrugActivity.class);
					}
				}
			}

			@Override
			public void onFinish(SCSuccess success, SCError scError) {

			}

			@Override
			public void onFailure(SCSuccess success, SCError scError, Throwable throwable) {
				Toast.makeText(mContext, "获取药品库版本号失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancle(SCSuccess success, SCError scError) {

			}
		}, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * Downloads the staff drug data. Only on success is version saved as the local library version
	 * and the search opened. On failure the progress dialog is closed, nothing is saved and the
	 * search is not opened.
	 */
	private void getDrugData(final String version) {
		showProgressDialog();
		SCStaffModel scStaffModel = Utils.getStaffInfo(getApplicationContext());
		SCSDKOpenAPI.getInstance(getApplicationContext()).getStaffDrugData(scStaffModel, new SCResultInterface() {
			@Override
			public <T> void onSuccess(T response, SCSuccess success, SCError error) {
				dismissProgressDialog();
				SharePreferenceUtils.saveDrugVersion(mContext, version);
				pushActivity(SearchDrugActivity.class);
			}

			@Override
			public void onFinish(SCSuccess success, SCError error) { }

			@Override
			public void onFailure(SCSuccess success, SCError error, Throwable tr) {
				dismissProgressDialog();
			}

			@Override
			public void onCancle(SCSuccess success, SCError error) { }
		}, SCEnum.STYLE_GETDATA.SERVERONLY, 1, 99999);
	}

	/**
	 * 检查用药剂量
	 *
	 * @return true 剂量有效
	 */
	private boolean checkValueValid(SCMedicalSchemeDetailModel model) {
		// Returns false with a toast at the first rule that fails: the dose is empty, not a
		// number, zero, above the drug's maximum dose when one is set, or neither a time interval
		// nor a frequency is set.
		String maxDrugDose;
		String drugDose = model.getDrugDose();
		if (TextUtils.isEmpty(drugDose)) {
			Toast.makeText(mContext, R.string.dose_volume_not_null, Toast.LENGTH_SHORT).show();
			return false;
		}
		try {
			float drugDoseF = Float.parseFloat(drugDose);
			// Only an exact zero fails at this step; "0.0" also parses to zero and is caught here.
			if (drugDoseF == 0) {
				Toast.makeText(mContext, R.string.dose_volume_not_0, Toast.LENGTH_SHORT).show();
				return false;
			}
		} catch (Exception e) {
			Toast.makeText(mContext, R.string.dose_volume_not_valid, Toast.LENGTH_SHORT).show();
			return false;
		}

		// A row without a drug model, which saveScheme allows only for drug id "0", skips the
		// maximum dose check.
		if (model.getDrugModel() != null) {
			if (Utils.isEmpty(model.getDrugModel().getMaxDrugDose())) {
				maxDrugDose = "";
			} else {
				maxDrugDose = model.getDrugModel().getMaxDrugDose();
			}
			if (!TextUtils.isEmpty(maxDrugDose)) {
				try {
					float maxDrugDoseF = Float.parseFloat(maxDrugDose);
					float drugDoseF = Float.parseFloat(drugDose);
					// Only a strictly greater dose is rejected. With a maximum of "2.5", a dose of
					// "2.5" passes and "3" fails.
					if (drugDoseF > maxDrugDoseF) {
						Toast.makeText(mContext, R.string.dose_volume_max_drug_dose, Toast.LENGTH_SHORT).show();
						return false;
					}
				} catch (Exception e) {
					Toast.makeText(mContext, R.string.dose_volume_not_valid, Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}

		// Timing is required for every row, even when the dose is valid.
		if (model.getTimeInterval() == null && model.getFrequency() == null) {
			Toast.makeText(mContext, R.string.please_select_drug_time_interval_frequency, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
