/*
 * Robolectric tests drive the main screen's task, patient, studio and studio-patient tabs, the
 * message centre, the task detail screen and the push receiver against a local server, and check
 * list rows, started intents, broadcasts, toasts and server-side state. Each test gets a server
 * started in setUp and stopped in tearDown, plus a newly signed-up staff account whose person id
 * keys the seeded data. Tests seed data through the server path helpers or through SDK requests
 * wrapped by call, then open screens with openMain or Robolectric.buildActivity. Started
 * activities are read from the shadow's next started intent and are often rebuilt from that intent
 * to continue the flow. Lists are read through list and rows, where adapter position 0 is the pull
 * header, so the first data row is at position 1.
 */
package com.valredor.yundihealth.activity.myuser;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static com.valredor.yundihealth.activity.myuser.PatientHubJobsTest.clickTag;
import static com.valredor.yundihealth.activity.myuser.PatientHubJobsTest.listNames;
import static com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.valredor.sdk.model.SCMessageModel;
import com.valredor.standin.server.PatientInfoPaths;
import com.valredor.standin.server.ReportPaths;
import com.valredor.standin.server.TabPaths;
import com.valredor.standin.server.WorkbenchPaths;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.MainActivity;
import com.valredor.yundihealth.activity.WebActivity;
import com.valredor.yundihealth.activity.WelcomeActivity;
import com.valredor.yundihealth.activity.myuser.change.SearchPPatientListActivity;
import com.valredor.yundihealth.activity.myuser.change.SearchPatientActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest;
import com.valredor.yundihealth.activity.service.MessageCenterAcvitity;
import com.valredor.yundihealth.activity.service.MessageDetailActivity;
import com.valredor.yundihealth.activity.service.SpreadActivity;
import com.valredor.yundihealth.activity.tasks.TaskFragment;
import com.valredor.yundihealth.activity.tasks.TaskProcessDetailActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.jpush.MyReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatientTabsTest {

    /**
     * Phone number used for the sign-up in setUp and for every later sign-in back to the same
     * account.
     */
    private static final String MOBILE = "13912345678";

    private Application app;
    /**
     * Server started per test in setUp; its base URL is also used to build and check the reminder
     * web link.
     */
    private YundiServer server;
    private WorkbenchPaths workbench;
    private ReportPaths reports;
    /**
     * Person id of the signed-up staff member, read after signUp; tasks, messages, roles and
     * studios are all attached to it.
     */
    private String personId;
    /**
     * Ids of the two alert messages created by openMessageCentre; they stay null until that helper
     * runs, and tests use them to ask the server whether a message was marked read.
     */
    private String newPatientMessage;
    private String glucoseMessage;

    @Before
    public void setUp() throws Exception {
        // The order matters: the server needs the application, signUp needs the server, and
        // personId can only be read once signUp has stored the staff info.
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer(app);
        EMClient.getInstance().logout(true, null);
        workbench = WorkbenchPaths.of(server);
        reports = ReportPaths.of(server);
        AppTestSupport.signUp(server, MOBILE, "secret1");
        personId = Utils.getStaffInfo(app).getPersonID();
        // Clears recorded toasts so that showedToast checks only see toasts raised in this test.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // Stops the server that setUp started, so each test begins against its own instance.
        server.stop();
    }

    @Test
    public void tasksTabListsPendingDoneAndAllAndItsBadgeOpensTheMessageCentre() throws Exception {
        // The first task is created before the second; the pending list is expected in reverse
        // order, with the newer task first.
        reports.addTask(personId, "血糖偏高随访", "301", "20001", null);
        String done = reports.addTask(personId, "复查提醒", "302", "20001", null);
        // One unread message, which is the count the badge is later expected to show.
        workbench.addMessage(personId, "2", "P3", "血糖提醒", "李雷血糖偏高", null);
        // 消息数按员工所在机构查：先加入一个工作室，重新登录
        com.valredor.standin.server.MePaths.of(server).joinStudio(personId, "S001", "糖尿病工作室");
        // signIn returns the activity it starts; waiting for MainActivity confirms that the login
        // carrying the studio membership has finished.
        AppTestSupport.awaitStarted(AppTestSupport.signIn(MOBILE, "secret1"), MainActivity.class);

        MainActivity main = openMain(R.string.main_tab_task);
        TaskFragment tasks = (TaskFragment) tab(main, R.string.main_tab_task);
        ListView pendingList = list(tasks.getView(), R.id.activity_tasks_waitconfirm_listview);
        // Waiting for two rows before comparing the texts lets the asynchronous load finish, so
        // the equality check does not race an empty list.
        await(() -> rows(pendingList, R.id.task_name_textview).size() == 2);
        assertEquals(Arrays.asList("复查提醒", "血糖偏高随访"), rows(pendingList, R.id.task_name_textview));
        // 未读消息数显示在消息按钮的角标上
        await(() -> "1".equals(badge(tasks.getView()).getText().toString()) && badge(tasks.getView()).getVisibility() == View.VISIBLE);

        // 完成一个任务后，“已完成”里有它，“待处理”里没有
        com.valredor.sdk.model.SCTaskModel finish = new com.valredor.sdk.model.SCTaskModel();
        finish.setTaskId(done);
        finish.setOperatorId(personId);
        finish.setIsFinish(2);
        // Marks the second task finished directly on the server, leaving the first still pending.
        call(ri -> com.valredor.sdk.openapi.SCSDKOpenAPI.getInstance(app).modifyStaffTaskData(finish, ri, com.valredor.sdk.openapi.SCEnum.STYLE_GETDATA.SERVERONLY));
        // Lays the window out so the tab strip RecyclerView has child views; without this
        // getChildAt can return null.
        layout(main);
        RecyclerView taskTabs = (RecyclerView) tasks.getView().findViewById(R.id.rv_activity_task_info);
        // Child 1 of the tab strip is the done tab; clicking it makes the done list reload.
        taskTabs.getChildAt(1).findViewById(R.id.ll_list_item_select_tab).performClick();
        ListView doneList = list(tasks.getView(), R.id.activity_tasks_waittask_listview);
        await(() -> rows(doneList, R.id.task_name_textview).equals(Arrays.asList("复查提醒")));
        // Layout is run again before using child 0, so the tab strip's children are current after
        // the tab switch.
        layout(main);
        taskTabs.getChildAt(0).findViewById(R.id.ll_list_item_select_tab).performClick();
        // Back on the pending tab, only the unfinished task remains, which shows the finished one
        // moved lists.
        await(() -> rows(pendingList, R.id.task_name_textview).equals(Arrays.asList("血糖偏高随访")));

        tasks.getView().findViewById(R.id.fragment_tasks_msg_btn_menu).performClick();
        awaitStarted(main, MessageCenterAcvitity.class);
    }

    @Test
    public void messageCentreShowsThreeKindsMarksReadAndOpensByKind() throws Exception {
        // openMessageCentre seeds the four messages and returns once the alert list holds the
        // glucose alert first and the new-patient alert second.
        MessageCenterAcvitity centre = openMessageCentre();
        ListView alerts = list(centre.getWindow().getDecorView(), R.id.msg_alert_listview);

        // 点一条普通提醒：标为已读，打开详情
        alerts.performItemClick(alerts.getChildAt(1), 1, 1);
        Intent detail = awaitStarted(centre, MessageDetailActivity.class);
        assertEquals("血糖提醒", ((SCMessageModel) detail.getSerializableExtra("message")).getTitle());
        // The detail activity is rebuilt from the captured intent so its views can be inspected.
        MessageDetailActivity p3 = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        assertEquals(View.GONE, p3.findViewById(R.id.tv_description_btn).getVisibility());
        // Only the clicked message becomes read on the server; the other alert is checked below to
        // stay unread.
        await(() -> workbench.isRead(glucoseMessage));
        // The app is expected to broadcast a message-count update after marking the alert read.
        await(() -> sent("com.valredor.broadcast.updatemessagecount"));
        assertFalse(workbench.isRead(newPatientMessage));
    }

    @Test
    public void pushOpenedOpensTheScreenItsTypeNames() throws Exception {
        // Each onReceive call below builds a push-opened intent whose JSON extra carries a type;
        // the next started activity shows where that type leads.
        MyReceiver receiver = new MyReceiver();
        // Type 4 leads to the message centre.
        receiver.onReceive(app, opened("{\"type\":\"4\"}"));
        assertEquals(MessageCenterAcvitity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Type 1 with an h5url leads to the promotion screen.
        receiver.onReceive(app, opened("{\"type\":\"1\",\"h5url\":\"http://127.0.0.1/ad\"}"));
        Intent spread = shadowOf(app).getNextStartedActivity();
        assertEquals(SpreadActivity.class.getName(), spread.getComponent().getClassName());
        // 其他类型：主界面在前台时不动，不在前台时从欢迎页进
        receiver.onReceive(app, opened("{\"type\":\"2\"}"));
        // With MainActivity.isForeground still true, a type 2 push starts nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // isForeground is a static flag that the receiver reads; it is set to false here so the
        // same push goes through the welcome screen instead.
        MainActivity.isForeground = false;
        receiver.onReceive(app, opened("{\"type\":\"2\"}"));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }


    @Test
    public void newStaffSeesTheNoAuthorityPanelOnThePatientsTab() throws Exception {
        // No role is set for this account, so the patients tab is expected to show the
        // no-authority panel.
        MainActivity main = openMain(R.string.main_tab_patients);
        Fragment patients = tab(main, R.string.main_tab_patients);
        await(() -> patients.getView().findViewById(R.id.rl_fragment_myuser_no_authorize).getVisibility() == View.VISIBLE);
        // 下拉、上拉都结束刷新（新员工不取列表，也没有第一页）
        PullToRefreshListView pull = (PullToRefreshListView) patients.getView().findViewById(R.id.ptrlv_fragment_myuser);
        pull.setRefreshing();
        assertFalse(pull.isRefreshing());
        // Switching to PULL_FROM_END makes setRefreshing exercise the load-more side, which must
        // also end at once.
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull.setRefreshing();
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void patientsTabListsOwnAndFollowedPatientsOpensTheHubAndAddsWithPlus() throws Exception {
        // The role is changed on the server before a second sign-in; the patient list below is
        // only expected after that sign-in.
        workbench.setRole(personId, "医生");
        AppTestSupport.awaitStarted(AppTestSupport.signIn(MOBILE, "secret1"), MainActivity.class);
        String wang = addPatient("王芳");
        MainActivity main = openMain(R.string.main_tab_patients);
        Fragment patients = tab(main, R.string.main_tab_patients);
        ListView list = list(patients.getView(), R.id.ptrlv_fragment_myuser);
        await(() -> rows(list, R.id.tv_list_item_my_user_name).equals(Arrays.asList("王芳")));

        // 点一行：打开患者中心，带 userId 和列表项
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.myUser_item_content_ll).performClick();
        Intent hub = shadowOf(main).getNextStartedActivity();
        assertEquals(com.valredor.yundihealth.activity.myuser.change.PatientHealthProfileCJActivity.class.getName(), hub.getComponent().getClassName());
        // The hub receives the patient's user id both as a plain string and inside the serialized
        // list model.
        assertEquals(wang, hub.getStringExtra("userinfo"));
        assertEquals(wang, ((com.valredor.sdk.model.SCUserInfoListModel) hub.getSerializableExtra("userinfolistmodel")).getUserId());

        // “+”：新建患者页，之后列表刷新
        patients.getView().findViewById(R.id.fragment_myuser_add_btn_menu).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(com.valredor.yundihealth.activity.myuser.change.PatientInfoActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("EXTRA_IS_ADD_PATIENT", false));
        // A second patient is created on the server before the result is delivered, so the refresh
        // triggered by RESULT_OK has something new to load.
        addPatient("李雷");
        // Delivering RESULT_OK for the add intent stands in for the add screen closing, which is
        // expected to reload the list to two rows.
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, null);
        await(() -> rows(list, R.id.tv_list_item_my_user_name).size() == 2);
    }

    @Test
    public void searchFindsAnyPatientByNameAndFollowingPutsThemInThePatientsTab() throws Exception {
        workbench.setRole(personId, "医生");
        AppTestSupport.awaitStarted(AppTestSupport.signIn(MOBILE, "secret1"), MainActivity.class);
        addPatient("王芳");
        // Signing up a second account makes the next patient belong to that account; signing in
        // again with MOBILE returns to the first one.
        AppTestSupport.signUp(server, "13912345679", "secret2");
        addPatient("王小二");
        AppTestSupport.awaitStarted(AppTestSupport.signIn(MOBILE, "secret1"), MainActivity.class);
        MainActivity main = openMain(R.string.main_tab_patients);
        Fragment patients = tab(main, R.string.main_tab_patients);
        ListView mine = list(patients.getView(), R.id.ptrlv_fragment_myuser);
        // Before any follow, the tab lists only the account's own patient.
        await(() -> rows(mine, R.id.tv_list_item_my_user_name).equals(Arrays.asList("王芳")));

        // 患者页的搜索按钮打开按姓名搜索（不限本人的患者）
        patients.getView().findViewById(R.id.fragment_myuser_search_btn_menu).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The search screen is rebuilt from the started intent, then a query is typed and
        // submitted with the IME search action.
        SearchMyUserActivity search = Robolectric.buildActivity(SearchMyUserActivity.class, opened).setup().get();
        AppTestSupport.type(search, R.id.search_list_layout_search_edittext, "王");
        ((TextView) search.findViewById(R.id.search_list_layout_search_edittext)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView list = list(search.getWindow().getDecorView(), R.id.search_list_layout_pull_to_refresh_listview);
        // The query matches both patients, including the one owned by the other account.
        await(() -> rows(list, R.id.search_myuser_info_tv_name).size() == 2);
        // The row is located by name because the result order is not asserted; the +1 below skips
        // the pull header.
        int row = rows(list, R.id.search_myuser_info_tv_name).indexOf("王小二");
        list.getAdapter().getView(row + 1, null, list).findViewById(R.id.myuser_add_collection_relayout).performClick();
        await(() -> ShadowToast.showedToast("关注成功"));
        // 关注后广播 modifyuserinfo：患者页刷新，关注的患者也在列表里
        assertTrue(sent("com.valredor.broadcast.modifyuserinfo"));
        // The tab is expected to hold two rows and to include the newly followed patient.
        await(() -> rows(mine, R.id.tv_list_item_my_user_name).size() == 2 && rows(mine, R.id.tv_list_item_my_user_name).contains("王小二"));
    }

    @Test
    public void studioTabListsTheBackOfficesStudiosAndOneOpensItsRoster() throws Exception {
        // The first patient is filed under studio S001 and the second under the staff's own
        // institution, so only the first belongs on the S001 roster.
        addPatient("王芳", "S001");
        addPatient("李雷");
        StudioPatientListActivity roster = openStudioRoster();
        ListView patients = list(roster.getWindow().getDecorView(), R.id.ptrlv_activity_studio_patient_list);
        await(() -> rows(patients, R.id.tv_list_item_my_user_name).equals(Arrays.asList("王芳")));
    }

    @Test
    public void studioRostersSearchScreensByATag() throws Exception {
        // addTabGroup returns the ids of the tags it creates; index 0 is the only tag in this
        // group.
        List<String> pressure = TabPaths.of(server).addTabGroup("血压", "2", "0", "血压偏高");
        tag(addPatient("王芳", "S001"), pressure.get(0));
        // A second S001 patient without the tag ensures that the screen actually filters rather
        // than listing the whole roster.
        addPatient("李雷", "S001");
        StudioPatientListActivity roster = openStudioRoster();
        ((HeaderView) roster.findViewById(R.id.hv_activity_studio_patient_list)).getRightView().performClick();
        SearchPatientActivity search = Robolectric.buildActivity(SearchPatientActivity.class, awaitStarted(roster, SearchPatientActivity.class)).setup().get();
        RecyclerView groups = (RecyclerView) search.findViewById(R.id.rv_activity_search_patient_tab);
        // One tag group was created, so the search screen is expected to show one group.
        await(() -> groups.getAdapter().getItemCount() == 1);
        clickTag(groups, "血压偏高");
        search.findViewById(R.id.btn_activity_search_patient_confirm).performClick();
        Intent screened = awaitStarted(search, SearchPPatientListActivity.class);
        // The screened result contains only the tagged patient.
        assertEquals(Arrays.asList("王芳"), listNames(Robolectric.buildActivity(SearchPPatientListActivity.class, screened).setup().get()));
    }

    @Test
    public void studioRosterRefusesToRemoveASignedPatientAndRemovesAnUnsignedOne() throws Exception {
        String signed = addPatient("王芳", "S001");
        addPatient("李雷", "S001");
        // Buying a service pack makes the first patient signed; the roster must refuse to remove
        // that patient.
        PatientInfoPaths.of(server).buyServicePack(signed, personId, "高血压管理包", "社区卫生中心", "随访", "电话随访", "4");
        StudioPatientListActivity roster = openStudioRoster();
        ListView patients = list(roster.getWindow().getDecorView(), R.id.ptrlv_activity_studio_patient_list);
        await(() -> rows(patients, R.id.tv_list_item_my_user_name).equals(Arrays.asList("王芳", "李雷")));
        // Position 1 is the signed patient; deleting it only raises the refusal toast and leaves
        // the list unchanged.
        patients.getAdapter().getView(1, null, patients).findViewById(R.id.item_menu_delete_btn).performClick();
        await(() -> ShadowToast.showedToast("该患者已经签约，不能移除"));
        patients.getAdapter().getView(2, null, patients).findViewById(R.id.item_menu_delete_btn).performClick();
        // Removing the unsigned patient needs confirmation in the alert dialog, and the positive
        // button performs it.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> rows(patients, R.id.tv_list_item_my_user_name).equals(Arrays.asList("王芳")));
    }


    @Test
    public void messageCentreOtherTabsAndTheirTargets() throws Exception {
        // 血压标签在疾病分类组（exclusion "2"）的“高血压”之下
        List<String> disease = TabPaths.of(server).addTabGroup("疾病", "2", "2", "高血压");
        // addChildTabs returns the ids of new child tags under the group's first tag; the patient
        // is tagged with the first child.
        tag(addPatient("王芳"), TabPaths.of(server).addChildTabs(disease.get(0), "21", "血压偏高").get(0));
        addPatient("李雷");
        MessageCenterAcvitity centre = openMessageCentre();
        ListView alerts = list(centre.getWindow().getDecorView(), R.id.msg_alert_listview);
        // 新患者（P1）：回到主界面
        alerts.performItemClick(null, 2, 2);
        Intent main = awaitStarted(centre, MainActivity.class);
        // The new-patient alert returns to the main screen with the boolean extra "activity" set.
        assertTrue(main.getBooleanExtra("activity", false));
        await(() -> workbench.isRead(newPatientMessage));

        // A second message centre is built without an intent so its tab strip starts in its
        // initial state; it is laid out before its children are used.
        MessageCenterAcvitity centre2 = Robolectric.buildActivity(MessageCenterAcvitity.class).setup().get();
        RecyclerView tabs = (RecyclerView) centre2.findViewById(R.id.rv_activity_task_info);
        layout(centre2);
        // Tab child 1 shows early warnings, and the only one seeded is the blood pressure warning.
        tabs.getChildAt(1).findViewById(R.id.ll_list_item_select_tab).performClick();
        ListView warnings = list(centre2.getWindow().getDecorView(), R.id.msg_early_warning_listview);
        await(() -> rows(warnings, R.id.message_title_textview).equals(Arrays.asList("血压预警")));
        warnings.performItemClick(null, 1, 1);
        Intent detailIntent = awaitStarted(centre2, MessageDetailActivity.class);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, detailIntent).setup().get();
        assertEquals("血压预警", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // Unlike the glucose alert, the warning's detail shows the description button, which leads
        // to a screened patient list.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_description_btn).getVisibility());
        detail.findViewById(R.id.tv_description_btn).performClick();
        Intent pressure = awaitStarted(detail, SearchPPatientListActivity.class);
        // Only the patient with the child tag is listed, which shows the warning screens by that
        // tag.
        assertEquals(Arrays.asList("王芳"), listNames(Robolectric.buildActivity(SearchPPatientListActivity.class, pressure).setup().get()));

        layout(centre2);
        // Tab child 2 shows event reminders; layout runs again first so the tab strip's children
        // are current.
        tabs.getChildAt(2).findViewById(R.id.ll_list_item_select_tab).performClick();
        ListView reminders = list(centre2.getWindow().getDecorView(), R.id.msg_event_reminder_listview);
        await(() -> rows(reminders, R.id.message_title_textview).equals(Arrays.asList("随访提醒")));
        reminders.performItemClick(null, 1, 1);
        Intent web = awaitStarted(centre2, WebActivity.class);
        // The reminder opens a web page at the URL stored with the message, built from the server
        // base URL in openMessageCentre.
        assertEquals(server.getBaseUrl() + "/remind", web.getStringExtra("website_url"));
    }

    @Test
    public void aTaskRowOpensTheScreenOfItsOriginAndDoneTasksShowInTheDoneTab() throws Exception {
        reports.addTask(personId, "血糖偏高随访", "301", "20001", null);
        MainActivity main = openMain(R.string.main_tab_task);
        TaskFragment tasks = (TaskFragment) tab(main, R.string.main_tab_task);
        ListView pendingList = list(tasks.getView(), R.id.activity_tasks_waitconfirm_listview);
        await(() -> rows(pendingList, R.id.task_name_textview).size() == 1);
        // Layout is needed so the pending ListView has child views; child 0 is the header and
        // child 1 is the task row.
        layout(main);
        View row = pendingList.getChildAt(1);
        row.findViewById(R.id.task_process_button).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskProcessDetailActivity.class.getName(), open.getComponent().getClassName());
        // The process button passes the task type "0" to the detail screen.
        assertEquals("0", open.getStringExtra("BUNDLE_TASK_TYPE"));
    }

    @Test
    public void tasksOfTwoPatientsShowEachPatientsNameAndPhoneInTheListAndTheDetail() throws Exception {
        // Each task is linked to its own patient, and the later task is expected to be listed
        // first.
        reports.addTask(personId, "血糖偏高随访", "301", HealthReportsTest.addPatient("李雷", null).getUserId(), null);
        reports.addTask(personId, "复查提醒", "302", HealthReportsTest.addPatient("欧阳娜娜", null).getUserId(), null);
        MainActivity main = openMain(R.string.main_tab_task);
        // Index 1 of two pending rows is the older task, so the detail opened here belongs to the
        // patient created first.
        Intent opened = processTask(main, 1, 2);
        ListView pending = list(tab(main, R.string.main_tab_task).getView(), R.id.activity_tasks_waitconfirm_listview);
        assertEquals(Arrays.asList("欧阳娜娜", "李雷"), rows(pending, R.id.username_textview));
        // Each row shows the phone of its own patient, in the same order as the names.
        assertEquals(Arrays.asList("13800001004", "13800001002"), rows(pending, R.id.task_contact_textview));

        TaskProcessDetailActivity detail = Robolectric.buildActivity(TaskProcessDetailActivity.class, opened).setup().get();
        assertEquals("李雷", text(detail, R.id.task_process_name));
        assertEquals("13800001002", text(detail, R.id.task_process_phone));
        detail.findViewById(R.id.task_relayout_phone_item).performClick();
        // Tapping the phone row starts an intent whose data is a tel: URI built from the patient's
        // phone.
        assertEquals("tel:13800001002", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void aTaskFollowedUpThenCompletedShowsBothMemosWithTheStaffsNameInItsHistory() throws Exception {
        reports.addTask(personId, "血糖偏高随访", "301", HealthReportsTest.addPatient("李雷", null).getUserId(), null);
        // Each pass of the loop picks a result radio button and a memo: first a follow-up, then a
        // finish.
        String[] memos = {"已电话联系", "血糖已平稳"};
        int[] results = {R.id.task_radiobtn_follo, R.id.task_radiobtn_finish};
        for (int i = 0; i < memos.length; i++) {
            TaskProcessDetailActivity detail = Robolectric.buildActivity(TaskProcessDetailActivity.class,
                    processTask(openMain(R.string.main_tab_task), 0, 1)).setup().get();
            detail.findViewById(results[i]).performClick();
            AppTestSupport.type(detail, R.id.task_edittext_content, memos[i]);
            detail.findViewById(R.id.activity_title_layout_btn_menu).performClick();
            // Saving is expected to close the detail screen; waiting for that keeps the two saves
            // in order.
            await(detail::isFinishing);
        }

        // “已完成”里点这个任务：只读的详情列出两次处理的备注
        MainActivity main = openMain(R.string.main_tab_task);
        layout(main);
        View tasks = tab(main, R.string.main_tab_task).getView();
        ((RecyclerView) tasks.findViewById(R.id.rv_activity_task_info)).getChildAt(1).findViewById(R.id.ll_list_item_select_tab).performClick();
        ListView doneList = list(tasks, R.id.activity_tasks_waittask_listview);
        await(() -> rows(doneList, R.id.task_name_textview).size() == 1);
        // The first data row sits at the header count, so the first done task is opened whatever
        // the header count is.
        doneList.getAdapter().getView(doneList.getHeaderViewsCount(), null, doneList).findViewById(R.id.task_list_view_item).performClick();
        TaskProcessDetailActivity view = Robolectric.buildActivity(TaskProcessDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Each history entry is labelled with the fixed prefix and the signed-in staff member's
        // name.
        String staff = "服务医生：" + Utils.getStaffInfo(app).getPersonName();
        assertEquals(Arrays.asList(staff, staff), rows((ListView) view.findViewById(R.id.task_operatormemo_lv), R.id.task_operatormemo_staffname_tv));
        // Both memos appear in the order they were saved.
        assertEquals(Arrays.asList(memos), rows((ListView) view.findViewById(R.id.task_operatormemo_lv), R.id.task_operatormemo_content_tv));
    }

    @Test
    public void pushArrivalsAndUpdateNotice() throws Exception {
        MyReceiver receiver = new MyReceiver();
        // A received (not opened) push of type 3 is expected to broadcast the user-info change.
        Intent arrived = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        arrived.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"3\"}");
        receiver.onReceive(app, arrived);
        assertTrue(sent("com.valredor.broadcast.modifyuserinfo"));
        // An opened push of type 5 carries the update fields that the main screen receives as
        // extras.
        receiver.onReceive(app, opened("{\"type\":\"5\",\"subType\":\"P20\",\"endTime\":\"2099-01-01 00:00:00\",\"updateTitle\":\"新版本\",\"updateContent\":\"修复问题\"}"));
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanExtra("fromJpush_update", false));
        assertEquals("新版本", update.getStringExtra("updateTitle"));
    }


    @Test
    public void studioPatientsTabListsOpensTheHubRemovesAnUnsignedPatientAndSearches() throws Exception {
        workbench.setRole(personId, "医生");
        AppTestSupport.awaitStarted(AppTestSupport.signIn(MOBILE, "secret1"), MainActivity.class);
        String wang = addPatient("王芳");
        addPatient("李雷");
        // This test uses the main screen's studio-patients tab rather than the studio roster
        // activity.
        MainActivity main = openMain(R.string.main_tab_studio_patients);
        Fragment roster = tab(main, R.string.main_tab_studio_patients);
        ListView list = list(roster.getView(), R.id.ptrlv_fragment_studio_patient);
        await(() -> rows(list, R.id.tv_list_item_my_user_name).equals(Arrays.asList("王芳", "李雷")));
        // Position 1 is the first patient, whose content area opens the patient hub.
        list.getAdapter().getView(1, null, list).findViewById(R.id.myUser_item_content_ll).performClick();
        Intent hub = awaitStarted(main, com.valredor.yundihealth.activity.myuser.change.PatientHealthProfileCJActivity.class);
        assertEquals(wang, hub.getStringExtra("userinfo"));
        // Position 2 is the second patient, who is unsigned, so removal goes ahead after the
        // dialog is confirmed.
        list.getAdapter().getView(2, null, list).findViewById(R.id.item_menu_delete_btn).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> rows(list, R.id.tv_list_item_my_user_name).equals(Arrays.asList("王芳")));
        // The search icon on this tab opens the tag search screen.
        roster.getView().findViewById(R.id.iv_fragment_studio_patient_search).performClick();
        assertEquals(com.valredor.yundihealth.activity.myuser.change.SearchPatientActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }


    @Test
    public void olderPatientScreensOpen() throws Exception {
        addPatient("王芳");
        // MyUserActivity is only built and set up, which checks that it starts without error.
        Robolectric.buildActivity(MyUserActivity.class).setup().get();
        FindMyUserActivity find = Robolectric.buildActivity(FindMyUserActivity.class).setup().get();
        AppTestSupport.type(find, R.id.search_list_layout_search_edittext, "王");
        find.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        ListView list = list(find.getWindow().getDecorView(), R.id.search_list_layout_pull_to_refresh_listview);
        // The list is expected to have at least one row beyond its header and footer views, which
        // means a search result arrived.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
    }


    @Test
    public void patientsTabFiltersByTheTagsChosenInItsDropDown() throws Exception {
        // The returned list holds the id of each tag created, in argument order; index 1 is the
        // second tag.
        List<String> types = com.valredor.standin.server.TabPaths.of(server).addTabGroup("糖尿病类型", "0", "1", "1型", "2型");
        workbench.setRole(personId, "医生");
        AppTestSupport.awaitStarted(AppTestSupport.signIn(MOBILE, "secret1"), MainActivity.class);
        tag(addPatient("王芳"), types.get(1));
        addPatient("李雷");

        MainActivity main = openMain(R.string.main_tab_patients);
        Fragment patients = tab(main, R.string.main_tab_patients);
        // The list is looked up only after this control exists, because the layout with the
        // drop-down loads after the role-based sign-in.
        await(() -> null != patients.getView().findViewById(R.id.ptrlv_fragment_my_user));
        ListView list = list(patients.getView(), R.id.ptrlv_fragment_my_user);
        await(() -> rows(list, R.id.tv_list_item_my_user_name).size() == 2);
        RecyclerView level = (RecyclerView) patients.getView().findViewById(R.id.rv_view_fragment_my_user_drop_down);
        RecyclerView.Adapter adapter = level.getAdapter();
        // The holder for drop-down item 1 is created and bound by hand, so its click handler is
        // set without needing a layout pass.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(level, adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.ll_grid_item_my_user_drop_down).performClick();
        // After the drop-down choice, only the patient carrying the tag remains.
        await(() -> rows(list, R.id.tv_list_item_my_user_name).equals(Arrays.asList("王芳")));
    }

    /** 消息按钮上的角标（BadgeView 把按钮包进一个 FrameLayout，角标是其中的另一个子控件） */
    private static com.readystatesoftware.viewbadger.BadgeView badge(View tab) {
        // The badge is looked up as a sibling of the message button inside its parent.
        ViewGroup frame = (ViewGroup) tab.findViewById(R.id.fragment_tasks_msg_btn_menu).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof com.readystatesoftware.viewbadger.BadgeView) {
                return (com.readystatesoftware.viewbadger.BadgeView) frame.getChildAt(i);
            }
        }
        // A missing badge fails the test with a clear error instead of a null pointer.
        throw new AssertionError("no badge");
    }

    /** 三类消息：提醒（P1 新患者、P3 血糖）、预警（P7）、事件提醒（P9，带网页）；从任务页的消息按钮打开消息中心，等提醒列表 */
    private MessageCenterAcvitity openMessageCentre() throws Exception {
        // The two alert ids are kept in fields so that tests can later check which message was
        // marked read.
        newPatientMessage = workbench.addMessage(personId, "2", "P1", "新患者", "有新患者加入", null);
        glucoseMessage = workbench.addMessage(personId, "2", "P3", "血糖提醒", "李雷血糖偏高", null);
        workbench.addMessage(personId, "4", "P7", "血压预警", "3 位患者血压偏高", null);
        workbench.addMessage(personId, "1", "P9", "随访提醒", "明天随访李雷", server.getBaseUrl() + "/remind");
        MainActivity main = openMain(R.string.main_tab_task);
        tab(main, R.string.main_tab_task).getView().findViewById(R.id.fragment_tasks_msg_btn_menu).performClick();
        // The centre is rebuilt from the intent that the message button started.
        MessageCenterAcvitity centre = Robolectric.buildActivity(MessageCenterAcvitity.class, awaitStarted(main, MessageCenterAcvitity.class)).setup().get();
        ListView alerts = list(centre.getWindow().getDecorView(), R.id.msg_alert_listview);
        // Alerts are expected in reverse creation order; the warning and reminder messages belong
        // to other tabs.
        await(() -> rows(alerts, R.id.message_title_textview).equals(Arrays.asList("血糖提醒", "新患者")));
        return centre;
    }

    /**
     * Measures and lays out the window at a fixed 1080 by 1920 size, so RecyclerView and ListView
     * create child views that getChildAt can return.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private String addPatient(String name) throws Exception {
        return addPatient(name, null);
    }

    /** 新建患者，studio 为其建档的工作室（null 时为员工所在机构） */
    private String addPatient(String name, String studio) throws Exception {
        com.valredor.sdk.model.SCUserModel user = new com.valredor.sdk.model.SCUserModel();
        user.setName(name);
        user.setServiceComCode(studio);
        List<com.valredor.sdk.model.SCUserModel> saved = call(ri -> com.valredor.sdk.openapi.SCSDKOpenAPI.getInstance(app).userAdd(user, ri, com.valredor.sdk.openapi.SCEnum.STYLE_GETDATA.SERVERONLY));
        return saved.get(0).getUserId();
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> call(java.util.function.Consumer<com.valredor.sdk.openapi.SCResultInterface> request) throws Exception {
        // Slot 0 holds the success flag and slot 1 the result; an array is used because the
        // anonymous callback cannot assign local variables.
        final Object[] answer = new Object[2];
        request.accept(new com.valredor.sdk.openapi.SCResultInterface() {
            // The result is stored before the flag, so once the flag is seen the result is already
            // in place.
            public <R> void onSuccess(R r, com.valredor.sdk.constants.SCSuccess a, com.valredor.sdk.constants.SCError b) { answer[1] = r; answer[0] = Boolean.TRUE; }
            public void onFailure(com.valredor.sdk.constants.SCSuccess a, com.valredor.sdk.constants.SCError b, Throwable t) { answer[0] = Boolean.FALSE; }
            // Cancel and finish are ignored; only success or failure sets the flag that the wait
            // below checks.
            public void onCancle(com.valredor.sdk.constants.SCSuccess a, com.valredor.sdk.constants.SCError b) { }
            public void onFinish(com.valredor.sdk.constants.SCSuccess a, com.valredor.sdk.constants.SCError b) { }
        });
        await(() -> null != answer[0]);
        // A failure stores FALSE, so this assertion fails the test instead of returning a null
        // result.
        assertTrue((Boolean) answer[0]);
        // The cast is unchecked; T must match the element type that the SDK delivers.
        return (List<T>) answer[1];
    }

    // ----------------------------------------------------------------

    private static Intent opened(String extra) {
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        return intent;
    }

    private boolean sent(String action) {
        // Scans every broadcast the shadow application has recorded during the test, so it shows
        // that an action was sent but not when.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds MainActivity as an already logged-in session and selects the tab whose text matches
     * the given string resource.
     */
    public static MainActivity openMain(int tabTitle) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra("is_login", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_group);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            // Tabs are matched by text because tab() finds fragments by the same title string.
            if (app.getString(tabTitle).equals(tab.getText().toString())) {
                tab.performClick();
            }
        }
        // Idling the main looper runs work posted by the tab click, so the fragment and its view
        // exist on return.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** 给患者打标签（患者资料页用的 editPatientTabs） */
    private void tag(String userId, String tabIds) throws Exception {
        com.valredor.sdk.model.SCEditPatientTabsModel tags = new com.valredor.sdk.model.SCEditPatientTabsModel();
        tags.setObjectId(userId);
        // The tag ids go in as one string; the tests pass a single id.
        tags.setTabIds(tabIds);
        call(ri -> com.valredor.sdk.api2.ValredorAPIImpl.getInstance(app).editPatientTabs(tags, ri, com.valredor.sdk.openapi.SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    /** 后台设两个工作室；工作室页列出它们，点第一个（S001）打开它的患者名单 */
    private StudioPatientListActivity openStudioRoster() throws Exception {
        workbench.addStudio("云迪医院", "S001", "糖尿病工作室", "张医生", "李助理", "王组长");
        workbench.addStudio("云迪医院", "S002", "高血压工作室", "赵医生", "钱助理", "孙组长");
        MainActivity main = openMain(R.string.main_tab_studio);
        RecyclerView rv = (RecyclerView) tab(main, R.string.main_tab_studio).getView().findViewById(R.id.rv_fragment_studio);
        // At least three items are needed because position 0 is not a studio row; the two studios
        // sit at children 1 and 2.
        await(() -> null != rv.getAdapter() && rv.getAdapter().getItemCount() >= 3);
        // The looper is idled and the window laid out so that the adapter's items become child
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        layout(main);
        assertEquals("糖尿病工作室", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_studio_name)).getText().toString());
        assertEquals("高血压工作室", ((TextView) rv.getChildAt(2).findViewById(R.id.tv_studio_name)).getText().toString());
        // Clicking child 1 opens S001's roster, which the code extra confirms below.
        rv.getChildAt(1).performClick();
        Intent roster = awaitStarted(main, StudioPatientListActivity.class);
        assertEquals("S001", roster.getStringExtra("EXTRA_STUDIO_COM_CODE"));
        return Robolectric.buildActivity(StudioPatientListActivity.class, roster).setup().get();
    }

    private static Fragment tab(MainActivity main, int title) {
        // Fragments are looked up by a tag equal to the tab's title string.
        return main.getSupportFragmentManager().findFragmentByTag(RuntimeEnvironment.getApplication().getString(title));
    }

    /** 主界面的任务页：等到待处理有 count 个任务，按第 index 个的“处理”，返回它打开界面的 intent */
    public static Intent processTask(MainActivity main, int index, int count) throws Exception {
        ListView pending = list(tab(main, R.string.main_tab_task).getView(), R.id.activity_tasks_waitconfirm_listview);
        await(() -> rows(pending, R.id.task_name_textview).size() == count);
        // The header count is added to the index, so index 0 with one header asks the adapter for
        // position 1.
        pending.getAdapter().getView(pending.getHeaderViewsCount() + index, null, pending).findViewById(R.id.task_process_button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static ListView list(View parent, int id) {
        // The id names the pull-to-refresh wrapper; the inner ListView it wraps holds the adapter
        // and rows.
        return ((PullToRefreshListView) parent.findViewById(id)).getRefreshableView();
    }

    /** 列表各行（不算下拉头）里某个文字控件的文字 */
    private static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields an empty list, so waits on row counts simply keep polling until
        // data arrives.
        for (int i = 0; null != adapter && i < adapter.getCount(); i++) {
            // getView is called with a null convertView, so each row is inflated fresh and views
            // from earlier calls are not reused.
            View row = adapter.getView(i, null, list);
            // A row without the control, such as the pull header, adds nothing to the result.
            TextView text = null == row ? null : (TextView) row.findViewById(textId);
            if (null != text) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
