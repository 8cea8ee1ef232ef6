/*
 * Constants for the HD audio type name and an audio channel count of 4.
 */
package com.xiaomi.bluetooth.functions.audio;

public interface AudioConstants {
    String HD_AUDIO_TYPE = "hd_audio";

    int CHANNEL_COUNT = 4;
}
