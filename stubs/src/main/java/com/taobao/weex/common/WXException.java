// Stand-in for the Weex SDK: WXException, thrown when a module/component cannot be registered.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
