/*
 * Wraps the native library "aivsopus" as an Opus Codec. The constructor loads the library, runs
 * native setup and then stores the listener. Non-empty stream chunks are logged in hex and
 * buffered natively, and decodeStream(mode) drives native decoding. onDecodeStreamReceive passes
 * an op and its data on to the CodecManager listener. File encode and decode return the native int
 * result unchanged.
 */
package com.xiaomi.aivsbluetoothsdk.voice;

import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;
import com.xiaomi.aivsbluetoothsdk.voice.a.Codec;

public class OpusManager implements Codec {
    /**
     * Static, so every instance shares one target: the listener of the most recently built manager
     * receives output forwarded by any instance.
     */
    private static CodecManager listener = null;

    public OpusManager(CodecManager cbListener) {
        try {
            System.loadLibrary("aivsopus");
            initNativeID();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        listener = cbListener;
    }

    private native boolean initNativeID();

    @Override
    public void saveStreamData(byte[] data) {
        // Null or empty chunks are dropped before logging and native buffering.
        if (data != null && data.length > 0) {
            XLog.d("Opus","SPP_RCV:"+data.length+" data:["+ CHexConver.byte2HexStr(data ,data.length)+"]");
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
