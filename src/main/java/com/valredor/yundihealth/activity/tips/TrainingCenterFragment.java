/*
 * Lists the staff member's collected training articles in a paged, pull-to-refresh list, next to a
 * create button and an entry to the category screen. onCreate binds the views and registers a
 * broadcast receiver. initWidget builds the adapter over mCollectedArticleList and loads page 1.
 * startInvoke then attaches the click, refresh and load-more listeners, so it needs the adapter
 * from initWidget. Every reload goes through getCollectedArticle, and the refresh, load-more,
 * uncollect and broadcast paths all share mPage.
 */
package com.valredor.yundihealth.activity.tips;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCCollectArticleModel;
import com.valredor.sdk.model.SCCollectedArticleModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.tips.adapter.TrainingCenterAdapter;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 ** 训练中心
 */
public class TrainingCenterFragment extends BaseFragment {

    /**
     * The hosting activity, taken in onCreate. The receiver is registered and unregistered on this
     * same context, which keeps the two calls paired.
     */
    private Context mContext;
    private SCStaffModel mSCStaffModel;

    private LinearLayout mCreateLl, mLibraryLl;
    private RelativeLayout mEmptyRl;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TrainingCenterAdapter mAdapter;
    /**
     * The single list instance shared with the adapter. It is cleared and refilled in place, and
     * the same reference is passed back to setNewData.
     */
    private List<SCCollectedArticleModel> mCollectedArticleList = new ArrayList<>();
    /**
     * mPage is the 1-based page to request next and mCount is the page size. Refresh paths reset
     * mPage to 1, load-more advances it, and a failed load-more steps it back.
     */
    private int mPage = 1, mCount = 10;

    /**
     * Created with the fragment, registered in onCreate and unregistered in onDestroy. Those two
     * calls must stay paired.
     */
    private RefreshCollectedArticlesReceiver mRefreshCollectedArticlesReceiver = new RefreshCollectedArticlesReceiver();

