package com.valredor.yundihealth.activity.myuser.measure;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.happysoftware.easyble.BleCenterManager;
import com.happysoftware.easyble.BleDataType;
import com.happysoftware.easyble.BleDevice;
import com.happysoftware.easyble.BleDeviceAdapter;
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
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.blemanage.SCUUID;
import com.valredor.yundihealth.blemanage.bg.BGRecordModel;
import com.valredor.yundihealth.blemanage.bp.SCBPAnalysis;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** 测量页（血糖、血压、BMI 三个标签）收蓝牙读数并保存；血糖、血压历史，对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class MeasureHostsTest {

    private Application app;
    private YundiServer server;
    private SCUserModel patient;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer(app);
        EMClient.getInstance().logout(true, null);
        signUp(server, "13900000056", "secret56");
        SCUserModel user = new SCUserModel();
        user.setName("李四");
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

    /** 打开一个页面，测试结束时关掉（测量页的设备监听随之注销） */
    private <A extends Activity> A open(Class<A> screen, Intent intent) {
        org.robolectric.android.controller.ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void measuringTabsSaveTheReadingsADeviceHandsIn() throws Exception {
        // 血糖历史右上角“测量”的打开方式
        HealthMeasureActivity measure = open(HealthMeasureActivity.class, new Intent(app, HealthMeasureActivity.class)
                .putExtra("EXTRA_USER_MODEL", patient).putExtra("EXTRA_HEALTH_MEASURE_TYPE", 0));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment bg = measure.getSupportFragmentManager().findFragmentByTag(MyUserBGFragmentChange.class.getName());
        assertTrue(bg.isVisible());

        BGRecordModel reading = new BGRecordModel();
        reading.glucoseConcentration = 7.8f;
        device("BLE-Glucose").hand(BleDataType.BLE_DATA_TPYE_RECORD, reading);
        TextView bgValue = bg.getView().findViewById(R.id.tv_fragment_my_user_bg_value);
        assertEquals("7.8", bgValue.getText().toString());
        await(() -> glucoses().size() == 1);
        assertEquals("7.8", glucoses().get(0).getValue());

        // 血压标签：血压计的字节经 App 自己的解析变成读数再保存
        HealthMeasureActivity bpMeasure = open(HealthMeasureActivity.class, new Intent(app, HealthMeasureActivity.class)
                .putExtra("EXTRA_USER_MODEL", patient).putExtra("EXTRA_HEALTH_MEASURE_TYPE", 1));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment bp = bpMeasure.getSupportFragmentManager().findFragmentByTag(MyUserBPFragmentChange.class.getName());
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                SCUUID.BLE_VALREDOR_BELTER_BP_MEASUREMENTCONTEXT_CHARACTERISTIC_READ_UUID, 0, 0);
        characteristic.setValue(new byte[]{0, 0, (byte) 138, 0, 88, 0, 0, 0, 75, 0, 0, 0});
        device("BP-V01").hand(BleDataType.BLE_DATA_TPYE_RECORD, SCBPAnalysis.getInstance().bpResultManage(characteristic));
        assertEquals("138", ((TextView) bp.getView().findViewById(R.id.tv_fragment_my_user_bp_sys_value)).getText().toString());
        await(() -> pressures().size() == 1);
        assertEquals("138", pressures().get(0).getSystolic());
        assertEquals("88", pressures().get(0).getDiastolic());
    }

    @Test
    public void whileAMeterIsMeasuringTheTabsAndBackStayPut() throws Exception {
        HealthMeasureActivity measure = open(HealthMeasureActivity.class, new Intent(app, HealthMeasureActivity.class)
                .putExtra("EXTRA_USER_MODEL", patient).putExtra("EXTRA_HEALTH_MEASURE_TYPE", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // 浓度为 0 的读数不算测量结果
        BGRecordModel empty = new BGRecordModel();
        device("BLE-Glucose").hand(BleDataType.BLE_DATA_TPYE_RECORD, empty);

        android.view.ViewGroup tabs = measure.findViewById(R.id.tl_activity_health_measure);
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(measure.getSupportFragmentManager().findFragmentByTag(MyUserBPFragmentChange.class.getName()).isVisible());
        assertEquals(null, measure.getSupportFragmentManager().findFragmentByTag(MyUserBGFragmentChange.class.getName()));

        app.sendBroadcast(new Intent("BROADCAST_IS_MEASURING").putExtra("EXTRA_DEVICE_IS_MEASURING", true));
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.device_is_measuring), shadowOf(dialog).getMessage().toString());
        assertEquals(null, measure.getSupportFragmentManager().findFragmentByTag(MyUserBmiFragmentChange.class.getName()));
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((com.flyco.tablayout.CommonTabLayout) tabs).getCurrentTab());

        measure.onBackPressed();
        assertTrue(!measure.isFinishing());
        android.app.AlertDialog leaving = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(leaving != dialog && leaving.isShowing());
        leaving.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(glucoses().isEmpty());
    }

    @Test
    public void glucoseHistoryShowsTheReadingsOfTheMonthInItsGrid() throws Exception {
        addGlucose("6.3", today());
        Bundle extras = new Bundle();
        extras.putSerializable("userinfo", patient);
        extras.putBoolean("EXTRA_IS_SHOW_MEASURE", false);
        com.valredor.yundihealth.activity.myuser.manage.bloodglucose.GlucoseHistoryAcvitity history = open(
                com.valredor.yundihealth.activity.myuser.manage.bloodglucose.GlucoseHistoryAcvitity.class,
                new Intent(app, com.valredor.yundihealth.activity.myuser.manage.bloodglucose.GlucoseHistoryAcvitity.class).putExtras(extras));
        android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView)
                history.findViewById(R.id.acitivity_glucose_history_table)).getRefreshableView();
        await(() -> grid.getAdapter() != null && gridText(grid).contains("6.3"));
    }

    @Test
    public void pressureHistoryListsTheReadingsAndALongPressDeletesOne() throws Exception {
        addPressure("142", "91", today());
        Bundle extras = new Bundle();
        extras.putSerializable("userinfo", patient);
        extras.putBoolean("EXTRA_IS_SHOW_MEASURE", false);
        com.valredor.yundihealth.activity.myuser.manage.bloodpressure.PressureHistoryAcvitity history = open(
                com.valredor.yundihealth.activity.myuser.manage.bloodpressure.PressureHistoryAcvitity.class,
                new Intent(app, com.valredor.yundihealth.activity.myuser.manage.bloodpressure.PressureHistoryAcvitity.class).putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView)
                history.findViewById(R.id.acitivity_glucose_history_table)).getRefreshableView();
        await(() -> list.getAdapter() != null && gridText(list).contains("142/91"));
        int row = positionOf(list, "142/91");

        // 长按一行，选“删除”
        history.registerForContextMenu(list);
        history.onContextItemSelected(deleteItem(list, row));
        await(() -> pressures().isEmpty());

        // 服务器上已没有这条（别处删了）：提示删除失败
        addPressure("150", "95", today());
        history.sendBroadcast(new Intent("com.valredor.broadcast.updatebp"));
        await(() -> gridText(list).contains("150/95"));
        int again = positionOf(list, "150/95");
        SCPressureModel gone = pressures().get(0);
        call(cb -> SCSDKOpenAPI.getInstance(app).deletePressureData(gone, cb, SCEnum.STYLE_GETDATA.SERVERONLY));
        history.onContextItemSelected(deleteItem(list, again));
        await(() -> app.getString(R.string.delete_failure).equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    // ---------------------------------------------------------------- 帮助

    /** 扮演一台连上的蓝牙设备：把读数交给 App 的设备监听 */
    private static TestDevice device(String name) {
        android.bluetooth.BluetoothDevice meter = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(meter).setName(name);
        return new TestDevice(new BleDevice(meter));
    }

    private static class TestDevice extends BleDeviceAdapter {
        TestDevice(BleDevice device) {
            super(BleCenterManager.getInstance(), device);
        }

        void hand(BleDataType type, Object data) {
            notifyDataComing(type, data);
            shadowOf(Looper.getMainLooper()).idle();
        }

        @Override
        protected void onDataReceived(UUID uuid, byte[] value) {
        }
    }

    /** 长按 list 第 position 行后弹出的菜单里的“删除” */
    private static RoboMenuItem deleteItem(AdapterView<?> list, int position) {
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
        return new RoboMenuItem(R.id.delete) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    private static int positionOf(android.widget.AdapterView<?> list, String text) {
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (dump(adapter.getView(i, null, (android.view.ViewGroup) list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    private static String dump(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView) {
            b.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                b.append(dump(g.getChildAt(i)));
            }
        }
        return b.toString();
    }

    private static String gridText(android.widget.AdapterView<?> grid) {
        StringBuilder b = new StringBuilder();
        android.widget.Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            b.append(dump(adapter.getView(i, null, (android.view.ViewGroup) grid)));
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

    private List<SCGlucoseModel> glucoses() throws Exception {
        return call(cb -> SCSDKOpenAPI.getInstance(app).getGlucoseData(patient, cb, 1, 50, SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    private List<SCPressureModel> pressures() throws Exception {
        return call(cb -> SCSDKOpenAPI.getInstance(app).getPressureData(patient, cb, 1, 50, SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    private void addGlucose(String value, String time) throws Exception {
        SCGlucoseModel model = new SCGlucoseModel();
        model.setUserId(patient.getUserId());
        model.setValue(value);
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
        call(cb -> SCSDKOpenAPI.getInstance(app).addPressureData(model, cb, SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    private static String today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(calendar.getTime());
    }
}
