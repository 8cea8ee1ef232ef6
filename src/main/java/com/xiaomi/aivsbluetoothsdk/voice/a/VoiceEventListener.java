package com.xiaomi.aivsbluetoothsdk.voice.a;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;

/**
 * Decoded voice of a device.
 */
public interface VoiceEventListener {
    void onDecodeStatus(BluetoothDeviceExt device, int state);

    void onDecodeError(BluetoothDeviceExt device, BaseError error);

    void onDecodeFileOutput(BluetoothDeviceExt device, String pcmPath);

    void onDecodeStreamOutput(BluetoothDeviceExt device, byte[] pcm);
}
