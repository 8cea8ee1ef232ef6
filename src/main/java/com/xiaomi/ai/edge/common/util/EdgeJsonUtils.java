/*
 * Serializes objects to JSON with one shared Gson that renames camelCase fields to snake_case, so
 * lastAnswer becomes last_answer.
 */
package com.xiaomi.ai.edge.common.util;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Json tool.
 */
public class EdgeJsonUtils {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    public static String toJsonString(Object obj) {
        return GSON.toJson(obj);
    }
}
