/*
 * Gathers what a playback card shows from a PlayInfo instruction and its sibling directives.
 * Titles and text come from the first item, along with the launcher URL, skill name, icon URL and
 * dialog id. The play URL, audio id and authentication flag come from the audio-player directives.
 * parseInstruction fills these once; duration and position are never set there and must be
 * supplied afterwards through setDuration, setDurationFlag and setPosition. getDuration reports
 * milliseconds: it reads the stored duration as milliseconds after setDurationFlag and as seconds
 * before it.
 */
package com.xiaomi.xiaoailite.ai.template.general;

import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.operations.device.AudioPlayerOperation;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.utils.ListUtils;

import java.util.List;
import java.util.Locale;

public class PlayInfoData extends BaseEntity {
    private String mAudioId;
    private boolean mAuthentication;
    private String mDialogId;
    private int mDuration;
    private int mDurationFlag;
    private String mDurationTime;
    private String mLauncherUrl;
    private String mMainTitle;
    private String mPlayUrl;
    private int mPosition;
    private String mSkillIconUrl;
    private String mSkillName;
    private String mSubTitle;
    private String mText;

    /**
     * Formats a count of seconds as mm:ss, prefixing unpadded hours only when there is at least
     * one. For example, 3725 gives 05, then 62 minutes give 02:05, then 1 hour gives 1:02:05,
     * while 65 gives 01:05.
     */
    @Deprecated
    public static String getDurationString(int duration) {
        StringBuilder sb = new StringBuilder(String.format(Locale.getDefault(), "%02d", duration % 60));
        sb.insert(0, ':');
        duration /= 60;
        sb.insert(0, String.format(Locale.getDefault(), "%02d", duration % 60));
        duration /= 60;
        if (duration > 0) {
            sb.insert(0, ':');
            sb.insert(0, duration);
        }
        return sb.toString();
    }

    public static PlayInfoData parseInstruction(Instruction<Template.PlayInfo> instruction, List<Instruction> directives) {
        PlayInfoData playInfoData = new PlayInfoData();
        // A null instruction or payload returns an empty instance, and in that case the directives
        // are not read, so play URL, audio id and auth flag stay unset.
        if (instruction == null) {
            return playInfoData;
        }
        Template.PlayInfo playInfo = instruction.getPayload();
        if (playInfo == null) {
            return playInfoData;
        }
        // Only the first item is read; titles and text stay null when it is missing.
        Template.PlayInfoItem playInfoItem = ListUtils.get(playInfo.getItems(), 0);
        if (playInfoItem != null) {
            Template.Title title = playInfoItem.getTitle();
            if (title != null) {
                playInfoData.mMainTitle = title.getMainTitle();
                playInfoData.mSubTitle = title.getSubTitle();
            }
            playInfoData.mText = UrlUtils.optionalGet(playInfoItem.getText(), "");
        }
        Template.Launcher launcher = UrlUtils.optionalGet(playInfo.getLauncher());
        if (launcher != null) {
            playInfoData.mLauncherUrl = UrlUtils.optionalGet(launcher.getUrl());
        }
        Template.Image image = UrlUtils.optionalGet(playInfo.getSkillIcon());
        if (image != null) {
            playInfoData.mSkillName = image.getDescription();
            playInfoData.mSkillIconUrl = UrlUtils.getUrlFromImage(image);
        }
        playInfoData.mDialogId = UrlUtils.optionalGet(instruction.getDialogId(),"");
        // Playback details come from the separate directives list rather than the PlayInfo
        // payload, so the caller must pass the directives that arrived with this instruction.
        AudioPlayerOperation.AudioPlayParams params = InstructionUtils.parseAudioPlayerParams(directives);
        playInfoData.mPlayUrl = params.url;
        playInfoData.mAudioId = params.audioId;
        playInfoData.mAuthentication = params.needAuth;
        return playInfoData;
    }

    public String getAudioId() {
        return mAudioId;
    }

    public boolean getAuthentication() {
        return mAuthentication;
    }

    public String getDialogId() {
        return mDialogId;
    }

    public int getDuration() {
        // With the flag set, mDuration is returned as is; otherwise it is treated as seconds, so
        // 240 becomes 240000. The flag can only be turned on, and seconds above 2147483 overflow
        // the int product.
        return this.mDurationFlag == 1 ? this.mDuration : this.mDuration * 1000;
    }

    public String getLauncherUrl() {
        return mLauncherUrl;
    }

    public String getMainTitle() {
        return mMainTitle;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public int getPosition() {
        return this.mPosition;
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

    public String getText() {
        return mText;
    }

    public void setDialogId(String dialogId) {
        mDialogId = dialogId;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setDurationFlag() {
        this.mDurationFlag = 1;
    }

    public void setPlayUrl(String playUrl) {
        mPlayUrl = playUrl;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    @Override
    public String toString() {
        // Only display fields are printed; play URL, audio id, dialog id, duration and position
        // are left out.
        return "PlayInfoData[" + ", mMainTitle: " + mMainTitle + ", mSubTitle : " + mSubTitle + ", mText: " + mText + ", mSkillIconUrl: " + mSkillIconUrl + ", mSkillName: " + mSkillName + ", mLauncherUrl: " + mLauncherUrl + "]";
    }
}
