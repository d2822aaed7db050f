/*
 * Payment-password dialog showing a tip, an amount and a GridPasswordView for the digits. Once the
 * grid is full, onInputFinish passes the password to the optional listener and the dialog stays
 * open, so the caller dismisses it or calls clearPwd for a retry. The cancel icon clears the
 * digits, dismisses the dialog and hides the keyboard. The keyboard helpers use mContext and
 * mPwdView, which are set only in bindView, so those helpers need the view to be bound first.
 */
package com.valredor.yundihealth.activity.widget.dialog;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.widget.BaseDialog;

public class PayPwdDialog extends BaseDialog {

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_pay_pwd;
    }

    private ImageView mCancelIv;
    private TextView mTipTv;
    private TextView mAmountTv;
    private GridPasswordView mPwdView;

    private Context mContext;
    private String mTip;
    private String mAmount;
    private OnPasswordChangedListener mOnPasswordChangedListener;

    @Override
    public void bindView(View v) {
        // Stored for showKeyborad and hiddenKeyboard, which would fail before this assignment.
        mContext = getActivity();
        mCancelIv = (ImageView) v.findViewById(R.id.iv_dialog_pay_pwd_cancel);
        mTipTv = (TextView) v.findViewById(R.id.tv_dialog_pay_pwd_tip);
        mAmountTv = (TextView) v.findViewById(R.id.tv_dialog_pay_pwd_amount);
        mPwdView = (GridPasswordView) v.findViewById(R.id.gpv_dialog_pay_pwd);

        // 设置 提示 和 金额
        mTipTv.setText(mTip);
        mAmountTv.setText(mAmount);

        // 取消 按钮点击
        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before dismissing means a reused instance starts empty; the keyboard is
                // hidden through mPwdView's window token.
                clearPwd();
                dismiss();
                hiddenKeyboard();
            }
        });

        // 密码输入完毕
        mPwdView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                // The password is passed as entered; the dialog stays open and its digits stay in
                // the grid until clearPwd is called.
                if (mOnPasswordChangedListener != null) {
                    mOnPasswordChangedListener.onInputFinish(psw);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
        mOnPasswordChangedListener = onPasswordChangedListener;
    }

    public void setTip(String tip) {
        mTip = tip;
        // Before bindView runs, the value is only stored and applied later.
        if (mTipTv != null) {
            mTipTv.setText(mTip);
        }
    }

    public void setAmount(String amount) {
        mAmount = amount;
        if (mAmountTv != null) {
            mAmountTv.setText(mAmount);
        }
    }

    public void clearPwd() {
        // Does nothing before the view is bound.
        if (mPwdView != null) {
            mPwdView.clearPassword();
        }
    }

    /**
     * 显示键盘
     */
    public void showKeyborad() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show even without an explicit user request,
        // targeting the password grid.
        imm.showSoftInput(mPwdView,InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏键盘
     */
    public void hiddenKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the grid's window token with flags 0, which hides the keyboard whatever way it was
        // opened.
        imm.hideSoftInputFromWindow(mPwdView.getWindowToken(), 0);
    }

    @Override
    public void showDialog(FragmentManager fragmentManager) {
        super.showDialog(fragmentManager);
    }

    public interface OnPasswordChangedListener {
        void onInputFinish(String password);
    }
}
