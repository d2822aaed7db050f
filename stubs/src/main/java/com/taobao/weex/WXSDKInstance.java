// Stand-in for the Weex SDK: WXSDKInstance, the page instance a module or component belongs to (no JS runtime here).
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
