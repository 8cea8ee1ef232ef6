/*
 * Grammar request settings: an output path and an ebnf text, kept apart from the inherited request
 * payload and turned into their own two-key JSON by toParams.
 */
package com.quavador.config;

import android.text.TextUtils;
import com.quavador.common.LogUtil;
import org.json.JSONException;
import org.json.JSONObject;

public final class GrammarConfig extends RequestConfig implements Cloneable {

    private String outputPath = "";
    private String ebnf = "";

    public final String getOutputPath() {
        return this.outputPath;
    }

    public final void setOutputPath(String outputPath) {
        // Null or empty input is only logged, leaving the prior value, which starts out empty.
        if (TextUtils.isEmpty(outputPath)) {
            LogUtil.d(TAG, "Invalid outputPath");
            return;
        } else {
            this.outputPath = outputPath;
        }
    }

    public final JSONObject toParams() {
        JSONObject json = new JSONObject();

        try {
            json.put("outputPath", this.outputPath);
            json.put("ebnf", this.ebnf);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public final void setEbnf(String ebnf) {
        if (TextUtils.isEmpty(ebnf)) {
            LogUtil.d(TAG, "Invalid ebnf");
            return;
        } else {
            this.ebnf = ebnf;
        }
    }

    /**
     * Shallow field copy via Object.clone, allowed because the class is Cloneable; the copy shares
     * the inherited AudioConfig.
     */
    public final GrammarConfig copy() throws CloneNotSupportedException {
        return (GrammarConfig) super.clone();
    }
}
