/*
 * Builds server URLs from the base address that ValredorSDKAgent holds. The address is cached in a
 * lazily created singleton and also mirrored into a public static field. After the agent's address
 * changes, call reload(), or both the static field and the getters keep returning the old base.
 */
package com.valredor.sdk.constants;

import com.valredor.sdk.ValredorSDKAgent;

/**
 * 服务器地址：全部由 ValredorSDKAgent 的地址（清单 VALREDOR_NET_URL_KEY，或 init(ctx,url) 指定的地址）构成
 */
public class SCNetUrl {

    /** 服务器根地址（不带结尾的 "/"） */
    public static String SCURL_BASEIP = ValredorSDKAgent.getNetUrl();

    /**
     * volatile, so the double-checked locking in getInstance() publishes a fully constructed
     * instance.
     */
    private static volatile SCNetUrl mInstance;

    private String mBasisUrl;

    private SCNetUrl() {
        reload();
    }

    public static SCNetUrl getInstance() {
        if (null == mInstance) {
            synchronized (SCNetUrl.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (null == mInstance) {
                    mInstance = new SCNetUrl();
                }
            }
        }
        return mInstance;
    }

    /** 地址切换后重新读取 */
    public void reload() {
        // Also refreshes the static field, which otherwise holds only the address read when the
        // class was loaded.
        SCURL_BASEIP = ValredorSDKAgent.getNetUrl();
        mBasisUrl = SCURL_BASEIP;
    }

    /** 网页地址的根（后接 "/" + 相对路径） */
    public String getSCBASISURL() {
        return mBasisUrl;
    }

    /** 图片等资源地址的前缀（以 "/" 结尾，后接相对路径） */
    public String getScurlBasis() {
        return mBasisUrl + "/";
    }

    /** 文章图片地址 */
    public String getARTICLE_GET(String photo) {
        // A null photo gives null rather than a broken URL.
        if (null == photo) {
            return null;
        }
        // Full http or https URLs pass through unchanged.
        if (photo.startsWith("http://") || photo.startsWith("https://")) {
            return photo;
        }
        // Strips one leading slash to avoid a double slash. For example, both "/a.jpg" and "a.jpg"
        // end in .../article/photo/a.jpg.
        return mBasisUrl + "/services/RestServices/yundihealth/article/photo/" + (photo.startsWith("/") ? photo.substring(1) : photo);
    }
}
