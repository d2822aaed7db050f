/*
 * Robolectric tests that drive the patient profile, disease, health-file, upload-request and
 * service-pack screens against the HTTP server that setUp starts for each test. Each test seeds
 * data through the SDK or the server's path helpers, then opens an activity with the extras its
 * launcher puts in. It clicks views and checks the toasts, the broadcasts, the text shown and the
 * record the server stores afterwards. The app and server fields are set in setUp and used by
 * every test; the server is stopped in tearDown. Started activities are not launched for the test:
 * it takes each intent with awaitStarted and builds the next activity from it. Async SDK calls
 * report through Result into a list, which await polls until it fills; settle also advances the
 * main looper's clock so lists can lay out.
 */
package com.valredor.yundihealth.activity.myuser.change;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.chat.EMClient;
import com.lzy.ninegrid.NineGridView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.sdk.model.SCEditPatientTabsModel;
import com.valredor.sdk.model.SCModifyAppointmentModel;
import com.valredor.sdk.model.SCPressureMonitorSchemeModel;
import com.valredor.sdk.model.SCPurchseServiceModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.standin.server.MePaths;
import com.valredor.standin.server.PatientInfoPaths;
import com.valredor.standin.server.ReportPaths;
import com.valredor.standin.server.TabPaths;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.PatientTabsTest;
import com.valredor.yundihealth.activity.myuser.change.dieaseinfo.EditDiseaseHistoryActivity;
import com.valredor.yundihealth.activity.myuser.change.dieaseinfo.EditDiseaseTypeActivity;
import com.valredor.yundihealth.activity.myuser.change.dieaseinfo.EditDrugContraindicationActivity;
import com.valredor.yundihealth.activity.myuser.change.appointment.ConsultingAppointmentFragment;
import com.valredor.yundihealth.activity.myuser.change.appointment.ModifyPhoneAppointmentActivity;
import com.valredor.yundihealth.activity.myuser.change.appointment.MyServiceChangeActivity;
import com.valredor.yundihealth.activity.myuser.change.appointment.PhoneAppointmentFragment;
import com.valredor.yundihealth.activity.myuser.change.baseinfo.EditAvatarOrTabActivity;
import com.valredor.yundihealth.activity.myuser.change.baseinfo.EditTextInfoActivity;
import com.valredor.yundihealth.activity.myuser.change.healthfile.HospitalCheckDetailActivity;
import com.valredor.yundihealth.activity.myuser.change.healthfile.NewVisitRecordFileActivity;
import com.valredor.yundihealth.activity.myuser.change.healthfile.VisitRecordFileFragment;
import com.valredor.yundihealth.activity.myuser.change.lifeinfo.EditLifeSmokeActivity;
import com.valredor.yundihealth.activity.myuser.change.patientservice.PatientServiceDetailActivity;
import com.valredor.yundihealth.activity.myuser.manage.service.MyServiceAppointmentActivity;
import com.valredor.yundihealth.activity.myuser.manage.service.MyUserServiceActivity;
import com.valredor.yundihealth.activity.myuser.manage.service.ServicePackageDetailsActivity;
import com.valredor.yundihealth.activity.tasks.TaskRecordUploadActivity;
import com.valredor.yundihealth.activity.widget.CreatePatientDialog;
import com.valredor.yundihealth.activity.widget.HeaderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 患者资料、疾病信息、档案、上传资料请求、已购服务包，对着服务器替身。
 * 各页面按打开它的地方放的参数打开（"userinfo" 为 SCUserModel）；标签页经由它们的宿主
 * PatientInfoActivity（患者列表放的 EXTRA_USER_ID / EXTRA_IS_ADD_PATIENT）与 HealthFileActivity 打开。
 */
@RunWith(RobolectricTestRunner.class)
public class PatientInfoTest {

    /**
     * Phone number of the account signed up in setUp before every test; it is distinct from every
     * patient number used below.
     */
    private static final String MOBILE = "13912345601";
    /**
     * Action of the broadcast the editors send after a save; listen() registers for it and
     * collects the "userinfo" extra each one carries.
     */
    private static final String MODIFY_USER_INFO = "com.valredor.broadcast.modifyuserinfo";

    /**
     * The Robolectric application, used as the context for intents, the broadcast receivers and
     * the SDK singletons.
     */
    private Application app;
    /**
     * Per-test server; its path helpers (TabPaths, PatientInfoPaths, ReportPaths, MePaths) seed
     * data and read stored records directly.
     */
    private YundiServer server;

