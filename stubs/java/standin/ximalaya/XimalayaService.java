// Stand-in for the Ximalaya app (package com.ximalaya.ting.android), a separate program the assistant
// controls through its control service (action com.ximalaya.ting.android.selteto.controll.action).
// Not the project's code: a plain app that keeps its own tracks, liked tracks, play list, player
// state, progress and play mode, answers each command from what it is sent and reports changes to
// the registered listeners. init() verifies the caller; the user's answer is userAllowsControl.
package standin.ximalaya;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ximalaya.ting.android.host.service.xmcontrolapi.Album;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmControlApi;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmEventChangCallBack;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmPlayStatusChangeCallBack;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Song;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.RunningApp;

/**
 * Every command goes through handle, which logs it in received and runs command under the service
 * lock, queuing listener calls as Call objects that run in order once the lock is released. Every
 * command returns ret 6 until init has run while userAllowsControl was true. The status listener
 * hears each song switch, start, pause and stop, while the event listener hears only the play list
 * and play mode events it registered for.
 */
public class XimalayaService extends RunningApp {
    public static final String PACKAGE = "com.ximalaya.ting.android";
    private static final int RET_ACCESS_DENIED = 6;
    private static final int RET_BAD_REQUEST = 2;

    /** The user's answer when a caller asks to control Ximalaya. */
    public volatile boolean userAllowsControl = true;
    /** Every command this app was sent, in order. */
    public final List<String> received = new ArrayList<>();

    private final Map<String, String[]> tracks = new LinkedHashMap<>();
    private final Set<String> liked = new LinkedHashSet<>();
    private final List<String> playList = new ArrayList<>();
    private final Set<String> listenedEvents = new LinkedHashSet<>();
    private IXmPlayStatusChangeCallBack statusListener;
    private IXmEventChangCallBack eventListener;
    private boolean verified;
    private boolean playing;
    private int index;
    private int playMode = 2;
    private boolean mobilePlayEnabled;

