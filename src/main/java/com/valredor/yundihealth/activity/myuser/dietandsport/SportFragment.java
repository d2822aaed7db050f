/*
 * Shows a paged, pull-to-refresh list of sport topics for one user, with a header card for today's
 * step topic taken out of the same server results. getForumTopicList fetches a page: a topic whose
 * steps and today flags are both "1" fills the header, and every other topic goes into
 * mForumTopicList, which the adapter displays. Listeners set in startInvoke open the detail,
 * chart, history, comment and share screens, and send likes through likeTopic. Comment and like
 * changes come back through onActivityResult (request 8001) or RefreshTopicsReceiver. Either path
 * patches one topic by tid or reloads page one. setType and setUserModel must be called before
 * initWidget runs.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.myuser.dietandsport.adapter.SportAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ShareBottomDialog;

import java.util.ArrayList;
import java.util.List;

public class SportFragment extends BaseFragment {
    private static final String TAG = SportFragment.class.getSimpleName();

    private Context mContext;
    private RelativeLayout mEmptyRl;
    private LinearLayout mNormalLl;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private SportAdapter mSportAdapter;

    private LinearLayout mTodayStepLl, mTodayStepNormalLl, mStepChartLl, mStepHistoryLl, mStepCommentLl, mStepShareLl, mStepZanLl;
    private TextView mStepCountTv, mStepCalorieTv, mTodayStepEmptyTv, mStepCommentTv, mStepZanTv;
    private ImageView mStepZanIv;

    /**
     * mPage is the 1-based page last requested and mCount is the page size sent to the server.
     * mAllPage is the total page count, read from the first item of a refresh. Load-more stops
     * once mPage would pass it.
     */
    private int mPage = 1;
    private int mCount = 10;
    private int mAllPage = 1;
    /**
     * Holds only the topics that are not today's step topic, in server order. The adapter is built
     * on this same list, and the item callbacks below use their position to index into it.
     */
    private List<SCDietOrSportTopicModel> mForumTopicList = new ArrayList<>();
    private SCUserModel mScUserModel;
    private SCStaffModel mScStaffModel;
    /**
     * Created along with the fragment, registered in onCreate on the activity context, and
     * unregistered in onDestroy.
     */
    private RefreshTopicsReceiver mRefreshTopicsReceiver = new RefreshTopicsReceiver();
    private String mType;
    /**
     * Records whether the pending 8001 comment request came from the header (true) or a list item
     * (false), so onActivityResult knows which model to update.
     */
    private boolean mIsTodayStep;
    /**
     * Stays null until a fetch returns a topic flagged as today's step. Every header click handler
     * checks it first and does nothing while it is null.
     */
    private SCDietOrSportTopicModel mTodayStepTopicModel;

    public void setUserModel(SCUserModel scUserModel) {
        mScUserModel = scUserModel;
    }

    public void setType(String type) {
        mType = type;
    }

    private View mParentsView;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the container views are looked up here. The header views belong to a separate
        // layout and are found later in initWidget.
        mParentsView = inflater.inflate(R.layout.fragment_diet_or_sport, container, false);
        mEmptyRl = (RelativeLayout) mParentsView.findViewById(R.id.rl_fragment_diet_or_sport_empty);
        mNormalLl = (LinearLayout) mParentsView.findViewById(R.id.ll_fragment_diet_or_sport_normal);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mParentsView.findViewById(R.id.srl_fragment_diet_or_sport);
        mRecyclerView = (RecyclerView) mParentsView.findViewById(R.id.rv_fragment_diet_or_sport);
        mContext = getActivity();
        // Marks the view as built so lazyLoad can pass its check once the fragment is also
        // visible.
        isPrepared = true;
        // The filter's action is the same string that onReceive checks again before it reads any
        // extras.
        mContext.registerReceiver(mRefreshTopicsReceiver, new IntentFilter("BROADCAST_FORUM_REFRESH_TOPICS"));
        return mParentsView;
    }

    private boolean isPrepared;

    /**
     * 视图准备好且可见时，标记懒加载已完成
     */
    @Override
    protected void lazyLoad() {
        // Returns unless both the view is built and the fragment is visible. Clearing the flag
        // only records that this has happened; no data is loaded here.
        if (!isPrepared || !mIsVisible) {
            return;
        }
        isPrepared = false;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void initWidget(View view) {
        // The staff model supplies the person id that likeTopic sends as uid.
        mScStaffModel = Utils.getStaffInfo(mContext);
        // With an empty type, none of the list or header setup runs and no fetch starts.
        if (!Utils.isEmpty(mType)) {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.app_base_color);
            mSportAdapter = new SportAdapter(mContext, mForumTopicList);
            mRecyclerView.setAdapter(mSportAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            //初始化头部
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.view_sport_list_header, (ViewGroup) mParentsView.findViewById(android.R.id.content), false);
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
            mSportAdapter.addHeaderView(headerView);

            // The first load counts as a refresh (isLoadMore false), so it clears the list, sets
            // mAllPage and picks the empty-state and header visibility.
            getForumTopicList(false);
        }
    }

    @Override
    protected void startInvoke(View view) {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from page 1, and the result replaces the list
                // instead of appending to it.
                mPage = 1;
                getForumTopicList(false);
            }
        });
        mSportAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is incremented first and rolled back if it passes the last page. For
                // example, with mAllPage 3 and mPage 3, it becomes 4, and since 4 > 3 it returns
                // to 3. A second later a toast shows and loadMoreEnd stops further requests.
                // Otherwise page 4 would be fetched.
                mPage++;
                if (mPage > mAllPage) {
                    mPage--;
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

        // Each callback reads mForumTopicList at the given position and passes that topic's tid to
        // the next screen.
        mSportAdapter.setOnItemClickListener(new SportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                startActivity(new Intent(mContext, DietOrSportDetailActivity.class)
                        .putExtra("EXTRA_FORUM_TID", mForumTopicList.get(position).getTid())
                        .putExtra("EXTRA_DIET_OR_SPORT_TYPE", mType)
                        .putExtra("EXTRA_USER_MODEL", mScUserModel));
            }

            @Override
            public void onItemStepClick(int position) {
                // List items open the step detail with EXTRA_IS_TODAY_STEP false, while the header
                // card passes true for today's topic.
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
                // Clearing the flag sends the 8001 result to the list path, which finds the topic
                // by tid.
                mIsTodayStep = false;
                startActivityForResult(new Intent(mContext, NewDietAndSportCommentActivity.class)
                        .putExtra("EXTRA_FORUM_TID", mForumTopicList.get(position).getTid())
                        , 8001);
            }

            @Override
            public void onItemZanClick(int position, final LinearLayout zanLl, final TextView zanTv, final ImageView zanIv) {
                final SCDietOrSportTopicModel topicModel = mForumTopicList.get(position);
                // The like button stays disabled until likeTopic's callback enables it again, so
                // repeated taps cannot send a second request while one is pending.
                zanLl.setClickable(false);
                // islike "0" means not yet liked, so the tap sends a like. Any other value sends
                // an unlike.
                if (topicModel.getIslike().equals("0")) {
                    likeTopic(topicModel, true, zanLl, zanTv, zanIv);
                } else {
                    likeTopic(topicModel, false, zanLl, zanTv, zanIv);
                }
            }

            @Override
            public void onItemShareClick(int position) {
                final SCDietOrSportTopicModel topicModel = mForumTopicList.get(position);
                if (topicModel != null) {
                    final ShareBottomDialog shareBottomDialog = new ShareBottomDialog();
                    // An empty title or brief falls back to the shared diet_or_sport_title string.
                    // An image is set only when the topic has at least one thumbnail.
                    shareBottomDialog.setShareTitle(!Utils.isEmpty(topicModel.getTitle()) ? topicModel.getTitle() : mContext.getResources().getString(R.string.diet_or_sport_title));
                    shareBottomDialog.setShareDes(!Utils.isEmpty(topicModel.getBrief()) ? topicModel.getBrief() : mContext.getResources().getString(R.string.diet_or_sport_title));
                    if (topicModel.getThumbnailImage().size() > 0) {
                        shareBottomDialog.setShareImageUrl(topicModel.getThumbnailImage().get(0));
                    }
                    shareBottomDialog.setShareUrl(topicModel.getJumpUrl());
                    shareBottomDialog.showDialog(getChildFragmentManager());
                }
            }
        });

        // The header click handlers below all ignore taps while mTodayStepTopicModel is null,
        // except chart and history, which need only the user model.
        mTodayStepLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                startActivity(new Intent(mContext, StepCounterChartActivity.class).putExtra("EXTRA_USER_MODEL", mScUserModel));
            }
        });

        mStepHistoryLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, StepCounterHistoryActivity.class).putExtra("EXTRA_USER_MODEL", mScUserModel));
            }
        });

        mStepCommentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTodayStepTopicModel != null) {
                    // Setting the flag makes onActivityResult write the new comment count into the
                    // header model instead of searching the list.
                    mIsTodayStep = true;
                    startActivityForResult(new Intent(mContext, NewDietAndSportCommentActivity.class)
                            .putExtra("EXTRA_FORUM_TID", mTodayStepTopicModel.getTid())
                            , 8001);
                }
            }
        });

        mStepShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTodayStepTopicModel != null) {
                    final ShareBottomDialog shareBottomDialog = new ShareBottomDialog();
                    shareBottomDialog.setShareTitle(!Utils.isEmpty(mTodayStepTopicModel.getTitle()) ? mTodayStepTopicModel.getTitle() : mContext.getResources().getString(R.string.diet_or_sport_title));
                    shareBottomDialog.setShareDes(!Utils.isEmpty(mTodayStepTopicModel.getBrief()) ? mTodayStepTopicModel.getBrief() : mContext.getResources().getString(R.string.diet_or_sport_title));
                    if (mTodayStepTopicModel.getThumbnailImage().size() > 0) {
                        shareBottomDialog.setShareImageUrl(mTodayStepTopicModel.getThumbnailImage().get(0));
                    }
                    shareBottomDialog.setShareUrl(mTodayStepTopicModel.getJumpUrl());
                    shareBottomDialog.showDialog(getChildFragmentManager());
                }
            }
        });

        mStepZanLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTodayStepTopicModel != null) {
                    mStepZanLl.setClickable(false);
                    // Same toggle rule as list items, applied to today's step topic and to the
                    // header's own like views.
                    if (mTodayStepTopicModel.getIslike().equals("0")) {
                        likeTopic(mTodayStepTopicModel, true, mStepZanLl, mStepZanTv, mStepZanIv);
                    } else {
                        likeTopic(mTodayStepTopicModel, false, mStepZanLl, mStepZanTv, mStepZanIv);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 8001 is handled here. Results for other codes go only to the super call.
        switch (requestCode) {
            case 8001:
                Activity mContext = (Activity) this.mContext;
                if (resultCode == Activity.RESULT_OK) {
                    String tid = data.getStringExtra("EXTRA_FORUM_TID");
                    String postNum = data.getStringExtra("EXTRA_FORUM_POST_NUM");
                    // For the header, the returned count is written straight into the model and
                    // its text view. For a list item, the topic is found by tid.
                    if (mIsTodayStep) {
                        mTodayStepTopicModel.setPostNum(Integer.parseInt(postNum));
                        mStepCommentTv.setText(postNum);
                    } else {
                        // If the result lacks a tid or a count, the whole list reloads from page
                        // 1. Otherwise the first topic with a matching tid gets the parsed count
                        // and the adapter is refreshed. If no topic matches, nothing changes.
                        if (Utils.isEmpty(tid) || Utils.isEmpty(postNum)) {
                            mPage = 1;
                            getForumTopicList(false);
                        } else {
                            for (SCDietOrSportTopicModel topicModel : mForumTopicList) {
                                if (topicModel.getTid().equals(tid)) {
                                    topicModel.setPostNum(Integer.parseInt(postNum));
                                    mSportAdapter.updateList(mForumTopicList);
                                    return;
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 获取帖子列表
     */
    private void getForumTopicList(final boolean isLoadMore) {
        // Requests page mPage of size mCount for this type and user, from the server only. The
        // callback's isLoadMore decides whether the page replaces the list or is appended to it.
        ValredorAPIImpl.getInstance(mContext).getDietOrSportTopics(mPage, mCount, mType, mScUserModel.getUserId(), "1", new SCResultInterface() {
            @Override
            public <T> void onSuccess(T obj, SCSuccess success, SCError error) {
                // Generic erasure makes new ArrayList<T>().getClass() equal ArrayList.class, so
                // only a result whose runtime class is exactly ArrayList is handled. Any other
                // result skips all of the handling below.
                if (obj != null && obj.getClass().equals(new ArrayList<T>().getClass())) {
                    List<SCDietOrSportTopicModel> list = (List<SCDietOrSportTopicModel>) obj;
                    if (!isLoadMore) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mForumTopicList.clear();
                        if (list.size() > 0) {
                            // The empty layout shows when the page is empty, or when its only item
                            // is today's step topic, because that topic goes to the header instead
                            // of the list. For example, a one-item page with both flags "1" shows
                            // the empty layout but still fills the header.
                            if (list.size() == 1 && !TextUtils.isEmpty(list.get(0).getStepsFlag()) && !TextUtils.isEmpty(list.get(0).getTodayFlag()) && list.get(0).getStepsFlag().equals("1") && list.get(0).getTodayFlag().equals("1")) {
                                mEmptyRl.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyRl.setVisibility(View.GONE);
                            }
                            // The first item of a non-empty refresh page supplies the total page
                            // count that the load-more listener compares against.
                            mAllPage = list.get(0).getAllPage();
                        } else {
                            mEmptyRl.setVisibility(View.VISIBLE);
                        }
                    }
                    if (list.size() > 0) {
                        // Each result is sorted here: a topic with both flags "1" replaces the
                        // header model and redraws the header, and every other topic is appended
                        // to the list. The same split applies to load-more pages.
                        for (SCDietOrSportTopicModel topicModel : list) {
                            if (!TextUtils.isEmpty(topicModel.getStepsFlag()) && !TextUtils.isEmpty(topicModel.getTodayFlag()) && topicModel.getStepsFlag().equals("1") && topicModel.getTodayFlag().equals("1")) {
                                mTodayStepTopicModel = topicModel;
                                // Step number and calories come only from the first extension
                                // entry. Without one, the header keeps whatever those views showed
                                // before.
                                if (mTodayStepTopicModel.getExtension() != null && mTodayStepTopicModel.getExtension().size() > 0) {
                                    SCDietOrSportExtension sportExtension = mTodayStepTopicModel.getExtension().get(0);
                                    mStepCountTv.setText(sportExtension.getNumber());
                                    mStepCalorieTv.setText("约" + sportExtension.getCalorie() + "大卡");
                                }
                                mStepCommentTv.setText("" + mTodayStepTopicModel.getPostNum());
                                mStepZanTv.setText("" + mTodayStepTopicModel.getLikeNum());
                                // The like colour and icon follow the same rule as likeTopic: "0"
                                // shows grey and unchecked, and any other value shows the base
                                // colour and checked.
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
                    // Header visibility changes only on a refresh. The empty text shows when no
                    // today's step topic has been seen.
                    if (!isLoadMore) {
                        if (mTodayStepTopicModel == null) {
                            mTodayStepNormalLl.setVisibility(View.GONE);
                            mTodayStepEmptyTv.setVisibility(View.VISIBLE);
                        } else {
                            mTodayStepNormalLl.setVisibility(View.VISIBLE);
                            mTodayStepEmptyTv.setVisibility(View.GONE);
                        }
                    }
                    mSportAdapter.updateList(mForumTopicList);
                    // An empty page ends load-more, passing true on a refresh and false on
                    // load-more. Any non-empty page just completes the current load-more.
                    if (list.size() == 0) {
                        mSportAdapter.loadMoreEnd(isLoadMore ? false : true);
                    } else {
                        mSportAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
                // A failed load-more rolls back the page increment, so a retry asks for the same
                // page again. A failed refresh only stops the spinner.
                if (isLoadMore) {
                    mPage--;
                    mSportAdapter.loadMoreFail();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Sends a like ("1") or unlike ("0") for the topic's tid as the current staff member. On
     * success it takes the first returned like model: its praise number string becomes both the
     * shown count and the model's likeNum. Then the colour, icon and islike are set to match
     * isLike, so the next tap sends the opposite action.
     */
    private void likeTopic(final SCDietOrSportTopicModel topicModel, final boolean isLike, final LinearLayout zanLl, final TextView zanTv, final ImageView zanIv) {
        SCLikeDietOrSportModel scLikeDietOrSportModel = new SCLikeDietOrSportModel();
        scLikeDietOrSportModel.setLikeAction(isLike ? "1" : "0");
        scLikeDietOrSportModel.setTid(topicModel.getTid());
        scLikeDietOrSportModel.setUid(mScStaffModel.getPersonID());
        ValredorAPIImpl.getInstance(mContext).likeDietOrSportTopic(scLikeDietOrSportModel, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T obj, SCSuccess success, SCError error) {
                if (obj != null && obj.getClass().equals(new ArrayList<T>().getClass())) {
                    List<SCDietOrSportLikeModel> likeModels = (List<SCDietOrSportLikeModel>) obj;
                    if (likeModels.size() > 0) {
                        SCDietOrSportLikeModel scDietOrSportLikeModel = likeModels.get(0);
                        if (scDietOrSportLikeModel != null && scDietOrSportLikeModel.getPraiseNumber() != null) {
                            zanTv.setText(scDietOrSportLikeModel.getPraiseNumber());
                            // The server returns the count as a string. It is shown as-is and
                            // parsed into the model so that later redraws use the same value.
                            topicModel.setLikeNum(Integer.parseInt(scDietOrSportLikeModel.getPraiseNumber()));
                        }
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
                // The button is enabled again on every success callback, including when the
                // response is not a list or is empty. The failure callback also enables it.
                zanLl.setClickable(true);
            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
                zanLl.setClickable(true);
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    public void onDestroy() {
        // Unregistering before the super call pairs with the registration in onCreate on the same
        // context.
        mContext.unregisterReceiver(mRefreshTopicsReceiver);
        super.onDestroy();
    }

    /**
     * 刷新广播
     */
    private class RefreshTopicsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast applies only when its category id matches this fragment's type. Other
            // types' fragments ignore it.
            if (intent.getAction().equals("BROADCAST_FORUM_REFRESH_TOPICS")) {
                String cateId = intent.getStringExtra("EXTRA_FORUM_CATE_ID");
                String tid = intent.getStringExtra("EXTRA_FORUM_TID");
                String postNum = intent.getStringExtra("EXTRA_FORUM_POST_NUM");
                String likeNum = intent.getStringExtra("EXTRA_FORUM_LIKE_NUM");
                boolean isLike = intent.getBooleanExtra("EXTRA_FORUM_IS_LIKE", false);
                boolean isTodayStep = intent.getBooleanExtra("EXTRA_IS_TODAY_STEP", false);
                if (!Utils.isEmpty(cateId) && !Utils.isEmpty(mType) && cateId.equals(mType)) {
                    if (isTodayStep) {
                        // A comment count takes priority. The like count and like state are
                        // applied only when no comment count is sent. The header is then redrawn
                        // from the model in either case.
                        if (!Utils.isEmpty(postNum)) {
                            mTodayStepTopicModel.setPostNum(Integer.parseInt(postNum));
                        } else if (!Utils.isEmpty(likeNum)) {
                            mTodayStepTopicModel.setLikeNum(Integer.parseInt(likeNum));
                            mTodayStepTopicModel.setIslike(isLike ? "1" : "0");
                        }
                        mStepCommentTv.setText("" + mTodayStepTopicModel.getPostNum());
                        mStepZanTv.setText("" + mTodayStepTopicModel.getLikeNum());
                        if (mTodayStepTopicModel.getIslike().equals("0")) {
                            mStepZanTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                            mStepZanIv.setImageResource(R.drawable.icon_forum_zan_uncheck);
                        } else {
                            mStepZanTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                            mStepZanIv.setImageResource(R.drawable.icon_forum_zan_check);
                        }
                    } else {
                        // A broadcast without a tid reloads the whole list from page 1. Otherwise
                        // only the first topic with a matching tid is updated, using the same
                        // comment-before-like priority, and the adapter is refreshed.
                        if (Utils.isEmpty(tid)) {
                            mPage = 1;
                            getForumTopicList(false);
                        } else {
                            for (SCDietOrSportTopicModel topicModel : mForumTopicList) {
                                if (topicModel.getTid().equals(tid)) {
                                    if (!Utils.isEmpty(postNum)) {
                                        topicModel.setPostNum(Integer.parseInt(postNum));
                                    } else if (!Utils.isEmpty(likeNum)) {
                                        topicModel.setLikeNum(Integer.parseInt(likeNum));
                                        topicModel.setIslike(isLike ? "1" : "0");
                                    }
                                    mSportAdapter.updateList(mForumTopicList);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
