/*
 * Lists a user's patient service packs with swipe-to-refresh and adapter-driven load-more,
 * fetching ten per page by user id. The user arrives through setScUserModel, which can trigger a
 * first-page reload; initWidget loads at once when a user is already set, and startInvoke wires
 * the refresh, load-more and item-click listeners. Every fetch goes through getPatientServicePack,
 * whose isLoadMore flag decides whether the reply replaces or extends mPatientServicePackList and
 * which indicator it settles. Tapping a row opens PatientServiceDetailActivity with that row's
 * pack model.
 */
package com.valredor.yundihealth.activity.myuser.change.patientservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCPatientServicePackModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.myuser.change.patientservice.adapter.PatientServiceAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PatientServiceFragment extends BaseFragment {

    private Context mContext;
    private RelativeLayout mEmptyRl;
    private LinearLayout mNormalLl;
    private RecyclerView mRecyclerView;
    private PatientServiceAdapter mPatientServiceAdapter;
    /**
     * Packs accumulated across pages; adapter positions index into it, so it must stay in adapter
     * order.
     */
    private List<SCPatientServicePackModel> mPatientServicePackList = new ArrayList<>();
    private SCUserModel mScUserModel;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page last requested: a refresh sets it to 1, a load-more increments it before the request,
     * and a failed load-more decrements it back.
     */
    private int mPage = 1;
    private int mCount = 10;

    /**
     * Sets the user. With isRefresh true it restarts at page 1 and reloads, which uses the adapter
     * and views, so it relies on onCreate and initWidget having run.
     */
    public void setScUserModel(SCUserModel scUserModel, boolean isRefresh) {
        mScUserModel = scUserModel;
        if (isRefresh) {
            mPage = 1;
            getPatientServicePack(false);
        }
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient_service, container, false);
        mContext = getActivity();

        //find view
        mEmptyRl = (RelativeLayout) view.findViewById(R.id.rl_fragment_patient_service_empty);
        mNormalLl = (LinearLayout) view.findViewById(R.id.ll_fragment_patient_service_normal);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_fragment_patient_service);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_patient_service);
        return view;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void initWidget(View view) {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_base_color);
        mPatientServiceAdapter = new PatientServiceAdapter(mContext, mPatientServicePackList);
        mRecyclerView.setAdapter(mPatientServiceAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Without a user no request is made; the first load then waits for setScUserModel with
        // isRefresh true.
        if (mScUserModel != null){
            getPatientServicePack(false);
        }
    }

    @Override
    protected void startInvoke(View view) {


        //进行下拉刷新的设置
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                // Without a user there is nothing to fetch, so the spinner is stopped at once
                // rather than left waiting for a callback.
                if (mScUserModel == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                mPage = 1;
                getPatientServicePack(false);
            }
        });

        //设置加载更多
        mPatientServiceAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Same guard for load-more: completing it clears the loading state without a
                // request.
                if (mScUserModel == null) {
                    mPatientServiceAdapter.loadMoreComplete();
                    return;
                }
                // Advanced before the request. For example, after page 1 this asks for page 2; on
                // failure onFailure moves it back to 1, so the next attempt asks for 2 again.
                mPage ++ ;
                getPatientServicePack(true);
            }
        },mRecyclerView);

        //点击 监听事件
        mPatientServiceAdapter.setOnItemClickListener(new PatientServiceAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Passes the pack at the tapped position under the key the detail activity reads.
                startActivity(new Intent(mContext, PatientServiceDetailActivity.class).putExtra("EXTRA_PATIENT_SERVICE_PACK_MODEL", (Serializable) mPatientServicePackList.get(position)));
            }
        });
    }

    /**
     * With isLoadMore false the reply replaces the list and ends the swipe spinner; with true it
     * appends and settles the adapter's load-more footer.
     */
    private void getPatientServicePack(final boolean isLoadMore) {

        SCResultInterface resultInterface = new SCResultInterface(){
            @Override
            public <T>void onSuccess(T object, SCSuccess scSuccess, SCError scError){
                if((object != null)){
                    // The reply is treated as a list of pack models.
                    List<SCPatientServicePackModel> patientServicePackList = (List<SCPatientServicePackModel>)object;

                    if (!isLoadMore){
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Clearing happens on the reply rather than at pull time, so the old rows
                        // stay visible while the request runs.
                        mPatientServicePackList.clear();

                        // Only a refresh result decides the empty view; a load-more reply never
                        // changes it.
                        if (patientServicePackList.size()>0){
                            mEmptyRl.setVisibility(View.GONE);
                        }else{
                            mEmptyRl.setVisibility(View.VISIBLE);
                        }
                    }
                    mPatientServicePackList.addAll(patientServicePackList);
                    mPatientServiceAdapter.updateList(mPatientServicePackList);
                    if (patientServicePackList.size() == 0) {
                        // An empty batch ends loading, passing true after a refresh and false
                        // after a load-more; a non-empty batch only completes the current load, so
                        // another load-more can follow.
                        mPatientServiceAdapter.loadMoreEnd(!isLoadMore);
                    } else {
                        mPatientServiceAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable){
                if (isLoadMore){
                    // Rolls back the increment from onLoadMoreRequested so the retry requests the
                    // same page.
                    mPage -- ;
                    mPatientServiceAdapter.loadMoreFail();
                }else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError){

            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError){
            }

        };
        // Reads the user id from mScUserModel directly, so callers reach here only with a user
        // set; mPage and mCount give the page number and its size of ten, with SERVERONLY as the
        // fetch style.
        ValredorAPIImpl.getInstance(mContext).getPatientServicePack(mPage, mCount, null, mScUserModel.getUserId(), resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

}
