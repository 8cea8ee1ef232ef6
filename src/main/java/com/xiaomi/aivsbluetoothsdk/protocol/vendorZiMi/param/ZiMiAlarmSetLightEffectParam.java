/*
 * Wraps a light effect and scene pair as the payload of the light command.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiLightEffect;

/**
 * Custom opcode 64: Light effect and scene.
 */
public class ZiMiAlarmSetLightEffectParam extends VendorCommonParam {
    private final ZiMiLightEffect lightEffect;

    public ZiMiAlarmSetLightEffectParam(ZiMiLightEffect lightEffect) {
        super(64, 0, 0);
        this.lightEffect = lightEffect;
    }

    @Override
    public byte[] getParamData() {
        // Always two bytes: effect, then scene, each narrowed to one byte.
        return lightEffect.toBytes();
    }
}
