/*
 * Loads a line-based CRF model from a stream into label names, unigram and bigram templates, and
 * one feature-to-weight map. It then scores label choices for a CrfSample by summing weights.
 * loadModel must run before either calcCost overload, since both read what it fills. Keys absent
 * from the map add nothing to the score.
 */
package com.xiaomi.ai.nlp.crf;

import com.xiaomi.ai.nlp.data.CrfSample;
import com.xiaomi.ai.nlp.utils.CrfTemplate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CrfModel {
  
  // X向量的维度大小
  private int xSize;
  // 一元模板特征
  private ArrayList<CrfTemplate> uTemplates;
  // 二元模板特征
  private ArrayList<CrfTemplate> bTemplates;
  // 标签名字
  private ArrayList<String> yNames;
  // 模型特征权重集合
  private Map<String, Double> weights;
  
  public CrfModel() {
    xSize = 0;
    uTemplates = new ArrayList<>();
    bTemplates = new ArrayList<>();
    yNames = new ArrayList<>();
    weights = new HashMap<>();
  }
  
  /**
   * Lines in the global section without the xsize: prefix are ignored. The split limit of 2 keeps
   * any later colons in the value, which then fails the integer parse and is rethrown with the
   * whole line.
   */
  private void parseXSize(String line) {
    if (line.startsWith("xsize:")) {
      String[] fields = line.split(":", 2);
      try {
        xSize = Integer.parseInt(fields[1].trim());
      } catch (NumberFormatException ex) {
        throw new NumberFormatException("xsize is not int, error line:" + line);
      }
    }
  }
  
  /**
   * Requires exactly two tab-separated columns, the key and then the weight. A repeated key
   * replaces the earlier weight, and unigram and bigram entries share this one map.
   */
  private void parseWeight(String line) {
    String[] fields = line.split("\t");
    if (fields.length != 2) {
      throw new IllegalArgumentException("feature's weight cols not equal 2, error line:" + line);
    }
    try {
      String feature = fields[0];
      double value = Double.parseDouble(fields[1]);
      weights.put(feature, value);
    } catch (NumberFormatException ex) {
      throw new NumberFormatException("feature has invalid weight, error line:" + line);
    }
  }
  
  /**
   * Sums bigram weights for moving from lastY to y at posId. For example, a rendered feature F
   * with lastY A and y B looks up the key "F A/B". Templates the sample cannot render (null) are
   * skipped.
   */
  public double calcCost(CrfSample sample, String lastY, int posId, String y) {
    double cost = 0;
    for (CrfTemplate bTemplate: bTemplates) {
      String bFeature = sample.extractFeature(bTemplate, posId);
      if (bFeature != null) {
        bFeature = bFeature + " " + lastY + "/" + y;
        if (weights.containsKey(bFeature)) {
          cost += weights.get(bFeature);
        }
      }
    }
    return cost;
  }
  
  /**
   * Unigram counterpart: each rendered template F with label y looks up "F y", so the total is
   * zero when no key matches.
   */
  public double calcCost(CrfSample sample, int posId, String y) {
    double cost = 0;
    for (CrfTemplate uTemplate: uTemplates) {
      String uFeature = sample.extractFeature(uTemplate, posId);
      if (uFeature != null) {
        // U + " " + y
        uFeature = uFeature + " " + y;
        if (weights.containsKey(uFeature)) {
          cost += weights.get(uFeature);
        }
      }
    }
    return cost;
  }
  
  public Map<String, Double> getWeights() {
    return weights;
  }
  
  /**
   * Switches section on each bracketed header line. A header matches by prefix, so any text after
   * its colon is ignored.
   */
  public void loadModel(InputStream in) throws IOException {
    BufferedReader br = new BufferedReader(new InputStreamReader(in));
    String line = new String();
    String section = "";
    try {
      while ((line = br.readLine()) != null) {
        // 过滤无用的行
        if (line.equals("") || line.startsWith("#")) {
          continue;
        }
        // 获取模型数据
        if (line.startsWith("[global]:")) {
          section = "global";
          continue;
        } else if (line.startsWith("[y_names]:")) {
          section = "y_names";
          continue;
        } else if (line.startsWith("[template]:")) {
          section = "template";
          continue;
        } else if (line.startsWith("[u_features]:")) {
          section = "u_features";
          continue;
        } else if (line.startsWith("[b_features]:")) {
          section = "b_features";
          continue;
        }
        // A content line seen before the first header leaves section empty and reaches the default
        // case, which rejects the file.
        switch(section) {
          case "global":
            parseXSize(line); 
            break;
          case "y_names":
            yNames.add(line);
            break;
          case "template":
            // Template lines starting with neither U nor B are dropped without error.
            if (line.startsWith("U")) {
              uTemplates.add(new CrfTemplate(line));
            }
            if (line.startsWith("B")) {
              bTemplates.add(new CrfTemplate(line));
            }
            break;
          case "u_features":
          case "b_features":
            parseWeight(line);
            break;
          default:
            throw new IllegalArgumentException("file format error: " + line);
        }
      }
    } finally {
      // Closing the reader also closes the caller's stream, even when parsing throws.
      br.close();
    }
  }
}
