package com.valredor.yundihealth.activity.myuser.change;

import static com.valredor.yundihealth.AppTestSupport.await;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valredor.sdk.model.SCMonitorSchemeModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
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
import com.valredor.yundihealth.activity.myuser.measure.PatientRecords;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** 管理方案、测量记录、电子病历三个带标签的页，按任务详情页打开它们的方式打开，对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class SchemeHostsTest {

    private PatientRecords records;
    private Application app;
    private SCUserModel patient;

    @Before
    public void setUp() throws Exception {
        records = new PatientRecords("13900005656", "王五");
        app = records.app;
        patient = records.patient;
    }

    @After
    public void tearDown() {
        records.close();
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

        List<SCMonitorSchemeModel> saved = records.<SCMonitorSchemeModel>call(cb -> SCSDKOpenAPI.getInstance(app)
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
        records.addPressure("146", "92");
        MeasureHistoryActivity history = open(MeasureHistoryActivity.class, R.id.nsvp_activity_measure_history, "EXTRA_MEASURE_HISTORY_PAGE_INDEX", 1);
        ViewPager pager = pager(history, R.id.nsvp_activity_measure_history);
        assertEquals(3, pager.getAdapter().getCount());
        PressureHistoryFragment pressure = (PressureHistoryFragment) tab(pager, 1);
        AdapterView<?> list = ((com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView)
                pressure.getView().findViewById(R.id.ptrpslv_fragment_pressure_history)).getRefreshableView();
        await(() -> list.getAdapter() != null && PatientRecords.text(list).contains("146/92"));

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
        A activity = records.open(screen, new Intent(app, screen).putExtras(bundle));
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

}
