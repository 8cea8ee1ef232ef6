/*
 * Keeps one shared, cached view of the external music app's player (current song, play list, play
 * mode, playback state, favorite and VIP flags) and drives that app through QQMusicApiManager.
 * Events pushed to EventListener and results handed to the callback classes update that cache, and
 * each change is announced by a local broadcast so readers can re-query the getters. Several
 * control methods chain qqMusicApi.connect ahead of the real request inside one Completable or
 * Single, so the request runs only after the connect step completes, and results are observed on
 * the main thread. Play-state refreshes and play-list syncs are debounced on the UI thread by
 * removing and reposting one shared Runnable.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.tencent.qqmusic.third.api.contract.Data;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;
import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.thirdparty.music.command.CommandSubscriber;
import com.xiaomi.xiaoailite.ai.thirdparty.music.command.QQMusicCommand;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicAuthException;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicNetworkException;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicParseException;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicRequestException;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicResponseException;
import com.xiaomi.xiaoailite.application.manager.AudioType;
import com.xiaomi.xiaoailite.application.utils.EmptyObserver;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.SchedulersUtils;
import com.xiaomi.xiaoailite.utils.json.JsonUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the holder's single instance exists, so every field below is state shared by all callers of
 * getInstance.
 */
public final class QQMusicPlayer {

    private static final String TAG = "QQMusicPlayer";

    /**
     * These values are the keys of PLAY_MODE_NAMES and the order switchNextMode cycles through: 0
     * to 1 to 2 and back to 0.
     */
    public static final int PLAY_MODE_LIST_LOOP = 0;
    public static final int PLAY_MODE_SINGLE_LOOP = 1;
    public static final int PLAY_MODE_RANDOM = 2;

    /**
     * Each action is sent as a bare Intent with no extras, so a receiver must read the new state
     * back through the getters.
     */
    public static final String ACTION_PLAY_STATE_CHANGED = "action_play_state_changed";
    public static final String ACTION_PLAY_SONG_CHANGED = "action_play_song_changed";
    public static final String ACTION_PLAY_LIST_CHANGED = "action_play_list_changed";
    public static final String ACTION_PLAY_MODE_CHANGED = "action_play_mode_changed";
    public static final String ACTION_FAVORITE_STATE_CHANGED = "action_favorite_state_changed";

    /**
     * Debounce window: repeated posts of the same Runnable within this time collapse into a single
     * run.
     */
    private static final long POST_DELAY_MILLIS = 100L;

    /**
     * PlaySongMidAtIndexCallback maps this result code to MusicAuthException.
     */
    public static final int RESULT_CODE_1032 = 1032;
    /**
     * Gives the function string that setPlayMode passes to sendCommand; a mode outside 0..2 looks
     * up null.
     */
    private static SparseArray<String> PLAY_MODE_NAMES = initPlayModeNames();

    /**
     * Fills the table once during class initialisation and returns it, so the field keeps the same
     * populated map.
     */
    private static SparseArray<String> initPlayModeNames() {
        PLAY_MODE_NAMES = new SparseArray<>(4);
        PLAY_MODE_NAMES.put(PLAY_MODE_RANDOM, "random_play"); //随机播放
        PLAY_MODE_NAMES.put(PLAY_MODE_SINGLE_LOOP, "single_loop"); //单曲循环
        PLAY_MODE_NAMES.put(PLAY_MODE_LIST_LOOP, "list_loop"); //播放列表循环
        return PLAY_MODE_NAMES;
    }

