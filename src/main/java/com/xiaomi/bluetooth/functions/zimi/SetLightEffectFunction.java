/*
 * Sends command 64 with a ZiMiLightEffect built from two values, and logs the object before
 * wrapping it in the param.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiLightEffect;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmSetLightEffectParam;
import com.xiaomi.bluetooth.log.LogManager;

public class SetLightEffectFunction extends ZimiCommandFunction {
    private static final String TAG = "SetLightEffectFunction";
    @Override
    int getCommandId() {
        return 64;
    }

    /**
     * value[0] goes to setLightSence and value[1] to setLightEffect. Since buildParam runs at
     * subscription, the debug line is written once per subscription, not once per call to update.
     */
    @Override
    BaseParam buildParam(int... value) {
        ZiMiLightEffect ziMiLightEffect = new ZiMiLightEffect();
        ziMiLightEffect.setLightSence(value[0]);
        ziMiLightEffect.setLightEffect(value[1]);
        LogManager.debug(TAG, "ziMiLightEffect = " + ziMiLightEffect);
        return new ZiMiAlarmSetLightEffectParam(ziMiLightEffect);
    }

}
