/*
 * Declares the model that loads, watches and writes the headset click settings, so the two device
 * kinds can share one presenter.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setheadsetclick;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;

import io.reactivex.Observable;

import java.util.List;

public interface HeadsetClickModel {
    void getDeviceConfig(XmBluetoothDeviceInfo mXmBluetoothDeviceInfo);

    Observable<List<ClickOperation>> initClickOperationChange(XmBluetoothDeviceInfo mXmBluetoothDeviceInfo);

    Observable<XmBluetoothDeviceInfo> initConnect(XmBluetoothDeviceInfo xmBluetoothDeviceInfo);

    Observable<ClickOperation> updateClickChange(int clickFunction, boolean isLeft, XmBluetoothDeviceInfo mXmBluetoothDeviceInfo);

    /**
     * Carries one side's click setting; the (int, boolean) constructor holds a value read from the
     * device, while the (boolean, boolean) constructor reports a write result with clickFunction
     * left at 0.
     */
    class ClickOperation {
        private int clickFunction;
        private boolean left;
        private boolean setFail;

        public ClickOperation(int clickOperation, boolean isLeft) {
            this.clickFunction = clickOperation;
            this.left = isLeft;
        }

        public ClickOperation(boolean isLeft, boolean setFail) {
            this.left = isLeft;
            this.setFail = setFail;
        }

        public int getClickFunction() {
            return clickFunction;
        }

        public boolean isLeft() {
            return left;
        }

        public boolean isSetFail() {
            return setFail;
        }
    }
}
