/*
 * Defines sentence-start, sentence-end and unknown-word markers, each paired with a fixed negative
 * index that WordDict.exactMatch returns before consulting its trie.
 */
package com.xiaomi.ai.nlp.tokenizer.dict;

public enum SpecialWord {
    START_OF_SENTENCE("<s>", -1000),
    END_OF_SENTENCE("</s>", -1001),
    UNK_WORD("<unk>", -1002);

    private final String word;
    private final int index;

    private SpecialWord(String word, int index) {
        this.word  = word;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getWord() {
        return word;
    }
};
