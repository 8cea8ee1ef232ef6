/*
 * Decides whether a WebView URL is handled outside the page. Phone, SMS and mail links are turned
 * into intents and launched as activities, and the method returns true when the link was consumed
 * this way.
 */
package com.xiaomi.passport.deeplink;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.accountsdk.utils.AccountLog;

import java.net.URISyntaxException;

public class AccountDefaultUrlItercepter implements IUrlStrategy {

    public static final String TAG = "AccountDefaultUrlItercepter";

    @Override
    public boolean shouldIntercept(Context context, String url) {
        // a missing url is swallowed instead of being loaded
        if (url == null) {
            return true;
        }

        if (url.startsWith("tel:") || url.startsWith("smsto:") || url.startsWith("mailto:")) {
            Intent intent = null;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                AccountLog.i("WebViewWithState", "URISyntaxException " + e.getLocalizedMessage());
                return false;
            }

            // Clearing the component leaves the intent implicit, so the system picks the handler
            // from the URI rather than from any component named in it.
            intent.setComponent(null);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                AccountLog.i("WebViewWithState", "Exception " + e.getLocalizedMessage());
                return false;
            }
            return true;
        }

        return false;
    }

}
