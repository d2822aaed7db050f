/*
 * Root activity base holding one lazily created, reused progress dialog and a helper that hides
 * the soft keyboard. The dialog is dismissed in onDestroy so it is not left showing once the
 * activity is destroyed.
 */
package com.valredor.yundihealth.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 所有界面的最底层基类：进度框、隐藏软键盘
 */
public class BasisActivity extends FragmentActivity {

    protected ProgressDialog mProgressDialog;

    /**
     * 隐藏软键盘
     */
    public void hiddenKeyboart() {
        View focusView = getCurrentFocus();
        if (focusView == null) {
            // With no focused view, the decor view's window token is used, so the keyboard can
            // still be hidden.
            focusView = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showProgressDialog(String msg) {
        // Showing a dialog on a finishing activity is skipped, since its window is going away.
        if (isFinishing()) {
            return;
        }
        // Reused across calls: a second call only changes the message and shows the same dialog
        // again.
        mProgressDialog = mProgressDialog == null ? new ProgressDialog(this) : mProgressDialog;
        mProgressDialog.setTitle(null);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    protected void showProgressDialog() {
        showProgressDialog("请稍等...");
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
