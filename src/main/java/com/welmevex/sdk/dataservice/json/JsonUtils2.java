/*
 * Builds JSON text from status codes, key/value pairs and annotated Java objects. Object
 * conversion uses reflection: toJsonObject requires the class annotation JsonObject2, then walks
 * the class's own declared fields. Fields marked JsonField are copied as values, JsonObjectField
 * fields recurse into toJsonObject, and JsonListField fields go through toJsonArray, which in turn
 * recurses for non-primitive elements. A failure on one field is printed and that field is
 * skipped, but a missing class annotation anywhere in the graph throws out of the whole call.
 */
package com.welmevex.sdk.dataservice.json;

import android.text.TextUtils;
import android.util.Pair;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * json tool util
 */
public class JsonUtils2 {

    /**
     * 构造一个空的json
     */
    public static String emptyJson() {
        return new JSONObject().toString();
    }

    /**
     * 构造返回代码的json，返回格式为 {"data":{},"code":9000}
     */
    public static String buildCodeResponse(int code) {
        // data is always an empty object; ServiceConnector uses this as its failure response.
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            jsonObject.put("data", data);
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 将pair转化为json对象
     */
    public static String pairToJson(Pair<String, Object> field) {
        // An invalid pair gives "{}".
        JSONObject jsonObject = new JSONObject();
        if (isValidPair(field)) {
            try {
                // With Android's JSONObject a null second removes the key, and a NaN or infinite
                // number throws, leaving "{}".
                jsonObject.put(field.first, field.second);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Invalid pairs are skipped one by one. A repeated key keeps the last value: [("a",1),("a",2)]
     * gives {"a":2}.
     */
    public static String pairsToJson(List<Pair<String, Object>> fields) {
        JSONObject jsonObject = new JSONObject();
        if (fields != null && fields.size() > 0) {
            for (Pair<String, Object> pair : fields) {
                if (isValidPair(pair)) {
                    try {
                        jsonObject.put(pair.first, pair.second);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonObject.toString();
    }


    /**
     * 将java对象转成jsonObject
     * 注意：此方法的对象必须需要加注解，如果对象上没注解，则会抛出异常！
     */
    public static JSONObject toJsonObject(Object object) {
        // Null input gives null, which toJsonString turns into "{}" and the list converters skip.
        if (object == null) {
            return null;
        }

        Class clz = object.getClass();
        //如果没有JsonObject2注解则抛出异常
        JsonObject2 serialize = (JsonObject2) clz.getAnnotation(JsonObject2.class);
        // Unchecked, and the field loop below does not catch it, so an unannotated nested object
        // or list element aborts the outer conversion as well.
        if (serialize == null) {
            throw new RuntimeException("对象必须要要注解");
        }

        JSONObject jsonObject = new JSONObject();

        // Declared fields only: fields inherited from superclasses are never written, and key
        // order is not fixed.
        Field[] fields = clz.getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                JsonField jsonField = field.getAnnotation(JsonField.class);
                JsonObjectField jsonObjectField = field.getAnnotation(JsonObjectField.class);
                JsonListField jsonListField = field.getAnnotation(JsonListField.class);

                try {
                    String key = null;
                    Object value = null;
                    // Needed to read private fields.
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }

                    // If a field carries several annotations, JsonField wins, then
                    // JsonObjectField, then JsonListField.
                    if (jsonField != null) {
                        // The raw value is put as is; a null value makes put drop the key.
                        value = field.get(object);
                        key = jsonField.jsonFieldKey();
                    } else if (jsonObjectField != null) {
                        Object realObject = field.get(object);
                        // A null nested object returns null, so the key is dropped.
                        value = toJsonObject(realObject);
                        key = jsonObjectField.jsonObjectFieldKey();
                    } else if (jsonListField != null) {
                        Object objList = field.get(object);
                        // A null or non-List value skips the field entirely.
                        if (objList != null && objList instanceof java.util.List) {
                            value = toJsonArray((List) objList);
                            key = jsonListField.jsonListFieldKey();
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    jsonObject.put(key, value);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonObject;
    }

    /**
     * Each element must be an annotated object: a String or Integer element throws, since its
     * class lacks JsonObject2. Null elements are skipped.
     */
    public static String listToJson(List<?> list) {
        JSONArray jsonArray = new JSONArray();
        if (list != null && list.size() > 0) {
            for (Object o : list) {
                JSONObject jsonObject = toJsonObject(o);
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                }
            }
        }
        return jsonArray.toString();
    }

    /**
     * 是否是一个合格的pair
     */
    public static boolean isValidPair(Pair<String, Object> field) {
        // Requires a non-null pair with a non-null, non-empty key; the value may be anything.
        return field != null && !TextUtils.isEmpty(field.first);
    }

    /**
     * 判断object是否是基础类型
     */
    public static boolean isPrimitive(Object object) {
        // Boxed primitives and String only; other Number types such as BigDecimal are not matched
        // and would go through toJsonObject.
        return
          (object instanceof Byte) ||
            (object instanceof Short) ||
            (object instanceof Character) ||
            (object instanceof Boolean) ||
            (object instanceof Integer) ||
            (object instanceof Float) ||
            (object instanceof Double) ||
            (object instanceof Long) ||
            (object instanceof String);
    }

    /**
     * 将java对象转成json
     * 注意：此方法的对象必须需要加注解，如果对象上没注解，则会抛出异常！
     */
    public static String toJsonString(Object obj) {
        JSONObject jsonObject = toJsonObject(obj);
        // A null object gives "{}".
        return jsonObject == null ? emptyJson() : jsonObject.toString();
    }

    /**
     * Nulls are skipped, primitives and strings are put directly, others are converted as
     * annotated objects. For example [1, "a", null] gives [1,"a"]; a nested List element is not
     * primitive and throws.
     */
    public static JSONArray toJsonArray(List list) {
        JSONArray jsonArray = new JSONArray();
        if (list != null && list.size() > 0) {
            for (Object o : list) {
                if (o == null) {
                    continue;
                }
                if (isPrimitive(o)) {
                    jsonArray.put(o);
                } else {
                    JSONObject jsonObject = toJsonObject(o);
                    if (jsonObject != null) {
                        jsonArray.put(jsonObject);
                    }
                }
            }
        }
        return jsonArray;
    }

}
