/*
 * Extracts the Android version, MIUI version and device names from a user-agent string with
 * regular expressions. All three public getters share one cached parse: each call goes through
 * AgentCache.update, which reparses only when the user agent differs from the previous one, so
 * alternating between two agents reparses on every call. The getters are synchronized on the class
 * because the cache fields are changed in place and must stay consistent with lastUserAgent. A
 * null user agent is treated as an empty one.
 */
package com.xiaomi.ai.edge.util;

import com.xiaomi.ai.edge.common.util.EdgeStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EdgeUserAgentUtils {

    /**
     * Single-entry cache whose initial values equal what parsing an empty string yields, so a
     * first null or empty request returns empty results without parsing.
     */
    private static class AgentCache {

        String       lastUserAgent = "";
        String       androidVersion = "";
        String       miuiVersion = "";
        List<String> deviceInfo = Collections.emptyList();

        void update(String userAgent) {
            if (userAgent == null) {
                userAgent = "";
            }
            // Every field is recomputed before lastUserAgent is replaced, so the four fields
            // always describe the same agent.
            if (!userAgent.equals(lastUserAgent)) {
                androidVersion = extractAndroidVersion(userAgent);
                miuiVersion = extractMiuiVersion(userAgent);
                deviceInfo = extractDeviceInfo(userAgent);
                lastUserAgent = userAgent;
            }
        }
    }

    private static AgentCache agentCache = new AgentCache();

    private static String extractAndroidVersion(String userAgent) {
        return parseAndroidVersion(userAgent);
    }

    private static String extractMiuiVersion(String userAgent) {
        return parseMiuiVersion(userAgent);
    }

    /**
     * Yields up to two entries in this order: the text before the first semicolon, then the
     * Device/ code name, skipping empties. Example: "X1;Device/abc OS/9" gives ["X1", "abc"].
     */
    private static List<String> extractDeviceInfo(String userAgent) {
        List<String> deviceList = new ArrayList<>();
        String deviceModel = parseFirstSegment(userAgent);
        if (!EdgeStringUtils.isEmpty(deviceModel)) {
            deviceList.add(deviceModel);
        }
        String codeName = parseDeviceName(userAgent);
        if (!EdgeStringUtils.isEmpty(codeName)) {
            deviceList.add(codeName);
        }
        return deviceList;
    }

    private static String parseAndroidVersion(String userAgent) {
        String androidVersion = "";
        if (userAgent != null) {
            Matcher matcher = osPattern.matcher(userAgent);
            if (matcher.find()) {
                // strips the "Android" prefix and trailing letters; a bare major version gets ".0"
                androidVersion = matcher.group(1).replaceAll("^[A-Za-z]+|[[A-Za-z].]+$", "");
                // Example: "OS/Android10" captures "Android10", which is stripped to "10" and has
                // one part, so the result is "10.0". "OS/8.1" returns "8.1" unchanged.
                String subs[] = androidVersion.split("\\.");
                if (subs.length < 2) {
                    androidVersion = subs[0] + ".0";
                }
            }
        }
        return androidVersion;
    }

    public static synchronized String getAndroidVersion(String userAgent) {
        agentCache.update(userAgent);
        return agentCache.androidVersion;
    }

    /**
     * The cached list object itself is returned, so later callers with the same user agent get the
     * same instance.
     */
    public static synchronized List<String> getDeviceInfo(String userAgent) {
        agentCache.update(userAgent);
        return agentCache.deviceInfo;
    }

    public static synchronized String getMiuiVersion(String userAgent) {
        agentCache.update(userAgent);
        return agentCache.miuiVersion;
    }

    private static String parseFirstSegment(String userAgent) {
        String model = "";
        if (userAgent != null) {
            // With no semicolon the whole string is the first segment; a leading semicolon gives
            // "", which extractDeviceInfo then skips.
            model = userAgent.split(";")[0];
        }
        return model;
    }

    private static String parseMiuiVersion(String userAgent) {
        String miuiVersion = "";
        if (userAgent != null) {
            Matcher matcher = channelPattern.matcher(userAgent);
            if (matcher.find()) {
                miuiVersion = matcher.group(1);
            }
            // The stripping runs even without a match and leaves "". The capture stops at the
            // first space, and trailing letters, dots and hyphens are removed, so
            // "Channel/MIUIV12.5-beta" gives "12.5".
            miuiVersion = miuiVersion.replaceAll("^[A-Za-z]+|[[A-Za-z].-]+$", "");
        }
        return miuiVersion;
    }

    private static String parseDeviceName(String userAgent) {
        String deviceName = "";
        if (userAgent != null) {
            Matcher matcher = devicePattern.matcher(userAgent);
            if (matcher.find()) {
                deviceName = matcher.group(1);
            }
        }
        return deviceName;
    }

    /**
     * Static fields initialize in textual order, after agentCache. Constructing AgentCache parses
     * nothing, so these patterns are ready before any getter uses them.
     */
    private static final Pattern osPattern      = Pattern.compile("OS/((Android)?[0-9.]+)");
    private static final Pattern channelPattern = Pattern.compile("Channel/MIUI([^ ]+)");
    /**
     * The code name stops at the first character that is not an ASCII letter or digit.
     */
    private static final Pattern devicePattern  = Pattern.compile("Device/([a-zA-Z0-9]+)");
}
