/*
 * Builds a title-less dialog with name and phone fields and two buttons that forward taps to an
 * OnClickListener. The caller reads the fields through the getters. Only the cancel button closes
 * the dialog by itself; a confirm tap leaves it open.
 */
package com.valredor.yundihealth.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valredor.yundihealth.R;

/**
 * 新建患者对话框：输入姓名与手机号，确认/取消回调 OnClickListener（确认后由调用方校验并关闭）
 */
public class CreatePatientDialog extends Dialog {

    private EditText mNameEt;
    private EditText mPhoneEt;
    private OnClickListener mClickListener;

    public interface OnClickListener {
        void doConfirm();

        void doCancel();
    }

    public CreatePatientDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_create_patient, null);
        setContentView(view);
        // With cancelling turned off, neither the back key nor a touch outside closes the dialog,
        // so the cancel button and the caller are the only ways to dismiss it.
        setCancelable(false);

        mNameEt = (EditText) view.findViewById(R.id.et_dialog_create_patient_name);
        mPhoneEt = (EditText) view.findViewById(R.id.et_dialog_create_patient_phone);
        TextView confirmTv = (TextView) view.findViewById(R.id.tv_dialog_create_patient_confirm);
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_dialog_create_patient_cancel);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setClickListener may be called after
                // construction; with none set, a tap does nothing.
                if (mClickListener != null) {
                    mClickListener.doConfirm();
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before doCancel runs, so the callback sees it already
                // dismissed.
                dismiss();
                if (mClickListener != null) {
                    mClickListener.doCancel();
                }
            }
        });

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics();
            // Width is 80% of the screen width in pixels, truncated; on a 1080-pixel-wide screen
            // this gives 864.
            lp.width = (int) (d.widthPixels * 0.8);
            window.setAttributes(lp);
        }
    }

    public EditText getNameEt() {
        return mNameEt;
    }

    public EditText getPhoneEt() {
        return mPhoneEt;
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }
}
