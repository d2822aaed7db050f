/*
 * Shows one staff task passed in through the intent extras, lets the operator mark its state and
 * write a comment, and sends the change to the server through SCSDKOpenAPI. setContentView reads
 * the SCTaskModel and parses its operator memo JSON into mOperatorMemoList. initWidget binds the
 * views and shows the handle item for recognised origin types. startInvoke fills the views, wires
 * the click handlers and attaches the memo adapter, and changeTitleText builds the title bar in
 * editable or read-only mode from the passed task type. The handle button opens a patient screen
 * chosen by origin type, passing the task's user id; a successful save broadcasts a task-count
 * update and closes with RESULT_OK.
 */
package com.valredor.yundihealth.activity.tasks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCOperatorMemoModel;
import com.valredor.sdk.model.SCTaskModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.sdk.utils.JSON;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.TaskOperatorMemoAdapter;
import com.valredor.yundihealth.activity.myuser.change.ManageSchemeCJActivity;
import com.valredor.yundihealth.activity.myuser.change.MeasureHistoryActivity;
import com.valredor.yundihealth.activity.myuser.change.MedicalRecordActivity;
import com.valredor.yundihealth.activity.myuser.change.PatientHealthProfileActivity;
import com.valredor.yundihealth.activity.myuser.change.PatientHealthProfileCJActivity;
import com.valredor.yundihealth.activity.myuser.change.PatientInfoActivity;
import com.valredor.yundihealth.activity.myuser.change.eshchl.PatientHealthProfileEshChlActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.FollowUpActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.HealthAssessActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserVisitRecordActivity;
import com.valredor.yundihealth.activity.myuser.manage.dosageschedule.DosageScheduleActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The setup methods depend on each other: initWidget and startInvoke read the mScTaskModel that
 * setContentView stores, and changeTitleText and startInvoke use the views that initWidget binds.
 */
public class TaskProcessDetailActivity extends TitleActivity {
	
	private EditText mEtComment;
	private TextView mTaskUserName;
	private TextView mTaskUserPhone;
	private TextView mTaskDesciption;
	private TextView mTaskHandleTv;
	private ImageView mTaskIsFinishImg;
	private RadioGroup mTaskRadioGroup;
	private RadioButton mTaskFinishRadbtn;
	private RadioButton mTaskFolloRadbtn;
	private RelativeLayout mTaskUserNameItem;
	private RelativeLayout mTaskUserPhoneItem;
	private RelativeLayout mTaskHandleItem;
	
