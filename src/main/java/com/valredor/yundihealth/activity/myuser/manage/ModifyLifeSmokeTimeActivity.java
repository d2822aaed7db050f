/*
 * Lets the user pick one of four smoking-time options and saves the choice to the server.
 * startInvoke reveals and labels all four check boxes, then pre-checks the one matching the smoke
 * time in the "userinfo" model from the intent extras. Clicking a box unchecks the other three, so
 * at most one stays checked. The title menu button writes the chosen value into both the user
 * model and an AddMyUserInformationModel and calls userInfoModify. When the success code is 3000,
 * the callback broadcasts the change, returns the extras plus the "userinfomodify" record with
 * result code 101, and closes the screen.
 */
package com.valredor.yundihealth.activity.myuser.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.model.AddMyUserInformationModel;

public class ModifyLifeSmokeTimeActivity extends TitleActivity {
    private Intent mIntent;
    private Bundle mBundle;
    private View mLineOne;
    private View mLineTwo;
    private CheckBox mDrinkCboxOne;
    private CheckBox mDrinkCboxTwo;
    private CheckBox mDrinkCboxThree;
    private CheckBox mDrinkCboxFour;
    
    /**
     * Result code handed to setResult after a successful save, so the caller receives 101.
     */
    private final int CODE_MODIFY = 101;
    
    /**
     * Record returned to the caller under "userinfomodify". On save it gets list type LIFEINFO,
     * line type 3 and the chosen value "1" to "4".
     */
    private AddMyUserInformationModel addMyUserInformationModel = new AddMyUserInformationModel();
    
