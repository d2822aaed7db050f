/*
 * Robolectric tests for the measurement screens, run against a local YundiServer. setUp signs up a
 * staff account and adds one patient, and each screen is opened with that patient in the userinfo
 * extra. The tests drive the views, wait for the asynchronous saves that finish a screen, and read
 * the server back through PatientRecords.call. Chart tests seed readings at 08:00 a given number
 * of days back and read the plotted points from the first ViewPager page after forcing a layout.
 * The Bluetooth test uses no server and only runs the app's analysis classes on raw characteristic
 * values.
 */
package com.valredor.yundihealth.activity.myuser;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.activity.myuser.measure.PatientRecords.call;
import static com.valredor.yundihealth.AppTestSupport.signUp;
import static com.valredor.yundihealth.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.hyphenate.chat.EMClient;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCBasicSymptomsModel;
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.sdk.model.SCPressureModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserAddSymptomActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserBPAddOrEditRecordActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserEditGlucoseRecordActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.SelectSymptomActivity;
import com.valredor.yundihealth.activity.myuser.manage.ScanDeviceActivity;
import com.valredor.yundihealth.activity.myuser.manage.bloodglucose.AddBGRecordActivity;
import com.valredor.yundihealth.activity.myuser.manage.bloodpressure.AddBPRecordActivity;
import com.valredor.yundihealth.activity.myuser.manage.healthrecord.AddBGAssessActivity;
import com.valredor.yundihealth.activity.myuser.manage.healthrecord.AddBPAssessActivity;
import com.valredor.yundihealth.activity.myuser.manage.healthrecord.BloodPressureRecordActivity;
import com.valredor.yundihealth.activity.myuser.manage.healthrecord.HealthRecordActivity;
import com.valredor.yundihealth.activity.myuser.measure.GlucoseChartActivity;
import com.valredor.yundihealth.activity.myuser.measure.HealthMeasureActivity;
import com.valredor.yundihealth.activity.myuser.measure.MyUserBmiFragmentChange;
import com.valredor.yundihealth.activity.myuser.measure.PatientRecords;
import com.valredor.yundihealth.activity.myuser.measure.PressureChartActivity;
import com.valredor.yundihealth.activity.widget.Graduation;
import com.valredor.yundihealth.blemanage.SCUUID;
import com.valredor.yundihealth.blemanage.bmi.BMIRecordModel;
import com.valredor.yundihealth.blemanage.bmi.SCBMIAnalysis;
import com.valredor.yundihealth.blemanage.bp.BPRecordModel;
import com.valredor.yundihealth.blemanage.bp.SCBPAnalysis;

