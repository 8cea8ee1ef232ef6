package com.xiaomi.aivsbluetoothsdk.voice.a;

/**
 * A native voice codec: stream chunks in, decoded PCM out through onDecodeStreamReceive.
 */
public interface Codec {
    void saveStreamData(byte[] data);

    /** 1 starts stream decoding, 0 stops it. */
    void decodeStream(int mode);

    /** Called from the native decoder: op 1 with a PCM chunk, op 0 when the stream ended. */
    void onDecodeStreamReceive(int op, byte[] data);

    int encodeFile(String inFile, String outFile);

    int decodeFile(String inFile, String outFile);
}
