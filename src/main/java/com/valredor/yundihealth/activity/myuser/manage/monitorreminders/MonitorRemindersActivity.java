/*
 * Reuses the medicine reminder screen for monitoring reminders. It keeps the same layout, patient
 * extra and add button, but uses its own title, the right-hand reminder fragment created with type
 * 1 instead of 0, and the monitor reminder add screen.
 */
package com.valredor.yundihealth.activity.myuser.manage.monitorreminders;

import android.support.v4.app.Fragment;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.healthprofile.memberremind.RigthMemberRemindFragment;
import com.valredor.yundihealth.activity.myuser.manage.medicinereminders.MedicineRemindersActivity;

/**
 * 患者的监测提醒：列表 + 添加
 */
public class MonitorRemindersActivity extends MedicineRemindersActivity {

    @Override
    protected int getTitleText() {
        return R.string.monitor_reminder;
    }

    @Override
    protected Fragment createFragment() {
        return RigthMemberRemindFragment.newInstance("RigthMemberRemindFragment", 1, mScUserModel);
    }

    @Override
    protected Class<?> getAddActivity() {
        return AddMonitorReminderActivity.class;
    }
}
