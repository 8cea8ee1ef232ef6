/*
 * Recording states as ints; RECORDING_NONE is negative, apart from both language states.
 */
package com.xiaomi.xiaoailite.ai.translation.constant;

public final class RecordingState {
    public static final int RECORDING_NONE = -1;
    public static final int RECORDING_ZH = 1;
    public static final int RECORDING_EN = 0;
}
