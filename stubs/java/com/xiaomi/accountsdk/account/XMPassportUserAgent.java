// Stand-in for the account SDK's user agent helper: the WebView's own agent, marked as the account SDK's.
package com.xiaomi.accountsdk.account;

import android.content.Context;
import android.webkit.WebView;

public final class XMPassportUserAgent {
    private XMPassportUserAgent() {
    }

    public static String getWebViewUserAgent(WebView webView, Context context) {
        String base = webView.getSettings().getUserAgentString();
        return (base == null ? "" : base + " ") + "XMPassport/" + context.getPackageName();
    }
}
