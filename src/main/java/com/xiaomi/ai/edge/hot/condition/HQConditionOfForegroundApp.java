/*
 * Compares the foreground app's package name from the request context against the condition value,
 * ignoring case.
 */
package com.xiaomi.ai.edge.hot.condition;

import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.edge.common.util.EdgeStringUtils;

import org.json.JSONObject;

public class HQConditionOfForegroundApp extends HQCondition {

    @Override
    public boolean meet(EdgeRequestEnv env) {
        // An empty condition value matches every request, even one with no foreground app.
        if (EdgeStringUtils.isEmpty(this.getConditionValue())) {
            return true;
        }

        JSONObject forcegroundApp = env.getContext().getForcegroundApp();
        if (forcegroundApp == null) {
            return false;
        } else {
            String pkgName = forcegroundApp.optString("pkg_name", null);
            if (EdgeStringUtils.isEmpty(pkgName)) {
                return false;
            } else {
                // A value of "*" matches any non-empty package name except the single package
                // excluded in this check.
                return this.getConditionValue().equalsIgnoreCase(pkgName)
                        || (this.getConditionValue().equals("*") && !"com.miui.home".equalsIgnoreCase(pkgName));
            }
        }
    }
}
