/*
 * Robolectric tests that drive the patient screens against a YundiServer started for each test,
 * and check what reaches that server and what each screen hands back. Each test signs a doctor up,
 * creates a patient on the server through the SDK with addPatient, then opens the screen under
 * test with that patient in the "userinfo" extra. It clicks the screen's views and checks the
 * outcome: it reads the patient back with readPatient, or inspects the result, toasts, broadcasts
 * and started intents that Robolectric's shadows record. Server replies arrive asynchronously, so
 * each check on them waits through await polling a condition.
 */
package com.valredor.yundihealth.activity.myuser;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.change.appointment.AppointmentDoctorActivity;
import com.valredor.yundihealth.activity.myuser.change.appointment.SearchAppointmentDoctorActivity;
import com.valredor.yundihealth.activity.myuser.manage.ChangeHealthRecordTypeActivity;
import com.valredor.yundihealth.activity.myuser.manage.ModifyLifeSmokeActivity;
import com.valredor.yundihealth.activity.myuser.manage.ModifyMyUserAllergicHistoryActivity;
import com.valredor.yundihealth.activity.myuser.manage.ModifyMyUserInfoActivity;
import com.valredor.yundihealth.activity.myuser.manage.service.MyAppointmentFragment;
import com.valredor.yundihealth.activity.myuser.manage.service.PurchaseServiceFragment;
import com.valredor.yundihealth.activity.myuser.manage.service.ServiceHistoryActivity;
import com.valredor.yundihealth.activity.myuser.manage.service.UserServiceActivity;
import com.valredor.yundihealth.activity.service.ServiceAppointmentProcessAcvitity;
import com.valredor.yundihealth.model.AddMyUserInformationModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 患者中心里的各页：修改患者资料的各项、给患者预约服务医生、患者服务页，对着服务器替身。
 * 这些页由患者中心（还在构建之外）以 "userinfo"（SCUserModel）打开，修改页另带 "userinfomodify"；这里按同样的附加数据打开。
 */
@RunWith(RobolectricTestRunner.class)
public class PatientHubTest {

    /** 修改页 setResult 的结果码（各 Modify 页的 CODE_MODIFY） */
    private static final int CODE_MODIFY = 101;

    private Application app;
    /**
     * Replaced in every setUp and stopped in tearDown, so no test sees the server of another.
     */
    private YundiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer(app);
        // Logs the chat client out before each test, so a session opened by an earlier test cannot
        // carry over into this one.
        EMClient.getInstance().logout(true, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---------------------------------------------------------------- 修改患者资料

    @Test
    public void aTextFieldIsSavedOnTheServerAndHandedBackToTheOpener() throws Exception {
        // The doctor must be signed in before addPatient, because the patient is created for the
        // current doctor.
        AppTestSupport.signUp(server, "13900000901", "secret9");
        SCUserModel patient = addPatient("王小明", null);

        ModifyMyUserInfoActivity modify = Robolectric.buildActivity(ModifyMyUserInfoActivity.class,
                modifyIntent(ModifyMyUserInfoActivity.class, patient, "姓名", "王小明", 0)).setup().get();
        EditText value = (EditText) modify.findViewById(R.id.change_values_clearedittext);
        assertEquals("王小明", value.getText().toString());
        assertEquals("姓名", text(modify, R.id.activity_title_layout_title_textview));

        // Editing the text field and pressing the title bar's menu button is the save path; the
        // save goes to the server asynchronously, so the test waits for the screen to finish
        // rather than checking right after the click.
        value.setText("王大明");
        modify.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(modify::isFinishing);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(CODE_MODIFY, shadowOf(modify).getResultCode());
        // The result carries both the updated SCUserModel and the AddMyUserInformationModel that
        // was passed in, now holding the new value; the opener can use either one.
        Bundle result = shadowOf(modify).getResultIntent().getExtras();
        assertEquals("王大明", ((SCUserModel) result.getSerializable("userinfo")).getName());
        assertEquals("王大明", ((AddMyUserInformationModel) result.getSerializable("userinfomodify")).getValue());
        assertTrue(broadcastSent("com.valredor.broadcast.modifyuserinfo"));
        // Reading from the server, not only from the result intent, shows that the change was
        // really stored.
        assertEquals("王大明", readPatient(patient.getUserId()).getName());
    }

    @Test
    public void aLifeStyleChoiceIsSavedAndShownCheckedWhenTheScreenIsOpenedAgain() throws Exception {
        AppTestSupport.signUp(server, "13900000902", "secret9");
        // Smoke "0" is expected to show as checkbox one, so the screen's starting state comes from
        // the patient passed in.
        SCUserModel patient = addPatient("李华", "0");

        ModifyLifeSmokeActivity smoke = openLifeSmoke(patient);
        assertTrue(((CheckBox) smoke.findViewById(R.id.life_style_checkbox_one)).isChecked());
        // The checkboxes act as a single choice: clicking checkbox four clears checkbox one.
        smoke.findViewById(R.id.life_style_checkbox_four).performClick();
        assertFalse(((CheckBox) smoke.findViewById(R.id.life_style_checkbox_one)).isChecked());
        smoke.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(smoke::isFinishing);

        assertEquals(CODE_MODIFY, shadowOf(smoke).getResultCode());
        SCUserModel saved = readPatient(patient.getUserId());
        // Checkbox four maps to the stored value "3", just as checkbox one maps to "0".
        assertEquals("3", saved.getSmoke());
        // Reopening with the patient read back from the server checks the reverse mapping, from
        // "3" back to checkbox four.
        ModifyLifeSmokeActivity again = openLifeSmoke(saved);
        assertTrue(((CheckBox) again.findViewById(R.id.life_style_checkbox_four)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.life_style_checkbox_one)).isChecked());
    }

