/*
 * Plays a list of TingTing audio items in turn through the shared MagicExoPlayer, as a
 * process-wide singleton. updateResource installs a list and starts at its first item. From then
 * on the player callback drives the state, and a finished item advances the queue, wrapping from
 * the last item to the first. The list, current index and position are guarded by one lock, but
 * each play request is issued after leaving it. State changes are reported twice: as
 * StateChangeEvent codes to registerPlayEvent subscribers and as a local broadcast.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.tingting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.ai.request.event.MediaEvents;
import com.xiaomi.xiaoailite.ai.template.tingting.TingTingItem;
import com.xiaomi.xiaoailite.application.manager.AudioType;
import com.xiaomi.xiaoailite.application.media.MediaParam;
import com.xiaomi.xiaoailite.application.player.MagicExoPlayer;
import com.xiaomi.xiaoailite.application.player.PlayerCallback;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/** 听听播放器 */
public class TingTingPlayer {

    private static final String TAG = "TingTingPlayer";

    /** 播放状态变化广播的ACTION */
    public static final String PLAY_STATE_CHANGED_ACTION = "tingting_play_state_changed";

    /** 锁 */
    private final Object lock = new Object();

    /**
     * Current queue, replaced as a whole by updateResource. Only the reference is stored, so
     * removeSpecifyItem removes from the caller's list object.
     */
    private List<TingTingItem> items;

    /** 播放状态 */
    private int playState = PlayState.STATE_STOPPED;

    /** 当前播放的item的序号 */
    private int currentIndex = 0;

    /** 当前播放的位置（断点） */
    private int position;

    /**
     * Length last reported by onProgressChange; zero until the first report.
     */
    private int duration;

    private String statusText = "";

    /** An item was handed to the player and playback has not yet started or failed. */
    private volatile boolean loading;

    /**
     * Events for registerPlayEvent subscribers: code 1 after stop, pause or error, 2 when playback
     * starts, 3 after an item is removed.
     */
    private final PublishSubject<MediaEvents.StateChangeEvent> playEventSubject = PublishSubject.create();

    /**
     * One callback is passed with every play request, and it writes playback state without taking
     * the lock.
     */
    private final PlayerCallback playerListener =
            new PlayerCallback() {
                @Override
                public void onPlayerError(int what, int extra, String message) {
                    Logger2.d(TAG, "onFail: playState = " + playState);
                    loading = false;
                    // An error that arrives after stop() is ignored, because stop already sent
                    // code 1 to listeners. loading is still cleared first.
                    if (playState == PlayState.STATE_STOPPED) {
                        return;
                    }

                    playState = PlayState.STATE_ERROR;

                    playEventSubject.onNext(new MediaEvents.StateChangeEvent(1));
                    broadcastAction(PLAY_STATE_CHANGED_ACTION);
                }

                @Override
                public void onPlayerStateChanged(int state) {
                    // State 1 means playback started, 2 paused; 3 means the current item
                    // finished, so the queue moves on.
                    if (state == 1) {
                        Logger2.d(TAG, "onPlayerStateChanged: Play");
                        loading = false;
                        playState = PlayState.STATE_PLAYING;
                        // Each start resets the position, and onProgressChange then updates it
                        // from the player.
                        position = 0;
                        // Sets audio type 3, which stop() checks before resetting it to 0.
                        AudioType.getInstance().setAudioType(3);

                        playEventSubject.onNext(new MediaEvents.StateChangeEvent(2));
                        broadcastAction(PLAY_STATE_CHANGED_ACTION);
                    } else if (state == 2) {
                        playState = PlayState.STATE_PAUSED;
                        playEventSubject.onNext(new MediaEvents.StateChangeEvent(1));
                        broadcastAction(PLAY_STATE_CHANGED_ACTION);
                    } else if (state == 3) {
                        Logger2.d(TAG, "onPlayerStateChanged: Complete");
                        // Completion moves to the next item and wraps to the first after the last,
                        // so the queue loops until stopped.
                        playNextAuto();
                    }
                }

                @Override
                public void onProgressChange(int position, int duration) {
                    TingTingPlayer.this.position = position;
                    TingTingPlayer.this.duration = duration;
                }
            };

    private TingTingPlayer() {}

