/*
 * Builds HQCondition objects from JSON by looking up the "name" field in a static table of four
 * condition classes. It creates the matching class through its no-argument constructor and stores
 * the "value" field as its condition value.
 */
package com.xiaomi.ai.edge.hot.condition;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HQConditionFactory {
    private static Map<String, Class<? extends HQCondition>> conditionTypes;

    static {
        conditionTypes = new HashMap<>();
        conditionTypes.put("require_device_mode", HQConditionOfDeviceMode.class);
        conditionTypes.put("require_foreground_app", HQConditionOfForegroundApp.class);
        conditionTypes.put("require_device_name", HQConditionOfDeviceName.class);
        conditionTypes.put("require_version", HQConditionOfVersion.class);
    }

    /**
     * Returns null for null input, an unknown or missing name, or a class that cannot be
     * instantiated. A missing value becomes an empty string, which the foreground-app and version
     * conditions treat as always met.
     */
    public static HQCondition parseCondition(JSONObject jsonObject) {
        if (jsonObject != null) {
            String key = jsonObject.optString("name", "");
            Class<? extends HQCondition> clazz = conditionTypes.get(key);
            if (clazz != null) {
                try {
                    HQCondition hqCondition = clazz.newInstance();
                    hqCondition.setConditionValue(jsonObject.optString("value", ""));
                    return hqCondition;
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
