/*
 * Computes a loudness level for 16-bit little-endian PCM by averaging the absolute sample values.
 */
package com.xiaomi.xiaoailite.ai.recorder.util;

import com.xiaomi.xiaoailite.utils.log.Logger2;

public final class VoiceUtils {
    private static final String TAG = "RecordUtils";

    private static short[] toShortArray(byte[] buffer, int len) {
        if (buffer == null || len % 2 != 0) {
            Logger2.e(TAG, "toShortArray error ,len % 2 != 0 !!!");
            return null;
        }
        short[] tmp = new short[(len / 2)];
        for (int i = 0; i < tmp.length; i++) {
            // The low byte is masked to 0..255 and the high byte keeps its sign, so bytes 0x10,
            // 0x02 give 528 and bytes 0xFF, 0xFF give -1.
            tmp[i] = (short) ((buffer[i * 2] & 0xFF) | (buffer[(i * 2) + 1] << 8));
        }
        return tmp;
    }

    public static int calVoiceRms(byte[] buffer, int len) {
        short[] samples = toShortArray(buffer, len);
        // Returns -1 for a null buffer, an odd length or a length of zero.
        if (samples == null || samples.length == 0) {
            return -1;
        }
        long sum = 0;
        int size = samples.length;
        for (short sample : samples) {
            sum += (long) Math.abs(sample);
        }
        return (int) (sum / ((long) size));
    }
}
