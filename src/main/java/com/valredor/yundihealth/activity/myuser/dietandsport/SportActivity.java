/*
 * Shows a paged list of sport posts for the user passed in the launching intent, with a header
 * card for today's step-count post. That post is picked out of each response and shown in the
 * header, never in the list. Pages come from ValredorAPIImpl.getDietOrSportTopics: pull-to-refresh
 * resets mPage to 1 and rebuilds mForumTopicList, while load-more raises mPage and lowers it again
 * on failure or past mAllPage. Comment and like counts are updated in place from three sources:
 * the comment screen's result under request code 8001, likeTopic's server reply, and the
 * "BROADCAST_FORUM_REFRESH_TOPICS" broadcast. mIsTodayStep, or the broadcast's own flag, decides
 * whether the header model or a list item changes. startInvoke needs the adapter and header views
 * that initWidget creates, and the receiver registered in setContentView is unregistered in
 * onDestroy.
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
import android.text.TextUtils;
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
import com.valredor.sdk.model.dietandsport.SCDietOrSportExtension;
import com.valredor.sdk.model.dietandsport.SCDietOrSportLikeModel;
import com.valredor.sdk.model.dietandsport.SCDietOrSportTopicModel;
import com.valredor.sdk.model.dietandsport.SCLikeDietOrSportModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.myuser.dietandsport.adapter.SportAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ShareBottomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动记步
 */
public class SportActivity extends BaseActivity {

    private static final String TAG = SportActivity.class.getSimpleName();

    private RelativeLayout mEmptyRl; // 未获取到帖子列表时展示
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private SportAdapter mSportAdapter;

    private Context mContext;
    private SCUserModel mScUserModel;
    private SCStaffModel mScStaffModel;
    /**
     * One-based number of the page being requested; load-more raises it before the request and
     * every failed or refused load-more lowers it again.
     */
    private int mPage = 1;
    /**
     * Page size sent with every request.
     */
    private int mCount = 10;
    /**
     * Total page count, read from the first item of each refresh response and used to stop
     * load-more.
     */
    private int mAllPage = 1;
    /**
     * Fixed at "0" here; sent as the category to the server, compared with the broadcast's
     * category id, and passed on to detail screens.
     */
    private String mType = "0";
    /**
     * Backing list handed to the adapter and re-submitted through updateList after each change;
     * the today-step post is never added to it.
     */
    private List<SCDietOrSportTopicModel> mForumTopicList = new ArrayList<>();
    /**
     * Created with the activity so the same instance can be registered in setContentView and
     * unregistered in onDestroy.
     */
    private RefreshTopicsReceiver mRefreshTopicsReceiver = new RefreshTopicsReceiver();

    // header
    private LinearLayout mTodayStepLl;
    private LinearLayout mTodayStepNormalLl; // 今日步数有数据时展示
    private TextView mStepCountTv;
    private TextView mStepCalorieTv;
    private TextView mTodayStepEmptyTv; // 今日步数无数据时展示
    private LinearLayout mStepChartLl;
    private LinearLayout mStepHistoryLl;
    private LinearLayout mStepCommentLl;
    private TextView mStepCommentTv;
    private LinearLayout mStepShareLl;
    private LinearLayout mStepZanLl;
    private ImageView mStepZanIv;
    private TextView mStepZanTv;