    public static XimalayaService running() {
        return running(XimalayaService.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Puts a track into the app's catalogue. */
    public synchronized void addTrack(String id, String title, String album, String coverUri) {
        tracks.put(id, new String[] {title, album, coverUri});
    }

    /** Ximalaya's catalogue, which its search (the voice cloud's audio search too) looks albums up in. */
    public synchronized List<Song> tracks() {
        List<Song> all = new ArrayList<>();
        for (String id : tracks.keySet()) {
            all.add(song(id));
        }
        return all;
    }

    public synchronized void like(String id) {
        liked.add(id);
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized boolean isMobilePlayEnabled() {
        return mobilePlayEnabled;
    }

    private Song song(String id) {
        if (id == null) {
            return null;
        }
        String[] t = tracks.get(id);
        return new Song(id, t[0], new Album(t[1], t[2]), liked.contains(id));
    }

    private String current() {
        return playList.isEmpty() ? null : playList.get(index);
    }

    /** Listener calls are gathered under the lock and made after it. */
    private interface Call {
        void run() throws RemoteException;
    }

    private void startList(List<String> ids, int at, List<Call> calls) {
        playList.clear();
        playList.addAll(ids);
        event("XM_API_EVENT_PLAY_LIST_CHANGED", calls);
        switchTo(at, calls);
    }

    private void switchTo(int newIndex, List<Call> calls) {
        Song last = song(current());
        index = newIndex;
        Song now = song(current());
        IXmPlayStatusChangeCallBack l = statusListener;
        if (l != null) {
            calls.add(() -> l.onSoundSwitch(last, now));
        }
        setPlaying(true, calls);
    }

    private void setPlaying(boolean play, List<Call> calls) {
        playing = play;
        IXmPlayStatusChangeCallBack l = statusListener;
        if (l != null) {
            calls.add(play ? l::onPlayStart : l::onPlayPause);
        }
    }

    private void event(String name, List<Call> calls) {
        IXmEventChangCallBack l = eventListener;
        if (l != null && listenedEvents.contains(name)) {
            calls.add(() -> l.onEvnet(name, new Bundle()));
        }
    }

    private static Bundle ret(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("ret", code);
        return bundle;
    }

    private Bundle command(String action, Bundle params, List<Call> calls) {
        if (!verified) {
            return ret(RET_ACCESS_DENIED);
        }
        Bundle result = ret(0);
        switch (action) {
            case "play":
                if (!playList.isEmpty()) {
                    setPlaying(true, calls);
                }
                return result;
            case "pause":
                if (playing) {
                    setPlaying(false, calls);
                }
                return result;
            case "stop":
                playing = false;
                IXmPlayStatusChangeCallBack l = statusListener;
                if (l != null) {
                    calls.add(l::onPlayStop);
                }
                return result;
            case "isPlaying":
                result.putBoolean("isPlaying", playing);
                return result;
            case "hasNext":
                result.putBoolean("hasNext", index + 1 < playList.size());
                return result;
            case "hasPre":
                result.putBoolean("hasPre", index > 0 && !playList.isEmpty());
                return result;
            case "playNext":
            case "playPre":
                int next = index + ("playNext".equals(action) ? 1 : -1);
                if (next < 0 || next >= playList.size()) {
                    return ret(RET_BAD_REQUEST);
                }
                switchTo(next, calls);
                return result;
            case "toPlayIndex":
                int at = params == null ? -1 : params.getInt("playIndex", -1);
                if (at < 0 || at >= playList.size()) {
                    return ret(RET_BAD_REQUEST);
                }
                switchTo(at, calls);
                return result;
            case "getCurrentSong":
                result.putParcelable("currentSong", song(current()));
                return result;
            case "getPlayMode":
                result.putInt("playMode", playMode);
                return result;
            case "setPlayMode":
                int mode = params == null ? 0 : params.getInt("playMode", 0);
                if (mode < 1 || mode > 4) {
                    return ret(RET_BAD_REQUEST);
                }
                playMode = mode;
                event("XM_API_EVENT_PLAY_MODE_CHANGED", calls);
                return result;
            case "setMobilePlayEnable":
                mobilePlayEnabled = params != null && params.getInt("mobilePlayEnable", 0) == 1;
                return result;
            case "removeSoundList":
                int remove = params == null ? -1 : params.getInt("removeIndex", -1);
                if (remove < 0 || remove >= playList.size()) {
                    return ret(RET_BAD_REQUEST);
                }
                playList.remove(remove);
                if (index >= playList.size()) {
                    index = Math.max(0, playList.size() - 1);
                }
                event("XM_API_EVENT_PLAY_LIST_CHANGED", calls);
                return result;
            case "startOtherActivity":
                String uri = params == null ? null : params.getString("otherAcitivityUri");
                if (TextUtils.isEmpty(uri)) {
                    return ret(RET_BAD_REQUEST);
                }
                getApplicationContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return result;
            case "getSongList":
                ArrayList<Parcelable> songs = new ArrayList<>();
                for (String id : playList) {
                    songs.add(song(id));
                }
                result.putParcelableArrayList("songList", songs);
                return result;
            case "playLikeSound":
                if (liked.isEmpty()) {
                    return ret(RET_BAD_REQUEST);
                }
                startList(new ArrayList<>(liked), 0, calls);
                return result;
            case "playSongList":
                String list = params == null ? null : params.getString("soundList");
                List<String> ids = new ArrayList<>();
                for (String id : TextUtils.isEmpty(list) ? new String[0] : list.split(",")) {
                    if (!tracks.containsKey(id)) {
                        return ret(RET_BAD_REQUEST);
                    }
                    ids.add(id);
                }
                if (ids.isEmpty()) {
                    return ret(RET_BAD_REQUEST);
                }
                startList(ids, params.getInt("index", 0), calls);
                return result;
            case "addToFavourite":
            case "removeFavourite":
                String id = params == null ? null : String.valueOf(params.getLong("trackId", -1));
                if (!tracks.containsKey(id)) {
                    return ret(RET_BAD_REQUEST);
                }
                if ("addToFavourite".equals(action)) {
                    liked.add(id);
                } else {
                    liked.remove(id);
                }
                return result;
            default:
                return ret(RET_BAD_REQUEST);
        }
    }

    private Bundle handle(String action, Bundle params) throws RemoteException {
        List<Call> calls = new ArrayList<>();
        Bundle result;
        synchronized (this) {
            received.add(params == null || params.isEmpty() ? action : action + ":" + params);
            result = command(action, params, calls);
        }
        for (Call call : calls) {
            call.run();
        }
        return result;
    }

    public final IXmControlApi.Stub binder = new IXmControlApi.Stub() {
        @Override
        public Bundle init() {
            synchronized (XimalayaService.this) {
                verified = userAllowsControl;
                received.add("init");
            }
            Bundle result = new Bundle();
            result.putBoolean("verifyResult", userAllowsControl);
            return result;
        }

        @Override
        public Bundle execute(String action, Bundle params) throws RemoteException {
            return handle(action, params);
        }

        @Override
        public void executeAsync(String action, Bundle params, IXmApiCallback callback) throws RemoteException {
            Bundle result = handle(action, params);
            if (callback != null) {
                callback.onReturn(result);
            }
        }

        @Override
        public void registerPlayStatueChangeListener(IXmPlayStatusChangeCallBack listener) {
            synchronized (XimalayaService.this) {
                statusListener = listener;
            }
        }

        @Override
        public void registerEventListener(List<String> events, IXmEventChangCallBack listener) {
            synchronized (XimalayaService.this) {
                eventListener = listener;
                listenedEvents.clear();
                listenedEvents.addAll(events);
            }
        }
    };
}
