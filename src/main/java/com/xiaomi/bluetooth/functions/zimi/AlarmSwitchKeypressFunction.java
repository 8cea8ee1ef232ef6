/*
 * Sends command 65 with two values, passed in order, to a ZiMiAlarmSwitchKeypressParam. It also
 * holds switch states, labels and a default mode that callers can pass or show.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmSwitchKeypressParam;

public class AlarmSwitchKeypressFunction extends ZimiCommandFunction {
    /**
     * These are bytes, so they widen to int when passed as values to update.
     */
    public static final byte KEY_OFF = 0x00;
    public static final byte KEY_ON = 0x01;

    public static final String PLAY_PAUSE_LABEL = "播放/暂停";
    public static final String VOICE_ASSISTANT_LABEL = "语音助手";

    public static final int KEY_MODE_DEFAULT = 1;

    @Override
    int getCommandId() {
        return 65;
    }

    @Override
    BaseParam buildParam(int... value) {
        return new ZiMiAlarmSwitchKeypressParam(value[0], value[1]);
    }
}
