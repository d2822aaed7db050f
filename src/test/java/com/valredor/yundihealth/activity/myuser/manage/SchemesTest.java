package com.valredor.yundihealth.activity.myuser.manage;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static com.valredor.yundihealth.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.hyphenate.chat.EMClient;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCGlucoseControlModel;
import com.valredor.sdk.model.SCMonitorSchemeModel;
import com.valredor.sdk.model.SCPressureMonitorSchemeModel;
import com.valredor.sdk.model.SCPressureControlModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.manage.control.ControlSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.glucosecontrolschedule.AddOrEditGlucoseControlSchemeActivityWithSmartModel;
import com.valredor.yundihealth.activity.myuser.manage.glucosecontrolschedule.GlucoseControlSchemeDetailActivity;
import com.valredor.yundihealth.activity.myuser.manage.glucosecontrolschedule.GlucoseControlSchemeModifyActivity;
import com.valredor.yundihealth.activity.myuser.manage.monitor.MonitorSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.AddOrEditMonitorSchemeAcvitityWithSmartModel;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.AddOrEditPressureMonitorSchemeAcvitity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MonitorSchemeDetailAcvitity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MonitorSchemeDetailCJAcvitity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MonitorState;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MyMonitorSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MyPressureMonitorSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.PressureMonitorSchemeDetailAcvitity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.PressureMonitorSchemeDetailCJAcvitity;
import com.valredor.yundihealth.activity.myuser.manage.pressurecontrolschedule.AddOrEditPressureControlSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.pressurecontrolschedule.PressureControlSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.pressurecontrolschedule.PressureControlSchemeDetailActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 患者的方案：控糖目标、控压目标、血糖和血压监测方案、用药方案，对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class SchemesTest {

    private static final String MOBILE = "13912340004";

    private Application app;
    private YundiServer server;
    private SCUserModel patient;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer(app);
        EMClient.getInstance().logout(true, null);
        AppTestSupport.signUp(server, MOBILE, "secret1");
        patient = addPatient("张三", "1980-05-01");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void glucoseTargetIsAddedFromTheEngineEditedAndSubmitted() throws Exception {
        ControlSchemeActivity control = start(ControlSchemeActivity.class, userinfo());
        await(() -> control.findViewById(R.id.glucose_control_empty_view).getVisibility() == View.VISIBLE);

        control.findViewById(R.id.glucose_control_scheme_add).performClick();
        Intent addIntent = awaitStarted(control, AddOrEditGlucoseControlSchemeActivityWithSmartModel.class);
        assertEquals(1, addIntent.getIntExtra("action_mode", 0));
        Activity add = Robolectric.buildActivity(AddOrEditGlucoseControlSchemeActivityWithSmartModel.class, addIntent).setup().get();

        // 模式：手动、智能生成和三个模板；智能生成按年龄（46 岁）选了严格控制
        add.findViewById(R.id.view_mode_choose).performClick();
        AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
        await(() -> modes.getListView().getAdapter().getCount() == 5);
        shadowOf(modes).clickOnItem(1);
        assertEquals(app.getString(R.string.scheme_generate_complete), ShadowToast.getTextOfLatestToast());

        // 改一项：糖化血红蛋白
        ListView fields = add.findViewById(R.id.glucose_control_addoreditor_lvfsv);
        fields.performItemClick(null, 1, 1);
        Intent modifyIntent = awaitStarted(add, GlucoseControlSchemeModifyActivity.class);
        assertEquals("6.5", modifyIntent.getStringExtra("value"));
        Activity modify = Robolectric.buildActivity(GlucoseControlSchemeModifyActivity.class, modifyIntent).setup().get();
        type(modify, R.id.change_values_clearedt, "6.8");
        modify.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertTrue(modify.isFinishing());
        shadowOf(add).receiveResult(modifyIntent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());

        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(add::isFinishing);
        assertEquals(1000, shadowOf(add).getResultCode());

        // 列表显示新目标
        shadowOf(control).receiveResult(addIntent, 1000, null);
        ListView list = control.findViewById(R.id.glucose_control_scheme_listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        SCGlucoseControlModel saved = (SCGlucoseControlModel) list.getAdapter().getItem(0);
        assertEquals("6.8", saved.getHbAlc());
        assertEquals("6.1", saved.getPreprandialGlucoseMax());
        assertEquals("0", saved.getStatus());

        // 详情：提交审核
        list.performItemClick(null, 0, 0);
        Intent detailIntent = awaitStarted(control, GlucoseControlSchemeDetailActivity.class);
        Activity detail = Robolectric.buildActivity(GlucoseControlSchemeDetailActivity.class, detailIntent).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_submit).getVisibility());
        detail.findViewById(R.id.status_submit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(detail::isFinishing);
        assertEquals(1000, shadowOf(detail).getResultCode());

        shadowOf(control).receiveResult(detailIntent, 1000, null);
        await(() -> "1".equals(((SCGlucoseControlModel) list.getAdapter().getItem(0)).getStatus()));
    }


    @Test
    public void pressureTargetIsAddedListedUnderMoreAndApproved() throws Exception {
        ControlSchemeActivity control = start(ControlSchemeActivity.class, userinfo());
        await(() -> control.findViewById(R.id.pressure_control_empty_view).getVisibility() == View.VISIBLE);
        control.findViewById(R.id.pressure_control_scheme_add).performClick();
        Intent addIntent = awaitStarted(control, AddOrEditPressureControlSchemeActivity.class);
        Activity add = Robolectric.buildActivity(AddOrEditPressureControlSchemeActivity.class, addIntent).setup().get();
        choosePressure(add, 135, 85);
        assertEquals("135/85mmHg", ((TextView) add.findViewById(R.id.pressure_control_pressure_textview)).getText().toString());
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(add::isFinishing);
        shadowOf(control).receiveResult(addIntent, 1000, null);
        ListView list = control.findViewById(R.id.pressure_control_scheme_listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("135", ((SCPressureControlModel) list.getAdapter().getItem(0)).getSystolic());

        // “更多”列出全部控压目标，详情里提交、审核通过
        control.findViewById(R.id.pressure_control_scheme_more).performClick();
        Intent moreIntent = awaitStarted(control, PressureControlSchemeActivity.class);
        Activity more = Robolectric.buildActivity(PressureControlSchemeActivity.class, moreIntent).setup().get();
        ListView all = schemeList(more);
        await(() -> all.getAdapter().getCount() == 2);
        for (String[] step : new String[][]{{"submit", "1"}, {"approve", "2"}}) {
            all.performItemClick(null, 1, 1);
            Intent detailIntent = awaitStarted(more, PressureControlSchemeDetailActivity.class);
            Activity detail = Robolectric.buildActivity(PressureControlSchemeDetailActivity.class, detailIntent).setup().get();
            detail.findViewById(step[0].equals("submit") ? R.id.status_submit : R.id.status_approve).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(detail::isFinishing);
            shadowOf(more).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
            await(() -> all.getAdapter().getCount() == 2
                    && step[1].equals(((SCPressureControlModel) all.getAdapter().getItem(1)).getStatus()));
        }
        SCPressureControlModel approved = (SCPressureControlModel) all.getAdapter().getItem(1);
        assertEquals(MOBILE, approved.getDoctorName());
        assertNotNull(approved.getStartDate());
    }


    @Test
    public void glucoseMonitorPlanFromATemplateShowsItsWeeklyGridAndIsSubmitted() throws Exception {
        MonitorSchemeActivity monitor = start(MonitorSchemeActivity.class, userinfo());
        await(() -> monitor.findViewById(R.id.glucose_control_empty_view).getVisibility() == View.VISIBLE);
        monitor.findViewById(R.id.glucose_control_scheme_add).performClick();
        Intent addIntent = awaitStarted(monitor, AddOrEditMonitorSchemeAcvitityWithSmartModel.class);
        Activity add = Robolectric.buildActivity(AddOrEditMonitorSchemeAcvitityWithSmartModel.class, addIntent).setup().get();

        // 模板“强化监测”：空腹、早餐后、午餐后、晚餐后、睡前每天，午餐前和晚餐前每周 3 次，凌晨 1 次
        add.findViewById(R.id.view_mode_choose).performClick();
        AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
        await(() -> modes.getListView().getAdapter().getCount() == 4);
        assertEquals("强化监测", modes.getListView().getAdapter().getItem(2).toString());
        shadowOf(modes).clickOnItem(2);
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(add::isFinishing);
        assertEquals(1000, shadowOf(add).getResultCode());

        shadowOf(monitor).receiveResult(addIntent, 1000, shadowOf(add).getResultIntent());
        ListView list = monitor.findViewById(R.id.glucose_control_scheme_listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        SCMonitorSchemeModel saved = (SCMonitorSchemeModel) list.getAdapter().getItem(0);
        assertEquals("3", saved.getBeforeLunchFrequency());

        // 详情：每天一行、8 个时段一格；周一午餐前要测，周二不测
        list.performItemClick(null, 0, 0);
        Intent detailIntent = awaitStarted(monitor, MonitorSchemeDetailAcvitity.class);
        Activity detail = Robolectric.buildActivity(MonitorSchemeDetailAcvitity.class, detailIntent).setup().get();
        assertEquals("7", ((TextView) detail.findViewById(R.id.fpg_monitor_count_edittext)).getText().toString());
        ListAdapter grid = ((GridView) detail.findViewById(R.id.acitivity_monitor_table)).getAdapter();
        assertEquals(7 * 9, grid.getCount());
        assertTrue(((MonitorState) grid.getItem(3)).isCheck());
        assertFalse(((MonitorState) grid.getItem(9 + 3)).isCheck());

        // CJ 版：每个时段一行、周一到周日一格
        Activity cj = Robolectric.buildActivity(MonitorSchemeDetailCJAcvitity.class, detailIntent).setup().get();
        ListAdapter cjGrid = ((GridView) cj.findViewById(R.id.acitivity_monitor_table)).getAdapter();
        assertEquals(8 * 8, cjGrid.getCount());
        assertTrue(((MonitorState) cjGrid.getItem(2 * 8 + 1)).isCheck());
        assertFalse(((MonitorState) cjGrid.getItem(2 * 8 + 2)).isCheck());

        detail.findViewById(R.id.status_submit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(detail::isFinishing);
        shadowOf(monitor).receiveResult(detailIntent, 1000, null);
        await(() -> Integer.valueOf(1).equals(((SCMonitorSchemeModel) list.getAdapter().getItem(0)).getStatus()));

        // “更多”列出全部血糖监测方案
        monitor.findViewById(R.id.glucose_control_scheme_more).performClick();
        Activity more = Robolectric.buildActivity(MyMonitorSchemeActivity.class, awaitStarted(monitor, MyMonitorSchemeActivity.class)).setup().get();
        await(() -> schemeList(more).getAdapter().getCount() == 2);
        assertEquals(saved.getMonitorSchemeName(), ((SCMonitorSchemeModel) schemeList(more).getAdapter().getItem(1)).getMonitorSchemeName());
    }

    @Test
    public void pressureMonitorPlanIsAddedEditedAndClosed() throws Exception {
        MonitorSchemeActivity monitor = start(MonitorSchemeActivity.class, userinfo());
        await(() -> monitor.findViewById(R.id.pressure_control_empty_view).getVisibility() == View.VISIBLE);
        monitor.findViewById(R.id.pressure_control_scheme_add).performClick();
        Intent addIntent = awaitStarted(monitor, AddOrEditPressureMonitorSchemeAcvitity.class);
        Activity add = Robolectric.buildActivity(AddOrEditPressureMonitorSchemeAcvitity.class, addIntent).setup().get();
        typeFrequencies(add, "7", "0", "2");
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(add::isFinishing);
        shadowOf(monitor).receiveResult(addIntent, 1000, shadowOf(add).getResultIntent());
        ListView list = monitor.findViewById(R.id.pressure_control_scheme_listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // 详情：每天一行，早晨、下午、晚上三格；晚上每周 2 次落在周一和周三
        list.performItemClick(null, 0, 0);
        Intent detailIntent = awaitStarted(monitor, PressureMonitorSchemeDetailAcvitity.class);
        Activity detail = Robolectric.buildActivity(PressureMonitorSchemeDetailAcvitity.class, detailIntent).setup().get();
        ListAdapter grid = ((GridView) detail.findViewById(R.id.acitivity_monitor_table)).getAdapter();
        assertEquals(7 * 4, grid.getCount());
        assertTrue(((MonitorState) grid.getItem(2 * 4 + 3)).isCheck());
        assertFalse(((MonitorState) grid.getItem(4 + 3)).isCheck());
        Activity cj = Robolectric.buildActivity(PressureMonitorSchemeDetailCJAcvitity.class, detailIntent).setup().get();
        assertEquals(3 * 8, ((GridView) cj.findViewById(R.id.acitivity_monitor_table)).getAdapter().getCount());

        // 编辑：下午每周 5 次
        detail.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        Intent editIntent = awaitStarted(detail, AddOrEditPressureMonitorSchemeAcvitity.class);
        assertEquals(2, editIntent.getIntExtra("action_mode", 0));
        Activity edit = Robolectric.buildActivity(AddOrEditPressureMonitorSchemeAcvitity.class, editIntent).setup().get();
        typeFrequencies(edit, "7", "5", "2");
        edit.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(edit::isFinishing);
        shadowOf(detail).receiveResult(editIntent, 1000, shadowOf(edit).getResultIntent());
        assertTrue(((MonitorState) grid.getItem(4 * 4 + 2)).isCheck());

        // 关闭
        detail.findViewById(R.id.status_close).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(detail::isFinishing);
        monitor.findViewById(R.id.pressure_control_scheme_more).performClick();
        Activity more = Robolectric.buildActivity(MyPressureMonitorSchemeActivity.class, awaitStarted(monitor, MyPressureMonitorSchemeActivity.class)).setup().get();
        await(() -> schemeList(more).getAdapter().getCount() == 2);
        View row = schemeList(more).getAdapter().getView(1, null, schemeList(more));
        assertEquals(app.getString(R.string.monitor_scheme_default_name) + Utils.getCurrentTime("yyyyMMdd"),
                ((TextView) row.findViewById(R.id.dosage_schedule_name_textview)).getText().toString());
        Result stored = new Result();
        ValredorAPIImpl.getInstance(app).getPressureMonitorScheme(patient.getUserId(), 1, 10, stored, SCEnum.STYLE_GETDATA.SERVERONLY);
        await(() -> stored.done);
        SCPressureMonitorSchemeModel closed = (SCPressureMonitorSchemeModel) ((List<?>) stored.value).get(0);
        assertEquals("5", closed.getAfternoonFrequency());
        assertEquals(Integer.valueOf(5), closed.getStatus());
        assertNotNull(closed.getEndDate());
    }

    // ---------------------------------------------------------------- 帮助

    /** 监测方案编辑页里各时段每周的次数 */
    private static void typeFrequencies(Activity activity, String... counts) {
        ViewGroup rows = activity.findViewById(R.id.monitor_scheme_frequency_container);
        for (int i = 0; i < counts.length; i++) {
            ((TextView) rows.getChildAt(i).findViewById(R.id.monitor_frequency_et)).setText(counts[i]);
        }
    }

    /** 在血压选择框里选收缩压和舒张压 */
    private static void choosePressure(Activity activity, int systolic, int diastolic) {
        activity.findViewById(R.id.view_pressure).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker_systolic)).setValue(systolic);
        ((NumberPicker) dialog.findViewById(R.id.picker_diastolic)).setValue(diastolic);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 方案列表页的列表（第一行是刷新提示） */
    private static ListView schemeList(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.scheme_list_listview)).getRefreshableView();
    }

    private Bundle userinfo() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", patient);
        return bundle;
    }

    private <T extends Activity> T start(Class<T> c, Bundle extras) {
        return Robolectric.buildActivity(c, new Intent(app, c).putExtras(extras)).setup().get();
    }

    /** 经由 SDK 建一个患者（患者中心页面属于后面的区域） */
    private SCUserModel addPatient(String name, String birth) throws Exception {
        SCUserModel user = new SCUserModel();
        user.setName(name);
        user.setBirth(birth);
        Result result = new Result();
        SCSDKOpenAPI.getInstance(app).userAdd(user, result, SCEnum.STYLE_GETDATA.SERVERONLY);
        await(() -> result.done);
        Object added = result.value instanceof List ? ((List<?>) result.value).get(0) : result.value;
        assertNotNull(added);
        return (SCUserModel) added;
    }

    /** 记下一次请求的结果 */
    private static class Result implements SCResultInterface {
        volatile boolean done;
        volatile Object value;
        volatile SCError error;

        @Override
        public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
            value = t;
            done = true;
        }

        @Override
        public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
            error = scError;
            done = true;
        }

        @Override
        public void onFinish(SCSuccess scSuccess, SCError scError) {
        }

        @Override
        public void onCancle(SCSuccess scSuccess, SCError scError) {
        }
    }
}
