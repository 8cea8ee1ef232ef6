package com.xiaomi.ai.nlp.lm.data;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.lm.core.ValueType;
import com.xiaomi.ai.nlp.lm.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tree of word sequences. As the corpus tree it holds the n-grams in reading order; as the
 * back-off tree (smooth.KatzBackoff) it holds, for an n-gram w1..wn, its log probability under the
 * path wn-1..w1 wn (the history reversed, then the word) and its back-off weight under wn..w1.
 */
public class Trie {
    private static class Node {
        final Map<String, Node> children = new HashMap<>();
        boolean hasLogProb;
        double logProb;
        boolean hasLogBow;
        double logBow;
    }

    private final Node root = new Node();

    private Node find(List<String> path) {
        Node node = root;
        for (String word : path) {
            node = node.children.get(word);
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    private Node add(List<String> path) {
        Node node = root;
        for (String word : path) {
            Node child = node.children.get(word);
            if (child == null) {
                child = new Node();
                node.children.put(word, child);
            }
            node = child;
        }
        return node;
    }

    /**
     * Adds the word sequence without values.
     */
    public void insert(List<String> path) {
        add(path);
    }

    /**
     * Sets the log probability or the log back-off weight stored under the path.
     */
    public void insert(List<String> path, double value, ValueType type) {
        Node node = add(path);
        if (type == ValueType.LOGPROB) {
            node.hasLogProb = true;
            node.logProb = value;
        } else {
            node.hasLogBow = true;
            node.logBow = value;
        }
    }

    /**
     * The sequences one word longer than the given one, as space-joined n-grams.
     */
    public List<String> searchSamePrefixNgram(List<String> prefix) {
        List<String> ngrams = new ArrayList<>();
        Node node = find(prefix);
        if (node == null) {
            return ngrams;
        }
        String head = String.join(Constant.WORD_SEPARATOR, prefix);
        for (String word : node.children.keySet()) {
            ngrams.add(head + Constant.WORD_SEPARATOR + word);
        }
        return ngrams;
    }

    /**
     * The log10 probability of the last word given the words before it, by Katz back-off: the
     * longest stored n-gram ending in the word gives the probability, plus the back-off weights
     * of the longer histories it backed off from. "type" is "ngram" for the whole n-gram,
     * "backoff" for a shorter one and "unk" when the word is unknown (scored as &lt;unk&gt;).
     */
    public JsonObject backoffSearch(List<String> ngram) {
        JsonObject result = new JsonObject();
        int last = ngram.size() - 1;
        String word = ngram.get(last);
        double bowSum = 0;
        for (int start = 0; start <= last; start++) {
            List<String> path = new ArrayList<>();
            for (int i = last - 1; i >= start; i--) {
                path.add(ngram.get(i));
            }
            int contextLength = path.size();
            path.add(word);
            Node probNode = find(path);
            if (probNode != null && probNode.hasLogProb) {
                result.addProperty("type", start == 0 ? "ngram" : "backoff");
                result.addProperty("score", bowSum + probNode.logProb);
                return result;
            }
            if (contextLength > 0) {
                Node context = find(path.subList(0, contextLength));
                if (context != null && context.hasLogBow) {
                    bowSum += context.logBow;
                }
            }
        }
        List<String> unk = new ArrayList<>();
        unk.add(Constant.UNK_TOKEN);
        Node unkNode = find(unk);
        result.addProperty("type", "unk");
        result.addProperty("score", bowSum + (unkNode != null && unkNode.hasLogProb ? unkNode.logProb : Constant.MIN_LOG_PROB));
        return result;
    }
}
