/*
 * Assigns each string key a dense integer index in order of first sight and maps indexes back to
 * keys. Once adding is turned off, unknown keys give NOT_FOUND instead of a new index.
 */
package com.xiaomi.ai.nlp.ml.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HashIndex {

	public static final int NOT_FOUND = -1;
	private boolean allowAddKey;
	private Map<String, Integer> keyToIndex;
	private List<String> keys;

	public HashIndex() {
		this.keyToIndex = new HashMap<String,Integer>();
		this.keys = new ArrayList<String>();
		this.allowAddKey = true;
	}

	public boolean containsKey(String key) {
		return keyToIndex.containsKey(key);
	}

	public Map<String, Integer> getKeyToIndex() {
		// Returns the internal map itself, not a copy.
		return this.keyToIndex;
	}

	/**
	 * Example: on an empty index, indexOf("a") gives 0, indexOf("b") gives 1, and indexOf("a")
	 * again gives 0.
	 */
	synchronized public int indexOf(String key) {
		if (keyToIndex.containsKey(key)) {
			return keyToIndex.get(key);
		}
		if (!isAddKey()) {
			return NOT_FOUND;
		}
		int index = keys.size();
		keyToIndex.put(key, index);
		keys.add(key);
		return index;
	}

	public boolean isAddKey() {
		return allowAddKey;
	}

	public String keyOf(int index) {
		// Returns null for NOT_FOUND or any index past the last key.
		if ((index == NOT_FOUND) || (index >= keys.size())) {
			return null;
		}
		return this.keys.get(index);
	}

	public void setAddKey(boolean addKey) {
		this.allowAddKey = addKey;
	}

	public int size() {
		return keys.size();
	}
}
