/*
 * Holds per-request client context and turns it into one JSON object: privacy consent, the
 * resource-wait flag, installed apps, last answer, device status, foreground app and phone
 * auxiliary intentions. toJSON starts from the Gson snake_case form of the whole object. It then
 * writes the org.json values themselves over their keys and adds the collected intentions under
 * "items".
 */
package com.xiaomi.ai.edge.common.model;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.edge.common.util.EdgeJsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edge request context.
 */
public class EdgeRequestContext {
    private boolean userAllowPrivacy = false;
    private boolean waitUntilResourceLoaded = false;
    private JSONArray installedApps = null;
    private JSONObject lastAnswer = null;
    JSONObject deviceStatus = null;
    JSONObject forcegroundApp = null;
    /**
     * Collects the instructions passed to setLastAuxiliaryIntentionOfPhone. It starts empty so
     * toJSON can test its length without a null check, and only a non-empty array is written out.
     */
    private JSONArray auxiliaryIntentions = new JSONArray();

    public JSONObject getDeviceStatus() {
        return deviceStatus;
    }

    public JSONObject getForcegroundApp() {
        return forcegroundApp;
    }

    public JSONArray getInstalledApps() {
        return installedApps;
    }

    public JSONObject getLastAnswer() {
        return lastAnswer;
    }

    public boolean isUserAllowPrivacy() {
        return userAllowPrivacy;
    }

    public boolean isWaitUntilResourceLoaded() {
        return waitUntilResourceLoaded;
    }

    public void setDeviceStatus(JSONObject deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setForcegroundApp(JSONObject forcegroundApp) {
        this.forcegroundApp = forcegroundApp;
    }

    public void setInstalledApps(JSONArray installedApps) {
        this.installedApps = installedApps;
    }

    public void setLastAnswer(JSONObject lastAnswer) {
        this.lastAnswer = lastAnswer;
    }

    public void setLastAuxiliaryIntentionOfPhone(Instruction instruction) {
        if (instruction != null) {
            // Putting at the current length appends, so each call adds one entry instead of
            // replacing the last, and nothing here removes entries. The instruction's toString
            // must be valid JSON, otherwise the trace is printed and the entry is skipped.
            int nextIndex = auxiliaryIntentions.length();
            try {
                auxiliaryIntentions.put(nextIndex, new JSONObject(instruction.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void setUserAllowPrivacy(boolean userAllowPrivacy) {
        this.userAllowPrivacy = userAllowPrivacy;
    }

    public void setWaitUntilResourceLoaded(boolean waitUntilResourceLoaded) {
        this.waitUntilResourceLoaded = waitUntilResourceLoaded;
    }

    public JSONObject toJSON() {
        try {
            // Gson leaves out null fields and serializes the org.json objects by their internal
            // fields, so the puts below replace those keys with the real JSON values.
            JSONObject jo = new JSONObject(EdgeJsonUtils.toJsonString(this));
            if (lastAnswer != null) {
                jo.put("last_answer", lastAnswer);
            }
            if (deviceStatus != null) {
                jo.put("device_status", deviceStatus);
            }
            if (forcegroundApp != null) {
                jo.put("forceground_app", forcegroundApp);
            }
            if (installedApps != null) {
                jo.put("installed_apps", installedApps);
            }

            // 末尾增加items部分
            if (auxiliaryIntentions.length() > 0) {
                jo.put("items", auxiliaryIntentions);
            }

            return jo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure while building the JSON yields null, so callers must handle a missing
        // context.
        return null;
    }
}
