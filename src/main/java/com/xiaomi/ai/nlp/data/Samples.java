/*
 * Parses text lines into Sample objects, with one label index and one feature index shared across
 * all of them.
 */
package com.xiaomi.ai.nlp.data;

import com.xiaomi.ai.nlp.utils.HashIndex;

import java.util.ArrayList;
import java.util.List;

public class Samples {
  
  // 标签
  private HashIndex labelIndex;
  // 特征
  private HashIndex featureIndex;
  // 样本数据
  private List<Sample> samples;
  
  // 初始化标签和特征
  public Samples(HashIndex labelIndex, HashIndex featureIndex) {
    this.labelIndex = labelIndex;
    this.featureIndex = featureIndex;
    this.samples = new ArrayList<Sample>();
  }
  
  // 收集样本数据
  public void addSample(String sample) {
    // 去除样本的注释
    String[] fields = sample.replaceFirst("#.*$", "").split("\\s+");
    // A line needs a label and at least one feature.
    if (fields.length < 2) {
      throw new IllegalArgumentException("sample format error: " + sample);
    }
    // 组织样本的数据
    Sample s = new Sample();
    // 设置标签
    s.setLabel(fields[0], labelIndex);
    // 设置多个特征
    s.setFeatures(fields, 1, featureIndex);
    samples.add(s);
  }
  
  public HashIndex getFeatureIndex() {
    return featureIndex;
  }
  
  public HashIndex getLabelIndex() {
    return labelIndex;
  }
  
  public List<Sample> getSamples() {
    return samples;
  }
}
