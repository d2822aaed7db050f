/*
 * Robolectric tests that drive HealthMeasureActivity and the glucose and pressure history screens
 * for one patient, who is set up per test through PatientRecords. Readings enter through
 * TestDevice, which notifies the app's device listeners and then drains the main looper, so tab
 * views can be asserted right after a hand-in. Saving and uploading finish asynchronously, so
 * stored readings are polled with await through records.glucoses() and records.pressures().
 * Screens are opened through records.open with the same extras the app's own buttons pass, and the
 * looper is idled before fragments are looked up by their class-name tags.
 */
package com.valredor.yundihealth.activity.myuser.measure;

import static com.valredor.yundihealth.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.TextView;

import com.happysoftware.easyble.BleCenterManager;
import com.happysoftware.easyble.BleDataType;
import com.happysoftware.easyble.BleDevice;
import com.happysoftware.easyble.BleDeviceAdapter;
import com.valredor.sdk.db.SCDBHelper;
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.sdk.model.SCPressureModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.manage.bloodglucose.GlucoseHistoryAcvitity;
import com.valredor.yundihealth.activity.myuser.manage.bloodpressure.PressureHistoryAcvitity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.blemanage.SCUUID;
import com.valredor.yundihealth.blemanage.bg.BGRecordModel;
import com.valredor.yundihealth.blemanage.bp.SCBPAnalysis;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

