/*
 * Weex module method that runs off the UI thread, copies six android.os.Build fields into a string
 * map and returns the map to the page in one callback invocation.
 */
package com.valredor.yundihealth.weex.extend.module;

import android.os.Build;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex 模块 "poneInfo"：把手机信息（品牌、型号、系统版本）交给页面
 */
public class PhoneInfoModule extends WXModule {

    @JSMethod(uiThread = false)
    public void getPhoneInfo(JSCallback callback) {
        Map<String, String> infos = new HashMap<String, String>();
        infos.put("board", Build.BOARD);
        infos.put("brand", Build.BRAND);
        infos.put("device", Build.DEVICE);
        infos.put("model", Build.MODEL);
        infos.put("release", Build.VERSION.RELEASE);
        // SDK_INT is an int, so it is converted to a string to keep every value in the map a
        // String.
        infos.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        callback.invoke(infos);
    }
}
