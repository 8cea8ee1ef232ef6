/*
 * Estimates Katz backoff n-gram probabilities with Good-Turing discounts and stores them in a Trie
 * for lookup. estimate must run its steps in order. countCounts fills countOfCounts, which
 * computeDiscounts uses to fill gtDiscounts and shrink maxCounts. estimateLogProbs and
 * computeLogBows then write probabilities and backoff weights into the corpus's NgramInfo entries.
 * createBackoffTrie copies those entries, reversed, into backoffTrie, which getNgramProb reads;
 * insert can also add n-grams to it at run time. Per-order lists and arrays are indexed by order,
 * and index 0 is never used.
 */
package com.xiaomi.ai.nlp.lm.smooth;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.lm.core.ValueType;
import com.xiaomi.ai.nlp.lm.data.NgramCorpusData;
import com.xiaomi.ai.nlp.lm.data.Trie;
import com.xiaomi.ai.nlp.lm.util.Constant;
import com.xiaomi.ai.nlp.lm.util.NgramHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 平滑算法的实现
 * 利用gt平滑算法，对语料进行n-gram平滑，利用count数量的counts，统计平滑折扣因子d，然后在原概率的基础上做折扣，从而平滑概率
 */
public class KatzBackoff implements BaseSmooth {

    /**
     * Highest n-gram order; n-grams of this length never get a backoff weight.
     */
    private int maxOrder;

    /**
     * 常用的阶的最大counts cut值，如1..4对应1,7,7,7
     */
    private int[] defaultMaxCounts = {5, 1, 7, 7, 7, 7, 7, 7, 7, 7};

    /**
     * 每个阶的最小counts cut 值，低于它会概率置为0
     */
    private int[] minCounts;

    /**
     * 每个阶的最大counts cut 值，高于它不做折扣
     */
    private int[] maxCounts;

    /**
     * 常用的阶的最小counts cut值，如1..4对应1,1,2,2
     */
    private int[] defaultMinCounts = {1, 1, 1, 2, 2, 2, 2, 2, 2, 2};

    /**
     * 各阶n-gram中出现次数为0..8的n-gram个数
     */
    private int[][] countOfCounts;

    /**
     * Good-Turing discounts
     */
    private double[][] gtDiscounts;

    /**
     * backoff tree
     */
    private Trie backoffTrie;

    /**
     * 对maxOrder构建平滑对象
     */
    public KatzBackoff(int maxOrder) {
        // Rows are indexed by order, with row 0 unused. The 9 columns cover counts 0..8.
        gtDiscounts = new double[maxOrder + 1][9];
        maxCounts = new int[maxOrder + 1];
        minCounts = new int[maxOrder + 1];
        maxCounts[0] = 0;
        minCounts[0] = 0;
        // The default tables have ten entries, so maxOrder must be at most 9. For example, order 3
        // gets min 2 and max 7.
        for (int i = 1; i <= maxOrder; i++) {
            maxCounts[i] = defaultMaxCounts[i];
            minCounts[i] = defaultMinCounts[i];
        }
        this.maxOrder = maxOrder;
    }

    /**
     * 获取对应阶中某个频次的的折扣数
     */
    private double discountOf(int order, int count) {
        // A count of 0 or below, or above the max cut, is not discounted. A count below the min
        // cut gives 0, which gtProb turns into its skip marker.
        if (count <= 0) {
            return 1;
        }
        if (count < minCounts[order]) {
            return 0;
        }
        if (count > maxCounts[order]) {
            return 1;
        }
        return gtDiscounts[order][count];
    }

    /**
     * 基本概率计算方法
     *
     * @param ngram       对应的n-gram
     * @param totalNum    总词数
     * @param ngramCorpus 语料库
     * @param addOne      分母是否加一
     */
    private double mleProb(String ngram, int totalNum, NgramCorpusData ngramCorpus, boolean addOne) {
        int count = ngramCorpus.getNgramCount(ngram);
        int n = NgramHelper.getNgramLength(ngram);
        // A unigram divides by the total token count. A longer n-gram divides by the count of the
        // n-gram that stripLastToken returns.
        if (n == 1) {
            return count * 1.0 / (totalNum);
        } else {
            int prevCount = ngramCorpus.getNgramCount(NgramHelper.stripLastToken(ngram));

            // For example, count 5 and prefix count 5 give 1.0, but with addOne they give 5/6 ≈
            // 0.833.
            if (addOne) {
                return count * 1.0 / (prevCount + 1);
            }
            return count * 1.0 / prevCount;
        }
    }

