package com.xiaomi.ai.edge.hot.condition;

import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.edge.common.util.EdgeStringUtils;
import com.xiaomi.ai.edge.util.EdgeUserAgentUtils;

/**
 * Met when the device's model or code name in the user agent is the given one (ignoring case); an
 * empty value is always met.
 */
public class HQConditionOfDeviceName extends HQCondition {

    @Override
    public boolean meet(EdgeRequestEnv env) {
        if (EdgeStringUtils.isEmpty(this.getConditionValue())) {
            return true;
        }
        for (String name : EdgeUserAgentUtils.getDeviceInfo(env.getUserAgent())) {
            if (this.getConditionValue().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
