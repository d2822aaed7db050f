/*
 * Shows a list of Bluetooth devices and returns the one the user taps to the caller. Three lists
 * are read by the same row index: raw device names, display labels and addresses. onCreate fills
 * them either from one current device passed in the extras or from a list of BluetoothDevice
 * objects, and a broadcast receiver adds devices as they arrive. The adapter builds each row from
 * those lists and highlights the current device. A tap returns "devicename" and "deviceaddress"
 * with result code 3001, while cancel returns 3001 with no data.
 */
package com.valredor.yundihealth.activity.myuser.manage;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.litesuits.android.async.Log;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BasisActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备选择列表
 *
 */
public class ScanDeviceActivity extends BasisActivity {
	
	private final static String TAG = ScanDeviceActivity.class.getSimpleName();
	/**
	 * Action the receiver listens for; a sender must use it and put the device in "devicename" and
	 * "deviceaddress" extras.
	 */
	public static String SCANDEVICE_ACTION = "com.valredor.yundihealth.activity." + "myuser.manage.ScanDeviceActivity";
	
	private ListView mListView;
	private int mClickPosition = 999;
	private DeviceListAdapter mDeviceListAdapter;
	private List<String> mDeviceList;
	private List<String> mShowDeviceList;
	/**
	 * Holds one address per entry of mDeviceList, at the same index, so a tapped row can return
	 * its address.
	 */
	private List<String> mDeviceAddressList; //add for save the device address
	private ReceiveBroadCast receiveBroadCast;
	private LayoutInflater mInflater;
	private String mCurrentConnectDeviceName; //设备列表中需要着重显示的设备名称
	/**
	 * Intent extra keys the caller uses to pass an already connected device, or a list of scanned
	 * devices under CURRENT_LOCAL_SCAN_DEVICE.
	 */
	public static String CURRENT_DEVICENAME = "currentDeviceName";
	public static String CURRENT_DEVICEADDRESS = "currentDeviceAddress";
	private String currentDeviceType;
	public static String CURRENT_LOCAL_SCAN_DEVICE = "currentScanDevice";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_device_list);
		Button cancle = (Button) this.findViewById(R.id.cancle_device);
		cancle.setOnClickListener(cancle());
		mDeviceList = new ArrayList<String>();
		mShowDeviceList = new ArrayList<String>();
		mDeviceAddressList = new ArrayList<String>(); //add for save the device address
		mListView = (ListView) this.findViewById(R.id.device_list);
		mDeviceListAdapter = new DeviceListAdapter();
		mListView.setAdapter(mDeviceListAdapter);
		mListView.setClickable(true);
		mListView.setOnItemClickListener(deviceListOnClick());
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SCANDEVICE_ACTION);
		// From Android 13 the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it; older releases take no flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiveBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiveBroadCast, intentFilter);
		}
		Intent intent = getIntent();
		String currentDeviceName = intent.getStringExtra(CURRENT_DEVICENAME);
		String currentShowDeviceName = "";
		String currentDeviceAddress = intent.getStringExtra(CURRENT_DEVICEADDRESS);
		currentDeviceType = intent.getStringExtra("bleDeviceType");
		// A current device is used only when a type and a non-empty name are given. The type picks
		// the display label, for example "bg_aikang_device_type" gives the aikang device name
		// string. An unknown type leaves the label "", so the row shows only the address part.
		if((currentDeviceType != null) && (currentDeviceName != null) && (currentDeviceName.length() > 0)) {
			switch(currentDeviceType) {
				case "bp_beitai_device_type":
					currentShowDeviceName = getResources().getString(R.string.bp_beitai_device_name);
					break;
				case "bg_aikang_device_type":
					currentShowDeviceName = getResources().getString(R.string.bg_aikang_device_name);
					break;
				case "bg_valredor_device_type":
					currentShowDeviceName = getResources().getString(R.string.bg_valredor_device_name);
					break;
				default:
					break;
			}
			mShowDeviceList.add(currentShowDeviceName);
			mDeviceList.add(currentDeviceName);
			// A missing address becomes "" so that getView's address.length() call does not fail
			// on null.
			if(currentDeviceAddress == null) {
				currentDeviceAddress = "";
			}
			mDeviceAddressList.add(currentDeviceAddress);
			// Only this branch sets the name to highlight, so a list built from scanned devices
			// shows no highlighted row.
			mCurrentConnectDeviceName = currentDeviceName;
		} else {
			Log.e(TAG, "try to load previous pass bluetooth device");
			// Without a current device, scanned devices come from a parcelable list. Null entries
			// are skipped, and a null name still gets a "" label from changeShowDeviceName.
			ArrayList<BluetoothDevice> scanDeviceList = intent.getParcelableArrayListExtra(CURRENT_LOCAL_SCAN_DEVICE);
			if(scanDeviceList != null && !scanDeviceList.isEmpty()) {
				for(BluetoothDevice bluetoothDevice: scanDeviceList) {
					if(bluetoothDevice != null) {
						String deviceName = bluetoothDevice.getName();
						changeShowDeviceName(deviceName);
						mDeviceList.add(deviceName);
						mDeviceAddressList.add(bluetoothDevice.getAddress());
					}
				}
			}
		}
	}

	// 根据蓝牙设备名称得到列表中显示的设备名称
	private void changeShowDeviceName(String deviceName) {
		// Adds exactly one label per call, null included, so mShowDeviceList grows in step with
		// mDeviceList. Substring tests run in order and the first match wins:
		// "Valredor_Glucose_01" gives the valredor label, "EH-MC10X" gives the aikang label, and
		// an unmatched name is shown unchanged.
		if (deviceName == null) {
			mShowDeviceList.add("");
		} else if (deviceName.contains("SCGM5000") || deviceName.contains("Valredor_Glucose") || deviceName.contains("LuDeXT01") || deviceName.contains("BCM99")) {
			mShowDeviceList.add(getResources().getString(R.string.bg_valredor_device_name));
		} else if (deviceName.contains("LOVE") || deviceName.contains("EH-MC10") || deviceName.contains("OGM")) {
			mShowDeviceList.add(getResources().getString(R.string.bg_aikang_device_name));
		} else if (deviceName.contains("eBlood-Pressure")) {
			mShowDeviceList.add(getResources().getString(R.string.bp_beitai_device_name));
		} else {
			mShowDeviceList.add(deviceName);
		}
	}

	/**
	 * Adds a name and its label only if that exact name is not listed yet, then redraws. The
	 * address is added separately by the receiver.
	 */
	public void scanDevice(String bluetoothDeviceName) {
		if (!mDeviceList.contains(bluetoothDeviceName)) {
			changeShowDeviceName(bluetoothDeviceName);
			mDeviceList.add(bluetoothDeviceName);
			mDeviceListAdapter.refresh();
		}
	}

	private AdapterView.OnItemClickListener deviceListOnClick() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row position indexes mDeviceList and mDeviceAddressList directly, because
				// getItem and getItemId carry no data.
				mClickPosition = position;
				mDeviceListAdapter.refresh();
				Intent intent = new Intent();
				intent.putExtra("devicename", mDeviceList.get(position));
				intent.putExtra("deviceaddress", mDeviceAddressList.get(position));
				// Cancel and back use the same code 3001, so the caller can only tell a selection
				// apart by the extras in the returned intent.
				setResult(3001, intent);
				finish();
			}
		};
	}

	private View.OnClickListener cancle() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDeviceList.clear();
				setResult(3001);
				finish();
			}
		};
	}

	private class DeviceListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows mDeviceList, and getView reads the label and address lists at
			// each of those indices.
			return mDeviceList != null ? mDeviceList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SCLog.e("刷新", "getView");
			ViewHolder vh;
			// Views are recycled: a new row is inflated only when none is offered, and its
			// ViewHolder is stored in the tag for reuse.
			if (convertView == null) {
				mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.adapter_device_list_item, null);
				vh = new ViewHolder();
				vh.deviceName = (TextView) convertView
						.findViewById(R.id.device_name);
				vh.selectImageView = (ImageView) convertView
						.findViewById(R.id.select_device_status);
				vh.isDeviceConnected = (ImageView) convertView.findViewById(R.id.is_device_connected);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// A recycled view keeps its old text and icons, so each field is reset before the row
			// is filled in.
			vh.deviceName.setText("");

            //容易出现空指针的地方
            if (mDeviceList != null && mShowDeviceList != null) {
                String address = mDeviceAddressList.get(position);
                // Addresses longer than 12 characters are cut to their end. "AA:BB:CC:DD:EE:FF"
                // has 17 characters, substring(12) gives "EE:FF", and the row reads
                // "Label(EE:FF)".
                vh.deviceName.setText(mShowDeviceList.get(position) + "(" + (address.length() > 12 ? address.substring(12) : address) + ")");
            }

			vh.isDeviceConnected.setImageResource(0);
			ColorStateList textColor = getResources().getColorStateList(R.color.light_gray);
			// The name is matched without regard to case. A match gets the selected and OK icons
			// with green text, and any other row keeps light gray text with the status icon
			// hidden.
			if ((mCurrentConnectDeviceName != null) && (mCurrentConnectDeviceName.equalsIgnoreCase(mDeviceList.get(position)))) {
				vh.selectImageView.setImageResource(R.drawable.device_list_selected);
				vh.isDeviceConnected.setImageResource(R.drawable.icon_ok);
				textColor = getResources().getColorStateList(R.color.green);
				vh.isDeviceConnected.setVisibility(View.VISIBLE);
			} else {
				vh.selectImageView.setImageResource(R.drawable.device_list_no_selected);
				vh.isDeviceConnected.setVisibility(View.GONE);
			}
			vh.deviceName.setTextColor(textColor);
			return convertView;
		}

		public void refresh() {
			SCLog.e("刷新", "refresh");
			this.notifyDataSetChanged();
		}
	}

	private static class ViewHolder {
		TextView deviceName;
		ImageView selectImageView;
		ImageView isDeviceConnected;
	}

	class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both extras are passed on as they are, null included. A name is deduplicated in
			// scanDevice and an address here, each on its own.
			String name = intent.getStringExtra("devicename");
			String deviceaddress = intent.getStringExtra("deviceaddress");
			Log.e(TAG, "onReceive device: " + name);
			Log.e(TAG, "onReceive device: " + deviceaddress);
			scanDevice(name);
			if (!mDeviceAddressList.contains(deviceaddress)) {
				mDeviceAddressList.add(deviceaddress);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back reports result code 3001 with no data, as cancel does.
		setResult(3001);
		finish();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; the receiver must be unregistered before the
		// activity is destroyed.
		unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}

}
