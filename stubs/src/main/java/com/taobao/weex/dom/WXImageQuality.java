// Stand-in for the Weex SDK: WXImageQuality, the image quality asked of the image adapter.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
