/*
 * Specializes the sync template for system A2DP status events. It ignores the reported state and
 * treats an event as valid only while the device appears in both the system-connected list and the
 * A2DP-connected list. For devices not in history it queues an entry whose SPP flag comes from
 * MacSupportUtils when the MAC is supported.
 */
package com.xiaomi.bluetooth.functions.sync.template;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.MacSupportUtils;
import com.xiaomi.bluetooth.functions.syn.SynConnectOperation;
import com.xiaomi.bluetooth.functions.syn.bean.BleutoothSynInfo;
import com.xiaomi.bluetooth.functions.syn.bean.DeviceState;

import java.util.List;

public class EdrSystemSyncTemplate extends BaseSyncTemplate {
    private static final String logTag = "EdrSysSystemBluetoothTemplate";

    public EdrSystemSyncTemplate(SynConnectOperation queue) {
        super(queue);
    }

    @Override
    BleutoothSynInfo buildSyncInfo(BluetoothDevice device) {
        BleutoothSynInfo synInfo = new BleutoothSynInfo();
        synInfo.setBluetoothDevice(device);
        // A connect type of 1 sets sppDirectly; any other value, such as 0, leaves it false. This
        // mirrors the chooseConnectChannel == 1 rule applied to history matches.
        synInfo.setSppDirectly(MacSupportUtils.getChooseConnectType(device) == 1);
        return synInfo;
    }

    @Override
    DeviceState toStateEvent(BaseBluetoothEvent baseEvent) {
        // The cast relies on getEventName returning "OnSystemA2dpStatus"; any other event type
        // would throw inside map and end the stream.
        BaseBluetoothEvent.OnSystemA2dpStatus systemA2dpStatus = (BaseBluetoothEvent.OnSystemA2dpStatus) baseEvent;
        return new DeviceState(systemA2dpStatus.getBluetoothDevice(), systemA2dpStatus.getState());
    }

    @Override
    String getLogTag() {
        return logTag;
    }

    @Override
    boolean isStateValid(DeviceState deviceState) {
        // The state carried by the event is not checked; validity depends only on the current
        // connection lists.
        BluetoothDevice edrDevice = deviceState.getBluetoothDevice();
        if (edrDevice == null) {
            return false;
        }
        //如果有一个不在就不执行同步
        List<BluetoothDevice> systemConnectedDevices = BluetoothProxy.getInstance().getSystemConnectedBtDeviceList();
        List<BluetoothDevice> connectedDevices = BluetoothProxy.getInstance().getConnectedDevicesA2dp();
        // Both lists must contain the device; for example, one reported by the system but missing
        // from the A2DP list gives false and no sync.
        return systemConnectedDevices.contains(edrDevice) && connectedDevices.contains(edrDevice);
    }

    @Override
    String getEventName() {
        // Must match the event class cast in toStateEvent.
        return "OnSystemA2dpStatus";
    }

    @Override
    boolean isDeviceSupported(BluetoothDevice bluetoothDevice) {
        return MacSupportUtils.macIsSupport(bluetoothDevice);
    }
}
