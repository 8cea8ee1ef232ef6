// Stand-in for the QQ Music app (package com.tencent.qqmusic), a separate program the assistant
// controls through its third-party API service (action com.tencent.qqmusic.third.api.QQMusicApiService).
// Not the project's code: a plain app that keeps its own song library, play list, playback state,
// play mode and favourites, answers each command from what it is sent, reports changes to the
// registered listener, and verifies a caller on request (the user's answer is userAllowsControl),
// replying on the caller's callback URI. VIP songs play only for a VIP user (unpaid by default).
package standin.qqmusic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqmusic.third.api.contract.Data;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.RunningApp;

/**
 * Every binder command goes through handle, which logs it in received and runs command under the
 * service lock, collecting the names of events as the play list, index, state, play mode or
 * favourites change. report then builds each event's extras under the lock and, once the lock is
 * released, calls the registered listener only for the events it asked for. Every command and
 * every listener registration answers code 1 until verifyCaller, which runs later on the main
 * looper, has accepted a caller. The play position counts elapsed real time only while the state
 * is playing.
 */
public class QQMusicService extends RunningApp {
    public static final String PACKAGE = "com.tencent.qqmusic";
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 6;
    private static final int CODE_NOT_VERIFIED = 1;
    private static final int CODE_NEED_VIP = 1032;
    private static final int CODE_BAD_REQUEST = 107;
    private static final int CODE_NO_SUCH_SONG = 7;

    /** The user's answer when a caller asks to control QQ Music. */
    public volatile boolean userAllowsControl = true;
    /** Whether the signed-in QQ Music user has paid for VIP songs; unpaid unless a test says so. */
    public volatile boolean userIsVip;
    /** Every command this app was sent, in order ("action" or "action:params"). */
    public final List<String> received = new ArrayList<>();

    private final Map<String, Data.Song> library = new LinkedHashMap<>();
    private final Map<String, Long> durations = new LinkedHashMap<>();
    private final Set<String> vipSongs = new LinkedHashSet<>();
    private final Set<String> favourites = new LinkedHashSet<>();
    private final List<Data.Song> playList = new ArrayList<>();
    private final Set<String> listenedEvents = new LinkedHashSet<>();
    private IQQMusicApiEventListener listener;
    private boolean verified;
    private int index;
    private int state = STATE_IDLE;
    private int playMode;
    private long positionMs;
    private long startedAt;

