/*
 * Extends the Tencent X5 WebView with a thin progress bar along its top in the app's base color,
 * and passes page titles to an optional listener. The constructor adds the bar as a child view and
 * installs MyWebChromeClient. That client drives the bar from load progress, hides it at 100 and
 * reports titles. A later call to setWebChromeClient replaces this client, and then neither the
 * bar nor the title callbacks get updates.
 */
package com.valredor.yundihealth.activity.widget;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valredor.yundihealth.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class X5ProgressWebView extends WebView {
    private ProgressBar progressbar;
    private WebViewListener mWebViewListener;

    public X5ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The ClipDrawable shows a share of the color, starting from the left, in step with the
        // bar's level; at progress 40 of the default maximum 100, the left 40% is filled.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(context.getResources().getColor(R.color.app_base_color)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressbar.setProgressDrawable(d);
        // Height is 5 raw pixels, not dp, so the bar looks thinner on denser screens.
        progressbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
        addView(progressbar);
        setWebChromeClient(new MyWebChromeClient());
    }

    public WebViewListener getWebViewListener() {
        return mWebViewListener;
    }

    public void setWebViewListener(WebViewListener mWebViewListener) {
        this.mWebViewListener = mWebViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Each scroll sets the bar's params back to full width and 5 px height before the
        // superclass handles the scroll.
        ViewGroup.LayoutParams lp = progressbar.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = 5;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only exactly 100 hides the bar; any lower value makes it visible again, so the next
            // page load shows it once more.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // With no listener set, titles go only to the superclass handler.
            if (mWebViewListener != null) {
                mWebViewListener.onReceivedTitle(view, title);
            }
        }
    }

    public interface WebViewListener {
        void onReceivedTitle(WebView view, String title);
    }

}