    /** 开始播放：播放第一条 */
    private void startPlay() {
        // Index 0 is also passed to playItemAt as the start offset, so the first item begins at
        // its start.
        int index = 0;
        TingTingItem item;
        synchronized (lock) {
            final List<TingTingItem> items = this.items;
            if (ObjectUtils.isEmpty(items)) {
                Logger2.w(TAG, "startPlay: items is empty");
                return;
            }
            item = items.get(index);
        }

        // The play call is made outside the lock, so the player is never called while the queue is
        // held.
        playItemAt(item, index);
    }

    private void playItemAt(TingTingItem item, int offset) {
        // An item without a play URL is skipped: nothing is played and the state is left
        // unchanged.
        if (item == null || TextUtils.isEmpty(item.getPlayUrl())) {
            return;
        }

        // A TTS response that is still speaking is ended first, so the two audio streams do not
        // overlap.
        if (AIRequestController.getInstance().isTtsPlaying()) {
            AIRequestController.getInstance().stopCurrentRequest();
        }

        MediaParam mediaParam = new MediaParam();
        mediaParam.setMediaType(3);
        mediaParam.setUrl(item.getPlayUrl());
        // Offsets outside 0 to the item's duration fall back to 0. For example, offset 500 on an
        // item of duration 300 starts at 0, and offset 120 starts at 120.
        int startPosition = offset < 0 || offset >= item.getDuration() ? 0 : offset;
        mediaParam.setStartPosition(startPosition);
        // Authenticated items get the current speech-engine authorization as an Authorization
        // header.
        if (item.getAuthentication()) {
            mediaParam.setHeader("Authorization", SpeechEngineHelper.getCurrentAuthorization());
        }
        mediaParam.setDialogId(item.getDialogId());
        mediaParam.setAudioId(item.getAudioId());
        // Set before play, so a stop() that comes before the player reports a start still tears
        // playback down.
        loading = true;
        MagicExoPlayer.getInstance().play(mediaParam, playerListener);
    }

    private void broadcastAction(String action) {
        Context context = VAApplication.getContext();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(action);
        manager.sendBroadcast(intent);
    }

    public static TingTingPlayer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public List<TingTingItem> getItems() {
        return items;
    }

    public int getPlayDuration() {
        return duration;
    }

    /**
     * Returns null for an empty list or an index outside it, such as the -1 left after the current
     * item was removed.
     */
    public TingTingItem getPlayItem() {
        synchronized (lock) {
            final List<TingTingItem> items = this.items;
            int currentIndex = this.currentIndex;
            if (ObjectUtils.isEmpty(items)) {
                return null;
            }

            if (currentIndex < 0 || currentIndex >= items.size()) {
                return null;
            }
            return items.get(currentIndex);
        }
    }

    public int getPlayPosition() {
        return position;
    }

    public boolean isPlaying() {
        return playState == PlayState.STATE_PLAYING;
    }

    public boolean isStopped() {
        return playState == PlayState.STATE_STOPPED;
    }

    /**
     * Only forwards to the player; playState changes when the callback reports state 2.
     */
    public void pause() {
        Logger2.d(TAG, "pause: position = " + position);
        MagicExoPlayer.getInstance().pause();
    }

    /** 自动播放下一条，到最后一条时自动从头开始播放，在某一条播放结束时触发 */
    public void playNextAuto() {
        TingTingItem item;
        synchronized (lock) {
            List<TingTingItem> items = this.items;
            int currentIndex = this.currentIndex;

            if (ObjectUtils.isEmpty(items)) {
                return;
            }

            int nextIndex = currentIndex + 1;
            int size = items.size();
            // Wraps past the end: with size 3, index 2 moves to 0.
            if (nextIndex > size - 1) {
                nextIndex = 0;
            }
            Logger2.d(TAG, "playNextAuto: nextIndex = " + nextIndex + ", size = " + size);
            this.currentIndex = nextIndex;
            this.position = 0;

            item = items.get(nextIndex);
        }

        // position was just set to 0 under the lock, so the next item starts from its beginning.
        playItemAt(item, position);
    }

