/*
 * Converts a Template.General payload into a generic card model. It holds the first image URL,
 * main and sub titles, a short summary built from abstract entities, the text, the skill icon URL
 * and name, and launcher info. parseInstruction fills the fields through the setters in one pass,
 * and a null payload returns an instance whose fields are all null. toString prints every field,
 * which helps when logging a parsed card.
 */
package com.xiaomi.xiaoailite.ai.template.general;

import android.text.TextUtils;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.ai.operations.bean.LaunchAppInfo;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplateGeneralInfo extends BaseEntity {
    /**
     * Caps how many abstracts are examined, not how many are kept. If the first four contain one
     * empty entity, the summary holds three, even when a fifth abstract exists.
     */
    private static final int MAX_SUMMARY_ITEM = 4;

    private String mImageUrl;
    private LaunchAppInfo mAppInfo;
    private String mMainTitle;
    private String mSubTitle;
    private List<String> mSummary;
    private String mText;
    private String mSkillIconUrl;
    private String mSkillName;

    public static TemplateGeneralInfo parseInstruction(Template.General general) {
        TemplateGeneralInfo templateGeneralInfo = new TemplateGeneralInfo();

        if (general == null) {
            return templateGeneralInfo;
        }

        List<Template.Image> images = general.getImages();
        // Only the first source of the first image is used; a null first source leaves the image
        // URL null.
        if (images != null && images.size() > 0) {
            List<Template.ImageSource> sources = images.get(0).getSources();
            if (sources != null && sources.size() > 0 && sources.get(0) != null) {
                templateGeneralInfo.setImageUrl(sources.get(0).getUrl());
            }
        }

        Template.Title title = general.getTitle();
        if (title != null) {
            templateGeneralInfo.setMainTitle(title.getMainTitle());
            templateGeneralInfo.setSubTitle(title.getSubTitle());
        }

        // The list is created up front but stored only when abstracts exist. So getSummary is null
        // without abstracts and may be an empty list when every entity is empty.
        List<String> summary = new ArrayList<>();
        List<Template.AbstractItem> abstractItems = UrlUtils.optionalGet(general.getAbstracts());
        if (abstractItems != null) {
            int length = Math.min(abstractItems.size(), MAX_SUMMARY_ITEM);
            for (int i = 0; i < length; i++) {
                Template.AbstractItem item = abstractItems.get(i);
                if (item != null) {
                    String entity = UrlUtils.optionalGet(item.getEntity());
                    // TextUtils.isEmpty rejects both null and empty strings.
                    if (!TextUtils.isEmpty(entity)) {
                        summary.add(entity);
                    }
                }
            }

            templateGeneralInfo.setSummary(summary);
        }

        templateGeneralInfo.setText(general.getText());

        Template.Image skillIcon = general.getSkillIcon();
        if (skillIcon != null) {
            List<Template.ImageSource> sources = skillIcon.getSources();
            if (sources != null && sources.size() > 0 && sources.get(0) != null) {
                templateGeneralInfo.setSkillIconUrl(sources.get(0).getUrl());
            }
            // The skill name is copied even when the icon has no usable source.
            templateGeneralInfo.setSkillName(skillIcon.getDescription());
        }

        // Unlike the device list parser, this calls LaunchAppInfo.parse without checking the
        // launcher first, so mAppInfo holds whatever parse returns for an absent launcher.
        templateGeneralInfo.setLaunchAppInfo(LaunchAppInfo.parse(general.getLauncher()));

        return templateGeneralInfo;
    }


    public String getImageUrl() {
        return mImageUrl;
    }

    public LaunchAppInfo getLaunchAppInfo() {
        return mAppInfo;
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

    public List<String> getSummary() {
        return mSummary;
    }

    public String getText() {
        return mText;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setLaunchAppInfo(LaunchAppInfo appInfo) {
        mAppInfo = appInfo;
    }

    public void setMainTitle(String mainTitle) {
        mMainTitle = mainTitle;
    }

    public void setSkillIconUrl(String skillIconUrl) {
        mSkillIconUrl = skillIconUrl;
    }

    public void setSkillName(String skillName) {
        mSkillName = skillName;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public void setSummary(List<String> summary) {
        mSummary = summary;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        return "TemplateGeneralInfo[" + "mImageUrl: " + mImageUrl + ", mMainTitle: " + mMainTitle + ", mSubTitle : " + mSubTitle + ", mSummary: " + mSummary + ", mText: " + mText + ", mSkillIconUrl: " + mSkillIconUrl + ", mSkillName: " + mSkillName + ", mAppInfo: " + mAppInfo + "]";
    }
}