    @Test
    public void anOverlongNoteOrAPatientTheServerNoLongerHasIsNotSaved() throws Exception {
        AppTestSupport.signUp(server, "13900000903", "secret9");
        SCUserModel patient = addPatient("赵六", null);

        // 其他药物禁忌超过 200 字：提示，不提交
        ModifyMyUserAllergicHistoryActivity allergic = Robolectric.buildActivity(ModifyMyUserAllergicHistoryActivity.class,
                modifyIntent(ModifyMyUserAllergicHistoryActivity.class, patient, null, null, 0)).setup().get();
        ((EditText) allergic.findViewById(R.id.myuser_add_allergic_history_edittext)).setText(new String(new char[201]).replace('\0', '药'));
        // The text is 201 copies of one character, one more than the 200-character limit, so the
        // save is refused with a toast and the screen stays open.
        allergic.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertEquals(app.getString(R.string.error_maxlength_basicsymptoms), ShadowToast.getTextOfLatestToast());
        assertFalse(allergic.isFinishing());

        // 勾选的禁忌和其他禁忌一起保存
        allergic.findViewById(R.id.drug_taboo_checkbox_two).performClick();
        ((EditText) allergic.findViewById(R.id.myuser_add_allergic_history_edittext)).setText("对花粉过敏");
        // After the refused save, the same screen still saves once the text is within the limit;
        // the checked taboo is stored as its label followed by ";".
        allergic.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(allergic::isFinishing);
        SCUserModel saved = readPatient(patient.getUserId());
        assertEquals("阿司匹林等水杨酸盐类药;", saved.getRuleDrugContraindication());
        assertEquals("对花粉过敏", saved.getOtherDrugContraindication());

        // 服务器上已没有这个患者：提示修改失败，留在本页
        SCUserModel gone = new SCUserModel();
        // The id was never created on this server, so the server rejects the update.
        gone.setUserId("99999");
        gone.setName("不存在");
        ModifyMyUserInfoActivity modify = Robolectric.buildActivity(ModifyMyUserInfoActivity.class,
                modifyIntent(ModifyMyUserInfoActivity.class, gone, "姓名", "不存在", 0)).setup().get();
        modify.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        // The failure toast comes only after the server answers, so the test waits for it, then
        // checks that the screen did not finish.
        await(() -> ShadowToast.showedToast("修改失败"));
        assertFalse(modify.isFinishing());
    }

    // ---------------------------------------------------------------- 预约服务医生

