/*
 * Holds parameters for a speech request from a Bluetooth device: the device, pid, vid and speech
 * way, on top of the base RequestParam fields. A fluent Builder fills one instance and validates
 * it with the base checkParams.
 */
package com.xiaomi.xiaoailite.ai.request2;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;

public final class BtSpeechRequestParam extends RequestParam {

    private BluetoothDeviceExt btDevice;
    private String pid;
    private String vid;
    /**
     * Stays -1 until setSpeechWay is called.
     */
    private int speechWay = -1;

    public BluetoothDeviceExt getBtDevice() {
        return btDevice;
    }

    public String getPid() {
        return pid;
    }

    public int getSpeechWay() {
        return speechWay;
    }

    public String getVid() {
        return vid;
    }

    public void setBtDevice(BluetoothDeviceExt btDevice) {
        this.btDevice = btDevice;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSpeechWay(int speechWay) {
        this.speechWay = speechWay;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }


    public static class Builder extends RequestParam.Builder<Builder> {

        public Builder() {
            // Each param starts with record state 2, set right after construction.
            param = new BtSpeechRequestParam();
            ((BtSpeechRequestParam) param).setRecordState(2);
        }

        @Override
        protected Builder self() {
            return this;
        }

        /**
         * Returns null only when the base checkParams rejects; the Bluetooth fields are not
         * checked and may be null.
         */
        public BtSpeechRequestParam build() {
            if (!checkParams()) {
                return null;
            }
            return (BtSpeechRequestParam) param;
        }

        public Builder setBtDevice(BluetoothDeviceExt btDevice) {
            ((BtSpeechRequestParam) param).setBtDevice(btDevice);
            return self();
        }

        public Builder setPid(String pid) {
            ((BtSpeechRequestParam) param).setPid(pid);
            return self();
        }

        public Builder setSpeechWay(int speechWay) {
            ((BtSpeechRequestParam) param).setSpeechWay(speechWay);
            return self();
        }

        public Builder setVid(String vid) {
            ((BtSpeechRequestParam) param).setVid(vid);
            return self();
        }
    }
}
