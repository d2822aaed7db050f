package com.valredor.yundihealth.activity.myuser.change;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCMonitorSchemeModel;
import com.valredor.sdk.model.SCPressureModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.adapter.TabPagerAdapter;
import com.valredor.yundihealth.activity.myuser.change.eshchl.ManageSchemeEshChlActivity;
import com.valredor.yundihealth.activity.myuser.change.managescheme.ControlSchemeFragment;
import com.valredor.yundihealth.activity.myuser.change.managescheme.ControlTargetFragment;
import com.valredor.yundihealth.activity.myuser.change.managescheme.MonitorSchemeFragment;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.DosageScheduleFragment;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.MeasureHistoryFragment;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.PressureHistoryFragment;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.SymptomAndCheckFragment;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.AddOrEditMonitorSchemeAcvitityWithCJSmartModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** 管理方案、测量记录、电子病历三个带标签的页，按任务详情页打开它们的方式打开，对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class SchemeHostsTest {

    private Application app;
    private YundiServer server;
    private SCUserModel patient;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer(app);
        EMClient.getInstance().logout(true, null);
        signUp(server, "13900005656", "secret56");
        SCUserModel user = new SCUserModel();
        user.setName("王五");
        patient = this.<SCUserModel>call(cb -> SCSDKOpenAPI.getInstance(app).userAdd(user, cb, SCEnum.STYLE_GETDATA.SERVERONLY)).get(0);
    }

    private final List<org.robolectric.android.controller.ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void manageSchemeCJOpensOnTheMonitorTabWhoseAddSavesAScheme() throws Exception {
        ManageSchemeCJActivity host = open(ManageSchemeCJActivity.class, R.id.nsvp_activity_manage_scheme, "EXTRA_MANAGE_SCHEME_PAGE_INDEX", 1);
        ViewPager pager = pager(host, R.id.nsvp_activity_manage_scheme);
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(tab(pager, 0) instanceof ControlTargetFragment);
        assertTrue(tab(pager, 2) instanceof DosageScheduleFragment);
        assertEquals(1, pager.getCurrentItem());
        MonitorSchemeFragment monitor = (MonitorSchemeFragment) tab(pager, 1);

        monitor.getView().findViewById(R.id.btn_fragment_monitor_scheme_glucose_add).performClick();
        Intent addIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AddOrEditMonitorSchemeAcvitityWithCJSmartModel.class.getName(), addIntent.getComponent().getClassName());
        AddOrEditMonitorSchemeAcvitityWithCJSmartModel add = Robolectric.buildActivity(
                AddOrEditMonitorSchemeAcvitityWithCJSmartModel.class, addIntent).setup().get();
        LinearLayout rows = add.findViewById(R.id.monitor_scheme_frequency_container);
        ((EditText) rows.getChildAt(0).findViewById(R.id.monitor_frequency_et)).setText("3");
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(add::isFinishing);
        assertEquals(1000, shadowOf(add).getResultCode());

        List<SCMonitorSchemeModel> saved = this.<SCMonitorSchemeModel>call(cb -> SCSDKOpenAPI.getInstance(app)
                .getMonitorScheme(patient, cb, 1, 10, SCEnum.STYLE_GETDATA.SERVERONLY));
        assertEquals(1, saved.size());
        assertEquals("3", saved.get(0).getFpgFrequency());

        // 回到方案页（请求码 9、结果 1000）重新读方案
        monitor.onActivityResult(9, 1000, shadowOf(add).getResultIntent());
        AdapterView<?> list = monitor.getView().findViewById(R.id.lvfsv_fragment_monitor_scheme_glucose);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void theOtherManageSchemeHostsShowTheirTabs() {
        ManageSchemeActivity plain = open(ManageSchemeActivity.class, R.id.nsvp_activity_manage_scheme, "EXTRA_MANAGE_SCHEME_PAGE_INDEX", 1);
        ViewPager pager = pager(plain, R.id.nsvp_activity_manage_scheme);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(tab(pager, 0) instanceof MonitorSchemeFragment);
        assertTrue(tab(pager, 1) instanceof ControlSchemeFragment);
        assertEquals(1, pager.getCurrentItem());

        ManageSchemeEshChlActivity esh = open(ManageSchemeEshChlActivity.class, R.id.nsvp_activity_manage_scheme, "EXTRA_MANAGE_SCHEME_PAGE_INDEX", 0);
        ViewPager eshPager = pager(esh, R.id.nsvp_activity_manage_scheme);
        assertEquals(1, eshPager.getAdapter().getCount());
        assertTrue(tab(eshPager, 0) instanceof DosageScheduleFragment);
    }

    @Test
    public void measureHistoryAndMedicalRecordShowThePatientsPressureReadings() throws Exception {
        addPressure("146", "92", today());
        MeasureHistoryActivity history = open(MeasureHistoryActivity.class, R.id.nsvp_activity_measure_history, "EXTRA_MEASURE_HISTORY_PAGE_INDEX", 1);
        ViewPager pager = pager(history, R.id.nsvp_activity_measure_history);
        assertEquals(3, pager.getAdapter().getCount());
        PressureHistoryFragment pressure = (PressureHistoryFragment) tab(pager, 1);
        AdapterView<?> list = ((com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView)
                pressure.getView().findViewById(R.id.ptrpslv_fragment_pressure_history)).getRefreshableView();
        await(() -> list.getAdapter() != null && text(list).contains("146/92"));

        MedicalRecordActivity record = open(MedicalRecordActivity.class, R.id.nsvp_activity_medical_record, "EXTRA_MEDICAL_RECORD_PAGE_INDEX", 2);
        ViewPager recordPager = pager(record, R.id.nsvp_activity_medical_record);
        assertEquals(3, recordPager.getAdapter().getCount());
        assertTrue(tab(recordPager, 0) instanceof SymptomAndCheckFragment);
        assertTrue(tab(recordPager, 2) instanceof MeasureHistoryFragment);
        assertEquals(2, recordPager.getCurrentItem());
    }

    // ---------------------------------------------------------------- 帮助

    /** 按任务详情页的做法打开：userinfo 为只带姓名和 userId 的患者，再加页码 */
    private <A extends Activity> A open(Class<A> screen, int pagerId, String pageKey, int page) {
        SCUserModel user = new SCUserModel();
        user.setName(patient.getName());
        user.setUserId(patient.getUserId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", user);
        bundle.putSerializable(pageKey, page);
        org.robolectric.android.controller.ActivityController<A> controller = Robolectric.buildActivity(screen, new Intent(app, screen).putExtras(bundle)).setup();
        opened.add(controller);
        A activity = controller.get();
        pager(activity, pagerId);
        return activity;
    }

    private static ViewPager pager(Activity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        shadowOf(Looper.getMainLooper()).idle();
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    private static Fragment tab(ViewPager pager, int position) {
        return ((TabPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private static String text(View view) {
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

    private static String text(AdapterView<?> list) {
        StringBuilder b = new StringBuilder();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            b.append(text(adapter.getView(i, null, list)));
        }
        return b.toString();
    }

    private interface Call {
        void run(SCResultInterface callback);
    }

    /** 经由 SDK 调一次服务器，等回调，返回列表（失败时抛出） */
    @SuppressWarnings("unchecked")
    private <T> List<T> call(Call call) throws Exception {
        final Object[] result = new Object[1];
        call.run(new SCResultInterface() {
            @Override
            public <E> void onSuccess(E e, SCSuccess scSuccess, SCError scError) {
                result[0] = null == e ? new ArrayList<T>() : e;
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                result[0] = scError;
            }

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

    private void addPressure(String systolic, String diastolic, String time) throws Exception {
        SCPressureModel model = new SCPressureModel();
        model.setUserId(patient.getUserId());
        model.setSystolic(systolic);
        model.setDiastolic(diastolic);
        model.setMeasureTime(time);
        call(cb -> SCSDKOpenAPI.getInstance(app).addPressureData(model, cb, SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    private static String today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(calendar.getTime());
    }
}
