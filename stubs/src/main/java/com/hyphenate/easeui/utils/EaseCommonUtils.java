// Stand-in for Hyphenate EaseUI: EaseCommonUtils (sd card check, message digest text).
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.os.Environment;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseCommonUtils {

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 消息摘要：文本消息为其文字 */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message == null || message.getBody() == null) {
            return "";
        }
        if (message.getType() == EMMessage.Type.TXT) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        // Other types give body.toString() here; EaseUI returns a per-type label.
        return message.getBody().toString();
    }
}
