/*
 * Shows a user's symptom and check records in a pull-to-refresh list that loads pages of ten from
 * the server. startInvoke registers a broadcast receiver and fetches the first page. A pull-down
 * or that broadcast resets mPage to 1 and reloads with clearing, while a pull-up asks for the
 * current mPage and appends. getSymptomData's callback merges results into mSCSymptomModelsList,
 * advances mPage, builds or refreshes the adapter, toggles the empty view, and then clicks the
 * expand toggle of the row at list position 1. Tapping an image in a row opens a pager over that
 * row's attachment URLs of the chosen kind; every request and the add screen pass along the user
 * set through setScUserModel.
 */
package com.valredor.yundihealth.activity.myuser.change.medicalrecord;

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
import android.widget.ImageView;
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
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserAddSymptomActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SymptomAndCheckFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    protected static final String TAG = "LeftHealthDataFragment";

    private PullToRefreshListView myUserSymptomListView;
    private MyUserSymptomListViewAdapter adapter;
    private Context mContext;
    private View mNoSymptomView;
    /**
     * Next page to request, starting at 1. Each accepted response increments it, so after the
     * first load it is 2 and a pull-up asks for page 2, while a pull-down or an update broadcast
     * sets it back to 1.
     */
    private int mPage = 1;
    /**
     * Page size sent with every request.
     */
    private int mCount = 10;
    /**
     * Holds the extras for the most recently opened image pager; it is rebuilt on every image
     * click.
     */
    private Bundle mBundle;

    /**
     * Records accumulated across pages and handed to the adapter; the image click handler reads it
     * by row index, so its order must match the list rows.
     */
    private List<SCBasicSymptomsModel> mSCSymptomModelsList = new ArrayList<>();
    private SCUserModel mScUserModel;
    private ImageView mAddIv;

    /**
     * Stores the user whose records are fetched and who is passed to the add-symptom screen; the
     * fetch in startInvoke reads it, so it should be set before that runs.
     */
    public void setScUserModel(SCUserModel scUserModel){
        mScUserModel = scUserModel;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_symptom_and_check, container, false);

        mContext = getActivity();
        return view;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initWidget(View view) {
        mNoSymptomView = view.findViewById(R.id.rl_fragment_symptom_and_check_empty);
        myUserSymptomListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv_fragment_symptom_and_check);
        mAddIv = (ImageView) view.findViewById(R.id.iv_fragment_symptom_and_check_add);

        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set below.
        myUserSymptomListView.setMode(PullToRefreshBase.Mode.BOTH);
        myUserSymptomListView.setOnRefreshListener(this);
    }

    @Override
    protected void startInvoke(View view) {
        // The receiver is registered on the host activity here and unregistered in onDestroy; any
        // broadcast with this action triggers a full reload from page 1.
        IntentFilter symptomUpdateFilter = new IntentFilter("com.valredor.broadcast.updateusersymptom");
        getActivity().registerReceiver(mUpdateSymptomBroadcastReceiver, symptomUpdateFilter);
        getSymptomData(mPage, mCount, true);

        mAddIv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Passes the current user under the key userinfo.
                Intent intent = new Intent(mContext, MyUserAddSymptomActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mScUserModel);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests one page of records with the SERVERONLY style and handles the reply; isRefresh
     * decides whether existing rows are dropped before the new ones are appended.
     */
    private void getSymptomData(final int page, final int counts, final boolean isRefresh){
        SCResultInterface resultInterface = new SCResultInterface(){

            @Override
            public <T>void onSuccess(T object, SCSuccess scSuccess, SCError scError){
                // Stops the pull animation first, so it ends even when the result is rejected
                // below.
                myUserSymptomListView.onRefreshComplete();
                // Only a result whose class is exactly ArrayList is accepted; null or any other
                // object leaves the list, the views and mPage unchanged.
                if ((object != null) && (object.getClass().equals(new ArrayList<SCBasicSymptomsModel>().getClass()))) {
                    if (isRefresh) {
                        mSCSymptomModelsList.clear();
                    }
                    getUserSymptomInfoList((List<SCBasicSymptomsModel>)object);
                    // mPage advances on every accepted reply, including an empty one.
                    mPage++;

                    Log.e("ss", "size: " + mSCSymptomModelsList.size());

                    // The empty view depends on the whole accumulated list, not on this page, so
                    // after an empty pull-up page the earlier rows stay visible.
                    if ((mSCSymptomModelsList != null) && (!mSCSymptomModelsList.isEmpty())) {
                        mNoSymptomView.setVisibility(View.GONE);
                        myUserSymptomListView.setVisibility(View.VISIBLE);

                        // The adapter is created once, on the first non-empty result; later
                        // results go through refreshListView with the same list.
                        if (adapter == null) {
                            adapter = new MyUserSymptomListViewAdapter(mSCSymptomModelsList, getActivity());
                            adapter.setImageClickListener(new MyUserSymptomImageAdapter.SymptomImageClickListener() {
                                @Override
                                public void onClick(View v, int imageType, int symptomIndex, int startIndex) {
                                    ArrayList<String> urlList = new ArrayList<String>();

                                    // imageType selects the attachment set of the row at
                                    // symptomIndex: 2 gives symptom files, 0 medical record files,
                                    // 1 prescription files; any other value opens the viewer with
                                    // an empty URL list.
                                    if (imageType == 2) {
                                        List<SCBasicAttachModel> symptomList = mSCSymptomModelsList.get(symptomIndex).getSymptomAttachFiles();
                                        for (SCBasicAttachModel attachModel : symptomList) {
                                            urlList.add(attachModel.getAttachFileStorageUrl());
                                        }
                                    }else if (imageType == 0){
                                        List<SCBasicAttachModel> medicalRecordList = mSCSymptomModelsList.get(symptomIndex).getMedicalRecordAttachFiles();
                                        for (SCBasicAttachModel attachModel : medicalRecordList) {
                                            urlList.add(attachModel.getAttachFileStorageUrl());
                                        }
                                    }else if (imageType == 1){
                                        List<SCBasicAttachModel> prescriptionList = mSCSymptomModelsList.get(symptomIndex).getPrescriptionAttachFiles();
                                        for (SCBasicAttachModel attachModel : prescriptionList) {
                                            urlList.add(attachModel.getAttachFileStorageUrl());
                                        }
                                    }
                                    // startIndex tells the pager which of the collected URLs to
                                    // show first, under the key startindex next to the list under
                                    // urllist.
                                    mBundle = new Bundle();
                                    mBundle.putInt("startindex", startIndex);
                                    mBundle.putStringArrayList("urllist", urlList);
                                    openActivity(ImageViewPagerActivity.class, mBundle);
                                }
                            });
                            myUserSymptomListView.setAdapter(adapter);
                        }else{
                            adapter.refreshListView(mSCSymptomModelsList);
                        }
                        // Runs after every non-empty load, so each refresh or appended page clicks
                        // the toggle again.
                        expandFirst();
                    }else{
                        mNoSymptomView.setVisibility(View.VISIBLE);
                        myUserSymptomListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable){
                // Only the animation is stopped and mPage is unchanged, so the next pull retries
                // the same page.
                myUserSymptomListView.onRefreshComplete();
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError){
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError){
            }
        };
        SCSDKOpenAPI.getInstance(getActivity()).getSymptomData(mScUserModel, resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY, page, counts);
    }

    /**
     * Appends the page in the order received; a null page adds nothing.
     */
    private void getUserSymptomInfoList(List<SCBasicSymptomsModel> inArray){

        if (inArray != null) {
            for (SCBasicSymptomsModel symptomModel : inArray) {
                mSCSymptomModelsList.add(symptomModel);
            }
        }
    }

    /**
     * Posted to the list's message queue so it runs on the UI thread after the current callback
     * returns; it takes the row at position 1 of the inner ListView and clicks its expand toggle.
     */
    private void expandFirst(){
        myUserSymptomListView.post(new Runnable(){
            @Override
            public void run(){
                View view = getViewByPosition(1, myUserSymptomListView.getRefreshableView());
                View childView = view.findViewById(R.id.expandable_toggle_button);
                childView.performClick();
            }
        });
    }

    /**
     * Returns the on-screen row for pos when it is visible, else a fresh row built by the adapter.
     * Example: first visible position 3 with 5 children gives the range 3 to 7; pos 5 maps to
     * child index 2, while pos 1 falls outside and is built by getView with no recycled view.
     */
    public View getViewByPosition(int pos, ListView listView){
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        View child;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            child = listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            child = listView.getChildAt(childIndex);
        }
        return child;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase){
        // Stamps the pull header with the current date and time in abbreviated form before
        // reloading.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        listViewPullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // Resets to page 1 and passes isRefresh true so the old rows are cleared when the reply
        // arrives, not at pull time.
        mPage = 1;
        getSymptomData(mPage, mCount, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase){
        // Requests mPage without changing it; the success handler advances it.
        getSymptomData(mPage, mCount, false);
    }

    @Override
    public void onDestroy(){
        // Pairs with the registration in startInvoke; unregistering a receiver that was never
        // registered throws, so the two calls must stay matched.
        getActivity().unregisterReceiver(mUpdateSymptomBroadcastReceiver);
        super.onDestroy();
    }

    BroadcastReceiver mUpdateSymptomBroadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent){
            try {
                Log.e(TAG, "updateSymptomBroadcastReceiver receive");
                // An update broadcast behaves like a pull-down: page 1 is reloaded and the list is
                // cleared on reply.
                mPage = 1;
                getSymptomData(mPage, mCount, true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume(){
        super.onResume();
        // The page start here and the page end in onPause use the same page name, so the analytics
        // timing spans the visible period.
        MobclickAgent.onPageStart("健康档案");
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("健康档案");
    }
}
