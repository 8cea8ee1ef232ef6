/*
 * Loads a linear-chain CRF model from a sectioned text stream and scores labels against it.
 * loadModel fills the label names, the unigram and bigram templates and one feature-to-weight map.
 * It must run before either calcCost overload, since with no templates both return 0. When
 * scoring, each template is expanded at a row by CrfSample.extractFeature, the label text is
 * appended, and the weights found for the resulting keys are summed.
 */
package com.xiaomi.ai.nlp.lattice.crf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CrfModel {
    /**
     * Set only from an "xsize:" line in the [global] section; other global lines leave it
     * unchanged.
     */
    private int xSize = 0;

    private ArrayList<CrfTemplate> unigramTemplates = new ArrayList<CrfTemplate>();
    private ArrayList<CrfTemplate> bigramTemplates = new ArrayList<CrfTemplate>();
    private ArrayList<String> yNames = new ArrayList<String>();
    /**
     * Keys are whole feature strings from both feature sections, label part included; a key
     * repeated later in the file overwrites the earlier weight.
     */
    private Map<String, Double> weights = new HashMap<String, Double>();

    /**
     * Only the text after the first colon is trimmed and parsed, so "xsize: 3" gives 3; a
     * non-integer throws NumberFormatException quoting the whole line.
     */
    private void parseXSize(String line) {
        if (line.startsWith("xsize:")) {
            String[] words = line.split(":", 2);
            try {
                xSize = Integer.parseInt(words[1].trim());
            } catch (NumberFormatException err) {
                throw new NumberFormatException("xsize is not int, error line:" + line);
            }
        }
    }

    /**
     * Each line must be exactly key TAB weight; any other column count throws
     * IllegalArgumentException, and an unparsable weight throws NumberFormatException.
     */
    private void parseFeatureWeight(String line) {
        String[] words = line.split("\t");
        if (words.length != 2) {
            throw new IllegalArgumentException("feature's weight cols not equal 2, error line:" + line);
        }
        String feature;
        double weight;
        try {
            feature = words[0];
            weight = Double.parseDouble(words[1]);
        } catch (NumberFormatException err) {
            throw new NumberFormatException("feature has invalid weight, error line:" + line);
        }
        weights.put(feature, weight);
    }

    /**
     * Templates yielding null are skipped and keys with no stored weight add nothing, so an unseen
     * context scores 0.0. For example, an extracted "U00:a/b" with label "B-LOC" looks up "U00:a/b
     * B-LOC".
     */
    public double calcCost(CrfSample crfSample, int xIndex, String yCurrent) {
        double cost = 0.0d;
        for (CrfTemplate template : unigramTemplates) {
            String unigramFeature = crfSample.extractFeature(template, xIndex);
            if (unigramFeature == null) {
                continue;
            }

            // feature:  NAME:XXX/XXX/XXX yCurrent
            String feature = unigramFeature + " " + yCurrent;
            if (weights.containsKey(feature)) {
                cost += weights.get(feature);
            }
        }
        return cost;
    }

    /**
     * An offset-free template "B" with yPrev "O" and yCurrent "B-LOC" gives the key "B O/B-LOC",
     * the same at every row, so it scores the pure label transition.
     */
    public double calcCost(CrfSample crfSample, String yPrev, int xIndex, String yCurrent) {
        double cost = 0.0d;
        for (CrfTemplate template : bigramTemplates) {
            String bigramFeature = crfSample.extractFeature(template, xIndex);
            if (bigramFeature == null) {
                continue;
            }

            // feature:  NAME:XXX/XXX/XXX yPrev/yCurrent
            String feature = bigramFeature + " " + yPrev + "/" + yCurrent;
            if (weights.containsKey(feature)) {
                cost += weights.get(feature);
            }
        }
        return cost;
    }

    /**
     * Returns the live map, so changes made through it alter later scores.
     */
    public Map<String, Double> getWeights() {
        return weights;
    }

    /**
     * Blank and '#' lines are ignored, a bracketed header switches the section, and every other
     * line is handled by the current section. Lists and map are appended to, so loading twice
     * accumulates.
     */
    public void loadModel(InputStream inputStream) throws IOException {
        String line;
        String status;
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            line = new String();
            status = new String("");
            while ((line = reader.readLine()) != null) {
                if (line.equals("") || line.startsWith("#")) {
                    continue;
                }

                // A data line before any header leaves status empty, so state stays -1 and the
                // default branch throws.
                int state = -1;
                if (line.startsWith("[global]:")) {
                    status = "global";
                    continue;
                }
                if (line.startsWith("[y_names]:")) {
                    status = "y_names";
                    continue;
                }
                if (line.startsWith("[template]:")) {
                    status = "template";
                    continue;
                }
                if (line.startsWith("[u_features]:")) {
                    status = "u_features";
                    continue;
                }
                if (line.startsWith("[b_features]:")) {
                    status = "b_features";
                    continue;
                }

                switch (status) {
                    case "global":
                        state = 0;
                        break;
                    case "y_names":
                        state = 1;
                        break;
                    case "template":
                        state = 2;
                        break;
                    case "u_features":
                        state = 3;
                        break;
                    case "b_features":
                        state = 4;
                        break;
                }
                switch (state) {
                    case 0:
                        parseXSize(line);
                        break;
                    case 1:
                        yNames.add(line);
                        break;
                    case 2:
                        if (line.startsWith("U")) {
                            unigramTemplates.add(new CrfTemplate(line));
                        }
                        if (line.startsWith("B")) {
                            bigramTemplates.add(new CrfTemplate(line));
                        }
                        break;
                    // Both feature sections share one parser and one map; the label suffix in each
                    // key tells unigram and bigram weights apart.
                    case 3:
                    case 4:
                        parseFeatureWeight(line);
                        break;
                    default:
                        throw new IllegalArgumentException("file format error: " + line);
                }
            }
        } finally {
            // Closing the reader also closes the caller's stream, even when parsing throws.
            reader.close();
        }
    }

}
