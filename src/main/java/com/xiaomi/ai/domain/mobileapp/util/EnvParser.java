/*
 * Reads values from the request environment: the app name, a numeric client version, the context
 * as a Gson object, the foreground app's package and version code, and the apps of the last
 * answer. parseLatestAppArrJS builds on parseContextJS, and parseForegroundAppAndVersion expects a
 * context of that Gson form.
 */
package com.xiaomi.ai.domain.mobileapp.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.nlp.lattice.util.GsonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.tuple.Pair;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnvParser {

    private static final Logger LOG = LoggerFactory.getLogger(EnvParser.class);

    private static final String ROBOT_ID_PREFIX = "robot_";
    private static final String DEVICE_ID_EVAL = "EVAL-DEVICE-ID";

    private static final Pattern BUILD_NUMBER_PATTERN = Pattern.compile("Build/([0-9]+)");

    public static String parseAppName(EdgeRequestEnv env) {
        return null != env ? env.getAppName() : "";
    }

    public static int parseClientVersion(EdgeRequestEnv env) {
        if (env != null) {
            String deviceId = env.getDeviceId();
            if (deviceId != null &&
                    (deviceId.equals(DEVICE_ID_EVAL) || deviceId.startsWith(ROBOT_ID_PREFIX))
            ) {
                // Eval and robot devices get Integer.MAX_VALUE, so every version threshold counts
                // as met.
                return Integer.MAX_VALUE;
            }

            String userAgent = env.getUserAgent();
            if (userAgent != null) {
                Matcher matcher = BUILD_NUMBER_PATTERN.matcher(userAgent);
                if (matcher.find()) {
                    // Takes the first digit run after "Build/"; for example, "X Build/300000108"
                    // gives 300000108. No user agent or no match gives 0, and a run too long for
                    // an int makes parseInt throw.
                    return Integer.parseInt(matcher.group(1));
                }
            }
        }
        return 0;
    }

    public static JsonObject parseContextJS(EdgeRequestEnv env) {
        JsonObject contextObj = null;
        JSONObject contextJO = null != env ? env.getContext().toJSON() : null;
        if (null != contextJO) {
            // Converts the org.json context to Gson by serialising it and parsing it again.
            contextObj = GsonUtils.getJsonParser()
                    .parse(contextJO.toString()).getAsJsonObject();
        }
        return contextObj;
    }

    public static Pair<String, Integer> parseForegroundAppAndVersion(JsonObject context) {
        if (context == null) {
            return null;
        }
        JsonObject foreground = context.getAsJsonObject("forceground_app");
        try {
            // A missing "forceground_app" object or field fails inside the try, so the method logs
            // a warning and returns null.
            String pkg_name = foreground.get("pkg_name").getAsString();
            int version_code = foreground.get("version_code").getAsInt();
            return Pair.of(pkg_name, version_code);
        } catch (Exception e) {
            LOG.warn("parser foreground error,  context:" + context.toString(), e);
            return null;
        }
    }

    public static Pair<JsonArray, String> parseLatestAppArrJS(EdgeRequestEnv env) {
        JsonObject context = parseContextJS(env);
        JsonObject lastAnswer = null != context ? context.getAsJsonObject("last_answer") : null;
        // Returns null when there is no context or no last_answer. The array is null when
        // last_answer lacks "apps", and the string is always empty.
        return null != lastAnswer ? Pair.of(
                lastAnswer.getAsJsonArray("apps"), "") : null;
    }
}
