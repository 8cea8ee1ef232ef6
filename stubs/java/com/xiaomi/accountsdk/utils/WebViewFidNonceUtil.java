// Stand-in for the account SDK's web helper that gives the account web pages the fidNonce cookie.
package com.xiaomi.accountsdk.utils;


import android.webkit.CookieManager;
import android.webkit.WebView;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;

public class WebViewFidNonceUtil {
    public void setupFidNonceForAccountWeb(WebView webView) {
        CookieManager.getInstance().setCookie(XMPassportSettings.accountWebBase, "fidNonce=" + XMPassport.digest("fid", String.valueOf(System.currentTimeMillis()), String.valueOf(Math.random())).substring(0, 24) + "; path=/");
    }
}
