/*
 * Shows a user's current medication scheme, or an empty panel when none is found. onCreate looks
 * up the views and registers a receiver for the "BROADCAST_DOSAGE_SCHEDULE_REFRESH" action,
 * initWidget attaches adapters to the two expandable lists, and startInvoke triggers the first
 * fetch and wires the two buttons. getDoseInfo asks the SDK for the user's schemes from the
 * server, picks the first one with status "2", fills the text views and rebuilds the medicine
 * list; the receiver re-runs that same fetch, and onDestroy unregisters it. The user model must be
 * set through setScUserModel before any fetch, because getDoseInfo reads its user id.
 */
package com.valredor.yundihealth.activity.myuser.change.medicalrecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCMedicalSchemeDetailModel;
import com.valredor.sdk.model.SCMedicalSchemeModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.DosageScheduleInfoAssessExpandableListAdapter;
import com.valredor.yundihealth.activity.adapter.DosageScheduleMedicalAdapter;
import com.valredor.yundihealth.activity.myuser.change.managescheme.AddOrEditDosageScheduleActivity;
import com.valredor.yundihealth.activity.myuser.manage.dosageschedule.DosageScheduleActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ExpandableListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class DosageScheduleFragment extends BaseFragment {
    
    /** TAG */
    private static final String TAG = DosageScheduleFragment.class.getSimpleName();
    
    private Context mContext;
    private SCUserModel mScUserModel;
    private RelativeLayout mEmptyRl;
    private ScrollView mRootScrollView;
    private TextView mScheduleNameView;
    private TextView mDrawNameTextView;
    private TextView mReviewNameTextView;
    private TextView mStartTimeTextView;
    private TextView mEndTimeTextView;
    private TextView mStatusTv;
    private ExpandableListViewForScrollView mDoseListView;
    private TextView mScheduleDesView;
    private ExpandableListViewForScrollView mAssessListView;
    private Button mAddButton;
    private TextView mScheduleMore;
    
    /** 加载方案列表记录adapter */
    private DosageScheduleMedicalAdapter mAdapter;
    /** 加载评估记录列表adapter */
    private DosageScheduleInfoAssessExpandableListAdapter mAssessListAdapter;
    
    /**
     * Holds the scheme now on screen, or null when none was picked; the add button forwards it so
     * the next screen can start from it.
     */
    private SCMedicalSchemeModel mMedicalSchemeModel;//用药方案
    
    /**
     * Starts empty for the adapter built in initWidget, and is replaced by the picked scheme's
     * detail list after each successful fetch.
     */
    private List<SCMedicalSchemeDetailModel> mMedicalSchemeDetailList = new ArrayList<SCMedicalSchemeDetailModel>();//获取的药品列表
    
    
    /**
     * Page and page size passed to getMedicalSchemeData; nothing in this class changes them, so
     * every fetch asks for page 1 with a count of 5.
     */
    private int mPage = 1;
    private int mCount = 5;
    private RefreshDosageScheduleReceiver mRefreshDosageScheduleReceiver = new RefreshDosageScheduleReceiver();
    
    /**
     * Must run before startInvoke and before either button is clicked: getDoseInfo calls getUserId
     * on this model, and both screens it opens receive it as "userinfo".
     */
    public void setScUserModel(SCUserModel scUserModel) {
        mScUserModel = scUserModel;
    }
    
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dosage_schedule, container, false);
        mContext = getActivity();
        
        mEmptyRl = (RelativeLayout) rootView.findViewById(R.id.rl_fragment_dosage_schedule_empty);
        mRootScrollView = (ScrollView) rootView.findViewById(R.id.sv_fragment_dosage_schedule);
        mScheduleNameView = (TextView) rootView.findViewById(R.id.tv_name);
        mDrawNameTextView = (TextView) rootView.findViewById(R.id.tv_drawname);
        mReviewNameTextView = (TextView) rootView.findViewById(R.id.tv_review);
        mStartTimeTextView = (TextView) rootView.findViewById(R.id.tv_start_time);
        mEndTimeTextView = (TextView) rootView.findViewById(R.id.tv_end_time);
        mStatusTv = (TextView) rootView.findViewById(R.id.tv_status);
        mDoseListView = (ExpandableListViewForScrollView) rootView.findViewById(R.id.elvfs_fragment_dosage_schedule_medicine);
        mScheduleDesView = (TextView) rootView.findViewById(R.id.tv_fragment_dosage_schedule_description);
        mAssessListView = (ExpandableListViewForScrollView) rootView.findViewById(R.id.elvfs_fragment_dosage_schedule_assess);
        mAddButton = (Button) rootView.findViewById(R.id.btn_fragment_dosage_schedule_add);
        mScheduleMore = (TextView) rootView.findViewById(R.id.tv_fragment_dosage_schedule_more);

        // Registered on the hosting activity's context, so it must be unregistered on that same
        // context; onDestroy does so.
        mContext.registerReceiver(mRefreshDosageScheduleReceiver, new IntentFilter("BROADCAST_DOSAGE_SCHEDULE_REFRESH"));
        
        return rootView;
    }
    
    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {
        
    }
    
    @Override
    protected void lazyLoad() {
        
    }
    
    @Override
    protected void initWidget(View rootView) {
        // These first adapters only give the lists something to bind to; getDoseInfo later swaps
        // in a new medicine adapter built from the fetched details.
        mAdapter = new DosageScheduleMedicalAdapter(mContext, mMedicalSchemeDetailList);
        mDoseListView.setAdapter(mAdapter);
        // Removing the group indicator and divider leaves all expand and row styling to the
        // adapters' own views.
        mDoseListView.setGroupIndicator(null);
        mDoseListView.setDivider(null);
        
        mAssessListAdapter = new DosageScheduleInfoAssessExpandableListAdapter(mContext);
        mAssessListView.setAdapter(mAssessListAdapter);
        mAssessListView.setGroupIndicator(null);
        mAssessListView.setDivider(null);
    }
    
    @Override
    protected void startInvoke(View rootView) {
        getDoseInfo();//获取用药计划
        
        // Posted so the scroll runs after the pending layout pass, when the content height is
        // known and fullScroll can move to the top.
        mRootScrollView.post(new Runnable() {
            @Override
            public void run() {
                mRootScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        
        mAddButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Opens the add-or-edit screen with the user, the current scheme when one exists,
                // and a mode flag of 0, which the existing note marks as "add".
                Intent addOrEditScheduleIntent = new Intent(mContext, AddOrEditDosageScheduleActivity.class);
                Bundle addOrEditScheduleBundle = new Bundle();
                addOrEditScheduleBundle.putSerializable("userinfo", mScUserModel);
                if(mMedicalSchemeModel != null) {
                    addOrEditScheduleBundle.putSerializable("doseSchedule", mMedicalSchemeModel);
                }
                addOrEditScheduleBundle.putInt("BUNDLE_DOSE_SCHEDULE_ADD_OR_EDIT", 0);//新增
                addOrEditScheduleIntent.putExtras(addOrEditScheduleBundle);
                // Request code 9 is returned to onActivityResult, which here only delegates to
                // super, so the returned result triggers no reload in this class.
                startActivityForResult(addOrEditScheduleIntent, 9);
            }
        });
        
        mScheduleMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full scheme list for the same user; only the user model is passed, not
                // the scheme on screen.
                Intent doseScheduleIntent = new Intent(mContext, DosageScheduleActivity.class);
                Bundle doseScheduleBundle = new Bundle();
                doseScheduleBundle.putSerializable("userinfo", mScUserModel);
                doseScheduleIntent.putExtras(doseScheduleBundle);
                startActivity(doseScheduleIntent);
            }
        });

    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void getDoseInfo() {
        // Fetches from the server only, using the page and size fields; the result arrives through
        // the callback below, and no view changes until onSuccess passes its checks.
        SCSDKOpenAPI.getInstance(mContext).getMedicalSchemeData(mScUserModel.getUserId(), new SCResultInterface() {
                    @Override
                    public <T> void onSuccess(T models, SCSuccess arg1, SCError error) {
                        // The response can arrive after the fragment is detached, and calls such
                        // as getResources need an attached fragment, so late results are dropped.
                        if(!isAdded()) {
                            return;
                        }
                        // Accepts the result only when its runtime class is exactly
                        // java.util.ArrayList; a null result or any other type is ignored and the
                        // views keep their previous state.
                        if(models != null && models.getClass().equals(new ArrayList<SCMedicalSchemeModel>().getClass())) {
                            List<SCMedicalSchemeModel> medicalSchemeModelList = (List<SCMedicalSchemeModel>) models;
                            // Cleared before the search so a refresh that finds no status "2"
                            // scheme shows the empty panel instead of the old one.
                            mMedicalSchemeModel = null;
                            if(medicalSchemeModelList.size() > 0) {
                                // Scans in list order and stops at the first scheme whose status
                                // is the string "2"; the isEmpty check keeps equals from being
                                // called on an empty status, and other statuses are skipped.
                                for(SCMedicalSchemeModel scMedicalSchemeModel : medicalSchemeModelList) {
                                    if(!Utils.isEmpty(scMedicalSchemeModel.getStatus()) && scMedicalSchemeModel.getStatus().equals("2")) {
                                        mMedicalSchemeModel = scMedicalSchemeModel;//只提取第一个
                                        break;
                                    }
                                }
                                
                                if(mMedicalSchemeModel != null) {
                                    mEmptyRl.setVisibility(View.GONE);
                                    mRootScrollView.setVisibility(View.VISIBLE);
                                    mScheduleNameView.setText(mMedicalSchemeModel.getComCodeName());
                                    // Disabled and made unfocusable so the name reads as
                                    // display-only text.
                                    mScheduleNameView.setEnabled(false);
                                    mScheduleNameView.setFocusable(false);
                                    mDrawNameTextView.setText(mMedicalSchemeModel.getPersonName());
                                    mReviewNameTextView.setText(mMedicalSchemeModel.getDoctorName());
                                    // The description is set only when the content's string form
                                    // is non-empty; otherwise the view keeps whatever text it had,
                                    // which may come from an earlier fetch.
                                    if (!TextUtils.isEmpty(mMedicalSchemeModel.getMedicalSchemeContent().toString())) {
                                        mScheduleDesView.setText(getResources().getString(R.string.doseschedule_remark) + mMedicalSchemeModel.getMedicalSchemeContent().toString());
                                    }
                                    
                                    // Maps the status code to a label and to the date lines: "2"
                                    // shows the formatted start date followed by a tab plus a bare
                                    // end label, "3" and "5" show both start and end dates through
                                    // Utils.getYMDDate, while "0", "1" and "4" show the no-dates
                                    // string and clear the end line. A code outside "0" to "5"
                                    // leaves all three views unchanged.
                                    if(!Utils.isEmpty(mMedicalSchemeModel.getStatus()) && mMedicalSchemeModel.getStatus().equals("0")) {
                                        mStatusTv.setText(R.string.status_wating_submit);
                                        mStartTimeTextView.setText(getResources().getString(R.string.time_start_end_no));
                                        mEndTimeTextView.setText("");
                                    } else if(!Utils.isEmpty(mMedicalSchemeModel.getStatus()) && mMedicalSchemeModel.getStatus().equals("1")) {
                                        mStatusTv.setText(R.string.status_wating_verify);
                                        mStartTimeTextView.setText(getResources().getString(R.string.time_start_end_no));
                                        mEndTimeTextView.setText("");
                                    } else if(!Utils.isEmpty(mMedicalSchemeModel.getStatus()) && mMedicalSchemeModel.getStatus().equals("2")) {
                                        mStatusTv.setText(R.string.status_wating_using);
                                        mStartTimeTextView.setText(getResources().getString(R.string.time) + Utils.getYMDDate(mMedicalSchemeModel.getStartDate()) + "\t");
                                        mEndTimeTextView.setText(getResources().getString(R.string.endtime));
                                    } else if(!Utils.isEmpty(mMedicalSchemeModel.getStatus()) && mMedicalSchemeModel.getStatus().equals("3")) {
                                        mStatusTv.setText(R.string.status_wating_used);
                                        mStartTimeTextView.setText(getResources().getString(R.string.time) + Utils.getYMDDate(mMedicalSchemeModel.getStartDate()));
                                        mEndTimeTextView.setText(getResources().getString(R.string.end) + Utils.getYMDDate(mMedicalSchemeModel.getEndDate()));
                                    } else if(!Utils.isEmpty(mMedicalSchemeModel.getStatus()) && mMedicalSchemeModel.getStatus().equals("4")) {
                                        mStatusTv.setText(R.string.status_wating_release);
                                        mStartTimeTextView.setText(getResources().getString(R.string.time_start_end_no));
                                        mEndTimeTextView.setText("");
                                    } else if(!Utils.isEmpty(mMedicalSchemeModel.getStatus()) && mMedicalSchemeModel.getStatus().equals("5")) {
                                        mStatusTv.setText(R.string.status_closed);
                                        mStartTimeTextView.setText(getResources().getString(R.string.time) + Utils.getYMDDate(mMedicalSchemeModel.getStartDate()));
                                        mEndTimeTextView.setText(getResources().getString(R.string.end) + Utils.getYMDDate(mMedicalSchemeModel.getEndDate()));
                                    }
                                    
                                    // Replaces the field and binds a fresh adapter each fetch, so
                                    // the adapter built in initWidget no longer backs the list
                                    // after the first success.
                                    mMedicalSchemeDetailList = mMedicalSchemeModel.getMedicalSchemeDetail();
                                    mAdapter = new DosageScheduleMedicalAdapter(mContext, mMedicalSchemeDetailList);
                                    mDoseListView.setAdapter(mAdapter);
                                    // 药品列表默认展开
                                    int mDosageScheduleInfoMedicineGroupCount = mDoseListView.getCount();
                                    for (int i = 0; i < mDosageScheduleInfoMedicineGroupCount; i++) {
                                        mDoseListView.expandGroup(i);
                                    }
                                    // 评估列表默认展开
                                    int mDosageScheduleInfoAssessGroupCount = mAssessListView.getCount();
                                    for (int i = 0; i < mDosageScheduleInfoAssessGroupCount; i++) {
                                        mAssessListView.expandGroup(i);
                                    }
                                } else {
                                    // A non-empty list with no status "2" scheme is shown as
                                    // empty, the same as an empty list below.
                                    mEmptyRl.setVisibility(View.VISIBLE);
                                    mRootScrollView.setVisibility(View.GONE);
                                }
                                    
                            } else {
                                mEmptyRl.setVisibility(View.VISIBLE);
                                mRootScrollView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFinish(SCSuccess arg0, SCError arg1) {
                        
                    }

                    // Failure, cancel and finish are ignored, so on an error the screen keeps its
                    // last state, which is blank views on the first load.
                    @Override
                    public void onFailure(SCSuccess sCSuccess, SCError sCError,
                            Throwable throwable) {

                    }

                    @Override
                    public void onCancle(SCSuccess sCSuccess, SCError sCError) {

                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY, mPage, mCount);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered on this context throws IllegalArgumentException.
        mContext.unregisterReceiver(mRefreshDosageScheduleReceiver);
        super.onDestroy();
    }

    /**
     * Inner class, so it reaches getDoseInfo and the fragment's views; a refresh broadcast reloads
     * the scheme exactly as startInvoke's first fetch does.
     */
    private class RefreshDosageScheduleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter already restricts delivery to this action; the check repeats the
            // same string, so both must change together.
            if (intent.getAction().equals("BROADCAST_DOSAGE_SCHEDULE_REFRESH")) {
                getDoseInfo();
            }
        }
    }
    
}
