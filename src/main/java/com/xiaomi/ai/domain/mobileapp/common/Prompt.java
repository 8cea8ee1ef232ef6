package com.xiaomi.ai.domain.mobileapp.common;

import com.google.gson.JsonArray;

/**
 * Plain holder; both public fields start null.
 */
public class Prompt {

  public String text;
  public JsonArray items;
}
