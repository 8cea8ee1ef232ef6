/*
 * Serializes the device details for the page's getPhoneInfo call under the fixed key getPhoneInfo,
 * echoing the caller's id.
 */
package com.xiaomi.xiaoailite.presenter.main.js.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to the page's getPhoneInfo: the phone's model, brand and Android version.
 */
public final class PhoneInfoMessage {
    private final String id;
    private final String model;
    private final String phoneBrand;
    private final String versionRelease;

    public PhoneInfoMessage(String id, String model, String phoneBrand, String versionRelease) {
        this.id = id;
        this.model = model;
        this.phoneBrand = phoneBrand;
        this.versionRelease = versionRelease;
    }

    /** {"getPhoneInfo":{"id":..,"model":..,"phoneBrand":..,"versionRelease":..}} */
    public String toJsonString() {
        try {
            JSONObject data = new JSONObject();
            data.put("id", id);
            data.put("model", model);
            data.put("phoneBrand", phoneBrand);
            data.put("versionRelease", versionRelease);
            // org.json leaves out any field whose value is null instead of writing a JSON null, so
            // the page may find keys missing.
            return new JSONObject().put("getPhoneInfo", data).toString();
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
