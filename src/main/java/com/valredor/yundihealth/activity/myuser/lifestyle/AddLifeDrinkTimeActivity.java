/*
 * Lets the user choose one of four drinking-time answers and sends it back to the caller. It works
 * like the drinking screen: the model is taken from the "userinfo" extra, and saving from the
 * title bar writes a code into it, puts it back under that key, sets result 101 and finishes. Here
 * the codes are one-based, running from "1" to "4", so an empty selection, stored as null, is not
 * confused with a zero. The views that initWidget looks up are needed by startInvoke.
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
 * AddLifeDrinkTimeActivity for adding drink time.
 *
 */
public class AddLifeDrinkTimeActivity extends TitleActivity
{

    /**
     * Result code reported on save. Back sets no result at all.
     */
    private final int CODE_MODIFY    = 101;

    private SCUserModel scUserModel  = new SCUserModel();

    private View mLineOne, mLineTwo;

    private CheckBox mDrinkCboxOne, mDrinkCboxTwo, mDrinkCboxThree, mDrinkCboxFour;

    /**
     * Kept so the same bundle and intent can carry the edited model back.
     */
    private Intent mIntent;

    private Bundle mBundle;

    /**
     * Supplied by the caller under "userinfo"; it stays null without extras, and addDrinkTimeData
     * writes to it.
     */
    private AddMyUserInformationModel addMyUserInformationModel;

    @Override
    protected void changeTitleText()
    {
        displayTitleLayout(3);
        mTopTitleTextView.setText(R.string.myuser_life_style_drink_time);
        mTopTitleMenu.setText(R.string.button_save);
        mTopTitleMenu.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                addDrinkTimeData();
            }
        });
    }

    @Override
    protected void setContentView() throws Exception
    {
        setContentView(R.layout.activity_myuser_add_life_style);
        // Fields are filled only when the intent has extras.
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
        mLineTwo = findViewById(R.id.life_style_view_line_2);
        mDrinkCboxOne = (CheckBox) findViewById(R.id.life_style_checkbox_one);
        mDrinkCboxTwo = (CheckBox) findViewById(R.id.life_style_checkbox_two);
        mDrinkCboxThree = (CheckBox) findViewById(R.id.life_style_checkbox_three);
        mDrinkCboxFour = (CheckBox) findViewById(R.id.life_style_checkbox_four);
    }

    @Override
    protected void startInvoke() throws Exception
    {
        // Two separator lines and boxes three and four are shown on the shared layout. Box five is
        // never touched, so it keeps whatever the layout gives it.
        mLineOne.setVisibility(View.VISIBLE);
        mLineTwo.setVisibility(View.VISIBLE);
        mDrinkCboxThree.setVisibility(View.VISIBLE);
        mDrinkCboxFour.setVisibility(View.VISIBLE);
        mDrinkCboxOne.setText(R.string.life_drink_time_one);
        mDrinkCboxTwo.setText(R.string.life_drink_time_two);
        mDrinkCboxThree.setText(R.string.life_drink_time_three);
        mDrinkCboxFour.setText(R.string.life_drink_time_four);
        // Each of the four boxes routes to onClick for mutual exclusion.
        mDrinkCboxOne.setOnClickListener(this);
        mDrinkCboxTwo.setOnClickListener(this);
        mDrinkCboxThree.setOnClickListener(this);
        mDrinkCboxFour.setOnClickListener(this);
    }

    private void addDrinkTimeData()
    {
        // Null is set first, so no checked box saves null. Otherwise the first checked box, in
        // order one to four, maps to its one-based position. For example, box two gives "2" and
        // box four gives "4".
        addMyUserInformationModel.setValue(null);
        if (mDrinkCboxOne.isChecked())
        {
            addMyUserInformationModel.setValue("1");
        }
        else if (mDrinkCboxTwo.isChecked())
        {
            addMyUserInformationModel.setValue("2");
        }
        else if (mDrinkCboxThree.isChecked())
        {
            addMyUserInformationModel.setValue("3");
        }
        else if (mDrinkCboxFour.isChecked())
        {
            addMyUserInformationModel.setValue("4");
        }

        if (mBundle != null || mBundle.get("userinfo") != null)
        {
            // The updated model replaces the entry it came from, and the intent is returned with
            // code 101 before the screen closes.
            mBundle.putSerializable("userinfo", addMyUserInformationModel);
            mIntent.putExtras(mBundle);
            setResult(CODE_MODIFY, mIntent);
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        // A checked box unchecks the other three. Because a CheckBox flips its own state before
        // this runs, clicking the selected box clears it, leaving nothing selected.
        switch (v.getId())
        {
            case R.id.activity_title_layout_btn_back:
                finish();
                break;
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
