/*
 * Models one battery reading for a part of a device: level, display name, two aliases, and
 * low-power and charging flags. factory turns raw per-part readings into a list of these, taking
 * names and the low-power threshold from the extra info DeviceInfoCache holds for the device. Each
 * name passes through setName, which maps it to localized aliases from two string-array resources
 * at the same index. createNoConnect gives a placeholder whose level is INVALID_VALUE.
 */
package com.xiaomi.bluetooth.beans.bean;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.log.LogManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @description: 设备电量信息
 */
public class VoltageInfo {

    /**
     * Lies outside the 0 to 127 range that factory can produce, so it cannot collide with a real
     * reading.
     */
    public static final int INVALID_VALUE = -10;
    private static final String TAG = "VoltageInfo";
    /**
     * High bit of a raw reading; factory treats it as the charging flag.
     */
    private static final int IS_CHARGE_TAG = 0x80;
    /**
     * Low seven bits of a raw reading, so a stored level runs from 0 to 127.
     */
    private static final int REAL_BETTERY_VALUE = 0X7F;
    /**
     * 电量
     */
    private int voltage;
    /**
     * 名称
     */
    private String name;
    /**
     * 别名1
     */
    private String alias1;
    /**
     * 别名2
     */
    private String alias2;
    /**
     * 是否为低电量
     */
    private boolean isLowPower;
    /**
     * 是否正在充电
     */
    private boolean isCharge;

    public VoltageInfo() {
    }

    /**
     * Goes through setName, so aliases are filled during construction; name must not be null, as
     * setName calls contains on it.
     */
    private VoltageInfo(int volatage, String name) {
        setVoltage(volatage);
        setName(name);
    }

    /**
     * Never calls setName, so name, alias1 and alias2 stay null.
     */
    public static VoltageInfo createNoConnect() {
        VoltageInfo voltageInfo = new VoltageInfo();
        voltageInfo.setVoltage(INVALID_VALUE);
        return voltageInfo;
    }

    /**
     * Returns null when voltages is null or empty, when the cache has no extra info for devicePid
     * and subDeviceId, or when there are fewer names than readings. Otherwise it returns one entry
     * for each reading that is not 0xFF.
     */
    public static ArrayList<VoltageInfo> factory(int[] voltages, int devicePid, int subDeviceId) {
        if (voltages == null || voltages.length == 0) {
            return null;
        }
        GetAllDeviceListInfo.Extra deviceExtra = DeviceInfoCache.getInstance().getDeviceExtraInfo(devicePid, subDeviceId);
        LogManager.d(TAG, " factory : voltages = " + Arrays.toString(voltages));
        if (deviceExtra == null) {
            return null;
        }

        // Builds a new list so the swap below does not reorder the cached name list.
        ArrayList<String> names = new ArrayList<>(deviceExtra.getPowerShowName());
        // Ensures names.get(index) below stays in range; names beyond the reading count are
        // ignored.
        if (deviceExtra.getPowerShowName().size() < voltages.length) {
            return null;
        }

        // With isMorePower and exactly three readings, names 1 and 2 trade places; e.g. names [A,
        // B, C] pair with readings 0, 1, 2 as A, C, B.
        if (deviceExtra.isMorePower() && voltages.length == 3) {
            String temp = names.get(2);
            names.set(2, names.get(1));
            names.set(1, temp);
        }

        ArrayList<VoltageInfo> voltageInfos = new ArrayList<>();
        for (int index = 0; index < voltages.length; index++) {
            // Skipped readings still use up their index, so later readings keep their own names;
            // the result can be shorter than voltages, or even empty.
            if (voltages[index] == 0xFF) {
                continue;
            }
            // E.g. raw 0xB2 (178) gives level 178 & 0x7F = 50 and charging true, since 178 & 0x80
            // = 128; it is low power if 50 <= getMixLowPower().
            VoltageInfo voltageInfo = new VoltageInfo(voltages[index] & REAL_BETTERY_VALUE, names.get(index));
            voltageInfo.setLowPower(voltageInfo.getVoltage() <= deviceExtra.getMixLowPower());
            voltageInfo.setCharge((voltages[index] & IS_CHARGE_TAG) != 0);
            // Writes the masked level back into the caller's array, so after this call voltages
            // holds levels without the charging bit.
            voltages[index] = voltages[index] & REAL_BETTERY_VALUE;
            voltageInfos.add(voltageInfo);
        }
        // With isMorePower and just one entry left, that entry is renamed through setName, which
        // also resets both aliases to index 3 of the alias arrays.
        if (deviceExtra.isMorePower()) {
            if (voltageInfos.size() == 1) {
                voltageInfos.get(0).setName("当前电量：");
            }
        }
        LogManager.d(TAG, " factory : voltageInfos = " + voltageInfos);
        return voltageInfos;
    }

    /**
     * Compares only the charging flag and the level; name, aliases and low-power are ignored, so
     * readings for different parts with the same level and charge are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof VoltageInfo) {
            if (((VoltageInfo) o).isCharge() != isCharge()) {
                return false;
            }
            if (((VoltageInfo) o).getVoltage() != getVoltage()) {
                return false;
            }
            return true;
        }
        return false;
    }

    public String getAlias1() {
        return alias1;
    }

    public String getAlias2() {
        return alias2;
    }

    public String getName() {
        return name;
    }

    public int getVoltage() {
        return voltage;
    }

    public boolean isCharge() {
        return isCharge;
    }

    public boolean isLowPower() {
        return isLowPower;
    }

    public void setAlias1(String alias1) {
        this.alias1 = alias1;
    }

    public void setAlias2(String alias2) {
        this.alias2 = alias2;
    }

    public void setCharge(boolean charge) {
        isCharge = charge;
    }

    public void setLowPower(boolean lowPower) {
        isLowPower = lowPower;
    }

    /**
     * Tests L, R, 盒子 and then 当前电量 with case-sensitive contains, and the first match wins; e.g. a
     * name holding both L and R takes index 0. Each alias array must have at least four entries,
     * and a null name throws NullPointerException.
     */
    public void setName(String name) {
        this.name = name;
        if (name.contains("L")) {
            setAlias1(Utils.getApp().getResources().getStringArray(R.array.xm_device_voltage_alias)[0]);
            // Reassigns only the parameter, so this.name keeps the original while alias2 gets the
            // second array's entry.
            name = Utils.getApp().getResources().getStringArray(R.array.xm_device_voltage_alias2)[0];
        } else if (name.contains("R")) {
            setAlias1(Utils.getApp().getResources().getStringArray(R.array.xm_device_voltage_alias)[1]);
            name = Utils.getApp().getResources().getStringArray(R.array.xm_device_voltage_alias2)[1];
        } else if (name.contains("盒子")) {
            setAlias1(Utils.getApp().getResources().getStringArray(R.array.xm_device_voltage_alias)[2]);
            name = Utils.getApp().getResources().getStringArray(R.array.xm_device_voltage_alias2)[2];
        } else if (name.contains("当前电量")) {
            setAlias1(Utils.getApp().getResources().getStringArray(R.array.xm_device_voltage_alias)[3]);
            name = Utils.getApp().getResources().getStringArray(R.array.xm_device_voltage_alias2)[3];
        } else {
            // An unmatched name is used unchanged for alias1 and, via the line below, for alias2
            // as well.
            setAlias1(name);
        }
        setAlias2(name);
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    @Override
    public String toString() {
        return "VoltageInfo{" +
                "voltage=" + voltage +
                ", name='" + name + '\'' +
                ", isLowPower=" + isLowPower +
                ", isCharge=" + isCharge +
                '}';
    }
}
