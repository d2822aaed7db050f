/*
 * Dialog with a message and an action text, using the cash-failure layout. Tapping the cancel icon
 * dismisses the dialog; tapping the action text calls onGotoClick on the OnGotoViferyClick
 * listener. setMsgInfo and setSetpwdInfo store their text and also update the views once bindView
 * has found them, so they work both before and after the view exists.
 */
package com.valredor.yundihealth.activity.widget.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.widget.BaseDialog;

/**
 * 提现失败自定义dialog
 */
public class CashFaireDialog extends BaseDialog {

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_cash_faire;
    }

    private ImageView mCashIv;
    private TextView mTvCashMsg;
    private TextView mTvCashGoToVifery;

    private String msgInfo;
    private String setpwdInfo;

    public void setOnGotoViferyClick(OnGotoViferyClick onGotoViferyClick) {
        this.onGotoViferyClick = onGotoViferyClick;
    }

    /**
     * Public, so it can also be assigned directly; it must be set before the action text is
     * tapped, because the click handler calls it without a null check.
     */
    public OnGotoViferyClick onGotoViferyClick;

    @Override
    public void bindView(View v) {
        mCashIv = (ImageView) v.findViewById(R.id.iv_dialog_cash_cancel);
        mTvCashMsg = (TextView) v.findViewById(R.id.tv_dialog_cash_faire_msg);
        mTvCashGoToVifery = (TextView) v.findViewById(R.id.tv_dialog_gotovifery_bottom_cancel);
        // Applies text stored by setters called before the view existed; a null field leaves the
        // view with no text.
        mTvCashMsg.setText(msgInfo);
        mTvCashGoToVifery.setText(setpwdInfo);

        // 取消 按钮点击
        mCashIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTvCashGoToVifery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss; the listener decides what happens next.
                onGotoViferyClick.onGotoClick();
            }
        });
    }

    public void setMsgInfo(String msInfo) {
        this.msgInfo = msInfo;
        // Before bindView runs, the view is null and the text is only stored for bindView to
        // apply.
        if (mTvCashMsg != null) {
            mTvCashMsg.setText(msInfo);
        }
    }

    public void setSetpwdInfo(String setpwdInfo) {
        this.setpwdInfo = setpwdInfo;
        if (mTvCashGoToVifery != null) {
            mTvCashGoToVifery.setText(setpwdInfo);
        }
    }

    @Override
    public void showDialog(FragmentManager fragmentManager) {
        super.showDialog(fragmentManager);
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface OnGotoViferyClick {
        void onGotoClick();
    }
}
