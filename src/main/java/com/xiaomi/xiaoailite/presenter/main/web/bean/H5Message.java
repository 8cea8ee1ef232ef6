package com.xiaomi.xiaoailite.presenter.main.web.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file result the app posts to the page, such as an uploaded recording: the action, the page's
 * request id, the uploaded file's id, its name and local path.
 */
public final class H5Message {
    private final String actionName;
    private final String id;
    private final String fileId;
    private final String fileName;
    private final String filePath;

    public H5Message(String actionName, String id, String fileId, String fileName, String filePath) {
        this.actionName = actionName;
        this.id = id;
        this.fileId = fileId;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    /** {"<action>":{"id":..,"fileId":..,"fileName":..,"filePath":..}} */
    public String toJsonString() {
        try {
            JSONObject data = new JSONObject();
            data.put("id", id);
            data.put("fileId", fileId);
            data.put("fileName", fileName);
            data.put("filePath", filePath);
            return new JSONObject().put(actionName, data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
