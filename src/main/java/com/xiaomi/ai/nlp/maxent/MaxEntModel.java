/*
 * Loads a linear classifier's weights from a text model and scores token lists with them.
 * loadModel fills the label and feature indexes and a flat weight array indexed
 * featureIndex*labelCount+labelIndex. eval turns tokens or features into one score per label
 * through MLMath.softmax, and predict maps the best score back to a label name. loadModel must run
 * before eval or predict, since weights and labelIds stay null until then.
 */
package com.xiaomi.ai.nlp.maxent;

import com.xiaomi.ai.nlp.data.Feature;
import com.xiaomi.ai.nlp.utils.HashIndex;
import com.xiaomi.ai.nlp.utils.MLMath;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MaxEntModel {
    private HashIndex labelIndex = new HashIndex();
    private HashIndex featureIndex = new HashIndex();
    private double[] weights =  null;
    private int[] labelIds = null;

    public double[] eval(ArrayList<String> line) {
        List<Feature> fList = new ArrayList<Feature>();
        // Tokens not already in featureIndex are dropped. Each kept token gets value 1.0 through
        // the name:1.0 form passed to Feature.parse.
        for (String s:line){
            if (featureIndex.containsKey(s)){
                Feature f = new Feature();
                f.parse(s + ":1.0", featureIndex);
                fList.add(f);
            }
        }
        return eval(fList);
    }

    public double[] eval(List<Feature> dataPoint) {
        return MLMath.softmax(weights, dataPoint, labelIds);
    }

    public double[] getWeights() {
        return weights;
    }

    public void loadModel(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        List<String> featureLines = new ArrayList<String>();
        String line = null;
        int i = 0;
        String[] labelLine = null;
        try {
            // Parser state: empty before the header, label for the line right after it, then
            // feature until a Total: or Prob: line switches to end, after which lines are ignored.
            String mode = new String("");
            while ((line = reader.readLine()) != null) {
                // Only a '#' at column zero marks a comment, because this test runs before the
                // line is trimmed.
                if (line.trim().equals("") || line.startsWith("#")) {
                    continue;
                }
                line = line.trim();
                if (line.startsWith("Linear classifier")) {
                    mode = "label";
                    continue;
                } else if (line.startsWith("Total:") || line.startsWith("Prob:")) {
                    mode = "end";
                    continue;
                }
                if (mode.equals("label")) {
                    labelLine = line.split("\\s+");
                    mode = "feature";
                } else if (mode.equals("feature")) {
                    featureLines.add(line);
                }
            }
        } finally {
            // Closing the BufferedReader also closes the stream, even when reading fails.
            reader.close();
        }
        // A model needs a label line and at least one feature line. Each feature line must then
        // hold a name and exactly one weight per label.
        if (labelLine == null || featureLines.size() <= 0) {
            throw new IllegalArgumentException("maxentModel file format error");
        }
        int labelNum = labelLine.length;
        this.weights = new double[featureLines.size() * labelLine.length];
        for (String fLine : featureLines) {
            String[] info = fLine.split("\\s+");
            if (info.length != labelNum + 1)
                throw new IllegalArgumentException("feature line length error: " + fLine);
            String realName = info[0];
            for (int col = 1; col < info.length; col++) {
                line = labelLine[col - 1];
                // Example: with the label line "A B" and the feature line "f 0.3 -0.2", where f is
                // feature index 0 and A, B are label indexes 0 and 1, this sets weights[0]=0.3 and
                // weights[1]=-0.2.
                int index = featureIndex.indexOf(realName) * labelLine.length + labelIndex.indexOf(line);
                try {
                    double value = Double.parseDouble(info[col]);
                    this.weights[index] = value;
                } catch (NumberFormatException e) {
                    // The rethrown exception carries the whole offending line to help locate it in
                    // the model file.
                    throw new NumberFormatException("feature has invalid weight, error line:" + fLine);
                }
            }
        }
        this.labelIds = new int[labelIndex.size()];
        // labelIds follows the map's value order, and eval passes it to softmax as the label ids
        // to score.
        for (Integer labelId : labelIndex.getKeyToIndex().values()) {
            this.labelIds[i] = labelId;
            i++;
        }
    }

    public String predict(ArrayList<String> line){
        double[] probs = eval(line);
        // The position of the largest score is looked up as a label index to give the label's
        // name.
        int index = MLMath.argmax(probs);
        return labelIndex.keyOf(index);
    }
}
