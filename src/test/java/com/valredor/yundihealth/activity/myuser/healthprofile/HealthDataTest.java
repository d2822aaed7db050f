/*
 * Drives the patient health-data screens under Robolectric against a YundiServer started for each
 * test. Records are seeded through the SDK with record, then the screens are opened with the
 * patient in their intent, and their lists, tabs and launched intents are checked. setUp must run
 * first, because every test relies on the staff account it signs up and the patient it creates;
 * tearDown stops the server so the next test gets a fresh one. The opening, waiting and
 * text-reading helpers are imported from sibling test classes, so their behaviour is shared across
 * the suite.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static com.valredor.yundihealth.activity.myuser.PatientTabsTest.openMain;
import static com.valredor.yundihealth.activity.myuser.PatientTabsTest.processTask;
import static com.valredor.yundihealth.activity.myuser.change.PatientInfoTest.settle;
import static com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest.addPatient;
import static com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest.open;
import static com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest.text;
import static com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest.withPatient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCBasicAttachModel;
import com.valredor.sdk.model.SCBasicSymptomsModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.standin.server.ReportPaths;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.healthprofile.healthdata.LeftHealthDataFragment;
import com.valredor.yundihealth.activity.myuser.healthprofile.healthdata.RightHealthDataFragment;
import com.valredor.yundihealth.activity.tasks.TaskProcessDetailActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 健康数据（症状 / 检查报告两个标签）、回访记录、症状详情，对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class HealthDataTest {

    private Application app;
    private YundiServer server;
    /**
     * Created in setUp; its userId ties the seeded records, the visit task and every intent extra
     * back to this test.
     */
    private SCUserModel patient;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer(app);
        // Ends any chat-client session before signing up, so each test begins logged out.
        EMClient.getInstance().logout(true, null);
        // Must run before addPatient, which creates the patient through the SDK under the account
        // signed in here.
        AppTestSupport.signUp(server, "13912345678", "secret1");
        patient = addPatient("钱多多", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void healthDataListsTheSymptomsAndSwitchesToTheCheckReports() throws Exception {
        // Seeds one symptom (type 0) before the screen opens, so its first load already has a row
        // to show.
        record("头晕乏力", 0);
        // 健康档案九宫格的第二项放的参数：userinfo
        MyUserHealthDataActivity data = open(MyUserHealthDataActivity.class, withPatient(MyUserHealthDataActivity.class, patient)).get();
        // The pull-to-refresh wrapper holds the real ListView, and header views shift item
        // positions; with one header, for example, the first symptom sits at adapter index 1,
        // which is why getHeaderViewsCount is used as the index below.
        ListView symptoms = ((PullToRefreshListView) data.findViewById(R.id.activity_myuser_healthprofile_listview)).getRefreshableView();
        settle(() -> symptoms.getAdapter() != null && symptoms.getAdapter().getCount() > 0);
        assertEquals("头晕乏力", ((SCBasicSymptomsModel) symptoms.getAdapter().getItem(symptoms.getHeaderViewsCount())).getSymptomsDescription());
        View add = data.findViewById(R.id.activity_title_layout_health_report_btn_add);
        assertEquals(View.VISIBLE, add.getVisibility());

        // The right radio button switches to the check-report fragment; idling the main looper
        // lets the fragment transaction and the visibility change run before the asserts, and the
        // add button hides because it only belongs to the symptoms tab.
        data.findViewById(R.id.top_rigth_radiobtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, add.getVisibility());
        assertTrue(data.getSupportFragmentManager().findFragmentByTag(RightHealthDataFragment.class.getName()).isVisible());
        assertFalse(data.getSupportFragmentManager().findFragmentByTag(LeftHealthDataFragment.class.getName()).isVisible());

        // Going back to the left tab restores the add button, and the add-symptom screen must
        // receive the same patient under the userinfo extra.
        data.findViewById(R.id.top_left_radiobtn).performClick();
        add.performClick();
        Intent next = awaitStarted(data, MyUserAddSymptomActivity.class);
        assertEquals(patient.getUserId(), ((SCUserModel) next.getSerializableExtra("userinfo")).getUserId());
    }

    @Test
    public void visitRecordsAddedOneAfterAnotherFromATasksVisitListAreListedApartFromTheSymptoms() throws Exception {
        // A symptom is seeded so the visit screen can be shown to leave it out: the screen still
        // starts on its empty view even though the patient has a record.
        record("胸闷", 0);
        // 任务页里回访任务（208）的“处理”打开任务详情，详情的“处理”打开回访记录
        ReportPaths.of(server).addTask(Utils.getStaffInfo(app).getPersonID(), "电话回访", "208", patient.getUserId(), null);
        TaskProcessDetailActivity task = open(TaskProcessDetailActivity.class, processTask(openMain(R.string.main_tab_task), 0, 1)).get();
        task.findViewById(R.id.task_handle_tv).performClick();
        MyUserVisitRecordActivity visits = open(MyUserVisitRecordActivity.class, awaitStarted(task, MyUserVisitRecordActivity.class)).get();
        // The empty view turning visible shows the first load finished and found no visit records.
        await(() -> visits.findViewById(R.id.activity_myuser_nosymptom_view).getVisibility() == View.VISIBLE);
        assertEquals("回访记录", text(visits, R.id.activity_title_layout_title_textview));

        // 每次保存后的广播让列表重新读取：只列回访记录；“添加”在添加过之后仍打开添加页
        ListView list = ((PullToRefreshListView) visits.findViewById(R.id.activity_myuser_healthprofile_listview)).getRefreshableView();
        String[] contents = {"电话回访，血糖平稳", "门诊回访，血压正常"};
        // Each pass opens the add screen from the title menu button, saves one entry, waits for
        // the add screen to finish, and then waits until the data rows (adapter count minus
        // headers and footers) equal the entries saved so far: 1 after the first pass, 2 after the
        // second.
        for (int i = 0; i < contents.length; i++) {
            visits.findViewById(R.id.activity_title_layout_btn_menu).performClick();
            Intent next = awaitStarted(visits, MyUserAddVisitRecordActivity.class);
            MyUserAddVisitRecordActivity add = open(MyUserAddVisitRecordActivity.class, next).get();
            ((TextView) add.findViewById(R.id.et_add_visit_record_content)).setText(contents[i]);
            add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
            await(add::isFinishing);
            // A final copy of i, because the lambda cannot capture the changing loop variable.
            int count = i + 1;
            settle(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
        }
        assertEquals(View.GONE, visits.findViewById(R.id.activity_myuser_nosymptom_view).getVisibility());
        List<String> listed = new ArrayList<String>();
        for (int i = 0; i < contents.length; i++) {
            // Rows are built through getView from the first data position and then compared as a
            // set, so the order of the two visits is not asserted.
            listed.add(text(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list), R.id.symptom_description_textview));
        }
        assertTrue(listed.containsAll(Arrays.asList(contents)));
    }

    @Test
    public void symptomDetailShowsTheRecordAndItsImages() throws Exception {
        // The symptom is built in memory and passed under basicSymptomsModel, rather than being
        // saved on the server first.
        SCBasicSymptomsModel symptom = new SCBasicSymptomsModel();
        symptom.setUserId(patient.getUserId());
        symptom.setRecordDate("2026-12-01 08:00:00");
        symptom.setSymptomsDescription("夜间口渴");
        // Two empty attachment models are enough here; the assertion counts grid adapter entries,
        // not loaded images.
        List<SCBasicAttachModel> images = new ArrayList<SCBasicAttachModel>();
        images.add(new SCBasicAttachModel());
        images.add(new SCBasicAttachModel());
        symptom.setSymptomAttachFiles(images);
        Bundle bundle = new Bundle();
        bundle.putSerializable("basicSymptomsModel", symptom);
        MyUserSymptomDetailActivity detail = open(MyUserSymptomDetailActivity.class,
                new Intent(app, MyUserSymptomDetailActivity.class).putExtras(bundle)).get();

        assertEquals("健康档案", text(detail, R.id.activity_title_layout_title_textview));
        assertEquals("2026-12-01 08:00:00", text(detail, R.id.activity_myuser_symptom_detail_time_textview));
        assertEquals("夜间口渴", text(detail, R.id.activity_myuser_symptom_detail_description_textview));
        assertEquals(2, ((GridView) detail.findViewById(R.id.myuser_symptom_image_gridview)).getAdapter().getCount());
        detail.findViewById(R.id.activity_title_layout_btn_back).performClick();
        // The title back button is expected to finish the screen without waiting, so isFinishing
        // is checked right after the click.
        assertTrue(detail.isFinishing());
    }

    /** 经由 SDK 存一条记录（type 0 症状、1 回访） */
    private void record(String description, int type) throws Exception {
        SCBasicSymptomsModel model = new SCBasicSymptomsModel();
        model.setUserId(patient.getUserId());
        model.setRecordDate("2026-11-30 10:00:00");
        model.setSymptomsDescription(description);
        model.setType(type);
        // The SDK save answers asynchronously: onSuccess adds a marker and await polls until the
        // list is non-empty. Failure callbacks do nothing, so a failed save adds nothing and
        // leaves the test waiting.
        final List<Object> saved = new ArrayList<Object>();
        ValredorAPIImpl.getInstance(app).addSymptomData(model, new HealthReportsTest.Result() {
            @Override
            public <T> void onSuccess(T t, SCSuccess s, SCError e) {
                saved.add("ok");
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
        await(() -> !saved.isEmpty());
    }
}
