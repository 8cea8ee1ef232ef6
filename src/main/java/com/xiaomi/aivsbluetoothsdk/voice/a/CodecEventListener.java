package com.xiaomi.aivsbluetoothsdk.voice.a;

import com.xiaomi.aivsbluetoothsdk.voice.CodecState;

/**
 * Decoder progress as seen by VoiceManager.
 */
public interface CodecEventListener {
    void onStreamDecoded(int op, byte[] data);

    void onEncodeFileStateChange(CodecState state);

    void onDecodeFileStateChange(CodecState state);

    void onDecodeStreamStateChange(CodecState state);
}
