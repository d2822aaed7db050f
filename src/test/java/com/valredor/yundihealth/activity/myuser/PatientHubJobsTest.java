/*
 * Robolectric tests for the patient hub and the screens around it: the hub grids of this build and
 * of the other builds, a patient's task list and task handling, filtering patients by tags, and
 * removing a patient from a list. setUp starts a local YundiServer and signs up one staff member
 * whose person id, `me`, owns the tasks and service packs seeded directly on the server through
 * ReportPaths and PatientInfoPaths; tags are seeded through TabPaths. Patients are added with
 * HealthReportsTest.addPatient, and screens are opened through `open` with the extras their
 * callers would pass. Asynchronous SDK calls are turned into blocking steps by `call`, which waits
 * on a done flag. Most checks read the intent a click starts and the server's stored fields
 * afterwards.
 */
package com.valredor.yundihealth.activity.myuser;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest.addPatient;
import static com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest.open;
import static com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest.text;
import static com.valredor.yundihealth.activity.myuser.PatientHubTest.listView;
import static com.valredor.yundihealth.activity.myuser.PatientHubTest.row;
import static com.valredor.yundihealth.activity.myuser.PatientHubTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.valredor.hyphenate.chatui.ui.ChatActivity;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCEditPatientTabsModel;
import com.valredor.sdk.model.SCTaskModel;
import com.valredor.sdk.model.SCUserInfoListModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.standin.server.PatientInfoPaths;
import com.valredor.standin.server.ReportPaths;
import com.valredor.standin.server.TabPaths;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.change.HealthFileActivity;
import com.valredor.yundihealth.activity.myuser.change.ManageSchemeCJActivity;
import com.valredor.yundihealth.activity.myuser.change.MeasureHistoryActivity;
import com.valredor.yundihealth.activity.myuser.change.PatientHealthProfileActivity;
import com.valredor.yundihealth.activity.myuser.change.PatientHealthProfileCJActivity;
import com.valredor.yundihealth.activity.myuser.change.PatientInfoActivity;
import com.valredor.yundihealth.activity.myuser.change.SearchGPatientListActivity;
import com.valredor.yundihealth.activity.myuser.change.SearchPGPatientListActivity;
import com.valredor.yundihealth.activity.myuser.change.SearchPListActivity;
import com.valredor.yundihealth.activity.myuser.change.SearchPPatientListActivity;
import com.valredor.yundihealth.activity.myuser.change.SearchPatientActivity;
import com.valredor.yundihealth.activity.myuser.change.UploadRequestActivity;
import com.valredor.yundihealth.activity.myuser.change.appointment.MyServiceChangeActivity;
import com.valredor.yundihealth.activity.myuser.change.eshchl.PatientHealthProfileEshChlActivity;
import com.valredor.yundihealth.activity.myuser.dietandsport.DietActivity;
import com.valredor.yundihealth.activity.myuser.dietandsport.SportActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserHealthProfileActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserMemberRemindActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.PressureReportActivity;
import com.valredor.yundihealth.activity.myuser.manage.usertasks.UserTasksActivity;
import com.valredor.yundihealth.activity.service.ServiceAppointmentProcessAcvitity;
import com.valredor.yundihealth.activity.tasks.TaskPatientJoinActivity;
import com.valredor.yundihealth.activity.tasks.TaskProcessDetailActivity;
import com.valredor.yundihealth.activity.tasks.TaskRecordUploadActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 患者中心的四项工作：本版（CHINAJAPAN）的患者中心各格、其他版本的患者中心、患者的任务及处理、按标签筛选患者。
 * 患者中心由患者列表打开，带 "userinfo"（患者 id）和 "userinfolistmodel"（列表的那一行），这里照样打开。
 */
@RunWith(RobolectricTestRunner.class)
public class PatientHubJobsTest {

    private Application app;
    private YundiServer server;
    private String me;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so seeded patients, tasks and tags never carry over.
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer(app);
        // The chat client keeps its login in the process, so it is logged out before signing up.
        EMClient.getInstance().logout(true, null);
        AppTestSupport.signUp(server, "13900000931", "secret9");
        // Person id of the signed-in staff, used as the owner of seeded tasks and service packs.
        me = Utils.getStaffInfo(app).getPersonID();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---------------------------------------------------------------- 1. 本版的患者中心

