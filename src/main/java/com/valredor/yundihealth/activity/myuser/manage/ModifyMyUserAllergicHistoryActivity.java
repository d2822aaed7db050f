/*
 * Collects drug contraindications from three check boxes plus free text and saves them to the
 * server. Each box click stores that box's label, or null when it is unchecked, in a three-slot
 * array at the box's index. The menu button joins the non-null slots with ";" into
 * ruleDrugContraindication and takes the trimmed text, at most 200 characters, as
 * otherDrugContraindication. It writes both into the user model and an AddMyUserInformationModel
 * and calls userInfoModify. When the success code is 3000, the callback broadcasts the change,
 * returns the extras plus "userinfomodify" with code 101, and closes the screen.
 */
package com.valredor.yundihealth.activity.myuser.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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

/**
 * 功能描述：添加过敏史界面
 *
 */
public class ModifyMyUserAllergicHistoryActivity extends TitleActivity {
    /** 服药禁忌 */
    private CheckBox mDrugTabooCboxOne;
    /**
     * The second and third options. The label text of a checked box is what gets stored.
     */
    private CheckBox mDrugTabooCboxTwo;
    private CheckBox mDrugTabooCboxThree;
    /** 过敏史 */
    private EditText mAddAllergicHistoryEditext;
    /** 接收数据 */
    private Intent mIntent;

    /**
     * Extras of the launching intent; they are broadcast and then returned with "userinfomodify"
     * added.
     */
    private Bundle mBundle;
    
    /**
     * Result code passed to setResult on a successful save.
     */
    private final int CODE_MODIFY = 101;

    /**
     * Read from the "userinfo" extra, given both contraindication strings, and sent to the server.
     */
    private SCUserModel mScUserModel;

