/*
 * Shows one blood-pressure report in a web view for the user passed in under the "userinfo" extra.
 * If the launch intent carries a non-empty "url" extra, as the list screen's item click sends,
 * that page loads directly. Otherwise the first page of reports is fetched from the server and the
 * first entry's report page is built and loaded. If that fetch returns nothing, an empty-state
 * layout replaces the web view. The title-bar menu button appears only after a non-empty fetch and
 * hands the same user model on to the full report list.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.PressureReportModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.widget.X5ProgressWebView;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PressureReportActivity extends BaseFragmentActivity implements View.OnClickListener {
    private final static String TAG = PressureReportActivity.class.getSimpleName();
    protected Button mTopBackBtn;//返回按钮
    protected TextView mTopTitleTextView;//标题
    protected Button mTopMenuBtn;//菜单按钮 -> 显示为更多
    private Bundle mBundle;
    /**
     * User model read from the "userinfo" extra; the menu button forwards it to the list screen.
     */
    private SCUserModel mScUserModel;
    /**
     * Sent with the report request; it is empty when the model has no id and stays null when no
     * model was passed.
     */
    private String userId;
    private X5ProgressWebView mWebView;
    private List<PressureReportModel> mList;
    private LinearLayout mEmptyLl;
    /**
     * Only page 1 of up to 10 reports is requested, and only the first entry of that page is
     * displayed.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    protected void initFragments() {

    }

    /**
     * Binds the title bar, web view and empty-state layout. The menu button starts hidden and is
     * shown only after a report list with at least one entry arrives.
     */
    @Override
    protected void initWidget() {
        mTopBackBtn = (Button) findViewById(R.id.activity_title_layout_btn_back);
        mTopTitleTextView = (TextView) findViewById(R.id.activity_title_layout_title_textview);
        mTopMenuBtn = (Button) findViewById(R.id.activity_title_layout_btn_menu);
        mWebView = (X5ProgressWebView) findViewById(R.id.patient_pressure_report_webview);
        mEmptyLl = (LinearLayout) findViewById(R.id.patient_pressure_report_empty_ll);

        mTopMenuBtn.setText("更多");
        mTopMenuBtn.setVisibility(View.GONE);
        mTopTitleTextView.setText("家庭血压报告");
        mTopMenuBtn.setBackground(null);
        mTopMenuBtn.setOnClickListener(this);
        mTopBackBtn.setOnClickListener(this);
    }

    /**
     * Inflates the layout, then reads the user from the extras; both null checks let the screen
     * open without extras, and in that case no user is set.
     */
    @Override
    protected void setContenView() {
        MobclickAgent.openActivityDurationTrack(false);//取消默认的页面统计方式
        setContentView(R.layout.activity_patient_pressure_report);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
            if (mBundle != null && mBundle.get("userinfo") != null) {
                mScUserModel = (SCUserModel) mBundle.get("userinfo");
                userId = mScUserModel.getUserId() == null ? "" : mScUserModel.getUserId();
            }
        }
    }

    /**
     * Picks between two entry modes: a supplied "url" extra loads at once, otherwise the list is
     * fetched to find a report to show. It relies on mWebView having been bound in initWidget.
     */
    @Override
    protected void startInvoke() {
        initWebViewSettings();
        mWebView.setClickable(true);
        // Keeps link navigation inside this web view by loading the requested URL itself and
        // returning true, which marks the navigation as handled here.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        } else {
            getReportList();
        }
    }

    /**
     * Asks the server only, with no cached data, for page pageNo of size pageSize and dismisses
     * the progress dialog in every callback.
     */
    private void getReportList() {
        ValredorAPIImpl.getInstance(this).getBpReportList(pageNo, pageSize, userId, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T result, SCSuccess success, SCError error) {
                dismissProgressDialog();
                if (result != null) {
                    List<PressureReportModel> resultModel = (List<PressureReportModel>) result;
                    if (resultModel.size() > 0) {
                        mTopMenuBtn.setVisibility(View.VISIBLE);
                        //index first position
                        String url = SCNetUrl.SCURL_BASEIP + "/bloodpressurereport/jmpRecentReport.mv?userId=" + resultModel.get(0).getUserId() + "&reportId=" + resultModel.get(0).getId() + "&isApp=1";
                        mWebView.loadUrl(url);
                    } else {
                        // An empty page and a null result both swap the web view for the
                        // empty-state layout.
                        mWebView.setVisibility(View.GONE);
                        mEmptyLl.setVisibility(View.VISIBLE);
                    }
                } else {
                    mWebView.setVisibility(View.GONE);
                    mEmptyLl.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
                dismissProgressDialog();
                String errorMessage = ErrorOperation.getErrorMessage(error,PressureReportActivity.this);
                if (!TextUtils.isEmpty(errorMessage))
                    Toast.makeText(PressureReportActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancle(SCSuccess success, SCError error) {
                dismissProgressDialog();
            }
            @Override
            public void onFinish(SCSuccess success, SCError error) {
                dismissProgressDialog();
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Configures the web view before any load: scripts, DOM storage and databases on, zoom and
     * wide viewport enabled. LOAD_NO_CACHE makes every page come from the network rather than the
     * cache.
     */
    private void initWebViewSettings() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("血压报告");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("血压报告");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_layout_btn_back:
                finish();
                break;
            // Opens the full report list for the same user and closes this screen, so pressing
            // back on the list does not return here.
            case R.id.activity_title_layout_btn_menu:
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("userinfo", mScUserModel);
                openActivity(PressureReportListActivity.class, mBundle);
                finish();
                break;
            default:
                break;
        }
    }
}
