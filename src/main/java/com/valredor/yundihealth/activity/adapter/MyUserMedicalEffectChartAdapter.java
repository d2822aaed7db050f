/*
 * Builds one ViewPager page per day of glucose readings. Each page holds two line charts, a date
 * label and a unit label, all drawn through a chart config made from that day's readings. For the
 * page's index, every drug in the matching dose records is sorted by its fourth-class id into up
 * to five time groups. The groups' flags and dose-time lists are adapter fields, cleared before
 * each page is built, and then passed to the config before it refreshes. refresh swaps in new
 * data, and notifyDataSetChanged makes the pager rebuild every live page.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.sdk.model.SCMedicalEffectModel;
import com.valredor.sdk.model.SCUserDoseDetailModel;
import com.valredor.sdk.model.SCUserDoseModel;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.manage.MyUserMedicalEffectChartConfig;
import com.valredor.yundihealth.activity.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyUserMedicalEffectChartAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    /**
     * These point at the views of the page most recently built by instantiateItem; each new page
     * overwrites them.
     */
    private LineChart mEffectView, mEffectViewBackground;
    private int mCount;
    private TextView mDate, mGlucoseUnit;
    private Context mContext;
    private MyUserMedicalEffectChartConfig mMyUserMedicalEffectChartConfig;
    private List<List<SCGlucoseModel>> mGlucoseLists;
    private List<List<SCUserDoseModel>> mUserDoseLists;
    private List<SCMedicalEffectModel> mEffectModels;
    private List<String> mDateList;
    /**
     * Number of live pages that still have to answer POSITION_NONE. notifyDataSetChanged sets it
     * and getItemPosition counts it down to zero.
     */
    private int mChildCount = 0;
    /**
     * One flag per time group. getChartValue sets a flag when a dose falls into that group, and
     * resetMedicalEffect clears them all.
     */
    private boolean mIsVeryShortTime, mIsShortTime, mIsMiddleTime, mIsLongTime, mIsVeryLongTime;
    /**
     * Dose-time strings for each group, with the same life cycle as the flags. A time appears in
     * two lists for ids 46 and 47, and a repeated dose time is stored again.
     */
    private List<String> mVeryShortTimeList = new ArrayList<String>();
    private List<String> mShortTimeList = new ArrayList<String>();
    private List<String> mLongTimeList = new ArrayList<String>();
    private List<String> mMiddleTimeList = new ArrayList<String>();
    private List<String> mVeryLongTimeList = new ArrayList<String>();

    public MyUserMedicalEffectChartAdapter(Context context, List<List<SCGlucoseModel>> glucoseLists, List<String> date,
                                           List<List<SCUserDoseModel>> userDoseLists, List<SCMedicalEffectModel> medicalEffectModels) {
        this.mContext = context;
        this.mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The page count comes only from the glucose lists. Date and dose lists may be shorter,
        // and those pages then get less content in instantiateItem.
        this.mCount = glucoseLists == null ? 0 : glucoseLists.size();
        this.mGlucoseLists = glucoseLists;
        this.mUserDoseLists = userDoseLists;
        this.mDateList = date;
        this.mEffectModels = medicalEffectModels;
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is set before super, because super makes the pager call getItemPosition once
        // per live page.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    // Forces every page to be rebuilt after notifyDataSetChanged()
    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated unattached because it is added to the container explicitly below.
        View view = mInflater.inflate(R.layout.adapter_my_user_medicaleffectchart, container, false);
        mEffectView = (LineChart)view.findViewById(R.id.medical_effect);
        mEffectViewBackground = (LineChart)view.findViewById(R.id.medical_effect_background);
        mDate = (TextView)view.findViewById(R.id.blood_glucose_record_select_date_textview);
        mGlucoseUnit = (TextView)view.findViewById(R.id.medicaleffect_glucose_unit);
        mGlucoseUnit.setText(R.string.mmoll);
        container.addView(view);
        // A page past the end of the date list still gets a chart config, but no date, no doses
        // and no refresh here.
        if (mGlucoseLists != null && mGlucoseLists.size() > position) {
            mMyUserMedicalEffectChartConfig = new MyUserMedicalEffectChartConfig(mEffectView, mEffectViewBackground, mGlucoseLists.get(position));
            if (mDateList != null && mDateList.size() > position) {
                mDate.setText(Utils.getYMDDate(mDateList.get(position)));
                SCLog.e("position", String.valueOf(position));
                // The reset must come before setValueToChart. The flags and lists are shared
                // fields and would otherwise carry the previous page's doses into this one.
                resetMedicalEffect();
                if (mUserDoseLists != null && mUserDoseLists.size() > position) {
                    // Example: a day with one dose of a drug in class 46 at time T leaves
                    // mIsShortTime and mIsMiddleTime true and T in both of their lists.
                    setValueToChart(mUserDoseLists.get(position));
                    mMyUserMedicalEffectChartConfig.setMedicalEffectInfo(mIsVeryShortTime, mIsShortTime, mIsMiddleTime, mIsLongTime, mIsVeryLongTime, mGlucoseLists.get(position));
                    mMyUserMedicalEffectChartConfig.setMedicalEffectTimeInfo(mVeryShortTimeList, mShortTimeList, mMiddleTimeList, mLongTimeList, mVeryLongTimeList);
                    // Both info setters run before this refresh. For a null dose list,
                    // setValueToChart has already refreshed once, so the chart refreshes twice.
                    mMyUserMedicalEffectChartConfig.refresh();
                }
            }
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View)object);
    }

    /**
     * Null glucose or dose lists keep the previous lists, but a null glucose list still sets the
     * count to 0, so no pages show. Dates and effect models are replaced even when null.
     */
    public void refresh(List<String> date, List<List<SCGlucoseModel>> glucoseLists, List<List<SCUserDoseModel>> userDoseLists, List<SCMedicalEffectModel> medicalEffectModels) {
        this.mDateList = date;
        this.mCount = glucoseLists == null ? 0 : glucoseLists.size();
        this.mGlucoseLists = glucoseLists == null ? this.mGlucoseLists : glucoseLists;
        this.mUserDoseLists = userDoseLists == null ? this.mUserDoseLists : userDoseLists;
        this.mEffectModels = medicalEffectModels;
        notifyDataSetChanged();
    }

    private void resetMedicalEffect() {
        mIsVeryShortTime = false;
        mIsShortTime = false;
        mIsMiddleTime = false;
        mIsLongTime = false;
        mIsVeryLongTime = false;
        mVeryShortTimeList.clear();
        mShortTimeList.clear();
        mMiddleTimeList.clear();
        mLongTimeList.clear();
        mVeryLongTimeList.clear();
    }

    /**
     * Null records, null drug lists, null details and details without a drug model are skipped.
     * Every other drug passes its record's dose time on, so a record with two drugs adds its time
     * twice.
     */
    private void setValueToChart(List<SCUserDoseModel> userDoseModels) {
        if (userDoseModels == null) {
            // With no doses, the chart is refreshed with whatever info the config already holds.
            mMyUserMedicalEffectChartConfig.refresh();
            return;
        }
        for (SCUserDoseModel scUserDoseModel : userDoseModels) {
            if (scUserDoseModel != null) {
                List<SCUserDoseDetailModel> userDoseDetailModels = scUserDoseModel.getDrugList();
                if (userDoseDetailModels != null) {
                    for (SCUserDoseDetailModel scUserDoseDetailModel : userDoseDetailModels) {
                        if (scUserDoseDetailModel != null && scUserDoseDetailModel.getDrugModel() != null) {
                            String drugEffectClass = scUserDoseDetailModel.getDrugModel().getFourthClassId();
                            SCLog.e("服药时间",scUserDoseModel.getDoseTime());
                            getChartValue(drugEffectClass, scUserDoseModel.getDoseTime());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the data of the first model whose class matches classId ignoring case. It returns an
     * empty string for a null or empty id, null models or no match.
     */
    private String getEffectValue(String classId) {
        String value = "";
        if (mEffectModels != null && classId != null && !TextUtils.isEmpty(classId)) {
            for (SCMedicalEffectModel medicalEffectModel : mEffectModels) {
                String type = medicalEffectModel.getMedicalEffectClass();
                if (type != null && classId.equalsIgnoreCase(type)) {
                    value = medicalEffectModel.getMedicalEffectData();
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Ids 41 to 45 map to one group each, 46 to short plus middle and 47 to very short plus
     * middle. Any other id, including null, changes nothing, because equalsIgnoreCase(null) is
     * false.
     */
    private void getChartValue(String effectId, String time) {
        if ("41".equalsIgnoreCase(effectId)) {
            mIsVeryShortTime = true;
            mVeryShortTimeList.add(time);
        } else if ("42".equalsIgnoreCase(effectId)) {
            mIsShortTime = true;
            mShortTimeList.add(time);
        } else if ("43".equalsIgnoreCase(effectId)) {
            mIsMiddleTime = true;
            mMiddleTimeList.add(time);
        } else if ("44".equalsIgnoreCase(effectId)) {
            mIsLongTime = true;
            mLongTimeList.add(time);
        } else if ("45".equalsIgnoreCase(effectId)) {
            mIsVeryLongTime = true;
            mVeryLongTimeList.add(time);
        } else if ("46".equalsIgnoreCase(effectId)) {
            mIsShortTime = true;
            mShortTimeList.add(time);
            mIsMiddleTime = true;
            mMiddleTimeList.add(time);
        } else if ("47".equalsIgnoreCase(effectId)) {
            mIsVeryShortTime = true;
            mVeryShortTimeList.add(time);
            mIsMiddleTime = true;
            mMiddleTimeList.add(time);
        }
    }

    /**
     * Returns the hour of day parsed from a "yyyy-MM-dd HH:mm:ss" string. Parsing and getHours
     * both use the default time zone, so the hour comes back as written; for example, hour 14
     * gives 14. A null, empty or unparsable time yields the default of 6.
     */
    private int getMedicalEffectTime(String time) {
        int hours = 6;
        try {
            if (time != null && !TextUtils.isEmpty(time)) {
                // A new formatter is made per call, with the default locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(time);
                hours = date.getHours();
            }
        } catch (ParseException e) {
            errorHappen(e);
        } catch (Exception e) {
            errorHappen(e);
        }
        return hours;
    }

    /**
     * Prints the stack trace; a null exception is ignored.
     */
    private void errorHappen(Exception e) {
        if (e != null)
            e.printStackTrace();
    }

    /**
     * Replaces only the effect models and does not notify, so no page is rebuilt.
     */
    public void setMedicalEffectValue(List<SCMedicalEffectModel> medicalEffectModels) {
        mEffectModels = medicalEffectModels;
    }
}
