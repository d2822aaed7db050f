/*
 * Shows an article as a web page, with a collect toggle in the title bar and a button that hands
 * the article to SelectPatientActivity. setContentView reads the article id, title and collected
 * state from the launching Intent and builds the page URL. initWidget loads the staff record that
 * supplies the collector id. startInvoke registers this class for page callbacks. changeTitleText
 * binds the title-bar button and sets its label. collectArticle sends the toggle to the server and
 * changes the stored state only after success.
 */
package com.valredor.yundihealth.activity.tips;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCArticleModel;
import com.valredor.sdk.model.SCCollectArticleModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.WebActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;

/**
 * 文章详情：网页显示文章，标题栏右边的按钮收藏 / 取消收藏
 * 打开方：TrainingCenterFragment、TrainingArticlesFragment（BUNDLE_ARTICLE_ID、BUNDLE_ARTICLE_TITLE、BUNDLE_ARTICLE_COLLECTED），
 * StudyArticleActivity（"userinfo" 为 SCArticleModel）
 * 底部“发送给患者”打开 SelectPatientActivity（BUNDLE_ARTICLE_ID、BUNDLE_ARTICLE_TITLE）
 */
public class ArticleInfoActivity extends WebActivity implements WebActivity.WebClientListener {

    /** 收藏状态："1" 已收藏，"0" 未收藏 */
    private static final String COLLECTED = "1";
    private static final String NOT_COLLECTED = "0";

    /** 收藏状态变了，通知“我的训练库”刷新 */
    private static final String BROADCAST_REFRESH_COLLECTED_ARTICLES = "BROADCAST_REFRESH_COLLECTED_ARTICLES";

    private String mArticleId;
    private String mArticleTitle;
    /**
     * Holds "1" or "0"; setContentView maps any other value, null included, to "0".
     */
    private String mCollected = NOT_COLLECTED;
    private SCStaffModel mSCStaffModel;
    /** 收藏按钮（标题栏右边的按钮；标题栏控件是各页面共用的静态字段，这里留住本页的那个） */
    private Button mCollectBtn;

    @Override
    protected void setContentView() throws Exception {
        super.setContentView();
        //网页下面加“发送给患者”
        setContentView(R.layout.activity_article_info);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Object article = bundle.get("userinfo");
            // An SCArticleModel under "userinfo" takes priority; anything else there falls back to
            // the three separate string extras.
            if (article instanceof SCArticleModel) {
                SCArticleModel articleModel = (SCArticleModel) article;
                mArticleId = articleModel.getArticleId();
                mArticleTitle = articleModel.getTitle();
                mCollected = articleModel.getCollected();
            } else {
                mArticleId = bundle.getString("BUNDLE_ARTICLE_ID");
                mArticleTitle = bundle.getString("BUNDLE_ARTICLE_TITLE");
                mCollected = bundle.getString("BUNDLE_ARTICLE_COLLECTED");
            }
        }
        // Normalising here means later checks only compare against "1", so "true" or a missing
        // extra both end up as "0".
        if (!COLLECTED.equals(mCollected)) {
            mCollected = NOT_COLLECTED;
        }
        // Without an article id, this method leaves mWebsiteUrl unassigned.
        if (!TextUtils.isEmpty(mArticleId)) {
            mWebsiteUrl = SCNetUrl.getInstance().getSCBASISURL() + "/services/RestServices/yundihealth/article/" + mArticleId;
        }
    }

    @Override
    protected void initWidget() throws Exception {
        super.initWidget();
        // collectArticle reads the collector id from this record, so it relies on initWidget
        // having run.
        mSCStaffModel = Utils.getStaffInfo(this);
        findViewById(R.id.btn_activity_article_info_send).setOnClickListener(this);
    }

    @Override
    protected void startInvoke() throws Exception {
        super.startInvoke();
        setClientListener(this);
    }

    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        // refreshCollectButton and collectArticle both use this reference, so they require
        // changeTitleText to have run first.
        mCollectBtn = mTopTitleMenu;
        mTopTitleTextView.setText(mArticleTitle == null ? "" : mArticleTitle);
        refreshCollectButton();
    }

    private void refreshCollectButton() {
        // The label names the action the next tap performs: cancel when collected, collect
        // otherwise.
        mCollectBtn.setText(COLLECTED.equals(mCollected) ? R.string.article_cancel_collect : R.string.article_collect);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_title_layout_btn_menu) {
            // Requests the opposite of the current state; mCollected itself changes only in the
            // success callback.
            collectArticle(COLLECTED.equals(mCollected) ? NOT_COLLECTED : COLLECTED);
        } else if (v.getId() == R.id.btn_activity_article_info_send) {
            //发送给患者
            Intent intent = new Intent(this, SelectPatientActivity.class);
            intent.putExtra("BUNDLE_ARTICLE_ID", mArticleId);
            intent.putExtra("BUNDLE_ARTICLE_TITLE", mArticleTitle);
            startActivity(intent);
        } else {
            // Views not handled above fall through to the base class.
            super.onClick(v);
        }
    }

    /**
     * 收藏 / 取消收藏文章
     *
     * @param isCollect "1" 收藏，"0" 取消收藏
     */
    private void collectArticle(final String isCollect) {
        SCCollectArticleModel collectArticleModel = new SCCollectArticleModel();
        collectArticleModel.setArticleId(mArticleId);
        collectArticleModel.setCollector(mSCStaffModel.getPersonID());
        collectArticleModel.setStatus(isCollect);
        // The button stays disabled while the request runs, so repeated taps cannot send
        // overlapping toggles. onSuccess, onFailure and onCancle each enable it again.
        mCollectBtn.setEnabled(false);
        ValredorAPIImpl.getInstance(this).collectArticle(collectArticleModel, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                mCollectBtn.setEnabled(true);
                // Storing the requested state makes the next tap send the opposite.
                mCollected = isCollect;
                refreshCollectButton();
                Toast.makeText(ArticleInfoActivity.this, COLLECTED.equals(isCollect) ? R.string.collect_success_tip : R.string.cancel_collect_success_tip, Toast.LENGTH_SHORT).show();
                //文章列表和我的训练库都要刷新
                setResult(RESULT_OK);
                // setResult reaches the screen that started this one for a result. The broadcast
                // reaches any receiver registered for this action string.
                sendBroadcast(new Intent(BROADCAST_REFRESH_COLLECTED_ARTICLES));
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                mCollectBtn.setEnabled(true);
                // Uses the server's error text when there is one; otherwise it shows a generic tip
                // for the direction that was attempted.
                String errorMsg = ErrorOperation.getErrorMessage(scError, ArticleInfoActivity.this);
                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(ArticleInfoActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ArticleInfoActivity.this, COLLECTED.equals(isCollect) ? R.string.collect_failure_tip : R.string.cancel_collect_failure_tip, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
                // A cancelled request leaves the state and the label unchanged and only re-enables
                // the button.
                mCollectBtn.setEnabled(true);
            }

            // Nothing to do here, because the other callbacks already re-enable the button.
            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    //---------------------------------------网页回调---------------------------------------//

    @Override
    public void webOnPageStarted(WebView view, String url, Bitmap favicon) {

    }

    /**
     * Restores the article title once the page has loaded; if the title is empty, the bar keeps
     * its current text.
     */
    @Override
    public void webOnPageFinished(WebView view, String url) {
        //标题用文章标题
        if (!TextUtils.isEmpty(mArticleTitle)) {
            mTopTitleTextView.setText(mArticleTitle);
        }
    }

    @Override
    public void webShouldOverrideUrlLoading(WebView view, String url) {

    }
}