    @Test
    public void theDoctorsAreListedAndBookingOneOpensItsPageForThePatient() throws Exception {
        // register adds a second doctor account without signing in, and signUp then makes
        // 13900000905 the current doctor, so the doctor list holds two entries with 13900000904
        // first.
        AppTestSupport.register(server, "13900000904", "secret9");
        AppTestSupport.signUp(server, "13900000905", "secret9");
        SCUserModel patient = addPatient("孙七", null);

        Intent intent = new Intent(app, AppointmentDoctorActivity.class);
        intent.putExtra("userinfo", patient);
        AppointmentDoctorActivity doctors = Robolectric.buildActivity(AppointmentDoctorActivity.class, intent).setup().get();
        ListView list = listView(doctors, R.id.ptrlv_activity_appointment_doctor);
        // The list fills after a server call, so the row count is polled; rows excludes the
        // pull-to-refresh header from the count.
        await(() -> rows(list).getCount() == 2);
        View first = row(list, 0);
        assertEquals("13900000904", text(first, R.id.tv_list_item_appointment_doctor_name));

        first.findViewById(R.id.btn_list_item_appointment_doctor_appointment).performClick();
        Intent opened = awaitStarted(doctors, ServiceAppointmentProcessAcvitity.class);
        // The booking screen gets a page URL rather than data; fetching that URL from the server
        // shows that the booking names both the doctor and the patient.
        String page = fetch(opened.getStringExtra("website_url"));
        assertTrue(page, page.contains("预约 13900000904"));
        assertTrue(page, page.contains("患者：孙七"));

        // 搜索页：按姓名找医生；没输入就搜索只提示
        doctors.findViewById(R.id.ll_activity_appointment_doctor_search).performClick();
        // The search screen is built from the intent the list screen started, so it receives the
        // same patient.
        Intent searchIntent = awaitStarted(doctors, SearchAppointmentDoctorActivity.class);
        assertEquals(patient.getUserId(), ((SCUserModel) searchIntent.getSerializableExtra("userinfo")).getUserId());
        SearchAppointmentDoctorActivity search = Robolectric.buildActivity(SearchAppointmentDoctorActivity.class, searchIntent).setup().get();
        EditText keyword = ((com.valredor.yundihealth.activity.widget.SearchEditView)
                search.findViewById(R.id.sev_activity_search_appointment_doctor)).getEditText();
        // Searching with an empty keyword only shows the hint toast and sends no request.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(app.getString(R.string.input_doctor_name_hint), ShadowToast.getTextOfLatestToast());

        // "905" is part of only one doctor's phone number, so a single row is expected.
        keyword.setText("905");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = listView(search, R.id.ptrlv_activity_search_appointment_doctor);
        await(() -> rows(found).getCount() == 1);
        assertEquals("13900000905", text(row(found, 0), R.id.tv_list_item_appointment_doctor_name));
    }

    // ---------------------------------------------------------------- 患者服务

    @Test
    public void theServiceScreenSwitchesItsTabsAndOpensTheHistoryForThePatient() throws Exception {
        AppTestSupport.signUp(server, "13900000906", "secret9");
        SCUserModel patient = addPatient("周八", null);

        Intent intent = new Intent(app, UserServiceActivity.class);
        intent.putExtra("userinfo", patient);
        UserServiceActivity service = Robolectric.buildActivity(UserServiceActivity.class, intent).setup().get();
        // Draining the main looper lets the pending fragment transactions run before the test
        // checks which tab is shown.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(service, PurchaseServiceFragment.class));

        service.findViewById(R.id.top_member_remind_rigth_radiobtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(service, MyAppointmentFragment.class));
        assertFalse(shown(service, PurchaseServiceFragment.class));

        service.findViewById(R.id.top_member_remind_btn_add).performClick();
        Intent history = awaitStarted(service, ServiceHistoryActivity.class);
        assertEquals(patient.getUserId(), ((SCUserModel) history.getSerializableExtra("userinfo")).getUserId());
    }

    // ---------------------------------------------------------------- 还没有入口的页

    @Test
    public void theScreensNothingOpensYetShowWhatTheyAreGiven() throws Exception {
        AppTestSupport.signUp(server, "13900000907", "secret9");
        SCUserModel patient = addPatient("吴九", null);

        // 旧版患者档案的“患者资料”格：一行一项
        Intent intent = new Intent(app, QueryUserInfoActivity.class);
        intent.putExtra("userinfo", patient);
        QueryUserInfoActivity info = Robolectric.buildActivity(QueryUserInfoActivity.class, intent).setup().get();
        ListView fields = (ListView) info.findViewById(R.id.lv_query_user_info);
        assertEquals("姓名：吴九", ((TextView) row(fields, 0)).getText().toString());
        // Row 3 shows the phone number that addPatient always sets.
        assertEquals("手机号：13800000009", ((TextView) row(fields, 3)).getText().toString());

        // 切换记录类型：血压、血糖两项
        ChangeHealthRecordTypeActivity types = Robolectric.buildActivity(ChangeHealthRecordTypeActivity.class).setup().get();
        ListView typeList = (ListView) types.findViewById(R.id.activity_myuser_manage_change_health_record_type_listView);
        assertEquals(2, typeList.getAdapter().getCount());
        assertEquals("血糖", text(row(typeList, 1), R.id.health_record_type_textview));
    }

