/*
 * Shows the first device-binding step. The screen holds the device name, a first-step help text, a
 * help picture and a next button, filled from the model passed in through setBindDeviceModel.
 * onCreate inflates the layout and keeps the four views, initWidget fills them from the model, and
 * startInvoke wires the button. Pressing next does not call the host activity directly; it sends
 * the "BROADCAST_START_SCAN_DEVICE" broadcast through it.
 */
package com.valredor.yundihealth.activity.usercenter.binddevice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.sdk.model.SCDeviceDetailModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.utils.ImageLoader;

public class BindDeviceStep1Fragment extends BaseFragment {

	/**
	 * Must be set from outside before initWidget runs. While it is null, initWidget writes
	 * nothing, and the views keep whatever the layout gave them.
	 */
	private SCDeviceDetailModel mDeviceDetailModel;
	private boolean mIsPrepared;
	
	private TextView mDeviceNameTv;
	private TextView mDeviceTipTv;
	private ImageView mDeviceTipIv;
	private TextView mNextTv;
	
	public void setBindDeviceModel(SCDeviceDetailModel bindDeviceModel) {
		mDeviceDetailModel = bindDeviceModel;
	}
	
	@Override
	public void setActivity(BaseFragmentActivity mContainActivity) {

	}

	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mIsPrepared = true;
		View root = inflater.inflate(R.layout.fragment_bind_device_setp_1, container, false);
		mDeviceNameTv = (TextView) root.findViewById(R.id.tv_fragment_bind_device_step_1_device_name);
		mDeviceTipTv = (TextView) root.findViewById(R.id.tv_fragment_bind_device_step_1_tip);
		mDeviceTipIv = (ImageView) root.findViewById(R.id.iv_fragment_bind_device_step_1_tip);
		mNextTv = (TextView) root.findViewById(R.id.tv_fragment_bind_device_step_1_next);
		return root;
	}

	@Override
	protected void initWidget(View root) {
		// Relies on the views found in onCreate. With no model, neither the name, the tip text nor
		// the picture is set.
		if(mDeviceDetailModel != null) {
			mDeviceNameTv.setText(mDeviceDetailModel.getDeviceName());
			mDeviceTipTv.setText(mDeviceDetailModel.getHelpStepOne());
			// The picture is loaded from the model's first-step URL into the tip image view, using
			// the host activity as context.
			ImageLoader.getInstance().displayImageByUrl(getActivity(), mDeviceDetailModel.getHelpStepOnePic(), mDeviceTipIv);
		}
	}

	@Override
	protected void startInvoke(View root) {
		mNextTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A plain intent carrying only the action string. No device data travels with it,
				// so any listener must get the selected device some other way.
				getActivity().sendBroadcast(new Intent("BROADCAST_START_SCAN_DEVICE"));
			}
		});
	}

	@Override
	protected void lazyLoad() {
		if (!mIsVisible || mIsPrepared) {
			return;
		}
	}
}