    @Test
    public void everyTileOfTheHubOpensItsScreenWithThePatient() throws Exception {
        SCUserModel patient = addPatient("张一", null);
        PatientHealthProfileCJActivity hub = openHub(PatientHealthProfileCJActivity.class, patient);
        // The hub loads the patient from the server; the header showing the name is the sign that
        // loading has finished.
        await(() -> "张一".equals(((HeaderView) hub.findViewById(R.id.hv_activity_patient_health_profile)).getMidText().getText().toString()));

        // Expected screens for each tile, in grid order; the grid sizes must match these arrays
        // exactly.
        Class<?>[] top = {HealthFileActivity.class, MeasureHistoryActivity.class, PatientInfoActivity.class,
                MyServiceChangeActivity.class, UserTasksActivity.class, PressureReportActivity.class};
        Class<?>[] bottom = {ManageSchemeCJActivity.class, ChatActivity.class, UploadRequestActivity.class,
                MyUserMemberRemindActivity.class, SportActivity.class, DietActivity.class};
        AdapterView<?> topGrid = (AdapterView<?>) hub.findViewById(R.id.gvfsv_activity_more_service_top);
        AdapterView<?> bottomGrid = (AdapterView<?>) hub.findViewById(R.id.gvfsv_activity_more_service_bottom);
        assertEquals(top.length, topGrid.getAdapter().getCount());
        assertEquals(bottom.length, bottomGrid.getAdapter().getCount());
        for (int i = 0; i < top.length; i++) {
            Intent opened = clickTile(hub, topGrid, i, top[i]);
            // The class name is the assertion message, so a failure names the tile that passed the
            // wrong patient.
            assertEquals(top[i].getSimpleName(), patient.getUserId(), ((SCUserModel) opened.getSerializableExtra("userinfo")).getUserId());
        }
        for (int i = 0; i < bottom.length; i++) {
            Intent opened = clickTile(hub, bottomGrid, i, bottom[i]);
            // The chat tile passes chat extras instead of a "userinfo" model.
            if (bottom[i] == ChatActivity.class) {
                // 聊天：患者的环信账号、显示名，本人的昵称
                assertEquals(patient.getEase_user(), opened.getStringExtra("userId"));
                assertEquals("张一", opened.getStringExtra("username"));
                assertEquals(Utils.getStaffInfo(app).getPersonName(), opened.getStringExtra("usernick"));
            } else {
                assertEquals(bottom[i].getSimpleName(), patient.getUserId(), ((SCUserModel) opened.getSerializableExtra("userinfo")).getUserId());
            }
        }
    }

    @Test
    public void chatWithAPatientWithoutAChatAccountOnlyWarns() throws Exception {
        SCUserModel patient = addPatient("张二", null);
        SCUserModel change = new SCUserModel();
        change.setUserId(patient.getUserId());
        // The patient's chat account is cleared on the server, so the hub loads a patient without
        // one.
        change.setEase_user("");
        call(ri -> SCSDKOpenAPI.getInstance(app).userInfoModify(change, ri, SCEnum.STYLE_GETDATA.SERVERONLY));

        PatientHealthProfileCJActivity hub = openHub(PatientHealthProfileCJActivity.class, patient);
        await(() -> "张二".equals(((HeaderView) hub.findViewById(R.id.hv_activity_patient_health_profile)).getMidText().getText().toString()));
        AdapterView<?> bottomGrid = (AdapterView<?>) hub.findViewById(R.id.gvfsv_activity_more_service_bottom);
        // Bottom tile 1 is the chat tile, as in the order of the `bottom` array above.
        bottomGrid.performItemClick(bottomGrid.getAdapter().getView(1, null, bottomGrid), 1, 1);
        assertEquals(app.getString(R.string.ease_problem), ShadowToast.getTextOfLatestToast());
        // Idles before checking so that any start posted by the click would already be queued.
        shadowOf(Looper.getMainLooper()).idle();
        // nextStarted drains the queue of started intents; null means no chat screen was started.
        assertNull(nextStarted(hub, ChatActivity.class));
    }

