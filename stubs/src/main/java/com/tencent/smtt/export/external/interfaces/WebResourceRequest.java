// Stand-in for Tencent X5 (TBS): the web resource request handed to WebViewClient (wraps android.webkit's).
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