    public void playPrevious() {
        TingTingItem item;
        synchronized (lock) {
            List<TingTingItem> items = this.items;
            int currentIndex = this.currentIndex;

            if (ObjectUtils.isEmpty(items)) {
                return;
            }

            int previousIndex = currentIndex - 1;
            int size = items.size();
            // Wraps before the start: from index 0 with size 3, the previous index is 2.
            if (previousIndex < 0) {
                previousIndex = size - 1;
            }

            Logger2.d(TAG, "playPrevious: previousIndex = " + previousIndex + ", size = " + size);
            this.currentIndex = previousIndex;
            this.position = 0;

            item = items.get(previousIndex);
        }

        playItemAt(item, position);
    }

    /** 播放指定的item，不管暂停还是停止状态都播放 */
    public void playSpecifyItem(TingTingItem item) {
        synchronized (lock) {
            List<TingTingItem> items = this.items;
            if (item == null || ObjectUtils.isEmpty(items)) {
                return;
            }

            // Found with indexOf, which relies on TingTingItem equality; an item that is not in
            // the queue is ignored.
            int index = items.indexOf(item);
            if (index == -1) {
                return;
            }

            this.currentIndex = index;
            this.position = 0;
        }

        Logger2.d(TAG, "playSpecifyItem: index = " + currentIndex);
        playItemAt(item, 0);
    }

    public Disposable registerPlayEvent(Consumer<MediaEvents.StateChangeEvent> subscriber) {
        // Events are delivered on the main thread, and the returned Disposable must be disposed to
        // stop receiving them.
        return playEventSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void removeSpecifyItem(TingTingItem item) {
        synchronized (lock) {
            List<TingTingItem> items = this.items;
            if (item == null || ObjectUtils.isEmpty(items)) {
                return;
            }

            // A reentrant call on the same lock, which captures the current item before removal so
            // its index can be worked out again afterwards.
            TingTingItem playItem = getPlayItem();
            if (items.remove(item)) {
                if (playItem != null) {
                    // Keeps the index on the same item after the list shifts. If the removed item
                    // was the current one, indexOf gives -1, and the next automatic advance goes
                    // to index 0.
                    this.currentIndex = items.indexOf(playItem);
                }

                Logger2.d(TAG, "removeSpecifyItem: index = " + currentIndex);
                // Code 3 is sent only when an item was actually removed, and no broadcast is sent
                // for a removal.
                playEventSubject.onNext(new MediaEvents.StateChangeEvent(3));
            }
        }
    }

    /**
     * playState becomes playing again only when the player callback reports state 1.
     */
    public void resume() {
        Logger2.d(TAG, "resume: position = " + position);
        MagicExoPlayer.getInstance().resume();
    }

    public void stop() {
        Logger2.d(TAG, "stop: playState = " + playState);
        // Returns early only when the player is already stopped with no load pending, so a stop
        // during loading still stops the player and notifies listeners.
        if (playState == PlayState.STATE_STOPPED && !loading) {
            return;
        }

        playState = PlayState.STATE_STOPPED;
        loading = false;

        // Resets audio type 3, set when playback starts, and leaves any other type untouched.
        if (AudioType.getInstance().getAudioType() == 3) {
            AudioType.getInstance().setAudioType(0);
        }

        MagicExoPlayer.getInstance().stop();
        playEventSubject.onNext(new MediaEvents.StateChangeEvent(1));
        broadcastAction(PLAY_STATE_CHANGED_ACTION);
    }

    /**
     * Replacing the list resets the index and position and plays the first item at once. An empty
     * or null list only logs and plays nothing.
     */
    public void updateResource(List<TingTingItem> items) {
        Logger2.d(TAG, "updateResource");

        synchronized (lock) {
            this.items = items;
            this.currentIndex = 0;
            this.position = 0;
        }

        startPlay();
    }

    /**
     * Internal state codes; the public methods query only STATE_PLAYING and STATE_STOPPED.
     */
    private static final class PlayState {
        /** 正在播放 */
        static final int STATE_PLAYING = 1;

        /** 播放出错 */
        static final int STATE_ERROR = 2;

        /** 播放停止 */
        static final int STATE_STOPPED = 3;

        /** 暂停 */
        static final int STATE_PAUSED = 4;
    }

    /**
     * Holder idiom: the instance is created lazily and thread-safely on the first getInstance
     * call.
     */
    private static final class SingletonHolder {
        private static final TingTingPlayer INSTANCE = new TingTingPlayer();
    }
}
