/*
 * Plays dialogue audio cards through the shared MagicExoPlayer and reports the outcome to the
 * card's operation. create binds a list adapter and installs a fresh CardPlayerListener; destroy
 * unbinds the adapter and unregisters that listener. startPlay attaches a card to the listener and
 * plays its URL. Player callbacks then refresh the list, store a missing duration in the card and
 * in history, and complete the card's operation with success or failure.
 */
package com.xiaomi.xiaoailite.application.card;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.operations.device.CardOperation;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.template.DialogueAudioEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.media.MediaParam;
import com.xiaomi.xiaoailite.application.player.MagicExoPlayer;
import com.xiaomi.xiaoailite.application.player.PlayerCallback;
import com.xiaomi.xiaoailite.application.utils.HistoryRecordUtils;
import com.xiaomi.xiaoailite.utils.log.Logger;

public final class OpenPlatformCardManager extends CardManager<DialogueAudioEntity> {

    private static final String TAG = "OpenPlatformCardManager";

    private OpenPlatformCardManager() {
    }

    /**
     * Does nothing when create has not run or destroy has cleared the adapter.
     */
    private void notifyAdapter() {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holder-class idiom: the instance is built lazily on the first call, and only once.
     */
    public static OpenPlatformCardManager getInstance() {
        return OpenPlatformHolder.INSTANCE;
    }

    @Override
    public void create(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        super.create(adapter);

        // Each create replaces the listener, dropping any card a previous listener still held.
        this.playerListener = new CardPlayerListener();
        Logger.i(TAG, "create");
    }

    @Override
    public void destroy() {
        super.destroy();

        Logger.i(TAG, "destroy");
    }

    /**
     * True only when the player is playing and isMyPlayer matches this entity's dialog and audio
     * ids; a null entity or an idle player gives false.
     */
    public boolean isPlaying(DialogueAudioEntity object) {
        if (object == null) {
            return false;
        }
        MagicExoPlayer exoPlayer = MagicExoPlayer.getInstance();
        if (!exoPlayer.isPlaying()) {
            return false;
        }
        return exoPlayer.isMyPlayer(object.getDialogId(), object.getAudioId());
    }

    public void playAudio(DialogueAudioEntity audio, PlayerCallback listener) {
        if (audio == null) {
            return;
        }
        String url = audio.getAudioUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MediaParam params = new MediaParam();
        params.setMediaType(MediaParam.MediaType.TYPE_URL);
        params.setUrl(url);
        params.setDialogId(audio.getDialogId());
        params.setAudioId(audio.getAudioId());
        MagicExoPlayer.getInstance().play(params, listener);
    }

    /**
     * Only card type 23 is played, and its data must be a DialogueAudioEntity or the cast fails.
     * The card is attached to the listener before playback so that later callbacks can complete
     * it.
     */
    public void startPlay(BaseCard card) {
        if (card == null) {
            return;
        }
        CardPlayerListener listener = (CardPlayerListener) this.playerListener;
        switch (card.getType()) {
            case 23:
                if (listener != null) {
                    listener.setCard(card);
                }
                DialogueAudioEntity audio = (DialogueAudioEntity) card.getData();
                playAudio(audio, listener);
                break;

            default:
                break;
        }
    }

    /**
     * Stops the player when this entity is the one playing, otherwise plays it with the shared
     * listener, which keeps whatever card startPlay last attached.
     */
    @Override
    public void togglePlay(DialogueAudioEntity audio) {
        if (audio == null) {
            return;
        }
        if (isPlaying(audio)) {
            MagicExoPlayer.getInstance().stop();
        }
        else {
            playAudio(audio, this.playerListener);
        }
    }

    private static final class OpenPlatformHolder {
        private static final OpenPlatformCardManager INSTANCE = new OpenPlatformCardManager();
    }

    private final class CardPlayerListener extends PlayerCallback {

        private BaseCard card;

        @Override
        public void onPlayerError(int type, int code, String error) {
            notifyAdapter();
            completeCard(BaseOperation.State.STATE_FAIL);
        }

        @Override
        public void onPlayerStateChanged(int state) {
            notifyAdapter();
            // Every state change refreshes the list, but only state 3 completes the card as
            // successful.
            if (state == 3) {
                completeCard(BaseOperation.State.STATE_SUCCESS);
            }
        }

        @Override
        public void onProgressChange(int position, int duration) {
            saveDuration(duration);
        }

        public void setCard(BaseCard card) {
            this.card = card;
        }

        private void saveDuration(int duration) {
            // Records the duration only while the stored one is zero or less. With 0 stored and
            // 5000 reported, the card gets 5000, the list refreshes and history is updated; later
            // progress calls see 5000 and skip.
            if (this.card != null && duration > 0) {
                BaseEntity entity = this.card.getData();
                if (entity instanceof DialogueAudioEntity) {
                    DialogueAudioEntity audio = (DialogueAudioEntity) entity;
                    if (audio.getAudioDuration() <= 0) {
                        Logger.d(TAG, "saveCard: save DialogueAudio duration");
                        audio.setAudioDuration(duration);
                        notifyAdapter();
                        HistoryRecordUtils.getInstance().updateCard(this.card.getType(), this.card.toJsonString());
                    }
                }
            }
        }

        private void completeCard(BaseOperation.State state) {
            // The card is cleared before notifying, so an error followed by a state change
            // completes the operation only once; the operation is also detached from the card
            // before notifyProcessDone.
            BaseCard temp = this.card;
            this.card = null;
            if (temp == null) {
                return;
            }
            CardOperation operation = temp.getSelfOperation();
            if (operation != null) {
                temp.setSelfOperation(null);
                Logger.d(TAG, "notifyProcessDone");
                operation.notifyProcessDone(state);
            }
        }
    }

}