    /**
     * 计算折扣后的概率
     *
     * @param ngram       对应的n-gram
     * @param ngramCorpus 语料库
     * @param order       该ngram的长度
     * @param totalNum    总词数
     */
    private double gtProb(String ngram, NgramCorpusData ngramCorpus, int order, int totalNum) {
        double mle_prob = mleProb(ngram, totalNum, ngramCorpus, false);
        int count = ngramCorpus.getNgramCount(ngram);
        double discount = discountOf(order, count);
        // Double.MIN_VALUE is the marker that estimateLogProbs checks to skip the n-gram.
        if (discount == 0) {
            return Double.MIN_VALUE;
        }
        double p = mle_prob * discount;
        // A probability near 1 would leave nothing for backoff. For example, count 9 above the max
        // cut (discount 1) with prefix count 9 gives 1.0, which is recomputed as 0.9.
        if (p > 1 - Constant.PROB_EPSILON) {
            p = mleProb(ngram, totalNum, ngramCorpus, true) * discount;
        }
        return p;
    }

    /**
     * 将一个n-gram按照逆序方式添加到trie中
     */
    private void insertNgram(Trie trie, List<String> ngram, NgramCorpusData.NgramInfo ngramInfo) {
        // An n-gram whose logprob is infinite, exactly 0.0 or the -1000 marker is left out
        // completely, including its backoff weight.
        if (Double.isInfinite(ngramInfo.getLogProb()) ||
                ngramInfo.getLogProb() == 0.0 || ngramInfo.getLogProb() == -1000.0) {
            return;
        }
        // The copy keeps the caller's list unchanged. For example, "a b c" is reversed to [c, b,
        // a].
        List<String> reverseNgram = new ArrayList<String>(ngram);
        Collections.reverse(reverseNgram);
        // The backoff weight must go in first, because insertLogProb's subList add grows the
        // shared reversed list.
        insertLogBow(reverseNgram, ngramInfo.getLogBow(), trie);
        insertLogProb(reverseNgram, ngramInfo.getLogProb(), trie);
    }

    /**
     * 逆序后的n-gram长度大于1时，将首个token追加到末尾后再插入prob。
     */
    private void insertLogProb(List<String> ngram, double prob, Trie trie) {
        // The first token is moved to the end. Reversed [c, b, a] becomes the key [b, a, c] for "a
        // b c", and a bigram "a b" is keyed as [a, b].
        if (ngram.size() > 1) {
            String headToken = ngram.get(0);
            ngram = ngram.subList(1, ngram.size());
            ngram.add(headToken);
        }
        trie.insert(ngram, prob, ValueType.LOGPROB);
    }

    /**
     * 最高阶之外，插入有效的后退系数logbow。
     */
    private void insertLogBow(List<String> ngram, double logBow, Trie trie) {
        // Highest-order n-grams never back off, so they carry no weight. Only non-zero weights
        // other than the -1000 marker are stored; a positive one (a weight above 1) counts too.
        if (ngram.size() == maxOrder) {
            return;
        }
        // The marker is matched with a 0.001 tolerance, since it is a double.
        if (logBow != 0 && Math.abs(logBow - -1000.0) > 0.001) {
            trie.insert(ngram, logBow, ValueType.LOGBOW);
        }
    }

    /**
     * 计算Good-Turing折扣系数
     */
    void computeDiscounts() {
        for (int order = 1; order <= maxOrder; order++) {
            // With no singletons, y below would divide by zero, so discounting is turned off for
            // this order.
            if (countOfCounts[order][1] == 0) {
                maxCounts[order] = 0;
            }
            // The cut is lowered until the count just above it occurs, because y needs that count.
            while (maxCounts[order] > 0 && countOfCounts[order][maxCounts[order] + 1] == 0) {
                maxCounts[order]--;
            }
            if (maxCounts[order] > 0) {
                // y = (k+1)·n(k+1)/n(1), where k is the max cut and n(r) is the number of n-grams
                // seen r times.
                double y = (maxCounts[order] + 1) * countOfCounts[order][maxCounts[order] + 1] * 1.0 /
                        countOfCounts[order][1];
                for (int j = 1; j <= maxCounts[order]; j++) {
                    if (countOfCounts[order][j] != 0) {
                        double d = (j + 1) * countOfCounts[order][j + 1] * 1.0 / (countOfCounts[order][j] * j * 1.0);
                        double discount = (d - y) / (1 - y);
                        // An unusable discount (above 1, infinite when y is 1, or tiny) falls back
                        // to 1, which means no discount.
                        if (d > 1 || Double.isInfinite(discount) || discount <= Constant.PROB_EPSILON) {
                            gtDiscounts[order][j] = 1;
                        } else {
                            gtDiscounts[order][j] = discount;
                        }
                    } else {
                        gtDiscounts[order][j] = 1;
                    }
                }
            }
        }
    }

