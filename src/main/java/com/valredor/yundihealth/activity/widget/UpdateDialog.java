/*
 * Shows an app-update prompt built from strings given to the constructor, which only stores them.
 * onCreate calls init, which inflates the layout, fills the texts and picks a button row from
 * mMustUpdate: a confirm/cancel pair, or a single forced-update button. Button taps and toggles of
 * the ignore checkbox go to the ClickListenerInterface given to setClicklistener. That listener is
 * called without a null check, so it must be set before the user can touch the dialog. The window
 * width is set to 80% of the screen width.
 */
package com.valredor.yundihealth.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.yundihealth.R;

public class UpdateDialog extends Dialog {

    private Context mContext;
    private TextView tvTitle;// 标题
    private TextView tvContent;// 内容
    private Button btnConfirm; // 确认按钮
    private Button btnCancel; // 取消按钮
    private CheckBox cbIgnore;// 忽略选择框
    /**
     * Stored by the constructor and applied to the views only in init.
     */
    private String mContent, mTitle, mConfirmButtonText, mCancelButtonText, mMustUpdateButtonText, mIgnoreCheckBoxText;//内容控制
    private LinearLayout notMustUpdateLlyt, mustUpdateLlyt;//是否强制更新 Button 布局控制
    private Button btnMustUpdate;//强制更新对应 Button
    /**
     * Boxed Boolean that is unboxed in init, so a null value passed to the constructor throws
     * NullPointerException there.
     */
    private Boolean mMustUpdate;//是否强制更新
    private ClickListenerInterface clickListenerInterface;
    private CheckChangeListenerInterface checkChangeListenerInterface;


    public interface ClickListenerInterface {

        void doConfirm();

        void doCancel();

        void doIgnore(Boolean isIgnore);
    }


    public interface CheckChangeListenerInterface {

        void doIgnore();

    }

    /**
     * theme is a style resource handed to Dialog; every other argument is only stored here.
     */
    public UpdateDialog(Context context, String title, String content, String confirmButtonText,
                        String cancelButtonText, String mustUpdateButtonText, String ignoreCheckBoxText, Boolean mustUpdate,
                        int theme) {
        super(context, theme);
        this.mContext = context;
        mMustUpdate = mustUpdate;
        mContent = content;
        mTitle = title;
        mConfirmButtonText = confirmButtonText;
        mCancelButtonText = cancelButtonText;
        mMustUpdateButtonText = mustUpdateButtonText;
        mIgnoreCheckBoxText = ignoreCheckBoxText;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the views when the dialog is first created, so they exist before the dialog is
        // drawn.
        init();
    }


    /**
     * Each call inflates a new layout and replaces the content view, and the fields then point at
     * the new views.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_update, null);

        setContentView(view);

        notMustUpdateLlyt = (LinearLayout) view.findViewById(R.id.not_must_update_llyt);
        mustUpdateLlyt = (LinearLayout) view.findViewById(R.id.must_update_llyt);
        tvTitle = (TextView) view.findViewById(R.id.title_textview);
        tvContent = (TextView) view.findViewById(R.id.content_textview);
        btnConfirm = (Button) view.findViewById(R.id.confirm_btn);
        btnCancel = (Button) view.findViewById(R.id.cancle_btn);
        btnMustUpdate = (Button) view.findViewById(R.id.must_update_btn);
        cbIgnore = (CheckBox) view.findViewById(R.id.ignore_checkbox);
        // True shows only mustUpdateLlyt; false shows only notMustUpdateLlyt, so exactly one
        // button row is visible.
        if (mMustUpdate) {//如果必须更新，隐藏确认 Button 、取消 Button，显示强制更新按钮
            notMustUpdateLlyt.setVisibility(View.GONE);//隐藏
            mustUpdateLlyt.setVisibility(View.VISIBLE);//显示
        } else {//否则，显示确认 Button 、取消 Button， 隐藏对应按钮
            notMustUpdateLlyt.setVisibility(View.VISIBLE);
            mustUpdateLlyt.setVisibility(View.GONE);
        }
        tvTitle.setText(mTitle);
        tvContent.setText(mContent);
        btnConfirm.setText(mConfirmButtonText);
        btnCancel.setText(mCancelButtonText);
        btnMustUpdate.setText(mMustUpdateButtonText);
        cbIgnore.setText(mIgnoreCheckBoxText);
        // The three buttons share one handler class, which tells them apart by view id.
        btnConfirm.setOnClickListener(new clickListener());
        btnCancel.setOnClickListener(new clickListener());
        btnMustUpdate.setOnClickListener(new clickListener());
        cbIgnore.setOnCheckedChangeListener(new checkChangeListener());
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics();
        // Truncates 80% of the screen width to whole pixels, for example 1080 px becomes 864 px;
        // the height keeps its default.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);

    }


    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public void setChangeClicklistener(CheckChangeListenerInterface checkChangeListenerInterface) {
        this.checkChangeListenerInterface = checkChangeListenerInterface;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Ids not listed here are ignored.
            switch (id) {
                case R.id.confirm_btn:
                    clickListenerInterface.doConfirm();
                    break;
                case R.id.cancle_btn:
                    clickListenerInterface.doCancel();
                    break;
                // The forced-update button calls the same doConfirm as the confirm button, so the
                // caller handles both the same way.
                case R.id.must_update_btn:
                    clickListenerInterface.doConfirm();
                    break;
            }
        }
    }

    private class checkChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each toggle sends the new state to doIgnore, so the caller tracks whether to ignore;
            // the cancel button's label also switches between two string resources.
            if (isChecked) {//选中忽略此版本，取消按钮键名变换，接口状态回传true
                btnCancel.setText(mContext.getResources().getString(R.string.dialog_update_ignore_ok));
                clickListenerInterface.doIgnore(true);

            } else {//取消忽略此版本，取消按钮键名变换，接口状态回传false
                btnCancel.setText(mContext.getResources().getString(R.string.dialog_update_cancle));
                clickListenerInterface.doIgnore(false);
            }
        }
    }


}
