/*
 * Edits one phone-type field of a user and saves it to the server. The intent extras carry the
 * user under "userinfo" and a display model under "userinfomodify", whose value prefills a
 * digit-only input capped at 18 characters. On confirm, the display model's line type picks which
 * phone field of the user receives the text, and the whole user is sent through userInfoModify. A
 * reply with success code 3000 broadcasts the change, writes the new value and user back into the
 * bundle, returns them to the caller on the launching intent and closes the screen. Any other
 * reply or a failure keeps the screen open with a failure toast.
 */
package com.valredor.yundihealth.activity.myuser;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.NumberKeyListener;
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

public class ModifyMyUserTeleInfoActivity extends TitleActivity {

    /**
     * Result code handed to setResult after a successful save.
     */
    private final int CODE_MODIFY = 101;
    private String mContent;
    private SCUserModel mScUserModel;
    private Bundle mBundle;
    private Intent mIntent;
    private AddMyUserInformationModel addMyUserInformationModel;
    private ClearEditText mValueClearEditText;

    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);

        if (addMyUserInformationModel != null && addMyUserInformationModel.getTitle() != null) {
            String title = addMyUserInformationModel.getTitle();
            mTopTitleTextView.setText(title);
        }
        mTopTitleMenu.setText(R.string.button_confirm);
        mTopTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContent = mValueClearEditText.getText().toString().trim();
                // Line type 1 sets the mobile phone, 2 the telephone and 13 the contact person's
                // phone; any other type changes no field, but the request is still sent.
                if (addMyUserInformationModel.getLintType() == 1)
                    mScUserModel.setPhone(mContent);
                else if (addMyUserInformationModel.getLintType() == 2)
                    mScUserModel.setTelephone(mContent);
                else if (addMyUserInformationModel.getLintType() == 13)
                    mScUserModel.setContactPersonPhone(mContent);

                showProgressDialog();
                SCSDKOpenAPI.getInstance(ModifyMyUserTeleInfoActivity.this.getApplicationContext()).userInfoModify(mScUserModel, modifyUserInfo(), SCEnum.STYLE_GETDATA.SERVERONLY);

            }
        });
    }

    private SCResultInterface modifyUserInfo() {
        return new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                // Only code 3000 counts as saved; a null or different code dismisses the dialog
                // and shows the failure toast.
                if (scInformation != null && scInformation.getSuccessCode() == 3000) {
                    dismissProgressDialog();

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_user_modify_success), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
                    intent.putExtras(mBundle);
                    // Restricting the broadcast to this package delivers it only to receivers
                    // inside this app.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    // Stores the edited text in the display model so the caller can show the new
                    // value; mScUserModel already holds it from the click handler.
                    addMyUserInformationModel.setValue(mValueClearEditText.getText().toString().trim());
                    mBundle.putSerializable("userinfomodify", addMyUserInformationModel);
                    mBundle.putSerializable("userinfo", mScUserModel);
                    mIntent.putExtras(mBundle);
                    // Returns the launching intent itself, now carrying the updated extras.
                    setResult(CODE_MODIFY, mIntent);
                    hiddenKeyboart();
                    finish();
                } else {
                    dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_user_modify_failure), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_user_modify_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
            }
        };
    }

    @Override
    protected void initWidget() {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_usercenter_modify_information);
        mValueClearEditText = (ClearEditText) findViewById(R.id.change_values_clearedittext);
        // Accepts only the digits 0-9 and reports a phone input type, so the keyboard shows a
        // phone pad.
        mValueClearEditText.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};

                return numberChars;//返回允许输入的字符
            }

            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_PHONE;
            }
        });
        mValueClearEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

        // Both extras are needed: without them the user and display model stay unset, and the
        // confirm handler reads both.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mIntent = getIntent();
            mBundle = mIntent.getExtras();
            mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
            addMyUserInformationModel = (AddMyUserInformationModel) mBundle.getSerializable("userinfomodify");
            addMyUserInformationModel = (AddMyUserInformationModel) mBundle.get("userinfomodify");
            String value = addMyUserInformationModel.getValue();
            mValueClearEditText.setText(value);
        }
    }

    @Override
    protected void startInvoke() {

    }
}
