package com.valredor.yundihealth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.valredor.sdk.ValredorSDKAgent;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.standin.server.YundiServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** 测试共用：起服务器替身并让应用指向它（同 RegisterActivity 的切换服务器），等待异步结果，填写输入框 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static YundiServer startServer(Context context) throws Exception {
        resetSingleton(ValredorAPIImpl.class, "singleton");
        resetSingleton(SCSDKOpenAPI.class, "mInstance");
        YundiServer server = YundiServer.start(0);
        ValredorSDKAgent.init(context, server.getBaseUrl());
        SCNetUrl.getInstance().reload();
        ValredorAPIImpl.getInstance(context).refreshNetUrl();
        return server;
    }

    private static void resetSingleton(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** 跑主线程消息循环，直到条件成立（网络请求在后台线程） */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
