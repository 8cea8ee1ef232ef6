/*
 * Wraps a remote Ximalaya player control API behind one process-wide instance. It caches play
 * state, current song, playlist, progress and play mode from the player's callbacks, and most
 * changes are rebroadcast as a local broadcast action so UI code can re-read the getters. Simple
 * commands such as play, pause, next and index jumps go straight to the api object. Favorite and
 * playback-list operations run as RxJava Completables, subscribed on a single background scheduler
 * and observed on the Android main thread. Favorite changes and list-changed events trigger an
 * asynchronous song list request whose reply replaces the cached playlist.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.ximalaya;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.ai.api.AudioPlayer;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.manager.AudioType;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicParseException;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.errors.XimalayaRequestException;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.errors.XimalayaResponseException;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmEventChangCallBack;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmPlayStatusChangeCallBack;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Song;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public final class XimalayaPlayManager {
    public static final String STATUS_CHANGED_ACTION = "action_ximalaya_status_changed";
    public static final String SONG_CHANGED_ACTION = "action_ximalaya_song_changed";
    public static final String LIST_CHANGED_ACTION = "action_ximalaya_list_changed";
    public static final String MODE_CHANGED_ACTION = "action_ximalaya_mode_changed";
    public static final String PROGRESS_CHANGED_ACTION = "action_ximalaya_progress_changed";

    public static final int MODE_SINGLE = 1;
    public static final int MODE_SEQUENTIAL = 2;
    public static final int MODE_LOOP = 3;
    public static final int MODE_RANDOM = 4;
    private static final String TAG = "XimalayaPlayManager";
    private static final int STATE_UNINITIALIZED = 0x00;
    private static final int STATE_PLAYING = 0x02;
    private static final int STATE_PAUSED = 0x03;
    private static final int STATE_STOPPED = 0x04;
    private static final int ERROR_CODE_ACCESS_DENIED = 6;

    /**
     * Starts uninitialized and changes only in PlayStatusCallback, so isUninitialized stays true
     * until the player reports its first play, pause or stop.
     */
    private int playState = STATE_UNINITIALIZED;
    /**
     * Never mutated in place: SongListCallback swaps in a new list, and getPlayList hands out the
     * live reference.
     */
    private ArrayList<Song> playList = new ArrayList<>(0);
    private Song currentSong;
    /**
     * currentTime and totalTime hold the raw values from onPlayProgress, in whatever unit the
     * player reports; onSoundSwitch resets only currentTime.
     */
    private int currentTime;
    private int totalTime;
    /**
     * Zero means the mode has not been fetched yet; getPlayMode loads it lazily and
     * refreshPlayMode overwrites it.
     */
    private int playMode;

    /**
     * Built together with the instance; both callbacks are inner classes that write this
     * instance's fields and send its broadcasts.
     */
    private final XimalayaApiManager api = new XimalayaApiManager(new PlayStatusCallback(), new PlayEventCallback());

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final XimalayaPlayManager instance = new XimalayaPlayManager();
    }

    private XimalayaPlayManager() {
    }

    /**
     * Schedulers.single() runs every request on one shared background thread, so requests run one
     * after another, while observers are called back on the main thread.
     */
    private static Completable applySchedulers(Completable observable) {
        return observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.single())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static XimalayaPlayManager getInstance() {
        return XimalayaPlayManager.InstanceHolder.instance;
    }

    private void refreshPlayMode() {
        playMode = api.getPlayMode();
        sendStatusBroadcast(MODE_CHANGED_ACTION);
    }

    /**
     * No network yields a MusicParseException. An unparseable id (-1) completes with no request.
     * Otherwise FavoriteCallback later terminates the emitter.
     */
    private void unfavorite(long songId, CompletableEmitter emitter) {
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            if (songId != -1) {
                api.removeFavourite(songId, new FavoriteCallback(emitter));
            } else {
                emitter.onComplete();
            }
        } else {
            emitter.onError(new MusicParseException());
        }
    }

    private void sendStatusBroadcast(String action) {
        LocalBroadcastManager.getInstance(VAApplication.getContext()).sendBroadcast(new Intent(action));
    }

    /**
     * Returns -1 for null or non-numeric input, for example "abc" throws NumberFormatException and
     * gives -1, which favorite and unfavorite treat as nothing to do.
     */
    private static long parseSongId(String songId) {
        try {
            return Long.parseLong(songId);
        } catch (Exception e) {
            Logger2.w(TAG, "parseLong(" + songId + ") failed = e" + e);
            return -1;
        }
    }

    /**
     * Joins with commas the cp ids of non-null Ximalaya items whose id is non-empty; other items
     * are skipped silently.
     */
    private static String buildCpIdList(List<AudioPlayer.AudioItemV1> audios) {
        int expectedSize = ListUtils.size(audios);
        if (expectedSize == 0) {
            return "";
        }

        // Initial capacity is a guess of about 12 characters per item and does not limit the
        // length.
        StringBuilder stringBuilder = new StringBuilder(expectedSize * 12);
        for (AudioPlayer.AudioItemV1 audioItemV1 : audios) {
            if (audioItemV1 != null && InstructionUtils.isXimalayaResource(audioItemV1)) {
                final String cpId = InstructionUtils.getCpIdFromAudioItem(audioItemV1);
                if (!TextUtils.isEmpty(cpId)) {
                    stringBuilder.append(cpId);
                    stringBuilder.append(',');
                }
            }
        }

        // Drops the trailing comma, for example ids 11 and 22 build "11,22," and return "11,22";
        // when nothing was appended the length is 0 and "" is returned.
        if (stringBuilder.length() > 1) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * Only issues the request; the cached list changes later, when SongListCallback receives the
     * reply.
     */
    private void refreshPlayList() {
        api.requestSongList(new SongListCallback());
    }

    private void favorite(long songId, CompletableEmitter emitter) {
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            if (songId != -1) {
                api.addToFavourite(songId, new FavoriteCallback(emitter));
            } else {
                emitter.onComplete();
            }
        } else {
            emitter.onError(new MusicParseException());
        }
    }

    /**
     * The id is parsed on the caller's thread before subscribing; the observer receives completion
     * or an error on the main thread.
     */
    public void addFavorite(String trackId, CompletableObserver observer) {
        long songId = parseSongId(trackId);
        applySchedulers(Completable.create(emitter -> favorite(songId, emitter)))
                .subscribe(observer);
    }

    public long getCurrTime() {
        return currentTime;
    }

    /**
     * Prefers the song cached by onSoundSwitch or a list refresh, and only queries the api,
     * caching its answer, when nothing is cached.
     */
    public Song getCurrentSong() {
        Logger2.d(TAG, "getCurrentSong " + currentSong);
        if (currentSong == null) {
            currentSong = api.getCurrentSong();
        }
        return currentSong;
    }

    public ArrayList<Song> getPlayList() {
        return playList;
    }

    public int getPlayMode() {
        if (playMode == 0) {
            playMode = api.getPlayMode();
        }
        return playMode;
    }

    /**
     * Fraction of the current item played, for example 30 of 120 gives 0.25; returns 0 when either
     * value is zero or negative, which also avoids dividing by zero.
     */
    public float getProgress() {
        if (currentTime > 0 && totalTime > 0) {
            return currentTime * 1.0f / totalTime;
        }
        return 0.0f;
    }

    public long getTotalTime() {
        return totalTime;
    }

    /**
     * Reads the liked flag carried by the Song object itself, so a cached song reflects the flag
     * from when it was delivered.
     */
    public boolean isFavorite(Song song) {
        if (song == null) {
            return false;
        }

        return song.isLiked();
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public boolean isStop() {
        return playState == STATE_STOPPED;
    }

    public boolean isUninitialized() {
        return playState == STATE_UNINITIALIZED;
    }

    /**
     * Wraps around to the first item when the player reports no next item.
     */
    public void next() {
        if (api.hasNext()) {
            api.playNext();
        } else {
            api.toPlayIndex(0);
        }
    }

    public void open(Context context) {
        XimalayaApiManager.openApp(context);
    }

    public void openLogin(Context context) {
        XimalayaApiManager.openWithMessageType(context);
    }

    public void pause() {
        api.pause();
    }

    public void play() {
        api.play();
    }

    /**
     * concatArray subscribes the play request only after connect completes; the observer is
     * completed or failed by FavoritesCallback when the player replies.
     */
    public void playFavorites(CompletableObserver observer) {
        applySchedulers(Completable.concatArray(api.connect(VAApplication.getContext()), Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) {
                api.setMobilePlayEnable(true);
                api.playLikeSound(new FavoritesCallback(emitter));
            }
        })))
                .subscribe(observer);
    }

    /**
     * Unlike playFavorites, the emitter completes right after the request is issued, so completion
     * does not mean playback started; the reply is handled only by PlaySongListCallback.
     */
    public void playSongList(List<AudioPlayer.AudioItemV1> audios, CompletableObserver observer) {
        applySchedulers(Completable.concatArray(api.connect(VAApplication.getContext()), Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) {
                api.setMobilePlayEnable(true);
                api.playSongList(buildCpIdList(audios), new PlaySongListCallback());
                emitter.onComplete();
            }
        })))
                .subscribe(observer);
    }

    /**
     * Wraps around to the last index of the cached playlist, for example index 4 for five songs;
     * with an empty cached list nothing happens.
     */
    public void previous() {
        if (api.hasPrevious()) {
            api.playPrevious();
        } else {
            final int lastIndex = ListUtils.size(playList) - 1;
            if (lastIndex >= 0) {
                api.toPlayIndex(lastIndex);
            }
        }
    }

    public void removeFavorite(String trackId, CompletableObserver observer) {
        long songId = parseSongId(trackId);
        applySchedulers(Completable.create(emitter -> unfavorite(songId, emitter)))
                .subscribe(observer);
    }

    /**
     * The removal is followed by a list request, and the cached list updates only when that reply
     * arrives.
     */
    public void removeSoundList(int index) {
        api.removeSoundList(index);
        refreshPlayList();
    }

    /**
     * The mode is read back from the api instead of storing the requested value, and
     * MODE_CHANGED_ACTION is then broadcast.
     */
    public void setPlayMode(int mode) {
        api.setPlayMode(mode);
        refreshPlayMode();
    }

    public void stop() {
        api.stop();
    }

    /**
     * Cycles SEQUENTIAL, LOOP, SINGLE, RANDOM, then back to SEQUENTIAL. It reads the cached field,
     * so an unfetched 0 or any unknown value goes to LOOP.
     */
    public void switchNextMode() {
        final int nextMode;
        switch (playMode) {
            case MODE_SINGLE:
                nextMode = MODE_RANDOM;
                break;
            case MODE_SEQUENTIAL:
                nextMode = MODE_LOOP;
                break;
            case MODE_LOOP:
                nextMode = MODE_SINGLE;
                break;
            case MODE_RANDOM:
                nextMode = MODE_SEQUENTIAL;
                break;
            default:
                nextMode = MODE_LOOP;
                break;
        }
        setPlayMode(nextMode);
    }

    public void toPlayIndex(int index) {
        api.toPlayIndex(index);
    }

    /**
     * A reply without a "songList" entry leaves the cached list and current song unchanged and
     * sends no broadcast.
     */
    private final class SongListCallback extends XimalayaCallbackStub {
        @Override
        public void onReturn(Bundle bundle) {
            ArrayList<Parcelable> parcelables = bundle.getParcelableArrayList("songList");
            if (parcelables != null) {
                // The new list is filled completely before the field is swapped, so readers see
                // either the old or the new list, never a partial one.
                final ArrayList<Song> newList = new ArrayList<>();
                for (Parcelable parcelable : parcelables) {
                    newList.add((Song) parcelable);
                }

                playList = newList;
                currentSong = api.getCurrentSong();
                sendStatusBroadcast(LIST_CHANGED_ACTION);
            }
        }
    }

    /**
     * Buffering callbacks are ignored; only pause, start and stop change playState.
     */
    private final class PlayStatusCallback extends IXmPlayStatusChangeCallBack.Stub {
        @Override
        public void onBufferProgress(int percent) {

        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }

        @Override
        public void onError() {
            Logger2.d(TAG, "onError");
        }

        @Override
        public void onPlayPause() {
            Logger2.d(TAG, "onPlayPause");
            playState = STATE_PAUSED;
            sendStatusBroadcast(STATUS_CHANGED_ACTION);
        }

        @Override
        public void onPlayProgress(int percent, int total) {
            // The first argument is stored as the current time and the second as the total, which
            // getProgress divides.
            currentTime = percent;
            totalTime = total;
            sendStatusBroadcast(PROGRESS_CHANGED_ACTION);
        }

        @Override
        public void onPlayStart() {
            Logger2.d(TAG, "onPlayStart");
            playState = STATE_PLAYING;
            AudioType.getInstance().setAudioType(2);
            sendStatusBroadcast(STATUS_CHANGED_ACTION);
        }

        @Override
        public void onPlayStop() {
            Logger2.d(TAG, "onPlayStop");
            playState = STATE_STOPPED;
            sendStatusBroadcast(STATUS_CHANGED_ACTION);
        }

        /**
         * Broadcasts a status change without changing playState.
         */
        @Override
        public void onSoundPlayComplete() {
            Logger2.d(TAG, "onSoundPlayComplete");
            sendStatusBroadcast(STATUS_CHANGED_ACTION);
        }

        @Override
        public void onSoundPrepared() {
            Logger2.d(TAG, "onSoundPrepared");
        }

        @Override
        public void onSoundSwitch(Song lastSong, Song currentSong) {
            Logger2.d(TAG, "onSoundSwitch : curTrack = " + currentSong);
            XimalayaPlayManager.this.currentSong = currentSong;
            currentTime = 0;
            sendStatusBroadcast(SONG_CHANGED_ACTION);
        }
    }

    private final class PlayEventCallback extends IXmEventChangCallBack.Stub {
        @Override
        public void onEvnet(String code, Bundle bundle) {
            Logger2.d(TAG, "onEvent == " + code + " result " + bundle);
            if ("XM_API_EVENT_PLAY_ERROR".equals(code)) {
                if (bundle == null) {
                    return;
                }

                // Set before the bundle is first read so that any Song parcelables in it can be
                // unmarshalled with the right class loader.
                bundle.setClassLoader(Song.class.getClassLoader());

                String errorType = bundle.getString("playErrorType");
                // These error types are recognized but not acted upon.
                if ("mobileNetCannotPlay".equals(errorType)) {
                } else if ("noVip".equals(errorType)) {
                }
            } else if ("XM_API_EVENT_PLAY_LIST_CHANGED".equals(code)) {
                // The player changed its queue, so a fresh copy is requested; SongListCallback
                // broadcasts LIST_CHANGED_ACTION when it arrives.
                refreshPlayList();
            } else if ("XM_API_EVENT_PLAY_MODE_CHANGED".equals(code)) {
                refreshPlayMode();
            }
        }
    }

    /**
     * Static because it touches no outer state; each reply terminates the emitter passed by
     * playFavorites, mapping code 6 to a request error and code 2 to a response error.
     */
    private static final class FavoritesCallback extends XimalayaCallbackStub {
        private final CompletableEmitter emitter;

        private FavoritesCallback(CompletableEmitter emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onReturn(Bundle bundle) {
            // Any result code other than the two error codes completes the request.
            switch (XimalayaApiManager.getResultCode(bundle)) {
                case ERROR_CODE_ACCESS_DENIED:
                    emitter.onError(new XimalayaRequestException());
                    break;
                case 2:
                    emitter.onError(new XimalayaResponseException());
                    break;
                default:
                    emitter.onComplete();
            }
        }
    }

    /**
     * Non-static because success calls refreshPlayList, which replaces the cached Song objects
     * whose liked flag feeds isFavorite. Code 4 maps to the same MusicParseException used when
     * there is no network.
     */
    private final class FavoriteCallback extends XimalayaCallbackStub {
        private final CompletableEmitter emitter;

        private FavoriteCallback(CompletableEmitter emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onReturn(Bundle bundle) {
            // Any result code other than the two error codes refreshes the list and completes.
            switch (XimalayaApiManager.getResultCode(bundle)) {
                case 2:
                    emitter.onError(new XimalayaResponseException());
                    break;
                case 4:
                    emitter.onError(new MusicParseException());
                    break;
                default:
                    refreshPlayList();
                    emitter.onComplete();
            }
        }
    }

    /**
     * Only result code 0 refreshes the playlist; any other code is just logged, because the
     * observer of playSongList has already completed.
     */
    private final class PlaySongListCallback extends XimalayaCallbackStub {
        @Override
        public void onReturn(Bundle bundle) {
            int resultCode = XimalayaApiManager.getResultCode(bundle);
            Logger2.d(TAG, "PlaySongListCallback.onReturn : code = " + resultCode);
            if (resultCode == 0) {
                refreshPlayList();
            }
        }
    }
}
