/*
 * Turns an implicit service intent into an explicit one aimed at the first matching service of one
 * fixed package. It returns null when nothing matches, and callers then skip binding.
 */
package com.welmevex.sdk.dataservice.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 *  Intent\u89e3\u6790\u5de5\u5177
 *
 */
public class IntentResolver {

    /**
     *
     * \u8fd4\u56de\u67e5\u8be2\u5230\u7684service\u7684\u663e\u5f0fIntent
     */
    public static Intent resolveServiceIntent(Context context,Intent implicitIntent) {
        // \u67e5\u8be2Intent\u5bf9\u5e94\u7684\u5b9e\u73b0
        List<ResolveInfo> apps = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        // do you have a service installed matches the intent?
        if (apps == null) return null;

        // \u53ea\u67e5\u627e\u6307\u5b9a\u5305\u540d\u7684service
        ResolveInfo serviceInfo = null;
        for (ResolveInfo info : apps) {
            // Case-insensitive package match; the first matching entry wins and the rest are
            // ignored.
            if ("com.autonavi.minimap".equalsIgnoreCase(info.serviceInfo.packageName)) {
                serviceInfo = info;
                break;
            }
        }

        if (serviceInfo == null) return null;

        // \u6784\u9020\u663e\u5f0fIntent
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        // Copies the implicit intent so its action and extras are kept, then pins the component;
        // Android rejects binding with implicit service intents on newer versions.
        Intent finalIntent = new Intent(implicitIntent);
        finalIntent.setComponent(component);

        return finalIntent;
    }

}
