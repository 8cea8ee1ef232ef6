/*
 * Gson-mapped prompt text plus an items array read from either an items or a hints key.
 */
package com.xiaomi.ai.domain.mobileapp.common;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

public class Prompt {

  public String text;
  @SerializedName(value = "items", alternate = "hints")
  public JsonArray items;
}