    // ---------------------------------------------------------------- 2. 其他版本的患者中心

    @Test
    public void theOtherBuildsHubsOpenWithThePatientAndRouteATile() throws Exception {
        SCUserModel patient = addPatient("张三", null);

        // 默认版：第 9 格“计划任务”
        PatientHealthProfileActivity standard = openHub(PatientHealthProfileActivity.class, patient);
        await(() -> "张三".equals(((HeaderView) standard.findViewById(R.id.hv_activity_patient_health_profile)).getMidText().getText().toString()));
        // Index 8 is the ninth tile of the default build's grid.
        Intent tasks = clickTile(standard, (AdapterView<?>) standard.findViewById(R.id.gv_activity_patient_health_profile), 8, UserTasksActivity.class);
        assertEquals(patient.getUserId(), ((SCUserModel) tasks.getSerializableExtra("userinfo")).getUserId());

        // 儿童医院版：血压一行打开测量记录
        PatientHealthProfileEshChlActivity eshchl = openHub(PatientHealthProfileEshChlActivity.class, patient);
        await(() -> "张三".equals(((HeaderView) eshchl.findViewById(R.id.hv_activity_patient_health_profile)).getMidText().getText().toString()));
        eshchl.findViewById(R.id.ll_activity_patient_health_profile_bp_data).performClick();
        Intent history = awaitStarted(eshchl, MeasureHistoryActivity.class);
        assertEquals(patient.getUserId(), ((SCUserModel) history.getSerializableExtra("userinfo")).getUserId());

        // 旧版患者档案：第 1 格“患者资料”
        MyUserHealthProfileActivity old = openHub(MyUserHealthProfileActivity.class, patient);
        await(() -> "张三".equals(text(old, R.id.activity_title_layout_title_textview)));
        // The old profile's title bar shows the name, so the wait reads the title text instead of
        // a HeaderView.
        Intent info = clickTile(old, (AdapterView<?>) old.findViewById(R.id.gridview_healthprofile), 0, QueryUserInfoActivity.class);
        assertEquals(patient.getUserId(), ((SCUserModel) info.getSerializableExtra("userinfo")).getUserId());
    }

    // ---------------------------------------------------------------- 3. 患者的任务