	/**
	 * Type read from the task model; in editable mode changeTitleText hides the handle item when
	 * this is null or "0".
	 */
	private String mType;
	private ListViewForScrollView mTaskOperatorListView;
	/**
	 * Memo entries for the list view; the adapter built in startInvoke is given this same
	 * instance, so entries appended by operatorMemoData before then are what it shows.
	 */
	private List<SCOperatorMemoModel> mOperatorMemoList = new ArrayList<SCOperatorMemoModel>();
	/**
	 * Display mode from the "BUNDLE_TASK_TYPE" extra: "0" gives the editable screen with a save
	 * action, "1" the read-only one, and any other value leaves the title bar untouched by
	 * changeTitleText.
	 */
	private String mTaskType;
	/**
	 * Extras of the launching intent, later reused as the extras for the patient profile screen,
	 * so that screen also receives "taskmodel" and "BUNDLE_TASK_TYPE" alongside "userinfo".
	 */
	private Bundle mBundle;
	private SCTaskModel mScTaskModel;						//选择的任务模型
	private TaskOperatorMemoAdapter mAdapter;
	private List<SCUserModel> mUserModelList;
	// 任务来源类型
	private static final String TYPE_ONE_HUNDERD_AND_ONE = "101";
	/**
	 * Origin-type codes are matched as exact strings against getOriginType(): initWidget uses them
	 * to decide whether the handle item shows and handleTaskListener uses them to choose the
	 * target screen, so a new code has to be added in both places.
	 */
	private static final String TYPE_ONE_HUNDERD_AND_TWO = "106";
	private static final String TYPE_TWO_HUNDERD_AND_TWO = "202";
	private static final String TYPE_TWO_HUNDERD_AND_FIVE = "205";
	private static final String TYPE_TWO_HUNDERD_AND_SIX = "206";
	private static final String TYPE_TWO_HUNDERD_AND_SEVEM = "207";
	private static final String TYPE_TWO_HUNDERD_AND_EIGHT = "208";
	private static final String TYPE_TWO_HUNDERD_AND_NINE = "209";
	private static final String TYPE_TWO_HUNDERD_AND_TEN = "210";
	private static final String TYPE_ONE_HUNDERD_AND_TWELVE = "112";
	private static final String TYPE_TWO_HUNDERD_AND_ELEVEN = "211";
	private static final String TYPE_TWO_HUNDERD_AND_SIXTEEN = "216";
	private static final String TYPE_TWO_HUNDERD_AND_SEVENTEEN = "217";
	private static final String TYPE_TWO_HUNDERD_AND_EIGHTEEN = "218";
	private static final String TYPE_TWO_HUNDERD_AND_NINETEEN = "219";
	private static final String TYPE_TWO_HUNDERD_AND_TWENTY = "220";
	private static final String TYPE_TWO_HUNDERD_AND_TWENTY_ONE = "221";
	private static final String TYPE_TWO_HUNDERD_AND_TWENTY_TWO = "222";
	private static final String TYPE_TWO_HUNDERD_AND_TWENTY_THREE = "223";
	private static final String TYPE_TWO_HUNDERD_AND_TWENTY_FIVE = "225";
	private static final String TYPE_TWO_HUNDERD_AND_TWENTY_FOUR = "224";
	private static final String TYPE_TWO_HUNDERD_AND_TWENTY_SIX = "226";
	private static final String TYPE_TWO_HUNDERD_AND_TWENTY_EIGHE = "228";
	private static final String TYPE_TWO_HUNDERD_AND_TWENTY_NINETEEN = "229";
	private static final String TYPE_THREE_HUNDERD_AND_ONE = "301";
	private static final String TYPE_TWO_HUNDERD_AND_THIRTY = "230";
	private static final String TYPE_TWO_HUNDERD_AND_THIRTY_ONE = "231";
	private static final String TYPE_TWO_HUNDERD_AND_THIRTY_TWO = "232";
	private static final String TYPE_TWO_HUNDERD_AND_THIRTY_TWO_THREE = "233";
	private static final String TYPE_THOUSAND_AND_EIGHTY_TWO = "1082";
	private static final String TYPE_ONE_THOUSAND_ONE_HUNDRED_AND_THIRTEEN = "1113";
	private static final String TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_FORTY_ONE = "2241";
	private static final String TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_FORTY_TWO = "2242";
	private static final String TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_ZERO_ONE = "2201";
	private static final String TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_ZERO_TWO = "2202";
	private static final String TYPE_TWO_THOUSAND_ONE_HUNDRED_AND_NINETY_ONE = "2191";
	private static final String TYPE_TWO_THOUSAND_ONE_HUNDRED_AND_NINETY_TWO = "2192";
	private static final String TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_ELEVEN = "2211";
	private static final String TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_TWELVE = "2212";
	private static final String TYPE_FOUR_HUNDRED_AND_ZERO_ONE = "401";
	private static final String TYPE_TWO_THOUSAND_ONE_HUNDRED_AND_EIGHTY_ONE = "2181";
	private static final String TYPE_TWO_THOUSAND_ONE_HUNDRED_AND_EIGHTY_TWO = "2182";
	private static final String TYPE_FIVE_HUNDRED_AND_ZERO_ONE = "501";

