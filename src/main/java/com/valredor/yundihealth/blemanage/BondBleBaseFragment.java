/*
 * Fragment base class that connects to a blood-pressure device over the standard Bluetooth blood
 * pressure service and reports through messages. onConnect opens one GATT connection; after
 * discovery it enables indications on the measurement characteristic and then reads the feature
 * characteristic, chaining the read after the descriptor write because the Android GATT client
 * runs one operation at a time. Connection changes, disconnect completion and raw characteristic
 * bytes are posted to a main-looper Handler and passed to onReceiveMessage only while the fragment
 * is added. mGatt null means free to connect.
 */
package com.valredor.yundihealth.blemanage;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valredor.yundihealth.activity.BaseFragment;

import java.util.UUID;

import jp.co.omron.healthcare.samplelibs.ble.blenativewrapper.DiscoverPeripheral;
import jp.co.omron.healthcare.samplelibs.ble.blenativewrapper.StateInfo;

/**
 * 连接欧姆龙血压计（标准血压服务 0x1810）的 Fragment 基类：onConnect 连上设备后，
 * 连接状态、断开、血压测量值（0x2A35）和血压特性（0x2A49）都作为 MessageType 消息交给子类的 onReceiveMessage
 */
@SuppressLint("MissingPermission")
public abstract class BondBleBaseFragment extends BaseFragment {

    protected enum MessageType {
        /**
         * msg.what is the ordinal; obj is a GattConnectionState for the first, null for
         * DisconnectionCompleted and the raw byte[] value for the two data types.
         */
        GattConnectionStateChanged, DisconnectionCompleted, BPMDataRcv, BPFDataRcv
    }

    /**
     * Standard 16-bit Bluetooth UUIDs expanded with the Bluetooth base UUID; 0x2902 is the client
     * characteristic configuration descriptor.
     */
    private static final UUID BLOOD_PRESSURE_SERVICE = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
    private static final UUID BLOOD_PRESSURE_MEASUREMENT = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
    private static final UUID BLOOD_PRESSURE_FEATURE = UUID.fromString("00002a49-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Non-null from onConnect until a disconnect or onDestroy, and blocks a second connection
     * meanwhile.
     */
    private BluetoothGatt mGatt;
    private final Handler mMessageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the fragment is detached are dropped instead of reaching a
            // fragment with no activity.
            if (isAdded()) {
                onReceiveMessage(msg);
            }
        }
    };

    /** 收到设备的一条消息（msg.what 为 MessageType 的序号） */
    protected void onReceiveMessage(Message msg) {
    }

    private void post(MessageType type, Object obj) {
        // Called from GATT callback threads; the handler moves delivery onto the main thread.
        mMessageHandler.obtainMessage(type.ordinal(), obj).sendToTarget();
    }

    /** 连接扫描到的欧姆龙设备 */
    protected void onConnect(DiscoverPeripheral peripheral) {
        // A second onConnect while a connection exists, or one before attach, does nothing.
        if (mGatt != null || getActivity() == null) {
            return;
        }
        mGatt = peripheral.getDevice().connectGatt(getActivity(), false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    post(MessageType.GattConnectionStateChanged, StateInfo.GattConnectionState.Connected);
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    post(MessageType.GattConnectionStateChanged, StateInfo.GattConnectionState.Disconnected);
                    // Closing frees the GATT client slot, and clearing mGatt lets onConnect
                    // connect again.
                    gatt.close();
                    mGatt = null;
                    // Posted after the state message, so subclasses see Disconnected first.
                    post(MessageType.DisconnectionCompleted, null);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Without the service there is no indication setup and no feature read.
                BluetoothGattService service = gatt.getService(BLOOD_PRESSURE_SERVICE);
                if (service == null) {
                    return;
                }
                BluetoothGattCharacteristic feature = service.getCharacteristic(BLOOD_PRESSURE_FEATURE);
                BluetoothGattCharacteristic measurement = service.getCharacteristic(BLOOD_PRESSURE_MEASUREMENT);
                if (measurement != null) {
                    // The local enable alone does not start indications; the descriptor write
                    // below asks the device to send them.
                    gatt.setCharacteristicNotification(measurement, true);
                    BluetoothGattDescriptor descriptor = measurement.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        // On success the feature read waits for onDescriptorWrite; issuing it now
                        // would collide with the pending write.
                        if (gatt.writeDescriptor(descriptor)) {
                            // 血压特性在描述符写完成后（onDescriptorWrite）再读取
                            return;
                        }
                    }
                }
                // Reached when there is no measurement characteristic, no descriptor, or the
                // descriptor write could not start.
                if (feature != null) {
                    gatt.readCharacteristic(feature);
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                BluetoothGattService service = gatt.getService(BLOOD_PRESSURE_SERVICE);
                BluetoothGattCharacteristic feature = service == null ? null : service.getCharacteristic(BLOOD_PRESSURE_FEATURE);
                // Reads the feature once the configuration descriptor write completes, without
                // checking its status.
                if (CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid()) && feature != null) {
                    gatt.readCharacteristic(feature);
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (BLOOD_PRESSURE_FEATURE.equals(characteristic.getUuid())) {
                    // Raw bytes only; parsing is left to the subclass.
                    post(MessageType.BPFDataRcv, characteristic.getValue());
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                if (BLOOD_PRESSURE_MEASUREMENT.equals(characteristic.getUuid())) {
                    post(MessageType.BPMDataRcv, characteristic.getValue());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // After close no further callbacks arrive, so no DisconnectionCompleted is posted for this
        // teardown.
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
        // Drops pending messages so none reach a destroyed fragment.
        mMessageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