    @Test
    public void aPatientsTasksRouteByOriginAndAFinishedOneMovesToDone() throws Exception {
        SCUserModel patient = addPatient("张四", null);
        SCUserModel other = addPatient("李四", null);
        ReportPaths tasks = ReportPaths.of(server);
        // The type codes decide where the process button leads; the routes array below pairs them
        // with their screens.
        tasks.addTask(me, "服务预约", "113", patient.getUserId(), null);
        tasks.addTask(me, "入组申请", "310", patient.getUserId(), null);
        tasks.addTask(me, "补传数据", "311", patient.getUserId(), null);
        String review = tasks.addTask(me, "复查血压", "301", patient.getUserId(), null);
        // A task for another patient, which must not appear in this patient's list, leaving four
        // rows.
        tasks.addTask(me, "别人的任务", "301", other.getUserId(), null);

        Intent intent = new Intent(app, UserTasksActivity.class).putExtra("userinfo", patient);
        UserTasksActivity list = open(UserTasksActivity.class, intent).get();
        ListView pending = listView(list, R.id.activity_tasks_waitconfirm_listview);
        await(() -> count(pending) == 4);
        // 最新的在前：复查血压、补传数据、入组申请、服务预约
        Class<?>[] routes = {TaskProcessDetailActivity.class, TaskRecordUploadActivity.class, TaskPatientJoinActivity.class,
                ServiceAppointmentProcessAcvitity.class};
        for (int i = 0; i < routes.length; i++) {
            View row = row(pending, i);
            assertEquals(patient.getUserId(), ((SCTaskModel) row.findViewById(R.id.task_process_button).getTag()).getUserId());
            row.findViewById(R.id.task_process_button).performClick();
            Intent opened = awaitStarted(list, routes[i]);
            if (routes[i] != ServiceAppointmentProcessAcvitity.class) {
                // Task screens opened from the process button get BUNDLE_TASK_TYPE "0" and the
                // task model; the service appointment screen is not checked for these extras.
                assertEquals("0", opened.getStringExtra("BUNDLE_TASK_TYPE"));
                assertNotNull(opened.getSerializableExtra("taskmodel"));
            }
        }

        // 处理“复查血压”：“处理”打开本版的患者中心；完成并写备注
        Intent detailIntent = new Intent(app, TaskProcessDetailActivity.class);
        // The tag on row 0's process button is the task model of the newest task, the blood
        // pressure review.
        detailIntent.putExtra("taskmodel", ((SCTaskModel) row(pending, 0).findViewById(R.id.task_process_button).getTag()));
        detailIntent.putExtra("BUNDLE_TASK_TYPE", "0");
        TaskProcessDetailActivity detail = open(TaskProcessDetailActivity.class, detailIntent).get();
        detail.findViewById(R.id.task_handle_tv).performClick();
        Intent hub = awaitStarted(detail, PatientHealthProfileCJActivity.class);
        // The task detail passes the patient to the hub as a plain id string under "userinfo", not
        // as a model.
        assertEquals(patient.getUserId(), hub.getStringExtra("userinfo"));

        detail.findViewById(R.id.task_radiobtn_finish).performClick();
        AppTestSupport.type(detail, R.id.task_edittext_content, "血压已复查");
        detail.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(detail::isFinishing);
        assertEquals(app.getString(R.string.task_process_success), ShadowToast.getTextOfLatestToast());
        // After saving as finished, the task's isFinish field on the server is "2", and the memo
        // is stored as JSON containing the typed text.
        assertEquals("2", tasks.taskField(review, "isFinish"));
        assertTrue(tasks.taskField(review, "operatorMemo").contains("\"content\":\"血压已复查\""));

        // 切到“已完成”再回“待处理”：任务从待处理移到已完成
        ListView done = listView(list, R.id.activity_tasks_waittask_listview);
        // Tab 1 is "done"; switching tabs reloads the list, which is why each count is awaited.
        clickTab(list, 1);
        await(() -> count(done) == 1);
        assertEquals("复查血压", text(row(done, 0), R.id.task_name_textview));
        clickTab(list, 0);
        await(() -> count(pending) == 3);
        for (int i = 0; i < 3; i++) {
            assertFalse("复查血压".equals(text(row(pending, i), R.id.task_name_textview)));
        }
        ListView all = listView(list, R.id.activity_tasks_alltasks_listview);
        clickTab(list, 2);
        // The "all" tab still lists four tasks, the finished one included.
        await(() -> count(all) == 4);
    }

    @Test
    public void aTaskSavedWithoutAResultStaysPendingAndADoneTaskIsReadOnly() throws Exception {
        SCUserModel patient = addPatient("张五", null);
        ReportPaths tasks = ReportPaths.of(server);
        String taskId = tasks.addTask(me, "复查血糖", "301", patient.getUserId(), null);
        UserTasksActivity list = open(UserTasksActivity.class, new Intent(app, UserTasksActivity.class).putExtra("userinfo", patient)).get();
        ListView pending = listView(list, R.id.activity_tasks_waitconfirm_listview);
        await(() -> count(pending) == 1);
        row(pending, 0).findViewById(R.id.task_process_button).performClick();
        Intent opened = awaitStarted(list, TaskProcessDetailActivity.class);

        // 没选“完成”或“跟进”就保存：服务器不收，提示失败，留在本页
        TaskProcessDetailActivity detail = open(TaskProcessDetailActivity.class, opened).get();
        // Saving without choosing finish or follow-up is rejected; the stored isFinish stays "1"
        // and the screen stays open.
        detail.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(() -> ShadowToast.showedToast(app.getString(R.string.task_process_failed)));
        assertFalse(detail.isFinishing());
        assertEquals("1", tasks.taskField(taskId, "isFinish"));

        // 跟进：仍在待处理，已完成里没有；点“全部”里的这一行打开只读的详情
        detail.findViewById(R.id.task_radiobtn_follo).performClick();
        detail.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(detail::isFinishing);
        // Follow-up stores isFinish "3", which still counts as pending.
        assertEquals("3", tasks.taskField(taskId, "isFinish"));
        clickTab(list, 1);
        View none = list.findViewById(R.id.activity_tasks_nowaittask_view);
        // The done tab shows its empty view, since the followed-up task is not finished.
        await(() -> none.getVisibility() == View.VISIBLE);
        clickTab(list, 0);
        // The wait checks both the row count and the reloaded isFinish of 3, so a stale list from
        // before saving does not pass.
        await(() -> count(pending) == 1 && ((SCTaskModel) row(pending, 0).findViewById(R.id.task_process_button).getTag()).getIsFinish() == 3);
        // Clicking the row itself, rather than the process button, opens the detail in read-only
        // mode with BUNDLE_TASK_TYPE "1".
        row(pending, 0).findViewById(R.id.task_list_view_item).performClick();
        Intent readOnly = awaitStarted(list, TaskProcessDetailActivity.class);
        assertEquals("1", readOnly.getStringExtra("BUNDLE_TASK_TYPE"));
        TaskProcessDetailActivity view = open(TaskProcessDetailActivity.class, readOnly).get();
        assertFalse(view.findViewById(R.id.task_edittext_content).isEnabled());
        // In read-only mode the memo cannot be edited and the handle row is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.task_relayout_handle_item).getVisibility());
    }