    /**
     * Callback for modifyStaffTaskData; the success and failure paths both dismiss the progress
     * dialog shown by the save click and hide the keyboard, while onFinish and onCancle do
     * nothing.
     */
    private SCResultInterface scModifyTaskResultInterface = new SCResultInterface() {

        @Override
        public <T> void onSuccess(T paramT, SCSuccess paramSCInformation, SCError paramSCError) {
            dismissProgressDialog();
            hiddenKeyboart();
            // Generic types are erased at run time, so getClass() of new ArrayList<SCTaskModel>()
            // is plain ArrayList and any ArrayList result passes; a null or non-ArrayList result
            // leaves the screen open with no toast.
            if (paramT != null && paramT.getClass().equals(new ArrayList<SCTaskModel>().getClass())) {
                toastPrintShort(TaskProcessDetailActivity.this, getResources().getString(R.string.task_process_success));
                Intent intent = new Intent();
                // Lets any receiver registered for this action refresh its task count before this
                // screen closes.
                intent.setAction("com.valredor.broadcast.updatetaskcount");
                sendBroadcast(intent);
                // RESULT_OK tells a caller that started this screen for a result that the task was
                // changed.
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void onFailure(SCSuccess paramSCInformation, SCError paramSCError, Throwable error) {
            dismissProgressDialog();
            hiddenKeyboart();
            // The screen stays open with the model already carrying the chosen state and comment,
            // so pressing save again resends it.
            toastPrintShort(TaskProcessDetailActivity.this, getResources().getString(R.string.task_process_failed));
        }

        @Override
        public void onFinish(SCSuccess paramSCInformation, SCError paramSCError) {
        }

        @Override
        public void onCancle(SCSuccess paramSCInformation, SCError paramSCError) {
        }
    };

    @Override
	protected void changeTitleText() {
		// Mode "0" uses title layout 3 with a save menu; mode "1" uses layout 1 with every input
		// disabled and no save action.
		if (mTaskType.equals("0")) {
			// If this runs after initWidget it overrides the origin-type decision made there: a
			// null or "0" task type hides the handle item whatever the origin type is.
			if (mType == null || mType.equals("0")) {
				mTaskHandleItem.setVisibility(View.GONE);
			}
			displayTitleLayout(3);
			// Without a model neither the title nor the save action is set up, so nothing can be
			// submitted from this screen.
			if (mScTaskModel != null) {
				mTopTitleTextView.setText(mScTaskModel.getName());

				mTopTitleMenu.setText(R.string.save);
				mTopTitleMenu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        // This dialog is dismissed only in onSuccess or onFailure of
                        // scModifyTaskResultInterface.
                        showProgressDialog();
                        // 修改
                        if (mTaskFinishRadbtn.isChecked()) {
                            // The finish radio stores 2 and the follow radio stores 3; with
                            // neither checked the model keeps the isFinish value it arrived with.
                            mScTaskModel.setIsFinish(2);
                        } else if (mTaskFolloRadbtn.isChecked()) {
                            mScTaskModel.setIsFinish(3);
                        }
                        // The model's operator memo is replaced by the current comment text, or ""
                        // when the field is empty (see getComment).
                        mScTaskModel.setOperatorMemo(getComment());
                        // The result of this request is delivered to scModifyTaskResultInterface;
                        // SERVERONLY is passed as the data style.
                        SCSDKOpenAPI.getInstance(TaskProcessDetailActivity.this).modifyStaffTaskData(mScTaskModel, scModifyTaskResultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);

					}
				});
			}
		} else if (mTaskType.equals("1")) {
			displayTitleLayout(1);
			mTopTitleTextView.setText(mScTaskModel.getName());
			// The stored comment and state stay visible but cannot be edited, and no save listener
			// is attached in this mode.
			mEtComment.setEnabled(false);
			mTaskFolloRadbtn.setEnabled(false);
			mTaskFinishRadbtn.setEnabled(false);
			mTaskHandleItem.setVisibility(View.GONE);                   //隐藏处理按钮
		}
	}

	
	/**
	 * Returns the comment field's text, or "" when the field is null or Utils.isEmpty reports its
	 * text empty, so callers never get null.
	 */
	private String getComment() {
		String comment = "";
		if (mEtComment != null && !Utils.isEmpty(mEtComment.getText().toString())) {
			comment = mEtComment.getText().toString();
		}
		return comment;
	}

	
	@Override
	protected void setContentView() throws Exception {
		// The layout has to be set before initWidget's findViewById calls can find any of the
		// views.
		setContentView(R.layout.activity_tasks_task_detail);
		if (getIntent() != null && getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
			// Without a "taskmodel" extra, mScTaskModel, mType and mTaskType stay null and the
			// memo list stays empty.
			if (mBundle != null && mBundle.get("taskmodel") != null) {
				mScTaskModel = (SCTaskModel) mBundle.get("taskmodel");
				mType = mScTaskModel.getType();
				mTaskType = mBundle.getString("BUNDLE_TASK_TYPE");
				// The memo JSON is parsed here, ahead of startInvoke building the adapter over
				// mOperatorMemoList.
				operatorMemoData(mScTaskModel.getOperatorMemo());
			}
		}
	}

	@Override
	protected void initWidget() throws Exception {
		
		mTaskOperatorListView = (ListViewForScrollView) findViewById(R.id.task_operatormemo_lv);
		mTaskUserName = (TextView) findViewById(R.id.task_process_name);
		mTaskUserPhone = (TextView) findViewById(R.id.task_process_phone);
		mTaskRadioGroup = (RadioGroup) findViewById(R.id.task_radiogroup);
		mTaskFolloRadbtn = (RadioButton) findViewById(R.id.task_radiobtn_follo);
		mTaskFinishRadbtn = (RadioButton) findViewById(R.id.task_radiobtn_finish);
		mTaskIsFinishImg = (ImageView) findViewById(R.id.task_isfinish_img);
		mEtComment = (EditText) findViewById(R.id.task_edittext_content);
		mTaskDesciption = (TextView) findViewById(R.id.task_process_description);
		mTaskHandleTv = (TextView) findViewById(R.id.task_handle_tv);
		mTaskUserNameItem = (RelativeLayout) findViewById(R.id.task_relayout_name_item);
		mTaskUserPhoneItem = (RelativeLayout) findViewById(R.id.task_relayout_phone_item);
		mTaskHandleItem = (RelativeLayout) findViewById(R.id.task_relayout_handle_item);
		//处理按钮显示判断
		if (!Utils.isEmpty(mScTaskModel.getOriginType())) {
			// Only a non-empty origin type reaches this switch; a String switch compares with
			// equals, so matching is exact and case-sensitive. Every case only makes the item
			// visible, and a code with no case leaves its visibility untouched.
			switch (mScTaskModel.getOriginType()) {
			case TYPE_ONE_HUNDERD_AND_ONE:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_ONE_HUNDERD_AND_TWO:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_TWO:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_FIVE:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_SIX:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_SEVEM:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_EIGHT:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_NINE:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_TEN:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_SIXTEEN:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_SEVENTEEN:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_NINETEEN:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_ELEVEN:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_EIGHTEEN:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_TWENTY:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_TWENTY_ONE:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_TWENTY_TWO:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_TWENTY_FOUR:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_TWENTY_FIVE:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_TWENTY_SIX:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_TWENTY_EIGHE:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_TWENTY_NINETEEN:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_THIRTY:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_THIRTY_ONE:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_THIRTY_TWO:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_HUNDERD_AND_THIRTY_TWO_THREE:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_THREE_HUNDERD_AND_ONE:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_THOUSAND_AND_EIGHTY_TWO:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_ONE_HUNDERD_AND_TWELVE:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_ONE_THOUSAND_ONE_HUNDRED_AND_THIRTEEN:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_FORTY_ONE:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_FORTY_TWO:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_ZERO_ONE:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_ZERO_TWO:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_THOUSAND_ONE_HUNDRED_AND_NINETY_ONE:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_THOUSAND_ONE_HUNDRED_AND_NINETY_TWO:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_ELEVEN:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_TWELVE:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_THOUSAND_ONE_HUNDRED_AND_EIGHTY_ONE:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_TWO_THOUSAND_ONE_HUNDRED_AND_EIGHTY_TWO:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			case TYPE_FIVE_HUNDRED_AND_ZERO_ONE:
				mTaskHandleItem.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			// A null or empty origin type hides the handle item.
			mTaskHandleItem.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request code 10 broadcasts the "updatetask" action, which
		// differs from the count update sent after a save, and closes this screen; other results
		// are ignored.
		if (resultCode == RESULT_OK&&requestCode==10) {
			Intent intent=new Intent();
			intent.setAction("com.valredor.broadcast.updatetask");
			sendBroadcast(intent);
			finish();
		}
		
	}

	@Override
	protected void startInvoke() throws Exception {
		
		// The phone item below dials the same account value that is shown here.
		mTaskUserName.setText(mScTaskModel.getUserName());
		mTaskUserPhone.setText(mScTaskModel.getAccount());
		mTaskDesciption.setText(mScTaskModel.getTaskDescription());
		// 处理按钮事件
		mTaskHandleTv.setOnClickListener(handleTaskListener());
		// The adapter receives mOperatorMemoList, which setContentView has already filled from the
		// memo JSON.
		mAdapter = new TaskOperatorMemoAdapter(mOperatorMemoList, TaskProcessDetailActivity.this);
		mTaskOperatorListView.setAdapter(mAdapter);

		// Chooses the seal drawable by isFinish from 1 to 5; any other value leaves the image's
		// background unchanged.
		if (mScTaskModel.getIsFinish() == 1) {
			mTaskIsFinishImg.setBackground(getResources().getDrawable(R.drawable.task_icon_seal_isfinish_one));
		} else if (mScTaskModel.getIsFinish() == 2) {
			mTaskIsFinishImg.setBackground(getResources().getDrawable(R.drawable.task_icon_seal_isfinish_two));    //已完成
		} else if (mScTaskModel.getIsFinish() == 3) {
			mTaskIsFinishImg.setBackground(getResources().getDrawable(R.drawable.task_icon_seal_isfinish_three));
		} else if (mScTaskModel.getIsFinish() == 4) {
			mTaskIsFinishImg.setBackground(getResources().getDrawable(R.drawable.task_icon_seal_isfinish_four));

        } else if (mScTaskModel.getIsFinish() == 5) {
			mTaskIsFinishImg.setBackground(getResources().getDrawable(R.drawable.task_icon_seal_isfinish_five));
		}
		mTaskUserNameItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String user = mScTaskModel.getUserId();  // 获取用户ID
                // The user id is added to the incoming extras bundle, so the profile screen reads
                // "userinfo" as a String and also gets the original "taskmodel" and
                // "BUNDLE_TASK_TYPE" entries.
                mBundle.putString("userinfo", user);
				// App type "CHINAJAPAN" or "HUASHAN" opens the CJ profile, "ESHCHL" opens the
				// EshChl one, and any other value opens the default profile; handleTaskListener
				// makes the same three-way choice.
				if (Utils.getAppType(TaskProcessDetailActivity.this).equals("CHINAJAPAN")|| Utils.getAppType(TaskProcessDetailActivity.this).equals("HUASHAN")) {
					openActivity(PatientHealthProfileCJActivity.class, mBundle);
                } else if(Utils.getAppType(TaskProcessDetailActivity.this).equals("ESHCHL")) {
                    openActivity(PatientHealthProfileEshChlActivity.class, mBundle);
                } else {
					openActivity(PatientHealthProfileActivity.class, mBundle);
				}

				
			}
		});
		
		mTaskUserPhoneItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty account shows a toast and returns before any tel: URI is built.
				if (mScTaskModel == null  || (mScTaskModel.getAccount()).isEmpty()) {
					Toast.makeText(TaskProcessDetailActivity.this, "您未开通此服务！", Toast.LENGTH_LONG).show();
					return;
				}
				String phone = mScTaskModel.getAccount().toString().trim();
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself, so no call permission is used here.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
			}
		});
		
		// The scrolling method lets text longer than the field scroll inside it.
		mEtComment.setMovementMethod(ScrollingMovementMethod.getInstance());
		mEtComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap makes the cursor visible and applies the scrolling method again.
				mEtComment.setCursorVisible(true);
				mEtComment.setMovementMethod(ScrollingMovementMethod.getInstance());
			}
		});
	}
	
	/**
	 * 处理按钮事件，按任务来源类型打开对应界面
	 */
	private View.OnClickListener handleTaskListener() {
		// Branches are tested in order and each code appears in only one of them; a code that
		// matches no branch does nothing on click.
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: origin "101" or "106" opens measure history at page 0, while "222"
				// further down opens it at page 1.
				if (mScTaskModel.getOriginType().equals(TYPE_ONE_HUNDERD_AND_ONE)||mScTaskModel.getOriginType().equals(TYPE_ONE_HUNDERD_AND_TWO)) {
            		
    				openMeasureHistoryActivity(0);
    				
            	}else if (mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_FIVE)||mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_NINE)||mScTaskModel.getOriginType().equals(TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_FORTY_ONE)||mScTaskModel.getOriginType().equals(TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_FORTY_TWO)) {
            		
    				openNextActivity(DosageScheduleActivity.class);
    				
            	}else if (mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_SIX)||mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_SIXTEEN)||mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_NINETEEN)||mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_TWENTY)||mScTaskModel.getOriginType().equals(TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_ZERO_ONE)
						||mScTaskModel.getOriginType().equals(TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_ZERO_TWO)||mScTaskModel.getOriginType().equals(TYPE_TWO_THOUSAND_ONE_HUNDRED_AND_NINETY_ONE)||mScTaskModel.getOriginType().equals(TYPE_TWO_THOUSAND_ONE_HUNDRED_AND_NINETY_TWO)||mScTaskModel.getOriginType().equals(TYPE_FIVE_HUNDRED_AND_ZERO_ONE)) {
            								
    				// These codes open the management scheme at page index 0; the next branch
    				// opens the same screen at page index 1.
    				openManageSchemeActivity(0); 
    				
            	}else if (mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_SEVEM)||mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_SEVENTEEN)||mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_EIGHTEEN)||mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_TWENTY_ONE)
						||mScTaskModel.getOriginType().equals(TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_ELEVEN)||mScTaskModel.getOriginType().equals(TYPE_TWO_THOUSAND_TWO_HUNDRED_AND_TWELVE)||mScTaskModel.getOriginType().equals(TYPE_TWO_THOUSAND_ONE_HUNDRED_AND_EIGHTY_ONE)||mScTaskModel.getOriginType().equals(TYPE_TWO_THOUSAND_ONE_HUNDRED_AND_EIGHTY_TWO)) {
        		
    				// Codes such as "207" and "2211" land here with page index 1.
    				openManageSchemeActivity(1);
    				
            	}else if (mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_ELEVEN)||mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_TWENTY_FIVE)||mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_TWENTY_SIX)||mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_THIRTY_ONE)||mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_THIRTY_TWO)||mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_TWO)) {
            		
    				openNextActivity(HealthAssessActivity.class);
    				
            	}else if (mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_TWENTY_TWO)) {
            		
    				openMeasureHistoryActivity(1);
    				
            	}else if (mScTaskModel.getOriginType().equals(TYPE_THOUSAND_AND_EIGHTY_TWO)) {
	           				
    				// Only this branch passes the id under "EXTRA_USER_ID" and sets no "userinfo"
    				// entry.
    				Intent intent = new Intent(TaskProcessDetailActivity.this, PatientInfoActivity.class);
    				Bundle bundle = new Bundle();
    				bundle.putString("EXTRA_USER_ID", mScTaskModel.getUserId());
    				intent.putExtras(bundle);
    				startActivity(intent);
    				
            	}else if (mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_TWENTY_FOUR)||mScTaskModel.getOriginType().equals(TYPE_THREE_HUNDERD_AND_ONE) 
            			|| mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_TWENTY_NINETEEN)||mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_THIRTY)
            			|| mScTaskModel.getOriginType().equals(TYPE_ONE_HUNDERD_AND_TWELVE)|| mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_TEN)
						|| mScTaskModel.getOriginType().equals(TYPE_ONE_THOUSAND_ONE_HUNDRED_AND_THIRTEEN)) {
            		// Profile targets get only the user id as a String through
            		// openNewNextActivity, unlike the Serializable model the other helpers pass.
            		if (Utils.getAppType(TaskProcessDetailActivity.this).equals("CHINAJAPAN")|| Utils.getAppType(TaskProcessDetailActivity.this).equals("HUASHAN")) {
        				openNewNextActivity(PatientHealthProfileCJActivity.class);
					} else if(Utils.getAppType(TaskProcessDetailActivity.this).equals("ESHCHL")) {
						openNewNextActivity(PatientHealthProfileEshChlActivity.class);
                    } else {
						openNewNextActivity(PatientHealthProfileActivity.class);
					}
				} else if (mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_EIGHT)) {
					openNextActivity(MyUserVisitRecordActivity.class);
				}else if (mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_TWENTY_EIGHE)) {
				    // Page index 0 for the medical record; the -1 means no measure-history page
				    // index is added.
				    openMedicalRecordActivity(0, -1);
			    } else if (mScTaskModel.getOriginType().equals(TYPE_TWO_HUNDERD_AND_THIRTY_TWO_THREE)) {
				    openFollowUpActivity();
			    }
				
			}
		};
		
	}
	/**
	 * 目标界面-传入用户模型
	 */
	private void openNextActivity(Class<?> t) {
		// Builds a fresh SCUserModel with only the name and id from the task and passes it as a
		// Serializable under "userinfo".
		SCUserModel mScUserModel = new SCUserModel();
		mScUserModel.setName(mScTaskModel.getUserName());
		mScUserModel.setUserId(mScTaskModel.getUserId());
		Intent intent = new Intent(this, t);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userinfo", mScUserModel);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	/**
	 * 目标界面-个人档案、健康档案
	 */
	private void openNewNextActivity(Class<?> t) {
		// Puts the id as a plain String under "userinfo", the same key the other helpers use for a
		// Serializable model, so these targets have to read it as a String.
		SCUserModel mScUserModel = new SCUserModel();
		mScUserModel.setUserId(mScTaskModel.getUserId());
		Intent intent = new Intent(this, t);
		Bundle bundle = new Bundle();
		bundle.putString("userinfo", mScUserModel.getUserId());
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	/**
	 * 目标界面-电子病历
	 */
	private void openMedicalRecordActivity(int page, int page1) {
		// Carries the user model plus a medical record page index, and optionally a
		// measure-history page index.
		Intent intent = new Intent(this, MedicalRecordActivity.class);
		Bundle bundle = new Bundle();
		SCUserModel mScUserModel = new SCUserModel();
		mScUserModel.setName(mScTaskModel.getUserName());
		mScUserModel.setUserId(mScTaskModel.getUserId());
		bundle.putSerializable("userinfo", mScUserModel);
		bundle.putSerializable("EXTRA_MEDICAL_RECORD_PAGE_INDEX", page);
		// A page1 of -1 omits EXTRA_MEASURE_HISTORY_PAGE_INDEX entirely; for example (0, -1) from
		// the handle button adds only EXTRA_MEDICAL_RECORD_PAGE_INDEX = 0. The int values are
		// boxed to Integer to be stored as Serializable.
		if (page1 != -1) {
			bundle.putSerializable("EXTRA_MEASURE_HISTORY_PAGE_INDEX", page1);
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 目标界面-管理方案
	 */
	private void openManageSchemeActivity(int page1) {
		// Always opens ManageSchemeCJActivity whatever the app type; page1 is passed as
		// EXTRA_MANAGE_SCHEME_PAGE_INDEX and is 0 or 1 from the handle button.
		Intent intent=new Intent(this,ManageSchemeCJActivity.class);
		Bundle bundle=new Bundle();
		SCUserModel mScUserModel = new SCUserModel();
		mScUserModel.setName(mScTaskModel.getUserName());
		mScUserModel.setUserId(mScTaskModel.getUserId());
		bundle.putSerializable("userinfo", mScUserModel);
		bundle.putSerializable("EXTRA_MANAGE_SCHEME_PAGE_INDEX", page1);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 目标界面-随访
	 */
	private void openFollowUpActivity() {
		// Goes through the base class's openActivity rather than building an Intent here, and adds
		// EXTRA_IS_SHOW_MORE = true next to the user model.
		SCUserModel mScUserModel = new SCUserModel();
		mScUserModel.setName(mScTaskModel.getUserName());
		mScUserModel.setUserId(mScTaskModel.getUserId());
		Bundle bundle = new Bundle();
		bundle.putSerializable("userinfo", mScUserModel);
		bundle.putBoolean("EXTRA_IS_SHOW_MORE", true);
		openActivity(FollowUpActivity.class, bundle);
	}

	/**
	 * 目标界面-测量历史
	 */
	private void openMeasureHistoryActivity(int page1) {
		// page1 is 0 for origin "101" or "106" and 1 for "222".
		Intent intent = new Intent(this, MeasureHistoryActivity.class);
		Bundle bundle = new Bundle();
		SCUserModel mScUserModel = new SCUserModel();
		mScUserModel.setName(mScTaskModel.getUserName());
		mScUserModel.setUserId(mScTaskModel.getUserId());
		bundle.putSerializable("userinfo", mScUserModel);
		bundle.putSerializable("EXTRA_MEASURE_HISTORY_PAGE_INDEX", page1);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	
	/**
	 * Parses str as a JSON array of SCOperatorMemoModel, with a TypeToken so the generic element
	 * type survives erasure, and appends the result; entries already in the list stay, so a second
	 * call with the same text adds them twice.
	 */
	public void operatorMemoData(String str) {
		Type listType = new TypeToken<List<SCOperatorMemoModel>>() {
		}.getType();
		List<SCOperatorMemoModel> memoList = null;
		memoList = (List<SCOperatorMemoModel>) JSON.parseObject(str, listType);
		
		// A null parse result leaves the list as it was.
		if (memoList != null) {
			mOperatorMemoList.addAll(memoList);
		}
		
	}

}
