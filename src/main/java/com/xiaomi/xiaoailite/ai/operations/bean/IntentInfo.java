/*
 * Holds the package name, URI, type and params of a server-sent Template.AndroidIntent, with
 * params kept as JSON text. parse returns null when the unwrapped intent is null or when package,
 * URI and params are all empty. getInstructionList later re-reads that JSON and converts its
 * "instructions" array into Instruction objects. It returns null if the params are empty, the key
 * is missing or parsing fails.
 */
package com.xiaomi.xiaoailite.ai.operations.bean;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

import java.util.List;

public class IntentInfo {

    private String packageName;
    private String uri;
    private String type;
    /**
     * Serialized JSON of the intent's params object rather than the node itself, so every
     * getInstructionList call parses it again.
     */
    private String params;

    public static IntentInfo parse(com.xiaomi.common.Optional<Template.AndroidIntent> optional) {
        Template.AndroidIntent intent = UrlUtils.optionalGet(optional);
        if (intent == null) {
            return null;
        }

        String pkgName = intent.getPkgName();
        String uri = intent.getUri();
        ObjectNode params = UrlUtils.optionalGet(intent.getParams());
        // Params become a string here; a null unwrapped node leaves paramsStr null, which counts
        // as empty in the check below.
        String paramsStr = params == null ? null : params.toString();

        // The type is not part of this test, so an intent carrying only a type still yields null.
        if (TextUtils.isEmpty(pkgName) && TextUtils.isEmpty(uri) && TextUtils.isEmpty(paramsStr)) {
            return null;
        }

        IntentInfo intentInfo = new IntentInfo();
        intentInfo.setPackageName(pkgName);
        intentInfo.setUri(uri);
        intentInfo.setType(intent.getType());
        intentInfo.setParams(paramsStr);

        return intentInfo;
    }

    public List<Instruction<?>> getInstructionList() {
        if (StringUtils.isEmpty(params)) {
            return null;
        }

        try {
            JsonNode root = new ObjectMapper().readTree(params);
            if (root == null) {
                return null;
            }
            // Without an "instructions" key the method falls through and returns null.
            if (root.has("instructions")) {
                JsonNode node = root.get("instructions");
                // The cast expects "instructions" to be a JSON array; an object or scalar throws
                // ClassCastException, which the catch below turns into a null result.
                return APIUtils.readInstructions((ArrayNode) node);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for a missing key and after any parsing or conversion exception.
        return null;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getParams() {
        return params;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * mType and mParams are printed with " = " while the first two fields use ": ".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IntentInfo[");
        sb.append("mPackageName: ");
        sb.append(packageName);
        sb.append(", mUri: ");
        sb.append(uri);
        sb.append(", mType = ");
        sb.append(type);
        sb.append(", mParams = ");
        sb.append(params);
        sb.append("]");
        return sb.toString();
    }
}
