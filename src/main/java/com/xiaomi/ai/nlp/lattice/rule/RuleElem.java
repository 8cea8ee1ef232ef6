/*
 * One element of a rule pattern: a token, the slot it refers to with an optional value and type,
 * start and end flags, a maximum route distance and a position index. Equality and hashing look
 * only at token and refSlot. The hash is cached until one of these two changes through its setter.
 */
package com.xiaomi.ai.nlp.lattice.rule;

import com.xiaomi.ai.nlp.lm.util.StringUtils;

public class RuleElem {
  private boolean end;
  /**
   * Cached hash of token/refSlot; 0 means not yet computed, so a real hash of 0 is recomputed on
   * every call.
   */
  private int hashCache;
  private int index;
  // 最大路由距离,限制compatible
  private int maxWind;
  private String normToken;
  private String refSlot;
  private RefSlotType refSlotType;
  private String refSlotValue;
  private boolean start;
  private String token;

  public RuleElem() {
    this.hashCache = 0;
    this.start = false;
    this.end = false;
    this.maxWind = -1;
    this.refSlotType = RefSlotType.STRING;
  }

  /**
   * Copies every field except the hash cache, which starts again at 0.
   */
  public RuleElem(RuleElem ruleElemCopy) {
    this.hashCache = 0;
    this.start = false;
    this.end = false;
    this.maxWind = -1;
    this.token = ruleElemCopy.getToken();
    this.normToken = ruleElemCopy.getNormToken();
    this.refSlot = ruleElemCopy.getRefSlot();
    this.refSlotValue = ruleElemCopy.getRefSlotValue();
    this.refSlotType = ruleElemCopy.refSlotType;
    this.start = ruleElemCopy.isStart();
    this.end = ruleElemCopy.isEnd();
    this.maxWind = ruleElemCopy.maxWind;
    this.index = ruleElemCopy.index;
  }

  public RuleElem(RuleElem ruleElemCopy, String token) {
    this(ruleElemCopy);
    this.token = token;
  }

  public RuleElem(RuleElem ruleElemCopy, String token, String refSlot) {
    this(ruleElemCopy);
    this.token = token;
    this.refSlot = refSlot;
  }

  /**
   * Leaves normToken null, index 0 and both start and end false.
   */
  public RuleElem(String token, String refSlot, String refSlotValue) {
    this.hashCache = 0;
    this.start = false;
    this.end = false;
    this.maxWind = -1;
    this.token = token;
    this.refSlot = refSlot;
    this.refSlotValue = refSlotValue;
    this.refSlotType = RefSlotType.STRING;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof RuleElem) {
      // Throws NullPointerException when this element's token or refSlot is null.
      return token.equals(((RuleElem) obj).token) && refSlot.equals(((RuleElem) obj).refSlot);
    }
    return false;
  }

  public int getIndex() {
    return this.index;
  }

  public int getMaxWind() {
    return this.maxWind;
  }

  public String getNormToken() {
    return this.normToken;
  }

  public RefSlotType getRefRefSlotType() {
    return this.refSlotType;
  }

  public String getRefSlot() {
    return this.refSlot;
  }

  public String getRefSlotValue() {
    return this.refSlotValue;
  }

  public String getToken() {
    return this.token;
  }

  @Override
  public int hashCode() {
    // Uses the same polynomial as String.hashCode over "token/refSlot"; a null part enters the
    // string as "null".
    String token = this.token + "/" + this.refSlot;
    int h = this.hashCache;
    if (h == 0 && token.length() > 0) {
      char[] chars = token.toCharArray();

      for (int i = 0; i < chars.length; ++i) {
        char val = chars[i];
        h = 31 * h + val;
      }

      this.hashCache = h;
    }

    return h;
  }

  public boolean isEnd() {
    return this.end;
  }

  public boolean isStart() {
    return this.start;
  }

  /**
   * For example, token "play", refSlot "action", a blank value, start true and maxWind 2 render as
   * "play/action,is_start:true,max_wind:2"; false flags and a maxWind of -1 are left out.
   */
  public String render() {
    StringBuilder ruleElemRender = new StringBuilder();
    ruleElemRender.append(this.token);
    ruleElemRender.append("/");
    ruleElemRender.append(this.refSlot);
    if (StringUtils.isNotBlank(this.refSlotValue)) {
      ruleElemRender.append("=");
      ruleElemRender.append(this.refSlotValue);
    }

    if (this.start) {
      ruleElemRender.append(",");
      ruleElemRender.append("is_start");
      ruleElemRender.append(":");
      ruleElemRender.append(this.start);
    }

    if (this.end) {
      ruleElemRender.append(",");
      ruleElemRender.append("is_end");
      ruleElemRender.append(":");
      ruleElemRender.append(this.end);
    }

    if (this.maxWind != -1) {
      ruleElemRender.append(",");
      ruleElemRender.append("max_wind");
      ruleElemRender.append(":");
      ruleElemRender.append(this.maxWind);
    }

    return ruleElemRender.toString();
  }

  public void setEnd(boolean end) {
    this.end = end;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setMaxWind(int maxWind) {
    this.maxWind = maxWind;
  }

  public void setNormToken(String normToken) {
    this.normToken = normToken;
  }

  public void setRefRefSlotType(RefSlotType refSlotType) {
    this.refSlotType = refSlotType;
  }

  public void setRefSlot(String refSlot) {
    // Resets the cache because refSlot feeds the hash.
    this.hashCache = 0;
    this.refSlot = refSlot;
  }

  public void setRefSlotValue(String refSlotValue) {
    this.refSlotValue = refSlotValue;
  }

  public void setStart(boolean start) {
    this.start = start;
  }

  public void setToken(String token) {
    this.hashCache = 0;
    this.token = token;
  }

  @Override
  public String toString() {
    // hash shows the cached value, which is 0 until hashCode has run since the last change to
    // token or refSlot.
    return "RuleElem{token='" + this.token + '\'' + ", refSlot='" + this.refSlot + '\'' + ", hash=" + this.hashCache + ", maxWind=" + this.maxWind + ", isStart=" + this.start + ", isEnd=" + this.end + '}';
  }
}
