/*
 * Deletes a device from history and resets it. The stored name goes at call time, and the rest
 * runs in doOnNext order once the Observable is subscribed. The steps cache the device in
 * DisconnectedDeviceCache and refresh the connection list, report the deletion by connection
 * state, send a reset command, and then clear the vid/pid names if no history entry still shares
 * them. The reset step ends with a full disconnect and unpair whichever way the command completes.
 */
package com.xiaomi.bluetooth.functions.operation;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.report.ReportManager;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmHistoryDeviceInfo;
import com.xiaomi.bluetooth.datas.history.HistoryDataManager;
import com.xiaomi.bluetooth.functions.connect.DisconnectedDeviceCache;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.CommandSendUtils;
import com.xiaomi.bluetooth.util.DeviceNameUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DeleteDefaultOperation extends BaseFunction {
    private static final String TAG = "DeleteDefaultOperation";

    @Override
    public Observable<XmBluetoothDeviceInfo> operation(XmBluetoothDeviceInfo info) {
        //删除命名
        DeviceNameUtils.remove(info.getBluetoothDeviceExt());
        // Every later step works on the item removeHistory emits, on the emitting thread; if
        // nothing is emitted, all of them are skipped.
        return HistoryDataManager
                .getInstance()
                .removeHistory(info)
                .doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo deviceInfo) {
                        DisconnectedDeviceCache.getInstance().putDevice4Disconnect(deviceInfo);
                        ConnectionListLiveData.getInstance().refreshConnectList();
                    }
                })
                .doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo deviceInfo) {
                        // Checked before the reset command is sent, so the recorded state is the
                        // one the emitted item carried at deletion.
                        if (DeviceStateUtils.isConnection(deviceInfo.getConnectionState())) {
                            ReportManager.getInstance().record("common", "device_delete", "device_connected");
                            ReportManager.getInstance().record("bluetooth_connect", "device_disconnect_reason", "device_connected_delete");

                        } else {
                            ReportManager.getInstance().record("common", "device_delete", "device_not_connected");
                        }

                    }
                })
                .doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo deviceInfo) {
                        LogManager.debug(TAG, "sendResetDevice");
                        // Captured for the callback, which uses this value rather than its own ext
                        // parameter.
                        BluetoothDeviceExt bluetoothDeviceExt = deviceInfo.getBluetoothDeviceExt();
                        CommandSendUtils.sendResetDevice(bluetoothDeviceExt, new CommandCallback() {
                            // A response and an error take the same path, so the device is
                            // disconnected and unpaired even when the reset fails.
                            @Override
                            public void onCommandResponse(BluetoothDeviceExt ext, CommandBase commandBase) {
                                LogManager.debug(TAG, "sendResetDevice onCommandResponse");
                                BluetoothProxy.getInstance().disconnect(bluetoothDeviceExt);
                                BluetoothProxy.getInstance().unPair(bluetoothDeviceExt);
                            }

                            @Override
                            public void onErrCode(BluetoothDeviceExt ext, BaseError baseError) {
                                LogManager.debug(TAG, "sendResetDevice onErrCode");
                                BluetoothProxy.getInstance().disconnect(bluetoothDeviceExt);
                                BluetoothProxy.getInstance().unPair(bluetoothDeviceExt);
                            }
                        });
                    }
                })
                .doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
                    // This step does not wait for the reset callback; it runs as soon as
                    // sendResetDevice returns.
                    @Override
                    public void accept(XmBluetoothDeviceInfo deviceInfo) {
                        List<XmHistoryDeviceInfo> historyDataInThread = HistoryDataManager.getInstance().getHistoryInThread();

                        List<XmHistoryDeviceInfo> clearList = new ArrayList<>();

                        for (XmHistoryDeviceInfo history : historyDataInThread) {
                            if ((history.getMXmBluetoothDeviceInfo().getVid() == deviceInfo.getVid() && history.getMXmBluetoothDeviceInfo().getPid() == deviceInfo.getPid())) {
                                clearList.add(history);
                            }
                        }

                        // The matches are only counted. Example: deleting a vid 4, pid 9 device
                        // when no history entry has vid 4 and pid 9 clears those names; one
                        // remaining match keeps them.
                        if (clearList.size() == 0) {
                            DeviceNameUtils.clear(deviceInfo.getVid(), deviceInfo.getPid());
                        }
                    }
                });
    }

}
