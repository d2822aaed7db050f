/*
 * Shows a paged list of one patient's schemes of type T. The patient comes from the "userinfo"
 * extra in setContentView, and startInvoke loads page 1. Pulling up at the end loads the next
 * page, and returning from the add or detail screen reloads from page 1. Subclasses supply the
 * title, the load call, the adapter and the add and detail intents. Every response goes through
 * getSchemesResult, which updates mList in place, refreshes the adapter and switches between the
 * empty and normal views.
 */
package com.valredor.yundihealth.activity.myuser.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 患者某类方案的全部记录（分页上拉加载）：右上角“添加”打开新增页，点击一条打开详情；
 * 新增或详情返回后重新加载。各类方案只需给出标题、读取方式、列表适配器和要打开的页面。
 */
public abstract class SchemeListActivity<T extends Serializable> extends TitleActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Marks returns from the add and detail screens; the result code they return is not checked.
     */
    protected static final int REQUEST_ADD = 9;
    protected static final int REQUEST_DETAIL = 10;

    private View mEmptyView;
    private View mNormalView;
    private PullToRefreshListView mListView;
    private BaseAdapter mAdapter;

    /**
     * The whole set of intent extras is kept for subclasses, not just the patient.
     */
    protected Bundle mBundle;
    protected SCUserModel mScUserModel;
    /**
     * Shared with the adapter from createAdapter, so it is only changed in place.
     */
    protected List<T> mList = new ArrayList<T>();

    /**
     * The next page to request; it advances only when a page returns items.
     */
    private int mPage = 1;
    private int mCount = 5;

    /** 标题 */
    protected abstract int getTitleRes();

    /** 读取患者的第 page 页方案 */
    protected abstract void loadSchemes(SCUserModel user, int page, int count, SCResultInterface result);

    /** 列表适配器 */
    protected abstract BaseAdapter createAdapter(List<T> list);

    /** 刷新列表适配器 */
    protected abstract void refreshAdapter(BaseAdapter adapter, List<T> list);

    /** 新增页（带上 userinfo 的 bundle） */
    protected abstract Intent getAddIntent(Bundle bundle);

    /** 详情页（带上 userinfo 的 bundle） */
    protected abstract Intent getDetailIntent(Bundle bundle, T scheme);

    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        mTopTitleTextView.setText(getTitleRes());
        mTopTitleMenu.setText(R.string.button_add);
        mTopTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The add screen receives a new bundle holding only the patient.
                bundle.putSerializable("userinfo", mScUserModel);
                startActivityForResult(getAddIntent(bundle), REQUEST_ADD);
            }
        });
        mTopTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns result code 1000 to the caller, then finishes.
                setResult(1000);
                finish();
            }
        });
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_scheme_list);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
            mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
        }
    }

    @Override
    protected void initWidget() throws Exception {
        mEmptyView = findViewById(R.id.scheme_list_empty_view);
        mNormalView = findViewById(R.id.scheme_list_normal_view);
        mListView = (PullToRefreshListView) findViewById(R.id.scheme_list_listview);
        mAdapter = createAdapter(mList);
        // Only pull-up from the end triggers loading, through onPullUpToRefresh; pull-down is
        // turned off.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第一行是刷新提示
                if (position - 1 >= 0 && position - 1 < mList.size()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userinfo", mScUserModel);
                    // position - 1 maps the clicked row to mList; clicks outside the list range
                    // are ignored by the check above.
                    startActivityForResult(getDetailIntent(bundle, mList.get(position - 1)), REQUEST_DETAIL);
                }
            }
        });
    }

    @Override
    protected void startInvoke() throws Exception {
        getSchemes();
    }

    private void getSchemes() {
        // Without a patient, nothing is requested.
        if (mScUserModel != null) {
            // The requested page is captured in the callback, so the response is applied to the
            // page that was asked for even if mPage changes meanwhile.
            loadSchemes(mScUserModel, mPage, mCount, getSchemesResult(mPage));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD || requestCode == REQUEST_DETAIL) {
            // Resets to page 1 so the callback clears the list and refills it, whatever result the
            // other screen returned.
            mPage = 1;
            getSchemes();
        }
    }

    /** 第 page 页的结果；第 1 页换掉整个列表 */
    private SCResultInterface getSchemesResult(final int page) {
        return new SCResultInterface() {

            @Override
            public <V> void onSuccess(V result, SCSuccess scInformation, SCError scError) {
                mListView.onRefreshComplete();
                // A non-list result leaves mList untouched, but the empty and normal views are
                // still updated.
                if (result instanceof List) {
                    List<T> list = (List<T>) result;
                    // Page 1 replaces the whole list; later pages append to it.
                    if (page == 1) {
                        mList.clear();
                    }
                    // An empty page leaves mPage unchanged, so the next pull-up asks for the same
                    // page again. For example, after pages 1 and 2 return items mPage is 3, and if
                    // page 3 is empty the next pull asks for 3 again.
                    if (!list.isEmpty()) {
                        // Uses page + 1 rather than mPage + 1, so a reload from page 1 always sets
                        // mPage to 2.
                        mPage = page + 1;
                        mList.addAll(list);
                    }
                    refreshAdapter(mAdapter, mList);
                }
                mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                mNormalView.setVisibility(mList.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // Ends the pull-up spinner on failure as well as on success.
                mListView.onRefreshComplete();
                String errorMsg = ErrorOperation.getErrorMessage(scError, SchemeListActivity.this);
                // The toast is shown only when a non-empty message is found.
                if (!Utils.isEmpty(errorMsg)) {
                    Toast.makeText(SchemeListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        };
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getSchemes();
    }
}
