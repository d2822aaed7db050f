/*
 * Reuses the medicine reminder add screen for monitoring reminders by changing only its title, the
 * reminder flag it works with and the text shown when the content is empty.
 */
package com.valredor.yundihealth.activity.myuser.manage.monitorreminders;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.healthprofile.memberremind.LeftMemberRemindFragment;
import com.valredor.yundihealth.activity.myuser.manage.medicinereminders.AddMedicineReminderActivity;

/**
 * 添加监测提醒：监测项目 + 提醒时间
 */
public class AddMonitorReminderActivity extends AddMedicineReminderActivity {

    @Override
    protected int getTitleText() {
        return R.string.add_monitor_reminder;
    }

    @Override
    protected int getRemindFlag() {
        return LeftMemberRemindFragment.REMIND_FLAG_MONITOR;
    }

    @Override
    protected int getContentEmptyText() {
        return R.string.monitor_reminder_content_empty;
    }
}
