package com.xiaomi.ai.edge.hot.condition;

import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.edge.common.util.EdgeStringUtils;

/**
 * Met when the request's device mode is the given one (ignoring case); an empty value is always
 * met.
 */
public class HQConditionOfDeviceMode extends HQCondition {

    @Override
    public boolean meet(EdgeRequestEnv env) {
        if (EdgeStringUtils.isEmpty(this.getConditionValue())) {
            return true;
        }
        return this.getConditionValue().equalsIgnoreCase(env.getDevice().getMode());
    }
}
