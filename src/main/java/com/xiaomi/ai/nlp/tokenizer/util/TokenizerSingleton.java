/*
 * Shares one XiaomiSegmenter, created and initialized eagerly when the class loads, and forwards
 * each segment overload to it unchanged.
 */
package com.xiaomi.ai.nlp.tokenizer.util;

import com.xiaomi.ai.nlp.tokenizer.XiaomiSegmenter;
import com.xiaomi.ai.nlp.tokenizer.domain.DomainData;

import java.util.List;
import java.util.Set;

public class TokenizerSingleton {

    /**
     * Built during class initialization, so a RuntimeException from the constructor surfaces as an
     * ExceptionInInitializerError on first use of the class.
     */
    private static TokenizerSingleton instance = new TokenizerSingleton();
    private XiaomiSegmenter segmenter;
    /**
     * Default limit passed to the segmenter by the overload that takes a single dictionary without
     * its own limit.
     */
    private final int maxLength = 80;

    private TokenizerSingleton(){
        try {
            segmenter = new XiaomiSegmenter();
            segmenter.init();
        } catch(Exception e) {
            throw new RuntimeException("failed to init segmenter.");
        }
    }

    public static TokenizerSingleton getInstance(){
        return instance;
    }

    public List<String> segment (String query) {
        return segmenter.segment(query);
    }

    public List<String> segment(String query, List<Set<String>> dicts) {
        return segmenter.segment(query, dicts);
    }

    public List<String> segment(String query, List<Set<String>> dicts, DomainData domainData) {
        return segmenter.segment(query, dicts, domainData);
    }

    public List<String> segment (String query,  Set<String> dict) {
        return segmenter.segment(query, dict, maxLength);
    }

    public List<String> segment (String query,  Set<String> dict, int max_length) {
        return segmenter.segment(query, dict, max_length);
    }

    public List<String> segment (String query,  Set<String> dict, DomainData domainData) {
        return segmenter.segment(query, dict, domainData);
    }


}
