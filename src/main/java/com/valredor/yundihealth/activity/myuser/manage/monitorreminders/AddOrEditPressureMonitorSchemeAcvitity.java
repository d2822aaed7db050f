/*
 * Edits a blood pressure monitoring scheme with three time slots on top of the shared editor. It
 * maps the morning, afternoon and night counts to and from SCPressureMonitorSchemeModel. Unlike
 * the glucose editor, it hides the mode picker and chooses between separate add and modify calls
 * based on the mode.
 */
package com.valredor.yundihealth.activity.myuser.manage.monitorreminders;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.model.SCPressureMonitorSchemeModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;

/**
 * 新增或编辑血压监测方案：早晨、下午、晚上每周各测几次
 */
public class AddOrEditPressureMonitorSchemeAcvitity extends MonitorSchemeEditorActivity<SCPressureMonitorSchemeModel> {

    @Override
    protected void initWidget() throws Exception {
        super.initWidget();
        // 血压方案没有智能生成
        findViewById(R.id.view_mode_choose).setVisibility(android.view.View.GONE);
    }

    @Override
    protected String[] getTimeNames() {
        // Needs three names in the order morning, afternoon, night, since fillScheme reads indices
        // 0 to 2 of the counts, which are built from one field per name.
        return getResources().getStringArray(R.array.onedays);
    }

    @Override
    protected SCPressureMonitorSchemeModel newScheme() {
        SCPressureMonitorSchemeModel scheme = new SCPressureMonitorSchemeModel();
        // Same defaults as the glucose editor: status 0, the patient's id or null, and the staff
        // person's name.
        scheme.setStatus(0);
        scheme.setUserId(mScUserModel == null ? null : mScUserModel.getUserId());
        scheme.setPersonName(Utils.getStaffInfo(this).getPersonName());
        return scheme;
    }

    @Override
    protected String getName(SCPressureMonitorSchemeModel scheme) {
        return scheme.getPressureMonitorName();
    }

    @Override
    protected String getContent(SCPressureMonitorSchemeModel scheme) {
        return scheme.getPressureMonitorContent();
    }

    @Override
    protected String[] getFrequencies(SCPressureMonitorSchemeModel scheme) {
        return new String[]{scheme.getMorningFrequency(), scheme.getAfternoonFrequency(), scheme.getNightFrequency()};
    }

    @Override
    protected void fillScheme(SCPressureMonitorSchemeModel scheme, String name, String content, int[] frequencies, String[] weekStates) {
        scheme.setPressureMonitorName(name);
        scheme.setPressureMonitorContent(content);
        // Counts are stored as strings; weekStates[0] is Monday, and each of its characters
        // follows the morning, afternoon, night order.
        scheme.setMorningFrequency(String.valueOf(frequencies[0]));
        scheme.setAfternoonFrequency(String.valueOf(frequencies[1]));
        scheme.setNightFrequency(String.valueOf(frequencies[2]));
        scheme.setMonday(weekStates[0]);
        scheme.setTuesday(weekStates[1]);
        scheme.setWednesday(weekStates[2]);
        scheme.setThursday(weekStates[3]);
        scheme.setFriday(weekStates[4]);
        scheme.setSaturday(weekStates[5]);
        scheme.setSunday(weekStates[6]);
    }

    @Override
    protected void saveScheme(SCPressureMonitorSchemeModel scheme, int mode, SCResultInterface result) {
        // Mode 2 modifies the scheme identified by its own pressure monitor id; any other mode,
        // including the default 1, adds a new one.
        if (mode == 2) {
            ValredorAPIImpl.getInstance(this).modifyPressureMonitorScheme(scheme.getPressureMonitorId(), scheme, result, SCEnum.STYLE_GETDATA.SERVERONLY);
        } else {
            ValredorAPIImpl.getInstance(this).addPressureMonitorScheme(scheme, result, SCEnum.STYLE_GETDATA.SERVERONLY);
        }
    }
}
