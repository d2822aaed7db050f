/*
 * Activity base class that bonds with a scanned device before use. onConnect either reports an
 * existing bond at once or registers a bond-state receiver and starts createBond; each bond-state
 * change for the same address becomes a StateInfo.BondState and, once bonded, is followed by the
 * device itself. Both pass through a main-looper Handler to onReceiveMessage, so subclasses get
 * them on the UI thread in order. onDestroy unregisters the receiver and drops queued messages.
 */
package com.valredor.yundihealth.blemanage;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valredor.yundihealth.activity.TitleActivity;

import jp.co.omron.healthcare.samplelibs.ble.blenativewrapper.DiscoverPeripheral;
import jp.co.omron.healthcare.samplelibs.ble.blenativewrapper.StateInfo;

/**
 * 需要蓝牙配对的设备（欧姆龙血压计）的基类：onConnect 发起配对，
 * 配对状态经 Handler 以 MessageType 交给 onReceiveMessage
 */
public abstract class BondBleBaseActivity extends TitleActivity {

    /**
     * 配对过程的消息：msg.what 为序号
     */
    protected enum MessageType {
        /**
         * msg.what carries the ordinal, so reordering these constants changes what subclasses
         * receive.
         */
        BondStateChanged, ConnectionCompleted
    }

    /**
     * Device from the latest onConnect; the receiver ignores broadcasts for any other address.
     */
    private BluetoothDevice mBondingDevice;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onReceiveMessage(msg);
        }
    };

    private final BroadcastReceiver mBondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Bond broadcasts are system-wide, so ones that arrive before onConnect or are about
            // other devices are ignored.
            if (mBondingDevice == null || device == null || !device.getAddress().equals(mBondingDevice.getAddress())) {
                return;
            }
            // A missing state defaults to ERROR, which sendBondState maps to Unknown.
            int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            sendBondState(state);
            if (state == BluetoothDevice.BOND_BONDED) {
                connectionCompleted();
            }
        }
    };

    /**
     * Prevents registering twice across repeated onConnect calls and unregistering a receiver that
     * was never registered.
     */
    private boolean mReceiverRegistered;

    /**
     * 配对消息，子类处理
     */
    protected void onReceiveMessage(Message msg) {
    }

    /**
     * 连接扫描到的设备：已配对的直接完成，否则发起配对
     */
    protected void onConnect(DiscoverPeripheral discoverPeripheral) {
        mBondingDevice = discoverPeripheral.getDevice();
        if (mBondingDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            // An already-bonded device skips the receiver: subclasses get Bonded and then
            // ConnectionCompleted straight away.
            sendBondState(BluetoothDevice.BOND_BONDED);
            connectionCompleted();
            return;
        }
        if (!mReceiverRegistered) {
            registerReceiver(mBondStateReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
            mReceiverRegistered = true;
        }
        // The bonding result arrives later through mBondStateReceiver.
        mBondingDevice.createBond();
    }

    private void sendBondState(int state) {
        StateInfo.BondState bondState;
        switch (state) {
            case BluetoothDevice.BOND_BONDED:
                bondState = StateInfo.BondState.Bonded;
                break;
            case BluetoothDevice.BOND_BONDING:
                bondState = StateInfo.BondState.Bonding;
                break;
            case BluetoothDevice.BOND_NONE:
                bondState = StateInfo.BondState.NotBonded;
                break;
            default:
                bondState = StateInfo.BondState.Unknown;
                break;
        }
        // obj is the StateInfo.BondState; e.g. BOND_BONDING becomes Bonding and any unlisted value
        // becomes Unknown.
        mHandler.sendMessage(mHandler.obtainMessage(MessageType.BondStateChanged.ordinal(), bondState));
    }

    private void connectionCompleted() {
        // obj is the bonded BluetoothDevice the subclass should connect to.
        mHandler.sendMessage(mHandler.obtainMessage(MessageType.ConnectionCompleted.ordinal(), mBondingDevice));
    }

    @Override
    protected void onDestroy() {
        if (mReceiverRegistered) {
            unregisterReceiver(mBondStateReceiver);
            mReceiverRegistered = false;
        }
        // Clears queued messages so onReceiveMessage does not run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