    // ---------------------------------------------------------------- 辅助

    private static boolean shown(UserServiceActivity activity, Class<? extends Fragment> type) {
        // Looks the fragment up by its class name as the tag; it counts as shown only if it is
        // added, not hidden, and has a view.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
        return fragment != null && fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null;
    }

    private ModifyLifeSmokeActivity openLifeSmoke(SCUserModel patient) {
        Intent intent = new Intent(app, ModifyLifeSmokeActivity.class);
        intent.putExtra("userinfo", patient);
        return Robolectric.buildActivity(ModifyLifeSmokeActivity.class, intent).setup().get();
    }

    /**
     * When title is null, no "userinfomodify" extra is added; the allergic-history screen is
     * opened that way. lintType is copied into the model unchanged.
     */
    private Intent modifyIntent(Class<? extends Activity> screen, SCUserModel patient, String title, String value, int lintType) {
        Intent intent = new Intent(app, screen);
        intent.putExtra("userinfo", patient);
        if (null != title) {
            AddMyUserInformationModel model = new AddMyUserInformationModel();
            model.setTitle(title);
            model.setValue(value);
            model.setLintType(lintType);
            intent.putExtra("userinfomodify", model);
        }
        return intent;
    }

    private boolean broadcastSent(String action) {
        // Scans every broadcast the application has sent during the test, in any order.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    public static ListView listView(Activity activity, int id) {
        // PullToRefreshListView wraps the real ListView, and that inner view holds the adapter.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** 列表的数据行（不含下拉刷新的表头） */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Adding a header wraps the adapter in a HeaderViewListAdapter; unwrapping it makes
        // position 0 the first data row and leaves the header out of the count.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public static View row(ListView list, int position) {
        // Builds a new row view with no view to recycle, so it reflects the adapter's current data
        // at that position.
        return rows(list).getView(position, null, list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String fetch(String url) throws Exception {
        // Plain HTTP GET against the URL the app was given, read in full.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 4096 bytes is appended in order.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The whole body is decoded as UTF-8 only once it has all been read, so a multi-byte
            // character split across two chunks still decodes correctly.
            return out.toString("UTF-8");
        }
    }

    /** 经服务器给当前医生建一个患者（smoke 为吸烟情况，可为 null） */
    private SCUserModel addPatient(String name, String smoke) throws Exception {
        SCUserModel user = new SCUserModel();
        user.setName(name);
        // Every patient gets the same phone number; only the name and the smoke value differ
        // between tests.
        user.setPhone("13800000009");
        user.setSmoke(smoke);
        final Object[] result = new Object[1];
        // SERVERONLY makes the SDK go to the server instead of any local copy, so the returned
        // patient carries the id the server gave it.
        SCSDKOpenAPI.getInstance(app).userAdd(user, resultInto(result), SCEnum.STYLE_GETDATA.SERVERONLY);
        // The callback fills result[0] on success only; if the call fails, the slot stays null and
        // this condition is never met.
        await(() -> result[0] != null);
        return (SCUserModel) result[0];
    }

    private SCUserModel readPatient(String userId) throws Exception {
        final Object[] result = new Object[1];
        // Also uses SERVERONLY, so the value checked is what the server stored, not what the app
        // cached.
        SCSDKOpenAPI.getInstance(app).getUserInfo(userId, resultInto(result), SCEnum.STYLE_GETDATA.SERVERONLY);
        await(() -> result[0] != null);
        return (SCUserModel) result[0];
    }

    private static SCResultInterface resultInto(final Object[] result) {
        return new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                // Some SDK calls deliver a list; only its first element is kept, so a list holding
                // several patients would lose all but one, and an empty list would throw here.
                result[0] = t instanceof List ? ((List<?>) t).get(0) : t;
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
        };
    }
}
