/*
 * Shows the device-found step of binding. The screen holds the device name, the second-step help
 * text and picture from the model given through setBindDeviceModel, and confirm and cancel
 * buttons. onCreate inflates the layout and keeps five views, initWidget fills three of them, and
 * startInvoke wires the two buttons. Confirm reports success by broadcasting
 * "BROADCAST_BIND_DEVICE_SUCCESS" through the host activity. Cancel closes the host activity
 * directly.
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

public class BindDeviceStep3Fragment extends BaseFragment {

	private SCDeviceDetailModel mDeviceDetailModel;
	private boolean mIsPrepared;

	/**
	 * Despite its name, this view receives the device name in initWidget.
	 */
	private TextView mFindSuccess;
	private TextView mStep3TipTv;
    private ImageView mStep3TipIv;
	private TextView mConfirm;
	private TextView mCancel;
	
	public void setBindDeviceModel(SCDeviceDetailModel bindDeviceModel) {
		mDeviceDetailModel = bindDeviceModel;
	}
	
	@Override
	public void setActivity(BaseFragmentActivity mContainActivity) {

	}

	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mIsPrepared = true;
		View root = inflater.inflate(R.layout.fragment_bind_device_setp_3, container, false);
		mFindSuccess = (TextView) root.findViewById(R.id.tv_fragment_bind_device_step_3_device_name);
		mStep3TipTv = (TextView) root.findViewById(R.id.tv_fragment_bind_device_step_3_tip);
        mStep3TipIv = (ImageView) root.findViewById(R.id.iv_fragment_bind_device_step_3_tip);
		mConfirm = (TextView) root.findViewById(R.id.tv_fragment_bind_device_step_3_confirm);
		mCancel = (TextView) root.findViewById(R.id.tv_fragment_bind_device_step_3_cancel);
		return root;
	}

	@Override
	protected void initWidget(View root) {
		// Uses the second help text and picture, where the first step uses the first ones. With no
		// model, all three views are left untouched.
		if(mDeviceDetailModel != null) {
			mFindSuccess.setText(mDeviceDetailModel.getDeviceName());
			mStep3TipTv.setText(mDeviceDetailModel.getHelpStepTwo());
            ImageLoader.getInstance().displayImageByUrl(getActivity(), mDeviceDetailModel.getHelpStepTwoPic(), mStep3TipIv);
		}
	}

	@Override
	protected void startInvoke(View root) {
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at click time, so if the model was never set, confirm does nothing and
				// no broadcast is sent.
				if(mDeviceDetailModel != null) {
					getActivity().sendBroadcast(new Intent("BROADCAST_BIND_DEVICE_SUCCESS"));
				}
			}
		});

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends the whole host activity, not just this fragment, and sends no broadcast on
				// the way out.
				getActivity().finish();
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
