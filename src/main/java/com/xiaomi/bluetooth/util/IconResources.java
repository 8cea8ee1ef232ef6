/*
 * Maps numeric IDs and battery levels to drawable or mipmap resource IDs. Three SparseIntArray
 * tables are built once when the class initializes. Function icons fall back to a generic setting
 * icon, while battery lookups divide the percentage by ten and return whatever the table holds for
 * that bucket. The switch icons are picked by the isXiaoLite check first and the MIUI version
 * second.
 */
package com.xiaomi.bluetooth.util;

import android.util.SparseIntArray;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetoothwidget.util.MiuiUtils;

/**
 * 存放图标工具类
 *
 */
public class IconResources {
    /**
     * Static initializers run in declaration order when the class is first used, so all three maps
     * are filled before any getter can run.
     */
    private static SparseIntArray functionIconMap = createFunctionIconMap();
    private static SparseIntArray voltageIconMap = createVoltageIconMap();
    private static SparseIntArray chargeIconMap = createChargeIconMap();

    /**
     * 创建功能图标对应表
     *
     * @return SparseIntArray
     */
    private static SparseIntArray createFunctionIconMap() {
        // The 20 is only an initial capacity; the table holds 21 entries and grows as needed.
        // Several IDs share one icon, for example 1002 and 3021 both map to the power-save icon,
        // and 3007 and 3034 both map to the gestures icon.
        SparseIntArray sparseIntArray = new SparseIntArray(20);
        sparseIntArray.put(1002, R.mipmap.function_icon_power_save);
        sparseIntArray.put(2005, R.mipmap.function_icon_issue);
        sparseIntArray.put(2002, R.mipmap.function_icon_specification);
        sparseIntArray.put(2003, R.mipmap.function_icon_update_version);
        sparseIntArray.put(3007, R.mipmap.function_icon_gestures_set);
        sparseIntArray.put(3034, R.mipmap.function_icon_gestures_set);
        sparseIntArray.put(3013, R.mipmap.function_icon_lighting);
        sparseIntArray.put(3002, R.mipmap.function_icon_remind);
        sparseIntArray.put(3001, R.mipmap.function_icon_alarm);
        sparseIntArray.put(2004, R.mipmap.function_icon_feedback);
        sparseIntArray.put(3010, R.mipmap.function_icon_night_mode);
        sparseIntArray.put(3003, R.mipmap.function_icon_countdown);
        sparseIntArray.put(1003, R.mipmap.function_icon_disconnect);
        sparseIntArray.put(3004, R.mipmap.function_icon_white_noise);
        sparseIntArray.put(3016, R.mipmap.function_icon_lock_alarm);
        sparseIntArray.put(3018, R.mipmap.function_icon_fm_set);
        sparseIntArray.put(3021, R.mipmap.function_icon_power_save);
        sparseIntArray.put(4001, R.mipmap.function_icon_intellgent_scene);
        sparseIntArray.put(3033, R.mipmap.function_noise_reduce);
        sparseIntArray.put(3020, R.mipmap.function_icon_voice_setting);
        sparseIntArray.put(4, R.mipmap.function_icon_lib);
        return sparseIntArray;
    }

    /**
     * 创建电量对应表
     *
     * @return SparseIntArray
     */
    private static SparseIntArray createVoltageIconMap() {
        SparseIntArray sparseIntArray = new SparseIntArray(15);
        sparseIntArray.put(0, R.mipmap.voltage_0);
        sparseIntArray.put(1, R.mipmap.voltage_10);
        sparseIntArray.put(2, R.mipmap.voltage_20);
        sparseIntArray.put(3, R.mipmap.voltage_30);
        sparseIntArray.put(4, R.mipmap.voltage_40);
        sparseIntArray.put(5, R.mipmap.voltage_50);
        sparseIntArray.put(6, R.mipmap.voltage_60);
        sparseIntArray.put(7, R.mipmap.voltage_70);
        sparseIntArray.put(8, R.mipmap.voltage_80);
        sparseIntArray.put(9, R.mipmap.voltage_90);
        sparseIntArray.put(10, R.mipmap.voltage_100);
        // Key -1 is reached through getVoltageRes only for voltages -10 to -19. Java integer
        // division truncates toward zero, so -5 / 10 gives bucket 0 instead.
        sparseIntArray.put(-1, R.mipmap.voltage_connect_power);
        return sparseIntArray;
    }

    /**
     * 创建电量充电对应表
     *
     * @return SparseIntArray
     */
    private static SparseIntArray createChargeIconMap() {
        SparseIntArray sparseIntArray = new SparseIntArray(15);
        sparseIntArray.put(0, R.mipmap.voltage_charge_0);
        sparseIntArray.put(1, R.mipmap.voltage_charge_10);
        sparseIntArray.put(2, R.mipmap.voltage_charge_20);
        sparseIntArray.put(3, R.mipmap.voltage_charge_30);
        sparseIntArray.put(4, R.mipmap.voltage_charge_40);
        sparseIntArray.put(5, R.mipmap.voltage_charge_50);
        sparseIntArray.put(6, R.mipmap.voltage_charge_60);
        sparseIntArray.put(7, R.mipmap.voltage_charge_70);
        sparseIntArray.put(8, R.mipmap.voltage_charge_80);
        sparseIntArray.put(9, R.mipmap.voltage_charge_90);
        sparseIntArray.put(10, R.mipmap.voltage_charge_100);
        return sparseIntArray;
    }

    /**
     * 功能图标
     *
     * @param id 获取该图标的id
     * @return 资源id
     */
    public static int getFunctionIconRes(int id) {
        // 0 is the SparseIntArray default for a missing key and is never a valid resource ID, so
        // it marks not-found; for example an unmapped ID 9999 gets function_more_setting.
        int res = functionIconMap.get(id, 0);
        if (res == 0) {
            return R.mipmap.function_more_setting;
        }
        return res;
    }

    public static int getSwitchClose() {
        // The isXiaoLite check wins over the MIUI version check, so the lite build always gets the
        // device connect and disconnect drawables.
        if (CommonUtils.isXiaoLite()) {
            return R.drawable.xmbluetooth_device_disconnect;
        }
        if (MiuiUtils.isAboveMIUI12()) {
            return R.drawable.xm_switch_close_miui12;
        }
        return R.drawable.xm_switch_close_miui11;
    }

    public static int getSwitchOpen() {
        if (CommonUtils.isXiaoLite()) {
            return R.drawable.xmbluetooth_device_connect;
        }
        if (MiuiUtils.isAboveMIUI12()) {
            return R.drawable.xm_switch_open_miui12;
        }
        return R.drawable.xm_switch_open_miui11;
    }

    /**
     * 电量充电图标
     *
     * @param voltage 电量
     * @return 图标
     */
    public static int getVoltageChargeRes(int voltage) {
        // Integer division buckets the percentage: 57 gives 5 and voltage_charge_50, and 100 gives
        // 10. At 110 or more the key is missing and the SparseIntArray default 0 is returned; this
        // table has no -1 entry.
        return chargeIconMap.get(voltage / 10);
    }

    /**
     * 电量图标
     *
     * @param voltage 电量
     * @return 图标
     */
    public static int getVoltageRes(int voltage) {
        // Same bucketing as the charge variant: 95 gives 9 and voltage_90, any value from 0 to 9
        // gives voltage_0, and 110 or more returns 0.
        return voltageIconMap.get(voltage / 10);
    }
}
