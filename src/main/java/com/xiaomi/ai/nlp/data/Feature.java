/*
 * Represents one feature as an integer id from a HashIndex plus a numeric value, parsed from
 * name:value text.
 */
package com.xiaomi.ai.nlp.data;

import com.xiaomi.ai.nlp.utils.HashIndex;

public class Feature {
  // 特征ID，索引的ID
  private int featureId;
  // 特征的权重值
  private double featureValue;
  
  // 判定是否是相同的特征
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Equality compares only the id, so two features with different values are equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Feature feature = (Feature) o;
    if (featureId != feature.featureId) {
      return false;
    }
    return true;
  }
  
  // 获取特征ID
  public int fid() {
    return featureId;
  }
  
  // 获取特征的值
  public double fval() {
    return featureValue;
  }
  
  // 解析特征的输入
  public void parse(String feature, HashIndex index) {
    String[] fields = feature.split(":");
    if (fields.length != 2) {
      throw new IllegalArgumentException("feature delimiter error: " + feature);
    }
    try {
      // 获取特征
      featureId = index.indexOf(fields[0]);
      // 获取权重
      featureValue = Double.parseDouble(fields[1]);
    } catch (NumberFormatException ex) {
      throw new NumberFormatException("feature value error: " + feature);
    }
  }
  
  public void setFid(int fid) {
    this.featureId = fid;
  }
  
  public void setFval(double fval) {
    this.featureValue = fval;
  }
  
}
