/*
 * Implements JsonCodec with Jackson. Each parse call builds its own ObjectMapper that ignores
 * unknown properties and matches property names regardless of case, while serialization uses a
 * default mapper. Failures are logged and turned into an empty list, null or an empty string.
 */
package com.xiaomi.xiaoailite.utils.json;

import com.blankj.utilcode.util.StringUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class JacksonJsonCodec implements JsonCodec {
    private static final String logTag = "JacksonImpl";

    /**
     * Effect of the two settings: {"Name":"a","extra":1} fills a property named name and skips
     * extra instead of failing. A new mapper on every call means no mapper state is shared between
     * calls or threads.
     */
    private ObjectMapper createMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
        return mapper;
    }

    @Override
    public <T> List<T> parseArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (StringUtils.isEmpty(json) || clazz == null) {
            return list;
        }

        try {
            ObjectMapper mapper = createMapper();
            TypeFactory typeFactory = mapper.getTypeFactory();
            if (typeFactory == null) {
                return list;
            }

            JavaType type = typeFactory.constructCollectionType(List.class, clazz);
            // On failure the fresh empty list below is returned, never a partial one.
            return mapper.readValue(json, type);
        } catch (Exception e) {
            Logger2.e(logTag, "parseArray Exception: ", e);
        }

        return list;
    }

    @Override
    public <T> T parseObject(String json, Class<T> clazz) {
        if (StringUtils.isEmpty(json) || clazz == null) {
            return null;
        }

        // String targets skip parsing and return the input text unchanged, so "\"abc\"" comes back
        // with its quotes rather than as abc.
        if(clazz.equals(String.class)){
            return (T)json;
        }

        T t = null;
        try {
            ObjectMapper mapper = createMapper();
            t = mapper.readValue(json, clazz);
        } catch (Exception e) {
            Logger2.e(logTag, "parseObject Exception: ", e);
        }
        return t;
    }

    @Override
    public String toJSONString(Object object) {
        // A null object gives "", and so does a serialization failure.
        if (object == null) {
            return "";
        }

        String result = "";
        try {
            ObjectMapper mapper = new ObjectMapper();
            result = mapper.writeValueAsString(object);
        } catch (Exception e) {
            Logger2.e(logTag, "toJSONString Exception: ", e);
        }
        return result;
    }

}
