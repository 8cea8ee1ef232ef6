/*
 * Account web page view that starts with no cookies and signs the page in through the account SDK
 * when the page asks for a login. Each constructor runs configureWebView, which clears cookies,
 * sets the user agent, enables JavaScript and zoom, and sets up device id, fid nonce, user space
 * id and native user agent through the SDK helpers. A login request from the page reaches
 * loadServiceTokenUrl, which asks for a service token and loads the returned value as a URL.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xiaomi.accountsdk.account.XMPassportUserAgent;
import com.xiaomi.accountsdk.utils.WebViewDeviceIdUtil;
import com.xiaomi.accountsdk.utils.WebViewFidNonceUtil;
import com.xiaomi.accountsdk.utils.WebViewNativeUserAgentUtil;
import com.xiaomi.accountsdk.utils.WebViewUserSpaceIdUtil;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.servicetoken.ServiceTokenFuture;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.ui.internal.Source;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DeleteAccountWebView extends WebView {
    private static final String TAG = "DeleteAccountWebView";
    private final CookieManager cookieManager = CookieManager.getInstance();

    public DeleteAccountWebView(Context context) {
        super(context);
        configureWebView(context);
    }

    public DeleteAccountWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureWebView(context);
    }

    public DeleteAccountWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureWebView(context);
    }

    private void configureWebView(Context context) {
        // Pending cookies are flushed, then all cookies are removed asynchronously. The callback
        // only logs whether any were removed.
        cookieManager.flush();
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                Logger2.logDebug(TAG, "onReceiveValue: value = " + value);

            }
        });

        WebSettings settings = getSettings();

        // Add or override ua
        settings.setUserAgentString(XMPassportUserAgent.getWebViewUserAgent(this, context));
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                Logger2.logDebug(TAG, "onReceivedLoginRequest: realm = " + realm);
                loadServiceTokenUrl(realm, args);
            }
        });
        new WebViewDeviceIdUtil().setupDeviceIdForAccountWeb(this);
        new WebViewFidNonceUtil().setupFidNonceForAccountWeb(this);
        new WebViewUserSpaceIdUtil().setupUserSpaceIdForAccountWeb(this);
        new WebViewNativeUserAgentUtil().setupUserAgentForAccountWeb(this);
    }

    private void loadServiceTokenUrl(String realm, String arg) {
        // Requests for any other realm are ignored. The args get a weblogin: prefix to form the
        // token request, and the result comes through the SDK's Source wrapper around the future's
        // get. Only ERROR_NONE loads the token value, and other codes are just logged.
        if ("com.xiaomi".equals(realm)) {
            Context context = VAApplication.getContext();
            arg = "weblogin:" + arg;
            ServiceTokenFuture serviceTokenFuture =
                    MiAccountManager.get(context).getServiceToken(context, arg);
            Source.Companion.from(serviceTokenFuture::get)
                    .getSuccess(new Function1<ServiceTokenResult, Unit>() {
                        @Override
                        public Unit invoke(ServiceTokenResult result) {
                            Logger2.logDebug(TAG, "getSuccess: errorCode = " + result.errorCode);
                            if (result.errorCode == ServiceTokenResult.ErrorCode.ERROR_NONE) {
                                loadUrl(result.serviceToken);
                            }
                            return null;
                        }
                    });
        }
    }
}
