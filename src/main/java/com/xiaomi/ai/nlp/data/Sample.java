/*
 * Pairs one label id with its merged features, both resolved through HashIndex objects passed in
 * by the caller.
 */
package com.xiaomi.ai.nlp.data;

import com.xiaomi.ai.nlp.utils.HashIndex;

public class Sample {
  
  // labelId
  private int labelId;
  // 特征
  private Features featureSet;
  
  // 记录特征的数据
  public Sample() {
    // -1 marks a sample whose label has not been set.
    labelId = -1;
    featureSet = new Features();
  }
  
  // 获取多个特征
  public Features features() {
    return featureSet;
  }
  
  // 获取标签的ID
  public int label() {
    return labelId;
  }
  
  // 设置特征的数据
  public void setFeatures(String[] fields, int startIndex, HashIndex index) {
    // Fields before startIndex are skipped.
    for (int i = startIndex; i < fields.length; i++) {
      // 记录多个特征
      featureSet.addFeature(fields[i], index);
    }
  }
  
  // 设置标签的ID
  public void setLabel(String label, HashIndex index) {
    labelId = index.indexOf(label);
  }
}
