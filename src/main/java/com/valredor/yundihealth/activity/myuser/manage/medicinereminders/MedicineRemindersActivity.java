/*
 * Shows a patient's medicine reminder list and opens an add screen from the title menu.
 * setContentView reads the patient from the "userinfo" extra. initWidget then places the fragment
 * from createFragment into the content frame. A tap on the title menu passes the same patient on
 * to the class returned by getAddActivity. Subclasses change the title, list fragment and add
 * screen through those three hooks.
 */
package com.valredor.yundihealth.activity.myuser.manage.medicinereminders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.memberremind.LeftMemberRemindFragment;

/**
 * 患者的用药提醒：列表 + 添加
 */
public class MedicineRemindersActivity extends TitleActivity {
    protected SCUserModel mScUserModel;

    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        mTopTitleTextView.setText(getTitleText());
        mTopTitleMenu.setText(R.string.add);
    }

    /** 标题 */
    protected int getTitleText() {
        return R.string.medicine_reminder;
    }

    /** 提醒列表 */
    protected Fragment createFragment() {
        return LeftMemberRemindFragment.newInstance("LeftMemberRemindFragment", 0, mScUserModel);
    }

    /** 添加提醒的界面 */
    protected Class<?> getAddActivity() {
        return AddMedicineReminderActivity.class;
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_reminders);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Stays null when there are no extras, and then the fragment and the add screen both
            // receive a null patient.
            mScUserModel = (SCUserModel) getIntent().getExtras().get("userinfo");
        }
    }

    @Override
    protected void initWidget() throws Exception {
        // Needs mScUserModel to have been read in setContentView already, since the fragment is
        // created with it.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_activity_reminders_content, createFragment()).commit();
    }

    @Override
    protected void startInvoke() throws Exception {
    }

    @Override
    public void onClick(View v) {
        // The base class handles the tap first; only a tap on the title menu opens the add screen
        // here.
        super.onClick(v);
        if (v == mTopTitleMenu) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("userinfo", mScUserModel);
            Intent intent = new Intent(this, getAddActivity());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
