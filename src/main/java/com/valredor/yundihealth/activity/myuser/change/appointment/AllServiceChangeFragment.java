/*
 * Shows a paged, pull-to-refresh list of service packages for one user, fetched from the server
 * through ValredorAPIImpl. The host must call setUserModel before initWidget runs, because
 * initWidget reads the user id from it and then requests page 1 straight away. Pulling down resets
 * to page 1 and replaces the list, and pulling up moves to the next page and appends to it. Every
 * response lands in the shared mAllServiceModeList, which the adapter is built on. Tapping a row
 * whose package has a URL opens the package details screen.
 */
package com.valredor.yundihealth.activity.myuser.change.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCServicePackageModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.ServiceAllServiceAdapter;
import com.valredor.yundihealth.activity.myuser.manage.service.ServicePackageDetailsActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AllServiceChangeFragment extends BaseFragment {
    private static final String TAG = AllServiceChangeFragment.class.getSimpleName();
    /**
     * Shown in place of the list when a response leaves the list empty or a request fails.
     */
    private View                         mAllServiceEmptyView;
    private Context                      mContext;
    private PullToRefreshListView        mAllServiceListView;
    private ServiceAllServiceAdapter     mAllServiceAdapter;
    private SCUserModel                  userModel;

    /**
     * Backing list shared with the adapter. A refresh clears it and a load-more appends to it, so
     * its order follows page order.
     */
    private List<SCServicePackageModel> mAllServiceModeList = new ArrayList<SCServicePackageModel>();
    /**
     * Sent as the user filter on every request. A null id from the model becomes an empty string
     * here.
     */
    private String                       userId             = "";
    /**
     * Page number that starts at 1. It is reset to 1 on the first load and on pull-down, and
     * incremented before each pull-up request.
     */
    private int                          mAllServicePage    = 1;

    private int mCount = 10;

    /**
     * Must be called before initWidget, because initWidget reads the user id from this model.
     */
    public void setUserModel(SCUserModel userModel) {
        this.userModel = userModel;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_service_change, container, false);
        mContext = getActivity();
        mAllServiceListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv_fragment_all_service_change);
        mAllServiceEmptyView = view.findViewById(R.id.rl_fragment_all_service_change_empty);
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
        userId = userModel.getUserId() == null ? "" : userModel.getUserId();

        // BOTH enables the pull-down gesture to reload and the pull-up gesture for the next page,
        // and the listener in startInvoke handles both.
        mAllServiceListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAllServiceAdapter = new ServiceAllServiceAdapter(mAllServiceModeList, mContext);
        mAllServiceListView.setAdapter(mAllServiceAdapter);

        mAllServicePage = 1;
        // The first load passes isRefresh true, so any earlier items are cleared before page 1 is
        // added.
        getAllService(mAllServicePage, mCount, true);
    }

    @Override
    protected void startInvoke(View view) {
        mAllServiceListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mAllServicePage = 1;
                getAllService(mAllServicePage, mCount, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, and isRefresh false makes the response
                // append. For example, after page 1 a pull-up requests page 2 of 10 items and adds
                // them below the first 10.
                mAllServicePage++;
                getAllService(mAllServicePage, mCount, false);
            }
        });

        mAllServiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position here runs one ahead of the model index, so position - 1 selects
                // the package.
                if (mAllServiceModeList != null&& position <= mAllServiceModeList.size()) {
                    if (!Utils.isEmpty(mAllServiceModeList.get(position - 1).getServicePackUrl())) {

                        String servicePackageUrl = mAllServiceModeList.get(position - 1).getServicePackUrl();
                        Intent detailsIntent = new Intent(mContext, ServicePackageDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("servicePackageUrl", servicePackageUrl);
                        detailsIntent.putExtras(bundle);
                        startActivityForResult(detailsIntent, 9);
                    }
                }
            }
        });
    }

    private void getAllService(int page, int count, final boolean isRefresh) {
        // Requests one page of count packages for userId from the server only. The callback
        // restores the refresh indicator on both success and failure.
        ValredorAPIImpl.getInstance(mContext).getServicePackage(userId, page, count, new SCResultInterface() {

            @Override
            public <T> void onSuccess(T info, SCSuccess code, SCError error) {
                // Stops the pull indicator before info is checked, so it also stops when info is
                // null.
                mAllServiceListView.onRefreshComplete();

                if (info != null) {
                   // A refresh replaces the list, while a load-more keeps the earlier pages.
                   if (isRefresh) {
                        mAllServiceModeList.clear();
                    }

                    List<SCServicePackageModel> modelList = (List<SCServicePackageModel>) info;
                    getAllServiceList(modelList);

                    Log.e(TAG, "size: " + mAllServiceModeList.size());
                    // Visibility is decided on the merged list, so an empty load-more page still
                    // shows the list. For example, 10 earlier items followed by an empty page
                    // leave the size at 10, and the list stays visible.
                    if (mAllServiceModeList != null && !mAllServiceModeList.isEmpty()) {
                        mAllServiceEmptyView.setVisibility(View.GONE);
                        mAllServiceListView.setVisibility(View.VISIBLE);
                        mAllServiceAdapter.refreshListView(mAllServiceModeList);
                    } else {
                        mAllServiceEmptyView.setVisibility(View.VISIBLE);
                        mAllServiceListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess code, SCError error, Throwable postException) {
                mAllServiceListView.onRefreshComplete();
                // Only the empty view is made visible; the list's own visibility is left as it
                // was.
                mAllServiceEmptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(SCSuccess code, SCError error) {

            }

            @Override
            public void onCancle(SCSuccess code, SCError error) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Appends each model of a page to the shared list in order. A null page adds nothing.
     */
    private void getAllServiceList(List<SCServicePackageModel> models) {
        if (models != null) {
            for (SCServicePackageModel dfParseModel : models) {
                mAllServiceModeList.add(dfParseModel);
            }
        }
    }
}
