// Stand-in for the Weex SDK: WXModule, base of a native module that Weex pages call (no JS runtime here).
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
