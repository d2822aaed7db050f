/*
 * Drives the task-assignment screen and the patient-join screen through Robolectric against a
 * local server double, then reads the server's stored task and apply records to check what each
 * action changed. Each test registers two extra staff accounts and signs up a third, whose person
 * id becomes me and is used as task owner and as the expected service person. Screens are opened
 * with the intent extras built by taskIntent, and the server double is started in setUp and
 * stopped after every test.
 */
package com.valredor.yundihealth.activity.tasks;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.register;
import static com.valredor.yundihealth.AppTestSupport.signUp;
import static com.valredor.yundihealth.AppTestSupport.type;
import static com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest.addPatient;
import static com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest.open;
import static com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.valredor.sdk.model.SCTaskModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.standin.server.ReportPaths;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 任务指派给别的员工；患者申请加入的任务（同意、拒绝），对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class TaskAssignTest {

    /**
     * Mobile numbers of the two extra staff accounts; DOCTOR is also the text typed into the staff
     * search and the name expected in the matching row.
     */
    private static final String NURSE = "13900000022";
    private static final String DOCTOR = "13900000023";

    private Application app;
    private YundiServer server;
    /**
     * Helper over the server double that seeds tasks and apply records and reads back their stored
     * fields, apply status and a patient's service person.
     */
    private ReportPaths tasks;
    /**
     * Person id of the signed-up staff member, read right after signUp; tasks are created for this
     * id and later checks compare operatorId and the patient's service person against it.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer(app);
        // Logging the chat client out first means each test starts signed out, before the signUp
        // below signs in again.
        EMClient.getInstance().logout(true, null);
        tasks = ReportPaths.of(server);
        // The two registered accounts give the assignment screen other staff to choose from; the
        // third account is signed up last, and me is read from the stored staff info right after
        // it.
        register(server, NURSE, "secret2");
        register(server, DOCTOR, "secret3");
        signUp(server, "13900000021", "secret1");
        me = Utils.getStaffInfo(app).getPersonID();
    }

    @After
    public void tearDown() {
        // Stopping the server double after each test lets the next setUp start a fresh one with no
        // leftover tasks or applies.
        server.stop();
    }

    /** 任务列表打开任务界面时带的 taskmodel 和 BUNDLE_TASK_TYPE（"0" 待办） */
    private Intent taskIntent(Class<?> screen, String taskId, String applyId, String description) {
        SCTaskModel task = new SCTaskModel();
        task.setTaskId(taskId);
        // isFinish is set to 1 on the model passed to the screen; the join test later expects the
        // stored task's isFinish to read "2" after agreeing.
        task.setIsFinish(1);
        task.setApplyId(applyId);
        task.setTaskDescription(description);
        Bundle bundle = new Bundle();
        // The screen reads the model back from the "taskmodel" key, so SCTaskModel has to be
        // Serializable for this putSerializable call to compile.
        bundle.putSerializable("taskmodel", task);
        bundle.putString("BUNDLE_TASK_TYPE", "0");
        return new Intent(app, screen).putExtras(bundle);
    }

    private static ListView staffList(TaskAssignDetailActivity assign) {
        // The staff list is a PullToRefreshListView; its inner ListView carries the adapter the
        // tests count and click.
        return ((PullToRefreshListView) assign.findViewById(R.id.task_assign_ce)).getRefreshableView();
    }

    @Test
    public void taskIsHandedToTheChosenStaff() throws Exception {
        // Adds a task owned by me on the server; the returned id is what the screen submits
        // against and what taskField reads afterwards.
        String taskId = tasks.addTask(me, "复查血糖", "201", null, null);
        final TaskAssignDetailActivity assign = open(TaskAssignDetailActivity.class, taskIntent(TaskAssignDetailActivity.class, taskId, null, null)).get();
        final ListView staff = staffList(assign);
        // The staff list loads asynchronously, so the test waits until its adapter reports three
        // rows before searching.
        await(() -> staff.getAdapter().getCount() == 3);

        // 按手机号查找
        EditText search = (EditText) assign.findViewById(R.id.task_staff_search_edittext);
        search.setText(DOCTOR);
        // Firing the IME search action directly runs the screen's search as if the keyboard key
        // were pressed; the list then shrinks to two rows with the matching staff member at
        // position 1.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> staff.getAdapter().getCount() == 2);
        // getView with a null convertView builds a fresh row from the adapter; clicking that row
        // is how the test picks the staff member.
        View row = staff.getAdapter().getView(1, null, staff);
        assertEquals(DOCTOR, text(row, R.id.tv_staff_info_name));

        row.performClick();
        type(assign, R.id.task_remarks_content_editText, "请今天处理");
        assign.findViewById(R.id.task_submit_btn).performClick();
        // Submission is asynchronous and the screen only finishes once the server has accepted it,
        // so finishing is the signal to start checking.
        await(assign::isFinishing);
        assertEquals(app.getString(R.string.task_process_success), ShadowToast.getTextOfLatestToast());
        String doctorId = tasks.taskField(taskId, "operatorId");
        // After handing over, operatorId must no longer be me, and operatorMemo stores the remark
        // as a JSON content field.
        assertFalse(me.equals(doctorId));
        assertTrue(tasks.taskField(taskId, "operatorMemo").contains("\"content\":\"请今天处理\""));
    }

    @Test
    public void taskAssignChecksThePickAndTheRemark() throws Exception {
        String taskId = tasks.addTask(me, "随访", "233", null, null);
        final TaskAssignDetailActivity assign = open(TaskAssignDetailActivity.class, taskIntent(TaskAssignDetailActivity.class, taskId, null, null)).get();
        final ListView staff = staffList(assign);
        await(() -> staff.getAdapter().getCount() == 3);

        // Submitting before any staff row is clicked shows the modify_task_null toast.
        assign.findViewById(R.id.task_submit_btn).performClick();
        assertEquals(app.getString(R.string.modify_task_null), ShadowToast.getTextOfLatestToast());

        staff.getAdapter().getView(1, null, staff).performClick();
        // new char[201] holds 201 '\0' characters and replace turns each into the same character,
        // giving a 201-character remark that the screen rejects with the
        // error_maxlength_basicsymptoms toast.
        type(assign, R.id.task_remarks_content_editText, new String(new char[201]).replace('\0', '字'));
        assign.findViewById(R.id.task_submit_btn).performClick();
        assertEquals(app.getString(R.string.error_maxlength_basicsymptoms), ShadowToast.getTextOfLatestToast());
        // Rejected input leaves the screen open and the task still assigned to me.
        assertFalse(assign.isFinishing());
        assertEquals(me, tasks.taskField(taskId, "operatorId"));
    }

    @Test
    public void agreedPatientJoinsTheStaff() throws Exception {
        SCUserModel patient = addPatient("王五", "0");
        // The apply record links the new patient to me, and the task carries both the patient id
        // and the apply id so the join screen can load and answer the apply.
        String applyId = tasks.addPatientApply(patient.getUserId(), me, "云迪工作室");
        String taskId = tasks.addTask(me, "患者申请加入", "310", patient.getUserId(), applyId);

        final TaskPatientJoinActivity join = open(TaskPatientJoinActivity.class,
                taskIntent(TaskPatientJoinActivity.class, taskId, applyId, "王五申请加入")).get();
        // The name and content fields fill in asynchronously; waiting on the name makes sure the
        // apply has loaded before a choice is made.
        await(() -> "王五".equals(text(join, R.id.tv_activity_task_patient_join_patient_name)));
        assertTrue(text(join, R.id.tv_activity_task_patient_join_content).contains("申请加入云迪工作室"));

        join.findViewById(R.id.rbtn_activity_task_patient_join_agree).performClick();
        join.findViewById(R.id.btn_activity_task_patient_join_submit).performClick();
        await(join::isFinishing);
        // Agreeing stores apply status "2", sets the patient's service person to me and marks the
        // task isFinish "2".
        assertEquals("2", tasks.applyStatus(applyId));
        assertEquals(me, tasks.servicePersonOf(patient.getUserId()));
        assertEquals("2", tasks.taskField(taskId, "isFinish"));
    }

    @Test
    public void refusedPatientStaysOutAndAHandledApplyCannotBeHandledAgain() throws Exception {
        SCUserModel patient = addPatient("赵六", "0");
        String applyId = tasks.addPatientApply(patient.getUserId(), me, "云迪工作室");
        String taskId = tasks.addTask(me, "患者申请加入", "310", patient.getUserId(), applyId);
        // The same intent is reused so the second screen opens the very same task and apply.
        Intent intent = taskIntent(TaskPatientJoinActivity.class, taskId, applyId, "赵六申请加入");

        final TaskPatientJoinActivity join = open(TaskPatientJoinActivity.class, intent).get();
        await(() -> "赵六".equals(text(join, R.id.tv_activity_task_patient_join_patient_name)));
        join.findViewById(R.id.rbtn_activity_task_patient_join_refuse).performClick();
        join.findViewById(R.id.btn_activity_task_patient_join_submit).performClick();
        await(join::isFinishing);
        // Refusing stores apply status "3" and leaves the patient's service person at "0".
        assertEquals("3", tasks.applyStatus(applyId));
        assertEquals("0", tasks.servicePersonOf(patient.getUserId()));

        // Opening the screen again for an apply that is already answered and trying to agree must
        // end in the server's refusal toast, with the screen left open and the patient still
        // unassigned.
        final TaskPatientJoinActivity again = open(TaskPatientJoinActivity.class, intent).get();
        await(() -> "赵六".equals(text(again, R.id.tv_activity_task_patient_join_patient_name)));
        again.findViewById(R.id.rbtn_activity_task_patient_join_agree).performClick();
        again.findViewById(R.id.btn_activity_task_patient_join_submit).performClick();
        // showedToast matches any toast shown with that text, not only the latest one.
        await(() -> ShadowToast.showedToast("该申请已处理"));
        assertFalse(again.isFinishing());
        assertEquals("0", tasks.servicePersonOf(patient.getUserId()));
    }
}
