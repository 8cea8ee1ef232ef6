/*
 * Scores a multiclass logistic (softmax) model. load reads per-label weights for each feature,
 * checks every label against a caller-supplied set, and then numbers the labels in that set's
 * iteration order. infer must run after load, because it sizes its score array from that
 * numbering. infer adds up one linear score per label over the given features, turns the scores
 * into probabilities, and returns one ProbInfo per label, sorted from most to least probable.
 */
package com.xiaomi.ai.nlp.ml.infer;

import com.xiaomi.ai.nlp.ml.base.MLMath;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultinomialLogisticRegression {
    /**
     * Maps each feature name to its per-label weights. labelIndex and indexLabel are inverse maps
     * between labels and slots in the score array.
     */
    private Map<String, LabelWeights> labelWeights;
    private Map<String, Integer> labelIndex;
    private Map<Integer, String> indexLabel;

    public MultinomialLogisticRegression() {
        labelWeights = new HashMap<>();
        labelIndex = new HashMap<>();
        indexLabel = new HashMap<>();
    }

    public List<ProbInfo> infer(Map<String, Double> features) {
        int labelSize = labelIndex.size();
        double[] w_xsum = new double[labelSize];

        for (Map.Entry<String, Double> entry : features.entrySet()) {
            // Features absent from the model are skipped, so a label with no matching weights
            // keeps a score of 0.
            if (!labelWeights.containsKey(entry.getKey())) {
                continue;
            }
            for (Map.Entry<String, Double> w : labelWeights.get(entry.getKey()).weigths().entrySet()) {
                if (!labelIndex.containsKey(w.getKey())) {
                    throw new IllegalArgumentException("label set error, new label find: " + w.getKey());
                }
                w_xsum[labelIndex.get(w.getKey())] += w.getValue() * entry.getValue();
            }
        }

        // Subtracting the log-sum-exp before exponentiating gives softmax probabilities without
        // overflowing exp. For scores [0, ln 3] it is ln 4, which gives 0.25 and 0.75.
        double logsumexp = MLMath.logSumExp(w_xsum);
        for (int i = 0; i < labelSize; ++i) {
            w_xsum[i] = Math.exp(w_xsum[i] - logsumexp);
        }

        List<ProbInfo> infos = new ArrayList<>();
        for (int i = 0; i < labelSize; ++i) {
            ProbInfo info = new ProbInfo();
            info.setLabel(indexLabel.get(i));
            info.setProb(w_xsum[i]);

            infos.add(info);
        }

        // ProbInfo orders by descending probability, so the first element is the most likely
        // label.
        Collections.sort(infos);
        return infos;
    }

    /*
    model format:
    # line sep
    # feature-identifier label:weight label:weight ...
     */
    public void load(InputStream input, Set<String> labelSet) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        String line;

        try {
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }

            String[] parts = line.split(" ");
            if (parts.length < 2) {
                throw new IllegalArgumentException("feature weight not found: " + line);
            }

            String feature = parts[0];
            LabelWeights lwMap = new LabelWeights();
            for (int i = 1; i < parts.length; ++i) {
                // Each weight token has the form label:weight. A label containing a colon splits
                // into more than two parts and is rejected.
                String[] lw = parts[i].split(":");
                if (lw.length != 2) {
                    throw new IllegalArgumentException("label weight format error: " + parts[i]);
                }

                String label = lw[0];
                if (!labelSet.contains(label)) {
                    throw new IllegalArgumentException("label wasn't in label set: " + label);
                }

                double weight;
                try {
                    weight = Double.parseDouble(lw[1]);
                } catch (NumberFormatException e) {
                    throw new NumberFormatException("feature weight parse error: " + lw[1]);
                }

                lwMap.put(label, weight);
            }

            // A feature repeated in the file replaces its earlier weights rather than merging with
            // them.
            labelWeights.put(feature, lwMap);
        }

        } finally {
            reader.close();
        }

        // Indices follow labelSet's iteration order and are rebuilt on every load. Labels in the
        // set with no weights still get a slot and a probability.
        int index = 0;
        for (String label : labelSet) {
            labelIndex.put(label, index);
            indexLabel.put(index, label);
            ++index;
        }
    }

    private class LabelWeights {
        private Map<String, Double> weights;

        public LabelWeights() {
            weights = new HashMap<>();
        }

        public void put(String label, double weight) {
            weights.put(label, weight);
        }

        public Map<String, Double> weigths() {
            return weights;
        }
    }

    public static class ProbInfo implements Comparable<ProbInfo> {
        private String label;
        private double prob;

        @Override
        public int compareTo(ProbInfo other) {
            // The negated comparison sorts higher probabilities first.
            return -Double.compare(this.prob, other.prob);
        }

        public String getLabel() {
            return label;
        }

        public double getProb() {
            return prob;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setProb(double prob) {
            this.prob = prob;
        }
    }
}
