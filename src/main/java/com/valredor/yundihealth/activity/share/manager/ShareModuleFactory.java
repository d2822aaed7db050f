/*
 * Holds the fixed list of share options for a QR code, each an icon and a name resource shown by
 * ShareGridAdapter.
 */
package com.valredor.yundihealth.activity.share.manager;

import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享方式的列表：二维码可分享给好友、微信好友、微信朋友圈（顺序即点击的序号）
 */
public class ShareModuleFactory {

    /**
     * Filled once when the class loads. Each entry's index is the position ShareGridAdapter
     * reports on a tap, so reordering these lines changes what each position means to a listener.
     */
    public static List<ShareModule> qrCodeShareModuleList = new ArrayList<ShareModule>();

    static {
        qrCodeShareModuleList.add(new ShareModule(R.drawable.share_contacts_icon, R.string.share_to_contacts));
        qrCodeShareModuleList.add(new ShareModule(R.drawable.share_wechat_icon, R.string.share_to_wechat));
        qrCodeShareModuleList.add(new ShareModule(R.drawable.share_wechat_moments_icon, R.string.share_to_wechat_moments));
    }

    /**
     * 一种分享方式：图标和名称
     */
    public static class ShareModule {
        private int iconResId;
        private int nameResId;

        public ShareModule(int iconResId, int nameResId) {
            this.iconResId = iconResId;
            this.nameResId = nameResId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getNameResId() {
            return nameResId;
        }
    }
}
