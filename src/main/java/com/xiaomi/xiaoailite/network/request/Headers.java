/*
 * Ordered header store that drops null keys and null values. Request collects headers into it, and
 * HttpRawCall applies them in insertion order.
 */
package com.xiaomi.xiaoailite.network.request;

import java.util.LinkedHashMap;
import java.util.Set;

public class Headers {

  public static final String ACCEPT = "Accept";
  public static final String CONTENT_TYPE = "Content-Type";
  public static final String CONNECTION = "Connection";

  public LinkedHashMap<String, String> map;

  public Headers() {
    init();
  }

  private void init() {
    map = new LinkedHashMap<>();
  }

  public String get(String key) {
    return map.get(key);
  }

  public Set<String> getNames() {
    return map.keySet();
  }

  /**
   * Entries from the other Headers win over existing ones with the same name, and a replaced name
   * keeps its original position.
   */
  public void put(Headers otherHeaders) {
    if (otherHeaders != null
        && otherHeaders.map != null
        && !otherHeaders.map.isEmpty()) {
      map.putAll(otherHeaders.map);
    }
  }

  public void put(String key, String value) {
    if (key != null && value != null) {
      map.put(key, value);
    }
  }
}
