/*
 * Weex module method that reports connectivity to the page as a map holding a boolean "connected"
 * and a "type" name. The values are read from the ConnectivityManager of the instance's context
 * and delivered in one callback call.
 */
package com.valredor.yundihealth.weex.extend.module;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex 模块 "netInfo"：告诉页面当前是否联网、网络类型
 */
public class WeexNetModule extends WXModule {

    @JSMethod(uiThread = false)
    public void getNetInfo(JSCallback callback) {
        Map<String, Object> infos = new HashMap<String, Object>();
        NetworkInfo networkInfo = null;
        // A missing instance, context or connectivity service leaves networkInfo null, and that is
        // reported as not connected.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
            ConnectivityManager manager = (ConnectivityManager) mWXSDKInstance.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        }
        boolean connected = networkInfo != null && networkInfo.isConnected();
        infos.put("connected", connected);
        // The type name is read only when connected, so a disconnected or absent network always
        // yields "NONE".
        infos.put("type", connected ? networkInfo.getTypeName() : "NONE");
        callback.invoke(infos);
    }
}
