/*
 * Network-error dialog with a close row and a confirm row. Both only dismiss the dialog, and no
 * callback is offered, so the caller sees no difference between the two.
 */
package com.valredor.yundihealth.activity.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.widget.BaseDialog;

public class NetworkErrorDialog extends BaseDialog {

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_network_error;
    }

    private LinearLayout mCloseLl;
    private LinearLayout mConfirmLl;
    private Context mContext;

    @Override
    public void bindView(View v) {
        // Taken from the hosting activity at bind time.
        mContext = getActivity();
        mCloseLl = (LinearLayout) v.findViewById(R.id.ll_dialog_network_error_close);
        mConfirmLl = (LinearLayout) v.findViewById(R.id.ll_dialog_network_error_confirm);

        mCloseLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mConfirmLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
