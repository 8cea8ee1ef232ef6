/*
 * Keeps a JSON object of request settings that subclasses fill, such as coreType through
 * setCoreType; toString prints whatever getParams returns, so subclass overrides decide its
 * output.
 */
package com.quavador.config;

import com.quavador.auth.HttpResult;
import org.json.JSONObject;

public abstract class BaseConfig {
    private JSONObject params = new JSONObject();

    public JSONObject getParams() {
        return this.params;
    }

    protected final void setCoreType(String coreType) {
        HttpResult.put(this.params, "coreType", coreType);
    }

    @Override
    public String toString() {
        return this.getParams().toString();
    }

}
