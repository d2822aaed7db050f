/*
 * Robolectric tests for the "me" tab of the main screen, run against a server that AppTestSupport
 * starts for each test. Each test goes through meTab: it registers the test phone, attaches that
 * staff member to a studio on the server side, signs in and switches to the last tab. The tests
 * then check the account fields, logout, the shop link and the patient statistics pages. Patients
 * are created through the SDK's userAdd call, and the tests poll with await or awaitStarted rather
 * than sleeping. setUp starts a fresh server and logs the chat client out, so the process-wide
 * chat client carries no login from one test into the next.
 */
package com.valredor.yundihealth.activity.usercenter;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static com.valredor.yundihealth.AppTestSupport.register;
import static com.valredor.yundihealth.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.standin.server.MePaths;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.LoginActivity;
import com.valredor.yundihealth.activity.MainActivity;
import com.valredor.yundihealth.activity.shop.ShopActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.hyphenate.chatui.ui.ChatActivity;
import com.valredor.sdk.model.SCUserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** “我的”标签：帐户概览、退出登录、商城，对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTabTest {

    /**
     * Used as both login name and password owner; the tests also expect it as the displayed name
     * and as the shop token.
     */
    private static final String MOBILE = "13912345678";

    /**
     * Reassigned in every setUp, so helpers that use it must only run inside a test.
     */
    private Application app;
    private YundiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must come before any register, sign-in or SDK call, because those helpers and MePaths.of
        // work against this server.
        server = AppTestSupport.startServer(app);
        // 聊天替身的登录状态在进程里保留：每个测试从未登录开始
        EMClient.getInstance().logout(true, null);
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp so that each test begins with a new one.
        server.stop();
    }

    /** 注册、（后台）加入工作室、登录，打开主界面的“我的” */
    private MainActivity meTab() throws Exception {
        // The server numbers staff in registration order, which is why the next line can use the
        // first staff id.
        register(server, MOBILE, "secret1");
        MePaths.of(server).joinStudio("10001", "S001", "云迪糖友工作室"); // 第一位注册的员工是 10001
        // awaitStarted waits until sign-in launches the main screen and returns that intent;
        // building the activity from it passes the same extras the app itself would pass.
        Intent main = awaitStarted(signIn(MOBILE, "secret1"), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The me tab is taken as the last child of the tab group, so adding a tab after it would
        // change which screen these tests open.
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.main_tab_group);
        ((RadioButton) tabs.getChildAt(tabs.getChildCount() - 1)).performClick();
        return activity;
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String fetch(String url) throws Exception {
        // Opens a plain connection to a URL the app produced, which proves the server really
        // serves that page.
        InputStream in = new URL(url).openStream();
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty body makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            // In finally, so the stream is closed even if reading throws.
            in.close();
        }
    }

    /**
     * Creates a patient with no user type; the statistics rows later show such a patient as not
     * signed.
     */
    private void addPatient(String name) throws Exception {
        addPatient(name, null);
    }

    /**
     * Creates the patient through the app's own SDK while staff is signed in, so the patient
     * belongs to that staff member, then blocks until the server answers.
     */
    private void addPatient(String name, String userType) throws Exception {
        SCUserModel patient = new SCUserModel();
        patient.setName(name);
        patient.setUserType(userType);
        // A one-element array lets the anonymous callback set the flag, because captured locals
        // must be effectively final.
        final boolean[] done = new boolean[1];
        ValredorAPIImpl.getInstance(app).userAdd(patient, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess success, SCError error) {
                // Only success sets the flag; failure, cancel or finish leave it false, so await
                // keeps polling instead of letting the test go on with no patient.
                done[0] = true;
            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {
            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
        // Polls the flag until onSuccess has run.
        await(() -> done[0]);
    }

    @Test
    public void meTabShowsTheAccountTheNotAuthorisedWarningAndTheNewPatientDot() throws Exception {
        // 上次看统计是很久以前：之后建档的患者算新患者
        app.getSharedPreferences("NEW_USER_STATISTICS_TIME", 0).edit()
                .putString("new_user_statistics_time", "2000-01-01 00:00:00").commit();
        // The statistics time must be stored before the tab opens, because the tab reads it to
        // decide which patients are new.
        final MainActivity main = meTab();
        // 先显示本地的资料，服务器的员工资料回来后显示它的奖金
        await(() -> MOBILE.equals(text(main, R.id.tv_name)) && "0".equals(text(main, R.id.tv_usercenter_bonus_money)));
        // 新员工：提示未授权
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // The three-second idle above runs delayed main-looper work; the permission bar and dialog
        // only appear after it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_permission).getVisibility());
        // The newest alert dialog must be the not-authorised warning that a staff member who has
        // just joined gets.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(warning);
        assertEquals(app.getString(R.string.no_authorize), shadowOf(warning).getMessage().toString());
        // Hidden here because no patient has been created yet after the stored time.
        assertEquals(View.GONE, main.findViewById(R.id.btn_usecenter_patient_statistics_dot).getVisibility());

        // This patient is created now, well after the stored statistics time, so it counts as new.
        addPatient("王阿姨");
        // Calling onResume on the fragment tagged with the tab name makes the tab reload the count
        // without restarting the activity.
        main.getSupportFragmentManager().findFragmentByTag("我的").onResume();
        await(() -> main.findViewById(R.id.btn_usecenter_patient_statistics_dot).getVisibility() == View.VISIBLE);
    }

    @Test
    public void logoutSignsOutOfServerAndChatAndOpensLoginWithThePhone() throws Exception {
        final MainActivity main = meTab();
        // Signing in also logged the chat client in; setUp had logged it out.
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        main.findViewById(R.id.btn_login_out).performClick();
        // Logout opens the login page with the phone in the "info" extra, so the phone field can
        // be prefilled.
        Intent login = awaitStarted(main, LoginActivity.class);
        assertEquals(MOBILE, login.getStringExtra("info"));
        // Polled, because the chat logout may finish after the login page starts.
        await(() -> !EMClient.getInstance().isLoggedInBefore());
        // The local login flag must be cleared as well as the chat session.
        assertFalse(Utils.isLogin(app));
    }

    @Test
    public void shopButtonOpensTheMallPageWithTokenAndAppKey() throws Exception {
        final MainActivity main = meTab();
        main.findViewById(R.id.btn_usecenter_studio_shop).performClick();
        Intent shop = awaitStarted(main, ShopActivity.class);
        String url = shop.getStringExtra("BUNDLE_SHOP_URL");
        // For this account the token in the shop URL is the phone number itself.
        assertTrue(url.contains("token=" + MOBILE));
        assertTrue(url.contains("&appKey="));
        // The page must load from the server and carry the shop title, not just have a well-formed
        // URL.
        assertTrue(fetch(url).contains("云迪商城"));
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates no child views until it is measured and laid out; a fixed 1080 by
        // 4000 exact size lays out enough rows for these short lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // findViewHolderForAdapterPosition returns null for a position that was not laid out, so
        // asking for a row beyond the laid-out height fails with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void patientStatisticsListTodaysPatientsAndATapOpensTheirChat() throws Exception {
        final MainActivity main = meTab();
        addPatient("王阿姨");
        addPatient("李大爷");
        // Both patients are created before the button is clicked, so both fall within today.
        main.findViewById(R.id.btn_usecenter_patient_statistics).performClick();
        Intent open = awaitStarted(main, PatientStatisticsActivity.class);

        final PatientStatisticsActivity statistics = Robolectric.buildActivity(PatientStatisticsActivity.class, open).setup().get();
        final RecyclerView table = (RecyclerView) statistics.findViewById(R.id.activity_patient_statistice_table);
        // Two patients give three items: position 0 is not a patient row, and the first patient is
        // at position 1.
        await(() -> table.getAdapter().getItemCount() == 3);
        // The today count and the first summary figure both show the two patients just created.
        assertEquals("2", ((TextView) statistics.findViewById(R.id.todayNewUserCount)).getText().toString());
        assertEquals("2", ((TextView) statistics.findViewById(R.id.activity_patient_statistice_pa1_tv)).getText().toString());
        assertEquals("王阿姨", ((TextView) row(table, 1).findViewById(R.id.statistics_item_name)).getText().toString());
        // A patient added with no user type is shown as not signed.
        assertEquals("未签约", ((TextView) row(table, 1).findViewById(R.id.statistics_item_signinfo)).getText().toString());

        // Tapping a patient row must open a chat with that patient.
        row(table, 1).performClick();
        Intent chat = awaitStarted(statistics, ChatActivity.class);
        // The whole patient model travels in "userinfo"; the following checks match the separate
        // extras against it.
        SCUserModel patient = (SCUserModel) chat.getSerializableExtra("userinfo");
        assertEquals("王阿姨", chat.getStringExtra("username"));
        assertEquals(patient.getEase_user(), chat.getStringExtra("userId"));
        assertEquals(patient.getUserId(), chat.getStringExtra("account"));
        // A patient with no purchase is sent as "0".
        assertEquals("0", chat.getStringExtra("hasBuy"));
        // The sender id is the signed-in staff member's chat user, read from the stored staff
        // info.
        assertEquals(Utils.getStaffInfo(app).getEase_user(), chat.getStringExtra("fromId"));
    }

    @Test
    public void morePatientsListsAllOfTodayAndTheChatOpensOnlyOnceHasBuyHasAnswered() throws Exception {
        final MainActivity main = meTab();
        addPatient("王阿姨");
        addPatient("李大爷");
        addPatient("张先生");
        // Only the last patient gets user type "1", so the chat extra checked below can be traced
        // to it.
        addPatient("赵女士", "1");
        // Built without an intent, which shows that the statistics page loads its own data.
        PatientStatisticsActivity statistics = Robolectric.buildActivity(PatientStatisticsActivity.class).setup().get();
        final Button more = (Button) statistics.findViewById(R.id.activity_patient_statistice_more_btn);
        // The more button stays disabled until the data has loaded, so clicking earlier would do
        // nothing.
        await(more::isEnabled);
        more.performClick();
        Intent open = awaitStarted(statistics, PatientStatisticsMoreActivity.class);

        final PatientStatisticsMoreActivity all = Robolectric.buildActivity(PatientStatisticsMoreActivity.class, open).setup().get();
        final RecyclerView table = (RecyclerView) all.findViewById(R.id.activity_patient_statistice_more_table);
        // Four patients give five items: one non-patient row plus four, in creation order.
        await(() -> table.getAdapter().getItemCount() == 5);
        // The last patient created sits at the last position, which shows the list keeps creation
        // order.
        assertEquals("赵女士", ((TextView) row(table, 4).findViewById(R.id.statistics_item_name)).getText().toString());
        row(table, 4).performClick();
        Intent chat = awaitStarted(all, ChatActivity.class);
        // The patient's user type reaches the chat page unchanged.
        assertEquals("1", chat.getStringExtra("userType"));
        assertEquals("0", chat.getStringExtra("hasBuy"));
        assertEquals(Utils.getStaffInfo(app).getEase_user(), chat.getStringExtra("fromId"));
    }
}
