/*
 * Holds one recognized intention for a query as mutable fields, plus three Gson containers for
 * intention details, debug data and alternative intentions. Sorting a list of these with compareTo
 * puts the highest score first. The copy constructor copies the scalar fields and shares the JSON
 * containers with its source.
 */
package com.xiaomi.ai.nlp.lattice.intention;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 一个泛化的intention类型。
 */
public class BaseIntention implements Comparable<BaseIntention> {
  /**
   * Created empty by the field initializer; the copy constructor then replaces it with the
   * source's object.
   */
  private JsonObject intentionInfo = new JsonObject();
  private JsonObject debugInfo;
  private String query;
  /**
   * 识别出来的域
   */
  private String domain;
  /**
   * 分数，用于排序
   */
  private double score;
  private String action;
  /**
   * 判断完整性的结果
   */
  private boolean complete;
  /**
   * 该意图的可能性
   */
  private double prob;
  /**
   * 可选的intention列表
   */
  private JsonArray optIntentions;

  /**
   * Only the two JSON objects exist after this; query, domain, action and optIntentions stay null,
   * score and prob are 0, and complete is false.
   */
  public BaseIntention() {
    this.debugInfo = new JsonObject();
  }

  /**
   * The JsonObject and JsonArray fields are assigned by reference, so editing intentionInfo,
   * debugInfo or optIntentions on the copy also changes the source.
   */
  public BaseIntention(BaseIntention intention) {
    this.query = intention.query;
    this.domain = intention.domain;
    this.score = intention.score;
    this.action = intention.action;
    this.complete = intention.complete;
    this.prob = intention.prob;
    this.optIntentions = intention.optIntentions;
    this.debugInfo = intention.debugInfo;
    this.intentionInfo = intention.intentionInfo;
  }

  /**
   * The arguments are swapped to get descending order: with scores 0.9 and 0.3, the 0.9 intention
   * compares as smaller and sorts first.
   */
  @Override
  public int compareTo(BaseIntention o) {
    return Double.compare(o.score, this.score);
  }

  public String getAction() {
    return action;
  }

  public JsonObject getDebugInfo() {
    return debugInfo;
  }

  public String getDomain() {
    return domain;
  }

  public JsonObject getIntentionInfo() {
    return intentionInfo;
  }

  public JsonArray getOptIntentions() {
    return optIntentions;
  }

  public double getProb() {
    return prob;
  }

  public String getQuery() {
    return query;
  }

  public double getScore() {
    return score;
  }

  public boolean isComplete() {
    return complete;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public void setComplete(boolean complete) {
    this.complete = complete;
  }

  public void setDebugInfo(JsonObject debugInfo) {
    this.debugInfo = debugInfo;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public void setIntentionInfo(JsonObject intentionInfo) {
    this.intentionInfo = intentionInfo;
  }

  public void setOptIntentions(JsonArray optIntentions) {
    this.optIntentions = optIntentions;
  }

  public void setProb(double prob) {
    this.prob = prob;
  }

  public void setQuery(String query) {
    this.query = query;
  }

  public void setScore(double score) {
    this.score = score;
  }
}
