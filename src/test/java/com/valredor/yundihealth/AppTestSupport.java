/*
 * Shared helpers for the app tests. startServer points the SDK singletons at a freshly started
 * YundiServer. await and closeBeforeTheAnswer pump the main looper while background requests
 * finish. register, signIn and signUp drive the real registration and login screens in that order.
 * awaitStarted picks out the intent a screen started for a given class.
 */
package com.valredor.yundihealth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.valredor.sdk.ValredorSDKAgent;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.activity.LoginActivity;
import com.valredor.yundihealth.activity.MainActivity;
import com.valredor.yundihealth.activity.usercenter.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** 测试共用：起服务器替身并让应用指向它（同 RegisterActivity 的切换服务器），等待异步结果，填写输入框 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * The order matters. Both SDK singletons are cleared first so the next getInstance builds new
     * instances, then the agent is initialised with the new base URL, and only after that are the
     * URL table and the API's URLs refreshed.
     */
    public static YundiServer startServer(Context context) throws Exception {
        resetSingleton(ValredorAPIImpl.class, "singleton");
        resetSingleton(SCSDKOpenAPI.class, "mInstance");
        YundiServer server = YundiServer.start(0);
        ValredorSDKAgent.init(context, server.getBaseUrl());
        SCNetUrl.getInstance().reload();
        ValredorAPIImpl.getInstance(context).refreshNetUrl();
        return server;
    }

    /**
     * Sets a static field to null through reflection. It throws if the class has no field with
     * that name.
     */
    private static void resetSingleton(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** 跑主线程消息循环，直到条件成立（网络请求在后台线程） */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Polls for up to 30000 ms. Each pass runs pending main-looper work, where the background
        // replies post their callbacks, then sleeps 10 ms so those threads can make progress. The
        // final assert calls the condition once more, so a condition that turns true on the last
        // pass still succeeds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** 把页放进一个空宿主后马上关掉宿主，再等一秒，让它已发出的请求的答复回到主线程 */
    public static void closeBeforeTheAnswer(Fragment fragment) throws Exception {
        // The host activity is fully set up and the fragment is added with commitNow, so the
        // fragment's view exists and its requests have gone out before the host is destroyed.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.pause().stop().destroy();
        // Pumps the main looper for about one second after destruction so any replies are
        // delivered to the fragment that is already gone.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** 经由注册页注册：取验证码，填验证码和密码，提交；取验证码被拒（如帐号已存在）时停在注册页 */
    public static RegisterActivity register(final YundiServer server, final String mobile, String password) throws Exception {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.usercenter_register_phone_edittext, mobile);
        // The code seen before the click lets the wait below tell a newly sent code apart from one
        // left over from an earlier registration.
        final String before = server.sms().lastCode(mobile);
        register.findViewById(R.id.usercenter_register_get_verifycode_button).performClick();
        await(() -> server.sms().lastCode(mobile) != before || dialogShown(register));
        // When the error dialog appeared instead of a new code, registration stops here and the
        // caller gets the page still open.
        if (!dialogShown(register)) {
            type(register, R.id.usercenter_register_verifycode_edittext, server.sms().lastCode(mobile));
            type(register, R.id.usercenter_register_password_edittext, password);
            register.findViewById(R.id.usercenter_register_submit_button).performClick();
            // The page finishes only after the server accepts the submission, so the wait ends
            // when registration has gone through.
            await(register::isFinishing);
        }
        return register;
    }

    static boolean dialogShown(RegisterActivity register) {
        // The error dialog is found by its fragment tag, "CommonTextDialog".
        return register.getSupportFragmentManager().findFragmentByTag("CommonTextDialog") != null;
    }

    /** 在登录页填手机号和密码，按登录 */
    public static LoginActivity signIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.fragment_usercenter_login_phone_clearedittext, mobile);
        type(login, R.id.fragment_usercenter_login_password_clearedittext, password);
        // Returns as soon as the login request is sent. Callers wait for MainActivity with
        // awaitStarted.
        login.findViewById(R.id.fragment_usercenter_login_submit_button).performClick();
        return login;
    }

    public static Intent awaitStarted(final Activity activity, Class<?> target) throws Exception {
        // A one-element array lets the lambda store the intent it finds.
        final Intent[] started = new Intent[1];
        await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents started for other classes are consumed and skipped. The first one whose
            // component names the target is kept.
            while (next != null && !target.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** 注册并登录（经由注册页和登录页），等到主界面打开 */
    public static void signUp(YundiServer server, String mobile, String password) throws Exception {
        register(server, mobile, password);
        // Registration has to finish before signing in, since register waits for the registration
        // page to close.
        awaitStarted(signIn(mobile, password), MainActivity.class);
    }
}
