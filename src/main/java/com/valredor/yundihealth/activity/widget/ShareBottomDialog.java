package com.valredor.yundihealth.activity.widget;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valredor.yundihealth.R;

/**
 * 底部分享对话框：显示要分享的标题与描述，“分享”用系统分享发出标题、描述和链接，“取消”关闭
 */
public class ShareBottomDialog extends BaseDialog {

    private String mShareTitle;
    private String mShareDes;
    private String mShareImageUrl;
    private String mShareUrl;

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_share_bottom;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * The title and description are copied into the views once, here. share() reads the fields
     * again when the user taps, so a later setter still changes what is sent.
     */
    @Override
    public void bindView(View v) {
        TextView titleTv = (TextView) v.findViewById(R.id.tv_dialog_share_bottom_title);
        TextView desTv = (TextView) v.findViewById(R.id.tv_dialog_share_bottom_des);
        TextView shareTv = (TextView) v.findViewById(R.id.tv_dialog_share_bottom_share);
        TextView cancelTv = (TextView) v.findViewById(R.id.tv_dialog_share_bottom_cancel);

        titleTv.setText(mShareTitle);
        desTv.setText(mShareDes);

        shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes after the chooser is started. It also closes when there is no
                // activity and nothing is sent.
                share();
                dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void share() {
        // Empty parts are skipped. For example, title "A", no description and URL "u" give "A\nu".
        // trim() drops the trailing newline when there is no URL.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(mShareTitle)) {
            text.append(mShareTitle).append('\n');
        }
        if (!TextUtils.isEmpty(mShareDes)) {
            text.append(mShareDes).append('\n');
        }
        if (!TextUtils.isEmpty(mShareUrl)) {
            text.append(mShareUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mShareTitle);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        if (!TextUtils.isEmpty(mShareImageUrl)) {
            // 缩略图地址随分享一并带上，由接收方决定是否使用
            intent.putExtra("share_image_url", mShareImageUrl);
        }
        if (getActivity() != null) {
            getActivity().startActivity(Intent.createChooser(intent, getString(R.string.share_bottom_dialog_share)));
        }
    }

    public void setShareTitle(String shareTitle) {
        mShareTitle = shareTitle;
    }

    public void setShareDes(String shareDes) {
        mShareDes = shareDes;
    }

    public void setShareImageUrl(String shareImageUrl) {
        mShareImageUrl = shareImageUrl;
    }

    public void setShareUrl(String shareUrl) {
        mShareUrl = shareUrl;
    }
}
