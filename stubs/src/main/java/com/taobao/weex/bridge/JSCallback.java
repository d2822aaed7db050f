// Stand-in for the Weex SDK: JSCallback, how a module method answers the Weex page.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