    /**
     * The field is only ever replaced by a newly parsed list, never edited in place. It starts
     * empty, so readers see nothing until the first play-list sync returns.
     */
    private ArrayList<MusicItem> musicItems = new ArrayList<>(0);
    /**
     * Filled lazily by getCurrentSong and overwritten by song-changed events. It stays null until
     * one of them succeeds.
     */
    private MusicItem currentMusic;
    /**
     * Song id to favorite flag. Writers and readers both synchronize on the map itself.
     */
    private final ArrayMap<String, Boolean> favoriteMap = new ArrayMap<>();
    /**
     * Song id to VIP flag, rebuilt by saveVipState and read by isVip.
     */
    private final ArrayMap<String, Boolean> vipMap = new ArrayMap<>();
    /**
     * Set from mode-changed events and after every play-list sync. setPlayMode does not change it
     * directly.
     */
    private int playMode;
    /**
     * -1 means not read yet. getPlaybackState queries the app while it is -1, and isStoped counts
     * -1 as stopped.
     */
    private int playbackState = -1;

    /**
     * Runs on the UI thread after the debounce delay, reading the state fresh from the app rather
     * than from the event bundle.
     */
    private final Runnable playStateChangedAction = new Runnable() {
        @Override
        public void run() {
            playbackState = qqMusicApi.getPlaybackState();
            sendBroadcastAction(ACTION_PLAY_STATE_CHANGED);
            Logger2.logDebug(TAG, "mPlayStateChangedAction mPlayState = " + playbackState);
        }
    };

    /**
     * Requests the play list from position 0; GetPlayListCallback receives the result.
     */
    private final Runnable syncPlayListAction = new Runnable() {
        @Override
        public void run() {
            qqMusicApi.getPlayList(0, new GetPlayListCallback());
        }
    };

    /**
     * Built with EventListener so that events pushed by the app reach this instance's cache.
     */
    private final QQMusicApiManager qqMusicApi = new QQMusicApiManager(new EventListener());

    private QQMusicPlayer() {

    }

