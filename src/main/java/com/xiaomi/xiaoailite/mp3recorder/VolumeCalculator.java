/*
 * Keeps in volume the root-mean-square level of the last PCM buffer passed to computeVolume.
 */
package com.xiaomi.xiaoailite.mp3recorder;

/**
 * <div class="zh-CN">
 * 声音音量（均方根）计算器
 * </div>
 */
public abstract class VolumeCalculator {

    int volume;

    /* package */ void computeVolume(short[] data, int readSize) {
        double v = 0.0;
        for (int i = 0; i < readSize; i++) {
            v += (double) (data[i] * data[i]);
        }
        // A zero readSize leaves the previous volume; samples 3 and 4 give sqrt(12.5), truncated
        // to 3.
        if (readSize > 0) {
            volume = (int) Math.sqrt(v / readSize);
        }
    }

    protected abstract int getRealVolume();
}
