package com.xiaomi.ai.domain.phonecall.util;

import com.xiaomi.ai.domain.phonecall.common.PhoneCallRequestEnv;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An A/B test of the phone-call domain: its version and, per test group, the device and user ids
 * in it. A request in no group is in DEFAULT.
 */
public class ABTestConfig {
    private final int version;
    private final Map<ABTestGroupType, Set<String>> groupIds;

    public ABTestConfig(int version, Map<ABTestGroupType, Set<String>> groupIds) {
        this.version = version;
        this.groupIds = groupIds == null ? Collections.<ABTestGroupType, Set<String>>emptyMap()
                : new LinkedHashMap<>(groupIds);
    }

    public int getVersion() {
        return version;
    }

    public ABTestGroupType getTestGroup(PhoneCallRequestEnv env) {
        if (env != null) {
            for (Map.Entry<ABTestGroupType, Set<String>> group : groupIds.entrySet()) {
                Set<String> ids = group.getValue();
                if ((!env.getDeviceId().isEmpty() && ids.contains(env.getDeviceId()))
                        || (!env.getUserId().isEmpty() && ids.contains(env.getUserId()))) {
                    return group.getKey();
                }
            }
        }
        return ABTestGroupType.DEFAULT;
    }
}
