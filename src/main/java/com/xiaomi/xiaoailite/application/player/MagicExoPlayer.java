/*
 * A process-wide singleton that plays one audio item at a time through ExoPlayer and reports
 * state, progress and errors to a single PlayerCallback. The public control methods post their
 * work to the UI thread through HandlerUtils2. doPlay ends any earlier playback, checks and builds
 * the source through MediaSourceUtils, asks for transient audio focus and starts a new
 * SimpleExoPlayer. The ExoPlayer listener maps player events onto playState 0 to 3 and drives a
 * progress timer that re-posts itself near each whole second while playing. The fields player,
 * listener, currentParam and playState are reset together in release, which runs on error,
 * completion, stop, focus loss and each new play.
 */
package com.xiaomi.xiaoailite.application.player;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.xiaomi.bluetooth.functions.events.AudioTrackStateBus;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.media.MediaParam;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * The instance is its own focus listener, so the same object passed to requestAudioFocus is the
 * one abandonAudioFocus unregisters.
 */
public final class MagicExoPlayer implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "MagicExoPlayer";

    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger2.d(TAG, "onAudioFocusChange focusChange = " + focusChange);
        // Both permanent and transient loss stop and release playback rather than pausing it; a
        // duck-only loss matches neither case and leaves playback running.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            stop();
        }
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
     * makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final MagicExoPlayer INSTANCE = new MagicExoPlayer();
    }

    /**
     * 播放状态: 0 空闲, 1 播放中, 2 暂停, 3 播放完成
     */
    private int playState;
    /**
     * Set only by doPlay and cleared by release; readers copy it into a local first, so the null
     * check and the later calls use the same reference.
     */
    private com.google.android.exoplayer2.SimpleExoPlayer player;

    /**
     * Added to each new player in doPlay and removed in release before stop(true), so the teardown
     * of an old player sends no events back here.
     */
    private final Player.DefaultEventListener playerEventListener = new Player.DefaultEventListener() {

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Logger2.d(TAG, "onPlayerError: " + error.getCause());
            // Order matters: notifyPlayerError must run before release, because release clears the
            // listener and the error would never be delivered.
            stopUpdateProgress();
            notifyPlayerError(1, error.getLocalizedMessage());
            release(true);
            AudioTrackStateBus.getInstance().notifyStopAudio();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Logger2.d(TAG, "onPlayerStateChanged: " +
                    "playWhenReady = " + playWhenReady +
                    ", playbackState = " + playbackState);

            // Whenever playWhenReady is false the state counts as paused, whatever playbackState
            // is; the playState guard keeps repeated callbacks from reporting the same transition
            // twice.
            if (!playWhenReady) {
                // 暂停
                if (playState != 2) {
                    playState = 2;
                    stopUpdateProgress();
                    notifyPlayStateChanged();
                }
                return;
            }

            // With playWhenReady true, only READY and ENDED change the state; BUFFERING and IDLE
            // keep the previous playState.
            if (playbackState == Player.STATE_READY) {
                // 播放中
                if (playState != 1) {
                    playState = 1;
                    notifyPlayStateChanged();
                    // An immediate progress report is sent first, then the timer is armed so later
                    // ticks fall near whole seconds.
                    notifyProgressChanged();
                    startUpdateProgress();
                    AudioTrackStateBus.getInstance().notifyStartAudio();
                }
            } else if (playbackState == Player.STATE_ENDED) {
                // 播放完成
                if (playState != 3) {
                    playState = 3;
                    stopUpdateProgress();
                    // The final position is reported and state 3 is sent while the listener is
                    // still attached; release afterwards drops the listener and resets playState
                    // to 0 without another callback.
                    notifyProgressChanged();
                    notifyPlayStateChanged();
                    release(true);
                    AudioTrackStateBus.getInstance().notifyStopAudio();
                }
            }
        }
    };

    private MagicExoPlayer() {
        playState = 0;
    }

    /**
     * 停止播放音频
     */
    private void stopAudio() {
        Logger2.d(TAG, "doStopAudio");
        if (player != null) {
            stopUpdateProgress();
            // Code 3 tells the current listener that playback was stopped on request; it has to go
            // out before release clears the listener.
            notifyPlayerError(3, "stop player");
            release(true);
        }
    }

    /**
     * 进行状态回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误描述
     */
    private void notifyPlayerError(int errorCode, String errorMsg) {
        // The listener is detached before it is invoked, so each registration gets at most one
        // onPlayerError, and later notify calls do nothing until doPlay registers a new one. The
        // first argument passed is always 0.
        PlayerCallback playerCallback = listener;
        listener = null;
        if (playerCallback != null) {
            Logger2.i(TAG, "notifyPlayerError: " +
                    "errorCode = " + errorCode + ", errorMsg = " + errorMsg);
            playerCallback.onPlayerError(0, errorCode, errorMsg);
        }
    }

    /**
     * 获取音频焦点
     *
     * @param context 上下文
     */
    private void requestAudioFocus(Context context) {
        Logger2.d(TAG, "requestAudioFocus");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // The request result is not checked; playback goes ahead even if focus is not granted.
            audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * 进行播放
     *
     * @param param    媒体参数
     * @param listener 状态回调
     */
    private void doPlay(MediaParam param, PlayerCallback listener) {
        Logger2.d(TAG, "doPlayAudio");

        // 把之前的停了
        notifyPlayerError(2, "others are using player");
        release(false);

        // 注册新的
        this.listener = listener;

        // 缓存参数后面使用
        this.currentParam = param;

        boolean checkRet = MediaSourceUtils.checkParam(param);
        if (!checkRet) {
            notifyPlayerError(1, "param is error");
            currentParam = null;
            abandonAudioFocus(VAApplication.getContext());
            return;
        }

        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "doPlayAudio: param = " + param);
        }

        Context context = VAApplication.getContext();
        // Declared outside the try, so the catch block can hand a partly set-up player to release
        // for cleanup.
        com.google.android.exoplayer2.SimpleExoPlayer playerLocal = null;
        try {
            MediaSource mediaSource = MediaSourceUtils.createMediaSource2(context, param);
            if (mediaSource == null) {
                Logger2.e(TAG, "doPlayAudio: mediaSource create fail.");
                notifyPlayerError(1, "MediaSource create fail");
                currentParam = null;
                abandonAudioFocus(context);
                return;
            }

            // 申请焦点
            requestAudioFocus(context);

            // 初始化player
            playerLocal = ExoPlayerFactory.newSimpleInstance(context,
                    new DefaultTrackSelector());
            playerLocal.addListener(playerEventListener);
            // playWhenReady is set before prepare, so playback starts as soon as the source is
            // ready. prepare resets the position but keeps state.
            playerLocal.setPlayWhenReady(true);
            // 加载资源，并且开始播放
            playerLocal.prepare(mediaSource, true, false);
            // Only positive start positions are applied; 0 or a negative value starts from the
            // beginning.
            if (param.getStartPosition() > 0) {
                playerLocal.seekTo(param.getStartPosition());
            }

            // 设置player
            player = playerLocal;

            Logger2.d(TAG, "doPlayAudio prepare complete.");
        } catch (Exception e) {
            Logger2.e(TAG, "doPlayAudio exception: " + e.toString());
            ToastUtils2.showLong(R.string.can_not_play);
            // Stored so that release(true) stops and frees the half-built player.
            player = playerLocal;
            notifyPlayerError(1, "prepare exception");
            release(true);
        }

    }

    /**
     * 释放
     */
    private void release(boolean isAbandonFocus) {
        // Every field is cleared before the old player is touched, so a failure in stop or release
        // below cannot leave stale state behind; no state-change callback is sent for the reset to
        // 0.
        com.google.android.exoplayer2.SimpleExoPlayer playerLocal = player;
        player = null;
        currentParam = null;
        playState = 0;
        listener = null;
        stopUpdateProgress();
        if (playerLocal != null) {
            try {
                Logger2.d(TAG, "release: abandonFocus = " + isAbandonFocus);
                playerLocal.removeListener(playerEventListener);
                // stop(true) resets the player's state and release frees its resources; any
                // exception is only logged.
                playerLocal.stop(true);
                playerLocal.release();
            } catch (Exception e) {
                Logger2.w(TAG, "release error: " + e.toString());
            }
        }

        if (isAbandonFocus) {
            abandonAudioFocus(VAApplication.getContext());
        }
    }

    /**
     * 获取播放进度
     *
     * @return 播放位置
     */
    private int getPosition() {
        try {
            com.google.android.exoplayer2.SimpleExoPlayer playerLocal = player;
            if (playerLocal != null) {
                long position = playerLocal.getCurrentPosition();
                // Negative readings are clamped to 0 so callers always get a non-negative
                // millisecond value.
                position = position < 0 ? 0 : position;
                return (int) position;
            }
        } catch (Exception e) {
            Logger2.w(TAG, "getPosition fail: " + e.toString());
        }
        return 0;
    }

    /**
     * 释放音频焦点
     *
     * @param context 上下文
     */
    private void abandonAudioFocus(Context context) {
        Logger2.d(TAG, "abandonAudioFocus");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * 获取播放器总时长
     *
     * @return 返回播放器总时长
     */
    private int getDuration() {
        try {
            com.google.android.exoplayer2.SimpleExoPlayer playerLocal = player;
            if (playerLocal != null) {
                long duration = playerLocal.getDuration();
                // ExoPlayer reports an unknown duration as a negative constant, which comes out
                // here as 0.
                duration = duration < 0 ? 0 : duration;
                return (int) duration;
            }
        } catch (Exception e) {
            Logger2.d(TAG, "getDuration failed: " + e.toString());
        }
        return 0;
    }

    /**
     * 进行播放状态回调
     */
    private void notifyPlayStateChanged() {
        PlayerCallback listenerLocal = listener;
        if (listenerLocal != null) {
            listenerLocal.onPlayerStateChanged(playState);
        }
    }

    /**
     * 进行播放进度回调
     */
    private void notifyProgressChanged() {
        PlayerCallback listenerLocal = listener;
        if (listenerLocal == null) {
            return;
        }

        int position = getPosition();
        int duration = getDuration();
        // Position is capped at duration. For example, position 5300 with an unknown duration (0)
        // is reported as (0, 0).
        position = position > duration ? duration : position;

        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "notifyProgressChanged: " +
                    "position = " + position + ", duration = " + duration);
        }

        listenerLocal.onProgressChange(position, duration);
    }

    /**
     * 开始更新进度
     */
    private void startUpdateProgress() {
        // Ticks are scheduled only while a listener exists and the state is playing; any pending
        // tick is removed first, so at most one is queued.
        if (listener != null && isPlaying()) {
            HandlerUtils2.removeCallbacks(progressRunnable);
            // Aims at the next whole second. At position 3250 the delay is 1000 - 250 = 750. At
            // 3900 the delay is 100, which is under 200, so 1000 is added to get 1100 and the next
            // tick lands near 5000 instead.
            long delay = 1000 - (getPosition() % 1000);
            if (delay < 200) {
                delay += 1000;
            }

            if (DebugConfig.isTestConfigOn()) {
                Logger2.d(TAG, "startUpdateProgress: mediaTimeDelayMs = " + delay);
            }
            HandlerUtils2.postDelayedOnUiThread(progressRunnable, delay);
        }
    }

    /**
     * 停止更新进度
     */
    private void stopUpdateProgress() {
        HandlerUtils2.removeCallbacks(progressRunnable);
    }

    /**
     * Each tick reports progress and then re-arms itself; the loop ends when startUpdateProgress's
     * conditions fail or stopUpdateProgress removes the pending tick.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            MagicExoPlayer.this.notifyProgressChanged();
            MagicExoPlayer.this.startUpdateProgress();
        }
    };

    /**
     * Only one callback is held at a time. doPlay replaces it; release, notifyPlayerError and
     * unregisterListener clear it.
     */
    private PlayerCallback listener;
    /**
     * Identifies the current playback for isMyPlayer; it is null while idle and after any failure
     * or release.
     */
    private MediaParam currentParam;

    public static MagicExoPlayer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Only playWhenReady is changed here; the resulting onPlayerStateChanged moves playState
        // to 2 and stops the progress ticks.
        HandlerUtils2.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger2.d(TAG, "pause");
                com.google.android.exoplayer2.SimpleExoPlayer playerLocal = player;
                if (playerLocal != null && playerLocal.getPlayWhenReady()) {
                    playerLocal.setPlayWhenReady(false);
                }
            }
        });
    }

    /**
     * 开始播放
     *
     * @param param    多媒体数据
     * @param listener 状态回调
     */
    public void play(final MediaParam param, final PlayerCallback listener) {
        HandlerUtils2.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                doPlay(param, listener);
            }
        });
    }

    /**
     * 获取播放状态: 0 空闲, 1 播放中, 2 暂停, 3 播放完成
     *
     * @return 当前播放状态
     */
    public int getPlayState() {
        // Read directly, not posted, so right after play(), pause() or resume() it can still show
        // the state from before the posted work runs.
        return playState;
    }

    /**
     * 判断当前播放器是否当前参数生成的播放器
     *
     * @param dialogId dialogId
     * @param audioId  audioId
     * @return true,是播放器自己.false,播放器未开始工作或播放非自己的
     */
    public boolean isMyPlayer(String dialogId, String audioId) {
        MediaParam param = currentParam;
        if (param == null) {
            return false;
        }

        // Both ids must match the current param; TextUtils.equals treats two nulls as equal. For
        // example, ("d1", null) matches a param with dialog id "d1" and no audio id.
        boolean isDiaLogIdDiff = !TextUtils.equals(dialogId, param.getDialogId());
        boolean isAudioIdDiff = !TextUtils.equals(audioId, param.getAudioId());
        return !isDiaLogIdDiff && !isAudioIdDiff;
    }

    /**
     * 判断是否暂停
     *
     * @return true,暂停.false,其他
     */
    public boolean isPaused() {
        return playState == 2;
    }

    /**
     * 判断是否处于播放状态
     *
     * @return true,正在播放
     */
    public boolean isPlaying() {
        return playState == 1;
    }

    /**
     * 恢复播放
     */
    public void resume() {
        HandlerUtils2.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger2.d(TAG, "resume");
                com.google.android.exoplayer2.SimpleExoPlayer playerLocal = player;
                // Only playWhenReady is flipped; state 1 and the progress ticks resume once the
                // player reports READY.
                if (playerLocal != null && !playerLocal.getPlayWhenReady()) {
                    playerLocal.setPlayWhenReady(true);
                }
            }
        });
    }

    /**
     * 快进
     *
     * @param position 快进位置
     */
    public void seekTo(final long position) {
        HandlerUtils2.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.google.android.exoplayer2.SimpleExoPlayer playerLocal = player;
                // Negative positions are dropped, and nothing here caps the position at the
                // duration.
                if (playerLocal != null && position >= 0) {
                    Logger2.i(TAG, "seekTo: position = " + position);
                    playerLocal.seekTo(position);
                }
            }
        });
    }

    /**
     * 停止播放
     */
    public void stop() {
        // This check runs on the calling thread; stopAudio checks player again on the UI thread
        // before releasing.
        if (player == null) {
            Logger2.i(TAG, "stop: it has been stopped!");
            return;
        }
        HandlerUtils2.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopAudio();
            }
        });
    }

    /**
     * 取消注册listener
     *
     * @param callback 状态回调
     */
    public void unregisterListener(PlayerCallback callback) {
        // Only the callback currently registered can detach itself. Playback continues; only
        // callbacks and progress ticks stop.
        if (listener == callback) {
            Logger2.d(TAG, "unregisterListener");
            listener = null;
            stopUpdateProgress();
        }
    }
}