    /**
     * Returned to the caller under "userinfomodify", with list type TABOOINFO and the CustomObject
     * built on save.
     */
    private AddMyUserInformationModel addMyUserInformationModel = new AddMyUserInformationModel();
    /** 服药禁忌 */
    private String[] getDrugTabooString = new String[3];
    /** 服药禁忌 */
    private String drugTabooString = new String();
    @Override
    protected void changeTitleText() {
        displayTitleLayout(3); 
        mTopTitleTextView.setText(R.string.myuser_allergic_text);
        mTopTitleMenu.setText(R.string.add_myuser_menu_text);
        mTopTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // save
                addSymoptom();
            }
        });
        // The back button hides the keyboard and closes the screen without saving.
        mTopTitleBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                hiddenKeyboart();
                finish();
            }
        });
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_myuser_add_allergic);
    }

    @Override
    protected void initWidget() throws Exception {
        mDrugTabooCboxOne = (CheckBox) findViewById(R.id.drug_taboo_checkbox_one);
        mDrugTabooCboxTwo = (CheckBox) findViewById(R.id.drug_taboo_checkbox_two);
        mDrugTabooCboxThree = (CheckBox) findViewById(R.id.drug_taboo_checkbox_three);
        mAddAllergicHistoryEditext = (EditText) findViewById(R.id.myuser_add_allergic_history_edittext);
    }

    @Override
    protected void startInvoke() throws Exception {
        // The model and bundle are loaded only when extras exist.
        if(getIntent().getExtras() != null) {
            mIntent = getIntent();
            mBundle = mIntent.getExtras();
            mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
        }
        // Boxes start unchecked here. The slot array reflects only the clicks made on this screen.
        mDrugTabooCboxOne.setOnClickListener(this);
        mDrugTabooCboxTwo.setOnClickListener(this);
        mDrugTabooCboxThree.setOnClickListener(this);
    }

    /**
     * Box one maps to slot 0, box two to slot 1 and box three to slot 2. A checked box stores its
     * label and an unchecked one stores null.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.drug_taboo_checkbox_one:
                if (mDrugTabooCboxOne.isChecked()) {
                    getTabooString(0, mDrugTabooCboxOne.getText().toString());
                } else {
                    getTabooString(0, null);
                }
                break;
            case R.id.drug_taboo_checkbox_two:
                if (mDrugTabooCboxTwo.isChecked()) {
                    getTabooString(1, mDrugTabooCboxTwo.getText().toString());
                } else {
                    getTabooString(1, null);
                }
                break;
            case R.id.drug_taboo_checkbox_three:
                if (mDrugTabooCboxThree.isChecked()) {
                    getTabooString(2, mDrugTabooCboxThree.getText().toString());
                } else {
                    getTabooString(2, null);
                }
                break;

            default:
                break;
        }
    }

    /** 记录服药禁忌 */
    private String[] getTabooString(int index, String mString) {
        // Overwrites one slot; callers pass only 0 to 2.
        getDrugTabooString[index] = mString;
        return getDrugTabooString;
    }

    /**
     * 保存
     */
    private void addSymoptom() {
        // A new object is built on each save, and both fields start as "", so with no box checked
        // the rule string stays empty.
        AddMyUserInformationModel.CustomObject customObject = new AddMyUserInformationModel.CustomObject();
        customObject.ruleDrugContraindication = "";
        customObject.otherDrugContraindication = "";
        drugTabooString = "";
        // Joins the slots in index order, each followed by ";". For example, {"A", null, "C"}
        // gives "A;C;", keeping the trailing separator.
        for (int i = 0; i < getDrugTabooString.length; i++) {
            if (getDrugTabooString[i] != null) {
                drugTabooString = drugTabooString + getDrugTabooString[i] + ";";
                // Removes any literal text "null" from the accumulated string, including inside
                // label text.
                drugTabooString = drugTabooString.replace("null", "");
                customObject.ruleDrugContraindication = drugTabooString;
            }
        }
        // More than 200 characters after trimming shows a toast and sends nothing; exactly 200 is
        // accepted.
        if (mAddAllergicHistoryEditext.getText().toString().trim().length() > 200) {
            Toast.makeText(getApplicationContext(), R.string.error_maxlength_basicsymptoms, Toast.LENGTH_SHORT).show();
        } else {
            customObject.otherDrugContraindication = mAddAllergicHistoryEditext.getText().toString().trim();
            addMyUserInformationModel.setCustomValue(customObject);
            addMyUserInformationModel.setListType(AddMyUserInformationModel.MYUSERINFO.TABOOINFO);
            // The model gets the same two strings as the record returned to the caller.
            mScUserModel.setRuleDrugContraindication(customObject.ruleDrugContraindication);
            mScUserModel.setOtherDrugContraindication(mAddAllergicHistoryEditext.getText().toString().trim());
            // The dialog is dismissed in both onSuccess and onFailure.
            showProgressDialog();
            SCSDKOpenAPI.getInstance(getApplicationContext()).userInfoModify(mScUserModel, modifyUserInfo(), SCEnum.STYLE_GETDATA.SERVERONLY);
        }
    }
    
    private SCResultInterface modifyUserInfo() {

        return new SCResultInterface() {

            @Override
            public <T> void onSuccess(T result, SCSuccess success, SCError error) {
                // The dialog is closed before the code check, so a non-3000 success closes it but
                // leaves the screen open.
                dismissProgressDialog();
                // 在这里解析结果
                if (success != null && success.getSuccessCode() == 3000) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.my_user_modify_success), Toast.LENGTH_SHORT).show();

                    // Replaces the local model with the server's result; the bundle sent and
                    // returned is not updated with it.
                    mScUserModel = (SCUserModel) result;
                    Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
                    intent.putExtras(mBundle);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    // Added after the broadcast, so only the returned intent carries the record.
                    mBundle.putSerializable("userinfomodify", addMyUserInformationModel);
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
                // After a failure the screen stays open with the selections and text intact for
                // another attempt.
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.my_user_modify_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }
        };
    }
}
