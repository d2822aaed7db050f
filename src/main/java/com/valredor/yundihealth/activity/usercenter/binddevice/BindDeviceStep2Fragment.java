/*
 * Shows the scanning step of device binding. onCreate inflates the layout and keeps its single tip
 * view. initWidget then writes a scanning message that ends with the name of the device given
 * through setBindDeviceModel. The screen has no buttons, so startInvoke wires nothing.
 */
package com.valredor.yundihealth.activity.usercenter.binddevice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valredor.sdk.model.SCDeviceDetailModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;

public class BindDeviceStep2Fragment extends BaseFragment {

	/**
	 * Set from outside before initWidget runs. If it is still null then, the tip view is not
	 * written.
	 */
	private SCDeviceDetailModel mDeviceDetailModel;
	private boolean mIsPrepared;
	
	private TextView mStep2TipTv;
	
	public void setBindDeviceModel(SCDeviceDetailModel bindDeviceModel) {
		mDeviceDetailModel = bindDeviceModel;
	}
	
	@Override
	public void setActivity(BaseFragmentActivity mContainActivity) {

	}

	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mIsPrepared = true;
		View root = inflater.inflate(R.layout.fragment_bind_device_setp_2, container, false);
		mStep2TipTv = (TextView) root.findViewById(R.id.tv_fragment_bind_device_step_2_tip);
		return root;
	}

	@Override
	protected void initWidget(View root) {
		if(mDeviceDetailModel != null) {
			// The fixed Chinese prefix reads "scanning", so a model named "X" yields the tip
			// "正在扫描X". Without a model the layout's own text stays.
			mStep2TipTv.setText("正在扫描" + mDeviceDetailModel.getDeviceName());
		}
	}

	@Override
	protected void startInvoke(View root) {
	}

	@Override
	protected void lazyLoad() {
		if (!mIsVisible || mIsPrepared) {
			return;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
