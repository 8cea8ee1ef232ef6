/*
 * Payload for the "hd_audio" command, holding one integer setting, where -1 marks the feature as
 * unsupported.
 */
package com.xiaomi.bluetooth.functions.cmd.model;

public class HdAudioCmdInfo extends BaseCmdInfo {
    private int hdAudioValue;

    /**
     * Gson uses this no-arg constructor, so the key is preset before fields are filled.
     */
    public HdAudioCmdInfo() {
        setKey("hd_audio");
    }

    public int getHdAudioValue() {
        return hdAudioValue;
    }

    public void setHdAudioValue(int hdAudioValue) {
        this.hdAudioValue = hdAudioValue;
    }

    @Override
    public boolean isSupport() {
        // A value of -1 gives false, while 0 or 1 gives true.
        return hdAudioValue != -1;
    }

    @Override
    public String toString() {
        return "MIUICmdHdAudio{" +
                "hdAudioValue=" + hdAudioValue +
                '}';
    }
}
