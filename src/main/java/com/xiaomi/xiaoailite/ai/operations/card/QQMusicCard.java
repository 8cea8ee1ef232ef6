/*
 * Backs a TYPE_MUSIC card with a MusicItem and ties it to the shared QQMusicPlayer singleton.
 * onQQMusicStateChanged takes player action strings: a change of song, or a playlist or play-state
 * change while no item is held yet, pulls the player's current song into the card. It then
 * broadcasts media events on the EventBus and rewrites the card's history record. Play-state
 * changes always announce an update, and a stopped player resets the audio type to 0. updateData
 * accepts only MusicItem instances and stamps the card's shareParams onto each new item.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.request.event.MediaEvents;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ai.thirdparty.music.MusicItem;
import com.xiaomi.xiaoailite.ai.thirdparty.music.QQMusicPlayer;
import com.xiaomi.xiaoailite.application.manager.AudioType;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.application.utils.HistoryRecordUtils;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * QQ Music card implement of {@link BaseCard}
 */
public class QQMusicCard extends BaseCard {
    /**
     * Log tag used for the state-change and song-update messages.
     */
    private static String TAG = "QQMusicCard";
    // data
    private MusicItem musicItem;
    /**
     * All cards share the one player instance returned by getInstance, so every card reads the
     * same current song.
     */
    private final QQMusicPlayer qqMusicPlayer = QQMusicPlayer.getInstance();

    public QQMusicCard(String qqMusicCardEntity) {
        musicItem = (MusicItem) BaseEntity.toObject(qqMusicCardEntity, MusicItem.class);
        shareParams = musicItem != null ? musicItem.getShareParams() : null;
    }

    /**
     * Wraps an item that was already built, such as one null-checked by the caller; the share
     * settings are left to a later setShareParams or updateData.
     */
    public QQMusicCard(MusicItem musicItem, Template.DisplayCommon displayCommon) {
        super(displayCommon);
        this.musicItem = musicItem;
    }

    /**
     * The local musicItem shadows the field. The field only changes through updateData, which
     * ignores null, so a null current song leaves the previous item in place.
     */
    private void updateCurrentSong() {
        MusicItem musicItem = qqMusicPlayer.getCurrentSong();
        // The full item is logged only when the test config is on; otherwise only a bare marker is
        // logged.
        if (DebugConfig.isTestConfigOn()) {
            Logger2.logDebug(TAG, "onMusicChanged item = " + musicItem);
        } else {
            Logger2.logDebug(TAG, "onMusicChanged");
        }
        updateData(musicItem);
        // The change events are only posted when the player actually has a song.
        if (null != musicItem) {
            EventBus.getInstance().post(new MediaEvents.AudioChangedEvent());
            EventBus.getInstance().post(new MediaEvents.MusicItemEvent("update_music_item"));
        }
        // The history record is rewritten with the card's serialized form even when no song came
        // back from the player.
        HistoryRecordUtils.getInstance().updateCard(getType(), toJsonString());
    }

    //***System APIs***//

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View cardRootView, ViewGroup viewGroup) {
        inflater.inflate(R.layout.card_qq_music, viewGroup);
        return new QQMusicViewHolder(cardRootView);
    }

    @Override
    public int getType() {
        return TYPE_MUSIC;
    }

    /**
     * Get base inner data
     */
    @Override
    public BaseEntity getData() {
        return musicItem;
    }

    /**
     * action must not be null, because switching on a null String throws NullPointerException.
     * Unknown actions do nothing except the log lines.
     */
    public void onQQMusicStateChanged(String action) {
        Logger2.logDebug(TAG, "onQQMusicStateChanged: action = " + action);
        switch (action) {
            case "action_play_list_changed": {
                // The playlist change only fills an empty card; a card that already holds an item
                // keeps it.
                if (musicItem == null) {
                    updateCurrentSong();
                }
                break;
            }
            case "action_play_state_changed": {
                // The play-state update event is posted before the player is checked, so it fires
                // for both play and pause.
                EventBus.getInstance().post(new MediaEvents.MusicItemEvent("update_play_state"));
                if (qqMusicPlayer.isPlaying()) {
                    if (musicItem == null) {
                        updateCurrentSong();
                    }
                } else if (qqMusicPlayer.isStoped()) {
                    // Audio type 0 is set only when the player reports that it has stopped, not
                    // when it is merely not playing.
                    AudioType.getInstance().setAudioType(0);
                }
                break;
            }
            case "action_play_song_changed": {
                // A song change always re-reads the current song, unlike the two cases above.
                updateCurrentSong();
                break;
            }
            case "action_favorite_state_changed": {
                EventBus.getInstance().post(new MediaEvents.MusicItemEvent("update_favourite_state"));
                break;
            }
        }
        if (musicItem != null && DebugConfig.isTestConfigOn()) {
            Logger2.logDebug(TAG, "onQQMusicStateChanged: item = " + musicItem.toString());
        }
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        if (musicItem != null) {
            musicItem.setShareParams(shareParams);
        }
    }

    @Override
    public void updateData(BaseEntity newData) {
        // A null newData or any other entity type fails instanceof and is ignored. Because the
        // accepted item is given the card's shareParams, a replaced song keeps the card's share
        // settings.
        if (newData instanceof MusicItem) {
            musicItem = (MusicItem) newData;
            musicItem.setShareParams(shareParams);
        }
    }

    //***ViewHolder***//

    private static class QQMusicViewHolder extends BaseViewHolder {
        public QQMusicViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.card_qq_music);
        }
    }
}
