/*
 * Binds members to swipeable ListView rows that also carry a blood-glucose reading: status name,
 * time-frame label, value, unit and measurement time. getView reuses each row's ViewHolder through
 * the view tag. It fills the glucose fields first, then the name, gender label, age, divider, tag
 * strip and avatar. Row taps and delete taps reach one optional OnClickListener as positions.
 * refreshListView swaps the backing list and redraws, and a null list counts as no rows.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.sdk.model.SCUserInfoListModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.ImageLoader;
import com.valredor.yundihealth.activity.widget.CircleImageView;
import com.valredor.yundihealth.activity.widget.SwipeMenuLayout;

import java.util.List;

public class MyUserInfoListViewSearchGAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Held by reference and replaced as a whole by refreshListView; may be null, which getCount
	 * reports as zero rows.
	 */
	private List<SCUserInfoListModel> mMyUserList;
	private LayoutInflater mInflater = null;
	/**
	 * Optional; both tap handlers check it for null before calling it.
	 */
	private OnClickListener mOnClickListener;
	
	/**
	 * Positions delivered here are the positions the tapped row was last bound to.
	 */
	public interface OnClickListener {
		/**
		 * Callback for on item click
		 * 
		 * @param position
		 */
		void onItemClick(int position);
		/**
		 * Callback for on item delete
		 * 
		 * @param position
		 */
		void onItemDeleteClick(int position);
	}
	
	public MyUserInfoListViewSearchGAdapter(List<SCUserInfoListModel> myUserList, Context context) {
		mContext = context;
		mMyUserList = myUserList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list asks for no rows.
		int int_size = 0;
		if(mMyUserList != null){
			int_size = mMyUserList.size();
		}
		return int_size;
	}

	@Override
	public Object getItem(final int position) {
		// Returns null for every position; the model is reachable only through the list passed in,
		// indexed by the position the listener receives.
		return null;
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The list was null, so whatever convertView was passed is returned without binding.
		if(mMyUserList == null){
			return convertView;
		}
		ViewHolder viewHolder = null;
		// A new row is inflated from the search-glucose layout and its holder stored in the tag; a
		// recycled row gives back its holder, so id lookups run once per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_myuser_listview_item_style_search_g, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled view without a holder tag is returned unbound.
		if(viewHolder == null){
			return convertView;
		}
		
		final SCUserInfoListModel myUserInfoModel = mMyUserList.get(position);
		
		//成员头像地址
		String avatarUrl = null;
		
		// A null avatar becomes an empty URL; otherwise surrounding spaces are trimmed before
		// loading.
		if(myUserInfoModel.getAvatar() == null){
			avatarUrl = "";
		}else{
			avatarUrl = myUserInfoModel.getAvatar().toString().trim();
		}
		
		// Missing gender or age become empty strings, so the checks below need no null tests.
		final String data_sex = myUserInfoModel.getGender() == null ? "" : myUserInfoModel.getGender();
		final String user_age = myUserInfoModel.getAge() == null ? "" : myUserInfoModel.getAge();
		String member_name_remark = null;
		
		//血糖异常标志
		if(TextUtils.isEmpty(myUserInfoModel.getGlucoseStatusName())){
			viewHolder.mAbnormal_g_levelTv.setText("");
		}else {
			viewHolder.mAbnormal_g_levelTv.setText(myUserInfoModel.getGlucoseStatusName());
		}
		
		//设置测量时机
		if(TextUtils.isEmpty(myUserInfoModel.getGlucoseTimeFrame())){
			viewHolder.mGTimeStepTv.setText("");
		}else {
			String timeStep = "";
			switch (myUserInfoModel.getGlucoseTimeFrame()){
			case "0": timeStep = "空腹";
			break;
			case "1": timeStep = "早餐后";
			break;
			case "2": timeStep = "午餐前";
			break;
			case "3": timeStep = "午餐后";
			break;
			case "4": timeStep = "晚餐前";
			break;
			case "5": timeStep = "晚餐后";
			break;
			case "6": timeStep = "睡前";
			break;
			case "7": timeStep = "凌晨";
			break;
			case "8": timeStep = "随机";
			break;

			}
			viewHolder.mGTimeStepTv.setText(timeStep);
		}
		
		//设置血糖值
		if(TextUtils.isEmpty(myUserInfoModel.getGlucoseValue())){
			viewHolder.mGTv.setText("");
			viewHolder.mG_unitTv.setText("");
		}else {
			viewHolder.mGTv.setText(myUserInfoModel.getGlucoseValue());
		}
		
		//设置测量时间
		if(TextUtils.isEmpty(myUserInfoModel.getGlucoseTime())){
			viewHolder.mG_timeTv.setText("");
		}else {
			viewHolder.mG_timeTv.setText(myUserInfoModel.getGlucoseTime());
		}
		
		//设置成员remark信息
		if(TextUtils.isEmpty(myUserInfoModel.getRemarkName())){
			if(TextUtils.isEmpty(myUserInfoModel.getName())){
				member_name_remark = "未设置";
			}else {
				member_name_remark = myUserInfoModel.getName();
			}
		}else {
			member_name_remark = myUserInfoModel.getRemarkName();
		}
		
		//设置成员remark信息
		if(!member_name_remark.isEmpty()){
			viewHolder.mMemberNameTv.setText(member_name_remark);
		}else {
			viewHolder.mMemberNameTv.setText("未设置");
		}
		
		//设置性别icon信息
		if(!data_sex.isEmpty()){
			if(data_sex.equals("0")){
				viewHolder.mSexTv.setVisibility(View.VISIBLE);
				viewHolder.mSexTv.setText("男");
				viewHolder.mDivideLine.setBackgroundColor(mContext.getResources().getColor(R.color.app_use_list_text_color));
			}else if(data_sex.equals("1")){
				viewHolder.mSexTv.setVisibility(View.VISIBLE);
				viewHolder.mSexTv.setText("女");
				viewHolder.mDivideLine.setBackgroundColor(mContext.getResources().getColor(R.color.app_use_list_text_color));
			}else{
				viewHolder.mSexTv.setVisibility(View.INVISIBLE);
			}
		}else{
			viewHolder.mSexTv.setVisibility(View.INVISIBLE);
		}
		
		//设置年龄信息
		if(!user_age.isEmpty()){
			viewHolder.mAgeTv.setText(user_age+"岁");
		}else{
			viewHolder.mAgeTv.setText("");
		}
		
		//设置竖行分隔符是否显示
		if(!user_age.isEmpty()&&!data_sex.isEmpty()){
			if(data_sex.equals("0")||data_sex.equals("1")){
				viewHolder.mDivideLine.setVisibility(View.VISIBLE);
			}else {
				viewHolder.mDivideLine.setVisibility(View.INVISIBLE);
			}
		}else {
			viewHolder.mDivideLine.setVisibility(View.INVISIBLE);
		}
		
		//设置成员标签信息
		if(myUserInfoModel.getTabList() != null){
			if(myUserInfoModel.getTabList().size()>0){
				viewHolder.mMemberTagRv.setVisibility(View.VISIBLE);
				viewHolder.mMemberTagRv.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
				viewHolder.mMemberTagRv.setAdapter(new MyUserTabSearchAdapter(mContext, myUserInfoModel.getTabList()));
			}else{
				viewHolder.mMemberTagRv.setVisibility(View.GONE);
			}
		}else{
			viewHolder.mMemberTagRv.setVisibility(View.GONE);
		}
		
		//设置头像信息
		if(data_sex.equals("1")){
			ImageLoader.getInstance().displayImageByUrl(mContext, avatarUrl, viewHolder.mMemberAvatarIv, R.drawable.icon_patient_default_avatar3_girl);
		}else {
			ImageLoader.getInstance().displayImageByUrl(mContext, avatarUrl, viewHolder.mMemberAvatarIv, R.drawable.icon_patient_default_avatar3_boy);
		}

		//用户点击内容区域事件处理
		viewHolder.mRootLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mOnClickListener != null ){
					mOnClickListener.onItemClick(position);
				}
			}
		});
		
		//用户点击删除删除区域事件处理
		final View finalConvertView = convertView;
		viewHolder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SwipeMenuLayout) finalConvertView).quickClose();
				if( mOnClickListener != null ){
					mOnClickListener.onItemDeleteClick(position);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Accepts null, which shows as an empty list, and rebinds the visible rows.
	 */
	public void refreshListView(List<SCUserInfoListModel> myUserList) {
		mMyUserList = myUserList;
		notifyDataSetChanged();
	}
	
	public void setOnClickListener(OnClickListener listener) {
		mOnClickListener = listener;
	}
	
	/**
	 * Adds the glucose value, time-frame, time, status and unit views to the member row's views;
	 * each id must exist in the search item layout.
	 */
	public static class ViewHolder{
		LinearLayout mRootLl;
		CircleImageView mMemberAvatarIv;
		TextView mMemberNameTv;
		RecyclerView mMemberTagRv;
		TextView mSexTv;
		TextView mAgeTv;
		Button mDeleteBtn;
		ImageView mDivideLine;
		TextView mGTv;
		TextView mGTimeStepTv;
		TextView mG_timeTv;
		TextView mAbnormal_g_levelTv;
		TextView mG_unitTv;

		public ViewHolder(final View view) {
			mRootLl = (LinearLayout) view.findViewById(R.id.myUser_item_content_ll);
			mMemberAvatarIv = (CircleImageView) view.findViewById(R.id.civ_list_item_my_user_avatar);
			mMemberNameTv = (TextView) view.findViewById(R.id.tv_list_item_my_user_name);
			mMemberTagRv = (RecyclerView) view.findViewById(R.id.rv_list_item_my_user_tag);
			mSexTv = (TextView) view.findViewById(R.id.iv_list_item_my_user_sex);
			mAgeTv = (TextView) view.findViewById(R.id.tv_list_item_my_user_age);
			mDivideLine = (ImageView) view.findViewById(R.id.iv_list_item_my_user_divide_line);
			mGTv = (TextView) view.findViewById(R.id.tv_list_item_my_user_g_tv);
			mGTimeStepTv = (TextView) view.findViewById(R.id.tv_list_item_my_user_g_timeStep);
			mG_timeTv = (TextView) view.findViewById(R.id.tv_list_item_my_user_g_time);
			mAbnormal_g_levelTv = (TextView) view.findViewById(R.id.tv_list_item_my_user_g_abnormal_level);
			mG_unitTv = (TextView) view.findViewById(R.id.tv_list_item_my_user_g_unit);
			mDeleteBtn = (Button) view.findViewById(R.id.item_menu_delete_btn);
		}
	}
}
