/*
 * Implements JsonCodec with one Gson per codec that writes null fields as JSON null. The parse
 * methods swallow errors, returning a list that may be empty for arrays and null for objects.
 */
package com.xiaomi.xiaoailite.utils.json;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class GsonJsonCodec implements JsonCodec {

    private static final String logTag = "GsonImpl";

    private final Gson gson = createGson(true);

    private Gson createGson(boolean isEx) {
        GsonBuilder builder = new GsonBuilder();
        if (isEx) {
            builder.serializeNulls();
        }
        return builder.create();
    }

    @Override
    public <T> List<T> parseArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();

        if (StringUtils.isEmpty(json) || clazz == null || gson == null) {
            return list;
        }

        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(json);
            if (jsonElement == null) {
                return list;
            }

            JsonArray jsonArray = jsonElement.getAsJsonArray();
            if (null == jsonArray) {
                return list;
            }

            for (JsonElement element : jsonArray) {
                T t = gson.fromJson(element, clazz);
                list.add(t);
            }
        } catch (Exception exception) {
            Logger2.e(logTag, "parseArray Exception: ", exception);
        }
        return list;
    }

    @Override
    public <T> T parseObject(String json, Class<T> clazz) {
        if (StringUtils.isEmpty(json) || clazz == null || gson == null) {
            return null;
        }

        T t = null;
        try {
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            Logger2.e(logTag, "parseObject Exception: ", e);
        }

        return t;
    }

    @Override
    public String toJSONString(Object object) {
        if (gson != null) {
            return gson.toJson(object);
        } else {
            return "";
        }
    }

}