    /**
     * 对语料数据中各个阶的n-gram的数量进行统计
     */
    void countCounts(NgramCorpusData ngramCorpus) {
        // Counts of 9 or more are not recorded, because discounting never looks past count 8.
        int[][] countCount = new int[maxOrder + 1][9];
        for (int i = 0; i < countCount.length; i++) {
            for (int j = 0; j < countCount[i].length; j++) {
                countCount[i][j] = 0;
            }
        }
        Map<String, NgramCorpusData.NgramInfo> ngramInfoMap;
        // Order 0 is skipped. Every order present in the corpus must be no higher than maxOrder,
        // or the row index overflows.
        for (int i = 1; i < ngramCorpus.getNgramInfos().size(); i++) {
            ngramInfoMap = ngramCorpus.getNgramInfos().get(i);
            for (Map.Entry<String, NgramCorpusData.NgramInfo> entry : ngramInfoMap.entrySet()) {
                int count = entry.getValue().getCount();
                if (count < 9) {
                    countCount[i][count]++;
                }
            }
        }
        this.countOfCounts = countCount;
    }

    /**
     * 对语料中的n-gram按照prob的方式进行平滑处理，即通过对其prob的频率进行平滑，再重新对概率进行分配
     */
    void estimateLogProbs(NgramCorpusData ngramCorpus) {
        List<Map<String, NgramCorpusData.NgramInfo>> ngramInfos = ngramCorpus.getNgramInfos();
        int tokenSize = ngramCorpus.getTokenSize();
        double prob;

        // Each order
        for (int i = 1; i < ngramInfos.size(); i++) {
            // each ngram
            for (Map.Entry<String, NgramCorpusData.NgramInfo> entry : ngramInfos.get(i).entrySet()) {
                // The unknown-word unigram gets a fixed log10 probability of -40 and is not
                // discounted.
                if (i == 1 && entry.getKey().equals("<unk>")) {
                    entry.getValue().setLogProb(-40);
                } else {
                    // An n-gram below its min cut is skipped, so its gtProb and logProb are not
                    // set here.
                    if ((prob = gtProb(entry.getKey(), ngramCorpus, i, tokenSize)) == Double.MIN_VALUE) {
                        continue;
                    }
                    // The raw probability is kept next to its log10 form because computeLogBows
                    // sums raw probabilities.
                    entry.getValue().setGtProb(prob);
                    entry.getValue().setLogProb(Math.log10(prob));
                }
            }
        }
    }

    /**
     * 平滑后，需要根据之前保存的之前的路径，进行计算<br>
     * 具体的统计公式为:sum(P(w1...wn))+x*sum(P(w2...wn)) = 1
     */
    void computeLogBows(NgramCorpusData ngramCorpus) {

        List<Map<String, NgramCorpusData.NgramInfo>> ngramInfos = ngramCorpus.getNgramInfos();
        Trie ngramTrie = ngramCorpus.getNgramTrie();

        double logBow;
        // Each order
        for (int i = 1; i < ngramInfos.size() - 1; i++) {
            // The highest order is not visited, because no longer n-grams exist to extend it.
            for (Map.Entry<String, NgramCorpusData.NgramInfo> entry : ngramInfos.get(i).entrySet()) {
                // 先计算分子：1减去所有后继n-gram的概率
                double logOneMinusProb = 1.0;
                List<String> samePrefixNgrams = ngramTrie.searchSamePrefixNgram(NgramHelper.splitNgrams(entry.getKey()));
                double gtProb;
                List<String> backoffNgrams;
                for (String nextNgram : samePrefixNgrams) {
                    // The returned n-grams are looked up in the next order's map. This accumulates
                    // 1 minus the sum of their raw probabilities, skipping the -1000 marker.
                    gtProb = ngramInfos.get(i + 1).get(nextNgram).getGtProb();
                    if (gtProb == -1000.0) {
                        continue;
                    }
                    logOneMinusProb -= gtProb;
                }
                // If nothing was subtracted, the weight is left unset.
                if (logOneMinusProb == 1.0) {
                    // 没有可用的后继n-gram概率，跳过
                    continue;
                }

                backoffNgrams = new ArrayList<>();
                for (String ngram : samePrefixNgrams) {
                    // Each extension gets its stripHeadGram result, and these are looked up in the
                    // current order's map.
                    backoffNgrams.add(NgramHelper.stripHeadGram(ngram));
                }

                // 计算后退n-gram的sum prob
                double logOneMinusBackoffProb = 1.0;
                for (String backoffNgram : backoffNgrams) {
                    gtProb = ngramInfos.get(i).get(backoffNgram).getGtProb();
                    if (gtProb == -1000.0) {
                        continue;
                    }
                    logOneMinusBackoffProb -= gtProb;
                }
                // The log10 ratio of the two leftover masses. For example, 0.4 over 0.8 gives
                // log10(0.5) ≈ -0.301.
                logBow = Math.log10(logOneMinusProb / logOneMinusBackoffProb);
                entry.getValue().setLogBow(logBow);
            }
        }
    }

