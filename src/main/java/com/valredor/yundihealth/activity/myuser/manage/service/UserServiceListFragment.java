/*
 * Base for a patient's paged service lists, with pull-down refresh and pull-up load-more.
 * Subclasses supply only the server request for a page and the adapter. The base keeps the page
 * counter, the growing item list that the adapter reads, and the empty view. Each load passes a
 * callback that appends the returned page, advances the counter, and either creates the adapter on
 * first data or notifies it. The patient must be stored in the arguments through withUser before
 * the view is created.
 */
package com.valredor.yundihealth.activity.myuser.manage.service;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者服务页（UserServiceActivity）的一个列表：该患者的一类服务记录，分页，下拉刷新、上拉加载
 */
public abstract class UserServiceListFragment<M> extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    protected SCUserModel mScUserModel;
    private PullToRefreshListView mListView;
    private View mEmptyView;
    private BaseAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter and later cleared and refilled in place, so
     * the adapter always sees the current rows without being rebuilt.
     */
    private List<M> mList = new ArrayList<M>();
    /**
     * Next page to request, starting at 1. It advances only after a successful page, so a failed
     * load-more asks for the same page again. With count 10, the first load fetches page 1 and
     * leaves the counter at 2, so pulling up then requests page 2.
     */
    private int mPage = 1;
    private int mCount = 10;

    /**
     * Stores the patient under "userinfo", the key onCreateView reads back. Returning the typed
     * fragment lets the subclass factories return it directly.
     */
    protected static <F extends UserServiceListFragment<?>> F withUser(F fragment, SCUserModel scUserModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", scUserModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** 向服务器取第 page 页 */
    protected abstract void request(int page, int count, SCResultInterface resultInterface);

    protected abstract BaseAdapter createAdapter(List<M> list);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_service_list, container, false);
        // Reads the patient stored by withUser; the subclass request methods dereference it.
        mScUserModel = (SCUserModel) getArguments().getSerializable("userinfo");
        mListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv_fragment_user_service);
        // BOTH turns on pull-down and pull-up, which arrive in onPullDownToRefresh and
        // onPullUpToRefresh below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mEmptyView = view.findViewById(R.id.fragment_user_service_empty_view);
        // When the view is recreated while the fragment instance survives, the existing adapter
        // and its list are attached to the new ListView before reloading.
        if (null != mAdapter) {
            mListView.setAdapter(mAdapter);
        }
        load(true);
        return view;
    }

    /**
     * @param isRefresh 是否从第一页重新加载
     */
    private void load(final boolean isRefresh) {
        // Refresh restarts from page 1; the list itself is only cleared once the new page has
        // arrived.
        if (isRefresh) {
            mPage = 1;
        }
        request(mPage, mCount, new SCResultInterface() {

            @Override
            public <T> void onSuccess(T result, SCSuccess success, SCError error) {
                // The pull indicator is stopped first, so it ends even when the result is
                // discarded below.
                mListView.onRefreshComplete();
                // A detached fragment, or a result that is not a List, leaves the list and page
                // counter untouched.
                if (null == getActivity() || !(result instanceof List)) {
                    return;
                }
                if (isRefresh) {
                    mList.clear();
                }
                // This is an unchecked cast: the subclass request is expected to deliver elements
                // of type M.
                mList.addAll((List<M>) result);
                mPage++;
                // The adapter is created on the first successful load only; after that it is just
                // notified.
                if (null == mAdapter) {
                    mAdapter = createAdapter(mList);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // Visibility follows the whole accumulated list, so an empty later page does not
                // show the empty view once earlier rows exist.
                mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
                // A failure only stops the indicator; the rows and the page counter stay as they
                // were.
                mListView.onRefreshComplete();
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {
            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        load(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        load(false);
    }
}
