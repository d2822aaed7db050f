/*
 * Shows a paged, pull-to-refresh list of diet topics, or sport topics when mType is not "1", for
 * the user passed in as "userinfo", with a banner header above the rows. setContentView,
 * initWidget and startInvoke must run in that order: views and a refresh receiver come first, then
 * the adapter and first page, then the refresh, load-more and row listeners. getForumTopicList
 * fetches mPage and either replaces or extends mForumTopicList. That single list is shared by the
 * adapter, the click handlers, onActivityResult and the receiver, which patch comment and like
 * counts in place or reload page one.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.model.dietandsport.SCDietOrSportLikeModel;
import com.valredor.sdk.model.dietandsport.SCDietOrSportTopicModel;
import com.valredor.sdk.model.dietandsport.SCLikeDietOrSportModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.myuser.dietandsport.adapter.DietAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ShareBottomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 饮食/运动列表
 */

public class DietActivity extends BaseActivity {
    private Context mContext;
    private SCStaffModel mScStaffModel;
    private SCUserModel mScUserModel;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RelativeLayout mEmptyRl;
    private ImageView mBannerIv;

    private DietAdapter mDietAdapter;

    /**
     * mPage is the 1-based page to request and mCount the page size sent with it. mAllPage is the
     * total page count, read on first-page loads and used to stop load-more.
     */
    private int mPage = 1;
    private int mCount = 10;
    private int mAllPage = 1;
    private String mType = "1"; //1饮食，否则运动
    /**
     * The adapter receives this same list instance. It is only cleared and refilled, never
     * reassigned, so the adapter and every handler here see the same object.
     */
    private List<SCDietOrSportTopicModel> mForumTopicList = new ArrayList<>();