    /**
     * Runs before each test in this order: the server is started first because the sign-up below
     * takes it as an argument.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer(app);
        // 聊天替身的登录状态在进程里保留：每个测试从未登录开始
        EMClient.getInstance().logout(true, null);
        // Registers the account with MOBILE before any test step runs, so every SDK call that
        // follows is made after this sign-up.
        AppTestSupport.signUp(server, MOBILE, "secret1");
    }

    /**
     * Stopping the server after each test means the next setUp starts its own rather than reusing
     * this one.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    // ---------------------------------------------------------------- 1. 新建患者

    @Test
    public void createPatientChecksNameAndPhoneThenOpensTheNewPatientsInfo() throws Exception {
        // 患者列表的“+”：EXTRA_IS_ADD_PATIENT
        PatientInfoActivity info = Robolectric.buildActivity(PatientInfoActivity.class,
                new Intent(app, PatientInfoActivity.class).putExtra("EXTRA_IS_ADD_PATIENT", true)).setup().get();
        // PatientInfoActivity shows CreatePatientDialog during setup when the add-patient extra is
        // set; the cast fails if the latest dialog is of another type.
        CreatePatientDialog dialog = (CreatePatientDialog) ShadowDialog.getLatestDialog();
        View confirm = dialog.findViewById(R.id.tv_dialog_create_patient_confirm);

        // The first click has an empty name, so the name check runs and its toast is the one seen;
        // the phone is not checked yet.
        confirm.performClick();
        assertEquals("请输入患者姓名", ShadowToast.getTextOfLatestToast());
        dialog.getNameEt().setText("陈一");
        // Seven digits with a name present: the name check passes and the phone check refuses it.
        dialog.getPhoneEt().setText("1380000");
        confirm.performClick();
        assertEquals("输入患者手机号有误", ShadowToast.getTextOfLatestToast());
        // A refused input leaves the dialog open so the user can correct it.
        assertTrue(dialog.isShowing());

        // Eleven digits pass the phone check, so the create request goes to the server.
        dialog.getPhoneEt().setText("13800001111");
        confirm.performClick();
        // Creation is asynchronous; the dialog closes only after it completes.
        await(() -> !dialog.isShowing());
        // The host's header title switches to the new patient's name once the created record is
        // loaded.
        assertEquals("陈一", ((HeaderView) info.findViewById(R.id.hv_activity_patient_info)).getMidText().getText().toString());
        // The base-info fragment fills its name row on a later frame, so settle advances the clock
        // instead of checking at once.
        settle(() -> "陈一".equals(text(info, R.id.tv_fragment_patient_base_info_name)));
        // The patient id is assigned by the server and read from the activity's private field;
        // fetching by that id proves the phone was stored.
        assertEquals("13800001111", fetchPatient(patientOf(info).getUserId()).getPhone());
    }

    // ---------------------------------------------------------------- 2. 修改患者资料

    @Test
    public void lifeStyleAndTextFieldsAreSavedBroadcastAndShownAgain() throws Exception {
        // addPatient creates the record through the SDK and returns the model the server sent
        // back, which carries the user id the screens need.
        SCUserModel patient = addPatient(new SCUserModel(), "张三", "13800001111");
        // Registered before any edit so that every save's broadcast is captured; assertions read
        // the last element as the newest.
        List<SCUserModel> broadcast = listen(MODIFY_USER_INFO);

        // 患者资料页的第三个标签（生活方式）的“吸烟”一行打开编辑页，带着 userinfo
        PatientInfoActivity host = infoTab(patient, 2);
        // The smoke row starts the editor with an intent that carries the patient, and
        // awaitStarted returns that intent.
        host.findViewById(R.id.ll_fragment_patient_life_info_smoke).performClick();
        // The activity is not launched on its own; the test builds it from the captured intent so
        // it sees exactly the extras the host put in.
        Intent open = awaitStarted(host, EditLifeSmokeActivity.class);
        EditLifeSmokeActivity smoke = Robolectric.buildActivity(EditLifeSmokeActivity.class, open).setup().get();
        row((ListView) smoke.findViewById(R.id.lvfsv_activity_edit_life_smoke), 2, R.id.ll_list_item_edit_info_single_select).performClick();
        // The header's right view acts as the save button.
        header(smoke, R.id.hv_activity_edit_life_smoke).performClick();
        // The editor finishes only after the save is acknowledged, so waiting for it orders the
        // checks after the server write.
        await(smoke::isFinishing);

        assertEquals("3", fetchPatient(patient.getUserId()).getSmoke());
        // The broadcast carries the updated model, and the host tab redraws its smoke text from it
        // without reloading.
        assertEquals("3", broadcast.get(broadcast.size() - 1).getSmoke());
        // 标签页收到广播后显示新的值
        assertEquals("经常(每天10支以上)", text(host, R.id.tv_fragment_patient_life_info_smoke));

        // 再打开编辑页：选中的是保存的那一项
        Intent again = new Intent(app, EditLifeSmokeActivity.class).putExtra("userinfo", fetchPatient(patient.getUserId()));
        EditLifeSmokeActivity reopened = Robolectric.buildActivity(EditLifeSmokeActivity.class, again).setup().get();
        ListView list = (ListView) reopened.findViewById(R.id.lvfsv_activity_edit_life_smoke);
        // The adapter's selected position comes from the stored value in "userinfo", proving the
        // round trip from 3 back to index 2.
        assertEquals(2, ((com.valredor.yundihealth.activity.myuser.change.adapter.EditInfoSingleSelectAdapter) list.getAdapter()).getSelectPosition());

        // 文字栏目（基本信息页放的参数）：地址
        EditTextInfoActivity address = openTextEditor(patient, "address", "地址", "");
        ((TextView) address.findViewById(R.id.cet_activity_edit_text_info)).setText("上海市徐汇区");
        // Saving the text editor writes the field named by EXTRA_EDIT_TEXT_INFO_KEY, here
        // "address".
        header(address, R.id.hv_activity_edit_text_info).performClick();
        await(address::isFinishing);
        // The server record and the last broadcast must both carry the new address.
        assertEquals("上海市徐汇区", fetchPatient(patient.getUserId()).getAddress());
        // The check reads the last broadcast because the earlier smoke save already added one to
        // the list.
        assertEquals("上海市徐汇区", broadcast.get(broadcast.size() - 1).getAddress());

        // 身份证号末位是大写 X
        EditTextInfoActivity idCard = openTextEditor(patient, "identifyCard", "身份证号", "");
        ((TextView) idCard.findViewById(R.id.cet_activity_edit_text_info)).setText("11010519491231002X");
        // An identity-card number ending in an uppercase letter must be accepted and stored
        // unchanged, not refused or lower-cased.
        header(idCard, R.id.hv_activity_edit_text_info).performClick();
        await(idCard::isFinishing);
        // Read back from the server, so the exact string stored is checked, including the trailing
        // X.
        assertEquals("11010519491231002X", fetchPatient(patient.getUserId()).getIdentifyCard());
    }

    @Test
    public void textEditorRefusesAnEmptyValueAndAMalformedPhone() throws Exception {
        SCUserModel patient = addPatient(new SCUserModel(), "李四", "13800002222");

        // Opened with the current name as the initial value, as the base-info tab would do.
        EditTextInfoActivity name = openTextEditor(patient, "name", "姓名", "李四");
        ((TextView) name.findViewById(R.id.cet_activity_edit_text_info)).setText("");
        // Saving an empty value is refused before any request is sent: a toast appears and the
        // activity stays open.
        header(name, R.id.hv_activity_edit_text_info).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The editor not finishing shows the save was refused on the page itself.
        assertFalse(name.isFinishing());

        // With the key "phone", the editor adds a format check on top of the empty check.
        EditTextInfoActivity phone = openTextEditor(patient, "phone", "手机号", "13800002222");
        ((TextView) phone.findViewById(R.id.cet_activity_edit_text_info)).setText("12345");
        // "12345" is too short for a phone number, so the save is refused with a format toast.
        header(phone, R.id.hv_activity_edit_text_info).performClick();
        // This message differs from the empty-value toast, so it shows that the phone check ran.
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.isFinishing());

        // The server record still holds the original name and phone, showing that neither refused
        // save reached it.
        SCUserModel stored = fetchPatient(patient.getUserId());
        assertEquals("李四", stored.getName());
        assertEquals("13800002222", stored.getPhone());
    }

    @Test
    public void basicTabListsItsRowsAndATextAndAnOptionRowSaveTheNewValues() throws Exception {
        SCUserModel patient = addPatient(new SCUserModel(), "刘一", "13800001240");
        List<SCUserModel> broadcast = listen(MODIFY_USER_INFO);
        // Tab index 0 is the base-info tab.
        PatientInfoActivity host = infoTab(patient, 0);
        // The base-info rows live in a ListView; booked() inflates a row through the adapter, so a
        // row can be read before it is drawn.
        ListView rows = (ListView) host.findViewById(R.id.lvfsv_fragment_patient_base_info);
        // The list is complete when it has 7 rows and row 0 shows the patient's name, which
        // arrives after the server load.
        settle(() -> rows.getAdapter().getCount() == 7 && "刘一".equals(text(booked(rows, 0), R.id.tv_list_item_patient_base_info_value)));

        // 文字栏目“姓名”打开编辑页
        rows.performItemClick(booked(rows, 0), 0, 0);
        // Tapping the name row starts the text editor; the test builds it from the started intent
        // so it gets the row's title, key and value.
        EditTextInfoActivity name = Robolectric.buildActivity(EditTextInfoActivity.class, awaitStarted(host, EditTextInfoActivity.class)).setup().get();
        ((TextView) name.findViewById(R.id.cet_activity_edit_text_info)).setText("刘一一");
        header(name, R.id.hv_activity_edit_text_info).performClick();
        // Finishing marks the end of the save, after which the broadcast has been sent.
        await(name::isFinishing);
        // The base-info row updates from the broadcast, read back through a newly inflated row.
        settle(() -> "刘一一".equals(text(booked(rows, 0), R.id.tv_list_item_patient_base_info_value)));

        // 选项栏目“性别”：选中即保存
        rows.performItemClick(booked(rows, 1), 1, 1);
        // The gender row opens a choice dialog, and picking an item saves at once with no separate
        // save button; item 1 is stored as "1".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The save is confirmed by the newest broadcast carrying gender "1", which the tab shows
        // as "女".
        await(() -> "1".equals(broadcast.get(broadcast.size() - 1).getGender()));
        assertEquals("女", text(booked(rows, 1), R.id.tv_list_item_patient_base_info_value));
        // The stored record keeps the earlier name change as well as the new gender, so the second
        // save did not overwrite the first.
        SCUserModel stored = fetchPatient(patient.getUserId());
        assertEquals("刘一一", stored.getName());
        assertEquals("1", stored.getGender());
    }

    @Test
    public void tagEditorShowsThePatientsTagsCheckedAndSavesAChange() throws Exception {
        SCUserModel patient = addPatient(new SCUserModel(), "孙七", "13800005555");
        // Adds a tag group to the server and returns the new tag ids in the order the names were
        // given.
        List<String> kinds = TabPaths.of(server).addTabGroup("病种", "0", "0", "糖尿病", "高血压");
        // A second group; the colour checks below show the first behaves as multi-select and this
        // one as single-select.
        List<String> levels = TabPaths.of(server).addTabGroup("等级", "1", "1", "一级", "二级");
        SCEditPatientTabsModel tabs = new SCEditPatientTabsModel();
        tabs.setObjectId(patient.getUserId());
        // Tab ids are joined with commas; the first tag of each group is assigned so the editor
        // opens with one checked tag per group.
        tabs.setTabIds(kinds.get(0) + "," + levels.get(0));
        final List<Object> saved = new ArrayList<Object>();
        // The save goes through the API directly, and the empty-looking Result adds "ok" on a null
        // success so the await can end.
        ValredorAPIImpl.getInstance(app).editPatientTabs(tabs, new Result(saved), SCEnum.STYLE_GETDATA.SERVERONLY);
        await(() -> !saved.isEmpty());

        // 基本信息页的头像、姓名、标签一栏打开编辑页，带着 userinfo
        PatientInfoActivity host = infoTab(patient, 0);
        // The row with avatar, name and tags starts EditAvatarOrTabActivity with the patient in
        // "userinfo".
        host.findViewById(R.id.ll_fragment_patient_base_info_avatar_name_tabs).performClick();
        Intent open = awaitStarted(host, EditAvatarOrTabActivity.class);
        EditAvatarOrTabActivity editor = Robolectric.buildActivity(EditAvatarOrTabActivity.class, open).setup().get();
        RecyclerView groups = (RecyclerView) editor.findViewById(R.id.rv_activity_edit_avatar_or_tab_tab);
        // Waits until both groups and both tags in each group are laid out, because tagColor reads
        // attached child views by index.
        settle(() -> groups.getChildCount() == 2 && tags(groups, 0).getChildCount() == 2 && tags(groups, 1).getChildCount() == 2);
        // 多选组选中为主题色字，单选组选中为白字
        assertEquals(app.getResources().getColor(R.color.app_base_color), tagColor(groups, 0, 0));
        assertEquals(app.getResources().getColor(R.color.color_797979), tagColor(groups, 0, 1));
        // A checked tag in the single-select group shows white text, unlike the multi-select
        // group.
        assertEquals(app.getResources().getColor(R.color.color_ffffff), tagColor(groups, 1, 0));

        // 单选组改选“二级”后保存
        tags(groups, 1).getChildAt(1).findViewById(R.id.ll_list_item_select_patient_tab_item).performClick();
        // Saving sends the tag ids that are now checked; the success toast is the signal that the
        // write finished.
        header(editor, R.id.hv_activity_edit_avatar_or_tab).performClick();
        // The wait is on the toast because the editor is not asserted to finish after a tag save.
        await(() -> ShadowToast.showedToast("标签保存成功"));
        List<String> stored = new ArrayList<String>();
        // Collects the stored tag names in the order the server returns them.
        for (com.valredor.sdk.model.SCMemberTabModel tab : fetchPatient(patient.getUserId()).getTabList()) {
            stored.add(tab.getTabName());
        }
        // The multi-select choice is kept and the single-select group now holds only the newly
        // picked tag.
        assertEquals(java.util.Arrays.asList("糖尿病", "二级"), stored);
    }

    /**
     * Each group row holds its own nested RecyclerView of tags; group indexes attached children,
     * so the row must be laid out.
     */
    private static RecyclerView tags(RecyclerView groups, int group) {
        return (RecyclerView) groups.getChildAt(group).findViewById(R.id.rv_list_item_select_patient_tab);
    }