    @Override
    public void createBackoffTrie(NgramCorpusData trainCorpus, Map<String, List<String>> knameWordIndex) {
        // A new trie is built and only assigned to backoffTrie once it is complete, so each call
        // replaces the earlier trie.
        Trie trie = new Trie();
        List<Map<String, NgramCorpusData.NgramInfo>> ngramInfo = trainCorpus.getNgramInfos();
        for (int i = 1; i < trainCorpus.getNgramInfos().size(); ++i) {
            for (Map.Entry<String, NgramCorpusData.NgramInfo> entry: ngramInfo.get(i).entrySet()) {
                List<String> ngram = NgramHelper.splitNgrams(entry.getKey());
                insertNgram(trie, ngram, entry.getValue());
                // 针对每个语法类别加上所有word
                for (Map.Entry<String, List<String>> kname_words: knameWordIndex.entrySet()) {
                    // Class tokens appear in n-grams as "<any>/" plus the class name.
                    String kname = "<any>/" + kname_words.getKey();
                    if (!ngram.contains(kname)) {
                        continue;
                    }
                    for (String word: kname_words.getValue()) {
                        // Every token equal to the class token is swapped, so each word
                        // yields one extra n-gram with the original's values.
                        ngram = new ArrayList<>(NgramHelper.splitNgrams(entry.getKey()));
                        Collections.replaceAll(ngram, kname, "<any>/" + word);
                        insertNgram(trie, ngram, entry.getValue());
                    }
                }
            }
        }
        // 插入未登录词
        trie.insert(Arrays.asList(new String[] {"<unk>"}),
                -40.0, ValueType.LOGPROB);
        backoffTrie = trie;
    }

    @Override
    public void estimate(NgramCorpusData trainCorpus) {
        // Order matters. Discounts need count-of-counts, probabilities need discounts, and backoff
        // weights need the gtProb values set just before.
        countCounts(trainCorpus);
        computeDiscounts();
        estimateLogProbs(trainCorpus);
        computeLogBows(trainCorpus);
    }

    public Trie getBackoffTrie() {
        return backoffTrie;
    }

    public int[][] getCountOfCounts() {
        return countOfCounts;
    }

    public double[][] getGtDiscounts() {
        return gtDiscounts;
    }

    @Override
    public JsonObject getNgramProb(List<String> ngrams) {
        // Either createBackoffTrie or insert must have built backoffTrie first.
        return backoffTrie.backoffSearch(ngrams);
    }

    @Override
    public void insert(List<String> ngram, double logProb, double logBow) {
        // The trie is created lazily, with the check repeated under a lock on the class so that
        // concurrent callers build only one.
        if (backoffTrie == null) {
            synchronized (KatzBackoff.class) {
                if (backoffTrie == null) {
                    backoffTrie = new Trie();
                }
            }
        }
        // 先补充各后缀，再插入该ngram
        NgramCorpusData.NgramInfo ngramInfo = new NgramCorpusData.NgramInfo();
        ngramInfo.setLogProb(-40.0);
        ngramInfo.setLogBow(0.0);
        // Each proper suffix is inserted first, shortest first. For ["a","b","c"], that means
        // ["c"] and then ["b","c"], each with its current lookup score and logBow 0, or -40 if
        // unknown.
        for (int start = 1; start < ngram.size(); ++start) {
            List<String> postfix = new ArrayList<>(ngram.subList(ngram.size() - start, ngram.size()));
            JsonObject score = backoffTrie.backoffSearch(new ArrayList<>(postfix));
            if (score.get("type").getAsString().equals("unk")) {
                ngramInfo.setLogProb(-40.0);
            } else {
                ngramInfo.setLogProb(score.get("score").getAsDouble());
            }
            // insertNgram reverses its own copy, so postfix stays intact. A suffix whose score is
            // exactly 0.0 or -1000 is not inserted.
            insertNgram(backoffTrie, postfix, ngramInfo);
        }
        // The same NgramInfo is reused for the full n-gram, now with the caller's values. Its
        // logBow is dropped if the n-gram has maxOrder tokens.
        ngramInfo.setLogProb(logProb);
        ngramInfo.setLogBow(logBow);
        insertNgram(backoffTrie, ngram, ngramInfo);
    }
}
