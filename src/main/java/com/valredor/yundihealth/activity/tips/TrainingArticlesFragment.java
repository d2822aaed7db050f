/*
 * Shows the articles of one category in a list and opens an article's detail screen when a row is
 * tapped. Once the view exists and the fragment is visible, lazyLoad reads the category id from
 * the arguments and asks the SDK for that category's articles. The success callback stores the
 * list and posts SET_NEWSLIST to the handler, which hands the list to the adapter and sets the row
 * click listener. Returning from a detail screen with RESULT_OK under request 8200 runs the same
 * load again.
 */
package com.valredor.yundihealth.activity.tips;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCArticleModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.ArticleListViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 继续教育版块零碎小知识
 */
public class TrainingArticlesFragment extends BaseFragment {

    private static final String TAG = "TraingArticlesFragment";

    /**
     * Set once the layout is inflated, so lazyLoad never starts a request before mListView exists.
     */
    private boolean mIsPrepared;
    /**
     * 文章列表
     */
    ArrayList<SCArticleModel> scArticleModels = new ArrayList<>();

    String cateName;
    /**
     * Filled by lazyLoad from the "cateId" argument and passed as the category to getArticlesData.
     */
    String cateId;
    /**
     * 文章列表
     */
    ListView mListView;
    /**
     * 适配器
     */
    ArticleListViewAdapter mAdapter;

    /**
     * handler 常量
     */
    public static final int SET_NEWSLIST = 0;

    private RelativeLayout notify_view;
    private TextView notify_view_text;

    public TrainingArticlesFragment() {

    }


    @Override
    protected void initWidget(View v) {

    }

    @Override
    @Nullable
    protected View onCreate(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View v = inflater.inflate(R.layout.fragment_tip, container, false);

        mListView = (ListView) v.findViewById(R.id.article_lv);
        mIsPrepared = true;

        // Reuses an adapter that outlives a view rebuild; onDestroyView clears it, so a rebuilt
        // view normally gets a fresh one.
        if (mAdapter == null) {
            mAdapter = new ArticleListViewAdapter(null, getActivity());
        }
        mListView.setAdapter(mAdapter);
        return v;

    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {
    }

    @Override
    protected void startInvoke(View v) {
    }


    private void initData() {
        // Asks for both locally stored and server data, and reports each outcome to the callback
        // built by getArticleList.
        ValredorAPIImpl.getInstance(getActivity()).getArticlesData(cateId, getArticleList(), SCEnum.STYLE_GETDATA.LOCALANDSERVER);
    }

    private SCResultInterface getArticleList() {
        return new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                // Type arguments are erased at runtime, so this only checks that the result's
                // class is exactly ArrayList; a subclass of ArrayList fails the check, and the
                // element type is never checked.
                if ((null != t) && t.getClass().equals(new ArrayList<SCArticleModel>().getClass())) {
                    scArticleModels = (ArrayList<SCArticleModel>) t;
                    // Posts the update through the handler instead of touching views here, so the
                    // list is refreshed on the handler's thread.
                    handler.obtainMessage(SET_NEWSLIST).sendToTarget();

                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                System.out.println(scError);
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
            }
        };
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter with the view, so the next onCreate or handler message builds a new
        // one.
        mAdapter = null;
    }


    @Override
    protected void lazyLoad() {
        if (mIsPrepared && mIsVisible) {
            Bundle args = getArguments();
            // With no arguments the category falls back to "42"; with arguments but no "cateId"
            // key, getString yields null.
            cateName = args != null ? args.getString("text") : "";
            cateId = args != null ? args.getString("cateId") : "42";
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible stretch is
        // counted as one page view.
        MobclickAgent.onPageStart("MainActivity");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainActivity");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8200:
                // 8200 matches the request code used when a row opens the detail screen, so only
                // that return path reloads the list.
                if (resultCode == Activity.RESULT_OK) {

                    //返回更新此页面
                    initData();
                }
                break;
        }
    }

    /**
     * handler 用于处理线程消息
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SET_NEWSLIST:
                    if (getActivity() != null) {
                        if (mAdapter == null) {
                            mAdapter = new ArticleListViewAdapter(null, getActivity());
                        }
                        // Hands the adapter the list stored by the last successful result, so rows
                        // and the click lookups below use the same list.
                        mAdapter.refreshListView(scArticleModels);
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Bundle bundle = new Bundle();
                                // Position indexes scArticleModels directly, so it relies on the
                                // adapter showing rows in that list's order.
                                bundle.putString("BUNDLE_ARTICLE_ID", scArticleModels.get(position).getArticleId());
                                bundle.putSerializable("BUNDLE_ARTICLE_TITLE", scArticleModels.get(position).getTitle());
                                bundle.putString("BUNDLE_ARTICLE_COLLECTED", scArticleModels.get(position).getCollected());

                                Intent intent = new Intent(getActivity(), ArticleInfoActivity.class);
                                intent.putExtras(bundle);
                                // Starts the detail screen for a result so that an RESULT_OK
                                // return reloads the list in onActivityResult.
                                startActivityForResult(intent, 8200);
                                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        });
                    }
                    break;

            }
            super.handleMessage(msg);
        }

    };


}
