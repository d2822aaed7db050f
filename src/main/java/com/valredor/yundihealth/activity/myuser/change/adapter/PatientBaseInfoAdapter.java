/*
 * Turns a patient's stored profile values into display rows. Each UserListInfoModel row supplies a
 * key, a title and an option map, and getView looks that key up in the shared value map. It then
 * passes the raw string through a fixed chain of rewrites. The chain maps disease status codes to
 * tab names or option labels, turns course values into year text, clears rows whose controlling
 * answer is 0 or 9, formats dates and appends units, so the order of these steps decides the final
 * text. The two tab lists and the bottom-line flag are set later through setters that each redraw
 * the list.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.sdk.model.SCGlucoseDiseaseTabModel;
import com.valredor.sdk.model.SCPressureDiseaseTabModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.model.UserListInfoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientBaseInfoAdapter extends BaseAdapter {
    private List<UserListInfoModel> mList;
    private LayoutInflater mInflater;
    /**
     * Field values keyed by the same strings as UserListInfoModel.getKey(). getView reads it for
     * every row and also reads other keys, such as isHighBloodPressure and smoke, to decide
     * whether a dependent row is cleared, so it must not be null when rows are drawn.
     */
    private Map<String, String> mMap;

    /**
     * Status-to-name tables for the two disease rows; while either is null, that row shows its raw
     * status value.
     */
    private List<SCGlucoseDiseaseTabModel> mGlucoseDiseaseTabList;
    private List<SCPressureDiseaseTabModel> mPressureDiseaseTabList;

    /**
     * Applies to every row at once and is changed through setShowBottomLine.
     */
    private boolean isShowBottomLine = true;

    public PatientBaseInfoAdapter(List<UserListInfoModel> mList, Map<String, String> map, Context context) {
        this.mList = mList;
        this.mMap = map;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view rather than an error.
        int count = 0;
        if (mList != null) {
            count = mList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Rows are recycled, so every visibility below is set in both directions; otherwise a
        // recycled address row would keep its first value view hidden.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_patient_base_info, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserListInfoModel mUserListInfoModel = mList.get(position);

        if (mUserListInfoModel != null) {
            mUserListInfoModel.getOptionValueMap();
            // Kept in a field shared by all rows, so it only ever holds the option map of the row
            // currently being bound.
            this.optionValueMap = mUserListInfoModel.getOptionValueMap();
            // A key missing from mMap gives the four-letter text "null" here, not a Java null.
            String valueString = String.valueOf(mMap.get(mUserListInfoModel.getKey()));
            if (mUserListInfoModel.getKey().equals("glucoseDiseaseType")) {
                if (mGlucoseDiseaseTabList != null) {
                    // There is no break, so if several tabs share the status the last one in the
                    // list wins. For example, stored value "2" and a tab with status 2 named A
                    // make the row show A.
                    for (SCGlucoseDiseaseTabModel item : mGlucoseDiseaseTabList) {
                        if (valueString.equals(String.valueOf(item.getStatus()))) {
                            valueString = item.getTabName();
                        }
                    }
                }

            } else if (mUserListInfoModel.getKey().equals("isHighBloodPressure")) {
                if (mPressureDiseaseTabList != null) {
                    for (SCPressureDiseaseTabModel item : mPressureDiseaseTabList) {
                        if (valueString.equals(String.valueOf(item.getStatus()))) {
                            valueString = item.getTabName();
                        }
                    }
                }

            } else if (this.optionValueMap.size() != 0) {
                // Only rows other than the two disease rows use their option map, and a value
                // absent from it becomes the text "null".
                valueString = String.valueOf(optionValueMap.get(valueString));
            }

            if (valueString == "null") {
                valueString = "";
            }

            // 国籍
            if (!valueString.isEmpty() && valueString.equals("86") && mUserListInfoModel.getKey().equals("countryCode")) {
                // Country code 86 is the only one replaced by a name; any other code shows as
                // stored.
                valueString = "中国";
            }

            // For the three course rows, "0" becomes the under-one-year text and any other
            // non-empty value gets the year suffix, e.g. "3" becomes "3年". For every other row a
            // bare "0" is cleared.
            if (valueString.equals("0") && (mUserListInfoModel.getKey().equals("courseofdisease") || mUserListInfoModel.getKey().equals("courseOfHbp") || mUserListInfoModel.getKey().equals("courseOfAnorectal"))) {
                valueString = "未满一年";
            } else if (!valueString.isEmpty() && (mUserListInfoModel.getKey().equals("courseofdisease") || mUserListInfoModel.getKey().equals("courseOfHbp") || mUserListInfoModel.getKey().equals("courseOfAnorectal"))) {
                valueString += "年";
            } else {
                if (valueString.equals("0")) valueString = "";
            }


            // 高血压确诊时间和高血压病程
            if ((mUserListInfoModel.getKey().equals("ackHbpTime") || mUserListInfoModel.getKey().equals("courseOfHbp")) &&
                    ((!Utils.isEmpty(mMap.get("isHighBloodPressure")) && mMap.get("isHighBloodPressure").equals("0")) || (!Utils.isEmpty(mMap.get("isHighBloodPressure")) && mMap.get("isHighBloodPressure").equals("9")))) {
                // This runs after the year suffix, so a courseOfHbp value such as "3年" is still
                // cleared when isHighBloodPressure is 0 or 9. The same pattern repeats below,
                // clearing a dependent row for glucose type 4 or 9 and for milk powder, pregnancy,
                // drink and smoke values of 0 or 9.
                valueString = "";
            }

            // 初诊时间和糖尿病病程
            if ((mUserListInfoModel.getKey().equals("firstVisitDate") || mUserListInfoModel.getKey().equals("courseofdisease")) &&
                    ((!Utils.isEmpty(mMap.get("glucoseDiseaseType")) && mMap.get("glucoseDiseaseType").equals("4")) || (!Utils.isEmpty(mMap.get("glucoseDiseaseType")) && mMap.get("glucoseDiseaseType").equals("9")))) {
                valueString = "";
            }

            if (mUserListInfoModel.getKey().equals("milkPowderDate") && ((!Utils.isEmpty(mMap.get("milkPowder")) && mMap.get("milkPowder").equals("0")) || (!Utils.isEmpty(mMap.get("milkPowder")) && mMap.get("milkPowder").equals("9")))) {
                valueString = "";
            }

            if (mUserListInfoModel.getKey().equals("deliveryTime") && ((!Utils.isEmpty(mMap.get("pregnancyStatus")) && mMap.get("pregnancyStatus").equals("0")) || (!Utils.isEmpty(mMap.get("pregnancyStatus")) && mMap.get("pregnancyStatus").equals("9")))) {
                valueString = "";
            }

            if (mUserListInfoModel.getKey().equals("catalogingDate")) {
            }

            if (mUserListInfoModel.getKey().equals("drinkTime") && ((!Utils.isEmpty(mMap.get("drink")) && mMap.get("drink").equals("0")) || (!Utils.isEmpty(mMap.get("drink")) && mMap.get("drink").equals("9")))) {
                valueString = "";
            }

            if (mUserListInfoModel.getKey().equals("smokeTime") && ((!Utils.isEmpty(mMap.get("smoke")) && mMap.get("smoke").equals("0")) || (!Utils.isEmpty(mMap.get("smoke")) && mMap.get("smoke").equals("9")))) {
                valueString = "";
            }

            if (mUserListInfoModel.getKey().equals("chronicDisease")) {
                // The row shows the none text only when both the listed and the free-text chronic
                // disease values are empty. Otherwise the two are joined with no separator, e.g.
                // "A" and "B" give "AB".
                if ((Utils.isEmpty(mMap.get("chronicDisease")) && Utils.isEmpty(mMap.get("chronicDiseaseOther")))) {
                    valueString = "无";
                } else {
                    valueString = (Utils.isEmpty(mMap.get("chronicDisease")) ? "" : mMap.get("chronicDisease"))
                            + (Utils.isEmpty(mMap.get("chronicDiseaseOther")) ? "" : mMap.get("chronicDiseaseOther"));
                }
            }
            //Date
            if (mUserListInfoModel.getKey().equals("catalogingDate") || mUserListInfoModel.getKey().equals("birth") || mUserListInfoModel.getKey().equals("firstVisitDate") || mUserListInfoModel.getKey().equals("deliveryTime") || mUserListInfoModel.getKey().equals("milkPowderDate")
                    || mUserListInfoModel.getKey().equals("babyBirth") || mUserListInfoModel.getKey().equals("ackHbpTime")) {
                // Date rows pass through Utils.getDateFormat after the clearing steps, so a
                // cleared date is formatted from an empty string.
                valueString = Utils.getDateFormat(valueString);
            }

            // Units are appended last and only to non-empty values, so cleared rows stay blank;
            // e.g. a height of "170" shows "170cm".
            if ((!valueString.isEmpty() && mUserListInfoModel.getKey().equals("height"))
                    || (!valueString.isEmpty() && mUserListInfoModel.getKey().equals("waist"))
                    || (!valueString.isEmpty() && mUserListInfoModel.getKey().equals("hipline"))) {
                valueString += "cm";
            }
            if (!valueString.isEmpty() && mUserListInfoModel.getKey().equals("weight")) {
                valueString += "kg";
            }
            if ((!valueString.isEmpty() && mUserListInfoModel.getKey().equals("hisMaxDiastolic"))
                    || (!valueString.isEmpty() && mUserListInfoModel.getKey().equals("hisMaxSystolic"))) {
                valueString += "mmHg";
            }
            if ((!valueString.isEmpty() && mUserListInfoModel.getKey().equals("age"))
                    || (!valueString.isEmpty() && mUserListInfoModel.getKey().equals("babyAge"))) {
                valueString += "岁";
            }

            // 地址使用第二个文本框显示
            if(mUserListInfoModel.getKey().equals("address")){
                // Address text goes to the second value view and the first one is hidden.
                viewHolder.mValueTv.setVisibility(View.GONE);
                viewHolder.mValue2Tv.setVisibility(View.VISIBLE);
                viewHolder.mTitleTv.setText(mUserListInfoModel.getName());
                viewHolder.mValue2Tv.setText(valueString);
            }else {
                viewHolder.mValueTv.setVisibility(View.VISIBLE);
                viewHolder.mValue2Tv.setVisibility(View.GONE);
                viewHolder.mTitleTv.setText(mUserListInfoModel.getName());
                viewHolder.mValueTv.setText(valueString);
            }


            // 这些项不显示右箭头
            if (mUserListInfoModel.getKey().equals("bmi") ||
                    mUserListInfoModel.getKey().equals("catalogingDate") ||
                    mUserListInfoModel.getKey().equals("courseofdisease") ||
                    mUserListInfoModel.getKey().equals("courseOfHbp")) {

                // INVISIBLE rather than GONE keeps the arrow's space in the row layout.
                viewHolder.mRightArrowIv.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.mRightArrowIv.setVisibility(View.VISIBLE);
            }

            if (isShowBottomLine) {
                viewHolder.mBottomLineIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mBottomLineIv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Replaces both the row list and the value map, then redraws; getView reads the two together,
     * so they should describe the same patient.
     */
    public void refreshListView(List<UserListInfoModel> mList, Map<String, String> mMap) {
        this.mList = mList;
        this.mMap = mMap;
        notifyDataSetChanged();
    }

    private Map<String, Object> optionValueMap = new HashMap<String, Object>();

    // Temporary holder for views for list item
    public static class ViewHolder {
        LinearLayout mRootLl;
        TextView mTitleTv;
        TextView mValueTv;
        TextView mValue2Tv;
        ImageView mRightArrowIv;
        ImageView mBottomLineIv;

        /**
         * Looks up all six child views once per inflated row, so later binds skip findViewById.
         */
        public ViewHolder(View view) {
            mRootLl = (LinearLayout) view.findViewById(R.id.ll_list_item_patient_base_info_root);
            mTitleTv = (TextView) view.findViewById(R.id.tv_list_item_patient_base_info_title);
            mValueTv = (TextView) view.findViewById(R.id.tv_list_item_patient_base_info_value);
            mValue2Tv = (TextView) view.findViewById(R.id.tv_list_item_patient_base_info_value2);
            mRightArrowIv = (ImageView) view.findViewById(R.id.tv_list_item_patient_base_info_right_arrow);
            mBottomLineIv = (ImageView) view.findViewById(R.id.iv_list_item_patient_base_info_bottom_line);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Redraws so every visible row picks up the new divider setting.
     */
    public void setShowBottomLine(boolean isShow) {
        isShowBottomLine = isShow;
        notifyDataSetChanged();
}

    /**
     * Each tab setter redraws, so tab lists that arrive after the values still turn status codes
     * into names.
     */
    public void setGlucoseDiseaseTabList(List<SCGlucoseDiseaseTabModel> tabList) {
        this.mGlucoseDiseaseTabList = tabList;
        notifyDataSetChanged();
    }

    public void setPressureDiseaseTabList(List<SCPressureDiseaseTabModel> tabList) {
        this.mPressureDiseaseTabList = tabList;
        notifyDataSetChanged();
    }
}
