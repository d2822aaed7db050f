/*
 * Base activity that splits onCreate into four abstract steps run in a fixed order (content view,
 * fragments, widgets, then data loading) and offers helpers that build and start Intents. Each
 * step runs in its own try/catch, so an exception in one step is printed and the next step still
 * runs. A subclass whose layout failed to load will therefore still reach initWidget and
 * startInvoke. The openActivity helpers target either a class in this app or an action string, and
 * attach extras only when a Bundle is given.
 */
package com.valredor.yundihealth.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 带 Fragment 的界面基类：setContenView -> initFragments -> initWidget -> startInvoke
 */
public abstract class BaseFragmentActivity extends BasisActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base FragmentActivity is set up first, before any subclass step runs.
        super.onCreate(savedInstanceState);
        try {
            setContenView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initFragments();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initWidget();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            startInvoke();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set activity's content view, call setContentView(R.layout.xxx);
     */
    protected abstract void setContenView() throws Exception;

    /**
     * 初始化界面中的 Fragment
     */
    protected abstract void initFragments() throws Exception;

    /**
     * init widget in this activity. such as bind widget and view.
     */
    protected abstract void initWidget() throws Exception;

    /**
     * start invoke data and so on
     */
    protected abstract void startInvoke() throws Exception;

    protected void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    protected void openActivity(String pAction) {
        openActivity(pAction, null);
    }

    protected void openActivity(String pAction, Bundle pBundle) {
        // An implicit Intent: no component is set, so the system resolves which activity opens
        // from the action alone.
        Intent intent = new Intent(pAction);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    /**
     * The requestCode is handed back to onActivityResult, so the caller can tell which launch
     * returned.
     */
    protected void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void openActivityForResult(Class<?> pClass, int requestCode) {
        openActivityForResult(pClass, null, requestCode);
    }
}
