/*
 * Binds SCUserInfoListModel records to list rows, each showing a member's avatar, name, gender,
 * age, tags, latest blood-pressure and pulse readings, and latest glucose reading with its
 * time-frame label. getView inflates a row once, keeps its child views in a ViewHolder set as the
 * row's tag, and refills each field from the record at the given position. Fields with empty
 * values are blanked, so recycled rows show nothing stale. Taps on the row and on its delete
 * button are passed by position to the one OnClickListener set through setOnClickListener.
 * refreshListView swaps the backing list and asks the list view to redraw.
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

public class MyUserInfoListViewSearchPGAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * May be null, in which case getCount returns zero and getView binds nothing.
	 */
	private List<SCUserInfoListModel> mMyUserList;
	private LayoutInflater mInflater;
    /**
     * Optional. When unset, row taps do nothing and delete taps only close the swipe menu.
     */
    private OnClickListener mOnClickListener;

    /**
     * Both callbacks get the adapter position, which indexes the list the adapter was last given.
     */
    public interface OnClickListener {
        void onItemClick(int position);
        void onItemDeleteClick(int position);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

	/**
	 * Caches the row's child views, found once per inflated row, so recycled rows skip repeated
	 * findViewById. Every id looked up must exist in the search_pg row layout, or the matching
	 * field is null.
	 */
	public static class ViewHolder {
		LinearLayout mRootLl;
		CircleImageView mMemberAvatarIv;
		TextView mMemberNameTv;
		RecyclerView mMemberTagRv;
		TextView mSexTv;
		TextView mAgeTv;
		ImageView mDivideLine;
		TextView mSystolicTv;
		TextView mDiastolicTv;
		TextView mHeartRateTv;
		TextView mPressure_timeTv;
		TextView mAbnormal_levelTv;
		TextView mBiasTv;
		TextView mHeartRate_unitTv;
		TextView mDiastolic_unitTv;
		/**
		 * The glucose value, time-frame label, reading time, status and unit views of the row.
		 */
		TextView mGTv;
		TextView mGTimeStepTv;
		TextView mG_timeTv;
		TextView mAbnormal_g_levelTv;
		TextView mG_unitTv;
        Button mDeleteBtn;
        public ViewHolder(View rootView) {
			this.mRootLl = (LinearLayout) rootView.findViewById(R.id.myUser_item_content_ll);
			this.mMemberAvatarIv = (CircleImageView) rootView.findViewById(R.id.civ_list_item_my_user_avatar);
			this.mMemberNameTv = (TextView) rootView.findViewById(R.id.tv_list_item_my_user_name);
			this.mMemberTagRv = (RecyclerView) rootView.findViewById(R.id.rv_list_item_my_user_tag);
			this.mSexTv = (TextView) rootView.findViewById(R.id.iv_list_item_my_user_sex);
			this.mAgeTv = (TextView) rootView.findViewById(R.id.tv_list_item_my_user_age);
			this.mDivideLine = (ImageView) rootView.findViewById(R.id.iv_list_item_my_user_divide_line);
			this.mSystolicTv = (TextView) rootView.findViewById(R.id.tv_list_item_my_user_systolic);
			this.mDiastolicTv = (TextView) rootView.findViewById(R.id.tv_list_item_my_user_diastolic);
			this.mHeartRateTv = (TextView) rootView.findViewById(R.id.tv_list_item_my_user_heartRate);
			this.mPressure_timeTv = (TextView) rootView.findViewById(R.id.tv_list_item_my_user_pressure_time);
			this.mAbnormal_levelTv = (TextView) rootView.findViewById(R.id.tv_list_item_my_user_abnormal_level);
			this.mBiasTv = (TextView) rootView.findViewById(R.id.tv_list_item_my_user_bias);
			this.mHeartRate_unitTv = (TextView) rootView.findViewById(R.id.tv_list_item_my_user_heartRate_unit);
			this.mDiastolic_unitTv = (TextView) rootView.findViewById(R.id.tv_list_item_my_user_diastolic_unit);
			this.mGTv = (TextView) rootView.findViewById(R.id.tv_list_item_my_user_g_tv);
			this.mGTimeStepTv = (TextView) rootView.findViewById(R.id.tv_list_item_my_user_g_timeStep);
			this.mG_timeTv = (TextView) rootView.findViewById(R.id.tv_list_item_my_user_g_time);
			this.mAbnormal_g_levelTv = (TextView) rootView.findViewById(R.id.tv_list_item_my_user_g_abnormal_level);
			this.mG_unitTv = (TextView) rootView.findViewById(R.id.tv_list_item_my_user_g_unit);
            this.mDeleteBtn = (Button) rootView.findViewById(R.id.item_menu_delete_btn);
        }
    }

	public MyUserInfoListViewSearchPGAdapter(List<SCUserInfoListModel> list, Context context) {
        this.mContext = context;
        this.mMyUserList = list;
        this.mInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Number of rows, or 0 when no list is set.
     */
    public int getCount() {
        int count = 0;
        if (mMyUserList != null) {
            count = mMyUserList.size();
        }
        return count;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int paramInt) {
        return 0;
    }

    /**
     * Creates or reuses a row and binds mMyUserList.get(position) into it. With no list, it
     * returns convertView as given, which may be null.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (mMyUserList != null) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent. Storing the holder as the tag lets later recycles
                // reuse the same lookups.
                convertView = this.mInflater.inflate(R.layout.activity_myuser_listview_item_style_search_pg, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
			if (holder != null) {

                SCUserInfoListModel myUserInfoModel = mMyUserList.get(position);
                String avatarStr = "";
                String sexStr = "";
                String ageStr = "";


                // The avatar is trimmed after toString. Null gender and age become empty strings,
                // so the later isEmpty and equals checks need no null test.
                if (myUserInfoModel.getAvatar() == null) {
                    avatarStr = "";
                } else {
                    avatarStr = myUserInfoModel.getAvatar().toString().trim();
                }
                if (myUserInfoModel.getGender() == null) {
                    sexStr = "";
                } else {
                    sexStr = myUserInfoModel.getGender();
                }
                if (myUserInfoModel.getAge() == null) {
                    ageStr = "";
                } else {
                    ageStr = myUserInfoModel.getAge();
                }

                // Every reading is set or cleared on each bind, since convertView may still hold
                // text from another record.
                if (TextUtils.isEmpty(myUserInfoModel.getPressureStatus())) {
					holder.mAbnormal_levelTv.setText("");
                } else {
					holder.mAbnormal_levelTv.setText(myUserInfoModel.getPressureStatus());
                }
                // A missing pulse value also clears the heart-rate unit label.
                if (TextUtils.isEmpty(myUserInfoModel.getPluse())) {
					holder.mHeartRateTv.setText("");
					holder.mHeartRate_unitTv.setText("");
                } else {
					holder.mHeartRateTv.setText(myUserInfoModel.getPluse());
                }
                if (TextUtils.isEmpty(myUserInfoModel.getPressureDia())) {
					holder.mDiastolicTv.setText("");
                } else {
					holder.mDiastolicTv.setText(myUserInfoModel.getPressureDia());
                }
                if (TextUtils.isEmpty(myUserInfoModel.getPressureSys())) {
					holder.mSystolicTv.setText("");
                } else {
					holder.mSystolicTv.setText(myUserInfoModel.getPressureSys());
                }
                if (TextUtils.isEmpty(myUserInfoModel.getPressureTime())) {
					holder.mPressure_timeTv.setText("");
                } else {
					holder.mPressure_timeTv.setText(myUserInfoModel.getPressureTime());
                }
                // The separator and diastolic unit are cleared only when systolic and diastolic
                // are both empty.
                if (TextUtils.isEmpty(myUserInfoModel.getPressureDia()) && TextUtils.isEmpty(myUserInfoModel.getPressureSys())) {
					holder.mDiastolic_unitTv.setText("");
					holder.mBiasTv.setText("");
                }
                // The glucose fields follow the same pattern: empty source values give empty text.
                if (TextUtils.isEmpty(myUserInfoModel.getGlucoseStatusName())) {
					holder.mAbnormal_g_levelTv.setText("");
                } else {
					holder.mAbnormal_g_levelTv.setText(myUserInfoModel.getGlucoseStatusName());
                }

                if (TextUtils.isEmpty(myUserInfoModel.getGlucoseTimeFrame())) {
					holder.mGTimeStepTv.setText("");
                } else {
                    // Map the glucose time frame code to its label
                    String msg = "";
                    // Codes "0" through "8" each select a fixed label. Any other non-empty code
                    // matches no case, so msg stays "" and the view shows empty text. For example,
                    // "3" sets the fourth label, while "9" shows nothing.
                    switch (myUserInfoModel.getGlucoseTimeFrame()) {
                        case "0":
                            msg = "空腹";
                            break;
                        case "1":
                            msg = "早餐后";
                            break;
                        case "2":
                            msg = "午餐前";
                            break;
                        case "3":
                            msg = "午餐后";
                            break;
                        case "4":
                            msg = "晚餐前";
                            break;
                        case "5":
                            msg = "晚餐后";
                            break;
                        case "6":
                            msg = "睡前";
                            break;
                        case "7":
                            msg = "凌晨";
                            break;
                        case "8":
                            msg = "随机";
                            break;
                    }
					holder.mGTimeStepTv.setText(msg);
                }

                // An empty glucose value also clears the glucose unit label.
                if (TextUtils.isEmpty(myUserInfoModel.getGlucoseValue())) {
					holder.mGTv.setText("");
					holder.mG_unitTv.setText("");
                } else {
					holder.mGTv.setText(myUserInfoModel.getGlucoseValue());
                }

                if (TextUtils.isEmpty(myUserInfoModel.getGlucoseTime())) {
					holder.mG_timeTv.setText("");
                } else {
					holder.mG_timeTv.setText(myUserInfoModel.getGlucoseTime());
                }

                // The remark name wins over the name, and the fixed placeholder label is used when
                // both are empty. For example, remark "" with name "Wang" gives "Wang".
                String nameStr;
                if (TextUtils.isEmpty(myUserInfoModel.getRemarkName())) {
                    if (TextUtils.isEmpty(myUserInfoModel.getName())) {
                        nameStr = "未设置";
                    } else {
                        nameStr = myUserInfoModel.getName();
                    }
                } else {
                    nameStr = myUserInfoModel.getRemarkName();
                }
				if (!nameStr.isEmpty()) {
					holder.mMemberNameTv.setText(nameStr);
				} else {
					holder.mMemberNameTv.setText("未设置");
				}

                // Gender "0" and "1" show a label and recolor the divider. Other values, including
                // empty, hide the label with INVISIBLE, so the row layout keeps its spacing.
                if (!sexStr.isEmpty()) {
                    if (sexStr.equals("0")) {
						holder.mSexTv.setVisibility(View.VISIBLE);
                        holder.mSexTv.setText("男");
						holder.mDivideLine.setBackgroundColor(mContext.getResources().getColor(R.color.app_use_list_text_color));
					} else if (sexStr.equals("1")) {
						holder.mSexTv.setVisibility(View.VISIBLE);
                        holder.mSexTv.setText("女");
						holder.mDivideLine.setBackgroundColor(mContext.getResources().getColor(R.color.app_use_list_text_color));
					} else {
						holder.mSexTv.setVisibility(View.INVISIBLE);
                    }
                } else {
					holder.mSexTv.setVisibility(View.INVISIBLE);
                }

                if (!ageStr.isEmpty()) {
					holder.mAgeTv.setText(ageStr + "岁");
                } else {
					holder.mAgeTv.setText("");
                }

				// The divider appears only when age is non-empty and gender is "0" or "1". For
				// example, age "45" with gender "2" shows "45岁" and no divider.
				if (ageStr.isEmpty()||sexStr.isEmpty()) {
					holder.mDivideLine.setVisibility(View.INVISIBLE);
                } else {
					if (sexStr.equals("0") || sexStr.equals("1")) {
						holder.mDivideLine.setVisibility(View.VISIBLE);
					} else {
						holder.mDivideLine.setVisibility(View.INVISIBLE);
					}
                }

                // A new horizontal layout manager and tag adapter are built on each bind. Null or
                // empty tag lists are set GONE and take no space.
                if (myUserInfoModel.getTabList() != null) {
                    if (myUserInfoModel.getTabList().size() > 0) {
						holder.mMemberTagRv.setVisibility(View.VISIBLE);
						holder.mMemberTagRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
						holder.mMemberTagRv.setAdapter(new MyUserTabSearchAdapter(mContext, myUserInfoModel.getTabList()));
                    } else {
						holder.mMemberTagRv.setVisibility(View.GONE);
                    }
                } else {
					holder.mMemberTagRv.setVisibility(View.GONE);
                }

                // Gender "1" selects the girl default drawable; any other value selects the boy
                // one.
                if (sexStr.equals("1")) {
                    ImageLoader.getInstance().displayImageByUrl(mContext, avatarStr,
							holder.mMemberAvatarIv, R.drawable.icon_patient_default_avatar3_girl);
                } else {
                    ImageLoader.getInstance().displayImageByUrl(mContext, avatarStr,
							holder.mMemberAvatarIv, R.drawable.icon_patient_default_avatar3_boy);

                }
				// Reassigned on every bind so a recycled row reports the position it now shows,
				// not the one it was first built for.
				holder.mRootLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onItemClick(position);
                        }
                    }
                });
                // Used by the delete handler, which casts it to SwipeMenuLayout. The row layout's
                // root must be that class, or the tap throws ClassCastException.
                final View rowView = convertView;
                holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SwipeMenuLayout) rowView).quickClose();
                        // The swipe menu closes first; then the listener, if set, receives the
                        // delete position.
                        if (mOnClickListener != null) {
                            mOnClickListener.onItemDeleteClick(position);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Stores the given list reference and redraws; null leaves the list empty.
     */
    public void refreshListView(List<SCUserInfoListModel> list) {

        mMyUserList = list;
        this.notifyDataSetChanged();
    }

}