    /**
     * Dispatches on the event name string; names it does not know are logged and ignored.
     */
    private final class EventListener
        extends IQQMusicApiEventListener.Stub { //监听 QQMusic APP 内部播放状态变化事件

        @Override
        public void onEvent(String event, Bundle bundle) {
            Logger2.logDebug(TAG, "QQMusicApiEventListener: event = " + event);
            // Logs every bundle entry for debugging only; nothing is read from the bundle here.
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Logger2.logDebug(TAG,
                        "QQMusicApiEventListener: bundle.get(" + key + ") = " + bundle.get(key));
                }
            }
            switch (event) {
                case "API_EVENT_PLAY_STATE_CHANGED":
                    postPlayStateChanged(); //播放状态变化
                    break;
                // Handled at once rather than debounced. An empty song payload leaves currentMusic
                // unchanged, but the broadcast is still sent.
                case "API_EVENT_PLAY_SONG_CHANGED":
                    //播放歌曲变化
                    setCurrentMusicItem(QQMusicApiManager.getPlaySong(bundle));
                    sendBroadcastAction(ACTION_PLAY_SONG_CHANGED);
                    break;
                // The bundle is not parsed here; the list is fetched again through the debounced
                // sync, so a burst of change events causes one request.
                case "API_EVENT_PLAY_LIST_CHANGED":

                    syncPlayList();
                    break;
                case "API_EVENT_PLAY_MODE_CHANGED":
                    //播放模式变化
                    playMode = QQMusicApiManager.parsePlayMode(bundle);
                    sendBroadcastAction(ACTION_PLAY_MODE_CHANGED);
                    Logger2.logDebug(TAG, "QQMusicApiEventListener: event mPlayMode = " + playMode);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the cached list only when parsing yields at least one song. An empty or unreadable
     * result keeps the old list and sends no broadcast.
     */
    private final class GetPlayListCallback //获取播放列表回调
        extends QQMusicApiCallbackBase {

        @Override
        public void onReturn(Bundle bundle) {
            Logger2.logDebug(TAG, "GetPlayListCallback.onReturn code = "
                + QQMusicApiManager.getResultCode(bundle));
            ArrayList<MusicItem> items = parseSongs(bundle);
            if (items != null) {
                musicItems = items;
                sendBroadcastAction(ACTION_PLAY_LIST_CHANGED);
                // Must follow the assignment to musicItems, because syncFavoriteState reads that
                // field to build its id list.
                syncFavoriteState();
                playMode = qqMusicApi.getPlayMode();
            }
        }
    }

    /**
     * Holds the exact id list sent with the request, so the returned flags can be paired with ids
     * by position even if musicItems changes meanwhile.
     */
    private final class SyncFavoriteStateCallback //同步歌曲喜欢状态回调
        extends QQMusicApiCallbackBase {
        private final ArrayList<String> songIds;

        private SyncFavoriteStateCallback(ArrayList<String> songIds) {
            this.songIds = songIds;
        }

        @Override
        public void onReturn(Bundle bundle) {
            int code = QQMusicApiManager.getResultCode(bundle);
            Logger2.logDebug(TAG, "SyncFavoriteStateCallback.onReturn code = " + code);
            if (code == 0) {
                boolean[] booleanArray = QQMusicApiManager.getBooleanArrayData(bundle);
                int length = booleanArray != null ? booleanArray.length : 0;
                Logger2.logDebug(TAG, "SyncFavoriteStateCallback.onReturn booleanArray.length = " + length);
                // The map is rebuilt only when counts match. For example, 3 ids with 3 flags
                // replace all entries, while 3 ids with 2 flags are ignored and old flags stay.
                // Clearing first drops flags for songs no longer in the list.
                if (songIds != null && length == songIds.size()) {
                    synchronized (favoriteMap) {
                        favoriteMap.clear();
                        for (int i = 0; i < length; i++) {
                            favoriteMap.put(songIds.get(i), booleanArray[i]);
                        }
                    }
                    sendBroadcastAction(ACTION_FAVORITE_STATE_CHANGED);
                }
            }
        }
    }

    /**
     * Turns the play request's result code into completion or a typed error on the caller's
     * Completable.
     */
    private final class PlaySongMidAtIndexCallback //播放指定歌曲回调
        extends QQMusicApiCallbackBase {
        private final CompletableEmitter emitter;

        private PlaySongMidAtIndexCallback(CompletableEmitter emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onReturn(Bundle bundle) {
            int code = QQMusicApiManager.getResultCode(bundle);
            Logger2.logDebug(TAG, "PlaySongMidAtIndexCallback.onReturn : code = " + code);
            switch (code) {
                // On success the audio type is set to 1 and the caller is completed. Then the list
                // is fetched if nothing is cached; otherwise listeners are told to re-read the
                // list.
                case 0:
                    AudioType.getInstance().setAudioType(1);
                    if (emitter != null) {
                        emitter.onComplete();
                    }
                    if (ListUtils.isEmpty(musicItems)) {
                        syncPlayList(); //同步播放列表
                    } else {
                        sendBroadcastAction(ACTION_PLAY_LIST_CHANGED);
                    }
                    break;

                case 107:
                    if (emitter != null) {
                        emitter.onError(new MusicRequestException());
                    }
                    break;

                // These two codes give a network error and also schedule a play-state refresh, so
                // the UI re-reads the state after a failed start.
                case 6:
                case 101:
                    if (emitter != null) {
                        emitter.onError(new MusicNetworkException());
                    }
                    postPlayStateChanged(); //播放状态变化
                    break;

                case RESULT_CODE_1032:
                    if (emitter != null) {
                        emitter.onError(new MusicAuthException());
                    }
                    break;

                // Any code not listed above is treated like success, except that no list sync or
                // broadcast follows.
                default:
                    AudioType.getInstance().setAudioType(1);
                    if (emitter != null) {
                        emitter.onComplete();
                    }
                    break;
            }
        }
    }

    /**
     * Code 7 fails with MusicResponseException. Any other code parses the favorites and plays them
     * from index 0. play(items, 0) uses its own EmptyObserver, so this emitter completes once the
     * play request is issued, not when playback starts.
     */
    private final class FavouriteListCallback
        extends QQMusicApiCallbackBase {
        private final CompletableEmitter emitter;

        private FavouriteListCallback(CompletableEmitter emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onReturn(Bundle bundle) {
            int code = QQMusicApiManager.getResultCode(bundle);
            if (code == 7) {
                if (emitter != null) {
                    emitter.onError(new MusicResponseException());
                }
            } else {
                ArrayList<MusicItem> items = parseSongs(bundle);
                play(items, 0);
                if (emitter != null) {
                    emitter.onComplete();
                }
            }
        }
    }

    /**
     * Code 6 fails with MusicParseException and code 7 with MusicResponseException. Any other code
     * refreshes every favorite flag for the current list before completing.
     */
    private final class FavoriteChangeCallback //喜欢列表修改回调
        extends QQMusicApiCallbackBase {
        private final CompletableEmitter emitter;

        private FavoriteChangeCallback(CompletableEmitter emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onReturn(Bundle bundle) {
            int code = QQMusicApiManager.getResultCode(bundle);
            switch (code) {
                case 6:
                    emitter.onError(new MusicParseException());
                    break;
                case 7:
                    emitter.onError(new MusicResponseException());
                    break;
                default:
                    syncFavoriteState();
                    emitter.onComplete();
                    break;
            }
        }
    }

    /**
     * The JVM initialises the holder class on the first getInstance call, which creates the
     * instance once.
     */
    private static class SingletonHolder {
        private static final QQMusicPlayer INSTANCE = new QQMusicPlayer();
    }

    public static QQMusicPlayer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Connects, then asks the app to add the song only if the network is available. When offline
     * it fails with MusicParseException without contacting the app.
     */
    public void addToFavorite(final String songId, CompletableObserver observer) {
        Completable ob = Completable.concatArray(
            qqMusicApi.connect(VAApplication.getContext()),
            Completable
                .create(new CompletableOnSubscribe() {
                    @Override
                    public void subscribe(CompletableEmitter emitter) throws Exception {
                        if (NetworkManager.getInstance().isNetworkAvailable()) {
                            qqMusicApi.addToFavourite(songId, new FavoriteChangeCallback(emitter));
                        } else {
                            emitter.onError(new MusicParseException());
                        }
                    }
                }));
        applySchedulers(ob).subscribe(observer);
    }

    public static void loginQQMusic(Context context) {
        QQMusicApiManager.loginQQMusic(context);
    }

    public static void openQQMusic(Context context) {
        QQMusicApiManager.openQQMusic(context);
    }

    public long getCurrTime() {
        return qqMusicApi.getCurrTime();
    }

    /**
     * Falls back to a blocking fetch while nothing is cached. If that fetch yields null, the next
     * call tries again.
     */
    public MusicItem getCurrentSong() {
        Logger2.logDebug(TAG, "getCurrentSong " + currentMusic);
        if (currentMusic == null) {
            currentMusic = fetchCurrentSong();
        }
        return currentMusic;
    }

    /**
     * Returns the live cached list at once, even when empty. An empty list schedules a sync whose
     * result arrives later through ACTION_PLAY_LIST_CHANGED.
     */
    public ArrayList<MusicItem> getMusicItems() {
        if (ListUtils.isEmpty(musicItems)) {
            syncPlayList(); //同步播放列表
        }
        return musicItems;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * The app is queried only while the cache holds -1. Afterwards the value changes only through
     * playStateChangedAction.
     */
    public int getPlaybackState() {
        if (playbackState == -1) {
            playbackState = qqMusicApi.getPlaybackState();
        }
        return playbackState;
    }

    public long getTotalTime() {
        return qqMusicApi.getTotalTime();
    }

    /**
     * Ids with no entry count as not favorite.
     */
    public boolean isFavorite(String id) {
        Boolean isFav;
        synchronized (favoriteMap) {
            isFav = favoriteMap.get(id);
        }
        return isFav != null && isFav;
    }

    /**
     * This is the same set of states that preparePlay leaves untouched.
     */
    public boolean isPlaying() {
        int playbackState = getPlaybackState();
        return playbackState == 1
            || playbackState == 2
            || playbackState == 3
            || playbackState == 4
            || playbackState == 10;
    }

    /**
     * States such as 5 or 11 make both isPlaying and isStoped return false.
     */
    public boolean isStoped() {
        int playbackState = getPlaybackState();
        return playbackState == -1
            || playbackState == 6
            || playbackState == 12;
    }

    /**
     * Returns false for an empty id, for an id not in the map and for a stored null flag.
     */
    public boolean isVip(String id) {
        boolean isVip = false;
        if (StringUtils.isEmpty(id)) {
            return false;
        }
        Boolean value = vipMap.get(id);
        isVip = value != null && value;
        return isVip;
    }

    public void pause() {
        pause(null);
    }

    /**
     * Calls the app directly without the connect step. The outcome is reported as a "suspend"
     * command only when id is non-empty.
     */
    public void pause(String id) {
        String errMsg = qqMusicApi.pauseMusic(id);
        sendCommand(id, errMsg, "suspend");
    }

    public void play() {
        play(null);
    }

    /**
     * Plays from the cached list. If it is empty, getMusicItems schedules a sync and the call
     * falls through to the empty-list path.
     */
    public void play(int position) {
        play(getMusicItems(), position);
    }

    /**
     * toSingleDefault emits defaultCommand itself, so preparePlay fills in the same object that
     * CommandSubscriber later receives on the main thread.
     */
    public void play(String id) {
        QQMusicCommand defaultCommand = new QQMusicCommand(null, id, "");
        qqMusicApi.connect(VAApplication.getContext()).toSingleDefault(defaultCommand)
            .flatMap(command -> preparePlay(defaultCommand, id, command))
            .compose(SchedulersUtils.INSTANCE.singleToMainSingleTransformer())
            .subscribe(new CommandSubscriber());
    }

    public void play(ArrayList<MusicItem> musicItems, int position) {
        play(musicItems, position, new EmptyObserver());
    }

    /**
     * An empty list falls back to the cached one. For example, play(new ArrayList<>(), 2) with 5
     * cached songs plays the cached ids from index 2.
     */
    public void play(ArrayList<MusicItem> musicItems, int position, CompletableObserver observer) {
        playIds(extractIds(ListUtils.size(musicItems) == 0 ? this.musicItems : musicItems),
            position, observer);
    }

    /**
     * Connects, then fetches the favorites folder; FavouriteListCallback decides whether to play
     * it or fail.
     */
    public void playFavouriteList(CompletableObserver observer) {
        Completable ob = Completable.concatArray(
            qqMusicApi.connect(VAApplication.getContext()),
            Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(CompletableEmitter emitter) throws Exception {
                    qqMusicApi.getFolderSongs(new FavouriteListCallback(emitter));
                }
            }));
        applySchedulers(ob).subscribe(observer);
    }

    public void playIds(ArrayList<String> ids, int position, CompletableObserver observer) {
        int size = ListUtils.size(ids);
        Logger2.logDebug(TAG, "play size = " + size);
        if (size != 0 && DebugConfig.isTestConfigOn()) {
            Logger2.logDebug(TAG, "play ids = " + ids);
        }
        // out-of-range positions start from the first song
        final int index = position < 0 || position >= size ? 0 : position;
        // With no ids the app is told to play its default, and the caller completes at once.
        // Otherwise completion waits for PlaySongMidAtIndexCallback.
        Completable ob = size == 0
            ? Completable.concatArray(
            qqMusicApi.connect(VAApplication.getContext()),
            Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(CompletableEmitter emitter) throws Exception {
                    releaseQQMusic(emitter);
                }
            }))
            : Completable.concatArray(
                qqMusicApi.connect(VAApplication.getContext()),
                Completable.create(new CompletableOnSubscribe() {
                    @Override
                    public void subscribe(CompletableEmitter emitter) throws Exception {
                        playSongsAt(ids, index, emitter);
                    }
                }));
        applySchedulers(ob).subscribe(observer);
    }

    /**
     * Mirrors addToFavorite: same connect-first chain, offline error and callback, but removes the
     * song instead.
     */
    public void removeFromFavourite(final String songId, CompletableObserver observer) {
        Completable ob = Completable.concatArray(
            qqMusicApi.connect(VAApplication.getContext()),
            Completable
                .create(new CompletableOnSubscribe() {
                    @Override
                    public void subscribe(CompletableEmitter emitter) throws Exception {
                        if (NetworkManager.getInstance().isNetworkAvailable()) {
                            qqMusicApi.removeFromFavourite(songId, new FavoriteChangeCallback(emitter));
                        } else {
                            emitter.onError(new MusicParseException());
                        }
                    }
                }));
        applySchedulers(ob).subscribe(observer);
    }

    /**
     * Completes right after issuing the resume call, so the outcome is not passed back to any
     * caller.
     */
    public void resume() {
        Completable ob = Completable.
            concatArray(qqMusicApi.connect(VAApplication.getContext()),
                Completable.create(new CompletableOnSubscribe() {
                    @Override
                    public void subscribe(CompletableEmitter emitter) throws Exception {
                        qqMusicApi.resumeMusicDefault();
                        emitter.onComplete();
                    }
                }));
        applySchedulers(ob).subscribe(new EmptyObserver());
    }

    /**
     * An empty or null list leaves the previous flags untouched. Otherwise the map is rebuilt from
     * this list alone.
     */
    public void saveVipState(List<Template.AudioInfo> audioInfos) {
        if (ListUtils.isEmpty(audioInfos)) {
            return;
        }
        vipMap.clear();
        for (Template.AudioInfo audioInfo : audioInfos) {
            String id = audioInfo.getAudioId();
            Boolean isVip = UrlUtils.optionalGet(audioInfo.isVip());
            vipMap.put(id, isVip);
        }
    }

    public void setPlayMode(int playMode) {
        setPlayMode(playMode, null);
    }

    /**
     * An unknown mode looks up a null function name. The local playMode changes only when the app
     * reports a mode-changed event.
     */
    public void setPlayMode(int playMode, String id) {
        String errMsg = qqMusicApi.setPlayModeErrorMsg(playMode, id);
        String function = PLAY_MODE_NAMES.get(playMode);
        sendCommand(id, errMsg, function);
    }

    public void skipToNext() {
        skipToNext(null);
    }

    /**
     * Same connect-then-command chain as play(String), with the "next" function.
     */
    public void skipToNext(String id) {
        QQMusicCommand defaultCommand = new QQMusicCommand(null, id, "");
        qqMusicApi.connect(VAApplication.getContext()).toSingleDefault(defaultCommand)
            .flatMap(command -> prepareSkipToNext(defaultCommand, id, command))
            .compose(SchedulersUtils.INSTANCE.singleToMainSingleTransformer())
            .subscribe(new CommandSubscriber());
    }

    public void skipToPrevious() {
        skipToPrevious(null);
    }

    /**
     * Same chain, issuing skip-to-previous and reporting the "prev" function.
     */
    public void skipToPrevious(String id) {
        QQMusicCommand defaultCommand = new QQMusicCommand(null, id, "");
        qqMusicApi.connect(VAApplication.getContext()).toSingleDefault(defaultCommand)
            .flatMap(command -> prepareSkipToPrevious(defaultCommand, id, command))
            .compose(SchedulersUtils.INSTANCE.singleToMainSingleTransformer())
            .subscribe(new CommandSubscriber());
    }

    public void stop() {
        stop(null);
    }

    /**
     * Reports as "suspend", the same function name pause uses.
     */
    public void stop(String id) {
        String errMsg = qqMusicApi.stopMusic(id);
        sendCommand(id, errMsg, "suspend");
    }

    /**
     * Computes from the cached mode, which updates only when the app's event arrives. Two quick
     * calls from mode 0 therefore both request mode 1. Any unrecognised mode moves to list loop.
     */
    public void switchNextMode() {
        switch (playMode) {
            case PLAY_MODE_LIST_LOOP: //播放列表循环 -> 单曲循环
                setPlayMode(PLAY_MODE_SINGLE_LOOP);
                break;

            case PLAY_MODE_SINGLE_LOOP: //单曲循环 -> 随机播放
                setPlayMode(PLAY_MODE_RANDOM);
                break;

            default: //随机播放 -> 播放列表循环
                setPlayMode(PLAY_MODE_LIST_LOOP);
                break;
        }
    }

    /**
     * Removing before reposting resets the delay, so a burst of calls within 100 ms produces one
     * getPlayList request.
     */
    public void syncPlayList() {
        HandlerUtils2.removeCallbacks(syncPlayListAction);
        HandlerUtils2.postDelayedOnUiThread(syncPlayListAction, POST_DELAY_MILLIS);
    }

    /**
     * The command argument is the same object as defaultCommand, which is the one filled in and
     * returned.
     */
    private SingleSource<QQMusicCommand> prepareSkipToNext(QQMusicCommand defaultCommand, String id,
                                                           QQMusicCommand command) {
        String errMsg = qqMusicApi.skipToNext(id);
        defaultCommand.setErrorMsg(errMsg);
        defaultCommand.setFunction("next");
        return Single.just(defaultCommand);
    }

    private SingleSource<QQMusicCommand> prepareSkipToPrevious(QQMusicCommand defaultCommand, String id,
                                               QQMusicCommand command) {
        String errMsg = qqMusicApi.skipToPrevious(id);
        defaultCommand.setErrorMsg(errMsg);
        defaultCommand.setFunction("prev");
        return Single.just(defaultCommand);
    }

    /**
     * If already playing, errorMsg stays null and function stays empty. States 5 and 11 resume the
     * current song, and any other state starts playback of id.
     */
    private SingleSource<QQMusicCommand> preparePlay(QQMusicCommand defaultCommand,
                                     String id, QQMusicCommand command) {
        String errMsg;
        int playbackState = getPlaybackState();
        switch (playbackState) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 10:
                break;

            case 5:
            case 11:
                errMsg = qqMusicApi.resumeMusicErrorMsg(id);
                defaultCommand.setErrorMsg(errMsg);
                defaultCommand.setFunction("play");
                break;

            default:
                errMsg = qqMusicApi.playMusic(id);
                defaultCommand.setErrorMsg(errMsg);
                defaultCommand.setFunction("play");
                break;
        }
        return Single.just(defaultCommand);
    }

