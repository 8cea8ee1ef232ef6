// Stand-in for the speech SDK's engine processor: a message thread that runs the engine's steps
// in order, keeps its state and hands results to the engine's listener.
package com.quavador;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quavador.callback.EngineListener;
import com.quavador.common.Logger;

public abstract class BaseProcessor {
    public enum EngineMsg {
        MSG_NEW,
        MSG_START,
        MSG_RELEASE,
        MSG_ERROR
    }

    public enum CallbackMsg {
        MSG_INIT,
        MSG_GRAMMAR_SUCCESS,
        MSG_ERROR
    }

    public enum EngineState {
        STATE_IDLE,
        STATE_NEWED,
        STATE_RUNNING
    }

    protected EngineListener listener;
    protected volatile EngineState state = EngineState.STATE_IDLE;
    protected Object config;
    private String tag = "BaseProcessor";
    private HandlerThread thread;
    private Handler handler;

    protected void init(EngineListener listener, Object processorOption, String tag) {
        this.listener = listener;
        this.tag = tag;
        thread = new HandlerThread(tag);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                processMessage(EngineMsg.values()[msg.what], msg);
            }
        };
    }

    protected void sendMessage(EngineMsg type, Object obj) {
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(type.ordinal(), obj).sendToTarget();
        }
    }

    protected void sendCallbackMsg(CallbackMsg type, Object obj) {
        if (listener == null) {
            return;
        }
        switch (type) {
            case MSG_INIT:
                listener.onInit((Integer) obj);
                break;
            case MSG_GRAMMAR_SUCCESS:
                listener.onGrammarSuccess((String) obj);
                break;
            default:
                listener.onError((AIError) obj);
                break;
        }
    }

    protected void transferState(EngineState newState) {
        state = newState;
    }

    protected void handleInvalidState(String action) {
        Logger.w(tag, action + " is not allowed in " + state);
    }

    protected void applyConfig(Object newConfig) {
        this.config = newConfig;
    }

    protected void releaseThread() {
        if (thread != null) {
            thread.quitSafely();
        }
        handler = null;
    }

    public void release() {
        sendMessage(EngineMsg.MSG_RELEASE, null);
    }

    protected abstract void processMessage(EngineMsg type, Message msg);

    public abstract void handleSpeechTimeout();

    public abstract void handleSpeechLimit();
}
