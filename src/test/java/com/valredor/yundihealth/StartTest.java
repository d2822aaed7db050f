/*
 * Robolectric tests of the app's entry screens against an in-process server. They cover the
 * welcome screen's routing before and after sign-in, field checks and server messages on the login
 * screen, registration handing the mobile back and refusing a duplicate, password reset, and a
 * forced logout after the server rejects the session. Each test starts a new server through
 * AppTestSupport and logs the chat client out, because its login state lives on across tests in
 * the process.
 */
package com.valredor.yundihealth;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static com.valredor.yundihealth.AppTestSupport.dialogShown;
import static com.valredor.yundihealth.AppTestSupport.register;
import static com.valredor.yundihealth.AppTestSupport.signIn;
import static com.valredor.yundihealth.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.hyphenate.chat.EMClient;
import com.valredor.hyphenate.chatui.DemoHelper;
import com.valredor.sdk.api2.CustomCallback;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.sdk.openapi.SCEnum.STYLE_GETDATA;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.activity.LoginActivity;
import com.valredor.yundihealth.activity.MainActivity;
import com.valredor.yundihealth.activity.WelcomeActivity;
import com.valredor.yundihealth.activity.receiver.LogoutReceiver;
import com.valredor.yundihealth.activity.usercenter.ForgetPasswordActivity;
import com.valredor.yundihealth.activity.usercenter.RegisterActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** 应用的开始：欢迎页、登录、注册、找回密码、被迫下线，对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * One mobile number is shared by every test; it can be registered again in each test because
     * setUp starts a new server each time.
     */
    private static final String MOBILE = "13912345678";

    private Application app;
    private YundiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer(app);
        // 聊天替身的登录状态在进程里保留：每个测试从未登录开始
        EMClient.getInstance().logout(true, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstLaunchOpensLoginAndAfterSignInWelcomeSignsInByItself() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advancing the main looper two seconds lets delayed posts on the welcome screen run
        // before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        register(server, MOBILE, "secret1");
        awaitStarted(signIn(MOBILE, "secret1"), MainActivity.class);

        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The second launch must go straight to MainActivity with is_login true, so the stored
        // session is reused.
        assertTrue(next.getBooleanExtra("is_login", false));
    }

    @Test
    public void signInChecksTheFieldsAndShowsTheServersAnswer() throws Exception {
        register(server, MOBILE, "secret1");
        ShadowToast.reset();

        LoginActivity empty = signIn("", "secret1");
        // An empty mobile is rejected locally with the code_208 message, and no activity is
        // started.
        assertEquals(app.getString(R.string.code_208), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        final LoginActivity wrong = signIn(MOBILE, "wrong12");
        // The wait is for more than one toast because the empty-mobile attempt already showed one;
        // the latest toast must be the server's wrong-password text.
        await(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertFalse(Utils.isLogin(app));

        awaitStarted(signIn(MOBILE, "secret1"), MainActivity.class);
        assertEquals(MOBILE, Utils.getStaffInfo(app).getMobile());
    }

    @Test
    public void registerHandsTheAccountBackToLoginAndRefusesAnExistingOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.fragment_usercenter_login_register_textview).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());

        RegisterActivity register = register(server, MOBILE, "secret1");
        Intent result = shadowOf(register).getResultIntent();
        assertEquals(MOBILE, result.getStringExtra("mobile"));
        // Feeding the register result back into the login screen checks that the returned mobile
        // is written into its phone field.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, result);
        assertEquals(MOBILE, ((android.widget.TextView) login.findViewById(R.id.fragment_usercenter_login_phone_clearedittext)).getText().toString());

        // 已注册的手机号：103，提示帐号已存在
        RegisterActivity again = register(server, MOBILE, "secret2");
        // The refusal keeps the register screen open, with its dialog shown.
        assertFalse(again.isFinishing());
        assertTrue(dialogShown(again));
    }

    /** 经由找回密码页改密码（如在别的手机上），服务器随之吊销旧的登录 */
    private ForgetPasswordActivity resetPassword(String password) throws Exception {
        final ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.usercenter_forget_password_phone_edittext, MOBILE);
        final String first = server.sms().lastCode(MOBILE);
        forget.findViewById(R.id.usercenter_forget_password_get_verifycode_button).performClick();
        // The wait compares against the code present before the click, so it ends only when the
        // server has issued a new one.
        await(() -> server.sms().lastCode(MOBILE) != first);
        type(forget, R.id.usercenter_forget_password_verifycode_edittext, server.sms().lastCode(MOBILE));
        type(forget, R.id.usercenter_forget_password_new_password_edittext, password);
        forget.findViewById(R.id.usercenter_forget_password_submit_button).performClick();
        await(forget::isFinishing);
        return forget;
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        register(server, MOBILE, "secret1");

        ForgetPasswordActivity forget = resetPassword("newpass1");
        assertEquals(MOBILE, shadowOf(forget).getResultIntent().getStringExtra("mobile"));

        // Signing in with the old password must only show a toast; no main screen may be started.
        final LoginActivity old = signIn(MOBILE, "secret1");
        await(() -> ShadowToast.shownToastCount() > 0);
        assertNull(shadowOf(old).getNextStartedActivity());
        awaitStarted(signIn(MOBILE, "newpass1"), MainActivity.class);
    }

    /** 服务器拒绝了会话（别处改了密码）：一次被迫下线，之后退出登录的应答和迟到的应答不再下线；广播如在真机上每次交给新的接收者 */
    @Test
    public void aRejectedSessionForcesOneLogoutToLogin() throws Exception {
        register(server, MOBILE, "secret1");
        awaitStarted(signIn(MOBILE, "secret1"), MainActivity.class);
        assertTrue(Utils.isLogin(app));
        resetPassword("newpass1");
        ShadowToast.reset();

        // Two server calls are made with the rejected session so that more than one rejection
        // answer can arrive; the wait ends at the first logout broadcast.
        SCStaffModel staff = Utils.getStaffInfo(app);
        SCSDKOpenAPI.getInstance(app).getStaffInfo(new Ignored(), staff.getPersonID(), STYLE_GETDATA.SERVERONLY);
        SCSDKOpenAPI.getInstance(app).getStaffDrugData(staff, new Ignored(), STYLE_GETDATA.SERVERONLY, 1, 10);
        await(() -> !logoutBroadcasts().isEmpty());

        List<Intent> logins = new ArrayList<Intent>();
        int delivered = 0;
        // Each logout broadcast is handed to a new LogoutReceiver, whose context records started
        // activities instead of launching them. The 1.5 s quiet window restarts after every
        // delivery, and delivery stops at five, so any duplicates would be counted.
        long quietUntil = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < quietUntil && delivered < 5) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = logoutBroadcasts();
            while (delivered < sent.size()) {
                final List<Intent> opened = new ArrayList<Intent>();
                new LogoutReceiver().onReceive(new ContextWrapper(app) {
                    @Override
                    public void startActivity(Intent intent) {
                        opened.add(intent);
                    }
                }, sent.get(delivered++));
                for (Intent main : opened) {
                    MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
                    // Each MainActivity opened by the receiver must be in conflict state and must
                    // go on to start LoginActivity.
                    assertTrue(activity.isConflict);
                    logins.add(awaitStarted(activity, LoginActivity.class));
                }
                quietUntil = System.currentTimeMillis() + 1500;
            }
            Thread.sleep(10);
        }
        // Only one broadcast and one login launch are expected despite the two rejected calls, and
        // the login intent must carry the mobile in "info".
        assertEquals(1, delivered);
        assertEquals(1, logins.size());
        assertEquals(MOBILE, logins.get(0).getStringExtra("info"));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.main_conflict_logout)));
        // Both the app's stored login and the chat client's login must end up cleared.
        await(() -> !Utils.isLogin(app) && !DemoHelper.getInstance().isLoggedIn());
    }

    /**
     * Collects every logout broadcast recorded so far; the list grows as the test runs, so callers
     * index into it by a running count.
     */
    private List<Intent> logoutBroadcasts() {
        List<Intent> list = new ArrayList<Intent>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (CustomCallback.BROADCAST_RECEIVER_LOGOUT.equals(intent.getAction())) {
                list.add(intent);
            }
        }
        return list;
    }

    /** 测试不看的应答 */
    private static class Ignored implements SCResultInterface {
        @Override
        public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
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
    }
}
