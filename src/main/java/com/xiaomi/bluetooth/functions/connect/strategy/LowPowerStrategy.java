/*
 * Moves a connected device to state 7 or 4 according to the incoming state, after copying the
 * fresh target info onto the cached device. A device that is missing from the list, not in a
 * connected state, or absent from BluetoothProxy's connected devices is ignored, with only a log
 * line written.
 */
package com.xiaomi.bluetooth.functions.connect.strategy;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;

public class LowPowerStrategy implements ConnectStateStrategy {
    private static final String TAG = "DeviceConnectLowPowerStrategy";

    @Override
    public void onConnectStateChange(BluetoothDeviceExt ext, int connectState, final PublishSubject<XmBluetoothDeviceInfo> emitter) {
        ArrayList<XmBluetoothDeviceInfo> xmBluetoothDeviceInfos = ConnectionListLiveData.getInstance().getValue();
        // Unlike the other strategies, this one looks the device up with getDeviceByChannel(), and
        // a miss emits nothing at all.
        XmBluetoothDeviceInfo foundDevice = DeviceInfoUtils.findDevice(ext.getDeviceByChannel(), xmBluetoothDeviceInfos);
        if( foundDevice == null){
            LogManager.debug(TAG, "onLowPowerStatus : no find device ");
            return;
        }
        boolean connected = DeviceStateUtils.isConnection(foundDevice.getConnectionState());
        if(!connected || !BluetoothProxy.getInstance().getConnectedDevice().contains(foundDevice.getBluetoothDeviceExt())){
            LogManager.debug(TAG, "onLowPowerStatus : no in connect");
            return;
        }
        // Only the target info response is copied onto the cached ext; nothing else on it changes.
        foundDevice.getBluetoothDeviceExt().setTargetInfoResponse(ext.getTargetInfoResponse());
        // For example, connectState 1 sets the device to 7, and any other value, such as 0 or 2,
        // sets it to 4.
        if(1 == connectState){
            foundDevice.setConnectionState(7);
            notifyLowPowerStatus(foundDevice,emitter);
        } else{
            foundDevice.setConnectionState(4);
            notifyLowPowerStatus(foundDevice,emitter);
            LogManager.debug(TAG, "onLowPowerStatus : xmBluetoothDeviceInfos = " + xmBluetoothDeviceInfos);
        }
    }

    /**
     * Shared by both branches: refreshes the device action, emits the device, then refreshes the
     * list. ConnectionLiveData is not updated on this path.
     */
    private void notifyLowPowerStatus(XmBluetoothDeviceInfo xmBluetoothDeviceInfo,Subject<XmBluetoothDeviceInfo> emitter){
        LogManager.debug(TAG, "onLowPowerStatus : xmBluetoothDeviceInfo = " + xmBluetoothDeviceInfo);
        DeviceActionManager.getInstance().updateDeviceAction(xmBluetoothDeviceInfo);
        emitter.onNext(xmBluetoothDeviceInfo);
        //更新连接列表
        ConnectionListLiveData.getInstance().refreshConnectList();
    }
}
