/*
 * Shows one user's symptom records in a pull-to-refresh list whose pages are loaded from the
 * server through the SDK. startInvoke registers a broadcast receiver and fetches page 1. A
 * pull-down or the broadcast resets mPage to 1 and replaces the list, while a pull-up fetches page
 * mPage and appends to it. Each successful page goes into the shared mSCSymptomModelsList,
 * advances mPage, creates the adapter once or refreshes it, and then expands the first row.
 * Tapping an attached image gathers the URLs of one attachment category and opens
 * ImageViewPagerActivity at the chosen image.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile.healthdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCBasicAttachModel;
import com.valredor.sdk.model.SCBasicSymptomsModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.MyUserSymptomImageAdapter;
import com.valredor.yundihealth.activity.adapter.MyUserSymptomListViewAdapter;
import com.valredor.yundihealth.activity.myuser.healthprofile.ImageViewPagerActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LeftHealthDataFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    protected static final String TAG = "LeftHealthDataFragment";
    private View mNoSymptomView;
    private MyUserSymptomListViewAdapter adapter;
    /**
     * Starts as an empty model so the field is never null. newInstance replaces it, and onCreate
     * replaces it again from the arguments.
     */
    private SCUserModel mScUserModel = new SCUserModel();
    private PullToRefreshListView myUserSymptomListView;
    /**
     * The next page to request, counted from 1. Full reloads reset it to 1 and each successful
     * result increments it, so after pages 1 and 2 have loaded, a pull-up asks for page 3.
     */
    private int mPage = 1;
    private int mCount = 10;
    private Bundle mBundle;
    /**
     * Holds every loaded record. The adapter and the image click handler both index into it, and
     * only refresh results clear it.
     */
    private List<SCBasicSymptomsModel> mSCSymptomModelsList = new ArrayList<SCBasicSymptomsModel>();

    public LeftHealthDataFragment() {
    }

    /**
     * param1 and param2 are ignored. The user model is put in the arguments under "userinfo"
     * because Android restores fragment arguments when it re-creates the fragment, but not plain
     * fields.
     */
    public static LeftHealthDataFragment newInstance(String param1, int param2, SCUserModel param3) {
        LeftHealthDataFragment fragment = new LeftHealthDataFragment();
        fragment.mScUserModel = param3;
        Bundle args = new Bundle();
        args.putSerializable("userinfo", param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initWidget(View view){
        mNoSymptomView = view.findViewById(R.id.activity_myuser_nosymptom_view);
        myUserSymptomListView = (PullToRefreshListView) view.findViewById(R.id.activity_myuser_healthprofile_listview);
        // BOTH turns on pull-down (full reload) and pull-up (next page), which reach
        // onPullDownToRefresh and onPullUpToRefresh.
        myUserSymptomListView.setMode(PullToRefreshBase.Mode.BOTH);
        myUserSymptomListView.setOnRefreshListener(this);
    }

    @Nullable
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Turns off activity duration tracking. Page timing is reported by hand in onResume and
        // onPause.
        MobclickAgent.openActivityDurationTrack(false);
        if (getArguments() != null) {
            // The arguments win over the field set in newInstance.
            mScUserModel = (SCUserModel) getArguments().getSerializable("userinfo");
        }
        View view = inflater.inflate(R.layout.fragment_health_data_left_item, container, false);
        initWidget(view);
        return view;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void startInvoke(View view) {
        // Any broadcast with this action reloads the list from page 1. The registration is undone
        // in onDestroy.
        IntentFilter updateSymptomIntentFilter = new IntentFilter("com.valredor.broadcast.updateusersymptom");
        getActivity().registerReceiver(mUpdateSymptomBroadcastReceiver, updateSymptomIntentFilter);

        getSymptomData(mPage, mCount, true);
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * page and counts go straight to the SDK. isRefresh decides whether the loaded records are
     * cleared before the new ones are appended.
     */
    private void getSymptomData(final int page, final int counts, final boolean isRefresh) {
        SCResultInterface resultInterface = new SCResultInterface() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void onSuccess(T result, SCSuccess information, SCError error) {
                // Ends the refresh animation for every success callback, whatever the result.
                myUserSymptomListView.onRefreshComplete();
                if (result == null) {

                } else if (result.getClass().equals(new ArrayList<SCBasicSymptomsModel>().getClass())) {
                    // The old rows are cleared only once the response has arrived, so they stay
                    // visible while the reload runs.
                    if (isRefresh) {
                        mSCSymptomModelsList.clear();
                    }
                    List<SCBasicSymptomsModel> samplesModels = (List<SCBasicSymptomsModel>) result;
                    getUserSymptomInfoList(samplesModels);
                    // mPage advances after any ArrayList result, including an empty one.
                    mPage++;

                    Log.e("ss", "size: " + mSCSymptomModelsList.size());
                    if (mSCSymptomModelsList != null && !mSCSymptomModelsList.isEmpty()) {
                        mNoSymptomView.setVisibility(View.GONE);
                        myUserSymptomListView.setVisibility(View.VISIBLE);
                        // The adapter is built once, over the shared list, on the first non-empty
                        // result. Later results go through refreshListView.
                        if (adapter == null) {
                            adapter = new MyUserSymptomListViewAdapter(mSCSymptomModelsList, getActivity());
                            adapter.setImageClickListener(new MyUserSymptomImageAdapter.SymptomImageClickListener() {
                                @Override
                                public void onClick(View view, int category, int groupId, int selectedImageIndex) {
                                    ArrayList<String> urlList = new ArrayList<String>();

                                    // category picks the attachment group: 2 is symptom files, 0
                                    // is medical records and 1 is prescriptions. Any other value
                                    // gives an empty URL list. groupId indexes the shared record
                                    // list.
                                    if (category == 2) {
                                        for (SCBasicAttachModel attachModel : mSCSymptomModelsList.get(groupId).getSymptomAttachFiles()) {
                                            urlList.add(attachModel.getAttachFileStorageUrl());
                                        }
                                    } else if (category == 0) {
                                        for (SCBasicAttachModel attachModel : mSCSymptomModelsList.get(groupId).getMedicalRecordAttachFiles()) {
                                            urlList.add(attachModel.getAttachFileStorageUrl());
                                        }
                                    } else if (category == 1) {
                                        for (SCBasicAttachModel attachModel : mSCSymptomModelsList.get(groupId).getPrescriptionAttachFiles()) {
                                            urlList.add(attachModel.getAttachFileStorageUrl());
                                        }
                                    }

                                    mBundle = new Bundle();
                                    // The viewer opens at startindex within urllist. For example,
                                    // tapping the third of three images passes index 2.
                                    mBundle.putInt("startindex", selectedImageIndex);
                                    mBundle.putStringArrayList("urllist", urlList);
                                    openActivity(ImageViewPagerActivity.class, mBundle);
                                }
                            });
                            myUserSymptomListView.setAdapter(adapter);
                        } else {
                            adapter.refreshListView(mSCSymptomModelsList);
                        }

                        // Runs after every non-empty load, including page appends.
                        expandFirst();
                    } else {
                        // Shown when the list is empty after this result, for example when a
                        // refresh returns no records.
                        mNoSymptomView.setVisibility(View.VISIBLE);
                        myUserSymptomListView.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFinish(SCSuccess information, SCError error) {
            }

            @Override
            public void onFailure(SCSuccess information, SCError error, Throwable throwable) {
                // On failure only the animation stops. The list and mPage are unchanged, so the
                // next pull-up asks for the same page again.
                myUserSymptomListView.onRefreshComplete();
            }

            @Override
            public void onCancle(SCSuccess information, SCError error) {
            }
        };
        SCSDKOpenAPI.getInstance(getActivity()).getSymptomData(mScUserModel, resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY,
                page, counts);

    }

    /**
     * Appends the records in order, keeping the existing ones. A null list adds nothing.
     */
    private void getUserSymptomInfoList(List<SCBasicSymptomsModel> datas) {
        if (datas != null) {
            for (SCBasicSymptomsModel modelTemp : datas) {
                mSCSymptomModelsList.add(modelTemp);
            }
        }
    }

    private void expandFirst() {
        // Posted so it runs after the list has laid out the new rows.
        myUserSymptomListView.post(new Runnable() {
            @Override
            public void run() {
                // Fetches the view at list position 1 and clicks its expand toggle.
                View view = getViewByPosition(1, myUserSymptomListView.getRefreshableView());
                View tmp = view.findViewById(R.id.expandable_toggle_button);
                tmp.performClick();
            }
        });

    }

    /**
     * A visible position maps to a child index. With the first visible position at 3 and 5
     * children, positions 3 to 7 are on screen and position 5 returns child 2. Any other position
     * gets a new, unattached view from the adapter.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Formats the current time as an abbreviated date and time for the "last updated" label.
        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // A pull-down reloads from page 1 and replaces the current rows.
        mPage = 1;
        getSymptomData(mPage, mCount, true);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-up requests page mPage without clearing, so its records are appended.
        getSymptomData(mPage, mCount, false);
    }

    BroadcastReceiver mUpdateSymptomBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs any exception from the reload so the receiver does not crash.
            try {
                Log.e(TAG, "updateSymptomBroadcastReceiver receive");

                mPage = 1;
                getSymptomData(mPage, mCount, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Matches the registerReceiver call in startInvoke.
        getActivity().unregisterReceiver(mUpdateSymptomBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing. The matching onPageEnd in onPause uses the same name.
        MobclickAgent.onPageStart("\u5065\u5eb7\u6863\u6848");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("\u5065\u5eb7\u6863\u6848");
    }
}
