/*
 * Runs one of four audio-player actions through the shared play manager: play the instruction's
 * song list, add the current song to favorites, remove it from favorites, or play the favorites
 * list. The action string given to the constructor picks the branch in onProcess. Branches that
 * call the manager return STATE_PROCESSING, and their CompletableObserver callbacks later report
 * the final state through notifyProcessDone. Feedback to the user goes either into the session's
 * local TTS text and toast card or out as a TTS broadcast, depending on the branch and exception
 * type. After favorites start playing, a card operation for the current song is queued and made
 * dependent on this operation.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.text.style.ClickableSpan;
import android.view.View;

import com.xiaomi.ai.api.AudioPlayer;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.LocalBroadcastHelper;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.operations.card.XimalayaCard;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.XimalayaPlayManager;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.errors.XimalayaRequestException;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.errors.XimalayaResponseException;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.errors.XimalayaSignException;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicParseException;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Song;

import java.util.List;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public final class QQMusicOperation2 extends BaseOperation {
    private static final String TAG = "QQMusicOperation";
    private String action;
    /**
     * Holds the same instruction as the base class but keeps its AudioPlayer.Play type, which
     * song-list extraction needs.
     */
    private Instruction<AudioPlayer.Play> playInstruction;

    public QQMusicOperation2(SessionTransaction session, Instruction<AudioPlayer.Play> instruction,
                             String playAction) {
        super(session, instruction);
        this.playInstruction = instruction;
        this.action = playAction;
        // Only the plain play action registers the session's "TYPE_TTS" operation as a dependence
        // with the value "true"; the other actions get none.
        if ("AudioPlayer.Play".equals(playAction)) {
            setDependenceOperation(session.getOperation("TYPE_TTS"), "true");
        }
    }

    /**
     * Plays the songs taken from the instruction. An empty or missing list ends at once with
     * success and nothing played; otherwise PROCESSING is returned and the observer reports the
     * final state.
     */
    private State registerOperation() {
        List<AudioPlayer.AudioItemV1> songList =
                InstructionUtils.getAudioItemListFromInstruction(playInstruction);

        String dialogId = UrlUtils.optionalGet(playInstruction.getDialogId(), "");

        if (ListUtils.isEmpty(songList)) {
            // playInstruction | 搜索到的歌曲为空
            return State.STATE_SUCCESS;
        }

        XimalayaPlayManager.getInstance().playSongList(songList, new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
                notifyProcessDone(State.STATE_SUCCESS);
            }

            @Override
            public void onError(Throwable e) {
                // Any error ends the operation with failure; only a sign exception also speaks the
                // bind-failed text, and other error types end without a message.
                notifyProcessDone(State.STATE_FAIL);

                String speakText;
                e.getMessage();

                if (e instanceof XimalayaSignException) {
                    speakText = VAApplication.getContext().getString(R.string.ximalaya_bind_failed);
                    LocalBroadcastHelper.sendTtsSpeakBroadcast(speakText, speakText);
                }
            }
        });

        return State.STATE_PROCESSING;
    }

    /**
     * Adds the current song to favorites. With no current song, it succeeds without feedback. If
     * the song is already a favorite, it sets a warning as the local TTS text and on the toast
     * card, if one exists, and makes no manager call.
     */
    private State runProcess() {
        Logger2.logDebug(TAG, "addToFavorite");
        XimalayaPlayManager xmPlayManager = XimalayaPlayManager.getInstance();
        Song currentSong = xmPlayManager.getCurrentSong();
        if (currentSong == null) {
            // addToFavorites | 当前歌曲为空
            return State.STATE_SUCCESS;
        }

        if (xmPlayManager.isFavorite(currentSong)) {
            // addToFavorites | 已经添加到喜欢的音乐了
            String speakText = VAApplication.getContext().getString(R.string.warning_already_add_to_fav);
            session.setLocalRequireTtsText(speakText);
            BaseCard card = session.getCard(BaseCard.TYPE_TOAST);
            if (card != null) {
                ToastCard toastCard = (ToastCard) card;
                toastCard.setText(speakText);
            }
            return State.STATE_SUCCESS;
        }

        xmPlayManager.addFavorite(currentSong.getId(), new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onComplete() {
                notifyProcessDone(State.STATE_SUCCESS);
            }

            @Override
            public void onError(Throwable e) {
                // A response error gets the login tip; the toast card's dialog id is cleared
                // before its text is set, and the same text becomes the local TTS text.
                if (e instanceof XimalayaResponseException) {
                    String speakText = getNeedXimalayaLoginSpeakText();
                    BaseCard card = session.getCard(BaseCard.TYPE_TOAST);
                    if (card != null) {
                        card.setDialogId(null);
                        ToastCard toastCard = (ToastCard) card;
                        toastCard.setText(speakText);
                    }
                    session.setLocalRequireTtsText(speakText);
                } else if (e instanceof MusicParseException) {
                    String speakText = VAApplication.getInstance().getString(R.string.favorite_failed);
                    LocalBroadcastHelper.sendTtsSpeakBroadcast(speakText, speakText);
                }
                // Every error path, including exception types that produce no message, still
                // reports STATE_SUCCESS.
                notifyProcessDone(State.STATE_SUCCESS);
            }
        });

        return State.STATE_PROCESSING;
    }

    /**
     * Removes the current song from favorites, with the same error handling as adding. A song that
     * is not a favorite gets the not-added warning as TTS text and on the toast card, and no
     * manager call is made; no current song ends with success and no feedback.
     */
    private State removeFromFavorite() {
        XimalayaPlayManager xmPlayManager = XimalayaPlayManager.getInstance();
        Song currentSong = xmPlayManager.getCurrentSong();
        if (currentSong == null) {
            // cancelFromFavorites | 当前歌曲为空
            return State.STATE_SUCCESS;
        }
        if (xmPlayManager.isFavorite(currentSong)) {
            xmPlayManager.removeFavorite(currentSong.getId(), new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onComplete() {
                    notifyProcessDone(State.STATE_SUCCESS);
                }

                @Override
                public void onError(Throwable e) {

                    if (e instanceof XimalayaResponseException) {
                        String speakText = getNeedXimalayaLoginSpeakText();
                        BaseCard card = session.getCard(BaseCard.TYPE_TOAST);
                        if (card != null) {
                            card.setDialogId(null);
                            ToastCard toastCard = (ToastCard) card;
                            toastCard.setText(speakText);
                        }
                        session.setLocalRequireTtsText(speakText);
                    } else if (e instanceof MusicParseException) {
                        String speakText = VAApplication.getInstance().getString(R.string.favorite_failed);
                        LocalBroadcastHelper.sendTtsSpeakBroadcast(speakText, speakText);
                    }
                    // As with adding, each removal error ends as success after any spoken or toast
                    // feedback.
                    notifyProcessDone(State.STATE_SUCCESS);
                }
            });
            return State.STATE_PROCESSING;
        }
        // cancelFromFavorites | 当前歌曲不在喜欢的音乐里面
        String speakText = VAApplication.getContext().getString(R.string.warning_not_add_to_fav);
        session.setLocalRequireTtsText(speakText);

        BaseCard card = session.getCard(BaseCard.TYPE_TOAST);
        if (card != null) {
            ToastCard toastCard = (ToastCard) card;
            toastCard.setText(speakText);
        }

        return State.STATE_SUCCESS;
    }

    /**
     * Plays the saved favorites; PROCESSING is returned until the observer reports the final
     * state.
     */
    private State playFavorites2() {
        String dialogId = UrlUtils.optionalGet(playInstruction.getDialogId(), "");

        XimalayaPlayManager.getInstance().playFavorites(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
                // 添加卡片
                XimalayaCard ximalayaCard = new XimalayaCard(
                        XimalayaPlayManager.getInstance().getCurrentSong(), null);
                // The card is built from whatever song is current once playback completes, and it
                // is queued with this operation as its dependence, with the value "true", before
                // success is reported.
                CardOperation cardOperation = new CardOperation(session, instruction, ximalayaCard);
                cardOperation.setDependenceOperation(QQMusicOperation2.this, "true");
                OperationManager.getInstance().addOperation(cardOperation);

                notifyProcessDone(State.STATE_SUCCESS);
            }

            @Override
            public void onError(Throwable e) {
                e.getMessage();
                String errMsg;
                // Errors map to spoken text: a response error gives the login tip, a sign error
                // gives bind-failed, and a request error gives favorites-empty. Any other type is
                // silent, and every error ends in failure.
                if (e instanceof XimalayaResponseException) {
                    // 需要登录
                    errMsg = getNeedXimalayaLoginSpeakText();
                    LocalBroadcastHelper.sendTtsSpeakBroadcast(errMsg, errMsg);
                } else if (e instanceof XimalayaSignException) {
                    errMsg = VAApplication.getContext().getString(R.string.ximalaya_bind_failed);
                    LocalBroadcastHelper.sendTtsSpeakBroadcast(errMsg, errMsg);
                } else if (e instanceof XimalayaRequestException) {
                    errMsg = VAApplication.getContext().getString(R.string.ximalaya_favorites_empty);
                    LocalBroadcastHelper.sendTtsSpeakBroadcast(errMsg, errMsg);
                }
                notifyProcessDone(State.STATE_FAIL);
            }
        });
        return State.STATE_PROCESSING;
    }

    /**
     * Reads the login-required tip from string resources; the favorites error handlers use it.
     */
    public static String getNeedXimalayaLoginSpeakText() {
        return VAApplication.getContext().getString(R.string.tips_need_ximalaya_login);
    }

    @Override
    protected State onProcess() {
        Logger2.logDebug(TAG, "onProcess action = " + action);
        // A null or unrecognised action does nothing and ends with success.
        if (action != null) {
            switch (action) {
                case "AudioPlayer.Play":
                    // For both play actions, session.executePlayInstruction(true) is called before
                    // the manager starts playback.
                    session.executePlayInstruction(true);
                    return registerOperation();
                case "AudioPlayer.AddToFavorites":
                    return runProcess();
                case "AudioPlayer.CancelFromFavorites":
                    return removeFromFavorite();
                case "AudioPlayer.PlayFavorites":
                    session.executePlayInstruction(true);
                    return playFavorites2();
            }
        }
        return State.STATE_SUCCESS;
    }

    /**
     * Opens the play manager's login screen, using the context of the clicked view.
     */
    private static class LoginClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View view) {
            XimalayaPlayManager.getInstance().openLogin(view.getContext());
        }
    }
}