    /**
     * Read from the "userinfo" extra, changed in place and sent to the server. On success it is
     * replaced by the server's result.
     */
    private SCUserModel mScUserModel;

    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        mTopTitleTextView.setText(R.string.myuser_life_style_smoke_time);
        mTopTitleMenu.setText(R.string.button_save);
        // The menu button is the only path that saves; backing out leaves the server untouched.
        mTopTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // save
                addSmokeTimeData();
            }
        });
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_myuser_add_life_style);
    }

    @Override
    protected void initWidget() throws Exception {
        mLineOne = findViewById(R.id.life_style_view_line_1);
        mLineTwo = findViewById(R.id.life_style_view_line_2);
        mDrinkCboxOne = (CheckBox) findViewById(R.id.life_style_checkbox_one);
        mDrinkCboxTwo = (CheckBox) findViewById(R.id.life_style_checkbox_two);
        mDrinkCboxThree = (CheckBox) findViewById(R.id.life_style_checkbox_three);
        mDrinkCboxFour = (CheckBox) findViewById(R.id.life_style_checkbox_four);
    }

    @Override
    protected void startInvoke() throws Exception {
        // Shows both divider views and the third and fourth boxes, so all four options appear on
        // this shared layout.
        mLineOne.setVisibility(View.VISIBLE);
        mLineTwo.setVisibility(View.VISIBLE);
        mDrinkCboxThree.setVisibility(View.VISIBLE);
        mDrinkCboxFour.setVisibility(View.VISIBLE);
        
        mDrinkCboxOne.setText(R.string.life_drink_time_one);
        mDrinkCboxTwo.setText(R.string.life_drink_time_two);
        mDrinkCboxThree.setText(R.string.life_drink_time_three);
        mDrinkCboxFour.setText(R.string.life_drink_time_four);
        // All four boxes route to this activity's onClick, which keeps the choice to a single box.
        mDrinkCboxOne.setOnClickListener(this);
        mDrinkCboxTwo.setOnClickListener(this);
        mDrinkCboxThree.setOnClickListener(this);
        mDrinkCboxFour.setOnClickListener(this);
        
        // The model is loaded and a box pre-checked only when extras exist. A stored smoke time
        // other than "1" to "4" leaves every box unchecked.
        if(getIntent().getExtras() != null) {
            mIntent = getIntent();
            mBundle = mIntent.getExtras();
            mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
            String mSmokeTime = mScUserModel.getSmokeTime();
            if(mSmokeTime.equals("1")) {
                mDrinkCboxOne.setChecked(true);
            } else if(mSmokeTime.equals("2")) {
                mDrinkCboxTwo.setChecked(true);
            } else if(mSmokeTime.equals("3")) {
                mDrinkCboxThree.setChecked(true);
            } else if(mSmokeTime.equals("4")) {
                mDrinkCboxFour.setChecked(true);
            }
        }
    }

    /**
     * 修改抽烟时间
     */
    private void addSmokeTimeData() {
        // The first checked box wins; for example, with box three checked both records get "3". If
        // no box is checked, neither value is set here and the request still goes out with the
        // model's previous smoke time.
        if (mDrinkCboxOne.isChecked()) {
            addMyUserInformationModel.setValue("1");
            mScUserModel.setSmokeTime("1");
        } else if (mDrinkCboxTwo.isChecked()) {
            addMyUserInformationModel.setValue("2");
            mScUserModel.setSmokeTime("2");
        } else if (mDrinkCboxThree.isChecked()) {
            addMyUserInformationModel.setValue("3");
            mScUserModel.setSmokeTime("3");
        } else if (mDrinkCboxFour.isChecked()) {
            addMyUserInformationModel.setValue("4");
            mScUserModel.setSmokeTime("4");
        } 
        addMyUserInformationModel.setListType(AddMyUserInformationModel.MYUSERINFO.LIFEINFO);
        addMyUserInformationModel.setLintType(3);
        // The dialog opened here is dismissed in both onSuccess and onFailure of the callback.
        showProgressDialog();
        // SERVERONLY sends the change straight to the server; the outcome arrives later through
        // modifyUserInfo's callback.
        SCSDKOpenAPI.getInstance(getApplicationContext()).userInfoModify(mScUserModel, modifyUserInfo(), SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Builds the callback that closes the screen on success and only reports on failure.
     */
    private SCResultInterface modifyUserInfo() {

        return new SCResultInterface() {

            @Override
            public <T> void onSuccess(T result, SCSuccess success, SCError error) {
                // The dialog is closed before the code check, so it also goes away on a non-3000
                // success, which leaves the screen open with no message.
                dismissProgressDialog();
                // 在这里解析结果
                if (success != null && success.getSuccessCode() == 3000) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.my_user_modify_success), Toast.LENGTH_SHORT).show();

                    // Replaces the local model with the server's result; the bundle sent below is
                    // not updated with this object.
                    mScUserModel = (SCUserModel) result;
                    
                    // setPackage limits delivery to receivers in this app. The broadcast carries
                    // the extras the screen was opened with.
                    Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
                    intent.putExtras(mBundle);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    
                    // Added after the broadcast, so only the returned intent, which is the
                    // launching intent reused, carries "userinfomodify".
                    mBundle.putSerializable("userinfomodify", addMyUserInformationModel);
                    mIntent.putExtras(mBundle);
                    setResult(CODE_MODIFY, mIntent);
                    hiddenKeyboart();
                    finish();
                }
            }

            // Finish and cancel events are ignored; all handling is in onSuccess and onFailure.
            @Override
            public void onFinish(SCSuccess success, SCError error) {

            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable e) {
                // On failure the screen stays open with the user's choice intact, so saving can be
                // retried.
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.my_user_modify_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }
        };
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button closes the screen without saving.
            case R.id.activity_title_layout_btn_back:
                finish();
                break;
            // Any click on box one clears the others. Tapping an already checked box unchecks it
            // and leaves no box selected.
            case R.id.life_style_checkbox_one:
                mDrinkCboxTwo.setChecked(false);
                mDrinkCboxThree.setChecked(false);
                mDrinkCboxFour.setChecked(false);
                break;
            case R.id.life_style_checkbox_two:
                mDrinkCboxOne.setChecked(false);
                mDrinkCboxThree.setChecked(false);
                mDrinkCboxFour.setChecked(false);
                break;
            case R.id.life_style_checkbox_three:
                mDrinkCboxOne.setChecked(false);
                mDrinkCboxTwo.setChecked(false);
                mDrinkCboxFour.setChecked(false);
                break;
            case R.id.life_style_checkbox_four:
                mDrinkCboxOne.setChecked(false);
                mDrinkCboxTwo.setChecked(false);
                mDrinkCboxThree.setChecked(false);
                break;
            default:
                break;
        }
    }
}
