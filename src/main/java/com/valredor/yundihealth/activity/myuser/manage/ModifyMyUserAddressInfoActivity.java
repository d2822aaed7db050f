/*
 * Edits a single text field of the user's profile, either nation or address, and saves it to the
 * server. setContentView reads the "userinfo" and "userinfomodify" extras and fills the input with
 * the current value. The confirm button copies the trimmed text into the model field chosen by the
 * record's line type (7 for nation, 8 for address) and calls userInfoModify. When the success code
 * is 3000, the callback broadcasts the change, returns the updated record and model with result
 * code 101, and closes the screen. All setup happens in setContentView; initWidget and startInvoke
 * do nothing.
 */
package com.valredor.yundihealth.activity.myuser.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.widget.ClearEditText;
import com.valredor.yundihealth.model.AddMyUserInformationModel;

/**
 * 功能描述：修改用户信息界面
 *
 */
public class ModifyMyUserAddressInfoActivity extends TitleActivity {
    /** 输入框*/
    private ClearEditText mValueClearEditText;
    /** 输入的内容*/
    private String mContent;
    
    /**
     * Launching intent, reused as the result intent on success.
     */
    private Intent mIntent;
    
    private Bundle mBundle;
    
    /**
     * Result code passed to setResult on a successful save.
     */
    private final int CODE_MODIFY = 101;
    
    /**
     * Model edited locally and returned to the caller under "userinfo"; the server's result object
     * is not used.
     */
    private SCUserModel mScUserModel;
    
    /**
     * Comes only from the extras. Its line type decides which model field is edited, and its value
     * is replaced on success.
     */
    private AddMyUserInformationModel addMyUserInformationModel;

    @Override
    protected void changeTitleText() {
        mTopTitleMenu.setText(R.string.button_confirm);
        mTopTitleMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Trims the text before storing it, so " Main St " with line type 8 sets the
                // address to "Main St". Any line type other than 7 or 8 changes no field, yet the
                // request is still sent.
                mContent = mValueClearEditText.getText().toString().trim();
                if (addMyUserInformationModel.getLintType() == 7) {
                    mScUserModel.setNation(mContent);
                } else if (addMyUserInformationModel.getLintType() == 8) {
                    mScUserModel.setAddress(mContent);
                }
                // No progress dialog is shown on this screen, unlike the other edit screens.
                SCSDKOpenAPI.getInstance(getApplicationContext()).userInfoModify(mScUserModel, modifyUserInfo(), SCEnum.STYLE_GETDATA.SERVERONLY);
            }
        });
    }
    
    private SCResultInterface modifyUserInfo() {

        return new SCResultInterface() {

            @Override
            public <T> void onSuccess(T result, SCSuccess success, SCError error) {
                // 在这里解析结果
                if (success != null && success.getSuccessCode() == 3000) {
                    // Only success code 3000 leads to the toast, the result and closing the
                    // screen.
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.my_user_modify_success), Toast.LENGTH_SHORT).show();
                    
                    // Sent before the bundle is updated, so it carries the extras as they were
                    // received.
                    Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
                    intent.putExtras(mBundle);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    
                    // Re-reads and trims the input at callback time, rather than using the text
                    // captured at click time.
                    addMyUserInformationModel.setValue(mValueClearEditText.getText().toString().trim());
                    mBundle.putSerializable("userinfomodify", addMyUserInformationModel);
                    mBundle.putSerializable("userinfo", mScUserModel);
                    mIntent.putExtras(mBundle);
                    setResult(CODE_MODIFY, mIntent);
                    hiddenKeyboart();
                    finish();
                }
            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {

            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable e) {
                // The screen stays open after a failure, so the user can edit and confirm again.
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.my_user_modify_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }
        };
    }

    /**
     * Widgets are looked up in setContentView instead, because the input must exist before it is
     * filled.
     */
    @Override
    protected void initWidget() {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_usercenter_modify_information);
        mValueClearEditText = (ClearEditText) findViewById(R.id.change_values_clearedittext);
        // Without extras, mBundle, mScUserModel and the record stay null.
        if(getIntent() != null && getIntent().getExtras() != null) {
            mIntent = getIntent();
            mBundle = mIntent.getExtras();
            mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
            addMyUserInformationModel = (AddMyUserInformationModel) mBundle.getSerializable("userinfomodify");
            addMyUserInformationModel = (AddMyUserInformationModel) mBundle.get("userinfomodify");
            String mValue = addMyUserInformationModel.getValue();
            addMyUserInformationModel.getTitle();
            // Pre-fills the input with the record's current value.
            mValueClearEditText.setText(mValue);
        }
    }

    @Override
    protected void startInvoke() {

    }

}
