/*
 * Base for a one-page ViewPager panel that shows Bluetooth state, device connection state and the
 * bound device name above a reading area a subclass supplies. instantiateItem inflates the frame,
 * puts valueLayout() into its value container, finds the status views, lets bindValues find the
 * reading views, then paints the stored state. The setters only store values and call showStatus,
 * which does nothing until the page exists, so state set earlier is applied when the page is
 * built.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.manage.bloodglucose.MyUserManageBGBLEAdapterCallBack;

/**
 * 患者记录页的蓝牙测量面板（一页）：蓝牙开关、设备连接状态、设备名（点它选设备），下面是各自的读数
 */
public abstract class MyUserManageBLEAdapter extends PagerAdapter {

    protected final MyUserManageBGBLEAdapterCallBack mCallBack;
    private final LayoutInflater mInflater;
    private ImageView mBleStatus;
    private ImageView mDeviceStatus;
    private TextView mDeviceName;
    private boolean mIsBleConnect;
    private boolean mIsDeviceConnect;
    private String mBindDeviceName;

    protected MyUserManageBLEAdapter(Context context, MyUserManageBGBLEAdapterCallBack callBack) {
        mInflater = LayoutInflater.from(context);
        mCallBack = callBack;
    }

    /** 读数那部分的布局 */
    protected abstract int valueLayout();

    /** 取读数那部分的控件 */
    protected abstract void bindValues(View page);

    @Override
    public int getCount() {
        // Exactly one page is ever shown.
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page View itself is the key object returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mInflater.inflate(R.layout.adapter_my_user_manage_ble, container, false);
        // With attachToRoot true, the subclass layout is added directly into the value container.
        mInflater.inflate(valueLayout(), (ViewGroup) page.findViewById(R.id.fl_my_user_manage_ble_values), true);
        mBleStatus = (ImageView) page.findViewById(R.id.iv_my_user_manage_ble_status);
        mDeviceStatus = (ImageView) page.findViewById(R.id.iv_my_user_manage_ble_device_status);
        mDeviceName = (TextView) page.findViewById(R.id.tv_my_user_manage_ble_device_name);
        mDeviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.showDeviceList();
            }
        });
        // Runs after the base views are found, so a subclass bindValues can show its own stored
        // values right away.
        bindValues(page);
        showStatus();
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setBleConnectStatus(boolean isConnect) {
        mIsBleConnect = isConnect;
        showStatus();
    }

    public void setDeviceConnectStatus(boolean isConnect) {
        mIsDeviceConnect = isConnect;
        showStatus();
    }

    public void setBindDeviceName(String name) {
        mBindDeviceName = name;
        showStatus();
    }

    private void showStatus() {
        // mDeviceName is set only in instantiateItem, so until then the state is just kept for
        // later.
        if (mDeviceName == null) {
            return;
        }
        mBleStatus.setImageResource(mIsBleConnect ? R.drawable.my_user_manager_bgble_bluetooth_on : R.drawable.my_user_manager_bgble_bluetooth_off);
        mDeviceStatus.setImageResource(mIsDeviceConnect ? R.drawable.intelligent_device_on : R.drawable.intelligent_device_off);
        mDeviceName.setText(mBindDeviceName);
    }
}
