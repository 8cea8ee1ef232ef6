/*
 * Builds the JSON answer to the page's appVersion request, keyed by the request's action name, and
 * lets a caller answer the same request with another version through the shared updater.
 */
package com.xiaomi.xiaoailite.presenter.main.js.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to the page's appVersion request: the app's version code and name.
 */
public final class AppVersionInfo {
    /**
     * Holds no state, so one shared instance serves all callers.
     */
    public static final VersionUpdater updater = new VersionUpdater();

    private final String actionName;
    private final String id;
    private final int versionCode;
    private final String versionName;

    public AppVersionInfo(String actionName, String id, int versionCode, String versionName) {
        this.actionName = actionName;
        this.id = id;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    /** {"<action>":{"id":..,"versionCode":..,"versionName":..}} */
    public String toJsonString() {
        try {
            JSONObject data = new JSONObject();
            data.put("id", id);
            data.put("versionCode", versionCode);
            data.put("versionName", versionName);
            // The action name becomes the single top-level key; org.json drops a null versionName
            // instead of writing a JSON null.
            return new JSONObject().put(actionName, data).toString();
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static final class VersionUpdater {
        /** The same request answered with the given version. */
        public AppVersionInfo updateVersion(AppVersionInfo info, int versionCode, String versionName) {
            // Only the version changes; the action name and id are carried over so the answer
            // still matches the request.
            return new AppVersionInfo(info.actionName, info.id, versionCode, versionName);
        }
    }
}
