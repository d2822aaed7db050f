/*
 * Shares a local image to a WeChat chat or to Moments through one IWXAPI held by a lazily created
 * process-wide singleton. The image is decoded from a file and sent at full JPEG quality as the
 * media object. A scaled thumbnail is re-encoded at falling quality until it fits the SDK's
 * thumbnail limit or the quality reaches its floor.
 */
package com.valredor.yundihealth.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享到微信（好友 / 朋友圈）
 */
public class WXShareUtils {

    /** 分享到微信好友 */
    public static final int SHARE_WX_SESSION = 1000;
    /** 分享到朋友圈 */
    public static final int SHARE_WX_TIMELINE = 1001;

    /**
     * Created on the first getInstance call; later calls return the same instance and ignore their
     * context argument.
     */
    private static WXShareUtils mInstance;

    private IWXAPI mWXApi;

    private WXShareUtils(Context context) {
        // 代码中没有微信开放平台 appId，此处不注册
        mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext() == null ? context : context.getApplicationContext(), null, true);
    }

    public static synchronized WXShareUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WXShareUtils(context);
        }
        return mInstance;
    }

    public boolean checkInstalledWeChat() {
        return mWXApi.isWXAppInstalled();
    }

    /**
     * 分享本地图片
     *
     * @param type        1000 微信好友，1001 朋友圈
     * @param imagePath   图片路径
     * @param thumbWidth  缩略图宽
     * @param thumbHeight 缩略图高
     */
    public boolean shareImageToWx(int type, String imagePath, int thumbWidth, int thumbHeight) {
        // A missing or unreadable file decodes to null, and the method returns false without
        // contacting WeChat.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return false;
        }

        WXImageObject imageObject = new WXImageObject(bitmapToBytes(bitmap, 100));
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;

        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);
        int quality = 90;
        byte[] thumbData = bitmapToBytes(thumb, quality);
        // 缩略图不能超过 32K
        while (thumbData.length > WXMediaMessage.THUMB_LENGTH_LIMIT && quality > 10) {
            // Quality goes 90, 70, 50, 30, 10; at 10 the loop condition fails, so at most four
            // re-encodings happen.
            quality -= 20;
            thumbData = bitmapToBytes(thumb, quality);
        }
        message.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        // Any type other than SHARE_WX_TIMELINE, including unknown values, is sent to a chat
        // session.
        req.scene = type == SHARE_WX_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return mWXApi.sendReq(req);
    }

    private static byte[] bitmapToBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        return output.toByteArray();
    }
}
