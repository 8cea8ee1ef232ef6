/*
 * Bundles a domain language model, a weight in [0, 1] and a set of slot words, and builds a
 * WordDict over those words. The constructor checks the weight and the words and throws
 * IOException on bad input before assigning the model and weight.
 */
package com.xiaomi.ai.nlp.tokenizer.domain;

import com.xiaomi.ai.nlp.lm.core.LanguageModel;
import com.xiaomi.ai.nlp.tokenizer.dict.WordDict;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DomainData {
    private Set<String> nameSlotWords;
    private WordDict wordDict;
    private LanguageModel domainLM;
    private double weight;

    /**
     * 对领域数据进行初始化
     *
     * @param domainLM      领域语言模型
     * @param slotWordsDict 领域词典
     * @param lambda        领域语言模型权重
     */
    public DomainData(LanguageModel domainLM, Set<String> slotWordsDict, double lambda) throws IOException {
        weight = 0.0;
        wordDict = null;
        this.domainLM = null;
        // 0.3 passes; 1.5 or -0.1 throws.
        if (lambda < 0 || lambda > 1.0) {
            throw new IOException("weight is invalid");
        }
        List<String> slotwords = new ArrayList<>();
        // Empty strings are dropped, so a set holding only "" ends up empty and throws below.
        for (String word : slotWordsDict) {
            if (!word.isEmpty()) {
                slotwords.add(word);
            }
        }
        if (slotwords.isEmpty()) {
            throw new IOException("nameSlotWords is empty");
        }
        // Sorting before init fixes one order for both the trie build and the length table; the
        // HashSet copy keeps the filtered words for getNameSlotWords.
        Collections.sort(slotwords);
        nameSlotWords = new HashSet<>(slotwords);
        wordDict = new WordDict();
        wordDict.init(slotwords);
        this.domainLM = domainLM;
        this.weight = lambda;
    }

    public LanguageModel getDomainLM() {
        return domainLM;
    }

    public Set<String> getNameSlotWords() {
        return nameSlotWords;
    }

    public double getWeight() {
        return weight;
    }

    public WordDict getWordDict() {
        return wordDict;
    }

    public void setDomainLM(LanguageModel domainLM) {
        this.domainLM = domainLM;
    }

    /**
     * Replacing the set does not rebuild wordDict, which still holds the constructor's words.
     */
    public void setNameSlotWords(Set<String> nameSlotWords) {
        this.nameSlotWords = nameSlotWords;
    }

    /**
     * Out-of-range values are ignored silently, keeping the old weight.
     */
    public void setWeight(double weight) {
        if (weight < 0 || weight > 1.0) {
            return;
        }
        this.weight = weight;
    }

    public void setWordDict(WordDict wordDict) {
        this.wordDict = wordDict;
    }
}
