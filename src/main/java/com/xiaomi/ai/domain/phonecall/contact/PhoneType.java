/*
 * Builds static lookup tables once, during class initialization, from the "phoneCall.entities"
 * resource, which holds one JSON object per line. Only lines whose slot is "norm_tag" are used,
 * and lines that are blank or start with "#" are skipped. Each token and its norm token both point
 * to one shared TypeItem per idx. Any read or parse failure rethrows as RuntimeException, so the
 * class fails to initialize.
 */
package com.xiaomi.ai.domain.phonecall.contact;

import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PhoneType {

  private static Map<Integer, TypeItem> idxMap = new HashMap<>();
  private static Map<String, TypeItem> tagMap = new HashMap<>();
  private static List<String> tags = new ArrayList<>();

  static {
    // init idxMap, tagMap and tags

    try (InputStream inputStream = EdgeUpdatedResourceLoader.getResourceStream("phoneCall.entities");
         BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))
    ) {

      String line = null;
      while ((line = reader.readLine()) != null) {
        if (line.startsWith("#") || line.isEmpty()) continue;
        JSONObject typeJson = new JSONObject(line);
        String slot = typeJson.optString("slot");
        if (slot != null && slot.equals("norm_tag")) {
          String tag = typeJson.optString("token");
          String norm_tag = typeJson.optString("norm_token");
          JSONObject nlpInfoJson = typeJson.optJSONObject("meta");
          if (tag == null || norm_tag == null || nlpInfoJson == null) {
            continue;
          }

          // optInt returns 0 when idx or mask is absent, so such lines share the idx 0 item.
          int idx = nlpInfoJson.optInt("idx");
          int mask = nlpInfoJson.optInt("mask");
          // The first line seen for an idx fixes its mask and norm tag. Later lines with the same
          // idx only add tag aliases.
          if (!idxMap.containsKey(idx)) {
            idxMap.put(idx, new TypeItem(idx, mask, norm_tag));
          }
          TypeItem typeItem = idxMap.get(idx);

          tagMap.put(tag, typeItem);
          tagMap.put(norm_tag, typeItem);
        }
      }

      // Contains both raw and normalized tokens, in HashMap key order.
      tags.addAll(tagMap.keySet());
    } catch (Exception e) {
      throw new RuntimeException("failed to init static PhoneType", e);
    }
  }

  public static int getIdxByTag(String tag) {
    if (tagMap.containsKey(tag)) {
      return tagMap.get(tag).getIdx();
    } else {
      // return unknown
      return 6;
    }
  }

  public static String getNormTag(String tag) {
    if (tagMap.containsKey(tag)) {
      return tagMap.get(tag).getNormTag();
    } else {
      return "";
    }
  }

  public static String getNormTagByIdx(int idx) {
    if (idxMap.containsKey(idx)) {
      return idxMap.get(idx).getNormTag();
    } else {
      return "";
    }
  }

  public static List<String> getTags() {
    return tags;
  }

  /**
   * Identical strings are equal even if unknown. Otherwise both tags must be loaded and resolve to
   * the same idx, so a token and its own norm token compare equal.
   */
  public static boolean isEqual(String tag_1, String tag_2) {
    if (tag_1.equals(tag_2)) {
      return true;
    }
    if (!tagMap.containsKey(tag_1) || !tagMap.containsKey(tag_2)) {
      return false;
    }
    if (tagMap.get(tag_1).getIdx() != tagMap.get(tag_2).getIdx()) {
      return false;
    }
    return true;
  }

  static class TypeItem {
    private int idx;
    private int mask;
    private String normTag;

    public TypeItem(int idx, int mask, String normTag) {
      this.idx = idx;
      this.mask = mask;
      this.normTag = normTag;
    }

    public int getIdx() {
      return idx;
    }

    public int getMask() {
      return mask;
    }

    public String getNormTag() {
      return normTag;
    }
  }
}
