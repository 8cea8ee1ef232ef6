/*
 * Drives cloud text-to-speech. `init` builds a `TtsPlayer` and, when the SDK is authorized and a
 * network is available, starts a `CloudTtsThread` that shares this engine's config, player and
 * listener. `speak` queues text on that thread, and `pause`, `resume` and `stop` act on the
 * player. Each public method except the setters first checks `SpeechSdk` authorization; when that
 * fails, it reports error 70928 to the listener if one is set. `setUseCache` must be called before
 * `init`; the other setters may follow it.
 */
package com.quavador.export.engines;

import android.text.TextUtils;

import com.quavador.AIError;
import com.quavador.SpeechSdk;
import com.quavador.auth.NetworkUtil;
import com.quavador.config.CloudTtsConfig;
import com.quavador.export.listeners.AITTSListener;
import com.quavador.tts.CloudTtsThread;
import com.quavador.tts.TtsPlayer;

public class AICloudTTSEngine {
    /**
     * Read only in `init`, where it picks the last `CloudTtsThread` argument, so changing it after
     * `init` does not affect the thread already started.
     */
    private boolean useCache = true;
    private AITTSListener listener;
    private CloudTtsThread synthesizer;
    private TtsPlayer player;
    /**
     * This same config is handed to the CloudTtsThread in init, and the setters below keep
     * writing to it after that.
     */
    private CloudTtsConfig params = new CloudTtsConfig();

    private AICloudTTSEngine() {
    }

    /**
     * The constructor is private, so each instance comes from here with a fresh default config and
     * caching on.
     */
    public static AICloudTTSEngine createInstance() {
        AICloudTTSEngine localCloudTTSEngine = new AICloudTTSEngine();
        return localCloudTTSEngine;
    }

    public void init(AITTSListener paramAITTSListener) {
        this.player = new TtsPlayer();
        this.listener = paramAITTSListener;
        if (SpeechSdk.isAuthorized()) {
            if (NetworkUtil.isNetworkAvailable(SpeechSdk.getContext())) {
                // Success is reported through `onInit(0)` before the synthesizer thread is built
                // and started.
                this.listener.onInit(0);
                if (this.useCache) {
                    this.synthesizer = new CloudTtsThread(this.params, this.player, this.listener, true);
                } else {
                    this.synthesizer = new CloudTtsThread(this.params, this.player, this.listener, false);
                }
                this.synthesizer.start();
                return;
            }
            // Without a network the synthesizer stays null, so a later `speak` reports the same
            // error 70911 instead of queueing.
            this.listener.onInit(-1);
            this.listener.onError("-1", new AIError(70911, "网络错误"));
            return;
        }
        if (this.listener != null) {
            this.listener.onError("-1", new AIError(70928, "未授权，请先授权"));
        }
    }

    /**
     * Only the player is checked here. `init` creates it before any authorization or network test,
     * so after any `init` call this reaches the player even if no synthesizer exists; error 70917
     * means `init` was never called.
     */
    public void pause() {
        if (SpeechSdk.isAuthorized()) {
            if (this.player != null) {
                this.player.pause();
                return;
            }
            if (this.listener != null) {
                this.listener.onError("-1", new AIError(70917, "引擎尚未初始化，请初始化后使用"));
            }
            return;
        }
        if (this.listener != null) {
            this.listener.onError("-1", new AIError(70928, "未授权，请先授权"));
        }
    }

    public void release() {
        if (SpeechSdk.isAuthorized()) {
            // The listener is cleared first, so later calls on this engine report no errors. The
            // player and synthesizer fields are not reset, so `pause`, `resume` and `stop` still
            // reach the released player afterwards.
            this.listener = null;
            if (this.player != null) {
                this.player.release();
            }
            if (this.synthesizer != null) {
                this.synthesizer.cancel();
            }
            return;
        }
        if (this.listener != null) {
            this.listener.onError("-1", new AIError(70928, "未授权，请先授权"));
        }
    }

    public void resume() {
        if (SpeechSdk.isAuthorized()) {
            if (this.player != null) {
                this.player.resume();
                return;
            }
            if (this.listener != null) {
                this.listener.onError("-1", new AIError(70917, "引擎尚未初始化，请初始化后使用"));
            }
            return;
        }
        if (this.listener != null) {
            this.listener.onError("-1", new AIError(70928, "未授权，请先授权"));
        }
    }

    /**
     * None of these setters checks authorization. They write into the config the thread shares, so
     * they may be called before or after `init`.
     */
    public void setAudioPath(String paramString) {
        this.params.setAudioPath(paramString);
    }

    public void setServer(String paramString) {
        this.params.setServer(paramString);
    }

    public void setSpeaker(String paramString) {
        this.params.setSpeaker(paramString);
    }

    public void setSpeed(String paramString) {
        this.params.setSpeed(paramString);
    }

    public void setStreamType(int paramInt) {
        this.params.setStreamType(paramInt);
    }

    public void setTextType(String paramString) {
        this.params.setTextType(paramString);
    }

    public void setUseCache(boolean paramBoolean) {
        this.useCache = paramBoolean;
    }


    public void setVolume(String paramString) {
        this.params.setVolume(paramString);
    }

    public void speak(String paramString) {
        if (SpeechSdk.isAuthorized()) {
            // Null and empty text are both rejected here with error 72203.
            if (TextUtils.isEmpty(paramString)) {
                if (this.listener != null) {
                    this.listener.onError("-1", new AIError(72203, "无效的合成文本"));
                }
            } else {
                // `enqueue` can block and throw `InterruptedException`; the catch below only
                // prints the trace, so the listener gets no callback in that case.
                try {
                    if (this.synthesizer != null) {
                        this.synthesizer.enqueue(paramString);
                        return;
                    }
                    if (this.listener != null) {
                        this.listener.onError("-1", new AIError(70911, "网络错误"));
                    }
                    return;
                } catch (InterruptedException localInterruptedException) {
                    localInterruptedException.printStackTrace();
                }
            }
        } else {
            if (this.listener != null) {
                this.listener.onError("-1", new AIError(70928, "未授权，请先授权"));
            }
        }
    }

    public void stop() {
        if (SpeechSdk.isAuthorized()) {
            if (this.player != null) {
                this.player.stop();
                return;
            }
            if (this.listener != null) {
                this.listener.onError("-1", new AIError(70917, "引擎尚未初始化，请初始化后使用"));
            }
        } else {
            if (this.listener != null) {
                this.listener.onError("-1", new AIError(70928, "未授权，请先授权"));
                return;
            }
        }
    }
}
