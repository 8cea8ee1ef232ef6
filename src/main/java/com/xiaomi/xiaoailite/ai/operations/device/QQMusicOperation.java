/*
 * Carries out one audio-player instruction against QQMusicPlayer, choosing the work from the
 * action string given to the constructor. Play and PlayFavorites first call
 * session.executePlayInstruction(true), then start playback asynchronously. AddToFavorites and
 * CancelFromFavorites act on the player's current song. The asynchronous branches return
 * STATE_PROCESSING and later report the final state through notifyProcessDone from their RxJava
 * CompletableObserver callbacks. User tips go out either as a TTS broadcast or by setting the
 * toast card text together with the session's local TTS text.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.xiaomi.ai.api.AudioPlayer;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.LocalBroadcastHelper;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.QQMusicCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.thirdparty.music.MusicItem;
import com.xiaomi.xiaoailite.ai.thirdparty.music.QQMusicPlayer;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicAuthException;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicException;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicNetworkException;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicParseException;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicResponseException;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class QQMusicOperation extends BaseOperation {
    private static final String TAG2 = "QQMusicOperation";

    private final Instruction<AudioPlayer.Play> playInstruction;
    private final String action;

    public QQMusicOperation(SessionTransaction transaction, Instruction<AudioPlayer.Play> instruction, String action) {
        super(transaction, instruction);
        this.playInstruction = instruction;
        this.action = action;
        // With a null action no dependence is set, and onProcess later returns STATE_SUCCESS
        // without doing anything.
        if (action == null) {
            return;
        }
        switch (action) {
            case "AudioPlayer.Play": {
                // Only the Play action waits on the session's TTS operation, and only when no
                // dependence has been set yet.
                if (getDependOperation() == null) {
                    setDependenceOperation(transaction.getOperation("TYPE_TTS"), "true");
                }
                break;
            }
        }
    }

    /**
     * Converts the instruction's audio items into MusicItems holding only the cp id. It returns
     * null for a null instruction or an empty item list. Items with an empty id are skipped, so
     * three items whose middle id is empty give a list of two, and a list where every id is empty
     * comes back empty rather than null.
     */
    private static ArrayList<MusicItem> toMusicItems(Instruction<AudioPlayer.Play> playInstruction) {
        if (playInstruction == null) {
            return null;
        }
        final List<AudioPlayer.AudioItemV1> audioItems = playInstruction.getPayload().getAudioItems();
        final int size = ListUtils.size(audioItems);
        if (size == 0) {
            return null;
        }
        final ArrayList<MusicItem> musicItems = new ArrayList<>(size);
        for (AudioPlayer.AudioItemV1 audioItem : audioItems) {
            final String cpIdFromAudioItem = InstructionUtils.getCpIdFromAudioItem(audioItem);
            if (TextUtils.isEmpty(cpIdFromAudioItem)) {
                continue;
            }
            final MusicItem<?> musicItem = new MusicItem<>();
            musicItem.id = cpIdFromAudioItem;

            // TODO 其他信息是否需要构造
            musicItems.add(musicItem);
        }
        return musicItems;
    }

    private State registerOperation() {
        Logger2.d(TAG2, "play");
        final ArrayList<MusicItem> musicItems = toMusicItems(playInstruction);
        final String queryId = UrlUtils.optionalGet(playInstruction.getDialogId(), "");
        // Playback starts at index 0 of the converted list; the observer decides the final state.
        QQMusicPlayer.getInstance().play(musicItems, 0, new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onComplete() {
                notifyProcessDone(State.STATE_SUCCESS);
            }

            @Override
            public void onError(Throwable throwable) {
                // The failure is reported before a tip is chosen, so every error fails the
                // operation, including the ones that speak nothing.
                notifyProcessDone(State.STATE_FAIL);
                final String message = throwable.getMessage();
                String tips;
                // The checks run in order and the first match picks the spoken tip; any other
                // throwable ends at the bare return with no speech.
                if (throwable instanceof MusicException) {
                    tips = VAApplication.getContext().getString(R.string.qq_music_bind_failed);
                    LocalBroadcastHelper.sendTtsSpeakBroadcast(tips, tips);
                } else if (throwable instanceof MusicNetworkException) {
                    tips = VAApplication.getContext().getString(R.string.play_failed);
                    LocalBroadcastHelper.sendTtsSpeakBroadcast(tips, tips);
                } else if (throwable instanceof MusicAuthException) {
                    tips = VAApplication.getContext().getString(R.string.qq_music_need_payment);
                    LocalBroadcastHelper.sendTtsSpeakBroadcast(tips, tips);
                } else {
                    return;
                }
            }
        });
        return State.STATE_PROCESSING;
    }

    /**
     * Adds the player's current song to favorites. With no current song it succeeds silently. For
     * a song already in favorites it only sets the warning as local TTS text and toast text, with
     * no network call. Otherwise it waits for the addToFavorite callback.
     */
    private State runProcess() {
        Logger2.d(TAG2, "addToFavorite");
        final QQMusicPlayer qqMusicPlayer = QQMusicPlayer.getInstance();
        final MusicItem currentSong = qqMusicPlayer.getCurrentSong();
        if (currentSong == null) {
            return State.STATE_SUCCESS;
        }
        final String musicId = currentSong.id;
        boolean isFavorite = qqMusicPlayer.isFavorite(musicId);

        if (isFavorite) {
            String alreadyExistTips = VAApplication.getContext().getString(R.string.warning_already_add_to_fav);
            session.setLocalRequireTtsText(alreadyExistTips);
            BaseCard baseCard = session.getCard(BaseCard.TYPE_TOAST);
            if (baseCard != null) {
                ToastCard toastCard = (ToastCard) baseCard;
                toastCard.setText(alreadyExistTips);
            }
            return State.STATE_SUCCESS;
        }
        qqMusicPlayer.addToFavorite(musicId, new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onComplete() {
                notifyProcessDone(State.STATE_SUCCESS);
            }

            @Override
            public void onError(Throwable throwable) {
                // A MusicResponseException is handled as "login needed": the toast's dialog id is
                // cleared, and the login tip becomes both toast text and local TTS text. A parse
                // error speaks the favorite-failed tip by broadcast. Other errors say nothing.
                if (throwable instanceof MusicResponseException) {
                    // 需要登录
                    String needLoginTips = getNeedQQMusicLoginSpeakText();
                    BaseCard baseCard = session.getCard(BaseCard.TYPE_TOAST);
                    if (baseCard != null) {
                        baseCard.setDialogId(null);
                        ToastCard toastCard = (ToastCard) baseCard;
                        toastCard.setText(needLoginTips);
                    }
                    session.setLocalRequireTtsText(needLoginTips);
                } else if (throwable instanceof MusicParseException) {
                    String favoriteFailedTips = VAApplication.getInstance().getString(R.string.favorite_failed);
                    LocalBroadcastHelper.sendTtsSpeakBroadcast(favoriteFailedTips, favoriteFailedTips);
                }
                // Even after an error the operation ends as STATE_SUCCESS, so a failed favorite
                // never fails the session.
                notifyProcessDone(State.STATE_SUCCESS);
            }
        });
        return State.STATE_PROCESSING;
    }

    /**
     * Mirrors the add-to-favorites flow in reverse: a song that is not in favorites only gets the
     * "not added" warning, and a favorite is removed asynchronously with the same error handling
     * and the same STATE_SUCCESS ending.
     */
    private State removeFromFavorite() {
        Logger2.d(TAG2, "addToFavorite");
        QQMusicPlayer qqMusicPlayer = QQMusicPlayer.getInstance();
        final MusicItem currentSong = qqMusicPlayer.getCurrentSong();
        if (currentSong == null) {
            return State.STATE_SUCCESS;
        }
        String musicId = currentSong.id;

        boolean isFavorite = qqMusicPlayer.isFavorite(musicId);
        if (!isFavorite) {
            String alreadyExistTips = VAApplication.getContext().getString(R.string.warning_not_add_to_fav);
            session.setLocalRequireTtsText(alreadyExistTips);
            BaseCard baseCard = session.getCard(BaseCard.TYPE_TOAST);
            if (baseCard != null) {
                ToastCard toastCard = (ToastCard) baseCard;
                toastCard.setText(alreadyExistTips);
            }
            return State.STATE_SUCCESS;
        } else {
            qqMusicPlayer.removeFromFavourite(musicId, new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onComplete() {
                    notifyProcessDone(State.STATE_SUCCESS);
                }

                @Override
                public void onError(Throwable throwable) {
                    if (throwable instanceof MusicResponseException) {
                        // 需要登录
                        String needLoginTips = getNeedQQMusicLoginSpeakText();
                        BaseCard baseCard = session.getCard(BaseCard.TYPE_TOAST);
                        if (baseCard != null) {
                            baseCard.setDialogId(null);
                            ToastCard toastCard = (ToastCard) baseCard;
                            toastCard.setText(needLoginTips);
                        }
                        session.setLocalRequireTtsText(needLoginTips);
                    } else if (throwable instanceof MusicParseException) {
                        String favoriteFailedTips = VAApplication.getInstance().getString(R.string.favorite_failed);
                        LocalBroadcastHelper.sendTtsSpeakBroadcast(favoriteFailedTips, favoriteFailedTips);
                    }
                    notifyProcessDone(State.STATE_SUCCESS);
                }
            });
        }
        return State.STATE_PROCESSING;
    }

    /**
     * Plays the user's favorites list. On completion it queues a CardOperation that shows a
     * QQMusicCard for the now-current song and depends on this operation, and only then reports
     * success.
     */
    private State playFavoriteList() {
        final String queryId = UrlUtils.optionalGet(playInstruction.getDialogId(), "");
        QQMusicPlayer.getInstance().playFavouriteList(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onComplete() {
                MusicItem musicItem = QQMusicPlayer.getInstance().getCurrentSong();
                QQMusicCard qqMusicCard = new QQMusicCard(musicItem, null);
                CardOperation cardOperation = new CardOperation(session, instruction, qqMusicCard);
                // The card waits on this operation with value "true", which ties its display to
                // this playback step.
                cardOperation.setDependenceOperation(QQMusicOperation.this, "true");
                OperationManager.getInstance().addOperation(cardOperation);
                notifyProcessDone(State.STATE_SUCCESS);
            }

            @Override
            public void onError(Throwable throwable) {
                final String message = throwable.getMessage();
                String tips;
                // A response error is treated as needing login and is checked before the broader
                // MusicException bind-failure tip. Other errors speak nothing. Every error path
                // ends in STATE_FAIL.
                if (throwable instanceof MusicResponseException) {
                    // 需要登录
                    tips = getNeedQQMusicLoginSpeakText();
                    LocalBroadcastHelper.sendTtsSpeakBroadcast(tips, tips);
                } else if (throwable instanceof MusicException) {

                    tips = VAApplication.getContext().getString(R.string.qq_music_bind_failed);
                    LocalBroadcastHelper.sendTtsSpeakBroadcast(tips, tips);
                }
                notifyProcessDone(State.STATE_FAIL);
            }
        });
        return State.STATE_PROCESSING;
    }

    /**
     * Shared by both favorite flows and by playFavoriteList, so every path uses the same login
     * tip.
     */
    public static String getNeedQQMusicLoginSpeakText() {
        String tips = VAApplication.getContext().getString(R.string.tips_need_qq_music_login);
        return tips;
    }

    @Override
    protected State onProcess() {
        Logger2.d(TAG2, "onProcess action = " + action);
        if (action != null) {
            // Unknown actions fall through to STATE_SUCCESS without touching the player.
            switch (action) {
                case "AudioPlayer.Play": {
                    // The session is told to execute the play instruction before playback is
                    // requested from QQMusicPlayer.
                    session.executePlayInstruction(true);
                    return registerOperation();
                }
                case "AudioPlayer.AddToFavorites": {
                    return runProcess();
                }
                case "AudioPlayer.CancelFromFavorites": {
                    return removeFromFavorite();
                }
                case "AudioPlayer.PlayFavorites": {
                    session.executePlayInstruction(true);
                    return playFavoriteList();
                }
            }
        }
        return State.STATE_SUCCESS;
    }

    /**
     * Clickable text span that starts the QQ Music login flow with the clicked view's context.
     */
    private static class QQMusicLoginSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            QQMusicPlayer.loginQQMusic(widget.getContext());
        }
    }
}
