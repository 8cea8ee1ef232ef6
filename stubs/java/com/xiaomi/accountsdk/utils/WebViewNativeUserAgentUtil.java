// Stand-in for the account SDK's web helper that gives the account web pages the nativeUserAgent cookie.
package com.xiaomi.accountsdk.utils;

import android.os.Build;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;

public class WebViewNativeUserAgentUtil {
    public void setupUserAgentForAccountWeb(WebView webView) {
        CookieManager.getInstance().setCookie(XMPassportSettings.accountWebBase, "nativeUserAgent=" + Base64.encodeToString(("Android/" + Build.VERSION.RELEASE + " " + Build.MODEL).getBytes(), Base64.NO_WRAP) + "; path=/");
    }
}
