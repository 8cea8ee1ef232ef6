/*
 * Mutable holder for the three inputs that ModelInitManager.loadModelByData reads: a hot query
 * stream, contacts JSON and app JSON. Every field starts null, and
 * loadModelByDataWithCouldResources overwrites the stream before loading.
 */
package com.xiaomi.ai.edge.model;

import java.io.InputStream;

import org.json.JSONObject;

public class EdgeModelInitData {
    private InputStream hotQueryGzipStream;
    private JSONObject contactsDataJS;
    private JSONObject appDataJS;

    public JSONObject getAppDataJS() {
        return appDataJS;
    }

    public JSONObject getContactsDataJS() {
        return contactsDataJS;
    }

    public InputStream getHotQueryGzipStream() {
        return hotQueryGzipStream;
    }

    public void setAppDataJS(JSONObject appDataJS) {
        this.appDataJS = appDataJS;
    }

    public void setContactsDataJS(JSONObject contactsDataJS) {
        this.contactsDataJS = contactsDataJS;
    }

    public void setHotQueryGzipStream(InputStream hotQueryGzipStream) {
        this.hotQueryGzipStream = hotQueryGzipStream;
    }
}
