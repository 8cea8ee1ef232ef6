/*
 * Wraps the Maps.ShowTips payload of a map tips instruction; parse logs a few of its fields and
 * stores it.
 */
package com.xiaomi.xiaoailite.ai.template;

import com.xiaomi.ai.api.Maps;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class MapsShowTips extends BaseEntity {
    private static final String TAG = "MapsShowTips";
    private Maps.ShowTips mPayload;

    /**
     * 解析内容
     * @param instruction instruction content
     * @return 新建的实例
     */
    public static MapsShowTips parse(Instruction instruction) {
        // parse always returns an entity, but its payload may be null.
        MapsShowTips tips = new MapsShowTips();
        Maps.ShowTips payload = null;
        try {
            // A null instruction or a payload of another type throws here and is caught, so
            // payload stays null. If the cast succeeds but the log line throws, for example
            // because getItems() returns null, the payload is already assigned and is still
            // stored.
            payload = (Maps.ShowTips)instruction.getPayload();
            Logger2.logDebug(TAG,
                payload.getPkgName() + "," + payload.getItems().size() + ",getMapDisplayPage=" + payload.getMapDisplayPage()
                    + ",getTripMode=" + payload.getTripMode() + " , getRoutePreference=" + payload.getRoutePreference());
        } catch (Exception e) {
            e.printStackTrace();
        }
        tips.setPayload(payload);
        return tips;
    }

    public Maps.ShowTips getPayload() {
        return mPayload;
    }

    public void setPayload(Maps.ShowTips payload) {
        mPayload = payload;
    }
}
