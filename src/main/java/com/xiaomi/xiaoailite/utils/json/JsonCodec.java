/*
 * Common contract for the JSON backends: list parsing, object parsing and serialization.
 */
package com.xiaomi.xiaoailite.utils.json;

import java.util.List;

public interface JsonCodec {

    <T> List<T> parseArray(String json, Class<T> clazz);

    <T> T parseObject(String json, Class<T> clazz);

    String toJSONString(Object object);

}
