/*
 * Tests the patient's scheme screens by running them under Robolectric against a YundiServer
 * started for each test. The screens cover glucose and pressure control targets, glucose and
 * pressure monitor plans, and medication schemes. Screens are built with Robolectric.buildActivity
 * from intents whose "userinfo" extra holds the patient. A child screen is started by a click, its
 * intent captured with awaitStarted, the screen built separately, and its result code and intent
 * passed back to the parent with receiveResult. Saved state is checked through the list screens
 * and by reading straight from the SDK through the Result callback. Status values are compared as
 * the code returns them: strings for control targets and medication schemes, Integers for monitor
 * plans.
 */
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
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.hyphenate.chat.EMClient;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCDrugModel;
import com.valredor.sdk.model.SCGlucoseControlModel;
import com.valredor.sdk.model.SCMedicalSchemeDetailModel;
import com.valredor.sdk.model.SCMedicalSchemeModel;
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
import com.valredor.yundihealth.activity.myuser.change.managescheme.AddOrEditDosageScheduleActivity;
import com.valredor.yundihealth.activity.myuser.change.managescheme.EditDosageTimeActivity;
import com.valredor.yundihealth.activity.myuser.manage.control.ControlSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.dosageschedule.AddCustomDrugActivity;
import com.valredor.yundihealth.activity.myuser.manage.dosageschedule.ChoseMedicineCategoryListActivity;
import com.valredor.yundihealth.activity.myuser.manage.dosageschedule.DosageScheduleActivity;
import com.valredor.yundihealth.activity.myuser.manage.dosageschedule.DosageScheduleInfoActivity;
import com.valredor.yundihealth.activity.myuser.manage.dosageschedule.MedicineCategoryListInfoActivity;
import com.valredor.yundihealth.activity.myuser.manage.dosageschedule.MedicineInfoActivity;
import com.valredor.yundihealth.activity.myuser.manage.dosageschedule.SearchDrugActivity;
import com.valredor.yundihealth.activity.myuser.manage.glucosecontrolschedule.AddOrEditGlucoseControlSchemeActivityWithSmartModel;
import com.valredor.yundihealth.activity.myuser.manage.glucosecontrolschedule.GlucoseControlSchemeActivity;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** 患者的方案：控糖目标、控压目标、血糖和血压监测方案、用药方案，对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class SchemesTest {

    /**
     * The account that signs up in setUp. It also appears as the doctor name on an approved
     * pressure target.
     */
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
        // The patient gets a birth date so the smart glucose generator has what it needs.
        // enginesExplainWhatThePatientFileLacks adds a patient without one to get the refusal.
        patient = addPatient("张三", "1980-05-01");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void glucoseTargetIsAddedFromTheEngineEditedAndSubmitted() throws Exception {
        ControlSchemeActivity control = start(ControlSchemeActivity.class, userinfo());
        // The empty view only shows once the target list has loaded empty. Clicking add before
        // then would race the load.
        await(() -> control.findViewById(R.id.glucose_control_empty_view).getVisibility() == View.VISIBLE);

        control.findViewById(R.id.glucose_control_scheme_add).performClick();
        Intent addIntent = awaitStarted(control, AddOrEditGlucoseControlSchemeActivityWithSmartModel.class);
        // action_mode 1 opens the editor in add mode. Mode 2, used in the edit tests, opens it
        // with an existing scheme.
        assertEquals(1, addIntent.getIntExtra("action_mode", 0));
        Activity add = Robolectric.buildActivity(AddOrEditGlucoseControlSchemeActivityWithSmartModel.class, addIntent).setup().get();

        // 模式：手动、智能生成和三个模板；智能生成按年龄（46 岁）选了严格控制
        add.findViewById(R.id.view_mode_choose).performClick();
        AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
        // 等智能生成的方案从服务器回来（进页面时请求），再选它
        await(() -> modes.getListView().getAdapter().getCount() == 5 && ((ActionMode) modes.getListView().getAdapter().getItem(1)).data != null);
        shadowOf(modes).clickOnItem(1);
        await(() -> ShadowToast.showedToast(app.getString(R.string.scheme_generate_complete)));

        // 改一项：糖化血红蛋白
        ListView fields = add.findViewById(R.id.glucose_control_addoreditor_lvfsv);
        // Position 1 is the HbA1c field. Its current value, 6.5 from the generated scheme, is
        // passed on to the edit screen.
        fields.performItemClick(null, 1, 1);
        Intent modifyIntent = awaitStarted(add, GlucoseControlSchemeModifyActivity.class);
        assertEquals("6.5", modifyIntent.getStringExtra("value"));
        Activity modify = Robolectric.buildActivity(GlucoseControlSchemeModifyActivity.class, modifyIntent).setup().get();
        type(modify, R.id.change_values_clearedt, "6.8");
        modify.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertTrue(modify.isFinishing());
        // The edited value reaches the editor only through this result. Without it, the save below
        // would keep 6.5.
        shadowOf(add).receiveResult(modifyIntent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());

        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(add::isFinishing);
        // 1000 is the result code these editors set after a successful save.
        assertEquals(1000, shadowOf(add).getResultCode());

        // 列表显示新目标
        shadowOf(control).receiveResult(addIntent, 1000, null);
        ListView list = control.findViewById(R.id.glucose_control_scheme_listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        SCGlucoseControlModel saved = (SCGlucoseControlModel) list.getAdapter().getItem(0);
        assertEquals("6.8", saved.getHbAlc());
        // The preprandial maximum is still the generated value, because only HbA1c was changed.
        assertEquals("6.1", saved.getPreprandialGlucoseMax());
        // A new target starts at status "0". Submitting moves it to "1".
        assertEquals("0", saved.getStatus());

        // 详情：提交审核
        list.performItemClick(null, 0, 0);
        Intent detailIntent = awaitStarted(control, GlucoseControlSchemeDetailActivity.class);
        Activity detail = Robolectric.buildActivity(GlucoseControlSchemeDetailActivity.class, detailIntent).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_submit).getVisibility());
        confirmStatus(detail, R.id.status_submit);
        assertEquals(1000, shadowOf(detail).getResultCode());

        shadowOf(control).receiveResult(detailIntent, 1000, null);
        // The list reloads after the detail result, so the same row now shows the submitted
        // status.
        await(() -> "1".equals(((SCGlucoseControlModel) list.getAdapter().getItem(0)).getStatus()));

        // “更多”列出全部控糖目标
        control.findViewById(R.id.glucose_control_scheme_more).performClick();
        Activity more = Robolectric.buildActivity(GlucoseControlSchemeActivity.class, awaitStarted(control, GlucoseControlSchemeActivity.class)).setup().get();
        ListView all = ((PullToRefreshListView) more.findViewById(R.id.glucose_control_schedule_histroy_listview)).getRefreshableView();
        // A count of 2 is the pull-to-refresh row plus the one target, which is why the target is
        // at index 1.
        await(() -> all.getAdapter().getCount() == 2);
        assertEquals("6.8", ((SCGlucoseControlModel) all.getAdapter().getItem(1)).getHbAlc());
    }


    @Test
    public void pressureTargetIsAddedListedUnderMoreAndApproved() throws Exception {
        ControlSchemeActivity control = start(ControlSchemeActivity.class, userinfo());
        await(() -> control.findViewById(R.id.pressure_control_empty_view).getVisibility() == View.VISIBLE);
        control.findViewById(R.id.pressure_control_scheme_add).performClick();
        Intent addIntent = awaitStarted(control, AddOrEditPressureControlSchemeActivity.class);
        Activity add = Robolectric.buildActivity(AddOrEditPressureControlSchemeActivity.class, addIntent).setup().get();
        choosePressure(add, 135, 85);
        // The chosen values are shown as systolic/diastolic followed by mmHg.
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
        // As on the glucose "more" screen, index 0 is the refresh row and index 1 is the target.
        await(() -> all.getAdapter().getCount() == 2);
        for (String[] step : new String[][]{{"submit", "1"}, {"approve", "2"}}) {
            // 详情页拿到的是列表里的同一个对象，先改了它的状态：等服务器重新读回的新一行
            Object clicked = all.getAdapter().getItem(1);
            all.performItemClick(null, 1, 1);
            Intent detailIntent = awaitStarted(more, PressureControlSchemeDetailActivity.class);
            Activity detail = Robolectric.buildActivity(PressureControlSchemeDetailActivity.class, detailIntent).setup().get();
            // The first pass submits the target (status "1"). The second approves it (status "2").
            confirmStatus(detail, step[0].equals("submit") ? R.id.status_submit : R.id.status_approve);
            // The detail's own result code is passed on, so the list reacts exactly as it would to
            // the real result.
            shadowOf(more).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
            await(() -> all.getAdapter().getCount() == 2 && all.getAdapter().getItem(1) != clicked
                    && step[1].equals(((SCPressureControlModel) all.getAdapter().getItem(1)).getStatus()));
        }
        SCPressureControlModel approved = (SCPressureControlModel) all.getAdapter().getItem(1);
        // The approver is the account signed in during setUp, and its mobile number is recorded as
        // the doctor name.
        assertEquals(MOBILE, approved.getDoctorName());
        // Approval fills in a start date.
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
        // This editor offers four modes, one fewer than the glucose target editor. Item 2 is the
        // intensive template.
        await(() -> modes.getListView().getAdapter().getCount() == 4);
        assertEquals("强化监测", modes.getListView().getAdapter().getItem(2).toString());
        shadowOf(modes).clickOnItem(2);
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(add::isFinishing);
        assertEquals(1000, shadowOf(add).getResultCode());

        // Unlike the control-target flow, the editor's result intent is forwarded here.
        shadowOf(monitor).receiveResult(addIntent, 1000, shadowOf(add).getResultIntent());
        ListView list = monitor.findViewById(R.id.glucose_control_scheme_listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        SCMonitorSchemeModel saved = (SCMonitorSchemeModel) list.getAdapter().getItem(0);
        // The template sets before-lunch monitoring to 3 times a week.
        assertEquals("3", saved.getBeforeLunchFrequency());

        // 详情：每天一行、8 个时段一格；周一午餐前要测，周二不测
        list.performItemClick(null, 0, 0);
        Intent detailIntent = awaitStarted(monitor, MonitorSchemeDetailAcvitity.class);
        Activity detail = Robolectric.buildActivity(MonitorSchemeDetailAcvitity.class, detailIntent).setup().get();
        // Fasting glucose is checked every day of the week, so the count is 7.
        assertEquals("7", ((TextView) detail.findViewById(R.id.fpg_monitor_count_edittext)).getText().toString());
        ListAdapter grid = ((GridView) detail.findViewById(R.id.acitivity_monitor_table)).getAdapter();
        // 7 rows of 9 cells: one row per weekday, with one more cell than the 8 periods. Index 3
        // is Monday's before-lunch cell and index 9 + 3 is Tuesday's.
        assertEquals(7 * 9, grid.getCount());
        assertTrue(((MonitorState) grid.getItem(3)).isCheck());
        assertFalse(((MonitorState) grid.getItem(9 + 3)).isCheck());

        // CJ 版：每个时段一行、周一到周日一格
        Activity cj = Robolectric.buildActivity(MonitorSchemeDetailCJAcvitity.class, detailIntent).setup().get();
        ListAdapter cjGrid = ((GridView) cj.findViewById(R.id.acitivity_monitor_table)).getAdapter();
        // 8 rows of 8 cells. 2 * 8 + 1 is row 2, column 1 (Monday) and 2 * 8 + 2 is row 2, column
        // 2 (Tuesday), matching the Monday/Tuesday pattern above.
        assertEquals(8 * 8, cjGrid.getCount());
        assertTrue(((MonitorState) cjGrid.getItem(2 * 8 + 1)).isCheck());
        assertFalse(((MonitorState) cjGrid.getItem(2 * 8 + 2)).isCheck());

        confirmStatus(detail, R.id.status_submit);
        shadowOf(monitor).receiveResult(detailIntent, 1000, null);
        // Monitor plans return status as an Integer, so it is compared with Integer.valueOf(1).
        // Comparing with the string "1" would never match.
        await(() -> Integer.valueOf(1).equals(((SCMonitorSchemeModel) list.getAdapter().getItem(0)).getStatus()));

        // “更多”列出全部血糖监测方案
        monitor.findViewById(R.id.glucose_control_scheme_more).performClick();
        Activity more = Robolectric.buildActivity(MyMonitorSchemeActivity.class, awaitStarted(monitor, MyMonitorSchemeActivity.class)).setup().get();
        await(() -> schemeList(more).getAdapter().getCount() == 2);
        // Index 0 is the refresh row, so the saved plan is at index 1.
        assertEquals(saved.getMonitorSchemeName(), ((SCMonitorSchemeModel) schemeList(more).getAdapter().getItem(1)).getMonitorSchemeName());
    }

    @Test
    public void pressureMonitorPlanIsAddedEditedAndClosed() throws Exception {
        MonitorSchemeActivity monitor = start(MonitorSchemeActivity.class, userinfo());
        await(() -> monitor.findViewById(R.id.pressure_control_empty_view).getVisibility() == View.VISIBLE);
        monitor.findViewById(R.id.pressure_control_scheme_add).performClick();
        Intent addIntent = awaitStarted(monitor, AddOrEditPressureMonitorSchemeAcvitity.class);
        Activity add = Robolectric.buildActivity(AddOrEditPressureMonitorSchemeAcvitity.class, addIntent).setup().get();
        // The rows fill in order: morning 7, afternoon 0, evening 2 times a week.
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
        // 7 rows of 4 cells: three periods plus one. 2 * 4 + 3 is Wednesday evening (checked) and
        // 4 + 3 is Tuesday evening (not checked).
        assertEquals(7 * 4, grid.getCount());
        assertTrue(((MonitorState) grid.getItem(2 * 4 + 3)).isCheck());
        assertFalse(((MonitorState) grid.getItem(4 + 3)).isCheck());
        Activity cj = Robolectric.buildActivity(PressureMonitorSchemeDetailCJAcvitity.class, detailIntent).setup().get();
        // 3 rows (one per period) of 8 cells.
        assertEquals(3 * 8, ((GridView) cj.findViewById(R.id.acitivity_monitor_table)).getAdapter().getCount());

        // 编辑：下午每周 5 次
        detail.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        Intent editIntent = awaitStarted(detail, AddOrEditPressureMonitorSchemeAcvitity.class);
        // The detail screen's menu button opens the same editor in mode 2, which is edit.
        assertEquals(2, editIntent.getIntExtra("action_mode", 0));
        Activity edit = Robolectric.buildActivity(AddOrEditPressureMonitorSchemeAcvitity.class, editIntent).setup().get();
        typeFrequencies(edit, "7", "5", "2");
        edit.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(edit::isFinishing);
        shadowOf(detail).receiveResult(editIntent, 1000, shadowOf(edit).getResultIntent());
        // grid was taken before the edit and is still the adapter in use. 4 * 4 + 2 is Friday
        // afternoon, which is checked now that the afternoon is 5 times a week.
        assertTrue(((MonitorState) grid.getItem(4 * 4 + 2)).isCheck());

        // 关闭
        confirmStatus(detail, R.id.status_close);
        monitor.findViewById(R.id.pressure_control_scheme_more).performClick();
        Activity more = Robolectric.buildActivity(MyPressureMonitorSchemeActivity.class, awaitStarted(monitor, MyPressureMonitorSchemeActivity.class)).setup().get();
        await(() -> schemeList(more).getAdapter().getCount() == 2);
        // getView with a null convertView builds row 1 just to read its name: the default name
        // followed by today's date as yyyyMMdd.
        View row = schemeList(more).getAdapter().getView(1, null, schemeList(more));
        assertEquals(app.getString(R.string.monitor_scheme_default_name) + Utils.getCurrentTime("yyyyMMdd"),
                ((TextView) row.findViewById(R.id.dosage_schedule_name_textview)).getText().toString());
        Result stored = new Result();
        // Reads the plan straight from the SDK to check what the server kept after the edit and
        // the close.
        ValredorAPIImpl.getInstance(app).getPressureMonitorScheme(patient.getUserId(), 1, 10, stored, SCEnum.STYLE_GETDATA.SERVERONLY);
        await(() -> stored.done);
        SCPressureMonitorSchemeModel closed = (SCPressureMonitorSchemeModel) ((List<?>) stored.value).get(0);
        assertEquals("5", closed.getAfternoonFrequency());
        // After closing, the status is 5 and an end date is set.
        assertEquals(Integer.valueOf(5), closed.getStatus());
        assertNotNull(closed.getEndDate());
    }


    @Test
    public void medicationSchemeIsBuiltFromTheDrugTableSavedAndSubmitted() throws Exception {
        // The drug library has to be seeded before the editor opens, because search and categories
        // draw on it.
        addDrugs();
        DosageScheduleActivity schedules = start(DosageScheduleActivity.class, userinfo());
        await(() -> schedules.findViewById(R.id.scheme_list_empty_view).getVisibility() == View.VISIBLE);
        schedules.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        Intent addIntent = awaitStarted(schedules, AddOrEditDosageScheduleActivity.class);
        Activity add = Robolectric.buildActivity(AddOrEditDosageScheduleActivity.class, addIntent).setup().get();

        // 没有药也没有备注：不保存
        add.findViewById(R.id.hv_header_right).performClick();
        // With no drug selected and no note, saving only shows this toast.
        assertEquals(app.getString(R.string.dosage_scheme_detail_null), ShadowToast.getTextOfLatestToast());

        // 选药：先下载药品库，再在本地药品库里搜
        add.findViewById(R.id.btn_activity_add_or_edit_dosage_schedule_choose_medicines).performClick();
        Intent searchIntent = awaitStarted(add, SearchDrugActivity.class);
        Activity search = Robolectric.buildActivity(SearchDrugActivity.class, searchIntent).setup().get();
        ListView drugs = search.findViewById(R.id.search_listview);
        // Both seeded drugs are listed before filtering. Typing the prefix leaves only the
        // matching one.
        assertEquals(2, drugs.getAdapter().getCount());
        type(search, R.id.search_edittext, "二甲");
        assertEquals(1, drugs.getAdapter().getCount());
        // The checkbox is clicked on a row built by getView rather than one on screen, so the
        // selection is recorded through the adapter's listener.
        drugs.getAdapter().getView(0, null, drugs).findViewById(R.id.dosage_schedule_info_medicine_checkbox).performClick();
        search.findViewById(R.id.confirm_btn).performClick();
        assertEquals(1000, shadowOf(search).getResultCode());
        shadowOf(add).receiveResult(searchIntent, 1000, shadowOf(search).getResultIntent());

        ListView details = add.findViewById(R.id.lvfsv_activity_add_or_edit_dosage_schedule);
        View row = details.getAdapter().getView(0, null, details);
        // The detail row for the chosen drug starts with a dose of 0.5.
        assertEquals("0.5", ((TextView) row.findViewById(R.id.et_list_item_add_dosage_schedule_dose)).getText().toString());

        // 用药时段：早餐前
        row.findViewById(R.id.ll_list_item_add_dosage_schedule_time_interval_or_frequency).performClick();
        Intent timeIntent = awaitStarted(add, EditDosageTimeActivity.class);
        Activity time = Robolectric.buildActivity(EditDosageTimeActivity.class, timeIntent).setup().get();
        GridView intervals = time.findViewById(R.id.nsgv_activity_edit_dosage_time_interval);
        // Grid cell 0 is the period that is saved with standard period "0".
        intervals.getAdapter().getView(0, null, intervals).findViewById(R.id.ll_grid_item_edit_dosage_time_interval).performClick();
        time.findViewById(R.id.btn_activity_edit_dosage_time_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(time).getResultCode());
        shadowOf(add).receiveResult(timeIntent, Activity.RESULT_OK, shadowOf(time).getResultIntent());

        add.findViewById(R.id.hv_header_right).performClick();
        await(add::isFinishing);
        assertEquals(1000, shadowOf(add).getResultCode());
        // The data is null, so the list has to reload from the server. A count of 2 is the refresh
        // row plus the new scheme.
        shadowOf(schedules).receiveResult(addIntent, 1000, null);
        ListView list = schemeList(schedules);
        await(() -> list.getAdapter().getCount() == 2);
        // The saved scheme is read back through the SDK, not from the list.
        SCMedicalSchemeModel saved = storedMedicalSchemes().get(0);
        assertEquals("二甲双胍", saved.getMedicalSchemeDetail().get(0).getDrugModel().getDrugCName());
        assertEquals("0", saved.getMedicalSchemeDetail().get(0).getTimeInterval().getStandardPeriod());

        // 详情：药品列表，提交审核后列表随广播刷新
        list.performItemClick(null, 1, 1);
        Intent infoIntent = awaitStarted(schedules, DosageScheduleInfoActivity.class);
        Activity info = Robolectric.buildActivity(DosageScheduleInfoActivity.class, infoIntent).setup().get();
        // One group in the expandable list matches the one drug in the scheme.
        assertEquals(1, ((ExpandableListView) info.findViewById(R.id.dosage_schedule_info_medicine_expandablelistview)).getExpandableListAdapter().getGroupCount());
        confirmStatus(info, R.id.status_submit);
        assertEquals("1", storedMedicalSchemes().get(0).getStatus());
    }

    @Test
    public void drugCategoriesLeadToTheDrugPageTheServerServes() throws Exception {
        addDrugs();
        Activity add = start(AddOrEditDosageScheduleActivity.class, userinfo());
        add.findViewById(R.id.btn_activity_add_or_edit_dosage_schedule_choose_medicines).performClick();
        // Only the start is checked here. The search screen itself is not built in this test.
        awaitStarted(add, SearchDrugActivity.class);

        // 分类：二级分类为组，三级分类为项
        Activity categories = Robolectric.buildActivity(ChoseMedicineCategoryListActivity.class).setup().get();
        ExpandableListView groups = categories.findViewById(R.id.bg_classify_expandablelistview);
        // The two groups are the two second classes, and group 1 is the second drug's.
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        assertEquals("磺脲类", groups.getExpandableListAdapter().getGroup(1));
        View child = groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups);
        // Flat position 3 is group 1's first child when both groups are expanded: group 0 at 0,
        // its child at 1, group 1 at 2, its child at 3.
        groups.performItemClick(child, 3, 0);
        Intent classIntent = awaitStarted(categories, MedicineCategoryListInfoActivity.class);
        Activity inClass = Robolectric.buildActivity(MedicineCategoryListInfoActivity.class, classIntent).setup().get();
        ListView drugs = ((PullToRefreshListView) inClass.findViewById(R.id.dosage_schedule_medicine_category_list_info_pull_to_refresh_listview)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter with a header, so the drug adapter is taken
        // from inside the wrapper.
        ListAdapter inner = ((HeaderViewListAdapter) drugs.getAdapter()).getWrappedAdapter();
        assertEquals(1, inner.getCount());

        // 药品说明页：服务器由药品库生成
        inner.getView(0, null, drugs).findViewById(R.id.dosage_schedule_info_medicine_detail_textview).performClick();
        Activity page = Robolectric.buildActivity(MedicineInfoActivity.class, awaitStarted(inClass, MedicineInfoActivity.class)).setup().get();
        // The page the WebView loads comes from the test server.
        String url = shadowOf((WebView) page.findViewById(R.id.medicine_info_webview)).getLastLoadedUrl();
        assertTrue(url.startsWith(server.getBaseUrl()));
        String html = get(url);
        // The page has to contain the drug's name and part of the usage seeded in addDrugs ("1mg
        // 每日1次").
        assertTrue(html, html.contains("格列美脲") && html.contains("每日1次"));
    }


    @Test
    public void editingAPressureTargetShowsItsNameAndSavesTheNewPressure() throws Exception {
        Activity add = start(AddOrEditPressureControlSchemeActivity.class, addMode());
        choosePressure(add, 135, 85);
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(add::isFinishing);
        // The target just saved is read from the server so the edit screen gets the server's copy,
        // id included.
        SCPressureControlModel scheme = (SCPressureControlModel) pressureTargets().get(0);

        Bundle editMode = userinfo();
        editMode.putInt("action_mode", 2);
        editMode.putSerializable("pressureControlSchedule", scheme);
        Activity edit = start(AddOrEditPressureControlSchemeActivity.class, editMode);
        // In edit mode the name field is filled from the scheme passed in the extras.
        assertEquals(scheme.getPressureControlSchemeName(), ((TextView) edit.findViewById(R.id.pressure_control_edittext_name)).getText().toString());
        choosePressure(edit, 130, 80);
        edit.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(edit::isFinishing);
        // Index 0 shows the new systolic value of 130 after saving.
        assertEquals("130", ((SCPressureControlModel) pressureTargets().get(0)).getSystolic());
    }

    @Test
    public void pressureTargetRefusesAnImplausiblePulsePressure() throws Exception {
        Activity add = start(AddOrEditPressureControlSchemeActivity.class, addMode());
        // Each pair is refused: 120/110 leaves a pulse pressure of 10 (too small), 190/100 leaves
        // 90 (too large), and 110/120 has the diastolic above the systolic.
        int[][] pressures = {{120, 110}, {190, 100}, {110, 120}};
        int[] messages = {R.string.pulse_pressure_small, R.string.pulse_pressure_large, R.string.sys_larger_dia};
        for (int i = 0; i < pressures.length; i++) {
            choosePressure(add, pressures[i][0], pressures[i][1]);
            add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
            // The same editor is reused for all three pairs. Each save attempt shows only the
            // toast that matches the pair.
            assertEquals(app.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(add.isFinishing());
        Result stored = new Result();
        ValredorAPIImpl.getInstance(app).getPressureControlScheme(patient.getUserId(), 1, 10, stored, SCEnum.STYLE_GETDATA.SERVERONLY);
        await(() -> stored.done);
        // No attempt reached the server, so its list is empty.
        assertTrue(((List<?>) stored.value).isEmpty());
    }

    private List<?> pressureTargets() throws Exception {
        Result stored = new Result();
        ValredorAPIImpl.getInstance(app).getPressureControlScheme(patient.getUserId(), 1, 10, stored, SCEnum.STYLE_GETDATA.SERVERONLY);
        await(() -> stored.done);
        return (List<?>) stored.value;
    }

    @Test
    public void enginesExplainWhatThePatientFileLacks() throws Exception {
        // Replaces the patient from setUp with one that has no birth date, so the glucose
        // generator cannot work out an age.
        patient = addPatient("李四", null);
        // 控糖目标：没有出生日期，智能生成给出服务器的原因
        Activity control = start(AddOrEditGlucoseControlSchemeActivityWithSmartModel.class, addMode());
        control.findViewById(R.id.view_mode_choose).performClick();
        AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
        // This waits for the item's message, not its data, because the generator answers with a
        // reason instead of a scheme.
        await(() -> modes.getListView().getAdapter().getCount() == 5 && ((ActionMode) modes.getListView().getAdapter().getItem(1)).message != null);
        shadowOf(modes).clickOnItem(1);
        await(() -> ShadowToast.showedToast("患者没有填写出生日期，无法生成方案"));

        // 监测方案：还没有控糖目标
        Activity monitor = start(AddOrEditMonitorSchemeAcvitityWithSmartModel.class, addMode());
        monitor.findViewById(R.id.view_mode_choose).performClick();
        AlertDialog monitorModes = ShadowAlertDialog.getLatestAlertDialog();
        await(() -> monitorModes.getListView().getAdapter().getCount() == 4
                && ((ActionMode) monitorModes.getListView().getAdapter().getItem(1)).message != null);
        shadowOf(monitorModes).clickOnItem(1);
        // The new patient has no glucose target yet, so the monitor generator refuses with this
        // reason.
        await(() -> ShadowToast.showedToast("请先为患者制定控糖目标"));
    }

    @Test
    public void monitorPlanEditorChecksItsFields() throws Exception {
        Activity add = start(AddOrEditPressureMonitorSchemeAcvitity.class, addMode());
        // The checks run in order: an empty name first, then missing frequencies, then an
        // out-of-range count.
        type(add, R.id.monitor_scheme_name_et, "");
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertEquals(app.getString(R.string.dosage_scheme_name_null), ShadowToast.getTextOfLatestToast());
        type(add, R.id.monitor_scheme_name_et, "晨起血压");
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertEquals(app.getString(R.string.monitor_scheme_frequency_null), ShadowToast.getTextOfLatestToast());
        // Only the first row is filled. A count of 8 a week is rejected, while 7 is accepted in
        // the other pressure monitor test.
        typeFrequencies(add, "8");
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertEquals(app.getString(R.string.monitor_scheme_frequency_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void medicationSchemeChecksTheDoseAndTheTimes() throws Exception {
        addDrugs();
        Activity add = start(AddOrEditDosageScheduleActivity.class, addMode());
        add.findViewById(R.id.btn_activity_add_or_edit_dosage_schedule_choose_medicines).performClick();
        Intent searchIntent = awaitStarted(add, SearchDrugActivity.class);
        Activity search = Robolectric.buildActivity(SearchDrugActivity.class, searchIntent).setup().get();
        ListView drugs = search.findViewById(R.id.search_listview);
        // Item 1 of the unfiltered list is the second seeded drug, whose maximum dose is 4.
        drugs.getAdapter().getView(1, null, drugs).findViewById(R.id.dosage_schedule_info_medicine_checkbox).performClick();
        search.findViewById(R.id.confirm_btn).performClick();
        shadowOf(add).receiveResult(searchIntent, 1000, shadowOf(search).getResultIntent());

        ListView details = add.findViewById(R.id.lvfsv_activity_add_or_edit_dosage_schedule);
        View row = details.getAdapter().getView(0, null, details);
        // 格列美脲最大剂量 4
        typeIn(row, R.id.et_list_item_add_dosage_schedule_dose, "5");
        add.findViewById(R.id.hv_header_right).performClick();
        assertEquals(app.getString(R.string.dose_volume_max_drug_dose), ShadowToast.getTextOfLatestToast());
        typeIn(row, R.id.et_list_item_add_dosage_schedule_dose, "2");
        add.findViewById(R.id.hv_header_right).performClick();
        // A dose within the maximum gets past the dose check, and then the missing time period
        // stops the save.
        assertEquals(app.getString(R.string.please_select_drug_time_interval_frequency), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(storedMedicalSchemes().isEmpty());
    }


    @Test
    public void customDrugIsWrittenIntoTheScheme() throws Exception {
        Activity add = start(AddOrEditDosageScheduleActivity.class, addMode());
        add.findViewById(R.id.btn_activity_add_or_edit_dosage_schedule_choose_medicines).performClick();
        Intent searchIntent = awaitStarted(add, SearchDrugActivity.class);
        Activity search = Robolectric.buildActivity(SearchDrugActivity.class, searchIntent).setup().get();
        search.findViewById(R.id.custom_btn).performClick();
        Intent customIntent = awaitStarted(search, AddCustomDrugActivity.class);
        Activity custom = Robolectric.buildActivity(AddCustomDrugActivity.class, customIntent).setup().get();
        type(custom, R.id.et_activity_add_custom_product_name, "自制药厂");
        type(custom, R.id.et_activity_add_custom_drug_name, "消渴丸");
        type(custom, R.id.et_activity_add_custom_drug_dose, "10");
        // 没选用药时段：不收
        custom.findViewById(R.id.hv_header_right).performClick();
        assertEquals(app.getString(R.string.custom_drug_not_null), ShadowToast.getTextOfLatestToast());
        custom.findViewById(R.id.ll_activity_add_custom_drug_time_interval_or_frequency).performClick();
        Intent timeIntent = awaitStarted(custom, EditDosageTimeActivity.class);
        Activity time = Robolectric.buildActivity(EditDosageTimeActivity.class, timeIntent).setup().get();
        GridView intervals = time.findViewById(R.id.nsgv_activity_edit_dosage_time_interval);
        // Grid cell 2 is saved as standard period "2".
        intervals.getAdapter().getView(2, null, intervals).findViewById(R.id.ll_grid_item_edit_dosage_time_interval).performClick();
        time.findViewById(R.id.btn_activity_edit_dosage_time_submit).performClick();
        shadowOf(custom).receiveResult(timeIntent, Activity.RESULT_OK, shadowOf(time).getResultIntent());
        custom.findViewById(R.id.hv_header_right).performClick();
        assertTrue(custom.isFinishing());

        // The custom drug's result is passed on to the search screen, which then finishes with
        // 1000 and hands the drug to the editor.
        shadowOf(search).receiveResult(customIntent, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
        assertEquals(1000, shadowOf(search).getResultCode());
        shadowOf(add).receiveResult(searchIntent, 1000, shadowOf(search).getResultIntent());
        add.findViewById(R.id.hv_header_right).performClick();
        await(add::isFinishing);
        SCMedicalSchemeDetailModel saved = storedMedicalSchemes().get(0).getMedicalSchemeDetail().get(0);
        assertEquals("消渴丸", saved.getDrugName());
        // A custom drug has no library id and is saved with drug id "0".
        assertEquals("0", saved.getDrugId());
        assertEquals("2", saved.getTimeInterval().getStandardPeriod());
    }

    // ---------------------------------------------------------------- 帮助

    /** 详情页的状态按钮（提交、通过、关闭…）：确认后等页面关闭 */
    private static void confirmStatus(Activity detail, int button) throws Exception {
        // Status buttons ask for confirmation first. Only the dialog's positive button performs
        // the change, after which the page closes.
        detail.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(detail::isFinishing);
    }

    /** 新增页的 extras（action_mode 1 + userinfo） */
    private Bundle addMode() {
        Bundle bundle = userinfo();
        bundle.putInt("action_mode", 1);
        return bundle;
    }

    /**
     * Sets the text directly on any view, including rows built with getView that are not attached
     * to the activity.
     */
    private static void typeIn(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    /** 服务器保存的患者用药方案 */
    private List<SCMedicalSchemeModel> storedMedicalSchemes() throws Exception {
        Result stored = new Result();
        // This SDK call takes the fetch style before the two numeric arguments, which is the
        // reverse of the ValredorAPIImpl reads above.
        SCSDKOpenAPI.getInstance(app).getMedicalSchemeData(patient.getUserId(), stored, SCEnum.STYLE_GETDATA.SERVERONLY, 1, 10);
        await(() -> stored.done);
        return (List<SCMedicalSchemeModel>) stored.value;
    }

    /** 药品库里的两种药（后台维护） */
    private void addDrugs() {
        // Both drugs share the first class but differ in their second and third classes, so the
        // category screen shows two groups with one drug each.
        server.addDrug(drug("D1", "二甲双胍", "格华止", "0.5g 每日2次", "11", "双胍类", "111", "二甲双胍"));
        server.addDrug(drug("D2", "格列美脲", "亚莫利", "1mg 每日1次", "12", "磺脲类", "121", "格列美脲"));
    }

    private static SCDrugModel drug(String id, String name, String product, String usage, String secondId, String second,
                                    String thirdId, String third) {
        SCDrugModel drug = new SCDrugModel();
        drug.setDrugId(id);
        drug.setDrugCName(name);
        drug.setProductName(product);
        drug.setDrugUsage(usage);
        drug.setDrugDoseUnit("片");
        // Every seeded drug has a maximum dose of 4, which is the limit the dose check tests
        // against.
        drug.setMaxDrugDose("4");
        drug.setChainCode("CN");
        drug.setFirstClassId("1");
        drug.setFirstClass("口服降糖药");
        drug.setSecondClassId(secondId);
        drug.setSecondClass(second);
        drug.setThirdClassId(thirdId);
        drug.setThirdClass(third);
        return drug;
    }

    private static String get(String url) throws Exception {
        // Fetches the medicine page over plain HTTP to read the HTML the server builds.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read blocks until at least one byte is available, so the loop ends on -1 at end of
            // stream. The bytes are decoded as UTF-8 once, at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** 监测方案编辑页里各时段每周的次数 */
    private static void typeFrequencies(Activity activity, String... counts) {
        // Fills the frequency rows from the top. Rows past the number of counts given are left as
        // they are.
        ViewGroup rows = activity.findViewById(R.id.monitor_scheme_frequency_container);
        for (int i = 0; i < counts.length; i++) {
            ((TextView) rows.getChildAt(i).findViewById(R.id.monitor_frequency_et)).setText(counts[i]);
        }
    }

    /** 在血压选择框里选收缩压和舒张压 */
    private static void choosePressure(Activity activity, int systolic, int diastolic) {
        // Opens the picker dialog, sets both values, then confirms with the positive button.
        activity.findViewById(R.id.view_pressure).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker_systolic)).setValue(systolic);
        ((NumberPicker) dialog.findViewById(R.id.picker_diastolic)).setValue(diastolic);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper tasks the confirm posts, so the pressure text is updated before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 方案列表页的列表（第一行是刷新提示） */
    private static ListView schemeList(Activity activity) {
        // Used for every scheme list screen. Index 0 of its adapter is the refresh row, so the
        // first scheme is at index 1.
        return ((PullToRefreshListView) activity.findViewById(R.id.scheme_list_listview)).getRefreshableView();
    }

    private Bundle userinfo() {
        Bundle bundle = new Bundle();
        // Every scheme screen reads the patient from this "userinfo" extra.
        bundle.putSerializable("userinfo", patient);
        return bundle;
    }

    private <T extends Activity> T start(Class<T> c, Bundle extras) {
        // setup() drives the activity through create, start and resume, so its views exist and its
        // first load has been started when this returns.
        return Robolectric.buildActivity(c, new Intent(app, c).putExtras(extras)).setup().get();
    }

    /** 经由 SDK 建一个患者（患者中心页面属于后面的区域） */
    private SCUserModel addPatient(String name, String birth) throws Exception {
        SCUserModel user = new SCUserModel();
        user.setName(name);
        user.setBirth(birth);
        Result result = new Result();
        // Creates the patient through the SDK and waits for the callback before using the result.
        SCSDKOpenAPI.getInstance(app).userAdd(user, result, SCEnum.STYLE_GETDATA.SERVERONLY);
        await(() -> result.done);
        // The success value can be either a list or a single model, so the first element is taken
        // when it is a list.
        Object added = result.value instanceof List ? ((List<?>) result.value).get(0) : result.value;
        assertNotNull(added);
        return (SCUserModel) added;
    }

    /** 记下一次请求的结果 */
    private static class Result implements SCResultInterface {
        /**
         * volatile so the callback's writes are seen by the waiting check. done is written after
         * value or error, so a reader that sees done also sees the result.
         */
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
            // On failure only the error is kept and value stays null.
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
