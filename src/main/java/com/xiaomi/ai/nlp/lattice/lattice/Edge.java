/*
 * A directed edge of the word lattice between two nodes fixed at construction. The decoding passes
 * overwrite its score and info, and getRenderInfo turns info into a display copy.
 */
package com.xiaomi.ai.nlp.lattice.lattice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 词网路图中的边
 */
public class Edge {

  protected final Node fromNode;
  protected final Node toNode;
  /**
   * edge中的info存放一些调试信息
   */
  protected JsonObject info;
  /**
   * edge中的得分，在使用bigram或者ngram时该得分代表了从fromNode到toNode的logprob
   */
  protected double score;

  // 包级可见的构造函数
  Edge(Node fromNode, Node toNode, double score) {
    this.score = score;
    this.fromNode = fromNode;
    this.toNode = toNode;
    this.info = new JsonObject();
  }

  public Node getFromNode() {
    return fromNode;
  }

  public JsonObject getInfo() {
    return info;
  }

  /**
   * Numbers become strings with three decimals in the default locale, so 2.34567 becomes "2.346";
   * every other value goes through getAsString, so info is expected to hold only primitives.
   */
  public JsonObject getRenderInfo() {
    JsonObject jsonObject = new JsonObject();
    for (Map.Entry<String, JsonElement> e : info.entrySet()) {
      if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber()) {
        jsonObject.addProperty(e.getKey(), String.format("%.3f", e.getValue().getAsFloat()));
      } else {
        jsonObject.addProperty(e.getKey(), e.getValue().getAsString());
      }
    }
    return jsonObject;
  }

  public double getScore() {
    return this.score;
  }

  public Node getToNode() {
    return toNode;
  }

  public void setInfo(JsonObject info) {
    this.info = info;
  }

  public void setScore(double score) {
    this.score = score;
  }
}
