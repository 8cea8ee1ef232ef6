/*
 * Builds one playable audio entry from a Template.PlayInfoItem: cover, song and artist titles,
 * dialog id, audio id, play URL and auth flag. parse gets the URL by matching the item's audio id
 * against the AudioItemV1 list the caller passes in, so the item's playback data depends on that
 * list. parse does not set position or duration, so both stay 0 unless set later.
 */
package com.xiaomi.xiaoailite.ai.template.tingting;

import android.text.TextUtils;

import com.xiaomi.ai.api.AudioPlayer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.operations.device.AudioPlayerOperation;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

import java.util.List;

public class TingTingItem {
    public String mCoverUrl;
    private String mSongName;
    private String mArtistName;
    private String  mAudioId;
    private String  mDialogId;
    private String  mPlayUrl;
    /**是否鉴权*/
    private boolean mAuthentication;
    private int     mPosition;
    private int     mDuration;

    public String getArtistName() {
        return mArtistName;
    }

    public String getAudioId() {
        return mAudioId;
    }

    public boolean getAuthentication() {
        return mAuthentication;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public String getDialogId() {
        return mDialogId;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public String getSongName() {
        return mSongName;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setArtistName(String mArtistName) {
        this.mArtistName = mArtistName;
    }

    public void setAudioId(String mAudioId) {
        this.mAudioId = mAudioId;
    }

    public void setAuthentication(boolean mAuthentication) {
        this.mAuthentication = mAuthentication;
    }

    public void setCoverUrl(String mCoverUrl) {
        this.mCoverUrl = mCoverUrl;
    }

    public void setDialogId(String mDialogId) {
        this.mDialogId = mDialogId;
    }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public void setPlayUrl(String mPlayUrl) {
        this.mPlayUrl = mPlayUrl;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public void setSongName(String mSongName) {
        this.mSongName = mSongName;
    }

    public static TingTingItem parse(Template.PlayInfoItem data, String dialogId, List<AudioPlayer.AudioItemV1> audioItemV1List) {
        TingTingItem ting = new TingTingItem();
        if(data == null){
            return ting;
        }
        // The cover image is reduced to a single URL string through UrlUtils. It is written
        // straight to the public field, not through setCoverUrl.
        ting.mCoverUrl = UrlUtils.getUrlFromImage(UrlUtils.optionalGet(data.getCover()));
        Template.Title title = data.getTitle();
        // The main title becomes the song name and the subtitle becomes the artist. With no title,
        // both stay null.
        if (title != null) {
            ting.setSongName(title.getMainTitle());
            ting.setArtistName(title.getSubTitle());
        }
        ting.setDialogId(dialogId);
        // TextUtils.isEmpty treats null and empty the same, so either case is replaced by the
        // value from InstructionUtils.getRandomAudioId. That id is the one the play lookup below
        // uses.
        final String audioId = TextUtils.isEmpty(data.getAudioId()) ? InstructionUtils.getRandomAudioId() : data.getAudioId();
        ting.setAudioId(audioId);
        // The lookup reads back ting.getAudioId(), which may be the generated id, and copies url
        // and needAuth from the returned params onto the item.
        AudioPlayerOperation.AudioPlayParams params = InstructionUtils.getAudioPlayerParams(ting.getAudioId(), audioItemV1List);
        ting.setPlayUrl(params.url);
        ting.setAuthentication(params.needAuth);

        return ting;
    }

    /**
     * The output labels the song and artist as mMainTitle and mSubTitle and leaves out position
     * and duration.
     */
    @Override
    public String toString() {
        return "TingTingItem{" +
                "mCoverUrl='" + mCoverUrl + '\'' +
                ", mMainTitle='" + mSongName + '\'' +
                ", mSubTitle='" + mArtistName + '\'' +
                ", mAudioId='" + mAudioId + '\'' +
                ", mDialogId='" + mDialogId + '\'' +
                ", mPlayUrl='" + mPlayUrl + '\'' +
                ", mAuthentication=" + mAuthentication +
                '}';
    }
}