    /**
     * Schedulers.single runs each chain's connect and request steps on one shared background
     * thread, one subscription after another. Observers are called on the main thread.
     */
    private static Completable applySchedulers(Completable ob) {
        return ob.subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The emitter is held by the callback and finished only when the app returns a result.
     */
    private void playSongsAt(ArrayList<String> ids, int position, CompletableEmitter emitter) {
        qqMusicApi.playSongMidAtIndex(ids, position, new PlaySongMidAtIndexCallback(emitter));
    }

    /**
     * Completes right after the call, without waiting for a result from the app.
     */
    private void releaseQQMusic(CompletableEmitter emitter) {
        qqMusicApi.playMusicDefault();
        emitter.onComplete();
    }

    /**
     * Local broadcasts reach receivers in this process only.
     */
    private void sendBroadcastAction(String action) {
        LocalBroadcastManager.getInstance(VAApplication.getContext()).sendBroadcast(new Intent(action));
    }

    /**
     * Returns null instead of an empty list when nothing parses. GetPlayListCallback treats that
     * null as "keep the old list".
     */
    private ArrayList<MusicItem> parseSongs(Bundle bundle) {
        List<Data.Song> songs = JsonUtils2.parseArray(
            QQMusicApiManager.getStringData(bundle), Data.Song.class);
        int size = ListUtils.size(songs);
        Logger2.logDebug(TAG, "convertMusicItems: size = " + size);
        if (size > 0) {
            ArrayList<MusicItem> items = new ArrayList<>(size);
            for (Data.Song song : songs) {
                items.add(QQMusicItem.convertQQSong(song));
            }
            return items;
        }
        return null;
    }

    /**
     * Null in gives null out. Order is kept, so index i in the ids matches index i in the list,
     * which playIds and SyncFavoriteStateCallback rely on.
     */
    private static ArrayList<String> extractIds(List<MusicItem> musicItems) {
        if (musicItems == null) {
            return null;
        }
        ArrayList<String> ids = new ArrayList<>(musicItems.size());
        for (MusicItem musicItem : musicItems) {
            ids.add(musicItem.id);
        }
        return ids;
    }

    /**
     * Commands without an id are dropped. errMsg may be null when the app call succeeded.
     */
    private void sendCommand(String id, String errMsg, String function) {
        if (!TextUtils.isEmpty(id)) {
            QQMusicCommand command = new QQMusicCommand(errMsg, id, function);
            Single.just(command).subscribe(new CommandSubscriber());
        }
    }

    /**
     * Reads the song JSON from the bundle's "data" entry synchronously. A null bundle gives null.
     */
    private MusicItem fetchCurrentSong() {
        MusicItem currentSong = null;
        Logger2.logInfo(TAG, "getCurrentFromQQMusic");
        Bundle bundle = qqMusicApi.getCurrentSong();
        if (bundle != null) {
            String data = bundle.getString("data");
            if (DebugConfig.isTestConfigOn()) {
                Logger2.logInfo(TAG, "getCurrentFromQQMusic data = " + data);
            }
            currentSong = QQMusicItem.convertQQSong(JsonUtils2.parseObject(data, Data.Song.class));
        }
        return currentSong;
    }

    /**
     * The assignment sits inside the ternary, so empty data skips it and the old currentMusic is
     * kept.
     */
    private void setCurrentMusicItem(String data) {
        String msg = TextUtils.isEmpty(data)
            ? "setCurrentMusicItem bundle is null"
            : "setCurrentMusicItem : mCurMusic = "
                + (currentMusic = QQMusicItem.convertQQSong(JsonUtils2.parseObject(data, Data.Song.class)));
        Logger2.logDebug(TAG, msg);
    }

    /**
     * Copies the field into a local first, so a list replaced meanwhile cannot change between the
     * empty check and id extraction. The ids go to the callback so results pair with them.
     */
    private void syncFavoriteState() {
        ArrayList<MusicItem> items = musicItems;
        if (ListUtils.isEmpty(items)) {
            Logger2.logDebug(TAG, "syncFavoriteState: musicItems is empty");
            return;
        }
        ArrayList<String> ids = extractIds(items);
        int size = CollectionUtils.size(ids);
        Logger2.logDebug(TAG, "syncFavoriteState: ids.size() = " + size);
        if (size > 0) {
            qqMusicApi.isFavourite(ids, new SyncFavoriteStateCallback(ids));
        }
    }

    /**
     * Same remove-then-repost debounce as syncPlayList, so rapid state events cause one query and
     * one broadcast.
     */
    private void postPlayStateChanged() {
        HandlerUtils2.removeCallbacks(playStateChangedAction);
        HandlerUtils2.postDelayedOnUiThread(playStateChangedAction, POST_DELAY_MILLIS);
    }
}
