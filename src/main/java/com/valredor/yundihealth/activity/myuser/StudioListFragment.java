/*
 * Lists the studios of the signed-in staff member in a pull-to-refresh expandable list, fetched
 * from the server in pages of 10. onCreate reads the arguments and staff info. initWidget attaches
 * the adapter and loads page 1. startInvoke wires group, child and pull handlers. isLoading and
 * currentPage are shared between the pull handlers and the request callback: pull-down restarts at
 * page 1 and replaces the data, while pull-up appends the next page. Tapping a child company opens
 * its patient list.
 */
package com.valredor.yundihealth.activity.myuser;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.ScStudioListModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.StudiosAdapter;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

public class StudioListFragment extends BaseFragment
{
    /**
     * Arguments key holding the string given to newInstance.
     */
    private static final String ARG_PARAM = "param";
    
    private StudiosAdapter mAdapter;
    
    private String mParam;
    
    private PullToRefreshExpandableListView mElvStudios;
    
    /**
     * Signed-in staff member, loaded by getExtra during onCreate; its person ID scopes every
     * studio list request.
     */
    private SCStaffModel mStaffInfo;
    
    /**
     * True while a pull-triggered request is in flight; every callback outcome resets it, so a
     * second pull during loading only ends the refresh animation.
     */
    private boolean isLoading = false;
    
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives.
     */
    private int currentPage = 1;
    private View view1;
    private LinearLayout no_content;

    /**
     * Stores param in the arguments bundle, where onCreate reads it back, including when the
     * fragment is recreated.
     */
    public static StudioListFragment newInstance(String param)
    {
        StudioListFragment fragment = new StudioListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }
    
    public StudioListFragment()
    {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mParam = getArguments().getString(ARG_PARAM);
        }
        getExtra();
    }
    
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_studio_list, container, false);
        mElvStudios = (PullToRefreshExpandableListView)rootView.findViewById(R.id.elv_fragment_studio_list);
        view1 = rootView.findViewById(R.id.view1);
        no_content = (LinearLayout)rootView.findViewById(R.id.no_content);
        return rootView;
    }
    
    private void getExtra()
    {
        mStaffInfo = Utils.getStaffInfo(getContext());
    }
    
    @Override
    protected void lazyLoad()
    {
        
    }
    
    @Override
    protected void initWidget(View view)
    {
        // The adapter must exist before initListView attaches it; the first page is then requested
        // directly, without setting isLoading.
        mAdapter = new StudiosAdapter();
        initListView();
        loadData(currentPage);
    }
    
    private void initListView()
    {
        // Removes the default group arrow and dividers. BOTH mode enables pull-down refresh and
        // pull-up loading, and the labels below are the Chinese prompts for the pull-up footer.
        mElvStudios.getRefreshableView().setGroupIndicator(null);
        mElvStudios.getRefreshableView().setDivider(null);
        mElvStudios.getRefreshableView().setAdapter(mAdapter);
        mElvStudios.setMode(PullToRefreshBase.Mode.BOTH);
        mElvStudios.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        mElvStudios.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入…");
        mElvStudios.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载…");
    }
    
    @Override
    public void setActivity(BaseFragmentActivity mContainActivity)
    {
        
    }
    
    @Override
    protected void startInvoke(View view)
    {
        mElvStudios.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // expandGroup returns true only when the group was collapsed, which consumes the
                // click; on a group that is already expanded it returns false, so default handling
                // collapses it.
                return parent.expandGroup(groupPosition, true);
            }
        });
        mElvStudios.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                // Opens the patient list for the tapped child company, passing its company code
                // under "EXTRA_STUDIO_COM_CODE"; returning false leaves default child click
                // handling in place.
                startActivity(new Intent(getContext(), StudioPatientListActivity.class).putExtra("EXTRA_STUDIO_COM_CODE", mAdapter.getData().get(groupPosition).getChildCompany().get(childPosition).getComCode()));
                return false;
            }
        });
        mElvStudios.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView)
            {
                if (!isLoading)
                {
                    isLoading = true;
                    // Pull-down restarts at page 1, so the success callback replaces the adapter
                    // data instead of appending to it.
                    currentPage = 1;
                   loadData(currentPage);
                }else
                {
                	mElvStudios.onRefreshComplete();
                }
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView)
            {
                if (!isLoading)
                {
                    isLoading = true;
                   // Pull-up requests currentPage, which already points past the last loaded page;
                   // for example, after page 1 loads it is 2, and the result is appended.
                   loadData(currentPage);
                }else
                {
                	mElvStudios.onRefreshComplete();
                }
            }
        });
    }
    /**
     * Fetches one page of 10 studios for the staff member from the server only; pageIndex is final
     * so the callback can tell a first page from a later one.
     */
    private void loadData(final int pageIndex)
    {
        ValredorAPIImpl.getInstance(getContext()).getStudioList(mStaffInfo.getPersonID(), pageIndex, 10, new SCResultInterface()
        {
            public <T> void onSuccess(T obj, SCSuccess success, SCError error)
            {
            	isLoading = false;
            	mElvStudios.onRefreshComplete();
            	if (obj != null)
	            {
	                final List<ScStudioListModel> data = (List<ScStudioListModel>)obj;
	                if (data.size() > 0)
	                {
	                	// Advancing only on a non-empty page means an empty page-3 reply leaves
	                	// currentPage at 3, so the next pull-up asks for page 3 again.
	                	currentPage++;
	                	view1.setVisibility(View.VISIBLE);
	                    no_content.setVisibility(View.GONE);
	                    // Later pages are appended; page 1 replaces all data and expands the first
	                    // group with animation.
	                    if (pageIndex > 1)
	                    {
	                        mAdapter.addData(data);
	                    }
	                    else
	                    {
	                        mAdapter.setData(data);
	                        ((ExpandableListView)mElvStudios.getRefreshableView()).expandGroup(0, true);
	                    }
	                }else 
	                {
	                	// On an empty page, a later page keeps the list visible and shows a short
	                	// "no more" toast, while an empty page 1 hides the list area and shows the
	                	// no_content placeholder.
	                	if (pageIndex > 1)
	                    {
	                		view1.setVisibility(View.VISIBLE);
	                        no_content.setVisibility(View.GONE);
				        	Toast.makeText(getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
	                    }else
	                    {
	                    	view1.setVisibility(View.GONE);
	                        no_content.setVisibility(View.VISIBLE);
	                    }
	                }
	            }
            }
            
			// Failure, cancel and finish all clear isLoading and stop the refresh indicator, so
			// the list can be pulled again however the request ends.
			@Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable)
            {
				isLoading = false;
            	mElvStudios.onRefreshComplete();
            }

            @Override
            public void onCancle(SCSuccess success, SCError error)
            {
				isLoading = false;
            	mElvStudios.onRefreshComplete();
            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {
                isLoading = false;
            	mElvStudios.onRefreshComplete();
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}
