/*
 * Wraps the remote control service of an external audio player app. connect starts and binds that
 * service. The class itself, as the ServiceConnection, checks the binder in onServiceConnected,
 * registers the play-status and event listeners, and then settles the Completable that connect
 * returned. Playback commands are sent as named actions with Bundle parameters, either as blocking
 * calls through execute, whose returned Bundle the getters read, or through executeAsync, whose
 * replies reach the caller via AsyncCallbackWrapper. The api field is the shared connection state:
 * it is null until a verified connection, commands are skipped or return defaults while it is
 * null, and reset clears it and unbinds.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.ximalaya;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.errors.XimalayaSignException;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmControlApi;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmEventChangCallBack;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmPlayStatusChangeCallBack;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Song;
import com.ximalaya.ting.android.host.service.xmcontrolapi.XmCmdOpen;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The instance itself is the connection passed to bindService and unbindService, so the same
 * object must be used to unbind what connect bound.
 */
final class XimalayaApiManager implements ServiceConnection {
    private static final String TAG = "XimalayaApiManager";
    private static final String ACTION_CONTROL = "com.ximalaya.ting.android.selteto.controll.action";
    private static final String CALLBACK_URI = "xiaomi://selteto/ximalayacallback";
    /**
     * Pause after each failed bind attempt in connect; when both attempts fail, the subscribing
     * thread sleeps 2 seconds before the later 5-second wait.
     */
    private static final long RETRY_DELAY_MS = 1000;

    private static final int MAX_BIND_ATTEMPTS = 2;

    private final IXmPlayStatusChangeCallBack.Stub playStatusCallback;
    private final IXmEventChangCallBack.Stub eventCallback;
    private Context context;
    /**
     * Pending subscriber of connect; completeInit and failInit null it after signalling, so the
     * Completable is settled once and later calls do nothing.
     */
    private CompletableEmitter emitter;
    /**
     * Null until onServiceConnected gets a verified binder; execute, executeAsync and isBound all
     * check it.
     */
    private IXmControlApi api;

    XimalayaApiManager(IXmPlayStatusChangeCallBack.Stub playStatusCallback, IXmEventChangCallBack.Stub eventCallback) {
        this.playStatusCallback = playStatusCallback;
        this.eventCallback = eventCallback;
    }

    /**
     * Returns -1 for a null Bundle, which execute yields when unbound or when the remote call
     * throws; a Bundle without a "ret" entry gives 0.
     */
    static int getResultCode(Bundle bundle) {
        if (bundle != null) {
            return bundle.getInt("ret", 0);
        }
        return -1;
    }

    /**
     * Blocking call on the binder; returns null when not bound or when the remote call throws, and
     * otherwise returns the result whatever its code.
     */
    private Bundle execute(String action, Bundle params) {
        Logger2.logDebug(TAG, "execute: action = " + action + " , params = " + params);
        if (api == null) {
            return null;
        }
        Bundle result = null;
        try {
            result = api.execute(action, params);
        } catch (Exception e) {
            Logger2.logError(TAG, "execute: failed to execute e = " + e);
            return null;
        }
        if (result != null) {
            // The Bundle may hold Parcelable Song values, which can only be unmarshalled with a
            // class loader that knows Song; it is set before the debug loop reads the values.
            result.setClassLoader(Song.class.getClassLoader());
            if (DebugConfig.isDebugMode()) {
                Set<String> keys = result.keySet();
                for (String key : keys) {
                    Logger2.logDebug(TAG, "execute return : key = " + key + " , value = " + result.get(key));
                }
            }
        }
        // The code is only logged here; the result is returned unchanged for callers to interpret.
        int code = getResultCode(result);
        Logger2.logDebug(TAG, String.format(Locale.getDefault(),
            "execute: execute %s : code: %d", action, code));
        return result;
    }

    /**
     * When not bound, or when the remote call throws, the callback is never invoked, so a caller
     * waiting on it gets no signal.
     */
    private void executeAsync(String action, Bundle params, IXmApiCallback.Stub callback) {
        Logger2.logDebug(TAG, "executeAsync: " + action + ", " + params + ", " + callback);
        if (api == null) {
            return;
        }
        // The wrapper logs the reply and sets the Song class loader before handing it to the
        // caller's callback.
        final AsyncCallbackWrapper wrapper = new AsyncCallbackWrapper(callback, action);
        try {
            api.executeAsync(action, params, wrapper);
        } catch (Exception e) {
            Logger2.logError(TAG, "executeAsync: failed to execute " + action + " / " + params, e);
        }
    }

