/*
 * Lists a user's follow-up plans and opens the one the user picks. The "userinfo" extra supplies
 * the user. initWidget attaches an adapter over an empty list and starts the first fetch, and
 * startInvoke adds the item-click and pull-to-refresh listeners. Every successful fetch replaces
 * mSCFollowUpList and hands it to the adapter, so the click handler and the adapter index the same
 * list. A click opens FollowUpActivity on that plan's URL with the "more" button turned off.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCFollowUpListModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.FollowUpListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FollowUpListActivity extends TitleActivity
{
    private static final String TAG = FollowUpListActivity.class.getSimpleName();
    
    private Context mContext;
    /**
     * Passed unchanged as the first argument of getFollowUpList, the same value FollowUpActivity
     * sends.
     */
    private String mType = "2";
    /**
     * Starts empty so the adapter has a list before the first fetch returns. Each successful fetch
     * replaces it.
     */
    private List<SCFollowUpListModel> mSCFollowUpList = new ArrayList<>();
    private SCUserModel mUserModel;
    
    private RelativeLayout mEmptyRl;
    private LinearLayout mNormalLl;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private FollowUpListAdapter mFollowUpListAdapter;
    
    @Override
    protected void setContentView() throws Exception
    {
        setContentView(R.layout.activity_follow_up_list);
        
        mContext = this;
        
        // 获取用户信息
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null)
        {
            mUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
        }
        
        mEmptyRl = (RelativeLayout) findViewById(R.id.rl_activity_follow_up_list_empty);
        mNormalLl = (LinearLayout) findViewById(R.id.ll_activity_follow_up_list_normal);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_follow_up_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_activity_follow_up_list);
    }
    
    @Override
    protected void changeTitleText()
    {
        displayTitleLayout(1);
        
        // 展示随访标题: 显示用户名
        if (mUserModel != null)
        {
            mTopTitleTextView.setText(mUserModel.getName());
        }
    }
    
    @Override
    protected void initWidget() throws Exception
    {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_base_color);
        
        // The adapter is created before the fetch starts so that onSuccess can call setNewData on
        // it.
        mFollowUpListAdapter = new FollowUpListAdapter(mContext, mSCFollowUpList);
        mRecyclerView.setAdapter(mFollowUpListAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // All items come in one request, so load-more paging is turned off.
        mFollowUpListAdapter.setEnableLoadMore(false); //不加载更多
        getFollowUpList();
    }
    
    @Override
    protected void startInvoke() throws Exception
    {
        // 随访列表点击事件
        mFollowUpListAdapter.setOnItemClickListener(new FollowUpListAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                // intent to 随访计划展示页
                Bundle mBundle = new Bundle();
                mBundle.putString("website_url", mSCFollowUpList.get(position).getUrl());
                mBundle.putSerializable("userinfo", mUserModel);
                // false hides the "more" button on the opened page, so that page offers no path
                // back into this list.
                mBundle.putBoolean("EXTRA_IS_SHOW_MORE", false);
                openActivity(FollowUpActivity.class, mBundle);
            }
        });
        
        // 下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull re-runs the same fetch. The spinner is stopped in onSuccess for a
                // non-null result, or in onFailure.
                getFollowUpList();
            }
        });
    }
    
    
    /** 网络请求：获取随访计划列表 */
    private void getFollowUpList()
    {
        ValredorAPIImpl.getInstance(mContext).getFollowUpList(mType, mUserModel.getUserId(), new SCResultInterface()
        {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError)
            {
                // A non-null result is cast straight to the list type. An empty list swaps in the
                // empty layout, and the adapter still gets the new list so that old rows are
                // cleared.
                if (t != null)
                {
                    mSCFollowUpList = (List<SCFollowUpListModel>) t;
                    if (mSCFollowUpList.size() > 0)
                    {
                        mNormalLl.setVisibility(View.VISIBLE);
                        mEmptyRl.setVisibility(View.GONE);
                    }
                    else
                    {
                        mNormalLl.setVisibility(View.GONE);
                        mEmptyRl.setVisibility(View.VISIBLE);
                    }
                    mFollowUpListAdapter.setNewData(mSCFollowUpList);
                    
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
            
            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable)
            {
                // On failure only the spinner is stopped, and the list keeps its previous rows.
                mSwipeRefreshLayout.setRefreshing(false);
            }
            
            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError)
            {
            
            }
            
            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError)
            {
            
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}