    // ---------------------------------------------------------------- 4. 按标签筛选患者

    @Test
    public void theChosenTagsOpenTheirListAndARowOpensTheHub() throws Exception {
        TabPaths tabs = TabPaths.of(server);
        // Each group returns the ids of its tags in the order given; here index 1 is the id of the
        // second disease tag.
        List<String> disease = tabs.addTabGroup("病种", "0", "0", "糖尿病", "高血压");
        List<String> pressure = tabs.addTabGroup("血压", "2", "0", "血压偏高");
        List<String> glucose = tabs.addTabGroup("血糖", "3", "0", "血糖偏高");
        // Tag ids are joined with commas: 王高 has both the blood pressure and the blood glucose
        // tag, 王压 only the pressure one, 王糖 only the glucose one.
        SCUserModel both = addTaggedPatient("王高", disease.get(1) + "," + pressure.get(0) + "," + glucose.get(0));
        addTaggedPatient("王压", disease.get(1) + "," + pressure.get(0));
        addTaggedPatient("王糖", disease.get(0) + "," + glucose.get(0));

        // 只选血压标签 → 血压列表
        SearchPatientActivity search = open(SearchPatientActivity.class, new Intent(app, SearchPatientActivity.class)
                .putExtra("EXTRA_STUDIO_COM_CODE", Utils.getStaffInfo(app).getComCode())).get();
        RecyclerView groups = (RecyclerView) search.findViewById(R.id.rv_activity_search_patient_tab);
        // Three tag groups must be bound before a tag can be found by its text.
        await(() -> groups.getAdapter().getItemCount() == 3);
        clickTag(groups, "血压偏高");
        search.findViewById(R.id.btn_activity_search_patient_confirm).performClick();
        Intent p = awaitStarted(search, SearchPPatientListActivity.class);
        // Pressure alone opens the pressure list, holding both patients with that tag.
        assertEquals(names("王高", "王压"), listNames(open(SearchPPatientListActivity.class, p).get()));

        // 血压、血糖都选 → 两项都有的列表
        clickTag(groups, "血糖偏高");
        search.findViewById(R.id.btn_activity_search_patient_confirm).performClick();
        Intent pg = awaitStarted(search, SearchPGPatientListActivity.class);
        SearchPGPatientListActivity pgList = open(SearchPGPatientListActivity.class, pg).get();
        assertEquals(names("王高"), listNames(pgList));

        // 只选血糖 → 血糖列表
        clickTag(groups, "血压偏高");
        search.findViewById(R.id.btn_activity_search_patient_confirm).performClick();
        Intent g = awaitStarted(search, SearchGPatientListActivity.class);
        assertEquals(names("王高", "王糖"), listNames(open(SearchGPatientListActivity.class, g).get()));

        // 不选标签、按姓名 → 普通列表
        clickTag(groups, "血糖偏高");
        ((com.valredor.yundihealth.activity.widget.SearchEditView) search.findViewById(R.id.sev_activity_search_patient)).getEditText().setText("王压");
        search.findViewById(R.id.btn_activity_search_patient_confirm).performClick();
        Intent plain = awaitStarted(search, SearchPListActivity.class);
        assertEquals(names("王压"), listNames(open(SearchPListActivity.class, plain).get()));

        // 点一行打开本版的患者中心，带列表放的附加数据
        ListView pgRows = listView(pgList, R.id.ptrlv_activity_search_patient_list);
        // The row's content area, not the whole row, takes the click that opens the hub.
        row(pgRows, 0).findViewById(R.id.myUser_item_content_ll).performClick();
        Intent hub = awaitStarted(pgList, PatientHealthProfileCJActivity.class);
        // The hub gets the patient id as a string plus the list row's model, as openHub imitates.
        assertEquals(both.getUserId(), hub.getStringExtra("userinfo"));
        assertEquals("王高", ((SCUserInfoListModel) hub.getSerializableExtra("userinfolistmodel")).getName());
    }