/** 测量页（血糖、血压、BMI 三个标签）收蓝牙读数并保存；血糖、血压历史，对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class MeasureHostsTest {

    /**
     * Built fresh in setUp for every test; app and patient are copied out of it so each test works
     * with that one patient.
     */
    private PatientRecords records;
    private Application app;
    private SCUserModel patient;

    @Before
    public void setUp() throws Exception {
        records = new PatientRecords("13900000056", "李四");
        app = records.app;
        patient = records.patient;
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, failing ones included, so each test's PatientRecords
        // is closed before the next one starts.
        records.close();
    }

    /** 按血糖历史右上角“测量”的方式打开测量页，返回血糖标签 */
    private Fragment openGlucoseTab() throws Exception {
        // EXTRA_HEALTH_MEASURE_TYPE 0 opens on the glucose tab; the first test passes 1 to open on
        // the pressure tab instead.
        HealthMeasureActivity measure = records.open(HealthMeasureActivity.class, new Intent(app, HealthMeasureActivity.class)
                .putExtra("EXTRA_USER_MODEL", patient).putExtra("EXTRA_HEALTH_MEASURE_TYPE", 0));
        // Fragment transactions are posted, so the looper must drain before findFragmentByTag can
        // see the tab; without this the lookup returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return measure.getSupportFragmentManager().findFragmentByTag(MyUserBGFragmentChange.class.getName());
    }

    @Test
    public void measuringTabsSaveTheReadingsADeviceHandsIn() throws Exception {
        Fragment bg = openGlucoseTab();
        assertTrue(bg.isVisible());

        BGRecordModel reading = new BGRecordModel();
        reading.glucoseConcentration = 7.8f;
        // The parsed reading is handed in as a record, as a meter would send it; hand idles the
        // looper, so the value text is already updated on the next line.
        device("BLE-Glucose").hand(BleDataType.BLE_DATA_TPYE_RECORD, reading);
        TextView bgValue = bg.getView().findViewById(R.id.tv_fragment_my_user_bg_value);
        assertEquals("7.8", bgValue.getText().toString());
        // The reading is saved outside the UI update, so the test polls until exactly one glucose
        // record exists before checking its value.
        await(() -> records.glucoses().size() == 1);
        assertEquals("7.8", records.glucoses().get(0).getValue());

        // 血压标签：血压计的字节经 App 自己的解析变成读数再保存
        HealthMeasureActivity bpMeasure = records.open(HealthMeasureActivity.class, new Intent(app, HealthMeasureActivity.class)
                .putExtra("EXTRA_USER_MODEL", patient).putExtra("EXTRA_HEALTH_MEASURE_TYPE", 1));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment bp = bpMeasure.getSupportFragmentManager().findFragmentByTag(MyUserBPFragmentChange.class.getName());
        // Only the value matters here; properties and permissions are 0 because bpResultManage
        // reads the bytes, not the flags.
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                SCUUID.BLE_VALREDOR_BELTER_BP_MEASUREMENTCONTEXT_CHARACTERISTIC_READ_UUID, 0, 0);
        characteristic.setValue(new byte[]{0, 0, (byte) 138, 0, 88, 0, 0, 0, 75, 0, 0, 0});
        // The app's own parser turns the bytes into the record object, which is then handed in
        // exactly like the glucose reading above.
        device("BP-V01").hand(BleDataType.BLE_DATA_TPYE_RECORD, SCBPAnalysis.getInstance().bpResultManage(characteristic));
        assertEquals("138", ((TextView) bp.getView().findViewById(R.id.tv_fragment_my_user_bp_sys_value)).getText().toString());
        await(() -> records.pressures().size() == 1);
        // Both the systolic and diastolic strings are checked, so a mix-up between the two fields
        // would fail here.
        assertEquals("138", records.pressures().get(0).getSystolic());
        assertEquals("88", records.pressures().get(0).getDiastolic());
    }

    @Test
    public void aReadingKeptWhileOfflineIsUploadedWithTheMealStatusItWasTakenAt() throws Exception {
        Fragment bg = openGlucoseTab();
        // The status text is the meal period the tab chose for the current time, which the offline
        // reading must differ from.
        String now = ((TextView) bg.getView().findViewById(R.id.tv_fragment_my_user_bg_status)).getText().toString();
        // 离线时存下的一条是“晚餐后”量的（现在若正是晚餐后，就用“睡前”）
        String taken = app.getResources().getStringArray(R.array.mitems)[5].equals(now) ? "6" : "5";
        // The row goes straight into the local database through the DAO, bypassing the UI, with
        // upload status 0 so the timed upload treats it as pending.
        SCGlucoseModel cached = new SCGlucoseModel();
        cached.setUserId(patient.getUserId());
        cached.setValue("8.2");
        cached.setStatus(taken);
        cached.setMeasureTime(Utils.getCurrentTime());
        cached.setUploadStatus(0);
        SCDBHelper.getmInstance(app).getmDaoSession().getSCGlucoseModelDao().insert(cached);

        // 打开 5 秒后上传没上传的读数
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Idling five seconds of looper time fires the delayed upload; the status check then
        // proves the stored status was sent rather than the tab's current one.
        await(() -> records.glucoses().size() == 1);
        assertEquals(taken, records.glucoses().get(0).getStatus());
    }

    @Test
    public void anInterruptedLocationRequestOnTheGlucoseTabAsksForTheRight() throws Exception {
        Fragment bg = openGlucoseTab();
        // 定位权限的请求被打断时，系统给的结果是空的
        bg.onRequestPermissionsResult(123, new String[0], new int[0]);
        assertEquals("请先到'系统权限管理'中设置'信任此应用'", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAccuChekTabLetsGoOfItsReceiversWhenClosedAfterItsMeterWasRemoved() throws Exception {
        // Saving this meter name under STAFFBLEBGDEVICENAME makes the glucose type open a
        // different fragment, as the visibility assertion below confirms.
        app.getSharedPreferences("STAFFBLEDEVICEINFO", 0).edit().putString("STAFFBLEBGDEVICENAME", "Accu-Chek").commit();
        // Built with an ActivityController instead of records.open so the test can step the
        // activity through pause, stop and destroy itself.
        ActivityController<HealthMeasureActivity> measure = Robolectric.buildActivity(HealthMeasureActivity.class,
                new Intent(app, HealthMeasureActivity.class).putExtra("EXTRA_USER_MODEL", patient).putExtra("EXTRA_HEALTH_MEASURE_TYPE", 0)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(measure.get().getSupportFragmentManager().findFragmentByTag(MyUserRocheBGFragment.class.getName()).isVisible());
        // bundle_is_add_bledata false announces that the meter was removed, the state in which the
        // fragment must still drop its receivers.
        app.sendBroadcast(new Intent("receiver_refresh_ble_data_change").putExtra("bundle_is_add_bledata", false));
        shadowOf(Looper.getMainLooper()).idle();

        measure.pause().stop().destroy();
        // startsWith also matches nested and anonymous classes, whose names begin with the outer
        // class name followed by '$'.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(registered.broadcastReceiver.toString(),
                    registered.broadcastReceiver.getClass().getName().startsWith(MyUserRocheBGFragment.class.getName()));
        }
    }

    @Test
    public void whileAMeterIsMeasuringTheTabsAndBackStayPut() throws Exception {
        HealthMeasureActivity measure = records.open(HealthMeasureActivity.class, new Intent(app, HealthMeasureActivity.class)
                .putExtra("EXTRA_USER_MODEL", patient).putExtra("EXTRA_HEALTH_MEASURE_TYPE", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // 浓度为 0 的读数不算测量结果
        BGRecordModel empty = new BGRecordModel();
        // Handing in a zero reading connects a device without giving a result, so leaving later
        // has nothing to save.
        device("BLE-Glucose").hand(BleDataType.BLE_DATA_TPYE_RECORD, empty);

        android.view.ViewGroup tabs = measure.findViewById(R.id.tl_activity_health_measure);
        // Child 1 of the tab layout is the pressure tab and child 2 the BMI tab.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(measure.getSupportFragmentManager().findFragmentByTag(MyUserBPFragmentChange.class.getName()).isVisible());
        // The glucose fragment is removed on switching, not just hidden, so its lookup returns
        // null.
        assertEquals(null, measure.getSupportFragmentManager().findFragmentByTag(MyUserBGFragmentChange.class.getName()));

        // From here a measurement counts as running, so tab switches and back presses must ask
        // before acting.
        app.sendBroadcast(new Intent("BROADCAST_IS_MEASURING").putExtra("EXTRA_DEVICE_IS_MEASURING", true));
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.device_is_measuring), shadowOf(dialog).getMessage().toString());
        assertEquals(null, measure.getSupportFragmentManager().findFragmentByTag(MyUserBmiFragmentChange.class.getName()));
        // Confirming the dialog keeps the current tab, so the tab index stays 1 and no BMI
        // fragment is added.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((com.flyco.tablayout.CommonTabLayout) tabs).getCurrentTab());

        measure.onBackPressed();
        // Back does not finish the activity while measuring; it shows a second dialog instead.
        assertTrue(!measure.isFinishing());
        android.app.AlertDialog leaving = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(leaving != dialog && leaving.isShowing());
        leaving.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming the leave, nothing was saved, because the zero reading was not a
        // result.
        assertTrue(records.glucoses().isEmpty());
    }

    @Test
    public void glucoseHistoryShowsTheReadingsOfTheMonthInItsGrid() throws Exception {
        // Added before opening, so the history's first load already includes it.
        records.addGlucose("6.3");
        GlucoseHistoryAcvitity history = openHistory(GlucoseHistoryAcvitity.class);
        android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView)
                history.findViewById(R.id.acitivity_glucose_history_table)).getRefreshableView();
        await(() -> grid.getAdapter() != null && PatientRecords.text(grid).contains("6.3"));
    }

    @Test
    public void pressureHistoryListsTheReadingsAndALongPressDeletesOne() throws Exception {
        records.addPressure("142", "91");
        PressureHistoryAcvitity history = openHistory(PressureHistoryAcvitity.class);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView)
                history.findViewById(R.id.acitivity_glucose_history_table)).getRefreshableView();
        await(() -> list.getAdapter() != null && PatientRecords.text(list).contains("142/91"));
        int row = positionOf(list, "142/91");

        // 长按一行，选“删除”
        history.registerForContextMenu(list);
        // The context menu is driven directly with a built item carrying the row position,
        // skipping the long-press gesture.
        history.onContextItemSelected(deleteItem(list, row));
        await(() -> records.pressures().isEmpty());

        // 服务器上已没有这条（别处删了）：提示删除失败
        records.addPressure("150", "95");
        // This broadcast makes the history reload, bringing in the newly added reading.
        history.sendBroadcast(new Intent("com.valredor.broadcast.updatebp"));
        await(() -> PatientRecords.text(list).contains("150/95"));
        int again = positionOf(list, "150/95");
        // Captured while it is still the only record, so the server-side delete below targets
        // exactly the listed row.
        SCPressureModel gone = records.pressures().get(0);
        // Deleting on the server only leaves the row in the list, so the app's own delete then
        // fails and must show delete_failure.
        records.call(cb -> SCSDKOpenAPI.getInstance(app).deletePressureData(gone, cb, SCEnum.STYLE_GETDATA.SERVERONLY));
        history.onContextItemSelected(deleteItem(list, again));
        await(() -> app.getString(R.string.delete_failure).equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    // ---------------------------------------------------------------- 帮助

    /** 扮演一台连上的蓝牙设备：把读数交给 App 的设备监听 */
    private static TestDevice device(String name) {
        // Every call reuses the same fixed address; only the name set on the shadow differs
        // between devices.
        android.bluetooth.BluetoothDevice meter = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(meter).setName(name);
        return new TestDevice(new BleDevice(meter));
    }

    private static class TestDevice extends BleDeviceAdapter {
        TestDevice(BleDevice device) {
            // Attached to the shared BleCenterManager instance, whose listeners the measure tabs
            // receive data through.
            super(BleCenterManager.getInstance(), device);
        }

        void hand(BleDataType type, Object data) {
            // Idling after the notification runs the UI updates it posted, so callers can assert
            // at once.
            notifyDataComing(type, data);
            shadowOf(Looper.getMainLooper()).idle();
        }

        /**
         * Left empty because tests hand in already parsed objects, never raw characteristic bytes.
         */
        @Override
        protected void onDataReceived(UUID uuid, byte[] value) {
        }
    }

    /** 按测量页“历史”一格的做法打开历史页 */
    private <A extends Activity> A openHistory(Class<A> screen) {
        Bundle extras = new Bundle();
        extras.putSerializable("userinfo", patient);
        extras.putBoolean("EXTRA_IS_SHOW_MEASURE", false);
        // The extras go in as a Bundle: the patient under "userinfo" and EXTRA_IS_SHOW_MEASURE
        // false.
        return records.open(screen, new Intent(app, screen).putExtras(extras));
    }

    /** 长按 list 第 position 行后弹出的菜单里的“删除” */
    private static RoboMenuItem deleteItem(AdapterView<?> list, int position) {
        // The target view is null and the position doubles as the row id.
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
        // getMenuInfo is overridden so the item carries the row position when passed to
        // onContextItemSelected.
        return new RoboMenuItem(R.id.delete) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    /**
     * Each row view is built fresh from the adapter with no convertView, so rows off screen are
     * searched too; an AssertionError is thrown when no row contains the text.
     */
    private static int positionOf(android.widget.AdapterView<?> list, String text) {
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (PatientRecords.text(adapter.getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not listed");
    }

}
