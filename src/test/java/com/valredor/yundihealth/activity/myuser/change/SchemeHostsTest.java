/*
 * Tests the tabbed host screens (the three manage-scheme hosts, measure history and medical
 * record) against the test server. Each host is opened the way the task detail screen opens it: a
 * "userinfo" patient plus a page-index extra. Each test gets a fresh PatientRecords in setUp,
 * which supplies the application, the patient and the server, and tearDown closes it. open builds
 * the intent and hands the activity to pager. pager measures, lays out and idles the ViewPager so
 * its fragments have views, and tab then pulls those fragments from the TabPagerAdapter. Tests
 * click through the tab views, use await for asynchronous server answers and read the saved data
 * back through the SDK.
 */
package com.valredor.yundihealth.activity.myuser.change;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static com.valredor.yundihealth.AppTestSupport.closeBeforeTheAnswer;
import static com.valredor.yundihealth.activity.myuser.PatientHubTest.listView;
import static com.valredor.yundihealth.activity.myuser.PatientHubTest.row;
import static com.valredor.yundihealth.activity.myuser.PatientHubTest.rows;
import static com.valredor.yundihealth.activity.usercenter.UserCenterTest.photo;
import static com.valredor.yundihealth.activity.usercenter.UserCenterTest.pickImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.model.SCBasicSymptomsModel;
import com.valredor.sdk.model.SCMedicalSchemeModel;
import com.valredor.sdk.model.SCMonitorSchemeModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.standin.server.ReportPaths;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.MainActivity;
import com.valredor.yundihealth.activity.adapter.TabPagerAdapter;
import com.valredor.yundihealth.activity.myuser.change.eshchl.ManageSchemeEshChlActivity;
import com.valredor.yundihealth.activity.myuser.change.managescheme.ControlSchemeFragment;
import com.valredor.yundihealth.activity.myuser.change.managescheme.ControlTargetFragment;
import com.valredor.yundihealth.activity.myuser.change.managescheme.MonitorSchemeFragment;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.DosageScheduleFragment;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.GlucoseHistoryFragment;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.MeasureHistoryFragment;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.PressureHistoryFragment;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.SymptomAndCheckFragment;
import com.valredor.yundihealth.activity.myuser.healthprofile.ImageViewPagerActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserAddSymptomActivity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.AddOrEditMonitorSchemeAcvitityWithCJSmartModel;
import com.valredor.yundihealth.activity.myuser.measure.PatientRecords;
import com.valredor.yundihealth.activity.tasks.TaskProcessDetailActivity;
import com.valredor.yundihealth.activity.utils.Utils;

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

    /**
     * Per-test fixture: it owns the server, the application and the patient used by every helper
     * below, and tests also call its call, open and add* methods.
     */
    private PatientRecords records;
    private Application app;
    private SCUserModel patient;

    @Before
    public void setUp() throws Exception {
        // A new fixture per test. app and patient are copied out once, so test bodies and open()
        // can use them without going through records each time.
        records = new PatientRecords("13900005656", "王五");
        app = records.app;
        patient = records.patient;
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so every PatientRecords built in setUp is
        // closed here.
        records.close();
    }

    @Test
    public void manageSchemeCJOpensOnTheMonitorTabWhoseAddSavesAScheme() throws Exception {
        // Page index 1 is the starting tab. The assertion that getCurrentItem() is 1 below shows
        // the extra is honoured, not just carried along.
        ManageSchemeCJActivity host = open(ManageSchemeCJActivity.class, R.id.nsvp_activity_manage_scheme, "EXTRA_MANAGE_SCHEME_PAGE_INDEX", 1);
        ViewPager pager = pager(host, R.id.nsvp_activity_manage_scheme);
        // Five tabs. Only positions 0, 1 and 2 are checked by type, and position 1 is the one the
        // test drives.
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(tab(pager, 0) instanceof ControlTargetFragment);
        assertTrue(tab(pager, 2) instanceof DosageScheduleFragment);
        assertEquals(1, pager.getCurrentItem());
        MonitorSchemeFragment monitor = (MonitorSchemeFragment) tab(pager, 1);

        monitor.getView().findViewById(R.id.btn_fragment_monitor_scheme_glucose_add).performClick();
        // The add button starts its screen for a result. Robolectric records that intent instead
        // of launching it, so it is replayed into a real activity on the next lines.
        Intent addIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AddOrEditMonitorSchemeAcvitityWithCJSmartModel.class.getName(), addIntent.getComponent().getClassName());
        AddOrEditMonitorSchemeAcvitityWithCJSmartModel add = Robolectric.buildActivity(
                AddOrEditMonitorSchemeAcvitityWithCJSmartModel.class, addIntent).setup().get();
        LinearLayout rows = add.findViewById(R.id.monitor_scheme_frequency_container);
        ((EditText) rows.getChildAt(0).findViewById(R.id.monitor_frequency_et)).setText("3");
        // The title-bar menu button acts as save. Saving answers asynchronously, so the test waits
        // for the screen to finish before reading the result code.
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(add::isFinishing);
        // 1000 is the result code the add screen sets after a successful save. The same code is
        // handed to the fragment's onActivityResult below.
        assertEquals(1000, shadowOf(add).getResultCode());

        // Reads page 1 with page size 10 straight from the server (SERVERONLY), so the check
        // proves the scheme reached the server and not only local state.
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
        // The plain host shares the pager id and page key with the CJ host but has only two tabs.
        // Index 1 again selects the second one.
        ManageSchemeActivity plain = open(ManageSchemeActivity.class, R.id.nsvp_activity_manage_scheme, "EXTRA_MANAGE_SCHEME_PAGE_INDEX", 1);
        ViewPager pager = pager(plain, R.id.nsvp_activity_manage_scheme);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(tab(pager, 0) instanceof MonitorSchemeFragment);
        assertTrue(tab(pager, 1) instanceof ControlSchemeFragment);
        assertEquals(1, pager.getCurrentItem());

        // The EshChl host has a single tab, so the only valid page index is 0.
        ManageSchemeEshChlActivity esh = open(ManageSchemeEshChlActivity.class, R.id.nsvp_activity_manage_scheme, "EXTRA_MANAGE_SCHEME_PAGE_INDEX", 0);
        ViewPager eshPager = pager(esh, R.id.nsvp_activity_manage_scheme);
        assertEquals(1, eshPager.getAdapter().getCount());
        assertTrue(tab(eshPager, 0) instanceof DosageScheduleFragment);
    }

    @Test
    public void dosageTabShowsThePlanInUseAndTheEmptyViewOnceItHasEnded() throws Exception {
        // The scheme carries only the patient id and content. The server's answer is a list, and
        // get(0) is the stored copy with whatever the server filled in, which setStatus then
        // modifies.
        SCMedicalSchemeModel scheme = new SCMedicalSchemeModel();
        scheme.setUserId(patient.getUserId());
        scheme.setMedicalSchemeContent("饭后服用");
        SCMedicalSchemeModel saved = records.<SCMedicalSchemeModel>call(cb -> SCSDKOpenAPI.getInstance(app)
                .addMedicalSchemeData(scheme, cb, SCEnum.STYLE_GETDATA.SERVERONLY)).get(0);
        // With status "2" the schedule view becomes visible. The later switch to "3" shows the
        // empty view, so this tab shows the plan only while its status is the in-use one.
        setStatus(saved, "2");
        ManageSchemeEshChlActivity host = open(ManageSchemeEshChlActivity.class, R.id.nsvp_activity_manage_scheme, "EXTRA_MANAGE_SCHEME_PAGE_INDEX", 0);
        DosageScheduleFragment dosage = (DosageScheduleFragment) tab(pager(host, R.id.nsvp_activity_manage_scheme), 0);
        await(() -> dosage.getView().findViewById(R.id.sv_fragment_dosage_schedule).getVisibility() == View.VISIBLE);

        // 答复到达前页面已关：答复不再用到这一页
        DosageScheduleFragment closed = new DosageScheduleFragment();
        // The patient is set before closeBeforeTheAnswer so the fragment has someone to request
        // data for when it starts.
        closed.setScUserModel(patient);
        closeBeforeTheAnswer(closed);

        // 方案结束后，刷新广播让页面显示“暂无”
        setStatus(saved, "3");
        // The action string must match the one the dosage fragment listens for. Without the
        // broadcast, the page would keep showing the plan it loaded earlier.
        app.sendBroadcast(new Intent("BROADCAST_DOSAGE_SCHEDULE_REFRESH"));
        await(() -> dosage.getView().findViewById(R.id.rl_fragment_dosage_schedule_empty).getVisibility() == View.VISIBLE);
    }

    /**
     * Changes the given model in place and waits for the server's reply through records.call, so
     * the next step sees the new status.
     */
    private void setStatus(SCMedicalSchemeModel scheme, String status) throws Exception {
        scheme.setStatus(status);
        records.call(cb -> SCSDKOpenAPI.getInstance(app).modifyMedicalSchemeData(scheme, cb, SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    @Test
    public void measureHistoryAndMedicalRecordShowThePatientsPressureReadings() throws Exception {
        // The reading is stored before the screen opens, so the first load of the pressure tab
        // already contains it.
        records.addPressure("146", "92");
        MeasureHistoryActivity history = open(MeasureHistoryActivity.class, R.id.nsvp_activity_measure_history, "EXTRA_MEASURE_HISTORY_PAGE_INDEX", 1);
        ViewPager pager = pager(history, R.id.nsvp_activity_measure_history);
        assertEquals(3, pager.getAdapter().getCount());
        PressureHistoryFragment pressure = (PressureHistoryFragment) tab(pager, 1);
        // The pull-to-refresh widget wraps the real list, and getRefreshableView returns the inner
        // AdapterView whose rows PatientRecords.text reads.
        AdapterView<?> list = ((com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView)
                pressure.getView().findViewById(R.id.ptrpslv_fragment_pressure_history)).getRefreshableView();
        await(() -> list.getAdapter() != null && PatientRecords.text(list).contains("146/92"));

        // Page index 2 opens on the third tab, the measure history one.
        MedicalRecordActivity record = open(MedicalRecordActivity.class, R.id.nsvp_activity_medical_record, "EXTRA_MEDICAL_RECORD_PAGE_INDEX", 2);
        ViewPager recordPager = pager(record, R.id.nsvp_activity_medical_record);
        assertEquals(3, recordPager.getAdapter().getCount());
        assertTrue(tab(recordPager, 0) instanceof SymptomAndCheckFragment);
        assertTrue(tab(recordPager, 2) instanceof MeasureHistoryFragment);
        assertEquals(2, recordPager.getCurrentItem());
    }

    @Test
    public void theMedicalRecordsMeasureTitleShowsThePatientsReadingsAndTheGreyTitleDoesNothing() throws Exception {
        records.addGlucose("6.3");
        records.addPressure("146", "92");
        MedicalRecordActivity record = medicalRecordFromTheTasksTab();
        ViewPager pager = pager(record, R.id.nsvp_activity_medical_record);
        RecyclerView titles = record.findViewById(R.id.rv_activity_medical_record);
        // The title bar has four entries while the pager's tabs are addressed separately. Title 3
        // selects page 2, and the grey title 2 leaves the pager on page 0.
        assertEquals(4, titles.getAdapter().getItemCount());

        View grey = title(titles, 2);
        assertEquals(app.getResources().getColor(R.color.color_dadada),
                ((TextView) grey.findViewById(R.id.tv_list_item_select_tab)).getCurrentTextColor());
        // The grey title is drawn in color_dadada, and clicking it must not change the page.
        grey.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("测量记录", ((TextView) title(titles, 3).findViewById(R.id.tv_list_item_select_tab)).getText().toString());
        title(titles, 3).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tab(pager, 2) instanceof MeasureHistoryFragment);
        // The nested pager belongs to MeasureHistoryFragment. It is found through the activity's
        // view tree because the fragment's views are part of that tree.
        ViewPager readings = pager(record, R.id.nsvp_fragment_measure_history);
        AdapterView<?> glucose = ((PullToRefreshGridView) ((GlucoseHistoryFragment) tab(readings, 0)).getView()
                .findViewById(R.id.ptrgv_fragment_glucose_history)).getRefreshableView();
        AdapterView<?> pressure = ((PullToRefreshPinnedSectionListView) ((PressureHistoryFragment) tab(readings, 1)).getView()
                .findViewById(R.id.ptrpslv_fragment_pressure_history)).getRefreshableView();
        // Both readings were added before navigating, and the tab shows them only after its server
        // answers arrive.
        await(() -> PatientRecords.text(glucose).contains("6.3") && PatientRecords.text(pressure).contains("146/92"));
    }

    @Test
    public void symptomImagesOfTheMedicalRecordLoadFromTheServerAndOpenInThePager() throws Exception {
        SCBasicSymptomsModel older = new SCBasicSymptomsModel();
        older.setUserId(patient.getUserId());
        older.setSymptomsDescription("多饮");
        // The fixed, earlier record date puts this symptom below the new one, so row 0 below is
        // the image-bearing record.
        older.setRecordDate("2020-01-01 08:00:00");
        // Saved through ValredorAPIImpl, using the static PatientRecords.call, before the medical
        // record screen opens.
        PatientRecords.call(cb -> ValredorAPIImpl.getInstance(app).addSymptomData(older, cb, SCEnum.STYLE_GETDATA.SERVERONLY));
        MedicalRecordActivity record = medicalRecordFromTheTasksTab();
        ((SymptomAndCheckFragment) tab(pager(record, R.id.nsvp_activity_medical_record), 0)).getView()
                .findViewById(R.id.iv_fragment_symptom_and_check_add).performClick();
        MyUserAddSymptomActivity add = records.open(MyUserAddSymptomActivity.class, awaitStarted(record, MyUserAddSymptomActivity.class));
        // Picks two 40×30 photos, red then blue, so blue is at index 1 of the image grid.
        pickImage(add, R.id.myuser_medical_record_add, photo("red.png", RED), photo("blue.png", BLUE));
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(add::isFinishing);

        ListView symptoms = listView(record, R.id.ptrlv_fragment_symptom_and_check);
        await(() -> symptoms.getAdapter() != null && rows(symptoms).getCount() == 2);
        AdapterView<?> images = row(symptoms, 0).findViewById(R.id.nsgv_list_item_myuser_symptom_medical_record);
        assertEquals(2, images.getAdapter().getCount());
        // Builds the second grid cell directly from the adapter, so the test can click it without
        // relying on the grid's own layout.
        View blue = images.getAdapter().getView(1, null, images);
        // Images load asynchronously, so the test waits for the bitmap to appear instead of
        // checking once.
        await(() -> shows(blue, BLUE));
        blue.performClick();
        ImageViewPagerActivity viewer = records.open(ImageViewPagerActivity.class, awaitStarted(record, ImageViewPagerActivity.class));
        ViewPager pages = pager(viewer, R.id.vp_activity_image_view_pager);
        // The viewer opens on the clicked position, 1.
        assertEquals(1, pages.getCurrentItem());
        // != between two booleans is exclusive-or: exactly one page shows blue, and one of them
        // shows red. The order of child views is not assumed.
        await(() -> pages.getChildCount() == 2 && shows(pages.getChildAt(0), BLUE) != shows(pages.getChildAt(1), BLUE)
                && (shows(pages.getChildAt(0), RED) || shows(pages.getChildAt(1), RED)));
    }

    // ---------------------------------------------------------------- 帮助

    private static final int RED = 0xFFFF0000;
    /**
     * ARGB colours given to photo(...) and checked by shows, which compares only the low 24 bits,
     * so the alpha byte plays no part.
     */
    private static final int BLUE = 0xFF0000FF;

    /** 从应用的开始：主界面“任务”标签里来源 228 的待处理任务，点“处理”，详情页的“处理”打开电子病历 */
    private MedicalRecordActivity medicalRecordFromTheTasksTab() throws Exception {
        // The task is addressed to the logged-in staff member's person id, so it appears in that
        // user's task list, with source "228" and this patient's id.
        ReportPaths.of(records.server).addTask(Utils.getStaffInfo(app).getPersonID(), "完善病历", "228", patient.getUserId(), null);
        // is_login true makes MainActivity start as an already signed-in user.
        MainActivity main = records.open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("is_login", true));
        ListView tasks = listView(main, R.id.activity_tasks_waitconfirm_listview);
        // Exactly one pending task is expected, the one added above.
        await(() -> tasks.getAdapter() != null && rows(tasks).getCount() == 1);
        row(tasks, 0).findViewById(R.id.task_process_button).performClick();
        TaskProcessDetailActivity detail = records.open(TaskProcessDetailActivity.class, awaitStarted(main, TaskProcessDetailActivity.class));
        detail.findViewById(R.id.task_handle_tv).performClick();
        // Each step replays the intent the previous screen started, because Robolectric does not
        // launch started activities itself.
        return records.open(MedicalRecordActivity.class, awaitStarted(detail, MedicalRecordActivity.class));
    }

    /** 电子病历上方的第 position 个标题，如标题栏的适配器所画 */
    private static View title(RecyclerView titles, int position) {
        // Builds and binds a fresh holder of view type 0, which assumes every title uses that
        // type. The click listeners come from the adapter's bind, not from a laid-out child.
        RecyclerView.ViewHolder holder = titles.getAdapter().createViewHolder(titles, 0);
        titles.getAdapter().bindViewHolder(holder, position);
        return holder.itemView.findViewById(R.id.ll_list_item_select_tab);
    }

    /** 视图显示的是 UserCenterTest.photo 的那张 40×30、颜色为 color 的照片（存成 JPEG，颜色略有出入） */
    private static boolean shows(View view, int color) {
        Drawable drawable = ((ImageView) view).getDrawable();
        // Until the image arrives, the view may hold a placeholder or no drawable, and that counts
        // as not showing the photo.
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Samples the centre pixel of the expected 40×30 bitmap. A bitmap of any other size fails
        // the check.
        int pixel = bitmap.getPixel(20, 15);
        boolean close = bitmap.getWidth() == 40 && bitmap.getHeight() == 30;
        // Shifts 0, 8 and 16 cover blue, green and red, each allowed to be off by less than 24
        // because of JPEG. For example, pixel 0xFFF80205 against RED gives differences of 5, 2 and
        // 7, so it matches.
        for (int shift = 0; shift < 24; shift += 8) {
            close &= Math.abs((pixel >> shift & 0xFF) - (color >> shift & 0xFF)) < 24;
        }
        return close;
    }

    /** 按任务详情页的做法打开：userinfo 为只带姓名和 userId 的患者，再加页码 */
    private <A extends Activity> A open(Class<A> screen, int pagerId, String pageKey, int page) {
        // Only the name and userId are copied, as the task detail screen does. The screens under
        // test must work with this partial model.
        SCUserModel user = new SCUserModel();
        user.setName(patient.getName());
        user.setUserId(patient.getUserId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", user);
        bundle.putSerializable(pageKey, page);
        A activity = records.open(screen, new Intent(app, screen).putExtras(bundle));
        // Settles the pager and its fragments before the activity is returned; the ViewPager
        // itself is not needed here.
        pager(activity, pagerId);
        return activity;
    }

    private static ViewPager pager(Activity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        // Idling first runs pending fragment transactions and adapter setup, so the pager has
        // pages to lay out.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 480×800 measure and layout make the ViewPager create the current page and its
        // neighbours. Without them, the tab fragments would have no views.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        // Idles again so work posted during layout, such as fragment view creation, finishes
        // before tests read the views.
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    private static Fragment tab(ViewPager pager, int position) {
        // Assumes every host uses a TabPagerAdapter and asks it for the fragment at that position.
        return ((TabPagerAdapter) pager.getAdapter()).getItem(position);
    }

}
