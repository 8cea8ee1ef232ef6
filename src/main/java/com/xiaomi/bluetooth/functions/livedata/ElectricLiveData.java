/*
 * Keeps battery info per device in one HashMap that is held as the LiveData value, so every change
 * notifies observers with the whole map. requestDeviceVoltage sends a target-info command through
 * CommandSendUtils. The command's response, or a voltage array passed in directly, goes through an
 * emmitDeviceVoltage overload into XmElectricInfo.create and then into addValue. addValue puts the
 * entry and calls setValue. The map is changed in place and set again, so observers receive the
 * same map instance each time.
 */
package com.xiaomi.bluetooth.functions.livedata;

import androidx.lifecycle.MediatorLiveData;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetTargetInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.bluetooth.beans.bean.VoltageInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.CommandSendUtils;

import java.util.HashMap;
import java.util.Set;

/**
 * 设备电量数据存储容器
 */
public class ElectricLiveData extends MediatorLiveData<HashMap<BluetoothDeviceExt, XmElectricInfo>> {

    private static final String TAG = "ElectricLiveData";

    private static class Holder {
        private static final ElectricLiveData INSTANCE = new ElectricLiveData();
    }

    private ElectricLiveData() {
        // Installs an empty map at construction, so getValue is non-null for addValue, which does
        // not check for null.
        setValue(new HashMap<BluetoothDeviceExt, XmElectricInfo>());
    }

    public static ElectricLiveData getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * 添加一笔数据.
     *
     * @param device          设备
     * @param xmElectricInfo 电量数据
     */
    private void addValue(BluetoothDeviceExt device, XmElectricInfo xmElectricInfo) {
        // A null info is dropped, so any existing entry for the device is kept.
        if (xmElectricInfo == null) {
            LogManager.w(TAG,"addValue: xmElectricInfo is null");
            return;
        }

        HashMap<BluetoothDeviceExt, XmElectricInfo> values = getValue();
        // HashMap key equality follows BluetoothDeviceExt.equals and hashCode, so a device equal
        // to a stored key replaces that key's entry.
        values.put(device, xmElectricInfo);
        // Setting the same map again is what notifies observers. LiveData requires this call on
        // the main thread.
        setValue(values);
    }

    @Override
    protected void onActive() {
        super.onActive();
    }

    @Override
    protected void onInactive() {
        super.onInactive();
    }

    /**
     * 移除
     *
     * @param device 设备信息
     */
    public void remove(BluetoothDeviceExt device) {
        LogManager.d(TAG, "remove : values = " + getValue());
        HashMap<BluetoothDeviceExt, XmElectricInfo> values = getValue();
        // A null or empty map returns early without notifying observers.
        if (values == null || values.size() == 0) {
            return;
        }
        BluetoothDeviceExt deviceExt = null;
        Set<BluetoothDeviceExt> bluetoothDeviceExts = values.keySet();
        // The scan finds the stored key equal to device by equals and removes that key. setValue
        // runs even when nothing matched, so observers are notified either way.
        for (BluetoothDeviceExt ext : bluetoothDeviceExts) {
            if (device.equals(ext)) {
                deviceExt = ext;
                break;
            }
        }
        if (deviceExt != null) {
            values.remove(deviceExt);
        }
        setValue(values);
    }

    /**
     * 获取电量
     *
     * @param device 设备
     * @return 电量
     */
    public XmElectricInfo getInfo(BluetoothDeviceExt device) {
        LogManager.d(TAG, "getInfo : values = " + getValue());
        HashMap<BluetoothDeviceExt, XmElectricInfo> values = getValue();
        if (values == null) {
            return null;
        }
        // Returns null when the device has no entry yet.
        return values.get(device);
    }

    @Override
    public HashMap<BluetoothDeviceExt, XmElectricInfo> getValue() {
        return super.getValue();
    }


    /**
     * 请求指定设备的电量信息
     *
     * @param bluetoothDevice 指定的设备
     */
    public void requestDeviceVoltage(BluetoothDeviceExt bluetoothDevice) {
        // Asynchronous: the result arrives later through commandCallback, not through a return
        // value.
        CommandSendUtils.sendElectricCommand(bluetoothDevice, commandCallback);
    }

    /**
     * 将解析完成的电量信息，extract出来
     *
     * @param xmBluetoothDeviceInfo 指定的设备
     * @param xmTargetInfoResponse  目标设备电量信息
     */
    public void emmitDeviceVoltage(final BluetoothDeviceExt xmBluetoothDeviceInfo, GetTargetInfoResponse xmTargetInfoResponse) {
        LogManager.d(TAG, "emmitDeviceVoltage = " + xmTargetInfoResponse);
        // A null response leaves the map unchanged.
        if (xmTargetInfoResponse == null) {
            return;
        }
        XmElectricInfo xmElectricInfo = XmElectricInfo.create(xmTargetInfoResponse,
                xmBluetoothDeviceInfo);
        addValue(xmBluetoothDeviceInfo, xmElectricInfo);
    }


    public void emmitDeviceVoltage(BluetoothDeviceExt xmBluetoothDeviceInfo, int[] voltageInfo) {
        // This overload checks only the device, and the one above checks only the response.
        if (xmBluetoothDeviceInfo == null) {
            return;
        }
        XmElectricInfo xmElectricInfo = XmElectricInfo.create(xmBluetoothDeviceInfo, voltageInfo);
        addValue(xmBluetoothDeviceInfo, xmElectricInfo);
    }

    /**
     * A single callback is shared by every request. Only GetTargetInfoCmd responses update the
     * map. Any other command type is logged and ignored, and errors are only logged, so the
     * previous entry stays.
     */
    private CommandCallback commandCallback = new CommandCallback() {
        @Override
        public void onCommandResponse(BluetoothDeviceExt xmbluetoothDeviceInfo, CommandBase commandBase) {
            LogManager.d(TAG," CommandCallback : onCommandResponse");
            if (commandBase == null) {
                return;
            }
            LogManager.d(TAG, "emmitDeviceVoltage : commandBase = " + commandBase.getName());
            if (commandBase instanceof GetTargetInfoCmd) {
                emmitDeviceVoltage(xmbluetoothDeviceInfo,
                        ((GetTargetInfoCmd) commandBase).getResponse());
            }
        }

        @Override
        public void onErrCode(BluetoothDeviceExt xmbluetoothDeviceInfo, BaseError baseError) {
            LogManager.d(TAG," CommandCallback : onErrCode");
        }
    };


    /**
     * 获取耳机电量UI
     *
     * @param xmElectricInfo 耳机电量数据
     * @return UI string
     */
    public String getElectricMessage(XmElectricInfo xmElectricInfo) {
        // A null info or a null list gives "". For example, if getAlias2 returns L and R with
        // voltages 80 and 75, the result is "L80%  R75%  ", including the trailing spaces.
        if (xmElectricInfo != null && xmElectricInfo.getVoltageInfos() != null) {
            StringBuilder sb = new StringBuilder();
            for (VoltageInfo voltageInfo : xmElectricInfo.getVoltageInfos()) {
                sb.append(voltageInfo.getAlias2());
                sb.append(voltageInfo.getVoltage());
                sb.append("%  ");
            }
            return sb.toString();
        } else {
            return "";
        }
    }
}
