package com.xiaomi.ai.nlp.lm.smooth;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.lm.data.NgramCorpusData;

import java.util.List;
import java.util.Map;

/**
 * 平滑算法的基类
 *
 */
public interface BaseSmooth {
    /**
     * 平滑入口，传入语料数据，自动处理计算平滑概率以及后退系数
     *
     * @param ngramCorpusData 输入的语料数据
     */
    void estimate(NgramCorpusData ngramCorpusData);

    /**
     * 创建一棵特殊的ngram语言树，包含logprob和logbow（logbow为该n-gram做后退时，使用的低阶概率总和的归一化系数）。
     * 对于含有<any>/$kname的n-gram，还需要为$kname对应的每个词添加将其替换为<any>/word的n-gram。
     *
     * @param trainCorpus    输入的语料数据
     * @param knameWordIndex keys: 语法类别名; values: 该类别下的词
     */
    void createBackoffTrie(NgramCorpusData trainCorpus, Map<String, List<String>> knameWordIndex);

    /**
     * 返回$ngrams对应的score，如果$ngrams的概率在树结构中没有找到，通过后退算法计算
     *
     * @param ngrams ngrams
     * @return score of the ngrams
     */
    JsonObject getNgramProb(List<String> ngrams);

    /**
     * 向语言模型树中添加新的词串, ngrams
     *
     * @param ngrams ngram to be added
     */
    void insert(List<String> ngrams, double prob, double bow);
}
