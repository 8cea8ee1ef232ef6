package com.xiaomi.xiaoailite.presenter.main.js.model;

import org.json.JSONObject;

/**
 * One postData call of the page: the action it names, the id it wants echoed back and the object
 * it sent.
 */
public final class ActionRequest {
    private final String actionName;
    private final String id;
    private final JSONObject value;

    public ActionRequest(String actionName, String id, JSONObject value) {
        this.actionName = actionName;
        this.id = id;
        this.value = value;
    }

    public String getActionName() {
        return actionName;
    }

    public String getId() {
        return id;
    }

    public JSONObject getValue() {
        return value;
    }
}