    public static TrainingCenterFragment newInstance(String tabName, int position) {
        TrainingCenterFragment fragment = new TrainingCenterFragment();
        return fragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_center, container, false);
        mContext = getActivity();
        mCreateLl = (LinearLayout) view.findViewById(R.id.ll_fragment_training_center_create);
        mLibraryLl = (LinearLayout) view.findViewById(R.id.ll_fragment_training_center_library);
        mEmptyRl = (RelativeLayout) view.findViewById(R.id.rl_fragment_training_center_my_library_empty);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_fragment_training_center_my_library);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_training_center_my_library);
        // Any broadcast with this action makes the list reload from page 1.
        mContext.registerReceiver(mRefreshCollectedArticlesReceiver, new IntentFilter("BROADCAST_REFRESH_COLLECTED_ARTICLES"));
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
        // Must be loaded before getCollectedArticle, which reads the person ID from it.
        mSCStaffModel = Utils.getStaffInfo(mContext);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_base_color);
        mAdapter = new TrainingCenterAdapter(mContext, mCollectedArticleList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The first load runs as a refresh, so it clears the list and decides whether the empty
        // view shows.
        getCollectedArticle(false);
    }

    @Override
    protected void startInvoke(View view) {
        //创建
        mCreateLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
            }
        });

        //训练库
        mLibraryLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the category tab screen.
                startActivity(new Intent(mContext, TrainingCateActivity.class));
            }
        });

        //我的训练库
        mAdapter.setOnItemClickListener(new TrainingCenterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), ArticleInfoActivity.class);
                Bundle bundle = new Bundle();
                // The flag "1" is passed because every item here comes from the collected list.
                // The article id and title are passed so the detail screen can show the article.
                bundle.putSerializable("BUNDLE_ARTICLE_ID", mCollectedArticleList.get(position).getArticleId());
                bundle.putSerializable("BUNDLE_ARTICLE_TITLE", mCollectedArticleList.get(position).getTitle());
                bundle.putSerializable("BUNDLE_ARTICLE_COLLECTED", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onLongClick(int position) {
                //显示取消收藏
                showMenuDialog(mCollectedArticleList.get(position));
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 before reloading, so the cleared list is refilled from the
                // start.
                mPage = 1;
                getCollectedArticle(false);
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request. If the request fails, onFailure steps
                // mPage back so a retry asks for the same page.
                mPage++;
                getCollectedArticle(true);
            }
        }, mRecyclerView);
    }

    /**
     * 加载收藏的文章
     *
     * @param isLoadMore 是否加载更多
     */
    private void getCollectedArticle(final boolean isLoadMore) {
        // SERVERONLY requests the page from the server on every call.
        ValredorAPIImpl.getInstance(mContext).getCollectedArticle(mPage, mCount, mSCStaffModel.getPersonID(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if (t != null) {
                    // A non-null result is treated as one page of collected articles. A null
                    // result changes nothing, and the refresh spinner keeps running.
                    List<SCCollectedArticleModel> list = (List<SCCollectedArticleModel>) t;
                    // A refresh stops the spinner, drops the old items and sets the empty view
                    // from this page alone. A load-more keeps the old items and appends.
                    if (!isLoadMore) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mCollectedArticleList.clear();
                        if (list.size() > 0) {
                            mEmptyRl.setVisibility(View.GONE);
                        } else {
                            mEmptyRl.setVisibility(View.VISIBLE);
                        }
                    }
                    mCollectedArticleList.addAll(list);
                    mAdapter.setNewData(mCollectedArticleList);
                    // Trace: page 1 returns 10 items, which are shown, and loadMoreComplete runs.
                    // Page 2 returns 4, which are appended for 14 items. Page 3 returns 0, so
                    // loadMoreEnd(false) shows the end footer and mPage stays 3. A refresh that
                    // returns 0 calls loadMoreEnd(true), which hides the footer so only the empty
                    // view shows.
                    if (list.size() == 0) {
                        mAdapter.loadMoreEnd(isLoadMore ? false : true);
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // A failed load-more undoes its page increment and puts the adapter in its retry
                // state. A failed refresh only stops the spinner and keeps the items already
                // shown.
                if (isLoadMore) {
                    mPage--;
                    mAdapter.loadMoreFail();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // A toast appears only when the error maps to non-empty text.
                String errorMsg = ErrorOperation.getErrorMessage(scError, mContext);
                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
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

    private void showMenuDialog(final SCCollectedArticleModel articleModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The menu items come from a string array. Only index 0, the uncollect entry, is handled,
        // so tapping any other item just closes the menu.
        String[] mItems = mContext.getResources().getStringArray(R.array.longclick_cancel_collect_items);
        builder.setItems(mItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0://取消收藏
                        showCancelCollectDialog(articleModel.getArticleId());
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();//创建Dialog
        alertDialog.show();//显示
    }

    /**
     * 显示取消收藏对话框
     */
    private void showCancelCollectDialog(final String articleId) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(R.string.dialog_add_re_examine_title);
        alertDialog.setMessage(R.string.dialog_cancel_collect_msg);
        alertDialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Status "0" is what this screen sends to remove an article from the collection.
                // The request is sent only after the user confirms.
                collectArticle("0", articleId);
            }
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * 收藏文章
     *
     * @param isCollect
     */
    private void collectArticle(String isCollect, final String articleId) {
        SCCollectArticleModel collectArticleModel = new SCCollectArticleModel();
        collectArticleModel.setArticleId(articleId);
        collectArticleModel.setCollector(mSCStaffModel.getPersonID());
        collectArticleModel.setStatus(isCollect);
        // The request carries the article id, the staff member as collector and the given status.
        ValredorAPIImpl.getInstance(mContext).collectArticle(collectArticleModel, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                // The toast is the cancellation message whatever status was sent. The list then
                // reloads from page 1 so the removed article drops out.
                Toast.makeText(mContext, R.string.cancel_collect_success_tip, Toast.LENGTH_SHORT).show();
                mPage = 1;
                getCollectedArticle(false);

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // Falls back to a generic failure message when the error gives no text. The list
                // is left as it was.
                String errorMsg = ErrorOperation.getErrorMessage(scError, mContext);
                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.cancel_collect_failure_tip, Toast.LENGTH_SHORT).show();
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

    //---------------------------------------广播---------------------------------------//

    /**
     * 刷新收藏文章广播
     */
    class RefreshCollectedArticlesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Besides the filter set at registration, the action is checked here. A match resets
            // to page 1 and reloads.
            if (intent.getAction().equals("BROADCAST_REFRESH_COLLECTED_ARTICLES")) {
                mPage = 1;
                getCollectedArticle(false);
            }
        }
    }

    //---------------------------------------生命周期---------------------------------------//

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the registerReceiver call in onCreate on
        // the same context.
        mContext.unregisterReceiver(mRefreshCollectedArticlesReceiver);
        super.onDestroy();
    }
}
