/*
 * Web action that parses an intent: URI and starts the activity it describes, returning null in
 * every case. Any parse or start exception is caught and only its message is logged.
 */
package com.xiaomi.xiaoailite.widgets.web.handler;

import android.content.Intent;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.WebActionHandler;

/**
 * Launch App by given uri.
 */
public class LaunchAppByIntentHandler extends WebActionHandler<Void, String> {
    private static final String TAG = "LaunchAppByIntentActionHandler";

    @Override
    public Void handleAction(WebView webView, String uri) {
        Logger2.d(TAG, "[handleAction->launchAppByIntent] uri is " + uri);
        try {
            // URI_INTENT_SCHEME reads the intent: form, so the action, data, extras and flags
            // encoded in the string all become part of the intent.
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            if (intent != null) {
                // BROWSABLE limits matching to activities that declare that category, and clearing
                // component and selector makes resolution go by action, data and categories
                // instead of an explicit target.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // Masking out the four URI-grant flags means the started activity gets no read,
                // write, persistable or prefix URI access from this launch.
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                ActivityUtils.startActivity(intent);
            } else {
                Logger2.d(TAG, "[handleAction->launchAppByIntent] intent is null!");
            }
        } catch (Exception e) {
            Logger2.d(TAG, e.getMessage());
        }
        return null;
    }
}
