/*
 * Has the same shape as the Opus wrapper but binds to the native library "jlspeex". Construction
 * loads the library and runs native setup, stream chunks are buffered natively, decodeStream
 * drives decoding, decoded data is forwarded to the CodecManager, and file encode and decode
 * return the native int result.
 */
package com.xiaomi.aivsbluetoothsdk.voice;

import com.xiaomi.aivsbluetoothsdk.voice.a.Codec;

public class SpeexManager implements Codec {
    /**
     * Shared by all instances, and each constructor overwrites it with its own listener.
     */
    private static CodecManager listener = null;

    public SpeexManager(CodecManager cbListener) {
        try {
            System.loadLibrary("jlspeex");
            initNativeID();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        listener = cbListener;
    }

    private native boolean initNativeID();

    @Override
    public void saveStreamData(byte[] data) {
        if (data != null && data.length > 0) {
            saveAudioSteam(data);
        }
    }

    @Override
    public void decodeStream(int mode) {
        decodeAudioStream(mode);
    }

    @Override
    public void onDecodeStreamReceive(int op, byte[] data) {
        listener.onDecodeStreamReceive(op, data);
    }

    @Override
    public int encodeFile(String in_file, String out_file) {
        return encodeAudioFile(in_file, out_file);
    }

    @Override
    public int decodeFile(String in_file, String out_file) {
        return decodeAudioFile(in_file, out_file);
    }

    private native void decodeAudioStream(int type);

    private native int encodeAudioFile(String in_file, String out_file);

    private native int decodeAudioFile(String in_file, String out_file);

    private native void saveAudioSteam(byte[] data);
}
