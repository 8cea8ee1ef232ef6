/*
 * Assigns each distinct string a dense integer id in order of first appearance. A map gives string
 * to id and a parallel list gives id back to string, so both lookups are constant time.
 */
package com.xiaomi.ai.nlp.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HashIndex {
  private Map<String, Integer> keyToIndex = new HashMap<String,Integer>();
  private List<String> keys = new ArrayList<String>();

  public boolean containsKey(String key) {
    return keyToIndex.containsKey(key);
  }
  public Map<String,Integer> getKeyToIndex()
  {
    return this.keyToIndex;
  }

  /**
   * An unseen key gets the current size as its id, so the first key gets 0 and the second gets 1;
   * this is the only synchronized method.
   */
  public synchronized int indexOf(String key) {
    if (keyToIndex.containsKey(key)) {
      return this.keyToIndex.get(key);
    } else {
      int index = keys.size();
      this.keyToIndex.put(key, index);
      keys.add(key);
      return index;
    }
  }

  public String keyOf(int index) {
    String key = null;
    // Returns null for -1 or for any index at or past the size.
    if (index != -1 && index < keys.size()) {
      key = keys.get(index);
    }
    return key;
  }

  public int size()
  {
    return keys.size();
  }

}
