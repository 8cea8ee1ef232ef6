/*
 * Holds one sequence sample as a fixed grid of token rows by column fields, filled row by row
 * through addToken, and renders CRF templates against it. extractFeature reads only the rows added
 * so far (tokenIndex). Positions before or after those rows become boundary tags, up to eight
 * positions away.
 */
package com.xiaomi.ai.nlp.data;

import com.xiaomi.ai.nlp.utils.CrfTemplate;

// CRF的一个样本，包括多个Token，每一个Token包含多个标签
public class CrfSample {
  
  // CRF特征边界信息，最大偏移量为-8和8
  private static final int MAX_OFFSET = 8;
  /**
   * Index k holds the tag for k+1 positions before the first token. The offset limit keeps every
   * lookup within the eight entries.
   */
  private static final String[] PREV_BOUNDARY_TAGS = { "_B-1", "_B-2", "_B-3",
      "_B-4", "_B-5", "_B-6", "_B-7", "_B-8"};
  private static final String[] NEXT_BOUNDARY_TAGS = { "_B+1", "_B+2", "_B+3",
      "_B+4", "_B+5", "_B+6", "_B+7", "_B+8"};
  
  // 样本的Token数据
  private String[][] tokens;
  
  // 当前执行的位置
  private int tokenIndex;
  
  // 设置初始值
  public CrfSample(int rowSize, int colSize) {
    tokens = new String[rowSize][colSize];
    tokenIndex = 0;
  }
  
  /**
   * Splits on tabs; the field count must equal the column count given to the constructor.
   */
  public boolean addToken(String tokenInfo) {
    String[] fields = tokenInfo.split("\t");
    return addToken(fields);
  }
  
  public boolean addToken(String[] tokenFields) {
    // Returns false once every allocated row is filled, instead of growing the grid.
    if (tokenIndex == tokens.length) {
      return false;
    }
    
    if (tokenFields.length != tokens[tokenIndex].length) {
      throw new IllegalArgumentException("tokenInfo length error, except length:"
          + tokens[tokenIndex].length + ", but receive length:" + tokenFields.length);
    }
    // 增加Token的标签数据
    System.arraycopy(tokenFields, 0, tokens[tokenIndex], 0, tokenFields.length);
    // 标志索引的位置
    tokenIndex += 1;
    return true;
  }
  
  /**
   * Returns the template name alone when the template has no offsets. Returns null when any offset
   * or posId is out of range. Otherwise returns the name, a colon, then the selected values joined
   * by slashes.
   */
  public String extractFeature(CrfTemplate template, int posId) {
    int[][] templateOffsets = template.getOffsets();
    // 获取模板特征的模版
    String templateName = template.getTemplateName();
    // 如果模板没有偏移量，直接返回模板名
    if (templateOffsets == null) {
      return templateName;
    }
    // 最大缓存的长度
    int paramCount = templateOffsets.length;
    String[] features = new String[paramCount];
    // 按模板的每个偏移量取出特征的数据
    for (int i = 0; i < templateOffsets.length; i++) {
      // 特征的行偏移量
      int row = templateOffsets[i][0];
      // 特征的列信息
      int col = templateOffsets[i][1];
      int idx = posId + row;
      int maxCol = tokens[0].length;
      // 验证偏移量的范围，偏移量超过范围，模板错误
      if (row < -MAX_OFFSET || row > MAX_OFFSET
          || col < 0 || col >= maxCol
          || posId < 0 || posId >= tokenIndex) {
        return null;
      }
      // 位置超出样本范围时使用边界标记
      if (idx < 0) {
        // Example: posId 0 with row -2 gives idx -2, so index 1, "_B-2". With 3 tokens, posId 2
        // and row 1 give idx 3 and "_B+1".
        features[i] = PREV_BOUNDARY_TAGS[-idx - 1];
      } else if (idx >= tokenIndex) {
        features[i] = NEXT_BOUNDARY_TAGS[idx - tokenIndex];
      } else {
        features[i] = tokens[idx][col];
      }
    }
    // 组织特征的数据
    StringBuilder sbFeature = new StringBuilder();
    sbFeature.append(templateName).append(":");
    for (int i = 0; i < paramCount; i++) {
      sbFeature.append(features[i]);
      if (i < paramCount - 1) {
        sbFeature.append("/");
      }
    }
    return sbFeature.toString();
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // 拼装tokens信息
    for (int i = 0; i < tokens.length; i++) {
      for (int j = 0; j < tokens[i].length; j++) {
        sb.append(tokens[i][j]);
        if (j < tokens[i].length - 1) {
          sb.append("/");
        }
      }
      
      if (i < tokens.length - 1) {
        sb.append(" ");
      }
    }
    return sb.toString();
  }
  
}
