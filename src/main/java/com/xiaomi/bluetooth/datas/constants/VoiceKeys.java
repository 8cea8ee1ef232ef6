/*
 * Holds two string keys, each equal to its own name in lower case.
 */
package com.xiaomi.bluetooth.datas.constants;

public interface VoiceKeys {
    String VOICE_BROADCAST_LOW_POWER_REMIND = "voice_broadcast_low_power_remind";
    String IS_DEVICE_MANUFACTURER = "is_device_manufacturer";
}
