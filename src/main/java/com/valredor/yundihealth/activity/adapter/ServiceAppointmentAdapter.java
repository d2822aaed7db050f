/*
 * Lists purchased service products, with each row showing the company and product names, purchase
 * time, picture, total and remaining amount, and a booking control. Each row caches its child
 * views in a ViewHolder set as the view's tag. The booking control is visible only while some
 * amount remains. A click on it is passed to the listener given through setOnProcessClickListener,
 * and the clicked view carries the row's model as its tag so the listener can tell which purchase
 * was chosen. refreshListView swaps the list and redraws.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.model.SCPurchseServiceModel;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

public class ServiceAppointmentAdapter extends BaseAdapter{

	private static final String TAG = ServiceAppointmentAdapter.class.getSimpleName();
	private List<SCPurchseServiceModel> mSymptomList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * This listener is optional, and while it is null, clicks on the booking control do nothing.
	 */
	private OnProcessClickListener mOnClickListener;
	
	  /**
     * 预约处理图片点击事件处理接口
     */
	public interface OnProcessClickListener {
		public void onClick(View view);
	}
	
	/**
	 * No listener is set here, so clicks reach the caller only after setOnProcessClickListener is
	 * called.
	 */
	public ServiceAppointmentAdapter(List<SCPurchseServiceModel> list,
			Context context) {
		mContext = context;
		mSymptomList = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setOnProcessClickListener(OnProcessClickListener imageClickListener) {
		mOnClickListener = imageClickListener;
	} 

	@Override
	public int getCount() {
		int count = (null != mSymptomList) ? mSymptomList.size() : 0;
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mSymptomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null != mSymptomList) {

			ViewHolder holder;
			if (null == convertView) {
				convertView = mInflater.inflate(
						R.layout.activity_service_appointment_list_item, null);
				holder = new ViewHolder();
				holder.serviceComCodeTv = (TextView) convertView.findViewById(R.id.service_comcode_title_name_tv);
				holder.serviceNameTv = (TextView) convertView.findViewById(R.id.service_name_tv);
				holder.serviceIconImg = (ImageView) convertView.findViewById(R.id.service_icon_img);
				holder.serviceTotalTitleTv = (TextView) convertView.findViewById(R.id.service_total_service_title_tv);
				holder.serviceTotalTimeTv = (TextView) convertView.findViewById(R.id.service_total_service_times_tv);
				holder.serviceAvailableTitleTv = (TextView) convertView.findViewById(R.id.service_available_service_title_tv);
				holder.serviceAvailableTimeTv = (TextView) convertView.findViewById(R.id.service_available_service_times_tv);
				holder.servicePurchaseDateTv = (TextView) convertView.findViewById(R.id.service_purchase_date_tv);
				holder.appointmentProcessTv = (TextView) convertView.findViewById(R.id.service_appointment_click_tv);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (null != holder) {
				SCPurchseServiceModel scSymptomModel = mSymptomList.get(position);
				if (null != scSymptomModel) {
					String urlFront = SCNetUrl.getInstance().getScurlBasis();// 图片url前缀
					String urlBak = scSymptomModel.getServiceProductPicture();// 图片url后缀

					holder.serviceComCodeTv.setText((scSymptomModel.getComCName() == null ? "": scSymptomModel.getComCName()));
					
					holder.serviceNameTv.setText((scSymptomModel.getProductName() == null ? ""
									: scSymptomModel.getProductName()));
					
					// Reformats the purchase time from the yyyy-MM-dd HH:mm:ss pattern to
					// yyyy-MM-dd HH:mm, which drops the seconds.
					holder.servicePurchaseDateTv.setText(Utils.StringPattern(
							scSymptomModel.getPurchaseTime(),
							"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
					
					// The image is cleared before the SDK loader is given the base URL plus the
					// relative path, so a recycled row does not keep the previous product's
					// picture.
					if (!Utils.isEmpty(urlBak)) {
						holder.serviceIconImg.setImageDrawable(null);
						String doctorUrl = urlFront + urlBak; // 图片完整地址

						SCSDKOpenAPI.getInstance(mContext).imageLoader(doctorUrl,
								holder.serviceIconImg, null);
					} else {
						holder.serviceIconImg.setImageDrawable(convertView.getResources().getDrawable(R.drawable.service_icon));
					}
					
					  // The remaining amount is total minus used, so a total of 10 with 3 used
					  // gives 7. It stays 0 when the total is null.
					  int teimsCount = 0;
					  
					if (scSymptomModel.getTotalTime() != null && !scSymptomModel.getTotalTime().equals("")) {
						teimsCount=scSymptomModel.getTotalTime() - scSymptomModel.getUsedTime();
					}
					
					// The booking control appears only when the remainder is positive, so a
					// used-up or over-used purchase hides it.
					if (teimsCount > 0) {
						
						holder.appointmentProcessTv.setVisibility(View.VISIBLE);
						
					} else {
						
						holder.appointmentProcessTv.setVisibility(View.GONE);
					}
					
					// Service unit 1 counts uses (次, times) and unit 2 counts minutes (分钟). Any
					// other unit leaves the four labels as the recycled row last showed them.
					if (scSymptomModel.getServiceUnit() != null && scSymptomModel.getServiceUnit().toString().equals("1")) {
						
						holder.serviceTotalTitleTv.setText("总服务次数:");
						holder.serviceTotalTimeTv.setText((scSymptomModel.getTotalTime() == null ? "0次": scSymptomModel.getTotalTime() + "次"));
						
						holder.serviceAvailableTitleTv.setText("可用服务次数:");
						holder.serviceAvailableTimeTv.setText(teimsCount + "次");
						
					} else if (scSymptomModel.getServiceUnit() != null && scSymptomModel.getServiceUnit().toString().equals("2")) {
						
						holder.serviceTotalTitleTv.setText("总服务时间:");
						holder.serviceTotalTimeTv.setText((scSymptomModel.getTotalTime() == null ? "0分钟": scSymptomModel.getTotalTime() + "分钟"));
						
						holder.serviceAvailableTitleTv.setText("可用服务时间:");
						holder.serviceAvailableTimeTv.setText(teimsCount + "分钟");
					}
					// The model is stored on the view's tag, so the listener can read it through
					// view.getTag(). A new click listener is attached on every bind, replacing the
					// one from the row's previous use.
					holder.appointmentProcessTv.setTag(scSymptomModel);
					holder.appointmentProcessTv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
	                         if (mOnClickListener != null) {
	                    	 
	                        	 mOnClickListener.onClick(view);
	                         }
						}
					});
				}
			}
		}
		return convertView;
	}
	/**
	 * Replaces the list reference, null included, and redraws.
	 */
	public void refreshListView(List<SCPurchseServiceModel> list) {
		mSymptomList = list;
		
		notifyDataSetChanged();
	}
	
	
	public static class ViewHolder {
		
		public TextView serviceComCodeTv;
		public TextView serviceNameTv;
		public ImageView serviceIconImg;
		public TextView serviceTotalTitleTv;
		public TextView serviceTotalTimeTv;
		public TextView serviceAvailableTitleTv;
		public TextView serviceAvailableTimeTv;
		public TextView servicePurchaseDateTv;
		public TextView appointmentProcessTv;//预约处理图片
	}
}