    /**
     * Returns the text colour the adapter gave the tag, which encodes whether it is checked and in
     * which kind of group.
     */
    private static int tagColor(RecyclerView groups, int group, int tag) {
        return ((TextView) tags(groups, group).getChildAt(tag).findViewById(R.id.tv_list_item_select_patient_tab_item)).getCurrentTextColor();
    }

    // ---------------------------------------------------------------- 3. 疾病信息

    @Test
    public void diseaseTabShowsTheDiseasesAndItsEditorSavesTheHistory() throws Exception {
        // Glucose type "2" and blood-pressure "1" are shown together as one line joined by "、"
        // (checked below).
        SCUserModel model = new SCUserModel();
        model.setGlucoseDiseaseType("2");
        model.setIsHighBloodPressure("1");
        // The contraindication is stored with a trailing ";" and the tab shows it without the
        // separator.
        model.setRuleDrugContraindication("青霉素;");
        SCUserModel patient = addPatient(model, "王五", "13800003333");

        PatientInfoActivity host = infoTab(patient, 1);
        // Settles until the server data is loaded into the disease tab.
        settle(() -> text(host, R.id.tv_fragment_patient_disease_info_type).equals("2型糖尿病、1级高血压"));
        assertEquals("青霉素", text(host, R.id.tv_fragment_patient_disease_info_drug_contraindication));
        // No history was set, so the history line is empty rather than a placeholder.
        assertEquals("", text(host, R.id.tv_fragment_patient_disease_info_history));

        // The history row's intent must carry BUNDLE_GLUCOSE_DISEASE_TABS as well as the patient.
        host.findViewById(R.id.ll_fragment_patient_disease_info_history).performClick();
        Intent open = awaitStarted(host, EditDiseaseHistoryActivity.class);
        assertTrue(open.getExtras().containsKey("BUNDLE_GLUCOSE_DISEASE_TABS"));
        EditDiseaseHistoryActivity editor = Robolectric.buildActivity(EditDiseaseHistoryActivity.class, open).setup().get();
        // Position 1 in the multi-select list is toggled on; it is stored as "糖尿病;", so each
        // chosen name ends in ";".
        row((ListView) editor.findViewById(R.id.lvfsv_activity_edit_disease_history), 1, R.id.ll_list_item_edit_info_multi_select).performClick();
        ((TextView) editor.findViewById(R.id.et_activity_edit_disease_history_other)).setText("痛风");
        // Text in the "other" field is saved to its own field (chronicDiseaseOther), not appended
        // to the list string.
        header(editor, R.id.hv_activity_edit_disease_history).performClick();
        await(editor::isFinishing);

        SCUserModel stored = fetchPatient(patient.getUserId());
        // The list field and the "other" field are stored separately.
        assertEquals("糖尿病;", stored.getChronicDisease());
        assertEquals("痛风", stored.getChronicDiseaseOther());
        // The tab joins the listed names and the other text with "、", dropping the ";" separators.
        assertEquals("糖尿病、痛风", text(host, R.id.tv_fragment_patient_disease_info_history));
    }

