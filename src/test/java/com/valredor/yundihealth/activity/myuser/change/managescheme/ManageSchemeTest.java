/*
 * Tests the control-target tab and the short and long re-examination tabs, with their add, list
 * and detail screens, against a local test server. setUp starts the server, signs up a staff
 * account and creates a patient through the SDK. host puts a single tab into a bare
 * FragmentActivity. Screens the tab starts are captured with awaitStarted and built with
 * Robolectric, and their results are fed back with receiveResult. Saving always passes through
 * confirm() on the latest dialog, and assertions wait for the tab's asynchronous reload. row lays
 * out a RecyclerView to reach its bound holders, and find, clickRow, expand and select work
 * through the re-examination item tree by visible text.
 */
package com.valredor.yundihealth.activity.myuser.change.managescheme;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static com.valredor.yundihealth.AppTestSupport.closeBeforeTheAnswer;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.standin.server.ManageSchemePaths;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 管理方案（CJ 版）的控制目标、短期和长期复查各页，对着服务器替身。
 * 各页按宿主 ManageSchemeCJActivity 的做法（newInstance / setScUserModel）放进一个空的 FragmentActivity；
 * 患者由集团患者中心以 "userinfo"（SCUserModel）传进来，这里经服务器建一个。
 */
@RunWith(RobolectricTestRunner.class)
public class ManageSchemeTest {

    private Application app;
    private YundiServer server;
    private SCUserModel patient;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The returned server is stopped in tearDown and is also used by ManageSchemePaths to
        // change data behind the app's back.
        server = AppTestSupport.startServer(app);
        // Logs the chat client out first, so the sign-up below starts from a logged-out state.
        EMClient.getInstance().logout(true, null);
        // The signed-up staff member's name is what later appears as the doctor on saved plans,
        // through Utils.getStaffInfo.
        AppTestSupport.signUp(server, "13900000006", "secret6");
        // The patient stored by the server is the one handed to every tab, so the tabs' requests
        // refer to a real record.
        patient = addPatient("王小明");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---------------------------------------------------------------- 控制目标

