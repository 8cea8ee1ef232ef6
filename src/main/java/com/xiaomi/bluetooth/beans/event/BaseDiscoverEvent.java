/*
 * Declares discovery events as classes nested in an interface that has no methods, so the type
 * alone says what happened. OnDiscover and OnRSSIDevice each wrap one XmScanResult,
 * OnDiscoverResult carries two flags, and the two scan-error classes carry nothing.
 * BaseBluetoothEvent.OnDeviceRemoveScanList also implements this interface.
 */
package com.xiaomi.bluetooth.beans.event;

import com.xiaomi.bluetooth.beans.bean.XmScanResult;

public interface BaseDiscoverEvent {

    class OnDiscover implements BaseDiscoverEvent {

        private XmScanResult mBluetoothDevice;

        public OnDiscover(XmScanResult bluetoothDevice) {
            mBluetoothDevice = bluetoothDevice;
        }

        public XmScanResult getBluetoothDevice() {
            return mBluetoothDevice;
        }

        public void setBluetoothDevice(XmScanResult bluetoothDevice) {
            mBluetoothDevice = bluetoothDevice;
        }

        @Override
        public String toString() {
            return "OnDiscover{" +
                    "mBluetoothDevice=" + mBluetoothDevice +
                    '}';
        }
    }



    class OnDiscoverResult implements BaseDiscoverEvent {

        /**
         * The field and its accessors are spelled HaseBle as they stand. The constructor takes
         * haseBle first, then start.
         */
        private boolean mHaseBle;

        private boolean mStart;

        public OnDiscoverResult(boolean haseBle, boolean start) {
            mHaseBle = haseBle;
            mStart = start;
        }

        public boolean isHaseBle() {
            return mHaseBle;
        }

        public void setHaseBle(boolean haseBle) {
            mHaseBle = haseBle;
        }

        public boolean isStart() {
            return mStart;
        }

        public void setStart(boolean start) {
            mStart = start;
        }

        @Override
        public String toString() {
            return "OnDiscoverResult{" +
                    "mHaseBle=" + mHaseBle +
                    ", mStart=" + mStart +
                    '}';
        }
    }

    /**
     * This class and the one below are empty. Only the type identifies the error; no code or
     * reason travels with it.
     */
    class OnScanErroByScanFrequently implements BaseDiscoverEvent {

    }



    class OnScanErrorBySystemError implements BaseDiscoverEvent {

    }

    class OnRSSIDevice implements BaseDiscoverEvent {
        private XmScanResult mBluetoothDevice;

        public OnRSSIDevice(XmScanResult bluetoothDevice) {
            mBluetoothDevice = bluetoothDevice;
        }

        public XmScanResult getBluetoothDevice() {
            return mBluetoothDevice;
        }

        public void setBluetoothDevice(XmScanResult bluetoothDevice) {
            mBluetoothDevice = bluetoothDevice;
        }

        /**
         * The text begins with OnDiscover, the same prefix that OnDiscover uses, so a log line
         * alone does not show which of the two classes produced it.
         */
        @Override
        public String toString() {
            return "OnDiscover{" +
                    "mBluetoothDevice=" + mBluetoothDevice +
                    '}';
        }
    }
}
