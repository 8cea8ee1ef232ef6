/*
 * Each typed reader goes through getString and parses its text, so every reader accepts both raw
 * strings and boxed values.
 */
package app.location.util;

import java.util.Map;

/**
 * Typed reads from a settings map such as SharedPreferences.getAll(), where cloud settings are
 * stored as strings. A missing or unreadable value gives the caller's default.
 */
public class MapValues {

    public static String getString(Map<String, ?> map, String key, String def) {
        Object value = map == null ? null : map.get(key);
        // Any non-null value is converted with String.valueOf, so an Integer 5 reads as "5".
        return value == null ? def : String.valueOf(value);
    }

    public static boolean getBoolean(Map<String, ?> map, String key, boolean def) {
        String value = getString(map, key, null);
        // Accepts "1" and "0", and "true" and "false" in any case; "yes" or a missing key gives
        // def.
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return def;
    }

    public static int getInt(Map<String, ?> map, String key, int def) {
        try {
            // A missing key falls back to the text of def, which parses back to def. " 42 " is
            // trimmed to 42, while "4.5" fails to parse and gives def.
            return Integer.parseInt(getString(map, key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getLong(Map<String, ?> map, String key, Long def) {
        try {
            return Long.parseLong(getString(map, key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float getFloat(Map<String, ?> map, String key, float def) {
        try {
            return Float.parseFloat(getString(map, key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
