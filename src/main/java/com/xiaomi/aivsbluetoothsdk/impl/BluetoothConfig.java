/*
 * Holds SDK settings as a string-keyed map of untyped values, filled with defaults on construction
 * and read through typed getters. Each getter returns its default when the key is absent, maps to
 * null, or holds a value of another type, so a wrongly typed put shows up as a default value
 * rather than an exception. The put methods overwrite any earlier value without checking its type.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;

import java.util.HashMap;
import java.util.Map;

public class BluetoothConfig {

    /**
     * 首选的连接方式
     */
    public static final String RCSP_PREFER_WAY = "rcsp.comm.way";
    /**
     * 虚拟地址
     */
    public static final String RCSP_VIRTUAL_ADDR = "rcsp.ble.virtualAddress";
    /**
     * rcsp库的log回调
     */
    public static final String RCSP_LOG_CALLBACK = "rcsp.log.callback";
    /**
     * 是否将语音数据进行保存
     */
    public static final String RCSP_DEBUG_VOICE_FILE = "rcsp.debug_voice_file";
    /**
     * log level
     */
    public static final String RCSP_LOG_LEVEL = "rcsp.log.level";

    public static final String RCSP_CUSTOMIZED_COMM_WAY = "rcsp.customized.comm.way";

    private Map<String, Object> mConfigMap = new HashMap<>();

    /**
     * Every key constant gets an entry here, so containsKey is true for all of them, even for keys
     * whose stored value is null.
     */
    public BluetoothConfig() {
        putInt(RCSP_PREFER_WAY, 1);
        //配置虚拟地址
        putBytes(RCSP_VIRTUAL_ADDR, new byte[]{0x0, 0x0, 0x0, 0x0});
        //log回调，默认没有
        putObject(RCSP_LOG_CALLBACK, null);
        //设置是否保存语音，默认不保存
        putBoolean(RCSP_DEBUG_VOICE_FILE, false);
        //log level
        putInt(RCSP_LOG_LEVEL, 2);

        // Storing null still creates the key, so containsKey returns true while getObject returns
        // null and the typed getters return their defaults.
        putObject(RCSP_CUSTOMIZED_COMM_WAY, null);
    }

    public boolean containsKey(String key) {
        return mConfigMap.containsKey(key);
    }

    public boolean getBoolean(String key) {
        return this.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object data = this.mConfigMap.get(key);
        if (data == null) {
            return defaultValue;
        }
        Boolean result;
        try {
            // A stored value of another type, such as an Integer under this key, fails the cast
            // here and is replaced by the default.
            result = (Boolean) data;
        } catch (ClassCastException e) {
            result = defaultValue;
        }

        return result;
    }

    public byte[] getBytes(String key) {
        // The default is a new four-element array created on each call, so callers cannot alter a
        // shared default through the returned array.
        return this.getBytes(key, new byte[]{0x0, 0x0, 0x0, 0x0});
    }

    public byte[] getBytes(String key, byte[] defaultValue) {
        Object data = this.mConfigMap.get(key);
        if (data == null) {
            return defaultValue;
        }
        byte[] result;
        try {
            result = (byte[]) data;
        } catch (ClassCastException e) {
            result = defaultValue;
        }

        return result;
    }

    public int getInt(String key) {
        return this.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Object data = this.mConfigMap.get(key);
        if (data == null) {
            return defaultValue;
        }
        Integer result;
        try {
            result = (Integer) data;
        } catch (ClassCastException e) {
            // For example, a Boolean stored under RCSP_LOG_LEVEL makes getInt return defaultValue
            // instead of throwing.
            result = defaultValue;
        }

        return result;
    }

    public Object getObject(String key) {
        return mConfigMap.get(key);
    }

    /**
     * Unlike the other one-argument getters, this one has no default: a missing key, a null value
     * or a non-String value all give null.
     */
    public String getString(String key) {
        String result;
        Object data = this.mConfigMap.get(key);
        try {
            result = (String) data;
        } catch (ClassCastException e) {
            result = null;
        }
        return result;
    }

    public String getString(String key, String defaultValue) {
        String result = this.getString(key);
        // For example, a key holding Integer 5 returns defaultValue, because getString turned the
        // failed cast into null.
        return result != null ? result : defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        this.mConfigMap.put(key, value);
    }

    public void putBytes(String key, byte[] value) {
        this.mConfigMap.put(key, value);
    }

    public void putInt(String key, int value) {
        this.mConfigMap.put(key, value);
    }

    public void putObject(String key, Object value) {
        this.mConfigMap.put(key, value);
    }

    public void putString(String key, String value) {
        this.mConfigMap.put(key, value);
    }

    @Override
    public String toString() {
        // Any comm way other than 0 prints as spp, so the constructor default of 1 shows " spp".
        // The address is read twice, once for the bytes and once for their length.
        return "BluetoothConfig:{ rcsp.comm.way:"
                + (getInt(RCSP_PREFER_WAY) == 0 ? " ble" : " spp")
                + " rcsp.ble.virtualAddress:"
                + CHexConver.byte2HexStr(getBytes(RCSP_VIRTUAL_ADDR), getBytes(RCSP_VIRTUAL_ADDR).length)
                + " rcsp.log.level:" + getInt(RCSP_LOG_LEVEL)
                + '}';

    }
}
