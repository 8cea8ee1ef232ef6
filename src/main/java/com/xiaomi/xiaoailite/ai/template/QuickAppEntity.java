/*
 * Quick app launch data taken from a Launcher.LaunchGeneralQuickApp payload: package name and
 * path, plus a minimum version and a download URL read from the payload's optional JSON extra.
 */
package com.xiaomi.xiaoailite.ai.template;

import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.Launcher;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class QuickAppEntity extends BaseEntity {
    private static final String TAG = "QuickAppEntity";
    private String mPackageName;
    private String mPath;
    private int mVersion;
    private String mUrl;

    /**
     * 解析快应用launch指令数据
     * @param instruction 指令数据
     * @return 包含快应用数据的实体类
     */
    public static QuickAppEntity parse(Instruction instruction) {
        // Returned even when parsing fails; fields set before the failure keep their values and
        // the rest stay null or 0.
        QuickAppEntity entity = new QuickAppEntity();
        try {
            Launcher.LaunchGeneralQuickApp payload = (Launcher.LaunchGeneralQuickApp)instruction.getPayload();
            entity.setPackageName(payload.getPkgName());
            entity.setPath(payload.getPath());
            String url;
            // With no extra at all, the version becomes 0 and the URL becomes the empty string.
            if (payload.getExtra().isPresent()) {
                JsonNode versionNode = payload.getExtra().get().get("min_version");
                // A missing "min_version" key gives 0, and asInt also returns 0 for text it cannot
                // convert, so {"min_version":"abc"} yields 0 while {"min_version":1030} yields
                // 1030.
                entity.setVersion(versionNode == null ? 0 : versionNode.asInt());
                JsonNode urlNode = payload.getExtra().get().get("download_url");
                // A missing "download_url" key gives the empty string; otherwise asText returns
                // the node's text form.
                url = urlNode == null ? "" : urlNode.asText();
            } else {
                entity.setVersion(0);
                url = "";
            }
            entity.setUrl(url);
        } catch (Exception e) {
            // After an exception the URL may still be null rather than the empty string, because
            // setUrl is reached only at the end of the try block.
            Logger2.logError(TAG, "parse Exception ", e);
        }
        return entity;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getPath() {
        return mPath;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }
}
