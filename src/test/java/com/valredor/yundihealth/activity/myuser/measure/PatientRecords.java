/*
 * Shared setup for the measuring, history and plan tests. The constructor starts a local server,
 * signs up a doctor account and adds one patient through the SDK. Every other server read or write
 * goes through call, which turns the SDK's asynchronous callback into a blocking list result.
 * Activities opened through open are recorded so that close can destroy them before the server
 * stops, which means close must be called once, after the test. The text helpers flatten view
 * trees and adapter rows into a single string for contains checks.
 */
package com.valredor.yundihealth.activity.myuser.measure;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.signUp;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.sdk.model.SCPressureModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** 测量页、历史页和方案页测试共用：服务器替身上一位医生和他的一位患者，读写患者的记录，开关页面 */
public class PatientRecords {

    public final Application app = RuntimeEnvironment.getApplication();
    public final YundiServer server;
    public final SCUserModel patient;
    /**
     * Controllers kept in opening order; close() walks them in the same order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    public PatientRecords(String mobile, String patientName) throws Exception {
        server = AppTestSupport.startServer(app);
        EMClient.getInstance().logout(true, null);
        signUp(server, mobile, "secret56");
        SCUserModel user = new SCUserModel();
        user.setName(patientName);
        // userAdd answers with a list, and its first element is the created patient, whose user id
        // tags every record added later.
        patient = this.<SCUserModel>call(cb -> SCSDKOpenAPI.getInstance(app).userAdd(user, cb, SCEnum.STYLE_GETDATA.SERVERONLY)).get(0);
    }

    /** 打开一个页面，close() 时关掉（测量页的设备监听随之注销） */
    public <A extends Activity> A open(Class<A> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so views and
        // fragments exist when the controller returns.
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    public void close() {
        for (ActivityController<?> controller : opened) {
            // Each controller is taken down in order (pause, stop, destroy) before the server
            // stops, so no screen is left running against a stopped server.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    public interface Call {
        void run(SCResultInterface callback);
    }

    /** 经由 SDK 调一次服务器，等回调，返回列表（失败时抛出） */
    @SuppressWarnings("unchecked")
    public static <T> List<T> call(Call call) throws Exception {
        // A one-element array works as a holder that the anonymous callback can write to; null in
        // it means no answer yet.
        final Object[] result = new Object[1];
        call.run(new SCResultInterface() {
            @Override
            public <E> void onSuccess(E e, SCSuccess scSuccess, SCError scError) {
                // A null success body becomes an empty list, so a successful empty answer still
                // ends the wait and cannot be mistaken for no answer.
                result[0] = null == e ? new ArrayList<T>() : e;
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                // Storing the error ends the wait and then fails the List check below, with the
                // error's text as the assertion message.
                result[0] = scError;
            }

            // Cancel and finish leave the holder untouched; only success or failure ends the wait.
            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {
            }
        });
        await(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof List);
        return (List<T>) result[0];
    }

    public List<SCGlucoseModel> glucoses() throws Exception {
        // SERVERONLY makes the read go to the server, so tests see what was actually saved rather
        // than anything held locally.
        return call(cb -> SCSDKOpenAPI.getInstance(app).getGlucoseData(patient, cb, 1, 50, SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    public List<SCPressureModel> pressures() throws Exception {
        return call(cb -> SCSDKOpenAPI.getInstance(app).getPressureData(patient, cb, 1, 50, SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    /** 今天 8 点量的一次血糖 */
    public void addGlucose(String value) throws Exception {
        SCGlucoseModel model = new SCGlucoseModel();
        model.setUserId(patient.getUserId());
        model.setValue(value);
        model.setStatus("0");
        // Stamped with today's date, so the record lands in the month that the glucose grid shows.
        model.setMeasureTime(today());
        call(cb -> SCSDKOpenAPI.getInstance(app).addGlucoseData(model, cb, SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    /** 今天 8 点量的一次血压 */
    public void addPressure(String systolic, String diastolic) throws Exception {
        SCPressureModel model = new SCPressureModel();
        model.setUserId(patient.getUserId());
        model.setSystolic(systolic);
        model.setDiastolic(diastolic);
        model.setMeasureTime(today());
        call(cb -> SCSDKOpenAPI.getInstance(app).addPressureData(model, cb, SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    private static String today() {
        Calendar calendar = Calendar.getInstance();
        // Only the hour and minute are fixed; seconds and milliseconds keep the current values.
        // For example, at 14:37:21 this yields today's date followed by 08:00:21.
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(calendar.getTime());
    }

    /** 一棵视图里所有文字，以 | 隔开 */
    public static String text(View view) {
        // Walks the tree depth-first, appending each TextView's text (buttons included) followed
        // by '|'. For example, a row holding the texts "142/91" and "08:00" gives "142/91|08:00|".
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView) {
            b.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** 列表各行的文字；还没有适配器时为空 */
    public static String text(AdapterView<?> list) {
        StringBuilder b = new StringBuilder();
        Adapter adapter = list.getAdapter();
        // The null check sits in the loop condition, so a list whose data has not loaded yet
        // yields an empty string rather than an error.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            b.append(text(adapter.getView(i, null, list)));
        }
        return b.toString();
    }
}
