/*
 * Picks one connection-state strategy from a numeric state code when constructed and forwards
 * every state change to it.
 */
package com.xiaomi.bluetooth.functions.connect.strategy;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;

import io.reactivex.subjects.PublishSubject;

public class ConnectStateDispatcher implements ConnectStateStrategy {

    private ConnectStateStrategy strategy;

    public ConnectStateDispatcher(int connectState){
        switch (connectState){
            case 0:
            case 5:
                strategy = new FailStrategy();
                break;
            case 1:
            case 3:
                strategy = new ConnectingStrategy();
                break;
            case 7:
                strategy = new LowPowerStrategy();
                break;
            case 2:
            case 4:
                strategy = new SuccessStrategy();
                break;
        }
    }

    @Override
    public void onConnectStateChange(BluetoothDeviceExt ext, int connectState, PublishSubject<XmBluetoothDeviceInfo> emitter) {
        // The state given here is passed through unchanged and does not reselect the strategy, so
        // a dispatcher built with 2 still uses SuccessStrategy even if it is called with 0.
        strategy.onConnectStateChange(ext,connectState,emitter);
    }
}
