/*
 * Drives the QQ Music third-party API through a bound service. connect() binds it, starting the QQ
 * Music process if binding fails, and reports the result through an RxJava Completable. The inner
 * connection object takes the binder and probes it with a "hi" call. If the probe fails, it asks
 * QQ Music to verify the caller and waits for a local broadcast or a ten-second timeout, then
 * confirms with a second "hi". Success registers player events and completes the pending emitter;
 * failure unbinds and errors it. After that, playback methods send named actions to the shared api
 * field, and static helpers read codes and data out of the returned Bundles.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.music;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.qqmusic.third.api.contract.CommonCmd;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicException;
import com.xiaomi.xiaoailite.ai.thirdparty.music.rsa.EncryptUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Wraps the bound QQ Music API service; a non-null api marks a bound service, which counts as
 * verified once no connect is still waiting on the connection.
 */
final class QQMusicApiManager {

    /**
     * Action of the local broadcast that carries the verification outcome; connect registers the
     * connection under this filter, and onReceive compares its "ret" extra with successCode.
     */
    static final String verifyCallbackAction = "action_verify_callback";

    private static final String TAG = "QQMusicApiManager";
    private static final String serviceAction = "com.tencent.qqmusic.third.api.QQMusicApiService";

    private static final String callbackUri = "app://assistant.example/qqmusiccallback";
    private static final String appId = "YOUR_QQMUSIC_APP_ID";

    private static final String successCode = "0";
    /**
     * With five attempts and a sleep after each failed one, a service that never binds costs 5 ×
     * 200 ms = 1000 ms of sleep on the subscribing thread.
     */
    private static final long retryDelayMs = 200;
    private static final int maxBindRetries = 5;

    /**
     * Set by onServiceConnected and cleared by resetConnection; every execute path reads it and
     * does nothing, or returns null, while it is null.
     */
    private IQQMusicApi api;

    /**
     * Created by the first connect and then kept, so later connects reuse the same receiver and
     * ServiceConnection instead of registering new ones.
     */
    private QQMusicServiceConnection serviceConnection;

    private final IQQMusicApiEventListener eventListener;

    QQMusicApiManager(IQQMusicApiEventListener eventListener) {
        this.eventListener = eventListener;
    }

    private Bundle execute(String action, Bundle params) {
        return executeSync(action, "", params);
    }

    /**
     * Returns null when not bound. On RemoteException it returns a new Bundle holding only the
     * message under "error", so getResultCode reports -1 for it. The field is copied to a local
     * once, so a reset between the check and the call cannot null it mid-use.
     */
    private Bundle executeSync(String action, String keyInMessage, Bundle params) {
        Logger2.d(TAG, "execute: " + action + ", " + params);
        Bundle ret = null;
        IQQMusicApi api = this.api;
        if (api != null) {
            try {
                ret = api.execute(action, params);
            } catch (RemoteException e) {
                Logger2.e(TAG, "execute: failed to execute e = " + e);
                ret = new Bundle();
                ret.putString("error", e.getMessage());
                return ret;
            }
            int errorCode = getResultCode(ret);
            Logger2.d(TAG, String.format(Locale.getDefault(), "execute: execute %s : code: %d, error: %s",
                    action, errorCode, ret.getString("error")));
        }
        return ret;
    }

    /**
     * When not bound, or when the remote call throws, the callback is never invoked, so a caller
     * waiting on it gets no answer.
     */
    private void executeAsync(String action, Bundle params, IQQMusicApiCallback callback) {
        Logger2.d(TAG, "executeAsync: " + action + ", " + params + ", " + callback);
        if (api != null) {
            // The adapter logs the result code and catches anything the caller's callback throws,
            // so it does not escape onReturn.
            IQQMusicApiCallback stub = new ReturnCallbackAdapter(callback, action);
            try {
                api.executeAsync(action, params, stub);
            } catch (RemoteException e) {
                Logger2.e(TAG, "executeAsync: failed to execute " + action + " / " + params, e);
            }
        }
    }

    private int executeReturnInt(String action, Bundle params) {
        return executeReturnInt(action, "", params);
    }

    /**
     * Yields -1 both when not bound and when the result Bundle has no "data" int.
     */
    private int executeReturnInt(String action, String keyInMessage, Bundle params) {
        int code = getIntData(executeSync(action, keyInMessage, params));
        Logger2.d(TAG, "executeReturnIntData: action = " + action + ", data = " + code);
        return code;
    }

