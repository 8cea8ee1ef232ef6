/*
 * Toggles playback of a translation entity's target-text audio on the shared MagicExoPlayer. It
 * plays with no listener and never sets playerListener, so destroy only clears the adapter, and
 * this class reacts to no player callbacks.
 */
package com.xiaomi.xiaoailite.application.card;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.ai.template.TranslationDialogEntity;
import com.xiaomi.xiaoailite.application.media.MediaParam;
import com.xiaomi.xiaoailite.application.player.MagicExoPlayer;
import com.xiaomi.xiaoailite.utils.log.Logger;

public final class TranslationDialogCardManager extends CardManager<TranslationDialogEntity> {

    private static final String TAG = "TranslationDialogCardManager";

    private TranslationDialogCardManager() {
    }

    public static TranslationDialogCardManager getInstance() {
        return TranslationHolder.INSTANCE;
    }

    @Override
    public void create(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        super.create(adapter);

        Logger.i(TAG, "create");
    }

    @Override
    public void destroy() {
        super.destroy();

        Logger.i(TAG, "destroy");
    }

    /**
     * Uses the destination-text audio URL but tags the media with the entity's dialog and audio
     * ids, which isPlayingEntity later compares.
     */
    public void playAudio(TranslationDialogEntity audio) {
        if (audio == null) {
            return;
        }
        String url = audio.getDestTextAudioUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MediaParam params = new MediaParam();
        params.setMediaType(MediaParam.MediaType.TYPE_URL);
        params.setUrl(url);
        params.setDialogId(audio.getDialogId());
        params.setAudioId(audio.getAudioId());
        MagicExoPlayer.getInstance().play(params, null);
    }

    /**
     * Same toggle as the open platform manager: stop when this entity is the one playing,
     * otherwise start it.
     */
    @Override
    public void togglePlay(TranslationDialogEntity audio) {
        if (audio == null) {
            return;
        }
        if (isPlayingEntity(audio)) {
            MagicExoPlayer.getInstance().stop();
        } else {
            playAudio(audio);
        }
    }

    /**
     * False for null or when the player is idle; otherwise the player's isMyPlayer result for the
     * entity's ids.
     */
    private boolean isPlayingEntity(TranslationDialogEntity object) {
        if (object == null) {
            return false;
        }
        MagicExoPlayer exoPlayer = MagicExoPlayer.getInstance();
        if (!exoPlayer.isPlaying()) {
            return false;
        }
        return exoPlayer.isMyPlayer(object.getDialogId(), object.getAudioId());
    }

    private static final class TranslationHolder {
        private static final TranslationDialogCardManager INSTANCE = new TranslationDialogCardManager();
    }

}
