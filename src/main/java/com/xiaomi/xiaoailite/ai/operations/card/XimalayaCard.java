/*
 * Shows the current audio item from the audio player as a card, built from a Song or restored from
 * JSON. State changes reported by the player are routed through onXiamalayaStateChanged. A stop
 * resets the audio type, while other status changes ask the item to refresh its play state.
 * Status, list and song changes all reach syncCurrentSong. That method swaps in the player's
 * current song, posts update events and rewrites the stored history record for this card.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.request.event.MediaEvents;
import com.xiaomi.xiaoailite.ai.request.widget.card.BaseCardLayout;
import com.xiaomi.xiaoailite.ai.template.XimalayaEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.XimalayaPlayManager;
import com.xiaomi.xiaoailite.application.manager.AudioType;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.application.utils.HistoryRecordUtils;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Song;

public final class XimalayaCard extends BaseCard {
    private static String logTag = "XimalayaCard";

    private XimalayaEntity entity;

    public XimalayaCard(Song song, Template.DisplayCommon displayCommon) {
        super(displayCommon);
        // The entity is built directly from the song, so this path always has a non-null entity.
        this.entity = new XimalayaEntity(song);
    }

    public XimalayaCard(String json) {
        this.entity = BaseEntity.toObject(json, XimalayaEntity.class);
        // Share parameters come from the parsed entity, or null when parsing gives none.
        shareParams = entity != null ? entity.getShareParams() : null;
    }

    @Override
    public BaseEntity getData() {
        return this.entity;
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        inflater.inflate(R.layout.card_ximalaya, parent);
        return new XimalayaViewHolder(itemView);
    }

    @Override
    public int getType() {
        return TYPE_XIMALAYA;
    }

    /**
     * 监听喜马拉雅状态的变化
     */
    public void onXiamalayaStateChanged(String action) {
        Logger2.d(logTag, "onXiamalayaStateChanged action = " + action);
        // A switch on a String throws NullPointerException if action is null.
        switch (action) {
            case "action_ximalaya_status_changed": {
                if (XimalayaPlayManager.getInstance().isStop()) {
                    // When the player is stopped, the audio type is reset to 0; otherwise an event
                    // asks the item to update its play state.
                    AudioType.getInstance().setAudioType(0);
                } else {
                    EventBus.getInstance().post(new MediaEvents.XimalayaItemEvent("update_play_state"));
                }
            }
            // The status case has no break, so a status change also falls through to
            // syncCurrentSong.
            case "action_ximalaya_list_changed":
            case "action_ximalaya_song_changed": {
                syncCurrentSong();
                break;
            }
            default:
                break;
        }
    }

    private void syncCurrentSong() {
        // The check below compares references, so a new Song object counts as a change even if its
        // content is equal. A null entity skips the update entirely.
        Song song = XimalayaPlayManager.getInstance().getCurrentSong();

        // 更新数据
        if (this.entity != null && entity.getSong() != song) {
            this.entity.setSong(song);

            // Listeners first hear that the audio changed, then that the item should refresh.
            EventBus.getInstance().post(new MediaEvents.AudioChangedEvent());

            //更新列表信息
            EventBus.getInstance().post(new MediaEvents.XimalayaItemEvent("update_ximalaya_item"));

            // Rewrites the saved history entry for this card type with the card's fresh JSON.
            HistoryRecordUtils.getInstance().updateCard(getType(), toJsonString());
        }

        // Posted on every sync, even when the song did not change.
        EventBus.getInstance().post(new MediaEvents.XimalayaItemEvent("update_favourite_state"));
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        if (this.entity != null) {
            entity.setShareParams(shareParams);
        }
    }

    private static class XimalayaViewHolder extends BaseViewHolder {
        private XimalayaViewHolder(View itemView) {
            super(itemView);
            layout = (BaseCardLayout) itemView.findViewById(R.id.card_ximalaya);
        }
    }

}
