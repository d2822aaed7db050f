/*
 * Base for fragments that split view setup into hooks called in order by onCreateView. onCreate
 * returns the root view, then initWidget and startInvoke receive it. Each hook has its exceptions
 * caught and printed, so one failing step does not stop the other. lazyLoad runs whenever the
 * fragment is visible with a created view, at view creation or later from setUserVisibleHint, so
 * it can run several times. Helpers start activities, hide the keyboard, and manage one reusable
 * progress dialog.
 */
package com.valredor.yundihealth.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * Fragment 基类：onCreate(返回界面) -> initWidget -> startInvoke，可见时 lazyLoad
 */
public abstract class BaseFragment extends Fragment {

    /** 当前 Fragment 是否对用户可见 */
    protected boolean mIsVisible;

    protected ProgressDialog mProgressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // setActivity is called only for a BaseFragmentActivity host, and the default
        // implementation does nothing.
        if (context instanceof BaseFragmentActivity) {
            setActivity((BaseFragmentActivity) context);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = onCreate(inflater, container, savedInstanceState);
        // A null root view skips both hooks but still goes through the visibility check below.
        if (view != null) {
            try {
                initWidget(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                startInvoke(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Covers fragments marked visible before their view existed, where setUserVisibleHint
        // skipped lazyLoad because getView() was null.
        mIsVisible = getUserVisibleHint();
        if (mIsVisible) {
            lazyLoad();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            mIsVisible = true;
            // Hints set before the view is created only record visibility. After that, each switch
            // back to visible calls lazyLoad again.
            if (getView() != null) {
                lazyLoad();
            }
        } else {
            mIsVisible = false;
        }
    }

    /**
     * 创建界面，返回 Fragment 的根 View
     */
    protected abstract View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * 绑定控件
     */
    protected abstract void initWidget(View view);

    /**
     * 开始加载数据等
     */
    protected abstract void startInvoke(View view);

    /**
     * Fragment 可见时加载数据（界面已创建且可见时才需加载）
     */
    protected void lazyLoad() {
    }

    /**
     * 所在的 Activity
     */
    public void setActivity(BaseFragmentActivity mContainActivity) {
    }

    protected void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(getActivity(), pClass);
        // The bundle's entries are added as extras; a null bundle starts the activity without
        // extras.
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    protected void openActivity(String pAction) {
        openActivity(pAction, null);
    }

    protected void openActivity(String pAction, Bundle pBundle) {
        // Implicit intent: the system resolves the target from the action string alone.
        Intent intent = new Intent(pAction);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    protected void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
        Intent intent = new Intent(getActivity(), pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        // Going through the fragment's startActivityForResult routes the result to this fragment's
        // onActivityResult with the same requestCode.
        startActivityForResult(intent, requestCode);
    }

    protected void openActivityForResult(Class<?> pClass, int requestCode) {
        openActivityForResult(pClass, null, requestCode);
    }

    protected void hideSoftKeyboard() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focusView = activity.getCurrentFocus();
        // The input method manager needs the focused view's window token, so nothing is hidden
        // when no view has focus. HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
        if (focusView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showProgressDialog(String msg) {
        // Skipped when the fragment is detached or its activity is finishing, because a dialog
        // cannot be shown on such an activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // One dialog is reused for the fragment's lifetime, so repeated calls update the message
        // instead of stacking dialogs. It stays bound to the activity it was first created with.
        mProgressDialog = mProgressDialog == null ? new ProgressDialog(getActivity()) : mProgressDialog;
        mProgressDialog.setTitle(null);
        mProgressDialog.setMessage(msg);
        // Back can cancel the dialog, and mProgressDialog is kept for reuse afterwards.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    protected void showProgressDialog() {
        showProgressDialog("请稍等...");
    }

    protected void dismissProgressDialog() {
        // Does nothing if no dialog was ever created or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
