/*
 * Shows the user's service packages in a list, one row per package with its company name, package
 * name, start and end times, picture and order status. Each row caches its child views in a
 * ViewHolder stored as the view's tag, and refreshListView swaps in a new list and redraws. The
 * picture address is the SDK's base URL followed by the package's relative picture path, and a
 * package without a path shows the default service icon.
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
import com.valredor.sdk.model.SCServicePackageModel;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

public class ServiceAllServiceAdapter extends BaseAdapter{
	private List<SCServicePackageModel> mSymptomList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public ServiceAllServiceAdapter(List<SCServicePackageModel> list, Context context) {
		mContext = context;
		mSymptomList = list;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
    
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested until refreshListView supplies a
		// list.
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
		// With no list, the recycled or null view is returned unchanged.
		if (null != mSymptomList) {
			
			ViewHolder holder;
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.service_all_service_list_item, null);
				holder = new ViewHolder();
				
				holder.allServiceComCodeTv =(TextView) convertView.findViewById(R.id.all_service_comcode_name_tv);
				holder.allServiceStutasTv =(TextView) convertView.findViewById(R.id.all_service_status_tv);
				holder.allServiceIconImg = (ImageView) convertView.findViewById(R.id.all_service_icon_img);
				holder.allServiceNameTv = (TextView) convertView.findViewById(R.id.all_service_name_tv);
				holder.allServiceCrateTimeTv = (TextView) convertView.findViewById(R.id.all_service_crate_time_tv);
				holder.allServiceEndTimeTv = (TextView) convertView.findViewById(R.id.all_service_end_time_tv);
				
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (null != holder) {
				SCServicePackageModel scSymptomModel =(SCServicePackageModel) mSymptomList.get(position);
				if (null != scSymptomModel) {
					String urlFront = SCNetUrl.getInstance().getScurlBasis(); // 图片url前缀
					String urlBak = scSymptomModel.getServicePackPicture();//图片url后缀
					
					// Null fields show as empty text, so a recycled row never keeps the previous
					// package's values.
					holder.allServiceComCodeTv.setText((scSymptomModel.getComcodeName() == null ? "" : scSymptomModel.getComcodeName()));
					holder.allServiceNameTv.setText((scSymptomModel.getServicePackName() == null ? "" : scSymptomModel.getServicePackName()));
					holder.allServiceCrateTimeTv.setText((scSymptomModel.getStartTime() == null ? "" : scSymptomModel.getStartTime() + ""));
					holder.allServiceEndTimeTv.setText((scSymptomModel.getEndTime() == null ? "" : scSymptomModel.getEndTime() + ""));
					
					// When a path exists, the base URL and the path are joined and handed to the
					// SDK image loader together with the icon view.
					if (!Utils.isEmpty(urlBak)) {
						String doctorUrl = urlFront + urlBak; // 图片完整地址
						
						SCSDKOpenAPI.getInstance(mContext).imageLoader(doctorUrl, holder.allServiceIconImg, null);
					} else {
						// Without a picture, the image is cleared and the default icon is set as
						// the background instead.
						holder.allServiceIconImg.setImageDrawable(null);
						holder.allServiceIconImg.setBackground(convertView.getResources().getDrawable(R.drawable.service_icon));
					}
					
					// A status maps to array index status minus one, so "3" reads element 2. The
					// status must be a non-null numeric string within the array's length, or the
					// parse or the lookup throws. Status 1 is grey, 2 and 3 use the app colour,
					// and any other value is red.
					String[] allServiceStatusArray = convertView.getResources().getStringArray(R.array.allServicePackageStatus);
					
					if (scSymptomModel.getOrderStatus().equals("1")) {
						holder.allServiceStutasTv.setText(allServiceStatusArray[Integer.parseInt(scSymptomModel.getOrderStatus()) - 1]);
						holder.allServiceStutasTv.setTextColor(convertView.getResources().getColor(R.color.color_8c8c8c));
					} else {
						if (scSymptomModel.getOrderStatus().equals("2") || scSymptomModel.getOrderStatus().equals("3")) {
							holder.allServiceStutasTv.setText(allServiceStatusArray[Integer.parseInt(scSymptomModel.getOrderStatus()) - 1]);
							holder.allServiceStutasTv.setTextColor(convertView.getResources().getColor(R.color.app_base_color));
						} else {
							holder.allServiceStutasTv.setText(allServiceStatusArray[Integer.parseInt(scSymptomModel.getOrderStatus()) - 1]);
							holder.allServiceStutasTv.setTextColor(convertView.getResources().getColor(R.color.color_fb5b5b));
						}
					}
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Replaces the list reference, null included, and redraws.
	 */
	public void refreshListView(List<SCServicePackageModel> list) {
		mSymptomList = list;
		notifyDataSetChanged();
	}
	
	 /**
     * 全部服务项包cell
     */
	public static class ViewHolder {
		
		public TextView allServiceComCodeTv;
		public TextView allServiceStutasTv;
		public ImageView allServiceIconImg;
		public TextView allServiceNameTv;
		public TextView allServiceCrateTimeTv;
		public TextView allServiceEndTimeTv;
	}
}
