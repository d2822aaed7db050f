/*
 * Dialog with an optional title, a message and two buttons. The constructor only stores the texts
 * and the cancel flag. onCreate inflates the layout, fills the views and wires the buttons to the
 * listener given to setClicklistener. It also sets the window width to 80% of the screen width.
 */
package com.valredor.yundihealth.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valredor.yundihealth.R;

/**
 * 确认/取消对话框：标题（为空时不显示）、内容、确认与取消按钮，点击回调 ClickListenerInterface
 */
public class ConfirmCancelDialog extends Dialog {

    private Context mContext;
    private String mTitle, mContent, mConfirmButtonText, mCancelButtonText;
    private boolean mCancelable;
    /**
     * Read at click time, so it may be set before or after the dialog is shown.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {

        void doConfirm();

        void doCancel();
    }

    /**
     * @param cancelable 能否通过返回键或点击外部关闭
     */
    public ConfirmCancelDialog(Context context, String title, String content, String confirmButtonText,
                               String cancelButtonText, boolean cancelable, int theme) {
        super(context, theme);
        mContext = context;
        mTitle = title;
        mContent = content;
        mConfirmButtonText = confirmButtonText;
        mCancelButtonText = cancelButtonText;
        mCancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built here, so the constructor's texts take effect when the dialog is first
        // created.
        init();
    }

    private void init() {
        // Inflated with a null parent, so layout attributes on the root view are ignored; the
        // width is set on the window further down.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_cancel, null);
        setContentView(view);
        // One flag controls both the back key and touches outside the dialog.
        setCancelable(mCancelable);
        setCanceledOnTouchOutside(mCancelable);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_confirm_cancel_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_confirm_cancel_content);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_dialog_confirm_cancel_confirm);
        Button btnCancel = (Button) view.findViewById(R.id.btn_dialog_confirm_cancel_cancel);

        // TextUtils.isEmpty is true for null and "", so either one hides the title view.
        if (TextUtils.isEmpty(mTitle)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(mTitle);
        }
        tvContent.setText(mContent);
        btnConfirm.setText(mConfirmButtonText);
        btnCancel.setText(mCancelButtonText);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm never closes the dialog by itself: the listener must dismiss it, and
                // with no listener the tap does nothing.
                if (clickListenerInterface != null) {
                    clickListenerInterface.doConfirm();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener takes over closing; the dialog dismisses itself only when no listener
                // is set.
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                } else {
                    dismiss();
                }
            }
        });

        Window dialogWindow = getWindow();
        // getWindow() can return null, and then the dialog keeps its default size.
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics();
            // For example, a 720 px screen gives a 576 px dialog; the height keeps whatever value
            // the window attributes already hold.
            lp.width = (int) (d.widthPixels * 0.8);
            dialogWindow.setAttributes(lp);
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
