// Stand-in for the SMS gateway of the Yundi health server: prints each verification code and keeps it for tests to read.
package com.valredor.standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class SmsStandIn {

    private final Map<String, String> mLastMessage = new LinkedHashMap<String, String>();
    private final Map<String, String> mLastCode = new LinkedHashMap<String, String>();

    /**
     * Only prints and keeps the code, where the real gateway texts it to the phone.
     */
    public synchronized void sendCode(String mobile, String code) {
        String text = "【云迪健康】您的验证码是 " + code + "，10 分钟内有效。";
        mLastMessage.put(mobile, text);
        mLastCode.put(mobile, code);
        System.out.println("[SMS stand-in] to " + mobile + ": " + text);
    }

    /** 最近发给这个手机号的验证码 */
    public synchronized String lastCode(String mobile) {
        return mLastCode.get(mobile);
    }

    public synchronized String lastMessage(String mobile) {
        return mLastMessage.get(mobile);
    }
}
