/*
 * Robolectric tests that open the patient screens with the extras each one reads, then check what
 * they save on a local test server, what they hand back and what they toast. setUp starts a server
 * for each test, signs up one staff account and keeps its person id. The tests then seed patients,
 * tasks and bookings through SDK calls wrapped by call(). Each test opens an activity, presses the
 * title-bar menu button and waits for the screen to finish or for a toast. It then asserts the
 * result code, the result intent extras, any broadcast sent and the records now on the server.
 * tearDown stops that server.
 */
package com.valredor.yundihealth.activity.myuser;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCTaskModel;
import com.valredor.sdk.model.SCUserInfoListModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.standin.server.PatientInfoPaths;
import com.valredor.standin.server.ReportPaths;
import com.valredor.standin.server.WorkbenchPaths;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.service.ServiceFindActivity;
import com.valredor.yundihealth.activity.tasks.TaskProcessActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.model.AddMyUserInformationModel;
import com.valredor.yundihealth.model.UserListInfoModel;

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
import java.util.function.Consumer;

/**
 * 患者区：改患者电话、旧版添加患者表单及其子页、处理任务、按患者姓名查预约、患者资料卡。
 * 这些界面首次提交里没有入口，按各自读取的 extras 打开。
 */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest {

    /**
     * Phone number of the staff account created in setUp. It is not the number of any patient.
     */
    private static final String MOBILE = "13912345678";

    private Application app;
    private YundiServer server;
    private WorkbenchPaths workbench;
    private ReportPaths reports;
    /**
     * Person id of the staff account signed up in setUp. Tasks and bookings use it as the
     * operator, and the patient list query uses it as the owner.
     */
    private String personId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server has to be running before signUp and every SDK call below, because all of them
        // go to it.
        server = AppTestSupport.startServer(app);
        // 聊天替身的登录状态在进程里保留：每个测试从未登录开始
        EMClient.getInstance().logout(true, null);
        workbench = WorkbenchPaths.of(server);
        reports = ReportPaths.of(server);
        AppTestSupport.signUp(server, MOBILE, "secret1");
        // This is read only after signUp, so it is the id of the account that was just created.
        personId = Utils.getStaffInfo(app).getPersonID();
        // Clears toasts from earlier tests, so getTextOfLatestToast and showedToast only see this
        // test's toasts.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // Stops the server that setUp started, so each test starts on its own server.
        server.stop();
    }

    @Test
    public void modifyPhoneSavesItOnTheServerAndReturnsTheNewValue() throws Exception {
        // The patient is first created on the server, so the save can succeed. The screen's edit
        // field starts with the phone passed in the modify item.
        SCUserModel patient = addPatient("王芳", "13800000001");
        ModifyMyUserTeleInfoActivity modify = openModifyPhone(patient);
        assertEquals("13800000001", text(modify, R.id.change_values_clearedittext));

        type(modify, R.id.change_values_clearedittext, "13800000002");
        modify.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        // The save is asynchronous, so the test waits until the screen finishes itself.
        await(modify::isFinishing);

        assertEquals("13800000002", patientOnServer(patient.getUserId()).getPhone());
        assertEquals(app.getString(R.string.my_user_modify_success), ShadowToast.getTextOfLatestToast());
        // On success the screen returns code 101. Both extras come back with the new value: the
        // edited item under "userinfomodify" and the patient model under "userinfo".
        assertEquals(101, shadowOf(modify).getResultCode());
        Intent result = shadowOf(modify).getResultIntent();
        assertEquals("13800000002", ((AddMyUserInformationModel) result.getSerializableExtra("userinfomodify")).getValue());
        assertEquals("13800000002", ((SCUserModel) result.getSerializableExtra("userinfo")).getPhone());
        assertTrue(sentBroadcast("com.valredor.broadcast.modifyuserinfo"));
    }

    @Test
    public void modifyPhoneOfAPatientTheServerDoesNotKnowFailsAndStays() throws Exception {
        // User id 99999 is never added to the server, so the update is refused.
        SCUserModel stranger = new SCUserModel();
        stranger.setUserId("99999");
        stranger.setPhone("13800000001");
        ModifyMyUserTeleInfoActivity modify = openModifyPhone(stranger);

        type(modify, R.id.change_values_clearedittext, "13800000002");
        modify.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        // Failure gives no finish to wait on, so the test waits for the failure toast instead.
        // After that the screen must still be open and must not have broadcast the change.
        await(() -> ShadowToast.showedToast(app.getString(R.string.my_user_modify_failure)));
        assertFalse(modify.isFinishing());
        assertFalse(sentBroadcast("com.valredor.broadcast.modifyuserinfo"));
    }

    @Test
    public void addPatientFormChildScreensReturnTheCheckedItemsAndTheirOtherText() throws Exception {
        // 药物禁忌：传入的已选项勾上，再勾一项、填其他
        AddMyUserAllergicHistoryActivity taboo = open(AddMyUserAllergicHistoryActivity.class, "ruleDrugContraindication", "他汀类药物;");
        CheckBox statin = (CheckBox) taboo.findViewById(R.id.drug_taboo_checkbox_three);
        CheckBox sulfa = (CheckBox) taboo.findViewById(R.id.drug_taboo_checkbox_one);
        assertTrue(statin.isChecked());
        sulfa.performClick();
        type(taboo, R.id.myuser_add_allergic_history_edittext, "青霉素");
        taboo.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        AddMyUserInformationModel tabooResult = result(taboo);
        assertEquals(AddMyUserInformationModel.MYUSERINFO.TABOOINFO, tabooResult.getListType());
        // Sulfa was clicked after statin was pre-checked, yet it comes first. The result string
        // follows checkbox order, not click order, and each item ends with ';'.
        assertEquals("磺胺类药物;他汀类药物;", tabooResult.getCustomValue().ruleDrugContraindication);
        assertEquals("青霉素", tabooResult.getCustomValue().otherDrugContraindication);

        // 家族史：列表各行一个勾选框
        AddMyUserFamilyHistoryActivity family = open(AddMyUserFamilyHistoryActivity.class, "ruleFamilyHistory", "糖尿病;");
        ListView familyList = (ListView) family.findViewById(R.id.history_listview);
        // Row 1 (diabetes) is pre-checked from the extra and row 0 is not. checkBox() builds a new
        // row view on each call, so these states come from what the adapter binds.
        assertEquals(Arrays.asList(true, false), Arrays.asList(checkBox(familyList, 1).isChecked(), checkBox(familyList, 0).isChecked()));
        checkBox(familyList, 0).performClick();
        family.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        AddMyUserInformationModel familyResult = result(family);
        assertEquals(AddMyUserInformationModel.MYUSERINFO.FAMILYINFO, familyResult.getListType());
        // Row 0 was clicked, so the result lists hypertension before diabetes, again in row order.
        assertEquals("高血压;糖尿病;", familyResult.getCustomValue().ruleFamilyHistory);

        // 慢性疾病（表单按 chronicDiseaseInfo / chronicDiseaseOther 传入）
        Intent intent = new Intent(app, AddMyUserPersonalIllnessActivity.class)
                .putExtra("chronicDiseaseInfo", "冠心病;").putExtra("chronicDiseaseOther", "痛风");
        // This screen reads two extras, so it is built here directly rather than through open(),
        // which sets only one.
        AddMyUserPersonalIllnessActivity illness = Robolectric.buildActivity(AddMyUserPersonalIllnessActivity.class, intent).setup().get();
        ListView illnessList = (ListView) illness.findViewById(R.id.history_listview);
        // Row 2 is pre-checked from "冠心病;", and the other-text field is filled from
        // chronicDiseaseOther.
        assertTrue(checkBox(illnessList, 2).isChecked());
        assertEquals("痛风", text(illness, R.id.myuser_add_allergic_history_edittext));
        // Unchecking row 2 and checking row 1 leaves only "糖尿病;". The other text passes through
        // unchanged.
        checkBox(illnessList, 2).performClick();
        checkBox(illnessList, 1).performClick();
        illness.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        AddMyUserInformationModel illnessResult = result(illness);
        assertEquals(AddMyUserInformationModel.MYUSERINFO.SPECIALINFO, illnessResult.getListType());
        assertEquals("糖尿病;", illnessResult.getCustomValue().chronicDisease);
        assertEquals("痛风", illnessResult.getCustomValue().chronicDiseaseOther);
    }

    @Test
    public void addPatientChildScreensRefuseAnOtherTextOver200Characters() throws Exception {
        // 201 characters is one more than the 200 allowed, so the other-text field is too long.
        char[] longText = new char[201];
        Arrays.fill(longText, '字');
        AddMyUserAllergicHistoryActivity taboo = open(AddMyUserAllergicHistoryActivity.class, "ruleDrugContraindication", "");
        type(taboo, R.id.myuser_add_allergic_history_edittext, new String(longText));
        taboo.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        // The taboo screen refuses to save: it stays open and shows the basic-symptoms max-length
        // toast.
        assertFalse(taboo.isFinishing());
        assertEquals(app.getString(R.string.error_maxlength_basicsymptoms), ShadowToast.getTextOfLatestToast());

        AddMyUserPersonalIllnessActivity illness = open(AddMyUserPersonalIllnessActivity.class, "chronicDiseaseInfo", "");
        type(illness, R.id.myuser_add_allergic_history_edittext, new String(longText));
        illness.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        // For the illness screen only the refusal is checked, that is, the screen does not finish.
        assertFalse(illness.isFinishing());
    }

    @Test
    public void addPatientFormWithoutANameSavesNothing() throws Exception {
        AddUserInfoActivity form = Robolectric.buildActivity(AddUserInfoActivity.class).setup().get();
        // Nothing is filled in, so this press hits the name/phone check.
        form.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertEquals(app.getString(R.string.name_phone_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The staff's patient list on the server is still empty, so nothing was sent.
        assertTrue(staffPatients().isEmpty());
    }

    @Test
    public void addPatientFormWithANameAndPhoneAddsThePatientAndCloses() throws Exception {
        AddUserInfoActivity form = Robolectric.buildActivity(AddUserInfoActivity.class).setup().get();
        ListView basic = (ListView) form.findViewById(R.id.activity_myuser_add_myuser_info_basic_info_listview);
        // This loops over the row views the ListView has already laid out, not over the adapter.
        // In each row the EditText is child 2, and its tag is a UserListInfoModel whose key names
        // the field.
        for (int i = 0; i < basic.getChildCount(); i++) {
            // 适配器把输入框的 id 换成了行号
            EditText value = (EditText) ((ViewGroup) basic.getChildAt(i)).getChildAt(2);
            // A row without a tag gets key "" and is skipped.
            String key = value.getTag() == null ? "" : ((UserListInfoModel) value.getTag()).getKey();
            if (key.equals("name") || key.equals("phone")) {
                value.performClick();
                value.setText(key.equals("name") ? "张三" : "13800000001");
            }
        }
        form.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(form::isFinishing);
        // On success the screen finishes with result code 1000. The new patient is the first entry
        // in the staff's list.
        assertEquals(app.getString(R.string.add_members_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1000, shadowOf(form).getResultCode());
        assertEquals("张三", staffPatients().get(0).getName());
    }

    @Test
    public void processingATaskAsFollowUpKeepsItPendingAndCompletingMovesItToDone() throws Exception {
        // Both tasks start out pending for this staff member. pendingTask then fetches them the
        // way the task list does, so the screen gets a full task model.
        String followId = reports.addTask(personId, "血糖偏高随访", "301", "20001", null);
        String doneId = reports.addTask(personId, "复查提醒", "302", "20001", null);

        TaskProcessActivity follow = openTask(pendingTask(followId));
        assertEquals("血糖偏高随访", text(follow, R.id.activity_title_layout_title_textview));
        // Choosing follow-up and leaving a comment makes the server mark the task with isFinish 3.
        // The comment is stored in operatorMemo as a JSON "content" field.
        follow.findViewById(R.id.task_process_follow_radio_radiobtn).performClick();
        type(follow, R.id.et_comment, "已电话联系，下周复查");
        follow.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(follow::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(follow).getResultCode());
        assertEquals(app.getString(R.string.task_process_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(3), Integer.valueOf(reports.taskField(followId, "isFinish")));
        assertTrue(reports.taskField(followId, "operatorMemo").contains("\"content\":\"已电话联系，下周复查\""));

        // 默认即“完成”
        TaskProcessActivity done = openTask(pendingTask(doneId));
        done.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(done::isFinishing);
        // Status "2" lists only the completed task. Status "1" still lists the follow-up task, so
        // a follow-up stays pending.
        assertEquals(Arrays.asList(doneId), taskIds("2"));
        assertEquals(Arrays.asList(followId), taskIds("1"));
    }

    @Test
    public void processingATaskOfAnotherStaffFails() throws Exception {
        String taskId = reports.addTask(personId, "复查提醒", "302", "20001", null);
        // The model is taken from this staff's pending list and given someone-else as operator.
        // Its id is then swapped for a task that belongs to someone-else.
        SCTaskModel task = pendingTask(taskId);
        task.setOperatorId("someone-else");
        String othersTask = reports.addTask("someone-else", "复查提醒", "302", "20001", null);
        task.setTaskId(othersTask);

        TaskProcessActivity process = openTask(task);
        process.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(() -> ShadowToast.showedToast(app.getString(R.string.task_process_failed)));
        assertFalse(process.isFinishing());
        // The server refuses the change, the screen stays open, and the other staff's task keeps
        // isFinish 1.
        assertEquals(Integer.valueOf(1), Integer.valueOf(reports.taskField(othersTask, "isFinish")));
    }

    @Test
    public void serviceFindListsTheStaffsBookingsOfThePatientSearchedFor() throws Exception {
        PatientInfoPaths bookings = PatientInfoPaths.of(server);
        // Four bookings are made. Searching "张" should find only 张三 and 张小明: 李四 does not match the
        // name, and 张五 was booked by someone-else.
        bookings.book(addPatient("张三", null).getUserId(), personId, "1", "上门测血糖", "2026-01-02 09:00:00", "");
        bookings.book(addPatient("张小明", null).getUserId(), personId, "1", "营养咨询", "2026-01-03 09:00:00", "");
        bookings.book(addPatient("李四", null).getUserId(), personId, "1", "复诊", "2026-01-04 09:00:00", "");
        bookings.book(addPatient("张五", null).getUserId(), "someone-else", "1", "复诊", "2026-01-05 09:00:00", "");
        ServiceFindActivity find = Robolectric.buildActivity(ServiceFindActivity.class).setup().get();

        find.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        // Searching with an empty box shows this fixed text, not a string resource.
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        type(find, R.id.search_list_layout_search_edittext, "张");
        find.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        // PullToRefreshListView wraps the real ListView, so the rows are read from
        // getRefreshableView.
        ListView list = ((PullToRefreshListView) find.findViewById(R.id.search_list_layout_pull_to_refresh_listview)).getRefreshableView();
        await(() -> bookingNames(list).size() == 2);
        // Results come later dates first: the Jan 3 booking comes before the Jan 2 one.
        assertEquals(Arrays.asList("营养咨询", "上门测血糖"), bookingNames(list));

        type(find, R.id.search_list_layout_search_edittext, "赵");
        find.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        // A name that matches nobody clears the list and shows the no-appointment toast.
        await(() -> bookingNames(list).isEmpty());
        assertEquals(app.getString(R.string.search_no_appointment), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void patientInfoCardShowsThePatientHandedIn() throws Exception {
        SCUserModel patient = addPatient("王芳", "13800000001");
        patient.setAvatar("");
        Intent intent = new Intent(app, SearchMyUserInfomationActivity.class).putExtra("userinfo", patient);
        SearchMyUserInfomationActivity card = Robolectric.buildActivity(SearchMyUserInfomationActivity.class, intent).setup().get();
        ListView basic = (ListView) card.findViewById(R.id.activity_myuser_check_myuser_info_basic_info_listview);
        List<String> values = new ArrayList<String>();
        // Each row is built through the adapter rather than read from laid-out children, so rows
        // that would be off screen are counted too.
        for (int i = 0; i < basic.getAdapter().getCount(); i++) {
            values.add(((TextView) basic.getAdapter().getView(i, null, basic).findViewById(R.id.myuser_info_value_textview)).getText().toString());
        }
        // The failure message is the list of values collected, so a failing run shows what the
        // card did show.
        assertTrue(values.toString(), values.contains("王芳") && values.contains("13800000001"));
        assertNotNull(((ListView) card.findViewById(R.id.activity_myuser_check_myuser_info_health_info_listview)).getAdapter());
        assertEquals(app.getString(R.string.myuser_info), text(card, R.id.activity_title_layout_title_textview));
    }

    // ---------------------------------------------------------------- 帮助

    private ModifyMyUserTeleInfoActivity openModifyPhone(SCUserModel patient) {
        // The modify item carries the current phone. The screen reads it under "userinfomodify",
        // and reads the patient under "userinfo".
        AddMyUserInformationModel item = new AddMyUserInformationModel();
        item.setTitle("手机号");
        item.setValue(patient.getPhone());
        item.setLintType(1);
        Bundle extras = new Bundle();
        extras.putSerializable("userinfo", patient);
        extras.putSerializable("userinfomodify", item);
        Intent intent = new Intent(app, ModifyMyUserTeleInfoActivity.class).putExtras(extras);
        return Robolectric.buildActivity(ModifyMyUserTeleInfoActivity.class, intent).setup().get();
    }

    private <A extends Activity> A open(Class<A> screen, String key, String value) {
        // Opens a screen that reads one string extra and runs it through create, start and resume
        // before returning it.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra(key, value)).setup().get();
    }

    private TaskProcessActivity openTask(SCTaskModel task) {
        Intent intent = new Intent(app, TaskProcessActivity.class).putExtra("taskmodel", task);
        return Robolectric.buildActivity(TaskProcessActivity.class, intent).setup().get();
    }

    /** 子页返回 101，"userinfo" 为所选内容 */
    private static AddMyUserInformationModel result(Activity child) {
        // A child screen counts as done only if it finished with code 101. The chosen items and
        // other text come back as an AddMyUserInformationModel under "userinfo".
        assertTrue(child.isFinishing());
        assertEquals(101, shadowOf(child).getResultCode());
        return (AddMyUserInformationModel) shadowOf(child).getResultIntent().getSerializableExtra("userinfo");
    }

    private static CheckBox checkBox(ListView list, int row) {
        // getView with a null convertView inflates a new row each time, so the box returned is not
        // the one on screen.
        return (CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.myuser_history_checkbox);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean sentBroadcast(String action) {
        // Goes through every broadcast the application has sent so far and matches on action only.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** 预约列表各行的服务名 */
    private static List<String> bookingNames(ListView list) {
        List<String> names = new ArrayList<String>();
        // The adapter can still be null before the first search returns. In that case the list is
        // empty, so await keeps polling.
        for (int i = 0; null != list.getAdapter() && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.textview_service_name);
            // Rows without a service-name view are skipped rather than failing the cast.
            if (null != name) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** 建档一个患者（SDK 的 userAdd），返回服务器存下的 */
    private SCUserModel addPatient(String name, String phone) throws Exception {
        SCUserModel user = new SCUserModel();
        user.setName(name);
        user.setPhone(phone);
        // userAdd goes to the server only, and the first entry of the returned list is the saved
        // patient with its user id.
        List<SCUserModel> saved = call(ri -> SCSDKOpenAPI.getInstance(app).userAdd(user, ri, SCEnum.STYLE_GETDATA.SERVERONLY));
        return saved.get(0);
    }

    private SCUserModel patientOnServer(String userId) throws Exception {
        List<SCUserModel> users = call(ri -> SCSDKOpenAPI.getInstance(app).getUserInfo(userId, ri, SCEnum.STYLE_GETDATA.SERVERONLY));
        return users.get(0);
    }

    private List<SCUserInfoListModel> staffPatients() throws Exception {
        // Reads page 1 with up to 100 of this staff's patients, using empty search text.
        return call(ri -> ValredorAPIImpl.getInstance(app).getSimUserList(1, 100, personId, "", null, ri, SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    /** 任务页“待处理”里的这个任务（同 TaskFragment 的请求） */
    private SCTaskModel pendingTask(String taskId) throws Exception {
        // Searches only the first page of up to 10 pending tasks that tasks("1") returns. A task
        // beyond that page ends in the AssertionError below.
        for (SCTaskModel task : tasks("1")) {
            if (taskId.equals(task.getTaskId())) {
                return task;
            }
        }
        throw new AssertionError("no pending task " + taskId);
    }

    private List<SCTaskModel> tasks(String status) throws Exception {
        SCTaskModel query = new SCTaskModel();
        query.setOperatorId(personId);
        query.setStatus(status);
        // Status "1" is pending and "2" is done, and the results are paged 1 and 10.
        return call(ri -> SCSDKOpenAPI.getInstance(app).getStaffTaskData(query, ri, 1, 10, SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    private List<String> taskIds(String status) throws Exception {
        List<String> ids = new ArrayList<String>();
        for (SCTaskModel task : tasks(status)) {
            ids.add(task.getTaskId());
        }
        return ids;
    }

    /** 发一个请求，等到回调，返回结果列表；被拒时失败 */
    @SuppressWarnings("unchecked")
    private <T> List<T> call(Consumer<SCResultInterface> request) throws Exception {
        // Slot 0 holds the outcome, TRUE or FALSE, and stays null until a callback runs. Slot 1
        // holds the result and slot 2 the error text.
        final Object[] answer = new Object[3];
        request.accept(new SCResultInterface() {
            @Override
            public <R> void onSuccess(R r, SCSuccess scSuccess, SCError scError) {
                // A null result becomes an empty list, so callers can always index or loop over
                // what call() returns.
                answer[1] = null == r ? new ArrayList<T>() : r;
                // The flag is set after the result, so once await sees slot 0 the result is
                // already in place.
                answer[0] = Boolean.TRUE;
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                // The error text is reason plus code, or null if no error object came back. It
                // only appears in the assertion message.
                answer[2] = null == scError ? null : scError.getStrErrorReason() + " " + scError.getErrorCode();
                answer[0] = Boolean.FALSE;
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {
            }
        });
        // Cancel and finish set nothing, so only success or failure ends this wait.
        await(() -> null != answer[0]);
        // A failure callback fails the test here with the server's reason. On success the list is
        // cast to the type the caller expects.
        assertTrue("server refused: " + answer[2], (Boolean) answer[0]);
        return (List<T>) answer[1];
    }
}
