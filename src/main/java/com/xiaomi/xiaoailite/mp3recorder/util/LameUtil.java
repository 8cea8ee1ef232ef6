package com.xiaomi.xiaoailite.mp3recorder.util;

/**
 * The LAME MP3 encoder behind Mp3Encoder, in native code (library "mp3lame"). One encoder is
 * open at a time: init sets it up, encode turns 16-bit PCM samples into MP3 bytes, flush writes
 * what LAME still buffers, close releases it. encode and flush return the bytes written to mp3buf
 * (negative on error).
 */
public class LameUtil {

    static {
        System.loadLibrary("mp3lame");
    }

    public static native void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality);

    public static native int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf);

    public static native int flush(byte[] mp3buf);

    public static native void close();
}
