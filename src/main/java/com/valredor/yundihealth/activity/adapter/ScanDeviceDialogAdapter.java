/*
 * Lists scanned BLE devices for a dialog, drawing each row from a device list and a
 * device-to-state map. The owner passes both to the constructor and later passes new ones through
 * refreshListView, which swaps the references and redraws. getView looks up each device's state,
 * treats a missing entry as disconnected, and picks the icons, spinner and name colour from that
 * state.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.happysoftware.easyble.BleDevice;
import com.happysoftware.easyble.BleDeviceState;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScanDeviceDialogAdapter extends BaseAdapter {

	private Context mContext;
	
	private List<BleDevice> mDeviceList = new ArrayList<BleDevice>();
	
	/**
	 * Connection state per device. getView reads it without a null check, so any map given to the
	 * constructor or to refreshListView must be non-null.
	 */
	private HashMap<BleDevice, BleDeviceState> mDeviceStateMap = new HashMap<BleDevice, BleDeviceState>();
	
    private LayoutInflater mInflater;
    
	public ScanDeviceDialogAdapter(List<BleDevice> list, Context context, HashMap<BleDevice, BleDeviceState> deviceStateMap) {
		mContext = context;
		
		// A null list keeps the empty default list, so getCount returns 0 instead of failing.
		if (list != null) {
			mDeviceList = list;
		}
		mDeviceStateMap = deviceStateMap;
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (mDeviceList != null) {
			count = mDeviceList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mDeviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BleDevice bleDevice = mDeviceList.get(position);
		BleDeviceState bleDeviceState = mDeviceStateMap.get(bleDevice);
		
		// A device with no entry in the map, such as one that has only just been found, is drawn
		// as disconnected.
		if (bleDeviceState == null) {
			bleDeviceState = BleDeviceState.BLE_DEVICE_STATE_DISCONNECTED;
		}
		
		// Rows are recycled: a new view is inflated once and its child views are cached in a
		// ViewHolder set as its tag, and later calls reuse that tag.
		ViewHolder mViewHolder = null; 
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_device_list_item, null);

			mViewHolder = new ViewHolder();
			mViewHolder.deviceName = (TextView)convertView.findViewById(R.id.device_name);
			mViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_status);
			mViewHolder.selectImageView = (ImageView) convertView.findViewById(R.id.select_device_status);
			mViewHolder.isDeviceConnected = (ImageView) convertView.findViewById(R.id.is_device_connected);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ScanDeviceDialogAdapter.ViewHolder) convertView.getTag();
		}
		
		mViewHolder.deviceName.setText("");
		if (mDeviceList != null) {
			// The label is the converted device name plus the MAC address from index 12 on. For a
			// 17-character address like AA:BB:CC:DD:EE:FF this gives (EE:FF), so the address must
			// be at least 12 characters long.
			mViewHolder.deviceName.setText(Utils.convertDeviceName(mContext, bleDevice.getDeviceName())+" "+"("+bleDevice.getDeviceMacAddress().substring(12)+")");
		}
		
		//默认字体颜色
		mViewHolder.isDeviceConnected.setImageResource(0);
		// Light gray is the default name colour, and only the connected branch changes it to
		// green.
		ColorStateList csl = mContext.getResources().getColorStateList(R.color.light_gray);  
		if (bleDeviceState == BleDeviceState.BLE_DEVICE_STATE_CONNECTED) {
			mViewHolder.selectImageView.setVisibility(View.VISIBLE);
			mViewHolder.progressBar.setVisibility(View.GONE);
			
			mViewHolder.selectImageView.setImageResource(R.drawable.device_list_selected);
			mViewHolder.isDeviceConnected.setImageResource(R.drawable.icon_ok);
			csl = mContext.getResources().getColorStateList(R.color.green);  
			mViewHolder.isDeviceConnected.setVisibility(View.VISIBLE);
		} else if (bleDeviceState == BleDeviceState.BLE_DEVICE_STATE_DISCONNECTED) {
			mViewHolder.selectImageView.setVisibility(View.VISIBLE);
			mViewHolder.progressBar.setVisibility(View.GONE);
			
			mViewHolder.selectImageView.setImageResource(R.drawable.device_list_no_selected);
			mViewHolder.isDeviceConnected.setVisibility(View.GONE);
		} else if (bleDeviceState == BleDeviceState.BLE_DEVICE_STATE_CONNECTING) {
			mViewHolder.selectImageView.setVisibility(View.GONE);
			mViewHolder.progressBar.setVisibility(View.VISIBLE);
			
			mViewHolder.selectImageView.setImageResource(R.drawable.device_list_no_selected);
			mViewHolder.isDeviceConnected.setVisibility(View.GONE);
		}
		mViewHolder.deviceName.setTextColor(csl);
		
		return convertView;
	}

	/**
	 * A null list keeps the current one, but the state map is replaced every time, even by null.
	 */
	public void refreshListView(List<BleDevice> list, HashMap<BleDevice, BleDeviceState> stateHashMap){
		if (list != null) {
			mDeviceList = list;
		}
		mDeviceStateMap = stateHashMap;
		notifyDataSetChanged();
	}
		
	private static class ViewHolder {
		TextView deviceName;
		ProgressBar progressBar;
		ImageView selectImageView;
		ImageView isDeviceConnected;
	}
}
