// Stand-in for the account SDK's web helper that gives the account web pages the deviceId cookie.
package com.xiaomi.accountsdk.utils;

import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;

public class WebViewDeviceIdUtil {
    public void setupDeviceIdForAccountWeb(WebView webView) {
        CookieManager.getInstance().setCookie(XMPassportSettings.accountWebBase, "deviceId=" + XMPassport.digest("device", String.valueOf(Settings.Secure.getString(webView.getContext().getContentResolver(), Settings.Secure.ANDROID_ID))).substring(0, 16) + "; path=/");
    }
}
