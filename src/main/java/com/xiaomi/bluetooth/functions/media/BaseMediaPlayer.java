/*
 * Wraps a Player from a PlayerProvider behind the MediaPlayerControl operations and reacts to
 * audio focus changes. startPlay creates or resets the player, sets its source, prepares it and
 * requests focus on the provider's scheduler, then calls onStartPlay on the main thread. stopPlay
 * gives up focus, then stops and releases the player on that scheduler and calls onReleased on the
 * main thread. pausePlay, rePlay and stopPlay set playState at once, while startPlay sets it only
 * after the player has started. Subclasses adjust behavior through isLooping, getStreamType,
 * canRePlay, onStartPlay and onReleased.
 */
package com.xiaomi.bluetooth.functions.media;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.bluetooth.functions.media.player.impl.Player;
import com.xiaomi.bluetooth.functions.media.player.bridge.DefaultPlayerProvider;
import com.xiaomi.bluetooth.functions.media.player.bridge.PlayerProvider;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.IOException;

public class BaseMediaPlayer implements AudioManager.OnAudioFocusChangeListener, MediaPlayerControl {

    private static final String TAG = "BaseMediaPlayImpl";
    /**
     * Null until the first startPlay and again after stopPlay releases it; protected so subclasses
     * can drive it directly.
     */
    protected Player mediaPlayer;
    private String url;
    private int playState = MediaPlayerControl.STATE_STOPPED;
    protected AudioManager audioManager;
    /**
     * Supplies both new players and the scheduler that player setup and release run on.
     */
    private PlayerProvider playerFactory = new DefaultPlayerProvider();

    /**
     * Package-private, so only classes in this package can create or extend it.
     */
    BaseMediaPlayer() {
    }

