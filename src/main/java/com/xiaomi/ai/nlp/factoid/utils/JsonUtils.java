/*
 * Converts a Gson array into a Java list of strings.
 */
package com.xiaomi.ai.nlp.factoid.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    /**
     * The array's elements as strings, in order.
     */
    public static List<String> JsonArrayToStrList(JsonArray array) {
        List<String> list = new ArrayList<>(array.size());
        for (JsonElement e : array) {
            // Numbers and booleans come out as their text; a JsonNull or an object element throws.
            list.add(e.getAsString());
        }
        return list;
    }
}
