/*
 * Holds a set of user words, each stored trimmed, and tracks the length of the longest one; words
 * arrive one at a time or from a file with one word per line.
 */
package com.xiaomi.ai.nlp.tokenizer.dict;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 用户词典
 *
 */
public class UserDict {

    private Set<String> words = new HashSet<String>();
    // 用户词典中最大词的长度
    private int maxWordLen = 0;

    public void addWord(String word) {
        String trimWord = word.trim();
        if (trimWord.length() > maxWordLen) {
            maxWordLen = trimWord.trim().length();
        }
        words.add(trimWord.trim());
    }

    /**
     * Lookup is exact, so the argument must already be trimmed to match a stored entry.
     */
    public boolean contains(String word) {
        return words.contains(word);
    }

    public int getMaxWordLen() {
        return maxWordLen;
    }

    /**
     * Returns the backing set itself, so words added through it do not update maxWordLen.
     */
    public Set<String> getUserDict() {
        return words;
    }

    /**
     * 加载文件中的用户词典
     * @param filePath 文件路径
     */
    public void loadUserDict(String filePath) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new FileReader(filePath));
        String line;
        while((line = bufferedReader.readLine()) != null) {
            // A line such as "  abc " counts as length 3 and is stored as "abc"; a blank line adds
            // the empty string.
            if (line.trim().length() > maxWordLen) {
                maxWordLen = line.trim().length();
            }
            words.add(line.trim());
        }
        bufferedReader.close();
    }

}
