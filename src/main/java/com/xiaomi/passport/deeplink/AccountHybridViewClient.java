/*
 * Routes WebView link handling through a swappable strategy, which defaults to the phone, SMS and
 * mail interceptor. The strategy is asked first, and only if it declines does the base
 * WebViewClient decide.
 */
package com.xiaomi.passport.deeplink;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AccountHybridViewClient extends WebViewClient {

    private IUrlStrategy mUrlStrategy = new AccountDefaultUrlItercepter();

    public IUrlStrategy getUrlStrategy() {
        return mUrlStrategy;
    }

    /**
     * Passing null turns interception off, leaving every URL to the base client.
     */
    public void setUrlStrategy(IUrlStrategy mUrlStrategy) {
        this.mUrlStrategy = mUrlStrategy;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mUrlStrategy != null && mUrlStrategy.shouldIntercept(view.getContext(), url)) {
            return true;
        }

        if (super.shouldOverrideUrlLoading(view, url)) {
            return true;
        }

        return false;
    }

}
