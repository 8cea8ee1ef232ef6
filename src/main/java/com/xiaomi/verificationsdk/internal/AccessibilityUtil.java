/*
 * Reports whether a screen reader is running; the method returns true only when accessibility and
 * touch exploration are both enabled.
 */
package com.xiaomi.verificationsdk.internal;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityUtil {

    public static boolean isTallBackActive(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }
}