    @Test
    public void removingAPatientAsksFirstAndASignedPatientIsKept() throws Exception {
        SCUserModel signed = addPatient("赵签", null);
        SCUserModel loose = addPatient("赵散", null);
        // Buying a service pack makes this patient signed, which blocks removal.
        PatientInfoPaths.of(server).buyServicePack(signed.getUserId(), me, "高血压管理包", "社区卫生中心", "随访", "电话随访", "4");

        // The list is opened with empty tag lists and the keyword "赵", which matches both
        // patients.
        Intent intent = new Intent(app, SearchPListActivity.class).putExtra("EXTRA_GET_PATIENT_LIST_KEYWORD", "赵")
                .putExtra("EXTRA_STUDIO_COM_CODE", Utils.getStaffInfo(app).getComCode())
                .putExtra("EXTRA_GET_PATIENT_LIST_TABS", (Serializable) new ArrayList<List<String>>())
                .putExtra("EXTRA_GET_PATIENT_LIST_PRESSURE_TABS", new ArrayList<String>())
                .putExtra("EXTRA_GET_PATIENT_LIST_GLUCOSE_TABS", new ArrayList<String>());
        SearchPListActivity list = open(SearchPListActivity.class, intent).get();
        assertEquals(names("赵签", "赵散"), listNames(list));
        ListView rows = listView(list, R.id.ptrlv_activity_search_patient_list);

        // 已签约：拒绝移除，不问
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row(rows, 0).findViewById(R.id.item_menu_delete_btn).performClick();
        assertEquals("该患者已经签约，不能移除", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // 未签约：先问；取消不动，确定才移除
        row(rows, 1).findViewById(R.id.item_menu_delete_btn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否将该患者从工作室中移除", shadowOf(ask).getMessage().toString());
        // Cancel leaves the patient on the server.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(readName(loose.getUserId()));
        row(rows, 1).findViewById(R.id.item_menu_delete_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the patient; the list reloads to one row, and the server no longer
        // returns the patient.
        await(() -> count(rows) == 1);
        assertEquals(names("赵签"), listNames(list));
        assertNull(readName(loose.getUserId()));
    }

    // ---------------------------------------------------------------- 辅助

    /** 按患者列表（MyUserFragment）放的附加数据打开患者中心 */
    private <A extends Activity> A openHub(Class<A> hub, SCUserModel patient) {
        Bundle bundle = new Bundle();
        // The patient list passes the id as a string and the row as an SCUserInfoListModel.
        bundle.putString("userinfo", patient.getUserId());
        // Gson round-trip: fields of SCUserModel with matching names are copied into a new
        // SCUserInfoListModel.
        bundle.putSerializable("userinfolistmodel", new Gson().fromJson(new Gson().toJson(patient), SCUserInfoListModel.class));
        return open(hub, new Intent(app, hub).putExtras(bundle)).get();
    }

    private static Intent clickTile(Activity hub, AdapterView<?> grid, int position, Class<?> target) throws Exception {
        // The item id passed is the position; the started intent is then awaited by target class.
        grid.performItemClick(grid.getAdapter().getView(position, null, (ViewGroup) grid), position, position);
        return awaitStarted(hub, target);
    }

    private static Intent nextStarted(Activity activity, Class<?> target) {
        // Takes started intents one by one until the target class is found; the others are
        // consumed and dropped, and null is returned once the queue is empty.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            if (target.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** 点任务页上方的第 index 个标签（待处理、已完成、全部） */
    private static void clickTab(UserTasksActivity list, int index) {
        // Idles first so the tab RecyclerView has bound its view holders before one is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tabs = (RecyclerView) list.findViewById(R.id.rv_activity_task_info);
        tabs.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.ll_list_item_select_tab).performClick();
    }

    /** 在筛选页点名为 name 的标签 */
    static void clickTag(RecyclerView groups, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        View tag = findText(groups, name);
        assertNotNull(name, tag);
        while (!tag.hasOnClickListeners()) {
            tag = (View) tag.getParent();
        }
        tag.performClick();
    }

    /**
     * Depth-first search in child order; the first TextView with exactly this text wins.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds the list of expected names for comparing with listNames, order included.
     */
    private static List<String> names(String... names) {
        List<String> list = new ArrayList<String>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }

    /** 筛选结果列表里的姓名（等到列表有数据） */
    static List<String> listNames(Activity screen) throws Exception {
        ListView list = listView(screen, R.id.ptrlv_activity_search_patient_list);
        await(() -> count(list) > 0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            // Each row is built fresh from the adapter and its name field is read.
            names.add(text(row(list, i), R.id.tv_list_item_my_user_name));
        }
        return names;
    }

    /** 列表的行数（还没有数据时 -1） */
    private static int count(ListView list) {
        // rows returns null before the list has an adapter; -1 then keeps every wait on a row
        // count unmet.
        return null == rows(list) ? -1 : rows(list).getCount();
    }

    /** 建患者，再按 tabIds 打标签（患者资料页用的 editPatientTabs） */
    private SCUserModel addTaggedPatient(String name, String tabIds) throws Exception {
        SCUserModel patient = addPatient(name, null);
        SCEditPatientTabsModel model = new SCEditPatientTabsModel();
        model.setObjectId(patient.getUserId());
        model.setTabIds(tabIds);
        call(ri -> ValredorAPIImpl.getInstance(app).editPatientTabs(model, ri, SCEnum.STYLE_GETDATA.SERVERONLY));
        return patient;
    }

    /** 服务器上患者的姓名（已不在时为 null） */
    private String readName(String userId) throws Exception {
        // A success with an empty list gives "" and a failure gives null; both come out as null
        // here.
        Object user = call(ri -> SCSDKOpenAPI.getInstance(app).getUserInfo(userId, ri, SCEnum.STYLE_GETDATA.SERVERONLY));
        return user instanceof SCUserModel ? ((SCUserModel) user).getName() : null;
    }

    /**
     * Lets the lambdas passed to call throw checked exceptions.
     */
    private interface Call {
        void run(SCResultInterface ri) throws Exception;
    }

    /** 调一个 SDK 方法，等它回调：成功时为结果列表的第一项（没有时为 ""），失败时为 null */
    private static Object call(Call call) throws Exception {
        // One-element arrays serve as mutable holders that the anonymous callback can write.
        final Object[] result = new Object[1];
        final boolean[] done = new boolean[1];
        call.run(new HealthReportsTest.Result() {
            @Override
            public <T> void onSuccess(T t, SCSuccess s, SCError e) {
                // Takes the first item of a non-empty list result; any other success gives "".
                result[0] = t instanceof List && !((List<?>) t).isEmpty() ? ((List<?>) t).get(0) : "";
                done[0] = true;
            }

            @Override
            public void onFailure(SCSuccess s, SCError e, Throwable throwable) {
                // A failure marks the call done but leaves the result null.
                done[0] = true;
            }
        });
        // Blocks until a success or failure callback has run.
        await(() -> done[0]);
        return result[0];
    }
}