    /**
     * Creates the player on first use, otherwise resets the existing one
     *
     * @return the player instance
     */
    private Player obtainPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = playerFactory.factory();
        } else {
            mediaPlayer.reset();
        }
        return mediaPlayer;
    }

    /**
     * Subclasses should override it when {@link BaseMediaPlayer#stopPlay()}
     */
    void onReleased() {
    }

    /**
     * Subclasses should override it to determine if need to set mediaPlayer is looping
     *
     * @return Whether the current player is looping
     */
    boolean isLooping() {
        return true;
    }

    /**
     * Subclasses should override it to determine the audio focus duration hint
     *
     * @return the duration hint passed to {@link AudioManager#requestAudioFocus}
     */
    int getStreamType() {
        return AudioManager.AUDIOFOCUS_GAIN;
    }


    @Override
    public boolean canRePlay() {
        return true;
    }

    @Override
    public int getPlayState() {
        return this.playState;
    }

    @Override
    public int getResidueTime() {
        return 0;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        LogManager.d(TAG, "onAudioFocusChange focusChange = " + focusChange);
        // Permanent loss stops and releases the player, regaining focus calls rePlay, and a
        // transient loss pauses; every other value, including the can-duck loss, is ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS: {
                stopPlay();
                break;
            }
            case AudioManager.AUDIOFOCUS_GAIN: {
                rePlay();
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                pausePlay();
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onPlayCompletion() {
        // By default a finished source ends with a full release through stopPlay; TimedMediaPlayer
        // overrides this to restart instead.
        stopPlay();
    }

    @Override
    public void onStartPlay() {
    }

    @Override
    public void pausePlay() {
        LogManager.d(TAG, "pausePlay");
        // State becomes PAUSED even when there is no player or it was not playing.
        playState = MediaPlayerControl.STATE_PAUSED;
        if (mediaPlayer == null) {
            LogManager.d(TAG, "pause : mediaPlayer is null");
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void rePlay() {
        // After stopPlay has released the player this does nothing, so regaining focus after a
        // permanent loss cannot restart it; subclasses can also refuse through canRePlay.
        if (mediaPlayer == null || !canRePlay()) {
            LogManager.d(TAG, "rePlay : mediaPlayer is null");
            return;
        }
        LogManager.d(TAG, "rePlay");
        // State is set to PLAYING before prepare and keeps that value if prepare throws.
        playState = MediaPlayerControl.STATE_PLAYING;
        try {
            // Every resume, including one after a pause, calls prepare before start.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            LogManager.e(TAG, "rePlay : e = " + e.getMessage());
        }
    }

    @Override
    public void setPlayTime(int time) {
        // The base player has no time limit; TimedMediaPlayer overrides this.
        LogManager.d(TAG, "setPlayTime : no need set time");
    }

    @Override
    public void setUrlData(String url) {
        this.url = url;
    }

    @Override
    public void startPlay() {
        LogManager.d(TAG, "startPlay : url = " + url);
        // A null or empty url makes startPlay do nothing, leaving state and player unchanged.
        if (TextUtils.isEmpty(url))
            return;
        // Maybe.create defers obtainPlayer until subscription, so creating or resetting the player
        // runs on the provider scheduler chosen below.
        Maybe<Player> observable = Maybe.create(new MaybeOnSubscribe<Player>() {
            @Override
            public void subscribe(MaybeEmitter<Player> emitter) {
                emitter.onSuccess(obtainPlayer());
            }
        });

        // Everything before observeOn, including obtainPlayer and both setup steps, runs on the
        // provider scheduler; only onStartPlay and the final subscriber run on the main thread.
        observable
                .doOnSuccess(
                        new Consumer<Player>() {
                            @Override
                            public void accept(Player mp) throws IOException {
                                mp.setOnCompletionListener(new Player.CompletionListener() {
                                    @Override
                                    public void onCompletion(Player mp) {
                                        LogManager.d(TAG, "onCompletion : mp " + mp);
                                        onPlayCompletion();
                                    }
                                });
                                // If setDataSource or prepare throws, the second step is skipped:
                                // focus is not requested, the player does not start, and the error
                                // is only logged.
                                mp.setDataSource(url);
                                mp.prepare();
                                mp.setLooping(isLooping());
                            }
                        })
                .doOnSuccess(new Consumer<Player>() {
                    @Override
                    public void accept(Player mp) {
                        // Without an audio service the player is never started and playState stays
                        // as it was, yet onStartPlay still runs because returning here is not an
                        // error.
                        audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager == null)
                            return;
                        // 申请播放焦点
                        audioManager.requestAudioFocus(BaseMediaPlayer.this, AudioManager.STREAM_MUSIC, getStreamType());
                        // Starts whatever requestAudioFocus returned.
                        mp.start();
                        playState = MediaPlayerControl.STATE_PLAYING;
                    }
                })
                .subscribeOn(playerFactory.getRunScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<Player>() {
                    @Override
                    public void accept(Player player) {
                        onStartPlay();
                    }
                })
                .subscribe(new Consumer<Player>() {
                    @Override
                    public void accept(Player player) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogManager.e(TAG, "startPlay : e = " + throwable.getMessage());
                    }
                });
    }

    @Override
    public void stopPlay() {
        LogManager.d(TAG, "stop ： mMediaPlayer = " + mediaPlayer);
        // State and audio focus are cleared at once, before the player is released on the provider
        // scheduler.
        playState = MediaPlayerControl.STATE_STOPPED;
        if (audioManager != null) {
            // 释放焦点
            audioManager.abandonAudioFocus(this);
            audioManager = null;
        }

        // A one-item Maybe carries the release work onto the provider scheduler; the item's value
        // is never used.
        Maybe.just("1")
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        LogManager.d(TAG, "stop : mMediaPlayer = " + mediaPlayer);
                        // With no player the Maybe completes empty, so doOnEvent still runs but
                        // doOnSuccess skips onReleased.
                        return mediaPlayer != null;
                    }
                })
                .doOnEvent(new BiConsumer<String, Throwable>() {
                    @Override
                    public void accept(String s, Throwable throwable) {
                        // Checked again because doOnEvent also runs after the filter has emptied
                        // the Maybe.
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            // Clearing the field makes the next startPlay create a new player
                            // instead of resetting this one.
                            mediaPlayer = null;
                        }
                        LogManager.d(TAG, "stop : mMediaPlayer release");
                    }
                })
                .subscribeOn(playerFactory.getRunScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        onReleased();
                    }
                })
                .subscribe();
    }
}
