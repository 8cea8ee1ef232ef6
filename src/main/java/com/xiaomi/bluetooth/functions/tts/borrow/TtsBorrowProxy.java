/*
 * Turns text into MP3 bytes, one request at a time. askForTts sends the text to the connected
 * TtsPipeline, and the pipeline returns an audio URL. AudioDecoder decodes that URL to PCM,
 * Mp3Encoder encodes the chunks, and the output is gathered into one array for the caller's
 * callback. buildConnection must supply the pipeline first. While audioDecoder or mp3Encoder is
 * non-null a conversion is in progress and new requests are refused; the single stored callback is
 * cleared after its first notification.
 */
package com.xiaomi.bluetooth.functions.tts.borrow;

import android.media.MediaFormat;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.functions.audiodecode.AudioDecoder;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.xiaoailite.mp3recorder.encoder.Mp3Encoder;
import com.xiaomi.xiaoailite.mp3recorder.util.LameUtil;

/**
 * 功能：
 * tts借用代理
 *
 */
public final class TtsBorrowProxy {

    private static final String logTag = "TtsBorrowProxy";

    /**
     * 回调
     */
    public interface TtsCallback {
        void onSuccess(byte[] bytes);
        void onFail(String errMsg);
    }

    private static class SingletonHolder {
        private static final TtsBorrowProxy INSTANCE = new TtsBorrowProxy();
    }

    public static TtsBorrowProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holds only the latest request's callback; each notify method fires it at most once and then
     * clears it.
     */
    private TtsCallback callback;

    private TtsPipeline pipeline;

    private AudioDecoder audioDecoder;

    private Mp3Encoder mp3Encoder;

    private TtsBorrowProxy() {

    }

    public void askForTts(String text, TtsCallback ttsCallback) {
        LogManager.d(logTag, "askForTts: text = " + text);
        // 检查上次转换是否完成
        if (audioDecoder != null || mp3Encoder != null) {
            LogManager.w(logTag, "askForTts: last decode or encode task is running.");
            if (ttsCallback != null) {
                ttsCallback.onFail("last decode  or encode task is running.");
            }
            return;
        }
        this.callback = ttsCallback;
        // Without a pipeline the request stops here without firing the callback, though the
        // callback stays stored.
        if (this.pipeline == null) {
            return;
        }
        // Registers ttsListener again before each request so this request's URL or error reaches
        // loadTts or notifyAskTtsFail.
        this.pipeline.setTtsReceiveListener(this.ttsListener);
        this.pipeline.askForTts(text);
    }

    public void buildConnection(TtsPipeline pipeline) {
        LogManager.d(logTag, "buildConnection");
        if (pipeline == null) {
            LogManager.w(logTag, "buildConnection: pipeline is empty.");
            return;
        }
        this.pipeline = pipeline;
        this.pipeline.setTtsReceiveListener(this.ttsListener);
    }

    private final TtsPipeline.TtsReceiveListener ttsListener = new TtsPipeline.TtsReceiveListener() {
        @Override
        public void onTtsReceived(String url) {
            LogManager.d(logTag, "onTtsReceived");
            loadTts(url);
        }

        @Override
        public void onError(String errMsg) {
            // request tts from app fail
            LogManager.d(logTag, "onError: errMsg = " + errMsg);
            notifyAskTtsFail("request tts from app fail.");
        }
    };

