/*
 * Builds battery information for a device from the power values it reports, using per-device
 * config from DeviceInfoCache keyed by vendor and product ID. The config says whether the device
 * has one value or several, and whether raw readings go through VoltageUtils conversion.
 * VoltageInfo.factory then turns the values into one entry each. isLowBattery is true when any
 * entry reports low power.
 */
package com.xiaomi.bluetooth.beans.bean;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.VoltageUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class XmElectricInfo {
    private static final String TAG = "XmElectricInfo";

    private ArrayList<VoltageInfo> mVoltageInfos;
    private boolean mIsMorePower;
    private int[] mVoltages;

    /**
     * Uses the multi-value array or wraps the single quantity in a one-element array, depending on
     * the config's morePower flag. Only the multi-value path can give null; then the result holds
     * a single no-connect entry and no voltages. Otherwise it delegates to the ext-based create,
     * which repeats the config lookup using the ext's IDs rather than the response's. Returns null
     * when no config is cached.
     */
    public static XmElectricInfo create(GetTargetInfoResponse targetInfoResponse,
                                        BluetoothDeviceExt bluetoothDeviceExt) {
        // 从缓存中读取配置
        int vendorID = targetInfoResponse.getVendorID();
        int productID = targetInfoResponse.getProductID();
        GetAllDeviceListInfo.Extra deviceExtraInfo =
                DeviceInfoCache.getInstance().getDeviceExtraInfo(vendorID,
                        productID);
        if (deviceExtraInfo == null) {
            LogManager.d(TAG, "create : dependencyBean is null");
            return null;
        }
        XmElectricInfo xmElectricInfo = new XmElectricInfo();
        // 设置是否为多电量设备
        xmElectricInfo.setMorePower(deviceExtraInfo.isMorePower());
        int[] mVoltages = null;
        if (xmElectricInfo.isMorePower()) {
            // 多电量
            mVoltages = targetInfoResponse.getMulQuantity();
        } else {
            // 单电量
            mVoltages = new int[1];
            mVoltages[0] = targetInfoResponse.getQuantity();
        }

        if (mVoltages == null) {
            ArrayList<VoltageInfo> voltageInfos =
                    new ArrayList<>();
            VoltageInfo noConnectVoltageInfo = VoltageInfo.createNoConnect();
            voltageInfos.add(noConnectVoltageInfo);
            xmElectricInfo.setVoltageInfos(voltageInfos);
            return xmElectricInfo;
        }

        return create(bluetoothDeviceExt, mVoltages);
    }

    /**
     * Returns null on null voltages or missing config. Conversion overwrites the caller's array in
     * place, and that same array becomes mVoltages, so passing one array twice converts its values
     * twice.
     */
    public static XmElectricInfo create(BluetoothDeviceExt bluetoothDeviceExt,
                                        int[] voltages) {
        if (voltages == null) {
            return null;
        }
        // 从缓存中读取配置
        int vendorID = bluetoothDeviceExt.getVendorID();
        int productID = bluetoothDeviceExt.getProductID();
        GetAllDeviceListInfo.Extra deviceExtraInfo =
                DeviceInfoCache.getInstance().getDeviceExtraInfo(vendorID,
                        productID);
        if (deviceExtraInfo == null) {
            LogManager.d(TAG, "create : dependencyBean is null");
            return null;
        }

        boolean isUseDeviceVoltage = deviceExtraInfo.isUseDeviceVoltage();
        XmElectricInfo xmElectricInfo = new XmElectricInfo();
        // 设置是否为多电量设备
        xmElectricInfo.setMorePower(deviceExtraInfo.isMorePower());

        // 不直接使用设备上报的电量时，就地转换
        if (!isUseDeviceVoltage) {
            for (int i = 0; i < voltages.length; i++) {
                int voltage = voltages[i];
                int convertVoltage = VoltageUtils.convertDeviceVoltage(voltage);
                voltages[i] = convertVoltage;
            }
        }


        // Entries are built from the final (possibly converted) values, with vid/pid passed to the
        // factory.
        ArrayList<VoltageInfo> factory = VoltageInfo.factory(voltages, vendorID,
                productID);
        xmElectricInfo.setVoltageInfos(factory);
        xmElectricInfo.setVoltages(voltages);

        LogManager.d(TAG, "create : xmElectricInfo = " + xmElectricInfo);

        return xmElectricInfo;
    }

    public ArrayList<VoltageInfo> getVoltageInfos() {
        return mVoltageInfos;
    }

    /**
     * False when there are no entries, including when mVoltageInfos is null.
     */
    public boolean isLowBattery() {
        if (ObjectUtils.isNotEmpty(mVoltageInfos)) {
            for (VoltageInfo voltageInfo :
                    mVoltageInfos) {
                if (voltageInfo.isLowPower()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isMorePower() {
        return mIsMorePower;
    }

    public void setMorePower(boolean morePower) {
        mIsMorePower = morePower;
    }

    public void setVoltageInfos(ArrayList<VoltageInfo> voltageInfos) {
        this.mVoltageInfos = voltageInfos;
    }

    public int[] getVoltages() {
        return mVoltages;
    }

    public void setVoltages(int[] voltages) {
        this.mVoltages = voltages;
    }

    @Override
    public String toString() {
        return "XmElectricInfo{" +
                "mVoltageInfos=" + mVoltageInfos +
                ", mIsMorePower=" + mIsMorePower +
                ", mVoltages=" + Arrays.toString(mVoltages) +
                '}';
    }
}