    /**
     * Gives "" when not bound, and null when the service answered without an "error" entry;
     * callers such as isResumed treat both as no error.
     */
    private String executeReturnErrorMsg(String action, String keyInMessage, Bundle params) {
        Bundle ret = executeSync(action, keyInMessage, params);
        String errorMsg = "";
        if (ret != null) {
            errorMsg = ret.getString("error");
        }
        Logger2.d(TAG, "executeReturnErrorMsg: action = " + action + ", errorMsg = " + errorMsg);
        return errorMsg;
    }

    private static class ReturnCallbackAdapter extends QQMusicApiCallbackBase {
        private final IQQMusicApiCallback callback;
        private final String action;

        private ReturnCallbackAdapter(IQQMusicApiCallback callback, String action) {
            this.callback = callback;
            this.action = action;
        }

        @Override
        public void onReturn(Bundle ret) {
            int code = getResultCode(ret);
            Logger2.d(TAG, "executeAsync onReturn : action = " + action + " , code = " + code);
            if (callback != null) {
                try {
                    callback.onReturn(ret);
                } catch (Exception e) {
                    Logger2.e(TAG, "executeAsync onReturn : action = " + action + " , e = " + e);
                }
            }
        }
    }

    private boolean isApiConnected() {
        return api != null;
    }

    private void getSongList(Bundle params, IQQMusicApiCallback callback) {
        executeAsync("getSongList", params, callback);
    }

    /**
     * A null Bundle gives null, while a Bundle without "data" gives "", so callers can tell "no
     * answer" from "empty value".
     */
    static String getStringData(Bundle ret) {
        if (ret == null) {
            return null;
        } else {
            return ret.getString("data", "");
        }
    }

    static boolean[] getBooleanArrayData(Bundle ret) {
        if (ret == null) {
            return null;
        } else {
            return ret.getBooleanArray("data");
        }
    }

    /**
     * Uses -1 as the fallback for both a null Bundle and a missing key.
     */
    private static int getIntData(Bundle ret) {
        if (ret == null) {
            return -1;
        } else {
            return ret.getInt("data", -1);
        }
    }

    private static long getLongData(Bundle ret) {
        if (ret == null) {
            return -1L;
        } else {
            return ret.getLong("data", -1L);
        }
    }

    static String getPlaySong(Bundle ret) {
        if (ret == null) {
            return null;
        } else {
            return ret.getString("playSong");
        }
    }

    /**
     * Falls back to 0 for both a null Bundle and a missing "playMode".
     */
    static int parsePlayMode(Bundle ret) {
        if (ret == null) {
            return 0;
        } else {
            return ret.getInt("playMode", 0);
        }
    }

    /**
     * The service reports success as 0; -1 here means no Bundle or no "code" entry, which the
     * connect path treats as failure.
     */
    static int getResultCode(Bundle ret) {
        if (ret == null) {
            return -1;
        } else {
            return ret.getInt("code", -1);
        }
    }

    /**
     * Subscribes eventListener to five player events. A RemoteException is only logged, leaving
     * peekReturn null, so the logged code is then -1.
     */
    private void registerEventListener() {
        Logger2.d(TAG, "registerEventListener");
        Bundle peekReturn = null;
        if (api == null) {
            Logger2.w(TAG, "registerEventListener mApi is null");
            return;
        }
        ArrayList<String> eventToRegister = new ArrayList<>();
        eventToRegister.add("API_EVENT_PLAY_STATE_CHANGED");// 播放器播放状态变化事件
        eventToRegister.add("API_EVENT_PLAY_SONG_CHANGED");// 播放器歌曲变化事件
        eventToRegister.add("API_EVENT_PLAY_LIST_CHANGED");// 播放器列表变化事件
        eventToRegister.add("API_EVENT_PLAY_MODE_CHANGED");// 播放器模式变化事件
        eventToRegister.add("API_EVENT_SONG_FAVORITE_STATE_CHANGED");// 歌曲收藏状态改变事件
        try {
            peekReturn = this.api.registerEventListener(eventToRegister, eventListener);
        } catch (RemoteException e) {
            Logger2.e(TAG, "registerEventListener exception !!! e = " + e);
        }
        Logger2.d(TAG, "registerEventListener code = " + getResultCode(peekReturn));
    }

