/*
 * Holds one QingTing FM program entry. create fills the channel, program and list-position
 * identifiers, and parse later copies the display titles and a cover image URL from a
 * Template.PlayInfoItem. Plain getters and setters expose every field.
 */
package com.xiaomi.xiaoailite.ai.template;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

public final class QingTingFmEntity extends BaseEntity {

    private String channelId;
    private String coverUrl;
    private int index;
    private String mainTitle;
    private String programId;
    private String subTitle;

    /**
     * Only the identifiers and index are set here. The titles and coverUrl stay null until parse
     * or the setters fill them.
     */
    public static QingTingFmEntity create(String channelId, String programId, int index) {
        QingTingFmEntity entity = new QingTingFmEntity();
        entity.channelId = channelId;
        entity.programId = programId;
        entity.index = index;
        return entity;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getIndex() {
        return index;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getProgramId() {
        return programId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void parse(Template.PlayInfoItem playInfoItem) {
        // A null item returns at once and leaves every field as it was instead of clearing it.
        if (playInfoItem == null) {
            return;
        }
        Template.Title title = playInfoItem.getTitle();
        // Without a title, both title fields keep their earlier values, while coverUrl below is
        // still overwritten.
        if (title != null) {
            mainTitle = title.getMainTitle();
            subTitle = title.getSubTitle();
        }
        // The cover goes through UrlUtils.optionalGet and then getUrlFromImage, and the resulting
        // string replaces coverUrl.
        coverUrl = UrlUtils.getUrlFromImage(UrlUtils.optionalGet(playInfoItem.getCover()));
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
