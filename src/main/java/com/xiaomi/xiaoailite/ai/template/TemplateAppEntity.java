/*
 * Holds a skill icon and a list of Template.AppEntity items for an app template; it has no parse
 * method and is filled only through its setters.
 */
package com.xiaomi.xiaoailite.ai.template;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;

import java.util.List;

public class TemplateAppEntity extends BaseEntity {

    private String mSkillIcon;
    private List<Template.AppEntity> mApps;

    public List<Template.AppEntity> getApps() {
        return mApps;
    }

    public String getSkillIcon() {
        return mSkillIcon;
    }

    public void setApps(List<Template.AppEntity> apps) {
        this.mApps = apps;
    }

    public void setSkillIcon(String skillIcon) {
        this.mSkillIcon = skillIcon;
    }
}
