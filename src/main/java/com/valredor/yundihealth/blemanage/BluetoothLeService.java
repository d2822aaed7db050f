/*
 * Bound service that owns one GATT connection: a client calls initialize, then connect with an
 * address, and mGattCallback turns connection changes, service discovery, notifications and write
 * completions into app-local broadcasts named by the shared prefix plus a suffix. Notified values
 * are parsed into a BPRecordModel by SCBPAnalysis only while bleAnalysisType is 2, then wrapped in
 * an SCBLEModel extra. Unbinding closes the connection, so the GATT handle lives only while a
 * client is bound.
 */
package com.valredor.yundihealth.blemanage;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.valredor.thirdlibcovertstation.sybercarelog.ValredorLogUtils;
import com.valredor.yundihealth.blemanage.bp.SCBPAnalysis;

import java.util.List;

/**
 * 连接一台 GATT 设备（贝泰血压计）的服务：连接状态、发现服务、收到的数据经 SCBPAnalysis 解析后
 * 以 com.valredor.yundihealth.bluetooth.le.* 广播出去（数据在 EXTRA_DATA，类型 SCBLEModel）
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService extends Service {

	private final static String TAG = BluetoothLeService.class.getSimpleName();
	/**
	 * Prefix for every broadcast action and for the extra key, e.g.
	 * com.valredor.yundihealth.bluetooth.le.ACTION_GATT_CONNECTED.
	 */
	private static final String ACTION = "com.valredor.yundihealth.bluetooth.le.";
	/** 解析方式：2 血压 */
	public static int bleAnalysisType = 2;

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Written from the GATT callback thread and read through getConnectState; connect sets
	 * CONNECTING before any callback arrives.
	 */
	private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Releases the GATT handle when the last client unbinds, so a later connect starts from a
		// fresh handle.
		close();
		return super.onUnbind(intent);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Every new state is stored, but only connected and disconnected produce broadcasts.
			mConnectionState = newState;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcast("ACTION_GATT_CONNECTED", null);
				// Discovery starts automatically; clients wait for ACTION_GATT_SERVICES_DISCOVERED
				// before calling getSupportedGattServices.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcast("ACTION_GATT_DISCONNECTED", null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery sends no broadcast at all.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcast("ACTION_GATT_SERVICES_DISCOVERED", null);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// With any other analysis type, notifications are dropped without a broadcast.
			if (bleAnalysisType == 2) {
				SCBLEModel model = new SCBLEModel();
				model.setBpRecordModel(SCBPAnalysis.getInstance().bpResultManage(characteristic));
				// The SCBLEModel travels in the Intent as a Serializable extra.
				broadcast("ACTION_DATA_AVAILABLEWRITE", model);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Broadcast for every write completion, whatever the status value.
			broadcast("ACTION_DATA_CHARACTERISTICWRITE", null);
		}
	};

	private void broadcast(String action, SCBLEModel model) {
		Intent intent = new Intent(ACTION + action);
		// Restricts delivery to receivers inside this app's package.
		intent.setPackage(getPackageName());
		if (model != null) {
			intent.putExtra(ACTION + "EXTRA_DATA", model);
		}
		sendBroadcast(intent);
	}

	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// A null manager or adapter yields false, and connect then keeps returning false.
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mConnectionState = BluetoothProfile.STATE_CONNECTING;
		ValredorLogUtils.e(TAG, "connect " + address);
		// True only means the connection attempt was started; the outcome arrives later through
		// onConnectionStateChange.
		return true;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			// Only requests a disconnect; the handle stays open until close, and the callback
			// later reports STATE_DISCONNECTED.
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
	}

	public int getConnectState() {
		return mConnectionState;
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		// Null before connect or after close; the list is complete only after discovery has
		// finished.
		return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt != null) {
			// Changes local notification delivery only; no descriptor is written here.
			mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		}
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			// Sends whatever value the caller already set on the characteristic; completion comes
			// back as ACTION_DATA_CHARACTERISTICWRITE.
			mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}
}
