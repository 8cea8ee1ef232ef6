/*
 * Carries the localized labels for the noise modes of one firmware version and orders instances by
 * that version number.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.bean;

import java.util.LinkedHashMap;

public final class NoiseControlInfo implements Comparable<NoiseControlInfo> {
    /**
     * This is the only sort key for compareTo; the three mode maps play no part in ordering.
     */
    private int firmwareVersion;

    /**
     * ANC模式本地化信息
     */
    private LinkedHashMap<String, String> noiseMode;

    /**
     * 通透模式本地化信息
     */
    private LinkedHashMap<String, String> transparentMode;
    /**
     * 关闭模式
     */
    private LinkedHashMap<String, String> closeMode;

    /**
     * Subtracts the versions, so the sign gives ascending order. Version 5 against version 8
     * returns -3, which places 5 first, and equal versions return 0 whatever the maps hold.
     */
    @Override
    public int compareTo(NoiseControlInfo o) {
        return firmwareVersion - o.firmwareVersion;
    }


    /**
     * The mode getters return the stored map reference, so changes a caller makes are seen by this
     * object. LinkedHashMap keeps the entries in insertion order.
     */
    public LinkedHashMap<String, String> getCloseMode() {
        return closeMode;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public LinkedHashMap<String, String> getNoiseMode() {
        return noiseMode;
    }

    public LinkedHashMap<String, String> getTransparentMode() {
        return transparentMode;
    }

    public void setCloseMode(LinkedHashMap<String, String> closeMode) {
        this.closeMode = closeMode;
    }

    public void setFirmwareVersion(int firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setNoiseMode(LinkedHashMap<String, String> noiseMode) {
        this.noiseMode = noiseMode;
    }

    public void setTransparentMode(LinkedHashMap<String, String> transparentMode) {
        this.transparentMode = transparentMode;
    }

    @Override
    public String toString() {
        return "NoiseControlInfo{" +
                "firmwareVersion=" + firmwareVersion +
                ", transparentMode=" + transparentMode +
                ", noiseMode=" + noiseMode +
                ", closeMode=" + closeMode +
                '}';
    }
}
