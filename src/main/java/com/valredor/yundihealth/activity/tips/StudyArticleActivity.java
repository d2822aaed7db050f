/*
 * Shows a pull-to-refresh list of the articles from each article category of the current staff
 * member. refreshData, run from setContentView, asks the SDK for categories (level "1", type "1",
 * page 1, up to 99). On success, resultInterface sends one article request per category. Each
 * article response is appended to the shared scArticleModelList, the whole list is re-sorted by
 * numeric article id, and the adapter that startInvoke built over that same list is refreshed.
 * Tapping a row hands the chosen article to ArticleInfoActivity.
 */
package com.valredor.yundihealth.activity.tips;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCArticleCateModel;
import com.valredor.sdk.model.SCArticleModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.ArticleListViewAdapter;
import com.valredor.yundihealth.activity.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StudyArticleActivity extends TitleActivity {
    /**
     * Built in startInvoke over scArticleModelList itself; the article callback calls
     * refreshListView on it, so it must exist before the first article response is handled.
     */
    private ArticleListViewAdapter mMsArticleListViewAdapter;// ListView适配器

    private PullToRefreshListView mStudyArticlePullToRefreshListView;

    private SCArticleCateModel mScArticleCateModel;
    private SCStaffModel msScStaffModel;
    private SCArticleModel mScArticleModel;
    private List<SCArticleCateModel> scArticleCateModelList;


    private Bundle mBundle;
    /**
     * Page size for each per-category article request, so each category contributes at most 5
     * articles.
     */
    private final int mCount = 5;
    /**
     * Page number sent with every article request; nothing in this class changes it, so only the
     * first page is loaded.
     */
    private int mPage = 1;
    /**
     * Articles gathered from all categories. They are only ever appended and never cleared, so
     * each category response grows the list; e.g. 3 categories give up to 15 entries.
     */
    private List<SCArticleModel> scArticleModelList = new ArrayList<SCArticleModel>();
    @Override
    protected void setContentView() {
        BanTingApplication.getInstance().pushActivity(this);
        setContentView(R.layout.activity_tips_study_article);

        // Starts the category request; the article requests follow from its callback.
        refreshData();
    }

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(getResources().getString(R.string.study_report_article));
    }

    @Override
    protected void initWidget() {
        mBundle = new Bundle();
        mStudyArticlePullToRefreshListView = (PullToRefreshListView) findViewById(R.id.myuser_manage_health_article_pull_to_refresh_listview);
    }

    @Override
    protected void startInvoke() {
        mMsArticleListViewAdapter = new ArticleListViewAdapter(scArticleModelList, StudyArticleActivity.this);

        mStudyArticlePullToRefreshListView.setFocusable(true);
        mStudyArticlePullToRefreshListView.setOnItemClickListener(onClick());
        mStudyArticlePullToRefreshListView.setAdapter(mMsArticleListViewAdapter);
    }
    /**
     * Position minus one maps a list row to a data index: row 3 is scArticleModelList index 2. The
     * chosen article goes under "userinfo" into the one reused mBundle, so each click overwrites
     * the previous value before ArticleInfoActivity opens.
     */
    private AdapterView.OnItemClickListener onClick() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带下拉刷新头部，位置需减一
                if (null != scArticleModelList && position - 1 < scArticleModelList.size()) {
                    mBundle.putSerializable("userinfo", (Serializable) scArticleModelList.get(position - 1));
                    openActivity(ArticleInfoActivity.class, mBundle);
                }
            }
        };
    }

    /**
     * Adds each given article to the end of scArticleModelList in the order received. It returns
     * its argument unchanged, and the caller ignores that value.
     */
    private List<SCArticleModel> refreshList(List<SCArticleModel> mScArticle) {
        for (SCArticleModel model : mScArticle) {
            scArticleModelList.add(model);
        }

        return mScArticle;
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is handled; any other id falls through.
        switch (v.getId()) {
            case R.id.activity_title_layout_btn_back:
                finish();
                break;
        }
    }

    /**
     * A fresh callback is made for every category's article request. Only success code 3000 with
     * an ArrayList result leads to appending, re-sorting and refreshing.
     */
    private SCResultInterface scResultInterface() {
        return new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if (3000 == scInformation.getSuccessCode()) {
                    // With erasure, new ArrayList<SCArticleModel>().getClass() is plain
                    // ArrayList.class. Any java.util.ArrayList result passes, whatever its
                    // elements, and any other List type is silently ignored.
                    if (null != t && t.getClass().equals(new ArrayList<SCArticleModel>().getClass())) {
                        List<SCArticleModel> mSCArticleModelList = (List<SCArticleModel>) t;

                        refreshList(mSCArticleModelList);

                        if (scArticleModelList.size() > 0 || null != scArticleModelList) {
                            // The whole accumulated list is sorted each time, so articles from
                            // different categories end up interleaved by id instead of grouped by
                            // category.
                            orderArticleInfo(scArticleModelList);
                            mMsArticleListViewAdapter.refreshListView(scArticleModelList);
                        }
                    }
                }
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
            }

            // Failed or cancelled article requests are dropped without logging; that category just
            // adds no rows.
            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callback for the category request from refreshData; its success fans out into one article
     * request per category.
     */
    SCResultInterface resultInterface = new SCResultInterface() {

        @Override
        public void onCancle(SCSuccess scInformation, SCError scError) {
        }

        @Override
        public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
            SCLog.sysout(scError);
        }

        @Override
        public void onFinish(SCSuccess scInformation, SCError scError) {
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
            try {
                if (3000 == scInformation.getSuccessCode()) {
                    if (null != t && t.getClass().equals(new ArrayList<SCArticleCateModel>().getClass())) {
                        scArticleCateModelList = (List<SCArticleCateModel>) t;
                        // 按分类逐个请求文章列表
                        for (SCArticleCateModel model : scArticleCateModelList) {
                            // One query object is created lazily and then reused; only its cateId
                            // is overwritten before each request.
                            mScArticleModel = null == mScArticleModel ? new SCArticleModel() : mScArticleModel;
                            mScArticleModel.setCateId(model.getCateId());
                            // Requests page mPage (1) with mCount (5) rows from the server only,
                            // each answered through its own scResultInterface() callback.
                            SCSDKOpenAPI.getInstance(getApplicationContext()).getArticleData(mScArticleModel, scResultInterface(), mPage, mCount, SCEnum.STYLE_GETDATA.SERVERONLY);
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception while fanning out is printed and swallowed, so categories already
                // requested still load.
                e.printStackTrace();
            }
        }
    };

    private void refreshData() {
        mScArticleCateModel = new SCArticleCateModel();

        // The person id from the stored staff info scopes the category query.
        msScStaffModel = Utils.getStaffInfo(getApplicationContext());
        mScArticleCateModel.setCateLevel("1");
        mScArticleCateModel.setCateType("1");
        mScArticleCateModel.setPersonId(msScStaffModel.getPersonID());

        SCSDKOpenAPI.getInstance(this).getArticleCateData(mScArticleCateModel, resultInterface,1,99, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * The pull-up handler only stamps the "last updated" label with the current date and time and
     * ends the refresh. No data is reloaded, and pull-down does nothing.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2() {
        return new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(StudyArticleActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mStudyArticlePullToRefreshListView.onRefreshComplete();
            }
        };
    }

    /**
     * Sorts the given list in place in ascending article-id order.
     */
    private void orderArticleInfo(List<SCArticleModel> mScArticleList) {
        ComparatorAticle mComparatorAticle = new ComparatorAticle();
        Collections.sort(mScArticleList,mComparatorAticle);
    }

    /**
     * A raw Comparator that casts both sides to SCArticleModel and parses the ids as doubles. This
     * orders "9" before "10", where string order would put "10" first. A null or non-numeric id
     * makes Double.valueOf throw.
     */
    class ComparatorAticle implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            SCArticleModel mSCArticleMode1 = (SCArticleModel) lhs;  //前面的数据
            SCArticleModel mSCArticleMode2 = (SCArticleModel) rhs;  //后面的数据

            double firstId = Double.valueOf(mSCArticleMode1.getArticleId());
            double secondId = Double.valueOf(mSCArticleMode2.getArticleId());

            return Double.compare(firstId, secondId);
        }
    }
}
