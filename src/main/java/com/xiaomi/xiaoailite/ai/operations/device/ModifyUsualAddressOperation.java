/*
 * Opens the in-app H5 settings page for editing the home or company address named by a
 * Maps.ModifyUsualAddress payload. A null payload or POI type is logged and returns the base
 * result, and any other POI type is only logged.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.xiaomi.ai.api.Maps;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.application.utils.LiteH5Utils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * 修改地址类
 *
 */
public class ModifyUsualAddressOperation extends BaseOperation {

    private static final String TAG = "ModifyUsualAddressOperation";

    public ModifyUsualAddressOperation(SessionTransaction session, final Instruction instruction) {
        super(session, instruction);
    }

    @Override
    protected State onProcess() {
        // 跳转H5设置页面修改地址
        Maps.ModifyUsualAddress addressPayload = (Maps.ModifyUsualAddress) instruction.getPayload();
        Maps.PoiType poiType;
        if (addressPayload != null) {
            poiType = addressPayload.getPoiType();
        }else {
            poiType=null;
        }
        // Must come before the switch, because switching on a null enum throws
        // NullPointerException.
        if (poiType == null) {
            Logger2.logWarn(TAG,"not support the type : "+poiType);
            return super.onProcess();
        }
        switch (poiType) {
            case HOME:
                LiteH5Utils.INSTANCE.startHomeAddressPage(VAApplication.getContext());
                break;
            case COMPANY:
                LiteH5Utils.INSTANCE.startCompanyAddressPage(VAApplication.getContext());
                break;
            default:
                Logger2.logWarn(TAG,"not support the type : "+poiType);
                break;
        }
        // Every branch, the supported ones included, returns the base class result.
        return super.onProcess();
    }
}
