/*
 * Maps words to integer ids through a double-array trie and keeps a length table indexed by those
 * ids. It is loaded either from a prebuilt trie stream plus a stream of lengths, or built from a
 * list of keys; one of the init methods must run before prefixSearch. prefixSearch turns the
 * trie's prefix hits into id-length pairs, and exactMatch answers the three special markers
 * without touching the trie.
 */
package com.xiaomi.ai.nlp.tokenizer.dict;

import com.xiaomi.ai.nlp.lm.data.DoubleArrayTrie;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

    public class WordDict {

        /**
         * Pairs a matched id with its length in characters, taken from the length table.
         */
        public static class WordInfo {
        public int wordId;
        public int length;

        public WordInfo(int wid, int len) {
            wordId = wid;
            length = len;
        }
    }

    private DoubleArrayTrie trie;
    /**
     * Entry i is the length of the word with id i; it stays null until an init method fills it.
     */
    private int[] wordLengths;

    public WordDict() {
        trie = new DoubleArrayTrie();
        wordLengths = null;
    }

    public int exactMatch(String word) {
        if (word.equals(SpecialWord.START_OF_SENTENCE.getWord())) {
            return SpecialWord.START_OF_SENTENCE.getIndex();
        }
        if (word.equals(SpecialWord.END_OF_SENTENCE.getWord())) {
            return SpecialWord.END_OF_SENTENCE.getIndex();
        }
        if (word.equals(SpecialWord.UNK_WORD.getWord())) {
            return SpecialWord.UNK_WORD.getIndex();
        }

        return trie.exactMatchSearch(word);
    }

    public boolean init(InputStream inputStream, InputStream mappingStream) throws IOException {
        /*load DoubleArray from stream*/
        trie.open(inputStream);
        // The trie stream is closed here once loaded, and both mapping streams are closed at the
        // end, so callers cannot reuse them.
        inputStream.close();
        DataInputStream stream = new DataInputStream(new BufferedInputStream(mappingStream, 16384));
        // Each length is a 4-byte int read with readInt until the stream ends. 400 bytes
        // give 100 entries.
        List<Integer> values = new ArrayList<Integer>();
        while (true) {
            try {
                values.add(stream.readInt());
            } catch (EOFException e) {
                break;
            }
        }
        // Values are gathered in a list first because the entry count is only known at end of
        // stream.
        int length = values.size();
        wordLengths = new int[length];
        int index = 0;
        while (index < length) {
            wordLengths[index] = values.get(index);
            index += 1;
        }
        stream.close();
        mappingStream.close();
        return true;
    }

    /**
     * prefixSearch indexes this table by trie id, so the ids the trie assigns must match positions
     * in this list.
     */
    public boolean init(List<String> keys) {
        int length = keys.size();
        wordLengths = new int[length];
        int index = 0;
        while (index < keys.size()) {
            wordLengths[index] = keys.get(index).length();
            index += 1;
        }
        trie.build(keys, null, null, keys.size());
        return true;
    }

    public List<WordInfo> prefixSearch(String query, int start) {
        List<Integer> prefixId = trie.commonPrefixSearch(query, start, 0, 0);
        List<WordInfo> retList = new ArrayList<WordInfo>();
        for (Integer wid: prefixId) {
            retList.add(new WordInfo(wid, wordLengths[wid]));
        }
        // With no prefix hit, a single unknown-word entry of length 1 is returned, so the result
        // is never empty; "xyz" with no match gives one entry with id -1002 and length 1.
        if (retList.isEmpty()) {
            retList.add(new WordInfo(SpecialWord.UNK_WORD.getIndex(), 1));
        }
        return retList;
    }
}