    /**
     * Today's step post behind the header card; it is only ever assigned in this class, so a
     * refresh without a flagged item keeps the previous one.
     */
    private SCDietOrSportTopicModel mTodayStepTopicModel;
    /**
     * Set just before each launch of the comment screen under 8001, so onActivityResult knows
     * whether to update the header or a list item; only the most recent launch is remembered.
     */
    private boolean mIsTodayStep;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_sport);
        mContext = this;

        // 获取传递的数据
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mScUserModel = (SCUserModel) mBundle.get("userinfo");
        }

        mEmptyRl = (RelativeLayout) findViewById(R.id.rl_activity_sport_empty);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_sport);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_activity_sport);

        /**注册广播*/
        mContext.registerReceiver(mRefreshTopicsReceiver, new IntentFilter("BROADCAST_FORUM_REFRESH_TOPICS"));
    }

    @Override
    protected void initWidget() throws Exception {
        // Read once here; likeTopic uses its person id as the liking user.
        mScStaffModel = Utils.getStaffInfo(mContext);

        if (!Utils.isEmpty(mType)) {
            // 下拉刷新
            mSwipeRefreshLayout.setColorSchemeResources(R.color.app_base_color);

            // 加载列表
            mSportAdapter = new SportAdapter(mContext, mForumTopicList);
            // The adapter holds the same list object as mForumTopicList, so later changes only
            // need updateList to be shown.
            mRecyclerView.setAdapter(mSportAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

            // Parent is given only for layout parameters; attachToRoot is false because the
            // adapter adds the view itself below.
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.view_sport_list_header,
                    (ViewGroup) findViewById(android.R.id.content), false);
            mTodayStepLl = (LinearLayout) headerView.findViewById(R.id.ll_view_sport_list_header_today_step);
            mTodayStepNormalLl = (LinearLayout) headerView.findViewById(R.id.ll_view_sport_list_header_today_step_normal);
            mStepCountTv = (TextView) headerView.findViewById(R.id.tv_view_sport_list_header_today_step_count);
            mStepCalorieTv = (TextView) headerView.findViewById(R.id.tv_view_sport_list_header_today_calorie);
            mTodayStepEmptyTv = (TextView) headerView.findViewById(R.id.tv_view_sport_list_header_today_step_empty);
            mStepChartLl = (LinearLayout) headerView.findViewById(R.id.ll_view_sport_list_header_step_chart);
            mStepHistoryLl = (LinearLayout) headerView.findViewById(R.id.ll_view_sport_list_header_step_history);
            mStepCommentLl = (LinearLayout) headerView.findViewById(R.id.ll_view_sport_list_header_step_comment);
            mStepCommentTv = (TextView) headerView.findViewById(R.id.tv_view_sport_list_header_step_comment);
            mStepShareLl = (LinearLayout) headerView.findViewById(R.id.ll_view_sport_list_header_step_share);
            mStepZanLl = (LinearLayout) headerView.findViewById(R.id.ll_view_sport_list_header_step_zan);
            mStepZanIv = (ImageView) headerView.findViewById(R.id.iv_view_sport_list_header_step_zan);
            mStepZanTv = (TextView) headerView.findViewById(R.id.tv_view_sport_list_header_step_zan);
            // The header becomes the first row of the RecyclerView, above the posts.
            mSportAdapter.addHeaderView(headerView);

            // 加载论坛列表
            getForumTopicList(false);
        }
    }

    @Override
    protected void startInvoke() throws Exception {
        // 下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1; getForumTopicList(false) then clears the old
                // list.
                mPage = 1;
                getForumTopicList(false);
            }
        });

        // 加载更多
        mSportAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with mAllPage 3 and mPage 3, mPage becomes 4, which is above 3, so it
                // drops back to 3 and no request is sent.
                mPage++;
                if (mPage > mAllPage) {
                    mPage--;
                    // After one second on the calling thread's looper, a toast shows and the
                    // adapter is told there is nothing more to load.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "无更多帖子", Toast.LENGTH_SHORT).show();
                            mSportAdapter.loadMoreEnd();
                        }
                    }, 1000);
                } else {
                    getForumTopicList(true);
                }
            }
        }, mRecyclerView);

        // 列表项点击
        mSportAdapter.setOnItemClickListener(new SportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the post's detail screen, passing its tid, the category and the user
                // model.
                startActivity(new Intent(mContext, DietOrSportDetailActivity.class)
                        .putExtra("EXTRA_FORUM_TID", mForumTopicList.get(position).getTid())
                        .putExtra("EXTRA_DIET_OR_SPORT_TYPE", mType)
                        .putExtra("EXTRA_USER_MODEL", mScUserModel));
            }

            @Override
            public void onItemStepClick(int position) {
                // Step items open the step detail screen with EXTRA_IS_TODAY_STEP false; the
                // header click sends true.
                startActivity(new Intent(mContext, StepCounterDetailActivity.class)
                        .putExtra("EXTRA_FORUM_TID", mForumTopicList.get(position).getTid())
                        .putExtra("EXTRA_DIET_OR_SPORT_TYPE", mType)
                        .putExtra("EXTRA_IS_TODAY_STEP", false)
                        .putExtra("EXTRA_USER_MODEL", mScUserModel));
            }

            @Override
            public void onItemDeleteClick(int position) {
            }

            @Override
            public void onItemCommentClick(int position) {
                // Marks the pending result as belonging to a list item before the comment screen
                // opens.
                mIsTodayStep = false;
                startActivityForResult(new Intent(mContext, NewDietAndSportCommentActivity.class)
                        .putExtra("EXTRA_FORUM_TID", mForumTopicList.get(position).getTid()), 8001);
            }

            @Override
            public void onItemZanClick(int position, LinearLayout zanLl, TextView zanTv, ImageView zanIv) {
                SCDietOrSportTopicModel topicModel = mForumTopicList.get(position);
                // The like button is disabled until likeTopic's callback turns it back on, which
                // blocks double taps while a request is in flight.
                zanLl.setClickable(false);
                // Islike "0" means not yet liked, so a tap likes; any other value makes the tap an
                // unlike.
                if (topicModel.getIslike().equals("0")) {
                    // 点赞
                    likeTopic(topicModel, true, zanLl, zanTv, zanIv);
                } else {
                    // 取消点赞
                    likeTopic(topicModel, false, zanLl, zanTv, zanIv);
                }
            }

            @Override
            public void onItemShareClick(int position) {
                SCDietOrSportTopicModel topicModel = mForumTopicList.get(position);
                if (topicModel != null) {
                    ShareBottomDialog shareBottomDialog = new ShareBottomDialog();
                    // Title and description fall back to the same string resource when the post's
                    // own text is empty.
                    shareBottomDialog.setShareTitle(!Utils.isEmpty(topicModel.getTitle()) ? topicModel.getTitle() : mContext.getResources().getString(R.string.diet_or_sport_title));
                    shareBottomDialog.setShareDes(!Utils.isEmpty(topicModel.getBrief()) ? topicModel.getBrief() : mContext.getResources().getString(R.string.diet_or_sport_title));
                    // Only the first thumbnail is shared, and none is set when the list is empty.
                    if (topicModel.getThumbnailImage().size() > 0) {
                        shareBottomDialog.setShareImageUrl(topicModel.getThumbnailImage().get(0));
                    }
                    shareBottomDialog.setShareUrl(topicModel.getJumpUrl());
                    shareBottomDialog.showDialog(getSupportFragmentManager());
                }
            }
        });

        // header
        mTodayStepLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a response has supplied today's step post.
                if (mTodayStepTopicModel != null) {
                    startActivity(new Intent(mContext, StepCounterDetailActivity.class)
                            .putExtra("EXTRA_FORUM_TID", mTodayStepTopicModel.getTid())
                            .putExtra("EXTRA_IS_TODAY_STEP", true)
                            .putExtra("EXTRA_USER_MODEL", mScUserModel));
                }
            }
        });

        mStepChartLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, StepCounterChartActivity.class)
                        .putExtra("EXTRA_USER_MODEL", mScUserModel));
            }
        });

        mStepHistoryLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, StepCounterHistoryActivity.class)
                        .putExtra("EXTRA_USER_MODEL", mScUserModel));
            }
        });

        mStepCommentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTodayStepTopicModel != null) {
                    // Marks the pending comment result as belonging to the header card.
                    mIsTodayStep = true;
                    startActivityForResult(new Intent(mContext, NewDietAndSportCommentActivity.class)
                            .putExtra("EXTRA_FORUM_TID", mTodayStepTopicModel.getTid()), 8001);
                }
            }
        });

        mStepShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTodayStepTopicModel != null) {
                    ShareBottomDialog shareBottomDialog = new ShareBottomDialog();
                    shareBottomDialog.setShareTitle(!Utils.isEmpty(mTodayStepTopicModel.getTitle()) ? mTodayStepTopicModel.getTitle() : mContext.getResources().getString(R.string.diet_or_sport_title));
                    shareBottomDialog.setShareDes(!Utils.isEmpty(mTodayStepTopicModel.getBrief()) ? mTodayStepTopicModel.getBrief() : mContext.getResources().getString(R.string.diet_or_sport_title));
                    if (mTodayStepTopicModel.getThumbnailImage().size() > 0) {
                        shareBottomDialog.setShareImageUrl(mTodayStepTopicModel.getThumbnailImage().get(0));
                    }
                    shareBottomDialog.setShareUrl(mTodayStepTopicModel.getJumpUrl());
                    shareBottomDialog.showDialog(getSupportFragmentManager());
                }
            }
        });

        mStepZanLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTodayStepTopicModel != null) {
                    // Same flow as a list item's like button, but it works on the header's views
                    // and model.
                    mStepZanLl.setClickable(false);
                    if (mTodayStepTopicModel.getIslike().equals("0")) {
                        // 点赞
                        likeTopic(mTodayStepTopicModel, true, mStepZanLl, mStepZanTv, mStepZanIv);
                    } else {
                        // 取消点赞
                        likeTopic(mTodayStepTopicModel, false, mStepZanLl, mStepZanTv, mStepZanIv);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 8001, the comment screen, is handled; other codes do nothing here.
        switch (requestCode) {
            // 评论后返回结果
            case 8001:
                // The field is cast to Activity only to read RESULT_OK; cancelled results change
                // nothing.
                Activity mContext = (Activity) this.mContext;
                if (resultCode == mContext.RESULT_OK) {
                    String tid = data.getStringExtra("EXTRA_FORUM_TID");
                    String postNum = data.getStringExtra("EXTRA_FORUM_POST_NUM");

                    // For the header only the model and the comment counter are updated; no reload
                    // happens.
                    if (mIsTodayStep) {
                        mTodayStepTopicModel.setPostNum(Integer.parseInt(postNum));

                        mStepCommentTv.setText(postNum);
                    } else {
                        // Without a tid or a count the whole list is reloaded from page 1;
                        // otherwise only the matching post's count changes.
                        if (Utils.isEmpty(tid) || Utils.isEmpty(postNum)) {
                            mPage = 1;
                            getForumTopicList(false);
                        } else {
                            // Stops at the first post whose tid matches; if none matches, nothing
                            // is refreshed.
                            for (SCDietOrSportTopicModel topicModel : mForumTopicList) {
                                if (topicModel.getTid().equals(tid)) {
                                    SCDietOrSportTopicModel updateTopicModel = topicModel;
                                    updateTopicModel.setPostNum(Integer.parseInt(postNum));
                                    mSportAdapter.updateList(mForumTopicList);
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 获取论坛帖子列表
     */
    private void getForumTopicList(final boolean isLoadMore) {
        // With no user to query, the spinner is stopped, and in load-more mode the page raised by
        // the listener is lowered again and loading is ended.
        if (mScUserModel == null) {
            mSwipeRefreshLayout.setRefreshing(false);
            if (isLoadMore) {
                mPage--;
                mSportAdapter.loadMoreEnd();
            }
            return;
        }
        // Arguments are page, page size, category, the user's id and "1", with the server-only
        // style, so no local copy is used.
        ValredorAPIImpl.getInstance(mContext).getDietOrSportTopics(mPage, mCount, mType, mScUserModel.getUserId(), "1", new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                // Only a result whose runtime class is exactly ArrayList is handled; anything else
                // skips this whole block, including stopping the spinner.
                if (t != null && t.getClass().equals(new ArrayList<SCDietOrSportTopicModel>().getClass())) {
                    List<SCDietOrSportTopicModel> list = (List<SCDietOrSportTopicModel>) t;
                    // In refresh mode the old list is cleared before the new page is merged below.
                    if (!isLoadMore) {
                        mSwipeRefreshLayout.setRefreshing(false);

                        mForumTopicList.clear();
                        if (list.size() > 0) {
                            // Example: a page whose single item has both flags "1" holds only
                            // today's steps, so the empty view is shown even though the header has
                            // data.
                            if (list.size() == 1 && !TextUtils.isEmpty(list.get(0).getStepsFlag()) && !TextUtils.isEmpty(list.get(0).getTodayFlag()) && list.get(0).getStepsFlag().equals("1") && list.get(0).getTodayFlag().equals("1")) {
                                // 只有今日步数，则提示无帖子
                                mEmptyRl.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyRl.setVisibility(View.GONE);
                            }
                            // The total page count is read from the first item only.
                            mAllPage = list.get(0).getAllPage();
                        } else {
                            // 未获取到帖子数据，提示
                            mEmptyRl.setVisibility(View.VISIBLE);
                        }
                    }
                    if (list.size() > 0) {
                        // 排除今日步数相关数据
                        for (SCDietOrSportTopicModel topicModel : list) {
                            // An item with both the steps flag and the today flag equal to "1"
                            // feeds the header; every other item is added to the list in server
                            // order.
                            if (!TextUtils.isEmpty(topicModel.getStepsFlag()) && !TextUtils.isEmpty(topicModel.getTodayFlag()) && topicModel.getStepsFlag().equals("1") && topicModel.getTodayFlag().equals("1")) {
                                mTodayStepTopicModel = topicModel;

                                // Step count and calories come from the first extension entry,
                                // e.g. calorie 120 shows as "约120大卡"; with no extensions those
                                // texts keep their old values.
                                if (mTodayStepTopicModel.getExtension() != null && mTodayStepTopicModel.getExtension().size() > 0) {
                                    SCDietOrSportExtension sportExtension = mTodayStepTopicModel.getExtension().get(0);
                                    mStepCountTv.setText(sportExtension.getNumber());
                                    mStepCalorieTv.setText("约" + sportExtension.getCalorie() + "大卡");
                                }
                                mStepCommentTv.setText(mTodayStepTopicModel.getPostNum() + "");
                                mStepZanTv.setText(mTodayStepTopicModel.getLikeNum() + "");
                                // "0" shows the grey unliked icon and text; any other value shows
                                // the app colour and the checked icon.
                                if (mTodayStepTopicModel.getIslike().equals("0")) {
                                    mStepZanTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                                    mStepZanIv.setImageResource(R.drawable.icon_forum_zan_uncheck);
                                } else {
                                    mStepZanTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                                    mStepZanIv.setImageResource(R.drawable.icon_forum_zan_check);
                                }
                            } else {
                                mForumTopicList.add(topicModel);
                            }
                        }
                    }

                    // Header visibility changes only on refresh; load-more pages leave it as it
                    // was.
                    if (!isLoadMore) {
                        if (mTodayStepTopicModel == null) {
                            mTodayStepNormalLl.setVisibility(View.GONE);
                            mTodayStepEmptyTv.setVisibility(View.VISIBLE);
                        } else {
                            mTodayStepNormalLl.setVisibility(View.VISIBLE);
                            mTodayStepEmptyTv.setVisibility(View.GONE);
                        }
                    }

                    // Re-submits the shared list so the adapter redraws it after the merge.
                    mSportAdapter.updateList(mForumTopicList);

                    if (list.size() == 0) {
                        // An empty page ends loading; on refresh the argument is true, which
                        // BaseQuickAdapter uses to hide the end-of-list view, and on load-more it
                        // is false, so the view shows.
                        mSportAdapter.loadMoreEnd(!isLoadMore);
                    } else {
                        mSportAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // A failed load-more undoes the page increment so the next try asks for the same
                // page again.
                if (isLoadMore) {
                    mPage--;
                    mSportAdapter.loadMoreFail();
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
     * 点赞/取消点赞帖子
     */
    private void likeTopic(final SCDietOrSportTopicModel topicModel, final boolean isLike, final LinearLayout zanLl, final TextView zanTv, final ImageView zanIv) {
        SCLikeDietOrSportModel scLikeDietOrSportModel = new SCLikeDietOrSportModel();
        // "1" asks the server to like the post and "0" to remove the like.
        scLikeDietOrSportModel.setLikeAction(isLike ? "1" : "0");
        scLikeDietOrSportModel.setTid(topicModel.getTid());
        // The liking user is the staff member from Utils.getStaffInfo, not the user whose posts
        // are listed.
        scLikeDietOrSportModel.setUid(mScStaffModel.getPersonID());
        ValredorAPIImpl.getInstance(mContext).likeDietOrSportTopic(scLikeDietOrSportModel, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                // As with the list, only an exact ArrayList result is read; the first element
                // carries the new total.
                if (t != null && t.getClass().equals(new ArrayList<SCDietOrSportLikeModel>().getClass())) {
                    ArrayList<SCDietOrSportLikeModel> likeModels = (ArrayList<SCDietOrSportLikeModel>) t;
                    if (likeModels.size() > 0) {
                        SCDietOrSportLikeModel scDietOrSportLikeModel = likeModels.get(0);
                        // The server's total replaces the shown count and is parsed into the
                        // model's like count.
                        if (scDietOrSportLikeModel != null && scDietOrSportLikeModel.getPraiseNumber() != null) {
                            zanTv.setText(scDietOrSportLikeModel.getPraiseNumber());
                            topicModel.setLikeNum(Integer.parseInt(scDietOrSportLikeModel.getPraiseNumber()));
                        }
                        // Icon, colour and Islike flip only when the reply had at least one
                        // element; an empty reply leaves the old state.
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
                // Turned back on after every success callback, whether or not the reply was used,
                // so the button can't stay disabled.
                zanLl.setClickable(true);
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // On failure nothing else changes, so the old like state stays and the user can
                // tap again.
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

    /**
     * 刷新帖子列表广播
     */
    private class RefreshTopicsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the action given to the IntentFilter in setContentView.
            if (intent.getAction().equals("BROADCAST_FORUM_REFRESH_TOPICS")) {
                String cateId = intent.getStringExtra("EXTRA_FORUM_CATE_ID");
                String tid = intent.getStringExtra("EXTRA_FORUM_TID");
                String postNum = intent.getStringExtra("EXTRA_FORUM_POST_NUM");
                String likeNum = intent.getStringExtra("EXTRA_FORUM_LIKE_NUM");
                boolean isLike = intent.getBooleanExtra("EXTRA_FORUM_IS_LIKE", false);
                boolean isTodayStep = intent.getBooleanExtra("EXTRA_IS_TODAY_STEP", false);

                // A count that is present but not a whole number, e.g. "abc", makes the whole
                // broadcast ignored before any parsing below can throw.
                if (!isCountOrEmpty(postNum) || !isCountOrEmpty(likeNum)) {
                    return;
                }

                // Only broadcasts for this screen's category (mType) are applied.
                if (!Utils.isEmpty(cateId) && !Utils.isEmpty(mType) && cateId.equals(mType)) {
                    if (isTodayStep) {
                        if (mTodayStepTopicModel == null) {
                            return;
                        }
                        // If both counts are sent, only the comment count is applied; the like
                        // count and like state are set only when postNum is empty.
                        if (!Utils.isEmpty(postNum)) {
                            mTodayStepTopicModel.setPostNum(Integer.parseInt(postNum));
                        } else if (!Utils.isEmpty(likeNum)) {
                            mTodayStepTopicModel.setLikeNum(Integer.parseInt(likeNum));
                            mTodayStepTopicModel.setIslike(isLike ? "1" : "0");
                        }
                        // Header texts and icon are redrawn from the model whichever count
                        // changed.
                        mStepCommentTv.setText(mTodayStepTopicModel.getPostNum() + "");
                        mStepZanTv.setText(mTodayStepTopicModel.getLikeNum() + "");
                        if (mTodayStepTopicModel.getIslike().equals("0")) {
                            mStepZanTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                            mStepZanIv.setImageResource(R.drawable.icon_forum_zan_uncheck);
                        } else {
                            mStepZanTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                            mStepZanIv.setImageResource(R.drawable.icon_forum_zan_check);
                        }
                    } else {
                        // A broadcast for a list post with no tid triggers a full reload from page
                        // 1.
                        if (Utils.isEmpty(tid)) {
                            mPage = 1;
                            getForumTopicList(false);
                        } else {
                            for (SCDietOrSportTopicModel topicModel : mForumTopicList) {
                                // The first post with the same tid is updated in place and the
                                // list re-submitted; if no post matches, nothing happens.
                                if (topicModel.getTid().equals(tid)) {
                                    SCDietOrSportTopicModel updateTopicModel = topicModel;
                                    if (!Utils.isEmpty(postNum)) {
                                        updateTopicModel.setPostNum(Integer.parseInt(postNum));
                                    } else if (!Utils.isEmpty(likeNum)) {
                                        updateTopicModel.setLikeNum(Integer.parseInt(likeNum));
                                        updateTopicModel.setIslike(isLike ? "1" : "0");
                                    }
                                    mSportAdapter.updateList(mForumTopicList);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns true for an empty value or any text Integer.parseInt accepts, e.g. "12" or "-3";
         * "1.5" or a value beyond int range returns false.
         */
        private boolean isCountOrEmpty(String value) {
            if (Utils.isEmpty(value)) {
                return true;
            }
            try {
                Integer.parseInt(value);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    @Override
    public void onDestroy() {
        /**取消注册广播*/
        mContext.unregisterReceiver(mRefreshTopicsReceiver);

        // The receiver is removed before the base class finishes its own teardown.
        super.onDestroy();
    }
}
