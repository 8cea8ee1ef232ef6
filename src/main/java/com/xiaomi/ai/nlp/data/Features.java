/*
 * Collects a sample's features in insertion order, merging repeats by id.
 */
package com.xiaomi.ai.nlp.data;

import com.xiaomi.ai.nlp.utils.HashIndex;

import java.util.ArrayList;
import java.util.List;

public class Features {
  
  // 记录特征的数据
  private List<Feature> featureList;
  
  public Features() {
    featureList = new ArrayList<Feature>();
  }
  
  // 记录特征的数据
  public void addFeature(String feature, HashIndex index) {
    // 记录单个特征
    Feature ftr = new Feature();
    ftr.parse(feature, index);
    // 组织多个特征
    boolean match = false;
    // Linear scan: when the index gives an id already present, the values are summed. So "a:1"
    // then "a:2" with the same id leave one entry worth 3.0.
    for (int i = 0; i < featureList.size(); i++) {
      Feature it = featureList.get(i);
      if (it.fid() == ftr.fid()) {
        it.setFval(it.fval() + ftr.fval());
        match = true;
        break;
      }
    }
    if (!match) {
      featureList.add(ftr);
    }
  }
  
  // 获取特征的数据
  public List<Feature> features() {
    return featureList;
  }
  
}
