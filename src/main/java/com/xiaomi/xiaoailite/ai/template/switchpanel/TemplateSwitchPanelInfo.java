/*
 * Flattens a Template.SwitchPanel into a BaseEntity that carries main and sub titles, a skill icon
 * URL and name, and launch info. parse checks each nested object for null, so any missing part
 * just leaves its own fields null while the rest is still filled. A null panel gives an empty
 * instance.
 */
package com.xiaomi.xiaoailite.ai.template.switchpanel;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.ai.operations.bean.LaunchAppInfo;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;

import java.util.List;

public class TemplateSwitchPanelInfo extends BaseEntity {
    private String           mMainTitle;
    private String           mSubTitle;
    private String           mSkillIconUrl;
    private String           mSkillName;
    private LaunchAppInfo mLauncher;

    public LaunchAppInfo getLauncherInfo() {
        return mLauncher;
    }

    public String getMainTitle() {
        return mMainTitle;
    }

    public String getSkillIconUrl() {
        return mSkillIconUrl;
    }

    public String getSkillName() {
        return mSkillName;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setLauncherInfo(LaunchAppInfo mLauncher) {
        this.mLauncher = mLauncher;
    }

    public void setMainTitle(String mMainTitle) {
        this.mMainTitle = mMainTitle;
    }

    public void setSkillIconUrl(String mSkillIconUrl) {
        this.mSkillIconUrl = mSkillIconUrl;
    }

    public void setSkillName(String mSkillName) {
        this.mSkillName = mSkillName;
    }

    public void setSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }

    public static TemplateSwitchPanelInfo parse(Template.SwitchPanel switchPanel) {
        TemplateSwitchPanelInfo info = new TemplateSwitchPanelInfo();
        if(switchPanel == null){
            return info;
        }
        Template.Title title = switchPanel.getTitle();
        if (title != null) {
            info.setMainTitle(title.getMainTitle());
            info.setSubTitle(title.getSubTitle());
        }

        // Only the first image source supplies the icon URL. An empty list or a null first entry
        // leaves the URL null. The skill name comes from the image description and is set even
        // when there are no sources.
        Template.Image skillIcon = switchPanel.getSkillIcon();
        if (skillIcon != null) {
            List<Template.ImageSource> sources = skillIcon.getSources();
            if (sources != null) {
                if (sources.size() > 0 && sources.get(0) != null) {

                    info.setSkillIconUrl(sources.get(0).getUrl());
                }
            }
            info.setSkillName(skillIcon.getDescription());
        }
        // LaunchAppInfo.parse is called whatever the launcher value is, so how it handles a
        // missing launcher decides what mLauncher holds.
        info.setLauncherInfo(LaunchAppInfo.parse(switchPanel.getLauncher()));
        return info;
    }
}
