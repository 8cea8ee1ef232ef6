/*
 * Offers static JSON entry points. Typed field reads go through Android's org.json and parse the
 * text again on every call, while object and list conversion and serialization go to a fixed
 * JacksonJsonCodec. The field reads return the caller's default instead of throwing when the text
 * is empty, malformed, lacks the key or holds a value the getter cannot convert.
 */
package com.xiaomi.xiaoailite.utils.json;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 当前默认的json工具使用{@link JacksonJsonCodec}.
 */

public final class JsonUtils2 {

    private static final String logTag = "LiteJsonUtils";

    /**
     * These codes choose the org.json getter in getValueFromJson. The boxed type of the default
     * must match the code, because the result is cast to T unchecked.
     */
    private static final byte TYPE_BOOLEAN = 0;
    private static final byte TYPE_INT = 1;
    private static final byte TYPE_LONG = 2;
    private static final byte TYPE_DOUBLE = 3;
    private static final byte TYPE_STRING = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY = 6;

    private static final JsonCodec codec = new JacksonJsonCodec();

    /**
     * Builds a new JSONObject from the text each time, so reading several keys from one string
     * parses it several times.
     */
    private static <T> T getValue(String json, String key, T t, byte valueType) {
        if (StringUtils.isEmpty(json) || StringUtils.isEmpty(key)) {
            return t;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            return getValueFromJson(jsonObject, key, t, valueType);
        } catch (Exception e) {
            Logger2.e(logTag, "getValueByType: ", e);
        }
        return t;
    }

    private static <T> T getValueFromJson(JSONObject jsonObject, String key, T t, byte valueType) {
        if (jsonObject == null || StringUtils.isEmpty(key)) {
            return t;
        }

        Object object = null;

        try {
            if (valueType == TYPE_BOOLEAN) {
                object = jsonObject.getBoolean(key);
            } else if (valueType == TYPE_INT) {
                object = jsonObject.getInt(key);
            } else if (valueType == TYPE_LONG) {
                object = jsonObject.getLong(key);
            } else if (valueType == TYPE_DOUBLE) {
                object = jsonObject.getDouble(key);
            } else if (valueType == TYPE_STRING) {
                object = jsonObject.getString(key);
            } else if (valueType == TYPE_JSON_OBJECT) {
                object = jsonObject.getJSONObject(key);
            } else if (valueType == TYPE_JSON_ARRAY) {
                object = jsonObject.getJSONArray(key);
            } else {
                return t;
            }
        } catch (Exception e) {
            Logger2.e(logTag, "getValueByTypeFinal: ", e);
            return t;
        }

        // For TYPE_INT the int from getInt is boxed to Integer, which matches the Integer that
        // autoboxing made of getInt's default.
        return (T) object;
    }

    /**
     * With the default of -1, a stored -1 cannot be told apart from a missing key. org.json also
     * converts values, so {"n":"7"} gives 7 and {"n":7.9} gives 7.
     */
    public static int getInt(String json, String key) {
        return getInt(json, key, -1);
    }

    public static int getInt(String json, String key, int defaultValue) {
        return getValue(json, key, defaultValue, TYPE_INT);
    }

    /**
     * org.json's getString turns non-string values into text, so {"n":5} yields "5"; a missing key
     * gives "".
     */
    public static String getString(String json, String key) {
        return getString(json, key, "");
    }

    public static String getString(String json, String key, String defaultValue) {
        return getValue(json, key, defaultValue, TYPE_STRING);
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        return (codec != null) ? codec.parseArray(json, clazz) : new ArrayList<>();
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return (codec != null) ? codec.parseObject(text, clazz) : null;
    }

    public static String toJSONString(Object object) {
        return (codec != null) ? codec.toJSONString(object) : "";
    }

}
