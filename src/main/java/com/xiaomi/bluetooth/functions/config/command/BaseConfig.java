/*
 * Base for the typed config entries. A CommonConfig read from the device is unpacked into id,
 * length and raw bytes, and the subclass's parseValues fills its own fields from those bytes.
 * createCommonConfig goes the other way through buildValues and the stored length. Building never
 * writes into the stored values array, so getValues keeps returning the bytes that were read.
 */
package com.xiaomi.bluetooth.functions.config.command;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

public abstract class BaseConfig {
    private int length;
    private int configId;
    private byte[] values;

    public BaseConfig(int configId) {
        this.configId = configId;
    }

    public BaseConfig(CommonConfig commonConfig) {
        this.length = commonConfig.getLength();
        this.configId = commonConfig.getType();
        this.values = commonConfig.getValue();

        // ObjectUtils.isNotEmpty is false for a null or zero-length array, so subclasses never
        // parse an empty value. parseValues runs inside this constructor, before the subclass's
        // own field initializers, so a subclass field given an initial value would overwrite what
        // was parsed.
        if (ObjectUtils.isNotEmpty(values)) {
            parseValues(values);
        }
    }

    abstract void parseValues(byte[] values);

    abstract byte[] buildValues();

    public CommonConfig createCommonConfig() {
        byte[] values = buildValues();
        // 未指定长度时按值长度加 2 计算并保存
        if (length == 0) {
            // For a two-byte value this gives 4, and because the length is kept, a later build
            // with a differently sized value reuses 4.
            length = values.length + 2;
        }

        CommonConfig commonConfig = new CommonConfig();
        commonConfig.setType(configId);
        commonConfig.setLength(length);
        commonConfig.setValue(values);

        return commonConfig;
    }

    public int getConfigId() {
        return configId;
    }

    public int getLength() {
        return length;
    }

    public byte[] getValues() {
        return values;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setValues(byte[] values) {
        this.values = values;
    }

}
