// Stand-in for the Weex SDK: WXImageStrategy, how the image adapter should load an image.
package com.taobao.weex.common;

public class WXImageStrategy {
    public boolean isClipping;
    public boolean isSharpen;
    public String placeHolder;
}