    @Test
    public void aControlTargetAddedFromTheTabIsSavedAndShownWhenTheTabIsReopened() throws Exception {
        FragmentActivity host = host(ControlTargetFragment.newInstance(patient));
        // The empty view only becomes visible once the first load has answered, so this also waits
        // for that load.
        await(() -> host.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        host.findViewById(R.id.btn_add_new_control_target).performClick();
        Intent opened = awaitStarted(host, AddControlTargetActivity.class);
        AddControlTargetActivity add = Robolectric.buildActivity(AddControlTargetActivity.class, opened).setup().get();
        // Template 0 is the one reopened below as fasting glucose. Its first value, 6.5, is read
        // back with the "<" relation.
        checkTarget(add, 0, "6.5");
        // Waits out the suggestion field's debounce, so the suggestion is part of what gets saved.
        typeSuggest(add, "少吃甜食");
        add.findViewById(R.id.btn_save).performClick();
        confirm();
        await(add::isFinishing);
        // 200 is the result code the add screen sets after saving. The host receives it as the
        // tab's own request would, which triggers the reload.
        assertEquals(200, shadowOf(add).getResultCode());
        shadowOf(host).receiveResult(opened, 200, null);

        // A new target starts today and has no end, so the date line reads today's date followed
        // by " 至今".
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        await(() -> text(host, R.id.tv_start_end_date).equals(today + " 至今"));
        assertEquals("使用中", text(host, R.id.tv_use_status));
        assertEquals("制定医生：" + Utils.getStaffInfo(app).getPersonName(), text(host, R.id.tv_doctor_name));

        // 重新打开这一页：读回保存的目标值和建议
        FragmentActivity again = host(ControlTargetFragment.newInstance(patient));
        await(() -> text(again, R.id.tv_start_end_date).equals(today + " 至今"));
        RecyclerView targets = (RecyclerView) again.findViewById(R.id.rv_fragment_control_target);
        // Each target row holds its own nested RecyclerView of value elements, and the first
        // element carries the typed value.
        View first = row(targets, 0);
        assertEquals("空腹血糖", text(first, R.id.tv_control_target_name));
        View element = row((RecyclerView) first.findViewById(R.id.rv_control_target), 0);
        assertEquals("6.5", text(element, R.id.et_control_target_item_value));
        assertEquals("<", text(element, R.id.tv_control_target_item_relation));
        // With one target chosen, the reopened list has the target at row 0 and the suggestion row
        // after it.
        assertEquals("少吃甜食", text(row(targets, 1), R.id.et_control_target_suggest));
    }

    @Test
    public void theHistoryListsEveryTargetNewestFirstOpensTheChosenOneAndShowsOneClosedByTheBackOffice() throws Exception {
        // Two targets, template 0 and then template 2. The later one becomes the one in use, and
        // the earlier one is listed as used.
        addControlTarget(0, "6.5");
        addControlTarget(2, "130");

        FragmentActivity host = host(ControlTargetFragment.newInstance(patient));
        await(() -> host.findViewById(R.id.empty_view).getVisibility() == View.GONE);
        host.findViewById(R.id.tv_more).performClick();
        Intent opened = awaitStarted(host, ControlTargetListActivity.class);
        ControlTargetListActivity list = Robolectric.buildActivity(ControlTargetListActivity.class, opened).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_control_target_list);
        await(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("使用中", text(row(rows, 0), R.id.tv_use_status));
        // Only the systolic value 130 was typed. The diastolic part comes from what template 2
        // already held.
        assertEquals("收缩压<130mmHg；舒张压<90mmHg", text(row(rows, 0), R.id.tv_suggest));
        assertEquals(getString(R.string.status_used), text(row(rows, 1), R.id.tv_use_status));
        assertEquals("空腹血糖<6.5mmol/L", text(row(rows, 1), R.id.tv_suggest));

        // 点早先那一份：详情页按它的 controlId 读出那一份
        row(rows, 1).findViewById(R.id.ll_root).performClick();
        Intent detailIntent = awaitStarted(list, ControlTargetActivity.class);
        ControlTargetActivity detail = Robolectric.buildActivity(ControlTargetActivity.class, detailIntent).setup().get();
        RecyclerView items = (RecyclerView) detail.findViewById(R.id.rv_activity_control_target);
        await(() -> items.getAdapter().getItemCount() == 2);
        assertEquals(getString(R.string.status_used), text(detail, R.id.tv_use_status));
        assertEquals("空腹血糖", text(row(items, 0), R.id.tv_control_target_name));

        // 后台关闭正在使用的一份：再打开列表，它为“已关闭”
        ManageSchemePaths.of(server).closeControlTarget(patient.getUserId());
        // A new list activity from the same intent forces a fresh load, which picks up the closed
        // status.
        ControlTargetListActivity again = Robolectric.buildActivity(ControlTargetListActivity.class, opened).setup().get();
        RecyclerView closed = (RecyclerView) again.findViewById(R.id.rv_control_target_list);
        await(() -> closed.getAdapter().getItemCount() == 2);
        assertEquals(getString(R.string.status_closed), text(row(closed, 0), R.id.tv_use_status));
    }

    @Test
    public void savingChecksThatATargetIsChosenAndItsValueIsInRange() throws Exception {
        AddControlTargetActivity add = openAddControlTarget();
        // The latest dialog is captured here so the assertSame below proves the invalid saves
        // opened no confirmation dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("输入项不能为空", ShadowToast.getTextOfLatestToast());

        // 35 is outside the fasting-glucose range of 0-30, so save stops at a toast and the screen
        // stays open.
        checkTarget(add, 0, "35");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("空腹血糖不在范围0-30", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(add.isFinishing());

        // 确认框里取消：不保存
        checkTarget(add, 0, "6");
        add.findViewById(R.id.btn_save).performClick();
        // Cancelling the confirmation must not save anything. Reopening the tab still shows the
        // empty view.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        FragmentActivity host = host(ControlTargetFragment.newInstance(patient));
        await(() -> host.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    // ---------------------------------------------------------------- 复查安排

    @Test
    public void aLongReExaminationWithAChosenAndAnOtherItemIsSavedAndShownWhenReopened() throws Exception {
        // The re-examination tabs take the patient through setScUserModel, not through
        // newInstance.
        LongReExamineFragment tab = new LongReExamineFragment();
        tab.setScUserModel(patient);
        FragmentActivity host = host(tab);
        await(() -> host.findViewById(R.id.rl_fragment_re_examine_empty).getVisibility() == View.VISIBLE);

        host.findViewById(R.id.btn_fragment_re_examine_add).performClick();
        Intent opened = awaitStarted(host, NewLongReExamineActivity.class);
        NewLongReExamineActivity add = Robolectric.buildActivity(NewLongReExamineActivity.class, opened).setup().get();
        ViewGroup tree = (ViewGroup) add.findViewById(R.id.rl_activity_new_long_re_examine_content);
        // The item tree is loaded asynchronously, so the test waits for its top-level entry before
        // expanding it.
        await(() -> find(tree, "糖尿病并发症筛查") != null);
        // Each level is expanded before select, because select and find only look at rows already
        // in the view tree.
        expand(tree, "糖尿病并发症筛查");
        expand(tree, "眼底检查");
        select(tree, "眼底照相");
        // Adds a free-text item through the other-item screen. After saving, that item appears
        // under the "其他" node.
        addOtherItem(add, tree, "颈动脉超声");
        ((EditText) add.findViewById(R.id.et_activity_new_long_re_examine_time)).setText("3");
        add.findViewById(R.id.btn_activity_new_long_re_examine_save).performClick();
        confirm();
        await(add::isFinishing);
        // RESULT_OK makes the tab reload and show the saved plan.
        shadowOf(host).receiveResult(opened, Activity.RESULT_OK, null);

        // A long re-examination time of 3 is shown as a monthly interval.
        await(() -> text(host, R.id.tv_fragment_re_examine_time).equals("每3个月"));
        assertEquals(Utils.getStaffInfo(app).getPersonName(), text(host, R.id.tv_fragment_re_examine_doctor));

        // 重新打开：项目树是所选的项目和“其他”项目
        LongReExamineFragment reopened = new LongReExamineFragment();
        reopened.setScUserModel(patient);
        FragmentActivity again = host(reopened);
        await(() -> text(again, R.id.tv_fragment_re_examine_time).equals("每3个月"));
        ViewGroup shown = (ViewGroup) again.findViewById(R.id.rl_fragment_re_examine_content);
        assertNotNull(find(shown, "眼底检查"));
        // The reopened tree holds only the chosen branch; unchosen siblings at either level must
        // be absent.
        assertNull(find(shown, "糖化血红蛋白"));
        expand(shown, "眼底检查");
        assertNotNull(find(shown, "眼底照相"));
        assertNull(find(shown, "视力"));
        expand(shown, "其他");
        assertNotNull(find(shown, "颈动脉超声"));

        // 答复到达前页面已关：答复不再用到这一页
        LongReExamineFragment closed = new LongReExamineFragment();
        closed.setScUserModel(patient);
        closeBeforeTheAnswer(closed);
    }

    @Test
    public void aShortReExaminationIsSavedAndTheListOpensItAndDeletesIt() throws Exception {
        ShortReExamineFragment tab = new ShortReExamineFragment();
        tab.setScUserModel(patient);
        FragmentActivity host = host(tab);
        await(() -> host.findViewById(R.id.rl_fragment_re_examine_empty).getVisibility() == View.VISIBLE);
        host.findViewById(R.id.btn_fragment_re_examine_add).performClick();
        Intent opened = awaitStarted(host, NewShortReExamineActivity.class);
        NewShortReExamineActivity add = Robolectric.buildActivity(NewShortReExamineActivity.class, opened).setup().get();
        ViewGroup tree = (ViewGroup) add.findViewById(R.id.rl_activity_new_short_re_examine_content);
        await(() -> find(tree, "血液检查") != null);
        expand(tree, "血液检查");
        select(tree, "血常规");
        ((EditText) add.findViewById(R.id.et_activity_new_short_re_examine_time)).setText("2");
        add.findViewById(R.id.btn_activity_new_short_re_examine_save).performClick();
        confirm();
        await(add::isFinishing);
        shadowOf(host).receiveResult(opened, Activity.RESULT_OK, null);
        // A short re-examination time of 2 is shown as a number of weeks.
        await(() -> text(host, R.id.tv_fragment_re_examine_time).equals("2周后"));
        ShortReExamineFragment closed = new ShortReExamineFragment();
        closed.setScUserModel(patient);
        // Checks that an answer arriving after the tab has closed is not applied to it, before
        // moving on to the list.
        closeBeforeTheAnswer(closed);

        host.findViewById(R.id.tv_fragment_re_examine_more).performClick();
        Intent listIntent = awaitStarted(host, ReExamineListActivity.class);
        // The list is opened with re-examination type "0" for the short plan. The long-plan test
        // further down passes "1".
        assertEquals("0", listIntent.getStringExtra("BUNDLE_RE_EXAMINE_TYPE"));
        ReExamineListActivity list = Robolectric.buildActivity(ReExamineListActivity.class, listIntent).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_activity_re_examine_list);
        // row() can return null until the adapter has data, so the null check keeps the await from
        // throwing.
        await(() -> row(rows, 0) != null && "2周后".equals(text(row(rows, 0), R.id.tv_list_item_re_examine_time)));
        assertEquals("血常规", text(row(rows, 0), R.id.tv_list_item_re_examine_summary));

        row(rows, 0).findViewById(R.id.ll_list_item_re_examine_root).performClick();
        Intent detailIntent = awaitStarted(list, ShortReExamineActivity.class);
        ShortReExamineActivity detail = Robolectric.buildActivity(ShortReExamineActivity.class, detailIntent).setup().get();
        assertNotNull(find((ViewGroup) detail.findViewById(R.id.rl_activity_re_examine_content), "血常规"));

        // 长按 → 删除 → 确定：服务器上删掉，列表为空
        row(rows, 0).findViewById(R.id.ll_list_item_re_examine_root).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        confirm();
        await(() -> list.findViewById(R.id.rl_activity_re_examine_list_empty).getVisibility() == View.VISIBLE);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        ShortReExamineFragment reopened = new ShortReExamineFragment();
        reopened.setScUserModel(patient);
        FragmentActivity again = host(reopened);
        // Reopening the tab shows the empty view, which proves the delete reached the server.
        await(() -> again.findViewById(R.id.rl_fragment_re_examine_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void savingAReExaminationNeedsATimeAndAnItemAndOtherItemsMustBeText() throws Exception {
        // The add screen is built directly, with only the patient and no type extra.
        Bundle extras = new Bundle();
        extras.putSerializable("userinfo", patient);
        NewShortReExamineActivity add = Robolectric.buildActivity(NewShortReExamineActivity.class,
                new Intent(app, NewShortReExamineActivity.class).putExtras(extras)).setup().get();
        ViewGroup tree = (ViewGroup) add.findViewById(R.id.rl_activity_new_short_re_examine_content);
        await(() -> find(tree, "血液检查") != null);
        // Captured so the assertSame below proves neither failed save reached the confirmation
        // dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        add.findViewById(R.id.btn_activity_new_short_re_examine_save).performClick();
        // The time is checked before the items: with both missing, the time message comes first.
        assertEquals("请输入复查时间", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_activity_new_short_re_examine_time)).setText("2");
        add.findViewById(R.id.btn_activity_new_short_re_examine_save).performClick();
        assertEquals("请选择或添加复查项目", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // “其他”项目里的表情符号被拒，空行略过
        clickRow(tree, "+ " + getString(R.string.add_other_re_examine_title));
        Intent otherIntent = awaitStarted(add, AddOtherReExamineActivity.class);
        AddOtherReExamineActivity other = Robolectric.buildActivity(AddOtherReExamineActivity.class, otherIntent).setup().get();
        ((EditText) other.findViewById(R.id.et_list_item_add_other_re_examine_content)).setText("复查\uD83D\uDE00");
        other.findViewById(R.id.btn_activity_add_other_re_examine_save).performClick();
        assertEquals("只能输入文字", ShadowToast.getTextOfLatestToast());
        assertFalse(other.isFinishing());
    }

    @Test
    public void deletingAPlanThatIsAlreadyGoneShowsTheServersAnswer() throws Exception {
        Bundle extras = new Bundle();
        extras.putSerializable("userinfo", patient);
        // Type "1" goes both to the add screen and to the two list screens built from the same
        // extras.
        extras.putString("BUNDLE_RE_EXAMINE_TYPE", "1");
        NewLongReExamineActivity add = Robolectric.buildActivity(NewLongReExamineActivity.class,
                new Intent(app, NewLongReExamineActivity.class).putExtras(extras)).setup().get();
        ViewGroup tree = (ViewGroup) add.findViewById(R.id.rl_activity_new_long_re_examine_content);
        await(() -> find(tree, "心脏检查") != null);
        expand(tree, "心脏检查");
        select(tree, "心电图");
        ((EditText) add.findViewById(R.id.et_activity_new_long_re_examine_time)).setText("6");
        add.findViewById(R.id.btn_activity_new_long_re_examine_save).performClick();
        confirm();
        await(add::isFinishing);

        // 两个列表页都列出这份安排；一个删掉后，另一个再删得到服务器的回答，列表不变
        Intent listIntent = new Intent(app, ReExamineListActivity.class).putExtras(extras);
        ReExamineListActivity first = Robolectric.buildActivity(ReExamineListActivity.class, listIntent).setup().get();
        ReExamineListActivity second = Robolectric.buildActivity(ReExamineListActivity.class, listIntent).setup().get();
        for (ReExamineListActivity list : new ReExamineListActivity[]{first, second}) {
            RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_activity_re_examine_list);
            await(() -> row(rows, 0) != null && "每6个月".equals(text(row(rows, 0), R.id.tv_list_item_re_examine_time)));
            row(rows, 0).findViewById(R.id.ll_list_item_re_examine_root).performLongClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            confirm();
            // Waits for each list's own toast before going on.
            await(() -> ShadowToast.getLatestToast() != null);
            if (list == first) {
                await(() -> list.findViewById(R.id.rl_activity_re_examine_list_empty).getVisibility() == View.VISIBLE);
                // Reset so the final assertion reads the second list's toast, not the first one's
                // success toast.
                ShadowToast.reset();
            }
        }
        assertEquals("复查安排不存在", ShadowToast.getTextOfLatestToast());
        // After the failed delete, the second list keeps showing its rows instead of switching to
        // the empty view.
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_activity_re_examine_list_normal).getVisibility());
    }

    // ---------------------------------------------------------------- 帮手

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** 经 SDK 的 userAdd 建一个患者，返回服务器存下的 SCUserModel（集团患者中心传给各页的就是它） */
    private SCUserModel addPatient(String name) throws Exception {
        SCUserModel user = new SCUserModel();
        user.setName(name);
        user.setPhone("13800000006");
        // A one-slot array lets the anonymous callback store the result. await then polls it until
        // onSuccess has run.
        final Object[] result = new Object[1];
        SCSDKOpenAPI.getInstance(app).userAdd(user, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                // The server may answer with a list or with the model itself, and both are reduced
                // to the single SCUserModel.
                result[0] = t instanceof List ? ((List<?>) t).get(0) : t;
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
        await(() -> result[0] != null);
        return (SCUserModel) result[0];
    }

    /** 像 ManageSchemeCJActivity 那样把一页放进一个 Activity */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the tab synchronously, so its views exist before host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private AddControlTargetActivity openAddControlTarget() throws Exception {
        Bundle extras = new Bundle();
        extras.putSerializable("userinfo", patient);
        // The key is present with a null value, so the add screen starts with no target currently
        // in use.
        extras.putParcelable("using_control_target", null);
        AddControlTargetActivity add = Robolectric.buildActivity(AddControlTargetActivity.class,
                new Intent(app, AddControlTargetActivity.class).putExtras(extras)).setup().get();
        // The save button becomes enabled once the templates have loaded, so checkTarget has rows
        // to work with.
        await(() -> add.findViewById(R.id.btn_save).isEnabled());
        return add;
    }

    /** 经新建页保存一份控制目标：勾第 position 项，第一个值填 value */
    private void addControlTarget(int position, String value) throws Exception {
        AddControlTargetActivity add = openAddControlTarget();
        checkTarget(add, position, value);
        add.findViewById(R.id.btn_save).performClick();
        confirm();
        await(add::isFinishing);
    }

    private static void checkTarget(AddControlTargetActivity add, int position, String value) throws Exception {
        RecyclerView templates = (RecyclerView) add.findViewById(R.id.rv_new_control_target);
        await(() -> row(templates, position) != null);
        View row = row(templates, position);
        CheckBox check = (CheckBox) row.findViewById(R.id.cb_is_checked);
        // Clicks only when unchecked, so repeated calls on the same template, as in the range
        // test, keep it checked instead of toggling it off.
        if (!check.isChecked()) {
            check.performClick();
        }
        RecyclerView elements = (RecyclerView) row.findViewById(R.id.rv_control_target);
        // Waits until the value field becomes enabled after the box is checked; text typed before
        // that would not count.
        await(() -> row(elements, 0) != null
                && ((EditText) row(elements, 0).findViewById(R.id.et_control_target_item_value)).isEnabled());
        ((EditText) row(elements, 0).findViewById(R.id.et_control_target_item_value)).setText(value);
    }

    /** 建议一栏（最后一项）有 500 毫秒的去抖 */
    private static void typeSuggest(AddControlTargetActivity add, String suggest) throws Exception {
        RecyclerView templates = (RecyclerView) add.findViewById(R.id.rv_new_control_target);
        // The suggestion row is the last item. Scrolling there makes the RecyclerView bind it, so
        // row() can find it.
        int last = templates.getAdapter().getItemCount() - 1;
        templates.scrollToPosition(last);
        await(() -> row(templates, last) != null);
        ((EditText) row(templates, last).findViewById(R.id.et_control_target_suggest)).setText(suggest);
        // Waits until the adapter's stored suggestion equals the typed text, which only happens
        // after the 500 ms debounce.
        await(() -> suggest.equals(((com.valredor.yundihealth.activity.myuser.change.adapter.ControlTemplateAdapter)
                templates.getAdapter()).getSuggest()));
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails clearly when no dialog was opened, instead of throwing a NullPointerException on
        // the button.
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static View row(RecyclerView list, int position) {
        // An exact 1080 width and up to 5000 height lay out many rows at once.
        // findViewHolderForAdapterPosition returns null for any position not bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return null == holder ? null : holder.itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // ---- 复查项目树（AndroidTreeView）：按名字找行，点行展开，点勾选框选中

    private static TextView find(View view, String name) {
        // Depth-first search that returns the first TextView, in child order, whose text equals
        // name. EditTexts are skipped so typed input never matches a label.
        if (view instanceof TextView && !(view instanceof EditText) && name.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), name);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickRow(ViewGroup tree, String name) {
        View v = find(tree, name);
        assertNotNull(name, v);
        // The label itself may not be clickable, so the search climbs to the nearest ancestor with
        // a click listener, which is the tree row.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static void expand(ViewGroup tree, String name) {
        clickRow(tree, name);
    }

    private static void select(ViewGroup tree, String name) {
        // The row's check box is a sibling of the label inside the same parent.
        ViewGroup row = (ViewGroup) find(tree, name).getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof CheckBox) {
                CheckBox box = (CheckBox) row.getChildAt(i);
                assertEquals(View.VISIBLE, box.getVisibility());
                box.performClick();
                assertTrue(box.isChecked());
                return;
            }
        }
        throw new AssertionError("no check box for " + name);
    }

    /** 经“添加其他复查项目”页填一项并带回新建页 */
    private static void addOtherItem(Activity add, ViewGroup tree, String name) throws Exception {
        clickRow(tree, "+ " + getString(R.string.add_other_re_examine_title));
        Intent opened = awaitStarted(add, AddOtherReExamineActivity.class);
        AddOtherReExamineActivity other = Robolectric.buildActivity(AddOtherReExamineActivity.class, opened).setup().get();
        ((EditText) other.findViewById(R.id.et_list_item_add_other_re_examine_content)).setText(name);
        other.findViewById(R.id.btn_activity_add_other_re_examine_save).performClick();
        assertTrue(other.isFinishing());
        // Forwards the other-item screen's result code and intent to the add screen, so its
        // onActivityResult inserts the new item into the tree.
        shadowOf(add).receiveResult(opened, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        // The new item appears asynchronously, so the test waits until its text is in the tree.
        await(() -> find(tree, name) != null);
    }
}
