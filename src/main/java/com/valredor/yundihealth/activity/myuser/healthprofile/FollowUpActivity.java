/*
 * Shows one follow-up plan page for a user in a WebView. setContentView reads the URL, the user
 * and the show-more flag from the extras. changeTitleText uses the flag to decide whether a "more"
 * button opens FollowUpListActivity, and titles the bar with the user's remark name or name.
 * startInvoke then either loads the given URL directly or, when none was passed, fetches the
 * user's follow-up list and loads the first plan's URL, switching between the normal layout and
 * the empty layout. Links stay inside the WebView except telephone links, and Back steps through
 * the page history first.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ProgressWebView;

import java.util.ArrayList;
import java.util.List;

/** 随访计划: 1.显示指定或第一个随访计划 2.点击更多显示随访计划列表 */
public class FollowUpActivity extends TitleActivity
{
    private static final String TAG = FollowUpActivity.class.getSimpleName();
    
    private Context mContext;
    /**
     * Set from "EXTRA_IS_SHOW_MORE" and false when that extra is absent. FollowUpListActivity
     * passes false, so a plan opened from the list has no button leading back into the list.
     */
    private boolean isShowMore = false;
    
    /**
     * Passed unchanged as the first argument of getFollowUpList.
     */
    private String mType = "2";
    private String mWebUrl;
    private SCUserModel mUserModel;
    private List<SCFollowUpListModel> mSCFollowUpList = new ArrayList<>();
    
    private RelativeLayout mEmptyRl;
    private LinearLayout mNormalLl;
    private ProgressWebView mWebView;
    
    @Override
    protected void setContentView() throws Exception
    {
        setContentView(R.layout.activity_follow_up);
        mContext = this;
        
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null)
        {
            mWebUrl = mBundle.getString("website_url");
            mUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
            isShowMore = mBundle.getBoolean("EXTRA_IS_SHOW_MORE");
        }
        
        mEmptyRl = (RelativeLayout) findViewById(R.id.rl_activity_follow_up_empty);
        mNormalLl = (LinearLayout) findViewById(R.id.ll_activity_follow_up_normal);
        // The views are looked up here, after the layout has been inflated, so that later methods
        // can use them.
        mWebView = (ProgressWebView) findViewById(R.id.pwv_activity_follow_up);
    }
    
    @Override
    protected void changeTitleText()
    {
        // Reads isShowMore and mUserModel, so it depends on setContentView having already run.
        if (!isShowMore)
        {
            displayTitleLayout(1);
        }
        else
        {
            displayTitleLayout(3);
            mTopTitleMenu.setText(R.string.more);
            mTopTitleMenu.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The user model is forwarded under the same "userinfo" key that
                    // FollowUpListActivity reads.
                    startActivity(new Intent(mContext, FollowUpListActivity.class).putExtra("userinfo", mUserModel));
                }
            });
        }
        
        // 展示随访标题: 如果有备注名，展示备注名；如果没有备注名，显示用户名
        if (mUserModel != null)
        {
            // An empty or null remark name falls back to the user's name.
            if (TextUtils.isEmpty(mUserModel.getRemarkName()))
            {
                mTopTitleTextView.setText(mUserModel.getName());
            }
            else
            {
                mTopTitleTextView.setText(mUserModel.getRemarkName());
            }
        }
    }
    
    @Override
    protected void initWidget() throws Exception
    {
        // JavaScript is turned on for the plan pages loaded here.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }
            
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Intent 打电话
                if (url.startsWith("tel:"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                else
                {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }
    
    @Override
    protected void startInvoke() throws Exception
    {
        // A non-empty URL means the caller has already chosen a plan. Otherwise the first plan of
        // the fetched list is shown.
        if (Utils.isEmpty(mWebUrl))
        {
            getFollowUpList();
        }
        else
        {
            mWebView.loadUrl(mWebUrl);
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // Back first walks back through the pages visited inside the WebView, and only leaves the
        // screen when no history is left.
        if (mWebView.canGoBack())
        {
            mWebView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }
    
    
    /** 网络请求：获取随访计划列表 */
    private void getFollowUpList()
    {
        ValredorAPIImpl.getInstance(mContext).getFollowUpList(mType, mUserModel.getUserId(), new SCResultInterface()
        {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError)
            {
                // Only a result whose class is exactly ArrayList is used, so null or any other
                // type leaves the layouts as they are. With at least one plan the normal layout is
                // shown and the first plan's URL is loaded. With an empty list the empty layout is
                // shown instead.
                if (t != null && t.getClass().equals(new ArrayList<SCFollowUpListModel>().getClass()))
                {
                    mSCFollowUpList = (List<SCFollowUpListModel>) t;
                    if (mSCFollowUpList.size() > 0)
                    {
                        mNormalLl.setVisibility(View.VISIBLE);
                        mEmptyRl.setVisibility(View.GONE);
                        mWebView.loadUrl(mSCFollowUpList.get(0).getUrl());
                    }
                    else
                    {
                        mNormalLl.setVisibility(View.GONE);
                        mEmptyRl.setVisibility(View.VISIBLE);
                    }
                }
            }
            
            // Failure and cancel leave the screen as it was.
            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable)
            {
                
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
