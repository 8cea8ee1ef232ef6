/*
 * Maps raw words to normalized forms, filled from a tab-separated file or by single calls, and
 * answers lookups by exact key.
 */
package com.xiaomi.ai.nlp.tokenizer.dict;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UserNormDict {
	private Map<String, String> normWords;

    public UserNormDict() {
	    normWords = new HashMap<>();
    }

    public boolean contains(String word) {
	    return normWords.containsKey(word);
    }

    /**
     * Returns null when the word has no entry.
     */
    public String getNormalizedWord(String word) {
	    return normWords.get(word);
    }

    public void loadUserNormDict(String filePath) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new FileReader(filePath));
		String line;
		while ((line = bufferedReader.readLine()) != null) {
			// Only lines whose very first character is '#' are skipped; an indented '#' line goes
			// on to splitting.
			if (line.startsWith("#")) {
				continue;
			}
            String items[] = line.trim().split("\t");
            // Lines without exactly two fields are dropped: "a\tb" stores a→b, while "a\tb\tc" and
            // "a\t" are skipped. A later line with the same raw word overwrites the earlier one.
            if (items.length != 2) {
                continue;
            }
            String rawWord = items[0];
            String normWord = items[1];
			normWords.put(rawWord, normWord);
		}
		bufferedReader.close();
	}

	/**
	 * Both strings are trimmed, and the first argument becomes the key.
	 */
	public void putNormWord(String normWord, String rawWord) {
        String normWordTrim = normWord.trim();
        String rawWordTrim = rawWord.trim();
        normWords.put(normWordTrim, rawWordTrim);
    }
}
