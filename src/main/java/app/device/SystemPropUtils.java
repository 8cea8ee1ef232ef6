/*
 * Wraps the reflective property read with typed defaults; the hidden method is looked up again on
 * every call.
 */
package app.device;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties, a hidden class) by reflection.
 * Any failure gives the caller's default.
 */
public class SystemPropUtils {

    private static String read(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String get(String key, String def) {
        String value = read(key);
        // An empty string counts as unset, so it also yields def.
        return value == null || value.isEmpty() ? def : value;
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = read(key);
        // Only "1", "0" and a case-insensitive "true" or "false" are understood; anything else, or
        // a failed read, gives def.
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return def;
    }
}
