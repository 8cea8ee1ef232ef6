/*
 * Holds a parser's output: the query with recognized spans replaced by tags, and the entities
 * keyed by their position in that tagged text.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.xiaomi.ai.nlp.factoid.entities.Entity;

import java.util.TreeMap;

/**
 * 用于保存 Parser 解析的信息
 * 在parse过程中，使用parse过的句式pattern代替原文将有范畴信息的pattern放到entityMap中
 */
public class ParseResult {
    // parse句式
    private String resultPattern;
    // 原文中含有范畴信息的pattern位置映射
    private TreeMap<Integer, Entity> entityMap;

    /**
     * 构造方法
     * @param resultPattern parse后的句式
     * @param entityMap entity列表
     */
    public ParseResult(String resultPattern, TreeMap<Integer, Entity> entityMap) {
        this.resultPattern = resultPattern;
        this.entityMap = entityMap;
    }

    /**
     * Returns the stored map itself, so callers share and can change it.
     */
    public TreeMap<Integer, Entity> getEntityMap() {
        return entityMap;
    }

    public String getResultPattern() {
        return resultPattern;
    }
}
