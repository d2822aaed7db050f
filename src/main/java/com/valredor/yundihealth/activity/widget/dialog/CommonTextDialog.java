/*
 * Dialog with one message and a confirm control. setContent and setConfirm store their text and
 * update the views if bindView has already found them. Tapping the confirm row calls the optional
 * OnClickListener and then dismisses the dialog, so every confirm tap closes it.
 */
package com.valredor.yundihealth.activity.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.widget.BaseDialog;

public class CommonTextDialog extends BaseDialog {

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_common_text;
    }

    private LinearLayout mConfirmLl;
    private TextView mConfirmTv;
    private TextView mContentTv;
    private Context mContext;
    private OnClickListener mOnClickListener;

    private String mContent;
    private String mConfirm;

    @Override
    public void bindView(View v) {
        mContext = getActivity();
        mContentTv = (TextView) v.findViewById(R.id.tv_dialog_common_text_content);
        mConfirmLl = (LinearLayout) v.findViewById(R.id.ll_dialog_common_text_confirm);
        mConfirmTv = (TextView) v.findViewById(R.id.tv_dialog_common_text_confirm);

        // 设置 内容 等信息
        mContentTv.setText(mContent);
        mConfirmTv.setText(mConfirm);

        // 设置 确定 按钮点击
        mConfirmLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing; without a
                // listener, the tap only closes the dialog.
                if (mOnClickListener != null) {
                    mOnClickListener.onConfirmClick();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onConfirmClick();
    }

    public void setContent(String content) {
        mContent = content;
        // A null view means bindView has not run yet; bindView will apply the stored text later.
        if (mContentTv != null) {
            mContentTv.setText(mContent);
        }
    }

    public void setConfirm(String confirm) {
        mConfirm = confirm;
        if (mConfirmTv != null) {
            mConfirmTv.setText(mConfirm);
        }
    }
}
