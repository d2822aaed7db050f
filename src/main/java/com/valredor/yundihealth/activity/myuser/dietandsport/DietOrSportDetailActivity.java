/*
 * Shows the comments of one diet or sport post, identified by the EXTRA_FORUM_TID extra, in a list
 * with an empty-state label. The EXTRA_DIET_OR_SPORT_TYPE extra picks the title: "1" gives diet
 * and any other value gives sport, and subclasses can override getTitleText. Comments are fetched
 * once, when startInvoke runs.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.model.dietandsport.SCDietOrSportCommentModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.myuser.dietandsport.adapter.DietAndSportCommentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 饮食或运动帖子详情：帖子的评论列表
 */
public class DietOrSportDetailActivity extends TitleActivity {
    /**
     * Post ID from the intent, used as the key for the comment query.
     */
    protected String mTid;
    protected String mType;
    protected SCUserModel mScUserModel;

    private RecyclerView mRecyclerView;
    private TextView mEmptyTv;
    private DietAndSportCommentAdapter mCommentAdapter;
    /**
     * Backing list given to the adapter; a successful fetch replaces it with the server's list.
     */
    private List<SCDietOrSportCommentModel> mCommentList = new ArrayList<SCDietOrSportCommentModel>();

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        // Goes through getTitleText so subclasses such as the step detail screen can supply their
        // own title.
        mTopTitleTextView.setText(getTitleText());
    }

    /** 标题 */
    protected String getTitleText() {
        return "1".equals(mType) ? getString(R.string.diet) : getString(R.string.sport);
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_diet_or_sport_detail);
        mTid = getIntent().getStringExtra("EXTRA_FORUM_TID");
        mType = getIntent().getStringExtra("EXTRA_DIET_OR_SPORT_TYPE");
        mScUserModel = (SCUserModel) getIntent().getSerializableExtra("EXTRA_USER_MODEL");
    }

    @Override
    protected void initWidget() throws Exception {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_activity_diet_or_sport_detail);
        mEmptyTv = (TextView) findViewById(R.id.tv_activity_diet_or_sport_detail_empty);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCommentAdapter = new DietAndSportCommentAdapter(this, mCommentList);
        mRecyclerView.setAdapter(mCommentAdapter);
    }

    @Override
    protected void startInvoke() throws Exception {
        getComments();
    }

    /** 获取帖子的评论 */
    private void getComments() {
        // Requests only page 1 with 50 items per page, so at most 50 comments are loaded.
        ValredorAPIImpl.getInstance(this).getDietOrSportComments(1, 50, mTid, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                // Accepts the result only when its runtime class is exactly ArrayList; a null
                // result or any other class is ignored and the previous list stays.
                if (t != null && t.getClass().equals(new ArrayList<SCDietOrSportCommentModel>().getClass())) {
                    mCommentList = (List<SCDietOrSportCommentModel>) t;
                    mCommentAdapter.setNewData(mCommentList);
                }
                // The empty label reflects the list now held, so it also appears after an ignored
                // result when nothing was loaded before.
                mEmptyTv.setVisibility(mCommentList.size() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                // Any failure shows the empty label, whatever the list currently holds.
                mEmptyTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}