    /**
     * Created with the activity so that both registerReceiver in setContentView and
     * unregisterReceiver in onDestroy use this one instance.
     */
    private RefreshTopicsReceiver mRefreshTopicsReceiver = new RefreshTopicsReceiver();

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_diet);
        mContext = DietActivity.this;

        // Without a "userinfo" extra, mScUserModel stays null and no topics are ever fetched.
        Bundle mBundle = this.getIntent().getExtras();
        if (mBundle != null) {
            mScUserModel = (SCUserModel) mBundle.get("userinfo");
        }

        mEmptyRl = (RelativeLayout) findViewById(R.id.rl_activity_diet_empty);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_diet);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_activity_diet);

        // Registered here and unregistered in onDestroy. Intents with this action patch counts or
        // reload page one (see RefreshTopicsReceiver).
        mContext.registerReceiver(mRefreshTopicsReceiver, new IntentFilter("BROADCAST_FORUM_REFRESH_TOPICS"));
    }

    @Override
    protected void initWidget() throws Exception {
        // Its personID becomes the uid in likeTopic, so it must be loaded before any like tap.
        mScStaffModel = Utils.getStaffInfo(mContext);
        // mDietAdapter is created only inside this block, and startInvoke dereferences it, so
        // mType must be non-empty here.
        if (!Utils.isEmpty(mType)) {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.app_base_color);
            mDietAdapter = new DietAdapter(mContext, mType, mForumTopicList);
            mRecyclerView.setAdapter(mDietAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

            // Inflated against the content view for layout params but not attached, because
            // addHeaderView places it as the adapter's first row.
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.view_diet_or_sport_list_header, (ViewGroup) findViewById(android.R.id.content), false);
            mBannerIv = (ImageView) headerView.findViewById(R.id.iv_view_diet_or_sport_list_header);
            if (mType.equals("1")) {
                mBannerIv.setImageResource(R.drawable.bg_diet_banner);
            } else {
                mBannerIv.setImageResource(R.drawable.bg_sport_banner);
            }
            mDietAdapter.addHeaderView(headerView);

            // With no user there is nothing to fetch. A later refresh then only stops the spinner.
            if (mScUserModel != null) {
                getForumTopicList(false);
            }
        }
    }

    @Override
    protected void startInvoke() throws Exception {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 and replaces the list rather than appending.
                mPage = 1;
                getForumTopicList(false);
            }
        });

        mDietAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced first and rolled back if it passes mAllPage. For example,
                // with mAllPage 3 and mPage 3, mPage becomes 4 > 3 and returns to 3. After one
                // second a "no more posts" toast shows and load-more ends.
                mPage++;
                if (mPage > mAllPage) {
                    mPage--;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "无更多帖子", Toast.LENGTH_SHORT).show();
                            mDietAdapter.loadMoreEnd();
                        }
                    }, 1000);
                } else {
                    getForumTopicList(true);
                }
            }
        }, mRecyclerView);

        mDietAdapter.setOnItemClickListener(new DietAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the detail screen for the tapped topic's tid, passing along the list type
                // and user model.
                DietActivity.this.startActivity(new Intent(mContext, DietOrSportDetailActivity.class)
                        .putExtra("EXTRA_FORUM_TID", mForumTopicList.get(position).getTid())
                        .putExtra("EXTRA_DIET_OR_SPORT_TYPE",mType)
                        .putExtra("EXTRA_USER_MODEL", mScUserModel));
            }

            @Override
            public void onItemDeleteClick(int position) {
            }

            @Override
            public void onItemCommentClick(int position) {
                // Request code 8001 sends the result to onActivityResult, which updates this
                // topic's comment count.
                DietActivity.this.startActivityForResult(new Intent(mContext, NewDietAndSportCommentActivity.class)
                        .putExtra("EXTRA_FORUM_TID", mForumTopicList.get(position).getTid()), 8001);
            }

            @Override
            public void onItemZanClick(int position, final LinearLayout zanLl, final TextView zanTv, final ImageView zanIv) {
                final SCDietOrSportTopicModel topicModel = mForumTopicList.get(position);
                // Disables the like button until the request returns. Both success and failure
                // re-enable it, so a double tap cannot send two toggles.
                zanLl.setClickable(false);
                // islike "0" means not yet liked, so the tap sends a like; any other value sends
                // an unlike.
                if (topicModel.getIslike().equals("0")) {
                    likeTopic(topicModel, true, zanLl, zanTv, zanIv);
                } else {
                    likeTopic(topicModel, false, zanLl, zanTv, zanIv);
                }
            }

            @Override
            public void onItemShareClick(int position) {
                SCDietOrSportTopicModel topicModel = mForumTopicList.get(position);
                if (topicModel != null) {
                    ShareBottomDialog shareBottomDialog = new ShareBottomDialog();
                    // Title and description each fall back to the diet_or_sport_title string when
                    // empty.
                    shareBottomDialog.setShareTitle(!Utils.isEmpty(topicModel.getTitle()) ? topicModel.getTitle() : mContext.getResources().getString(R.string.diet_or_sport_title));
                    shareBottomDialog.setShareDes(!Utils.isEmpty(topicModel.getBrief()) ? topicModel.getBrief() : mContext.getResources().getString(R.string.diet_or_sport_title));
                    // getThumbnailImage must not be null here. Only the first thumbnail is shared,
                    // and with none the dialog gets no image URL.
                    if (topicModel.getThumbnailImage().size() > 0) {
                        shareBottomDialog.setShareImageUrl(topicModel.getThumbnailImage().get(0));
                    }
                    shareBottomDialog.setShareUrl(topicModel.getJumpUrl());
                    shareBottomDialog.showDialog(getSupportFragmentManager());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 8001, from the comment screen, is handled; other results are ignored.
        switch (requestCode) {
            case 8001:
                if (resultCode == Activity.RESULT_OK) {
                    String tid = data.getStringExtra("EXTRA_FORUM_TID");
                    String postNum = data.getStringExtra("EXTRA_FORUM_POST_NUM");
                    // With both a tid and a post count, the matching row's count is set in place.
                    // For example, tid "42" with postNum "5" sets that topic's postNum to 5.
                    // Otherwise the whole list reloads from page 1.
                    if (!Utils.isEmpty(tid) && !Utils.isEmpty(postNum)) {
                        //更新列表帖子评论数
                        for (SCDietOrSportTopicModel topicModel : mForumTopicList) {
                            if (topicModel.getTid().equals(tid)) {
                                SCDietOrSportTopicModel updateTopicModel = topicModel;
                                updateTopicModel.setPostNum(Integer.parseInt(postNum));
                                mDietAdapter.updateList(mForumTopicList);
                                // The first topic with a matching tid is updated and the loop
                                // stops, so tids are treated as unique.
                                break;
                            }
                        }
                    } else {
                        mPage = 1;
                        getForumTopicList(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * isLoadMore false loads a fresh first page that replaces the list and drives the empty view;
     * true appends the page. Without a user model it only stops the spinner and, for load-more,
     * undoes the caller's page increment.
     */
    private void getForumTopicList(final boolean isLoadMore) {
        if (mScUserModel == null) {
            mSwipeRefreshLayout.setRefreshing(false);
            if (isLoadMore) {
                mPage--;
                mDietAdapter.loadMoreEnd();
            }
            return;
        }
        ValredorAPIImpl.getInstance(mContext).getDietOrSportTopics(mPage, mCount, mType, mScUserModel.getUserId(), null, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                // Only an ArrayList result is used; null or any other type leaves the list,
                // spinner and load-more footer as they were.
                if ((t != null) && (t.getClass().equals(new ArrayList<SCDietOrSportTopicModel>().getClass()))) {
                    List<SCDietOrSportTopicModel> resultList = (List<SCDietOrSportTopicModel>) t;
                    if (!isLoadMore) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mForumTopicList.clear();
                        if (resultList.size() > 0) {
                            mEmptyRl.setVisibility(View.GONE);
                            // The total page count comes from the first returned item, so only
                            // first-page loads update it.
                            mAllPage = resultList.get(0).getAllPage();
                        } else {
                            mEmptyRl.setVisibility(View.VISIBLE);
                        }
                    }
                    // Both modes append here; after the clear above, a refresh ends up holding
                    // only this page.
                    mForumTopicList.addAll(resultList);
                    mDietAdapter.updateList(mForumTopicList);
                    if (resultList.size() == 0) {
                        // An empty page ends load-more. On a refresh, loadMoreEnd(true) hides the
                        // footer; on a load-more, false keeps the end-of-list footer visible.
                        mDietAdapter.loadMoreEnd(!isLoadMore);
                    } else {
                        mDietAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                if (isLoadMore) {
                    // A failed load-more rolls mPage back, so the next attempt requests the same
                    // page again.
                    mPage--;
                    mDietAdapter.loadMoreFail();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Sends a like (action "1") or unlike ("0") for the topic as the logged-in staff member. On
     * success it updates both the tapped row's views and topicModel, so later binds match what is
     * shown. The server's praise count replaces the local one.
     */
    private void likeTopic(final SCDietOrSportTopicModel topicModel, final boolean isLike, final LinearLayout zanLl, final TextView zanTv, final ImageView zanIv) {
        SCLikeDietOrSportModel scLikeDietOrSportModel = new SCLikeDietOrSportModel();
        scLikeDietOrSportModel.setLikeAction(isLike ? "1" : "0");
        scLikeDietOrSportModel.setTid(topicModel.getTid());
        scLikeDietOrSportModel.setUid(mScStaffModel.getPersonID());

        ValredorAPIImpl.getInstance(mContext).likeDietOrSportTopic(scLikeDietOrSportModel, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if ((t != null) && (t.getClass().equals(new ArrayList<SCDietOrSportLikeModel>().getClass()))) {
                    List<SCDietOrSportLikeModel> likeModels = (List<SCDietOrSportLikeModel>) t;
                    if (likeModels.size() > 0) {
                        SCDietOrSportLikeModel scDietOrSportLikeModel = likeModels.get(0);
                        // The count is written only when the server returns one, and it is parsed
                        // as an integer for the model.
                        if ((scDietOrSportLikeModel != null) && (scDietOrSportLikeModel.getPraiseNumber() != null)) {
                            zanTv.setText(scDietOrSportLikeModel.getPraiseNumber());
                            topicModel.setLikeNum(Integer.parseInt(scDietOrSportLikeModel.getPraiseNumber()));
                        }

                        // Colour, icon and islike follow the requested action, not a returned
                        // flag, and change only when the response list is non-empty.
                        if (isLike) {
                            zanTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                            zanIv.setImageResource(R.drawable.icon_forum_zan_check);
                            topicModel.setIslike("1");
                        } else {
                            zanTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                            zanIv.setImageResource(R.drawable.icon_forum_zan_uncheck);
                            topicModel.setIslike("0");
                        }
                    }
                }
                // Re-enabled whatever the response contained, matching the disable in
                // onItemZanClick.
                zanLl.setClickable(true);
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                zanLl.setClickable(true);
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    public void onDestroy() {
        // Paired with registerReceiver in setContentView. Unregistering a receiver that was never
        // registered throws, so the two must stay matched.
        mContext.unregisterReceiver(mRefreshTopicsReceiver);
        super.onDestroy();
    }

    /**
     * 接收饮食/运动话题刷新广播
     */
    private class RefreshTopicsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROADCAST_FORUM_REFRESH_TOPICS")) {
                String cateId = intent.getStringExtra("EXTRA_FORUM_CATE_ID");
                String tid = intent.getStringExtra("EXTRA_FORUM_TID");
                String postNum = intent.getStringExtra("EXTRA_FORUM_POST_NUM");
                String likeNum = intent.getStringExtra("EXTRA_FORUM_LIKE_NUM");
                boolean isLike = intent.getBooleanExtra("EXTRA_FORUM_IS_LIKE", false);
                // A broadcast applies only when its category id equals this screen's mType; for
                // example, cateId "1" reaches only the diet list.
                if (!Utils.isEmpty(cateId) && !Utils.isEmpty(mType) && cateId.equals(mType)) {
                    if (!Utils.isEmpty(tid)) {
                        //更新列表帖子评论数或点赞数
                        for (SCDietOrSportTopicModel topicModel : mForumTopicList) {
                            if (topicModel.getTid().equals(tid)) {
                                SCDietOrSportTopicModel updateTopicModel = topicModel;
                                // A post count takes precedence. The like count and flag are
                                // applied only when no post count is sent.
                                if (!Utils.isEmpty(postNum)) {
                                    updateTopicModel.setPostNum(Integer.parseInt(postNum));
                                } else if (!Utils.isEmpty(likeNum)) {
                                    updateTopicModel.setLikeNum(Integer.parseInt(likeNum));
                                    updateTopicModel.setIslike(isLike ? "1" : "0");
                                }
                                mDietAdapter.updateList(mForumTopicList);
                                break;
                            }
                        }
                    } else {
                        // A broadcast for this category with no tid reloads the list from page 1.
                        mPage = 1;
                        getForumTopicList(false);
                    }
                }
            }
        }
    }
}
