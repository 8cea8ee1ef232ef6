/*
 * Scores a binary logistic model: load fills a feature-to-weight map from text, and infer takes
 * the weighted sum of a feature vector against that map and passes it through the sigmoid, giving
 * a value between 0 and 1.
 */
package com.xiaomi.ai.nlp.ml.infer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class LogisticRegression {
    private Map<String, Double> weights;

    public LogisticRegression() {
        weights = new HashMap<>();
    }

    public double infer(Map<String, Double> features) {
        double w_xsum = 0;

        for (Map.Entry<String, Double> entry : features.entrySet()) {
            // Features the model never saw add nothing. For example, weights {a:2} with features
            // {a:0.5, b:9} give a sum of 1.0 and a result of about 0.731.
            double weight = weights.containsKey(entry.getKey()) ? weights.get(entry.getKey()) : 0.0;
            w_xsum += weight * entry.getValue();
        }

        // sigmoid
        return 1.0 / (Math.exp(-w_xsum) + 1.0);
    }

    /*
    model format:
    # line sep
    # feature-identifier weight
     */
    public void load(InputStream input) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        String line;

        try {
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }

            // The line is split on a single space, so a tab or a double space between fields gives
            // a length other than 2 and the line is rejected. A repeated feature keeps its last
            // weight.
            String[] parts = line.split(" ");
            String feature = parts[0];

            if (parts.length != 2) {
                throw new IllegalArgumentException("model file line format error: " + line);
            }

            double weight;
            try {
                weight = Double.parseDouble(parts[1]);
            } catch (NumberFormatException e) {
                throw new NumberFormatException("model file line format error: " + line);
            }

            weights.put(feature, weight);
        }
        } finally {
            reader.close();
        }
    }
}
