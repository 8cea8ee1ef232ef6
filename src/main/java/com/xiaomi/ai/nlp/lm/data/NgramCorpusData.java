package com.xiaomi.ai.nlp.lm.data;

import com.xiaomi.ai.nlp.lm.util.Constant;
import com.xiaomi.ai.nlp.lm.util.NgramHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The n-gram counts of a training corpus, and the probabilities and back-off weights that
 * smoothing sets on them. The map at index i holds the i-grams; index 0 is empty.
 */
public class NgramCorpusData {

    /**
     * Count and estimates of one n-gram. The estimates stay at Constant.MISSING_LOG_PROB until set.
     */
    public static class NgramInfo {
        private int count;
        private double gtProb = Constant.MISSING_LOG_PROB;
        private double logProb = Constant.MISSING_LOG_PROB;
        private double logBow = Constant.MISSING_LOG_PROB;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public double getGtProb() {
            return gtProb;
        }

        public void setGtProb(double gtProb) {
            this.gtProb = gtProb;
        }

        public double getLogProb() {
            return logProb;
        }

        public void setLogProb(double logProb) {
            this.logProb = logProb;
        }

        public double getLogBow() {
            return logBow;
        }

        public void setLogBow(double logBow) {
            this.logBow = logBow;
        }
    }

    private final List<Map<String, NgramInfo>> ngramInfos;
    private final int tokenSize;
    private final int vocabSize;
    private final int sentenceSize;
    private Trie ngramTrie;

    public NgramCorpusData(List<Map<String, NgramInfo>> ngramInfos, int tokenSize, int vocabSize, int sentenceSize) {
        this.ngramInfos = ngramInfos;
        this.tokenSize = tokenSize;
        this.vocabSize = vocabSize;
        this.sentenceSize = sentenceSize;
    }

    public List<Map<String, NgramInfo>> getNgramInfos() {
        return ngramInfos;
    }

    /**
     * The number of tokens, the unigram probabilities' denominator.
     */
    public int getTokenSize() {
        return tokenSize;
    }

    public int getVocabSize() {
        return vocabSize;
    }

    public int getSentenceSize() {
        return sentenceSize;
    }

    /**
     * How often the space-joined n-gram occurs; 0 when it does not.
     */
    public int getNgramCount(String ngram) {
        int order = NgramHelper.getNgramLength(ngram);
        if (order >= ngramInfos.size()) {
            return 0;
        }
        NgramInfo info = ngramInfos.get(order).get(ngram);
        return info == null ? 0 : info.getCount();
    }

    /**
     * All n-grams in reading order, built on first use.
     */
    public synchronized Trie getNgramTrie() {
        if (ngramTrie == null) {
            Trie trie = new Trie();
            for (Map<String, NgramInfo> ngrams : ngramInfos) {
                for (String ngram : ngrams.keySet()) {
                    trie.insert(NgramHelper.splitNgrams(ngram));
                }
            }
            ngramTrie = trie;
        }
        return ngramTrie;
    }

    /**
     * The model in ARPA form: a line "log10prob TAB ngram [TAB log10bow]" for each n-gram that has
     * a probability, sorted within each order.
     */
    @Override
    public String toString() {
        List<List<String>> sections = new ArrayList<>();
        for (int order = 1; order < ngramInfos.size(); order++) {
            List<String> keys = new ArrayList<>();
            for (Map.Entry<String, NgramInfo> entry : ngramInfos.get(order).entrySet()) {
                if (entry.getValue().getLogProb() != Constant.MISSING_LOG_PROB) {
                    keys.add(entry.getKey());
                }
            }
            Collections.sort(keys);
            sections.add(keys);
        }
        StringBuilder sb = new StringBuilder("\n\\data\\\n");
        for (int order = 1; order < ngramInfos.size(); order++) {
            sb.append("ngram ").append(order).append('=').append(sections.get(order - 1).size()).append('\n');
        }
        for (int order = 1; order < ngramInfos.size(); order++) {
            sb.append('\n').append('\\').append(order).append("-grams:\n");
            for (String key : sections.get(order - 1)) {
                NgramInfo info = ngramInfos.get(order).get(key);
                sb.append((float) info.getLogProb()).append('\t').append(key);
                if (info.getLogBow() != Constant.MISSING_LOG_PROB) {
                    sb.append('\t').append((float) info.getLogBow());
                }
                sb.append('\n');
            }
        }
        sb.append("\n\\end\\\n");
        return sb.toString();
    }
}
