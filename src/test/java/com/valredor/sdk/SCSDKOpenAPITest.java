/*
 * Robolectric tests of the SDK's account flow against an in-process YundiServer. Before each test,
 * the two SDK singletons are cleared by reflection, a new server is started and the SDK is pointed
 * at its address. Calls are asynchronous, so each one uses a Result recorder whose await pumps the
 * main looper until a callback arrives. The tests cover register, login, profile fetch and logout
 * with database and header checks, a wrong password, a request after logout that must not
 * broadcast a logout, and a local-only read with nothing cached.
 */
package com.valredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.db.SCDBHelper;
import com.valredor.sdk.model.SCHeaderModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.model.SCUserModelDao;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.standin.server.YundiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** SDK 账号流程，对着内存服务器替身：注册 → 登录 → 取员工资料 → 退出；错误密码；令牌失效广播；LOCALONLY 无缓存 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SCSDKOpenAPITest {

    private YundiServer server;
    private Application app;

    /** 记下一次回调的结果 */
    static class Result implements SCResultInterface {
        Object data;
        SCSuccess success;
        SCError error;
        /**
         * Set only by onSuccess or onFailure; cancel and finish leave it false, so await would
         * time out on those paths.
         */
        boolean done;

        @Override
        public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
            data = t;
            success = scSuccess;
            done = true;
        }

        @Override
        public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
            error = scError;
            done = true;
        }

        @Override
        public void onCancle(SCSuccess scSuccess, SCError scError) {
        }

        @Override
        public void onFinish(SCSuccess scSuccess, SCError scError) {
        }

        /**
         * Runs queued main-looper tasks every 10 ms for up to 10 seconds so callbacks posted from
         * background threads get delivered, then fails with "no answer" if neither recording
         * callback fired.
         */
        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clearing the static singletons makes the next getInstance build new objects, which read
        // this test's server address instead of an earlier one.
        resetSingleton(ValredorAPIImpl.class, "singleton");
        resetSingleton(SCSDKOpenAPI.class, "mInstance");
        app = RuntimeEnvironment.getApplication();
        server = YundiServer.start(0);
        // 和 RegisterActivity 的切换服务器一样
        ValredorSDKAgent.init(app, server.getBaseUrl());
        // The URL table and the API implementation are reloaded after init so that they pick up
        // the new base URL.
        SCNetUrl.getInstance().reload();
        ValredorAPIImpl.getInstance(app).refreshNetUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes null into a private static field by reflection; the name must match the SDK field
     * exactly or getDeclaredField throws.
     */
    private static void resetSingleton(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    private SCSDKOpenAPI sdk() {
        return SCSDKOpenAPI.getInstance(app);
    }

    /**
     * Requests a verification code and reads the code the server recorded for that mobile. It then
     * registers with that code, expecting success code 3000, logs in, and returns the staff model
     * from the login callback.
     */
    private SCStaffModel registerAndLogin(String mobile, String password) throws Exception {
        Result code = new Result();
        sdk().staffRequestVerfityMsg(mobile, "86", code);
        assertNull(code.await().error);
        String sent = server.sms().lastCode(mobile);
        assertNotNull(sent);

        Result register = new Result();
        sdk().staffRegister(mobile, password, sent, "", register);
        assertEquals(3000, register.await().success.getSuccessCode());

        Result login = new Result();
        sdk().staffLoginWithAppInfo(mobile, password, "123456", login);
        login.await();
        assertEquals(SCStaffModel.class, login.data.getClass());
        return (SCStaffModel) login.data;
    }

    @Test
    public void registerLoginStaffInfoLogout() throws Exception {
        SCStaffModel staff = registerAndLogin("13800000001", "secret1");
        assertEquals("13800000001", staff.getMobile());

        // 登录后本地库有 isLogin 的用户和它的请求头
        List<SCUserModel> users = SCDBHelper.getmInstance(app).getmDaoSession().getSCUserModelDao()
                .queryBuilder().where(SCUserModelDao.Properties.IsLogin.eq(true)).list();
        assertEquals(1, users.size());
        assertEquals(staff.getPersonID(), users.get(0).getUserId());
        // After login, the SDK's header must carry the staff person ID as the operator code,
        // together with a token.
        SCHeaderModel header = sdk().getHeader(null);
        assertEquals(staff.getPersonID(), header.getSyb_operatorCode());
        assertNotNull(header.getSyb_token());

        // 再次注册同一个手机号：103
        Result again = new Result();
        // The duplicate is detected at the verification-code request itself; no registration call
        // is made.
        sdk().staffRequestVerfityMsg("13800000001", "86", again);
        assertEquals(103, again.await().error.getErrorCode());

        // 带着操作员的请求头取资料
        Result info = new Result();
        sdk().getStaffInfo(info, staff.getPersonID(), SCEnum.STYLE_GETDATA.SERVERONLY);
        info.await();
        assertNull(info.error);
        SCStaffModel got = (SCStaffModel) info.data;
        assertEquals(staff.getPersonID(), got.getPersonID());
        assertEquals("13800000001", got.getMobile());

        Result logout = new Result();
        sdk().staffLogout(logout);
        assertEquals(3000, logout.await().success.getSuccessCode());
        assertTrue(SCDBHelper.getmInstance(app).getmDaoSession().getSCUserModelDao()
                .queryBuilder().where(SCUserModelDao.Properties.IsLogin.eq(true)).list().isEmpty());
        // Logout must clear both the isLogin flag in the database and the token in the header.
        assertNull(sdk().getHeader(null).getSyb_token());
    }

    @Test
    public void wrongPasswordFailsWithServerMessage() throws Exception {
        registerAndLogin("13800000002", "right");
        Result login = new Result();
        sdk().staffLoginWithAppInfo("13800000002", "wrong", "123456", login);
        login.await();
        assertNull(login.data);
        assertEquals(YundiServer.ERR_WRONG_PASSWORD, login.error.getErrorCode());
        assertEquals("密码错误", login.error.getStrErrorReason());
    }

    @Test
    public void tokenlessAnswerOfASignedOutSessionSendsNoLogoutBroadcast() throws Exception {
        SCStaffModel staff = registerAndLogin("13800000003", "pw");
        Result logout = new Result();
        sdk().staffLogout(logout);
        logout.await();

        // 退出后已没有令牌：服务器答 syb_status "1"
        Result info = new Result();
        sdk().getStaffInfo(info, staff.getPersonID(), SCEnum.STYLE_GETDATA.SERVERONLY);
        info.await();
        // Status "1" surfaces as error code 1; the loop then checks that no recorded broadcast
        // carries the logout action.
        assertEquals(1, info.error.getErrorCode());
        boolean sent = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent |= "BROADCAST_RECEIVER_LOGOUT".equals(intent.getAction());
        }
        assertFalse(sent);
    }

    @Test
    public void localOnlyWithoutCacheAnswers1000() throws Exception {
        Result result = new Result();
        // The test expects the callback before the call returns, so done is checked without await;
        // error 1000 marks the missing cache for an unknown ID.
        ValredorAPIImpl.getInstance(app).getStaffInfo("99999", result, SCEnum.STYLE_GETDATA.LOCALONLY);
        assertTrue(result.done);
        assertEquals(1000, result.error.getErrorCode());
    }
}
