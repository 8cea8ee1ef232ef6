// Stand-in for AgentWeb 4.x's com.just.agentweb.DefaultWebClient (not served by a registry): the
// client set on the WebView. It runs the chain of middleware clients, shows the error view when
// the main frame fails and opens URLs of other schemes in other apps.
package com.just.agentweb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Set;

public class DefaultWebClient extends MiddlewareWebClientBase {

    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }

    private final WebParentLayout parentLayout;
    private final OpenOtherPageWays openOtherPageWays;
    private final boolean interceptUnknownUrl;
    private final Set<String> failedUrls = new HashSet<>();

    DefaultWebClient(WebParentLayout parentLayout, OpenOtherPageWays openOtherPageWays, boolean interceptUnknownUrl) {
        this.parentLayout = parentLayout;
        this.openOtherPageWays = openOtherPageWays;
        this.interceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (failingUrl != null && failingUrl.equals(view.getUrl())) {
            mainFrameFailed(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request != null && request.isForMainFrame()) {
            CharSequence description = error == null ? null : error.getDescription();
            mainFrameFailed(view, error == null ? 0 : error.getErrorCode(),
                    description == null ? null : description.toString(), String.valueOf(request.getUrl()));
        }
    }

    private void mainFrameFailed(WebView view, int errorCode, String description, String failingUrl) {
        failedUrls.add(failingUrl);
        parentLayout.provide().onMainFrameError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!failedUrls.contains(url)) {
            parentLayout.provide().onShowMainFrame();
        }
        failedUrls.clear();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (super.shouldOverrideUrlLoading(view, request)) {
            return true;
        }
        return request != null && handleOtherScheme(view, request.getUrl());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (super.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        return url != null && handleOtherScheme(view, Uri.parse(url));
    }

    /** http(s), file, data, about and javascript stay in the WebView; other schemes go to apps. */
    private boolean handleOtherScheme(WebView view, Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        if (scheme == null) {
            return false;
        }
        switch (scheme.toLowerCase()) {
            case "http":
            case "https":
            case "file":
            case "data":
            case "about":
            case "javascript":
                return false;
            default:
                break;
        }
        // ASK gets no prompt in this stub and ends like DISALLOW, returning interceptUnknownUrl
        // without opening any app, while AgentWeb's own client first asks the user through its UI
        // controller whether to open the other app.
        if (openOtherPageWays == OpenOtherPageWays.DERECT) {
            try {
                Intent intent = uri.toString().startsWith("intent:")
                        ? Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                        : new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            } catch (ActivityNotFoundException | java.net.URISyntaxException e) {
                return interceptUnknownUrl;
            }
        }
        return interceptUnknownUrl;
    }
}
