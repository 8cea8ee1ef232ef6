/*
 * Picks one connection strategy per device when constructed and passes every later call to it. The
 * constructor also sets the MMA-service flag on the device, preferring the cached per-model extra
 * info when it exists. A device whose EDR link is held by another device always gets the SPP
 * strategy. Otherwise the cached channel value or the MAC-based connect type chooses among system,
 * history, passthrough and SPP.
 */
package com.xiaomi.bluetooth.functions.connectstrategy;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.MacSupportUtils;

/**
 * Chooses the connect strategy from the device extra info, or from the MAC based support data when no extra info exists.
 */
public class ConnectStrategySelector implements ConnectStrategy {

    /**
     * Assigned on every constructor branch and never changed afterwards.
     */
    private ConnectStrategy strategy;

    public ConnectStrategySelector(BluetoothDeviceExt bluetoothDeviceExt) {
        GetAllDeviceListInfo.Extra deviceExtraInfo = DeviceInfoCache.getInstance().getDeviceExtraInfo(bluetoothDeviceExt.getVendorID(), bluetoothDeviceExt.getProductID());
        // Runs before the strategy is chosen, so the flag is set even when the SPP branch wins.
        bluetoothDeviceExt.setUseMmaService(deviceExtraInfo == null ? MacSupportUtils.isSupportMmaService(bluetoothDeviceExt.getEdrDevice()) : deviceExtraInfo.isSupportMmaService());
        if (bluetoothDeviceExt.isEdrConnectedByOtherDevice()) {
            strategy = new SppConnectStrategy();
        } else {
            if (deviceExtraInfo == null) {
                // Without cached info, type 1 maps to the system strategy and any other value maps
                // to passthrough, which leaves the device untouched.
                strategy = MacSupportUtils.getChooseConnectType(bluetoothDeviceExt.getEdrDevice()) == 1 ? new SystemConnectStrategy() : new PassthroughConnectStrategy();
            } else {
                // 1: system based, 2: history based
                switch (deviceExtraInfo.getChooseConnectChannel()) {
                    case 2:
                        strategy = new HistoryConnectStrategy();
                        break;
                    case 1:
                        strategy = new SystemConnectStrategy();
                        break;
                    // Any channel value other than 1 or 2, such as 0, falls back to SPP.
                    default:
                        strategy = new SppConnectStrategy();
                        break;
                }
            }
        }
    }

    @Override
    public BluetoothDeviceExt getConnectBluetoothExt(BluetoothDeviceExt bluetoothDeviceExt) {
        // The same device object is changed in place and returned by every strategy shown here
        // except passthrough, which returns it unchanged.
        return strategy.getConnectBluetoothExt(bluetoothDeviceExt);
    }
}
