/*
 * Weex component hosted by a plain TextView. The "text" property renders an HTML string through
 * Html.fromHtml, and the "tel" property replaces the whole text with the number wrapped in one
 * tel: URLSpan. Both properties write to the same view, so whichever is applied last is what
 * shows.
 */
package com.valredor.yundihealth.weex.extend.compontent;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;

/**
 * Weex 组件 "rich"：显示 html 富文本，电话号码可点击拨打
 */
public class RichText extends WXComponent<TextView> {

    public RichText(WXSDKInstance instance) {
        super(instance);
    }

    @Override
    protected TextView initComponentHostView(Context context) {
        TextView view = new TextView(context);
        // Without LinkMovementMethod the URLSpan would look like a link, but taps on it would not
        // open the tel: URI.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    @WXComponentProp(name = "text")
    public void setHtml(String html) {
        getHostView().setText(html == null ? "" : Html.fromHtml(html));
    }

    @WXComponentProp(name = "tel")
    public void setTelLink(String tel) {
        if (tel == null) {
            tel = "";
        }
        SpannableString spannable = new SpannableString(tel);
        spannable.setSpan(new URLSpan("tel:" + tel), 0, tel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getHostView().setText(spannable);
    }
}
