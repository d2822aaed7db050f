/*
 * Lets the user pick one of two sleep answers and returns it to the caller. The model comes from
 * the "userinfo" extra. Save in the title bar stores "0" or "1" (or null when neither box is
 * ticked), puts the model back under that key, sets result 101 and finishes. Only the first two
 * boxes and the first separator of the shared layout are used.
 */
package com.valredor.yundihealth.activity.myuser.lifestyle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.model.AddMyUserInformationModel;

/**
 * AddLifeSleepActivity for adding sleep.
 *
 */
public class AddLifeSleepActivity extends TitleActivity
{

    /**
     * Code given to setResult on save. A back press finishes without one.
     */
    private final int CODE_MODIFY    = 101;

    private SCUserModel scUserModel  = new SCUserModel();

    private View mLineOne;

    private CheckBox mDrinkCboxOne, mDrinkCboxTwo;

    private Intent mIntent;

    private Bundle mBundle;

    /**
     * The caller's model is read from "userinfo"; addSleepData writes into it, so it needs to be
     * present.
     */
    private AddMyUserInformationModel addMyUserInformationModel;

    @Override
    protected void changeTitleText()
    {
        displayTitleLayout(3);
        mTopTitleTextView.setText(R.string.myuser_life_style_sleep);
        mTopTitleMenu.setText(R.string.button_save);
        mTopTitleMenu.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                addSleepData();
            }
        });
    }

    @Override
    protected void setContentView() throws Exception
    {
        setContentView(R.layout.activity_myuser_add_life_style);
        // The intent, bundle and model are filled only when extras exist.
        if (getIntent().getExtras() != null)
        {
            mIntent = getIntent();
            mBundle = mIntent.getExtras();
            addMyUserInformationModel = (AddMyUserInformationModel) mBundle.getSerializable("userinfo");
        }
    }

    @Override
    protected void initWidget() throws Exception
    {
        mLineOne = findViewById(R.id.life_style_view_line_1);
        mDrinkCboxOne = (CheckBox) findViewById(R.id.life_style_checkbox_one);
        mDrinkCboxTwo = (CheckBox) findViewById(R.id.life_style_checkbox_two);
    }

    @Override
    protected void startInvoke() throws Exception
    {
        // Only one separator line is shown, and boxes three to five are left as the layout sets
        // them.
        mLineOne.setVisibility(View.VISIBLE);
        mDrinkCboxOne.setText(R.string.life_sleep_one);
        mDrinkCboxTwo.setText(R.string.life_sleep_two);
        mDrinkCboxOne.setOnClickListener(this);
        mDrinkCboxTwo.setOnClickListener(this);
    }

    private void addSleepData()
    {
        // Cleared first so that neither box checked saves null. Box one gives "0" and box two
        // gives "1"; box one is tested first.
        addMyUserInformationModel.setValue(null);
        if (mDrinkCboxOne.isChecked())
        {
            addMyUserInformationModel.setValue("0");
        }
        else if (mDrinkCboxTwo.isChecked())
        {
            addMyUserInformationModel.setValue("1");
        }

        if (mBundle != null || mBundle.get("userinfo") != null)
        {
            // Writes the model back under its original key and returns it with code 101.
            mBundle.putSerializable("userinfo", addMyUserInformationModel);
            mIntent.putExtras(mBundle);
            setResult(CODE_MODIFY, mIntent);
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each box unchecks the other. Clicking the ticked box toggles it off first, so both can
        // end up unchecked.
        switch (v.getId())
        {
            case R.id.activity_title_layout_btn_back:
                finish();
                break;
            case R.id.life_style_checkbox_one:
                mDrinkCboxTwo.setChecked(false);
                break;
            case R.id.life_style_checkbox_two:
                mDrinkCboxOne.setChecked(false);
                break;
            default:
                break;
        }
    }
}
