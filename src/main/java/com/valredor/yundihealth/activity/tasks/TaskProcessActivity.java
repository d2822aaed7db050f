/*
 * Lets staff record a task's finish state and a comment, then save them to the server from the
 * title bar. The task model comes from the launching intent and starts with finish state 2; the
 * radio group switches it between 2 and 3. Pressing the save menu copies the comment into the
 * model's operator memo and sends the whole model through modifyStaffTaskData. The shared result
 * callback closes the screen with RESULT_OK only when the result's class is exactly ArrayList.
 */
package com.valredor.yundihealth.activity.tasks;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCTaskModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;

public class TaskProcessActivity extends TitleActivity {    
    
    private final static String TAG = TaskProcessActivity.class.getSimpleName();
    private EditText mEtComment;
    private RadioGroup mRadioGroupStatus;
    private RadioButton mRadioBtnComplete;
    private RadioButton mRadioBtnFollow;
    private SCTaskModel mScTaskModel;
    private Bundle mBundle;
    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        // The save menu is wired only when a task model arrived in the extras; otherwise the title
        // and menu keep their defaults.
        if (mScTaskModel != null) {
            mTopTitleTextView.setText(mScTaskModel.getName());
            mTopTitleMenu.setText(R.string.save);
            mTopTitleMenu.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    showProgressDialog();
                    // The memo is copied right before the request, so the text at click time is
                    // what gets sent.
                    mScTaskModel.setOperatorMemo(getComment());
                    SCSDKOpenAPI.getInstance(TaskProcessActivity.this).modifyStaffTaskData(mScTaskModel, scModifyTaskResultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
                }
            });
        }
    }

    private String getComment()
    {
        // The empty default means a missing field or blank input saves an empty memo rather than
        // null.
        String comment = "";
        if (mEtComment != null && !Utils.isEmpty(mEtComment.getText().toString()))
        {
            comment = mEtComment.getText().toString();
        }
        return comment;
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_tasks_task_process);
        if (getIntent() != null && getIntent().getExtras() != null)
        {
        	mBundle = getIntent().getExtras();
        	if ( mBundle != null && mBundle.get("taskmodel") != null)
            {
                mScTaskModel = (SCTaskModel)mBundle.get("taskmodel");
                // The default 2 is the same value the complete button sets, so saving without any
                // radio change sends 2.
                mScTaskModel.setIsFinish(2);
            }
        }
    }

    @Override
    protected void initWidget() throws Exception {
        mEtComment = (EditText)findViewById(R.id.et_comment);
        mRadioGroupStatus = (RadioGroup)findViewById(R.id.task_progress_radiogroup);
        mRadioBtnComplete  = (RadioButton)findViewById(R.id.task_process_complete_radio_radiobtn);
        mRadioBtnFollow = (RadioButton)findViewById(R.id.task_process_follow_radio_radiobtn);
    }

    @Override
    protected void startInvoke() throws Exception {
        mRadioGroupStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The id is read from the group; an id matching neither button leaves the finish
                // state unchanged.
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                if (radioButtonId == R.id.task_process_complete_radio_radiobtn)
                {
                    mScTaskModel.setIsFinish(2);
                }
                if (radioButtonId == R.id.task_process_follow_radio_radiobtn)
                {
                    mScTaskModel.setIsFinish(3);
                }
            }
        });
    }
    
    /**
     * A single callback instance is shared by every save click.
     */
    private SCResultInterface  scModifyTaskResultInterface = new SCResultInterface(){
        @Override
        public void onFinish(SCSuccess success, SCError error) {
            
        }
        
        @Override
        public <T> void onSuccess(T resultObject, SCSuccess success,
                SCError error) {
            dismissProgressDialog();
            hiddenKeyboart();
            // getClass equality requires the runtime class to be exactly ArrayList; the generic
            // argument is erased, and any other List type skips this branch, leaving the screen
            // open with no message.
            if (resultObject != null && (resultObject.getClass()).equals((new ArrayList<SCTaskModel>()).getClass())) {
                toastPrintShort(TaskProcessActivity.this, getResources().getString(R.string.task_process_success));
                // RESULT_OK tells the starting activity that the save succeeded before this screen
                // finishes.
                setResult(RESULT_OK);
             	finish();
            }
        }
        
        @Override
        public void onFailure(SCSuccess success, SCError error,
                Throwable throwable) {
            // On failure the screen stays open with the entered comment, so the save can be
            // pressed again.
            dismissProgressDialog();
            hiddenKeyboart();
            toastPrintShort(TaskProcessActivity.this,getResources().getString(R.string.task_process_failed));
        }
        
        @Override
        public void onCancle(SCSuccess success, SCError error) {
            
        }
        
    };
    
}
