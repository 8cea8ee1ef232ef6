/*
 * Holds one shared Gson, which maps Java field names to lower-case underscore JSON names, and one
 * shared JsonParser; both are built once when the class loads.
 */
package com.xiaomi.ai.nlp.lattice.util;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

public class GsonUtils {
    private static final Gson underScoreGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();
    private static final JsonParser jsonParser = new JsonParser();

    public static JsonParser getJsonParser() {
        return jsonParser;
    }

    public static Gson getUnderScoreGson() {
        return underScoreGson;
    }
}