import android.bluetooth.BluetoothGattCharacteristic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** 测量记录：手动记血糖、血压、BMI，趋势图，蓝牙读数的解析，选设备，症状档案和血糖评估，对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private Application app;
    private YundiServer server;
    /**
     * The patient every test works on, as the server returned it from userAdd, so it carries a
     * server-assigned userId.
     */
    private SCUserModel patient;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer(app);
        EMClient.getInstance().logout(true, null);
        // Signed up first, so the userAdd below runs as this staff.
        signUp(server, "13900000005", "secret5");
        SCUserModel user = new SCUserModel();
        user.setName("张三");
        // An explicit type witness is needed because call is generic and its result is only
        // indexed here.
        patient = PatientRecords.<SCUserModel>call(cb -> SCSDKOpenAPI.getInstance(app).userAdd(user, cb, SCEnum.STYLE_GETDATA.SERVERONLY)).get(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---------------------------------------------------------------- 血糖

    @Test
    public void glucoseAddedByHandIsReadBackAndCorrected() throws Exception {
        AddBGRecordActivity add = open(AddBGRecordActivity.class, userBundle());
        ((Graduation) add.findViewById(R.id.graduation)).setValue(65);
        // Picks item 1 of the status dialog. It is saved as status 1, and the edit screen later
        // shows it as the after-breakfast label.
        pickStatus(add, 1);
        type(add, R.id.health_record_add_bg_assess_content_edittext, "饭后两小时");
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        List<SCGlucoseModel> saved = glucoses();
        assertEquals(1, saved.size());
        // The graduation value is in tenths: 65 is stored as 6.5, and 72 later becomes 7.2.
        assertEquals("6.5", saved.get(0).getValue());
        assertEquals("1", saved.get(0).getStatus());

        // 血糖表的格子带着 glucoseId 打开修改页
        Bundle cell = new Bundle();
        // Only the id is passed, so the edit screen loads the reading itself, and the test waits
        // for the number view to fill.
        cell.putString("glucosemodel", saved.get(0).getGlucoseId());
        MyUserEditGlucoseRecordActivity edit = open(MyUserEditGlucoseRecordActivity.class, cell);
        TextView number = edit.findViewById(R.id.health_record_add_bg_assess_number_textview);
        await(() -> "6.5".equals(number.getText().toString()));
        assertEquals("早餐后", ((TextView) edit.findViewById(R.id.health_record_add_bg_assess_status_textview)).getText().toString());
        ((Graduation) edit.findViewById(R.id.graduation)).setValue(72);
        edit.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(edit::isFinishing);
        // 1010 is the code the edit screen returns after a successful update.
        assertEquals(1010, shadowOf(edit).getResultCode());
        assertEquals("7.2", glucoses().get(0).getValue());
    }

    @Test
    public void glucoseScreensCheckTheFieldsAndShowTheServersRefusal() throws Exception {
        AddBGRecordActivity add = open(AddBGRecordActivity.class, userBundle());
        ((Graduation) add.findViewById(R.id.graduation)).setValue(65);
        // No status has been picked yet, so the empty-field toast appears and no request is made.
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertEquals(app.getString(R.string.empty), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        pickStatus(add, 0);
        ((Graduation) add.findViewById(R.id.graduation)).setValue(3);
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(() -> "血糖值应在 0.6～33.3 mmol/L 之间".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(add.isFinishing());
        assertTrue(glucoses().isEmpty());
    }

    // ---------------------------------------------------------------- 血压

    @Test
    public void pressureAddedByHandIsListedAndEdited() throws Exception {
        Bundle addBundle = userBundle();
        // action_mode 1 opens the shared screen for adding; the edit below uses mode 2 with a
        // pressuremodel extra.
        addBundle.putInt("action_mode", 1);
        MyUserBPAddOrEditRecordActivity add = open(MyUserBPAddOrEditRecordActivity.class, addBundle);
        type(add, R.id.et_bp_record_systolic, "135");
        type(add, R.id.et_bp_record_diastolic, "85");
        type(add, R.id.et_bp_record_pulse, "72");
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(add::isFinishing);
        List<SCPressureModel> saved = pressures();
        assertEquals(1, saved.size());
        assertEquals("135", saved.get(0).getSystolic());
        assertEquals("72", saved.get(0).getPluse());

        // 血压历史的一行带着 pressuremodel 打开修改
        Bundle editBundle = new Bundle();
        editBundle.putInt("action_mode", 2);
        // The edit bundle carries only the mode and the saved model.
        editBundle.putSerializable("pressuremodel", saved.get(0));
        MyUserBPAddOrEditRecordActivity edit = open(MyUserBPAddOrEditRecordActivity.class, editBundle);
        assertEquals("85", ((TextView) edit.findViewById(R.id.et_bp_record_diastolic)).getText().toString());
        type(edit, R.id.et_bp_record_systolic, "128");
        edit.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(edit::isFinishing);
        saved = pressures();
        // Still one record, so the edit updated the row instead of adding one; the untouched
        // diastolic stays 85.
        assertEquals(1, saved.size());
        assertEquals("128", saved.get(0).getSystolic());
        assertEquals("85", saved.get(0).getDiastolic());
    }

    @Test
    public void pressureScreenChecksTheFieldsAndShowsTheServersRefusal() throws Exception {
        Bundle addBundle = userBundle();
        addBundle.putInt("action_mode", 1);
        MyUserBPAddOrEditRecordActivity add = open(MyUserBPAddOrEditRecordActivity.class, addBundle);
        type(add, R.id.et_bp_record_systolic, "120");
        // Diastolic and pulse are still empty, so the screen shows the empty-field toast.
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertEquals(app.getString(R.string.empty), ShadowToast.getTextOfLatestToast());

        // With diastolic 130 above systolic 120, the expected toast is the invalid-value one, and
        // nothing is stored.
        type(add, R.id.et_bp_record_diastolic, "130");
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(() -> "血压值不正确".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(add.isFinishing());
        assertTrue(pressures().isEmpty());
    }

    // ---------------------------------------------------------------- BMI

    @Test
    public void bmiFragmentSavesHeightAndWeightAndShowsTheBmi() throws Exception {
        // 测量页的 BMI 标签（EXTRA_HEALTH_MEASURE_TYPE 2）
        HealthMeasureActivity host = Robolectric.buildActivity(HealthMeasureActivity.class, new Intent(app, HealthMeasureActivity.class)
                .putExtra("EXTRA_USER_MODEL", patient).putExtra("EXTRA_HEALTH_MEASURE_TYPE", 2)).setup().get();
        // Idling the main looper lets the host add its fragment before the test looks it up by its
        // class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        View view = host.getSupportFragmentManager().findFragmentByTag(MyUserBmiFragmentChange.class.getName()).getView();

        // Both fields are empty at this point, so saving shows the empty toast.
        view.findViewById(R.id.btn_fragment_my_user_bmi_save).performClick();
        assertEquals(app.getString(R.string.empty), ShadowToast.getTextOfLatestToast());

        ((TextView) view.findViewById(R.id.et_fragment_my_user_bmi_height)).setText("175");
        ((TextView) view.findViewById(R.id.et_fragment_my_user_bmi_weight)).setText("70");
        view.findViewById(R.id.btn_fragment_my_user_bmi_save).performClick();
        TextView bmi = view.findViewById(R.id.tv_fragment_my_user_bmi_value);
        // 70 / (1.75 × 1.75) = 22.86, shown to one decimal as 22.9.
        await(() -> "22.9".equals(bmi.getText().toString()));
    }

    // ---------------------------------------------------------------- 趋势图

    @Test
    public void trendChartsPlotTheReadingsOfThePickedWeekOrMonth() throws Exception {
        // All three readings have status 0. The week view holds the ones from today and 3 days
        // back; the month view adds the one from 10 days back.
        addGlucose("5.6", daysAgo(0));
        addGlucose("8.1", daysAgo(3));
        addGlucose("12.4", daysAgo(10));
        GlucoseChartActivity glucoseChart = open(GlucoseChartActivity.class, userBundle());
        await(() -> plotted(glucoseChart, 0).size() == 2);
        List<Entry> week = plotted(glucoseChart, 0);
        assertEquals(5.6f, week.get(0).getVal(), 0.001f);
        // X indexes are day slots in the week window: today is at 6 and three days back at 3, so
        // index 0 is six days ago.
        assertEquals(6, week.get(0).getXIndex());
        assertEquals(8.1f, week.get(1).getVal(), 0.001f);
        assertEquals(3, week.get(1).getXIndex());

        ((RadioButton) glucoseChart.findViewById(R.id.rb_measure_chart_month)).setChecked(true);
        await(() -> plotted(glucoseChart, 0).size() == 3);
        TextView info = chartPage(glucoseChart).findViewById(R.id.glucose_info);
        // Two of the three readings count as normal and one as high; 2/3 and 1/3 show truncated as
        // 66% and 33%.
        assertEquals("偏低 0%  正常 66%  偏高 33%", info.getText().toString());

        addPressure("150", "95", daysAgo(1));
        PressureChartActivity pressureChart = open(PressureChartActivity.class, userBundle());
        // Set 0 is systolic and set 1 diastolic; waiting on set 1 means both lines are drawn.
        await(() -> plotted(pressureChart, 1).size() == 1);
        assertEquals(150f, plotted(pressureChart, 0).get(0).getVal(), 0.001f);
        assertEquals(95f, plotted(pressureChart, 1).get(0).getVal(), 0.001f);
        // Previous moves to the earlier week, which has no readings, so set 0 becomes empty.
        pressureChart.findViewById(R.id.btn_measure_chart_previous).performClick();
        await(() -> plotted(pressureChart, 0).isEmpty());
    }

    // ---------------------------------------------------------------- 蓝牙读数、选设备

    @Test
    public void meterBytesAreTurnedIntoReadingsByTheAppsAnalysis() {
        BluetoothGattCharacteristic bp = new BluetoothGattCharacteristic(
                SCUUID.BLE_VALREDOR_BELTER_BP_MEASUREMENTCONTEXT_CHARACTERISTIC_READ_UUID, 0, 0);
        bp.setValue(new byte[]{0, 0, (byte) 132, 0, 84, 0, 0, 0, 70, 0, 0, 0});
        // The analysis returns the reading as strings and sets its test-result flag when the bytes
        // parse as a measurement.
        BPRecordModel reading = SCBPAnalysis.getInstance().bpResultManage(bp);
        assertTrue(reading.isTestResult());
        assertEquals("132", reading.getSystolic());
        assertEquals("84", reading.getDiastolic());
        assertEquals("70", reading.getPulseRate());

        BluetoothGattCharacteristic scale = new BluetoothGattCharacteristic(SCUUID.BLE_VALREDOR_YOLANDA_WEIGHT_NOTIFY_UUID, 0, 0);
        scale.setValue(new byte[]{0x10, 0, 0, 2, (byte) 0xBC, 1, 0});
        // A null first argument with the scale's notify characteristic; the test checks the weight
        // flag and the weight formatted to one decimal.
        BMIRecordModel weight = SCBMIAnalysis.getInstance().bmiResultManage(null, scale);
        assertTrue(weight.isWeightTestResult());
        assertEquals("70.0", weight.getWeight());
    }

    @Test
    public void scanDeviceReturnsTheDevicePicked() throws Exception {
        Intent intent = new Intent(app, ScanDeviceActivity.class);
        intent.putExtra("bleDeviceType", "bp_beitai_device_type");
        intent.putExtra("currentDeviceName", "eBlood-Pressure");
        // The device named in the extras becomes list row 0, and the broadcast below adds row 1.
        intent.putExtra("currentDeviceAddress", "00:11:22:33:44:55");
        ScanDeviceActivity scan = Robolectric.buildActivity(ScanDeviceActivity.class, intent).setup().get();
        app.sendBroadcast(new Intent(ScanDeviceActivity.SCANDEVICE_ACTION)
                .putExtra("devicename", "eBlood-Pressure-2").putExtra("deviceaddress", "00:11:22:33:66:77"));
        // Idling lets the screen's receiver handle the broadcast before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = scan.findViewById(R.id.device_list);
        assertEquals(2, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.device_name);
        // The row label is the device-type name plus the last two address bytes, so
        // 00:11:22:33:66:77 shows as (66:77).
        assertEquals(app.getString(R.string.bp_beitai_device_name) + "(66:77)", row.getText().toString());

        // Clicking position 1 picks the broadcast device; the screen finishes with 3001 and
        // returns that device's name and address.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(scan.isFinishing());
        assertEquals(3001, shadowOf(scan).getResultCode());
        assertEquals("eBlood-Pressure-2", shadowOf(scan).getResultIntent().getStringExtra("devicename"));
        assertEquals("00:11:22:33:66:77", shadowOf(scan).getResultIntent().getStringExtra("deviceaddress"));
    }

    // ---------------------------------------------------------------- 症状档案、血糖评估

    @Test
    public void symptomsWithAnImageAreSavedAndListedInTheHealthRecord() throws Exception {
        HealthRecordActivity record = open(HealthRecordActivity.class, userBundle());
        record.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        // The menu button starts the add-symptom screen for a result, and its intent is reused to
        // build that screen.
        Intent addIntent = shadowOf(record).getNextStartedActivityForResult().intent;
        MyUserAddSymptomActivity add = Robolectric.buildActivity(MyUserAddSymptomActivity.class, addIntent).setup().get();

        // Saving with no symptom selected shows the no-selection toast.
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertEquals(app.getString(R.string.symptom_noselect), ShadowToast.getTextOfLatestToast());

        // 选症状（请求 4100）
        add.findViewById(R.id.rl_myuser_select_symptom_add).performClick();
        Intent selectIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        SelectSymptomActivity select = Robolectric.buildActivity(SelectSymptomActivity.class, selectIntent).setup().get();
        ListView symptoms = select.findViewById(R.id.lv_activity_select_symptom);
        ListAdapter adapter = symptoms.getAdapter();
        // Tapping rows 1 and 3 selects two symptoms; the returned text joins them with a
        // semicolon.
        adapter.getView(1, null, symptoms).findViewById(R.id.myuser_syptom_description_root).performClick();
        adapter.getView(3, null, symptoms).findViewById(R.id.myuser_syptom_description_root).performClick();
        select.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Robolectric does not pass results between activities on its own, so receiveResult hands
        // the select screen's result to the add screen.
        shadowOf(add).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("多饮;多尿", ((TextView) add.findViewById(R.id.tv_myuser_select_symptom)).getText().toString());

        // 病历图片（图片选择页返回 select_result）
        add.findViewById(R.id.myuser_medical_record_add).performClick();
        Intent pickIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        // A four-byte temp file is enough, because the test only checks that the stored URL can be
        // read.
        File image = File.createTempFile("record", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(image.getAbsolutePath());
        // The picker result is delivered under select_result as a list of absolute paths.
        shadowOf(add).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(add::isFinishing);
        // 1001 is then passed back to the record screen to make it refresh its list.
        assertEquals(1001, shadowOf(add).getResultCode());

        shadowOf(record).receiveResult(addIntent, 1001, null);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                record.findViewById(R.id.myuser_manage_health_record_pull_to_refresh_listview)).getRefreshableView();
        // An adapter count above 1 is the condition awaited after the refresh.
        await(() -> rows.getAdapter().getCount() > 1);
        List<SCBasicSymptomsModel> saved = PatientRecords.<SCBasicSymptomsModel>call(cb -> SCSDKOpenAPI.getInstance(app)
                .getSymptomData(patient, cb, SCEnum.STYLE_GETDATA.SERVERONLY, 1, 10));
        assertEquals(1, saved.size());
        assertEquals("多饮;多尿", saved.get(0).getSymptomsDescription());
        String url = saved.get(0).getMedicalRecordAttachFiles().get(0).getAttachFileStorageUrl();
        // Opening the stored URL and reading one byte shows the image was uploaded and can be
        // fetched from the server.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void glucoseAssessmentNeedsAReadingAndIsSavedForTheLatestOne() throws Exception {
        AddBGAssessActivity first = open(AddBGAssessActivity.class, userBundle());
        first.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertEquals(app.getString(R.string.empty), ShadowToast.getTextOfLatestToast());
        type(first, R.id.health_record_add_bg_assess_content_edittext, "控制良好");
        first.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        // Content is typed but no glucose reading exists yet, so the screen refuses with the
        // no-glucose toast.
        await(() -> app.getString(R.string.no_glucosedata).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(first.isFinishing());

        addGlucose("6.1", daysAgo(0));
        // A new screen is opened after the reading exists.
        AddBGAssessActivity assess = open(AddBGAssessActivity.class, userBundle());
        // 页面先读回最新一条血糖，评估挂在它上面
        java.lang.reflect.Field latest = AddBGAssessActivity.class.getDeclaredField("mScGlucoseModel");
        // The field is private, so reflection is used to see that the latest reading has loaded
        // before saving.
        latest.setAccessible(true);
        await(() -> latest.get(assess) != null);
        type(assess, R.id.health_record_add_bg_assess_content_edittext, "控制良好");
        assess.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(assess::isFinishing);
        // 1009 is the code this screen returns once the assessment is saved.
        assertEquals(1009, shadowOf(assess).getResultCode());
    }

    @Test
    public void placeholderPressureScreensOpenWithTheirTitles() {
        // These screens are only checked to open with their titles; two different screens share
        // the same title.
        assertEquals("血压档案", title(open(AddBPRecordActivity.class, userBundle())));
        assertEquals("添加血压评估", title(open(AddBPAssessActivity.class, userBundle())));
        assertEquals("血压档案", title(open(BloodPressureRecordActivity.class, userBundle())));
    }

    // ---------------------------------------------------------------- 帮助

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.activity_title_layout_title_textview)).getText().toString();
    }

    private Bundle userBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", patient);
        return bundle;
    }

    private <A extends Activity> A open(Class<A> screen, Bundle extras) {
        Intent intent = new Intent(app, screen).putExtras(extras);
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent);
        // setup runs create, start and resume, so the views are ready when the activity is
        // returned.
        return controller.setup().get();
    }

    private void pickStatus(Activity screen, int which) {
        screen.findViewById(R.id.health_record_add_bg_assess_status_textview).performClick();
        // The status text opens a list dialog, and clickOnItem picks an entry by position from the
        // latest dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    private List<SCGlucoseModel> glucoses() throws Exception {
        // Page 1 with up to 50 readings, fetched from the server only.
        return call(cb -> SCSDKOpenAPI.getInstance(app).getGlucoseData(patient, cb, 1, 50, SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    private List<SCPressureModel> pressures() throws Exception {
        return call(cb -> SCSDKOpenAPI.getInstance(app).getPressureData(patient, cb, 1, 50, SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    private void addGlucose(String value, String time) throws Exception {
        SCGlucoseModel model = new SCGlucoseModel();
        model.setUserId(patient.getUserId());
        model.setValue(value);
        // Every seeded reading uses status 0.
        model.setStatus("0");
        model.setMeasureTime(time);
        call(cb -> SCSDKOpenAPI.getInstance(app).addGlucoseData(model, cb, SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    private void addPressure(String systolic, String diastolic, String time) throws Exception {
        SCPressureModel model = new SCPressureModel();
        model.setUserId(patient.getUserId());
        model.setSystolic(systolic);
        model.setDiastolic(diastolic);
        model.setMeasureTime(time);
        // Seeded without a pulse; only systolic and diastolic are plotted.
        call(cb -> SCSDKOpenAPI.getInstance(app).addPressureData(model, cb, SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        // The hour is fixed at 08:00 and the minutes at 0, while seconds keep the current clock
        // value; the result uses the date-time pattern the server stores.
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(calendar.getTime());
    }

    private static View chartPage(Activity chartScreen) {
        ViewPager pager = chartScreen.findViewById(R.id.vp_measure_chart);
        shadowOf(Looper.getMainLooper()).idle();
        // Idle first so the pager's adapter is set; measuring and laying out at 480 x 800 makes
        // the ViewPager create its pages, which it only does during a layout pass.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        // Null while no page exists yet; plotted turns that into an empty list.
        return pager.getChildCount() == 0 ? null : pager.getChildAt(0);
    }

    /** 趋势图第一页上第 set 条线的点 */
    private static List<Entry> plotted(Activity chartScreen, int set) {
        View page = chartPage(chartScreen);
        if (page == null) {
            return new ArrayList<Entry>();
        }
        CombinedChart chart = page.findViewById(R.id.myuser_bgchart);
        // No chart data, or fewer line sets than requested, also gives an empty list, so the size
        // checks inside await do not throw.
        LineData data = chart.getData() == null ? null : chart.getData().getLineData();
        if (data == null || data.getDataSetCount() <= set) {
            return new ArrayList<Entry>();
        }
        // The points of the requested set, in the order the chart holds them.
        return data.getDataSetByIndex(set).getYVals();
    }
}
