package com.xiaomi.ai.nlp.factoid.utils;

import java.util.Map;

public class MapUtils {
    /**
     * The value stored under key, or defaultValue when the key is absent or maps to null.
     */
    public static <K, V> V getOrDefault(Map<K, V> map, K key, V defaultValue) {
        V value = map.get(key);
        return value == null ? defaultValue : value;
    }
}
