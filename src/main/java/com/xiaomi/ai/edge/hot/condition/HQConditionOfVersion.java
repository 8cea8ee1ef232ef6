/*
 * Checks a version range, given as a JSON condition value, against one of three sources: the
 * Android version or "miui" version read from the user agent, or the version_code of a named
 * installed app. meet parses the JSON and picks the source from pkg_name. Each check then passes
 * its current version and the bounds to inVersionRange, which compares them with compareVersion.
 */
package com.xiaomi.ai.edge.hot.condition;

import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.edge.common.util.EdgeStringUtils;
import com.xiaomi.ai.edge.util.EdgeUserAgentUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  Condition value format:
 *  {
 *      "pkg_name": "xx",
 *      "min_version": "version",
 *      "max_version": "version"
 *  }
 *
 *  pkg_name 字段为特殊字段 “android” 或者 “miui” 时，表示检查 android os 版本或者 miui 版本
 */
public class HQConditionOfVersion extends HQCondition {

    private boolean checkAndroidVersion(String min, String max, EdgeRequestEnv context) {
        String currentVersion = EdgeUserAgentUtils.getAndroidVersion(context.getUserAgent());
        return inVersionRange(currentVersion, min, max);
    }

    /**
     * Compares dot-separated versions segment by segment. A longer segment counts as larger, and
     * segments of equal length compare lexically, so "1.10" against "1.9" is positive because it
     * has 2 characters against 1. If all shared segments match, the version with more segments is
     * larger: "1.2" against "1.2.3" gives 2 - 3 = -1. Only the sign of the result is meaningful.
     */
    static int compareVersion(String version1, String version2) {
        String[] versionArray1 = version1.split("\\.");
        String[] versionArray2 = version2.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArray1.length, versionArray2.length);
        int diff = 0;

        while (idx < minLength && (diff = versionArray1[idx].length() - versionArray2[idx].length()) == 0
                && (diff = versionArray1[idx].compareTo(versionArray2[idx])) == 0) {
            diff = versionArray1[idx].compareTo(versionArray2[idx]);
            ++idx;
        }

        // diff is non-zero here only when the loop stopped on a differing segment; otherwise the
        // segment counts decide.
        diff = (diff != 0) ? diff : versionArray1.length - versionArray2.length;
        return diff;
    }

    private boolean inVersionRange(String current, String min, String max) {
        // Both bounds are inclusive, and an empty or "*" bound is open, so a min of "*" with a max
        // of "2.0" accepts any version up to and including 2.0.
        if (EdgeStringUtils.isEmpty(min) || "*".equals(min) || compareVersion(current, min) >= 0) {
            return !EdgeStringUtils.isEmpty(max) && !"*".equals(max) ? compareVersion(current, max) <= 0 : true;
        } else {
            return false;
        }
    }

    private boolean checkInstalledApp(String min, String max, String packageName, EdgeRequestEnv context)
            throws JSONException {
        String currentVersion = null;
        JSONArray appArray = context.getContext().getInstalledApps();
        if (appArray != null) {
            for (int idx = 0; idx < appArray.length(); ++idx) {
                JSONObject obj = appArray.getJSONObject(idx);
                String pkgName = obj.optString("package_name");
                if (packageName.equals(pkgName)) {
                    currentVersion = obj.optString("version_code", "");
                    break;
                }
            }
        }

        // An absent app list, a package not in the list, or an empty version_code all fail the
        // check instead of counting as in range.
        if (!EdgeStringUtils.isEmpty(currentVersion)) {
            return inVersionRange(currentVersion, min, max);
        } else {
            return false;
        }
    }

    private boolean checkMiuiVersion(String min, String max, EdgeRequestEnv context) {
        String currentVersion = EdgeUserAgentUtils.getMiuiVersion(context.getUserAgent());
        return inVersionRange(currentVersion, min, max);
    }

    @Override
    public boolean meet(EdgeRequestEnv env) {
        if (EdgeStringUtils.isEmpty(getConditionValue())) {
            return true;
        }

        try {
            JSONObject obj = new JSONObject(getConditionValue());
            // getString throws when pkg_name is absent, so such a value is caught below and yields
            // false, just as malformed JSON does.
            String pkgName = obj.getString("pkg_name");
            String min = obj.optString("min_version", "");
            String max = obj.optString("max_version", "");
            if ("android".equalsIgnoreCase(pkgName)) {
                return checkAndroidVersion(min, max, env);
            } else if ("miui".equalsIgnoreCase(pkgName)) {
                return checkMiuiVersion(min, max, env);
            }
            return checkInstalledApp(min, max, pkgName, env);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