    static boolean openApp(Context context) {
        return openUrl(context, "iting://open");
    }

    static boolean openUrl(Context context, String url) {
        Logger2.logDebug(TAG, "open : url = " + url);
        // Sets a static field on the launcher before each launch, so every open goes out with the
        // same channel value.
        XmCmdOpen.xmChannel = "selteto_lite";
        return XmCmdOpen.startXm(context, url);
    }

    static boolean openWithMessageType(Context context) {
        return openUrl(context, "iting://open?msg_type=21");
    }

    /**
     * Asks the remote app to open the activity behind CALLBACK_URI; because it goes through
     * execute, it has no effect unless the service is already bound.
     */
    private void startCallbackActivity() {
        final String FUN_START_OTHER_ACTIVITY = "startOtherActivity";
        final String EXTRA_OTHER_ACTIVITY_URI = "otherAcitivityUri";

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_OTHER_ACTIVITY_URI, CALLBACK_URI);
        execute(FUN_START_OTHER_ACTIVITY, bundle);
    }

    /**
     * Signals success to the pending connect subscriber, if there is one, and clears it.
     */
    private void completeInit() {
        if (emitter != null) {
            emitter.onComplete();
            emitter = null;
        }
    }

    /**
     * Signals XimalayaSignException to the pending subscriber; used both when binding fails and
     * when verification fails.
     */
    private void failInit() {
        if (emitter != null) {
            emitter.onError(new XimalayaSignException());
            emitter = null;
        }
    }

    /**
     * Drops the connection and reports a stop to the play-status listener even when nothing was
     * bound, so listeners see a stopped state after any failure or disconnect.
     */
    void reset() {
        Logger2.logDebug(TAG, "reset");

        // api is cleared before unbinding, so isBound turns false even if unbindService throws.
        if (api != null) {
            api = null;
            Logger2.logDebug(TAG, "reset unbindService");
            try {
                // Relies on context having been set by connect; api can only be non-null after
                // connect has bound.
                context.unbindService(this);
                Logger2.logDebug(TAG, "reset unbindService success");
            } catch (Exception e) {
                Logger2.logError(TAG, "reset unbindService failed e = " + e);
            }
        }

        if (playStatusCallback != null) {
            try {
                // The listener is a local Stub, so this is a direct in-process call;
                // RemoteException is caught only because the interface declares it.
                playStatusCallback.onPlayStop();
            } catch (RemoteException e) {
                Logger2.logError(TAG, "reset mPlayStatusChangeCallBack.onPlayStop failed e = " + e);
            }
        }
    }

    void toPlayIndex(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("playIndex", index);
        execute("toPlayIndex", bundle);
    }

    void addToFavourite(long trackId, IXmApiCallback.Stub callback) {
        Bundle bundle = new Bundle();
        bundle.putLong("trackId", trackId);
        executeAsync("addToFavourite", bundle, callback);
    }

    /**
     * Sends no parameters; the song list arrives later through the callback.
     */
    void requestSongList(XimalayaCallbackStub callback) {
        executeAsync("getSongList", null, callback);
    }

    void playLikeSound(IXmApiCallback.Stub callback) {
        Bundle bundle = new Bundle();
        // Starts the liked list from its first entry.
        bundle.putInt("startPosition", 0);
        executeAsync("playLikeSound", bundle, callback);
    }

    void playSongList(String song, IXmApiCallback.Stub callback) {
        Bundle bundle = new Bundle();
        // The song string is passed through as the remote "soundList" value, and playback starts
        // at index 0.
        bundle.putString("soundList", song);
        bundle.putInt("index", 0);
        executeAsync("playSongList", bundle, callback);
    }

    void setMobilePlayEnable(boolean enable) {
        Bundle bundle = new Bundle();
        // The remote side takes this flag as an int: 1 for true, 0 for false.
        bundle.putInt("mobilePlayEnable", enable ? 1 : 0);
        execute("setMobilePlayEnable", bundle);
    }

    void removeSoundList(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("removeIndex", index);
        execute("removeSoundList", bundle);
    }

    void removeFavourite(long trackId, IXmApiCallback.Stub callback) {
        Bundle bundle = new Bundle();
        bundle.putLong("trackId", trackId);
        executeAsync("removeFavourite", bundle, callback);
    }

    boolean isBound() {
        return api != null;
    }

    /**
     * The application context is stored at call time, before subscription, so no activity
     * reference outlives the call. Subscribing runs the whole start-and-bind sequence on the
     * subscribing thread and blocks in Thread.sleep: one failed attempt followed by a success
     * waits 1 s plus 5 s, and two failures wait 2 s plus 5 s.
     */
    Completable connect(final Context context) {
        this.context = context.getApplicationContext();

        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) {
                Logger2.logDebug(TAG, "init");

                // Already bound: completes at once and leaves the stored emitter untouched.
                if (api != null) {
                    emitter.onComplete();
                    return;
                }

                // Stored so that onServiceConnected, which arrives later as a separate callback,
                // can settle this subscription.
                XimalayaApiManager.this.emitter = emitter;

                Intent intent = new Intent(ACTION_CONTROL);
                // Service intents must be explicit on newer Android versions; bindService rejects
                // an implicit one.
                intent.setPackage("com.ximalaya.ting.android");

                // startService
                ComponentName componentName = null;
                // From Android O a background start must use the foreground variant; a failed
                // start is only logged, and binding still goes ahead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        componentName = context.startForegroundService(intent);
                    } catch (Exception e) {
                        Logger2.logDebug(TAG, "init startForegroundService failed e = " + e);
                    }
                } else {
                    try {
                        componentName = context.startService(intent);
                    } catch (Exception e) {
                        Logger2.logDebug(TAG, "init startService failed e = " + e);
                    }
                }
                Logger2.logDebug(TAG, "init startService componentName = " + componentName);

                // bindService
                boolean firstRun = true;
                boolean bindResult = false;
                for (int i = 0; i < MAX_BIND_ATTEMPTS; i++) {
                    try {
                        // true only means the bind request was accepted; the emitter is settled
                        // later in onServiceConnected.
                        bindResult = XimalayaApiManager.this.context.bindService(intent, XimalayaApiManager.this, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                        Logger2.logWarn(TAG, "init bind ximalaya service exception " + e + " i = " + i);
                    }
                    Logger2.logDebug(TAG, "init bind ximalaya service " + bindResult + " i = " + i);
                    // connection established
                    if (bindResult) {
                        break;
                    }

                    // attempt failure - open the app once
                    if (firstRun) {
                        openApp(context);
                        firstRun = false;
                    }

                    // The sleep also follows the last failed attempt.
                    try {
                        Thread.sleep(RETRY_DELAY_MS);
                    } catch (Exception e) {
                        Logger2.logError(TAG, "init sleep failed");
                    }
                }

                // Both attempts failed, so the error is sent now; the block below still runs
                // because the app was opened.
                if (!bindResult) {
                    XimalayaApiManager.this.failInit();
                }

                // the app was opened: wait, then ask it to return to the callback activity
                if (!firstRun) {
                    try {
                        final int timeout = 5000;
                        Thread.sleep(timeout);
                    } catch (Exception e) {
                        Logger2.logError(TAG, "init sleep failed");
                    }

                    // Goes through execute, so if onServiceConnected has not set api within those
                    // 5 seconds, this does nothing.
                    XimalayaApiManager.this.startCallbackActivity();
                }
            }
        });
    }

    void setPlayMode(int playMode) {
        Bundle bundle = new Bundle();
        bundle.putInt("playMode", playMode);
        execute("setPlayMode", bundle);
    }

    /**
     * false covers both "not playing" and "no answer", so callers cannot tell the two apart.
     */
    boolean isPlaying() {
        Bundle result = execute("isPlaying", null);
        if (result != null) {
            return result.getBoolean("isPlaying");
        } else {
            return false;
        }
    }

    void play() {
        execute("play", null);
    }

    void pause() {
        execute("pause", null);
    }

    /**
     * As with isPlaying, an unbound service reads as false.
     */
    boolean hasNext() {
        Bundle result = execute("hasNext", null);
        if (result != null) {
            return result.getBoolean("hasNext");
        } else {
            return false;
        }
    }

    void playNext() {
        execute("playNext", null);
    }

    boolean hasPrevious() {
        Bundle result = execute("hasPre", null);
        if (result != null) {
            return result.getBoolean("hasPre");
        } else {
            return false;
        }
    }

    void playPrevious() {
        execute("playPre", null);
    }

    void stop() {
        execute("stop", null);
    }

    /**
     * Returns null when unbound, when the key is missing, or when the value is not a Song.
     */
    Song getCurrentSong() {
        Bundle result = execute("getCurrentSong", null);
        if (result != null) {
            result.setClassLoader(Song.class.getClassLoader());
            Parcelable object = result.getParcelable("currentSong");
            if (object != null && (object instanceof Song)) {
                return (Song) object;
            }
        }
        return null;
    }

    /**
     * 0 when unbound or when the key is missing.
     */
    long getTotalTime() {
        Bundle result = execute("getTotalTime", null);
        if (result != null) {
            return result.getLong("totalTime", 0);
        }
        return 0;
    }

    long getCurrentTime() {
        Bundle result = execute("getCurrentTime", null);
        if (result != null) {
            return result.getLong("currentTime", 0);
        }
        return 0;
    }

    /**
     * 0 is also returned when unbound, so an unbound service reads as play mode 0.
     */
    int getPlayMode() {
        Bundle result = execute("getPlayMode", null);
        if (result != null) {
            return result.getInt("playMode", 0);
        }
        return 0;
    }

    /**
     * Connection callbacks are delivered on the main thread. The do/while(false) block can be left
     * with break: any break falls through to reset and failInit, while the success path returns
     * after completeInit.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.api = IXmControlApi.Stub.asInterface(service);
        Logger2.logDebug(TAG, "onServiceConnected");

        do {
            if (api == null) {
                Logger2.logDebug(TAG, "onServiceConnected mApi is null");
                break;
            }

            Bundle initInfo = null;
            try {
                // An exception from init is treated like a null reply, so verification fails.
                initInfo = api.init();
            } catch (Exception e) {
                Logger2.logWarn(TAG, "onServiceConnected mApi.init() exception = " + e);
            }

            // 校验api参数
            if (initInfo == null || !initInfo.getBoolean("verifyResult")) {
                Logger2.logWarn(TAG, "onServiceConnected verify failed");
                break;
            }

            // 注册播放器状态监听器
            try {
                // A failure to register a listener is only logged and does not fail the
                // connection.
                api.registerPlayStatueChangeListener(playStatusCallback);
            } catch (Exception e) {
                Logger2.logDebug(TAG, "onServiceConnected registerPlayStatueChangeListener failed = " + e);
            }

            // 注册事件变化监听
            List<String> events = new ArrayList<>(3);
            events.add("XM_API_EVENT_PLAY_LIST_CHANGED");
            events.add("XM_API_EVENT_PLAY_MODE_CHANGED");
            events.add("XM_API_EVENT_PLAY_ERROR");
            try {
                api.registerEventListener(events, eventCallback);
            } catch (Exception e) {
                Logger2.logDebug(TAG, "onServiceConnected registerEventListener failed = " + e);
            }

            // 连接成功
            completeInit();
            // Returning skips the reset and the failure signal below, which only the break
            // statements reach.
            return;
        } while (false);

        // 失败后回到原点
        reset();

        // 通知连接失败
        failInit();
    }

    /**
     * Called when the remote process goes away; reset clears api, so commands are skipped until
     * connect is called again.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger2.logDebug(TAG, "onServiceDisconnected");
        reset();
    }

    /**
     * Forwards replies from the remote service to the caller's callback; onReturn runs on a binder
     * thread, not the main thread.
     */
    private static class AsyncCallbackWrapper extends IXmApiCallback.Stub {

        private final IXmApiCallback.Stub callback;
        private final String action;

        private AsyncCallbackWrapper(IXmApiCallback.Stub callback, String action) {
            this.callback = callback;
            this.action = action;
        }

        @Override
        public void onReturn(Bundle res) {
            Logger2.logDebug(TAG, "executeAsync onReturn : action = " + action);
            if (DebugConfig.isTestConfigOn()) {
                Logger2.logDebug(TAG, "executeAsync onReturn" + "" + ":  bundle = " + res);
            }

            if (res != null) {
                // Set before getResultCode and the debug loop read the Bundle, and before the
                // caller sees it.
                res.setClassLoader(Song.class.getClassLoader());
                Logger2.logDebug(TAG, "executeAsync onReturn : code = "
                    + getResultCode(res));
                if (DebugConfig.isDebugMode()) {
                    Set<String> keys = res.keySet();
                    for (String key : keys) {
                        Logger2.logDebug(TAG, "executeAsync onReturn : key = " + key + " , value = " + res.get(key));
                    }
                }
            }
            // A null caller callback is allowed, and the reply is then only logged; exceptions
            // thrown by the caller's callback are caught here so they do not go back to the remote
            // side.
            if (callback != null) {
                try {
                    callback.onReturn(res);
                } catch (Exception e) {
                    Logger2.logError(TAG, "executeAsync onReturn : action = " + action + " , e = " + e);
                }
            }
        }
    }
}
