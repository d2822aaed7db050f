/*
 * Base DialogFragment for custom dialogs. onCreate removes the title, and onCreateView inflates
 * the subclass layout and passes it to bindView before returning it. onStart then sizes and
 * positions the window from getGravity. showDialog adds the fragment under its class's simple
 * name.
 */
package com.valredor.yundihealth.activity.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义对话框基类（DialogFragment）：子类给出布局 getLayoutRes() 并在 bindView(View) 中绑定控件，
 * 调用 showDialog(FragmentManager) 显示、dismiss() 关闭。
 * 默认居中、宽为屏幕的 80%；底部弹出的对话框重写 getGravity() 返回 Gravity.BOTTOM（占满宽度）。
 */
public abstract class BaseDialog extends DialogFragment {

    /** 对话框布局 */
    public abstract int getLayoutRes();

    /** 绑定布局中的控件 */
    public abstract void bindView(View v);

    /** 对话框在窗口中的位置 */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutRes(), container, false);
        bindView(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() returns null when the fragment is not being shown as a dialog; in that case
        // there is no window to size.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        lp.gravity = getGravity();
        // Bottom gravity takes the full width; any other gravity gets 80% of the screen width, so
        // a 1080 px screen gives 864 px.
        if (getGravity() == Gravity.BOTTOM) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = (int) (dm.widthPixels * 0.8);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /** 显示对话框（已显示时不重复添加） */
    public void showDialog(FragmentManager fragmentManager) {
        // A fragment instance can be added only once at a time, so repeated calls while it is
        // showing are ignored.
        if (isAdded()) {
            return;
        }
        // The tag is the subclass's simple name, so each subclass gets a distinct tag.
        show(fragmentManager, getClass().getSimpleName());
    }
}