    /**
     * 解码url音频并编码为mp3
     */
    private void loadTts(String url) {
        if (TextUtils.isEmpty(url)) {
            LogManager.w(logTag, "loadTts: url is empty.");
            notifyAskTtsFail("url is empty");
            return;
        }
        // 检查上次转换是否完成
        if (audioDecoder != null || mp3Encoder != null) {
            LogManager.w(logTag, "loadTts: last decode  or encode task is running.");
            notifyAskTtsFail("last decode  or encode task is running");
            return;
        }
        // A non-null decoder marks the start of a conversion for both guards.
        audioDecoder = new AudioDecoder(url);
        // 从url加载音频文件
        audioDecoder.startAsync(new AudioDecoder.DecodeListener() {
            @Override
            public void onDecodeStart(MediaFormat format) {
                LogManager.d(logTag, "onDecodeStart: format = " + format);
                // The encoder is built from the format reported here, so any chunk that arrives
                // before it exists is dropped in onDecoding.
                initMp3Encoder(format);
            }

            @Override
            public void onDecoding(byte[] data) {
                LogManager.d(logTag, "onDecoding");
                if (mp3Encoder != null && ObjectUtils.isNotEmpty(data)) {
                    mp3Encoder.addTask(data, data.length);
                }
            }

            @Override
            public void onDecodeComplete() {
                LogManager.d(logTag, "onDecodeComplete");
                // Clears only the decoder; mp3Encoder stays set until encoding completes, so new
                // requests are still refused meanwhile.
                audioDecoder = null;
                // 发送停止编码消息
                if (mp3Encoder != null) {
                    mp3Encoder.sendStopMessage();
                }
            }
        });
    }

    private void initMp3Encoder(MediaFormat format) {
        // 编码参数默认值
        int inSampleRate = 16000, inChannelNumber = 1, outSampleRate = 16000, outBitRate = 16;
        int quality = 7;
        if (format != null) {
            try {
                inSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                // 默认与采样率一样
                outSampleRate = inSampleRate;
                inChannelNumber = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            } catch (Exception e) {
                LogManager.w(logTag, "initMp3Encoder: get format exception: " + e.toString());
            }
        }
        LogManager.d(logTag, "initMp3Encoder: inSampleRate = " + inSampleRate + ", inChannelNumber = " + inChannelNumber
                + ", outSampleRate = " + outSampleRate + ", outBitRate = " + outBitRate
                + ", quality = " + quality);
        LameUtil.init(inSampleRate, inChannelNumber, outSampleRate, outBitRate, quality);
        // 初始化编码器
        mp3Encoder = new Mp3Encoder(1024, new Mp3Encoder.EncodeListener() {
            // Accumulates all encoded output of this one conversion.
            private byte[] buffer;
            @Override
            public void onEncodeStart() {
                LogManager.d(logTag, "onEncodeStart");
            }

            @Override
            public void onEncoding(byte[] data, int readBytes) {
                LogManager.d(logTag, "onEncoding: size = " + readBytes);
                if (ObjectUtils.isNotEmpty(data) && readBytes > 0) {
                    if (buffer == null) {
                        buffer = new byte[readBytes];
                        System.arraycopy(data, 0, buffer, 0, readBytes);
                    } else {
                        // Each chunk reallocates the buffer; for example, 1000 bytes already held
                        // plus 300 read gives a new 1300-byte array, with the old bytes copied
                        // first.
                        byte[] newBuffer = new byte[buffer.length + readBytes];
                        System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
                        System.arraycopy(data, 0, newBuffer, buffer.length, readBytes);
                        buffer = newBuffer;
                    }
                }
            }

            @Override
            public void onEncodeComplete() {
                LogManager.d(logTag, "onEncodeComplete : size = " + (buffer == null ? "0" : buffer.length));
                // Both fields are cleared before notifying, so the callback can start a new
                // request at once; buffer is null if no encoded bytes arrived, and
                // sendTtsResultCmd then sends nothing.
                audioDecoder = null;
                mp3Encoder = null;
                notifyAskTtsSuccess(buffer);
            }
        });
        mp3Encoder.start();
    }

    private void notifyAskTtsSuccess(byte[] bytes) {
        LogManager.d(logTag, "notifyAskTtsSuccess");
        if (callback != null) {
            callback.onSuccess(bytes);
            callback = null;
        }
    }

    private void notifyAskTtsFail(String errMsg) {
        LogManager.d(logTag, "notifyAskTtsFail");
        if (callback != null) {
            callback.onFail(errMsg);
            callback = null;
        }
    }

}
