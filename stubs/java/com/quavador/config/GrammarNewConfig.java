// Stand-in for the speech SDK's grammar engine settings: the grammar resource to load.
package com.quavador.config;

import com.quavador.auth.HttpResult;

import org.json.JSONObject;

public class GrammarNewConfig {
    private String resName = "";
    private String resBinPath = "";

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setResBinPath(String resBinPath) {
        this.resBinPath = resBinPath;
    }

    public Object getProcessorOption() {
        return resName;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        HttpResult.put(json, "resName", resName);
        HttpResult.put(json, "resBinPath", resBinPath);
        return json;
    }
}
