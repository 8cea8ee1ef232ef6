/*
 * Abstract source of TTS audio: callers register a TtsReceiveListener and then call askForTts, and
 * the result comes back later as a URL or an error message.
 */
package com.xiaomi.bluetooth.functions.tts.borrow;

/**
 * 功能：
 * 获取tts的pipeline
 *
 */
public abstract class TtsPipeline {
    public abstract void setTtsReceiveListener(TtsReceiveListener listener);

    /**
     * 管道式获取tts
     * 结果以tts链接的形式通过TtsReceiveListener返回
     */
    public abstract void askForTts(String text);

    /**
     * TTS接收回调
     */
    public interface TtsReceiveListener {
        void onTtsReceived(String url);

        void onError(String errMsg);
    }

}
