/*
 * Shows the studios of the signed-in staff member as an expandable list, with each studio from the
 * server as a top-level row and its child companies as sub-rows. onCreate binds the views and
 * reads the stored staff info. initWidget builds the adapter and makes the first request, and
 * startInvoke attaches pull-to-refresh and load-more listeners that both go through getStudioList.
 * Paging state lives in mPage, which a refresh resets to 1 and a load-more raises before its
 * request. Every reply rebuilds the adapter data from the shared mMultiItemEntityList.
 */
package com.valredor.yundihealth.activity.studio;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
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
import com.valredor.yundihealth.activity.studio.adapter.StudioExpandableAdapter;
import com.valredor.yundihealth.activity.studio.entity.StudioLevel0Item;
import com.valredor.yundihealth.activity.studio.entity.StudioLevel1Item;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StudioFragment extends BaseFragment {

    private Context mContext;
    private SCStaffModel mStaffInfo;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mEmptyLl;
    private StudioExpandableAdapter mAdapter;
    /**
     * Page number sent with the next request, starting at 1; it is incremented before a load-more
     * and decremented again if that request fails.
     */
    private int mPage = 1;
    /**
     * Rows requested per page.
     */
    private int mCount = 10;
    /**
     * Flattened adapter data: one StudioLevel0Item per studio, each holding its child rows; this
     * same list object is handed to the adapter on every reply.
     */
    private List<MultiItemEntity> mMultiItemEntityList = new ArrayList<>();
    private List<ScStudioListModel> mStudioList = new ArrayList<>();

    public static StudioFragment newInstance(String text, int index) {
        StudioFragment fragment = new StudioFragment();
        return fragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_studio, container, false);
        mContext = getActivity();
        // Staff info is read once here; getStudioList dereferences it for the person ID, so it
        // must be set before initWidget issues the first request.
        mStaffInfo = Utils.getStaffInfo(getContext());
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_fragment_studio);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_studio);
        mEmptyLl = (LinearLayout) view.findViewById(R.id.no_content);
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
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_base_color);
        // The adapter is created here and startInvoke attaches its load-more listener to it, so
        // initWidget has to run before startInvoke.
        mAdapter = new StudioExpandableAdapter(mContext, mMultiItemEntityList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The first load is a refresh (isLoadMore false), which clears the lists and expands the
        // first studio.
        getStudioList(false);
    }

    @Override
    protected void startInvoke(View view) {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down starts over at page 1 and replaces the whole list.
                mPage = 1;
                getStudioList(false);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request and onFailure steps it back: at page 2,
                // a load-more asks for page 3, and if it fails mPage returns to 2, so the next
                // scroll asks for page 3 again.
                mPage++;
                getStudioList(true);
            }
        }, mRecyclerView);
    }

    /**
     * Fetches page mPage of the staff member's studios from the server only and merges it into the
     * list: a refresh replaces the rows, a load-more appends them. A null result is handled as no
     * more data.
     */
    private void getStudioList(final boolean isLoadMore) {
        ValredorAPIImpl.getInstance(getContext())
                .getStudioList(mStaffInfo.getPersonID(), mPage, mCount, new SCResultInterface() {
                    @Override
                    public <T> void onSuccess(T datas, SCSuccess mSuccessInfo, SCError error) {
                        if (datas != null) {
                            // The generic callback result is cast unchecked to a list of studio
                            // models.
                            List<ScStudioListModel> listModel = (List<ScStudioListModel>) datas;
                            if (!isLoadMore) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                mMultiItemEntityList.clear();
                                mStudioList.clear();

                                // The empty view is only toggled on a refresh; a load-more that
                                // returns nothing leaves the existing rows and the empty view as
                                // they are.
                                if (listModel.size() > 0) {
                                    mEmptyLl.setVisibility(View.GONE);
                                } else {
                                    mEmptyLl.setVisibility(View.VISIBLE);
                                }
                            }
                            mStudioList.addAll(listModel);
                            for (ScStudioListModel studioModel : listModel) {
                                StudioLevel0Item item0 = new StudioLevel0Item(studioModel);
                                // Each child company becomes a level-1 row under its studio and is
                                // given the parent studio's index.
                                for (ScStudioListModel.ChildCompany childCompany : studioModel.getChildCompany()) {
                                    StudioLevel1Item item1 = new StudioLevel1Item(childCompany);
                                    item1.getStudioModel().setIndex(studioModel.getIndex());
                                    item0.addSubItem(item1);
                                }
                                mMultiItemEntityList.add(item0);
                            }
                            // The whole accumulated list is passed again, so after a load-more the
                            // adapter holds the old and new rows together.
                            mAdapter.setNewData(mMultiItemEntityList);
                            if (!isLoadMore) {
                                // After a refresh the first group is expanded so its child
                                // companies show at once.
                                mAdapter.expand(0);
                            }
                            // An empty page ends paging: loadMoreEnd(!isLoadMore) passes true on a
                            // refresh, hiding the end footer, and false on a load-more, showing
                            // it. A non-empty page only completes the load-more state, so further
                            // pages can still be requested.
                            if (listModel.size() == 0) {
                                mAdapter.loadMoreEnd(!isLoadMore);
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                        } else {
                            // A null result on a refresh empties both lists, pushes the empty list
                            // to the adapter and shows the empty view; in either case paging is
                            // ended.
                            if (!isLoadMore) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                mMultiItemEntityList.clear();
                                mStudioList.clear();
                                mAdapter.setNewData(mMultiItemEntityList);
                                mEmptyLl.setVisibility(View.VISIBLE);
                            }
                            mAdapter.loadMoreEnd(!isLoadMore);
                        }
                    }

                    @Override
                    public void onFailure(SCSuccess mSuccessInfo, SCError error, Throwable e) {
                        // A failed load-more undoes its page increment so the same page is
                        // requested again; a failed refresh only stops the spinner and keeps the
                        // current rows.
                        if (isLoadMore) {
                            mPage--;
                            mAdapter.loadMoreFail();
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onCancle(SCSuccess mSuccessInfo, SCError error) {

                    }

                    @Override
                    public void onFinish(SCSuccess mSuccessInfo, SCError error) {

                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}
