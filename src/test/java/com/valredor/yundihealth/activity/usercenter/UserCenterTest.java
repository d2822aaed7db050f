/*
 * Robolectric tests drive the user-center screens against a local test server: earnings and
 * withdrawal, identity and bank verification, cash password reset, device binding, appointments,
 * profile, feedback, service pages, update checks and studio QR sharing. Each test first creates a
 * staff account on the server, seeds data through MePaths or the server's own methods, builds
 * activities, and then checks what the screens show and what the server stored. When a test moves
 * from one screen to the next, it captures the IntentForResult that the first activity started and
 * passes the second activity's result back by hand with receiveResult. Asynchronous loads are
 * handled with await conditions over views or server state, usually before any assertion. The
 * setUp method starts a server for each test and resets the chat login, and tearDown stops the
 * server.
 */
package com.valredor.yundihealth.activity.usercenter;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static com.valredor.yundihealth.AppTestSupport.register;
import static com.valredor.yundihealth.AppTestSupport.signIn;
import static com.valredor.yundihealth.AppTestSupport.signUp;
import static com.valredor.yundihealth.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import java.nio.file.Files;
import android.widget.Button;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.view.ViewGroup;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.happysoftware.easyble.BleCenterManager;
import com.happysoftware.easyble.BleDevice;
import com.happysoftware.easyble.BleScanResult;
import com.hyphenate.chat.EMClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.sdk.model.SCDeviceModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUpdateModel;
import com.valredor.yundihealth.activity.widget.UpdateDialog;
import com.valredor.yundihealth.update.DownloadService;
import com.valredor.standin.server.MePaths;
import com.valredor.standin.server.YundiServer;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.valredor.hyphenate.chatui.DemoHelper;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.activity.MainActivity;
import com.valredor.yundihealth.activity.share.SharePickContactsActivity;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.change.appointment.ModifyPhoneAppointmentActivity;
import com.valredor.yundihealth.activity.myuser.manage.service.ServicePackageDetailsActivity;
import com.valredor.yundihealth.activity.usercenter.binddevice.BindDeviceStepActivity;
import com.valredor.yundihealth.activity.usercenter.myappointment.DoctorAppointmentActivity;
import com.valredor.yundihealth.activity.usercenter.binddevice.MyDeviceChangeActivity;
import com.valredor.yundihealth.activity.usercenter.binddevice.SelectDeviceActivity;
import com.valredor.yundihealth.activity.usercenter.withdrawcash.ForgetCashPasswordActivity;
import com.valredor.yundihealth.activity.usercenter.withdrawcash.IdentityAuthenticationActivity;
import com.valredor.yundihealth.activity.usercenter.withdrawcash.IdentityAuthenticationDetailActivity;
import com.valredor.yundihealth.activity.usercenter.withdrawcash.ResetCashPasswordActivity;
import com.valredor.yundihealth.activity.usercenter.withdrawcash.RsetCashPasswordSuccessActivity;
import com.valredor.yundihealth.activity.usercenter.withdrawcash.UserBonusActivity;
import com.valredor.yundihealth.activity.usercenter.withdrawcash.WithdrawCashActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** “我的”：收入、身份认证、提现密码、设备绑定、预约、个人资料、反馈等，对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * The phone number that every signUp in this class uses; SMS codes are read back by it through
     * server.sms().lastCode, and the forgot-password screen is expected to prefill it.
     */
    private static final String MOBILE = "13912345678";

    private Application app;
    private YundiServer server;

    @Before
    public void setUp() throws Exception {
        // Read again for each test; it is used for system services, permission grants, string
        // lookups and reading the staff info saved by the app.
        app = RuntimeEnvironment.getApplication();
        // The server is started before any activity is built, because every screen loads its data
        // from it in onCreate or soon after.
        server = AppTestSupport.startServer(app);
        // 聊天替身的登录状态在进程里保留：每个测试从未登录开始
        EMClient.getInstance().logout(true, null);
    }

    @After
    public void tearDown() {
        // Stopping the server after each test lets the next setUp start a fresh one with empty
        // data.
        server.stop();
    }

    private String signedUpStaffId() throws Exception {
        // Signing up stores the staff info locally, so getStaffInfo below can read the new person
        // ID.
        signUp(server, MOBILE, "secret1");
        // Tests use this person ID as the owner key when they seed orders, bookings, identity
        // records and studio membership.
        return Utils.getStaffInfo(app).getPersonID();
    }

    /** RecyclerView 第 position 项（已排好版）的视图 */
    private static View row(RecyclerView list, int position) {
        // The fixed size (1080 by 4000) gives the list enough room to bind its first rows; without
        // measure and layout, findViewHolderForAdapterPosition returns null for unbound items and
        // .itemView would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        // The id must name a TextView or a subclass under root; a missing id throws a
        // NullPointerException here.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void earningsListMonthlyTotalsAndARowOpensThatMonthsOrders() throws Exception {
        // The staff ID keys the settled orders below to this account.
        String staffId = signedUpStaffId();
        // Three orders are settled: two in one month and one in the next. The amounts add up to
        // 30.00 + 20.50 + 15.00 = 65.50 in total, and 50.50 for the first month.
        MePaths.of(server).settleOrder(staffId, "2026-11-01", "张三", "13800000001", "30.00");
        MePaths.of(server).settleOrder(staffId, "2026-11-01", "李四", "13800000002", "20.50");
        MePaths.of(server).settleOrder(staffId, "2026-12-01", "王五", "13800000003", "15.00");

        final WithdrawCashActivity cash = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        final RecyclerView months = (RecyclerView) cash.findViewById(R.id.rv_activity_withdraw_cash);
        // A count of 3 means one header row plus one row for each of the two months.
        await(() -> months.getAdapter().getItemCount() == 3);
        View header = row(months, 0);
        // The header shows the total for all months; its certify label shows the unverified text
        // because no identity record was submitted.
        assertEquals("65.50", text(header, R.id.tv_view_withdraw_cash_header_total_amount));
        assertEquals("身份认证", text(header, R.id.tv_view_withdraw_cash_header_certify));
        View november = row(months, 1);
        assertEquals("2026年11月", text(november, R.id.tv_list_item_withdraw_cash_total_time));
        // The first month row, at position 1, shows 30.00 + 20.50 with a currency sign in front.
        assertEquals("¥50.50", text(november, R.id.tv_list_item_withdraw_cash_total_amount));

        // Clicking the row's button starts the monthly orders screen, passing the month key and
        // the total without the currency sign as extras.
        november.findViewById(R.id.tv_list_item_withdraw_cash_total_btn).performClick();
        Intent open = awaitStarted(cash, UserBonusActivity.class);
        assertEquals("2026-11-01", open.getStringExtra("month"));
        assertEquals("50.50", open.getStringExtra("account"));

        UserBonusActivity bonus = Robolectric.buildActivity(UserBonusActivity.class, open).setup().get();
        final RecyclerView orders = (RecyclerView) bonus.findViewById(R.id.rv_userbonusactivity);
        // Three items for a month with two orders leave position 0 for a non-order row; the two
        // orders are read at positions 1 and 2, in the order they were settled.
        await(() -> orders.getAdapter().getItemCount() == 3);
        // The user info line joins the patient name and the phone number with a separator.
        assertEquals("患者：张三·13800000001", text(row(orders, 1), R.id.tv_list_item_bonus_userinfo));
        assertEquals("20.50", text(row(orders, 2), R.id.tv_list_item_bonus_total));
    }

    /** 一张图片文件（相册里选的照片） */
    public static File photo(String name, int color) throws Exception {
        // The bitmap is filled with one color and written as a lossless PNG into the cache
        // directory, so two colors give two different files; reusing a name overwrites the earlier
        // file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** 点选图片的视图，在打开的选图页里选中 files */
    public static void pickImage(Activity activity, int id, File... files) {
        // The click must start an activity for a result; otherwise request is null and
        // request.intent throws.
        activity.findViewById(id).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<String>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        // The result is returned with RESULT_OK and the absolute paths under the selector's result
        // key, the same form the image selector uses.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));
    }

    /** 在弹出的选项滚轮上选第 index 项（第一个滚轮）并确定 */
    private static void pickOption(int index) {
        // The dialog must already be showing when this runs, so the click that opens it has to
        // complete without any looper idling.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<View> views = new ArrayList<View>();
        collect(dialog.getWindow().getDecorView(), views);
        // Only the first NumberPicker in the depth-first walk is set, so index picks from the
        // first wheel; other wheels keep their values.
        for (View v : views) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(index);
                break;
            }
        }
        // Clicking the button labelled as confirm commits the wheel values; the caller then reads
        // the chosen text from the activity.
        for (View v : views) {
            if (v instanceof Button && "确定".equals(((Button) v).getText().toString())) {
                v.performClick();
            }
        }
    }

    private static void collect(View view, List<View> out) {
        // A pre-order, depth-first walk: each parent comes before its children, and children are
        // visited in index order.
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void identityCheckSendsBankDataWithTheSmsCodeThenShowsTheDetailOnceApproved() throws Exception {
        final String staffId = signedUpStaffId();
        // The permissions are granted first so that clicking the image views opens the image
        // selector and pickImage can find the started request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        final WithdrawCashActivity cash = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        final RecyclerView months = (RecyclerView) cash.findViewById(R.id.rv_activity_withdraw_cash);
        // The test waits until the header has loaded its unverified state, because clicking
        // earlier might act on an empty header.
        await(() -> "身份认证".equals(text(row(months, 0), R.id.tv_view_withdraw_cash_header_certify)));
        row(months, 0).findViewById(R.id.tv_view_withdraw_cash_header_certify).performClick();
        ShadowActivity.IntentForResult open = shadowOf(cash).getNextStartedActivityForResult();
        assertEquals(IdentityAuthenticationActivity.class.getName(), open.intent.getComponent().getClassName());
        // A staff member with no identity record gets isIdentify "0", which opens the entry form.
        assertEquals("0", open.intent.getStringExtra("isIdentify"));

        final IdentityAuthenticationActivity identity = Robolectric.buildActivity(IdentityAuthenticationActivity.class, open.intent).setup().get();
        type(identity, R.id.edt_activity_identity_person_info_name, "张医生");
        type(identity, R.id.edt__activity_identity_person_info_identitycode, "11010519491231002X");
        // The front image is uploaded as soon as it is picked; the server counts it as its first
        // image.
        pickImage(identity, R.id.iv_activity_identity_person_info_authenleft, photo("front.png", 0xFF0000FF));
        // 服务器收下了图，页面也收到了回答（进度框关掉）
        await(() -> MePaths.of(server).imageCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        // The back image uses a different color so the two uploads differ; the count must reach 2
        // and the progress dialog must close before the form continues.
        pickImage(identity, R.id.iv_activity_identity_person_info_authenright, photo("back.png", 0xFF00FF00));
        await(() -> MePaths.of(server).imageCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        identity.findViewById(R.id.ll_activity_identity_bank_name).performClick();
        // Option index 1 on the bank wheel is checked against the bank name text shown below.
        pickOption(1);
        assertEquals("中国农业银行", text(identity.getWindow().getDecorView(), R.id.activity_identity_bank_select));
        identity.findViewById(R.id.ll_activity_identity_bank_address).performClick();
        // Index 2 on the first wheel of the address dialog selects a province; the shown text
        // joins province and city, while the server stores them separated by a comma (checked
        // below).
        pickOption(2);
        assertEquals("广东省广州市", text(identity.getWindow().getDecorView(), R.id.tv_activity_identity_bank_selectaddress));
        type(identity, R.id.edt_activity_identity_bank_cdcode, "6222020200112233445");
        type(identity, R.id.edt_activity_identity_bank_othername, "天河支行");
        type(identity, R.id.edt_activity_identity_ciphermpassword, "246810");
        type(identity, R.id.edt_activity_identity_confirmpassword, "246810");
        // The code sent at sign-up is kept so the wait below can tell when the new identity code
        // has replaced it.
        final String registerCode = server.sms().lastCode(MOBILE);
        identity.findViewById(R.id.timebutton_activity_identity_telcode).performClick();
        await(() -> !registerCode.equals(server.sms().lastCode(MOBILE)));
        // The test types the newest code held by the server, which is the one the submit request
        // must match.
        type(identity, R.id.edt_activity_identity_telcode, server.sms().lastCode(MOBILE));
        ((CheckBox) identity.findViewById(R.id.checkbox_activity_identity)).setChecked(true);
        identity.findViewById(R.id.btn_activity_identity_submit).performClick();
        // The form finishes only after the server accepts the submission.
        await(identity::isFinishing);

        // The server stores the cash password from the form, and bankStatus becomes "1", which the
        // header later shows as under review.
        assertEquals("246810", MePaths.of(server).cashPassword(staffId));
        assertEquals("1", MePaths.of(server).identity(staffId).get("bankStatus").getAsString());
        assertEquals("广东省,广州市", MePaths.of(server).identity(staffId).get("bankLocation").getAsString());
        // The identity screen's result is passed back to the withdraw screen by hand; this makes
        // the header reload and show the under-review label.
        shadowOf(cash).receiveResult(open.intent, shadowOf(identity).getResultCode(), shadowOf(identity).getResultIntent());
        await(() -> "认证中".equals(text(row(months, 0), R.id.tv_view_withdraw_cash_header_certify)));

        // Approving on the server and then opening a new withdraw screen makes the header read the
        // approved state at load time.
        MePaths.of(server).reviewIdentity(staffId, true, null);
        final WithdrawCashActivity again = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) again.findViewById(R.id.rv_activity_withdraw_cash);
        await(() -> "认证成功".equals(text(row(list, 0), R.id.tv_view_withdraw_cash_header_certify)));
        // Once the record is approved, the certify label opens the detail screen instead of the
        // entry form.
        row(list, 0).findViewById(R.id.tv_view_withdraw_cash_header_certify).performClick();
        Intent detail = awaitStarted(again, IdentityAuthenticationDetailActivity.class);
        final IdentityAuthenticationDetailActivity shown = Robolectric.buildActivity(IdentityAuthenticationDetailActivity.class, detail).setup().get();
        // The detail screen loads the bank data asynchronously, so the test waits for the bank
        // name before it checks the branch.
        await(() -> "中国农业银行".equals(text(shown.getWindow().getDecorView(), R.id.tv_activity_identity_authencation_detail_identity_bank_name)));
        assertEquals("天河支行", text(shown.getWindow().getDecorView(), R.id.tv_activity_identity_authencation_detail_identity_bank_useraddress));
    }

    @Test
    public void cashPasswordIsResetAfterTheSmsCodeIsVerified() throws Exception {
        String staffId = signedUpStaffId();
        final ForgetCashPasswordActivity forget = Robolectric.buildActivity(ForgetCashPasswordActivity.class).setup().get();
        // The phone field is prefilled from the signed-in staff account.
        assertEquals(MOBILE, text(forget.getWindow().getDecorView(), R.id.edt_activity_forgetpwd_phone));
        final String registerCode = server.sms().lastCode(MOBILE);
        // Asking for a code makes the server issue a new SMS code for the same number.
        forget.findViewById(R.id.tbtn_activity_forgetpwd_getcode).performClick();
        // 等服务器存下新验证码、页面也已提示“已发送”，再清空提示
        await(() -> !registerCode.equals(server.sms().lastCode(MOBILE))
                && forget.getString(R.string.register_get_security_code_success).equals(ShadowToast.getTextOfLatestToast()));

        // 空验证码、错误验证码都留在本页
        ShadowToast.reset();
        // An empty code is rejected on the page itself, with a toast, before any request is sent.
        forget.findViewById(R.id.btn_activity_forgetpwd_submit).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // This is always a wrong code: if the current code happens to be "000000" the test types
        // "111111", otherwise "000000".
        type(forget, R.id.edt_activity_forgetpwd_telcod, "000000".equals(server.sms().lastCode(MOBILE)) ? "111111" : "000000");
        forget.findViewById(R.id.btn_activity_forgetpwd_submit).performClick();
        // Two toasts since the reset: the empty-code message, then the server's rejection of the
        // wrong code.
        await(() -> ShadowToast.shownToastCount() == 2);
        // Neither failure starts the next screen.
        assertNull(shadowOf(forget).getNextStartedActivity());

        type(forget, R.id.edt_activity_forgetpwd_telcod, server.sms().lastCode(MOBILE));
        forget.findViewById(R.id.btn_activity_forgetpwd_submit).performClick();
        Intent next = awaitStarted(forget, ResetCashPasswordActivity.class);
        // A verified code starts the reset screen and closes the forgot-password page.
        assertTrue(forget.isFinishing());

        final ResetCashPasswordActivity reset = Robolectric.buildActivity(ResetCashPasswordActivity.class, next).setup().get();
        type(reset, R.id.edt_activity_resetpwd_new, "135790");
        // 135790 against 135791 is a mismatch, which is rejected locally with the message checked
        // below.
        type(reset, R.id.edt_activity_resetpwd_confirm, "135791");
        ShadowToast.reset();
        reset.findViewById(R.id.btn_activity_resetpwd_submit).performClick();
        assertEquals("密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.edt_activity_resetpwd_confirm, "135790");
        reset.findViewById(R.id.btn_activity_resetpwd_submit).performClick();
        awaitStarted(reset, RsetCashPasswordSuccessActivity.class);
        // After the success screen opens, the server holds the new cash password.
        assertEquals("135790", MePaths.of(server).cashPassword(staffId));
    }

    /** 后台登记的血糖仪：一种型号，广播名含 Magic */
    private void supportGlucoseMeter() {
        // Gson fills SCDeviceModel from this JSON, so its keys must match that model's field
        // names; deviceName is the text the selection and bind screens show in the tests below.
        server.addSupportDevice(new Gson().fromJson("{\"type\":\"血糖仪\",\"deviceModelList\":[{\"deviceModelId\":\"11\","
                + "\"deviceModel\":\"VBG-1\",\"deviceModelAlias\":\"Magic\",\"deviceModelCode\":\"0004\","
                + "\"deviceName\":\"云迪魔力血糖仪\",\"deviceType\":\"血糖仪\",\"deviceVender\":\"云迪\","
                + "\"helpStepOne\":\"打开血糖仪\",\"helpStepTwo\":\"已找到设备\"}]}", SCDeviceModel.class));
    }

    private static String rowText(ListView list, int position, int id) {
        // Each call builds a fresh row through getView without a convertView, so it shows the
        // current adapter data even though the ListView is never laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 我的设备 → 选择型号 → 绑定三步（替身蓝牙扫到测试交进来的设备）；返回选择页的结果 */
    private Intent bindGlucoseMeter(MyDeviceChangeActivity devices, ShadowActivity.IntentForResult[] select) throws Exception {
        // The select array acts as an out-parameter: the caller needs the request that this screen
        // started so it can pass the final result back.
        final ListView types = (ListView) devices.findViewById(R.id.lv_activity_my_device);
        // Only one device type is registered, so the list settles at one row.
        await(() -> types.getAdapter().getCount() == 1);
        types.performItemClick(null, 0, 0);
        select[0] = shadowOf(devices).getNextStartedActivityForResult();
        // The type row starts the model selection screen with this request code.
        assertEquals(4101, select[0].requestCode);
        SelectDeviceActivity models = Robolectric.buildActivity(SelectDeviceActivity.class, select[0].intent).setup().get();
        ListView modelList = (ListView) models.findViewById(R.id.lv_activity_select_device);
        // The single model row shows the deviceName from supportGlucoseMeter.
        assertEquals("云迪魔力血糖仪", rowText(modelList, 0, R.id.tv_list_item_measure_device_name));
        modelList.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult bindRequest = shadowOf(models).getNextStartedActivityForResult();

        // The controller is kept so the bind activity can be torn down explicitly after the result
        // is read.
        ActivityController<BindDeviceStepActivity> bindController = Robolectric.buildActivity(BindDeviceStepActivity.class, bindRequest.intent).setup();
        final BindDeviceStepActivity bind = bindController.get();
        assertEquals("云迪魔力血糖仪", text(bind.getWindow().getDecorView(), R.id.tv_fragment_bind_device_step_1_device_name));
        bind.findViewById(R.id.tv_fragment_bind_device_step_1_next).performClick();
        // Idling runs the work posted by the next step so that scanning is running before a scan
        // result is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed hardware address; the name set below is what the app matches against the model's
        // alias.
        BluetoothDevice meter = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(meter).setName("Magic-BG 0455");
        // The scan result, with an RSSI of -60 and an empty scan record, is pushed straight into
        // the BLE manager as if a scan had found it.
        BleCenterManager.getInstance().deliverScanResult(new BleScanResult(new BleDevice(meter), -60, new byte[0]));
        // Idling again lets the found device move the flow on to the confirm step.
        shadowOf(Looper.getMainLooper()).idle();
        bind.findViewById(R.id.tv_fragment_bind_device_step_3_confirm).performClick();
        await(bind::isFinishing);
        // Confirming finishes the bind screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // 关掉绑定页：断开设备、停止扫描（蓝牙中心是进程里的单例）
        bindController.pause().stop().destroy();

        // The selection screen receives the bind result, finishes, and passes its own result up;
        // that result is what the caller forwards.
        shadowOf(models).receiveResult(bindRequest.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertTrue(models.isFinishing());
        return shadowOf(models).getResultIntent();
    }

    private void bluetoothOn() {
        // BLE support, the runtime Bluetooth and location permissions and an enabled adapter are
        // all set before any device screen opens.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    @Test
    public void boundMeterShowsInMyDevicesAsTheServerListsIt() throws Exception {
        String staffId = signedUpStaffId();
        supportGlucoseMeter();
        bluetoothOn();
        MyDeviceChangeActivity devices = Robolectric.buildActivity(MyDeviceChangeActivity.class).setup().get();
        ListView types = (ListView) devices.findViewById(R.id.lv_activity_my_device);
        ShadowActivity.IntentForResult[] select = new ShadowActivity.IntentForResult[1];
        // The whole selection and bind flow runs online, so the bind is recorded on the server.
        Intent result = bindGlucoseMeter(devices, select);

        // Passing the result back makes the device screen reload its list.
        shadowOf(devices).receiveResult(select[0].intent, Activity.RESULT_OK, result);
        // After the reload, the type row shows the bound model name next to the unchanged type
        // name.
        await(() -> "云迪魔力血糖仪".equals(rowText(types, 0, R.id.tv_list_item_measure_device_bound)));
        assertEquals("血糖仪", rowText(types, 0, R.id.tv_list_item_measure_device_name));
    }

    @Test
    public void meterBoundWithoutNetworkIsKeptAndUploadedWhenTheNetworkReturns() throws Exception {
        signedUpStaffId();
        supportGlucoseMeter();
        bluetoothOn();
        MyDeviceChangeActivity devices = Robolectric.buildActivity(MyDeviceChangeActivity.class).setup().get();
        ListView types = (ListView) devices.findViewById(R.id.lv_activity_my_device);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowActivity.IntentForResult[] select = new ShadowActivity.IntentForResult[1];
        // The type list must be loaded while the device is still online; only then is the network
        // cut.
        await(() -> types.getAdapter().getCount() == 1);
        // With no active network, the bind that follows is recorded locally.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent result = bindGlucoseMeter(devices, select);
        shadowOf(devices).receiveResult(select[0].intent, Activity.RESULT_OK, result);
        // The bound name appears right away from the local record, without waiting, because no
        // request is needed.
        assertEquals("云迪魔力血糖仪", rowText(types, 0, R.id.tv_list_item_measure_device_bound));

        // 有网后再进“我的设备”：本地记下的绑定传上去，列表从服务器读回
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // A new device screen, opened after the network is restored, first uploads the local bind
        // and then reads the list from the server.
        MyDeviceChangeActivity later = Robolectric.buildActivity(MyDeviceChangeActivity.class).setup().get();
        ListView again = (ListView) later.findViewById(R.id.lv_activity_my_device);
        await(() -> again.getAdapter().getCount() == 1
                && "云迪魔力血糖仪".equals(rowText(again, 0, R.id.tv_list_item_measure_device_bound)));
    }

    private SCAppointmentModel booking(String userName, String time, String service) {
        // The JSON is built by string concatenation, so the arguments must not contain quotes; the
        // phone and consulting content are the same for every booking.
        return new Gson().fromJson("{\"userName\":\"" + userName + "\",\"phone\":\"13700000001\",\"bookingTime\":\"" + time
                + "\",\"serviceName\":\"" + service + "\",\"consultingContent\":\"血糖偏高\",\"canModify\":\"1\","
                + "\"serviceUnit\":\"1\"}", SCAppointmentModel.class);
    }

    private static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            // The "\\A" delimiter makes next() return the whole stream as one token; an empty
            // response body makes it throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    @Test
    public void bookingDetailsWithoutNetworkShowTheAppsErrorPage() throws Exception {
        // One phone booking is added for the signed-up staff member.
        MePaths.of(server).addBooking(signedUpStaffId(), "1", booking("王阿姨", "2027-03-20 09:30", "电话随访"));
        DoctorAppointmentActivity appointments = Robolectric.buildActivity(DoctorAppointmentActivity.class).setup().get();
        ListView phone = ((PullToRefreshListView) appointments.findViewById(R.id.ptrlv_fragment_doctor_phone_appointment)).getRefreshableView();
        // Two items: the only booking, plus the row that the list adds in front of it.
        await(() -> phone.getAdapter().getCount() == 2);
        // Position 1 selects the booking, which opens the service package page.
        phone.performItemClick(null, 1, 0);
        Intent page = awaitStarted(appointments, ServicePackageDetailsActivity.class);

        // The network is cut after the page intent is captured but before the page is built, so
        // the web view loads the bundled error asset.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ServicePackageDetailsActivity details = Robolectric.buildActivity(ServicePackageDetailsActivity.class, page).setup().get();
        assertEquals("file:///android_asset/404error.html", shadowOf((WebView) details.findViewById(R.id.article_service_webview)).getLastLoadedUrl());
        // The bundled asset holds the network-not-connected text.
        assertTrue(new Scanner(app.getAssets().open("404error.html"), "UTF-8").useDelimiter("\\A").next().contains("网络未连接"));
    }

    @Test
    public void appointmentsListByTypeOpenTheServicePageAndARescheduleShowsInTheList() throws Exception {
        String staffId = signedUpStaffId();
        MePaths.of(server).addBooking(staffId, "1", booking("王阿姨", "2027-03-20 09:30", "电话随访"));
        MePaths.of(server).addBooking(staffId, "0", booking("李大爷", "2027-03-21 10:00", "在线咨询"));
        // A booking owned by another staff ID must not appear, which keeps each list at two items.
        MePaths.of(server).addBooking("99999", "1", booking("别人的患者", "2027-03-22 10:00", "电话随访"));

        DoctorAppointmentActivity appointments = Robolectric.buildActivity(DoctorAppointmentActivity.class).setup().get();
        final ListView phone = ((PullToRefreshListView) appointments.findViewById(R.id.ptrlv_fragment_doctor_phone_appointment)).getRefreshableView();
        final ListView consulting = ((PullToRefreshListView) appointments.findViewById(R.id.ptrlv_fragment_doctor_consulting_appointment)).getRefreshableView();
        // 列表有一个下拉刷新的头：第 0 项是头
        await(() -> phone.getAdapter().getCount() == 2 && consulting.getAdapter().getCount() == 2);
        assertEquals("王阿姨", text(phone.getAdapter().getView(1, null, phone), R.id.tv_list_item_doctor_phone_appointment_patient_name));
        // A newly added phone booking shows as awaiting confirmation.
        assertEquals("待确认", text(phone.getAdapter().getView(1, null, phone), R.id.tv_list_item_doctor_phone_appointment_status));
        assertEquals("李大爷", text(consulting.getAdapter().getView(1, null, consulting), R.id.tv_list_item_doctor_consulting_appointment_patient_name));

        phone.performItemClick(null, 1, 0);
        Intent page = awaitStarted(appointments, ServicePackageDetailsActivity.class);
        // The page URL comes from the intent extra, and the web view must load exactly that URL.
        String url = page.getStringExtra("servicePackageUrl");
        ServicePackageDetailsActivity details = Robolectric.buildActivity(ServicePackageDetailsActivity.class, page).setup().get();
        assertEquals(url, shadowOf((WebView) details.findViewById(R.id.article_service_webview)).getLastLoadedUrl());
        // Fetching the URL shows that the server renders the booking's service name into the page.
        assertTrue(fetch(url).contains("电话随访"));

        // The process button opens the modify screen and expects a result.
        phone.getAdapter().getView(1, null, phone).findViewById(R.id.tv_list_item_doctor_phone_appointment_process).performClick();
        ShadowActivity.IntentForResult process = shadowOf(appointments).getNextStartedActivityForResult();
        final ModifyPhoneAppointmentActivity modify = Robolectric.buildActivity(ModifyPhoneAppointmentActivity.class, process.intent).setup().get();
        assertEquals("王阿姨", text(modify.getWindow().getDecorView(), R.id.tv_activity_modify_phone_appointment_patient_name));
        modify.findViewById(R.id.ll_activity_modify_phone_appointment_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date picker is a DialogFragment shown under the tag "all"; the idle call above lets
        // the fragment transaction finish first.
        DialogFragment picker = (DialogFragment) modify.getSupportFragmentManager().findFragmentByTag("all");
        List<View> views = new ArrayList<View>();
        collect(picker.getDialog().getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<NumberPicker>();
        for (View v : views) {
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            }
        }
        // The fourth wheel is the hour; setValue does not fire the listener, so the listener is
        // called by hand with the old value 9 and the new value 15.
        NumberPicker hour = wheels.get(3);
        hour.setValue(15);
        shadowOf(hour).getOnValueChangeListener().onValueChange(hour, 9, 15);
        for (View v : views) {
            // In this picker the confirm control is a TextView, not a Button as in pickOption.
            if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        // Only the hour changed: 09:30 becomes 15:30, with the date and minutes unchanged.
        assertEquals("2027-03-20 15:30", text(modify.getWindow().getDecorView(), R.id.tv_activity_modify_phone_appointment_date));
        modify.findViewById(R.id.btn_activity_modify_phone_appointment_submit).performClick();
        await(modify::isFinishing);

        // Passing the modify result back makes the list reload from the server.
        shadowOf(appointments).receiveResult(process.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        await(() -> "2027-03-20 15:30".equals(text(phone.getAdapter().getView(1, null, phone), R.id.tv_list_item_doctor_phone_appointment_time)));
        // A rescheduled booking comes back as confirmed.
        assertEquals("已确认", text(phone.getAdapter().getView(1, null, phone), R.id.tv_list_item_doctor_phone_appointment_status));
    }

    @Test
    public void profileEditsAndAvatarReachTheServerAndShowInTheList() throws Exception {
        // Joining a studio puts a known value in row 7, which lets the test see when the server
        // profile has arrived.
        MePaths.of(server).joinStudio(signedUpStaffId(), "S001", "云迪糖友工作室");
        ActivityController<UserCenterInformationActivity> infoController = Robolectric.buildActivity(UserCenterInformationActivity.class).setup();
        final UserCenterInformationActivity info = infoController.get();
        final ListView rows = (ListView) info.findViewById(R.id.fragment_usecenter_user_basic_info_listview);
        // 打开时从服务器读回资料（等它到了再改，免得晚到的旧资料盖过修改）
        await(() -> "云迪糖友工作室".equals(text(rows.getAdapter().getView(7, null, rows), R.id.user_info_content_textview)));
        assertEquals("昵称", text(rows.getAdapter().getView(1, null, rows), R.id.user_info_type_textview));

        // 昵称：另开一页修改，空值被拒
        rows.performItemClick(null, 1, 1);
        Intent edit = awaitStarted(info, UserCenterInformationModifyActivity.class);
        // The edit screen receives the row type 1 and the row label as its title.
        assertEquals(1, edit.getIntExtra("type", -1));
        assertEquals("昵称", edit.getStringExtra("title"));
        final UserCenterInformationModifyActivity modify = Robolectric.buildActivity(UserCenterInformationModifyActivity.class, edit).setup().get();
        // An empty value is rejected with a toast, and the screen stays open.
        type(modify, R.id.change_values_clearedittext, "");
        ShadowToast.reset();
        modify.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertEquals(app.getString(R.string.usercenter_modify_text), ShadowToast.getTextOfLatestToast());
        type(modify, R.id.change_values_clearedittext, "小张");
        modify.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(modify::isFinishing);
        // 回到个人信息页：列表重新读出
        infoController.pause().resume();
        assertEquals("小张", text(rows.getAdapter().getView(1, null, rows), R.id.user_info_content_textview));

        // 性别：在弹出的列表里选
        rows.performItemClick(null, 2, 2);
        // The gender row opens an item list, and item 1 is checked below as the male option.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(() -> "男".equals(text(rows.getAdapter().getView(2, null, rows), R.id.user_info_content_textview)));

        // 头像：选图、裁剪，再上传
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        info.findViewById(R.id.fragment_usecenter_user_avatar_circleimageview).performClick();
        ShadowActivity.IntentForResult select = shadowOf(info).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(photo("me.png", 0xFFFF0000).getAbsolutePath());
        shadowOf(info).receiveResult(select.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));
        // After a picture is picked, a crop is started with an output URI; the test writes that
        // file itself by copying the picked image, and then reports success.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(new File(paths.get(0)).toPath(), new File(cropped.getPath()).toPath());
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // The avatar path is saved after the upload finishes.
        await(() -> Utils.getStaffInfo(app).getAvatar() != null);
        // The saved avatar path is relative to the server base URL, and the file it points to is
        // not empty.
        assertTrue(fetch(server.getBaseUrl() + "/" + Utils.getStaffInfo(app).getAvatar()).length() > 0);
    }

    @Test
    public void feedbackIsStoredWhileAnEmptyOneOrAnUnreachableServerIsReported() throws Exception {
        String staffId = signedUpStaffId();
        final UserCenterFeedBackActivity feedBack = Robolectric.buildActivity(UserCenterFeedBackActivity.class).setup().get();
        ShadowToast.reset();
        // Whitespace-only text counts as empty: a toast appears and nothing reaches the server.
        type(feedBack, R.id.et_feedback, "   ");
        feedBack.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertEquals(app.getString(R.string.feedback_submit_failed_feedback_is_null), ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedBacks().isEmpty());

        type(feedBack, R.id.et_feedback, "希望能导出血糖报表");
        feedBack.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        // A successful submit closes the page.
        await(feedBack::isFinishing);
        assertEquals(app.getString(R.string.feedback_submit_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.feedBacks().size());
        assertTrue(server.feedBacks().get(0).contains("希望能导出血糖报表"));
        // The stored body contains the text and the staff ID as a JSON userId field.
        assertTrue(server.feedBacks().get(0).contains("\"userId\":\"" + staffId + "\""));

        // Stopping the server makes the next submit fail on the network.
        server.stop();
        final UserCenterFeedBackActivity offline = Robolectric.buildActivity(UserCenterFeedBackActivity.class).setup().get();
        type(offline, R.id.et_feedback, "再提一条");
        offline.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(() -> ShadowToast.showedToast(app.getString(R.string.feedback_submit_failed)));
        // A failed submit shows the failure toast and leaves the page open so the text can be sent
        // again.
        assertFalse(offline.isFinishing());
    }

    @Test
    public void serviceTimeAndTermsPagesComeFromTheServer() throws Exception {
        String staffId = signedUpStaffId();
        MePaths.of(server).addBooking(staffId, "1", booking("王阿姨", "2027-03-20 09:30", "电话随访"));
        SCStaffModel staff = Utils.getStaffInfo(app);
        Bundle bundle = new Bundle();
        // The staff model is passed serialized under "userinfo", the key the page reads.
        bundle.putSerializable("userinfo", staff);
        ServiceTimeQueryActivity time = Robolectric.buildActivity(ServiceTimeQueryActivity.class,
                new Intent(app, ServiceTimeQueryActivity.class).putExtras(bundle)).setup().get();
        // This URL is read right after setup, without waiting, so the page loads it during
        // creation.
        String url = shadowOf((WebView) time.findViewById(R.id.article_service_webview)).getLastLoadedUrl();
        // The server-rendered page lists the booking time followed by the patient name.
        assertTrue(fetch(url).contains("2027-03-20 09:30 王阿姨"));

        final UserCenterClauseInfo terms = Robolectric.buildActivity(UserCenterClauseInfo.class).setup().get();
        final WebView page = (WebView) terms.findViewById(R.id.service_info_webview);
        // The terms URL is loaded asynchronously, so the test waits for it before fetching.
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(fetch(shadowOf(page).getLastLoadedUrl()).contains("服务条款"));
    }

    private void publish(String version, String force, String appUrl) {
        SCUpdateModel release = new SCUpdateModel();
        // The release uses this app's package name so that the update check treats it as a release
        // of this app.
        release.setPackageName(app.getPackageName());
        release.setVersionName(version);
        // The force value is "0" for an optional update and "1" for a forced one, as the two
        // dialogs in the update test show.
        release.setForceUpdate(force);
        release.setUpdateContent("修复若干问题");
        release.setAppUrl(appUrl);
        server.publishRelease(release);
    }

    private static Dialog awaitDialog() throws Exception {
        // The latest dialog must be an UpdateDialog and must be showing; other dialogs, or one
        // that was dismissed, keep the wait going.
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateCheckSaysLatestOrOffersTheApkWhichIsDownloadedFromTheServer() throws Exception {
        ShadowToast.reset();
        // With no release published, the check only shows the latest-version toast.
        Robolectric.buildActivity(UpdateVersionActivity.class).setup();
        await(() -> ShadowToast.showedToast(app.getString(R.string.check_update_latest_version)));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        byte[] apk = "PK-new-version".getBytes("UTF-8");
        // The APK bytes are published to the server, and the returned address becomes the
        // release's download URL.
        publish("99.0", "0", MePaths.of(server).publishApk("yundi-99.apk", apk));
        Robolectric.buildActivity(UpdateVersionActivity.class).setup();
        Dialog optional = awaitDialog();
        // An optional update shows the layout with both choices.
        assertEquals(View.VISIBLE, optional.findViewById(R.id.not_must_update_llyt).getVisibility());
        optional.findViewById(R.id.confirm_btn).performClick();
        // Confirming starts DownloadService with an intent naming it.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The intent service is run directly so the download finishes before the assertions.
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "yundi-99.apk");
        // The APK is saved under its own file name in the app's external downloads folder, with
        // the published bytes unchanged.
        assertEquals("PK-new-version", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        Intent install = shadowOf(app).getNextStartedActivity();
        // When the download ends, a view intent is started with the saved file's URI.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(saved), install.getData());

        // 强制更新：只有“立即更新”
        publish("99.1", "1", MePaths.of(server).publishApk("yundi-991.apk", apk));
        // Resetting the dialogs makes sure awaitDialog waits for the new dialog and does not
        // return the optional one.
        ShadowDialog.reset();
        Robolectric.buildActivity(UpdateVersionActivity.class).setup();
        Dialog forced = awaitDialog();
        assertEquals(View.VISIBLE, forced.findViewById(R.id.must_update_llyt).getVisibility());
        // A forced update hides the optional choices and shows only the update-now layout.
        assertEquals(View.GONE, forced.findViewById(R.id.not_must_update_llyt).getVisibility());
    }

    @Test
    public void studioQrCodeIsSharedAsAnImageToAContactOrSaysWeChatIsMissing() throws Exception {
        // The test only registers here; studio membership is added before the sign-in so that the
        // staff info loaded at sign-in includes the studio.
        register(server, MOBILE, "secret1");
        // 后台把员工加进工作室，登录后员工资料带工作室二维码地址
        MePaths.of(server).joinStudio("10001", "S001", "云迪糖友工作室"); // 第一位注册的员工是 10001
        // Signing in also logs the staff member in to chat, which gives the chat ID used below.
        awaitStarted(signIn(MOBILE, "secret1"), MainActivity.class);
        String staffEase = EMClient.getInstance().getCurrentUser();
        // The staff member gets one chat friend; processing contacts loads that friend into the
        // list the share picker reads.
        EMClient.getInstance().contactManager().addFriendsOnServer(staffEase, "patient_wang");
        DemoHelper.getInstance().processContactsAndGroups(app);

        final QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        // The studio name comes from the staff info loaded at sign-in.
        assertEquals("云迪糖友工作室", text(qr.getWindow().getDecorView(), R.id.tv_activity_qr_code_studio_name));
        assertTrue(fetch(Utils.getStaffInfo(app).getComcodeUrl()).contains("云迪糖友工作室"));
        final ImageView code = (ImageView) qr.findViewById(R.id.iv_activity_qr_code_studio_qr_code);
        // The QR image loads asynchronously from the comcode URL.
        await(() -> code.getDrawable() != null);
        // Running the main looper two seconds ahead lets delayed tasks posted by the screen run
        // before the share grid is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GridView share = (GridView) qr.findViewById(R.id.nsgv_activity_qr_code_share);

        // 微信：本机没装，给出提示
        ShadowToast.reset();
        // Share item 1 reports that its messaging app is not installed on this device.
        share.getAdapter().getView(1, null, share).findViewById(R.id.iv_grid_item_share_icon).performClick();
        assertEquals(app.getString(R.string.uninstalled_wechat), ShadowToast.getTextOfLatestToast());

        // 好友：选一位好友，发出二维码图片
        share.getAdapter().getView(0, null, share).findViewById(R.id.iv_grid_item_share_icon).performClick();
        Intent pick = awaitStarted(qr, SharePickContactsActivity.class);
        String imagePath = pick.getStringExtra("EXTRA_SHARE_IMAGE_PATH");
        assertTrue(new File(imagePath).length() > 0);
        SharePickContactsActivity contacts = Robolectric.buildActivity(SharePickContactsActivity.class, pick).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.lv_activity_share_pick_contacts);
        // The picker lists only the one friend added above.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("patient_wang", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        // Picking a contact sends the image and closes the picker.
        assertTrue(contacts.isFinishing());

        // 好友那边收到一条图片消息
        EMClient.getInstance().logout(true, null);
        // Logging in as the friend lets the test read the conversation from the receiving side,
        // keyed by the staff member's chat ID.
        EMClient.getInstance().login("patient_wang", "pw", null);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(staffEase);
        EMMessage received = conversation.getLastMessage();
        assertEquals(EMMessage.Type.IMAGE, received.getType());
        // The received image message refers to the same file path that was passed to the picker.
        assertEquals(imagePath, ((EMImageMessageBody) received.getBody()).getLocalUrl());
    }
}
