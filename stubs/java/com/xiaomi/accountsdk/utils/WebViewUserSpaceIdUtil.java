// Stand-in for the account SDK's web helper that gives the account web pages the userSpaceId cookie.
package com.xiaomi.accountsdk.utils;

import android.os.Process;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;

public class WebViewUserSpaceIdUtil {
    public void setupUserSpaceIdForAccountWeb(WebView webView) {
        CookieManager.getInstance().setCookie(XMPassportSettings.accountWebBase, "userSpaceId=" + XMPassport.digest("space", String.valueOf(Process.myUid() / 100000)).substring(0, 8) + "; path=/");
    }
}
