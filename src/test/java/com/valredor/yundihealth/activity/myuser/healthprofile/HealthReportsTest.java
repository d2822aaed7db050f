/*
 * Exercises the health-report screens and their neighbours (follow-ups, home blood-pressure
 * reports, reminders and risk assessment) under Robolectric against a YundiServer started for each
 * test. Data is seeded in two ways: through the SDK with addPatient and reportIn, or on the server
 * through ReportPaths. Screens are opened with open and carry the patient from withPatient.
 * Results are checked three ways: on-screen views, pages fetched from the URL a WebView loaded,
 * and report fields read back from the server. The public static helpers and Result are imported
 * by other test classes, so their signatures and extra keys act as shared contracts.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static com.valredor.yundihealth.AppTestSupport.register;
import static com.valredor.yundihealth.AppTestSupport.signUp;
import static com.valredor.yundihealth.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCMedicalRecordModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.standin.server.ReportPaths;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.manage.SchemeForwardActivity;
import com.valredor.yundihealth.activity.myuser.manage.SchemeRejectActivity;
import com.valredor.yundihealth.activity.myuser.manage.medicinereminders.AddMedicineReminderActivity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.AddMonitorReminderActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 患者的健康报告（新建、提交、审核、发布、转交、驳回）、家庭血压报告、随访、提醒、风险评估，对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class HealthReportsTest {

    /**
     * Account names used for the two doctors: DOCTOR is the account signed in for each test, and
     * OTHER_DOCTOR only exists as a forward target.
     */
    static final String DOCTOR = "13900000001";
    static final String OTHER_DOCTOR = "13900000002";

    private Application app;
    private YundiServer server;
    /**
     * Server-side helper used to seed follow-ups, blood-pressure reports and tasks, and to read a
     * report field back after a screen action.
     */
    private ReportPaths reports;
    private SCUserModel patient;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer(app);
        EMClient.getInstance().logout(true, null);
        reports = ReportPaths.of(server);
        // OTHER_DOCTOR is only registered, while DOCTOR is signed up last, so DOCTOR is the
        // account the screens act as; the forward test needs OTHER_DOCTOR to exist as a choice.
        register(server, OTHER_DOCTOR, "secret2");
        signUp(server, DOCTOR, "secret1");
        patient = addPatient("张三", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---------------------------------------------------------------- 共用步骤（其他测试类也用）

    /** 经由 SDK 给当前医生建一个患者（servicePersonId 为 null 时归当前医生） */
    public static SCUserModel addPatient(String name, String servicePersonId) throws Exception {
        SCUserModel user = new SCUserModel();
        user.setName(name);
        // The phone suffix comes from the name length; a two-character name gives suffix 1002, so
        // two patients whose names have equal length get the same phone.
        user.setPhone("1380000" + (1000 + name.length()));
        user.setServicePersonId(servicePersonId);
        // userAdd answers asynchronously with a list. The callback copies that list, await blocks
        // until something arrives, and the first entry is returned as the created patient.
        final List<SCUserModel> added = new ArrayList<SCUserModel>();
        SCSDKOpenAPI.getInstance(RuntimeEnvironment.getApplication()).userAdd(user, new Result() {
            @Override
            public <T> void onSuccess(T t, SCSuccess s, SCError e) {
                added.addAll((List<SCUserModel>) t);
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
        await(() -> !added.isEmpty());
        return added.get(0);
    }

    /** 患者界面打开时带的 "userinfo" */
    public static Intent withPatient(Class<?> screen, SCUserModel patient) {
        // Stores the patient under userinfo, the extra key that the patient screens in these tests
        // are opened with.
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", patient);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle);
    }

    /** 按启动的 intent 打开下一个界面 */
    public static <A extends Activity> ActivityController<A> open(Class<A> screen, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // already laid out; tests that must act between those steps build the controller
        // themselves.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** 网页的内容（WebView 打开的是替身拼出来的页面） */
    public static String fetch(String url) throws Exception {
        // Reads the body of a URL that a WebView loaded, so page text can be asserted without
        // rendering. For status codes of 400 or more it reads the error stream instead, so a
        // failing page still yields text. The loop copies bytes until read stops returning a
        // positive count, and the result is decoded as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static String loadedUrl(WebView webView) {
        // The shadow records the last URL passed to the WebView; null means nothing has loaded
        // yet, which is what the awaits below poll for.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * One overload searches the whole activity; the other searches a single row view built by an
     * adapter.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 只关心成功结果的回调 */
    public abstract static class Result implements SCResultInterface {
        /**
         * Subclasses only implement onSuccess; failure, cancel and finish are dropped, so a caller
         * can only notice a failed call because its own wait on onSuccess is never met.
         */
        @Override
        public void onFailure(SCSuccess s, SCError e, Throwable t) {
        }

        @Override
        public void onCancle(SCSuccess s, SCError e) {
        }

        @Override
        public void onFinish(SCSuccess s, SCError e) {
        }
    }

    // ---------------------------------------------------------------- 本类的步骤

    /** 经由 SDK 新建一份报告并把它推进 steps 步（1 = 提交待审核） */
    private SCMedicalRecordModel reportIn(String name, int steps) throws Exception {
        // got holds the created report followed by each status-change result, so its last element
        // is always the newest state.
        final List<SCMedicalRecordModel> got = new ArrayList<SCMedicalRecordModel>();
        java.util.HashMap<String, String> body = new java.util.HashMap<String, String>();
        body.put("userId", patient.getUserId());
        body.put("medicalRecordName", name);
        body.put("recordDateEnd", "2026-12-01");
        ValredorAPIImpl.getInstance(app).createHealthReport(body, new Result() {
            @Override
            public <T> void onSuccess(T t, SCSuccess s, SCError e) {
                got.add(((List<SCMedicalRecordModel>) t).get(0));
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
        await(() -> got.size() == 1);
        // Each step passes the newest report to modifyHealthReportStatus and waits for got to grow
        // by exactly one, with size captured for the lambda on each pass. With steps 1, got ends
        // as [created, submitted], and the submitted one is returned.
        for (int i = 0; i < steps; i++) {
            final int size = got.size();
            SCMedicalRecordModel last = got.get(size - 1);
            ValredorAPIImpl.getInstance(app).modifyHealthReportStatus(last.getMedicalRecordId(), last.getPersonId(), last, new Result() {
                @Override
                public <T> void onSuccess(T t, SCSuccess s, SCError e) {
                    got.add(((List<SCMedicalRecordModel>) t).get(0));
                }
            }, SCEnum.STYLE_GETDATA.SERVERONLY);
            await(() -> got.size() == size + 1);
        }
        return got.get(got.size() - 1);
    }

    /**
     * Uses medical_record_info, the same key the report list puts on the detail intent. Tests
     * rebuild this intent after each status change because the model serialized into the old
     * intent still carries the old status.
     */
    private static Intent reportIntent(SCMedicalRecordModel report) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("medical_record_info", report);
        return new Intent(RuntimeEnvironment.getApplication(), HealthReportInformationActivity.class).putExtras(bundle);
    }

    /** 提醒页第 index 个标签（0 用药、1 监测）的列表，每次重新取（标签页恢复时可能重建） */
    /** 先盯住列表的适配器再发出请求（send），等到它第一次变化，即服务器的第一个回答 */
    private static void awaitFirstAnswer(ListView list, Runnable send) throws Exception {
        // A one-element array lets the anonymous observer set a flag that the await lambda can
        // read.
        final boolean[] answered = {false};
        // The observer is registered before send runs, so a change triggered by the request cannot
        // slip past unobserved; the list must already have an adapter at this point.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        send.run();
        await(() -> answered[0]);
    }

    private static ListView remindList(MyUserMemberRemindActivity remind, int index) {
        // Fragments are taken by their position in the fragment manager, so index follows the
        // order the tabs were added; a fragment whose view does not exist yet yields null instead
        // of a list.
        View view = remind.getSupportFragmentManager().getFragments().get(index).getView();
        return null == view ? null : (ListView) view.findViewById(R.id.lv_fragment_member_remind);
    }

    private static int remindCount(MyUserMemberRemindActivity remind, int index) {
        ListView list = remindList(remind, index);
        // -1 stands for no list or no adapter yet, so a poll waiting for a count of 1 simply keeps
        // waiting.
        return null == list || null == list.getAdapter() ? -1 : list.getAdapter().getCount();
    }

    private static void confirmDialog() {
        // Clicks the positive button of the most recent AlertDialog, so it must be called after
        // the click that shows that dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static ListView reportList(Activity assess) {
        // With one report the adapter count is 2 and the report is at position 1, so the tests
        // below read and click rows from index 1.
        return ((PullToRefreshListView) assess.findViewById(R.id.ptrf_lv_health_report)).getRefreshableView();
    }

    // ---------------------------------------------------------------- 健康报告

    @Test
    public void addedReportIsListedAndMovesThroughSubmitApproveRelease() throws Exception {
        // The screen must show its empty view before any report exists.
        final HealthAssessActivity assess = open(HealthAssessActivity.class, withPatient(HealthAssessActivity.class, patient)).get();
        await(() -> assess.findViewById(R.id.service_health_report_empty_view).isShown());

        // The title menu button opens the add screen, and saving with a name finishes it; the open
        // assess list is then expected to reload with the new report.
        assess.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        Intent add = awaitStarted(assess, AddHealthReportActivity.class);
        final AddHealthReportActivity adding = open(AddHealthReportActivity.class, add).get();
        type(adding, R.id.et_healthreport_name, "年度评估");
        adding.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(adding::isFinishing);

        final ListView list = reportList(assess);
        await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("年度评估", text(row, R.id.tv_health_report_comment));
        // A newly created report starts in the waiting-to-submit status.
        assertEquals(app.getString(R.string.status_wating_submit), text(row, R.id.health_report_status_textview));

        list.performItemClick(row, 1, 1);
        Intent detail = awaitStarted(assess, HealthReportInformationActivity.class);
        SCMedicalRecordModel report = (SCMedicalRecordModel) detail.getSerializableExtra("medical_record_info");
        String id = report.getMedicalRecordId();
        // Each pass opens the detail screen from the current intent, checks that the loaded page
        // names the report and the patient, clicks the single action button for the current status
        // and confirms its dialog. The screen then finishes with result code 1000 while the server
        // status moves one step: submit gives 1, approve 2 and release 3. Buttons are looked up by
        // resource name through getIdentifier.
        String[] buttons = {"status_submit", "status_approve", "status_release"};
        String[] after = {"1", "2", "3"};
        for (int i = 0; i < buttons.length; i++) {
            final HealthReportInformationActivity info = open(HealthReportInformationActivity.class, detail).get();
            String page = fetch(loadedUrl((WebView) info.findViewById(R.id.wv_health_report)));
            assertTrue(page, page.contains("年度评估") && page.contains("张三"));
            View button = info.findViewById(app.getResources().getIdentifier(buttons[i], "id", app.getPackageName()));
            assertTrue(buttons[i], button.isShown());
            button.performClick();
            confirmDialog();
            await(info::isFinishing);
            assertEquals(1000, shadowOf(info).getResultCode());
            assertEquals(after[i], reports.reportField(id, "status"));
            // The intent is rebuilt with the new status, so the next pass opens the screen in the
            // state the server now holds.
            report.setStatus(after[i]);
            detail = reportIntent(report);
        }
        HealthReportInformationActivity released = open(HealthReportInformationActivity.class, detail).get();
        // Once released, none of the submit, approve or release views are shown, and the page
        // shows the released state.
        assertFalse(released.findViewById(R.id.view_submit).isShown() || released.findViewById(R.id.view_approve).isShown()
                || released.findViewById(R.id.view_release).isShown());
        assertTrue(fetch(loadedUrl((WebView) released.findViewById(R.id.wv_health_report))).contains("已发布"));
    }

    @Test
    public void reportNeedsAName() throws Exception {
        AddHealthReportActivity adding = open(AddHealthReportActivity.class, withPatient(AddHealthReportActivity.class, patient)).get();
        // A name made only of spaces is refused: the toast is checked at once and the screen stays
        // open, so the name is trimmed before the empty check.
        type(adding, R.id.et_healthreport_name, "  ");
        adding.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertEquals(app.getString(R.string.health_report_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(adding.isFinishing());
    }

    // ---------------------------------------------------------------- 转交、驳回

    @Test
    public void reportUnderReviewIsForwardedToTheChosenDoctor() throws Exception {
        // One step puts the report under review (status 1), which is the state this test forwards
        // from.
        SCMedicalRecordModel report = reportIn("转交的报告", 1);
        HealthReportInformationActivity info = open(HealthReportInformationActivity.class, reportIntent(report)).get();
        info.findViewById(R.id.status_forward).performClick();
        Intent forwardIntent = awaitStarted(info, SchemeForwardActivity.class);
        // The forward screen receives the report id as an int under scheme_id, so the id string
        // must parse as an integer.
        assertEquals(Integer.parseInt(report.getMedicalRecordId()), forwardIntent.getIntExtra("scheme_id", -1));
        final SchemeForwardActivity forward = open(SchemeForwardActivity.class, forwardIntent).get();

        final ListView doctors = ((PullToRefreshListView) forward.findViewById(R.id.task_assign_ce)).getRefreshableView();
        // Waits until the adapter holds two entries; the row at position 1 is then asserted to be
        // the other doctor.
        await(() -> doctors.getAdapter().getCount() == 2);
        // 没选医生时不转交
        forward.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        // The toast is checked right after the click, so the missing-selection check runs before
        // any request is sent.
        assertEquals(app.getString(R.string.modify_task_null), ShadowToast.getTextOfLatestToast());

        View row = doctors.getAdapter().getView(1, null, doctors);
        assertEquals(OTHER_DOCTOR, text(row, R.id.tv_staff_info_name));
        // Clicking the row selects the doctor; saving then finishes with result code 11, and the
        // server shows the new person while the status stays 1.
        row.performClick();
        forward.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(forward::isFinishing);
        assertEquals(11, shadowOf(forward).getResultCode());
        assertEquals(OTHER_DOCTOR, reports.reportField(report.getMedicalRecordId(), "personName"));
        assertEquals("1", reports.reportField(report.getMedicalRecordId(), "status"));

        // 报告页收到结果后关闭并让列表刷新；列表里这份报告已不由本医生处理
        shadowOf(info).receiveResult(forwardIntent, 11, null);
        assertTrue(info.isFinishing());
        assertEquals(1000, shadowOf(info).getResultCode());
        // Reopening the list and clicking the report shows flag 0 on the model passed to the
        // detail screen.
        final HealthAssessActivity assess = open(HealthAssessActivity.class, withPatient(HealthAssessActivity.class, patient)).get();
        final ListView list = reportList(assess);
        await(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        SCMedicalRecordModel shown = (SCMedicalRecordModel) awaitStarted(assess, HealthReportInformationActivity.class)
                .getSerializableExtra("medical_record_info");
        assertEquals("0", shown.getFlag());
    }

    @Test
    public void rejectedReportKeepsTheReasonAndWaitsToBePerfected() throws Exception {
        SCMedicalRecordModel report = reportIn("驳回的报告", 1);
        HealthReportInformationActivity info = open(HealthReportInformationActivity.class, reportIntent(report)).get();
        info.findViewById(R.id.status_reject).performClick();
        final SchemeRejectActivity reject = open(SchemeRejectActivity.class, awaitStarted(info, SchemeRejectActivity.class)).get();

        // 没填理由：服务器拒绝，页面不关
        reject.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        // The server's refusal arrives asynchronously, hence await; showedToast checks every toast
        // shown so far, not only the latest one.
        await(() -> ShadowToast.showedToast(app.getString(R.string.task_process_failed)));
        assertFalse(reject.isFinishing());

        type(reject, R.id.et_reason, "血压数据不全");
        reject.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(reject::isFinishing);
        // Status 4 is the rejected state, and the reopened page must show both the
        // waiting-to-be-perfected label and the reason typed here.
        assertEquals("4", reports.reportField(report.getMedicalRecordId(), "status"));
        report.setStatus("4");
        HealthReportInformationActivity again = open(HealthReportInformationActivity.class, reportIntent(report)).get();
        String page = fetch(loadedUrl((WebView) again.findViewById(R.id.wv_health_report)));
        assertTrue(page, page.contains("待完善") && page.contains("血压数据不全"));
    }

    // ---------------------------------------------------------------- 随访、家庭血压报告

    @Test
    public void followUpShowsTheLatestPlanAndTheListOpensTheChosenOne() throws Exception {
        // Two forms with status 2 and one with status 1 are added: the list is expected to hold
        // only the two, and the main screen shows the one added last.
        reports.addFollowUpForm(patient.getUserId(), "2", "一月随访", "云迪工作室", "血糖控制良好");
        reports.addFollowUpForm(patient.getUserId(), "2", "二月随访", "云迪工作室", "需复查血压");
        reports.addFollowUpForm(patient.getUserId(), "1", "未完成的随访", "云迪工作室", "未填写");

        FollowUpActivity followUp = open(FollowUpActivity.class, withPatient(FollowUpActivity.class, patient)).get();
        final WebView web = (WebView) followUp.findViewById(R.id.pwv_activity_follow_up);
        await(() -> loadedUrl(web) != null);
        assertTrue(fetch(loadedUrl(web)).contains("需复查血压"));

        FollowUpListActivity list = open(FollowUpListActivity.class, withPatient(FollowUpListActivity.class, patient)).get();
        final android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) list.findViewById(R.id.rv_activity_follow_up_list);
        await(() -> rows.getAdapter().getItemCount() == 2);
        // The RecyclerView only creates view holders after measure and layout; without them
        // findViewHolderForAdapterPosition returns null, and 480x2000 leaves room for both rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_list_item_follow_up_root).performClick();
        Intent chosen = awaitStarted(list, FollowUpActivity.class);
        // Position 1 holds the first form added, so the list shows newer forms first; its page URL
        // comes under website_url.
        assertTrue(fetch(chosen.getStringExtra("website_url")).contains("血糖控制良好"));
    }

    @Test
    public void pressureReportShowsTheLatestAndTheListOpensEach() throws Exception {
        // The second report is added last, so it is the one the screen must show as the latest,
        // and its second reading is checked.
        reports.addBpReport(patient.getUserId(), "十一月血压报告", Arrays.asList("2026-11-02 08:00 135/85"));
        reports.addBpReport(patient.getUserId(), "十二月血压报告", Arrays.asList("2026-12-01 08:00 128/82", "2026-12-01 20:00 131/84"));

        PressureReportActivity latest = open(PressureReportActivity.class, withPatient(PressureReportActivity.class, patient)).get();
        // The view is a WebView wrapper; getView returns the android.webkit.WebView inside it,
        // which is the view whose loaded URL the shadow records.
        final WebView web = ((com.tencent.smtt.sdk.WebView) latest.findViewById(R.id.patient_pressure_report_webview)).getView();
        await(() -> loadedUrl(web) != null);
        String page = fetch(loadedUrl(web));
        assertTrue(page, page.contains("十二月血压报告") && page.contains("131/84"));

        PressureReportListActivity list = open(PressureReportListActivity.class, withPatient(PressureReportListActivity.class, patient)).get();
        final android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) list.findViewById(R.id.patient_pressure_report_rl);
        await(() -> rows.getAdapter().getItemCount() >= 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        // The earlier report sits at position 1, and clicking it opens the report screen with its
        // page under url.
        assertEquals("十一月血压报告", text(second, R.id.tv_list_item_patient_pressure_report_name));
        second.performClick();
        Intent opened = awaitStarted(list, PressureReportActivity.class);
        assertTrue(fetch(opened.getStringExtra("url")).contains("135/85"));
    }

    // ---------------------------------------------------------------- 提醒

    @Test
    public void addedRemindersShowInTheirTabs() throws Exception {
        // 用药标签页一回到前台即向服务器要列表：先等这次回答，免得它迟于保存后的重新获取
        ActivityController<MyUserMemberRemindActivity> controller = Robolectric.buildActivity(MyUserMemberRemindActivity.class,
                withPatient(MyUserMemberRemindActivity.class, patient)).create().start();
        MyUserMemberRemindActivity remind = controller.get();
        // Attaches the tab fragments so remindList can find the medicine tab's view before the
        // screen resumes.
        remind.getSupportFragmentManager().executePendingTransactions();
        // postCreate, resume and visible run as the send step, so the observer is already
        // listening when the request started on resume answers.
        awaitFirstAnswer(remindList(remind, 0), () -> controller.postCreate(null).resume().visible());

        remind.findViewById(R.id.top_member_remind_btn_add).performClick();
        // The add button starts its screen for a result; getNextStartedActivityForResult takes
        // that intent off the shadow's queue, so each started intent is read only once.
        Intent medicine = shadowOf(remind).getNextStartedActivityForResult().intent;
        assertEquals(AddMedicineReminderActivity.class.getName(), medicine.getComponent().getClassName());
        final AddMedicineReminderActivity addMedicine = open(AddMedicineReminderActivity.class, medicine).get();
        addMedicine.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        // Both validation toasts are checked without waiting: empty content is refused first, then
        // a time in the form 8点 is refused while 08:00 is accepted.
        assertEquals(app.getString(R.string.medicine_reminder_content_empty), ShadowToast.getTextOfLatestToast());
        type(addMedicine, R.id.et_add_reminder_content, "二甲双胍");
        type(addMedicine, R.id.et_add_reminder_time, "8点");
        addMedicine.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertEquals(app.getString(R.string.reminder_time_invalid), ShadowToast.getTextOfLatestToast());
        type(addMedicine, R.id.et_add_reminder_time, "08:00");
        addMedicine.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(addMedicine::isFinishing);

        // Pausing and resuming makes the medicine tab fetch again, and this time the answer
        // includes the saved reminder.
        controller.pause().resume();
        await(() -> remindCount(remind, 0) == 1);
        final ListView medicineList = remindList(remind, 0);
        // Each item is a string made of the time, two spaces and the content.
        assertEquals("08:00  二甲双胍", medicineList.getAdapter().getItem(0));

        remind.findViewById(R.id.top_member_remind_rigth_radiobtn).performClick();
        // 监测标签页加上即向服务器要列表：先等这次回答，免得它迟于保存后的重新获取、以空列表盖过新提醒
        remind.getSupportFragmentManager().executePendingTransactions();
        // Nothing is sent here: the monitor tab's request went out when the tab was added, so the
        // observer only waits for its answer.
        awaitFirstAnswer(remindList(remind, 1), () -> { });
        remind.findViewById(R.id.top_member_remind_btn_add).performClick();
        Intent monitor = shadowOf(remind).getNextStartedActivityForResult().intent;
        assertEquals(AddMonitorReminderActivity.class.getName(), monitor.getComponent().getClassName());
        final AddMonitorReminderActivity addMonitor = open(AddMonitorReminderActivity.class, monitor).get();
        type(addMonitor, R.id.et_add_reminder_content, "空腹血糖");
        type(addMonitor, R.id.et_add_reminder_time, "07:30");
        addMonitor.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(addMonitor::isFinishing);

        controller.pause().resume();
        await(() -> remindCount(remind, 1) == 1);
        final ListView monitorList = remindList(remind, 1);
        assertEquals("07:30  空腹血糖", monitorList.getAdapter().getItem(0));
        // This list was captured before the tab switch; it still holds one entry, so the monitor
        // reminder did not land in the medicine list.
        assertEquals(1, medicineList.getAdapter().getCount());
    }

    @Test
    public void medicineRemindScreenListsTheMedicineRemindersOnly() throws Exception {
        ActivityController<MyUserMemberRemindActivity> controller = open(MyUserMemberRemindActivity.class,
                withPatient(MyUserMemberRemindActivity.class, patient));
        controller.get().findViewById(R.id.top_member_remind_btn_add).performClick();
        AddMedicineReminderActivity add = open(AddMedicineReminderActivity.class,
                shadowOf(controller.get()).getNextStartedActivityForResult().intent).get();
        type(add, R.id.et_add_reminder_content, "阿司匹林");
        type(add, R.id.et_add_reminder_time, "21:00");
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(add::isFinishing);

        // The reminder is added from the member remind screen but read back on a separate medicine
        // screen that uses the same list view id.
        final com.valredor.yundihealth.activity.myuser.change.MedicineRemindActivity medicine = open(
                com.valredor.yundihealth.activity.myuser.change.MedicineRemindActivity.class,
                withPatient(com.valredor.yundihealth.activity.myuser.change.MedicineRemindActivity.class, patient)).get();
        final ListView list = (ListView) medicine.findViewById(R.id.lv_fragment_member_remind);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("21:00  阿司匹林", list.getAdapter().getItem(0));
    }

    // ---------------------------------------------------------------- 风险评估

    @Test
    public void riskAssessmentOpensThePatientsPage() throws Exception {
        MyUserRiskAssessmentActivity risk = open(MyUserRiskAssessmentActivity.class, withPatient(MyUserRiskAssessmentActivity.class, patient)).get();
        WebView web = (WebView) risk.findViewById(R.id.article_service_webview);
        // The URL is asserted right after setup without waiting, and the page it points to must
        // name the patient.
        assertNotNull(loadedUrl(web));
        assertTrue(fetch(loadedUrl(web)).contains("张三"));
    }
}
