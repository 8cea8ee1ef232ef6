/*
 * Base for card managers holding a list adapter and a player listener between create and destroy;
 * togglePlay does nothing unless a subclass overrides it.
 */
package com.xiaomi.xiaoailite.application.card;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.application.player.MagicExoPlayer;
import com.xiaomi.xiaoailite.application.player.PlayerCallback;

abstract class CardManager<T> {

    protected RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    protected PlayerCallback playerListener;

    protected void create(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
    }

    protected void destroy() {
        this.adapter = null;
        // The listener is read and cleared before unregistering, so a repeated destroy finds null
        // and skips the call.
        PlayerCallback playerCallback = this.playerListener;
        this.playerListener = null;
        if (playerCallback != null) {
            MagicExoPlayer.getInstance().unregisterListener(playerCallback);
        }
    }

    protected void togglePlay(T data) {

    }

}
