/*
 * Holds a raw Template.General2 payload unchanged, for callers that set and read it directly
 * without any conversion.
 */
package com.xiaomi.xiaoailite.ai.template.general;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;

public class TemplateGeneral2Info extends BaseEntity {
    private Template.General2 mInfo;

    public Template.General2 getInfo() {
        return mInfo;
    }

    public void setInfo(Template.General2 info) {
        this.mInfo = info;
    }
}