    @Test
    public void diseaseTypeEditorSavesTheChosenGlucoseAndPressureTypesAndTheTabShowsThem() throws Exception {
        // Starting values "1" and "2" display as type-1 diabetes and grade-2 hypertension, which
        // the first settle checks.
        SCUserModel model = new SCUserModel();
        model.setGlucoseDiseaseType("1");
        model.setIsHighBloodPressure("2");
        SCUserModel patient = addPatient(model, "陈二", "13800001241");
        // Registered before the edits; the waits below read the newest broadcast to know each save
        // landed.
        List<SCUserModel> broadcast = listen(MODIFY_USER_INFO);

        PatientInfoActivity host = infoTab(patient, 1);
        // The tab must show the starting values before the editor is opened, so the later change
        // is visible.
        settle(() -> text(host, R.id.tv_fragment_patient_disease_info_type).equals("1型糖尿病、2级高血压"));
        host.findViewById(R.id.ll_fragment_patient_disease_info_type).performClick();
        // The editor is built from the intent the disease-type row started, so it gets the patient
        // the host passed in.
        EditDiseaseTypeActivity editor = Robolectric.buildActivity(EditDiseaseTypeActivity.class, awaitStarted(host, EditDiseaseTypeActivity.class)).setup().get();
        ListView glucose = (ListView) editor.findViewById(R.id.lvfsv_activity_edit_disease_type_glucose);
        ListView pressure = (ListView) editor.findViewById(R.id.lvfsv_activity_edit_disease_type_pressure);
        // Both lists reuse the base-info row layout, so values are read from
        // tv_list_item_patient_base_info_value.
        assertEquals("1型糖尿病", text(booked(glucose, 0), R.id.tv_list_item_patient_base_info_value));

        // 各选一项即保存
        glucose.performItemClick(booked(glucose, 0), 0, 0);
        // Dialog item 2 in the glucose list is stored as "2"; picking saves at once.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The isEmpty guard is needed because get(size - 1) on an empty list would throw before
        // the first broadcast arrives.
        await(() -> !broadcast.isEmpty() && "2".equals(broadcast.get(broadcast.size() - 1).getGlucoseDiseaseType()));
        // Blood-pressure row: dialog item 0 here is stored as "1", as the next wait shows.
        pressure.performItemClick(booked(pressure, 0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // No empty guard here: the glucose broadcast already put one element in the list.
        await(() -> "1".equals(broadcast.get(broadcast.size() - 1).getIsHighBloodPressure()));

        // The editor's own rows show the new values after both saves, read from newly inflated
        // views.
        assertEquals("2型糖尿病", text(booked(glucose, 0), R.id.tv_list_item_patient_base_info_value));
        assertEquals("1级高血压", text(booked(pressure, 0), R.id.tv_list_item_patient_base_info_value));
        SCUserModel stored = fetchPatient(patient.getUserId());
        assertEquals("2", stored.getGlucoseDiseaseType());
        assertEquals("1", stored.getIsHighBloodPressure());
        // The host tab also updates to the new pair, joined with "、".
        settle(() -> text(host, R.id.tv_fragment_patient_disease_info_type).equals("2型糖尿病、1级高血压"));
    }

    @Test
    public void aSaveTheServerRefusesShowsItsReasonAndKeepsTheEditorOpen() throws Exception {
        SCUserModel patient = addPatient(new SCUserModel(), "钱二", "13800009999");
        final List<Object> removed = new ArrayList<Object>();
        // Removes the patient on the server so that any later save for this id is refused.
        ValredorAPIImpl.getInstance(app).removeUser(patient.getUserId(), patient.getServiceComCode(), new Result(removed),
                SCEnum.STYLE_GETDATA.SERVERONLY);
        // The editor is opened only after the removal finishes, so its save is sent after the
        // record is gone.
        await(() -> !removed.isEmpty());

        // Opened with the model captured before the removal, so the editor sends the removed id.
        EditDrugContraindicationActivity editor = Robolectric.buildActivity(EditDrugContraindicationActivity.class,
                new Intent(app, EditDrugContraindicationActivity.class).putExtra("userinfo", patient)).setup().get();
        // Toggles the first contraindication option so the save has something to send.
        row((ListView) editor.findViewById(R.id.lvfsv_activity_edit_drug_contraindication), 0, R.id.ll_list_item_edit_info_multi_select).performClick();
        header(editor, R.id.hv_activity_edit_drug_contraindication).performClick();
        // The refusal's message from the server is shown as the toast.
        await(() -> ShadowToast.showedToast("患者不存在"));
        // A refused save leaves the editor open so the input is not lost.
        assertFalse(editor.isFinishing());
    }

    // ---------------------------------------------------------------- 4. 健康档案

    @Test
    public void visitRecordTabAddsAFileWithAnImageListsItAndDeletesItAfterTheConfirm() throws Exception {
        SCUserModel patient = addPatient(new SCUserModel(), "赵六", "13800004444");
        // Tab index 1 of the health-file host is the visit-record tab.
        HealthFileActivity host = filesTab(patient, 1);
        // The file tabs share one layout, so its views are looked up within this fragment's own
        // view to avoid matching another tab's copy.
        View page = page(host, VisitRecordFileFragment.class);
        // With no records yet, the empty-state view is shown.
        settle(() -> page.findViewById(R.id.rl_fragment_health_file_empty).getVisibility() == View.VISIBLE);

        // “+”打开新建就诊记录，带着 userinfo
        page.findViewById(R.id.iv_fragment_health_file_add).performClick();
        // The "+" starts NewVisitRecordFileActivity with the patient in "userinfo".
        Intent open = awaitStarted(host, NewVisitRecordFileActivity.class);
        NewVisitRecordFileActivity add = Robolectric.buildActivity(NewVisitRecordFileActivity.class, open).setup().get();
        // 空的档案不保存
        header(add, R.id.hv_activity_new_file_record).performClick();
        assertEquals("请添加图片或填写诊断内容", ShadowToast.getTextOfLatestToast());

        // The add button starts the image picker for a result instead of choosing directly.
        add.findViewById(R.id.iv_activity_new_file_record_add).performClick();
        // Takes the picker intent so the test can answer it with receiveResult.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        ArrayList<String> images = new ArrayList<String>();
        // A real temporary file is used because the record uploads the picked path.
        images.add(image().getAbsolutePath());
        // The page reads the picked paths from the picker's EXTRA_RESULT string-list extra.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                me.nereo.multi_image_selector.MultiImageSelectorActivity.EXTRA_RESULT, images));
        // One path returned gives a count text of one picture.
        assertEquals("已选择1张图片", text(add, R.id.tv_activity_new_file_record_image_count));
        ((TextView) add.findViewById(R.id.et_activity_new_file_record_diagnosis)).setText("上呼吸道感染");
        // Saving now sends the image and the diagnosis; the activity finishes after the server
        // accepts them.
        header(add, R.id.hv_activity_new_file_record).performClick();
        await(add::isFinishing);

        // 列表收到刷新广播后列出新档案和它的图片
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_fragment_health_file);
        // Both the adapter count and the attached child count must be 1, because the row is read
        // with getChildAt below.
        settle(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("上呼吸道感染", text(row, R.id.tv_list_item_visit_record_file_content));
        // The nine-grid in the row holds one image entry, matching the one uploaded file.
        assertEquals(1, ((NineGridView) row.findViewById(R.id.ngv_list_item_visit_record_file_original_image)).getAdapter().getImageInfo().size());

        // Deleting asks for confirmation first; nothing is sent until the positive button is
        // clicked.
        row.findViewById(R.id.tv_list_item_visit_record_file_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list empties once the delete finishes.
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the last record is deleted, the empty-state view shows again.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_fragment_health_file_empty).getVisibility());
    }

    @Test
    public void hospitalCheckEnteredByTheHospitalOpensItsDetailAndCannotBeDeleted() throws Exception {
        SCUserModel patient = addPatient(new SCUserModel(), "孙七", "13800005555");
        // After the hospital name and time come triples of group, item and value; two triples
        // share the first group name, so the detail shows 2 groups and the first has 2 children.
        PatientInfoPaths.of(server).enterHospitalCheck(patient.getUserId(), "市一医院", "2026-11-20 08:30:00",
                "血常规", "白细胞", "6.1", "血常规", "血红蛋白", "135", "肝功能", "谷丙转氨酶", "32");

        // 健康档案页（此构建 BuildConfig.FLAVOR *_cj 为 CHINAJAPAN）：医院检查、就诊记录、用药方案、出院小结四个标签
        HealthFileActivity host = filesTab(patient, 0);
        // The health-file tabs; with the records entered by the hospital shown in tab 0.
        RecyclerView tabs = (RecyclerView) host.findViewById(R.id.rv_activity_health_files);
        // Four tabs must be laid out before tab 0 can be clicked.
        settle(() -> tabs.getChildCount() == 4);
        RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_fragment_hospital_check_file);
        // The adapter is null until the fragment sets it, so the null check comes before the count
        // check.
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        // Delete is hidden on this row: a check entered by the hospital cannot be removed from
        // here.
        assertEquals(View.GONE, row.findViewById(R.id.tv_list_item_hospital_check_file_delete).getVisibility());

        // The detail link starts HospitalCheckDetailActivity; its intent carries the check id and
        // the patient.
        row.findViewById(R.id.tv_list_item_hospital_check_file_detail).performClick();
        Intent open = awaitStarted(host, HospitalCheckDetailActivity.class);
        HospitalCheckDetailActivity detail = Robolectric.buildActivity(HospitalCheckDetailActivity.class, open).setup().get();
        // The detail shows only the date part of the stored time, without the clock time.
        await(() -> "2026-11-20".equals(text(detail, R.id.tv_activity_hospital_check_detail_time)));
        ExpandableListView groups = (ExpandableListView) detail.findViewById(R.id.elvfsv_activity_hospital_check_detail);
        // Three entered items become 2 groups because two of them share a group name.
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));
        // With items present, the empty-state view stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_activity_hospital_check_detail_empty).getVisibility());

        // 另一位患者的检查 id 查不到
        Intent other = new Intent(open).putExtra("userinfo", addPatient(new SCUserModel(), "周八", "13800006666"));
        // Same intent and check id, but a different patient in "userinfo": the lookup is per
        // patient and finds nothing.
        HospitalCheckDetailActivity none = Robolectric.buildActivity(HospitalCheckDetailActivity.class, other).setup().get();
        // Nothing is found for that pair, so the empty-state view is shown.
        await(() -> none.findViewById(R.id.rl_activity_hospital_check_detail_empty).getVisibility() == View.VISIBLE);
    }

    // ---------------------------------------------------------------- 5. 请患者上传资料

    @Test
    public void uploadRequestNeedsACategoryAndSavesTheRequestWithItsDateRange() throws Exception {
        SCUserModel patient = addPatient(new SCUserModel(), "吴九", "13800007777");
        // The upload-request page is opened with the patient, as the patient centre opens it.
        UploadRequestActivity request = openUploadRequest(patient);

        // Submitting with no category chosen is refused on the page with a toast.
        request.findViewById(R.id.upload_submit_button).performClick();
        assertEquals("请选择上传内容", ShadowToast.getTextOfLatestToast());
        // The server holds no request for the patient, showing the refused submit sent nothing.
        assertTrue(PatientInfoPaths.of(server).fileRequests(patient.getUserId()).isEmpty());

        // Checks rows 0 and 3 and submits; the helper returns after the page finishes.
        requestCheckupAndSummary(request);
        // The page's default date range is read after submission, while its views still exist, to
        // compare with what was stored.
        String start = text(request, R.id.start_date);
        String end = text(request, R.id.end_date);

        // Each stored request is returned as its JSON text.
        List<String> saved = PatientInfoPaths.of(server).fileRequests(patient.getUserId());
        assertEquals(1, saved.size());
        String json = saved.get(0);
        // The JSON is passed as the assertion message so a mismatch shows the whole request.
        assertTrue(json, json.contains("\"startTime\":\"" + start + "\"") && json.contains("\"endTime\":\"" + end + "\""));
        // Each category is stored as 1 or 0; rows 0 and 3 map to hospitalCheckup and
        // dischargeSummary, the other two stay 0.
        assertTrue(json, json.contains("\"hospitalCheckup\":1") && json.contains("\"diagnosticRecord\":0")
                && json.contains("\"medicationPlan\":0") && json.contains("\"dischargeSummary\":1"));
    }

    @Test
    public void uploadTaskShowsTheRequestedFilesOpensTheHealthFilesAndIsCompleted() throws Exception {
        SCUserModel patient = addPatient(new SCUserModel(), "蒋七", "13800001238");
        // A stored request must exist before the task, since the upload task page shows that
        // request's range and categories.
        UploadRequestActivity request = openUploadRequest(patient);
        requestCheckupAndSummary(request);
        // Adds a task for the patient's service person that refers to the patient id, and returns
        // its id for the final check.
        String taskId = ReportPaths.of(server).addTask(patient.getServicePersonId(), "资料上传", "311", patient.getUserId(), null);
        // 主界面任务页里这个任务的“处理”
        TaskRecordUploadActivity upload = Robolectric.buildActivity(TaskRecordUploadActivity.class,
                PatientTabsTest.processTask(PatientTabsTest.openMain(R.string.main_tab_task), 0, 1)).setup().get();
        // The page loads the patient first; its name showing means the request data has arrived.
        await(() -> "蒋七".equals(text(upload, R.id.patientName)));
        // The task page joins the request's start and end dates with "至" into one text.
        assertEquals(text(request, R.id.start_date) + "至" + text(request, R.id.end_date), text(upload, R.id.start_date));
        // The category list reuses the disease-history list id in this layout.
        ListView files = (ListView) upload.findViewById(R.id.lvfsv_activity_edit_disease_history);
        // Only the two requested categories are listed, in request order.
        assertEquals(2, files.getAdapter().getCount());
        assertEquals("医院检查", files.getAdapter().getItem(0));
        assertEquals("出院小结", files.getAdapter().getItem(1));

        // The dispose button starts the health files for the patient named in the request.
        upload.findViewById(R.id.task_dispose_button).performClick();
        Intent open = awaitStarted(upload, HealthFileActivity.class);
        // The patient is passed as "userinfo"; only its id is compared.
        assertEquals(patient.getUserId(), ((SCUserModel) open.getSerializableExtra("userinfo")).getUserId());

        // The header's right view on this page completes the task; the page finishes once the
        // server accepts it.
        header(upload, R.id.upload_request_info).performClick();
        await(upload::isFinishing);
        // Completing the task stores "2" in its isFinish field.
        assertEquals("2", ReportPaths.of(server).taskField(taskId, "isFinish"));
    }

    // ---------------------------------------------------------------- 6. 患者的服务包

    @Test
    public void serviceTabListsThePurchasedPacksAndADetailListsItsProducts() throws Exception {
        SCUserModel patient = addPatient(new SCUserModel(), "郑十", "13800008888");
        // After patient, staff, pack name and studio come triples of product name, description and
        // count: two products here.
        PatientInfoPaths.of(server).buyServicePack(patient.getUserId(), patient.getServicePersonId(), "高血压管理包", "社区卫生中心",
                "电话随访", "每月一次电话随访", "12", "面诊", "医生面诊", "2");

        // Tab index 3 is the purchased-services tab.
        PatientInfoActivity host = infoTab(patient, 3);
        RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_fragment_patient_service);
        // Waits for one pack in the adapter's data and at least one attached row, since the row is
        // read with getChildAt.
        settle(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1 && list.getChildCount() >= 1);
        assertEquals("高血压管理包", text(list.getChildAt(0), R.id.tv_list_item_patient_service_name));
        assertEquals("社区卫生中心", text(list.getChildAt(0), R.id.tv_list_item_patient_service_studio));

        // Tapping the row root starts the pack's detail page with the pack in the intent.
        list.getChildAt(0).findViewById(R.id.ll_list_item_patient_service_root).performClick();
        Intent open = awaitStarted(host, PatientServiceDetailActivity.class);
        PatientServiceDetailActivity detail = Robolectric.buildActivity(PatientServiceDetailActivity.class, open).setup().get();
        RecyclerView products = (RecyclerView) detail.findViewById(R.id.rv_activity_patient_service_detail);
        // The detail lists each product from the pack: two here, in the order they were added.
        settle(() -> products.getAdapter().getItemCount() == 2 && products.getChildCount() == 2);
        assertEquals("电话随访", text(products.getChildAt(0), R.id.tv_list_item_patient_service_detail_name));
        assertEquals("医生面诊", text(products.getChildAt(1), R.id.tv_list_item_patient_service_detail_des));
    }

    @Test
    public void bookingAPurchasedServiceOpensTheAssistantsBookingPage() throws Exception {
        SCUserModel patient = addPatient(new SCUserModel(), "冯三", "13800001234");
        // One product with count "4"; the purchased-service list reports it as a total of 4 times.
        PatientInfoPaths.of(server).buyServicePack(patient.getUserId(), patient.getServicePersonId(), "糖尿病管理包", "社区卫生中心",
                "上门随访", "护士上门", "4");
        // A booking against the product, so the booking page has an entry to show.
        PatientInfoPaths.of(server).book(patient.getUserId(), patient.getServicePersonId(), "1", "上门随访", "2026-12-20 09:00", "");
        // 已购服务一栏（MyUserServiceActivity）放的参数：userinfo 与该项已购服务
        final List<SCPurchseServiceModel> purchased = new ArrayList<SCPurchseServiceModel>();
        // Reads the purchased services the same way the service list does, so the bundle below
        // holds exactly what that screen would pass.
        SCSDKOpenAPI.getInstance(app).getPurchasedService(patient.getUserId(), 2, 1, 10, new Result(purchased),
                SCEnum.STYLE_GETDATA.SERVERONLY);
        await(() -> !purchased.isEmpty());
        // The product's count is read back as the total times, showing the purchase was stored as
        // entered.
        assertEquals(4, (int) purchased.get(0).getTotalTime());

        // Builds the two extras MyUserServiceActivity would put in: the patient and the chosen
        // purchased service.
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", patient);
        bundle.putSerializable("servicemodel", purchased.get(0));
        MyServiceAppointmentActivity booking = Robolectric.buildActivity(MyServiceAppointmentActivity.class,
                new Intent(app, MyServiceAppointmentActivity.class).putExtras(bundle)).setup().get();
        // The activity only loads a URL into its WebView; the shadow records the last URL loaded.
        String url = shadowOf((android.webkit.WebView) booking.findViewById(R.id.webview_common)).getLastLoadedUrl();
        // The URL points at the server's phone-booking page for the patient's service person.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/booking/bookingPhone.do?servicePeopleId=" + patient.getServicePersonId()));
        // The page is fetched over HTTP by the test itself, because Robolectric's WebView does not
        // render content.
        String page = get(url);
        // The rendered page names the patient, the existing booking and the studio, showing that
        // the query reached the server.
        assertTrue(page, page.contains("患者：冯三") && page.contains("已预约：上门随访 2026-12-20 09:00") && page.contains("机构：社区卫生中心"));
    }

    @Test
    public void myServiceCompletesAConfirmedBookingAndClosesAWaitingOne() throws Exception {
        SCUserModel patient = addPatient(new SCUserModel(), "褚五", "13800001236");
        // Bookings are stored against the staff member who serves the patient.
        String staffId = patient.getServicePersonId();
        // Kind "1"; with no time set by the doctor this booking stays waiting.
        SCAppointmentModel waiting = MePaths.of(server).addBooking(staffId, "1", booking(patient, "上门随访", "2026-12-20 09:00"));
        // Added second, so it is the newer one, and it becomes confirmed below.
        SCAppointmentModel confirmed = MePaths.of(server).addBooking(staffId, "1", booking(patient, "电话随访", "2026-12-21 10:00"));
        // 医生定下时间后为“已确认”
        setBookingTime(confirmed, "2026-12-22 10:00");

        // 健康档案菜单的“服务”放的参数：userinfo 与 monitorschememodel
        Bundle bundle = new Bundle();
        // The scheme model is empty; the screen only needs the extra to be present.
        bundle.putSerializable("userinfo", patient);
        bundle.putSerializable("monitorschememodel", new SCPressureMonitorSchemeModel());
        MyUserServiceActivity service = Robolectric.buildActivity(MyUserServiceActivity.class,
                new Intent(app, MyUserServiceActivity.class).putExtras(bundle)).setup().get();
        // The pull-to-refresh wrapper holds a ListView; counts and rows are read from that inner
        // view.
        ListView list = ((PullToRefreshListView) service.findViewById(R.id.service_my_appointment_listview)).getRefreshableView();
        // The adapter count includes header and footer views, so both are subtracted to count only
        // bookings.
        settle(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);

        // 新的预约在前
        View complete = booked(list, 0).findViewById(R.id.appointment_process_button);
        // The confirmed booking, newest and at row 0, offers "完成服务".
        assertEquals("完成服务", ((TextView) complete).getText().toString());
        complete.performClick();
        // The action runs only after the confirm dialog's positive button is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is signalled by a toast with the same text as the button.
        await(() -> ShadowToast.showedToast("完成服务"));
        // The row is redrawn with its new status, read from a newly inflated row.
        settle(() -> "已完成".equals(text(booked(list, 0), R.id.service_status_textview)));
        // A completed booking no longer offers an action.
        assertEquals(View.GONE, booked(list, 0).findViewById(R.id.appointment_process_button).getVisibility());

        // The waiting booking is at row 1 and offers cancel instead of complete.
        View close = booked(list, 1).findViewById(R.id.appointment_process_button);
        assertEquals("取消服务", ((TextView) close).getText().toString());
        close.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cancelling shows a close-success toast, and the status reads as closed.
        await(() -> ShadowToast.showedToast("关闭成功"));
        settle(() -> "已关闭".equals(text(booked(list, 1), R.id.service_status_textview)));
    }

    @Test
    public void serviceChangeTabsListEachKindOfBookingAndAChangedBookingIsReloaded() throws Exception {
        SCUserModel patient = addPatient(new SCUserModel(), "卫六", "13800001237");
        String staffId = patient.getServicePersonId();
        // Kind "0" appears under the consulting tab and kind "1" under the phone tab.
        SCAppointmentModel online = MePaths.of(server).addBooking(staffId, "0", booking(patient, "在线咨询", "2026-12-20 09:00"));
        SCAppointmentModel phone = MePaths.of(server).addBooking(staffId, "1", booking(patient, "电话随访", "2026-12-21 10:00"));

        // 患者档案九宫格的“服务变更”放的参数：userinfo 与 monitorschememodel
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", patient);
        bundle.putSerializable("monitorschememodel", new SCPressureMonitorSchemeModel());
        MyServiceChangeActivity change = Robolectric.buildActivity(MyServiceChangeActivity.class,
                new Intent(app, MyServiceChangeActivity.class).putExtras(bundle)).setup().get();
        // The radio button switches the visible fragment; page() then finds that fragment's own
        // list.
        change.findViewById(R.id.rbtn_activity_my_service_change_header_consulting_appointment).performClick();
        ListView consulting = ((PullToRefreshListView) page(change, ConsultingAppointmentFragment.class)
                .findViewById(R.id.ptrlv_fragment_consulting_appointment)).getRefreshableView();
        // Exactly one consulting booking is listed, with header and footer views subtracted.
        settle(() -> consulting.getAdapter().getCount() - consulting.getHeaderViewsCount() - consulting.getFooterViewsCount() == 1);
        // With no time set yet, the booking is waiting.
        assertEquals("待确认", text(booked(consulting, 0), R.id.tv_list_item_consulting_appointment_status));
        // 点预约看详情，其间预约已确认：返回后列表重新读取
        consulting.performItemClick(booked(consulting, 0), consulting.getHeaderViewsCount(), 0);
        // The details activity is started, not launched; the test keeps its intent to answer it
        // later.
        Intent details = awaitStarted(change, ServicePackageDetailsActivity.class);
        // Confirms the booking on the server while the details page is open.
        setBookingTime(online, "2026-12-22 10:00");
        // Returning with RESULT_CANCELED still reloads the list, because the new status shows
        // without any manual refresh.
        shadowOf(change).receiveResult(details, Activity.RESULT_CANCELED, null);
        // The reloaded row shows the booking as confirmed.
        settle(() -> "已确认".equals(text(booked(consulting, 0), R.id.tv_list_item_consulting_appointment_status)));

        change.findViewById(R.id.rbtn_activity_my_service_change_header_phone_appointment).performClick();
        ListView phones = ((PullToRefreshListView) page(change, PhoneAppointmentFragment.class)
                .findViewById(R.id.ptrlv_fragment_phone_appointment)).getRefreshableView();
        // The phone tab lists its one booking once that fragment has loaded.
        settle(() -> phones.getAdapter().getCount() - phones.getHeaderViewsCount() - phones.getFooterViewsCount() == 1);
        // The process link starts the reschedule page.
        booked(phones, 0).findViewById(R.id.tv_list_item_phone_appointment_process).performClick();
        Intent open = awaitStarted(change, ModifyPhoneAppointmentActivity.class);
        // The reschedule page receives the same booking under EXTRA_APPOINTMENT_MODEL.
        assertEquals(phone.getBookingId(), ((SCAppointmentModel) open.getSerializableExtra("EXTRA_APPOINTMENT_MODEL")).getBookingId());

        // 改期页保存后返回 RESULT_OK：列表重新读取
        setBookingTime(phone, "2026-12-23 15:00");
        // RESULT_OK from the reschedule page makes the list reload from the server.
        shadowOf(change).receiveResult(open, Activity.RESULT_OK, null);
        // The reloaded row shows the new server state.
        settle(() -> "已确认".equals(text(booked(phones, 0), R.id.tv_list_item_phone_appointment_status)));
    }

    // ---------------------------------------------------------------- 助手

    private static String get(String url) throws Exception {
        // A plain HTTP GET; getInputStream throws on an error status, so a failing page fails the
        // test.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        java.io.InputStream in = connection.getInputStream();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until read returns -1 at end of stream; the buffer is never zero-length, so a 0
        // does not cut the read short.
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // The bytes are decoded as UTF-8 so the Chinese text in the page can be matched.
        return new String(bytes.toByteArray(), "UTF-8");
    }

    /** 患者列表打开患者资料页（EXTRA_USER_ID），再点第 tab 个标签 */
    private PatientInfoActivity infoTab(SCUserModel patient, int tab) throws Exception {
        // Opened with only the patient id, so the activity loads the patient from the server.
        PatientInfoActivity info = Robolectric.buildActivity(PatientInfoActivity.class,
                new Intent(app, PatientInfoActivity.class).putExtra("EXTRA_USER_ID", patient.getUserId())).setup().get();
        // The header title matching the name shows that the load finished before any tab is
        // clicked.
        settle(() -> patient.getName().equals(((HeaderView) info.findViewById(R.id.hv_activity_patient_info)).getMidText().getText().toString()));
        // Indexes are 0 base info, 1 disease, 2 life style, 3 purchased services, as used by the
        // tests above.
        return clickTab(info, R.id.rv_activity_patient_info, tab);
    }

    /** 健康档案页（各档案入口放的 userinfo），再点第 tab 个标签 */
    private HealthFileActivity filesTab(SCUserModel patient, int tab) throws Exception {
        // Opened with the whole patient model in "userinfo" rather than an id.
        HealthFileActivity files = Robolectric.buildActivity(HealthFileActivity.class,
                new Intent(app, HealthFileActivity.class).putExtra("userinfo", patient)).setup().get();
        return clickTab(files, R.id.rv_activity_health_files, tab);
    }

    /**
     * Returns the same host typed as its own class, so callers can chain without casting.
     */
    private static <A extends Activity> A clickTab(A host, int tabsId, int tab) throws Exception {
        RecyclerView tabs = (RecyclerView) host.findViewById(tabsId);
        // Tab rows come from a RecyclerView that lays out later; getChildAt(tab) would return null
        // until then.
        settle(() -> tabs.getChildCount() > tab);
        tabs.getChildAt(tab).findViewById(R.id.ll_list_item_select_tab).performClick();
        // Runs the main-looper work the click posted, such as the fragment switch, before the
        // caller looks at the tab's views.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** 几个档案标签共用一份布局：只在这一页里找 */
    private static View page(FragmentActivity host, Class<? extends Fragment> type) {
        // Returns the first fragment of the type among those the support manager holds; with none
        // found the test fails with the type name.
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static SCUserModel patientOf(PatientInfoActivity info) throws Exception {
        // The loaded patient is kept only in a private field, so reflection reads it to get the
        // server-assigned id.
        java.lang.reflect.Field field = PatientInfoActivity.class.getDeclaredField("mScUserModel");
        field.setAccessible(true);
        return (SCUserModel) field.get(info);
    }

    /** 员工收到的预约（与“我的”页预约列表同一份） */
    private static SCAppointmentModel booking(SCUserModel patient, String service, String time) {
        // Builds the booking from JSON through Gson, so fields that have no setter can be filled
        // the way the server would fill them.
        return new com.google.gson.Gson().fromJson("{\"userId\":\"" + patient.getUserId() + "\",\"userName\":\"" + patient.getName()
                + "\",\"bookingTime\":\"" + time + "\",\"serviceName\":\"" + service + "\",\"serviceUnit\":\"1\",\"canModify\":\"1\"}", SCAppointmentModel.class);
    }

    /** 医生定下预约时间（改期页保存的同一个调用）：预约变为“已确认” */
    private void setBookingTime(SCAppointmentModel booking, String bookingTime) throws Exception {
        // Sends the same modify call the reschedule page uses; setting a time changes a waiting
        // booking to confirmed.
        SCModifyAppointmentModel time = new SCModifyAppointmentModel();
        time.setBookingId(booking.getBookingId());
        time.setBookingTime(bookingTime);
        final List<Object> done = new ArrayList<Object>();
        ValredorAPIImpl.getInstance(app).modifyAppointment(time, new Result(done), SCEnum.STYLE_GETDATA.SERVERONLY);
        // Waits for the call to finish so the caller's next step sees the changed booking.
        await(() -> !done.isEmpty());
    }

    /**
     * Inflates a row through the adapter, offset by the header count, so position 0 is the first
     * booking even with a pull-to-refresh header.
     */
    private static View booked(ListView list, int position) {
        // The view is newly built and not attached, so it reflects the adapter's current data even
        // when the row is not drawn.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    /** 基本信息页打开文字栏目的方式 */
    private EditTextInfoActivity openTextEditor(SCUserModel patient, String key, String title, String value) {
        // Extras match those the base-info rows put in: the patient, a title, the field key and
        // the current value.
        Intent intent = new Intent(app, EditTextInfoActivity.class);
        intent.putExtra("userinfo", patient);
        intent.putExtra("EXTRA_EDIT_TEXT_INFO_TITLE", title);
        intent.putExtra("EXTRA_EDIT_TEXT_INFO_KEY", key);
        intent.putExtra("EXTRA_EDIT_TEXT_INFO_VALUE", value);
        return Robolectric.buildActivity(EditTextInfoActivity.class, intent).setup().get();
    }

    /** 经由 SDK 的 userAdd 建档（患者列表的“+”所用的同一个调用） */
    private SCUserModel addPatient(SCUserModel model, String name, String phone) throws Exception {
        // The name and phone are written into the given model, so fields set on it beforehand are
        // sent along.
        model.setName(name);
        model.setPhone(phone);
        // The user type is set to "0" for every patient these tests create.
        model.setUserType("0");
        final List<SCUserModel> added = new ArrayList<SCUserModel>();
        // The same userAdd call the "+" in the patient list uses; SERVERONLY goes to the server
        // and not to a cache.
        SCSDKOpenAPI.getInstance(app).userAdd(model, new Result(added), SCEnum.STYLE_GETDATA.SERVERONLY);
        await(() -> !added.isEmpty());
        // The first collected element is the model the server returned, with the id and service
        // person it assigned.
        return added.get(0);
    }

    /**
     * Reads the stored record from the server each time, so assertions see the server's state, not
     * a copy kept on the page.
     */
    private SCUserModel fetchPatient(String userId) throws Exception {
        final List<SCUserModel> found = new ArrayList<SCUserModel>();
        ValredorAPIImpl.getInstance(app).getUserInfo(userId, new Result(found), SCEnum.STYLE_GETDATA.SERVERONLY);
        await(() -> !found.isEmpty());
        return found.get(0);
    }

    /** 把回调的结果（列表的各项，或“成功”本身）收进一个列表 */
    private static class Result implements SCResultInterface {
        /**
         * A raw List so it can take models, tabs or the "ok" marker, whatever the call returns.
         */
        private final List mInto;

        Result(List<?> into) {
            mInto = into;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
            // A list result adds each element, so a list reply adds its items one by one.
            if (t instanceof List) {
                mInto.addAll((List<?>) t);
            } else {
                // A null success adds "ok", so waits on a non-empty list also end for calls that
                // return no data.
                mInto.add(null == t ? "ok" : t);
            }
        }

        /**
         * Failures add nothing, so a failed call shows up as the caller's wait never finding a
         * non-empty list.
         */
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

    /** 收集某个广播带的 userinfo */
    private List<SCUserModel> listen(String action) {
        // The list is filled on the main looper as broadcasts are delivered, so callers check it
        // after looper work has run.
        final List<SCUserModel> got = new ArrayList<SCUserModel>();
        // Registered on the application, so it receives broadcasts sent from any screen in the
        // test.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add((SCUserModel) intent.getSerializableExtra("userinfo"));
            }
        }, new IntentFilter(action));
        return got;
    }

    /** 同 await，但让模拟时钟前进，好让列表完成布局（画面刷新在下一帧） */
    public static void settle(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Deadline of 10000 ms of real time for the condition to become true.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Each round advances the simulated main-looper clock by 20 ms, running frame
            // callbacks and posted work that are due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // Sleeping in real time lets work on other threads, such as HTTP replies, make
            // progress between rounds.
            Thread.sleep(10);
        }
        // A final check after the deadline makes a condition that never came true fail with "timed
        // out".
        assertTrue("timed out", condition.call());
    }

    /** 患者中心打开的“请患者上传资料”页（带 userinfo） */
    private UploadRequestActivity openUploadRequest(SCUserModel patient) {
        // Opened with the patient in "userinfo".
        return Robolectric.buildActivity(UploadRequestActivity.class,
                new Intent(app, UploadRequestActivity.class).putExtra("userinfo", patient)).setup().get();
    }

    /** 勾选医院检查和出院小结（第 1、4 项），提交，等到页面关闭 */
    private static void requestCheckupAndSummary(UploadRequestActivity request) throws Exception {
        // The category list reuses the disease-history list id in this layout.
        ListView categories = (ListView) request.findViewById(R.id.lvfsv_activity_edit_disease_history);
        // Positions 0 and 3 select hospital checks and discharge summaries, as the stored JSON
        // flags show.
        row(categories, 0, R.id.ll_list_item_edit_info_multi_select).performClick();
        row(categories, 3, R.id.ll_list_item_edit_info_multi_select).performClick();
        request.findViewById(R.id.upload_submit_button).performClick();
        // The page finishes after the server accepts the request, so the request is stored when
        // this helper returns.
        await(request::isFinishing);
    }

    /**
     * Each editor puts its save action on the right view of its header.
     */
    private static View header(Activity activity, int headerId) {
        return ((com.valredor.yundihealth.activity.widget.HeaderView) activity.findViewById(headerId)).getRightView();
    }

    /**
     * Unlike booked(), the position is not offset by header views; these lists are used without
     * headers.
     */
    private static View row(ListView list, int position, int rowId) {
        // Inflates a new row and returns the clickable child, whose click handler toggles the item
        // in the adapter.
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(rowId);
    }

    /**
     * Reads a TextView of the activity by id; the cast fails if the id names another kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same as above but searches inside a given view, such as a row or a fragment page.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static File image() throws Exception {
        // A temporary file named like an image, given to the image picker result as a real path.
        File file = File.createTempFile("file-record", ".png");
        FileOutputStream out = new FileOutputStream(file);
        // A few bytes are enough, since the file is only uploaded and counted, never decoded as an
        // image.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        out.close();
        // The file is removed when the JVM exits, not at the end of the test.
        file.deleteOnExit();
        return file;
    }
}
