/*
 * Payment-failure dialog with a cancel icon, a forgot-password link and a reset link. The cancel
 * icon dismisses the dialog. The two links only notify their optional listeners and leave the
 * dialog open, so the listeners must close it if needed. The listeners can be given through the
 * setters or assigned to the public fields.
 */
package com.valredor.yundihealth.activity.widget.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.widget.BaseDialog;

public class PayFaireDialog extends BaseDialog {

    private ImageView ivCancle;
    private TextView tvForgetPwd;
    /**
     * May stay null; the click handler checks for that.
     */
    public OnForgetPwdClick onForgetPwdClick;

    private TextView tvReset;
    public OnResetClick onResetClick;

    public void setOnResetClick(OnResetClick onResetClick) {
        this.onResetClick = onResetClick;
    }

    public void setOnForgetPwdClick(OnForgetPwdClick onForgetPwdClick) {
        this.onForgetPwdClick = onForgetPwdClick;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_pay_faire;
    }

    @Override
    public void bindView(View v) {
        ivCancle = (ImageView) v.findViewById(R.id.iv_dialog_pay_faire_cancel);
        tvForgetPwd = (TextView) v.findViewById(R.id.tv_dialog_forget_paypwd);
        tvReset = (TextView) v.findViewById(R.id.tv_dialog_reset);

        // 取消 按钮点击
        ivCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing and the dialog stays open.
                if (onForgetPwdClick != null) {
                    onForgetPwdClick.onForgetPwdClick();
                }
            }
        });

        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the forgot-password link: notify if set, never dismiss.
                if (onResetClick != null) {
                    onResetClick.onResetClick();
                }
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showDialog(FragmentManager fragmentManager) {
        super.showDialog(fragmentManager);
    }

    public interface OnForgetPwdClick {
        void onForgetPwdClick();
    }

    public interface OnResetClick {
        void onResetClick();
    }
}