    public static QQMusicService running() {
        return running(QQMusicService.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Puts a song into the app's library. */
    public synchronized void addSong(String mid, String title, String singer, String album, String coverUri, long durationMs, boolean vip) {
        Data.Song song = new Data.Song();
        song.setMid(mid);
        song.setTitle(title);
        Data.Singer s = new Data.Singer();
        s.setTitle(singer);
        song.setSinger(s);
        Data.Album a = new Data.Album();
        a.setTitle(album);
        a.setCoverUri(coverUri);
        song.setAlbum(a);
        library.put(mid, song);
        durations.put(mid, durationMs);
        if (vip) {
            vipSongs.add(mid);
        }
    }

    /** QQ Music's catalogue, which its search (the voice cloud's music search too) looks songs up in. */
    public synchronized List<Data.Song> songs() {
        return new ArrayList<>(library.values());
    }

    public synchronized void markFavourite(String mid) {
        favourites.add(mid);
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized Data.Song currentSong() {
        return playList.isEmpty() ? null : playList.get(index);
    }

    /** A caller asks to be verified: the answer goes to its callback URI as cmd=verify, ret=0 or -1. */
    public void verifyCaller(String appId, String packageName, String sign, String callbackUri) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean allowed = userAllowsControl && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(sign)
                    && !TextUtils.isEmpty(packageName);
            synchronized (this) {
                verified = allowed;
                received.add("verify:" + packageName);
            }
            Uri answer = Uri.parse(callbackUri).buildUpon()
                    .appendQueryParameter("cmd", "verify")
                    .appendQueryParameter("ret", allowed ? "0" : "-1").build();
            getApplicationContext().startActivity(new Intent(Intent.ACTION_VIEW, answer).setPackage(packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    private static JSONObject toJson(Data.Song song) {
        try {
            return new JSONObject().put("mid", song.getMid()).put("title", song.getTitle())
                    .put("singer", new JSONObject().put("title", song.getSinger().getTitle()))
                    .put("album", new JSONObject().put("title", song.getAlbum().getTitle())
                            .put("coverUri", song.getAlbum().getCoverUri()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toJson(List<Data.Song> songs) {
        JSONArray array = new JSONArray();
        for (Data.Song song : songs) {
            array.put(toJson(song));
        }
        return array.toString();
    }

    private static Bundle result(int code, String error) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        if (error != null) {
            bundle.putString("error", error);
        }
        return bundle;
    }

    private long position() {
        return state == STATE_PLAYING ? positionMs + SystemClock.elapsedRealtime() - startedAt : positionMs;
    }

    private void setState(int newState, List<String> events) {
        if (state == STATE_PLAYING) {
            positionMs = position();
        }
        if (newState == STATE_PLAYING) {
            startedAt = SystemClock.elapsedRealtime();
        }
        if (state != newState) {
            state = newState;
            events.add("API_EVENT_PLAY_STATE_CHANGED");
        }
    }

    private void moveTo(int newIndex, List<String> events) {
        index = newIndex;
        positionMs = 0;
        startedAt = SystemClock.elapsedRealtime();
        events.add("API_EVENT_PLAY_SONG_CHANGED");
    }

    private Bundle eventExtra(String event) {
        Bundle extra = new Bundle();
        switch (event) {
            case "API_EVENT_PLAY_SONG_CHANGED":
                Data.Song song = currentSong();
                extra.putString("playSong", song == null ? null : toJson(song).toString());
                break;
            case "API_EVENT_PLAY_MODE_CHANGED":
                extra.putInt("playMode", playMode);
                break;
            case "API_EVENT_PLAY_STATE_CHANGED":
                extra.putInt("state", state);
                break;
            default:
                break;
        }
        return extra;
    }

    private void report(List<String> events) {
        IQQMusicApiEventListener target;
        List<Bundle> extras = new ArrayList<>();
        synchronized (this) {
            target = listener;
            for (String event : events) {
                extras.add(eventExtra(event));
            }
        }
        if (target == null) {
            return;
        }
        for (int i = 0; i < events.size(); i++) {
            if (listenedEvents.contains(events.get(i))) {
                try {
                    target.onEvent(events.get(i), extras.get(i));
                } catch (RemoteException ignored) {
                    // the listener's process is gone
                }
            }
        }
    }

    private Bundle command(String action, Bundle params, List<String> events) {
        if ("hi".equals(action)) {
            return verified ? result(0, null) : result(CODE_NOT_VERIFIED, "caller not verified");
        }
        if (!verified) {
            return result(CODE_NOT_VERIFIED, "caller not verified");
        }
        Bundle ret = result(0, null);
        switch (action) {
            case "playMusic":
                if (playList.isEmpty()) {
                    if (library.isEmpty()) {
                        return result(CODE_NO_SUCH_SONG, "nothing to play");
                    }
                    playList.addAll(library.values());
                    events.add("API_EVENT_PLAY_LIST_CHANGED");
                    moveTo(0, events);
                }
                setState(STATE_PLAYING, events);
                return ret;
            case "resumeMusic":
                if (playList.isEmpty()) {
                    return result(CODE_NO_SUCH_SONG, "nothing to resume");
                }
                setState(STATE_PLAYING, events);
                return ret;
            case "pauseMusic":
                if (state != STATE_PLAYING) {
                    return result(CODE_BAD_REQUEST, "not playing");
                }
                setState(STATE_PAUSED, events);
                return ret;
            case "stopMusic":
                setState(STATE_STOPPED, events);
                positionMs = 0;
                return ret;
            case "skipToNext":
            case "skipToPrevious":
                if (playList.isEmpty()) {
                    return result(CODE_NO_SUCH_SONG, "play list is empty");
                }
                int step = "skipToNext".equals(action) ? 1 : -1;
                moveTo((index + step + playList.size()) % playList.size(), events);
                setState(STATE_PLAYING, events);
                return ret;
            case "getPlaybackState":
                ret.putInt("data", state);
                return ret;
            case "getCurrentSong":
                Data.Song song = currentSong();
                if (song != null) {
                    ret.putString("data", toJson(song).toString());
                }
                return ret;
            case "getCurrTime":
                if (!playList.isEmpty()) {
                    ret.putLong("data", position());
                }
                return ret;
            case "getTotalTime":
                if (!playList.isEmpty()) {
                    ret.putLong("data", durations.get(currentSong().getMid()));
                }
                return ret;
            case "getPlayMode":
                ret.putInt("data", playMode);
                return ret;
            case "setPlayMode":
                int mode = params == null ? -1 : params.getInt("playMode", -1);
                if (mode < 0 || mode > 2) {
                    return result(CODE_BAD_REQUEST, "unknown play mode");
                }
                if (mode != playMode) {
                    playMode = mode;
                    events.add("API_EVENT_PLAY_MODE_CHANGED");
                }
                return ret;
            case "getPlayList":
                ret.putString("data", toJson(playList));
                return ret;
            case "getSongList":
                List<Data.Song> folder = new ArrayList<>();
                for (String mid : favourites) {
                    folder.add(library.get(mid));
                }
                ret.putString("data", toJson(folder));
                return ret;
            case "playSongMidAtIndex":
                List<String> mids = params == null ? null : params.getStringArrayList("midList");
                if (mids == null || mids.isEmpty()) {
                    return result(CODE_BAD_REQUEST, "no songs given");
                }
                List<Data.Song> songs = new ArrayList<>();
                for (String mid : mids) {
                    if (!library.containsKey(mid)) {
                        return result(CODE_BAD_REQUEST, "unknown song " + mid);
                    }
                    songs.add(library.get(mid));
                }
                int at = params.getInt("index", 0);
                at = at >= 0 && at < songs.size() ? at : 0;
                if (vipSongs.contains(mids.get(at)) && !userIsVip) {
                    return result(CODE_NEED_VIP, "song needs VIP");
                }
                playList.clear();
                playList.addAll(songs);
                events.add("API_EVENT_PLAY_LIST_CHANGED");
                moveTo(at, events);
                setState(STATE_PLAYING, events);
                return ret;
            case "isFavouriteMid":
                List<String> asked = params == null ? null : params.getStringArrayList("midList");
                boolean[] flags = new boolean[asked == null ? 0 : asked.size()];
                for (int i = 0; i < flags.length; i++) {
                    flags[i] = favourites.contains(asked.get(i));
                }
                ret.putBooleanArray("data", flags);
                return ret;
            case "addToFavourite":
            case "removeFromFavourite":
                List<String> changed = params == null ? null : params.getStringArrayList("midList");
                if (changed == null || !library.keySet().containsAll(changed)) {
                    return result(CODE_NO_SUCH_SONG, "unknown song");
                }
                if ("addToFavourite".equals(action)) {
                    favourites.addAll(changed);
                } else {
                    favourites.removeAll(changed);
                }
                events.add("API_EVENT_SONG_FAVORITE_STATE_CHANGED");
                return ret;
            default:
                return result(CODE_BAD_REQUEST, "unknown command " + action);
        }
    }

    private Bundle handle(String action, Bundle params) {
        List<String> events = new ArrayList<>();
        Bundle ret;
        synchronized (this) {
            received.add(params == null || params.isEmpty() ? action : action + ":" + params);
            ret = command(action, params, events);
        }
        report(events);
        return ret;
    }

    public final IQQMusicApi.Stub binder = new IQQMusicApi.Stub() {
        @Override
        public Bundle execute(String action, Bundle params) {
            return handle(action, params);
        }

        @Override
        public void executeAsync(String action, Bundle params, IQQMusicApiCallback callback) throws RemoteException {
            Bundle ret = handle(action, params);
            if (callback != null) {
                callback.onReturn(ret);
            }
        }

        @Override
        public Bundle registerEventListener(List<String> events, IQQMusicApiEventListener eventListener) {
            synchronized (QQMusicService.this) {
                if (!verified) {
                    return result(CODE_NOT_VERIFIED, "caller not verified");
                }
                listener = eventListener;
                listenedEvents.clear();
                listenedEvents.addAll(events);
            }
            return result(0, null);
        }
    };
}
