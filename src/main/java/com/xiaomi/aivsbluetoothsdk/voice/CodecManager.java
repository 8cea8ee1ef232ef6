package com.xiaomi.aivsbluetoothsdk.voice;

import com.xiaomi.aivsbluetoothsdk.utils.XLog;
import com.xiaomi.aivsbluetoothsdk.voice.a.Codec;
import com.xiaomi.aivsbluetoothsdk.voice.a.CodecEventListener;

/**
 * Runs the headset's voice codec: Speex (codec type 0) or Opus (1), chosen per speech session from
 * the device's target info. Stream data goes to the native decoder, which hands PCM back through
 * onDecodeStreamReceive; state changes go to the listener.
 */
public class CodecManager {
    public static final int CODEC_SPEEX = 0;
    public static final int CODEC_OPUS = 1;
    private static final String TAG = "CodecManager";

    private CodecEventListener listener;
    private int codecType = CODEC_OPUS;
    private Codec codec;
    private int codecOfInstance = -1;

    public void setCodecEventListener(CodecEventListener listener) {
        this.listener = listener;
    }

    public synchronized void setCodecType(int codecType) {
        this.codecType = codecType == CODEC_SPEEX ? CODEC_SPEEX : CODEC_OPUS;
    }

    private synchronized Codec codec() {
        if (codec == null || codecOfInstance != codecType) {
            codec = codecType == CODEC_SPEEX ? new SpeexManager(this) : new OpusManager(this);
            codecOfInstance = codecType;
        }
        return codec;
    }

    /**
     * 1 starts a stream decode, any other value ends it.
     */
    public void decodeStream(int mode) {
        codec().decodeStream(mode == 1 ? 1 : 0);
        notifyStream(new CodecState(mode == 1 ? CodecState.STATE_RUNNING : CodecState.STATE_FINISHED, CodecState.RESULT_OK, 0, null));
    }

    public void addStreamData(byte[] data) {
        codec().saveStreamData(data);
    }

    /**
     * Decodes an encoded voice file into a PCM file and reports state 2 with the PCM path, or a
     * failure with the native error code.
     */
    public void decodeFile(String inFile, String outFile) {
        CodecEventListener l = listener;
        if (l != null) {
            l.onDecodeFileStateChange(new CodecState(CodecState.STATE_RUNNING, CodecState.RESULT_OK, 0, inFile));
        }
        int ret = codec().decodeFile(inFile, outFile);
        XLog.d(TAG, "decodeFile " + inFile + " -> " + outFile + ": " + ret);
        if (l != null) {
            l.onDecodeFileStateChange(ret == 0
                    ? new CodecState(CodecState.STATE_FINISHED, CodecState.RESULT_OK, 0, outFile)
                    : new CodecState(CodecState.STATE_FINISHED, CodecState.RESULT_FAILED, ret, "decode " + inFile + " failed"));
        }
    }

    /**
     * From the native decoder: op 1 with a PCM chunk, a negative op when a frame could not be decoded (ends the stream).
     */
    public void onDecodeStreamReceive(int op, byte[] data) {
        if (op < 0) {
            notifyStream(new CodecState(CodecState.STATE_FINISHED, CodecState.RESULT_FAILED, -op, "decode frame failed"));
            return;
        }
        CodecEventListener l = listener;
        if (l != null) {
            l.onStreamDecoded(op, data);
        }
    }

    private void notifyStream(CodecState state) {
        CodecEventListener l = listener;
        if (l != null) {
            l.onDecodeStreamStateChange(state);
        }
    }

    public synchronized void release() {
        if (codec != null) {
            codec.decodeStream(0);
            codec = null;
        }
        listener = null;
    }
}