    /**
     * Emits completion right away when already bound and verified. Otherwise the result comes
     * later, from onServiceConnected, the verify broadcast or its timeout, and never from this
     * method except on total bind failure. The bind loop sleeps on the subscribing thread, up to
     * about one second in all.
     */
    io.reactivex.Completable connect(final Context context) {

        return io.reactivex.Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) {
                // Completes at once only when bound and no connect is still pending. Otherwise the
                // new emitter replaces any pending one at the assignment below, so only the latest
                // subscriber receives the outcome.
                if (isApiConnected() && (QQMusicApiManager.this.serviceConnection == null
                        || QQMusicApiManager.this.serviceConnection.emitter == null)) {
                    emitter.onComplete();
                    return;
                }

                Context appContext = context.getApplicationContext();
                QQMusicServiceConnection serviceConnection = QQMusicApiManager.this.serviceConnection;
                if (serviceConnection == null) {
                    serviceConnection = new QQMusicServiceConnection(appContext, emitter);
                    QQMusicApiManager.this.serviceConnection = serviceConnection;
                    // Registers the connection object itself as the receiver for the verify
                    // broadcast, and does so only once, together with its creation.
                    LocalBroadcastManager.getInstance(context).registerReceiver(serviceConnection, new IntentFilter(verifyCallbackAction));
                }
                serviceConnection.emitter = emitter;

                Intent it = new Intent(serviceAction);
                // The explicit package is required because bindService rejects implicit service
                // intents on current Android versions.
                it.setPackage("com.tencent.qqmusic");

                //step 2: 绑定第三方API服务
                boolean hasStarted = false;
                boolean bindRet = false;
                // Trace: a failed first bind starts the QQ Music process once, sleeps 200 ms and
                // retries. Any successful bind breaks out, and the result then arrives in
                // onServiceConnected.
                for (int i = 0; i < maxBindRetries; i++) {
                    try {
                        bindRet = appContext.bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                        Logger2.w(TAG, "init bind QQmusic service " + e + " i = " + i);
                    }
                    Logger2.d(TAG, "init bind QQmusic service " + bindRet + " i = " + i);
                    if (bindRet) {
                        //bind success break
                        break;
                    } else {
                        //bind failed
                        //step 2.1 启动qqmusic主进程，接口服务是qqmusic里面的，需要启动qqmusic主进程
                        if (!hasStarted) {
                            //start qqmusic
                            boolean startRet = CommonCmd.startQQMusicProcess(appContext, appContext.getPackageName());
                            Logger2.d(TAG, "init startQQMusicProcess ret = " + startRet);
                            hasStarted = true;
                        }
                        //sleep for a while
                        try {
                            // An interrupt is logged and swallowed, and the loop goes on to its
                            // next attempt.
                            Thread.sleep(retryDelayMs);
                        } catch (InterruptedException ie) {
                            Logger2.e(TAG, "init Thread interrupted");
                        }
                    }
                }
                //bind failed
                if (!bindRet) {
                    // The only result this method emits itself. It fails whichever emitter is
                    // current, after all five attempts return false.
                    serviceConnection.failEmitter();
                    Logger2.d(TAG, "init bind QQmusic service failed");
                }
            }
        });
    }

    static void loginQQMusic(Context context) {
        // Passes callbackUri so QQ Music can return to this app after login; only the result code
        // is logged.
        int code = getResultCode(CommonCmd.loginQQMusic(context, callbackUri));
        Logger2.d(TAG, "loginQQMusic code = " + code);
    }

    static void openQQMusic(Context context) {
        openQQMusic(context, "");
    }

    static void openQQMusic(Context context, String pageType) {
        int code = getResultCode(CommonCmd.openQQMusic(context, pageType));
        Logger2.d(TAG, "openQQMusic code = " + code);
    }

    /**
     * Probe call; a result code of 0 means the service already accepts calls from this caller.
     */
    private Bundle sayHi() {
        return execute("hi", null);
    }

    boolean resumeMusicDefault() {
        return isResumed(null);
    }

    /**
     * True when the returned message is null or empty.
     */
    boolean isResumed(String packageName) {
        String msg = executeReturnErrorMsg("resumeMusic", packageName, null);
        //msg空：播放成功，否则，播放失败
        return TextUtils.isEmpty(msg);
    }

    String resumeMusicErrorMsg(String packageName) {
        return executeReturnErrorMsg("resumeMusic", packageName, null);
    }

    void playMusicDefault() {
        playMusic(null);
    }

    String playMusic(String packageName) {
        return executeReturnErrorMsg("playMusic", packageName, null);
    }

    void getPlayList(int folderType, IQQMusicApiCallback callback) {
        Bundle param = new Bundle();
        param.putInt("page", folderType);
        executeAsync("getPlayList", param, callback);
    }

    int getPlayMode() {
        return executeReturnInt("getPlayMode", null);
    }

    String setPlayModeErrorMsg(int playMode, String packageName) {
        Bundle param = new Bundle();
        param.putInt("playMode", playMode);
        return executeReturnErrorMsg("setPlayMode", packageName, param);
    }

    void setPlayMode(int playMode, String packageName) {
        Bundle param = new Bundle();
        param.putInt("playMode", playMode);
        executeSync("setPlayMode", packageName, param);
    }

    Bundle getCurrentSong() {
        return execute("getCurrentSong", null);
    }

    /**
     * Requests page 0 of one fixed folder through the async song-list call.
     */
    void getFolderSongs(IQQMusicApiCallback callback) {
        Bundle param = new Bundle();
        param.putString("folderId", "201|1");
        param.putInt("folderType", 101);
        param.putInt("page", 0);
        getSongList(param, callback);
    }

    int getPlaybackState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("WithoutLaunchQQMusic", true);
        return executeReturnInt("getPlaybackState", bundle);
    }

    /**
     * -1 when not bound or when the result holds no "data" long; getTotalTime follows the same
     * rule.
     */
    long getCurrTime() {
        Bundle bundle = execute("getCurrTime", null);
        return getLongData(bundle);
    }

    long getTotalTime() {
        Bundle bundle = execute("getTotalTime", null);
        return getLongData(bundle);
    }

    String pauseMusic(String packageName) {
        return executeReturnErrorMsg("pauseMusic", packageName, null);
    }

    String stopMusic(String packageName) {
        return executeReturnErrorMsg("stopMusic", packageName, null);
    }

    String skipToPrevious(String packageName) {
        return executeReturnErrorMsg("skipToPrevious", packageName, null);
    }

    String skipToNext(String packageName) {
        return executeReturnErrorMsg("skipToNext", packageName, null);
    }

    /**
     * The API takes a list of mids, so the single id is wrapped in a one-element list;
     * removeFromFavourite does the same.
     */
    void addToFavourite(String mid, IQQMusicApiCallback callback) {
        ArrayList<String> ids = new ArrayList<>(1);
        ids.add(mid);
        Bundle param = new Bundle();
        param.putStringArrayList("midList", ids);
        executeAsync("addToFavourite", param, callback);
    }

    void removeFromFavourite(String mid, IQQMusicApiCallback callback) {
        ArrayList<String> ids = new ArrayList<>(1);
        ids.add(mid);
        Bundle param = new Bundle();
        param.putStringArrayList("midList", ids);
        executeAsync("removeFromFavourite", param, callback);
    }

    void isFavourite(ArrayList<String> mids, IQQMusicApiCallback callback) {
        Bundle param = new Bundle();
        param.putStringArrayList("midList", mids);
        executeAsync("isFavouriteMid", param, callback);
    }

    /**
     * index selects which entry of ids starts playing.
     */
    void playSongMidAtIndex(ArrayList<String> ids, int index, IQQMusicApiCallback callback) {
        Logger2.d(TAG, "playSongMidAtIndex ids = " + ids + " , index = " + index);
        Bundle param = new Bundle();
        param.putStringArrayList("midList", ids);
        param.putInt("index", index);
        executeAsync("playSongMidAtIndex", param, callback);
    }

    /**
     * Serves as both ServiceConnection and BroadcastReceiver, so the bind callback, the verify
     * broadcast and the timeout share verifyHandled and emitter.
     */
    private final class QQMusicServiceConnection extends BroadcastReceiver implements ServiceConnection {

        /**
         * How long to wait for the verify broadcast before checking again with "hi".
         */
        private static final long callbackTimeoutMs = 10 * 1000L;

        /**
         * Lets handleVerifyCallback run once per connection, so a broadcast arriving near the
         * timeout cannot run it twice. Reset on each onServiceConnected.
         */
        private boolean verifyHandled;
        private CompletableEmitter emitter;
        private final Context context;
        /**
         * A timeout is not taken as failure: it runs the same "hi" check as a successful
         * broadcast, and that check decides.
         */
        private Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Logger2.d(TAG, "mCallbackTimeoutRunable VerifyRequest do not callback");
                handleVerifyCallback();
            }
        };

        private QQMusicServiceConnection(Context context, CompletableEmitter emitter) {
            this.context = context;
        }

        @Override
        //step 3：绑定服务，走到回调onServiceConnected
        public void onServiceConnected(ComponentName componentName, IBinder paramAnonymousIBinder) {
            Logger2.i(TAG, "onServiceConnected: componentName = " + componentName + " , service = " + paramAnonymousIBinder);
            // Cleared so that a connection made after a disconnect runs verification again.
            verifyHandled = false;
            api = IQQMusicApi.Stub.asInterface(paramAnonymousIBinder);
            if (api == null) {
                Logger2.d(TAG, "onServiceConnected mApi is null");
                return;
            }

            // Trace: "hi" returning 0 registers events and completes. Any other code, including -1
            // for a null Bundle, starts verification and arms the timeout.
            if (QQMusicApiManager.getResultCode(sayHi()) != 0) {
                sendVerifyRequest();
                // Posted on the UI thread; onReceive removes it once the broadcast arrives.
                HandlerUtils2.postDelayedOnUiThread(timeoutRunnable, callbackTimeoutMs);
            } else {
                registerEventListener();
                completeEmitter();
            }
        }

        private void sendVerifyRequest() {
            // Signs the current time together with callbackUri; QQ Music answers later through the
            // verify broadcast, not through this return value.
            String time = String.valueOf(System.currentTimeMillis());
            String sign = EncryptUtils.getEncryptString(time, callbackUri);
            int verifyRet = CommonCmd.verifyCallerIdentity(context, appId, context.getPackageName(), sign, callbackUri);
            Logger2.d(TAG, "verifyRequest: ret = " + verifyRet);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger2.d(TAG, "onServiceDisconnected: " + componentName);
            resetConnection();
        }

        /**
         * Unbinds only while api is non-null, so a second reset does not unbind again. The
         * receiver and the serviceConnection field are kept, so a later connect reuses them.
         */
        private void resetConnection() {
            Logger2.d(TAG, "QQMusicServiceConnection.reset");
            if (api != null) {
                api = null;
                try {
                    context.unbindService(this);
                } catch (Exception e) {
                    Logger2.e(TAG, "reset unbindService failed e = " + e);
                }
            }
            // Sends the listener a play-state-changed event with null data, so it can reset its
            // state after the connection drops.
            try {
                //重置事件状态
                eventListener.onEvent("API_EVENT_PLAY_STATE_CHANGED", null);
            } catch (Exception e) {
                Logger2.e(TAG, "reset mEventListener.onEvent failed e = " + e);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (verifyCallbackAction.equals(intent.getAction())) {
                String ret = intent.getStringExtra("ret");
                Logger2.d(TAG, "QQMusicServiceConnection.onReceive ret = " + ret);
                // Cancels the pending timeout first, so it cannot run after the broadcast.
                HandlerUtils2.removeCallbacks(timeoutRunnable);
                // Any "ret" other than "0", including a missing extra, is treated as failure:
                // unbind, then error the emitter.
                if (successCode.equals(ret)) {
                    //verify success
                    handleVerifyCallback();
                } else {
                    Logger2.d(TAG, "QQMusicServiceConnection.onReceive action_verify_callback failed");
                    //verify failed
                    resetConnection();
                    failEmitter();
                }
            }
        }

        private void handleVerifyCallback() {
            Logger2.d(TAG, "handleQQMusicCallback");
            // Guards against the broadcast and the timeout both reaching this point for the same
            // connection.
            if (verifyHandled) {
                return;
            }
            verifyHandled = true;
            //验证回调后再次调用 hi 确认
            int code = QQMusicApiManager.getResultCode(sayHi());
            // A non-zero code after verification means the service still refuses calls, so the
            // connection is dropped.
            if (code != 0) {
                resetConnection();
                failEmitter();
            } else {//都通过了，注册事件监听
                registerEventListener();
                completeEmitter();
            }
        }

        /**
         * Clears the field before signalling, so each emitter gets at most one terminal event. A
         * disposed emitter is skipped.
         */
        private void completeEmitter() {
            CompletableEmitter emitter = this.emitter;
            if (emitter != null) {
                this.emitter = null;
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        }

        /**
         * Same take-and-clear rule as completeEmitter; the error is always a MusicException.
         */
        private void failEmitter() {
            CompletableEmitter emitter = this.emitter;
            if (emitter != null) {
                this.emitter = null;
                if (!emitter.isDisposed()) {
                    emitter.onError(new MusicException());
                }
            }
        }
    }


}
